/*
 * Plays one video on a SurfaceView with its own MediaPlayer and reports each step to a
 * VideoPlayCallbackImpl. setVideoURI releases any earlier player, builds a new one and starts
 * asynchronous preparation at once. The surface is attached whenever it exists, either right then
 * or later in surfaceCreated, and detached in surfaceDestroyed. Once preparation completes,
 * playback starts by itself, and currentState follows the player through preparing, playing,
 * paused, completed or error. Detaching the view from its window releases the player and reports
 * the position reached.
 */
package com.dorlenex.hyadxsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXLog;

//用自己的MediaPlayer在Surface上播放视频；不等待Surface创建即开始准备
public class HyAdXVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "HyAdXVideoView";

    public enum State {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED, ERROR
    }

    private Activity activity;
    private MediaPlayer mediaPlayer;
    //Surface创建后才有，播放器不等待它
    private SurfaceHolder surfaceHolder;
    /**
     * isPlaying reads this field rather than asking the player.
     */
    private State currentState = State.IDLE;
    private VideoPlayCallbackImpl videoPlayCallback;

    public HyAdXVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public HyAdXVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * When set, the activity is the context for setDataSource; otherwise the view's own context is
     * used.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        this.videoPlayCallback = videoPlayCallback;
    }

    public void setVideoURI(Uri uri) {
        // Releasing first keeps a single player alive per view and resets the state to IDLE.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                currentState = State.PREPARED;
                if (videoPlayCallback != null) {
                    videoPlayCallback.onPrepared();
                }
                // The callback therefore sees onPrepared and then onStart, with the state going
                // PREPARED and then PLAYING.
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentState = State.PLAYBACK_COMPLETED;
                if (videoPlayCallback != null) {
                    videoPlayCallback.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                currentState = State.ERROR;
                if (videoPlayCallback != null) {
                    videoPlayCallback.onError(mp, what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener as well.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(activity != null ? activity : getContext(), uri);
            // surfaceHolder is null until the surface exists, and a null display plays the audio
            // alone until surfaceCreated attaches one.
            mediaPlayer.setDisplay(surfaceHolder);
            currentState = State.PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failed setDataSource or prepareAsync goes down the same path as a player error,
            // with MEDIA_ERROR_UNKNOWN and extra 0.
            HyAdXErrorHandler.handler(e);
            currentState = State.ERROR;
            if (videoPlayCallback != null) {
                videoPlayCallback.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Does nothing before setVideoURI; otherwise each call starts the player and reports onStart.
     */
    public void start() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        currentState = State.PLAYING;
        if (videoPlayCallback != null) {
            videoPlayCallback.onStart();
        }
    }

    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.pause();
        currentState = State.PAUSED;
        if (videoPlayCallback != null) {
            videoPlayCallback.onPause();
        }
    }

    public boolean isPlaying() {
        return currentState == State.PLAYING;
    }

    /**
     * Both getters answer 0 when there is no player.
     */
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public State getCurrentState() {
        return currentState;
    }

    /**
     * Returns the position in milliseconds where playback stopped. Reading it is skipped in ERROR
     * and PREPARING, where MediaPlayer does not allow getCurrentPosition: detaching after 3.2 s of
     * play gives 3200, while detaching during preparation gives 0.
     */
    private int release() {
        int position = 0;
        if (mediaPlayer != null) {
            if (currentState != State.ERROR && currentState != State.PREPARING) {
                position = mediaPlayer.getCurrentPosition();
            }
            //release 同时停止播放
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = State.IDLE;
        return position;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //页面关闭时停止并释放播放器
        int position = release();
        // onCloseVideo receives the position that release returned, which is 0 when no player
        // existed.
        HyAdXLog.Debug(TAG, "onDetachedFromWindow: " + position);
        if (videoPlayCallback != null) {
            videoPlayCallback.onCloseVideo(position);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player that began preparing before the surface existed gets its display here.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is told to stop drawing before the surface goes away.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    public interface VideoPlayCallbackImpl {
        void onCloseVideo(int duration);

        void onFullScreen(int duration);

        void onStart();

        void onCompletion(MediaPlayer mp);

        void onError(MediaPlayer mp, int what, int extra);

        void onPrepared();

        void onPause();

        void onStop();

        void onReset();
    }
}
