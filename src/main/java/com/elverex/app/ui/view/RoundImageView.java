/*
 * An ImageView that clips its image to a rounded rectangle, can fix its aspect ratio from
 * imageWidth and imageHeight, can draw the image at 80% size and centred, and can draw a text
 * badge in its top-right corner. The constructor reads the custom attributes and the platform
 * textSize and textColor. onLayout rebuilds the clip path for the current size and radius.
 * measure() sizes the badge from the width of "99+". onDraw clips and draws the image first, then
 * draws the badge (the notice drawable, or a red circle) and centres the text on it.
 */
package com.elverex.app.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.elverex.app.R;

public class RoundImageView extends ImageView {

    /**
     * Until the first layout mRectFClip is all zeros, so the path that setRadius builds in the
     * constructor only gets its real size in onLayout.
     */
    private Path mPathClipCircle = new Path();
    private Paint mNoticePaint = new Paint();
    private Paint mPathPaint = new Paint();

    private float mfCenterX;
    private float mfCenterY;
    private String mText;
    /**
     * Badge radius in pixels, set by measure(); onDraw uses twice this value as the side of the
     * notice drawable.
     */
    private float mfTextWidth = 0;

    private int imageWidth;
    private int imageHeight;

    private float mfRectRadius = 0;
    private RectF mRectFClip = new RectF();
    private ColorStateList mTextColor;
    /**
     * The text colour resolved for the current drawable state; it stays 0 (transparent) if no text
     * colour is ever set.
     */
    private int mCurTextColor;
    private Drawable mDrawable;
    private boolean mbCrop = false;
    /**
     * The constructor reads this array by index, so the order of these entries must match the
     * indices 0 and 1 it reads.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.textSize, // 0
            android.R.attr.textColor, // 1
            android.R.attr.cropToPadding, // 2
    };

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
        imageWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_imageWidth, 0);
        imageHeight = a.getDimensionPixelSize(R.styleable.RoundImageView_imageHeight, 0);
        setRadius(a.getDimensionPixelSize(R.styleable.RoundImageView_radius, 0));
        setNotifyDrawable(a.getDrawable(R.styleable.RoundImageView_notice));
        setScale(a.getBoolean(R.styleable.RoundImageView_crop, false));
        a.recycle();

        // Canvas.clipPath is not supported with hardware acceleration on older API levels, so a
        // software layer keeps the rounded clip working.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        mNoticePaint.setAntiAlias(true);
        mNoticePaint.setDither(true);

        // We need one for the path and the other for the notice.
        mPathPaint.setAntiAlias(true);
        mPathPaint.setDither(true);
        mPathPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setColor(Color.RED);

        final TypedArray appearance = context.obtainStyledAttributes(attrs, ATTRS);

        // Falls back to 9 px when the attribute is absent; the size goes to setTextSize in raw
        // pixels.
        int textSize = appearance.getDimensionPixelSize(0, 9);
        if (textSize != 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (appearance.hasValue(1)) {
            ColorStateList textColor = appearance.getColorStateList(1);
            setTextColor(textColor);
        }

        appearance.recycle();

    }

    /**
     * A positive width switches to FIT_XY so the drawable stretches to the box that onMeasure
     * sizes from the ratio.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
        if (imageWidth > 0)
            setScaleType(ScaleType.FIT_XY);
        invalidate();
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = ColorStateList.valueOf(color);
        updateTextColors();
    }

    public void setNotifyDrawable(Drawable notifyDrawable) {
        this.mDrawable = notifyDrawable;
        invalidate();
    }

    public void setScale(boolean bCrop) {
        this.mbCrop = bCrop;
    }

    public void setTextColor(ColorStateList colors) {
        if (colors == null) {
            throw new NullPointerException();
        }

        mTextColor = colors;
        updateTextColors();
    }

    /**
     * Invalidates only when the colour for the current state differs from the one already stored.
     */
    private void updateTextColors() {

        boolean inval = false;
        int color = mTextColor.getColorForState(getDrawableState(), 0);
        if (color != mCurTextColor) {
            mCurTextColor = color;
            inval = true;
        }
        if (inval) {
            invalidate();
        }
    }

