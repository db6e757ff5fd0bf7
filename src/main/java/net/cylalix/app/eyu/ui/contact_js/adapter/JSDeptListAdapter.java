/*
 * Feeds a pinned-section ListView with a mixed list of departments (DeptBean) and contacts
 * (Contact), where mListSectionPos marks the positions that are letter headers. getItemViewType
 * picks one of three layouts for each position, and getView inflates or recycles that layout, then
 * binds either a department row or a contact row. Taps either drill into a department through the
 * hosting JSelectContactActivity, hand back a single contact, or toggle a check mark. Each toggle
 * is recorded in the ClassChooseManager singleton and announced with two EventBus string events.
 * An editType of 1 is single-select: check boxes are hidden and taps only navigate or return a
 * result.
 */
package net.cylalix.app.eyu.ui.contact_js.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.contact_js.JSelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class JSDeptListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Layout kinds: TOP for department rows, PADING for section headers, and BOTTOM for ordinary
     * contact rows.
     */
    public static final int TYPE_TOP = 0;
    public static final int TYPE_PADING = 1;
    public static final int TYPE_BOTTOM = 2;


    /**
     * Holds DeptBean and Contact items in display order; getView binds only these two kinds, and
     * the indices must line up with mListSectionPos.
     */
    public ArrayList<Object> deptBeens;
    BaseActivity mContex;
    private int editType;
    ClassChooseManager chooseManager;
    /**
     * These are the positions in deptBeens that are section headers. isEnabled and getItemViewType
     * look them up with contains, which scans the list on every call.
     */
    ArrayList<Integer> mListSectionPos;
    ResourcesBean resourcesBean;
	String fileUri;

    /**
     * mContex must be a BaseActivity or this cast throws, and tap handlers later cast it to
     * JSelectContactActivity as well.
     */
    public JSDeptListAdapter(ArrayList<Object> beans, Context mContex, ArrayList<Integer> mListSectionPos, int chooseType) {
        this.deptBeens = beans;
        this.mContex = (BaseActivity) mContex;
        this.editType = chooseType;
        chooseManager = ClassChooseManager.getInstance();
        this.mListSectionPos = mListSectionPos;
    }

    public JSDeptListAdapter(ArrayList<Object> beans, Context mContex, ArrayList<Integer> mListSectionPos, int chooseType,
                             ResourcesBean resourcesBean, String fileUri) {
        this.deptBeens = beans;
        this.mContex = (BaseActivity) mContex;
        this.editType = chooseType;
        chooseManager = ClassChooseManager.getInstance();
        this.mListSectionPos = mListSectionPos;
        this.resourcesBean = resourcesBean;
		this.fileUri=fileUri;
    }

    @Override
    public int getCount() {
        return deptBeens.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each position, which is how section
        // headers become untappable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return mListSectionPos.contains(position) ? false : true;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The department check runs first, so a DeptBean gets the department layout even at a
        // section position. With sections {0, 5}, a Contact at 0 gets PADING and a Contact at 1
        // gets BOTTOM.
        Object o = deptBeens.get(position);
        if (o instanceof DeptBean) {
            return TYPE_TOP;
        } else if (mListSectionPos.contains(position)) {
            return TYPE_PADING;
        } else {
            return TYPE_BOTTOM;
        }
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // No type is pinned, so headers scroll with the list instead of sticking to the top.
        return false;
    }

    @Override
    public Object getItem(int position) {
        // This returns null and getItemId returns 0 for every position, so row data is read
        // straight from deptBeens.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new layout is inflated only when there is no view to reuse. Because getViewTypeCount
        // is 3, ListView only hands back a view of the same type, so the tagged holder already
        // matches. Fields that a layout lacks stay null, which is why the binding below checks
        // them.
        if (convertView == null) {
            switch (getItemViewType(position)) {
                case TYPE_TOP:
                    convertView = LayoutInflater.from(mContex).inflate(R.layout.contact_main_item_v6, null);
                    viewHolder = new ViewHolder();
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_choose);
                    viewHolder.headimg = (ImageView) convertView.findViewById(R.id.iv_icon);
                    break;
                case TYPE_PADING:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContex).inflate(R.layout.contact_section_item, null);
                    viewHolder.section = (TextView) convertView.findViewById(R.id.section);
                    break;
                case TYPE_BOTTOM:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContex).inflate(R.layout.add_contact_item_org_js, null);
                    viewHolder.headimg = (ImageView) convertView.findViewById(R.id.icon);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.tv_manager = convertView.findViewById(R.id.tv_manger);
                    viewHolder.root = convertView.findViewById(R.id.contact_root);
                    viewHolder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
                    viewHolder.v_line = convertView.findViewById(R.id.con_parent_image04);
                    break;
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object bean = deptBeens.get(position);
        if (bean instanceof DeptBean) {
            final DeptBean curBean = (DeptBean) bean;
            String nameText = "" + curBean.name;
            // A department with members gets the selectable drawable; an empty one gets a fixed
            // drawable, and taps on its box are ignored below.
            if (curBean.memberCount >0) {
                viewHolder.iv_cb.setImageResource(R.drawable.radio_notify_selector);
            }else{
                viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
            }
            // In single-select mode the box is hidden. Otherwise it shows and mirrors isChecked.
            if (editType == 1) {
                viewHolder.iv_cb.setVisibility(View.GONE);
            }else {
                viewHolder.iv_cb.setVisibility(View.VISIBLE);
                viewHolder.iv_cb.setSelected(curBean.isChecked);
            }
            viewHolder.iv_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A department can only be toggled through its box when it has at least one
                    // member.
                    if (curBean.memberCount==0){
                        return;
                    }else {
                        revertChoose(curBean);
                    }
                }
            });
                // The count is always appended, even when it is 0, so "Office" with 12 members
                // shows "Office(12)".
                nameText = nameText + "(" + curBean.memberCount + ")";

            viewHolder.textView.setText(nameText);
            // headimg is null only if the inflated layout has no iv_icon view.
            if (viewHolder.headimg != null) {
                GlideLoader.with(mContex).asBitmap().load(R.mipmap.v6_dept).into(viewHolder.headimg);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In single-select mode, or for an empty department, a row tap opens the next
                    // level one path step deeper. For a department with members, a tap unchecks it
                    // if it is checked and otherwise opens the next level, so checking happens
                    // only through the box.
                    if (editType == 1) {
                        ((JSelectContactActivity) mContex).nextFragment(curBean.deptId, curBean.name, curBean.pathLength + 1);
                    }else {
                        if (curBean.memberCount==0){
                            ((JSelectContactActivity) mContex).nextFragment(curBean.deptId, curBean.name,  curBean.pathLength + 1);
                        }else {
                            if (curBean.isChecked){
                                revertChoose(curBean);
                            }else {
                                ((JSelectContactActivity) mContex).nextFragment(curBean.deptId, curBean.name,  curBean.pathLength + 1);
                            }
                        }

                    }


                }
            });
        } else if (bean instanceof Contact) {
            final Contact curBean = (Contact) bean;

            // noLine hides the divider, and INVISIBLE keeps its space so row heights stay equal.
            if (viewHolder.v_line != null) {
                viewHolder.v_line.setVisibility(curBean.noLine ? View.INVISIBLE : View.VISIBLE);
            }
            // Only the header layout has a section view, so a Contact at a section position is
            // drawn as a header showing its letter.
            if (viewHolder.section != null) {
                String zimu = (curBean).getZimu();
                // An empty letter or "#" falls back to the full name, so a zimu of "#" with the
                // name "Lee" shows "Lee".
                if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
                    zimu = curBean.getName();
                }
                viewHolder.section.setText(zimu);
            }
            // Only the contact-row layout has a name view, which is why header rows skip this
            // block.
            if (viewHolder.name != null) {
                viewHolder.name.setText(curBean.getName());
                // A memberType of "1" shows the manager tag, and any other value, including null,
                // hides it.
                if ("1".equals(curBean.memberType)) {
                    viewHolder.tv_manager.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_manager.setVisibility(View.GONE);
                }

                if (editType == 1) {
                    viewHolder.iv_cb.setVisibility(View.GONE);
                } else {
                    viewHolder.iv_cb.setVisibility(View.VISIBLE);
                    // unSelected contacts get a fixed drawable with no selected state, and taps on
                    // their row are ignored below.
                    if(curBean.unSelected){
                        viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
                    } else {
                        viewHolder.iv_cb.setImageResource(R.drawable.radio_notify_selector);
                        viewHolder.iv_cb.setSelected(curBean.isChecked);
                    }

                }

                if (viewHolder.headimg != null && !TextUtils.isEmpty(curBean.getPersonId())) {
                    // The avatar is loaded by person id and disk-cached; the signature
                    // decides when the cached copy is refreshed.
                    GlideLoader.with(mContex).load(HttpActions.QUERYHEADBYID + curBean.getPersonId())
							.asBitmap().error(R.drawable.ico_user_default_small)
							.placeholder(R.drawable.ico_user_default_small).signature(GlideCacheRefreshTime.getSignature())
							.diskCacheStrategy(CacheStrategy.ALL).into(viewHolder.headimg);
                }

                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In single-select mode the contact goes to singleSelectedResult.
                        // Otherwise the tap toggles its check unless the contact is unSelected.
                        if (editType == 1) {
                            ((JSelectContactActivity) mContex).singleSelectedResult(curBean);
                        }
                        else{
                            if(curBean.unSelected){
                                return;
                            }
                            revertChoose(curBean);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Flips isChecked and keeps ClassChooseManager in step: add on check, remove on uncheck. It
     * then posts "check_all" and "classInfo_choose_change" so listeners can react.
     */
    private void revertChoose(Contact item) {
        item.isChecked = !item.isChecked;
        if (item.isChecked) {
            chooseManager.add(item);
        } else {
            chooseManager.remove(item);
        }
        EventBus.getDefault().post("check_all");
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * Same steps as the contact version, but using addDept and removeDept, so departments are
     * tracked apart from contacts.
     */
    private void revertChoose(DeptBean item) {
        item.isChecked = !item.isChecked;
        if (item.isChecked) {
            chooseManager.addDept(item);
        } else {
            chooseManager.removeDept(item);
        }
        EventBus.getDefault().post("check_all");
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * One holder type serves all three layouts, and each layout fills only the fields it contains.
     */
    class ViewHolder {
        ImageView headimg;
        ImageView iv_cb;
        TextView textView, name, section;
        View tv_manager, ll;
        View v_line, root;
    }

    /**
     * A department counts as a class only when deptType is "2"; because the literal is the
     * receiver, a null deptType gives false.
     */
    public boolean isClass(OrganizeBean.DeptBean bean) {
        return "2".equals(bean.deptType);
    }


    /**
     * Sets isChecked on every Contact, OrganizeBean.DeptBean and ClassList.ClassInfolist in
     * deptBeens and leaves other types untouched. It posts no event and does not redraw.
     */
    private void setAll(boolean isChecked) {
        for (Object t : deptBeens) {
            if (t instanceof Contact) {
                Contact item = (Contact) t;
                item.isChecked = isChecked;
            } else if (t instanceof OrganizeBean.DeptBean) {
                OrganizeBean.DeptBean item = (OrganizeBean.DeptBean) t;
                item.isChecked = isChecked;
            } else if (t instanceof ClassList.ClassInfolist) {
                ClassList.ClassInfolist item = (ClassList.ClassInfolist) t;
                item.isChecked = isChecked;
            }
        }
    }

}
