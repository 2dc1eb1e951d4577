/*
 * Loads a stage's track and builds its cars. loadResources first runs the base class loading and
 * then reads the path and grid from the road's model XML. It then loads one model per car and adds
 * each to the world. Finally it wraps each car in an Entity with model, move, collision,
 * controller and waypoint components. The entities are stored in the inherited segments, with the
 * player's car at index 0. Car i takes CarRegistry entry (carIndex + i) modulo the number of saved
 * cars.
 */
package com.fenlatra.car.race;

import android.content.Context;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.belletra.f3d.entity.ComModel;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Entity;
import com.belletra.f3d.loader.Loaders;
import com.belletra.f3d.loader.XmlReader;
import com.belletra.f3d.scene.Scene;
import com.fenlatra.car.data.CarAttributes;
import com.fenlatra.car.data.CarRegistry;
import com.fenlatra.car.view2d.save.PlayerState;
import com.fenlatra.car.view2d.save.SaveManager;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * A stage's track. After the road's textures, sky and models it reads, from the same model XML,
 * the path the cars race along and their start places, and builds the cars (the segments): the
 * player's (PlayerState.carIndex, with its CarRegistry values) first, then the others, each the
 * next car of the registry in turn, driving at the road's rival share of its values.
 */
public class RaceTrack extends TrackResources
{
	/**
	 * The path's points in driving order on the ground (a, b); the last is the finish line.
	 */
	public SimpleVector[] waypoints;
	/**
	 * A car passes a waypoint within this distance of it; the gold race's coins are eaten within
	 * coinRadius.
	 */
	public float radius;
	public float coinRadius;
	/**
	 * Start places, front to back.
	 */
	public SimpleVector[] grid;
	/**
	 * How many cars to build; 1 for the gold race and 7 for the normal race.
	 */
	private final int carCount;

	public RaceTrack(RoadConfig road, int carCount)
	{
		super(road);
		this.carCount = carCount;
	}

	@Override
	protected void loadResources(Scene scene)
	{
		// The base loading runs first, so the road's models are in place before the path is read
		// from the same model XML.
		super.loadResources(scene);
		readPath(scene.getStage().getContext());

		Object3D[] cars = createSegments();
		// segments, segmentCount and currentSegment are inherited; currentSegment is the player's
		// car.
		segments = new Entity[cars.length];
		for (int i = 0; i < cars.length; i++)
		{
			// Each car's model is added to the world before its entity is built around it.
			scene.getStage().getWorld().addObject(cars[i]);
			segments[i] = createCar(scene, i, cars[i]);
		}
		segmentCount = cars.length;
		currentSegment = segments[0];
	}

	@Override
	public Object3D[] createSegments()
	{
		Object3D[] cars = new Object3D[carCount];
		for (int i = 0; i < carCount; i++)
		{
			CarAttributes car = getCar(i);
			cars[i] = Loaders.objects.loadObject("road/models/car/" + car.model + ".obj");
			cars[i].setTexture(car.texture);
		}
		return cars;
	}

	private static CarAttributes getCar(int i)
	{
		// For example, with 5 saved cars and carIndex 3, cars 0, 1 and 2 use entries 3, 4 and 0.
		// With 7 cars, cars 5 and 6 reuse entries 3 and 4.
		return CarRegistry.getCar((PlayerState.carIndex + i) % SaveManager.cars.size());
	}

	private Entity createCar(Scene scene, int i, Object3D car3d)
	{
		CarAttributes attrs = getCar(i);
		// The player drives at full values; every other car is scaled by the road's rival factor.
		float share = i == 0 ? 1 : roadConfig.rival;
		Entity car = Entity.create("car" + i, scene.getStage());

		ComModel model = new ComModel();
		model.setModel3D(car3d);
		car.addComponent(model);
		ComMove move = new ComMove();
		// Only acceleration and top speed are scaled, not turning; for example, rival 0.8 and
		// maxSpeed 100 gives 80.
		move.setMotion(attrs.acc * share, attrs.maxSpeed * share, attrs.maxRotateAngle);
		car.addComponent(move);
		CollisionComponent collision = new CollisionComponent();
		// Half sizes, because bounds holds the ellipsoid's radii.
		collision.bounds.set(model.width / 2, model.height / 2, model.length / 2);
		car.addComponent(collision);
		car.addComponent(new ControllerComponent());
		car.addComponent(new WaypointComponent());
		return car;
	}

	private void readPath(Context context)
	{
		XmlReader r = new XmlReader(context, getModelXmlPath());
		// Only the first path element is read. If there is none, item(0) returns null and
		// getAttributes fails with a NullPointerException.
		NamedNodeMap path = r.getElements("path").item(0).getAttributes();
		// A value that is not a number throws NumberFormatException, and loading stops.
		radius = Float.parseFloat(r.getAttribute(path, "radius", true));
		coinRadius = Float.parseFloat(r.getAttribute(path, "coinRadius", true));
		// Points are kept in document order, which the waypoint and grid fields treat as driving
		// order and front-to-back order.
		waypoints = readPoints(r, "waypoint");
		grid = readPoints(r, "grid");
	}

	private static SimpleVector[] readPoints(XmlReader r, String tag)
	{
		NodeList nl = r.getElements(tag);
		SimpleVector[] points = new SimpleVector[nl.getLength()];
		for (int i = 0; i < points.length; i++)
		{
			NamedNodeMap at = nl.item(i).getAttributes();
			// The XML's x and y become the vector's x and y, with z at 0, so every path distance
			// is measured on the ground.
			points[i] = new SimpleVector(Float.parseFloat(r.getAttribute(at, "x", true)),
					Float.parseFloat(r.getAttribute(at, "y", true)), 0);
		}
		return points;
	}
}
