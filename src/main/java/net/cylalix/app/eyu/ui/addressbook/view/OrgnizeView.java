/*
 * Shows a list of the user's departments and classes, one text row each, where tapping a row opens
 * OrganizeActivity at that node. setEntity parses the user's class and department data, builds the
 * row list and installs an OrgnizeAdapter; the adapter binds each row's label and click handler
 * from that list. The host context must be an AddressBookActivity, because both setEntity and the
 * click handlers cast it to read the edit type, share type and share URI. When the edit type is 0,
 * an extra "组织架构" header row is placed first, and the adapter treats position 0 as that header.
 */
package net.cylalix.app.eyu.ui.addressbook.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.OrganizeActivity;
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.widget.MyListView;

public class OrgnizeView extends MyListView {

    public OrgnizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrgnizeView(Context context) {
        super(context);
    }

    /**
     * User set by setEntity; click handlers read its organisation name when they build the
     * breadcrumb tabs.
     */
    JyUser jyUser;

    /**
     * Builds the row list with departments first, then classes. Classes with an empty grade name
     * are dropped. Example: 2 departments and 3 classes, one of which has no grade name, give 4
     * rows, or 5 with the header when the edit type is 0. Calling it again replaces the adapter
     * and so the whole list.
     */
    public void setEntity(final JyUser jyUser) {
        this.jyUser = jyUser;
        List<ClassEntity> beans = ClassEntitysManager.paserClassEntities(jyUser.getClassEntitys());
        List<OrganizeBean.DeptBean> bean = ClassEntitysManager.paserDeptEntities(jyUser.getDeptList());
        // Raw list, because it mixes OrganizeBean.DeptBean and ClassEntity items; the adapter
        // tells them apart with instanceof.
        List list = new ArrayList();
        if(bean != null) {
            list.addAll(bean);
        }

        if (beans != null && beans.size() > 0) {
            for (final ClassEntity entity : beans) {
                if (!TextUtils.isEmpty(entity.getGradeName())) {
                    list.add(entity);
                }
            }
        }
        // The header is a blank ClassEntity inserted at index 0. getView relies on this same
        // edit-type check to label position 0 as the header.
        if (((AddressBookActivity) getContext()).getEditType() == 0) {
            ClassEntity bean2 = new ClassEntity();
            list.add(0, bean2);
        }
        setAdapter(new OrgnizeAdapter(list));
    }

