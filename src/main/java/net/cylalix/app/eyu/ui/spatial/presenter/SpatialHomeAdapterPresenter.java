/*
 * Runs the actions on a single item of the spatial feed: praise, cancel praise, delete, load
 * comments, send a comment and forward. Each outcome goes to the callback given to the
 * constructor. Most actions create a new SpatailApi and attach a listener whose OnStart, OnError
 * and OnEnd map onto the matching callback methods, then fire the request. OnEnd parses the reply
 * with SpatialRequestBean and treats code "000000" as success. Cancelling a praise uses an RxJava
 * call instead. Both praise paths also update the SpatialBean and TextView passed in, so the list
 * row shows the new count without a reload.
 */
package net.cylalix.app.eyu.ui.spatial.presenter;

import android.util.Log;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.spatial.api.SpatailApi;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialCommentBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPraiseBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.utils.UmengEvent;

public class SpatialHomeAdapterPresenter {
    /**
     * Every listener and subscriber calls this without a null check, so the constructor must be
     * given a non-null callback.
     */
    private HomeAdapterPresenterCallback mCallback;

    public SpatialHomeAdapterPresenter(HomeAdapterPresenterCallback callback)
    {
        mCallback = callback;
    }

    /**
     * Only id and usessionid go to the server. The bean, user and view are captured so the item
     * can be updated in place once the server accepts the praise.
     */
    public void sendPraise(String id, String usessionid, final SpatialBean bean,final JyUser mJyusr,final TextView view)
    {
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mCallback.onSendPraiseStarted(bean);
            }

