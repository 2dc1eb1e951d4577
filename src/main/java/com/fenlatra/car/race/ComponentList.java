/*
 * Keeps the race's modules in the order they were added, and passes pause, reset and release on to
 * each of them in that order.
 */
package com.fenlatra.car.race;

import com.belletra.f3d.module.Module;

import java.util.ArrayList;

/**
 * The race's modules, each call passed to all of them in the order they were added.
 */
public class ComponentList
{
	private final ArrayList<Module> modules = new ArrayList<Module>();

	public void add(Module module)
	{
		modules.add(module);
	}

	public void pause()
	{
		for (Module m : modules)
		{
			m.onPause();
		}
	}

	/**
	 * Back to the start of the race (onDestroy resets each module).
	 */
	public void reset()
	{
		for (Module m : modules)
		{
			m.onDestroy();
		}
	}

	public void release()
	{
		for (Module m : modules)
		{
			m.release();
		}
		// The list is emptied after release, so a second call finds no modules and releases none
		// of them twice.
		modules.clear();
	}
}
