/*
 * A TextView that fills a solid rectangle from its left edge in proportion to progress and then
 * draws its text on top.
 */
package com.dorlenex.hyadxsdk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

//查看详情/下载按钮：文字背后按百分比填充进度
public class HyAdXProcessBar extends TextView {
    private int progress;
    private Paint progressPaint;

    public HyAdXProcessBar(Context context) {
        super(context);
        init();
    }

    public HyAdXProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HyAdXProcessBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyAdXProcessBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(0xFF009688);
    }

    //进度百分比，0-100
    public void setProgress(int progress) {
        // Clamped to 0 through 100, so 150 becomes 100 and -5 becomes 0; invalidate then schedules
        // a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the text lands above the fill, and the float division keeps
        // part-pixels: progress 37 on a 300 px wide view fills 111 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
        super.onDraw(canvas);
    }
}
