// Stand-in for androidx.core's ViewCompat (not served): the one member flexbox 3.0.0's FlexboxLayout calls while laying out.
package androidx.core.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
