/*
 * Tests CompressImage's upload-copy helpers under Robolectric, using real PNG files written into
 * the app cache directory by picture. The first test decodes only the bounds of the returned copy
 * to check that its longer side equals MAX_SIDE. It then checks that deleteFile refuses the
 * original, which stays on disk, but removes the copy. The second test makes Robolectric's
 * BitmapFactory reject bad data, then checks that undecodable or missing paths give no copy, both
 * alone and inside a list.
 */
package net.cylalix.app.eyu.ui.archives.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The upload copy rules: at most 1280 px a side, unreadable files give nothing, originals are never deleted. */
@RunWith(RobolectricTestRunner.class)
public class CompressImageTest {

    /**
     * Writes a w by h ARGB_8888 bitmap as a quality-100 PNG under name, replacing any earlier file
     * of that name, so each test starts from a decodable picture of known size.
     */
    private static File picture(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void largePictureIsScaledToTheLimitAndTheOriginalKept() throws Exception {
        File original = picture("big.png", 4000, 3000);
        String copy = CompressImage.compressedImagePath(original.getAbsolutePath());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels, which is enough to check the size of the copy.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy, o);
        // The 4000 by 3000 source is larger than the limit on its longer side, so that side must
        // come out exactly MAX_SIDE.
        assertEquals(CompressImage.MAX_SIDE, Math.max(o.outWidth, o.outHeight));
        // deleteFile returns false for the original and leaves it in place, while the next lines
        // show it returns true and removes a compressed copy.
        assertFalse(CompressImage.deleteFile(original));
        assertTrue(original.exists());
        assertTrue(CompressImage.deleteFile(new File(copy)));
        assertFalse(new File(copy).exists());
    }

    @Test
    public void unreadableOrMissingFilesGiveNoCopy() throws Exception {
        // Without this, Robolectric's shadow decodes any bytes as an image, and the text file
        // would yield a copy.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        assertNull(CompressImage.compressedImagePath(text.getAbsolutePath()));
        assertNull(CompressImage.compressedImagePath("/nowhere/x.jpg"));
        List<String> copies = CompressImage.compressedImagesPaths(Arrays.asList(text.getAbsolutePath(),
                picture("small.png", 200, 100).getAbsolutePath()));
        // Of the text file and the 200 by 100 picture, only the picture yields a path, so the
        // failed entry is dropped rather than kept as null.
        assertEquals(1, copies.size());
        // For a file that cannot be decoded, newImagesPath hands back the input path unchanged.
        assertEquals(text.getAbsolutePath(), CompressImage.newImagesPath(text.getAbsolutePath()));
    }
}
