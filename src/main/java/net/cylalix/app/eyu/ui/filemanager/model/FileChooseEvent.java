/*
 * Carries one selection toggle over the event bus: the file path and whether it is now chosen.
 */
package net.cylalix.app.eyu.ui.filemanager.model;

public class FileChooseEvent {
    public boolean choose;
    public String path;

    public FileChooseEvent(boolean choose, String path) {
        this.choose = choose;
        this.path = path;
    }
}
