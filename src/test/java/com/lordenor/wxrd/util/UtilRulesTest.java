/*
 * Robolectric tests that feed edge inputs to the util helpers for JSON, number parsing, display
 * text, repeated clicks and text spans, and check that each falls back to an empty or default
 * result instead of throwing. The tests share no state, and the click test relies on Robolectric's
 * controllable clock for its pauses.
 */
package com.lordenor.wxrd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The rules that JSON bridge handlers, server values, prompts and the back-to-exit gesture rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilRulesTest {

    /**
     * Target type for the list and object parsing checks; public fields let the JSON library fill
     * them directly.
     */
    public static class Item {
        public String name;
        public int id;
    }

    @Test
    public void jsonMapKeepsNestedValuesAsJsonAndSurvivesBadInput() {
        // Numbers and booleans come back as their text, nested objects and arrays as their JSON
        // source, and a JSON null as a null value.
        Map<String, String> map = JsonUtils.toMap("{\"score\":10,\"ok\":true,\"img_info\":{\"a\":1},\"urls\":[\"x\"],\"n\":null}");
        assertEquals("10", map.get("score"));
        assertEquals("true", map.get("ok"));
        assertEquals("{\"a\":1}", map.get("img_info"));
        assertEquals("x", JsonUtils.toList(map.get("urls"), String.class).get(0));
        assertNull(map.get("n"));
        // Malformed text, null and a top-level array all yield an empty map rather than an
        // exception.
        assertTrue(JsonUtils.toMap("not json {").isEmpty());
        assertTrue(JsonUtils.toMap(null).isEmpty());
        assertTrue(JsonUtils.toMap("[1,2]").isEmpty());

        ArrayList<Item> items = JsonUtils.parseList("[{\"name\":\"a\",\"id\":2}]", Item.class);
        assertEquals("a", items.get(0).name);
        assertEquals(2, items.get(0).id);
        assertTrue(JsonUtils.parseList("{oops", Item.class).isEmpty());
        // "x" cannot fill the int field, so the whole object parse returns null.
        assertNull(JsonUtils.fromJson("{\"id\":\"x\"}", Item.class));
        assertEquals(7, JsonUtils.parseInt("7"));
    }

    @Test
    public void numbersFallBackToTheirDefaults() {
        // Null falls back to 0 and an empty string to the given 30; "abc" also gives its default.
        assertEquals(0, BaseDataParse.parseInt(null));
        assertEquals(30, BaseDataParse.parseInt("", 30));
        assertEquals(1, BaseDataParse.parseIntOrDefault("abc", 1));
        assertEquals(12, BaseDataParse.toInt(" 12 "));
        // toInt trims " 12 " to 12, but "1.5" gives 0 rather than truncating to 1.
        assertEquals(0, BaseDataParse.toInt("1.5"));
        // The value exceeds the int range, so it checks true long parsing.
        assertEquals(12345678901L, BaseDataParse.parseLong("12345678901"));
        assertEquals(0.5f, BaseDataParse.parseFloat("0.5", 0f), 0f);
        assertEquals(0f, BaseDataParse.parseFloat(null, 0f), 0f);
    }

    @Test
    public void displayTextIsTrimmedRenderedAndFormatted() {
        assertEquals("", StringUtils.formatText(null).toString());
        assertEquals("hi", StringUtils.trimText("  hi ").toString());
        CharSequence html = StringUtils.toDisplayText("<font color='#ff0000'>VIP</font> 会员");
        assertEquals("VIP 会员", html.toString());
        assertTrue(html instanceof Spanned);
        // Digits are grouped by thousands (12345 becomes "12,345"); non-numeric text is returned
        // unchanged.
        assertEquals("12,345", StringUtils.formatNumber("12345"));
        assertEquals("abc", StringUtils.formatNumber("abc"));
        // 1.2345 is cut to two decimals, giving "1.23".
        assertEquals("1.23", StringUtils.formatDecimal(1.2345f));
        // Only the scheme, host and port are kept; the path and query are dropped.
        assertEquals("http://127.0.0.1:8080", StringUtils.toServerUrl("http://127.0.0.1:8080/vue/home/index.html?a=1"));
        assertEquals("", StringUtils.getServerUrl("not a url"));
    }

    @Test
    public void nClickFiresOnTheNthQuickClickAndRestartsAfterAPause() {
        final List<String> events = new ArrayList<>();
        // Trace: the first click gives tip; the 2500 ms pause exceeds the 2000 ms window, so the
        // next click restarts the count and tips again; after only 1000 ms the third click is the
        // second in the window and exits; the fourth starts over and tips.
        NClick<Void> back = new NClick<Void>(2, 2000) {
            @Override
            protected void onNClick(Void... values) {
                events.add("exit");
            }

            @Override
            public void onClickTip() {
                events.add("tip");
            }
        };
        back.click();
        // Under Robolectric these sleeps advance the shadow clock, so the test takes no real time.
        SystemClock.sleep(2500);
        back.click();
        SystemClock.sleep(1000);
        back.click();
        back.click();
        assertEquals("[tip, tip, exit, tip]", events.toString());

        final int[] multi = {0};
        NClick<Object> debug = new NClick<Object>(3, 1000) {
            @Override
            protected void onMultiClick(Object... values) {
                multi[0]++;
            }
        };
        for (int i = 0; i < 6; i++) {
            debug.click();
        }
        // Six quick clicks with a threshold of three fire twice, once at the third and once at the
        // sixth, so the count restarts after each fire.
        assertEquals(2, multi[0]);
    }

    @Test
    public void laterSpansKeepEarlierOnes() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("同意「服务协议」和「隐私条款」，号码 138");
        // Each call adds spans on top of the existing text, so earlier links must survive later
        // calls.
        TextFontUtils.setClickableWords(view, v -> { }, 0xff3993ff, "「服务协议」");
        TextFontUtils.setClickableText(view, v -> { }, 0xff3993ff, "「隐私条款」");
        TextFontUtils.highlightWords(view, 0xff00ff00, new Object[]{"138", "missing"});
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(2, text.getSpanStart(links[0]));
        // The first bracket sits at index 2, and the six-character first term plus the connector
        // put the second bracket at index 9.
        assertEquals(9, text.getSpanStart(links[1]));
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // "missing" does not occur in the text, so only "138" gets a colour span, and the link
        // calls add no colour spans of their own.
        assertEquals(1, colours.length);
        assertEquals(text.toString().indexOf("138"), text.getSpanStart(colours[0]));
    }
}
