package net.cylalix.app.eyu.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ForwardMsgActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Chat jobs around a conversation's content: forwarding, its files, video messages and history searches. */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesJobsTest {
    private static final String XIAOMING = "330000s1001";
    private static final String LI = "330000t2001";

    /** Runs the main looper and its clock until the condition holds. */
    private static void await(BooleanSupplier condition) {
        shadowOf(Looper.getMainLooper()).idle();
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 300 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            met = condition.getAsBoolean();
        }
        assertTrue("timed out waiting", met);
    }

    @Before
    public void clicksEnabled() {
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void settle() {
        long until = System.nanoTime() + 500_000_000L;
        await(() -> System.nanoTime() > until);
    }

    private static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static C2CChatActivity chatWith(String identify, String name) {
        return open(C2CChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), C2CChatActivity.class)
                .putExtra("identify", identify).putExtra("name", name));
    }

    private static void say(C2CChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> row(chat, text) != null);
    }

    private static TextView row(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Picks an entry of the operate list a long press or a button opens. */
    private static void choose(String item) {
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        TextView entry = find(menu.getWindow().getDecorView(), item);
        assertNotNull(item + " not offered", entry);
        entry.performClick();
    }

    /** The check mark of the own chat row that holds the text. */
    private static View checkOf(TextView text) {
        for (View v = text; ; v = (View) v.getParent()) {
            Object row = android.databinding.DataBindingUtil.getBinding(v);
            if (row != null && row.getClass().getSimpleName().startsWith("ChatItemMsg")) return ReflectionHelpers.getField(row, "selectIv");
        }
    }

    private static List<TIMMessage> thread(String peer) {
        List<TIMMessage> out = new ArrayList<>();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                out.addAll(messages);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    private static boolean holds(String peer, Class<? extends TIMElem> kind) {
        for (TIMMessage m : thread(peer)) {
            for (int i = 0; i < m.getElementCount(); i++) if (kind.isInstance(m.getElement(i))) return true;
        }
        return false;
    }

    private static Contact contact(String personId, String name) {
        Contact c = new Contact();
        c.setPersonId(personId);
        c.setName(name);
        c.setLoginPlatformCode("330000");
        return c;
    }

    @Test
    public void twoMessagesForwardedMergedArriveAsAChatRecordThatOpensWithBoth() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatActivity chat = chatWith(XIAOMING, "张小明");
        say(chat, "周五春游");
        say(chat, "记得带水壶");
        row(chat, "周五春游").performLongClick();
        choose("多选");
        checkOf(row(chat, "周五春游")).performClick();
        checkOf(row(chat, "记得带水壶")).performClick();
        chat.findViewById(R.id.forward_btn).performClick();
        choose("合并转发");

        ChooseContactActivity choose = open(ChooseContactActivity.class, nextStarted(chat));
        await(() -> choose.findViewById(R.id.con_choose_new_contact) != null);
        choose.findViewById(R.id.con_choose_new_contact).performClick();
        V6SelectContactActivity pick = open(V6SelectContactActivity.class, nextStarted(choose));
        pick.doClickOk(new ArrayList<>(Arrays.asList(contact("t2001", "李老师"))));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(find(confirm.getWindow().getDecorView(), "[聊天记录]"));
        confirm.findViewById(R.id.send_btn).performClick();

        C2CChatActivity target = open(C2CChatActivity.class, nextStarted(pick));
        assertEquals(LI, target.getIntent().getStringExtra("identify"));
        assertTrue(holds(LI, TIMCustomElem.class));
        // The record's card: the chat it came from and its lines.
        await(() -> row(target, "张小明和王老师") != null && row(target, "王老师: 记得带水壶") != null);
        View record = row(target, "张小明和王老师");
        while (!record.hasOnClickListeners()) record = (View) record.getParent();
        record.performClick();
        ForwardMsgActivity records = open(ForwardMsgActivity.class, nextStarted(target));
        await(() -> row(records, "周五春游") != null && row(records, "记得带水壶") != null);
    }
}
