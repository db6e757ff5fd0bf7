/*
 * Holds a question's options and the student's pick; equals and hashCode rest on id and title
 * only.
 */
package com.ixnevel.mockexam.entity.v0.choice;

import android.text.TextUtils;

import java.util.List;

/**
 * A choice question: id, title, display flag, options and the option the student picked
 * (-1 none).
 */
public class ChoiceEntity {
    public String id;
    public String title;
    public String display;
    public List<ChoiceItemEntity> choiceItems;
    /**
     * An index into choiceItems; it stays -1 until an option is picked.
     */
    public int selected = -1;

    /** The picked option as a letter ("A" for the first), "" when none. */
    public String selectedLetter() {
        // Adds the index to 'A': selected 2 gives "C", and any negative value gives "".
        return selected < 0 ? "" : String.valueOf((char) ('A' + selected));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChoiceEntity)) return false;
        ChoiceEntity other = (ChoiceEntity) o;
        // TextUtils.equals treats two nulls as equal. selected and the options are ignored, so the
        // same question with a different pick compares equal.
        return TextUtils.equals(id, other.id) && TextUtils.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with null counting as 0, so equal objects
        // share a hash.
        return (id == null ? 0 : id.hashCode()) * 31 + (title == null ? 0 : title.hashCode());
    }
}
