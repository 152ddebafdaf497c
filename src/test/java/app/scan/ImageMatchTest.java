package app.scan;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selsalio.sdk.R;

import java.util.function.IntBinaryOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The template matchers as the scan order calls them: listener, then one shot. */
@RunWith(RobolectricTestRunner.class)
public class ImageMatchTest {
    static Bitmap bitmap(int size, IntBinaryOperator colour) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, colour.applyAsInt(x, y));
            }
        }
        return bitmap;
    }

    @Test
    public void colourSimilarityToTheFourTemplates() {
        ImageSimilarity similarity = ImageSimilarity.getInstance();
        similarity.loadImages(RuntimeEnvironment.getApplication(), R.raw.u_pic_1, R.raw.u_pic_2, R.raw.u_pic_3, R.raw.u_pic_4);
        double[][] scores = new double[1][];
        similarity.setListener((s1, s2, s3, s4) -> scores[0] = new double[]{s1, s2, s3, s4});
        int green = 0xFF2E7D32, red = 0xFFC62828;   // u_pic_1 and u_pic_3
        similarity.compareBitmap(bitmap(40, (x, y) -> green));
        assertArrayEquals(new double[]{1, 0, 0, 0}, scores[0], 1e-6);
        similarity.compareBitmap(bitmap(40, (x, y) -> Color.WHITE));
        assertArrayEquals(new double[]{0, 0, 0, 0}, scores[0], 1e-6);
        similarity.compareBitmap(bitmap(40, (x, y) -> x < 20 ? green : red));
        assertArrayEquals(new double[]{Math.sqrt(0.5), 0, Math.sqrt(0.5), 0}, scores[0], 1e-6);
    }

    /** Black and white shots: their blue channel is their grey, with or without the colour filter. */
    @Test
    public void hashDistanceToTheFourTemplates() {
        ImageHash hash = ImageHash.getInstance();
        hash.template1 = bitmap(64, (x, y) -> x < 32 ? Color.BLACK : Color.WHITE);
        hash.template2 = bitmap(64, (x, y) -> x < 32 ? Color.WHITE : Color.BLACK);
        hash.template3 = bitmap(64, (x, y) -> y < 32 ? Color.BLACK : Color.WHITE);
        hash.template4 = null;
        int[][] scores = new int[1][];
        hash.setListener((d1, d2, d3, d4) -> scores[0] = new int[]{d1, d2, d3, d4});
        hash.matchTemplates(bitmap(64, (x, y) -> x < 32 ? Color.BLACK : Color.WHITE));
        assertArrayEquals(new int[]{0, 1024, 512, -1}, scores[0]);
    }
}
