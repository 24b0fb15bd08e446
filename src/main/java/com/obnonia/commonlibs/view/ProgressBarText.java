/*
 * A progress bar whose own drawing is clipped to a pill shape, with the progress value and a
 * percent sign drawn centered over it. Each layout pass shrinks the text to fit the height and
 * rebuilds the clip path from the new size, and onDraw uses both.
 */
package com.obnonia.commonlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带文字的ProgressBar
 */
public class ProgressBarText extends ProgressBar {
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of "H" at the final text size, used as the text height for vertical centering.
     */
    private float mFontTop = 0;
    private Path mclipPath = new Path();

    public ProgressBarText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint.setTextSize(35);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public ProgressBarText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextSize(35);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public ProgressBarText(Context context) {
        super(context);
        mTextPaint.setTextSize(35);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The text size never grows back, because the paint keeps the reduced size across layouts.
        float font = mTextPaint.measureText("H");
        // Shrinks by 2 pixels until the width of "H" fits the height, stopping at the smallest size.
        while (font > bottom - top && mTextPaint.getTextSize() > 2) {
            mTextPaint.setTextSize(mTextPaint.getTextSize() - 2);
            font = mTextPaint.measureText("H");
        }
        
        int w = right - left;
        int h = bottom - top;
        // The clip is a rectangle between the two cap centers plus a circle at each end. For w 200
        // and h 40, that is x 20 to 180, with radius-20 circles centered at (20, 20) and (180,
        // 20).
        float radius = h/2f;
        
        mFontTop = font;
        mclipPath.reset();
        mclipPath.addRect(new RectF(radius,0,w-radius,h), Path.Direction.CW);
        mclipPath.addCircle(radius, radius, radius, Path.Direction.CW);
        mclipPath.addCircle(w-radius, radius, radius, Path.Direction.CW);
        
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Only the bar is clipped; the text is drawn after restore, outside the clip.
        canvas.clipPath(mclipPath);
        super.onDraw(canvas);
        canvas.restore();
        
        float left = (getWidth()) / 2;
        // The baseline sits at (height + font) / 2. With h 40 and font 20 it is 30, which puts a
        // 20-pixel glyph between 10 and 30.
        float top = (getHeight() + mFontTop) / 2;
        // Shows the raw progress value, not scaled by getMax.
        canvas.drawText(getProgress() + "%", left, top, mTextPaint);
    }

}
