/*
 * Drives HyAdXActivityMotivateVideo under Robolectric. Each test requests an ad for a slot,
 * registers an Events recorder in Global.AdListener under the returned searchId, and launches the
 * screen with that id as the "SearchId" extra. setUp gives the shadow media player a 3000 ms clip
 * for the video URL, so advancing the main looper's clock decides when the countdown moves and
 * when playback ends. The tests check the order of listener callbacks, the tracking URLs pinged,
 * back and mute handling, and that the screen can be closed after playback ends, after a playback
 * error, or after a render failure in create.
 */
package com.dorlenex.hyadxsdk.activity;

import static com.dorlenex.hyadxsdk.TestAds.pinged;
import static com.dorlenex.hyadxsdk.TestAds.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dorlenex.hyadxsdk.TestAds;
import com.dorlenex.hyadxsdk.TestAds.Events;
import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.ui.HyAdXVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HyAdXActivityMotivateVideoTest {
    private Activity host;
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        TestAds.startExchange();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // MediaInfo(3000, 0) means a 3000 ms duration with no preparation delay; the shadow player
        // needs info registered for a source before it can play that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, Uri.parse("http://cdn.adexchange.example/files/video.mp4")),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Returns an unstarted controller so each test picks how far to drive the lifecycle. The
     * listener has to be in Global.AdListener before create, because the failure test expects its
     * callback during create.
     */
    private ActivityController<HyAdXActivityMotivateVideo> open(String slot) throws Exception {
        String searchId = request(host, slot);
        Global.AdListener.put(searchId, events);
        Intent intent = new Intent(host, HyAdXActivityMotivateVideo.class).putExtra("SearchId", searchId);
        return Robolectric.buildActivity(HyAdXActivityMotivateVideo.class, intent);
    }

    @Test
    public void playsTheVideoWithCountdownAndStepImpressionsThenShowsThePosterAndCloses() throws Exception {
        ActivityController<HyAdXActivityMotivateVideo> controller = open("video").setup();
        HyAdXActivityMotivateVideo screen = controller.get();
        // idle() runs pending main-looper tasks without moving the clock. Only work due at time
        // zero has run: the show and play-start callbacks, the impression and s=0 step pings, and
        // a countdown of 3 for the 3000 ms clip.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[onAdShow 200, onVideoPlayStart 200]", events.list.toString());
        assertEquals("3", screen.timerCancel.getText().toString());
        assertEquals(1, pinged("http://track.adexchange.example/imp?slot=video"));
        assertEquals(1, pinged("http://track.adexchange.example/step?s=0"));
        // During playback, back is swallowed and the screen keeps running.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        // Each click flips the mute state, so two clicks return it to unmuted.
        screen.mute.performClick();
        assertTrue(screen.mute.getMute());
        screen.mute.performClick();
        assertFalse(screen.mute.getMute());

        // Moving the clock 2200 ms into the 3000 ms clip is expected to show 0 on the countdown
        // and ping step s=2 once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals("0", screen.timerCancel.getText().toString());
        assertEquals(1, pinged("http://track.adexchange.example/step?s=2"));
        // This brings the clock to 3200 ms, past the clip's end. Completion fires the play-end
        // callback, shows the poster and hides the video layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals("[onAdShow 200, onVideoPlayStart 200, onVideoPlayEnd 200]", events.list.toString());
        assertEquals(View.VISIBLE, screen.post.getVisibility());
        assertEquals(View.GONE, screen.videoLayout.getVisibility());
        // Once playback has ended, back is no longer intercepted and the countdown view works as a
        // close button.
        assertFalse(screen.interceptBackPressed());
        screen.timerCancel.performClick();
        assertTrue(screen.isFinishing());
        // onAdClose is expected only after destroy, as the last recorded event.
        controller.pause().stop().destroy();
        assertEquals("onAdClose 200", events.list.get(events.list.size() - 1));
    }

    @Test
    public void aVideoThatFailsToPlayCanStillBeClosed() throws Exception {
        // An error at 1000 ms is registered under the same data source as in setUp, so it replaces
        // the plain clip for this test.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(3000, 0);
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, Uri.parse("http://cdn.adexchange.example/files/video.mp4")), failing);
        HyAdXActivityMotivateVideo screen = open("video").setup().get();
        // 1500 ms is past the 1000 ms error but before the 3000 ms end. The view is in ERROR, back
        // is free, and no play-end event is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(HyAdXVideoView.State.ERROR, screen.videoLayout.getCurrentState());
        assertFalse(screen.interceptBackPressed());
        screen.timerCancel.performClick();
        assertTrue(screen.isFinishing());
        assertFalse(events.list.contains("onVideoPlayEnd 200"));
    }

    @Test
    public void anAnswerWithoutASecondImageFailsWith9001AndCloses() throws Exception {
        // Only create() is run. For slot videonologo the screen reports 9001 and is already
        // finishing by then.
        HyAdXActivityMotivateVideo screen = open("videonologo").create().get();

        assertEquals("[onAdFailed 9001 广告渲染出错]", events.list.toString());
        assertTrue(screen.isFinishing());
    }
}
