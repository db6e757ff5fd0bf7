/*
 * Keeps an executor service that subclasses can reach, plus an activity field; its one private
 * method takes a question entity and a view and stops every task on that executor at once through
 * shutdownNow.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaper.questions;

import android.app.Activity;
import android.view.View;

import com.ixnevel.mockexam.entity.v0.testpager.TestPaperEntity;

import java.util.concurrent.ExecutorService;

public class BaseQuestion {

    protected ExecutorService mExecutorService;
    private Activity mActivity;

    private void playDescribeNew(final TestPaperEntity question,
                                 final View baseView) {
        mExecutorService.shutdownNow();
    }

}
