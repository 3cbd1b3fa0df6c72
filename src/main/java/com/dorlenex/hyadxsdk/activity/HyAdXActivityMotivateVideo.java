/*
 * Shows a full-screen video ad inside a plugin proxy activity, built from the ad response cached
 * under the "SearchId" intent extra. onCreate checks and copies the first ad's data through
 * isValid, builds a MotivateVideoLayout, attaches one click listener and starts loading the video.
 * Video callbacks then drive the rest: they start and stop a countdown that ticks every 200 ms on
 * a static handler, send impression and per-second progress pings, and swap the video for the
 * poster when playback ends. The back key is blocked until playback completes or fails, and the
 * lifecycle methods pause and resume playback.
 */
package com.dorlenex.hyadxsdk.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.context.HyAdXConst;
import com.dorlenex.hyadxsdk.global.Global;
import com.dorlenex.hyadxsdk.interfoot.HyAdXListener;
import com.dorlenex.hyadxsdk.listener.HyAdXGoDetailListener;
import com.dorlenex.hyadxsdk.opensdk.HyAdXOpenPluginBaseActivity;
import com.dorlenex.hyadxsdk.request.HyAdXRespBody;
import com.dorlenex.hyadxsdk.ui.HyAdXImage;
import com.dorlenex.hyadxsdk.ui.HyAdXVideoView;
import com.dorlenex.hyadxsdk.ui.MotivateVideoLayout;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXDeletableTextView;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXMuteTextView;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXProcessBar;
import com.dorlenex.hyadxsdk.utils.HyAdXAdUtils;
import com.dorlenex.hyadxsdk.utils.HyAdXErrorHandler;
import com.dorlenex.hyadxsdk.utils.HyAdXLog;

import java.util.ArrayList;
import java.util.HashMap;

public class HyAdXActivityMotivateVideo extends HyAdXOpenPluginBaseActivity {

    HyAdXDeletableTextView timerCancel;
    HyAdXMuteTextView mute;
    HyAdXProcessBar gotoDetailView;
    ImageView post;
    TextView title;
    ImageView videoLogo;
    HyAdXVideoView videoLayout;

    //视频素材是否播放完成（播放失败时也置为true）
    boolean complete;
    String videoUrl;
    String imageUrl;
    String videoLogoUrl;
    String cUrl;
    String dpUrl;
    ArrayList<String> clickUrls;
    ArrayList<String> dpClksUrls;
    ArrayList<String> impUrls;
    /**
     * Maps a playback second, parsed from StepImp.step, to that step's tracking URLs.
     * updateCounter removes each entry as it sends it, so each step is sent at most once.
     */
    HashMap<Integer, ArrayList<String>> videoImp = new HashMap<>(2);

    int interactionType;
    ArrayList<String> downloadStartUrls;
    ArrayList<String> downloadEndUrls;
    ArrayList<String> installStartUrls;
    ArrayList<String> installEndUrls;
    String searchId;

    HyAdXListener hyAdXListener;
    /**
     * Set from pingHttp's return value, so the impression URLs are sent again on a later onStart
     * until one attempt returns true.
     */
    boolean sendShowUrlOk;

