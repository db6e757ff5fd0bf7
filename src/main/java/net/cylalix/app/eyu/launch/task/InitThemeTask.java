/*
 * Initializes the theme manager with the task's context, then loads the pinyin dictionary.
 */
package net.cylalix.app.eyu.launch.task;

import com.cylalix.eschoolbag.mobclass.util.PinyinDict;

import net.cylalix.app.eyu.launch.Task;
import net.cylalix.app.eyu.utils.ThemeManager;

public class InitThemeTask extends Task {

    @Override
    public void run() {
        ThemeManager.init(context);
        PinyinDict.init();
    }
}
