/*
 * Reuses the net disk audio viewer for a course resource. newInstance converts the ResInfo with
 * toResourcesBean and stores the result in the arguments under "resourceInfo".
 */
package net.cylalix.app.eyu.ui.resources;

import android.os.Bundle;

import net.cylalix.app.eyu.entity.ResInfo;

/**
 * The net disk's audio viewer for a course resource (ResInfo), shown as the disk bean it copies into.
 */
public class ResourcesDetailAudioFragment extends net.cylalix.app.eyu.ui.netdisk.ResourcesDetailAudioFragment {

    /**
     * resourceInfo must not be null, since toResourcesBean is called on it at once.
     */
    public static ResourcesDetailAudioFragment newInstance(ResInfo resourceInfo) {
        ResourcesDetailAudioFragment fragment = new ResourcesDetailAudioFragment();
        Bundle args = new Bundle();
        args.putSerializable("resourceInfo", resourceInfo.toResourcesBean());
        fragment.setArguments(args);
        return fragment;
    }
}
