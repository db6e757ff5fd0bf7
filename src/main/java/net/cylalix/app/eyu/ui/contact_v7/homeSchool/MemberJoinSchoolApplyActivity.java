/*
 * Shows the join-school application screen: launch starts it from any fragment activity with an
 * empty intent, and onCreate only inflates its data-bound layout, so no extras are read and no
 * data is loaded here.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import net.cylalix.app.eyu.R;

/** Applications to join the school, opened from the contacts tab ("加入学校申请"). */
public class MemberJoinSchoolApplyActivity extends AppCompatActivity {

    public static void launch(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, MemberJoinSchoolApplyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned binding is discarded, so nothing is bound to it afterwards.
        DataBindingUtil.setContentView(this, R.layout.activity_member_join_school_apply);
    }
}
