/*
 * Process-wide singleton holding the current classroom session: the joined class and its students,
 * the whiteboard list, the lock, screencast and lesson-recording states, and the large-file port
 * data. The class and the port data are stored as JSON in preferences and restored lazily by their
 * getters. State setters post EventBus events, and Synchronize replays all of them at once.
 * release wipes the collections and the stored JSON and drops the instance, so the next getData
 * starts fresh.
 */
package com.cylalix.eschoolbag.mobclass;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.BigFileListenPort;
import com.cylalix.eschoolbag.mobclass.model.bean.Board;
import com.cylalix.eschoolbag.mobclass.model.bean.BoardItem;
import com.cylalix.eschoolbag.mobclass.model.bean.EventLock;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventBoard;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventRecordLesson;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventScreencast;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendPhoneStatus;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;
import com.cylalix.eschoolbag.mobclass.util.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AppData {

    private String TAG = "AppData";
    private AppData() {
    }

    private final String CURRENT_CLASS = "currentclass";
    private List<ClassHeartBeatStudentBean> currentClassStudents = new ArrayList<>();//当前学生列表
    private List<String> boardIdlists = new ArrayList<>();     //白板ID列表
    private Map<String, BoardItem> boardItemMap = new HashMap<>();//白板列表
    private int currentIndex = -1;       //当前白板位置
    private String currentClassIP;//当前班级IP地址
    private boolean isLocked = false;//当前是否锁屏
    private String currentBoardId;           //当前白板ID

    private int screencastType; //投屏类型

    private int recordLessonType;//录屏类型

    /**
     * Defaults to 1 until set.
     */
    private int RemoteControlObjetType = 1; //遥控对象的类型
    private int RemoteControlCommandListenPort; //遥控的监听端口

    private final String BIGFILEPORT = "BIGFILEPORT";
    private BigFileListenPort bigFileListenPort;//大文件接收端口信息

    private boolean syncFlag = false;
    /**
     * The single instance; it is public, and release sets it back to null.
     */
    public static AppData mData;

    private ClassSuperBean currentClass;

    private List<String> uploadedFile = new ArrayList<>();

    /**
     * Creates the instance lazily under the class lock; after release, the next call builds a new
     * one.
     */
    public static synchronized AppData getData() {
        if (mData == null) {
            mData = new AppData();
        }
        return mData;
    }

    /**
     * After this call the released object holds null collections. Callers must get a fresh
     * instance through getData instead of reusing an old reference.
     */
    public void release() {
        if(boardIdlists != null ) {
            boardIdlists.clear();
            boardIdlists = null;
        }
        clearUploadedFile();

        if(boardItemMap != null) {
            boardItemMap.clear();
            boardItemMap = null;
        }
        if(currentClass != null){
            currentClass=null;
        }

        PreferencesUtil.setStringData(AppContext.getContext(),CURRENT_CLASS,"");
        PreferencesUtil.setStringData(AppContext.getContext(),BIGFILEPORT,"");


        if(currentClassStudents != null) {
            currentClassStudents.clear();
            currentClassStudents = null;
        }

        mData = null;
    }

    public boolean isLocked() {
        Log.d(TAG, "isLocked: "+isLocked);
        return isLocked;
    }

    /**
     * Posts an EventLock on every call, even when the value is unchanged.
     */
    public void setLocked(boolean islock) {
        Log.d(TAG, "setLocked: "+islock);
        isLocked = islock;
        EventBus.getDefault().post(new EventLock(isLocked));
    }

    public List<String> getBoardIdlists() {
        if(boardIdlists != null) {
            Log.d(TAG, "getBoardIdlists: size="+boardIdlists.size() +" "+boardIdlists.toString());
        }else {
            Log.d(TAG, "getBoardIdlists: boardIdlists is null ");
        }
        return boardIdlists;
    }
    public Map<String, BoardItem> getBoardItemMap() {
        return boardItemMap;
    }

    /**
     * Applies an incremental whiteboard update: it resolves the current index, inserts added
     * boards, removes deleted ones and then posts an EventBoard. Any exception inside, such as a
     * null add list, is logged and no event is posted.
     */
    public void setBoard(Board board) {
        Log.d(TAG, "setBoard: " + board.toString());
        int index ;
        int count = board.getBoardCount();
        try {
            index = board.getCurrentBoardIndex();    //获取当前白板下标
            // A value of -1 keeps the previous index; only the initial -1 is replaced with 0.
            if(index == -1) { //未给出白板下标时保持之前的白板位置
                if(currentIndex == -1) {
                    currentIndex = 0;              //如果当前白板下标为初始值，默认白板位置0
                }
            }else {
                currentIndex = index;
            }
            if (board.getAddList().size() > 0) { //添加部分
                int count_ = board.getAddList().size();
                for (int i = 0; i < count_; i++) {
                    BoardItem mBoardItem = board.getAddList().get(i);
                    Log.d(TAG, "setBoard: mBoardItem "+mBoardItem.toString());
                    try { //如果已存在同一个index同一个id的白板
                        // The list insert is skipped when the same id already sits at that index,
                        // but the map entry is still replaced. An index past the end makes add
                        // throw, and the catch appends instead; for example, list [a,b] with item
                        // c at index 5 becomes [a,b,c].
                        if(boardIdlists.size() > mBoardItem.index && boardIdlists.get(mBoardItem.index).equals(mBoardItem.boardId)) {
                            Log.d(TAG, "setBoard: same board in same index, do not add in list");
                        }else {
                            boardIdlists.add(mBoardItem.index, mBoardItem.boardId);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                        boardIdlists.add(mBoardItem.boardId);
                    }
                    boardItemMap.put(mBoardItem.boardId, mBoardItem);
                }
            }
            if (board.getDeleteIdList().size() > 0) { //需要删除的白板
                int count_ = board.getDeleteIdList().size();
                for (int i = 0; i < count_; i++) {
                    String mBoardId = board.getDeleteIdList().get(i);
                    if (!boardIdlists.isEmpty() && boardIdlists.contains(mBoardId)) {
                        // remove(Object) drops only the first occurrence of the id.
                        boardIdlists.remove(mBoardId);
                    }
                    if (!boardItemMap.isEmpty() && boardItemMap.containsKey(mBoardId)) {
                        boardItemMap.remove(mBoardId);
                    }
                }
            }
            // The event carries the raw index from the board, which may be -1, not the resolved
            // currentIndex. The finish flag is computed from the list size after this call's
            // additions and deletions are applied.
            boolean isFinish = boardIdlists.size() >= count; //全部白板接收
            EventBus.getDefault().post(new EventBoard(isFinish, board.getBoardCount(), board.getCurrentBoardIndex()));
        }catch (Exception e){
            e.printStackTrace();
            Log.d(TAG, "setBoard: "+e.toString());
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Returns the cached class or restores it from the stored JSON. It returns null when nothing
     * is stored or parsing fails.
     */
    public ClassSuperBean getCurrentClass() {

        if (currentClass == null) {
            String json = PreferencesUtil.getStringData(AppContext.getContext(), CURRENT_CLASS);
            if(!TextUtils.isEmpty(json)){
                try {
                    Gson gson = new Gson();
                    currentClass = gson.fromJson(json,ClassSuperBean.class);
                }catch (Exception e){
                    Log.e(TAG, "getCurrentClass: the locally cached data classes parse error" );
                }
            }
            return currentClass;
        }
        return currentClass;
    }

    /**
     * Caches and persists the class, then updates the cached IP and NewVersion from it. The
     * argument must not be null, since it is logged and dereferenced.
     */
    public void setCurrentClass(ClassSuperBean currentClass) {
        Log.d(TAG, "setCurrentClass: " + currentClass.toString());
        this.currentClass = currentClass;
        Gson gson = new Gson();
        String json = gson.toJson(currentClass).toString();
        PreferencesUtil.setStringData(AppContext.getContext(),CURRENT_CLASS,json);
        setCurrentClassIP(currentClass.getClassIp());
        NewVersion.setClass(currentClass);
    }

    public List<ClassHeartBeatStudentBean> getCurrentClassStudents() {
        return currentClassStudents;
    }

    /**
     * 按组号为学生分配小组序号
     * @param studentsBean
     */
    public void setCurrentClassStudents(List<ClassHeartBeatStudentBean> studentsBean) {
        // Numbers groups from 1 in the order their ids first appear; for example, group ids
        // A,B,A,C get sections 1,2,1,3. Sections are written into the given beans, and that same
        // list is kept.
        int count = 1;
        Map<String,Integer> groupMap = new HashMap<>();
        int size = studentsBean.size();
        for (int i=0;i<size;i++){
            ClassHeartBeatStudentBean bean = studentsBean.get(i);
            String gId = bean.getgId();
            if(!groupMap.containsKey(gId)){
                bean.setSection(count);
                groupMap.put(gId,count++);
            }else {
                bean.setSection(groupMap.get(gId));
            }
        }
        currentClassStudents = studentsBean;
    }

    //根据学号获得学生姓名
    public String getSNameById(String id){
        // Linear search that returns the first match, or an empty string when nothing matches. id
        // must not be null.
        for (ClassHeartBeatStudentBean student :
                currentClassStudents) {
            if(id.equals(student.getsId())){
                return student.getsName();
            }
        }
        return "";
    }
    //根据组号获得学生组名
    public String getGNameById(String id){
        // Matches on group id and returns the first matching student's group name.
        for (ClassHeartBeatStudentBean student :
                currentClassStudents) {
            if(id.equals(student.getgId())){
                return student.getgName();
            }
        }
        return "";
    }

    public String getGNameByStuId(String id){
        // Finds a student by student id and returns that student's group name.
        for (ClassHeartBeatStudentBean student :
                currentClassStudents) {
            if(id.equals(student.getsId())){
                return student.getgName();
            }
        }
        return "";
    }

    public String getSNameByIndex(int index){
        // Any exception, including an out-of-range index, yields an empty string.
        try {
            return currentClassStudents.get(index).getsName();
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    public ClassHeartBeatStudentBean getStudentBeanByIndex(int index){
        try {
            // Any exception, including an out-of-range index, yields null.
            return currentClassStudents.get(index);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public String getCurrentBoardId() {
        return currentBoardId;
    }

    public void setCurrentBoardId(String currentBoardId) {
        this.currentBoardId = currentBoardId;
    }

    /**
     * Persists the port data and records the current time under the class IP key. It then reports
     * the phone model, Android release and app version over the main socket, and logs a connect
     * event whose id depends on the class's from value (0 gives APCONNECT). A current class must
     * be set or stored, because getCurrentClass is dereferenced.
     */
    public void setBigFileListenPort(BigFileListenPort bigFileListenPort) {
        this.bigFileListenPort = bigFileListenPort;
        Gson gson = new Gson();
        String json = gson.toJson(bigFileListenPort).toString();
        PreferencesUtil.setStringData(AppContext.getContext(),BIGFILEPORT,json);
        PreferencesUtil.setLongData(null, getCurrentClass().getClassIp(),System.currentTimeMillis());
        sendData(GsonUtils.getByte(CommandProtocol.phoneStatus,new SendPhoneStatus(Build.MODEL,"Android " + Build.VERSION.RELEASE,SystemUtils.getVersionName(AppContext.getContext()))));
        if(getCurrentClass().getFrom() == 0){
            EventAgent.onEvent(EventID.APCONNECT);
        }else {
            EventAgent.onEvent(EventID.SCANCONNECT);
        }
    }



    public BigFileListenPort getBigFileListenPort() {

        // Restores lazily from stored JSON. A parse failure yields an empty BigFileListenPort,
        // while no stored data leaves the result null.
        if (bigFileListenPort == null) {
            String json = PreferencesUtil.getStringData(AppContext.getContext(), BIGFILEPORT);
            if(!TextUtils.isEmpty(json)){
                try {
                    Gson gson = new Gson();
                    bigFileListenPort = gson.fromJson(json,BigFileListenPort.class);
                }catch (Exception e){
                    Log.e(TAG, "getBigFileListenPort: the locally cached data classes parse error" );
                    bigFileListenPort = new BigFileListenPort();
                }
            }

        }
        return bigFileListenPort;
    }
    public String getCurrentClassIP() {
        // Refills the cache from the current class when it is empty or holds 127.0.0.0.
        if (TextUtil.isEmpty(currentClassIP) || "127.0.0.0".equals(currentClassIP)) {
            currentClassIP = getCurrentClass().getClassIp();
        }
        return currentClassIP;
    }

    public void setCurrentClassIP(String currentClassIP) {
        this.currentClassIP = currentClassIP;
    }

    /**
     * Reads the field directly, so it returns null until the port data is set or restored through
     * getBigFileListenPort.
     */
    public String getLiveURL() {
        return bigFileListenPort == null ? null : bigFileListenPort.getLiveURL();
    }

    public String getLiveURL2() {
        return bigFileListenPort == null ? null : bigFileListenPort.getLiveURL2();
    }

    public String getLiveURL3(int sid) {
        return bigFileListenPort == null ? null : bigFileListenPort.getLiveURL3(sid);
    }

    private void sendData(byte[] bytes) {
        MainSocket.getSocket().sendData(bytes);
    }

    public void setSyncFlag(boolean syncFlag) {
        this.syncFlag = syncFlag;
    }

    /**
     * Replays the lock, board, screencast and recording states as events once per
     * setSyncFlag(true). The board event always reports finished, with the current list size and
     * index.
     */
    public void Synchronize() {
        if (syncFlag) {
            EventBus.getDefault().post(new EventLock(isLocked));
            EventBus.getDefault().post(new EventBoard(true, boardIdlists.size(), currentIndex));
            EventBus.getDefault().post(new EventScreencast(screencastType));
            EventBus.getDefault().post(new EventRecordLesson(recordLessonType));
            syncFlag = false;
        }
    }

    public List<String> getUploadedFile() {
        return this.uploadedFile;
    }

    public boolean containsUploadedFile(String path) {
        return uploadedFile.contains(path);
    }

    public void addUploadedFile(String path) {
        uploadedFile.add(path);
    }

    public void delectUploadedFile(String path) {
        uploadedFile.remove(path);
    }

    /**
     * Nulls the list after clearing it; release calls this, and the other upload methods need the
     * list to be non-null.
     */
    public void clearUploadedFile() {
        if(uploadedFile != null) {
            uploadedFile.clear();
            uploadedFile = null;
        }
    }

    // 是否有权限修改白板课堂的设置
    public boolean isCanEditConfig() {
        // Uses the lazy restore, so it throws only if no class has been set or stored.
        ClassSuperBean cls = getCurrentClass();
        return cls.getTeacherLoginType() == 0 && cls.isAuthorized();
    }

    public int getScreencastType() {
        return screencastType;
    }

    /**
     * Any nonzero type counts as an active screencast.
     */
    public boolean isScreencast(){
        return screencastType != 0;
    }

    /**
     * Posts an EventScreencast on every call.
     */
    public void setScreencastType(int screencastType) {
        this.screencastType = screencastType;
        EventBus.getDefault().post(new EventScreencast(screencastType));
    }

    public int getRecordLessonType() {
        return recordLessonType;
    }

    /**
     * Any nonzero type counts as recording.
     */
    public boolean isRecordLesson() {
        return recordLessonType != 0;
    }

    /**
     * Posts an EventRecordLesson on every call.
     */
    public void setRecordLessonType(int recordLessonType) {
        this.recordLessonType = recordLessonType;
        EventBus.getDefault().post(new EventRecordLesson(recordLessonType));
    }

    public int getRemoteControlCommandListenPort() {
        return RemoteControlCommandListenPort;
    }

    public void setRemoteControlCommandListenPort(int remoteControlCommandListenPort) {
        RemoteControlCommandListenPort = remoteControlCommandListenPort;
    }

    public int getRemoteControlObjetType() {
        return RemoteControlObjetType;
    }

    public void setRemoteControlObjetType(int objetType) {
        RemoteControlObjetType = objetType;
    }
}
