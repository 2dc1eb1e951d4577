/*
 * Shows a horizontal strip of car child views, one page per view width, and moves between them by
 * drag and fling. onMeasure and onLayout set the children side by side from an offset derived from
 * the car drawable's width, then scroll to currentPage. Dragging is driven from
 * onInterceptTouchEvent: moves scroll the view directly, and UP or CANCEL picks a target page from
 * fling velocity or from the nearest page. scrollToPage starts a Scroller animation that
 * computeScroll advances frame by frame, and reports the new page to the PageChangeListener.
 */
package com.fenlatra.car.view2d.selectcar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belletra.f3d.debug.Logger;
import com.belletra.gui.ScreenScale;
import com.fenlatra.car.R;

/**
 * 汽车展示的容器,自定义ViewGroup，用来切换汽车
 */
public class CarPagerLayout extends ViewGroup {
    /** 滑动速度追踪器 **/
    private VelocityTracker velocityTracker;
    /** 弹性滑动器 **/
    private Scroller scroller;
    private int currentPage; // 当前页子控件编号
    private float downX; // 手指按下时x坐标
    private float downY; // 手指按下时y坐标
    private float startX; // x where the gesture began, for the drag threshold
    private float touchSlop; // 拖动距离极限值
    private Context context;
    private float screenWidth; // 屏幕宽度
    /**
     * Set to 1 once the finger moves more than touchSlop from where the gesture began; UP or
     * CANCEL resets it to 0 and returns true, so the release is not passed on as a click.
     */
    int dragged = 0;
    private PageChangeListener pageChangeListener;

    /** 横坐标缩放的比例 **/
    private float scaleX;
    /** 纵坐标缩放的比例 **/
    private float scaleY;

    /** 缩放后的宽度 **/
    private int scaledSize;

    /** 页面 **/
    private int initialPage;

    /**
     * carWidth is scaled by the horizontal screen factor into scaledSize, which shifts the first
     * child's left edge in onLayout; initialPage becomes currentPage.
     */
    public CarPagerLayout(Context context, AttributeSet attrs, int carWidth,
            int initialPage) {
        super(context, attrs);
        scaleX = ScreenScale.getScaleX(context);
        scaleY = ScreenScale.getScaleY(context);
        this.context = context;
        this.scaledSize = (int) (carWidth * scaleX);
        this.initialPage = initialPage;
        initView(context);
    }

