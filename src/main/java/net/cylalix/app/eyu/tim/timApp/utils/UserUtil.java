/*
 * Turns a list of person ids into user records by asking ChatUtils for each id in turn and
 * starting the next lookup only from inside the previous lookup's callback. One chain builds
 * Contact objects and a parallel chain builds JyUser objects. Both chains advance the same cur_pos
 * field, and each passes its finished list to the caller's callback.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;

public class UserUtil {
    /**
     * Position of the id being looked up. It starts at -1 so that the first increment lands on
     * index 0.
     */
    int cur_pos;
    List<String> personIds;
    List<Contact> contactList;
    CallBack<List<Contact>> contactCallBack;
    List<JyUser> jyUserList;
    CallBack<List<JyUser>> jyUserCallBack;

    public UserUtil(List<String> personIds) {
        this.personIds = personIds;
    }

    public void getContacts(CallBack<List<Contact>> callBack) {
        this.contactCallBack = callBack;
        contactList = new ArrayList<>();
        cur_pos = -1;
        getNextContact();
    }

    // Looks up the ids one after another; the callback gets the collected list after the last one.
    private void getNextContact() {
        cur_pos++;
        // Once the cursor passes the last id, the list is delivered; an empty id list reaches the
        // callback at once with an empty list.
        if (cur_pos < personIds.size()) {
            getContact(personIds.get(cur_pos));
        } else {
            if (contactCallBack != null) {
                contactCallBack.doNext(contactList);
            }
        }
    }

    private void getContact(String personId) {
        ChatUtils.getInstance().getUserInfo(personId, jyUser -> {
            if (jyUser != null) {
                Contact contact = new Contact();
                contact.setPersonId(jyUser.getPersonid());
                contact.setName(jyUser == null ? "" : jyUser.getName());
                contactList.add(contact);
            } else {
                // A missing user still adds a Contact holding only the requested id, so the result
                // keeps one entry per id in input order.
                Contact contact = new Contact();
                contact.setPersonId(personId);
                contactList.add(contact);
            }
            // Advancing here, after the add, keeps the lookups sequential.
            getNextContact();
        });
    }

    public void getJyUsers(CallBack<List<JyUser>> callBack) {
        this.jyUserCallBack = callBack;
        jyUserList = new ArrayList<>();
        cur_pos = -1;
        getNextJyUser();
    }

    private void getNextJyUser() {
        cur_pos++;
        if (cur_pos < personIds.size()) {
            getJyUser(personIds.get(cur_pos));
        } else {
            if (jyUserCallBack != null) {
                jyUserCallBack.doNext(jyUserList);
            }
        }
    }

    private void getJyUser(String personId) {
        ChatUtils.getInstance().getUserInfo(personId, jyUser -> {
            if (jyUser != null) {
                jyUserList.add(jyUser);
            } else {
                // A placeholder with only the requested id keeps one entry per id.
                JyUser user = new JyUser();
                user.setPersonid(personId);
                jyUserList.add(user);
            }
            getNextJyUser();
        });
    }

    /**
     * Called once per run with the whole collected list.
     */
    public interface CallBack<T> {
        void doNext(T t);
    }
}
