/*
 * Initializes the Glide cache refresh time with the task's context, then installs
 * GlideLoaderStrategy as the strategy GlideLoader uses for loading images.
 */
package net.cylalix.app.eyu.launch.task;

import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.launch.MainTask;
import net.cylalix.app.eyu.util.GlideLoaderStrategy;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class InitGlideTask extends MainTask {
    @Override
    public void run() {
        GlideCacheRefreshTime.init(context);
        GlideLoader.setStrategy(new GlideLoaderStrategy());
    }
}