    /**
     * Copies the first ad of the cached response into fields. Missing data throws inside the try
     * and the method returns false. Examples are no video, fewer than two images (index 0 is the
     * poster, index 1 the video logo), or a non-numeric step.
     */
    private boolean isValid() {
        boolean flag = true;
        if (Global.RespBody.get(searchId) == null) {
            flag = false;
        } else {
            try {
                HyAdXRespBody.Ad ad = Global.RespBody.get(searchId).ads.get(0);
                videoUrl = ad.material.videos.get(0).url;
                imageUrl = ad.material.imgs.get(0).url;
                videoLogoUrl = ad.material.imgs.get(1).url;
                cUrl = ad.material.curl;
                dpUrl = ad.material.dpUrl;
                clickUrls = ad.clkUrls;
                dpClksUrls = ad.dpClksUrls;
                impUrls = ad.impUrls;
                ArrayList<HyAdXRespBody.StepImp> stepImp = ad.material.videos.get(0).stepImps;
                for (int i = 0; i < stepImp.size(); i++) {
                    // If two steps parse to the same second, the later one's URLs replace the
                    // earlier one's in the map.
                    int t = Integer.parseInt(stepImp.get(i).step);
                    videoImp.put(t, stepImp.get(i).imps);
                }
                interactionType = ad.material.interactionType;
                downloadStartUrls = ad.downloadStartUrls;
                downloadEndUrls = ad.downloadEndUrls;
                installStartUrls = ad.installStartUrls;
                installEndUrls = ad.installEndUrls;
            } catch (Exception e) {
                HyAdXErrorHandler.handler(e);
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read from proxy, not from this object. Its "SearchId" extra is the key for
        // both the cached response and the listener.
        Intent intent = proxy.getIntent();
        searchId = intent.getStringExtra("SearchId");
        hyAdXListener = Global.AdListener.get(searchId);

        // On invalid data the listener gets RESPONSE_INVALID and the proxy closes before any view
        // is built, so the view fields stay null.
        if (!isValid()) {
            if (hyAdXListener != null) {
                hyAdXListener.onAdFailed(HyAdXConst.RESPONSE_INVALID, "广告渲染出错");
            }
            proxy.finish();
        } else {
            MotivateVideoLayout view = new MotivateVideoLayout(proxy);
            proxy.setContentView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            videoLayout = view.videoView;
            videoLayout.setActivity(proxy);
            videoLayout.setVideoPlayCallback(mVideoPlayCallback);

            timerCancel = view.timeCancel;


            mute = view.mute;
            mute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the mute state and sets both channels to full volume or to zero to
                    // match.
                    if (mute.getMute()) {
                        mute.setMute(false);
                        videoLayout.setVolume(1.0f, 1.0f);
                    } else {
                        mute.setMute(true);
                        videoLayout.setVolume(0.0f, 0.0f);
                    }
                }
            });

            post = view.post;
            HyAdXImage.setImageURL(proxy, imageUrl, post);

            gotoDetailView = view.gotoDetail;
            // 2: 下载类广告
            switch (interactionType) {
                case 2:
                    gotoDetailView.setText("立刻下载");
                    break;
            }
            // Poster and button share this listener, so a click on either goes through the same
            // click, deeplink and download reporting.
            HyAdXGoDetailListener goDetailLIstener = new HyAdXGoDetailListener(proxy, searchId);
            goDetailLIstener.setCUrl(cUrl);
            goDetailLIstener.setDpUrl(dpUrl);
            goDetailLIstener.setClickUrls(clickUrls);
            goDetailLIstener.setDpClksUrls(dpClksUrls);
            goDetailLIstener.setInteractionType(interactionType);
            goDetailLIstener.setHyAdXListener(hyAdXListener);
            goDetailLIstener.setHyAdXProcessBar(gotoDetailView);
            goDetailLIstener.setDownloadStartUrls(downloadStartUrls);
            goDetailLIstener.setDownloadEndUrls(downloadEndUrls);
            goDetailLIstener.setInstallStartUrls(installStartUrls);
            goDetailLIstener.setInstallEndUrls(installEndUrls);

            post.setOnClickListener(goDetailLIstener);
            gotoDetailView.setOnClickListener(goDetailLIstener);

            videoLogo = view.videoLogo;
            HyAdXImage.setImageURL(proxy, videoLogoUrl, videoLogo);

            title = view.title;
            // Reads the title from the cache again instead of a field. This is only reached after
            // isValid succeeded for the same searchId.
            title.setText(Global.RespBody.get(searchId).ads.get(0).material.title.title);

            // The video is given its source only after every view field is assigned, because the
            // playback callbacks use mute, timerCancel, post and gotoDetailView.
            videoLayout.setVideoURI(Uri.parse(videoUrl));
        }
    }


    private HyAdXVideoView.VideoPlayCallbackImpl mVideoPlayCallback = new HyAdXVideoView.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo(int duration) {
            HyAdXLog.Debug("tan", "onCloseVideo: ");
            if (hyAdXListener != null) {
                hyAdXListener.onAdClose(200, searchId);
            }
        }

        @Override
        public void onFullScreen(int duration) {
            HyAdXLog.Debug("tan", "onFullScreen: ");
        }

        @Override
        public void onStart() {
            HyAdXLog.Debug("tan", "onStart: ");
            startCounter();
            //视频播放上报曝光URL,避免重复上报
            if (!sendShowUrlOk) {
                sendShowUrlOk = HyAdXAdUtils.pingHttp(impUrls);
            }

            //回调事件
            if (hyAdXListener != null) {
                hyAdXListener.onAdShow(200, searchId);//回调点1
                hyAdXListener.onVideoPlayStart(200, searchId);//回调点2
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            HyAdXLog.Debug("tan", "onCompletion: ");
            // Completion makes back usable through complete and turns the countdown into a close
            // control that finishes the proxy. It also hides the video and shows the poster and
            // the detail button.
            complete = true;
            gotoDetailView.setVisibility(View.VISIBLE);
            stopCounter();//停止倒计时
            timerCancel.setDeletable(true);
            timerCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    proxy.finish();
                }
            });
            post.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            if (hyAdXListener != null) {
                hyAdXListener.onVideoPlayEnd(200, searchId);//回调点3
            }
        }

        @Override
        public void onError(MediaPlayer mp, int what, int extra) {
            HyAdXLog.Debug("tan", "onError: ");
            // Stops the countdown and leaves the video on screen. It sets the same complete flag
            // and close control that completion sets.
            stopCounter();
            // Playback has failed: the back key and the close control let the user leave.
            complete = true;
            timerCancel.setVisibility(View.VISIBLE);
            timerCancel.setDeletable(true);
            timerCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    proxy.finish();
                }
            });
        }

        @Override
        public void onPrepared() {
            HyAdXLog.Debug("tan", "onPrepared: ");
            // One manual update shows the remaining seconds before the first tick, which only
            // comes 200 ms after onStart.
            updateCounter();//设置视频时长显示
            mute.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPause() {
            // Pause, stop and reset all stop the ticks, so the countdown and step pings halt while
            // the video is not playing.
            stopCounter();
        }

        @Override
        public void onStop() {
            stopCounter();
        }

        @Override
        public void onReset() {
            stopCounter();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        HyAdXLog.Debug("tan", "onPause: " + videoLayout.getCurrentState() + videoLayout.isPlaying());
        // Pauses only a playing video, so the callback's stopCounter runs only when needed.
        if (videoLayout.isPlaying()) {
            videoLayout.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HyAdXLog.Debug("tan", "onResume: " + videoLayout.getCurrentState() + videoLayout.isPlaying());
        // Restarts only from PREPARED or PAUSED, so a finished or failed video is not played again
        // when the activity comes back.
        if ((videoLayout.getCurrentState() == HyAdXVideoView.State.PREPARED || videoLayout.getCurrentState() == HyAdXVideoView.State.PAUSED) && !videoLayout.isPlaying()) {
            videoLayout.start();
        }
    }


    @Override
    public boolean interceptBackPressed() {
        // Back is swallowed while the video has neither finished nor failed.
        return !complete;
    }


    /**
     * Static and shared by every instance. stopCounter removes only this instance's runnable, so
     * other instances' ticks are not affected.
     */
    protected static final Handler TIME_HANDLER = new Handler();
    /**
     * Reposts itself every 200 ms, so ticking continues until stopCounter removes it.
     */
    protected Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            updateCounter();
            TIME_HANDLER.postDelayed(this, 200);
        }
    };

    protected void startCounter() {
        HyAdXLog.Debug("tan", "startCounter");
        // A second call before stopCounter would queue a second chain of ticks. removeCallbacks
        // clears every pending post of this runnable at once.
        TIME_HANDLER.postDelayed(updateTimeRunnable, 200);
    }

    protected void stopCounter() {
        HyAdXLog.Debug("tan", "stopCounter");
        TIME_HANDLER.removeCallbacks(updateTimeRunnable);
    }

    protected void updateCounter() {//设置时长显示
        timerCancel.setVisibility(View.VISIBLE);
        // Position is in milliseconds and position / 1000 picks the step key. remove returns the
        // URLs once and null after that. Example: at 5400 ms the key is 5.
        int position = videoLayout.getCurrentPosition(); //毫秒
        //发送上报播报进度的Impurl
        HyAdXAdUtils.pingHttp(videoImp.remove(position / 1000));

        // Remaining whole seconds. With a duration of 15000 and a position of 5400, (15000 - 5400)
        // / 1000 = 9 is shown. A negative result leaves the text unchanged.
        int realDuration = (videoLayout.getDuration() - position) / 1000;

        if (realDuration >= 0) {
            timerCancel.setText("" + realDuration);
        }
    }
}
