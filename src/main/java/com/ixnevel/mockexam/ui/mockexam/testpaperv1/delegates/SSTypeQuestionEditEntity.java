/*
 * Holds the data for an answer input row: a title, a numeric id, answer text that starts empty,
 * and an enabled flag the factory sets true. Equality and hash rest on id and title only.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1.delegates;

import android.text.TextUtils;

public class SSTypeQuestionEditEntity extends SSTypeEntity {

    public String title;
    public int id;
    public String answer = "";
    public boolean enable;

    public static SSTypeQuestionEditEntity instance(String title, String id) {
        SSTypeQuestionEditEntity ssTypeTitleEntity = new SSTypeQuestionEditEntity();
        ssTypeTitleEntity.title = title;
        // parseInt throws NumberFormatException for null or non-numeric ids such as "a1".
        ssTypeTitleEntity.id = Integer.parseInt(id);
        ssTypeTitleEntity.enable = true;
        return ssTypeTitleEntity;
    }

    @Override
    public int hashCode() {
        // Matches equals: same id and same title give the same hash; title must be non-null here.
        return id + title.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof SSTypeQuestionEditEntity) {
            SSTypeQuestionEditEntity o = (SSTypeQuestionEditEntity) obj;
            return o.id == id && TextUtils.equals(o.title, title);
        }
        return super.equals(obj);
    }
}
