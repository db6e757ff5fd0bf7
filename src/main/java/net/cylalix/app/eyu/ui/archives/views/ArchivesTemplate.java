/*
 * Maps a stored template number to one of four platform colours and draws a random number for new
 * posts.
 */
package net.cylalix.app.eyu.ui.archives.views;

import java.util.Random;

/**
 * Background templates of text growth posts: a post stores its template number ("1" to "4"),
 * picked at random when it is written.
 */
public class ArchivesTemplate {

    private static final int[] BACKGROUNDS = {
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_orange_light,
            android.R.color.holo_purple
    };

    private ArchivesTemplate() {
    }

    /** Background of the given template number; unknown numbers get the first one. */
    public static int getItemTemplate(String template) {
        int index = 0;
        try {
            // Numbers count from 1, so "3" gives index 2; null, non-numbers and out-of-range
            // values such as "0" or "7" end on index 0.
            index = Integer.parseInt(template.trim()) - 1;
        } catch (Exception ignored) {
            // not a number: first template
        }
        return BACKGROUNDS[index >= 0 && index < BACKGROUNDS.length ? index : 0];
    }

    public static String rndTemplate() {
        // nextInt(4) + 1 gives "1" to "4", always a number getItemTemplate accepts.
        return String.valueOf(new Random().nextInt(BACKGROUNDS.length) + 1);
    }
}
