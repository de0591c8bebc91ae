/*
 * Detects shakes from the accelerometer. start registers this listener for the default
 * accelerometer, and stop unregisters it. Each reading is turned into a multiple of gravity and
 * reported only when it passes the threshold, with a time gap between reports.
 */
package com.mivato.me.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Tells of shakes: an acceleration above SHAKE_G_FORCE times gravity, at most one report per
 * SHAKE_INTERVAL_MS.
 */
class SensorManagerHelper : SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var onShakeListener: OnShakeListener? = null
    private var lastShakeTime = 0L

    interface OnShakeListener {
        fun onShake()
    }

    fun start(context: Context, listener: OnShakeListener) {
        onShakeListener = listener
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // On a device with no accelerometer, nothing is registered and onShake is never called.
        sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
            sensorManager?.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // Length of the acceleration vector in units of g; a phone at rest reads about 1, so 2.5
        // needs a firm jerk.
        val gForce = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        if (gForce < SHAKE_G_FORCE) return
        // Event timestamps are nanoseconds; dividing by a million gives milliseconds.
        val now = event.timestamp / 1_000_000
        // A zero means no shake yet. A shake at 5000 ms followed by one at 5600 ms reports only
        // the first.
        if (lastShakeTime != 0L && now - lastShakeTime < SHAKE_INTERVAL_MS) return
        lastShakeTime = now
        onShakeListener?.onShake()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    companion object {
        private const val SHAKE_G_FORCE = 2.5f
        private const val SHAKE_INTERVAL_MS = 1000L
    }
}
