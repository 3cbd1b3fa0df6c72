/*
 * Builds the full-screen layout for a video ad in code. A black FrameLayout holds the video
 * filling the screen and a hidden full-size image over it. The mute view sits top left and
 * timeCancel top right, and a translucent white panel at the bottom holds a logo, a title, a
 * detail button and an "广告" label. Children are added in drawing order, so every later view draws
 * above the video and post. All parts are public fields, and a controller binds data, visibility
 * and listeners through them after construction.
 */
package com.dorlenex.hyadxsdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.ui.widget.HyAdXDeletableTextView;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXMuteTextView;
import com.dorlenex.hyadxsdk.ui.widget.HyAdXProcessBar;
import com.dorlenex.hyadxsdk.utils.HyAdXTool;

public class MotivateVideoLayout extends FrameLayout {

    public HyAdXDeletableTextView timeCancel;
    public HyAdXMuteTextView mute;
    public HyAdXVideoView videoView;
    public ImageView post;
    public ImageView videoLogo;
    public TextView title;
    public HyAdXProcessBar gotoDetail;
    public TextView ad;


    public MotivateVideoLayout(Context context) {
        super(context);
        init(context);
    }

    public MotivateVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MotivateVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MotivateVideoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls init once. Each further call would add another full set of children
     * and point the public fields at the new ones.
     */
    public void init(Context context) {
        this.setBackgroundColor(Color.BLACK);
        //视频播放
        videoView = new HyAdXVideoView(context);
        videoView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT));
        this.addView(videoView);
        //视频播放完后的ImageView
        post = new ImageView(context);
        LayoutParams postParams = new LayoutParams(LayoutParams.MATCH_PARENT
                , LayoutParams.MATCH_PARENT);
        // post starts GONE, and once shown it covers the whole layout above the video because it
        // is added after it.
        postParams.gravity = Gravity.CENTER;
        post.setLayoutParams(postParams);
        post.setVisibility(GONE);
        addView(post);
        //静音按键
        mute = new HyAdXMuteTextView(context);
        LayoutParams muteParams = new LayoutParams(HyAdXTool.DpToPx(context, 30), HyAdXTool.DpToPx(context, 30));
        muteParams.gravity = Gravity.LEFT;
        muteParams.setMargins(HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10));
        // A negative 5dp top padding lifts the 25sp glyph inside its 30dp square so it looks
        // vertically centred.
        mute.setPadding(0, HyAdXTool.DpToPx(context, -5), 0, 0);
        mute.setGravity(Gravity.CENTER);
        mute.setLayoutParams(muteParams);
        // Both corner views start GONE and stay hidden until a caller changes their visibility.
        mute.setVisibility(View.GONE);
        mute.setTextColor(Color.WHITE);
        mute.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        this.addView(mute);

        //关闭按键
        timeCancel = new HyAdXDeletableTextView(context);
        LayoutParams lp = new LayoutParams(HyAdXTool.DpToPx(context, 30), HyAdXTool.DpToPx(context, 30));
        // This uses the same 30dp size and 10dp margins as the mute view, but with gravity RIGHT.
        // With no vertical gravity set, FrameLayout places both corner views at the top.
        lp.gravity = Gravity.RIGHT;
        lp.setMargins(HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10));
        timeCancel.setGravity(Gravity.CENTER);
        timeCancel.setLayoutParams(lp);
        timeCancel.setVisibility(View.GONE);
        timeCancel.setTextColor(Color.WHITE);
        this.addView(timeCancel);
        //底部广告说明
        LinearLayout bottom = new LinearLayout(context);
        LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.gravity = Gravity.BOTTOM;
        bottom.setLayoutParams(bottomParams);
        bottom.setPadding(HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10));
        // The 0xCC alpha (204 of 255, about 80%) leaves the panel slightly see-through over the
        // video.
        bottom.setBackgroundColor(0xCCFFFFFF);
        bottom.setOrientation(LinearLayout.VERTICAL);
        this.addView(bottom);

        // ll is a horizontal row holding the logo and title side by side, with 5dp of padding
        // below before the detail button.
        LinearLayout ll = new LinearLayout(context);
        ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ll.setGravity(Gravity.CENTER_VERTICAL);
        ll.setPadding(0, 0, 0, HyAdXTool.DpToPx(context, 5));
        bottom.addView(ll);
        //广告logo
        videoLogo = new ImageView(context);
        // The logo is a fixed 60dp square, cropped to fill it without distortion.
        LayoutParams videoLogLp = new LayoutParams(HyAdXTool.DpToPx(context, 60), HyAdXTool.DpToPx(context, 60));
        videoLogo.setLayoutParams(videoLogLp);
        videoLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ll.addView(videoLogo);
        //广告标题
        title = new TextView(context);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(HyAdXTool.DpToPx(context, 5), HyAdXTool.DpToPx(context, 5), HyAdXTool.DpToPx(context, 5), HyAdXTool.DpToPx(context, 5));
        title.setLayoutParams(titleLp);
        // The title wraps to at most two lines, and its width wraps its text in the row after the
        // 60dp logo.
        title.setMaxLines(2);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(Color.BLACK);
        ll.addView(title);
        //查看详情按钮
        gotoDetail = new HyAdXProcessBar(context);
        LayoutParams gotoDetialLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gotoDetail.setLayoutParams(gotoDetialLp);
        // The detail button spans the panel width under the logo row, with 10dp padding around its
        // centred white label.
        gotoDetail.setPadding(HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10), HyAdXTool.DpToPx(context, 10));
        gotoDetail.setGravity(Gravity.CENTER);
        gotoDetail.setBackgroundColor(0xFF4492D3);
        gotoDetail.setProgress(0xFF009688);
        gotoDetail.setText("查看详情");
        gotoDetail.setTextColor(Color.WHITE);
        bottom.addView(gotoDetail);
       //广告
        ad = new TextView(context);
        ad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ad.setText("广告");
        // This small 8sp near-white label comes last in the vertical panel, so it sits below the
        // detail button.
        ad.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        ad.setTextColor(0xFFF2F2F2);
        bottom.addView(ad);
    }


}
