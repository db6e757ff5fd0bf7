/*
 * Shows a contact's profile for the "userId" intent extra. The profile is fetched on an IO thread,
 * applied on the main thread, and the subscription is dropped when the activity is destroyed. The
 * top-level gender and name are shown first. They are then overridden by the entry in the user's
 * top-org list whose id matches the logged-in user's last top org. That same entry decides the
 * user-type label and whether the school row appears.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class UserInfoActivity extends BaseAppCompatActivity {

    @BindView(R.id.iv_photo)
    RoundedImageView mIvPhoto;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_sex)
    TextView mTvSex;
    @BindView(R.id.tv_type)
    TextView mTvType;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tvSchool)
    TextView mTvSchool;
    @BindView(R.id.ll_school)
    RelativeLayout mLlSchool;
    @BindView(R.id.tvClass)
    TextView mTvClass;
    @BindView(R.id.ll_class)
    RelativeLayout mLlClass;
    @BindView(R.id.zone_name)
    TextView mZoneName;
    @BindView(R.id.spatail_icon_right)
    ImageView mSpatailIconRight;
    @BindView(R.id.photo1)
    ImageView mPhoto1;
    @BindView(R.id.photo2)
    ImageView mPhoto2;
    @BindView(R.id.photo3)
    ImageView mPhoto3;
    @BindView(R.id.zone_phone)
    LinearLayout mZonePhone;
    @BindView(R.id.zone_layout)
    RelativeLayout mZoneLayout;
    @BindView(R.id.childInfoTitle)
    TextView mChildInfoTitle;
    @BindView(R.id.up_arrow)
    ImageView mUpArrow;
    @BindView(R.id.v_subject)
    View mVSubject;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_childInfo)
    LinearLayout mLlChildInfo;
    @BindView(R.id.extra_tv)
    TextView mExtraTv;
    @BindView(R.id.s_extra)
    TextView mSExtra;
    @BindView(R.id.settings_psd)
    LinearLayout mSettingsPsd;
    @BindView(R.id.tv_quanxian_head_teacher)
    TextView mTvQuanxianHeadTeacher;
    @BindView(R.id.ll_quanxian)
    LinearLayout mLlQuanxian;
    @BindView(R.id.tv_quanxian_head_des)
    TextView mTvQuanxianHeadDes;
    @BindView(R.id.ll_panel_manager)
    LinearLayout mLlPanelManager;
    @BindView(R.id.tv_other_quanxian)
    TextView mTvOtherQuanxian;
    @BindView(R.id.other_quanxian_des)
    TextView mOtherQuanxianDes;
    @BindView(R.id.ll_panel_other)
    LinearLayout mLlPanelOther;
    @BindView(R.id.subject_name)
    TextView mSubjectName;
    @BindView(R.id.subject_arr)
    ImageView mSubjectArr;
    @BindView(R.id.settings_teach_subject)
    LinearLayout mSettingsTeachSubject;
    @BindView(R.id.ll_askOut)
    LinearLayout mLlAskOut;
    @BindView(R.id.ll_message)
    LinearLayout mLlMessage;
    @BindView(R.id.ll_call)
    LinearLayout mLlCall;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;

    /**
     * Read once in initViews and sent as the only request parameter.
     */
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("userId");
        getUserInfo();
    }

    /**
     * The result is applied only if the activity is still alive, because bindUntilEvent ends the
     * stream at DESTROY.
     */
    private void getUserInfo() {
        HttpApi.Instanse().getContactService().getUserInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber<UserInfo>() {
                    @Override
                    public void doOnNext(UserInfo result) {
                        // Only the success code "000000" fills the screen. Any other code returns
                        // without touching the views, and no message is shown.
                        if (("000000").equals(result.getCode())) {
                            // The default avatar is shown while loading and on failure. Every
                            // cache level is allowed, so a repeat visit can load the avatar
                            // without the network.
                            GlideLoader.with(that)
                                    .load(result.getResult().getAvatar().get_$1())
                                    .placeholder(R.drawable.ic_user_default_avatar)
                                    .diskCacheStrategy(CacheStrategy.ALL).into(mIvPhoto);
                            mTvName.setText(result.getResult().getName());
                            // "0" shows 女 (female) and "1" shows 男 (male), each with its own
                            // opaque ARGB text color. Any other value leaves mTvSex as the layout
                            // defines it.
                            if ("0".equals(result.getResult().getGender())) {
                                mTvSex.setVisibility(View.VISIBLE);
                                mTvSex.setTextColor(0xffffa069);
                                mTvSex.setText("女");
                            } else if ("1".equals(result.getResult().getGender())) {
                                mTvSex.setVisibility(View.VISIBLE);
                                mTvSex.setTextColor(0xff7c9fff);
                                mTvSex.setText("男");
                            }
                            // The org id of the signed-in user picks which membership of the
                            // viewed user is shown.
                            String orgId = EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id();
                            for (UserTopOrgBean userTopOrgBean : result.getResult().getUser_top_org()) {
                                // Only the first membership with a matching id is used, because of
                                // the break below. If none matches, the type, school and per-org
                                // overrides are all skipped.
                                if (userTopOrgBean.getTop_org_id().equals(orgId)) {
                                    // Type codes: "0" student, which also reveals the school row
                                    // filled with the org name; "1" teacher; "3" staff; "4"
                                    // administrative staff; "5" enterprise staff. Code "2" or any
                                    // other value leaves the type text unchanged.
                                    if ("0".equals(userTopOrgBean.getUser_type())) {
                                        mTvType.setText("学生");
                                        mLlSchool.setVisibility(View.VISIBLE);
                                        mTvSchool.setText(userTopOrgBean.getTop_org_name());
                                    } else if ("1".equals(userTopOrgBean.getUser_type())) {
                                        mTvType.setText("老师");
                                    } else if ("3".equals(userTopOrgBean.getUser_type())) {
                                        mTvType.setText("工作人员");
                                    } else if ("4".equals(userTopOrgBean.getUser_type())) {
                                        mTvType.setText("行政人员");
                                    } else if ("5".equals(userTopOrgBean.getUser_type())) {
                                        mTvType.setText("企业人员");
                                    }
                                    // A non-empty gender on the matching membership replaces the
                                    // top-level one set above. Any value other than "0" or "1"
                                    // keeps the earlier result.
                                    if (userTopOrgBean.getAttr() != null && !TextUtils.isEmpty(userTopOrgBean.getAttr().getGender())) {
                                        switch (userTopOrgBean.getAttr().getGender()) {
                                            case "0":
                                                mTvSex.setVisibility(View.VISIBLE);
                                                mTvSex.setTextColor(0xffffa069);
                                                mTvSex.setText("女");
                                                break;
                                            case "1":
                                                mTvSex.setVisibility(View.VISIBLE);
                                                mTvSex.setTextColor(0xff7c9fff);
                                                mTvSex.setText("男");
                                                break;
                                        }
                                    }

                                    // The name within the current org replaces the top-level name,
                                    // even when it is empty.
                                    mTvName.setText(userTopOrgBean.getName());
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super runs first so the base subscriber's error handling still happens,
                        // then the user sees a generic "network error, try again later" toast.
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }


}
