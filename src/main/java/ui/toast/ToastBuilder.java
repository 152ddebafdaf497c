/*
 * Shows toasts as overlay windows added straight to the WindowManager, one at a time from a shared
 * static queue. show() enqueues a toast and, when no dispatch loop is running, starts one.
 * scheduleNext shows the queue head, schedules its hide and the next dispatch after its duration,
 * and ends the loop when the queue is empty. detachView pops the finished toast so the next
 * scheduleNext sees the following one. The static Handler binds to the Looper of the thread that
 * initialises the class, so that thread must have one.
 */
package ui.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selsalio.sdk.R;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class ToastBuilder implements ToastConfigurator {

   /**
    * The head is the toast on screen or about to be; only detachView removes entries.
    */
   public static BlockingQueue<ToastBuilder> queue = new LinkedBlockingDeque<>();
   /**
    * show() starts a loop only when this is 0, and scheduleNext decrements it when it finds the
    * queue empty.
    */
   public static AtomicInteger pendingCount = new AtomicInteger(0);
   public static Handler handler = new Handler();
   public static final Runnable dispatchRunnable = new Runnable() {
      public void run() {
         scheduleNext();
      }
   };
   public WindowManager windowManager;
   public View view;
   public WindowManager.LayoutParams layoutParams;
   /**
    * Display time in milliseconds, also the delay before the next toast.
    */
   public long duration;
   public Context context;
   public final Runnable showRunnable = new Runnable() {
      public void run() {
         attachView();
      }
   };
   public final Runnable hideRunnable = new Runnable() {
      public void run() {
         detachView();
      }
   };

   public ToastBuilder(Context context) {
      this.context = context;
      this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      this.layoutParams = new WindowManager.LayoutParams();
      this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
      this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
      this.layoutParams.format = PixelFormat.TRANSLUCENT;
      this.layoutParams.windowAnimations = android.R.style.Animation_Toast;
      // Needs the draw-over-other-apps permission.
      this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      this.layoutParams.setTitle("Toast");
      // The toast never takes input.
      this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
              | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
      this.layoutParams.gravity = Gravity.BOTTOM;
   }

   /**
    * Pops the queue head only when the view was attached, so it relies on this toast being the
    * head; the view reference is dropped either way, so showing again needs a new view.
    */
   public final void detachView() {
      if (this.view != null) {
         if (this.view.getParent() != null) {
            this.windowManager.removeView(this.view);
            queue.poll();
         }
         this.view = null;
      }
   }

   /**
    * Acts only when this toast is the queue head: the pending dispatch is removed, then an
    * immediate hide and a fresh dispatch are posted in that order. A toast still waiting behind
    * the head stays queued.
    */
   public void cancel() {
      if (pendingCount.get() != 0 || !queue.isEmpty()) {
         if (this.equals(queue.peek())) {
            handler.removeCallbacks(dispatchRunnable);
            handler.post(this.hideRunnable);
            handler.post(dispatchRunnable);
         }
      }
   }

   /**
    * Removing an attached view first avoids the error WindowManager raises when a view that is
    * already added is added again.
    */
   public final void attachView() {
      if (this.view != null) {
         if (this.view.getParent() != null) {
            this.windowManager.removeView(this.view);
         }
         this.windowManager.addView(this.view, this.layoutParams);
      }
   }

   /**
    * The first toast starts the loop; later ones only join the queue until scheduleNext reaches
    * them.
    */
   public void show() {
      queue.offer(this);
      if (pendingCount.get() == 0) {
         pendingCount.incrementAndGet();
         handler.post(dispatchRunnable);
      }
   }

   /**
    * Hide and the next dispatch share the same delay, and because hide is posted first the handler
    * runs it first, popping the queue before the following peek.
    */
   public static void scheduleNext() {
      ToastBuilder toast = queue.peek();
      if (toast == null) {
         pendingCount.decrementAndGet();
      } else {
         handler.post(toast.showRunnable);
         handler.postDelayed(toast.hideRunnable, toast.duration);
         handler.postDelayed(dispatchRunnable, toast.duration);
      }
   }

   /**
    * Shows a separate new toast built from this instance's context; this instance's view and
    * settings are not used.
    */
   public void showText(String text, long duration) {
      new ToastBuilder(this.context).setText(text)
              .setDuration(duration)
              .setGravity(Gravity.BOTTOM, 0, 150).show();
   }

   public static ToastConfigurator create(Context context,
                                          String text,
                                          long duration) {
      // setText must come before setGravity, because setGravity reads the view's context.
      return new ToastBuilder(context).setText(text)
              .setDuration(duration)
              .setGravity(Gravity.BOTTOM, 0, 150);
   }

   /**
    * Resolves START and END against the view's layout direction, so setView or setText must come
    * first.
    */
   @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
   public ToastConfigurator setGravity(int gravity, int x, int y) {
      int absoluteGravity = Gravity.getAbsoluteGravity(gravity, this.view.getContext().getResources().getConfiguration().getLayoutDirection());
      this.layoutParams.gravity = absoluteGravity;
      // A filling gravity gets full weight on that axis.
      if ((absoluteGravity & Gravity.FILL_HORIZONTAL) == Gravity.FILL_HORIZONTAL) {
         this.layoutParams.horizontalWeight = 1.0F;
      }
      if ((absoluteGravity & Gravity.FILL_VERTICAL) == Gravity.FILL_VERTICAL)
         this.layoutParams.verticalWeight = 1.0F;
      this.layoutParams.y = y;
      this.layoutParams.x = x;
      return this;
   }

   /**
    * Toast.LENGTH_SHORT (0) becomes 2000 ms and LENGTH_LONG (1) 3500 ms; any other value is taken
    * as milliseconds, so 0 and 1 can never mean that many milliseconds.
    */
   public ToastConfigurator setDuration(long duration) {
      if (duration < 0L) {
         this.duration = 0L;
      }
      if (duration == Toast.LENGTH_SHORT) {
         this.duration = 2000L;
      } else if (duration == Toast.LENGTH_LONG) {
         this.duration = 3500L;
      } else {
         this.duration = duration;
      }
      return this;
   }

   public ToastConfigurator setView(View view) {
      this.view = view;
      return this;
   }

   public ToastConfigurator setMargin(float horiz, float vert) {
      this.layoutParams.horizontalMargin = horiz;
      this.layoutParams.verticalMargin = vert;
      return this;
   }

   /**
    * Inflates a fresh layout on each call and sets the text on its toast_title view; if inflation
    * gives null the earlier view stays.
    */
   public ToastConfigurator setText(String text) {
      View view = LayoutInflater.from(this.context)
              .inflate(R.layout.u_lib_toast_layout, null);
      if (view != null) {
         ((TextView) view.findViewById(R.id.toast_title)).setText(text);
         setView(view);
      }
      return this;
   }
}
