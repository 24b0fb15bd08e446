/*
 * Image view that keeps a fixed width-to-height ratio given through setImageWidth and
 * setImageHeight, and can clip its drawing to a rounded rectangle set through setRadius. onMeasure
 * derives the height from the width it is offered and the stored ratio, and onDraw builds a
 * rounded clip path from the current view size before ImageView draws. None of the setters
 * requests a new layout or redraw, so their values take effect on the next measure or draw pass.
 */
package com.obnonia.commonlibs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obnonia.commonlibs.utils.SDKUtils;

public class ScaleImageView extends ImageView {

  private int imageWidth;
  private int imageHeight;
  private Path clipPath = new Path();
  private RectF mRectF = new RectF();
  private float mfRadius;

  public ScaleImageView(Context context) {
    super(context);
    // Asks for a software layer only when SDKUtils.hasHoneycomb() is true, since onDraw clips with
    // an arbitrary path.
    if (SDKUtils.hasHoneycomb()) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  public ScaleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (SDKUtils.hasHoneycomb()) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    if (SDKUtils.hasHoneycomb()) {
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }

  /**
   * A positive width switches to FIT_XY, so the bitmap is stretched to fill the box that onMeasure
   * computes from the ratio.
   */
  public void setImageWidth(int width) {
    imageWidth = width;
    if (width > 0)
      setScaleType(ScaleType.FIT_XY);
  }

  public void setImageHeight(int height) {
    imageHeight = height;
  }

  public void setRadius(float radius) {
    this.mfRadius = radius;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    // The width is bounded, so it is kept and the height follows from the width inside the
    // padding: with width 1080, no padding and an image of 400 by 300, height = 300 * 1080 / 400 =
    // 810. Multiplying before dividing keeps integer precision.
    if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
      if (imageWidth > 0) {
        height = imageHeight * (width - getPaddingLeft() - getPaddingRight()) / imageWidth + getPaddingBottom() + getPaddingTop();
      }
      setMeasuredDimension(width, height);
    }
    else {
      // The width is unconstrained, so ImageView measures first, with an AT_MOST height made
      // EXACTLY. The view is then measured again with a height taken from the measured width, and
      // no padding is added to it.
      if (heightMode == MeasureSpec.AT_MOST) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      }
      else
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      if (imageWidth > 0) {
        height = imageHeight * getMeasuredWidth() / imageWidth;
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      }
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // A radius of 0 draws unclipped. The reused path is rebuilt on each draw so it follows size
    // changes without allocating.
    if (mfRadius != 0) {
      clipPath.reset();
      mRectF.left = 0;
      mRectF.top = 0;
      mRectF.right = getWidth();
      mRectF.bottom = getHeight();
      clipPath.addRoundRect(mRectF, mfRadius, mfRadius, Path.Direction.CW);
      canvas.clipPath(clipPath);
    }
    super.onDraw(canvas);
  }
}
