/*
 * Shows a centred dialog built from cl_alive_custom_dialog, with a title, a message and quit and
 * retry buttons. The text comes in through the constructors and is applied in onCreate. The button
 * views are looked up only in onCreate, so the listener setters work only after the dialog has
 * been created, for example after show. The back key is consumed, so the dialog closes only
 * through its own buttons or code.
 */
package alive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.selsalio.sdk.R;

/**
 * 活体⾃定义前端弹窗
 */
public class AliveCustomDialog extends Dialog {

    /**
     * Default title, used when the constructor gets no title. It is also used by the two-argument
     * constructor's fields when that is called with null, because onCreate skips empty text.
     */
    public String  title        = "温馨提示";
    public String  message      = "";
    public TextView quitView;
    public TextView retryView;

    public AliveCustomDialog(Context context) {
        super(context);
    }

    public AliveCustomDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    public AliveCustomDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    /**
     * Before onCreate has run, quitView is null and the listener is discarded rather than kept for
     * later.
     */
    public void setQuitListener(View.OnClickListener listener){
        if(quitView != null){
            quitView.setOnClickListener(listener);
        }
    }

    public void setRetryListener(View.OnClickListener listener){
        if(retryView != null){
            retryView.setOnClickListener(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl_alive_custom_dialog);

        TextView titleView = findViewById(R.id.tvTitle);
        TextView messageView = findViewById(R.id.tvMessage);
        quitView = findViewById(R.id.tvQuit);
        retryView = findViewById(R.id.tvOnceAgain);

        // A null or empty title or message leaves whatever text the layout already defines.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }

        setCanceledOnTouchOutside(false);
        // Cancelable stays true, but the key listener below swallows back presses, so only a
        // direct cancel() or dismiss() call closes the dialog.
        setCancelable(true);

        // The window attributes are read, changed and written back with setAttributes; changing lp
        // alone would not update the window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //背景越趋近于0越亮
        lp.dimAmount = 0.8f;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of back; every other key
                // falls through to default handling.
                if (KeyEvent.KEYCODE_BACK == keyCode){
                    return true;
                }
                return false;
            }
        });
    }



}
