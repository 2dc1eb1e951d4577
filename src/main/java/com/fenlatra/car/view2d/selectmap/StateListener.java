/*
 * Receives touch-state codes; SelectMap hides its status view on 2 and shows it on 1.
 */
package com.fenlatra.car.view2d.selectmap;

public interface StateListener {
    void onStateChanged(int state);
}
