package net.cylalix.app.eyu.ui.message;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MessageReceiveBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.ui.BaseFragment;

import org.greenrobot.greendao.query.QueryBuilder;

public class MessageUnReadFragment extends BaseFragment {
    private RelativeLayout mTeacherLayout;
    private RelativeLayout mParentLayout;
    private RelativeLayout mStudentLayout;
    private LinearLayout mEmptyLayout;
    private TextView mTeacherText;
    private TextView mParentText;
    private TextView mStudentText;
    private TextView mTeacherList;
    private TextView mParentList;
    private TextView mStudentList;
    private TextView mEmptyText;
    private ImageView mReadImg;
    private TextView mExpand_t;
    private TextView mExpand_p;
    private TextView mExpand_s;
    private JyUser mUser;
    private static MessageUnReadFragment mInboxFragment;
    private int mId;
    private String mClassId;
    private int mConfirnType;
    private static final long EXPIRED_TIME= 7200000L;
    private List<MessageReceiveBean.DataBean> mDataBean;
    private ArrayList<MessageReceiveBean.DataBean> mHasPhoneDataBean = new ArrayList<>();
    private int mTeacherLine;
    private int mParentLine;
    private int mStudentLine;

    public static MessageUnReadFragment getInstance(int unreadNum,int confirmType) {
        mInboxFragment = new MessageUnReadFragment();
        Bundle bundle = new Bundle();
        if(confirmType == 1){
            bundle.putString("title",unreadNum+"人未确认");
        }
        else if(confirmType == 0){
            bundle.putString("title",unreadNum+"人未读");
        }
        mInboxFragment.setArguments(bundle);
        return mInboxFragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        initUI();
        showDialog();
        getUnReadList();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notify_receive_view, null);

