/*
 * Draws a filled dark grey circle centred in the view and paints the view's text over it, a note
 * symbol set at construction. While muted, it also adds one white diagonal stroke across the
 * circle. setMute stores the flag and requests a redraw, and getMute reports it.
 */
package com.dorlenex.hyadxsdk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class HyAdXMuteTextView extends TextView {
    public HyAdXMuteTextView(Context context) {
        super(context);
        init(context);
    }

    public HyAdXMuteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyAdXMuteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyAdXMuteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Every constructor calls this, so the symbol is set however the view is created.
        setText("♪");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int halfWidth = getWidth() / 2;
        int halfHeight = getHeight() / 2;
        int r = halfHeight;
        // The radius is the smaller half-size so the circle fits inside the view.
        if (halfHeight > halfWidth) r = halfWidth;

        Paint P_Circle = new Paint();
        P_Circle.setStyle( Paint.Style.FILL);
        P_Circle.setAntiAlias(true); // 设置画笔的锯齿效果
        P_Circle.setStrokeWidth(1f);
        P_Circle.setColor(0xff555555);

        canvas.drawCircle(halfWidth,halfHeight,r,P_Circle);
        if (mute) {
            Paint P_X = new Paint();
            P_X.setStyle( Paint.Style.STROKE );
            P_X.setAntiAlias(true); // 设置画笔的锯齿效果
            P_X.setStrokeWidth(4f);
            P_X.setColor(Color.WHITE);
            // With XSize at half the radius, the single stroke runs from upper-left to lower-right
            // and covers the middle half of the circle's diameter.
            float XSize = 0.5f * r;
            //画线
            canvas.drawLine(getWidth() / 2 - r + XSize,
                    getHeight() / 2 - r + XSize,
                    getWidth() / 2 + r - XSize,
                    getHeight() / 2 + r - XSize, P_X);
        }
        // Called after the circle and the stroke, so the text is painted on top of them in both
        // states.
        super.onDraw(canvas);
    }

    private boolean mute = false;

    public void setMute(boolean mute){
        this.mute = mute;
        // onDraw reads the flag only while drawing, so the view must be invalidated for a change
        // to show.
        invalidate();
    }

    public boolean getMute(){
        return mute;
    }
}
