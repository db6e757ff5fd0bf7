/*
 * Callbacks that MomentsPresent drives on the moments fragments: a loaded page, prompts to bind a
 * child or join a class, an empty view, and load errors.
 */
package net.cylalix.app.eyu.ui.growing;

import android.view.View;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.growing.bean.GrowingBean;

public interface MomentsView extends MvpView {
    void onLoadSuccess(GrowingBean bean);
    void onBindChildView();
    void onJoinClassView();
    View getEmptyView();
    void onLoadError(String message);
}
