/*
 * Encodes text as a QR code with zxing and paints the module matrix into an ARGB bitmap, one pixel
 * at a time.
 */
package net.cylalix.app.eyu.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/** QR code pictures (zxing). */
public class QrCodeUtils {
	private static final int SIZE = 500;

	/** A 500x500 black-on-white QR code of the UTF-8 text, null when it can't be encoded. */
	public static Bitmap Create2DCode(String content) {
		if (content == null || content.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// The UTF-8 hint lets non-ASCII text such as Chinese encode, and MARGIN 1 keeps the border
		// one module wide.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix m;
		try {
			m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// The size is read from the matrix rather than SIZE, so the bitmap always matches what
		// zxing produced.
		int w = m.getWidth(), h = m.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Pixels are stored row by row at index y*w+x: set modules are opaque black and
				// all others opaque white.
				pixels[y * w + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		return bmp;
	}
}
