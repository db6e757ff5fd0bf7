/*
 * One shared Observable that passes IM SDK refresh callbacks on to its observers. Once init has
 * put it into the user config, onRefreshConversation passes the loaded conversation list and
 * onRefresh passes null, so observers have to tell the two apart by the data argument. Observers
 * are called synchronously on whichever thread the SDK uses for the callback.
 */
package net.cylalix.app.eyu.tim.presentation.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * Singleton that tells its observers when the IM conversations are (re)loaded after login: the
 * conversation list on onRefreshConversation, null on onRefresh.
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }

    /**
     * Must run on the config before the IM login uses it; it returns the same object, so the call
     * can be chained.
     */
    public TIMUserConfig init(TIMUserConfig userConfig) {
        userConfig.setRefreshListener(this);
        return userConfig;
    }

    @Override
    public void onRefresh() {
        // setChanged is required; without it Observable.notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers(conversations);
    }
}
