package net.cylalix.app.eyu.ui.work;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.work.adapter.PopRvAdapter;
import net.cylalix.app.eyu.ui.work.adapter.WorkGuidanceAdapter;
import net.cylalix.app.eyu.ui.work.bean.ExamAnalyzeMemberBean;
import net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.ExpandLinearLayout;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

public class WorkGuidanceDetailActivity extends SwipeBackActivity implements View.OnClickListener{
    private TextView mTitleTv;
    private PopupWindow mPopupWindow;
    private WorkGuidanceAdapter mGuidanceAdapter;
    private String mUserType;

    private LayoutInflater mInflater;
    private int mScreenWidth;
    private NewWorkGuidanceBean mWorkGuidanceBean;

    //header view controls
    private View mHeaderLayout;
    private TextView mHeaderTitleTv;
    private CollapsibleTextView mContentTv;
    private FrameLayout mWebviewLayout;
    private WebView mHeaderDescWeb;
    private TextView mHeaderDescWebTv;
    private View mTabStudentBar;
    private View mTabTeacherBar;
    private View mHeaderTabStudentBar;
    private View mHeaderTabTeacherBar;
    private TextView mHeaderSubjectTv;
    private TextView mHeaderTeacherNameTv;
    private TextView mHeaderDateTv;
    private TextView mExtraNumTv;
    private LinearLayout mExtraLayout;
    private RelativeLayout mEmptyLayout1;
    private ImageView mEmptyImg1;
    private TextView mEmptyTv1;
    private RelativeLayout mEmptyLayout2;
    private TextView mEmptyTv2;
    private TextView mRightNumTv;
    private LinearLayout mQuestionStudentLayout;
    private LinearLayout mAllQuestionLayout;
    private LinearLayout mQuestionTeacherLayout;
    private TextView mCorrectTv;
    private ExpandLinearLayout mCorrectLayout;

