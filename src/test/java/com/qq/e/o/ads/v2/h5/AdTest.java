/*
 * Shared Robolectric setup for the ad tests: a page object for "code-1" and "cp-1", a recording
 * listener, a started activity, and a report server started before each test and closed after,
 * whose address becomes the ad network URL.
 */
package com.qq.e.o.ads.v2.h5;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import adnetwork.H5Page;
import adnetwork.ReportServer;
import com.qq.e.o.ads.v2.AdSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An app's activity, its listener, and the ad network's stand-ins, pointed at by the address setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTest {

    final H5Page page = new H5Page("code-1", "cp-1");
    final Recorder listener = new Recorder();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReportServer server;

    @Before
    public void startServer() throws Exception {
        server = new ReportServer();
        AdSettings.setServerUrl(server.url());
    }

    @After
    public void stopServer() {
        server.close();
    }

    void assertReported(int adType) throws Exception {
        List<String> reports = server.await(3);
        for (String event : new String[]{"request", "exposure", "click"}) {
            // Follows BaseAd's key order, e.g. for adType 2: "event":"click","sdt":1,"adType":2,
            // with the trailing comma so 2 cannot match 20.
            String report = "\"event\":\"" + event + "\",\"sdt\":1,\"adType\":" + adType + ",";
            assertTrue(report, reports.stream().anyMatch(r -> r.contains(report)));
        }
    }
}
