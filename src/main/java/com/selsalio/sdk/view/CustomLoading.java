/*
 * Draws a spinning arc as a loading indicator. The constructor reads colour, stroke width, sweep,
 * start angle and lap time from XML attributes, and onMeasure makes the view square using its
 * smaller side. init() starts a CountDownTimer that ticks every 10 ms, turns the arc's start angle
 * one full circle per lap and invalidates the view so onDraw redraws it. The timer restarts itself
 * after each lap until finish() or another init() cancels it and clears the field; nothing moves
 * before init().
 */
package com.selsalio.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.selsalio.sdk.R;

public class CustomLoading extends View {

    // 画笔，定义颜色和画笔粗细
    private Paint paint;
    // 背景圆弧的颜色，画笔宽度
    private int outsideArcColor;
    /**
     * Stroke width in pixels, read as an integer attribute (default 15); the arc's oval is always
     * inset a fixed 10 px.
     */
    private float outsideArcWidth;

    /**
     * The single running timer: init() replaces it, finish() clears it, and onFinish loops only
     * while this field is non-null.
     */
    private CountDownTimer countDownTimer;

    /**
     * 转一圈的倒计时总时间，单位毫秒
     */
    private int countDownTimeTotal = 800;
    /**
     * View的宽度，测量时更新
     */
    private int defaultWidth = 200;
    /**
     * View的高度，测量时更新
     */
    private int defaultHeight = 300;

    /**
     * 绘制圆弧的角度，用于倒计时差值
     */
    private float startAngle;
    /**
     * 背景圆弧的角度
     */
    private float outsideArcAngle;
    /**
     * Added to every computed angle (default 105), so each lap starts and ends at this angle
     * rather than at 0.
     */
    private float defaultStartAngle;


    /**
     * Null attrs means every value comes from the defaults given in the two-argument constructor.
     */
    public CustomLoading(Context context) {
        this(context, null);
    }

    //处理 widthMeasureSpec heightMeasureSpec 宽和高
    private int dealReadSize(int measureSpec, int defaultSize) {
        // Stays 0 only for a mode outside the three MeasureSpec modes.
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                // The default is capped by the available space: with default 200, an AT_MOST of
                // 150 gives 150 and one of 400 gives 200.
                result = Math.min(defaultSize, size);
                break;
        }
        return result;
    }

    //停止动画
    public void finish() {
        if (countDownTimer != null) {
            // onFinish runs before cancel and, with the field still set, restarts the timer;
            // cancel then stops it, and clearing the field prevents later restarts.
            countDownTimer.onFinish();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // 初始化定时器，并启动定时器
    public void init() {
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 总共的时间，单位是毫秒，每过多少毫秒触发一次计时器
        countDownTimer = new CountDownTimer(countDownTimeTotal, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 其中millisUntilFinished是倒计时剩余的毫秒数，根据剩余的时间所占总时间的比值算出对应的角度
                startAngle = 360 - 360.0f * millisUntilFinished / (countDownTimeTotal) + defaultStartAngle;
                // 调用invalidate函数不断刷新绘制的图形
                invalidate();
            }

            @Override
            public void onFinish() {
                if (countDownTimer != null) {
                    // Restarts the same timer, so each new lap begins again at defaultStartAngle.
                    countDownTimer.start();
                }
            }
        };
        countDownTimer.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 初始化默认的画笔，让图形边缘变得平滑
        paint = new Paint();
        paint.setAntiAlias(true);


        //底层圆弧，也是圆弧的大小和画笔的粗细影响绘制出来的圆弧半径
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outsideArcWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(outsideArcColor);
        //画一个圆弧path，四边各留出10像素
        Path path=new Path();
        // The oval runs from (10, 10) to (width-10, height-10): a 200x200 view gives a circle of
        // diameter 180, with the arc sweeping outsideArcAngle degrees from startAngle.
        path.addArc(10, 10, defaultWidth - 10, defaultHeight - 10, startAngle, outsideArcAngle);
        canvas.drawPath(path,paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The results are stored back into the default fields, so a later measure pass uses the
        // last measured size as its default.
        defaultWidth = dealReadSize(widthMeasureSpec, defaultWidth);
        defaultHeight = dealReadSize(heightMeasureSpec, defaultHeight);
        // The view is made square on the smaller side: width 120 and height 300 become 120x120.
        if (defaultHeight > defaultWidth) {
            defaultHeight = defaultWidth;
        } else {
            defaultWidth = defaultHeight;
        }
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    public void setColor(int newColor) {
        outsideArcColor = newColor;
        // invalidate makes the new colour appear on the next draw even when the timer is stopped.
        invalidate();
    }

    /**
     * @param attrs      构造函数参数
     */
    public CustomLoading(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 获取xml当中设置的相关内容
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomLoadingView);
        // 获取实际使用的外圆圈的宽度
        countDownTimeTotal = array.getInteger(R.styleable.CustomLoadingView_round_once_time, 800);
        outsideArcWidth = array.getInteger(R.styleable.CustomLoadingView_round_outside_width, 15);
        outsideArcColor = array.getColor(R.styleable.CustomLoadingView_round_outside_color, Color.RED);
        // 获取外圆圈需要绘制的角度
        outsideArcAngle = array.getFloat(R.styleable.CustomLoadingView_round_outside_angle, 150);
        defaultStartAngle = array.getFloat(R.styleable.CustomLoadingView_round_start_angle, 105);
        // Sets the start angle before any timer runs, so a view drawn without init() shows the arc
        // at its default position.
        startAngle = defaultStartAngle;
        array.recycle();
    }
}
