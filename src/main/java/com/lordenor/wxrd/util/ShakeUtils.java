/*
 * Detects shaking from the accelerometer and calls a listener when it does. The constructor gets
 * the SensorManager; register starts delivery of accelerometer events to onSensorChanged and
 * unregister stops it, so the two should be called in pairs. Each event checks each axis against a
 * fixed threshold.
 */
package com.lordenor.wxrd.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.orhanobut.logger.Logger;

/**
 * @描述 检测摇晃
 *
 *
 */

public class ShakeUtils implements SensorEventListener
{
  /**
   * Compared with each axis's acceleration, which includes gravity of about 9.8 at rest, so a
   * still phone stays below 14 while, for example, a z value of 15 triggers.
   */
  private static final int SHAKE_THRESHOLD = 14;
  private SensorManager sensorManager = null;
  private OnShakeListener listener = null;

  public ShakeUtils(Context context)
  {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
  }

  public void setOnShakeListener(OnShakeListener listener)
  {
    this.listener = listener;
  }

  public void register()
  {
    // 为加速度传感器注册监听器
    sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

  }

  public void unregister()
  {
    // 取消监听器
    sensorManager.unregisterListener(this);
  }

  @Override
  public void onSensorChanged(SensorEvent event)
  {
    int sensorType = event.sensor.getType();
    float[] values = event.values;

    if (sensorType == Sensor.TYPE_ACCELEROMETER)
    {
      // One axis over the threshold is enough, and each such sensor event calls onShake, so one
      // physical shake can call the listener several times.
      if ((Math.abs(values[0]) > SHAKE_THRESHOLD) || Math.abs(values[1]) > SHAKE_THRESHOLD || Math.abs(values[2]) > SHAKE_THRESHOLD)
      {
        Logger.d((Object) ("onMobileShakesensor value ==  " + values[0] + " " + values[1] + " " + values[2]));
        if (listener != null)
        {
          listener.onShake();
        }
      }

    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {

  }

  public interface OnShakeListener
  {
    public void onShake();

  }
}
