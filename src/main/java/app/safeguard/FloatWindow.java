package app.safeguard;

import app.util.ScreenUtil;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsalio.sdk.R;

/**
 * 维权截图悬浮图标: the icon a tap captures with, a line of text and a close button, at the top
 * of the screen. One instance for the app; destroy() takes it off the screen and drops the
 * listener, and the next flow sets its own. Call it on the main thread.
 */
public class FloatWindow {
    private static volatile FloatWindow instance;

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final View rootView;
    private final TextView icon;
    private final TextView desc;
    private FloatListener listener;

    public static FloatWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatWindow.class) {
                if (instance == null) {
                    instance = new FloatWindow(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private FloatWindow(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        rootView = LayoutInflater.from(context).inflate(R.layout.u_safeguard_float_window, null);
        icon = rootView.findViewById(R.id.tv_icon);
        desc = rootView.findViewById(R.id.tv_desc);
        // A selected icon means a capture is under way: taps wait until unselectIcon.
        icon.setOnClickListener(v -> {
            if (!icon.isSelected() && listener != null) {
                listener.onClick();
            }
        });
        rootView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    public void setListener(FloatListener listener) {
        this.listener = listener;
    }

    /**
     * The window's distance from the top of the screen, in dp; a missing or non-numeric value
     * puts it at the top.
     */
    public void setInitDistance(String initDistance) {
        try {
            layoutParams.y = ScreenUtil.dpToPx(Float.parseFloat(initDistance));
        } catch (NumberFormatException | NullPointerException e) {
            layoutParams.y = 0;
        }
        if (rootView.getParent() != null) {
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /**
     * Shows the window at the top, initDistance dp down (see setInitDistance), ready for a tap.
     */
    public void showAtTop(String initDistance) {
        setInitDistance(initDistance);
        if (rootView.getParent() == null) {
            windowManager.addView(rootView, layoutParams);
        }
    }

    public void selectIcon() {
        icon.setSelected(true);
    }

    public void unselectIcon() {
        icon.setSelected(false);
    }

    public void showDesc(String text) {
        desc.setText(text);
    }

    /**
     * Takes the window off the screen and forgets the listener; the next show starts from the
     * first state (icon ready, the layout's text).
     */
    public void destroy() {
        if (rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        listener = null;
        icon.setSelected(false);
        desc.setText(R.string.u_safeguard_tip);
    }

    public interface FloatListener {
        /**
         * 点击图标时调用 (not while the icon is selected)
         */
        void onClick();

        /**
         * 点击关闭时调用
         */
        void onClose();
    }
}
