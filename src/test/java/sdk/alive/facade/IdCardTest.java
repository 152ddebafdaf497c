/*
 * Tests ID-card OCR through UploadFacade and the name and number check through QueryFacade,
 * against the local IdentityServer. card() encodes text into a QR code drawn on a PNG, so each
 * test fixes exactly which fields the server reads back. Successful answers arrive as JSON in
 * Result.success and are read under data. Missing-network and invalid-number answers are read
 * straight after the call, with no wait.
 */
package sdk.alive.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import com.chuanglan.sdk.server.IdentityServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.junit.Test;

public class IdCardTest extends AliveTestBase {

    /** A card picture: the stand-in's OCR reads the QR code printed on it. */
    static byte[] card(String text) throws Exception {
        // QRCodeWriter scales the code to fill the 240×240 size requested, so the matrix maps
        // one-to-one onto the image. The UTF-8 hint keeps the non-ASCII text intact in the code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Set bits become black (0) and clear bits white (0xFFFFFF), the dark-on-light
                // contrast that a QR reader expects.
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so module edges stay sharp for decoding.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void ocrOfOneSideAndOfBothSidesReturnsTheDecryptedNameAndNumber() throws Exception {
        byte[] front = card("name=张三\nid_card_no=11010519491231002X");
        byte[] back = card("issue_authority=北京市公安局\nvalid_date=2020.01.01-2040.01.01");
        Result one = new Result();
        // uploadWithPath takes a side name and one image, and the data object of its answer holds
        // that side's fields directly.
        UploadFacade.getInstance().uploadWithPath("token-1", "front", front, one);
        await(() -> one.success != null);
        JSONObject data = new JSONObject(one.success).getJSONObject("data");
        assertEquals("张三", data.getString("name"));
        assertEquals("11010519491231002X", data.getString("id_card_no"));

        Result both = new Result();
        // With both sides, the data object nests the fields under "front" and "back".
        UploadFacade.getInstance().uploadWithBytes("token-1", front, back, both);
        await(() -> both.success != null);
        data = new JSONObject(both.success).getJSONObject("data");
        assertEquals("张三", data.getJSONObject("front").getString("name"));
        assertEquals("11010519491231002X", data.getJSONObject("front").getString("id_card_no"));
        assertEquals("北京市公安局", data.getJSONObject("back").getString("issue_authority"));
    }

    @Test
    public void ocrWithoutANetworkAnswersTheHost() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Result one = new Result();
        // A one-byte image is enough, because the no-network answer comes back before start
        // returns, before any image would be read.
        UploadFacade.getInstance().uploadWithPath("token-1", "front", new byte[]{1}, one);
        assertEquals(1002, one.code);
        Result both = new Result();
        UploadFacade.getInstance().uploadWithBytes("token-1", new byte[]{1}, new byte[]{2}, both);
        assertEquals(1002, both.code);
    }

    @Test
    public void checkWithAnInvalidIdNumberAnswersFalseWithoutARequest() throws Exception {
        Result bad = new Result();
        // the right check character is X
        QueryFacade.getInstance().sendQuery("token-1", "张三", "110105194912310021", bad);
        // There is no await here: the number is checked locally and the false verify is already
        // set when the call returns.
        assertFalse(new JSONObject(bad.success).getBoolean("verify"));
        // server.requests counts the calls to ID_CARD_AUTH, which shows that no check request was
        // sent for the invalid number.
        assertEquals(0, server.requests(IdentityServer.ID_CARD_AUTH));

        Result good = new Result();
        // A lower-case x still passes the local check, so this number goes to the server and the
        // test waits for its answer.
        QueryFacade.getInstance().sendQuery("token-1", "张三", "11010519491231002x", good);
        await(() -> good.success != null);
        assertTrue(new JSONObject(good.success).getJSONObject("data").getBoolean("verify"));
    }
}
