package app.scan;

import app.util.ButtonStyles;
import app.util.ScreenUtil;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;

/**
 * 悬浮的进度条
 */
public class FloatProgressWindow {


    /**
     * 单例对象
     */
    public volatile static FloatProgressWindow instance;

    public FloatListener listener;

    /**
     * 上下文
     */
    public Context context;
    /**
     * 窗口管理者
     */
    public WindowManager windowManager;
    /**
     * 布局参数
     */
    public WindowManager.LayoutParams layoutParams;

    public ImageView bgImage;
    public ImageView textDescImage;
    public ProgressBar progressBar;
    public long lastClickTime;
    public long lastTouchTime;
    /**
     * 触摸坐标偏移量 X
     */
    public float touchOffsetX;
    /**
     * 触摸坐标偏移量 Y
     */
    public float touchOffsetY;
    /**
     * 按下时的坐标 X
     */
    public float downRawX;
    /**
     * 按下时的坐标 Y
     */
    public float downRawY;
    public float rawX;
    public float rawY;


    /**
     * 根视图
     */
    public View rootView;

    /**
     * 显示文字提示
     */
    public void showText() {
        progressBar.setVisibility(View.GONE);
        textDescImage.setVisibility(View.VISIBLE);
        // The selected state of bgImage also marks progress mode, and handleTouch ignores taps
        // while it is set.
        bgImage.setSelected(false);
    }

    /**
     * 显示进度条
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        textDescImage.setVisibility(View.GONE);
        bgImage.setSelected(true);
    }

    /**
     * 关闭浮窗
     */
    public void dismiss() {
        if (windowManager != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        // Clearing instance makes the next getInstance inflate a new view. That view has no
        // listener until setListener is called again.
        instance = null;
    }

    /**
     * Wraps the application context, so the overlay does not hold an Activity.
     */
    public static FloatProgressWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatProgressWindow.class) {
                if (instance == null) {
                    instance = new FloatProgressWindow(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public FloatProgressWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        this.layoutParams = new WindowManager.LayoutParams();

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;    //设置窗口类型为浮动窗口
        layoutParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
        layoutParams.gravity = Gravity.TOP | Gravity.START;//设置对齐方式
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  // 窗口外的触摸事件传给后面的窗口
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不能抢占窗口焦点

        // Fixed 110 x 90 dp window placed 30 dp from the top-left corner.
        layoutParams.height = ScreenUtil.dpToPx(90);// 设置高度
        layoutParams.width = ScreenUtil.dpToPx(110);// 设置宽度
        layoutParams.x = ScreenUtil.dpToPx(30);// 设置 X 轴坐标
        layoutParams.y = ScreenUtil.dpToPx(30);// 设置 Y 轴坐标

        rootView = LayoutInflater.from(context).inflate(R.layout.u_floating_window_layout, null);
        bgImage = rootView.findViewById(R.id.iv_bg);
        textDescImage = rootView.findViewById(R.id.ivTextDesc);
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    /**
     * 显示浮窗
     *
     * @param dialogAttrs
     */
    public void show(AlertDialogAttrsBean dialogAttrs) {
        // setListener must run before show, and it also attaches the close-button and touch
        // handlers.
        if (listener == null) {
            throw new IllegalArgumentException("FloatListener is null");
        }
        // 添加视图
        if (windowManager != null && rootView.getParent() == null) {
            // Adding only when detached lets show be called again to restyle without adding the
            // view twice.
            windowManager.addView(rootView, layoutParams);
        }
        // 设置主题按钮样式
        ButtonStyles.setDefaultBackground(bgImage, dialogAttrs == null ? null : dialogAttrs.getButtonBean());
        // 设置文字样式
        showText();
    }

    /**
     * 设置关闭图片的监听
     *
     * @param listener
     */
    public void setListener(FloatListener listener) {
        this.listener = listener;
        // Each call replaces the click and touch handlers on rootView.
        rootView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // 触摸事件
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });
    }

    /**
     * handle touch events
     *
     * @param event
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                rawX = event.getRawX();
                rawY = event.getRawY();
                // An up event within 20 px of the down point on both axes counts as a tap.
                if (Math.abs(downRawX - rawX) < 20 && Math.abs(downRawY - rawY) < 20) {
                    if (!bgImage.isSelected()) {
                        // Taps are handled only in text mode, when bgImage is not selected.
                        lastTouchTime = System.currentTimeMillis();
                        // 准备时，每5秒限制一次
                        if (lastTouchTime - lastClickTime > 5000) {
                            // Only an accepted tap updates lastClickTime, so a blocked tap does
                            // not extend the wait. The first tap always passes because
                            // lastClickTime starts at 0.
                            lastClickTime = lastTouchTime;
                            if (listener != null) {
                                listener.onTap();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                // Beyond 20 px the window follows the finger. Gravity stays TOP|START, so x and y
                // are absolute.
                if (Math.abs(rawX - downRawX) > 20 || Math.abs(rawY - downRawY) > 20) {
                    layoutParams.x = (int) (rawX - touchOffsetX);
                    layoutParams.y = (int) (rawY - touchOffsetY);
                    windowManager.updateViewLayout(rootView, layoutParams);

                }
                break;
        }
        return false;
    }

    public interface FloatListener {
        /**
         * 关闭时调用
         */
        void onClose();

        /**
         * 点击时调用
         */
        void onTap();
    }
}
