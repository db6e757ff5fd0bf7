/*
 * Callbacks through which a presenter reports each marking request back to the view: score, adding
 * and removing praise, adding and deleting comments, the revise flag and audio upload. Most
 * operations have Start, Success and Failed methods, and Failed carries a message.
 */
package net.cylalix.app.eyu.ui.work.graffiti.mvpview;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;

public interface PictureMarkView extends MvpView {

    //发送评分
    void onSendScoreStart();
    void onSendScoreSuccess();
    void onSendScoreFailed(String msg);

    //发送点赞
    void onSendPraiseStart(StudentImageAnswerInfo answer);
    /**
     * Praise callbacks pass the answer back, so the view can tell which student's entry changed.
     */
    void onSendPraiseSuccess(StudentImageAnswerInfo answer);
    void onSendPraiseFailed(StudentImageAnswerInfo answer, String msg);

    //删除点赞
    void onDeletePraiseStart(StudentImageAnswerInfo answer);
    void onDeletePraiseSuccess(StudentImageAnswerInfo answer);
    void onDeletePraiseFailed(StudentImageAnswerInfo imageAnswerInfo, String msg);

    //添加评论
    void onAddCommmentStart();
    void onAddCommmentSuccess();
    void onAddCommmentFailed(String msg);

    //删除评论
    void onDeleteCommmentStart();
    void onDeleteCommmentSuccess();
    void onDeleteCommmentFailed(String msg);

    //是否修改标记
    void onSendPicReviseSuccess(StudentImageAnswerInfo answer,String answerId);
    void onSendPicReviseFailed(StudentImageAnswerInfo answer, String answerId, String msg);


    /**
     * 录音回调
     */
    void onUpLoadAudioStart(PostilRecorderFileInfo recorderFileInfo);
    void onUpLoadAudioSuccess(PostilRecorderFileInfo recorderFileInfo);
    void onUpLoadAudioFailed(PostilRecorderFileInfo recorderFileInfo,String msg);

}
