/*
 * Builds the net disk's other-file viewer for a course resource: newInstance converts the ResInfo
 * with toResourcesBean and stores the result as the fragment argument "resourceInfo".
 */
package net.cylalix.app.eyu.ui.resources;

import android.os.Bundle;

import net.cylalix.app.eyu.entity.ResInfo;

/**
 * The net disk's other viewer for a course resource (ResInfo), shown as the disk bean it copies into.
 */
public class ResourcesDetailOtherFragment extends net.cylalix.app.eyu.ui.netdisk.ResourcesDetailOtherFragment {

    public static ResourcesDetailOtherFragment newInstance(ResInfo resourceInfo) {
        ResourcesDetailOtherFragment fragment = new ResourcesDetailOtherFragment();
        Bundle args = new Bundle();
        // The converted disk bean is stored, not the ResInfo, and a null resourceInfo throws here
        // before any fragment exists.
        args.putSerializable("resourceInfo", resourceInfo.toResourcesBean());
        fragment.setArguments(args);
        return fragment;
    }
}
