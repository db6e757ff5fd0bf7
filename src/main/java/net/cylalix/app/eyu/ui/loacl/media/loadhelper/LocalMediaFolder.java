/*
 * Groups media that LocalMediaLoader put together, either one directory or the combined first
 * folder. name and path come from the directory, firstImagePath is the folder's newest item, and
 * checked marks the folder that ImagePopupWindow shows as open.
 */
package net.cylalix.app.eyu.ui.loacl.media.loadhelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolder implements Serializable {
    private String name;
    private String path;
    private String firstImagePath;
    private boolean checked;
    /**
     * Starts empty so the loader can add to getImages() at once; setImages stores the caller's
     * list itself, not a copy.
     */
    private List<LocalMedia> images = new ArrayList<LocalMedia>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }
}
