// Stand-in for the phone camera (a device this host does not have): it gives the picture of a QR code, as a photo (Bitmap) or as a camera preview frame (NV21), drawn with ZXing's encoder.
package standin.camera;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

public class StandInCamera {

    private static BitMatrix qr(String text, int size) {
        try {
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A photo of the code, size by size pixels, black on white. */
    public static Bitmap picture(String text, int size) {
        BitMatrix matrix = qr(text, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * A width by height preview frame (NV21): the code small in the middle of a white scene, as a
     * user holds it inside the scan frame.
     */
    public static byte[] previewFrame(String text, int width, int height) {
        int size = Math.min(width, height) / 3;
        BitMatrix matrix = qr(text, size);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 235);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int left = (width - size) / 2, top = (height - size) / 2;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (matrix.get(x, y)) frame[(top + y) * width + left + x] = 16;
            }
        }
        return frame;
    }
}
