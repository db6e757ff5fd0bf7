package net.cylalix.app.eyu.ui.netdisk;

import net.cylalix.app.eyu.ui.resource_module.ResourceSearchActivity;

/**
 * The net disk's search: the resource search screen, opened on "my resources".
 */
public class SearchResourcesActivity extends ResourceSearchActivity {
}
