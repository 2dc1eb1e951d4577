/*
 * An abstract scene that a subclass fills in through hooks. The constructor caches the stage's
 * world and frame buffer. load() creates the animation channel set and the resource registry, then
 * runs the setup hooks in a fixed order. Each onFrame() first drains the posted messages, then
 * calls the subclass render, then updates the animation channels. dispatchTouch() picks a model on
 * press and reports a tap on release. unload() resets the camera, removes lights and objects,
 * resets the channels, frees the registered textures and models, and ends with onExit().
 */
package com.belletra.f3d.scene;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.threed.jpct.Interact2D;
import com.threed.jpct.Light;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.belletra.f3d.anim.AnimationChannelSet;
import com.belletra.f3d.components.InputReceiver;
import com.belletra.f3d.components.TouchHandler;
import com.belletra.f3d.config.GameConfig;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.Logger;
import com.belletra.f3d.hud.GameGlobals;
import com.belletra.f3d.messaging.MessageStore;
import com.belletra.f3d.messaging.QueuedMessageStore;

/**
 * Base for a scene. Everything built in load() is needed by pause(), resume(), onFrame() and
 * unload(), and by removeOnUnload(), resetOnUnload() and addTexture(). Calling any of these before
 * load() fails on a null field.
 */
public abstract class Scene implements TouchHandler, InputReceiver {
	/**
	 * Holds the model hit by the last primary ACTION_DOWN. It stays set even when onModelPressed()
	 * returns false, and clearSelection() resets it.
	 */
	private Object3D selected;
	private FrameBuffer frameBuffer;
	private World world;
	/**
	 * Holds the truncated screen point of the press that set selected. It is the origin for the
	 * 10-pixel drag test in onSelectedTouch().
	 */
	private Point pressPoint;
	private int sceneId = -1;
	/**
	 * Messages posted here are handled only at the start of the next onFrame(), on the frame
	 * thread, before that frame's render.
	 */
	private MessageStore messages = new QueuedMessageStore();
	/**
	 * Created in load(). pause(), resume(), onFrame() and releaseEffects() all act on this one
	 * channel set.
	 */
	private AnimationChannelSet renderer;
	private SceneResources resources;
	private long readyTime;
	/**
	 * Starts true and controls whether onFrame() updates the animation channels after render.
	 */
	private boolean animating = true;

	protected GameContext stage;

	protected abstract void initCamera(World world);

	protected abstract boolean handleTouch(MotionEvent e, World world, FrameBuffer frameBuffer);

	protected abstract void render(World world, FrameBuffer frameBuffer, long timeElapsed);

	protected abstract void initWorld(World world);

	@Override
	public void onRelease() {
	}

	/**
	 * The world and frame buffer are read from the stage once, here. Touch and render use these cached
	 * fields, not the stage's current ones.
	 */
	protected Scene(int sceneID, GameContext stageContext) {
		DebugChecks.checkNotNull(sceneID);
		DebugChecks.checkNotNull(stageContext);

		setStage(stageContext);

		stage = stageContext;
		sceneId = sceneID;

		// These cached references are what onTouch(), dispatchTouch() and onFrame() pass on.
		// getWorld() and getFrameBuffer() read the stage again instead.
		world = stage.getWorld();
		frameBuffer = stage.getFrameBuffer();
	}

	public final GameContext getStage() {
		return stage;
	}

	public final int getSceneId() {
		return sceneId;
	}

	public void handleMessage(int msg, Object[] params, World world, FrameBuffer frameBuffer) {

	}

	public boolean isReady() {
		return true;
	}

	public void load() {
		renderer = new AnimationChannelSet();

		resources = new SceneResources(getStage());

		long startTime = System.currentTimeMillis();

		startTime = System.currentTimeMillis();
		Log.d("scene", "init textures");
		// Textures are preloaded and pre-warmed against the cached frame buffer before any world
		// setup. The gc call comes before the memory figure is logged, which is shown in
		// kilobytes.
		preloadTextures(getStage().getContext());
		TextureManager.getInstance().preWarm(frameBuffer);
		System.gc();
		Log.d("texture", "after preWarm, texture in vm is: " + TextureManager.getInstance().getMemoryUsage() / 1024 + "K bytes");
		Log.d("scene", "init textures time: " + (System.currentTimeMillis() - startTime));

		startTime = System.currentTimeMillis();
		Log.d("scene", "init world");
		// Hook order matters to overrides: the world is filled before animations, lights and
		// camera are set, and setupAnimations() runs after initCamera().
		initWorld(world);
		Log.d("scene", "init world time: " + (System.currentTimeMillis() - startTime));

		startTime = System.currentTimeMillis();
		Log.d("scene", "init animations");
		initAnimations();
		Log.d("scene", "init animations time: " + (System.currentTimeMillis() - startTime));

		startTime = System.currentTimeMillis();
		Log.d("scene", "init lights");
		initLights(world);
		Log.d("scene", "init lights time: " + (System.currentTimeMillis() - startTime));

		startTime = System.currentTimeMillis();
		Log.d("scene", "init camera");
		initCamera(world);
		Log.d("scene", "init caera time: " + (System.currentTimeMillis() - startTime));

		startTime = System.currentTimeMillis();
		Log.d("scene", "setup animations");
		setupAnimations();
		Log.d("scene", "setup animations time: " + (System.currentTimeMillis() - startTime));

		startTime = System.currentTimeMillis();
		Log.d("scene", "init others");
		initOthers(world, frameBuffer);
		Log.d("scene", "init others time: " + (System.currentTimeMillis() - startTime));
		
		// Only the first load() sets readyTime, to 10 ms past the current time. Later reloads keep
		// the first value.
		if(readyTime == 0) {
			readyTime = System.currentTimeMillis() + 10;
		}
	}

