/*
 * Reads the user and class names from the launching intent and shows them centred in a single
 * TextView, under a fixed title.
 */
package com.cylalix.app.educloud;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Entry of the edu cloud (answer card) app, opened from the home apps with the user and class it
 * works for (extras userId, userName, userType, classId, className); it shows the class and user.
 */
public class EduCloudActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userName = getIntent().getStringExtra("userName");
        String className = getIntent().getStringExtra("className");
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        // An empty or missing class name shows only the user name; otherwise class and user go on
        // two lines, "c\nu" for class c and user u.
        view.setText(TextUtils.isEmpty(className) ? userName : className + "\n" + userName);
        setContentView(view);
        setTitle("教育云");
    }
}
