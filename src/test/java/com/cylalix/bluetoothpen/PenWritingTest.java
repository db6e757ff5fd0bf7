/*
 * Three Robolectric tests cover the pen and its pages. The first two run BluetoothLEService on a
 * shadow device that reports BLE support and connect it to StandInPen.MAC. The pen then accepts
 * the GATT link the service opened, taking the client object and its callback from Robolectric's
 * shadows. The first test has the pen write a stroke, collects the live dots through a listener,
 * checks their order and page, and checks the box they span. The second connects twice and checks
 * that disconnect closes the newer link, and the third checks how BookPage builds its ID and image
 * paths.
 */
package com.cylalix.bluetoothpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.pm.PackageManager;

import com.jaldazo.bluetooth.BluetoothLEService;
import com.jaldazo.bluetooth.BookPage;
import com.jaldazo.bluetooth.Stroke;
import com.midera.mobile.Dot;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.pen.StandInPen;

/** Writing with the pen: a stroke on a book page reaches the pen screen as dots of that page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PenWritingTest {

    @Test
    public void aStrokeOnAPageArrivesAsDownMoveUpDotsOfThatPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager reports BLE support before the service is set up, and only then is
        // initialize asserted to succeed.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothLEService service = Robolectric.setupService(BluetoothLEService.class);
        assertTrue(service.initialize());
        // The list is polled by the wait loop below while the listener fills it, so it can be read
        // and appended from different threads.
        final List<Dot> dots = new CopyOnWriteArrayList<>();
        service.setOnDataReceiveListener(new Collector(dots));

        StandInPen pen = new StandInPen();
        assertTrue(service.connect(StandInPen.MAC));
        // connect has already succeeded here, but getPenStatus stays false until the pen accepts
        // the link.
        assertFalse(service.getPenStatus());
        // The shadow device records each GATT client opened on it; index 0 is the one this single
        // connect opened.
        BluetoothGatt gatt = shadowOf(pen.device()).getBluetoothGatts().get(0);
        BluetoothGattCallback link = shadowOf(gatt).getGattCallback();
        pen.accept(gatt, link);
        assertTrue(service.getPenStatus());

        // The arguments are the GATT client, its callback, the section, owner, book and page
        // numbers 1 to 4, then three points.
        pen.write(gatt, link, 1, 2, 3, 4, new int[][]{{100, 120}, {110, 125}, {120, 130}});
        // Polls every 10 ms for at most 200 rounds, about 2 s, and stops as soon as four dots are
        // in.
        for (int i = 0; i < 200 && dots.size() < 4; i++) Thread.sleep(10);

        // Three points give four dots: a down at index 0, moves, and an up last; index 1 is not
        // checked.
        assertEquals(4, dots.size());
        assertEquals(Dot.DotType.PEN_DOWN, dots.get(0).type);
        assertEquals(Dot.DotType.PEN_MOVE, dots.get(2).type);
        assertEquals(Dot.DotType.PEN_UP, dots.get(3).type);
        // The stroke carries the same section, owner, book and page numbers, and adding each dot
        // widens its rectangle.
        Stroke stroke = new Stroke(1, 2, 3, 4, 0);
        for (Dot dot : dots) {
            assertEquals("1_2_3_4", dot.SectionID + "_" + dot.OwnerID + "_" + dot.BookID + "_" + dot.PageID);
            stroke.add(dot);
        }
        // The x values run from 100 to 120, a width of 20, and the y values from 120 to 130, a
        // height of 10, each within 0.01.
        assertEquals(20, stroke.getRectArea().width(), 0.01);
        assertEquals(10, stroke.getRectArea().height(), 0.01);

        service.disconnect();
        assertFalse(service.getPenStatus());
    }

    @Test
    public void connectingAgainBeforeThePenAnswersLinksAndLaterUnlinksTheNewConnection() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothLEService service = Robolectric.setupService(BluetoothLEService.class);
        assertTrue(service.initialize());

        StandInPen pen = new StandInPen();
        assertTrue(service.connect(StandInPen.MAC));
        // A second connect before the pen answers also returns true and opens another GATT client
        // on the same device.
        assertTrue(service.connect(StandInPen.MAC));
        List<BluetoothGatt> gatts = shadowOf(pen.device()).getBluetoothGatts();
        // The last client in the list is the newest; the pen accepts that one, so the status turns
        // true through it.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        pen.accept(gatt, shadowOf(gatt).getGattCallback());
        assertTrue(service.getPenStatus());

        service.disconnect();
        // The shadow's closed flag shows that disconnect closed the newer client, the one that was
        // linked.
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void aPageIsKeptUnderItsSectionOwnerBookAndPageNumber() {
        BookPage page = new BookPage(1, 2, 3, 4);

        assertEquals("1_2_3_4", page.ID);
        // The path is passed as the assertion message, so a failure shows it; the folder joins
        // section, owner and book, and the file is named after the page.
        assertTrue(page.imagePath, page.imagePath.endsWith("/notebooks/1_2_3/4.png"));
        assertTrue(page.imageSavePath, page.imageSavePath.endsWith("/save/1_2_3/4.png"));
        // Changing only the page number changes the ID.
        assertFalse(page.ID.equals(new BookPage(1, 2, 3, 5).ID));
    }

    /**
     * Keeps only live dots in the given list; the offline, LED, command-result and format
     * callbacks do nothing.
     */
    private static class Collector implements BluetoothLEService.OnDataReceiveListener {
        private final List<Dot> dots;

        Collector(List<Dot> dots) {
            this.dots = dots;
        }

        @Override public void onDataReceive(Dot dot) { dots.add(dot); }
        @Override public void onOfflineDataReceive(Dot dot) { }
        @Override public void onFinishedOfflineDown(boolean isCompleted) { }
        @Override public void onOfflineDataNum(int num) { }
        @Override public void onReceiveOfflineProgress(int num) { }
        @Override public void onDownloadOfflineProgress(int progress) { }
        @Override public void onReceivePenLED(byte color) { }
        @Override public void onWriteCmdResult(int resultCode) { }
        @Override public void onReceiveOIDFormat(long fmt) { }
    }
}
