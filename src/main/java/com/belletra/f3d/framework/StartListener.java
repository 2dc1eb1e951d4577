/*
 * Load callback registered by GameActivity.startGame; on finish it puts the engine's GL view into
 * the activity's layout.
 */
package com.belletra.f3d.framework;

import com.belletra.f3d.components.Loadable;
import com.belletra.f3d.debug.Logger;

class StartListener implements Loadable.LoadCallback {

    final GameActivity activity;

    StartListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFinished() {
        Logger.info("开始游戏!");
        activity.attachGLView(activity.engine.getGLView());
    }
}
