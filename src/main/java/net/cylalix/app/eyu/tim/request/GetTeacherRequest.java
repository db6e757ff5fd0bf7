/*
 * Finds which members of a given contact list are teachers by looking up each member's user info
 * and keeping those whose user type matches the teacher type. request starts a 30-second timer and
 * walks the list through loadNext. Each lookup's callback moves on to the next member, so only one
 * lookup is in flight at a time. endLoad stops the timer and hands teacherList to the callback.
 */
package net.cylalix.app.eyu.tim.request;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UserType;

public class GetTeacherRequest {

    List<Contact> teacherList;
    ChatUtils.CallBack<List<Contact>> callBack;
    Disposable timerDisposable;
    int curIndex;
    List<Contact> memberList;

    /**
     * The contacts in memberList are changed in place, because each looked-up member has its user
     * type set.
     */
    public GetTeacherRequest(List<Contact> memberList) {
        this.memberList = memberList;
        teacherList = new ArrayList<>();
    }

    public void request(ChatUtils.CallBack<List<Contact>> callBack) {
        this.curIndex = -1;
        this.callBack = callBack;
        // Deliver whatever has been found if the lookups have not finished in time
        timerDisposable = Flowable.timer(30, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe((aLong) -> {
            endLoad();
        });
        loadNext();
    }

    private void endLoad() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (callBack != null) {
            callBack.doNext(teacherList);
        }
    }

    private void loadNext() {
        curIndex++;
        if (curIndex < memberList.size()) {
            Contact contact = memberList.get(curIndex);
            final JyUser jyUser = EyuApplication.I.getJyUser();
            // Skip the current user
            if ((contact.getLoginPlatformCode() + contact.getPersonId())
                    .equals((jyUser.getLoginPlatformCode() + jyUser.getPersonid()))) {
                loadNext();
            } else {
                ChatUtils.getInstance().getJyUserInfo(contact.getPersonId(), contact.getLoginPlatformCode(), (user) -> {
                    if (user != null) {
                        contact.setUserType(user.getUsertype());
                        if (UserType.TEACHER.toString().equals(user.getUsertype())) {
                            teacherList.add(memberList.get(curIndex));
                        }
                    }
                    loadNext();
                });
            }
        } else {
            // Reached after the last member, and also when memberList is empty, in which case an
            // empty list is delivered.
            endLoad();
        }
    }
}
