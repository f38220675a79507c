/*
 * Turns accelerometer readings into shake events. The constructor registers the listener, and each
 * reading is compared with the last accepted one. When the scaled rate of change reaches the
 * threshold, the OnShakeListener is called. stop() and start() unregister and re-register the same
 * listener.
 */
package cn.ralledor.phone.app.tool;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听:注册加速度传感器,两次读数(相隔至少70毫秒)之间的加速度变化速度达到阈值即为一次摇动
 */
public class ShakeListener implements SensorEventListener {
	// 速度阈值,摇动速度达到该值后产生作用
	private static final int SPEED_SHRESHOLD = 3000;
	// 两次检测的最小时间间隔(毫秒)
	private static final int UPTATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	// 上次检测时间(毫秒),-1 表示还没有读数
	private long lastUpdateTime = -1;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// Registration starts at construction, so callers only need stop() and start() around
		// pauses.
		start();
	}

	/** 重新注册传感器监听 */
	public void start() {
		// Without an accelerometer nothing is registered, and no shake is ever reported.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/** 注销传感器监听 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Event timestamps are in nanoseconds; dividing gives milliseconds.
		long now = event.timestamp / 1000000L;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first reading only sets the baseline, so a shake needs at least two readings.
		if (lastUpdateTime < 0) {
			lastUpdateTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
			return;
		}
		long timeInterval = now - lastUpdateTime;
		// Readings less than 70 ms after the last accepted one are skipped without moving the
		// baseline, so the next interval is measured from that accepted reading.
		if (timeInterval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = now;
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Change in acceleration per millisecond, times 10000: a change of magnitude 25 over 80 ms
		// gives 25 / 80 * 10000 = 3125, which is at least 3000, so it counts.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// The baseline was updated above even when no listener is set.
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 摇动回调 */
	public interface OnShakeListener {
		void onShake();
	}
}
