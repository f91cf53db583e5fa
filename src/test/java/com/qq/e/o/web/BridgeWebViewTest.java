/*
 * Exercises BridgeWebView under Robolectric. call sends a handler call and pulls its callbackId
 * out of the JavaScript the view last evaluated. post delivers a JSON message through postMessage
 * and then drains the main looper. The tests check that replies are matched to calls by id, and
 * that events are matched to handlers by name.
 */
package com.qq.e.o.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    private final BridgeWebView view = new BridgeWebView(RuntimeEnvironment.getApplication());
    private final List<String> got = new ArrayList<>();

    private String call(String handlerName) {
        // Each callback records the handler name with its data, so a reply routed to the wrong
        // call shows up in the list.
        view.callHandler(handlerName, "", data -> got.add(handlerName + ":" + data));
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The payload is taken as the JSON between the first '(' and the last ')', so
        // f({"callbackId":"a"}) yields {"callbackId":"a"}.
        return JsonParser.parseString(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')))
                .getAsJsonObject().get("callbackId").getAsString();
    }

    private void post(String json) {
        view.postMessage(json);
        // Work the view posts to the main looper only runs once the looper is idled, so assertions
        // after post see its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachAnswerReachesItsOwnCallOnce() {
        String first = call("loadAd");
        String second = call("showAd");
        post("{\"responseId\":\"" + second + "\",\"responseData\":\"2\"}");
        post("{\"responseId\":\"" + first + "\",\"responseData\":\"1\"}");
        // A second reply to the same id must be dropped, so each callback fires at most once.
        post("{\"responseId\":\"" + first + "\",\"responseData\":\"again\"}");
        // The order follows the replies rather than the calls.
        assertEquals(Arrays.asList("showAd:2", "loadAd:1"), got);
    }

    @Test
    public void eventReachesTheHandlerOfItsName() {
        view.registerHandler("click", data -> got.add("click:" + data));
        view.registerHandler("close", data -> got.add("close:" + data));
        // Only the handler named in the message may run, so click stays silent.
        post("{\"handlerName\":\"close\",\"data\":\"x\"}");
        assertEquals(Arrays.asList("close:x"), got);
    }
}
