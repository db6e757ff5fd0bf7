/*
 * Turns each JSON message received from the PC side into app state or EventBus events.
 * handlerResult parses the text into a RecvData and turns its commandContent back into a JSON
 * string. It then switches on the command header and parses that string into the bean type the
 * case needs. Most cases post the bean, or a small flag event, on the default EventBus. Some cases
 * store values in AppData, HonorComment or this class's static fields for later readers instead
 * of, or as well as, posting. A few cases end the session by posting offline and quit events and
 * releasing the MainSocket.
 */
package com.cylalix.eschoolbag.mobclass.service.socketclient;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.BigFileListenPort;
import com.cylalix.eschoolbag.mobclass.model.bean.Board;
import com.cylalix.eschoolbag.mobclass.model.bean.CurrentModuleBean;
import com.cylalix.eschoolbag.mobclass.model.bean.FailedControlBean;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PCAuthorityCodeBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfo;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTList;
import com.cylalix.eschoolbag.mobclass.model.bean.ReplayNotifyMessage;
import com.cylalix.eschoolbag.mobclass.model.bean.SettingAnswerBean;
import com.cylalix.eschoolbag.mobclass.model.bean.StudentAnswer;
import com.cylalix.eschoolbag.mobclass.model.bean.StudentMonNotify;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventBoard;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventChooseName;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLive;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLiveSetting;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventLocalIP;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventOffline;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPcControl;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjectionEnd;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjectionStart;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventProjectionSwitch;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventQuit;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRecordLesson;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRemotecontroller;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventScreencast;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventTimer;
import com.cylalix.eschoolbag.mobclass.service.RecvType;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.ClassDetail;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.RandomGroupData;
import com.cylalix.eschoolbag.mobclass.service.model.RecvData;
import com.cylalix.eschoolbag.mobclass.service.model.command.EventGroupAwards;
import com.cylalix.eschoolbag.mobclass.service.model.command.SelectedStudentId;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoterStudentId;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksInfo;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksStuId;
import com.cylalix.eschoolbag.mobclass.service.model.command.WorksStudent;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.honor.bean.EventHonor;
import com.cylalix.eschoolbag.mobclass.ui.honor.utils.HonorComment;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkBoardPageBean;
import com.cylalix.eschoolbag.mobclass.ui.mark.bean.MarkErrorMessage;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.CCToast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class SocketClientHandler {
    private static final String TAG = "SocketClientHandler";
    /**
     * Holds the latest HonorNotify payload; it is null until the first such message and is
     * overwritten by each later one.
     */
    public static EventHonor eventHonor = null;
    /**
     * Replaced by a new list on each VoteNotify whose content parses as an array; a failed parse
     * leaves the previous list in place.
     */
    public static ArrayList<VoteDetailInfo> tempVoteDetailInfos = new ArrayList();
    /**
     * Holds the last NotifyAnswer result; it is null until one parses and keeps the old value if
     * parsing throws.
     */
    public static AnswerResultInfo answerResultInfo;

    public SocketClientHandler() {
    }

    /**
     * Static and stateless apart from the static fields and AppData, so it can be called with each
     * raw message as it arrives; a null or empty result does nothing.
     */
    public static void handlerResult(String result) {
        Log.e("SocketClientHandler", "handlerResult: " + result);
        if(!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            RecvData recvdata = null;
            if(result != null && result.length() > 0) {
                // a null command content is parsed as an empty object
                String command = result.replace("\"commandContent\":null", "\"commandContent\":{}");
                recvdata = gson.fromJson(command, RecvData.class);
            }

            // Re-serialising gives every case a JSON string to parse into its own bean; a message
            // without a commandContent key yields the string "null", and parsing that returns null
            // beans.
            String commandcontent = gson.toJson(recvdata.getCommandContent());
            Log.e("SocketClientHandler", "eeeeeeeeeeeeeeeeeeeeeeeeee   header:" + recvdata.getCommandHeader() + "            handlerResult:" + commandcontent);
            // A header that matches no case is ignored with no log, event or error.
            switch(recvdata.getCommandHeader()) {
                case RecvType.RemoteControlFailNotify:
                    // Whether the bean has a message, has none, or fails to parse, a toast is
                    // shown, and the quit event below is posted in all three paths.
                    try {
                        FailedControlBean failedControlBean = gson.fromJson(commandcontent, FailedControlBean.class);
                        if(failedControlBean != null && !TextUtils.isEmpty(failedControlBean.getMessage())) {
                            CCToast.toast(failedControlBean.getMessage());
                        } else {
                            CCToast.toast(R.string.connect_failed1);
                        }
                    } catch (Exception e) {
                        CCToast.toast(R.string.connect_failed1);
                    }

                    EventBus.getDefault().post(new EventQuit(true));
                    break;
                case RecvType.UploadVideoNotify:
                    Log.i("SocketClientHandler", commandcontent.toString());
                    BigFileListenPort bigFileListenPort = gson.fromJson(commandcontent, BigFileListenPort.class);
                    // The port is stored before EventLocalIP is posted, so a subscriber that reads
                    // AppData on that event finds the new value.
                    AppData.getData().setBigFileListenPort(bigFileListenPort);
                    EventBus.getDefault().post(new EventLocalIP(true));
                    break;
                case RecvType.StartLocalControlNotify:
                    EventBus.getDefault().post(new EventPcControl(true));
                    break;
                case RecvType.CurrentClassActivity:
                    CCLog.d("sendData ...   { 互斥命令接收" + commandcontent);
                    MutualBean mutualBean = gson.fromJson(commandcontent, MutualBean.class);
                    CCLog.d(mutualBean.toString());
                    EventBus.getDefault().post(mutualBean);
                    break;
                case RecvType.StudentListInfo:
                    ClassDetail classDetail = gson.fromJson(commandcontent, ClassDetail.class);
                    // The student list comes from ClassDetail's nested detail info and replaces
                    // the one in AppData; nothing is posted, and later PickedPersonNotify name
                    // lookups read this list.
                    List<ClassHeartBeatStudentBean> studentList = classDetail.getClassDetailedInfo().getStudentList();
                    AppData.getData().setCurrentClassStudents(studentList);
                    break;
                case RecvType.CurrentModule:
                    CCLog.d("sendData ...   { 互斥命令接收" + commandcontent);
                    CurrentModuleBean currentModuleBean = gson.fromJson(commandcontent, CurrentModuleBean.class);
                    CCLog.d(currentModuleBean.toString());
                    EventBus.getDefault().post(currentModuleBean);
                    break;
                case RecvType.PicAndVideo:
                    EventBoardResource picvideo = gson.fromJson(commandcontent, EventBoardResource.class);
                    EventBus.getDefault().post(picvideo);
                    break;
                case RecvType.UpdateBoardNotify:
                    // The board is only stored in AppData; no event tells subscribers it changed.
                    Board board = gson.fromJson(commandcontent, Board.class);
                    AppData.getData().setBoard(board);
                    break;
                // Header 11 has no RecvType name here; it ignores its content and only posts
                // EventBoard(true).
                case 11:
                    EventBus.getDefault().post(new EventBoard(true));
                    break;
                case RecvType.StudentWritingStatusNotify:
                    Log.v("SocketClientHandler", "接收到PC端回传的作品观摩数据:" + commandcontent.toString());
                    WorksInfo worksInfo = gson.fromJson(commandcontent, WorksInfo.class);
                    EventBus.getDefault().post(worksInfo);
                    break;
                case RecvType.WrittingStudentNotify:
                    CCLog.d("已提交作品学生集合接收成功");
                    WorksStudent worksStudent = gson.fromJson(commandcontent, WorksStudent.class);
                    EventBus.getDefault().post(worksStudent);
                    break;
                case RecvType.ChangeStudentNotify:
                    CCLog.d("已提交作品学生集合接收成功");
                    WorksStuId worksStuId = gson.fromJson(commandcontent, WorksStuId.class);
                    EventBus.getDefault().post(worksStuId);
                    break;
                case RecvType.UniqueVoterNotify:
                    VoterStudentId voterStudentId = gson.fromJson(commandcontent, VoterStudentId.class);
                    EventBus.getDefault().post(voterStudentId);
                    break;
                // Six headers share this branch: each ignores its content and posts
                // ReplayNotifyMessage("0"), so subscribers cannot tell which header caused it.
                case 31:
                case 141:
                case 151:
                case 161:
                case RecvType.BanActivityNotify:
                case 121:
                    CCLog.d("162命令收到");
                    EventBus.getDefault().post(new ReplayNotifyMessage("0"));
                    break;
                case RecvType.LockStudentScreenNotify:
                    CCLog.d("Lock 锁定学生屏幕通知");
                    // Only the AppData flag changes; no event is posted, so readers must poll
                    // AppData.
                    AppData.getData().setLocked(true);
                    break;
                case RecvType.UnlockStudentScreenNotify:
                    CCLog.d("Lock 解锁学生屏幕通知");
                    AppData.getData().setLocked(false);
                    break;
                case RecvType.ScreenCastNotify:
                    // A separate Gson instance is created here; it parses the same way as the
                    // shared one above.
                    EventScreencast eventScreencast = (new Gson()).fromJson(commandcontent, EventScreencast.class);
                    AppData.getData().setScreencastType(eventScreencast.getType());
                    break;
                case RecvType.RecordLessonNotify:
                    EventRecordLesson eventRecordLesson = (new Gson()).fromJson(commandcontent, EventRecordLesson.class);
                    AppData.getData().setRecordLessonType(eventRecordLesson.getType());
                    break;
                case RecvType.NotifyPPTInfo:
                    Log.i("SocketClientHandler", "PPT控制  " + commandcontent.toString());
                    PPTInfo pptInfo = gson.fromJson(commandcontent, PPTInfo.class);
                    EventBus.getDefault().post(pptInfo);
                    break;
                case RecvType.NotifyPPTInfoNew:
                    PPTInfo pptInfoNew = gson.fromJson(commandcontent, PPTInfo.class);
                    EventBus.getDefault().post(pptInfoNew);
                    break;
                case RecvType.NotifyGetPPTList:
                    PPTList pptList = gson.fromJson(commandcontent, PPTList.class);
                    EventBus.getDefault().post(pptList);
                    break;
                case RecvType.NotifyStopTiming:
                    // The timer event is posted before vibrating, so a missing vibrator service or
                    // a vibrate failure is only logged and does not stop delivery; the vibration
                    // lasts 1000 ms.
                    EventBus.getDefault().post(new EventTimer(true));

                    try {
                        Vibrator vibrator = (Vibrator)AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(1000L);
                    } catch (Exception e) {
                        Log.i("SocketClientHandler", "NotifyStopTiming  " + e.toString());
                    }
                    break;
                case RecvType.VoteNotify:
                    try {
                        // This reads the raw commandContent object through toString rather than
                        // the re-serialised string.
                        String json = recvdata.getCommandContent().toString();
                        // Every whitespace run is removed, including any inside string values, so
                        // "a b" in a vote field arrives as "ab".
                        json = json.replaceAll("\\s+", "");
                        // Building a JSONArray makes the content fail here unless it is an array;
                        // the array text is then given to Gson with the list type token.
                        JSONArray jsonArray = new JSONArray(json);
                        Type listType = (new TypeToken<ArrayList<VoteDetailInfo>>() {}).getType();
                        tempVoteDetailInfos = gson.fromJson(jsonArray.toString(), listType);
                        // The posted list is the same instance now held in the static field, so a
                        // subscriber that changes it also changes tempVoteDetailInfos.
                        EventBus.getDefault().post(tempVoteDetailInfos);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("SocketClientHandler", "wwwwwwwwwwwwwwwwwwwwwwwwwwwwww" + e.toString());
                    }
                    break;
                case RecvType.GroupAwardsNotify:
                    Log.d("SocketClientHandler", "GroupAwardsNotify received!=======>" + commandcontent);
                    EventGroupAwards eventGroupAwards = (new Gson()).fromJson(commandcontent, EventGroupAwards.class);
                    EventBus.getDefault().post(eventGroupAwards);
                    break;
                case RecvType.HonorNotify:
                    Log.d("SocketClientHandler", "handlerResult:   RecvType.HonorNotify=======>101");
                    // The static field is set and the event posted before the comment lists are
                    // copied below.
                    eventHonor = gson.fromJson(commandcontent, EventHonor.class);
                    EventBus.getDefault().post(eventHonor);

                    try {
                        // If either list is null, its toString throws and is caught, so
                        // HonorComment keeps its previous lists while the event has already gone
                        // out.
                        Log.i("eeeeeeeeeeeee", "eventHonor.getPraiseList():" + eventHonor.getPraiseList().toString());
                        Log.i("eeeeeeeeeeeee", "eventHonor.getDesiredList():" + eventHonor.getDesiredList().toString());
                        HonorComment.setPraiseList(eventHonor.getPraiseList());
                        HonorComment.setDesiredList(eventHonor.getDesiredList());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case RecvType.PickedPersonNotify:
                    SelectedStudentId selectedStudentId = gson.fromJson(commandcontent, SelectedStudentId.class);
                    // The name is looked up in the AppData student list filled by StudentListInfo,
                    // so its result depends on that list having been received first.
                    String name = AppData.getData().getSNameById(selectedStudentId.getSelectedStudentId());
                    // Two events go out for one message: the resolved name first, then the raw id
                    // bean.
                    EventBus.getDefault().post(new EventChooseName(name));
                    EventBus.getDefault().post(selectedStudentId);
                    break;
                case RecvType.NotifyStudentAnswer:
                    Log.i("SocketClientHandler", "学生答题  " + commandcontent.toString());
                    StudentAnswer studentAnswer = gson.fromJson(commandcontent, StudentAnswer.class);
                    // A null bean, for example from "null" content, is dropped instead of being
                    // posted.
                    if(studentAnswer != null) {
                        EventBus.getDefault().post(studentAnswer);
                    }
                    break;
                case RecvType.NotifyAnswer:
                    try {
                        // The result is stored statically before posting; a parse exception is
                        // logged and nothing is posted.
                        answerResultInfo = (new Gson()).fromJson(commandcontent, AnswerResultInfo.class);
                        EventBus.getDefault().post(answerResultInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("SocketClientHandler", "eeeeeeeeeeeeeeeeeeeeeeeeee" + e.toString());
                    }
                    break;
                case RecvType.OpenInterVoteNotify:
                    CCLog.d("进入互动答题接收通知");
                    SettingAnswerBean answerBean = gson.fromJson(commandcontent, SettingAnswerBean.class);
                    EventBus.getDefault().post(answerBean);
                    break;
                case RecvType.StudentMonitor:
                    CCLog.d("学生演示通知");
                    StudentMonNotify monNotify = new StudentMonNotify("true");

                    try {
                        // This blocks the calling thread for 500 ms before posting, which also
                        // delays any message handled after this one on that thread.
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and the event is still posted afterwards.
                        e.printStackTrace();
                    }

                    EventBus.getDefault().post(monNotify);
                    break;
                case RecvType.GroupSelectResult:
                    RandomGroupData groupData = gson.fromJson(commandcontent, RandomGroupData.class);
                    // As with the other null checks, content that parses to null posts nothing.
                    if(groupData != null) {
                        EventBus.getDefault().post(groupData);
                    }
                    break;
                case RecvType.MarkBoardDetail:
                    MarkBoardBean boardBean = gson.fromJson(commandcontent, MarkBoardBean.class);
                    if(boardBean != null) {
                        EventBus.getDefault().post(boardBean);
                    }
                    break;
                case RecvType.MarkBoardPages:
                    MarkBoardPageBean markBoardPageBean = gson.fromJson(commandcontent, MarkBoardPageBean.class);
                    if(markBoardPageBean != null) {
                        EventBus.getDefault().post(markBoardPageBean);
                    }
                    break;
                case RecvType.MarkBoardErrorMessage:
                    MarkErrorMessage errorMessage = gson.fromJson(commandcontent, MarkErrorMessage.class);
                    if(errorMessage != null) {
                        EventBus.getDefault().post(errorMessage);
                    }
                    break;
                case RecvType.PcAuthorityCode:
                    PCAuthorityCodeBean pcAuthorityCodeBean = (new Gson()).fromJson(commandcontent, PCAuthorityCodeBean.class);
                    // This logs through toString, so a null bean would throw here before the post.
                    Log.e("SocketClientHandler", pcAuthorityCodeBean.toString());
                    EventBus.getDefault().post(pcAuthorityCodeBean);
                    break;
                case RecvType.ProjectionPort:
                    EventProjectionStart eventProjectionStart = gson.fromJson(commandcontent, EventProjectionStart.class);
                    EventBus.getDefault().post(eventProjectionStart);
                    break;
                case RecvType.ProjectionResult:
                    EventBus.getDefault().post(new EventProjectionEnd(true));
                    break;
                case RecvType.ProjectionSwitch:
                    EventBus.getDefault().post(new EventProjectionSwitch(true));
                    break;
                case RecvType.Remotecontroller:
                    EventRemotecontroller remotecontroller = (new Gson()).fromJson(commandcontent, EventRemotecontroller.class);
                    EventBus.getDefault().post(remotecontroller);
                    break;
                case RecvType.LiveSetting:
                    EventLive eventLive = gson.fromJson(commandcontent, EventLive.class);
                    EventBus.getDefault().post(eventLive);
                    break;
                case RecvType.LiveStreamPause:
                    // Each live-stream control header maps to a fixed EventLiveSetting code: 1
                    // pause, 2 resume, 3 fullscreen, 4 non-fullscreen, 5 screenshot.
                    EventBus.getDefault().post(new EventLiveSetting(1));
                    break;
                case RecvType.LiveStreamResume:
                    EventBus.getDefault().post(new EventLiveSetting(2));
                    break;
                case RecvType.LiveStreamFullscreem:
                    EventBus.getDefault().post(new EventLiveSetting(3));
                    break;
                case RecvType.LiveStreamNonFullscreem:
                    EventBus.getDefault().post(new EventLiveSetting(4));
                    break;
                case RecvType.LiveStreamScreemShot:
                    EventBus.getDefault().post(new EventLiveSetting(5));
                    break;
                case RecvType.ExitRemoteControl:
                    // The offline and quit events are posted before the socket is released, so
                    // subscribers react while the connection still exists; toastOnce shows the
                    // class-over message.
                    EventBus.getDefault().post(new EventOffline(true));
                    EventBus.getDefault().post(new EventQuit(true));
                    CCToast.toastOnce(R.string.class_over);
                    MainSocket.getSocket().release();
                    break;
                case RecvType.KickOutRemoteControl:
                    // Same shutdown as ExitRemoteControl, except the socket is released before the
                    // toast, and the toast shows a different message.
                    EventBus.getDefault().post(new EventOffline(true));
                    EventBus.getDefault().post(new EventQuit(true));
                    MainSocket.getSocket().release();
                    CCToast.toastOnce(R.string.connect_failed2);
            }
        }

    }
}
