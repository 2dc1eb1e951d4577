/*
 * Keeps a stack of activity controllers that mirrors the game's screens, and each step acts on the
 * top one. settle idles the main looper in 16 ms slices, builds activities from started intents,
 * tears down finishing ones and then draws one GL frame. The renderer is taken from the
 * GLSurfaceView by reflection and run on a single executor thread, while the main looper is idled
 * so the UI work it waits on gets done. renderer is cleared whenever a screen starts, so the next
 * frame sets up the new screen's renderer. show composes the window, posted surface bitmaps and
 * shown dialogs into one PNG.
 */
package com.fenlatra.car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.belletra.f3d.entity.ComModel;
import com.belletra.f3d.entity.Component.ComponentType;
import com.fenlatra.car.main.MainActivity;
import com.fenlatra.car.race.BaseRace;
import com.fenlatra.car.race.RaceTrack;
import com.fenlatra.car.race.WaypointComponent;
import com.fenlatra.car.scene.GameScene;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Launcher, not a test of the default run: mvn -q test -Dtest=Play -Dtaps=begin,back,...
 * Starts the game on a landscape phone, taps the named views (view id names; "back" presses the
 * back key, "wait" only lets time pass) and after each step prints the screen showing and saves
 * a screenshot under the build dir's play/ folder. While a GLSurfaceView shows (the race), its
 * renderer is driven frame by frame on a thread of its own, as no surface ever exists here, at
 * the real clock's pace. In the race, "frames:N" lets N frames pass, "left:N" / "right:N" hold a
 * finger on that half of the race view for N frames (touch steering), and "drive" tilts the phone
 * toward the next waypoint until the result's buttons show (tilt steering). Each step then lets
 * 120 frames pass (N for frames:N).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land", shadows = { Play.Surface.class, Play.GlSurface.class })
public class Play {