    private void initView(Context context) {
        this.currentPage = initialPage; // 设置成初始页面
        scroller = new Scroller(context);
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        // Slop scales with density: at density 1.5 it is 15 px, at density 3 it is 30 px.
        touchSlop = 15.0f * this.context.getResources().getDisplayMetrics().density
                / 1.5f;
        Logger.info("move litmit: " + touchSlop);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed only when size or position changed. The first left edge is screen
        // width minus the scaled car drawable width minus scaledSize, e.g. 1080 - 300 - 300 = 480.
        if (changed) {
            // 把横向坐标都向左便移一个车身的长度
            int currentX = (int) (screenWidth
                    - context
                    .getResources()
                    .getDrawable(R.drawable.select_car_car1)
                    .getIntrinsicWidth() * scaleX
                    - scaledSize);
            int childCount = getChildCount();
            // 遍历所有的子控件，横向排列布局
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                // 如果状态为View.GONE，不执行布局
                if (childView.getVisibility() != View.GONE) {
                    int childWidth = childView.getMeasuredWidth();
                    // Each visible child keeps its measured width and advances currentX, so pages
                    // sit edge to edge; its height is multiplied by scaleY.
                    childView.layout(currentX, 0, currentX + childWidth,
                            (int) (childView.getMeasuredHeight() * scaleY));
                    currentX += childWidth;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        // Own height is the measured or default height times scaleY; width is not scaled.
        int height = (int) (scaleY * measureHeight(heightMeasureSpec));
        setMeasuredDimension(width, height);
        // This spec width is used below to scroll back to currentPage after every measure, e.g.
        // page 2 at 480 px gives scrollX 960, so a re-measure keeps the shown car in place.
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            childView.measure(widthMeasureSpec, height);
        }
        // 重设整个View的位置,主要用到form the one state to the another
        // state之间的切换
        scrollTo(currentPage * measuredWidth, 0);
    }

    private int measureWidth(int widthMeasureSpec) {
        int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int resultSize = 0;
        // AT_MOST falls back to the car drawable's unscaled intrinsic width; EXACTLY and
        // UNSPECIFIED take the spec size.
        if (specMode == View.MeasureSpec.AT_MOST) {
            resultSize = getResources()
                    .getDrawable(R.drawable.select_car_car1).getIntrinsicWidth();
        } else {
            resultSize = specSize;
        }
        return resultSize;
    }

    private int measureHeight(int heightMeasureSpec) {
        int specMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int result = 0;
        if (specMode == View.MeasureSpec.AT_MOST) {
            result = getResources()
                    .getDrawable(R.drawable.select_car_car1).getIntrinsicHeight();
        } else {
            result = specSize;
        }
        return result;
    }

    /**
     * 根据当前view的滑动距离判断滑动到第几个view，这样做的目的是保证view一定会移动到某一个view位置处
     */
    public void snapToNearestPage() {
        // Adding half a page width rounds to the nearest page: with width 480, scrollX 700 gives
        // 940 / 480 = 1, scrollX 750 gives 990 / 480 = 2.
        int nextPage = (getScrollX() + (getWidth() / 2)) / getWidth();
        scrollToPage(nextPage);
    }

    /**
     * 移动到指定页面
     */
    public void scrollToPage(int page) {
        // Clamped to the child range, so out-of-range requests land on the first or last page.
        page = Math.max(0, Math.min(page, getChildCount() - 1));
        // When already exactly at the target, no animation starts and the listener is not called.
        if (getScrollX() != (getWidth() * page)) {
            final int delta = page * getWidth() - getScrollX();
            // Duration is one millisecond per pixel of travel, so a full 480 px page takes 480 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0,
                    Math.abs(delta) * 1);
            // currentPage and the listener are updated when the animation starts, not when it
            // ends.
            currentPage = page;
            invalidate();
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(currentPage);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each step scrolls to the Scroller's current offset and requests
        // another frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The whole drag is handled here. Only an UP or CANCEL that follows a drag past the slop
        // returns true, so plain taps still reach the child cars.
        int action = ev.getAction();
        float x = ev.getX();
        switch (action) {
        // 手势按下
        case MotionEvent.ACTION_DOWN:
            // The tracker is made once per gesture and recycled on UP or CANCEL.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
            }
            // A new touch stops any running snap animation, so the finger catches the strip where
            // it is.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            downX = x;
            startX = x;
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves left, which raises scrollX toward later pages.
            int dragX = (int) (downX - x);
            float upX = ev.getX();
            float upY = ev.getY();
            // Distance is measured from the gesture's start point, not the last move, so slow
            // drags still cross the slop.
            float distance = distanceBetween(startX, downY, upX, upY);
            if (distance > touchSlop) {
                dragged = 1;
            }
            // downX only advances when the step is applied, so at an edge the blocked distance
            // keeps growing from the last accepted point, and the velocity tracker skips those
            // moves.
            if (canScrollBy(dragX)) {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                downX = x;
                scrollBy(dragX, 0);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            int velocityX = 0;
            if (velocityTracker != null) {
                velocityTracker.addMovement(ev);
                // Velocity in pixels per second; positive means the finger moved right.
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = (int) velocityTracker.getXVelocity();
            }
            // Past 300 px/s a fling steps one page (rightward to the previous page, leftward to
            // the next) unless already at that end; otherwise the nearest page wins.
            if (velocityX > 300 && currentPage > 0) {
                scrollToPage(currentPage - 1);
            } else if (velocityX < -300 && currentPage < getChildCount() - 1) {
                scrollToPage(currentPage + 1);
            } else {
                snapToNearestPage();
            }
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            if (dragged == 1) {
                dragged = 0;
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    private float distanceBetween(float dx, float dy, float ux, float uy) {
        return (float) Math.sqrt((dx - ux) * (dx - ux) + (dy - uy)
                * (dy - uy));
    }

    private boolean canScrollBy(int dragX) {
        boolean isYes = true;
        // Blocks drags beyond page 0 or the last page: with 3 children of width 480, moves pushing
        // scrollX below 0 or above 960 are refused.
        if (getScrollX() <= 0 && dragX < 0) {
            isYes = false;
        }
        if (getScrollX() >= (getChildCount() - 1) * getWidth() && dragX > 0) {
            isYes = false;
        }
        return isYes;
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

}
