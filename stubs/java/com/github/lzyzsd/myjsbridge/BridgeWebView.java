/*
 * Stand-in for the jsbridge fork's BridgeWebView (com.github.lzyzsd.myjsbridge, not served by any
 * registry): a WebView whose page and Java call each other's handlers by name.
 *
 * The page side is a JS object, window.WebViewJavascriptBridge, that the view puts into each page
 * while it loads (see BridgeWebChromeClient); the page hears of it through the
 * "WebViewJavascriptBridgeReady" event. Its callHandler(name, data, callback) and
 * registerHandler(name, fn(data, reply)) talk to Java in JSON messages through a
 * JavascriptInterface:
 *   a call      {"handlerName": name, "data": data, "callbackId": id}   (callbackId if an answer is wanted)
 *   an answer   {"responseId": id, "responseData": data}
 * Data that is not a string is sent as its JSON text. handleJsMessage is the Java entry of every
 * message from the page. Messages from Java before the first page has loaded wait for it.
 *
 * The fork's extra page parameters (the needParam of loadUrl(url, needParam)) are not known here: the
 * page is loaded as given, a relative URL resolved against the server URL.
 */
package com.github.lzyzsd.myjsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";
    static final String JS_INTERFACE = "WebViewJavascriptBridgeNative";
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function str(d){return d==null||typeof d==='string'?d:JSON.stringify(d);}"
            + "function send(m){window." + JS_INTERFACE + ".send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(fn){handlers._default=fn;},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var m={handlerName:name,data:str(data)};"
            + "if(cb){var id='js_cb_'+(++uid)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}send(m);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb)cb(m.responseData);return;}"
            + "var h=handlers[m.handlerName]||handlers._default;"
            + "var reply=m.callbackId?function(d){send({responseId:m.callbackId,responseData:str(d)});}:function(){};"
            + "if(h)h(m.data,reply);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    /** Told how far the page scrolled at each step. */
    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Messages to the page before its bridge is in place; null once it is. */
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId;
    private String serverUrl;
    private OnScrollChangedCallback onScrollChangedCallback;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsReceiver(), JS_INTERFACE);
        setWebChromeClient(new BridgeWebChromeClient());
    }

    /** Registers the Java handler that the page's JS calls under this name. */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's JS handler with data; its answer, if any, goes to callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        dispatch(message.toString());
    }

    /** Loads the page; a relative URL is taken from the server URL. */
    public void loadUrl(String url, boolean needParam) {
        if (url == null) {
            return;
        }
        if (serverUrl != null && Uri.parse(url).getScheme() == null) {
            try {
                url = URI.create(serverUrl).resolve(url).toString();
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "cannot resolve " + url + " against " + serverUrl);
            }
        }
        loadUrl(url);
    }

    /** The server that relative page URLs come from. */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            onScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    /**
     * A message from the page, as its JS sends it: a call of a Java handler, or the answer to a
     * call of a JS handler. Runs on the main thread.
     */
    public void handleJsMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "not a bridge message: " + json);
            return;
        }
        String responseId = message.optString("responseId");
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(optString(message, "responseData"));
            }
            return;
        }
        String handlerName = message.optString("handlerName");
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        final String callbackId = message.optString("callbackId");
        handler.handler(optString(message, "data"), data -> {
            if (!TextUtils.isEmpty(callbackId)) {
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                dispatch(response.toString());
            }
        });
    }

    private static String optString(JSONObject message, String key) {
        return message.isNull(key) ? null : message.optString(key);
    }

    /**
     * Puts the bridge's JS into the page (once a page); when the page has loaded, sends the
     * messages that waited for the first page.
     */
    void injectBridge(boolean pageLoaded) {
        evaluateJavascript(BRIDGE_JS, null);
        List<String> waiting = startupMessages;
        if (pageLoaded && waiting != null) {
            startupMessages = null;
            for (String message : waiting) {
                dispatch(message);
            }
        }
    }

    private void dispatch(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> dispatch(message));
            return;
        }
        if (startupMessages != null) {
            startupMessages.add(message);
            return;
        }
        String literal = JSONObject.quote(message).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative(" + literal + ");", null);
    }

    /** What the page's JS sends through; its messages are handled on the main thread. */
    public class JsReceiver {
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(() -> handleJsMessage(json));
        }
    }
}
