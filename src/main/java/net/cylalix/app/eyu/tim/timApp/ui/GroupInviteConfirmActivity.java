/*
 * Shows one group invite request: the inviter's avatar and name, the invited contacts in a
 * four-column grid, and a confirm button that sends the confirmation to the server. launch passes
 * a list position and a GroupInviteConfirmBean through the intent, and onCreate reads them back.
 * initRecyclerView creates the adapter and setUp then fills the views from the bean. On the
 * success code the bean is marked stat "3", saved to the local database, and an event carrying the
 * position is posted before the screen closes. Other codes show the server's desc in a dialog or a
 * toast.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.GroupInviteConfirmBeanDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.adapters.InvitePersonAdapter;
import net.cylalix.app.eyu.tim.timApp.model.GroupInviteConfirmBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.imageloader.GlideLoader;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class GroupInviteConfirmActivity extends BaseActivity {

  @BindView(R.id.title_bar)
  TitleActionBar mTitleBar;
  @BindView(R.id.image)
  CircleImageView mImage;
  @BindView(R.id.name)
  TextView mName;
  @BindView(R.id.tv_invite_count)
  TextView mTvInviteCount;
  @BindView(R.id.tv_invite_desc)
  TextView mTvInviteDesc;
  @BindView(R.id.recyclerview)
  RecyclerView mRecyclerview;
  @BindView(R.id.btn_ok)
  Button mBtnOk;

  private InvitePersonAdapter mAdapter;
  /**
   * The caller's list index, used only in the refresh event; it is -1 when the extra is absent.
   */
  private int position;
  private GroupInviteConfirmBean inviteConfirmBean;

  public static void launch(Context context, int position, GroupInviteConfirmBean inviteConfirmBean) {
    Intent intent = new Intent(context, GroupInviteConfirmActivity.class);
    // These extra keys must match the ones read in onCreate.
    intent.putExtra("position", position);
    intent.putExtra("bean", inviteConfirmBean);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_goupchat_invite_confirm);
    ButterKnife.bind(this);
    position = getIntent().getIntExtra("position", -1);
    inviteConfirmBean = (GroupInviteConfirmBean) getIntent().getSerializableExtra("bean");
    // Must run before setUp, because setUp hands data to the adapter created here.
    initRecyclerView();
    setUp();
    mTitleBar.onBackBtnClick(view -> finish());
  }

  private void initRecyclerView() {
    // setUp later gives the list an explicit height based on the member count.
    mRecyclerview.setHasFixedSize(true);
    mRecyclerview.setNestedScrollingEnabled(false);
    GridLayoutManager manager = new GridLayoutManager(this, 4);
    mRecyclerview.setLayoutManager(manager);
    mAdapter = new InvitePersonAdapter(this, R.layout.item_invite_person);
    mRecyclerview.setAdapter(mAdapter);
  }

  private void setUp() {
    // substring(6) drops the first six characters of personId before the avatar URL is built, so a
    // shorter id throws. Disk caching is off, so the avatar is fetched again on each visit.
    GlideLoader.with(this).asBitmap()
        .load(ChatUtils.getUserHeadUrl(inviteConfirmBean.getPersonId().substring(6),
            inviteConfirmBean.getLoginPlatformCode()))
        .diskCacheStrategy(CacheStrategy.NONE).placeholder(R.drawable.ico_user_default).error(
        R.drawable.ico_user_default).into(mImage);
    mName.setText(inviteConfirmBean.getName());
    // The member count fills %1$d; for example, 3 members shows "邀请3位联系人加入群聊".
    mTvInviteCount.setText(String.format(Locale.getDefault(), "邀请%1$d位联系人加入群聊",
        inviteConfirmBean.getMemberList().size()));
    // A null or empty account clears the text instead of showing a pair of bare quotes.
    if (TextUtils.isEmpty(inviteConfirmBean.getAccount())) {
      mTvInviteDesc.setText("");
    } else {
      mTvInviteDesc.setText("\"" + inviteConfirmBean.getAccount() + "\"");
    }

    mAdapter.setNewData(inviteConfirmBean.getMemberList());
    ViewGroup.LayoutParams lp = mRecyclerview.getLayoutParams();
    // Five or more members need a second grid row, so they get 210dp; four or fewer get 105dp.
    // More than eight members still get 210dp.
    if (inviteConfirmBean.getMemberList().size() > 4) {                //格子4个，两行
      lp.height = DisplayUtil.dip2px(this, 210);
    } else {
      lp.height = DisplayUtil.dip2px(this, 105);
    }
    mRecyclerview.setLayoutParams(lp);

    // "3" is the value a successful confirm writes below, so a confirmed invite cannot be sent
    // again.
    if ("3".equals(inviteConfirmBean.getStat())) {
      mBtnOk.setEnabled(false);
      mBtnOk.setText("已确认");
    } else {
      mBtnOk.setEnabled(true);
      mBtnOk.setText("确认");
    }
  }

  @OnClick(R.id.btn_ok)
  public void onViewClicked() {
    inviteGroupConfirm();
  }

  private void inviteGroupConfirm() {
    HashMap<String, Object> hashMap = new HashMap<>();
    JyUser jyUser = EyuApplication.I.getJyUser();
    hashMap.put("platformCode", jyUser.getPlatformCode());
    hashMap.put("loginPlatformCode", jyUser.getLoginPlatformCode());
    // Built as the login platform code followed by the user's person id.
    hashMap.put("personId", jyUser.getLoginPlatformCode() + jyUser.getPersonid());
    hashMap.put("inviteId", inviteConfirmBean.getInviteId());
    // The request runs on the io scheduler, and its result is handled on the main thread so views
    // and finish can be touched.
    HttpApi.Instanse()
        .getTimService(HttpActions.IM_RELATION)
        .inviteGroupConfirm(hashMap)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<ResponseBody>(this) {
          @Override
          public void doOnNext(ResponseBody result) {
            try {
              // result.string() reads the body and may throw IOException. Read and parse errors
              // are only printed, so the screen stays open with no message.
              JSONObject mObject = new JSONObject(result.string());
              String code = mObject.getString("code");
              if (EyuApplication.I.getString(R.string.response_ok).equals(code)) {
                //更新数据库
                inviteConfirmBean.setStat("3");
                GroupInviteConfirmBeanDao dao = DbManager.getDaoSession(EyuApplication.I)
                    .getGroupInviteConfirmBeanDao();
                dao.insertOrReplace(inviteConfirmBean);
                // The listener receives the position from launch together with the tag
                // "refresh_groupchat_item".
                EventBus.getDefault()
                    .post(new EventMsg<Integer>(position, "refresh_groupchat_item"));
                finish();
              } else if ("000002".equals(code)) {
                MessageDialogUtils.showTipsDialog(getActivity(), mObject.optString("desc"),
                    "知道了");
              } else {
                ToastUtil.showToast(mObject.optString("desc"));
              }
            } catch (JSONException e) {
              e.printStackTrace();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        });
  }
}
