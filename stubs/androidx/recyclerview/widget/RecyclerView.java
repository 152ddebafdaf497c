// Stand-in for androidx.recyclerview.widget.RecyclerView (not served by a registry): lays out every item of
// its adapter at once, in rows of the layout manager's span count, and binds each one; notifyItemChanged
// re-binds the item on the next pass of the main loop, as the real one does on its next layout.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private LayoutManager mLayout;
    private Adapter<?> mAdapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        fill();
    }

    public void setAdapter(Adapter<?> adapter) {
        mAdapter = adapter;
        fill();
    }

    private void fill() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        mAdapter.mHolders.clear();
        // With no layout manager this still lays items out in one column, whereas the real
        // RecyclerView shows nothing until one is set.
        int span = mLayout instanceof GridLayoutManager ? ((GridLayoutManager) mLayout).getSpanCount() : 1;
        LinearLayout row = null;
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (i % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View item = mAdapter.createAndBind(this, i);
            LayoutParams params = item.getLayoutParams() instanceof MarginLayoutParams
                    ? new LayoutParams((MarginLayoutParams) item.getLayoutParams())
                    : new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.width = 0;
            params.weight = 1;
            row.addView(item, params);
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<VH> mHolders = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        View createAndBind(ViewGroup parent, int position) {
            // Every holder is created with view type 0, whereas androidx passes
            // getItemViewType(position).
            VH holder = onCreateViewHolder(parent, 0);
            mHolders.add(holder);
            onBindViewHolder(holder, position);
            return holder.itemView;
        }

        public final void notifyItemChanged(int position) {
            if (position >= 0 && position < mHolders.size()) {
                VH holder = mHolders.get(position);
                holder.itemView.post(() -> onBindViewHolder(holder, position));
            }
        }
    }
}