            @Override
            public void OnError(String error) {
                mCallback.onSendPraiseFailed(bean, error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                    // A null code throws here and lands in the catch below, so the caller gets it
                    // as a praise failure.
                    if (requestBean.code.equals("000000")) {
                        // The callback runs before the fields below change, so it still sees the
                        // bean as not yet praised.
                        mCallback.onSendPraiseSuccessed(bean);
                        bean.isPrised = true;
                        // Example: praiseNum 4 becomes 5 and the label shows "5". A praise entry
                        // for the current user is appended so removePrise can later find it by
                        // userId.
                        bean.praiseNum++;
                        SpatialPraiseBean praiseBean = new SpatialPraiseBean();
                        praiseBean.userId = mJyusr.getPersonid();
                        praiseBean.userName = mJyusr.getName();
                        bean.praiseList.add(praiseBean);
                        view.setSelected(true);
                        view.setText(""+bean.praiseNum);
                    } else {
                        mCallback.onSendPraiseFailed(bean,requestBean.message);
                    }
                } catch (Exception e)
                {
                    mCallback.onSendPraiseFailed(bean,e.getMessage());
                    Log.d("peng",e.getMessage());
                }
            }
        });
        api.sendPraise(id, usessionid);
    }
    /**
     * The request body holds the post id, the access token stored under the preference key
     * "<personid>_space_token" (an empty string if none is stored) and the session id.
     */
    private HashMap<String, Object> getCancelPraiseRequest(SpatialBean bean,JyUser mJyUser) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("id", bean.id);
        map.put("access_token", EyuPreference.I().getString(mJyUser.getPersonid() + "_space_token", ""));
        map.put("sessionid", mJyUser.getUsessionid());
        return map;
    }
    /**
     * Unlike the other actions, this one reports no start and no per-bean failure. The bean and
     * view change only when the reply code is "000000", and onCancelPraiseEnd fires on both error
     * and completion. The request runs on an io thread and results are observed on the main
     * thread, which doOnNext needs because it touches the TextView.
     */
    public void cancelPraise(final SpatialBean bean,final TextView view,final JyUser mJyUser) {
            HttpApi.Instanse().getDongTaiService().cancelPraise(getCancelPraiseRequest(bean,mJyUser))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<CommonBean>() {
                        @Override
                        public void doOnNext(CommonBean result) {
                            // A null result or any other code leaves the bean and view unchanged.
                            // The caller only learns the request ended through onCancelPraiseEnd.
                            if (result != null && "000000".equals(result.code)) {
                                view.setSelected(false);
                                bean.praiseNum--;
                                removePrise(bean,mJyUser);
                                bean.isPrised = false;
                                // When the count reaches zero the label shows the text 赞 instead
                                // of a number. For example, 1 drops to 0 and shows 赞, while 3
                                // drops to 2 and shows "2".
                                if(bean.praiseNum == 0)
                                    view.setText("赞");
                                else view.setText(""+bean.praiseNum);
                            }
                        }

                        @Override
                        public void onError(Throwable t)
                        {
                            super.onError(t);
                            mCallback.onCancelPraiseEnd();
                        }

                        @Override
                        public void onComplete()
                        {
                            super.onComplete();
                            mCallback.onCancelPraiseEnd();
                        }
                    });

    }
    /**
     * Removes only the first praise whose userId matches the current user, and each entry must
     * have a non-null userId. The break right after remove is required, because carrying on with
     * the for-each after changing a standard java.util list throws
     * ConcurrentModificationException.
     */
    private void removePrise(SpatialBean bean,JyUser mJyUser)
    {
            for (SpatialPraiseBean praise : bean.praiseList) {
                if (praise.userId.equals(mJyUser.getPersonid())) {
                    bean.praiseList.remove(praise);
                    break;
                }
            }

    }
    /**
     * Only reports through the callbacks; the bean itself is not removed from any list here, so
     * onDelSpatailSuccessed has to do that.
     */
    public void delSpatail(String userid, String id, String usessionid, final SpatialBean bean)
    {
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mCallback.onDelSpatailStarted(bean);
            }

            @Override
            public void OnError(String error) {
                mCallback.onDelSpatailFailed(bean,error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                    if (requestBean.code.equals("000000")) {
                        mCallback.onDelSpatailSuccessed(bean);
                    } else {
                        mCallback.onDelSpatailFailed(bean,requestBean.message);
                    }
                } catch (Exception e)
                {
                    mCallback.onDelSpatailFailed(bean,e.getMessage());
                    Log.d("peng",e.getMessage());
                }
            }
        });
        api.delSpatail(userid,id,usessionid);
    }

    /**
     * All paging and ordering arguments go to the API as strings unchanged. On success the raw
     * result string is passed on, and the callback has to parse it.
     */
    public void getComment(String id,String is_common,String page,String pagesize,String order,String userid)
    {
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mCallback.onGetCommentStarted();
            }

            @Override
            public void OnError(String error) {
                mCallback.onGetCommentFailed(error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                    if (requestBean.code.equals("000000")) {
                        String object = (String)requestBean.object;
                        mCallback.onGetCommentSuccessed(requestBean.result);
                    } else {
                        mCallback.onGetCommentFailed(requestBean.message);
                    }
                } catch (Exception e)
                {
                    mCallback.onGetCommentFailed(e.getMessage());
                    Log.d("peng",e.getMessage());
                }
            }
        });
        api.getComment(id,is_common,page,pagesize,order,userid);
    }
    /**
     * content is captured so every callback can tell which comment the outcome belongs to.
     */
    public void sendComment(String id,String pid,final String content,String sessionid)
    {
        SpatailApi api = new SpatailApi();
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
                mCallback.onSendCommentStarted(content);
            }

            @Override
            public void OnError(String error) {
                mCallback.onSendCommentFailed(content,error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                    if (requestBean.code.equals("000000")) {
                        // The info string is parsed before success is reported. If parsing throws,
                        // the catch reports onSendCommentFailed even though the server returned
                        // "000000". On success the callback receives the unparsed info string.
                        SpatialCommentBean commentBean = SpatialCommentBean.paserBean(requestBean.info);
                        String id = commentBean.id;
                        mCallback.onSendCommentSuccessed(content,requestBean.info);
                    } else {
                        mCallback.onSendCommentFailed(content,requestBean.message);
                    }
                } catch (Exception e)
                {
                    mCallback.onSendCommentFailed(content,e.getMessage());
                    Log.d("peng",e.getMessage());
                }
            }
        });
        api.sendComment(id,pid,content,sessionid);
        // The analytics event is recorded as soon as the request is issued, before any outcome is
        // known.
        UmengEvent.addDiscoverEvent(EyuApplication.I, "action_discover_forcus_comment");
    }

    public void sendForward(String id,String desc,String sessionid)
    {
        SpatailApi api = new SpatailApi();
        // OnStart is left empty, so forwarding has no started callback, only success or failure.
        api.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                mCallback.onSendForwardFailed(error);
            }

            @Override
            public void OnEnd(String result) {
                try {
                    SpatialRequestBean requestBean = SpatialRequestBean.paserBean(result);
                    if (requestBean.code.equals("000000")) {
                        mCallback.onSendForwardSuccessed();
                    } else {
                        mCallback.onSendForwardFailed(requestBean.message);
                    }
                } catch (Exception e)
                {
                    mCallback.onSendForwardFailed(e.getMessage());
                    Log.d("peng",e.getMessage());
                }
            }
        });
        api.sendForward(id,desc,sessionid);
        UmengEvent.addDiscoverEvent(EyuApplication.I, "action_discover_forcus_forward");
    }

    /**
     * Each action has started, failed and succeeded hooks. The failure message is the listener's
     * error text, the server's message or an exception message, and the last of these may be null.
     */
    public interface HomeAdapterPresenterCallback{
        void onSendPraiseStarted(SpatialBean bean);
        void onSendPraiseFailed(SpatialBean bean,String msg);
        void onSendPraiseSuccessed(SpatialBean bean);
        void onCancelPraiseEnd();
        void onDelSpatailStarted(SpatialBean bean);
        void onDelSpatailFailed(SpatialBean bean,String msg);
        void onDelSpatailSuccessed(SpatialBean bean);

        void onGetCommentStarted();
        void onGetCommentFailed(String msg);
        void onGetCommentSuccessed(String bean);

        void onSendCommentStarted(String content);
        void onSendCommentFailed(String content,String msg);
        void onSendCommentSuccessed(String content,String bean);

        void onSendForwardFailed(String msg);
        void onSendForwardSuccessed();
    }

}
