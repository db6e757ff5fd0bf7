/*
 * Lets a type hand out the View it represents through getView.
 */
package com.example.ui.impl;

import android.view.View;

public interface IAdapterConstraint {
    View getView();
}
