/*
 * Holds the praise and desired comment choices as shared static lists of CommentInfo.
 * setPraiseList and setDesiredList rebuild a list from CommentModel entries, taking the drawable,
 * and sometimes more, from the matching CommentType. The getters return that list or, when it is
 * null or empty, a new list of built-in defaults from getHead. Everything is static, so every
 * caller reads and writes the same two lists.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.CommentModel;

import java.util.ArrayList;
import java.util.List;

public class HonorComment {
    public static List<CommentType> PraiseList;
    public static List<CommentType> DesiredList;
    /**
     * The getters return these lists themselves, so callers share the instances rather than
     * copies.
     */
    public static List<CommentInfo> Praiseinfos;
    public static List<CommentInfo> Desiredinfos;


    public static List<CommentInfo> getPraiseList() {
        // An empty list counts as unset, so after a setter gets no entries the next get replaces
        // the list with the defaults.
        if (Praiseinfos == null || Praiseinfos.isEmpty()) {

            Praiseinfos = getHead(0);
        }
        return Praiseinfos;

    }

    public static void setPraiseList(List<CommentModel> praiseList1) {
        // The list is cleared and refilled in place, so a list already returned by getPraiseList
        // sees the new entries.
        if (Praiseinfos == null) {
            Praiseinfos = new ArrayList<>();
        }
        Praiseinfos.clear();
        if (praiseList1 != null && !praiseList1.isEmpty()) {
            for (int i = 0; i < praiseList1.size(); i++) {
                CommentModel model = praiseList1.get(i);
                Log.e("vvvvvvvvvvvvvvvvvvvvv", "model:    " + model.toString());
                Log.e("vvvvvvvvvvvvvvvvvvvvv", "model.getImageId():    " + model.getImageId());
                // Without an image id the model is matched by type. A known type takes type,
                // drawable, tips, title and title string all from the enum, with a fixed score of
                // 1, ignoring the model's title and score. An unknown type keeps the model's type,
                // title and score with the default drawable and zero tips and title.
                if (TextUtils.isEmpty(model.getImageId())) {
                    CommentType type = CommentType.getCommentType(model.getType());
                    if (type != null) {
                        Praiseinfos.add(new CommentInfo(type.getType(), type.getHeadId(), type.getTips(), type.getTitle(), type.getTitleStr(), 1));
                    } else {
                        Praiseinfos.add(new CommentInfo(model.getType(), R.drawable.honor_comment_default0, 0, 0, model.getTitle(), model.getScore()));
                    }
                } else {
                    Log.e("vvvvvvvvvvvvvvvvvvvvv", "model.getImageId():" + model.getImageId());
                    // With an image id only the drawable comes from the enum; type, title text and
                    // score come from the model, and tips and title resource are 0. An unmatched
                    // id gets the default drawable.
                    CommentType type = CommentType.getComment_Type(model.getImageId());
                    if (type != null) {
                        Log.w("vvvvvvvvvvvvvvvvvvvvv", "type.getTitleStr():" + type.getTitleStr() + "   model.getTitle():" + model.getTitle());
                        Praiseinfos.add(new CommentInfo(model.getType(), type.getHeadId(), 0, 0, model.getTitle(), model.getScore()));
                    } else {
                        Praiseinfos.add(new CommentInfo(model.getType(), R.drawable.honor_comment_default0, 0, 0, model.getTitle(), model.getScore()));
                    }
                }
            }
        }
    }

    public static List<CommentInfo> getDesiredList() {
        // Same lazy default as getPraiseList, using getHead(1).
        if (Desiredinfos == null || Desiredinfos.isEmpty()) {

            Desiredinfos = getHead(1);
        }
        return Desiredinfos;
    }


    public static void setDesiredList(List<CommentModel> desiredList) {
        // Mirrors setPraiseList, except that known types get a fixed score of -1 and fallbacks use
        // honor_comment_default1.
        if (Desiredinfos == null) {
            Desiredinfos = new ArrayList<>();
        }
        Desiredinfos.clear();
        if (desiredList != null && !desiredList.isEmpty()) {
            for (int i = 0; i < desiredList.size(); i++) {
                CommentModel model = desiredList.get(i);
                Log.e("vvvvvvvvvvvvvvvvvvvvv", "model:    " + model.toString());
                if (TextUtils.isEmpty(model.getImageId())) {
                    CommentType type = CommentType.getCommentType(model.getType());
                    if (type != null) {
                        Desiredinfos.add(new CommentInfo(type.getType(), type.getHeadId(), type.getTips(), type.getTitle(), type.getTitleStr(), -1));
                    } else {
                        Desiredinfos.add(new CommentInfo(model.getType(), R.drawable.honor_comment_default1, 0, 0, model.getTitle(), model.getScore()));
                    }
                } else {
                    CommentType type = CommentType.getComment_Type(model.getImageId());
                    if (type != null) {
                        Desiredinfos.add(new CommentInfo(model.getType(), type.getHeadId(), 0, 0, model.getTitle(), model.getScore()));
                    } else {
                        Desiredinfos.add(new CommentInfo(model.getType(), R.drawable.honor_comment_default1, 0, 0, model.getTitle(), model.getScore()));
                    }
                }
            }
        }
    }

    public static List<CommentInfo> getHead(int index) {
        // Index 0 gives comment1 to comment6 with score 1; any other index gives comment7 to
        // comment10 with score -1. Each call builds a new list.
        List<CommentInfo> heads = new ArrayList<>();
        if (index == 0) {
            heads.add(new CommentInfo(CommentType.comment1.getType(), CommentType.comment1.getHeadId(), CommentType.comment1.getTips(), CommentType.comment1.getTitle(), CommentType.comment1.getTitleStr(), 1));
            heads.add(new CommentInfo(CommentType.comment2.getType(), CommentType.comment2.getHeadId(), CommentType.comment2.getTips(), CommentType.comment2.getTitle(), CommentType.comment2.getTitleStr(), 1));
            heads.add(new CommentInfo(CommentType.comment3.getType(), CommentType.comment3.getHeadId(), CommentType.comment3.getTips(), CommentType.comment3.getTitle(), CommentType.comment3.getTitleStr(), 1));
            heads.add(new CommentInfo(CommentType.comment4.getType(), CommentType.comment4.getHeadId(), CommentType.comment4.getTips(), CommentType.comment4.getTitle(), CommentType.comment4.getTitleStr(), 1));
            heads.add(new CommentInfo(CommentType.comment5.getType(), CommentType.comment5.getHeadId(), CommentType.comment5.getTips(), CommentType.comment5.getTitle(), CommentType.comment5.getTitleStr(), 1));
            heads.add(new CommentInfo(CommentType.comment6.getType(), CommentType.comment6.getHeadId(), CommentType.comment6.getTips(), CommentType.comment6.getTitle(), CommentType.comment6.getTitleStr(), 1));
        } else {
            heads.add(new CommentInfo(CommentType.comment7.getType(), CommentType.comment7.getHeadId(), CommentType.comment7.getTips(), CommentType.comment7.getTitle(), CommentType.comment7.getTitleStr(), -1));
            heads.add(new CommentInfo(CommentType.comment8.getType(), CommentType.comment8.getHeadId(), CommentType.comment8.getTips(), CommentType.comment8.getTitle(), CommentType.comment8.getTitleStr(), -1));
            heads.add(new CommentInfo(CommentType.comment9.getType(), CommentType.comment9.getHeadId(), CommentType.comment9.getTips(), CommentType.comment9.getTitle(), CommentType.comment9.getTitleStr(), -1));
            heads.add(new CommentInfo(CommentType.comment10.getType(), CommentType.comment10.getHeadId(), CommentType.comment10.getTips(), CommentType.comment10.getTitle(), CommentType.comment10.getTitleStr(), -1));
        }
        return heads;
    }
}
