/*
 * Contract for profile entries: a name, an avatar given as URL or resource id, a description, an
 * identifier and click handling.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;

/**
 * 资料摘要接口
 *
 */
public interface ProfileSummary {

    String getName();

    String getAvatarUrl();

    int getAvatarRes();

    String getDescription();

    String getIdentify();

    void onClick(Context context);
}
