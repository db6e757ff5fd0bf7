package net.cylalix.app.eyu.ui.tabspec.appManage.bean;

/**
 * An app picked on the add-app screen, handed to the group being edited.
 */
public class SelectAppListInfo {
    private String id;
    private String name;
    private String logo;

    public SelectAppListInfo(String id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
