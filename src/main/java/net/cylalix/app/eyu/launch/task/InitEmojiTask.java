/*
 * Startup task that loads the emoji face files through FaceManager when run.
 */
package net.cylalix.app.eyu.launch.task;

import net.cylalix.app.eyu.launch.MainTask;
import net.cylalix.app.eyu.tim.timApp.emoji.FaceManager;

public class InitEmojiTask extends MainTask {

    @Override
    public void run() {
        FaceManager.loadFaceFiles();
    }
}
