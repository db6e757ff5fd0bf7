/*
 * Builds the net disk's video viewer for a course resource: newInstance converts the ResInfo with
 * toResourcesBean and stores the result as the fragment argument "resourceInfo".
 */
package net.cylalix.app.eyu.ui.resources;

import android.os.Bundle;

import net.cylalix.app.eyu.entity.ResInfo;

/**
 * The net disk's video viewer for a course resource (ResInfo), shown as the disk bean it copies into.
 */
public class ResourcesDetailVideoFragment extends net.cylalix.app.eyu.ui.netdisk.ResourcesDetailVideoFragment {

    public static ResourcesDetailVideoFragment newInstance(ResInfo resourceInfo) {
        ResourcesDetailVideoFragment fragment = new ResourcesDetailVideoFragment();
        Bundle args = new Bundle();
        // The argument holds the converted disk bean, not the ResInfo, and a null resourceInfo
        // throws here before any fragment exists.
        args.putSerializable("resourceInfo", resourceInfo.toResourcesBean());
        fragment.setArguments(args);
        return fragment;
    }
}
