/*
 * Builds a white 50dp title bar in code, stacked in a FrameLayout: a centred one-line title, a "<"
 * text on the left, a "×" text on the right and a 1dp grey line along the bottom. Every
 * constructor runs init, so all four children exist as soon as the bar is constructed. They are
 * public fields, and callers set the title text, replace the labels and attach click handlers
 * through them. The bar sets its own layout params, so a parent that adds it with other params
 * overrides the fixed height.
 */
package com.dorlenex.hyadxsdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlenex.hyadxsdk.utils.HyAdXTool;

public class HyAdXTitleBar extends FrameLayout {

    public TextView title;
    public TextView goBack;
    public TextView rightButton;
    public View bottomLine;

    public HyAdXTitleBar(Context context) {
        super(context);
        init(context);
    }

    public HyAdXTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HyAdXTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HyAdXTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        // The height is fixed at 50dp. The 1dp bottom margin only separates the bar from what
        // follows when the parent honours margins.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, HyAdXTool.DpToPx(context, 50));
        layoutParams.setMargins(0, 0, 0, HyAdXTool.DpToPx(context, 1));
        this.setLayoutParams(layoutParams);

        //Title文字
        title = new TextView(context);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The title fills the bar except 50dp on each side, so it stays centred on the whole bar,
        // and a long title is cut to one line with a trailing ellipsis.
        titleParams.setMargins(HyAdXTool.DpToPx(context, 50), 0, HyAdXTool.DpToPx(context, 50), 0);
        title.setLayoutParams(titleParams);
        title.setGravity(Gravity.CENTER);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        this.addView(title);

        //回退按键
        LayoutParams layoutParamsGoback = new LayoutParams(HyAdXTool.DpToPx(context, 50), LayoutParams.MATCH_PARENT);
        goBack = new TextView(context);
        // This is a fixed 50dp-wide text cell, pinned 15dp from the left edge and vertically
        // centred. The back arrow is a text glyph, not an image.
        layoutParamsGoback.gravity = Gravity.LEFT;
        layoutParamsGoback.setMargins(HyAdXTool.DpToPx(context, 15), 0, 0, 0);
        goBack.setLayoutParams(layoutParamsGoback);
        goBack.setGravity(Gravity.CENTER_VERTICAL);
        goBack.setTextColor(Color.BLACK);
        goBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        goBack.setText("<");
        this.addView(goBack);
        //右边按钮
        rightButton = new TextView(context);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.RIGHT;
        layoutParams1.setMargins(0, 0, HyAdXTool.DpToPx(context, 15), 0);
        rightButton.setLayoutParams(layoutParams1);
        rightButton.setGravity(Gravity.CENTER_VERTICAL);
        // The width wraps its text up to a 100dp cap, so a caller can replace the "×" with a short
        // word.
        rightButton.setMaxWidth(HyAdXTool.DpToPx(context, 100));
        rightButton.setTextColor(Color.BLACK);
        rightButton.setText("×");
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        this.addView(rightButton);
        //底部线
        bottomLine = new View(context);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, HyAdXTool.DpToPx(context, 1));
        layoutParams2.gravity = Gravity.BOTTOM;
        bottomLine.setLayoutParams(layoutParams2);
        // This is an opaque light grey divider over the bar's bottom 1dp. It is added last, so it
        // draws above the other children.
        bottomLine.setBackgroundColor(0xFFB6B6B6);
        this.addView(bottomLine);
    }
}
