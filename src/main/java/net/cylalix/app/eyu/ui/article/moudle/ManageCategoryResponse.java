/*
 * The Integer result must be null-checked before unboxing. config is a plain field here, not
 * transient as it is in the request.
 */
package net.cylalix.app.eyu.ui.article.moudle;

/**
 * Reply of a category change: the category id; config is copied from the request.
 */
public class ManageCategoryResponse extends BaseResult<Integer> {
    private Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
