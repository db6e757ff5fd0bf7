/*
 * Receives BreadcrumbsView events: onNavigateBack gets the level that is now current and its
 * index, and onNavigateNewLocation gets the added level and its index, which is the new last one.
 */
package net.cylalix.app.eyu.views.breadcrumbsView;

import net.cylalix.app.eyu.views.breadcrumbsView.model.BreadcrumbItem;

/**
 * Told when the user goes back to an earlier level of a BreadcrumbsView (the levels after it are
 * removed) or a new level is added.
 */
public abstract class DefaultBreadcrumbsCallback<T extends BreadcrumbItem> {

    public abstract void onNavigateBack(T item, int position);

    public abstract void onNavigateNewLocation(T newItem, int changedPosition);
}
