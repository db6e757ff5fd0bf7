/*
 * A row showing a department name and an organization name, inflated from one layout on every
 * constructor path. setDepartment also keeps the department's orgId so that callers can read it
 * back later through getOrgId.
 */
package net.cylalix.app.eyu.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cylalix.app.eyu.R;

public class DepartmentView extends LinearLayout {
    private TextView departmentTv;
    private TextView organizationTv;
    private String orgId;

    public DepartmentView(@NonNull Context context) {
        this(context, null);
    }

    public DepartmentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Both shorter constructors lead into the three-argument one, so initViews runs exactly
        // once per instance.
        this(context, attrs, -1);
    }

    public DepartmentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_add_department, this);
        departmentTv = (TextView) findViewById(R.id.department_tv);
        organizationTv = (TextView) findViewById(R.id.organization_tv);
    }

    public void setDepartment(String departmentName,String orgId) {
        this.departmentTv.setText(departmentName);
        this.orgId = orgId;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationTv.setText(organizationName);
    }

    /**
     * Returns null until setDepartment has been called, and each call replaces both the shown name
     * and the stored id.
     */
    public String getOrgId() {
        return orgId;
    }

}
