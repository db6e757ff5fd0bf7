/*
 * Checks that starting the Robolectric application runs EyuApplication's launch tasks. A non-empty
 * EDU_MESSAGER host is taken as the sign they ran, and an accepted TIM login as proof the IM SDK
 * is ready. A second test checks TaskSortUtil's ordering on three small tasks.
 */
package net.cylalix.app.eyu.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.utils.HttpActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start: EyuApplication runs its launch tasks; the task order puts what a task depends on first. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRunsTheLaunchTasksSoHostsAreSetAndIMAcceptsALogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EyuApplication);
        PlatformTestSupport.await(() -> !HttpActions.EDU_MESSAGER.isEmpty());
        // A one-slot array lets the anonymous callback store its outcome where the polling lambda
        // can read it.
        String[] result = new String[1];
        TIMManager.getInstance().login("t1001", "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                result[0] = "error " + code;
            }

            @Override
            public void onSuccess() {
                result[0] = "ok";
            }
        });
        PlatformTestSupport.await(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    @Test
    public void sortPutsDependenciesFirstAndKeepsTheRestInOrder() {
        Named a = new Named(null), b = new Named(null);
        Named c = new Named(Collections.singletonList(b));
        // The input order is c, a, b, with c depending on b. b moves ahead of c and a keeps its
        // place after c, giving b, c, a.
        List<Task> sorted = TaskSortUtil.getSortResult(Arrays.asList(c, a, b));
        assertEquals(Arrays.asList(b, c, a), sorted);
    }

    /**
     * A task that does nothing and only carries its dependency list; null means it depends on
     * nothing.
     */
    private static class Named extends Task {
        private final List<Task> depends;

        Named(List<Task> depends) {
            this.depends = depends;
        }

        @Override
        public List<Task> getDepends() {
            return depends;
        }

        @Override
        public void run() {
        }
    }
}
