/*
 * Map picker strip built on Gallery that gives each child a camera depth from how far its center
 * lies from the strip's center. Every constructor enables static transformations so
 * getChildStaticTransformation runs per child; it turns the offset into a clamped angle, and
 * applyTransformation turns that into a z translation about the child's center. Screen size picks
 * maxZoom and the wrap-content height, touch moves and releases go to a StateListener, and a fling
 * becomes a single left or right key step.
 */
package com.fenlatra.car.view2d.selectmap;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenlatra.car.R;
import com.fenlatra.car.screen.ScreenInfo;
import com.fenlatra.car.view2d.digits.DigitImages;

/**地图选择的时候 地图滚动的类*/
public class CoverFlow extends Gallery {
	private Camera mCamera = new Camera();

	// 旋转的最大角度
	private int mMaxRotationAngle = 30;
	private int mCoverflowCenter;
	private boolean mCircleMode = false;
	private int maxZoom;
	private int itemHeight;

	private StateListener touchStateListener;

	public CoverFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
		configureByScreen(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
		configureByScreen(context);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
		configureByScreen(context);
	}

	/**
	 * The canvas size must be 480, 640 or 1040; each sets a base depth and a height of 1, 2 or 3
	 * map drawable heights, and any other value throws from the constructor.
	 */
	private void configureByScreen(Context context) {
		int screenType = DigitImages.getCanvasSize();

		switch (screenType) {

		case 480:
			maxZoom = -250;
			itemHeight = getResources().getDrawable(R.drawable.map1)
					.getIntrinsicHeight();
			break;

		case 640:
			maxZoom = -400;
			itemHeight = getResources().getDrawable(R.drawable.map1)
					.getIntrinsicHeight()
					* 2;
			break;

		case 1040:
			maxZoom = -460;
			itemHeight = getResources().getDrawable(R.drawable.map1)
					.getIntrinsicHeight()
					* 3;
			break;

		default:
			throw new RuntimeException("screenType is error" + screenType);
		}
	}

	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	public boolean getCircleMode() {
		return mCircleMode;
	}

	public void setCircleMode(boolean isCircle) {
		mCircleMode = isCircle;
	}

	public int getMaxZoom() {
		return maxZoom;
	}

	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	/**
	 * Midpoint of the padded content area: width 800 with padding 20 on each side gives 380 + 20 =
	 * 400.
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	private int getItemCenter(View view) {
		System.out.println("view left :" + view.getLeft());
		System.out.println("view width :" + view.getWidth());
		return view.getLeft() + view.getWidth() / 2;
	}

	@Override
	protected boolean getChildStaticTransformation(View child,
			Transformation t) {

		final int childCenter = getItemCenter(child);
		final int childWidth = child.getWidth();

		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Log.i("CoverFlow", "childCenter =" + childCenter);
		// Only an exact pixel match counts as centered; that path casts the child to ImageView, so
		// the centered child must be one.
		if (mCoverflowCenter == childCenter) {
			Log.i("CoverFlow", "this is childCenter == mCoverflowCenter");
			applyTransformation((ImageView) child, t, 0);

		} else {
			// Angle is the center offset in child widths times the maximum: offset 100 with width
			// 200 gives 0.5 * 30 = 15, positive when the child lies left of center; past one width
			// it saturates at the maximum.
			int rotationAngle = (int) (((float) (mCoverflowCenter - childCenter) / childWidth) * mMaxRotationAngle);

			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				if (rotationAngle < 0) {
					rotationAngle = -mMaxRotationAngle;
				} else {
					rotationAngle = mMaxRotationAngle;
				}
			}
			applyTransformation(child, t, rotationAngle);
		}

		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Cached here, so the center stays 0 until the first size change.
		mCoverflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void applyTransformation(View child, Transformation t,
			int rotationAngle) {
		// Camera state is saved and restored around each child so translations do not build up
		// across calls.
		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		// The pivot uses layout-param sizes, not measured sizes, so children need explicit pixel
		// dimensions for centering to hold.
		final int height = child.getLayoutParams().height;
		final int width = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		mCamera.translate(0.0f, 0.0f, 0.0f);

		// As the angle of the view gets less, zoom in
		if (rotation <= mMaxRotationAngle) {
			// Depth moves toward zero as the angle grows: with maxZoom -250 the centered child
			// gets z -250 and one at 10 degrees gets -220; the angle affects only this depth.
			float zoomAmount = (float) (maxZoom + (rotation * 3.0));
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}

		mCamera.getMatrix(imageMatrix);
		// Translating by half the size before and after makes the camera transform act about the
		// child's center, not its top-left corner.
		imageMatrix.preTranslate(-(width / 2), -(height / 2));
		imageMatrix.postTranslate((width / 2), (height / 2));
		mCamera.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Wrap content fills ScreenInfo.screenWidth; other modes take the spec size.
		if (specMode == MeasureSpec.AT_MOST) {
			result = ScreenInfo.screenWidth;

		} else {
			// We were told how big to be
			result = specSize;
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			// Wrap content uses the screen-dependent itemHeight from configureByScreen.
			result = itemHeight;
		} else {
			// We were told how big to be
			result = specSize;
		}

		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Move reports state 2 and release state 1; the listener is called without a null
			// check, so it must be set before the first touch.
			touchStateListener.onStateChanged(2);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			touchStateListener.onStateChanged(1);
		}
		return super.onTouchEvent(event);
	}

	public void setOnTouchStateListener(StateListener listener) {
		this.touchStateListener = listener;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		// A fling becomes one D-pad step whatever its velocity; a finger moving right maps to the
		// LEFT key.
		if (isFlingLeft(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}

	private boolean isFlingLeft(MotionEvent e1, MotionEvent e2) {
		return (e2.getX() > e1.getX());
	}
}
