/*
 * Robolectric checks on small UI helpers, each asserting what a host screen depends on. The checks
 * cover the span metrics that centre an image on the text line, the web view and bold text
 * settings, view binding lookup and its failure message, a notification posted on a low-importance
 * channel, and the button styles that follow dialog attributes. AppContext.init runs before each
 * test with the application context.
 */
package ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.util.Pair;

import com.ralvefen.rental.databinding.ViewQrcodeBinding;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;
import com.selsalio.sdk.view.MediumBoldTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppContext;
import app.util.ButtonStyles;
import app.util.NotificationUtil;

@RunWith(RobolectricTestRunner.class)
public class UiPiecesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
    }

    @Test
    public void imageSpanCentresOnTheTextLine() {
        ColorDrawable drawable = new ColorDrawable();
        // The drawable's width of 40 sets the span's size, and its height of 60 is split 30 above
        // and 30 below the text's centre.
        drawable.setBounds(0, 0, 40, 60);
        Paint paint = new Paint();
        Paint.FontMetricsInt text = paint.getFontMetricsInt();
        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        // Given a non-null fm, getSize also rewrites fm's ascent and descent around the line
        // centre.
        assertEquals(40, new CenteredImageSpan(drawable).getSize(paint, "x", 0, 1, fm));
        // This is the centre of the font's ascent–descent band: for example, ascent −28 and
        // descent 7 give −28 + 17 = −11, so fm must come back as −41 and 19.
        int centre = text.ascent + (text.descent - text.ascent) / 2;
        assertEquals(centre - 30, fm.ascent);
        assertEquals(centre + 30, fm.descent);
    }

    @Test
    public void webViewAndBoldTextSettings() {
        ConfiguredWebView webView = new ConfiguredWebView(context);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // JavaScript is expected on and DOM storage off.
        assertFalse(webView.getSettings().getDomStorageEnabled());

        MediumBoldTextView textView = new MediumBoldTextView(context);
        textView.setText("租号");
        // The paint is checked after an explicit onDraw on a 10×10 bitmap canvas, so any style set
        // while drawing is already in place.
        textView.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(Paint.Style.FILL_AND_STROKE, textView.getPaint().getStyle());
        // Fill-and-stroke with a 1 px stroke thickens the glyphs, and a delta of 0 requires
        // exactly 1.
        assertEquals(1f, textView.getPaint().getStrokeWidth(), 0f);
    }

    @Test
    public void qrcodeBindingFindsItsViewsOrNamesTheMissingOne() {
        // Inflating the real layout must succeed and give the upload button its label.
        ViewQrcodeBinding binding = ViewQrcodeBinding.inflate(LayoutInflater.from(context));
        assertEquals("上传", binding.btnUpload.getText().toString());
        LinearLayout incomplete = new LinearLayout(context);
        // A layout holding only an unnamed Button has none of the expected ids. bind must throw a
        // NullPointerException whose message ends with btn_close.
        incomplete.addView(new Button(context));
        try {
            ViewQrcodeBinding.bind(incomplete);
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().endsWith("btn_close"));
        }
    }

    @Test
    public void notificationIsPostedOnItsChannel() {
        Pair<Integer, Notification> shown = NotificationUtil.showNotification(context, "标题", "内容",
                android.R.drawable.ic_dialog_info, 7, "channel-7", "截图服务");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(Integer.valueOf(7), shown.first);
        // The id 7 that was passed in comes back in shown.first and is the key of the posted
        // notification in the manager.
        assertSame(shown.second, shadowOf(manager).getNotification(7));
        assertEquals("channel-7", shown.second.getChannelId());
        // The channel is created with low importance, so the notification makes no sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("channel-7").getImportance());
    }

    @Test
    public void buttonStylesFollowTheDialogStyle() {
        AlertDialogAttrsBean.ConfirButtonBean bean = new AlertDialogAttrsBean.ConfirButtonBean();
        // Orientation code 2 must give TOP_BOTTOM; the second code, 9, must give LEFT_RIGHT.
        bean.setBtnOrientation(2);
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, ButtonStyles.getButtonOrientation(bean));
        bean.setBtnOrientation(9);
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, ButtonStyles.getButtonOrientation(bean));

        // Normal and pressed colours are given as #AARRGGBB strings, and the resulting
        // StateListDrawable holds two states, one for each colour.
        bean.setBtnNormalBgColor("#FF2F6FE4");
        bean.setBtnPressBgColor("#FF1B4BA8");
        Button button = new Button(context);
        ButtonStyles.setPressNormalBackground(button, bean);
        StateListDrawable background = (StateListDrawable) button.getBackground();
        assertEquals(2, background.getStateCount());

        // setup() takes the activity through create, start and resume, so it counts as alive.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ButtonStyles.isActivityAlive(activity));
        activity.finish();
        // finish() alone, before any destroy, is enough to make the activity count as not alive,
        // and null counts as not alive too.
        assertFalse(ButtonStyles.isActivityAlive(activity));
        assertFalse(ButtonStyles.isActivityAlive(null));
    }
}
