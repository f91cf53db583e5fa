package com.qq.e.o.web;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qq.e.o.JsonUtils;
import com.qq.e.o.ThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that speaks to its page in JSON messages. Native to page: {@code adBridge.onMessage({handlerName, data, callbackId})}.
 * Page to native: {@code AdBridgeNative.postMessage(json)} with an answer {responseId, responseData} or an event {handlerName, data}.
 */
public class BridgeWebView extends WebView {

    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Map<String, CallBackFunction> handlers = new HashMap<>();
    private int nextId;

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "AdBridgeNative");
    }

    /** Where the page posts its messages; they are handled on the main thread. */
    @JavascriptInterface
    public void postMessage(final String json) {
        ThreadManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                receive(json);
            }
        });
    }

    /** Registers what runs when the page raises the event of that name. */
    public void registerHandler(String handlerName, CallBackFunction handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        Message message = new Message();
        message.handlerName = handlerName;
        message.data = data;
        if (callback != null) {
            message.callbackId = "cb_" + (++nextId);
            callbacks.put(message.callbackId, callback);
        }
        evaluateJavascript("adBridge.onMessage(" + JsonUtils.toJson(message) + ")", null);
    }

    private void receive(String json) {
        Message message = JsonUtils.fromJson(json, Message.class);
        if (message == null) {
            return;
        }
        CallBackFunction function = message.responseId != null
                ? callbacks.remove(message.responseId) : handlers.get(message.handlerName);
        if (function != null) {
            function.onCallBack(message.responseId != null ? message.responseData : message.data);
        }
    }

    private static class Message {
        String handlerName;
        String data;
        String callbackId;
        String responseId;
        String responseData;
    }
}
