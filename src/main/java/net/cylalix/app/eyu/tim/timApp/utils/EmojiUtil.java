/*
 * Builds a paged list of emoji filter strings from FaceManager and sends a backspace key press to
 * an EditText.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.tim.timApp.emoji.Emoji;
import net.cylalix.app.eyu.tim.timApp.emoji.FaceManager;
import net.cylalix.edu.common.util.EmptyUtils;

public class EmojiUtil {

    public static List<String> getChatEmojiList(int preSize) {
        List<String> list = new ArrayList<>();
        // If FaceManager has no emojis yet, this call starts loading them and returns an empty
        // list.
        if(EmptyUtils.isEmpty(FaceManager.getEmojiList())) {
            FaceManager.loadFaceFiles();
        } else {
            List<Emoji> emojis = FaceManager.getEmojiList();
            // preSize must be at least 2, since each page holds preSize - 1 emojis plus a delete
            // marker. Example: 50 emojis with preSize 21 give 3 pages of 20, 20 and 10 emojis, 53
            // entries in all.
            int pageCount = (int) Math.ceil((emojis.size() * 1.0) / (preSize -1));
            for (int i = 0; i < pageCount; i++) {
                int index = i * (preSize -1);
                while(index < Math.min(emojis.size(), (i + 1) * (preSize - 1))) {
                    list.add(emojis.get(index).getFilter());
                    index++;
                }
                list.add("[emoji_del]");
            }
        }

        return list;
    }

    public static void del(EditText et) {
        // Sending both the down and the up event lets the view handle them as one complete
        // backspace key press.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent event2 = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        et.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        et.onKeyUp(KeyEvent.KEYCODE_DEL, event2);
    }
}
