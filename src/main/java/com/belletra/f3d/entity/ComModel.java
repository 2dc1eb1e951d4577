package com.belletra.f3d.entity;

import com.b.a.an;
import com.b.a.az;
import com.belletra.f3d.debug.Debug2;
import com.belletra.f3d.debug.Logger;

import java.util.HashMap;

/**
 * 模型组件
 */
public final class ComModel extends Component 
{
  public float    width;

  public float    height;

  public float    length;

  private az transform;
  private az baseTransform;

  public az  position = new az();

  private an model3D;

  private HashMap<String, an>	models = new HashMap<String, an>(4);

  public void resetAnimation()
  {
    model3D.B();
  }

  public void resetTransform()
  {
    model3D.C();
  }

  public an getModel3D()
  {
    // Only valid after setModel3D. Every model call in this class needs it.
    Debug2.checkNotNull(model3D);
    return model3D;
  }

  @Override
  public final ComponentType getType()
  {
    return ComponentType.MODEL3D;
  }

  // 获取实际位置
  public final az getPosition()
  {
    return this.model3D.x();
  }

  public final az transformPoint(az sourcePoint)
  {
    return this.model3D.c(sourcePoint);
  }

  public final az getOffsetPoint(az out)
  {
    return this.model3D.b(out);
  }

  public final void setRange(az origin, az center)
  {
    this.model3D.a(origin, center);
  }

  public final void setScale(float scale)
  {
    this.model3D.b(scale);
  }
  
  public final void setOrigin(az origin)
  {
    this.model3D.a(origin);
  }
  
  public final az getCenter()
  {
    return this.model3D.w();
  }
  
  public final void setModel3D(an model)
  {
    this.model3D = model;

    // Each size subtracts the lower index of a pair from the higher. For example, range[0] = -2
    // and range[1] = 3 give width 5.
    float[] range = model.D().g();
    width = (range[1] - range[0]);
    height = (range[3] - range[2]);
    length = (range[5] - range[4]);

    Logger.info("object3d " + model.l() + ", width: " + width);
    Logger.info("object3d " + model.l() + ", height: " + height);
    Logger.info("object3d " + model.l() + ", length: " + length);

    // The base transform is captured once here. getRenderTransform applies the model's current
    // values on top of it.
    this.baseTransform = model.I();
    this.transform = new az();
  }

  public az getRenderTransform()
  {
    Debug2.checkNotNull(baseTransform);
    Debug2.checkNotNull(transform);

    // transform is reused and rebuilt on every call, so callers must copy the result before the
    // next call.
    transform.set(baseTransform);
    transform.b(this.model3D.z());
    transform.b(this.model3D.A());
    return transform;
  }

  @Override
  public void onReset()
  {
    super.onReset();

    this.resetAnimation();
    this.resetTransform();
    // model3D must be set, because the first two calls use it.
    this.position.set(0, 0, 0);
  }
}
