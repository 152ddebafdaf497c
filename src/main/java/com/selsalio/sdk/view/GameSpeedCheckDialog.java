/*
 * Shows a 260dp side panel anchored to the left that reports network delay and offers a two-column
 * grid of selectable options. The delay text and its green, yellow or red background come from
 * netDelay, and the grid items come from the string list given to the constructor. Back, exit and
 * item taps are reported through Listener as onCancel, exitGame and onByteRate. The isExitGame
 * flag links the exit button and the dismiss listener, so that closing via exit does not also
 * report a cancel. The isSdk flag chooses both the layout and how grid items are styled.
 */
package com.selsalio.sdk.view;

import app.util.ButtonStyles;
import app.util.ScreenUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsalio.sdk.R;
import com.selsalio.sdk.lib.model.AlertDialogAttrsBean;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GameSpeedCheckDialog extends Dialog {
    private TextView mTvBack;
    private LinearLayout mLlBg;
    private TextView mTvTime;
    private RecyclerView mRvData;
    private TextView mTvExitGame;
    private TextView remainTime;
    private Context mContext;
    private Listener mListener;
    private long mDelay;
    /**
     * The constructor replaces this empty list with its argument, which may be null; init only
     * attaches the adapter when the list is non-null and non-empty.
     */
    private List<String> mByteSpeedList = new ArrayList<>();
    private AlertDialogAttrsBean mAttrsBean;

    /**
     * Every field is assigned before init runs, because init reads mIsSDK, mDelay, mByteSpeedList
     * and mAttrsBean.
     */
    public GameSpeedCheckDialog(@NonNull Context context, int themeResId,
                                long delay, List<String> byteSpeedList
            , AlertDialogAttrsBean attrsBean, boolean isSdk) {
        super(context, themeResId);
        this.mContext = context;
        this.mDelay = delay;
        this.mByteSpeedList = byteSpeedList;
        this.mAttrsBean = attrsBean;
        this.mIsSDK = isSdk;
        init();
    }

    private void init() {
        // Both layouts must contain every id looked up below, since the lookups are shared by the
        // two modes.
        if (mIsSDK) {
            setContentView(R.layout.u_game_speed_check_dialog);
        } else {
            setContentView(R.layout.u_speed_check_dialog);
        }
        mTvBack = findViewById(R.id.tvBack);
        mLlBg = findViewById(R.id.llBg);
        mTvTime = findViewById(R.id.tvTime);
        mRvData = findViewById(R.id.rvData);
        mTvExitGame = findViewById(R.id.tvExitGame);
        remainTime = findViewById(R.id.remain_time);
        // This must come after the view lookups above, because netDelay writes to mTvTime and
        // mLlBg.
        netDelay(mDelay);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // When the fullscreen bit is cleared, for example after the user swipes the system bars
        // in, the same immersive flags are set again, so the dialog returns to fullscreen.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != View.SYSTEM_UI_FLAG_FULLSCREEN) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
        // The attributes are written twice: here for the width, and again after the cutout mode is
        // set on API 28 and later.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ScreenUtil.dpToPx(260.0F);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.LEFT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setWindowAnimations(R.style.U_AnimLeft);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        getWindow().setAttributes(layoutParams);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener below reports the cancel.
                dismiss();
            }
        });
        // This runs for every way the dialog closes: the back text, the exit button, the back key
        // and an outside touch. It reports onCancel unless the exit button set isExitGame. In that
        // case it clears the flag, so the next dismissal reports a cancel again.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null && !isExitGame) {
                    mListener.onCancel();
                } else {
                    isExitGame = false;
                }
            }
        });
        // The flag is set before dismiss, so the dismiss listener sees it and skips onCancel. It
        // is only set when a listener exists.
        mTvExitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    isExitGame = true;
                    mListener.exitGame();
                }
                dismiss();
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // If the list is null or empty, no layout manager or adapter is set and the grid stays
        // empty.
        if (mByteSpeedList != null && mByteSpeedList.size() > 0) {
            mRvData.setLayoutManager(new GridLayoutManager(mContext, 2));
            mRvData.setAdapter(new SpeedAdapter());
        }
    }

    /**
     * Thresholds are inclusive at the top. For example, 40 gives green, 60 gives yellow (above 50
     * and at most 70) and 71 gives red. Zero and negative values fall into green. Public, so the
     * delay can be refreshed after construction.
     */
    public void netDelay(long delay) {
        mTvTime.setText("延迟：" + delay + "ms");
        if (delay <= 50) {
            mLlBg.setBackground(mContext.getResources().getDrawable(R.drawable.u_shape_green));
        } else if (delay > 50 && delay <= 70) {
            mLlBg.setBackground(mContext.getResources().getDrawable(R.drawable.u_shape_yellow));
        } else {
            mLlBg.setBackground(mContext.getResources().getDrawable(R.drawable.u_shape_red));
        }
    }

    /**
     * The text is displayed exactly as passed; no formatting is applied.
     */
    public void setCountDown(String countDown) {
        remainTime.setText(countDown);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * onByteRate receives the adapter position of the newly chosen grid item.
     */
    public interface Listener {
        void onByteRate(int layoutPosition);

        void exitGame();

        void onCancel();
    }

    /**
     * mIsSDK picks the layout and the item styling. isExitGame is written by the exit click and
     * read, then reset, by the dismiss listener.
     */
    private boolean mIsSDK;
    private boolean isExitGame;

    /**
     * Keeps a single selected position that starts at 0, so the first item is drawn as selected
     * until the user taps another.
     */
    public class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {
        private int selectedPosition = 0;

        @NonNull
        @NotNull
        @Override
        public SpeedViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            return new SpeedViewHolder(LayoutInflater.from(mContext).inflate(R.layout.u_item_speed, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull SpeedViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.tvName.setText(mByteSpeedList.get(position));
            // Selected items in SDK mode use the bean's gradient state background only when both
            // the normal and pressed gradient arrays are non-empty. Otherwise they use its
            // pressed/normal colours, or a default drawable when there is no button bean. In the
            // other mode the item's selected state is driven on a selector drawable.
            if (selectedPosition == position) {
                if (mIsSDK) {
                    if (mAttrsBean != null && mAttrsBean.getButtonBean() != null) {
                        AlertDialogAttrsBean.ConfirButtonBean buttonBean = mAttrsBean.getButtonBean();
                        if (buttonBean.getBtnNormalGradients() != null && buttonBean.getBtnNormalGradients().length > 0 && buttonBean.getBtnPressGradients() != null
                                && buttonBean.getBtnPressGradients().length > 0) {
                            ButtonStyles.setGradientStateBackground(holder.llItem, mAttrsBean.getButtonBean());
                        } else  {
                            ButtonStyles.setPressNormalBackground(holder.llItem,mAttrsBean.getButtonBean());
                        }
                    } else {
                        holder.llItem.setBackground(mContext.getResources().getDrawable(R.drawable.u_btn_normal_shape));
                    }
                } else {
                    holder.llItem.setBackground(mContext.getResources().getDrawable(R.drawable.u_selector_bg));
                    holder.llItem.setSelected(true);
                }
            } else {
                // Unselected items get a translucent background using the bean's corner radius, a
                // grey drawable, or the selector in its unselected state.
                if (mIsSDK) {
                    if (mAttrsBean != null && mAttrsBean.getButtonBean() != null) {
                        ButtonStyles.setTranslucentBackground(holder.llItem, mAttrsBean.getButtonBean().getBtnRoundCorner());
                    } else {
                        holder.llItem.setBackground(mContext.getResources().getDrawable(R.drawable.u_btn_gray_shape));
                    }
                } else {
                    holder.llItem.setBackground(mContext.getResources().getDrawable(R.drawable.u_selector_bg));
                    holder.llItem.setSelected(false);
                }
            }
            // The position is captured at bind time. A tap only changes the selection when it hits
            // a different item and a listener is set. For example, with 0 selected, tapping 2
            // calls onByteRate(2), rebinds 0 as unselected, stores 2 and rebinds 2 as selected.
            holder.itemView.setOnClickListener(v -> {
                if (position != selectedPosition) {
                    if (mListener != null) {
                        mListener.onByteRate(position);
                        notifyItemChanged(selectedPosition);
                        selectedPosition = position;
                        notifyItemChanged(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mByteSpeedList.size();
        }

        /**
         * Caches the item container and label so that binding does not repeat the view lookups.
         */
        public class SpeedViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout llItem;
            private TextView tvName;

            public SpeedViewHolder(@NonNull @NotNull View itemView) {
                super(itemView);
                llItem = itemView.findViewById(R.id.ll);
                tvName = itemView.findViewById(R.id.tvName);
            }
        }
    }
}
