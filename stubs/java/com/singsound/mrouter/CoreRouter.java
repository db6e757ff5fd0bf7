// Stand-in for SingSound's CoreRouter: opens the SDK's pay and mock-exam pages through ARouter (served); when ARouter is not initialised or has no such route, the callback gets onLost as ARouter gives it.
package com.singsound.mrouter;

import android.app.Activity;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.singsound.mrouter.callback.RouterNavCallback;

public class CoreRouter {
    public static final String PATH_PAY_VIP_CENTER = "/pay/activity_vip_center";
    public static final String PATH_MOCK_EXAM_ANSWER_HOME = "/mockexam/activity_answer_home";
    public static final String PATH_MOCK_EXAM_SCHOOL_REPORT = "/mockexam/activity_school_report";

    private static final CoreRouter INSTANCE = new CoreRouter();

    public static CoreRouter getInstance() {
        return INSTANCE;
    }

    public void payActivityVipCenter(Activity activity, RouterNavCallback callback) {
        Postcard postcard = build(PATH_PAY_VIP_CENTER, callback);
        if (postcard != null) {
            postcard.navigation(activity, callback);
        }
    }

    public void mockExamActivityAnswerHome(Activity activity, String paperId, String taskId, String examName,
                                           boolean fromH5, RouterNavCallback callback) {
        Postcard postcard = build(PATH_MOCK_EXAM_ANSWER_HOME, callback);
        if (postcard != null) {
            postcard.withString("paperId", paperId).withString("taskId", taskId).withString("examName", examName)
                    .withBoolean("fromH5", fromH5).navigation(activity, callback);
        }
    }

    public void mockExamActivitySchoolReport(Activity activity, String resultId, boolean fromH5, RouterNavCallback callback) {
        Postcard postcard = build(PATH_MOCK_EXAM_SCHOOL_REPORT, callback);
        if (postcard != null) {
            postcard.withString("resultId", resultId).withBoolean("fromH5", fromH5).navigation(activity, callback);
        }
    }

    private static Postcard build(String path, RouterNavCallback callback) {
        try {
            return ARouter.getInstance().build(path);
        } catch (InitException e) {
            callback.onLost(new Postcard(path, path.substring(1, path.indexOf('/', 1))));
            return null;
        }
    }
}
