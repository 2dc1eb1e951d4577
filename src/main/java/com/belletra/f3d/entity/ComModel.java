/*
 * Wraps a jPCT Object3D as the entity's MODEL3D component and forwards rotation, translation,
 * orientation and axis queries straight to it. setModel3D must run before most other methods. It
 * stores the model, derives width, height and length from the mesh bounding box, and captures the
 * centre that getWorldPosition builds on.
 */
package com.belletra.f3d.entity;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.belletra.f3d.debug.DebugChecks;
import com.belletra.f3d.debug.Logger;

import java.util.HashMap;

/**
 * 模型组件
 */
public final class ComModel extends Component 
{
  /**
   * Extents along x, y and z, set by setModel3D; they stay 0 until then.
   */
  public float    width;

  public float    height;

  public float    length;

  private SimpleVector worldPosition;
  private SimpleVector baseCenter;

  public SimpleVector  position = new SimpleVector();

  private Object3D model3D;

  private HashMap<String, Object3D>	models = new HashMap<String, Object3D>(4);

  public void clearRotation()
  {
    model3D.clearRotation();
  }

  public void clearTranslation()
  {
    model3D.clearTranslation();
  }

  public Object3D getModel3D()
  {
    // model3D is null until setModel3D has been called.
    DebugChecks.checkNotNull(model3D);
    return model3D;
  }

  @Override
  public final ComponentType getType()
  {
    return ComponentType.MODEL3D;
  }

  // 获取实际位置
  public final SimpleVector getDirection()
  {
    // The model's Y axis serves as its forward direction, while getUpAxis uses its Z axis.
    return this.model3D.getYAxis();
  }

  public final SimpleVector getDirection(SimpleVector sourcePoint)
  {
    return this.model3D.getYAxis(sourcePoint);
  }

  public final SimpleVector getUpAxis(SimpleVector out)
  {
    return this.model3D.getZAxis(out);
  }

  public final void setOrientation(SimpleVector origin, SimpleVector center)
  {
    this.model3D.setOrientation(origin, center);
  }

  public final void rotateZ(float scale)
  {
    this.model3D.rotateZ(scale);
  }
  
  public final void translate(SimpleVector origin)
  {
    this.model3D.translate(origin);
  }
  
  public final SimpleVector getCenter()
  {
    return this.model3D.getCenter();
  }
  
  public final void setModel3D(Object3D model)
  {
    this.model3D = model;

    float[] range = model.getMesh().getBoundingBox();
    // The bounding box holds a min and a max for each axis, so x running from -1 to 3 gives a
    // width of 4.
    width = (range[1] - range[0]);
    height = (range[3] - range[2]);
    length = (range[5] - range[4]);

    Logger.info("object3d " + model.getName() + ", width: " + width);
    Logger.info("object3d " + model.getName() + ", height: " + height);
    Logger.info("object3d " + model.getName() + ", length: " + length);

    // The base centre is captured once here. getWorldPosition applies the model's current
    // values on top of it.
    this.baseCenter = model.getTransformedCenter();
    // Allocated once here and then reused by every getWorldPosition call.
    this.worldPosition = new SimpleVector();
  }

  public SimpleVector getWorldPosition()
  {
    DebugChecks.checkNotNull(baseCenter);
    DebugChecks.checkNotNull(worldPosition);

    // worldPosition is reused and rebuilt on every call, so callers must copy the result before the
    // next call.
    worldPosition.set(baseCenter);
    worldPosition.add(this.model3D.getTranslation());
    worldPosition.add(this.model3D.getOrigin());
    return worldPosition;
  }

  @Override
  public void onReset()
  {
    super.onReset();

    // Both calls go through model3D, so resetting before setModel3D fails.
    this.clearRotation();
    this.clearTranslation();
    this.position.set(0, 0, 0);
  }
}