    /**
     * 根据数据多少决定显示与否
     *
     * @return 是否显示该view
     */
    public boolean showOrgnizeView() {
        // Returns true once the list has at least one row. With edit type 0 the header row alone
        // is enough.
        boolean isShow = false;
        if (getCount() > 0) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * Adapter over the mixed list built by setEntity. Only getCount and getView carry data; item
     * lookups by id or position are not supported.
     */
    class OrgnizeAdapter extends BaseAdapter {
        public List datas;

        public OrgnizeAdapter(List list) {
            this.datas = list;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycles row views through a ViewHolder so the TextView is looked up only once per
            // inflated row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.orgnize_main_item, null);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Object object = datas.get(position);
            // The header position gets the fixed label, but its click handler still follows the
            // ClassEntity rules below, applied to the blank entity.
            if (position == 0 && ((AddressBookActivity) getContext()).getEditType() == 0) {
                viewHolder.textView.setText("组织架构");
                if(object instanceof ClassEntity) {
                    final ClassEntity classEntity = (ClassEntity) object;
                    // Listeners are set again on every bind, so a recycled row always acts on the
                    // item currently shown in it.
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // A class with no name opens OrganizeActivity at its root with only
                            // the edit type. Otherwise a breadcrumb path is passed so the activity
                            // opens directly at that class.
                            if (TextUtils.isEmpty(classEntity.getClassName())) {
                                Intent intent = new Intent(getContext(), OrganizeActivity.class);
                                intent.putExtra("editType", ((AddressBookActivity) getContext()).getEditType());
                                getContext().startActivity(intent);
                            } else {
                                // Breadcrumb levels: 0 is the address-book root, 1 is the
                                // organisation, 2 is the grade (marked type "2"), and 3 is the
                                // class with its id.
                                ArrayList<TabBean> list = new ArrayList<TabBean>();
                                list.add(new TabBean("", "", "", 0, "通讯录"));
                                list.add(new TabBean("", "", "", 1, jyUser.getOrganame()));
                                TabBean bean = new TabBean("", classEntity.getGrade(), "", 2, classEntity.getGradeName());
                                bean.type = "2";
                                list.add(bean);
                                list.add(new TabBean("", "", classEntity.getClassId(), 3, classEntity.getClassName()));
                                Intent intent = new Intent(getContext(), OrganizeActivity.class);
                                intent.putExtra("editType", ((AddressBookActivity) getContext()).getEditType());
                                // Share type and file URI are forwarded only when the host's share
                                // type is 0; otherwise the target gets just the edit type and
                                // tabs.
                                if (((AddressBookActivity) getContext()).getSareType() == 0) {
                                    intent.putExtra("shareType", ((AddressBookActivity) getContext()).getSareType());
                                    intent.putExtra("fileUri", ((AddressBookActivity) getContext()).getShareUri());
                                }
                                intent.putExtra("tab", list);
                                getContext().startActivity(intent);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            } else {
                if(object instanceof ClassEntity) {
                    final ClassEntity classEntity = (ClassEntity) object;
                    viewHolder.textView.setText(classEntity.getGradeName() + "-" + classEntity.getClassName());
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(classEntity.getClassName())) {
                                Intent intent = new Intent(getContext(), OrganizeActivity.class);
                                intent.putExtra("editType", ((AddressBookActivity) getContext()).getEditType());
                                getContext().startActivity(intent);
                            } else {
                                ArrayList<TabBean> list = new ArrayList<TabBean>();
                                list.add(new TabBean("", "", "", 0, "通讯录"));
                                list.add(new TabBean("", "", "", 1, jyUser.getOrganame()));
                                TabBean bean = new TabBean("", classEntity.getGrade(), "", 2, classEntity.getGradeName());
                                bean.type = "2";
                                list.add(bean);
                                list.add(new TabBean("", "", classEntity.getClassId(), 3, classEntity.getClassName()));
                                Intent intent = new Intent(getContext(), OrganizeActivity.class);
                                intent.putExtra("editType", ((AddressBookActivity) getContext()).getEditType());
                                if (((AddressBookActivity) getContext()).getSareType() == 0) {
                                    intent.putExtra("shareType", ((AddressBookActivity) getContext()).getSareType());
                                    intent.putExtra("fileUri", ((AddressBookActivity) getContext()).getShareUri());
                                }
                                intent.putExtra("tab", list);
                                getContext().startActivity(intent);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }else{
                    // Any row that is not a ClassEntity must be a department, since setEntity adds
                    // only these two kinds.
                    final OrganizeBean.DeptBean deptBean = (OrganizeBean.DeptBean) object;
                    viewHolder.textView.setText(""+deptBean.name);
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // An unnamed department opens OrganizeActivity at its root. A named
                            // one gets a three-level path that ends in the department's id at
                            // level -1, with no class level and no share extras.
                            if (TextUtils.isEmpty(deptBean.name)) {
                                Intent intent = new Intent(getContext(), OrganizeActivity.class);
                                intent.putExtra("editType", ((AddressBookActivity) getContext()).getEditType());
                                getContext().startActivity(intent);
                            } else {
                                ArrayList<TabBean> list = new ArrayList<TabBean>();
                                list.add(new TabBean("", "", "", 0, "通讯录"));
                                list.add(new TabBean("", "", "", 1, jyUser.getOrganame()));
                                TabBean bean = new TabBean(deptBean.deptId, "", "", -1, deptBean.name);
                                list.add(bean);
                                Intent intent = new Intent(getContext(), OrganizeActivity.class);
                                intent.putExtra("editType", ((AddressBookActivity) getContext()).getEditType());
                                intent.putExtra("tab", list);
                                getContext().startActivity(intent);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }

    }
}
