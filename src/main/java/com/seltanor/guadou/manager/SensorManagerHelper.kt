/*
 * Detects shakes from the accelerometer and notifies a single listener. With no sensor service or
 * no accelerometer, nothing is registered and no shake is ever reported.
 */
package com.seltanor.guadou.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * 摇一摇检测：创建后即监听加速度传感器，stop() 后停止
 */
class SensorManagerHelper(context: Context) : SensorEventListener {
    interface OnShakeListener {
        fun onShake()
    }

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var onShakeListener: OnShakeListener? = null
    private var lastShakeTime = 0L

    init {
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    fun setOnShakeListener(listener: OnShakeListener) {
        onShakeListener = listener
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // Total acceleration in g; at rest it reads about 1. E.g. values (20, 10, 5) give
        // sqrt(525) ≈ 22.9, / 9.81 ≈ 2.34, below the 2.5 threshold.
        val gForce = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        val now = System.currentTimeMillis()
        // Shakes within 1000 ms of the last reported one are ignored, so one long shake fires at
        // most once per second.
        if (gForce > SHAKE_G_FORCE && now - lastShakeTime > SHAKE_INTERVAL) {
            lastShakeTime = now
            onShakeListener?.onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    private companion object {
        const val SHAKE_G_FORCE = 2.5f
        const val SHAKE_INTERVAL = 1000L
    }
}