        return view;
    }

    private void initUI() {

        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        mTeacherLayout = (RelativeLayout) getView().findViewById(R.id.teacher_layout);
        mParentLayout = (RelativeLayout)getView().findViewById(R.id.parent_layout);
        mStudentLayout = (RelativeLayout)getView().findViewById(R.id.child_layout);
        mEmptyLayout = (LinearLayout)getView().findViewById(R.id.empty_layout);
        mReadImg = (ImageView)getView().findViewById(R.id.empty_icon);

        mTeacherText = (TextView) getView().findViewById(R.id.teacher);
        mParentText = (TextView)getView().findViewById(R.id.parent);
        mStudentText = (TextView)getView().findViewById(R.id.child);

        mExpand_t = (TextView) getView().findViewById(R.id.expand1);
        mExpand_p = (TextView)getView().findViewById(R.id.expand2);
        mExpand_s = (TextView)getView().findViewById(R.id.expand3);
        mExpand_t.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mExpand_t.getText())
                        && mExpand_t.getText().equals("展开")) {
                    mTeacherList.setMaxLines(mTeacherLine);
                    mExpand_t.setText("收起");
                    mTeacherList.postInvalidate();
                } else {
                    mTeacherList.setMaxLines(3);
                    mExpand_t.setText("展开");
                    mTeacherList.postInvalidate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mExpand_p.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mExpand_p.getText())
                        && mExpand_p.getText().equals("展开")) {
                    mParentList.setMaxLines(mParentLine);
                    mExpand_p.setText("收起");
                    mParentList.postInvalidate();
                } else {
                    mParentList.setMaxLines(3);
                    mExpand_p.setText("展开");
                    mParentList.postInvalidate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mExpand_s.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mExpand_s.getText())
                        && mExpand_s.getText().equals("展开")) {
                    mStudentList.setMaxLines(mStudentLine);
                    mExpand_s.setText("收起");
                    mStudentList.postInvalidate();
                } else {
                    mStudentList.setMaxLines(3);
                    mExpand_s.setText("展开");
                    mStudentList.postInvalidate();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mTeacherList = (TextView) getView().findViewById(R.id.teacher_list);
        mTeacherList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mTeacherLine = mTeacherList.getLineCount();
                if (mTeacherLine > 3) {
                    mTeacherList.setMaxLines(3);
                    mExpand_t.setVisibility(View.VISIBLE);
                    mTeacherList.postInvalidate();
                    mTeacherList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mParentList = (TextView) getView().findViewById(R.id.parent_list);
        mParentList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mParentLine = mParentList.getLineCount();
                if (mParentLine > 3) {
                    mParentList.setMaxLines(3);
                    mExpand_p.setVisibility(View.VISIBLE);
                    mParentList.postInvalidate();
                    mParentList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mStudentList = (TextView) getView().findViewById(R.id.child_list);
        mStudentList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mStudentLine = mStudentList.getLineCount();
                if (mStudentLine > 3) {
                    mStudentList.setMaxLines(3);
                    mExpand_s.setVisibility(View.VISIBLE);
                    mStudentList.postInvalidate();
                    mStudentList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mEmptyText = (TextView) getView().findViewById(R.id.empty_text);

    }

    public void setId(int id){
        mId = id;
    }

    public void setClassId(String id){
        mClassId = id;
    }

    public void setConfirmType(int type){
        mConfirnType = type;
    }
    private void getUnReadList(){
        MessageBoxManager boxManager = new MessageBoxManager();
        boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String errMsg) {
                dismissdialog();
            }

            @Override
            public void OnEnd(String result) {
                Log.d("T9"," unread = "+result);
                dismissdialog();
                try{
                    if(!TextUtils.isEmpty(result)){
                        Gson gsonsax = new Gson();
                        MessageReceiveBean receiveBean = gsonsax.fromJson(result, MessageReceiveBean.class);
                        if(receiveBean.getCode().equals("000000")){
                            mDataBean = receiveBean.getData();
                            if(mDataBean != null && mDataBean.size() > 0){
                                mEmptyLayout.setVisibility(View.GONE);
                                buildData();
                            }
                            else{
                                displayEmptyText();
                            }
                        }
                        else{
                            displayEmptyText();
                        }

                    }
                    else{
                        displayEmptyText();
                    }
                }catch (Exception e){

                }
            }
        });
        boxManager.getReadList(mId,mConfirnType,0,mClassId);
    }
    private void displayEmptyText(){
        mEmptyLayout.setVisibility(View.VISIBLE);
        if(mConfirnType == 1){
            mEmptyText.setText("全部确认");
        }
        else {
            mEmptyText.setText("全部已读");
        }
            mReadImg.setImageResource(R.drawable.message_read);
    }
    private void buildData(){
        if(mDataBean != null && mDataBean.size()>0){
            ArrayList<MessageReceiveBean.DataBean> tearcher = new ArrayList<>();
            ArrayList<MessageReceiveBean.DataBean> parent = new ArrayList<>();
            ArrayList<MessageReceiveBean.DataBean> child = new ArrayList<>();
            for(int i = 0; i<mDataBean.size(); i++){
                MessageReceiveBean.DataBean db =  mDataBean.get(i);
                String userType = db.getSendeeType();
                if(!TextUtils.isEmpty(userType)){
                    if(userType.equals("0")){
                        child.add(db);
                    }
                    else if(userType.equals("1")){
                        tearcher.add(db);
                    }
                    else if(userType.equals("2")){
                        parent.add(db);
                    }
                    else {
                        tearcher.add(db);
                    }
                }
            }
            if(tearcher.size()>0){
                mTeacherLayout.setVisibility(View.VISIBLE);
                mTeacherText.setText("老师("+tearcher.size()+"):");
                mTeacherList.setText(buildText(tearcher).append(""));

            }
            else {
                mTeacherLayout.setVisibility(View.GONE);
            }
            if(parent.size() > 0){
                mParentLayout.setVisibility(View.VISIBLE);
                mParentList.setText(buildText(parent).append(" "));
                mParentText.setText("家长("+parent.size()+"):");
            }
            else {
                mParentLayout.setVisibility(View.GONE);
            }
            if(child.size() > 0){
                mStudentLayout.setVisibility(View.VISIBLE);
                mStudentList.setText(buildText(child).append(" "));
                mStudentText.setText("学生("+child.size()+"):");
            }
            else {
                mStudentLayout.setVisibility(View.GONE);
            }
        }
    }
    public SpannableStringBuilder buildText(ArrayList<MessageReceiveBean.DataBean> list){
        Resources resources = getActivity().getResources();
        String text = "";
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        for(int i=0;i<list.size();i++){
            MessageReceiveBean.DataBean dataBean = list.get(i);
            boolean hasphone = getPhoneNum(dataBean);
            if(hasphone){
                spannable.append(dataBean.getSendeeName()+" ");
                int slength1 = spannable.length();
                spannable.append("[icon] ");
                int slength2 = spannable.length();
                if(i != list.size()-1){
                    spannable.append(" 、");
                }
                Drawable originate =resources.getDrawable(R.drawable.phone_icon);
                if (originate != null) {
                    originate.setBounds(0, 0, originate.getIntrinsicWidth(), originate.getIntrinsicHeight());
                }
                ImageSpan imageSpan = new ImageSpan(originate, ImageSpan.ALIGN_BOTTOM);
                spannable.setSpan(imageSpan, slength1, slength2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            }
            else {
                spannable.append(dataBean.getSendeeName());
                if(i != list.size()-1){
                    spannable.append("、");
                }
            }
        }
        return spannable;
    }
    public ArrayList<MessageReceiveBean.DataBean> getPhoneList(){
        return mHasPhoneDataBean;
    }
    /**
     * 获取未读人的id
     */
    public String getToUser(){
        String s ="";
        if(mDataBean != null && mDataBean.size()>0){
            StringBuffer stringBuffer = new StringBuffer();
            for(int i=0;i<mDataBean.size(); i++){
                stringBuffer.append(mDataBean.get(i).getSendeeId());
                if(i != (mDataBean.size()-1)){
                    stringBuffer.append("|");
                }
            }
            Log.d("T9"," to app user = "+stringBuffer.toString());

            s = stringBuffer.toString();
        }
        return s;
    }
    private boolean getPhoneNum(MessageReceiveBean.DataBean dataBean){
        boolean hasPhone = false;
        try{
            ContactDao contactDao = DbManager.getOrgDaoSession().getContactDao();
            QueryBuilder<Contact> qb = contactDao.queryBuilder();
            qb.where(ContactDao.Properties.PersonId.eq(dataBean.getSendeeId()));
            List<Contact> hList = qb.list();
            if(hList != null && hList.size() >0){
                String phone = hList.get(0).getMobnum();

                if(!TextUtils.isEmpty(phone)){
                    dataBean.setPhoneNum(phone);
                    mHasPhoneDataBean.add(dataBean);
                    hasPhone = true;
                }
            }
        }catch (Exception e){
            Log.d("T9"," e = "+e.toString());
        }
        return hasPhone;
    }

    @Override
    public void onDestroyView() {
        mInboxFragment = null;
        super.onDestroyView();
    }
}
