/*
 * A LinearLayout container for an image ad that calls its listener's onShow once, on the first
 * drawing pass after a listener is set, and logs every drawing pass.
 */
package com.dorlenex.hyadxsdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorlenex.hyadxsdk.utils.HyAdXLog;

public class HyAdXImageAdView extends LinearLayout {
    private String TAG = "HyAdXImageAdView";
    /**
     * Becomes true once onShow has fired and is never reset, so this view reports at most one show
     * in its lifetime.
     */
    private boolean drawed;
    private adListener adListener;


    public HyAdXImageAdView(Context context) {
        super(context);
    }

    public HyAdXImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyAdXImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyAdXImageAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnAdListener(adListener adListener) {
        this.adListener = adListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // report the show only on the first draw
        if (!drawed && adListener != null) {
            // The flag is set before onShow runs, so a redraw triggered from inside the callback
            // cannot report a second time.
            drawed = true;
            adListener.onShow();
        }
        HyAdXLog.Debug(TAG, "dispatchDraw: ");
    }

    public interface adListener {
        void onShow();
    }
}
