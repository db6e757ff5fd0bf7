/*
 * Checks that a signed-in user gets a greenDAO database of their own, and that contacts and chat
 * messages written through its DaoSession come back from filtered queries. The user is set on
 * EyuApplication and the logged-in flag in EyuPreference before DbManager is asked for a session.
 * That order is what ties the database file to this user.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ChatMessageDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user's own database: contacts and chat messages go in and come back by query. */
@RunWith(RobolectricTestRunner.class)
public class UserDatabaseTest {

    @Test
    public void storesAndQueriesAContactAndAChatMessageInTheUsersDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        // On a fresh install the app's start signs the user out on a worker thread, then keeps the version: wait for it
        // before signing in, or the database would be opened under the signed-out name.
        PlatformTestSupport.await(() -> EyuPreference.I().getInt("versionCode", 0) != 0);
        // Only imIdentifier and personid are set. The expected file name t1001_db.new carries the
        // imIdentifier "t1001", not the personid "1001".
        JyUser user = new Gson().fromJson("{\"imIdentifier\":\"t1001\",\"personid\":\"1001\"}", JyUser.class);
        EyuApplication.I.setJyUser(user);
        EyuPreference.I().putBoolean("ifhaslogin", true);
        // Called after the user and login flag are in place and before getDaoSession, the order
        // the file-name check below depends on.
        DbManager.resert();
        DaoSession session = DbManager.getDaoSession(context);
        assertTrue(context.getDatabasePath("t1001_db.new").exists());

        Contact contact = new Contact();
        contact.setPersonId("2002");
        contact.setName("王老师");
        contact.setType("teacher");
        session.getContactDao().insertOrReplace(contact);
        ChatMessage message = new ChatMessage();
        message.setMsgId("m1");
        message.setIdentifier("2002");
        message.setPersonId("1001");
        message.setContent("明天交作业");
        message.setTime(1000L);
        message.setIsSelf(true);
        session.getChatMessageDao().insertOrReplace(message);
        // DaoSession.clear empties greenDAO's identity cache, so the queries below read rows back
        // from the database instead of handing out the objects just inserted.
        session.clear();

        // Both conditions must match, so the contact is found by person id and type together;
        // unique() throws if more than one row matches.
        Contact found = session.getContactDao().queryBuilder()
                .where(ContactDao.Properties.PersonId.eq("2002"), ContactDao.Properties.Type.eq("teacher")).unique();
        assertEquals("王老师", found.getName());
        List<ChatMessage> chat = session.getChatMessageDao().queryBuilder()
                .where(ChatMessageDao.Properties.Identifier.eq("2002")).orderAsc(ChatMessageDao.Properties.Time).list();
        assertEquals(1, chat.size());
        assertEquals("明天交作业", chat.get(0).getContent());
        assertTrue(chat.get(0).isSelf());
    }
}
