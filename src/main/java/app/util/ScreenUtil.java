/*
 * Converts between display units, reports screen, status-bar and navigation-bar sizes, and renders
 * views or windows into bitmaps. The size and unit helpers read the display metrics of the
 * application context, not those of any one Activity. Bar detection combines public resources, a
 * hidden platform resource read through reflection, and a system property read by getQemuMainKeys.
 * hasNavigationBar consults that property, and getNavigationBarHeight in turn depends on
 * hasNavigationBar.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtil {

    public static int dpToPx(float dp) {
        float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive input. At
        // density 2.75, 10 dp is 27.5 px, plus 0.5 gives 28.
        return (int) (dp * scale + 0.5f);
    }

    public static float dpToPxFloat(float dp) {
        float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        // No rounding here, for callers that need fractional pixels.
        return dp * scale;
    }

    public static int pxToDp(float px) {
        float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        // The same rounding in reverse: 28 px at density 2.75 is 10.18 dp, which gives 10.
        return (int) (px / scale + 0.5f);
    }

    public static int pxToSp(float pxValue) {
        // scaledDensity includes the user's font size setting, so sp values change with that
        // setting while dp values do not.
        final float fontScale = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int spToPx(float spValue) {
        final float fontScale = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static Point getScreenSize(int orientation) {
        int width = AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
        int height = AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
        Point outSize = new Point();
        // Orientation 0 means landscape, with the long side as x; any other value gives portrait.
        // A 1080 by 2340 display gives (2340, 1080) for 0 and (1080, 2340) otherwise.
        if (orientation == 0) {
            outSize.x = Math.max(width, height);
            outSize.y = Math.min(width, height);
        } else {
            outSize.x = Math.min(width, height);
            outSize.y = Math.max(width, height);
        }
        return outSize;
    }

    public static int getScreenHeight() {
        return AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        // Stays -1 when the internal resource class or field cannot be read, so callers can tell a
        // failed lookup from a real height.
        int height = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which is then resolved to pixels for the current
            // density.
            int resourceId = Integer.parseInt(field.get(obj).toString());
            height = AppContext.getContext().getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    public static Bitmap captureScreenNoStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The drawing cache bitmap belongs to the view, so the crop is taken from it before
        // destroyDrawingCache releases it.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();


        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is taken as the status bar height. The crop starts below it
        // and keeps the screen height minus that many rows.
        int statusBarHeight = frame.top;
        int width = getScreenWidth();
        int height = getScreenHeight();

        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();
        return bitmap;
    }

    public static boolean isStatusBarShown(Activity activity) {
        int flagFullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        int flg = activity.getWindow().getAttributes().flags;
        // Only the window's FLAG_FULLSCREEN is checked; the bar counts as shown whenever that flag
        // is clear.
        return (flg & flagFullscreen) != flagFullscreen;
    }

    public static Point getViewSize(View view, int orientation) {
        int width = view.getWidth();
        int height = view.getHeight();
        Point outSize = new Point();
        // Same orientation rule as getScreenSize. A view that has not been laid out yet reports 0
        // by 0.
        if (orientation == 0) {
            outSize.x = Math.max(width, height);
            outSize.y = Math.min(width, height);
        } else {
            outSize.x = Math.min(width, height);
            outSize.y = Math.max(width, height);
        }
        return outSize;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context activity) {
        Resources rs = activity.getResources();
        // getIdentifier returns 0 when the platform does not define this resource, and that
        // selects the fallback.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNav = rs.getBoolean(id);
            // check system property override
            String navOverride = getQemuMainKeys();
            // A property value of "1" turns the bar off and "0" turns it on. Null or any other
            // value keeps the resource setting.
            if ("1".equals(navOverride)) {
                hasNav = false;
            } else if ("0".equals(navOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the resource, a device with no permanent menu key is assumed to have a
            // navigation bar.
            return !ViewConfiguration.get(activity).hasPermanentMenuKey();
        }
    }

    public static int getMeasuredSize(View template, boolean isHeight) {
        if (template == null) {
            return 0;
        }
        // Both sides are unbounded, so the result is the view's natural size. A null template
        // returns 0.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int size;
        // Both branches measure the same way; they differ only in which dimension is read.
        if (isHeight) {
            template.measure(spec, spec);
            size = template.getMeasuredHeight();
        } else {
            template.measure(spec, spec);
            size = template.getMeasuredWidth();
        }
        return size;
    }

    public static int getHeightByRatio(double ratio) {
        // Truncates toward zero: a 2340 px height at ratio 0.3 gives 702.
        return (int) (AppContext.getContext().getResources().getDisplayMetrics().heightPixels * ratio);
    }

    public static Bitmap captureScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        int width = getScreenWidth();
        int height = getScreenHeight();

        // Crops the cached window to the display width and height from the top-left corner, so the
        // status bar is included.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        view.destroyDrawingCache();
        return bitmap;
    }

    public static int getNavigationBarHeight(Context context) {
        if (hasNavigationBar(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");

            // A zero id means the platform has no such dimension. 0 is returned in that case, just
            // as when hasNavigationBar is false.
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public static String getQemuMainKeys() {
        String ret = null;
        try {
            Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
            Method get = systemPropertyClazz.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            // get is a static method, so invoke takes null as its receiver. Any failure leaves ret
            // null.
            ret = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable t) {
            // ignored
        }
        return ret;
    }

    public static Bitmap captureView(View view) {
        // The view must already have a non-zero width and height, since Bitmap.createBitmap
        // rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        // Layers go from bottom to top: white fill, then the background drawable, then the view.
        // Transparent areas therefore come out white.
        canvas.drawColor(Color.WHITE);
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap addBackgroundColor(int bgColor, Bitmap myBitmap) {
        Paint paint = new Paint();
        paint.setColor(bgColor);
        // create a bitmap of the same size and config
        Bitmap bitmap = Bitmap.createBitmap(myBitmap.getWidth(),
                myBitmap.getHeight(), myBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // fill with the background color, then draw the source bitmap on top
        canvas.drawRect(0, 0, myBitmap.getWidth(), myBitmap.getHeight(), paint);
        // The same paint draws the bitmap, so only the paint's alpha affects it. An opaque bgColor
        // copies the source unchanged over the fill.
        canvas.drawBitmap(myBitmap, 0, 0, paint);
        return bitmap;
    }
}
