/*
 * Gates parent features on having a linked person, and counts apply records of one type.
 * checkAssociate reads the cached user. For a parent it queries the linked endpoint and then
 * reports a failure, shows a dialog offering to link someone, or calls next; non-parents go
 * straight to next. getApplyCount runs an apply query inside a FlowableCreator computation and
 * delivers the number of entries whose applytype is 3.
 */
package net.cylalix.app.eyu.ui.register.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.register.AssociatedPersonActivity;
import net.cylalix.app.eyu.ui.register.model.ApplyInfo;
import net.cylalix.app.eyu.ui.register.model.ApplyListResponse;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

public class CheckAssociateUtils {
    /**
     * When no user is cached under eyu.user, neither callback method is called.
     */
    public static void checkAssociate (Context context, CallBack callBack){
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (jyUser != null) {
            // Only parents must have a linked person; any other user type continues at once.
            if(UserType.PARENT.toString().equals(jyUser.getUsertype())){
                // Builds aamif/rest/linked/{personid}?start=0&end=3; for person id 12 this gives
                // aamif/rest/linked/12?start=0&end=3. Only a few entries are requested because the
                // code only checks whether any link exists.
                StringBuffer sf = new StringBuffer("aamif/rest/linked/");
                sf.append(jyUser.getPersonid());
                sf.append("?");
                sf.append("start=");
                sf.append(0);
                sf.append("&end=");
                sf.append(3);
                // The base URL is the user's own aamif address. The request runs on the io
                // scheduler, and the result is handled on the main thread, where the dialog can be
                // shown.
                HttpApi.Instanse().getRegisterService2(jyUser.getAamifUrl()).queryLinked(sf.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ApplyListResponse>(context) {
                            @Override
                            public void doOnNext(ApplyListResponse result) {
                                // A missing response or any result other than 000000 goes to
                                // requestFail, with fallback text when there is no response to
                                // take desc from.
                                if (EmptyUtils.isEmpty(result)||!"000000".equals(result.result)) {
                                    callBack.requestFail(EmptyUtils.isEmpty(result)?"请求失败":result.desc);
                                } else {
                                    // 没有关联人时提示去关联
                                    if (EmptyUtils.isEmpty(result.list)) {
                                        // In this branch neither next nor requestFail is called,
                                        // so the caller's flow stops at the dialog.
                                        dialogShow(context);
                                    } else {
                                        callBack.next();
                                    }
                                }
                            }
                        });
            }else {
                callBack.next();
            }
        }
    }

    /**
     * Builds a new dialog on each call. Cancel only closes it; confirm closes it and then opens
     * AssociatedPersonActivity with the same context.
     */
    private static void dialogShow(final Context context){
        final Dialog dialog = new Dialog(context,
                R.style.dialogStyle);
        View v = LayoutInflater.from(context).inflate(
                R.layout.dialog_tip_associate, null);
        TextView cancelTv = (TextView) v.findViewById(R.id.cancel);
        TextView confirmTv = (TextView) v.findViewById(R.id.confirm);
        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AssociatedPersonActivity.launchSelf(context);
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * next lets the caller continue; requestFail carries the server's desc or the fallback text.
     */
    public interface CallBack{
        void next();

        void requestFail(String message);
    }

    /**
     * Queries the user's apply records from index 0 to 100 and counts those of type 3. The
     * callback may be null.
     */
    public static void getApplyCount(LifecycleProvider provider, final ChatUtils.CallBack<Integer> callBack){
        FlowableCreator.create(provider, new FlowableCreator.OnWork<Integer>() {
            @Override
            public Integer compute() {
                // A single-element array lets the anonymous subscriber write the value that
                // compute returns; it stays 0 when the reply fails or has no entries.
                final int[] count = {0};
                Map<String, Object> json = new HashMap<>();
                json.put("start",0);
                json.put("end",100);
                json.put("personid",EyuApplication.I.getJyUser().getPersonid());
                HttpApi.Instanse().getRegisterService2(EyuApplication.I.getJyUser().getAamifUrl()).query(json).subscribe(new BaseSubscriber<ResponseBody>(){

                    @Override
                    public void doOnNext(ResponseBody responseBody) {
                        try {
                            ApplyListResponse result = ApplyListResponse.buildResponse(responseBody);
                            // A non-success code or an empty list is turned into an exception, so
                            // it goes through onError and leaves the count at 0.
                            if(!"000000".equals(result.result)||EmptyUtils.isEmpty(result.list)){
                                throw new Exception();
                            }

                            List<ApplyInfo> array = new ArrayList<>();
                            for (ApplyInfo applyInfo : result.list) {
                                // Only entries whose applytype is the string 3 are counted; types
                                // 3, 1, 3 give a count of 2.
                                if ("3".equals(applyInfo.applytype)) {
                                    array.add(applyInfo);
                                }
                            }
                            count[0] = array.size();
                        }catch (Exception e){
                            // Sends parse failures into this subscriber's own onError, which hands
                            // them to BaseSubscriber.
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
                return count[0];
            }

            @Override
            public void deliver(Integer intValue) {
                // A null callback drops the count silently.
                if(callBack!=null){
                    callBack.doNext(intValue);
                }
            }
        });
    }
}