    private void initHeaderView(){
        //列表头部View controls
        mHeaderLayout = LayoutInflater.from(this).inflate(R.layout.work_guidance_detail_header,null);
        mHeaderTitleTv = ViewHolder.get(mHeaderLayout,R.id.tv_header_title);

        mContentTv = ViewHolder.get(mHeaderLayout,R.id.tv_content);
        mWebviewLayout = ViewHolder.get(mHeaderLayout,R.id.layout_webview);
        mHeaderDescWeb = ViewHolder.get(mHeaderLayout,R.id.web_header_desc);
        // A fully transparent background lets the header background show through the web content.
        mHeaderDescWeb.setBackgroundColor(Color.parseColor("#00000000"));
        mHeaderDescWebTv = ViewHolder.get(mHeaderLayout,R.id.tv_web);
        mHeaderDescWebTv.setVisibility(View.GONE);
        View mHeaderDescView = ViewHolder.get(mHeaderLayout,R.id.view_header_desc);

        // These two bars are looked up on the activity layout, not the header, so the activity
        // content must already be set before this runs.
        mTabStudentBar = findViewById(R.id.lay_tab_student_bar);
        mTabTeacherBar = findViewById(R.id.lay_tab_teacher_bar);
        mHeaderTabStudentBar = ViewHolder.get(mHeaderLayout,
                R.id.lay_header_tab_student_bar);
        mHeaderTabTeacherBar = ViewHolder.get(mHeaderLayout,
                R.id.lay_header_tab_teacher_bar);
        mHeaderSubjectTv = ViewHolder.get(mHeaderLayout, R.id.tv_subject);
        mHeaderTeacherNameTv = ViewHolder.get(mHeaderLayout,
                R.id.tv_teacher_name);
        mHeaderDateTv = ViewHolder.get(mHeaderLayout, R.id.tv_date);

        mExtraNumTv = ViewHolder.get(mHeaderLayout,
                R.id.tv_extra_num);
        mExtraLayout = ViewHolder.get(mHeaderLayout,
                R.id.layout_extra);
        mEmptyLayout1 = ViewHolder.get(mHeaderLayout,
                R.id.layout_no_data);
        mEmptyImg1 = ViewHolder.get(mHeaderLayout,
                R.id.img_icon);
        mEmptyTv1 = ViewHolder.get(mHeaderLayout,
                R.id.tv_no_data);
        mEmptyLayout2 = ViewHolder.get(mHeaderLayout,
                R.id.layout_no_data2);
        mEmptyTv2 = ViewHolder.get(mHeaderLayout,
                R.id.tv_no_data2);
        mHeaderDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the full description only when the bean is loaded and its content is
                // non-empty.
                if(mWorkGuidanceBean != null) {
                    String content = mWorkGuidanceBean.getContent();
                    if(!TextUtils.isEmpty(content)){
                        WorkGuidanceWebActivity.launch(WorkGuidanceDetailActivity.this,mWorkGuidanceBean.getContent());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //学生信息栏
        mQuestionStudentLayout = ViewHolder.get(mHeaderLayout,R.id.layout_question_student);
        mQuestionStudentLayout.setVisibility(View.GONE);
        mRightNumTv = (TextView) mHeaderLayout.findViewById(R.id.tv_finish_info);
        mAllQuestionLayout =  (LinearLayout) mHeaderLayout.findViewById(R.id.layout_question_all);
        mAllQuestionLayout.setVisibility(View.GONE);

        mQuestionTeacherLayout = ((LinearLayout) mHeaderLayout.findViewById(R.id.layout_question_teacher));
        mCorrectTv = (TextView) mHeaderLayout.findViewById(R.id.tv_correct);
        mCorrectLayout = (ExpandLinearLayout) mHeaderLayout.findViewById(R.id.layout_correct_detail);

        // Runs last, after every header view has been looked up, since filling in data uses those
        // fields.
        setHeaderViewData();
    }

    private void showCopyWindow(View v) {

        List<String> strings = new ArrayList<>();
        strings.add("复制");

        // 获取需要在其上方显示的控件的位置信息
        Rect rect = new Rect();
        v.getDrawingRect(rect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // getDrawingRect gives local coordinates starting at 0,0. Replacing left and top and
        // shifting right and bottom turns them into screen coordinates of the same size.
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];

        int res = R.drawable.chat_pop_lt;

        int yoff;
        //判断需要向上弹出还是向下弹出显示
        if (rect.top < getTitleRect().bottom) {
            yoff = -rect.bottom + getTitleRect().top;
        } else {
            yoff = -rect.height() - DisplayUtil.dip2px(this,54);
        }

        // Centers the popup's arrow on the anchor, with 30 dp treated as the offset from the
        // popup's left edge to its arrow.
        int xoff = rect.width() / 2 - DisplayUtil.dip2px(this,30);

        initPopWindow(res, mContentTv.getDesc(), strings.toArray(new String[strings.size()]));
        mPopupWindow.showAsDropDown(v, xoff, yoff);
    }

    private Rect getTitleRect() {
        Rect rect = new Rect();
        mTitleTv.getDrawingRect(rect);
        int[] location = new int[2];
        mTitleTv.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];
        return rect;
    }

    private void initPopWindow(int res, String content, String... str) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        view.setBackgroundResource(res);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background drawable is set together with outside-touchable so that a touch
        // outside the popup dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissing clears the highlight on the copied text in both the header and the
                // list items.
                mContentTv.getDescTv().setBackgroundColor(Color.parseColor("#00000000"));
                if(mGuidanceAdapter != null)
                    mGuidanceAdapter.resetCopyTvColor();
            }
        });

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);

        WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);

        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int size = parent.getChildCount();
                // 最后一个 child 右侧不绘制分割线
                for (int i = 0; i < size - 1; i++) {
                    View child = parent.getChildAt(i);
                    // Canvas 绘制分割线
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(1);
                    paint.setColor(Color.parseColor("#ffffff"));
                    c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        recycler.setAdapter(new PopRvAdapter(this, str, content, mPopupWindow));
    }

    private boolean isStudentQuestionGuidance() {
        if (mWorkGuidanceBean == null){
            return false;
        }
        // Only answer type "5" with a student or parent user counts. Note that getAnswerType() and
        // mUserType must not be null when the bean is set.
        if (mWorkGuidanceBean.getAnswerType().equals("5") &&
                (mUserType.equals(UserType.STUDENT.toString()) || mUserType.equals(UserType.PARENT.toString()))){
            return true;
        }else {
            return false;
        }
    }
    private boolean isTeacherQuestionView() {
        if (mWorkGuidanceBean == null){
            return false;
        }
        if (mWorkGuidanceBean.getAnswerType().equals("5") &&
                mUserType.equals(UserType.TEACHER.toString())){
            return true;
        }else {
            return false;
        }
    }


    private void initQuetionHeader(){
        // Students and parents on answer type "5" see their result grid only after submitting.
        // Before that, both question panels stay hidden.
        if(isStudentQuestionGuidance() && !isSubmit()){
            mQuestionStudentLayout.setVisibility(View.GONE);
            mQuestionTeacherLayout.setVisibility(View.GONE);
            mHeaderTabStudentBar.setVisibility(View.GONE);
            mHeaderTabStudentBar.setVisibility(View.GONE);
        }
        else if(isStudentQuestionGuidance() && isSubmit()){
            mQuestionStudentLayout.setVisibility(View.VISIBLE);
            mQuestionTeacherLayout.setVisibility(View.GONE);
            mHeaderTabStudentBar.setVisibility(View.GONE);
            mHeaderTabStudentBar.setVisibility(View.GONE);
            createHeaderQuestionStudentLayout();
        }
        else if(isTeacherQuestionView()){
            mQuestionStudentLayout.setVisibility(View.GONE);
            mQuestionTeacherLayout.setVisibility(View.VISIBLE);
            createQuestionTeacherLayout();
        }
        else {
            mQuestionStudentLayout.setVisibility(View.GONE);
            mQuestionTeacherLayout.setVisibility(View.GONE);
        }

    }

    private void createHeaderQuestionStudentLayout() {
        mAllQuestionLayout.setVisibility(View.VISIBLE);
        // Clears any earlier grid so that calling this again rebuilds it instead of appending a
        // second copy.
        mAllQuestionLayout.removeAllViews();
        List<ExamQuestionBean> mQuestionList = mWorkGuidanceBean.getQuestionList();
        ExamAnalyzeMemberBean memberBean = mWorkGuidanceBean.getMember() ;

        // The total count is taken from the question list size, while the correct count comes from
        // the member bean. Both must be non-null here.
        String str1 = String.format("全部%d题    正确",mWorkGuidanceBean.getQuestionList().size());
        String rightNumStr = String.valueOf(memberBean.getRightNum());
        String str = str1 + rightNumStr + "题";

        // Three spans split the text into the prefix, the right-answer number and the trailing
        // unit, so only the number gets the exam_num2 style. The offsets are taken from the same
        // strings that were concatenated, so they always line up.
        SpannableString styledStr = new SpannableString(str);
        styledStr.setSpan(new TextAppearanceSpan(this,R.style.exam_num1),
                0,
                str1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledStr.setSpan(new TextAppearanceSpan(this, R.style.exam_num2),
                str1.length(), (str1+rightNumStr).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        styledStr.setSpan(new TextAppearanceSpan(this, R.style.exam_num1),
                (str1+rightNumStr).length(), str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mRightNumTv.setText(styledStr, TextView.BufferType.SPANNABLE);

        int itemWidth = DisplayUtil.dip2px(this,37);
        int sideWidth = DisplayUtil.dip2px(this,17);
        // Spreads the leftover row width over the 4 gaps between five items; each gap is split
        // into a right margin on one item and a left margin on the next, hence the extra /2. For
        // example, with a 1080 px screen and 3x density, items are 111 px and sides 51 px, so
        // (1080 - 555 - 102) / 4 / 2 = 52 px per side.
        int margin = (mScreenWidth - itemWidth*5 - sideWidth*2)/4/2;

        int questionNum = mWorkGuidanceBean.getQuestionList().size();
        int lineMaxNum = 5;
        // Float division followed by ceil gives the number of rows of five. For example, 12
        // questions give 3 rows and 10 give 2. An empty list gives 0 rows, and nothing is added.
        int lineNum = (int) (Math.ceil(questionNum/(float)lineMaxNum));

        for (int i = 0; i < lineNum; i++) {
            LinearLayout lineLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = DisplayUtil.dip2px(this, 20);
            }
            lineLayout.setLayoutParams(lp);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            int curLineMaxNum;
            if(lineNum == 1) {//只有一行

                // With a single row every question fits in it, and questionNum is at most 5 here.
                curLineMaxNum = questionNum;
            }
            else if(i != lineNum -1){//不是最后一行
                // A full row ends at the first index of the next row, so row i covers indexes i*5
                // up to (i+1)*5 - 1.
                curLineMaxNum = (i+1)* lineMaxNum;
            }
            else {//是最后一行
                if(questionNum % lineMaxNum == 0){//最后一行5个
                    curLineMaxNum = (i+1)* lineMaxNum;
                }
                else{//最后一行不到5个
                    // The exclusive end index of the last, partial row. For example, with 12
                    // questions the third row (i = 2) covers indexes 10 and 11, ending at 2*5 + 2
                    // = 12.
                    curLineMaxNum = i*lineMaxNum + questionNum % lineMaxNum;
                }
            }

            for (int j = i* lineMaxNum; j < curLineMaxNum; j++) {
                int status = mQuestionList.get(j).getResult().getStatus();
                lineLayout.addView(createQuestionStudentItem(j,status,mWorkGuidanceBean.getChapterName(),itemWidth,margin));
            }

            mAllQuestionLayout.addView(lineLayout);
        }
    }

    private View createQuestionStudentItem(final int index, int status, final String title,int itemWidth,int margin) {
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth,itemWidth);
        // The column is taken from the absolute question index, so this stays correct only while
        // rows hold exactly five items. The first and last columns drop their outer margin so the
        // row lines up with the side padding.
        int i = index%5;
        if(i == 0) {
            lp.leftMargin = 0;
            lp.rightMargin = margin;
        }
        else if( i == 4){
            lp.leftMargin = margin;
            lp.rightMargin = 0;
        }
        else {
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        }
        tv.setLayoutParams(lp);
        tv.setText(String.valueOf(index + 1));
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setGravity(Gravity.CENTER);


        // Status 1 is drawn green. Every other status, including 2, uses the red background.
        if (status == 1) {
            tv.setBackgroundResource(R.drawable.icon_exam_green_selector);
        }else if(status == 2){
            tv.setBackgroundResource(R.drawable.icon_exam_red_selector);
        }else{
            tv.setBackgroundResource(R.drawable.icon_exam_red_selector);
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Gson gson = new Gson();
                Type listType =new TypeToken<ArrayList<ExamQuestionBean>>(){}.getType();
                // The whole question list is serialized on each click, so the opened screen gets
                // the full list and can page to any question from PagerIndex.
                String questionListStr =  gson.toJson(mWorkGuidanceBean.getQuestionList(),listType);

                Intent intent = new Intent(WorkGuidanceDetailActivity.this, ExamAnalyzeQuestionActivity.class);
                intent.putExtra("QuestionListStr",questionListStr);
                intent.putExtra("PagerIndex",index);
                intent.putExtra("Title",title);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return tv;
    }

    private void createQuestionTeacherLayout(){
        int itemWidth = DisplayUtil.dip2px(this,37);
        int sideWidth = DisplayUtil.dip2px(this,17);
        int margin = (mScreenWidth - itemWidth*5 - sideWidth*2)/4/2;

        String title = mWorkGuidanceBean.getChapterName();
        List<ExamQuestionBean> questionList = mWorkGuidanceBean.getQuestionList();
        int questionNum = questionList.size();
        int lineMaxNum = 5;
        int lineNum = (int) (Math.ceil(questionNum/(float)lineMaxNum));

        // Clears the rows from any earlier build before adding new ones, so repeated calls do not
        // stack duplicate rows.
        mCorrectLayout.removeAllContentView();
        for (int i = 0; i < lineNum; i++) {
            LinearLayout lineLayout = new LinearLayout(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                lp.topMargin = 0;
            } else {
                lp.topMargin = DisplayUtil.dip2px(this, 20);
            }
            lineLayout.setLayoutParams(lp);
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);

            int curLineMaxNum;
            if(lineNum == 1) {//只有一行

                curLineMaxNum = questionNum;
            }
            else if(i != lineNum -1){//不是最后一行
                curLineMaxNum = (i+1)* lineMaxNum;
            }
            else {//是最后一行
                if(questionNum % lineMaxNum == 0){//最后一行5个
                    curLineMaxNum = (i+1)* lineMaxNum;
                }
                else{//最后一行不到5个
                    curLineMaxNum = i*lineMaxNum + questionNum % lineMaxNum;
                }
            }

            for (int j = i* lineMaxNum; j < curLineMaxNum; j++) {
                // The question list is read from the bean on every rebuild, so any change made by
                // setAvgCorrectRate below carries over to the next call.
                double avgCorrectRate = questionList.get(j).getAvgCorrectRate();
                    // The stored rate is rescaled by studentNum / partInNum. For example, a rate
                    // of 0.3 with 40 students and 30 taking part becomes 0.3 * 40 / 30 = 0.4. When
                    // no one took part, 0 is used, which also prevents a division by zero.
                    if (mWorkGuidanceBean.getPartInNum() > 0) {
                        avgCorrectRate = avgCorrectRate * mWorkGuidanceBean.getStudentNum() / mWorkGuidanceBean.getPartInNum();
                    } else {
                        avgCorrectRate = 0;
                    }
                // The rescaled rate is written back into the shared bean list. Building this
                // layout again would therefore rescale values that were already rescaled.
                questionList.get(j).setAvgCorrectRate(avgCorrectRate);
                lineLayout.addView(createQuestionTeacherItem(j,avgCorrectRate,questionList,title,itemWidth,margin));
            }
            mCorrectLayout.addContentView(lineLayout);
        }
    }

    private View createQuestionTeacherItem(final int index, double avgCorrectRate, final List<ExamQuestionBean> questionList, final String title, int itemWidth, int margin) {
        View item = mInflater.inflate(R.layout.exam_detail_teacher_header_correct_item,null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int i = index%5;
        if(i == 0) {
            lp.leftMargin = 0;
            lp.rightMargin = margin;
        }
        else if( i == 4){
            lp.leftMargin = margin;
            lp.rightMargin = 0;
        }
        else {
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        }
        item.setLayoutParams(lp);

        TextView percentTv = (TextView) item.findViewById(R.id.tv_percent);
        percentTv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,itemWidth));
        TextView questionIndexTv = (TextView) item.findViewById(R.id.tv_question_index);
        // Rates below 0.5 show red and 0.5 or above show green. The comparison uses the rescaled
        // rate, not the raw one.
        if(avgCorrectRate <0.5){
            percentTv.setBackgroundResource(R.drawable.icon_exam_red_selector);
        }else{
            percentTv.setBackgroundResource(R.drawable.icon_exam_green_selector);
        }
        percentTv.setText(WorkUtil.decimalToPercent(avgCorrectRate,"0%"));
        questionIndexTv.setText(String.valueOf(index+1));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                Gson gson = new Gson();
                Type listType =new TypeToken<ArrayList<ExamQuestionBean>>(){}.getType();
                String questionListStr =  gson.toJson(questionList,listType);

                Intent intent = new Intent(WorkGuidanceDetailActivity.this, ExamAnalyzeQuestionActivity.class);
                intent.putExtra("QuestionListStr",questionListStr);
                intent.putExtra("PagerIndex",index);
                intent.putExtra("Title",title);
                // The participant count is passed on, matching the divisor used when the rate was
                // rescaled.
                intent.putExtra("StudentNum",mWorkGuidanceBean.getPartInNum());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return item;
    }
}
