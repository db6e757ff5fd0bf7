package net.cylalix.app.eyu.ui.tabspec.bean;

/**
 * One row of a recommendation feed: type 0 is a recommended item (Goods, ColumnGoods), type 1 a
 * channel post (SpatialBean).
 */
public interface BaseRecommond {
    int getType();

    String getAuthor();
}
