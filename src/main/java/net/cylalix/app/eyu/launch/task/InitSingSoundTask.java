/*
 * Initializes Fresco and the SingSound router build configs; the second call casts the context to
 * Application, so it must be one.
 */
package net.cylalix.app.eyu.launch.task;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.singsound.mrouter.core.BuildConfigs;

import net.cylalix.app.eyu.launch.MainTask;

public class InitSingSoundTask extends MainTask {

    @Override
    public void run() {
        Fresco.initialize(context);
        BuildConfigs.init((Application) context);
    }
}
