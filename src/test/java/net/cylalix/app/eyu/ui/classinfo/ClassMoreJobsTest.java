package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** More jobs of JOBS.md "Classes", each reached the way the app reaches it: from the Class tab, the class home or Me. */
@RunWith(RobolectricTestRunner.class)
public class ClassMoreJobsTest {

    @Before
    public void setUp() throws Exception {
        ClassTestSupport.start();
    }

    /** The Class tab, then a tap on the class's row: its home, with its members loaded. */
    private static ClassDetailActivity openClassHome(String className) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragmentV7()).commitNow();
        await(() -> find(host.getWindow().getDecorView(), className) != null);
        tap(host.getWindow().getDecorView(), className);
        Intent home = PlatformTestSupport.awaitNextStarted(host);
        assertEquals(ClassDetailActivity.class.getName(), home.getComponent().getClassName());
        ClassDetailActivity screen = Robolectric.buildActivity(ClassDetailActivity.class, home).setup().get();
        await(() -> !screen.teaList.isEmpty());
        return screen;
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
        Intent intent = PlatformTestSupport.awaitNextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the nearest view around it that takes taps. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" on the screen", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** The "more" button of the lesson's row. */
    private static void openMore(View screen, String title) {
        View row = find(screen, title);
        while (row.findViewById(R.id.item_cls_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_cls_more).performClick();
    }

    private static List<String> trimmed(View view) {
        return ClassTestSupport.texts(view).stream().map(String::trim).collect(Collectors.toList());
    }

    @Test
    public void theClassQrCodeCarriesTheClassCode() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        ClassDetailActivity home = openClassHome("三年级1班");
        home.findViewById(R.id.iv_code).performClick();
        ClassQrCodeInfoActivity qr = next(home, ClassQrCodeInfoActivity.class);
        List<String> shown = ClassTestSupport.texts(qr.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("三年级1班") && shown.contains("班级编码: 301001"));

        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertTrue(text, text.contains("classCode=301001") && text.contains("orgaId=org-1001"));
    }

    @Test
    public void aRecordedLessonIsPushedRenamedAndDeleted() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        ClassRecordsActivity records = Robolectric.buildActivity(ClassRecordsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = records.getWindow().getDecorView();
        await(() -> trimmed(screen).contains("分数的初步认识"));
        String id = PlatformServer.find("classRooms", "title", "分数的初步认识").get("id").getAsString();

        openMore(screen, "分数的初步认识");
        tap(dialog(), "推送");
        await(() -> PlatformServer.find("classRooms", "id", id).get("pushStatus").getAsInt() == 1);
        await(() -> trimmed(screen).contains("已推送"));

        // Once pushed, the sheet's first choice renames.
        openMore(screen, "分数的初步认识");
        tap(dialog(), "重命名");
        View rename = dialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("分数的认识（复习）");
        rename.findViewById(R.id.btn_ok).performClick();
        await(() -> "分数的认识（复习）".equals(PlatformServer.find("classRooms", "id", id).get("title").getAsString()));
        await(() -> trimmed(screen).contains("分数的认识（复习）"));

        openMore(screen, "分数的认识（复习）");
        tap(dialog(), "删除");
        tap(dialog(), "删除");
        await(() -> PlatformServer.find("classRooms", "id", id) == null);
        await(() -> !trimmed(screen).contains("分数的认识（复习）") && trimmed(screen).contains("古诗两首"));
    }
}