	public void unload() {
		// The camera is reset while the world still exists. Lights go before objects, and textures
		// are freed before registered models are destroyed and unloaded.
		resetView();

		updateWorld();
		clearWorld();
		releaseEffects();
		freeTextures();
		clearResources();
		onExit();
	}

	@Override
	public void pause() {
		renderer.pauseAll();
	}

	public void onDraw(World world, FrameBuffer frameBuffer, long renderTime) {
	}

	public final void resizeWithFrameBuffer(FrameBuffer buffer, int width, int height) {
		// Only the cached frame buffer changes. getFrameBuffer() still returns the stage's, which may
		// differ from it.
		frameBuffer = buffer;
		onSizeChanged(width, height);
	}

	@Override
	public void onSizeChanged(int width, int height) {

	}

	@Override
	public void resume() {
		renderer.resumeAll();
	}

	@Override
	public final boolean onTouch(MotionEvent e) {
		// Hands the event to the subclass with the cached world and frame buffer.
		return handleTouch(e, world, frameBuffer);
	}

	public boolean dispatchTouch(MotionEvent e) {
		// Picking on press comes first, then tap handling. The overlay gets the event only when
		// neither consumed it or splash is off, and its result is ignored, so false is returned.
		if (GameConfig.splashEnabled) {
			if (pickObject(e, world, frameBuffer)) {
				Logger.info("selected obj, return");
				return true;
			}
			if (onSelectedTouch(e, world, frameBuffer)) {
				Logger.info("click obj, return");
				return true;
			}
		}

		if (GameGlobals.touchOverlay != null) {
			GameGlobals.touchOverlay.onTouchEvent(e, getStage().getTouchData());
		}
		return false;
	}

	public void removeOnUnload(Object3D model) {
		// Registering the same model object twice, or more than 128 models, throws. Passing null
		// is silently ignored.
		resources.registerModel(model);
	}

	public void removeOnUnload(Object3D[] models) {
		// A failure partway through leaves the earlier models registered.
		for (Object3D model : models) {
			removeOnUnload(model);
		}
	}

	public final void resetOnUnload(Object3D model) {
		// At unload these models only have their rotation and translation cleared; they are not
		// unloaded.
		resources.registerDestroyable(model);
	}

	public final void addTexture(String textureName) {
		// A name equal to one already registered throws.
		resources.registerTexture(textureName);
	}

	public final void postMessage(int id, Object msg) {
		// Both post methods feed the same store, so single-object and array messages are handled
		// in posting order.
		messages.addMessage(id, msg);
	}

	public final void postMessageArray(int what, Object[] msg) {
		messages.addMessage(what, msg);
	}

	public final void setStage(GameContext context) {
		this.stage = context;
	}

	@Override
	public final void onFrame(long timeElapsed) {
		// Messages run before render, so their effects show in the same frame.
		processMessages();

		render(world, frameBuffer, timeElapsed);
		if (animating) {
			flushRender();
		}
	}

	protected void releaseEffects() {
		renderer.reset();
	}

	protected void resetView() {
		if (GameGlobals.touchOverlay != null) {
			// The global is nulled so later dispatchTouch() calls stop forwarding to the disposed
			// overlay.
			GameGlobals.touchOverlay.dispose();
			GameGlobals.touchOverlay = null;
		}

		Camera camera = world.getCamera();
		// The camera is put at (0,0,1) looking at the origin, then rolled by pi (a half turn), and
		// its field of view is reset.
		camera.setPosition(0, 0, 1f);
		camera.lookAt(new SimpleVector(0, 0, 0));
		camera.roll((float) Math.PI);
		camera.resetFOV();
	}

