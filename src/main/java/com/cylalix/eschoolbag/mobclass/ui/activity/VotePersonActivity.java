/*
 * Lets the user pick candidate students for a person vote, set how many votes each voter gets (1
 * to 5), choose whether the vote is anonymous, and send the vote start command. initView builds
 * the rows from the current class roster, adding one header row per first letter. These rows go to
 * StudentVoteAdapter, and the sorted letters go to the SideBar, which jumps to a letter's rows.
 * Selection changes reported by the adapter update the count and name text. The start button packs
 * the selection into a SendVoteConfig and sends it; on success a Handler message closes this
 * screen and opens VoteDetailActivity. Any non-null Bundle posted through EventBus also closes the
 * screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.heartbeat.bean.ClassHeartBeatStudentBean;
import com.cylalix.eschoolbag.mobclass.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendVoteConfig;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoteInfo;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.honor.SideBar;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.StudentVoteAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteMemberInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.StringSort;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.VoteSortName;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.StackMsgUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选人投票：选择候选学生并发布投票
 */
public class VotePersonActivity extends BaseActivity{

    private BackView viewback;
    private View viewTitle;
    private TextView tvTitle, tvRight, select_names;

    /**
     * Holds both letter header rows (type 2) and student rows (type 1), in the order produced by
     * VoteSortName.
     */
    private ArrayList<VoteMemberInfo> studentInfos = new ArrayList<>();// 存储选人数据
    private ListView personListView;
    /**
     * Each distinct first letter appears once, in roster order of first appearance, until it is
     * copied into the sorted SideBar array.
     */
    private ArrayList<Character> headStr = new ArrayList<>();//存储人名首字母，作为右侧字母栏显示

    private SideBar sideBar;
    private StudentVoteAdapter studentVoteAdapter;

    private TextView poll_num_textview;// 投票数量
    /**
     * The minus and plus buttons keep this within 1..5.
     */
    private int pollNum = 1;// 默认选中一个
    private ImageView sub_poll_img, add_poll_img;// 减去一个，加一个
    private CheckBox checbox_anonymous;//是否匿名
    private Button vote_start;// 开始投票

