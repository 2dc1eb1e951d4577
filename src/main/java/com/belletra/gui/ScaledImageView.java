/*
 * Measures itself from its background drawable's intrinsic size times ScreenScale's factors.
 */
package com.belletra.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An image view sized by its background, scaled like the rest of the 2D pages (ScreenScale).
 */
public class ScaledImageView extends ImageView {

	public ScaledImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable bg = getBackground();
		// Without a background of known size, it measures as a plain ImageView.
		if (bg == null || bg.getIntrinsicWidth() <= 0 || bg.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// For example, a 200x80 background with scales 1.5 and 1.2 asks for 300x96, and
		// resolveSize then fits that to the parent's spec; the casts drop fractions.
		int w = (int) (bg.getIntrinsicWidth() * ScreenScale.getScaleX(getContext()));
		int h = (int) (bg.getIntrinsicHeight() * ScreenScale.getScaleY(getContext()));
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}
}
