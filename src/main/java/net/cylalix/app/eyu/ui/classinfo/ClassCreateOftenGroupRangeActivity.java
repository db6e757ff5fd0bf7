/*
 * Lets the user toggle three receive-range options for a class and hands the result back to the
 * caller. The caller supplies the options as a list of ClassRangeBean under the extra "beans",
 * along with "className". Position 0 drives the teacher row, 1 the student row and 2 the parent
 * row. Each row click flips its bean and redraws all three rows through buildItem. The confirm
 * button returns the same, now modified, list under "beans" with RESULT_OK. The back button
 * finishes without setting a result, so the caller sees the default RESULT_CANCELED.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ClassRangeBean;
import net.cylalix.app.eyu.ui.BaseActivity;

public class ClassCreateOftenGroupRangeActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    private TextView mRangeName;
    private TextView mParentName;
    private TextView mStudentName;
    private TextView mTeacherName;
    private LinearLayout mParentsLayout;
    private LinearLayout mStudentLayout;
    private LinearLayout mTeacherLayout;
    /**
     * Replaced by the "beans" extra in onCreate, and becomes null if the intent carries no such
     * extra.
     */
    private ArrayList<ClassRangeBean> mBeans = new ArrayList<>();
    private ImageView mSiv;
    private ImageView mTiv;
    private ImageView mPiv;
    private String mClassName;
    private TextView mSureText;
    private ClassEntity mClassBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_group_create_range_activity);
        if (getIntent() != null) {
            mBeans = (ArrayList<ClassRangeBean>) getIntent().getSerializableExtra("beans");
            mClassName = getIntent().getStringExtra("className");
        }
        initUI();
    }

    private void initUI() {
        mRangeName = (TextView) findViewById(R.id.range_name);
        // A missing "className" extra is concatenated as the text "null".
        mRangeName.setText("选择 " + mClassName + " 中");

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("选择接收范围");

        mSureText = (TextView) findViewById(R.id.rightBtn5);
        mSureText.setVisibility(View.VISIBLE);
        mSureText.setText("确定");
        mSureText.setOnClickListener(this);

        mParentName = (TextView) findViewById(R.id.p_name);
        mStudentName = (TextView) findViewById(R.id.s_name);
        mTeacherName = (TextView) findViewById(R.id.t_name);

        mTiv = (ImageView) findViewById(R.id.iv_cb_t);
        mPiv = (ImageView) findViewById(R.id.iv_cb_p);
        mSiv = (ImageView) findViewById(R.id.iv_cb_s);

        ImageButton backBtn = ((ImageButton) findViewById(R.id.leftBtn));
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTeacherLayout = (LinearLayout) findViewById(R.id.t_layout);
        mStudentLayout = (LinearLayout) findViewById(R.id.s_layout);
        mParentsLayout = (LinearLayout) findViewById(R.id.p_layout);

        mTeacherLayout.setOnClickListener(this);
        mStudentLayout.setOnClickListener(this);
        mParentsLayout.setOnClickListener(this);

        buildItem();
    }

    /**
     * Redraws all three rows from their beans' flags, but only when the list holds exactly three
     * beans. A selected row gets the class2 drawable and the 0xff3b93ec text color, and an
     * unselected row gets the class1 drawable and 0xff9b9b9b.
     */
    private void buildItem() {
        if (mBeans != null && mBeans.size() == 3) {
            ClassRangeBean bean1 = mBeans.get(0);
            if (bean1.isSelect()) {
                mTiv.setBackgroundResource(R.drawable.archives_range_select_class2);
                mTeacherName.setTextColor(0xff3b93ec);
            } else {
                mTiv.setBackgroundResource(R.drawable.archives_range_select_class1);
                mTeacherName.setTextColor(0xff9b9b9b);
            }

            ClassRangeBean bean2 = mBeans.get(1);
            if (bean2.isSelect()) {
                mSiv.setBackgroundResource(R.drawable.archives_range_select_class2);
                mStudentName.setTextColor(0xff3b93ec);
            } else {
                mSiv.setBackgroundResource(R.drawable.archives_range_select_class1);
                mStudentName.setTextColor(0xff9b9b9b);
            }

            ClassRangeBean bean3 = mBeans.get(2);
            if (bean3.isSelect()) {
                mParentName.setTextColor(0xff3b93ec);
                mPiv.setBackgroundResource(R.drawable.archives_range_select_class2);
            } else {
                mPiv.setBackgroundResource(R.drawable.archives_range_select_class1);
                mParentName.setTextColor(0xff9b9b9b);
            }
        }
    }

    /**
     * Row clicks read positions 0 to 2 directly, so they need at least three beans.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rightBtn5:
                Intent intent = new Intent();
                // The same list instance that the row clicks mutated is put back as a Serializable
                // extra, so every toggle made on this screen is in the result.
                intent.putExtra("beans", mBeans);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.t_layout:
                boolean isSelected_t = mBeans.get(0).isSelect();
                // Flips the flag, equivalent to setSelect(!isSelected_t). The same pattern is used
                // for the other two rows.
                mBeans.get(0).setSelect(isSelected_t ? false : true);
                buildItem();
                break;
            case R.id.s_layout:
                boolean isSelected_s = mBeans.get(1).isSelect();
                mBeans.get(1).setSelect(isSelected_s ? false : true);
                buildItem();
                break;
            case R.id.p_layout:
                boolean isSelected_p = mBeans.get(2).isSelect();
                mBeans.get(2).setSelect(isSelected_p ? false : true);
                buildItem();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
