/*
 * Empty ColorDrawable subclass that adds no behavior of its own.
 */
package com.example.ui.widget;

import android.graphics.drawable.ColorDrawable;

public class drawable extends ColorDrawable {
}
