/*
 * Defines the callbacks a test-paper screen supplies. They cover drawing the preparation state,
 * submission progress, success and failure, the paper content list, listening tips, answer and
 * wait countdowns, replay counts and the item being read. Alongside these it answers queries for
 * network state, a local cache path and the answers within a range of questions.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

import java.util.ArrayList;
import java.util.HashMap;

public interface ITPUIOptionView {

    /**
     * 获取配置信息
     */
    void drawUIGettingPrepareInfo();

    /**
     * 显示配置信息完成
     */
    void drawUIGettingPrepareOver();

    /**
     * 网络是否连接
     */
    boolean isNetConnected();

    /**
     * 提交试卷
     */
    void drawUIPaperSubmitting();

    /**
     * 提交试卷成功
     */
    void drawUIPaperSubmitCompleted();

    /**
     * 提交试卷异常
     */
    void drawUIPaperSubmitFailed(CountDownLatchWithTag countDownLatch, String errorMsg,
                                 boolean isTimeout);

    /**
     * 显示答卷播放完毕
     */
    void drawUICompletePaper();

    /**
     * 展示试卷信息
     */
    void drawOnePaperOnView(ArrayList<Object> testPaperList);

    /**
     * 显示多于一遍播放的标签
     */
    void drawMoreThanZeroPlay(int count);

    /**
     * 开始听题目
     */
    void drawUIListenQuestion();

    /**
     * 显示作答倒计时
     */
    void drawUIAnswerTime(boolean isAudio, double seconds);

    /**
     * 显示等待下一个播放时间间隔
     */
    void drawUIWaitTime(double seconds);

    /**
     * 显示请听 Tips
     */
    void drawUIListenTips();

    /**
     * 获取问题的答案
     */
    HashMap<String, String> getAnswerOfQuestion(int start, int end);

    /**
     * Takes two positions, named previous and current, as plain ints.
     */
    void drawUICurrentReading(int previous, int current);

    String getNativeCachePath();

    /**
     * Takes the same start and end pair as getAnswerOfQuestion.
     */
    void disableEdit(int start, int end);

    /**
     * Receives a latch and an error message in the same shape as drawUIPaperSubmitFailed, without
     * the timeout flag.
     */
    void drawUINoUserInfo(CountDownLatchWithTag mExitPopWindow, String errorMsg);
}
