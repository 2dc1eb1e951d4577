/*
 * Holds one road's configuration and segment entities, and loads the road's assets into a scene.
 * loadResources reads the road's texture lists, then its sky, then its model list, and sets the
 * loading progress to 10, 25 and 38 along the way. Asset paths are built from the road's model and
 * texture ids. Subclasses supply createSegments.
 */
package com.fenlatra.car.race;

import com.threed.jpct.Object3D;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.loader.Loaders;
import com.belletra.f3d.scene.Scene;
import com.fenlatra.car.sky.SkyManager;
import com.fenlatra.car.loader.LoadingScreen;

public abstract class TrackResources
{
	public RoadConfig roadConfig;
	public Entity[] segments;
	public int segmentCount;
	public Entity currentSegment;

	public TrackResources(RoadConfig road)
	{
		roadConfig = road;
	}

	public String getModelXmlPath()
	{
		// Example: modelId 3 gives road/models/xml/3.xml, and the shared texture list uses the
		// same id with _share added.
		return "road/models/xml/" + roadConfig.modelId + ".xml";
	}

	public String getShareTextureXmlPath()
	{
		return "road/textures/xml/" + roadConfig.modelId + "_share" + ".xml";
	}

	public String getTextureXmlPath()
	{
		return "road/textures/xml/" + roadConfig.textureId + ".xml";
	}

	public abstract Object3D[] createSegments();

	public void clearSegments()
	{
		segments = null;
	}

	protected void loadResources(Scene scene)
	{
		LoadingScreen.setProgress(10);
		DebugChecks.startTimer("create texture");
		loadTextures(scene);
		DebugChecks.endTimer("create texture");


		LoadingScreen.setProgress(25);
		DebugChecks.startTimer("create sky");
		loadSky(scene);
		DebugChecks.endTimer("create sky");

		LoadingScreen.setProgress(38);
		DebugChecks.startTimer("create model");
		loadModels(scene);
		DebugChecks.endTimer("create model");
	}

	private void loadModels(Scene scene)
	{
		Loaders.sceneAssembler.loadScene(scene, getModelXmlPath());
	}

	private void loadSky(Scene scene)
	{
		// SkyManager.init runs before getInstance, and the sky loads against the stage's frame
		// buffer.
		SkyManager.init();
		SkyManager.getInstance().load(roadConfig.skyId, scene.getStage().getFrameBuffer());
	}

	private void loadTextures(Scene scene)
	{
		// Three lists load in turn: the road's own textures, those shared by its model, then the
		// fixed share.xml list used for every road.
		Loaders.sceneAssembler.loadScene(scene, getTextureXmlPath());
		Loaders.sceneAssembler.loadScene(scene, getShareTextureXmlPath());
		Loaders.sceneAssembler.loadScene(scene, "road/textures/xml/share.xml");
	}

}
