/*
 * Presents the spoken-practice detail screen: it reads the cached user at construction, works out
 * which user, child and class the view should show, and starts network loads whose listener
 * callbacks report back to the attached view. The detail load stores its parsed result in
 * mWorkDetailBean, which sendRemindMessage later reads, so a reminder can only be built after a
 * detail load has succeeded. The callbacks that report to the view first check isViewAttached, so
 * replies that arrive after the view detaches are dropped; the reminder callbacks show toasts on
 * the application context instead. It also marks local notification messages as read through the
 * greenDAO session.
 */
package net.cylalix.app.eyu.ui.work.spoken.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.manager.SpokenWorkDetaillManager;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.work.bean.HomeWorkUncommitList;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkUnCommitManager;
import net.cylalix.app.eyu.ui.work.spoken.view.SpokenWorkDetailView;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听说练习详情presenter
 * <p>
 * 该类负责：响应系统的UI操作，通过调用写好的业务类接口完成某件事，然后更新UI
 */
public class SpokenWorkDetailPresenter extends MvpBasePresenter<SpokenWorkDetailView> {

    /**
     * Only handed to the remind manager in sendRemindMessage; the other loads and the toasts do
     * not use it.
     */
    private Context context;
    //当前用户
    public JyUser mJyUser;
    //详情接口信息
    private WorkDetailBean mWorkDetailBean;

    /**
     * Reads the logged-in user cached under the key "eyu.user"; loadUserInfo, loadClassData and
     * loadWorkDetailData dereference mJyUser, so it must be present when the presenter is created.
     */
    public SpokenWorkDetailPresenter(Context context) {
        this.context = context;
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    /**
     * 提供设置用户基本信息
     */
    public void loadUserInfo() {
        //用户类型
        String mUserType = mJyUser.getUsertype();
        //用户id
        String mChildId = mJyUser.getPersonid();
        //用户姓名
        String mChildName = mJyUser.getName();
        //若是家长
        if (mUserType.equals(UserType.PARENT.toString())) {
            // Only parents get child resolution; for other user types the child id and name stay
            // the user's own, so the view receives the same person twice.
            List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
            if (jyUsers != null && jyUsers.size() != 0) {
                //孩子数量
                int cnt = jyUsers.size();
                //设置默认值为第一个
                JyUser childJyUser = jyUsers.get(0);
                mChildId = childJyUser.getPersonid();
                mChildName = childJyUser.getName();
                // The loop does not break, so the last child flagged selected wins: with children
                // A, B(selected), C(selected) the result is C; with none flagged it stays A.
                for (int i = 0; i < cnt; i++) {
                    if (jyUsers.get(i).isChildIsSelect()) {
                        mChildId = jyUsers.get(i).getPersonid();
                        mChildName = jyUsers.get(i).getName();
                    }
                }
            }
        }
        //设置用户信息
        getView().setUserInfo(mUserType, mJyUser.getPersonid(), mJyUser.getName(), mChildId, mChildName);
    }

    /**
     * 提供设置班级信息
     *
     * @param mClassInfoList
     */
    public void loadClassData(List<WorkClassInfoBean> mClassInfoList) {
        //默认班级id
        String classId = "0";
        //默认班级名称
        String className = "全部班级";
        //用户类型
        String userType = mJyUser.getUsertype();
        //若是家长或学生
        if (userType.equals(UserType.PARENT.toString()) || userType.equals(UserType.STUDENT.toString())) {
            // Parents and students take the first class stored on the user record and ignore
            // mClassInfoList; a null or empty result keeps the defaults "0" and the all-classes
            // label.
            List<ClassEntity> classEntities = ClassEntitysManager.paserClassEntities(mJyUser.getClassEntitys());

            if (classEntities != null && !classEntities.isEmpty()) {
                classId = classEntities.get(0).getClassId();
                className = classEntities.get(0).getClassName();
            }
        } else {
            // Teachers take the first entry of the passed list instead; any other user type, or a
            // teacher with an empty list, keeps the defaults.
            if (userType.equals(UserType.TEACHER.toString())) {
                if (mClassInfoList != null && !mClassInfoList.isEmpty()) {
                    classId = mClassInfoList.get(0).getCid();
                    className = mClassInfoList.get(0).getcName();
                }

            }
        }
        getView().setClassInfo(classId, className);
    }

    /**
     * 提供判断是否从通知消息里面过来，来设置消息已读状态
     */
    public void setReadFromNotify(String msg_id) {
        // Matches every local message with this id, stamps the current time as its read time and
        // writes it back; if nothing matches, nothing is written.
        MessageDao msgDao = EyuApplication.I.getDaoSession().getMessageDao();
        //查询
        QueryBuilder<Message> qb;
        qb = msgDao.queryBuilder();
        qb.where(MessageDao.Properties.MsgId.eq(msg_id));
        List<Message> list = qb.list();
        for (Message msg : list) {
            //设置阅读时间
            msg.setReadTime(System.currentTimeMillis());
            //保存
            msgDao.insertOrReplace(msg);
        }
    }

    /**
     * 提供设置详情接口数据
     */
    public void loadWorkDetailData(String hwId, String classId, String userId, int pageIndex) {
        SpokenWorkDetaillManager manager = new SpokenWorkDetaillManager();
        // The listener outlives this call, so each callback re-checks that the view is still
        // attached before touching it.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse2>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {
                    getView().onLoadSpokenDetailFailed(error);
                }
            }

