/*
 * Sets up the HTTP environment and flavor strings, turns app logging off, then touches the
 * preference singleton.
 */
package net.cylalix.app.eyu.launch.task;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.launch.Task;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.productFlavorsStringAction;

public class InitEnvTask extends Task {

    @Override
    public void run() {
        HttpActions.initEnvironment();
        productFlavorsStringAction.init();
        Log.setEnabled(false);
        // Called only for its side effect; the returned instance is discarded.
        EyuPreference.I();
    }
}
