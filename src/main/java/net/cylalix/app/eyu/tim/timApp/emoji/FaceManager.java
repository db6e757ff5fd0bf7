/*
 * Keeps static caches of face pictures. loadFaceFiles decodes every asset under the emoji folder
 * once, into a list and a map keyed by "[name]", and getEmoji reads that map. getCustomBitmap
 * loads custom faces from app storage on first request and caches them. All methods lock on the
 * class, so loading and lookups from different threads don't interleave.
 */
package net.cylalix.app.eyu.tim.timApp.emoji;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;

/**
 * Chat faces: the built-in ones from the assets folder "emoji" (file name = face name, shown as
 * "[name]") and the user's custom faces saved under files/customFace.
 */
public class FaceManager {

    private static final String TAG = "FaceManager";
    private static final String ASSET_DIR = "emoji";
    private static final List<Emoji> emojiList = new ArrayList<>();
    private static final Map<String, Bitmap> emojiMap = new HashMap<>();
    private static final Map<String, Bitmap> customMap = new HashMap<>();

    private FaceManager() {
    }

    public static synchronized void loadFaceFiles() {
        // Once any face has loaded, the call returns at once, so later calls cost nothing.
        if (!emojiList.isEmpty()) return;
        AssetManager assets = EyuApplication.I.getAssets();
        try {
            String[] files = assets.list(ASSET_DIR);
            if (files == null) return;
            for (String file : files) {
                int dot = file.lastIndexOf('.');
                // For "smile.png" the name is "smile" and the code "[smile]". A name whose only
                // dot is its first character, such as ".x", is kept whole.
                String name = dot > 0 ? file.substring(0, dot) : file;
                try (InputStream in = assets.open(ASSET_DIR + "/" + file)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Files that don't decode as pictures are skipped and never listed.
                    if (bitmap == null) continue;
                    Emoji emoji = new Emoji("[" + name + "]", file);
                    emojiList.add(emoji);
                    emojiMap.put(emoji.getFilter(), bitmap);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "load faces failed", e);
        }
    }

    public static synchronized List<Emoji> getEmojiList() {
        // Returns a copy, so callers can't change the shared list.
        return new ArrayList<>(emojiList);
    }

    /**
     * The built-in face for a code "[name]" (or "name"), null when there is none.
     */
    public static synchronized Bitmap getEmoji(String code) {
        if (code == null) return null;
        Bitmap bitmap = emojiMap.get(code);
        // Tries the code as given, then wrapped in brackets, so "smile" and "[smile]" find the
        // same picture.
        return bitmap != null ? bitmap : emojiMap.get("[" + code + "]");
    }

    /**
     * A custom face saved by the user, null when there is none.
     */
    public static synchronized Bitmap getCustomBitmap(String code) {
        if (code == null) return null;
        // Every bracket is removed, so "[a]" and "a" name the same file under customFace.
        String name = code.replace("[", "").replace("]", "");
        if (customMap.containsKey(name)) return customMap.get(name);
        File file = new File(new File(EyuApplication.I.getFilesDir(), "customFace"), name);
        Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
        // Only found pictures are cached; a missing file is looked for again on the next call.
        if (bitmap != null) customMap.put(name, bitmap);
        return bitmap;
    }
}
