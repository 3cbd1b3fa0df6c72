/*
 * Checks that HyAdXTrace.send pings a single trace URL. The URL carries the event type, the
 * searchId, op1=HYADXSDK, the number passed to HyAdXSdk.init as op2, a fixed op3, the extra query
 * as given, and the device ANDROID_ID as opt_androidid.
 */
package com.dorlenex.hyadxsdk.utils;

import static com.dorlenex.hyadxsdk.TestAds.pinged;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.dorlenex.hyadxsdk.TestAds;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HyAdXTraceTest {

    @Test
    public void sendPingsTheTraceUrlWithTheHostsVersionAndTheAndroidId() throws Exception {
        TestAds.startExchange();
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is set before send so the expected URL can end with opt_androidid=aid42.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid42");
        HyAdXSdk.init(app, 3001);

        // The third argument, pos=2, appears verbatim between op3 and opt_androidid.
        HyAdXTrace.send("click", "sid9", "pos=2");

        assertEquals(1, pinged("https://rcv.adtrace.example/trace?t=click&hysid=sid9&op1=HYADXSDK&op2=3001"
                + "&op3=100020002&pos=2&opt_androidid=aid42"));
    }
}
