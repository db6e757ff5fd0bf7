/*
 * Exercises FileUtil against real files in a JUnit TemporaryFolder under Robolectric. It covers
 * size strings, reading the extension and detecting documents, copying with and without overwrite
 * plus the copy's MD5, turning a Base64 data URI into a file, and deleting a folder tree. The
 * write helper creates each fixture file, with its parent folders, holding UTF-8 text, and the
 * rule gives every test its own empty root.
 */
package net.cylalix.app.eyu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** File rules: size text, extension, copy without overwrite, Base64 to file, recursive delete. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    /**
     * TemporaryFolder creates a new root before each test and deletes it afterwards, so files
     * written by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        // mkdirs is needed for nested names such as dir/to.txt, because FileOutputStream does not
        // create missing parent folders.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    @Test
    public void sizesUseTheLargestUnitBelow1024() {
        assertEquals("0B", FileUtil.formatFileSize(0L));
        assertEquals("1023B", FileUtil.formatFileSize(1023L));
        // 1536 / 1024 = 1.5, which keeps its fraction, while exactly 3 * 1024 * 1024 shows as 3MB
        // with no trailing .0.
        assertEquals("1.5KB", FileUtil.formatFileSize(1536L));
        assertEquals("3MB", FileUtil.formatFileSize(3L * 1024 * 1024));
        assertEquals("0B", FileUtil.formatFileSize((Long) null));
    }

    @Test
    public void extensionIsTakenFromTheNameOnly() {
        // The dot in the folder a.b is not used; only the text after the last dot of the file name
        // counts.
        assertEquals("pdf", FileUtil.getExtensionName("/sdcard/a.b/report.pdf"));
        assertEquals("", FileUtil.getExtensionName("/sdcard/a.b/README"));
        // A trailing dot gives an empty extension, the same as a name with no dot.
        assertEquals("", FileUtil.getExtensionName("name."));
        assertTrue(FileUtil.isDoc("DOCX"));
        assertFalse(FileUtil.isDoc("mp3"));
    }

    @Test
    public void copyKeepsAnExistingTargetUnlessRewrite() throws IOException {
        File from = write("from.txt", "new");
        File to = write("dir/to.txt", "old");
        // With rewrite false, an existing target keeps its old content and the call still returns
        // true.
        assertTrue(FileUtil.copyfile(from, to, false));
        assertEquals("old", new String(FileUtil.getFileToByte(to), "UTF-8"));
        assertTrue(FileUtil.copyfile(from, to, true));
        assertEquals("new", new String(FileUtil.getFileToByte(to), "UTF-8"));
        assertEquals("22af645d1859cb5ca6da0c484f1f37ea", FileUtil.getFileMD5(to));
    }

    @Test
    public void base64DataUriBecomesTheFileAndGarbageIsRefused() throws IOException {
        File target = new File(tmp.getRoot(), "out/pic.png");
        // The data:image/png;base64, prefix must be removed before decoding. The out folder does
        // not exist yet, so GenerateImage has to create it for the file to be read back.
        assertTrue(FileUtil.GenerateImage("data:image/png;base64,aGVsbG8=", target.getPath()));
        assertEquals("hello", new String(FileUtil.getFileToByte(target), "UTF-8"));
        // A single Base64 character cannot form a byte, so decoding fails and the method returns
        // false instead of throwing.
        assertFalse(FileUtil.GenerateImage("data:image/png;base64,a", new File(tmp.getRoot(), "bad.png").getPath()));
    }

    @Test
    public void deleteDirectoryRemovesEverythingBelow() throws IOException {
        // Three nested levels check that deleteDirectory empties the subfolders before it removes
        // the tree folder itself.
        write("tree/a/b/c.txt", "x");
        assertTrue(FileUtil.deleteDirectory(new File(tmp.getRoot(), "tree").getPath()));
        assertFalse(new File(tmp.getRoot(), "tree").exists());
    }
}
