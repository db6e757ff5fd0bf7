/*
 * Implementations receive everything they use through create, the shared BaseVideoEntity included,
 * and react to player events named by strings in eventChildViewUpdate.
 */
package video.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import video.entity.BaseVideoEntity;

/**
 * A bar drawn over a player: created into the player's view group, then told the player's events
 * ("video.event.all.show" / "video.event.all.hide").
 */
public interface BarListener {

    void create(Context context, BaseVideoEntity baseVideoEntity, ViewGroup playerViewGroup);

    void eventChildViewUpdate(String event);

    View getView();
}