	/**
	 * A plain SurfaceView (the race's countdown) gets a surface once attached: a bitmap, which the
	 * screenshots show.
	 */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		/**
		 * The shadowed view, whose size sizes each canvas bitmap.
		 */
		@RealObject
		private SurfaceView real;
		/**
		 * drawing is the bitmap being filled; posted is the last one handed back by
		 * unlockCanvasAndPost, and only posted is copied into screenshots.
		 */
		private Bitmap drawing, posted;
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// A view not yet laid out has size 0, and createBitmap refuses zero sizes, so each
				// side is at least 1.
				drawing = Bitmap.createBitmap(Math.max(real.getWidth(), 1), Math.max(real.getHeight(), 1), Bitmap.Config.ARGB_8888);
				return new Canvas(drawing);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				posted = drawing;
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Implementation
		protected void onAttachedToWindow() {
			// Calls surfaceCreated on every registered callback, standing in for the surface a
			// real window would create.
			for (SurfaceHolder.Callback c : holder.getCallbacks()) {
				c.surfaceCreated(holder);
			}
		}
	}

	/** The race's GLSurfaceView gets none: the launcher calls its renderer (as ShadowGLSurfaceView). */
	@Implements(GLSurfaceView.class)
	public static class GlSurface extends Surface {
		/**
		 * No callbacks are run, so the GL view never reports a surface; its frames come only from
		 * drawFrame.
		 */
		@Implementation
		protected void onAttachedToWindow() {
		}

		/**
		 * Pause and resume do nothing, so the view's own render thread is never involved.
		 */
		@Implementation
		protected void onPause() {
		}

		@Implementation
		protected void onResume() {
		}
	}

	// The bottom screen is first and the top screen is last.
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	// Null until drawFrame finds the top GL view's renderer, and reset to null whenever a new
	// screen starts.
	private GLSurfaceView.Renderer renderer;
	private File dir;
	private int step;
	// toasts is the toast count already reported; frames is the total drawn; lastFrame is the
	// wall-clock time the last frame finished, used for pacing.
	private int toasts;
	private int frames;
	private long lastFrame;
	// One thread, so every renderer call runs on the same thread, as a GL renderer expects.
	private final ExecutorService glThread = Executors.newSingleThreadExecutor();
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	// The shadow of the app's sensor manager: events sent through it reach the listeners the game
	// registered.
	private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));

	@Test
	public void play() throws Exception {
		// The phone has an accelerometer, which the launcher tilts.
		sensors.addSensor(accelerometer);
		// robolectric.properties sits in the build dir's test-classes.
		dir = new File(new File(Play.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile(), "play");
		dir.mkdirs();
		// setup runs the launch lifecycle, and window focus is given as a real launch would.
		screens.add(Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true));
		settle(120);
		show("start");
		// With no taps property the split yields one empty name, which the length check skips, so
		// only the start screenshot is taken.
		for (String name : System.getProperty("taps", "").split(",")) {
			// A step such as frames:300 splits into frames and 300, and left:30 into left and 30.
			String[] s = name.trim().split(":");
			if (name.trim().length() > 0 && !screens.isEmpty()) {
				if (s[0].equals("left") || s[0].equals("right")) {
					// The finger is at a quarter of the width for left and three quarters for
					// right.
					hold(s[0].equals("left") ? 0.25f : 0.75f, Integer.parseInt(s[1]));
				} else if (s[0].equals("drive")) {
					drive();
				} else if (NoExit.run(() -> tap(s[0]))) {
					System.out.println("the game called System.exit");
				}
				// frames:N settles N frames; every other step settles 120.
				settle(s[0].equals("frames") ? Integer.parseInt(s[1]) : 120);
				show(name.trim());
			}
		}
	}

	private Activity top() {
		return screens.get(screens.size() - 1).get();
	}

	private void tap(String name) {
		if (name.equals("back")) {
			// back goes to the top activity's onBackPressed, not through a key event.
			top().onBackPressed();
			return;
		}
		if (name.equals("wait") || name.equals("frames")) {
			return;
		}
		View view = null;
		// The id name is looked up in the app's package first, then in android. getIdentifier
		// gives 0 for an unknown name. Shown dialogs are searched before the activity, and the
		// first match wins because later lookups run only while view is null.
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
			// performClick runs the click listener directly, with no touch events.
			view.performClick();
		}
	}

	/** Runs what was posted, follows screens started and finished, and drives the race's frames. */
	private void settle(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Posted work that ends in System.exit is stopped here and the run goes on; whether it
			// happened is ignored.
			NoExit.run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)));
			android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// The screen being left is paused and stopped, unless it is finishing; finishing
				// screens are torn down by the loop below.
				if (!top().isFinishing()) {
					screens.get(screens.size() - 1).pause().stop();
				}
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screens.add(Robolectric.buildActivity(cls, next).setup().windowFocusChanged(true));
				// Cleared so the next frame looks up the new screen's GL view and renderer.
				renderer = null;
			}
			// The walk runs from the top down, so removing index j does not shift the entries
			// still to be visited.
			for (int j = screens.size() - 1; j >= 0; j--) {
				if (screens.get(j).get().isFinishing()) {
					boolean wasTop = j == screens.size() - 1;
					screens.remove(j).pause().stop().destroy();
					// Only when the removed screen was on top is the one below brought back:
					// restarted, resumed and given focus.
					if (wasTop && !screens.isEmpty()) {
						screens.get(screens.size() - 1).restart().resume().windowFocusChanged(true);
					}
				}
			}
			// All screens have finished, so the game has left and no frame is drawn.
			if (screens.isEmpty()) {
				return;
			}
			drawFrame();
		}
	}

	/** Holds a finger at x (share of the width) on the race's GL view for n frames. */
	private void hold(float x, int n) throws Exception {
		// n+1 events over n+1 frames: DOWN at 0, MOVE in between and UP at n. For example, n=3
		// gives DOWN, MOVE, MOVE, UP.
		for (int i = 0; i <= n; i++) {
			touch(i == 0 ? MotionEvent.ACTION_DOWN : i == n ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x);
			settle(1);
		}
	}

	private void touch(int action, float x) {
		GLSurfaceView gl = find(top().getWindow().getDecorView());
		if (gl == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// The finger is at x times the view's width, halfway down, with both event times set to
		// now.
		MotionEvent e = MotionEvent.obtain(now, now, action, gl.getWidth() * x, gl.getHeight() / 2f, 0);
		gl.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Tilts the phone toward the player's next waypoint each frame (accelerometer events to the
	 * game's listener) until the result's buttons show.
	 */
	private void drive() throws Exception {
		// The loop gives up after 12000 frames, about 192 s at 16 ms a frame, or stops earlier
		// when either result button shows.
		for (int i = 0; i < 12000 && !shown(R.id.finish_third) && !shown(R.id.gold_finish_next); i++) {
			BaseRace race = race();
			// race is null until a renderer is found and a GameScene is current; until then frames
			// still pass, but no tilt is sent.
			if (race != null && race.getSegmentCount() > 0) {
				// Segment 0 is taken as the player's car; its Y axis serves as forward in the x-y
				// plane.
				Object3D car = ((ComModel) race.getSegment(0).getComponent(ComponentType.MODEL3D)).getModel3D();
				int next = ((WaypointComponent) race.getSegment(0).getComponent(ComponentType.WAYPOINT)).next;
				SimpleVector to = ((RaceTrack) race.getTrack()).waypoints[next], at = car.getTransformedCenter(), f = car.getYAxis();
				// The turn to the waypoint, left positive; a tilt to the right (positive) steers right.
				double turn = Math.atan2(f.x * (to.y - at.y) - f.y * (to.x - at.x), f.x * (to.x - at.x) + f.y * (to.y - at.y));
				// The turn is atan2(cross, dot) of forward and the way to the waypoint. Forward
				// (1,0) with the waypoint straight at (0,1) gives cross 1 and dot 0, so the turn
				// is π/2 and the tilt is the clamped -π, which is -1. The factor 2 makes any turn
				// of 0.5 rad or more a full tilt.
				float tilt = (float) Math.max(-1, Math.min(1, -2 * turn));
				// The tilt goes in the y component, with gravity in z; tilt 1 gives y=9.8.
				sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 9.8f * tilt, 9.8f }).build());
			}
			settle(1);
		}
	}

	/** The race showing, or null. */
	private BaseRace race() throws Exception {
		// Two private fields are read by reflection: the renderer's sceneManager, then its
		// currentScene.
		Object scene = renderer == null ? null : field(field(renderer, "sceneManager"), "currentScene");
		return scene instanceof GameScene ? ((GameScene) scene).getRace() : null;
	}

	private boolean shown(int id) {
		View v = top().findViewById(id);
		return v != null && v.isShown();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Draws a frame on the launcher's GL thread, the UI thread running what the frame waits for. */
	private void drawFrame() throws Exception {
		GLSurfaceView gl = find(top().getWindow().getDecorView());
		// Without a GL view on the top screen, nothing is drawn and frames is not counted.
		if (gl == null) {
			return;
		}
		if (renderer == null) {
			// GLSurfaceView keeps the renderer given to setRenderer in this private field, which
			// has no getter.
			Field f = GLSurfaceView.class.getDeclaredField("mRenderer");
			f.setAccessible(true);
			renderer = (GLSurfaceView.Renderer) f.get(gl);
			// The renderer field stays null, so the lookup is tried again on the next frame.
			if (renderer == null) {
				return;
			}
			GLSurfaceView.Renderer r = renderer;
			// Once per renderer: the surface is created and sized to the view before the first
			// frame, with null GL objects and each side at least 1.
			onGlThread(() -> {
				r.onSurfaceCreated(null, null);
				r.onSurfaceChanged(null, Math.max(gl.getWidth(), 1), Math.max(gl.getHeight(), 1));
			});
		}
		onGlThread(() -> renderer.onDrawFrame(null));
		frames++;
		// A frame takes its 16 ms of real time too: the countdown, the start's steering limit and
		// the result's animations run on the real clock.
		Thread.sleep(Math.max(0, lastFrame + 16 - System.currentTimeMillis()));
		// lastFrame is taken after the sleep. So after a frame time of 1000 ms, a frame returning
		// at 1005 sleeps 11 ms, and one returning at 1030 does not sleep.
		lastFrame = System.currentTimeMillis();
	}

	private void onGlThread(Runnable r) throws Exception {
		Future<?> done = glThread.submit(r);
		// While the GL task runs, the main looper is idled so anything the renderer posts and
		// waits for gets done; the 1 ms sleep avoids a busy spin.
		while (!done.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(1);
		}
		// Rethrows, wrapped in an ExecutionException, anything the task threw.
		done.get();
	}

	// Returns the first GLSurfaceView in depth-first order, or null.
	private static GLSurfaceView find(View v) {
		for (SurfaceView s : surfaces(v, new ArrayList<>())) {
			if (s instanceof GLSurfaceView) {
				return (GLSurfaceView) s;
			}
		}
		return null;
	}

	// Collects every SurfaceView below v, parents before children, into found.
	private static List<SurfaceView> surfaces(View v, List<SurfaceView> found) {
		if (v instanceof SurfaceView) {
			found.add((SurfaceView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			surfaces(((ViewGroup) v).getChildAt(i), found);
		}
		return found;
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
		// Each side is at least 1, as createBitmap refuses zero sizes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Drawing the decor does not include the contents of SurfaceViews, so their posted bitmaps
		// are painted over it at their window positions.
		decor.draw(canvas);
		for (SurfaceView sv : surfaces(decor, new ArrayList<>())) {
			// GlSurface extends Surface, so the cast holds for GL views too.
			Bitmap posted = ((Surface) Shadow.extract(sv)).posted;
			if (posted != null && sv.isShown()) {
				int[] at = new int[2];
				sv.getLocationInWindow(at);
				canvas.drawBitmap(posted, at[0], at[1], null);
			}
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				View dv = d.getWindow().getDecorView();
				line.append(" + dialog ").append(d.getClass().getSimpleName());
				canvas.save();
				// Each shown dialog is drawn centred over the screen, using its own decor size.
				canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
				dv.draw(canvas);
				canvas.restore();
			}
		}
		if (frames > 0) {
			line.append(" (").append(frames).append(" frames drawn)");
		}
		// Only toasts newer than the last step are reported, and only the latest one's text is
		// printed.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			line.append(" (toast: ").append(ShadowToast.getTextOfLatestToast()).append(')');
		}
		if (race() != null) {
			line.append(" (race ").append(race().getState()).append(')');
		}
		// Step 3 named left:30, for example, is saved as 03-left:30.png.
		File png = new File(dir, String.format("%02d-%s.png", step, name));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(line + "  [" + png + "]");
	}
}
