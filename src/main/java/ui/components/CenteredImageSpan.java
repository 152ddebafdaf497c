/*
 * Image span that centres its drawable on the middle of the font box instead of resting it on the
 * baseline.
 */
package ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
   public CenteredImageSpan(Drawable drawable) {
      super(drawable);
   }

   /**
    * Width is the drawable's right bound. When metrics are asked for, the line box is set to the
    * drawable's height centred on the font's middle. For example, ascent -24 and descent 8 give
    * centre -8, so a 20 px image yields ascent -18 and descent 2.
    */
   public int getSize(Paint paint, CharSequence text,
                      int start, int end,
                      Paint.FontMetricsInt fm) {
      Drawable d = getDrawable();
      Rect rect = d.getBounds();
      if (fm != null) {
         Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
         int fontHeight = fmPaint.descent - fmPaint.ascent;
         int centerY = fmPaint.ascent + fontHeight / 2;

         fm.ascent = centerY - rect.height() / 2;
         fm.descent = centerY + rect.height() / 2;
         fm.top = fm.ascent;
         fm.bottom = fm.descent;
      }
      return rect.right;
   }

   @Override
   public void draw(Canvas canvas, CharSequence text,
                    int start, int end, float x,
                    int top, int y, int bottom, Paint paint) {
      Drawable drawable = getDrawable();
      canvas.save();
      int transY;
      Paint.FontMetricsInt fm = paint.getFontMetricsInt();
      // Puts the drawable's centre on the font's middle: with y 100, ascent -24, descent 8 and
      // height 20, transY = 100 + 8 - 16 - 10 = 82, so the image spans 82 to 102 around 92.
      transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
      canvas.translate(x, transY);
      drawable.draw(canvas);
      canvas.restore();

   }
}
