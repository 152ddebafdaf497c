/*
 * Chainable toast setup: each setter returns the configurator so calls can be strung together
 * before show(), with cancel() to withdraw it and showText() for a one-off message.
 */
package ui.toast;

import android.view.View;

public interface ToastConfigurator {
   ToastConfigurator setMargin(float horizontalMargin, float verticalMargin);

   ToastConfigurator setGravity(int gravity, int x, int y);

   ToastConfigurator setDuration(long duration);

   ToastConfigurator setView(View view);

   ToastConfigurator setText(String text);

   void showText(String text, long duration);

   void cancel();

   void show();
}
