package com.fenlatra.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenlatra.car.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Launcher, not a test of the default run: mvn -q test -Dtest=Play -Dtaps=begin,back,...
 * Starts the game on a landscape phone, taps the named views (view id names; "back" presses the
 * back key, "wait" only lets time pass) and after each step prints the screen showing and saves
 * a screenshot under the build dir's play/ folder. While a GLSurfaceView shows (the race), its
 * renderer is driven frame by frame, since no surface ever exists here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Play {

	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private GLSurfaceView.Renderer renderer;
	private File dir;
	private int step;
	private int toasts;
	private int frames;

	@Test
	public void play() throws Exception {
		// robolectric.properties sits in the build dir's test-classes.
		dir = new File(new File(Play.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile(), "play");
		dir.mkdirs();
		screens.add(Robolectric.buildActivity(MainActivity.class).setup());
		settle();
		show("start");
		for (String name : System.getProperty("taps", "").split(",")) {
			if (name.trim().length() > 0 && !screens.isEmpty()) {
				if (NoExit.run(() -> tap(name.trim()))) {
					System.out.println("the game called System.exit");
				}
				settle();
				show(name.trim());
			}
		}
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	private void tap(String name) {
		if (name.equals("back")) {
			top().onBackPressed();
			return;
		}
		if (name.equals("wait")) {
			return;
		}
		View view = null;
		for (String pkg : new String[] { RuntimeEnvironment.getApplication().getPackageName(), "android" }) {
			int id = top().getResources().getIdentifier(name, "id", pkg);
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (view == null && id != 0 && d.isShowing()) {
					view = d.getWindow().getDecorView().findViewById(id);
				}
			}
			if (view == null && id != 0) {
				view = top().findViewById(id);
			}
		}
		if (view == null) {
			System.out.println("no view '" + name + "' on " + top().getClass().getSimpleName());
		} else {
			view.performClick();
		}
	}

	/** Runs what was posted, follows screens started and finished, and drives the race's frames. */
	private void settle() throws Exception {
		for (int i = 0; i < 120; i++) {
			NoExit.run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)));
			android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				if (!top().isFinishing()) {
					screens.get(screens.size() - 1).pause().stop();
				}
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screens.add(Robolectric.buildActivity(cls, next).setup());
				renderer = null;
			}
			for (int j = screens.size() - 1; j >= 0; j--) {
				if (screens.get(j).get().isFinishing()) {
					boolean wasTop = j == screens.size() - 1;
					screens.remove(j).pause().stop().destroy();
					if (wasTop && !screens.isEmpty()) {
						screens.get(screens.size() - 1).restart().resume().windowFocusChanged(true);
					}
				}
			}
			if (screens.isEmpty()) {
				return;
			}
			drawFrame();
		}
	}

	private void drawFrame() throws Exception {
		GLSurfaceView gl = find(top().getWindow().getDecorView());
		if (gl == null) {
			return;
		}
		if (renderer == null) {
			Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
			f.setAccessible(true);
			renderer = (GLSurfaceView.Renderer) f.get(gl);
			if (renderer == null) {
				return;
			}
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, Math.max(gl.getWidth(), 1), Math.max(gl.getHeight(), 1));
		}
		renderer.onDrawFrame(null);
		frames++;
	}

	private static GLSurfaceView find(View v) {
		if (v instanceof GLSurfaceView) {
			return (GLSurfaceView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GLSurfaceView gl = find(((ViewGroup) v).getChildAt(i));
				if (gl != null) {
					return gl;
				}
			}
		}
		return null;
	}

	private void show(String name) throws Exception {
		step++;
		if (screens.isEmpty()) {
			System.out.println(step + ". " + name + " -> the game has left");
			return;
		}
		Activity activity = top();
		StringBuilder line = new StringBuilder(step + ". " + name + " -> " + activity.getClass().getSimpleName());
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				View dv = d.getWindow().getDecorView();
				line.append(" + dialog ").append(d.getClass().getSimpleName());
				canvas.save();
				canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
				dv.draw(canvas);
				canvas.restore();
			}
		}
		if (frames > 0) {
			line.append(" (").append(frames).append(" frames drawn)");
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			line.append(" (toast: ").append(ShadowToast.getTextOfLatestToast()).append(')');
		}
		File png = new File(dir, String.format("%02d-%s.png", step, name));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(line + "  [" + png + "]");
	}
}
