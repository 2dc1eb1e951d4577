/*
 * Scene statistics overlay that refreshes every 500 ms in the bottom-right corner. Each update()
 * on the profiling thread reads the object count of the static jPCT World and sums the triangles
 * and vertices of its visible objects. It then posts a PerfUpdateRunnable, and showPerformanceInfo
 * writes the counts into six text views on the handler's thread. The static world and fpsCounter
 * are set by the code that starts the window, and they are cleared when the service is destroyed.
 */
package com.fenlatra.car.debug;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.threed.jpct.Object3D;
import com.threed.jpct.World;
import com.belletra.f3d.context.GameController;
import com.belletra.f3d.debug.DebugChecks;
import com.fenlatra.car.R;

import java.util.Enumeration;

public class PerformanceProfilingWindow extends DebugWindow {

	/**
	 * Must be set before the window starts, because sampleScene uses it on the profiling thread.
	 * onDestroy resets it to null.
	 */
	public static World world;
	public static GameController fpsCounter;

	private int objectCount;
	private int visibleCount;
	private int vertexCount;
	private int trigleCount;
	private int drawCalls;
	private String object3dLabel;
	private String visibleObject3dLabel;
	private String vertexLabel;
	private String trigleLabel;
	private String drawCallsLabel;

	@Override
	protected int getLayoutId() {
		return R.layout.debug_window_performance;
	}

	@Override
	protected int getHeight() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getWidth() {
		return LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getX() {
		return 0;
	}

	@Override
	protected int getY() {
		return 0;
	}

	@Override
	protected void loadStrings() {
		Resources res = getResources();
		object3dLabel = res.getString(R.string.total_object3ds);
		visibleObject3dLabel = res.getString(R.string.total_visible_object3ds);
		vertexLabel = res.getString(R.string.total_vertexs);
		trigleLabel = res.getString(R.string.total_trigles);
		drawCallsLabel = res.getString(R.string.draw_calls);
	}

	@Override
	protected void update() {
		sampleScene();
		handler.post(new PerfUpdateRunnable(this));
	}

	private void sampleScene() {
		// The total comes from the world's own size, while the other counts come from walking its
		// objects.
		objectCount = world.getSize();
		countVisibleObjects();
	}

	/**
	 * Counters are reset on each pass, so the totals are per sample rather than cumulative. Only
	 * objects where getVisibility() returns true are counted.
	 */
	private void countVisibleObjects() {
		trigleCount = 0;
		vertexCount = 0;
		visibleCount = 0;

		Enumeration<Object3D> objects = world.getObjects();
		while (objects.hasMoreElements()) {
			Object3D obj = objects.nextElement();
			if (obj.getVisibility()) {
				// Sums are taken across meshes, e.g. two visible objects with 12 and 200 triangles
				// give 212.
				trigleCount += obj.getMesh().getTriangleCount();
				vertexCount += obj.getMesh().getVertexCount();
				visibleCount++;
			}
		}
	}

	final void showPerformanceInfo() {
		TextView textView = (TextView) view.findViewById(R.id.performance_1);
		DebugChecks.checkNotNull(textView);
		textView.setText(object3dLabel + objectCount);

		textView = (TextView) view.findViewById(R.id.performance_2);
		DebugChecks.checkNotNull(textView);
		textView.setText(visibleObject3dLabel + visibleCount);

		textView = (TextView) view.findViewById(R.id.performance_3);
		textView.setText(vertexLabel + vertexCount);

		textView = (TextView) view.findViewById(R.id.performance_4);
		textView.setText(trigleLabel + trigleCount);

		textView = (TextView) view.findViewById(R.id.performance_5);
		textView.setText(drawCallsLabel + drawCalls);

		textView = (TextView) view.findViewById(R.id.performance_6);
		// The FPS line reads the controller at display time, not from a sampled field.
		textView.setText("FPS: " + fpsCounter.getMaxFps());
	}

	@Override
	long getIntervalMs() {
		return 500;
	}

	@Override
	int getGravity() {
		return Gravity.RIGHT | Gravity.BOTTOM;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static references releases the world and controller after the overlay
		// closes. A later start needs them set again.
		world = null;
		fpsCounter = null;
	}
}
