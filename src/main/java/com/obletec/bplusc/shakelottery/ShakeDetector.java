/*
 * Turns accelerometer readings into shake events. Readings less than 70 ms after the last kept one
 * are dropped, and the change since that reading is scaled into a speed. A speed of 4000 or more
 * fires the listener, at most once every 5 seconds. Building the detector registers it at once,
 * and stop unregisters it.
 */
package com.obletec.bplusc.shakelottery;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {
  
	/**
	 * This is in the units of the speed computed in onSensorChanged, not a physical speed.
	 */
	private final int speedThreshold = 4000;						//参数调整
    private final int updateInterval = 70;
    private final int shakeInterval = 5000;
    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeListener shakeListener;
    private float lastX;									//上一次的x,y,z加速度值
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;							//毫秒
    private long lastShakeTime;
    private Context context;
    

    public ShakeDetector(Context context) {
        
    	this.context = context;
        start();
    }

    // 开始一个传感器管理的检测者
    public void start() {

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE); // 获得传感器管理器
        if (sensorManager != null) { // 判断是否获取传感器管理器成功
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // 获得相应的设备的加速度传感器
        }
        if (sensor != null) {
            // 注册事件监听
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME); // 最后一个参数的选择根据你的需要的监听频率进行选择
        }
    }

    public void stop() {

        // Relies on start having obtained a sensor manager; it unregisters this listener from
        // every sensor it was registered for.
        sensorManager.unregisterListener(this);
    }

    public void setShakeListener(ShakeListener shake) {
        shakeListener = shake;
    }

    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 现在检测时间
        long currentupdatetime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long timeinterval = currentupdatetime - lastUpdateTime;
        
        // 判断是否达到了检测时间间隔
        if (timeinterval < updateInterval)
            return;
        
        // 现在的时间变成last时间
        lastUpdateTime = currentupdatetime;

        // 获得x,y,z坐标
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // 获得x,y,z的变化值
        float deltax = x - lastX;
        float deltay = y - lastY;
        float deltaz = z - lastZ;

        // 将现在的坐标变成last坐标
        lastX = x;
        lastY = y;
        lastZ = z;
        
        double movedistancesqrt = Math.sqrt(deltax * deltax + deltay * deltay
                + deltaz * deltaz);							//移动距离
        // Example: with 100 ms between kept readings and a change of (3, 4, 0), the distance is 5
        // and the speed is 5 / 100 * 10000 = 500, far below 4000. At 70 ms, a change of length 28
        // is needed to reach 4000.
        double movespeed = movedistancesqrt / timeinterval * 10000;			//移动速度

        

        if (movespeed >= speedThreshold) {
            //当移动大于一定大小的时候，就响应中奖事件
           
            long shaketime = System.currentTimeMillis();
            // lastShakeTime starts at 0, so the first qualifying reading always fires, and the
            // listener must be set before then.
            if (shaketime - lastShakeTime > shakeInterval) {
                shakeListener.onShake();
                lastShakeTime = shaketime;
            }
        }

    }

    
}
