/*
 * Base for entity components. Each subclass names one ComponentType and is bound to its Entity
 * through attach. It reaches sibling components of that entity through getComponent, which works
 * only after attach has set the entity.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.Renderer;

/**
 * 组件基类
 */
public abstract class Component implements Renderer
{		
	public static enum ComponentType 
	{
		SCORE, BUFF, EFFECT, TIME, PRIZE, MODEL3D, MOVE, WAYPOINT, COLLISION, CONTROLLER, AI, RANDOM, HANDLER, ITEM, SKILL, STATE, 
	};

	private boolean attached;
	private Entity entity;
	
	@Override
	public void render(GameContext context)
	{
		throw new RuntimeException("shouldn't call this!");
	}

	public abstract ComponentType getType();

	public final Component getComponent(ComponentType type)
	{
		return this.getEntity().getComponent(type);
	}
	
	public void onReset()
	{
	}

	public final Entity getEntity()
	{
		return this.entity;
	}
	
	protected void attach(Entity e)
	{
		this.entity = e;
		this.attached = true;
	}
}