    public void setTextSize(int unit, float size) {

        Context c = getContext();
        Resources r;

        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        // Converts the size to pixels through the display metrics, using system resources when
        // there is no context.
        setRawTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));

    }

    private void setRawTextSize(float size) {

        // The badge is re-measured only when the size really changes.
        if (size != mNoticePaint.getTextSize()) {
            mNoticePaint.setTextSize(size);
            mNoticePaint.setAntiAlias(true);
            measure();
        }
    }

    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mTextColor != null && mTextColor.isStateful())
            updateTextColors();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            if (imageWidth > 0) {
                int iw = imageWidth;
                int ih = imageHeight;
                // The content width is scaled by imageHeight/imageWidth, and then the vertical
                // padding is added. For width 300, horizontal padding 10+10 and a 4:3 ratio, the
                // height is 280*3/4 + 20 = 230. Multiplying before dividing keeps the integer
                // result exact.
                height = (width - getPaddingLeft() - getPaddingRight()) * ih / iw + getPaddingBottom() + getPaddingTop();
                setMeasuredDimension(width, height);
            } else
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            if (heightMode == MeasureSpec.AT_MOST) {
                // An unspecified width with an AT_MOST height is measured as if the height were
                // exact.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

            if (imageWidth > 0) {
                int iw = imageWidth;
                int ih = imageHeight;
                // The ratio height here leaves out padding, and the second measure pass fixes both
                // dimensions exactly.
                height = getMeasuredWidth() * ih / iw;
                super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        // Centres the badge one radius in from the top and right edges.
        mfCenterX = getWidth() - mfTextWidth;
        mfCenterY = mfTextWidth;

        mNoticePaint.setTextAlign(Align.CENTER);

        int width = getWidth();
        int height = getHeight();

        mRectFClip.left = 0;
        mRectFClip.right = width;
        mRectFClip.top = 0;
        mRectFClip.bottom = height;

        // The path is reset first, so it holds only the rectangle of the latest layout.
        mPathClipCircle.reset();
        mPathClipCircle.addRoundRect(mRectFClip, mfRectRadius, mfRectRadius, Direction.CW);
    }

    public void setText(String text) {
        mText = text;
        measure();
        invalidate();
    }

    public void setRadius(float fRadius) {
        mfRectRadius = fRadius;
        mPathClipCircle.reset();
        mPathClipCircle.addRoundRect(mRectFClip, mfRectRadius, mfRectRadius, Direction.CW);
    }

    private void measure() {

        // The badge is always sized for "99+", so its size does not depend on the actual text. If
        // that text measures 20 px, the radius is 12 and the centre is (width-12, 12).
        mfTextWidth = mNoticePaint.measureText("99+");

        mfTextWidth *= 0.5f;
        mfTextWidth += 2;

        mfCenterX = getWidth() - mfTextWidth;
        mfCenterY = mfTextWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // save and restore keep the scale, translation and clip on the image only, so the badge is
        // drawn at full size and unclipped.
        canvas.save();
        if (mbCrop) {
            canvas.scale(0.8f, 0.8f);
            // The translation is in the scaled space: 12.5% of each side there is 10% on screen,
            // which centres the shrunken image.
            canvas.translate(getWidth() * 0.125f, getHeight() * 0.125f);
        }
        canvas.clipPath(mPathClipCircle);
        super.onDraw(canvas);
        canvas.restore();

        if (!TextUtils.isEmpty(mText)) {

            // Whitespace-only text gives a 12 px dot. This radius stays in force until the next
            // measure() call, and the centre from the last layout is not moved.
            if (mText.trim().length() == 0) {
                mfTextWidth = 12;
            }

            if (mDrawable != null) {
                int size = (int) (mfTextWidth * 2);
                mDrawable.setBounds(getWidth() - size, 0, getWidth(), size);
                mDrawable.draw(canvas);

            } else {
                canvas.drawCircle(mfCenterX, mfCenterY, mfTextWidth, mPathPaint);
            }
            mNoticePaint.setColor(mCurTextColor);
            FontMetrics fm = mNoticePaint.getFontMetrics();
            float fH = fm.bottom - fm.top;
            // Moves the baseline so the glyph box is centred on the badge centre. With top -10 and
            // bottom 3, fH is 13 and the baseline is centreY+3.5.
            canvas.drawText(mText, mfCenterX, mfCenterY + fH / 2f - fm.bottom, mNoticePaint);
        }
    }
}
