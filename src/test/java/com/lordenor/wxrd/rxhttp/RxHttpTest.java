/*
 * Sends named server actions through two client entry points, HttpManager's listener API and
 * RxHttp's callback API, and checks what each caller receives. The request helper turns
 * HttpManager's asynchronous listener into a blocking call that returns an array. signInByWeChat
 * chains three such requests and stores the resulting user with App.setUser, so later calls in the
 * same test run as that user. The tests cover answers, server refusals, network failures and
 * disposal by tag. They also check how ErrorAction tracks whether the latest error was a network
 * one.
 */
package com.lordenor.wxrd.rxhttp;

import static backend.BackendRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.callerio.news.net.ApiError;

import com.lordenor.wxrd.App;
import com.lordenor.wxrd.bean.Article;
import com.lordenor.wxrd.bean.UserInfo;
import com.lordenor.wxrd.network.HttpManager;
import com.lordenor.wxrd.preference.preference.PrefernceUtils;
import com.lordenor.wxrd.util.JsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

/**
 * Named actions (assets/config/net_config.json) sent through HttpManager and RxHttp to the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RxHttpTest {

    /**
     * Each test gets its own BackendRule instance, which JUnit applies around every test method of
     * the class.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** HttpManager's answer: {success, code, params, result}, or {exception}. */
    private static Object[] request(String action, Object... params) throws InterruptedException {
        // The callback may run on another thread while the test thread reads the value, hence an
        // AtomicReference; null means no answer has come yet.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // The first argument is passed as null. The two callbacks encode the outcome by array
        // length: four elements for an answer, one for a failure.
        HttpManager.requestWithParams(null, action, new HttpManager.ResponseParamsListener() {
            @Override
            public void onSuccess(boolean success, int code, Map<String, String> values, String result) {
                // A server refusal also lands here, with success false, so callers read element 0
                // to tell a success from a refusal.
                answer.set(new Object[]{success, code, values, result});
            }

            @Override
            public void onFail(boolean isNetworkError, Exception e) {
                // Only the exception is kept and isNetworkError is dropped, so a failure yields a
                // one-element array.
                answer.set(new Object[]{e});
            }
        }, params);
        // Blocks until one of the two callbacks has stored its array.
        await(() -> answer.get() != null);
        return answer.get();
    }

    /** Signs in the way WeixinImpl does: WeChat code -> access token -> profile -> third_login. */
    private static UserInfo signInByWeChat(String code) throws InterruptedException {
        // Element 3 is the raw result string. Its access_token and openid feed the profile request
        // on the next line.
        Map<String, String> token = JsonUtils.toMap((String) request("weixin_openid", "wx-app", "secret", code)[3]);
        Map<String, String> profile = JsonUtils.toMap((String) request("wx_userinfo", token.get("access_token"), token.get("openid"))[3]);
        // The arguments follow third_login's order: two literals, the profile fields, then a
        // device string, null and an empty string.
        Object[] login = request("third_login", "login", "3", profile.get("nickname"), profile.get("headimgurl"), profile.get("sex"),
                profile.get("openid"), profile.get("unionid"), profile.get("country"), profile.get("province"), profile.get("city"),
                "device", null, "");
        // The user is parsed from the "items" entry of the values map (element 2), not from the
        // result string.
        UserInfo user = JsonUtils.fromJson((String) ((Map<?, ?>) login[2]).get("items"), UserInfo.class);
        // Setting the app's user is what makes the RxHttp calls after sign-in act for this
        // account.
        App.setUser(user);
        return user;
    }

    @Test
    public void signsInThenActsAsTheSignedInUser() throws Exception {
        UserInfo user = signInByWeChat("code-1");
        assertEquals("1", user.is_register);
        // Signing in again with the same code must reach the same account, not create a second
        // one.
        assertEquals(user.uid, signInByWeChat("code-1").uid);

        // The uid travels with every request: the action answers for the signed-in user.
        AtomicReference<UserInfo> me = new AtomicReference<>();
        // The error callback is empty, so a failure leaves me null and the await below fails the
        // test on its timeout.
        RxHttp.callItem("user_center_info", UserInfo.class, (info, response) -> me.set(info), (n, e) -> {
        });
        await(() -> me.get() != null);
        assertEquals(user.uid, me.get().uid);
        assertEquals(1, me.get().getWx_status());

        // A list action: the related articles share the article's channel.
        AtomicReference<ArrayList<Article>> related = new AtomicReference<>();
        // The last argument, "1001", is the article whose related list is asked for. Passing the
        // test as tag ties the call to RxHttp.dispose(this).
        RxHttp.callItems(this, "relate_new_article_list", Article.class, (list, next, params) -> related.set(list), (n, e) -> {
        }, "1001");
        await(() -> related.get() != null);
        assertFalse(related.get().isEmpty());
        for (Article article : related.get()) {
            assertEquals("2", article.catid);
            // The article must not be listed among its own related articles.
            assertFalse("1001".equals(article.id));
        }
    }

    @Test
    public void refusalsAndNetworkFailuresReachTheErrorPath() throws Exception {
        signInByWeChat("code-2");

        // A cash-out above the balance: the HttpAction gets the server's message and code.
        AtomicReference<Object[]> refused = new AtomicReference<>();
        // The amount "100000" exceeds the new user's balance, so the server refuses. The error
        // callback then records isNetworkError false, together with the server's code and message.
        RxHttp.call("phone_cash", response -> refused.set(new Object[]{response}),
                (isNetworkError, e) -> refused.set(new Object[]{isNetworkError, e.code, e.message}), "100000", "13800138000");
        await(() -> refused.get() != null);
        assertArrayEquals(new Object[]{false, 200301, "余额不足"}, refused.get());

        // HttpManager hands a refusal to onSuccess, with success false and the answer's values.
        assertTrue((Boolean) request("sms_check_code_2", "13800138003", "login", "sms")[0]);
        // A second code request for the same number right after the first is refused, yet still
        // arrives through onSuccess: element 0 is false, element 1 holds the code and the message
        // is in the values.
        Object[] again = request("sms_check_code_2", "13800138003", "login", "sms");
        assertEquals(false, again[0]);
        assertEquals(202204, again[1]);
        assertEquals("验证码已发送，请60秒后再试", ((Map<?, ?>) again[2]).get("message"));

        // No server: the HttpAction is told it is a network error (code -1).
        PrefernceUtils.putString(48, "http://127.0.0.1:9/");
        AtomicReference<Object[]> failed = new AtomicReference<>();
        // The tag is null here, so this call is not tied to the test instance's disposal.
        RxHttp.call(null, "update", response -> failed.set(new Object[]{response}),
                (isNetworkError, e) -> failed.set(new Object[]{isNetworkError, e.code}));
        await(() -> failed.get() != null);
        // isNetworkError true with code -1 marks a transport failure rather than a server answer.
        assertArrayEquals(new Object[]{true, -1}, failed.get());

        // A call disposed by its tag is never answered.
        List<Object> answers = new ArrayList<>();
        // The call is disposed right after being made, before any answer can be delivered.
        RxHttp.call(this, "update", answers::add, (n, e) -> answers.add(e));
        RxHttp.dispose(this);
        // The sleep and the looper drain let a late answer run if one had been posted, so an empty
        // list really means none came.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
    }

    @Test
    public void eachErrorReachesTheErrorCallbackAsItIs() {
        AtomicReference<HttpException> seen = new AtomicReference<>();
        // ErrorAction is used directly: accept takes both ApiError and HttpException and hands an
        // HttpException to call.
        ErrorAction action = new ErrorAction() {
            @Override
            public void call(boolean noNetwork, HttpException e) {
                seen.set(e);
            }
        };
        // The ApiError's message reaches call unchanged inside an HttpException.
        action.accept(new ApiError(1, "refused"));
        assertEquals("refused", seen.get().message);
        action.accept(new HttpException("offline", null, -1));
        // noNetwork reflects only the latest error: the network failure sets it and the refusal
        // that follows clears it.
        assertTrue(action.noNetwork());
        action.accept(new ApiError(1, "refused again"));
        assertFalse(action.noNetwork());
        assertEquals("refused again", seen.get().message);
    }
}
