package com.ixnevel.mockexam.ui.mockexam.testpaper;

import android.util.Log;

import com.ixnevel.corelib.core.network.observer.ObserverCallback;
import com.ixnevel.corelib.utils.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Result callback for starting a test task; it carries the category id and the switch flag
 * captured when the request was made.
 */
class TestPaperActivity$14 implements ObserverCallback<String> {
    final TestPaperActivity testPaperActivity;
    final /* synthetic */ int val$categoryId;
    final /* synthetic */ boolean val$isSwitchQuestion;

    TestPaperActivity$14(TestPaperActivity activity, boolean isSwitchQuestion, int categoryId) {
        this.testPaperActivity = activity;
        this.val$isSwitchQuestion = isSwitchQuestion;
        this.val$categoryId = categoryId;
    }

    @Override // com.ixnevel.corelib.core.network.observer.ObserverCallback
    public void onSuccess(String data) {
        DialogUtils.closeLoadingDialog();
        Log.w("TestPaperActivity", "startTestTask onSuccess: " + data);
        // Eval params are reset before any switch, so the next question never starts with the
        // previous one's state.
        this.testPaperActivity.resetCurrentEvalParams();
        if (this.val$isSwitchQuestion) {
            // Category 106 stops recording on a new thread, then startSwitch runs on the main
            // thread. Adding the subscription to the activity's disposable lets it be cancelled
            // with the activity.
            this.testPaperActivity.mCompositeDisposable.add(Observable.just(Integer.valueOf(this.val$categoryId)).observeOn(Schedulers.newThread()).doOnNext(TestPaperActivity$14$$Lambda$1.lambdaFactory$(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(TestPaperActivity$14$$Lambda$2.lambdaFactory$(this)));
        }
        // Runs on every success, whether or not a switch was requested.
        this.testPaperActivity.notifyTotalTimeThread();
    }

    /**
     * Background step: only category 106 stops the recording; any other id passes through.
     */
    static /* synthetic */ void _lambda$onSuccess$0(TestPaperActivity$14 callback, Integer categoryId) throws Exception {
        if (categoryId.intValue() == 106) {
            callback.testPaperActivity.dingStopRecord();
        }
    }

    static /* synthetic */ void _lambda$onSuccess$1(TestPaperActivity$14 callback, Integer categoryId) throws Exception {
        callback.testPaperActivity.startSwitch(false, false);
    }

    @Override // com.ixnevel.corelib.core.network.observer.ObserverCallback
    public void onFailure(String code, String message, boolean isHttpError) {
        Log.d("TestPaperActivity", "startTestTask onFailure: " + code + "  message: " + message);
        // dispose() leaves the composite disposed, so anything added to it afterwards is disposed
        // at once rather than run.
        this.testPaperActivity.mCompositeDisposable.dispose();
        DialogUtils.closeLoadingDialog();
        this.testPaperActivity.submitTPinfoFailureDialog(code, isHttpError);
    }
}
