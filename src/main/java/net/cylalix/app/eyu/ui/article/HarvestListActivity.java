/*
 * Hosts a single HarvestFragment for the user id the screen was launched with, passing "pos" 0 and
 * that "userId" as arguments.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Another person's articles: a HarvestFragment with "pos" 0 for the given userId.
 */
public class HarvestListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_harvest_list);
        ButterKnife.bind(this);
        // On re-creation the fragment manager restores the fragment added earlier, so adding one
        // here would stack a second copy.
        if (savedInstanceState != null) return;
        HarvestFragment fragment = new HarvestFragment();
        Bundle args = new Bundle();
        args.putInt("pos", 0);
        // A launch without "userId" passes null along.
        args.putString("userId", getIntent().getStringExtra("userId"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "").commit();
    }

    public static void launchSelf(Context context, String userId) {
        Intent intent = new Intent(context, HarvestListActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @OnClick(R.id.cancel)
    public void onViewClick() {
        finish();
    }
}
