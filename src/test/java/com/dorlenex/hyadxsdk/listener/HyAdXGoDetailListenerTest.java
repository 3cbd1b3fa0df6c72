/*
 * Tests what a click on a loaded image ad does, through HyAdXGoDetailListener, in three cases.
 * With no app for the deep link, the landing page opens in HyAdXActivityWebView. With an app
 * registered, the deep link is opened. For a download ad, the APK is saved under the files folder
 * and an installer intent is started. Each case is checked through the next started activity and
 * the tracking URLs pinged.
 */
package com.dorlenex.hyadxsdk.listener;

import static com.dorlenex.hyadxsdk.TestAds.load;
import static com.dorlenex.hyadxsdk.TestAds.pinged;
import static com.dorlenex.hyadxsdk.TestAds.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dorlenex.hyadxsdk.TestAds;
import com.dorlenex.hyadxsdk.TestAds.Events;
import com.dorlenex.hyadxsdk.activity.HyAdXActivityWebView;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HyAdXGoDetailListenerTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestAds.startExchange();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        HyAdXSdk.init(host, 1);
    }

    @Test
    public void clickOpensTheLandingPageWhenNoAppHandlesTheDeepLink() throws Exception {
        Events events = new Events();
        load(host, "image", 1, events);

        // The click pings clk once, reports onAdClick after onAdFill, and passes the same searchId
        // on to the web page.
        events.view.performClick();

        assertEquals(1, pinged("http://track.adexchange.example/clk?slot=image"));
        assertEquals("[onAdFill 200, onAdClick 200]", events.list.toString());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HyAdXActivityWebView.class.getName(), next.getComponent().getClassName());
        assertEquals(events.searchId, next.getStringExtra("SearchId"));
    }

    @Test
    public void clickOpensTheDeepLinkWhenAnInstalledAppHandlesIt() throws Exception {
        // The handler is registered before load, so it is in place when the click resolves the
        // deep link.
        installAppFor("shopapp://item/1");
        Events events = new Events();
        load(host, "image", 1, events);

        events.view.performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("shopapp://item/1", next.getDataString());
        // Opening the deep link pings dpclk rather than opening the web page.
        assertEquals(1, pinged("http://track.adexchange.example/dpclk?slot=image"));
    }

    @Test
    public void downloadAdFetchesTheApkAndOpensTheInstaller() throws Exception {
        Events events = new Events();
        load(host, "download", 1, events);

        events.view.performClick();
        // The download runs off the main thread, so waitFor polls until the installer intent has
        // been started.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);

        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals("content://" + host.getPackageName() + ".HyAdXOpenFileProvider/files/hy_sdk_download/tmp.apk",
                install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The read grant lets the installer open the content Uri.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/app.apk").toPath()),
                Files.readAllBytes(new File(host.getFilesDir(), "hy_sdk_download/tmp.apk").toPath()));
        // Download start, download end and install start are each pinged once.
        assertEquals(1, pinged("http://track.adexchange.example/dlstart"));
        assertEquals(1, pinged("http://track.adexchange.example/dlend"));
        assertEquals(1, pinged("http://track.adexchange.example/inststart"));
    }

    /** Makes an installed app answer ACTION_VIEW of that URL. */
    public static void installAppFor(String url) {
        // Registers a resolver entry for an ACTION_VIEW of exactly this URL on the application's
        // package manager. The intent then resolves for any activity in the test. It is public
        // static so the WebView test can reuse it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.shop";
        info.activityInfo.name = "com.example.shop.Main";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, info);
    }
}
