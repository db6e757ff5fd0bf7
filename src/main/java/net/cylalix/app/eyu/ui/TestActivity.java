/*
 * A bare Activity showing the create-student-account layout. Tapping the password field sends a
 * message that, 400 ms later, scrolls the ScrollView to the bottom and refocuses that field. When
 * closeHandler gets a message, it clears the password, refocuses the field and toggles the soft
 * keyboard. hideSoftInput hides the keyboard for whichever view has focus.
 */
package net.cylalix.app.eyu.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

public class TestActivity extends Activity implements View.OnClickListener {
    private EditText account;
    private ScrollView mRootScrollView;
    private EditText password;

    /**
     * A Handler built without a looper binds to the thread that creates the activity, here the
     * main thread, so both handlers may touch views.
     */
    Handler closeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            password.getText().clear();
            password.requestFocus();
            password.setFocusable(true);
            InputMethodManager inputManager =
                    (InputMethodManager)password.getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mRootScrollView != null) {
                mRootScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                // Only messages with what == 1 move focus back to the password field; any other
                // code just scrolls.
                if (msg.what == 1) {
                    password.requestFocus();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_student_account_detail_activity);

        password = (EditText) findViewById(R.id.pwd_edt);
        password.setOnClickListener(this);
        mRootScrollView = (ScrollView) findViewById(R.id.scrollview);

    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Skips the call when the input method is inactive or no view has focus, since the window
        // token comes from the focused view.
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pwd_edt:
                // Scrolling and refocusing happen 400 ms after the tap, through the handler's what
                // == 1 case.
                handler.sendEmptyMessageDelayed(1, 400);
            break;
        }
        // Reports every click to the Sensors Data auto-track helper after the switch, whichever
        // view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
