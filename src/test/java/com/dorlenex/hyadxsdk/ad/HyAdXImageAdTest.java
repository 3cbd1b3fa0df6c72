/*
 * Tests HyAdXImageAd from load to show. A filled answer builds a hidden view with an image and a
 * title. show() makes the view visible, and the impression is sent on the first draw only. Failed
 * or third-party answers each take their own path. The Events recorder captures listener calls and
 * the view, and pinged() counts requests to a URL.
 */
package com.dorlenex.hyadxsdk.ad;

import static com.dorlenex.hyadxsdk.TestAds.load;
import static com.dorlenex.hyadxsdk.TestAds.pinged;
import static com.dorlenex.hyadxsdk.TestAds.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.dorlenex.hyadxsdk.TestAds;
import com.dorlenex.hyadxsdk.TestAds.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HyAdXImageAdTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestAds.startExchange();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void loadFillsAViewWithTheAnswersTitleAndImage() throws Exception {
        Events events = new Events();
        // A successful load reports only onAdFill and makes one request to the ad API.
        HyAdXImageAd ad = load(host, "image", 2, events);

        assertEquals("[onAdFill 200]", events.list.toString());
        assertEquals(1, pinged("https://api.adexchange.example/api/hy"));
        // The expected layout: the ad's root view holds a group whose first child is the image and
        // whose second is the title.
        ViewGroup sub = (ViewGroup) ((ViewGroup) events.view).getChildAt(0);
        assertSame(ad.getImageView(), sub.getChildAt(0));
        assertSame(ad.getTitleView(), sub.getChildAt(1));
        assertEquals("夏季新品", ad.getTitleView().getText().toString());
        assertEquals("广告", ad.getBottomView().getText().toString());
        // The image arrives asynchronously, so waitFor polls until a drawable is set. The served
        // image is expected to be 64 pixels wide.
        waitFor(() -> ad.getImageView().getDrawable() != null);
        assertEquals(64, ((BitmapDrawable) ad.getImageView().getDrawable()).getBitmap().getWidth());
        // After load the view stays GONE until show() is called.
        assertEquals(View.GONE, events.view.getVisibility());
    }

    @Test
    public void showPingsTheImpressionOnceOnTheFirstDraw() throws Exception {
        Events events = new Events();
        HyAdXImageAd ad = load(host, "image", 1, events);
        // The view is attached to the host so that drawing it behaves as on screen.
        host.setContentView(events.view);

        assertTrue(ad.show());
        assertEquals(View.VISIBLE, events.view.getVisibility());
        // Drawing twice checks that the impression ping and onAdShow each happen exactly once.
        Canvas canvas = new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        events.view.draw(canvas);
        events.view.draw(canvas);

        assertEquals(1, pinged("http://track.adexchange.example/imp?slot=image"));
        assertEquals(1, Collections.frequency(events.list, "onAdShow 200"));
    }

    @Test
    public void failedAnswersGoToTheListenerAndThirdSdkAnswersToTheCallback() throws Exception {
        Events missing = new Events();
        // A slot the exchange lacks fails with its HTTP status, 204, as the code.
        load(host, "missing", 1, missing);
        assertEquals("[onAdFailed 204 request status:204]", missing.list.toString());

        Events noImage = new Events();
        load(host, "noimage", 1, noImage);
        assertEquals("[onAdFailed 9001 渲染出错]", noImage.list.toString());

        Events empty = new Events();
        load(host, "empty", 1, empty);
        assertEquals("[onAdFailed 9001 渲染出错]", empty.list.toString());

        Events third = new Events();
        load(host, "thirdsdk", 1, third);
        // A third-party SDK answer with no callback set fails with 9101.
        assertEquals("[onAdFailed 9101 未检测到客户端支持发起SDK请求]", third.list.toString());

        List<String> calls = new ArrayList<>();
        Events withCallback = new Events();
        // The ad is built by hand rather than through load so the callback can be attached before
        // load() runs.
        HyAdXImageAd ad = new HyAdXImageAd(host, "thirdsdk", 1, 600, 400, 0, 0, withCallback);
        ad.setHyAdXThirdSdkCallback((status, searchId, sdkId, adslotId, mediaId, extra, impUrls, clkUrls, ext) ->
                calls.add(status + " " + sdkId + " " + adslotId + " " + mediaId + " " + impUrls + " " + clkUrls));
        ad.load();
        // The callback runs asynchronously. When it is set, the listener receives nothing at all.
        waitFor(() -> !calls.isEmpty());
        assertEquals("[200 7 third-slot m1 [http://track.adexchange.example/imp?slot=third]"
                + " [http://track.adexchange.example/clk?slot=third]]", calls.toString());
        assertTrue(withCallback.list.isEmpty());
    }
}
