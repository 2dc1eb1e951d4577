/*
 * Checks that the debug overlay windows start as services when their switch is on and fill their
 * text views. The memory window starts when debug is enabled as the menu starts. The performance
 * window starts after a race frame has been drawn with the FPS counter on. open takes the service
 * intent the app started, runs that service and polls until its first text view is filled. close
 * sends the close action and waits on the MemProfilingWindow class monitor before the texts are
 * read.
 */
package com.fenlatra.car.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belletra.f3d.config.GameConfig;
import com.fenlatra.car.R;
import com.fenlatra.car.TestGame;
import com.fenlatra.car.config.GameSettings;
import com.fenlatra.car.main.MainActivity;
import com.fenlatra.car.main.RaceActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class DebugWindowTest {

	/** Starts the window the screen asked for and waits for its first refresh. */
	private static <T extends DebugWindow> T open(Class<T> cls, int firstText) throws Exception {
		// Fails unless the next started service is the requested window class, so the test proves
		// the app itself started it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T window = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		TextView text = (TextView) window.view.findViewById(firstText);
		// Polls up to 200 times at 10 ms, about 2 s, idling the main looper so the window's posted
		// refresh can set the text; it returns even if the text stays empty.
		for (int i = 0; i < 200 && text.getText().length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return window;
	}

	/** The close action ends the window's loop, which then removes its view. */
	private static void close(Service window) throws Exception {
		// Taking the monitor before sending close means a notify, which must hold this same
		// monitor, cannot arrive before the wait has begun.
		synchronized (MemProfilingWindow.class) {
			window.onStartCommand(new Intent("close"), 0, 2);
			// The wait gives up after 3000 ms without failing; the texts are checked afterwards
			// either way.
			MemProfilingWindow.class.wait(3000);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(DebugWindow window, int id) {
		return ((TextView) window.view.findViewById(id)).getText().toString();
	}

	@Test
	public void theMemoryWindowStartsWhenDebugIsOnAndShowsTheMemory() throws Exception {
		// initialized is a static field the test can't reach directly; clearing it makes the menu
		// run its setup as on a first start.
		Field initialized = MainActivity.class.getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(null, false);
		GameSettings.debugEnabled = true;
		try {
			// debugEnabled is restored in finally even if setup throws, so later tests see it off.
			Robolectric.buildActivity(MainActivity.class).setup();
		} finally {
			GameSettings.debugEnabled = false;
		}
		MemProfilingWindow window = open(MemProfilingWindow.class, R.id.mem_1);
		close(window);
		assertTrue(text(window, R.id.mem_1).startsWith("System free:"));
		assertTrue(text(window, R.id.mem_3).startsWith("App total:"));
	}

	@Test
	public void thePerformanceWindowShowsTheRaceWhenTheFpsCounterIsOn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TestGame.raceReady(app);
		GameConfig.fpsCounter = true;
		try {
			RaceActivity race = Robolectric.buildActivity(RaceActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			GLSurfaceView gl = (GLSurfaceView) ((ViewGroup) race.findViewById(R.id.view_3d)).getChildAt(0);
			// The renderer is driven directly, as the GL thread would drive it, so one frame is
			// drawn and the profiler has a world and an FPS count to show.
			GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(gl, "mRenderer");
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, 800, 480);
			renderer.onDrawFrame(null);
		} finally {
			GameConfig.fpsCounter = false;
		}
		// The count is read before the window opens, so the expected text uses the same object
		// count the window shows.
		int objects = PerformanceProfilingWindow.world.getSize();
		PerformanceProfilingWindow window = open(PerformanceProfilingWindow.class, R.id.performance_1);
		close(window);
		assertTrue(objects > 0);
		assertEquals("物体: " + objects, text(window, R.id.performance_1));
		assertEquals("FPS: " + PerformanceProfilingWindow.fpsCounter.getMaxFps(), text(window, R.id.performance_6));
	}
}
