/*
 * Loads the signed-in user's friend list from the server 50 at a time, turns each entry into a
 * Contact with a pinyin sort key, and hands the collected list to the caller's callback. request
 * resets the paging state, starts a 60-second timer and calls loadNet. Each successful page
 * appends to friendList and calls loadNet again until curIndex reaches pageCount, and then endLoad
 * runs. endLoad stops the timer, delivers friendList and, if the list holds anything, replaces the
 * stored friend contacts in the local database.
 */
package net.cylalix.app.eyu.tim.request;

import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.classinfo.bean.FriendsListResp;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.edu.common.util.EmptyUtils;

public class GetFridendsRequest {

    final int PAGE = 50;
    JyUser jyUser;
    ChatUtils.CallBack<List<Contact>> callBack;

    /**
     * Starts at 1 so the first page is always fetched; the first response then sets the real
     * total.
     */
    int pageCount;
    int curIndex;

    List<Contact> friendList = new ArrayList<>();
    final HanziConver inst;
    Disposable timerDisposable;

    public GetFridendsRequest() {
        jyUser = EyuApplication.I.getJyUser();
        inst = HanziConver.getInst(EyuApplication.I);
    }

    public void request(ChatUtils.CallBack<List<Contact>> callBack) {
        // Set to -1 because loadNet increments before use, so the first page gets index 0.
        this.curIndex = -1;
        this.pageCount = 1;
        this.callBack = callBack;
        // Deliver whatever has been loaded if paging has not finished in time
        timerDisposable = Flowable.timer(60, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe((aLong) -> {
            endLoad();
        });
        loadNet();
    }

    private void endLoad() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (callBack != null) {
            callBack.doNext(friendList);
        }
        // An empty result leaves the stored friends untouched instead of wiping them.
        if (EmptyUtils.isNotEmpty(friendList)) {
            // Deletes every contact of type "friend" and inserts the new list, so the table
            // matches the latest fetch.
            FlowableCreator.create(() -> {
                ContactDao dao = DbManager.getOrgDaoSession().getContactDao();
                List<Contact> allJyContact = dao.queryBuilder().where(ContactDao.Properties.Type.eq("friend")).list();
                dao.deleteInTx(allJyContact);
                dao.insertOrReplaceInTx(friendList);
                return true;
            }).subscribe();
        }
    }

    private void loadNet() {
        curIndex++;
        if (curIndex >= pageCount) {
            endLoad();
            return;
        }
        HashMap<String, Object> nextRequest = new HashMap<>();
        nextRequest.put("personId", jyUser.getPersonid());
        // For curIndex 1 this sends start 50 and end 100.
        nextRequest.put("start", curIndex * PAGE);
        nextRequest.put("end", (curIndex + 1) * PAGE);

        HttpApi.Instanse().getChooseApi(jyUser).getFriends(nextRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<FriendsListResp>() {

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                endLoad();
            }

            @Override
            public void doOnNext(FriendsListResp result) {
                if (result != null && "000000".equals(result.result)) {
                    if (curIndex == 0) {
                        // Only the first response sets the page total; count 120 gives 120/50+1 =
                        // 3 pages, fetched as 0–50, 50–100 and 100–150.
                        pageCount = result.count / PAGE + 1;
                    }
                    if (result.list != null) {
                        for (FriendsListResp.Friend info : result.list) {
                            Contact contact = new Contact();
                            contact.setPersonId(info.personid);
                            contact.setName(info.name);
                            contact.setType("friend");
                            // The id comes from the person id plus "friend", so the same friend
                            // always maps to the same row and insertOrReplace overwrites it.
                            contact.setId((contact.getPersonId() + "friend").hashCode() + 0L);
                            contact.setUserType(info.userType);
                            String name = contact.getName();
                            if (TextUtils.isEmpty(name)){
                                name = "";
                            }else{
                                name = name.trim();
                            }
                            // The first pinyin element is upper-cased; its first character becomes
                            // the index letter, which stays empty when the pinyin is empty.
                            String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
                            contact.setZimu(pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin);
                            contact.setPinYin(pinyin);
                            friendList.add(contact);
                        }
                        // The next page is requested only after this one is processed, so pages
                        // load strictly in order.
                        loadNet();
                    } else {
                        // A response without a list ends paging early with what has been collected
                        // so far.
                        endLoad();
                    }
                }
            }
        });
    }
}
