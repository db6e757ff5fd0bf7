/*
 * Only check is bindable and notifies, so a bound view follows check changes but not title
 * changes; set the title before binding.
 */
package net.cylalix.app.eyu.ui.article.moudle.music;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import net.cylalix.app.eyu.BR;

/**
 * The "no background music" row of the music list; the bound row follows its check mark.
 */
public class EmptyMusic extends BaseObservable {
    private String title;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Bindable
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
        // Without this notification, a bound check mark would keep its old state after setCheck.
        notifyPropertyChanged(BR.check);
    }
}
