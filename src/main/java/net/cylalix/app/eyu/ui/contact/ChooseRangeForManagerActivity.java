/*
 * Adapts Grade rows and their GradeInfo classes to the range chooser. Only classes store a choose
 * flag. A grade's state is worked out from its classes, and setting it does nothing, so a grade
 * changes only through its members. putResult returns the updated grades and a flat list of the
 * chosen classes.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.entity.Grade;
import net.cylalix.app.eyu.entity.GradeInfo;

/**
 * A school manager's range: grades with their classes ("grades" in and out, the choice kept on each
 * class; "mSelectedGrade" out: the chosen classes).
 */
public class ChooseRangeForManagerActivity extends ChooseRangeBaseActivity {
    private ArrayList<Grade> grades;

    @Override
    @SuppressWarnings("unchecked")
    protected void readExtras(Intent intent) {
        grades = (ArrayList<Grade>) intent.getSerializableExtra("grades");
        if (grades == null) {
            grades = new ArrayList<>();
        }
    }

    @Override
    protected List<?> groups() {
        return grades;
    }

    @Override
    protected List<?> members(Object group) {
        List<GradeInfo> list = ((Grade) group).getList();
        return list == null ? new ArrayList<>() : list;
    }

    /** A grade is chosen when all its classes are. */
    @Override
    protected boolean chosen(Object item) {
        if (item instanceof GradeInfo) {
            return ((GradeInfo) item).isChoose();
        }
        List<?> classes = members(item);
        for (Object c : classes) {
            if (!((GradeInfo) c).isChoose()) {
                return false;
            }
        }
        // An empty grade is never chosen, so its row never shows checked and finishChoice never
        // lists it: classes [on, on] give true, [on, off] give false, and [] gives false.
        return !classes.isEmpty();
    }

    @Override
    protected void setChosen(Object item, boolean chosen) {
        // A grade's state is derived, so calls for a Grade are ignored.
        if (item instanceof GradeInfo) {
            ((GradeInfo) item).setChoose(chosen);
        }
    }

    @Override
    protected String name(Object item) {
        return item instanceof GradeInfo ? ((GradeInfo) item).getClassName() : ((Grade) item).getGradeName();
    }

    @Override
    protected String id(Object item) {
        // A grade's id is getGrade(), which becomes the organizeId of its chosen classes.
        return item instanceof GradeInfo ? ((GradeInfo) item).getClassId() : ((Grade) item).getGrade();
    }

    @Override
    protected void putResult(Intent data) {
        ArrayList<GradeInfo> selected = new ArrayList<>();
        // Classes are collected in grade order, then list order, so a fully chosen grade adds
        // every one of its classes here, even though displayList holds it as one entry.
        for (Grade grade : grades) {
            for (Object c : members(grade)) {
                if (((GradeInfo) c).isChoose()) {
                    selected.add((GradeInfo) c);
                }
            }
        }
        data.putExtra("grades", grades);
        data.putExtra("mSelectedGrade", selected);
    }
}
