/*
 * Static short-toast helpers: showToast delegates to showCustomToast, which puts a padded white
 * TextView on a platform Toast, while showSimpleToast uses the ToastBuilder overlay queue.
 */
package ui.toast;

import app.util.AppContext;
import app.util.ScreenUtil;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.selsalio.sdk.R;

public class ToastUtils {
   public static void showToast(Context context, String text) {
      showCustomToast(context, text);
   }

   public static void showSimpleToast(Context context, String text) {
      // Goes through the overlay queue, so it needs the same overlay permission as ToastBuilder.
      ToastConfigurator toast = ToastBuilder.create(context, text, Toast.LENGTH_SHORT);
      toast.show();
   }

   public static void showCustomToast(Context context, String text) {
      Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
      TextView textView = new TextView(context);
      // 设置 TextView 的布局参数和样式
      textView.setLayoutParams(new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      textView.setText(text);
      textView.setTextSize(16);
      textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
      // 16 dp left and right and 10 dp top and bottom, converted to pixels.
      textView.setPadding(ScreenUtil.dpToPx(16), ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(16), ScreenUtil.dpToPx(10));
      // The background drawable comes from the application context, while the text colour uses the
      // given context.
      textView.setBackground(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.u_lib_toast_shape));
      toast.setView(textView);
      // Centred with a vertical offset of 400 pixels.
      toast.setGravity(Gravity.CENTER, 0, 400);
      toast.show();
   }
}
