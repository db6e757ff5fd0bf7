/*
 * Screen base class that fixes the order of setup: layout, then view binding, then the subclass's
 * initViews. The binding is released when the screen is destroyed.
 */
package net.cylalix.app.eyu.recast.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Base screen that sets the layout from getLayoutId, binds its views with ButterKnife and then
 * hands over to initViews; "that" is the screen itself, for use as a context in listeners.
 */
public abstract class BaseAppCompatActivity extends BaseActivity {

    /**
     * Each subclass gets its own simple class name as its tag.
     */
    protected final String TAG = getClass().getSimpleName();

    protected AppCompatActivity that;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
        // The layout must be set before binding, or ButterKnife finds no views to bind. initViews
        // runs last so that the bound fields are ready.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initViews(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState);

    public Activity getActvity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
