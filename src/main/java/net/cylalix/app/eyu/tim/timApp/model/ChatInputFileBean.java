/*
 * A list entry for a multi-type adapter whose getItemType always returns 0, whatever the type
 * field holds.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatInputFileBean implements MultiItemEntity {
    private static final int TYPE_FOR_PIC = 1;
    private static final int TYPE_FOR_AUDIO = 2;
    private static final int TYPE_FOR_VIDEO = 3;
    private static final int TYPE_FOR_FILE = 4;

    /**
     * 平台资源
     */
    private static final int TYPE_FOR_RESOURCES = 5;
    int type;


    public ChatInputFileBean() {
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