	protected void clearResources() {
		// Transforms are cleared on the reset list before the free list is unloaded through the
		// loaders.
		resources.destroyModels();
		resources.freeModels();
	}

	protected void onExit() {

	}

	protected void freeTextures() {
		resources.freeTextures();
	}

	protected void clearWorld() {
		world.removeAllObjects();
	}

	protected final FrameBuffer getFrameBuffer() {
		// Returns the stage's current buffer, which can differ from the cached one used by touch
		// and render.
		return stage.getFrameBuffer();
	}

	protected final World getWorld() {
		return stage.getWorld();
	}

	protected void initAnimations() {
	}

	protected void initLights(World world) {
		// An override replaces the whole setup, including this ambient level of 155 per channel.
		// The key light has a stronger red channel and a longer attenuation than the dim fill
		// light.
		world.setAmbientLight(155, 155, 155);

		// Light layout for scene, with one key light and one fill light

		Light key = new Light(world);
		key.setAttenuation(420f);
		key.setPosition(new SimpleVector(-70, 80, 100));
		key.setIntensity(245, 227, 192);
		key.enable();

		Light fill = new Light(world);
		fill.setAttenuation(350f);
		fill.setPosition(new SimpleVector(70, 80, 30));
		fill.setIntensity(23, 13, 22);
		fill.enable();
	}

	protected void initOthers(World world, FrameBuffer frameBuffer) {

	}

	protected void preloadTextures(Context ctx) {

	}

	protected boolean onModelTapped(Object3D model, MotionEvent e, World world, FrameBuffer frameBuffer) {
		// The default false leaves a tap unconsumed, so dispatchTouch() goes on to the overlay.
		return false;
	}

	protected boolean onModelPressed(Object3D model, MotionEvent e, World world, FrameBuffer frameBuffer) {
		// The default false leaves the press unconsumed. The model is still kept as the selection
		// for the later tap test.
		return false;
	}

	protected void onSelectionCleared(Object3D model) {

	}

	protected void setupAnimations() {
	}

	private final void flushRender() {
		renderer.update();
	}

	private void updateWorld() {
		world.removeAllLights();
	}

	private void clearSelection() {
		// The hook runs before the fields are cleared, so it still sees the model.
		onSelectionCleared(selected);
		selected = null;
		pressPoint = null;
	}

	private void processMessages() {
		// Each message is popped before it is handled. A message posted while handling is drained
		// in this same loop.
		while (messages.hasMessage()) {
			int msg = messages.getWhat();
			Object[] params = messages.getData();
			messages.pop();
			// this message id carries a Runnable to execute
			if (msg == 923766) {
				((Runnable) params[0]).run();
			} else {
				// Handlers get the stage's current world and frame buffer, not the cached fields.
				handleMessage(msg, params, getStage().getWorld(), getStage().getFrameBuffer());
			}
		}
	}

	private boolean onSelectedTouch(MotionEvent e, World world, FrameBuffer frameBuffer) {
		if (selected != null) {
			// A move of more than 10 pixels on either axis cancels the selection. For a press at
			// (100,200), a move to (111,200) cancels, but (110,205) does not. Any event with a
			// second pointer also cancels.
			if (e.getAction() == MotionEvent.ACTION_MOVE
					&& (Math.abs(e.getX() - pressPoint.x) > 10 || Math.abs(e.getY() - pressPoint.y) > 10)) {
				clearSelection();

			} else if (e.getPointerCount() > 1) {
				clearSelection();
			}

			else if (e.getAction() == MotionEvent.ACTION_UP) {
				Logger.info("onclick obj");
				boolean result = onModelTapped(selected, e, world, frameBuffer);
				clearSelection();

				return result;
			}
		}
		// A press that picked a model but was not consumed also reaches here with selected set,
		// and it falls through as false.
		return false;
	}

	private boolean pickObject(MotionEvent e, World world, FrameBuffer frameBuffer) {
		DebugChecks.checkNotNull(world);
		DebugChecks.checkNotNull(frameBuffer);

		// A second pointer's press reports ACTION_POINTER_DOWN, so it does not pick.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			float x1 = e.getX();
			float y1 = e.getY();
			// Casts a ray from the camera through the touch point in world space and takes the
			// nearest object within 10000 units. result[1] is that object, or null on a miss.
			SimpleVector dir = Interact2D.reproject2D3DWS(world.getCamera(), frameBuffer, (int) x1, (int) y1).normalize();
			Object[] result = world.calcMinDistanceAndObject3D(world.getCamera().getPosition(), dir, 10000);
			if (result[1] != null) {
				selected = (Object3D) result[1];
				pressPoint = new Point((int) x1, (int) y1);
				return onModelPressed((Object3D) result[1], e, world, frameBuffer);
			}
		}

		return false;
	}

}