            @Override
            public void OnEnd(WorkResponse2 result) {
                if (isViewAttached()) {
                    // A non-null response is dispatched on its result code: only "000000" parses
                    // data, three other codes map to specific failure messages, and any other code
                    // falls back to the generic failure text.
                    if (result != null) {
                        //返回信息错误码
                        if (result.getResult().equals("000000")) {
                            JSONObject resultObject = null;
                            try {
                                // If data is not valid JSON the exception is only printed and
                                // parserBean receives null; the parsed bean replaces
                                // mWorkDetailBean, which sendRemindMessage reads later.
                                resultObject = new JSONObject(result.getData());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //赋值
                            mWorkDetailBean = WorkDetailBean.parserBean(resultObject);
                            getView().onLoadSpokenDetailSucceed(mWorkDetailBean);

                        } else if (result.getResult().equals("000001")) {
                            //"请求失败"
                            getView().onLoadSpokenDetailFailed("请求失败");
                        } else if (result.getResult().equals("000003")) {
                            //"无此练习"
                            getView().onLoadSpokenDetailFailed("无此练习");

                        } else if (result.getResult().equals("000004")) {
                            //"该练习已删除"
                            getView().onLoadSpokenDetailFailed("该练习已删除");
                        } else {
                            getView().onLoadSpokenDetailFailed("请求失败");
                        }
                    } else {
                        //"请求数据异常"
                        getView().onLoadSpokenDetailFailed("请求数据异常");
                    }
                }
            }
        });
        //判断用户类型
        String userType = UserType.STUDENT.toString();
        // Only teachers are sent as teacher; parents and every other type are requested as
        // student.
        if (mJyUser.getUsertype().equals(UserType.TEACHER.toString())) {
            userType = UserType.TEACHER.toString();
        }
        manager.request(pageIndex, userId, userType, hwId, classId);
    }


    /**
     * 加载提交和未提交人信息
     */
    public void loadUnCommitList(String hwId, String classId) {
        HomeWorkUnCommitManager manager = new HomeWorkUnCommitManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<HomeWorkUncommitList>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {
                    getView().onLoadUnCommitFailed(error);
                }
            }

            @Override
            public void OnEnd(HomeWorkUncommitList result) {
                if (isViewAttached()) {
                    if (result != null) {
                        getView().onLoadUnCommitSucceed(result.getCommitkItems(),
                                result.getUncommitkItems());
                    } else {
                        // A null result is still reported as success with two null lists, so the
                        // view must handle null lists rather than expect a failure callback.
                        getView().onLoadUnCommitSucceed(null, null);
                    }
                }
            }
        });
        // The request is posted only after the listener is set, so the callbacks are in place
        // before any reply.
        manager.homeWork(hwId, classId);
    }

    //提醒发送
    public void sendRemindMessage(String classId, String updateReceiveIds) {
        // Requires a prior successful loadWorkDetailData; otherwise mWorkDetailBean is still null
        // here.
        WorkDetailInfoBean workDetailInfoBean = mWorkDetailBean.getHwInfo();
        String mHwContent = workDetailInfoBean.getContent();
        //字符超出60截取
        if (!TextUtils.isEmpty(mHwContent) && mHwContent.length() > 60) {
            // Content over 60 characters is cut and marked: a 100-character content becomes its
            // first 60 characters plus "...", wrapped in quotes and followed by the reminder
            // phrase; content of 60 or fewer characters is quoted whole.
            mHwContent = "\"" + mHwContent.substring(0, 60) + "..." + "\""
                    + " 要记得及时完成哦";
        } else {
            mHwContent = "\"" + mHwContent + "\""
                    + " 要记得及时完成哦";
        }
        JSONObject msgJsonObject = new JSONObject();
        try {
            // The payload is serialized to a string and sent with the receiver ids; a
            // JSONException while filling it is only printed, and the partly filled object is
            // still sent.
            msgJsonObject.put("catagoryid", 2);
            msgJsonObject.put("subtype", workDetailInfoBean.getHwType());
            msgJsonObject.put("msgdesc", mHwContent);
            msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
            msgJsonObject.put("headiconurl", "headiconurl");
            msgJsonObject.put("workid", workDetailInfoBean.getHwId());
            msgJsonObject.put("catagoryname", "提醒练习");
            msgJsonObject.put("workiconurl", "aaa");
            msgJsonObject.put("cid", classId);
            msgJsonObject.put("coursename", "");
            // The short description has its own, tighter limit through interceptionText, separate
            // from the 60-character cut applied to msgdesc.
            String desc = interceptionText(workDetailInfoBean.getContent());
            msgJsonObject.put("jobcontforshort", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 教师提醒发送接口
        HomeWorkSendRemindManager remindManager = new HomeWorkSendRemindManager();
        remindManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                // Reminder outcomes are shown as toasts on the application context whether or not
                // the view is attached; an empty error shows nothing.
                if (!TextUtils.isEmpty(error))
                    Toast.makeText(EyuApplication.I.getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnEnd(String result) {
                // Only a result of exactly "200" produces the success toast; any other non-error
                // result is silent.
                if (!TextUtils.isEmpty(result) && "200".equals(result)) {
                    Toast.makeText(EyuApplication.I.getApplicationContext(), "发送提醒成功", Toast.LENGTH_LONG).show();
                }
            }
        });
        remindManager.sendRemind(updateReceiveIds, msgJsonObject.toString(), context);

        // The analytics event is logged after sendRemind returns, outside the listener, so it does
        // not depend on the reminder's result.
        HashMap<String,String> map=new HashMap<>();
        map.put("type","work_teacher_send_remind_homework");
        UmengEvent.addEvent(EyuApplication.I.getApplicationContext(),"action_job", map);
    }

    /**
     * 提示消息长度处理
     *
     * @param text
     * @return
     */
    private String interceptionText(String text) {
        String desc = text;
        // Empty or null text becomes a single space; text over 40 characters is cut to its first
        // 39, so a 50-character text yields 39 characters and a 40-character text is kept whole.
        if (TextUtils.isEmpty(text)) {
            desc = " ";
        } else if (text.length() > 40) {
            desc = text.substring(0, 39);
        }
        return desc;
    }

    /**
     * 单个学生听说常规练习结果详情
     */
    public void loadSpokenResultDetail(String resultId, String userId) {
        // Uses the generic loader with a JSON body; failures go through the same detail-failure
        // callback as loadWorkDetailData, so the view cannot tell the two loads apart by callback.
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                if (isViewAttached()) {
                    getView().onLoadSpokenDetailFailed(error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (isViewAttached()) {
                    if (result == null) {
                        //"请求数据异常"
                        getView().onLoadSpokenDetailFailed("请求数据异常");
                        return;
                    }

                }
            }
        });

        // The body carries resultId and userId; a JSONException is only printed, and the load
        // still starts.
        JSONObject json = new JSONObject();
        try {
            json.put("resultId", resultId);
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.startWorkJSONObjectLoad(HttpActions.SPOKEN_HOMEWORK_DETAIL, json);
    }


}
