package com.fenlatra.car.view2d.selectcar;

/**
 * 页面切换监听器
 */
public interface PageChangeListener {
    /**
     * 页面切换回调
     * 
     * @param page
     *            页面编号
     */
    public void onPageChanged(final int page);
}
