/*
 * Reuses the whole review screen of RetreatClassActvity and only adds its own launcher, which
 * starts this subclass with the class in the "classEntity" extra that the parent's onCreate reads
 * back.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Context;
import android.content.Intent;

import net.cylalix.app.eyu.entity.ClassEntity;

/**
 * Opened from the class list's "joined the class" badge: the class's join and leave requests, handled
 * as on the members screen's review list.
 */
public class ClassRemindListActivity extends RetreatClassActvity {

    public static void enterIn(Context context, ClassEntity classEntity) {
        Intent intent = new Intent(context, ClassRemindListActivity.class);
        intent.putExtra("classEntity", classEntity);
        context.startActivity(intent);
    }
}
