// Stand-in for the Bluetooth LE smart pen (a device this host does not have): it advertises to a scan, accepts a GATT link and notifies the dots of a stroke in the pen's 10-byte packet format.
package standin.pen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StandInPen {
    public static final String MAC = "D8:0B:CB:1E:60:01";
    public static final String NAME = "SmartPen";
    public static final UUID STROKE_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    private static final int FORCE = 300;
    private int counter;

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    }

    /** Answers a running scan with the pen's advertisement (its name). */
    public void advertise(BluetoothAdapter.LeScanCallback scan) {
        byte[] name = NAME.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        scan.onLeScan(device(), -48, record);
    }

    /** Accepts the phone's GATT connection. */
    public void accept(BluetoothGatt gatt, BluetoothGattCallback link) {
        link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** Writes one stroke through the points (whole paper units, x and y below 512) on a page. */
    public void write(BluetoothGatt gatt, BluetoothGattCallback link, int section, int owner, int book, int page,
                      int[][] points) {
        for (byte[] packet : strokePackets(section, owner, book, page, points)) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(STROKE_CHARACTERISTIC,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.setValue(packet);
            link.onCharacteristicChanged(gatt, c);
        }
    }

    /**
     * Pen down: a page-and-position packet (section 0-2, owner below 256, book below 1024, page
     * below 256) and a pressure packet; then one move packet a point, relative to the first point
     * (offsets below 256); pen up: the last point with no pressure.
     */
    public List<byte[]> strokePackets(int section, int owner, int book, int page, int[][] points) {
        List<byte[]> packets = new ArrayList<>();
        int x0 = points[0][0], y0 = points[0][1];
        int xs = section % 2, ys = section / 2, xo = owner % 16, yo = owner / 16;
        int xb = book % 32, yb = book / 32, xp = page % 16, yp = page / 16;
        packets.add(bytes(0xFE, 0x01, 0xA0,
                (xs << 6) | (xo << 2) | ((xb >> 3) & 0x03),
                ((xb & 0x07) << 5) | (xp << 1) | ((x0 >> 8) & 0x01),
                x0 & 0xFF,
                ys,
                (yo << 4) | ((yb >> 1) & 0x0F),
                ((yb & 1) << 7) | (yp << 3) | ((y0 >> 6) & 0x07),
                (y0 & 0x3F) << 2));
        packets.add(bytes(0xFE, 0x02, 0, (FORCE >> 8) & 0x03, FORCE & 0xFF, counter++, 0, 0, 0, 0));
        for (int i = 1; i < points.length; i++) packets.add(move(points[i][0] - x0, points[i][1] - y0, FORCE));
        int[] last = points[points.length - 1];
        packets.add(move(last[0] - x0, last[1] - y0, 0));
        return packets;
    }

    private byte[] move(int dx, int dy, int force) {
        int ax = Math.abs(dx), ay = Math.abs(dy);
        return bytes(0xFC, 10,
                0xA0 | (dx >= 0 ? 0x04 : 0) | ((ax >> 6) & 0x03),
                (ax & 0x3F) << 2,
                (dy >= 0 ? 0x04 : 0) | ((ay >> 6) & 0x03),
                (ay & 0x3F) << 2,
                0,
                (force >> 8) & 0x03,
                force & 0xFF,
                counter++);
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }
}
