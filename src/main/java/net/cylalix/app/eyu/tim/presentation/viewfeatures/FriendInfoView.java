/*
 * Receives a list of fetched IM user profiles for the screen to show.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public interface FriendInfoView {
    void showUserInfo(List<TIMUserProfile> timUserProfileList);
}
