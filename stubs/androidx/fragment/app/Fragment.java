// Stand-in for androidx.fragment.app.Fragment (not served by a registry): knows the activity it was
// attached to; it counts as added while attached.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;

public class Fragment {
    private Activity mActivity;

    /**
     * Only this call sets the activity and nothing clears it, whereas androidx's fragment manager
     * does both.
     */
    public void onAttach(Context context) {
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    public final Activity getActivity() {
        return mActivity;
    }

    public final boolean isAdded() {
        return mActivity != null;
    }
}
