/*
 * Holds the type given at construction; isRecordLesson is true for any non-zero type, so 2 counts
 * as recording just like 1.
 */
package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Lesson recording state of the PC; 0 is off.
 */
public class EventRecordLesson {
    private int type;

    public EventRecordLesson(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isRecordLesson() {
        return type != 0;
    }
}
