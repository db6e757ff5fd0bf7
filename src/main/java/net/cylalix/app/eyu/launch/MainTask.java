/*
 * Base for startup tasks that the dispatcher runs inline on the main thread.
 */
package net.cylalix.app.eyu.launch;

/**
 * 抽象 自定义Task  主线程任务
 */
public abstract class MainTask extends Task {
    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
