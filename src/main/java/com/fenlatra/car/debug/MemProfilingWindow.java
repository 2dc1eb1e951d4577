/*
 * Memory overlay that refreshes once per second in the top-left corner and sizes itself to its
 * content. update() runs on the profiling thread: it refreshes the MemorySampler and posts a
 * MemUpdateRunnable, which calls showMemoryInfo on the handler's thread. showMemoryInfo fills nine
 * text views with megabyte figures from the sampler, the Java runtime and the native heap. Each
 * figure is prefixed by a label string loaded in loadStrings.
 */
package com.fenlatra.car.debug;

import android.content.res.Resources;
import android.os.Debug;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.belletra.f3d.debug.DebugChecks;
import com.fenlatra.car.R;

public class MemProfilingWindow extends DebugWindow {

	private MemorySampler memorySampler;
	private String vmUsedLabel;
	private String vmAllocLabel;
	private String systemFreeLabel;
	private String appLimitLabel;
	private String vmFreeLabel;
	private String nativeMaxLabel;
	private String nativeAllocLabel;
	private String nativeFreeLabel;
	private String appTotalLabel;

	@Override
	protected int getLayoutId() {
		return R.layout.debug_window_mem;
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
		// update() depends on the sampler created here, which is why DebugWindow calls loadStrings
		// before it starts the profiling thread.
		memorySampler = new MemorySampler(getApplicationContext());
		vmUsedLabel = res.getString(R.string.mem_vm_used);
		vmAllocLabel = res.getString(R.string.mem_vm_alloc);
		vmFreeLabel = res.getString(R.string.mem_vm_free);
		systemFreeLabel = res.getString(R.string.mem_system_free);
		appLimitLabel = res.getString(R.string.mem_app_limit);
		nativeMaxLabel = res.getString(R.string.mem_native_max);
		nativeAllocLabel = res.getString(R.string.mem_native_alloc);
		nativeFreeLabel = res.getString(R.string.mem_native_free);
		appTotalLabel = res.getString(R.string.mem_app_total);
	}

	@Override
	protected void update() {
		memorySampler.sample();
		postMemoryInfo();
	}

	/**
	 * Writes to the overlay's views, so it runs on the handler's thread. It reads sampler fields
	 * that the profiling thread wrote.
	 */
	final void showMemoryInfo() {
		TextView textView = (TextView) view.findViewById(R.id.mem_1);
		DebugChecks.checkNotNull(textView);
		textView.setText(systemFreeLabel
				+ format.format(memorySampler.availableMb) + "M");
		textView = (TextView) view.findViewById(R.id.mem_2);
		// The heap limit is shown as a raw float, not through format, so a limit of 64 appears as
		// 64.0M.
		textView.setText(appLimitLabel + memorySampler.heapLimitMb + "M");

		textView = (TextView) view.findViewById(R.id.mem_4);
		// Byte counts are divided as floats by 1024*1024 to keep fractions, e.g. 25165824 bytes
		// gives 24.00M.
		float vmTotal = Runtime.getRuntime().totalMemory() / (1024 * 1024f);
		textView.setText(vmAllocLabel + format.format(vmTotal) + "M");

		textView = (TextView) view.findViewById(R.id.mem_5);
		float vmFree = Runtime.getRuntime().freeMemory() / (1024 * 1024f);
		// Used Java heap is allocated minus free, e.g. 24M allocated with 6.5M free shows 17.50M.
		textView.setText(vmUsedLabel + format.format(vmTotal - vmFree) + "M");

		textView = (TextView) view.findViewById(R.id.mem_6);
		textView.setText(vmFreeLabel + format.format(vmFree) + "M");

		textView = (TextView) view.findViewById(R.id.mem_7);
		float nativeTotal = Debug.getNativeHeapSize() / (1024 * 1024f);
		textView.setText(nativeMaxLabel + format.format(nativeTotal) + "M");

		textView = (TextView) view.findViewById(R.id.mem_8);
		float nativeAlloc = Debug.getNativeHeapAllocatedSize()
				/ (1024 * 1024f);
		textView.setText(nativeAllocLabel + format.format(nativeAlloc) + "M");

		textView = (TextView) view.findViewById(R.id.mem_9);
		float nativeFree = Debug.getNativeHeapFreeSize() / (1024 * 1024f);
		textView.setText(nativeFreeLabel + format.format(nativeFree) + "M");

		textView = (TextView) view.findViewById(R.id.mem_3);

		// The total is used Java heap plus allocated native heap; 17.5M used plus 10M native shows
		// 27.50M.
		float appTotal = vmTotal - vmFree + 0 + nativeAlloc;
		textView.setText(appTotalLabel + format.format(appTotal) + "M");

	}

	private void postMemoryInfo() {
		handler.post(new MemUpdateRunnable(this));
	}

	@Override
	long getIntervalMs() {
		return 1000;
	}

	@Override
	int getGravity() {
		return Gravity.LEFT | Gravity.TOP;
	}
}
