package com.lordenor.wxrd.util;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text shown from server values: null becomes empty, blanks are trimmed, and text that carries
 * HTML markup (tags or entities) is rendered as styled text.
 */
public class StringUtils {

    private static final Pattern MARKUP = Pattern.compile("<[a-zA-Z/][^>]*>|&[a-zA-Z#0-9]+;");

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static CharSequence formatText(String text) {
        if (text == null) {
            return "";
        }
        String trimmed = text.trim();
        if (MARKUP.matcher(trimmed).find()) {
            return Html.fromHtml(trimmed);
        }
        return trimmed;
    }

    public static CharSequence toDisplayText(String text) {
        return formatText(text);
    }

    public static CharSequence toText(String text) {
        return formatText(text);
    }

    public static CharSequence toTaskTitle(String text) {
        return formatText(text);
    }

    public static CharSequence trimText(String text) {
        return formatText(text);
    }

    /**
     * Whole numbers get thousands separators ("12345" -> "12,345"); other text is kept as it is.
     */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        try {
            return new DecimalFormat("#,##0").format(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Two decimals, e.g. 1.2345f -> "1.23".
     */
    public static String formatDecimal(float value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * The scheme and authority of a URL, e.g. "http://127.0.0.1:8080" for any page under it;
     * empty when the URL has no host.
     */
    public static String toServerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            return "";
        }
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    public static String getServerUrl(String url) {
        return toServerUrl(url);
    }
}
