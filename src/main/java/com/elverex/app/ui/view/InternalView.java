package com.elverex.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stands in for a page view that is already shown elsewhere: it has no content of its own and
 * draws drawView, scaled to its own size.
 */
public class InternalView extends View {

	public View drawView;

	public InternalView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawView != null && drawView.getWidth() > 0 && drawView.getHeight() > 0) {
			canvas.save();
			canvas.scale((float) getWidth() / drawView.getWidth(), (float) getHeight() / drawView.getHeight());
			drawView.draw(canvas);
			canvas.restore();
		}
	}
}
