/*
 * A loader gets the Android context and a callback, and ends its work by calling onLoadFinished on
 * that callback.
 */
package com.belletra.f3d.components;

import android.content.Context;

/**
 * 资源加载器: loads what the game needs before it starts, then tells the callback.
 */
public interface Loadable {

    /**
     * Told once the loading has finished.
     */
    public static interface LoadCallback {
        public void onLoadFinished();
    }

    public void load(Context context, LoadCallback callback);
}
