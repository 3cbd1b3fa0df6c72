/*
 * Draws a filled dark grey circle centred in the view, sized to fit the smaller half-dimension.
 * Over the circle it draws either the view's normal text or, once marked deletable, a white X made
 * of two diagonal strokes. setDeletable switches between the two modes, and onDraw reads the flag
 * and builds fresh paints on every pass.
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

import com.dorlenex.hyadxsdk.utils.HyAdXLog;

public class HyAdXDeletableTextView extends TextView {
    public HyAdXDeletableTextView(Context context) {
        super(context);
    }

    public HyAdXDeletableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyAdXDeletableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyAdXDeletableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Chooses what onDraw paints over the circle: false draws the text, true draws the X and skips
     * the text.
     */
    private boolean deletable = false;

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
        // Replaces the text with two spaces; TextView's setText triggers a redraw, so the new flag
        // takes effect.
        setText("  ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is the smaller of the two half-sizes so the circle fits the view: in a 40 by
        // 30 view, halfWidth 20 and halfHeight 15 give r 15.
        int halfWidth = getWidth() / 2;
        int halfHeight = getHeight() / 2;
        int r = halfHeight;
        if (halfHeight > halfWidth) r = halfWidth;

        Paint P_Circle = new Paint();
        P_Circle.setStyle( Paint.Style.FILL);
        P_Circle.setAntiAlias(true); // 设置画笔的锯齿效果
        P_Circle.setStrokeWidth(1f);
        P_Circle.setColor(0xff555555);

        canvas.drawCircle(halfWidth,halfHeight,r,P_Circle);
        if (deletable) {
            Paint P_X = new Paint();
            P_X.setStyle( Paint.Style.STROKE );
            P_X.setAntiAlias(true); // 设置画笔的锯齿效果
            P_X.setStrokeWidth(4f);
            P_X.setColor(Color.WHITE);
            // Each stroke runs from centre minus r plus XSize to centre plus r minus XSize, so
            // with r 15 the X reaches 7.5 pixels either side of the centre.
            float XSize = 0.5f * r;
            //画线
            HyAdXLog.Debug("HyAdXDeletableTextView","top:"+getTop()+" right:"+getRight()+" left:"+getLeft()+" bottom:"+getBottom());
            HyAdXLog.Debug("HyAdXDeletableTextView","" + (getRight() - getLeft() - r - XSize));

            canvas.drawLine(getWidth() / 2 - r + XSize,
                    getHeight() / 2 - r + XSize,
                    getWidth() / 2 + r - XSize,
                    getHeight() / 2 + r - XSize, P_X);
            canvas.drawLine(getWidth() / 2 + r - XSize,
                    getHeight() / 2 - r + XSize,
                    getWidth() / 2 - r + XSize,
                    getHeight() / 2 + r - XSize, P_X);
        } else {
            // Reached only in the non-deletable state, so the text is painted over the circle.
            super.onDraw(canvas);
        }
    }
}
