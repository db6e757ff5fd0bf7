/*
 * Connects UserInfoActivity's @BindView fields to views in a given view tree and later disconnects
 * them. The constructor looks up every field's view by id, checks its type and assigns it directly
 * on the activity. unbind sets all those fields back to null and can run only once per binding
 * object. The field list here must match the annotated fields and the layout ids of the activity,
 * since each lookup is required.
 */
package net.cylalix.app.eyu.ui.contact_v7.memberManage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.widget.RoundedImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. Setting it to null in unbind marks this binding as spent.
   */
  private UserInfoActivity target;

  /**
   * Uses the window's decor view as the root, so any view in the activity's content can be found,
   * not only the one set by setContentView.
   */
  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup searches within source. Ids that are missing or hold a different view class throw
   * at once, so the activity never runs with half-bound fields.
   */
  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the exception message, which names the field that
    // failed to bind.
    target.mIvPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mIvPhoto'", RoundedImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mTvSex'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mTvType'", TextView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tvSchool, "field 'mTvSchool'", TextView.class);
    target.mLlSchool = Utils.findRequiredViewAsType(source, R.id.ll_school, "field 'mLlSchool'", RelativeLayout.class);
    target.mTvClass = Utils.findRequiredViewAsType(source, R.id.tvClass, "field 'mTvClass'", TextView.class);
    target.mLlClass = Utils.findRequiredViewAsType(source, R.id.ll_class, "field 'mLlClass'", RelativeLayout.class);
    target.mZoneName = Utils.findRequiredViewAsType(source, R.id.zone_name, "field 'mZoneName'", TextView.class);
    target.mSpatailIconRight = Utils.findRequiredViewAsType(source, R.id.spatail_icon_right, "field 'mSpatailIconRight'", ImageView.class);
    target.mPhoto1 = Utils.findRequiredViewAsType(source, R.id.photo1, "field 'mPhoto1'", ImageView.class);
    target.mPhoto2 = Utils.findRequiredViewAsType(source, R.id.photo2, "field 'mPhoto2'", ImageView.class);
    target.mPhoto3 = Utils.findRequiredViewAsType(source, R.id.photo3, "field 'mPhoto3'", ImageView.class);
    target.mZonePhone = Utils.findRequiredViewAsType(source, R.id.zone_phone, "field 'mZonePhone'", LinearLayout.class);
    target.mZoneLayout = Utils.findRequiredViewAsType(source, R.id.zone_layout, "field 'mZoneLayout'", RelativeLayout.class);
    target.mChildInfoTitle = Utils.findRequiredViewAsType(source, R.id.childInfoTitle, "field 'mChildInfoTitle'", TextView.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.up_arrow, "field 'mUpArrow'", ImageView.class);
    // No type check is needed here because the field is declared as a plain View.
    target.mVSubject = Utils.findRequiredView(source, R.id.v_subject, "field 'mVSubject'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLlChildInfo = Utils.findRequiredViewAsType(source, R.id.ll_childInfo, "field 'mLlChildInfo'", LinearLayout.class);
    target.mExtraTv = Utils.findRequiredViewAsType(source, R.id.extra_tv, "field 'mExtraTv'", TextView.class);
    target.mSExtra = Utils.findRequiredViewAsType(source, R.id.s_extra, "field 'mSExtra'", TextView.class);
    target.mSettingsPsd = Utils.findRequiredViewAsType(source, R.id.settings_psd, "field 'mSettingsPsd'", LinearLayout.class);
    target.mTvQuanxianHeadTeacher = Utils.findRequiredViewAsType(source, R.id.tv_quanxian_head_teacher, "field 'mTvQuanxianHeadTeacher'", TextView.class);
    target.mLlQuanxian = Utils.findRequiredViewAsType(source, R.id.ll_quanxian, "field 'mLlQuanxian'", LinearLayout.class);
    target.mTvQuanxianHeadDes = Utils.findRequiredViewAsType(source, R.id.tv_quanxian_head_des, "field 'mTvQuanxianHeadDes'", TextView.class);
    target.mLlPanelManager = Utils.findRequiredViewAsType(source, R.id.ll_panel_manager, "field 'mLlPanelManager'", LinearLayout.class);
    target.mTvOtherQuanxian = Utils.findRequiredViewAsType(source, R.id.tv_other_quanxian, "field 'mTvOtherQuanxian'", TextView.class);
    target.mOtherQuanxianDes = Utils.findRequiredViewAsType(source, R.id.other_quanxian_des, "field 'mOtherQuanxianDes'", TextView.class);
    target.mLlPanelOther = Utils.findRequiredViewAsType(source, R.id.ll_panel_other, "field 'mLlPanelOther'", LinearLayout.class);
    target.mSubjectName = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'mSubjectName'", TextView.class);
    target.mSubjectArr = Utils.findRequiredViewAsType(source, R.id.subject_arr, "field 'mSubjectArr'", ImageView.class);
    target.mSettingsTeachSubject = Utils.findRequiredViewAsType(source, R.id.settings_teach_subject, "field 'mSettingsTeachSubject'", LinearLayout.class);
    target.mLlAskOut = Utils.findRequiredViewAsType(source, R.id.ll_askOut, "field 'mLlAskOut'", LinearLayout.class);
    target.mLlMessage = Utils.findRequiredViewAsType(source, R.id.ll_message, "field 'mLlMessage'", LinearLayout.class);
    target.mLlCall = Utils.findRequiredViewAsType(source, R.id.ll_call, "field 'mLlCall'", LinearLayout.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
  }

  /**
   * Subclasses that override this must call super so the fields below are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept so the field can be cleared before the views are released. A second
    // call then finds null and throws, instead of clearing twice.
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference stops the activity from keeping the old view tree alive after
    // unbinding. Reading these fields afterwards gives null, so code must not touch the views past
    // this point.
    target.mIvPhoto = null;
    target.mTvName = null;
    target.mTvSex = null;
    target.mTvType = null;
    target.mTvAccount = null;
    target.mTvSchool = null;
    target.mLlSchool = null;
    target.mTvClass = null;
    target.mLlClass = null;
    target.mZoneName = null;
    target.mSpatailIconRight = null;
    target.mPhoto1 = null;
    target.mPhoto2 = null;
    target.mPhoto3 = null;
    target.mZonePhone = null;
    target.mZoneLayout = null;
    target.mChildInfoTitle = null;
    target.mUpArrow = null;
    target.mVSubject = null;
    target.mRecyclerView = null;
    target.mLlChildInfo = null;
    target.mExtraTv = null;
    target.mSExtra = null;
    target.mSettingsPsd = null;
    target.mTvQuanxianHeadTeacher = null;
    target.mLlQuanxian = null;
    target.mTvQuanxianHeadDes = null;
    target.mLlPanelManager = null;
    target.mTvOtherQuanxian = null;
    target.mOtherQuanxianDes = null;
    target.mLlPanelOther = null;
    target.mSubjectName = null;
    target.mSubjectArr = null;
    target.mSettingsTeachSubject = null;
    target.mLlAskOut = null;
    target.mLlMessage = null;
    target.mLlCall = null;
    target.mLlBottom = null;
  }
}
