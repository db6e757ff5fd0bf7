/*
 * Holds what the empty-state row shows: a logo drawable id, the tip text as a literal string or a
 * string resource, and an optional click listener. The public factories fill only the logo and a
 * string resource and leave tips and listener null, so callers attach a listener afterwards by
 * assigning the field.
 */
package com.example.ui.adapterv1.defaults;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;

import com.example.ui.R;

public class EmptyEntity {

    public @DrawableRes
    int defaultLogo;

    public String tips;

    /**
     * When non-null, EmptyDelegate makes the action view visible and attaches this listener to it.
     */
    public View.OnClickListener listener;

    public @StringRes
    int tipsRes;

    private static EmptyEntity create(@DrawableRes int logo, String tips) {
        EmptyEntity emptyEntity = new EmptyEntity();
        emptyEntity.defaultLogo = logo;
        emptyEntity.tips = tips;
        return emptyEntity;
    }

    private static EmptyEntity create(@DrawableRes int logo, int tips) {
        EmptyEntity emptyEntity = new EmptyEntity();
        emptyEntity.defaultLogo = logo;
        emptyEntity.tipsRes = tips;
        return emptyEntity;
    }


    public static EmptyEntity createMockRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.txt_tips_no_mock_record);
    }

    public static EmptyEntity createDubbingRecordEmpty() {
        return create(R.drawable.ic_mock_no_record, R.string.txt_tips_no_dubbing_record);
    }

    public static EmptyEntity createNoNetEmpty() {
        return create(R.drawable.ic_no_wifi, R.string.txt_tips_no_net);
    }
}
