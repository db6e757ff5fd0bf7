/*
 * Loads a group's avatar into an ImageView. getGroupImageResource looks up the stored group record
 * and loads its image from an http(s) URL or an existing local file. If the record has no usable
 * image, it falls back to getMemberList. getMemberList takes member contacts from the record's
 * cached JSON list or, when that is empty, from an asynchronous member request, and builds ids for
 * up to four members. loadMultiImage turns those ids into head-image URLs and has
 * TeamHeadSynthesizer compose them into one grid avatar.
 */
package net.cylalix.app.eyu.tim.timApp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.support.TeamHeadSynthesizer;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

public class GroupImageUtils {
    public static void getGroupImageResource(Context context, CommonGroupBeanDao commonGroupBeanDao, String groupId,
                                             ImageView group_iv_head, int maxWidth, int maxHeight, int gap, int defaultImage, int bgColor) {
        // A null DAO is replaced by one from the database session, so callers may pass null.
        if (commonGroupBeanDao == null) {
            commonGroupBeanDao=DbManager.getDaoSession(context).getCommonGroupBeanDao();
        }
        CommonGroupBean commonGroupBean = CommonGroupBean.getGroupBeanById(groupId, commonGroupBeanDao);
        // With no stored group record nothing is loaded, and the view keeps whatever it showed
        // before.
        if (EmptyUtils.isEmpty(commonGroupBean)) return;
        String imageUrl = commonGroupBean.getImageUrl();
        if (EmptyUtils.isEmpty(imageUrl)) {
            getMemberList(commonGroupBean, context, commonGroupBeanDao, groupId, group_iv_head, maxWidth, maxHeight, gap, defaultImage, bgColor);
        } else {
            // Only these two schemes count as remote; any other non-empty value is treated as a
            // local file path.
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                GlideLoader.with(context).load(imageUrl).into(group_iv_head);
            } else {
                File path = new File(imageUrl);
                if (path.exists()) {
                    GlideLoader.with(context).load(path).placeholder(defaultImage).error(defaultImage).into(group_iv_head);
                } else {
                    // A stored path whose file no longer exists falls back to composing the avatar
                    // from members, the same as an empty URL.
                    getMemberList(commonGroupBean, context, commonGroupBeanDao, groupId, group_iv_head, maxWidth, maxHeight, gap, defaultImage, bgColor);
                }
            }
        }
    }

    public static void getMemberList(CommonGroupBean commonGroupBean, Context context, CommonGroupBeanDao commonGroupBeanDao, String groupId,
                                     ImageView group_iv_head, int maxWidth, int maxHeight, int gap, int defaultImage, int bgColor) {
        String memberList = commonGroupBean.getMemberList();
        if (EmptyUtils.isEmpty(memberList)) {
            // Members are requested only when the record holds no cached list. The view is updated
            // later from the callback, and an empty result leaves it untouched.
            MessageCustomEvent.doGetGroupMembers(groupId, commonGroupBean, contactList -> {
                if (!EmptyUtils.isEmpty(contactList)) {
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < Math.min(4,contactList.size()); i++) {
                        Contact tempContact = contactList.get(i);
                        // Each id is the login platform code followed by the person id;
                        // loadMultiImage splits it back at index 6.
                        ids.add(tempContact.getLoginPlatformCode() + tempContact.getPersonId());
                    }
                    loadMultiImage(context, null, groupId, ids, group_iv_head,
                            maxWidth, maxHeight, gap, defaultImage, bgColor);
                }
            });
        } else {
            // The cached member list is JSON for a list of Contact, parsed with the app's Gson
            // instance.
            List<Contact> contactList = MGson.newGson().fromJson(memberList, new TypeToken<List<Contact>>() {
            }.getType());
            List<String> ids = new ArrayList<>();
            // At most four members are taken, the same limit loadMultiImage applies.
            for (int i = 0; i < Math.min(4,contactList.size()); i++) {
                Contact tempContact = contactList.get(i);
                ids.add(tempContact.getLoginPlatformCode() + tempContact.getPersonId());
            }
            loadMultiImage(context, null, groupId, ids, group_iv_head,
                    maxWidth, maxHeight, gap, defaultImage, bgColor);
        }

    }

    public static void loadMultiImage(Context context, CommonGroupBeanDao commonGroupBeanDao, String groupId, List<String> ids, ImageView group_iv_head,
                                      int maxWidth, int maxHeight, int gap, int defaultImage, int bgColor) {
        // With no DAO given, one is taken from the application-wide session; getMemberList always
        // passes null here.
        if (commonGroupBeanDao == null) {
            commonGroupBeanDao=DbManager.getDaoSession((EyuApplication.I)).getCommonGroupBeanDao();
        }
        List<String> headList = new ArrayList<>();
        for (String memberId : ids
        ) {
            // Invalid ids are skipped, and once four URLs are collected every later id is skipped
            // too. Example: five valid ids yield URLs for the first four only.
            if (!ChatUtils.isC2CIdentifierValidate(memberId) || headList.size() >= 4) {
                continue;
            }
            // Splits the combined id: from index 6 on is the person id, and the first six
            // characters are the platform code. For example, "ABCDEF123" gives person "123" and
            // code "ABCDEF".
            String url = ChatUtils.getUserHeadUrl(memberId.substring(6), memberId.substring(0, 6));
            headList.add(url);
        }

        // The synthesizer gets the view, group id and DAO; size, default image, background, gap
        // and URLs are all set before load() is called.
        TeamHeadSynthesizer teamHeadSynthesizer = new TeamHeadSynthesizer(context, group_iv_head, groupId,commonGroupBeanDao);
        teamHeadSynthesizer.setMaxWidthHeight(maxWidth, maxHeight);
        teamHeadSynthesizer.setDefaultImage(defaultImage);
        teamHeadSynthesizer.setBgColor(bgColor);
        teamHeadSynthesizer.setGap(gap);
        teamHeadSynthesizer.getMultiImageData().setImageUrls(headList);
        teamHeadSynthesizer.load();
    }
}
