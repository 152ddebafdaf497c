package app.scan;

import app.util.ScreenUtil;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsalio.sdk.R;

/**
 * 浮动文字提示窗
 */
public class FloatTextWindow {
    /**
     * One window for the process. getInstance wraps the application context, so the window does
     * not hold an Activity. dismiss keeps the instance, so later showText calls reuse the same
     * view.
     */
    public volatile static FloatTextWindow instance;//单例


    public Context context;//上下文
    public WindowManager windowManager;//窗口管理
    public WindowManager.LayoutParams layoutParams;//窗口参数，由 windowManager 添加到窗口管理器

    public float touchOffsetX;
    public float touchOffsetY;
    public float downRawX;
    public float downRawY;
    public float rawX;
    public float rawY;

    public View rootView;//根视图
    public TextView tvDesc;//文字

    /**
     * 单例 - 获取静态变量
     */
    public static FloatTextWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatTextWindow.class) {
                if (instance == null) {
                    instance = new FloatTextWindow(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public FloatTextWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initView();
    }

    /**
     * 初始化窗口参数
     */
    public void initView() {
        layoutParams = new WindowManager.LayoutParams();

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // TYPE_APPLICATION_OVERLAY requires API 26 and the draw-over-other-apps permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;    //设置窗口类型为浮动窗口

        rootView = LayoutInflater.from(context).inflate(R.layout.u_floating_text_remind_window_layout, null);
        tvDesc = rootView.findViewById(R.id.tv_desc);

        // 关闭
        rootView.findViewById(R.id.iv_delete).setOnClickListener(this::onDeleteClick);
        // Touches go to handleTouch. Its return value is ignored here.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                // 始终消费触摸事件
                return true;
            }
        });
    }

    /**
     * 关闭
     */
    public void onDeleteClick(View view) {
        // 关闭浮窗
        dismiss();
    }

    /**
     * 显示
     *
     * @param text 文字
     */
    public void showText(String text) {
        if (tvDesc != null) {
            tvDesc.setText(text);
        }

        this.layoutParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
        this.layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;//设置对齐方式
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  // 窗口外的触摸事件传给后面的窗口
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  //不能抢占窗口焦点

        // Width estimate: each character counts as 12sp wide, and 40dp of padding is added.
        int textLength = ScreenUtil.spToPx(12) * text.length();

        // 内容边距
        int horizontalPadding = ScreenUtil.dpToPx(40);
        // 初始宽度
        int textTotalWidth = textLength + horizontalPadding;
        int maxWidth = ScreenUtil.dpToPx(ScreenUtil.getScreenWidth() / 4);

        // 按行数计算高度
        int height = ((textTotalWidth / maxWidth) <= 0 ? 0 : (textTotalWidth / maxWidth)) * 18 + 24;
        this.layoutParams.height = ScreenUtil.dpToPx(height);
        // 超出最大宽度时使用最大宽度
        this.layoutParams.width = textTotalWidth / maxWidth > 0 ? maxWidth : textTotalWidth;
        this.layoutParams.y = ScreenUtil.dpToPx(20);
        // Only the first call adds the view, because adding an attached view again throws. Later
        // calls apply the new size to the attached window.
        if (windowManager != null && rootView.getParent() == null) {
            windowManager.addView(rootView, this.layoutParams);
        } else if (windowManager != null) {
            windowManager.updateViewLayout(rootView, this.layoutParams);
        }
    }

    /**
     * 关闭浮窗
     */
    public void dismiss() {
        if (windowManager != null && rootView.getParent() != null) {
            windowManager.removeView(rootView); // 这里必须使用 rootView，不能用你的任何控件试图，因为 rootView 才是根视图。
        }
    }

    /**
     * 触摸手势
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                // Moves under 20 px from the down point leave the window in place.
                if (Math.abs(rawX - downRawX) > 20 || Math.abs(rawY - downRawY) > 20) {
                    // TOP|START makes x and y absolute from the top-left corner, instead of x
                    // being an offset from the top centre.
                    layoutParams.gravity = Gravity.TOP | Gravity.START;
                    // Subtracting the touch offset inside the view keeps the grabbed point under
                    // the finger.
                    layoutParams.x = (int) (rawX - touchOffsetX);
                    layoutParams.y = (int) (rawY - touchOffsetY);
                    windowManager.updateViewLayout(rootView, layoutParams);
                }
                break;
        }
        return false;
    }
}
