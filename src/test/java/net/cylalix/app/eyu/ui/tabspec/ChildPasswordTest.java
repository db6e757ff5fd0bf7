/*
 * Checks that a signed-in parent can set a child's password through ModifyPasswordActivity, and
 * that the path to it runs from MyChildActivity through EditChildActivity. change opens the screen
 * for a child id, fills both password fields and presses OK. Results are read from the latest
 * toast, from whether the screen finishes, and from the accounts table of the stub PlatformServer.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A parent sets a new password for their child; the platform takes it only for the parent's own child. */
@RunWith(RobolectricTestRunner.class)
public class ChildPasswordTest {

    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        PlatformTestSupport.loginAs("parent01", "Parent123");
    }

    /**
     * Returns right after the click. A refusal made on the screen itself, such as two different
     * entries, has already shown its toast, while tests that need the server's answer wait for it
     * themselves.
     */
    private ModifyPasswordActivity change(String childId, String password, String again) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class).putExtra("userId", childId);
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.password_et)).setText(password);
        ((EditText) screen.findViewById(R.id.repassword_et)).setText(again);
        WorkTabTestSupport.click(screen.findViewById(R.id.ok_btn));
        return screen;
    }

    /**
     * A child counts as changed once its account row carries an encodedPassword field. The tests
     * assert this is false for changes that were refused or never sent.
     */
    private static boolean changed(String personid) {
        return PlatformServer.find("accounts", "personid", personid).has("encodedPassword");
    }

    @Test
    public void theChildsNewPasswordIsKept() {
        ModifyPasswordActivity screen = change("s1001", "Newpass123", "Newpass123");
        PlatformTestSupport.await(screen::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
        // The kept value must start with "enc-", so what is stored differs from the typed
        // "Newpass123".
        assertTrue(PlatformServer.find("accounts", "personid", "s1001").get("encodedPassword").getAsString().startsWith("enc-"));
    }

    @Test
    public void anotherFamilysChildIsRefused() {
        // s1002 is not this parent's child, so the refusal toast arrives only after the request
        // returns; the test waits for it and then checks that nothing was stored.
        ModifyPasswordActivity screen = change("s1002", "Newpass123", "Newpass123");
        PlatformTestSupport.await(() -> "只能修改自己孩子的密码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(changed("s1002"));
    }

    @Test
    public void twoDifferentEntriesAreNotSent() {
        change("s1001", "Newpass123", "Newpass124");
        assertEquals("2次输入密码不同", ShadowToast.getTextOfLatestToast());
        assertFalse(changed("s1001"));
    }

    @Test
    public void myChildLeadsToTheChildsPasswordScreen() {
        MyChildActivity children = Robolectric.buildActivity(MyChildActivity.class).setup().get();
        View[] row = new View[1];
        // row is a one-element array so the lambda can keep the view it finds. The wait ends once
        // the child's label is on screen.
        PlatformTestSupport.await(() -> (row[0] = WorkTabTestSupport.withText(children.getWindow().getDecorView(), "张小明(student01)")) != null);
        // Climbs from the label to the view the RecyclerView holds as the item, so performClick
        // acts on the whole row rather than on the inner text.
        while (!(row[0].getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row[0] = (View) row[0].getParent();
        }
        row[0].performClick();
        Intent edit = shadowOf(children).getNextStartedActivity();
        assertEquals(EditChildActivity.class.getName(), edit.getComponent().getClassName());
        EditChildActivity screen = Robolectric.buildActivity(EditChildActivity.class, edit).setup().get();
        WorkTabTestSupport.click(screen.findViewById(R.id.ll_modify_password));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ModifyPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The password screen must be opened for the child's person id s1001, passed on as the
        // userId extra.
        assertEquals("s1001", next.getStringExtra("userId"));
    }
}
