/*
 * A named holder for at most one component per ComponentType, made through create with a
 * GameContext. addComponent stores the component before calling its attach. Because of that,
 * attach can already look up the component itself and any component added earlier.
 */
package com.belletra.f3d.entity;

import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.context.Renderer;
import com.belletra.f3d.debug.DebugChecks;

import java.util.HashMap;

/**
 * 精灵实体对象，包括3D模型组件
 */
public final class Entity implements Renderer
{
  private HashMap<Component.ComponentType, Component> components = new HashMap<Component.ComponentType, Component>(
                                                            Component.ComponentType.values().length);

  private String      name;
  
  private GameContext gameContext;

  private Entity(String name, GameContext context)
  {
    this.name = name;
    this.gameContext = context;
  }

  public static Entity create(String name, GameContext context)
  {
    return new Entity(name, context);
  }
  
  public final void addComponent(Component com)
  {
    Component.ComponentType type = com.getType();

    if (type == null)
    {
      throw new RuntimeException("组件类型为null! ");
    }

    if (components.containsKey(type))
    {
      throw new RuntimeException("已经添加过相同类型的的组件了： " + com.getType());
    }

    // ComMove's attach needs the ComModel, so the model component must be added first or that
    // attach throws.
    components.put(type, com);
    com.attach(this);
    
    // One component per type keeps this true.
    DebugChecks.checkTrue(components.size() <= Component.ComponentType.values().length);
  }

  public final Component getComponent(Component.ComponentType type)
  {
    // Null when no component of that type has been added.
    return this.components.get(type);
  }
  
  public final GameContext getGameContext()
  {
    return this.gameContext;
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final String getName()
  {
    return this.name;
  }

  @Override
  public final void render(GameContext gameContext)
  {
    // Rendering only refreshes the stored context; no component is rendered here.
    this.gameContext = gameContext;
  }
  
  @Override
  public final String toString()
  {
    return this.getName();
  }
}
