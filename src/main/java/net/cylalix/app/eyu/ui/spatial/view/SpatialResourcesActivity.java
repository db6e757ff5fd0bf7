/*
 * Activity that shows the resources layout for the user whose id arrives in the "userId" intent
 * extra, exposing that id through two getters and a setter.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

public class SpatialResourcesActivity extends BaseActivity {

    public String userId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spatial_resource_main);
        // When the extra is absent, userId stays null.
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
        }
    }

    public String getUserId() {
        return userId;
    }

    /** The shown user's id, as ResourcesSpatialFragment reads it. */
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
