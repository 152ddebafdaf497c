/*
 * Exercises the app.util helpers and two storage classes under Robolectric: array joining, Gson
 * list parsing, shell output, shake detection from accelerometer events, the face-login cache kept
 * in shared preferences, typed preference values, device and screen conversions, manifest
 * metadata, and an animation. setUp hands AppContext the test application before any helper runs.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.AnimationSet;

import com.selsalio.sdk.model.EnvCheckBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.scan.FaceLoginCache;
import app.storage.SharedPrefsStore;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Cleared so the next getInstance call does not hand back a store bound to an earlier
        // test's application.
        SharedPrefsStore.instance = null;
    }

    @Test
    public void arraysAndJson() {
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(ArrayUtil.concatArrays(new String[]{"a"}, new String[]{"b", "c"})));
        List<EnvCheckBean.AppsInfoBean> apps = GsonUtil.fromJsonList("[{\"packageName\":\"p1\"},{\"packageName\":\"p2\"}]", EnvCheckBean.AppsInfoBean.class);
        assertEquals(2, apps.size());
        assertEquals("p2", apps.get(1).getPackageName());
        // The JSON literal null yields an empty list rather than null.
        assertTrue(GsonUtil.fromJsonList("null", EnvCheckBean.AppsInfoBean.class).isEmpty());
        assertEquals("x", GsonUtil.fromJson("{\"cpuName\":\"x\"}", EnvCheckBean.CpuInfoBean.class).getCpuName());
    }

    @Test
    public void shellCommandDropsTheFirstLine() throws Exception {
        // With the folder empty, ls -1 prints nothing and the result is empty. With files a and b
        // it prints two lines, and only b comes back because execCommand drops the first output
        // line.
        assertTrue(ShellUtil.execCommand("ls -1", folder.getRoot()).isEmpty());
        folder.newFile("a");
        folder.newFile("b");
        File dir = folder.getRoot();
        assertEquals(Arrays.asList("b"), ShellUtil.execCommand("ls -1", dir));
    }

    @Test
    public void shakeFiresOnlyOnAStrongChange() throws Exception {
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensorManager);
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        int[] shakes = {0};
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication());
        detector.setOnShakeListener(() -> shakes[0]++);

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0, 0, 0}).build());
        // The events are spaced 60 ms apart in real time, so the outcome turns on the size of the
        // change: a step of 0.5 from rest stays below the threshold, and a step to 200 crosses it.
        Thread.sleep(60);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0.5f, 0, 0}).build());
        assertEquals(0, shakes[0]);

        Thread.sleep(60);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{200f, 0, 0}).build());
        assertEquals(1, shakes[0]);

        detector.unregister();
        // unregister removes the detector from the sensor manager's listeners.
        assertFalse(shadow.hasListener(detector));
    }

    @Test
    public void faceLoginCacheKeepsTheLastFiveIds() {
        FaceLoginCache cache = FaceLoginCache.getInstance();
        // A repeated id is not added again and keeps its first place. After f the list holds six
        // distinct ids, so the oldest, a, is dropped to keep five.
        for (String id : new String[]{"a", "b", "c", "d", "e", "c", "f"}) {
            cache.saveFaceLogin(id);
        }
        assertEquals("b,c,d,e,f", SharedPrefsStore.getInstance(RuntimeEnvironment.getApplication()).getString("face_login", ""));
        assertFalse(cache.hasFaceLogin("a"));
        assertTrue(cache.hasFaceLogin("f"));
    }

    @Test
    public void prefsStoreKeepsTypedValues() {
        SharedPrefsStore store = SharedPrefsStore.getInstance(RuntimeEnvironment.getApplication());
        // A null value is stored and read back as the text null.
        store.put("obj", null);
        store.putLong("long", 7L);
        store.putBoolean("flag", true);
        assertEquals("null", store.get("obj"));
        assertEquals(7L, store.getLong("long", 0));
        assertTrue(store.getBoolean("flag", false));
        store.remove("flag");
        assertFalse(store.contains("flag"));
    }

    @Test
    public void deviceScreenAndManifestSettings() {
        assertEquals("dflt", DeviceUtil.getSystemProperty("no.such.property", "dflt"));
        assertFalse(DeviceUtil.isHarmonyOs());
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // dpToPx rounds to the nearest pixel by adding 0.5 before truncating, and pxToDp maps that
        // result back to exactly 10 at the test's density.
        assertEquals((int) (10 * density + 0.5f), ScreenUtil.dpToPx(10));
        assertEquals(10, ScreenUtil.pxToDp(ScreenUtil.dpToPx(10)));
        assertEquals("https://api.rental.example/", MetaDataUtil.getMetaDataString("rental.api.url"));
        // An absent metadata key gives null, not an empty string.
        assertNull(MetaDataUtil.getMetaDataString("no.such.key"));
    }

    @Test
    public void wobbleStartsATwoHundredMillisecondAnimation() {
        View view = new View(RuntimeEnvironment.getApplication());
        AnimationHelper.wobbleStartLeft(view);
        AnimationSet set = (AnimationSet) view.getAnimation();
        // wobbleStartLeft sets an animation set of three parts on the view, lasting 200 ms in all.
        assertEquals(3, set.getAnimations().size());
        assertEquals(200, set.computeDurationHint());
    }
}
