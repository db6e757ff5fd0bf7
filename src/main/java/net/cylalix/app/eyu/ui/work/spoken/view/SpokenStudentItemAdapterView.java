/*
 * Declares the callbacks a student item's view receives for per-student actions on a spoken
 * practice: fetching the answer, sending and deleting a comment, and adding and removing a like.
 * Each action has a start, success and failure method, and each receives the affected student
 * item.
 */
package net.cylalix.app.eyu.ui.work.spoken.view;

import android.widget.ImageView;

import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;

/**
 * 听说练习数据View
 * <p>
 * 该类负责：操作UI（包括UI的一些状态跟加载的过程）
 */
public interface SpokenStudentItemAdapterView {

    /*获取听说练习答案接口*/
    void onGetSpokenAnswerDetailStart(WorkDetailStudentBean item);

    void onGetSpokenAnswerDetailSuccess(WorkDetailStudentBean item);

    /**
     * Failure callbacks add a message string alongside the item.
     */
    void onGetSpokenAnswerDetailFailed(WorkDetailStudentBean item, String message);

    /*回复接口*/
    void onSendCommentStart(WorkDetailStudentBean item);

    void onSendCommentSuccess(WorkDetailStudentBean item);

    void onSendCommentFailed(WorkDetailStudentBean item, String message);

    /*删除回复*/
    void onDeleteCommentStart(WorkDetailStudentBean item);

    void onDeleteCommentSuccess(WorkDetailStudentBean item);

    void onDeleteCommentFailed(WorkDetailStudentBean item, String message);

    /*点赞接口*/
    void onSendPriseStart(ImageView ivClick, WorkDetailStudentBean item);

    /**
     * Like callbacks also carry the ImageView that was tapped, alongside the item.
     */
    void onSendPriseSuccess(ImageView ivClick, WorkDetailStudentBean item);

    void onSendPriseFailed(ImageView ivClick, WorkDetailStudentBean item, String message);

    /*取消点赞*/
    void onDeletePriseStart(ImageView ivClick, WorkDetailStudentBean item);

    void onDeleteSendPriseSuccess(ImageView ivClick, WorkDetailStudentBean item);

    void onDeleteSendPriseFailed(ImageView ivClick, WorkDetailStudentBean item, String message);
}
