package com.dorlenex.hyadxsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dorlenex.hyadxsdk.ad.HyAdXImageAd;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.request.HyAdXRequest;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adexchange.AdExchangeStandIn;

/** The ad exchange stand-in with the tests' ads, and waiting for the SDK's background work. */
public class TestAds {
    private static AdExchangeStandIn exchange;
    private static int seen;

    /** Starts the stand-in once; pings are counted from each call on. */
    public static synchronized void startExchange() throws IOException {
        if (exchange == null) {
            exchange = new AdExchangeStandIn(new File("src/test/resources/ads.json"), new File("stubs/files"), 0).useAsProxy();
        }
        seen = exchange.requests().size();
    }

    private static int count(String url) {
        List<String> requests = exchange.requests();
        return Collections.frequency(requests.subList(seen, requests.size()), url);
    }

    /** Runs the main looper until done, as the background threads post their results to it. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for a URL to be pinged, then a moment more, and answers how often it was. */
    public static int pinged(String url) throws Exception {
        waitFor(() -> count(url) > 0);
        Thread.sleep(200);
        return count(url);
    }

    /** Loads an image ad of that slot, 600 x 400, and waits for its first callback. */
    public static HyAdXImageAd load(Activity host, String slot, int style, Events events) throws Exception {
        HyAdXImageAd ad = new HyAdXImageAd(host, slot, style, 600, 400, 0, 0, events);
        ad.load();
        waitFor(() -> !events.list.isEmpty());
        return ad;
    }

    /** Requests an ad of that slot and answers its searchId, once the answer is stored. */
    public static String request(Activity host, String slot) throws Exception {
        String[] searchId = new String[1];
        HyAdXRequest request = new HyAdXRequest(host, slot, 0, 0);
        request.sethyAdxOnResponseLinstener((status, view, respBody) -> searchId[0] = respBody.searchId);
        request.Run();
        waitFor(() -> searchId[0] != null);
        return searchId[0];
    }

    /** A host's listener that records each callback. */
    public static class Events implements HyAdXListener {
        public final List<String> list = new CopyOnWriteArrayList<>();
        public View view;
        public String searchId;

        public void onAdFill(int status, String searchId, View view) {
            this.view = view;
            this.searchId = searchId;
            list.add("onAdFill " + status);
        }

        public void onAdFailed(int status, String msg) {
            list.add("onAdFailed " + status + " " + msg);
        }

        public void onAdShow(int status, String searchId) {
            list.add("onAdShow " + status);
        }

        public void onAdClick(int status, String searchId) {
            list.add("onAdClick " + status);
        }

        public void onAdClose(int status, String searchId) {
            list.add("onAdClose " + status);
        }

        public void onVideoPlayStart(int status, String searchId) {
            list.add("onVideoPlayStart " + status);
        }

        public void onVideoPlayEnd(int status, String searchId) {
            list.add("onVideoPlayEnd " + status);
        }
    }
}