    private WaitingDialog waitingDialog;
    /**
     * Same object as this, set in onCreate; the listeners use it for strings and toasts.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_person);
        mContext = this;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));

        viewTitle = findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        select_names = (TextView) findViewById(R.id.select_names);

        personListView = (ListView) findViewById(R.id.person_listview);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        poll_num_textview = (TextView) findViewById(R.id.poll_num_textview);
        sub_poll_img = (ImageView) findViewById(R.id.sub_poll_img);
        add_poll_img = (ImageView) findViewById(R.id.add_poll_img);
        checbox_anonymous = (CheckBox) findViewById(R.id.checbox_anonymous);// 是否匿名
        vote_start = (Button) findViewById(R.id.vote_start);// 开始投票

        // Shows a selected count of 0 until the adapter reports a selection.
        tvRight.setText(0 + getString(R.string.random_people));
        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        studentVoteAdapter = new StudentVoteAdapter(this);
        try {
            // An exception anywhere while building or sorting the rows is logged. studentInfos
            // then stays empty, so the screen still opens with no students, though headStr may
            // already hold some letters.
            List<ClassHeartBeatStudentBean> lists = AppData.getData().getCurrentClassStudents();
            ArrayList<VoteMemberInfo> datas = new ArrayList<>();
            if (lists != null && lists.size() > 0) {
                for (int i = 0; i < lists.size(); i++) {
                    // An empty student name makes charAt(0) throw; such a student is grouped under
                    // '#' like other unmappable names.
                    char firstChar = '#';
                    try {
                        // The uppercased first character is mapped through
                        // StringSort.getFirstLetter and uppercased again. A null name, or any
                        // failure in that mapping, also leaves the student under '#'.
                        firstChar = lists.get(i).getsName().toUpperCase().charAt(0);
                        firstChar = Character.toUpperCase(StringSort.getFirstLetter(firstChar));//防止错误数据导致应用崩溃
                    } catch (Exception e) {
                        firstChar = '#';
                    }
                    Log.i(TAG, lists.get(i).getsName() + "firstChar:" + firstChar);
                    // The first student seen with a letter also adds a header row whose name is
                    // just that letter. For example, the first 'L' student adds header "L" and
                    // then its own row; later 'L' students add only their own row.
                    if (!headStr.contains(firstChar)) {
                        headStr.add(firstChar);
                        VoteMemberInfo voteMemberInfo = new VoteMemberInfo("", firstChar + "", 2, false);
                        datas.add(voteMemberInfo);//分组的首个位置占为首字母组
                    }
                    VoteMemberInfo voteMemberInfo = new VoteMemberInfo(lists.get(i).getsId(), lists.get(i).getsName(), 1, false);
                    datas.add(voteMemberInfo);
                }
            }
            Comparator sort = new VoteSortName();
            Collections.sort(datas, sort);
            studentInfos.addAll(datas);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("eeeeeeeeeeeeee",e+"    e:"+StackMsgUtil.getStackMsg(e));
        }

        studentVoteAdapter.setDatas(studentInfos);
        personListView.setAdapter(studentVoteAdapter);

        String[] a_Z = new String[headStr.size()];
        for (int i = 0; i < headStr.size(); i++) {
            a_Z[i] = headStr.get(i) + "";
        }
        // Arrays.sort compares Strings, so "#" sorts before "A" and appears at the top of the
        // SideBar.
        Arrays.sort(a_Z);
        sideBar.setColor("#f5f5f5");
        sideBar.setA_Z(a_Z);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = getPositionForSection(studentInfos, s.charAt(0));

                Log.e(TAG,"onTouchingLetterChanged ^^^^^^^^^^^^^^^^^^ position:"+position);
                // -1 means no row starts with the touched letter, so the list stays where it is.
                if (position != -1) {
                    personListView.setSelection(position);
                }

            }
        });
        studentVoteAdapter.setOnSelectStateListener(new StudentVoteAdapter.OnSelectStateListener() {
            @Override
            public void onSelectNum(int count) {
                Log.e(TAG,"setOnSelectStateListener count:"+count);
                // The label is rebuilt from scratch: the R.string.vote_select_name prefix, then
                // every row marked selected, each name followed by two spaces.
                tvRight.setText(count + mContext.getString(R.string.random_people));
                String names = mContext.getString(R.string.vote_select_name);
                List<VoteMemberInfo> datas = studentVoteAdapter.getDatas();
                for (VoteMemberInfo data : datas){
                    if (data.isSelected()){
                        names = names + data.getName() + "  ";
                    }
                }
                select_names.setText(names);
            }
        });
        sub_poll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // At 1 the tap only records the click and leaves the count unchanged.
                if (pollNum - 1 < 1){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }else {
                    pollNum = pollNum - 1;
                }
                poll_num_textview.setText(pollNum + "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        add_poll_img.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // At 5 the tap is ignored, so 5 is the highest votes-per-voter limit.
                if (pollNum + 1 > 5){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }else {
                    pollNum = pollNum + 1;
                }
                poll_num_textview.setText(pollNum + "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        vote_start.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                List<VoteMemberInfo> tempDatas = studentVoteAdapter.getSelectedDatas();
                // With nothing selected, only a toast shows and no command is sent.
                if (tempDatas.size() < 1){
                    Toast.makeText(mContext, getString(R.string.vote_toast),Toast.LENGTH_SHORT).show();
                }else {
                    // 是否匿名
                    boolean iSanonymous = checbox_anonymous.isChecked();
                    //发布投票
                    SendVoteConfig myInfo = new SendVoteConfig();
                    VoteInfo voteInfo = new VoteInfo();
                    voteInfo.setBoardCount(0);
                    voteInfo.setVoteModel(iSanonymous?0:1);// 匿名为0，记名为1
                    voteInfo.setVoteType(1);// 选人
                    // The per-voter limit is read back from the displayed count text. After any
                    // tap, the plus and minus handlers keep that text equal to pollNum.
                    voteInfo.setLimitVoteCount(Integer.parseInt(poll_num_textview.getText().toString()));
                    ArrayList<VoteInfo.VoteDsp> dsps = new ArrayList<>();
                    for (int i = 0 ;i < tempDatas.size(); i++){
                        // Rows are filtered on isSelected again. Each one kept becomes a VoteDsp
                        // with its id, its name and a starting count of 0.
                        if (tempDatas.get(i).isSelected()){
                            String id = tempDatas.get(i).getId();
                            String name = tempDatas.get(i).getName();
                            int voteOptionCount = 0;
                            // VoteDsp is an inner class, so each one is created through an
                            // enclosing VoteInfo instance.
                            VoteInfo voteInfo1 = new VoteInfo();
                            dsps.add(voteInfo1.new VoteDsp(id,name,voteOptionCount));
                        }
                    }

                    voteInfo.setVoteInfo(dsps);
                    myInfo.setConfig(voteInfo);

                    // StartStudentVote is the command code for this message. The JSON built here
                    // only goes to the log; the payload actually sent is built separately by
                    // GsonUtils.getByte.
                    String gson = new Gson().toJson(new CommandData(CommandProtocol.StartStudentVote,myInfo));
                    Log.e(TAG, "gson:"+gson);

                    // Only a send reported as successful moves on; otherwise the screen stays open
                    // with its selection.
                    boolean sent = sendData(GsonUtils.getByte(CommandProtocol.StartStudentVote,myInfo));
                    if (sent){
                        mHandler.sendEmptyMessage(0);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    protected void resetViewSize() {

        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    /**
     * Message 0 finishes this screen and opens VoteDetailActivity with detailType 0. Because it
     * goes through the Handler, this runs after the click handler has returned.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                finish();
                startActivity(new Intent(mInstance,VoteDetailActivity.class).putExtra("detailType",0));
            }
        }
    };

    /**
     * Returns the index of the first row whose uppercased name starts with section. A header row
     * matches because its name is the letter itself, but a student row placed earlier by the sort
     * could match first. The '#' header matches only rows whose names start with '#'. Returns -1
     * when nothing matches; an exception, such as one from a null or empty name, stops the scan
     * and also returns -1.
     */
    public int getPositionForSection(List<VoteMemberInfo> mData,char section) {
        Log.e(TAG,section+"  onTouchingLetterChanged section: mData.size():"+mData.size());
        try {
            for (int i = 0; i < mData.size(); i++) {
                String sortStr = mData.get(i).getName();
                char firstChar = sortStr.toUpperCase().charAt(0);
                Log.e(TAG,"sortStr:"+sortStr+"   firstChar:"+firstChar+"     section:"+section);
                if (firstChar == section) {
                    Log.e(TAG,sortStr+"  onTouchingLetterChanged section:"+section);
                    return i;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"e:"+e.toString());
        }
        return -1;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        if (null != bundle) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
