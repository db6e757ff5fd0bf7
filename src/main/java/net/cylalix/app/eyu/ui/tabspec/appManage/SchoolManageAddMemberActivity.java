/*
 * Shows the add-member menu. After binding its views, it reads the signed-in user's info and finds
 * the organisation entry whose id matches the last-used top organisation id. It shows the
 * student-or-parent invitation card only when that entry's type is "2". Clicks then either close
 * the screen or open one of two invitation screens, passing no extras.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUserInfo;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.UserTopOrgBean;

public class SchoolManageAddMemberActivity extends AppCompatActivity {

    @BindView(R.id.card_view_student_parent_invitation)
    CardView cardViewStudentParentInvitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_manage_add_member);
        ButterKnife.bind(this);
        initTopOrg();
    }

    /**
     * Only the first matching entry is used, because the return stops the loop. If no entry
     * matches, neither setVisibility call runs, so the card keeps whatever visibility the layout
     * gives it.
     */
    private void initTopOrg(){
        JyUserInfo jyUserInfo= EyuApplication.I.getJyUser().getUserInfo();
        String lastTopOrgId = jyUserInfo.getLast_top_org_id();
        List<UserTopOrgBean> userTopOrgBeanList = jyUserInfo.getUser_top_org();
        for (UserTopOrgBean userTopOrgBean:userTopOrgBeanList) {
            // equals is called on the entry's id, so a match needs that id to be non-null; a null
            // lastTopOrgId matches nothing.
            if (userTopOrgBean.getTop_org_id().equals(lastTopOrgId)){
                //只有机构类型为"2"时显示学生或家长邀请
                if ("2".equals(userTopOrgBean.getOrg_type())){
                    cardViewStudentParentInvitation.setVisibility(View.VISIBLE);
                }else {
                    cardViewStudentParentInvitation.setVisibility(View.GONE);
                }
                return;
            }
        }

    }

    /**
     * Each invitation screen is started on top of this one, so closing it returns here.
     */
    @OnClick({R.id.iv_back, R.id.layout_student_parent_invitation, R.id.layout_internal_employee_invitation})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.layout_student_parent_invitation://学生或家长邀请
                Intent intent1=new Intent(SchoolManageAddMemberActivity.this, StudentParentInvitationActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_internal_employee_invitation://校内员工邀请
                Intent intent2=new Intent(SchoolManageAddMemberActivity.this, InternalEmployeeInvitationActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
