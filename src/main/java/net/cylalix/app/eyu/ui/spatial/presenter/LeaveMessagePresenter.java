/*
 * Lists, publishes and deletes messages for one space owner, userId, through HttpApi's spatial
 * service, and treats response code "000000" as success. Each call first reads an access token
 * from EyuPreference under the current user's personid followed by "_space_token", falling back to
 * an empty string. Listing reports results or errors to the view. Publishing builds the new
 * message locally, broadcasts it on RxBus as event 101 and shows a toast. Deleting reports the
 * caller's positions back to the view. Every method dereferences jyUser, so a user object must be
 * stored under "eyu.user" before the presenter is built.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.spatial.bean.BaseResponseResult;
import net.cylalix.app.eyu.ui.spatial.bean.LeaveMessageBean;
import net.cylalix.app.eyu.ui.spatial.bean.MessageListResult;
import net.cylalix.app.eyu.ui.spatial.bean.PublishMessageBody;
import net.cylalix.app.eyu.ui.spatial.callback.LeaveMessageView;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

public class LeaveMessagePresenter extends MvpBasePresenter<LeaveMessageView> {
    JyUser jyUser;  //当前用户
    String userId;  //空间主人

    /**
     * Reads the stored current user once; later changes to the stored user are not seen by this
     * presenter.
     */
    public LeaveMessagePresenter(String userId) {
        this.userId = userId;
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    public void getMessageList(int pageno) {
        // For personid "42" the key is "42_space_token"; without a stored token an empty string is
        // sent as the token.
        String access_token =
                EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        // The request is wrapped with the view by HttpApi.bindLifeCycle instead of the explicit
        // io/main scheduler chain used by the other two methods.
        HttpApi.bindLifeCycle(getView(),
                HttpApi.Instanse().getSpatailService().getMessagelist(access_token, userId, pageno))
                .subscribe(new BaseSubscriber<MessageListResult>() {
                    @Override
                    public void doOnNext(final MessageListResult messageListResult) {
                        // Any other code forwards the server's message, which may be empty, to the
                        // error callback.
                        if ("000000".equals(messageListResult.getCode())) {
                            getView().onLoadMessageListComplete(messageListResult);
                        } else {
                            getView().onLoadMessageListError(messageListResult.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Runs BaseSubscriber's own error handling first, then passes the
                        // throwable's message, which can be null, to the view.
                        super.onError(e);
                        getView().onLoadMessageListError(e.getMessage());
                    }
                });
    }

    /**
     * 发送留言
     *
     * @param context
     * @param content
     * @param pid             -1 or comment id
     * @param replyLeavemesg （pid！=-1不为空，表示回复哪条留言）
     */
    public void publishMessage(final Context context, final String content, final int pid,
                               final LeaveMessageBean replyLeavemesg) {
        // pid is sent as text, so the value -1 becomes "-1"; replyLeavemesg travels in the request
        // body together with the sender's id and name.
        String access_token =
                EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        // The request runs on the io scheduler and results arrive on the Android main thread, so
        // the toast and the bus post happen on the UI thread.
        HttpApi.Instanse()
                .getSpatailService()
                .publishMessage(access_token,
                        new PublishMessageBody(content, userId, jyUser.getPersonid(),
                                jyUser.getName(), pid + "", replyLeavemesg))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(context) {
                    @Override
                    public void doOnNext(final BaseResponseResult result) {
                        //发送成功
                        if ("000000".equals(result.getCode())) {
                            // result.getData() must be a decimal string holding the new message
                            // id; any other text makes Integer.valueOf throw NumberFormatException
                            // inside doOnNext.
                            LeaveMessageBean leaveMessage =
                                    new LeaveMessageBean(Integer.valueOf(result.getData()), pid,
                                            content, userId, jyUser.getPersonid(), jyUser.getName(),
                                            replyLeavemesg);
                            // Event code 101 carries the locally built message to any RxBus
                            // subscriber of that code; the view itself is not called on success.
                            RxBus.postEvent(101, leaveMessage);
                            ToastUtil.showToast("发送成功");
                        } else if (EmptyUtils.isNotEmpty(result.getMessage())) {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }


    /**
     * 删除留言
     *
     * @param context
     * @param id
     */
    public void deleteMessage(final Context context, String id, final int position,
                              final int reply_pos) {
        // Only id and the current user's personid go to the server; position and reply_pos are
        // kept only to be echoed back to the view.
        String access_token =
                EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", "");
        HttpApi.Instanse()
                .getSpatailService()
                .delMessage(access_token, id, jyUser.getPersonid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResponseResult>(context) {
                    @Override
                    public void doOnNext(final BaseResponseResult result) {
                        //删除成功
                        if ("000000".equals(result.getCode())) {
                            // Reports the deletion to the view, if the screen is still there; a
                            // non-success code with an empty message is silently ignored.
                            if (isViewAttached()) {
                                getView().onDeleteMessageComplete(position, reply_pos);
                            }
                        } else if (EmptyUtils.isNotEmpty(result.getMessage())) {
                            ToastUtil.showToast(result.getMessage());
                        }
                    }
                });
    }
}
