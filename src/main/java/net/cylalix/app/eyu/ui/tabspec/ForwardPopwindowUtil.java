/*
 * Shows a forward screen for one SpatialBean item: a preview image, its title or text, an input
 * box capped at 140 characters, and a checkbox that also posts the input as a comment. getInstance
 * starts the activity with the item and user as intent extras, and onCreate reads them back under
 * the same keys. A forward tap hands the request to SpatialHomeAdapterPresenter, which reports
 * back through the HomeAdapterPresenterCallback methods below. The isSend flag blocks repeat taps
 * until a forward callback arrives, and the success callbacks post EventBus refresh messages so
 * other screens update their counts.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.data.Resources;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.presenter.SpatialHomeAdapterPresenter;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;

public class ForwardPopwindowUtil extends BaseActivity implements SpatialHomeAdapterPresenter.HomeAdapterPresenterCallback{

    @BindView(R.id.iv)
    public ImageView iv;

    @BindView(R.id.tv_content)
    public TextView tv_content;

    @BindView(R.id.et_content)
    public EditText et_content;

    @BindView(R.id.cb)
    public CheckBox cb;

    /**
     * Item being forwarded, read from the "bean" extra; onCreate dereferences it at once, so the
     * extra must be present.
     */
    SpatialBean bean;
    SpatialHomeAdapterPresenter mSpatialHomeAdapterPresenter;

    /**
     * Input text captured at click time and passed to both the forward and comment requests.
     */
    String content;

    JyUser mJyUser;
    /**
     * True from the moment a forward request is sent until onSendForwardSuccessed or
     * onSendForwardFailed resets it, so extra taps in between do nothing.
     */
    boolean isSend;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forward_pop);
        // Must run before any bound view field is touched below.
        ButterKnife.bind(this, this);

        //数据处理
        bean = (SpatialBean) getIntent().getSerializableExtra("bean");
        mJyUser = (JyUser) getIntent().getSerializableExtra("mJyUser");

        mSpatialHomeAdapterPresenter = new SpatialHomeAdapterPresenter(this);

        // typeName is the receiver of equals, so it must be set; "res" items show an icon chosen
        // by file extension, every other type shows its first image.
        if(bean.typeName.equals("res")){
            //资源
            if(bean.resource_ext!=null&&!bean.resource_ext.trim().equals("")){
                iv.setImageResource(getResourceIcon(bean.resource_ext));
            }
            else{
                iv.setBackgroundColor(0xFFE6E3E3);
            }

        }
        // 图片
        else {
            if (bean.imgList != null && bean.imgList.size() > 0) {
                GlideLoader.with(this).load(bean.imgList.get(0).src).into(iv);
            } else {
                iv.setBackgroundColor(0xFFE6E3E3);
            }
        }

        // Title wins over content; when both are empty the text view keeps whatever the layout
        // gives it.
        if(!TextUtil.isEmpty(bean.title)){
            tv_content.setText(bean.title);
        }else if (!TextUtil.isEmpty(bean.content)){
            tv_content.setText(bean.content);
        }

        // temp holds the latest full text from onTextChanged so afterTextChanged can check its
        // length.
        et_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et_content.getSelectionStart();
                editEnd = et_content.getSelectionEnd();
                if (temp.length() > 140) {
                    Toast t = Toast.makeText(ForwardPopwindowUtil.this, "限140字", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    t.show();
                    //破坏性的删除文字,删除后，光标自动移到0的位置上，所以要设置新的光标
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    et_content.setText(s.toString());
                    et_content.setSelection(tempSelection);
                }
            }
        });

        // Opens the keyboard so the user can type straight away; onPause hides it again.
        KeyboardUtils.showSoftInput(this);
        isSend = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInputView();
    }

    /**
     * Does not return an instance; it starts this activity, and the two extra keys must match the
     * ones read in onCreate.
     */
    public static void getInstance(Context mContext,SpatialBean bean,JyUser mJyUser){
                Intent intent = new Intent(mContext,ForwardPopwindowUtil.class);
                intent.putExtra("bean",bean);
                intent.putExtra("mJyUser",mJyUser);
                mContext.startActivity(intent);
    }


    @OnClick({R.id.tv_forward, R.id.tv_cancel})
    public void onViewClick(View view) {
        content = et_content.getText().toString();
        if (view.getId() == R.id.tv_forward) {
            if(!isSend){
                // Items with showForward off get a toast and leave isSend false, so nothing is
                // sent.
                if(bean.showForward){
                    isSend = true;
                    showDialog();
                    // The comment is sent right after the forward without waiting for its result,
                    // so the two requests complete independently.
                    sendForward(content);
                    if(cb.isChecked()){
                        sendComment(content);
                    }
                }else{
                    ToastUtil.showToast(this,"所选内容不可转发");
                }
            }
        } else if (view.getId() == R.id.tv_cancel) {
            finish();
        }


    }

    /**
     * Replies under the pId of the last entry in commentList; with three comments that is index 2,
     * and with a null or empty list the parent id stays "".
     */
    private void sendComment(String content) {
        String pCommentId = "";
        List<SpatialCommentBean> commentBeans = bean.commentList;
        if(commentBeans!=null&&commentBeans.size()>0){
            pCommentId = commentBeans.get(commentBeans.size() - 1).pId;
        }

        mSpatialHomeAdapterPresenter.sendComment(bean.id,pCommentId,content,mJyUser.getUsessionid());
    }

    private void sendForward(String content) {
        mSpatialHomeAdapterPresenter.sendForward(bean.id, content, mJyUser.getUsessionid());
    }

    /**
     * The praise, delete and comment-fetch callbacks stay empty, since this screen only calls
     * sendForward and sendComment.
     */
    @Override
    public void onSendPraiseStarted(SpatialBean data) {

    }

    @Override
    public void onSendPraiseSuccessed(SpatialBean data) {

    }

    @Override
    public void onSendPraiseFailed(SpatialBean data, String message) {

    }

    @Override
    public void onCancelPraiseEnd() {

    }

    @Override
    public void onDelSpatailStarted(SpatialBean data) {

    }

    @Override
    public void onDelSpatailSuccessed(SpatialBean data) {

    }

    @Override
    public void onDelSpatailFailed(SpatialBean dataHttpRequestCallback, String message) {

    }

    @Override
    public void onSendCommentStarted(String content) {

    }

    @Override
    public void onSendCommentSuccessed(String content, String id) {
        // Bumps the local count first, then posts the bean as a type 0 RefreshMsg so listeners can
        // show the new comment total.
        bean.commentNum++;
        DongTDetailActivity.RefreshMsg msg = new DongTDetailActivity.RefreshMsg();

        msg.obj = bean;
        msg.type = 0;
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onSendCommentFailed(String content, String message) {

    }

    /**
     * On forward success: dismiss the dialog shown in onViewClick, allow sending again, record the
     * spread action, bump forwardNum, post a type 1 RefreshMsg and the MSG_SEND_SPAITL message,
     * then close the screen.
     */
    @Override
    public void onSendForwardSuccessed() {
        ToastUtil.showToast(this, "转发成功");
        dismissdialog();
        isSend = false;

        // Fallback used whenever the bean carries no platform code of its own.
        String sResplatformCode = "330000";
        if (!TextUtils.isEmpty(bean.getResource_platformcode())) {
            sResplatformCode = bean.getResource_platformcode();
        }

        addSpreadPointAction(bean.resource_id, "2", "", "3", mJyUser.getPersonid(), sResplatformCode);

        bean.forwardNum++;
        DongTDetailActivity.RefreshMsg msg = new DongTDetailActivity.RefreshMsg();

        msg.obj = bean;
        msg.type = 1;
        EventBus.getDefault().post(msg);

        EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_SEND_SPAITL);
        ForwardPopwindowUtil.this.finish();
    }

    @Override
    public void onSendForwardFailed(String message) {
        ToastUtil.showToast(this, message);
        // Cleared so the user can tap forward again after the error toast.
        isSend = false;
        dismissdialog();
    }

    @Override
    public void onGetCommentStarted() {

    }

    @Override
    public void onGetCommentSuccessed(String id) {
    }

    @Override
    public void onGetCommentFailed(String message) {

    }

    /**
     * Maps a file extension such as "pdf" to an icon resource through Resources.getResourceIcon.
     */
    private int getResourceIcon(String filendExt) {
        return Resources.getResourceIcon(filendExt);
    }

}
