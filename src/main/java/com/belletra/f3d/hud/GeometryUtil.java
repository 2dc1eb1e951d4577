/*
 * Euclidean distance, computed in float from the squared differences: (0, 0) to (3, 4) gives 5.
 */
package com.belletra.f3d.hud;

public final class GeometryUtil {
    private GeometryUtil() {
    }

    /**
     * Distance between two screen points.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
