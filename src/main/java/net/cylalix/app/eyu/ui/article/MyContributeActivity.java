/*
 * Shows one HarvestFragment, created with a "pos" argument of 3, inside R.id.container and closes
 * when the cancel view is tapped. The fragment is added only on a fresh start, because after
 * recreation the fragment manager restores the one added earlier.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

public class MyContributeActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_harvest_list);
    ButterKnife.bind(this);
    HarvestFragment fragment = new HarvestFragment();
    Bundle args = new Bundle();
    args.putInt("pos", 3);
    fragment.setArguments(args);
    if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "").commit();
  }

  public static void launchSelf(Context context,String userId) {
    Intent intent = new Intent(context, MyContributeActivity.class);

    context.startActivity(intent);
  }

  /**
   * Bound in onCreate through ButterKnife.bind.
   */
  @OnClick(R.id.cancel)
  public void onViewClick() {
    finish();
  }
}
