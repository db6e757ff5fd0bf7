// Stand-in for Android-PickerView CustomListener: sets up the picker's own title/button layout once inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
