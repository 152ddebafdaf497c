/*
 * Detects shakes from accelerometer readings and reports them to one listener. The constructor
 * registers for the sensor at once, so events keep arriving until unregister is called; register
 * can be called again to resume. Each reading is compared with the last accepted one, and readings
 * that arrive less than SHAKE_INTERVAL ms after it are skipped.
 */
package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    public static final int SHAKE_THRESHOLD = 5000;
    /**
     * Minimum time in milliseconds between accepted readings.
     */
    public static final int SHAKE_INTERVAL = 50;

    public Context context;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public long lastUpdateTime;
    public float lastX, lastY, lastZ;

    public OnShakeListener listener;

    public ShakeDetector(Context context) {
        this.context = context;
        register();
    }

    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        // On a device without an accelerometer nothing is registered, and no shake is ever
        // reported.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastUpdateTime;
        // Skipped readings do not update the stored values, so each accepted reading is compared
        // with the previous accepted one.
        if (diffTime < SHAKE_INTERVAL) {
            return;
        }
        lastUpdateTime = currentTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // The change in acceleration is divided by the elapsed ms and scaled by 10000. A change of
        // magnitude 30 over 50 ms gives 6000, which passes the SHAKE_THRESHOLD of 5000. The first
        // reading is compared against zeros over a time span measured from the epoch, so its speed
        // is close to zero.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;
        if (speed >= SHAKE_THRESHOLD) {
            // The listener is called without a null check, so it must be set before the first
            // reading that passes the threshold.
            listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public interface OnShakeListener {
        void onShake();
    }
}
