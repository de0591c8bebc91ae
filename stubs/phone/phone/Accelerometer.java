/*
 * Stands in for the phone's accelerometer (see Phone): the sensor the sensor manager lists from the
 * start, and what it reports while the user shakes the phone.
 */
package phone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.util.function.LongConsumer;

import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

final class Accelerometer {
    private static Sensor sensor;

    private Accelerometer() {}

    /** The phone has an accelerometer, as a handset has. */
    static void install(Context context) {
        sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(context.getSystemService(SensorManager.class)).addSensor(sensor);
    }

    /**
     * Half a second of shaking, side to side at about three times gravity, reported every 20 ms
     * (the game rate) to the listeners of the accelerometer, then the phone lies still.
     */
    static void shake(Context context, LongConsumer run) {
        org.robolectric.shadows.ShadowSensorManager sensors = Shadows.shadowOf(context.getSystemService(SensorManager.class));
        for (int i = 0; i <= 25; i++) {
            float x = i == 25 ? 0 : (i % 2 == 0 ? 3 : -3) * SensorManager.GRAVITY_EARTH;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[] {x, 0, SensorManager.GRAVITY_EARTH})
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
            run.accept(20);
        }
    }
}
