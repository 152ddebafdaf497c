// Stand-in for androidx.recyclerview.widget.GridLayoutManager (not served by a registry): the column count
// that the RecyclerView stand-in lays its items out in.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // There is no check that spanCount is at least 1, which androidx enforces by throwing.
        mSpanCount = spanCount;
    }

    public int getSpanCount() {
        return mSpanCount;
    }
}
