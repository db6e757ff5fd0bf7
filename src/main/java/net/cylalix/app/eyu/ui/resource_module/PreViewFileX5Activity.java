/*
 * Shows a local file inside the X5 SDK's TbsReaderView, under a title bar. launchActivity passes
 * the title and file path as intent extras. onCreate binds the views, shows the title, adds the
 * reader view to fill the root layout and calls displayFile. The file type is taken from the
 * title's extension rather than from the path. onDestroy stops the reader view.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.TbsReaderView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.FileUtil;

public class PreViewFileX5Activity extends BaseActivity
    implements View.OnClickListener, TbsReaderView.ReaderCallback {

  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.lt_root)
  LinearLayout lt;
  private TbsReaderView mTbsReaderView;
  private String title;
  private String filePath;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.resources_preview_file_x5_activity);
    ButterKnife.bind(this);

    title = getIntent().getStringExtra("title");
    filePath = getIntent().getStringExtra("filePath");

    if (!TextUtils.isEmpty(title)) {
      tvTitle.setText(title);
    }

    mTbsReaderView = new TbsReaderView(this, this);

    // Both -1 values are MATCH_PARENT, so the reader view fills the root layout.
    lt.addView(mTbsReaderView, new LinearLayout.LayoutParams(-1, -1));

    displayFile(filePath);
  }

  private void displayFile(String filePath) {
    Bundle bundle = new Bundle();
    bundle.putString("filePath", filePath);
    // The reader view is given the external storage root as its temporary directory.
    bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());

    // The type comes from the title, not from filePath, so the title has to end with the file's
    // real extension.
    String extension = FileUtil.getExtensionName(title);

    // If preOpen does not accept the extension, nothing is opened and no message is shown.
    boolean result = mTbsReaderView.preOpen(extension, false);
    if (result) {
      mTbsReaderView.openFile(bundle);
    }
  }

  @Override
  public void onCallBackAction(Integer integer, Object o, Object o1) {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the reader view after the activity's own teardown.
    mTbsReaderView.onStop();
  }

  /**
   * ButterKnife routes clicks on the back button to this method; only that id is handled before
   * the tracking call.
   */
  @OnClick(R.id.ib_left)
  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ib_left:
        finish();
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Only the title and file path are passed; the title must carry the file's extension, because
   * displayFile derives the type from it.
   */
  public static void launchActivity(Context context, String title, String filePath) {
    Intent intent = new Intent(context, PreViewFileX5Activity.class);
    intent.putExtra("title", title);
    intent.putExtra("filePath", filePath);
    context.startActivity(intent);
  }
}
