/*
 * Runs the SDK end to end as a host app would, inside a Robolectric test. It first sets up the
 * local ad exchange from example/ads.json with useAsProxy and initializes the SDK with a host
 * activity. It then loads, shows and draws an image ad, and finally requests a rewarded video and
 * plays it to its end. Every ad callback goes through the one printer listener, which stores its
 * text in last. runUntil polls conditions on last or on views while stepping the main looper,
 * because the SDK does its network work on background threads and posts results back to the main
 * thread. Order matters: init comes before any ad, the fill comes before getView, and the rewarded
 * listener and fake media info are registered before the video screen starts.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dorlenex.hyadxsdk.activity.HyAdXActivityMotivateVideo;
import com.dorlenex.hyadxsdk.ad.HyAdXImageAd;
import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenUtils;
import com.dorlenex.hyadxsdk.request.HyAdXRequest;
import com.dorlenex.hyadxsdk.sdk.HyAdXSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import adexchange.AdExchangeStandIn;

/** The host app's part, under Robolectric: start the SDK, show an image ad, play a rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {
    /**
     * Text of the most recent callback; it starts empty so that no startsWith wait matches before
     * a callback arrives.
     */
    private String last = "";

    /**
     * One listener for both ads: the image ad gets it directly, and the rewarded video screen
     * finds it through Global.AdListener.
     */
    private final HyAdXListener printer = new HyAdXListener() {
        public void onAdFill(int status, String searchId, View view) { print("onAdFill(" + status + ", " + searchId + ", " + view.getClass().getSimpleName() + ")"); }
        public void onAdFailed(int status, String msg) { print("onAdFailed(" + status + ", " + msg + ")"); }
        public void onAdShow(int status, String searchId) { print("onAdShow(" + status + ", " + searchId + ")"); }
        public void onAdClick(int status, String searchId) { print("onAdClick(" + status + ", " + searchId + ")"); }
        public void onAdClose(int status, String searchId) { print("onAdClose(" + status + ", " + searchId + ")"); }
        public void onVideoPlayStart(int status, String searchId) { print("onVideoPlayStart(" + status + ", " + searchId + ")"); }
        public void onVideoPlayEnd(int status, String searchId) { print("onVideoPlayEnd(" + status + ", " + searchId + ")"); }
    };

    private void print(String callback) {
        last = callback;
        System.out.println("[host] " + callback);
    }

    @Test
    public void run() throws Exception {
        new AdExchangeStandIn(new File("example/ads.json"), new File("stubs/files"), 0).useAsProxy();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Must run before the ads, because it stores the context the SDK reads later and fills
        // Global.androidid, which goes into every ad request.
        HyAdXSdk.init(host, 1);

        HyAdXImageAd imageAd = new HyAdXImageAd(host, "banner", 1, 720, 400, 0, 0, printer);
        imageAd.load();
        runUntil(() -> last.startsWith("onAdFill"));
        // getView is used only after onAdFill, once the ad has its content.
        host.setContentView(imageAd.getView());
        imageAd.show();
        // Waits until the downloaded image has been set on the ad's ImageView.
        runUntil(() -> imageAd.getImageView().getDrawable() != null);
        // Draws the whole window into an off-screen 720 x 1280 bitmap so the ad view goes through
        // a draw pass.
        host.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));

        // The constructor takes height before width, so this asks for a 720 wide, 1280 tall slot.
        HyAdXRequest request = new HyAdXRequest(host, "reward", 1280, 720);
        // Runs on the UI thread and assumes a status 200 answer whose first ad carries at least
        // one video.
        request.sethyAdxOnResponseLinstener((status, view, respBody) -> {
            System.out.println("[host] rewarded video answer: " + status + ", searchId " + respBody.searchId);
            String video = respBody.ads.get(0).material.videos.get(0).url;
            // Gives Robolectric's player a 5000 ms duration and a 100 ms preparation delay for
            // this URL, so playback ends after about fifty 100 ms runUntil steps.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(5000, 100));
            // Registered under the searchId before the screen starts, since the rewarded callbacks
            // are looked up there.
            Global.AdListener.put(respBody.searchId, printer);
            HyAdXOpenUtils.gotoActivity(host, new Intent(host, HyAdXActivityMotivateVideo.class).putExtra("SearchId", respBody.searchId));
        });
        request.Run();
        // Robolectric records the started intent instead of launching the activity, so the test
        // waits for that record.
        runUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        // Building the screen from the recorded intent hands it the SearchId extra.
        ActivityController<HyAdXActivityMotivateVideo> screen =
                Robolectric.buildActivity(HyAdXActivityMotivateVideo.class, shadowOf(host).getNextStartedActivity()).setup();
        runUntil(() -> last.startsWith("onVideoPlayEnd"));

        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // Gives background threads 300 ms of real time before the test ends.
        Thread.sleep(300);
    }

    /** Lets the main looper run, 100 ms of its clock at a time, until done. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // idleFor moves the main looper's clock forward 100 ms and runs whatever falls due,
        // delayed posts included. The sleep gives real time to the SDK's background threads, which
        // RunBackgroundIfNotBackground starts because the test itself runs on the main looper.
        // There is no time limit: a condition that never holds keeps the test running.
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
