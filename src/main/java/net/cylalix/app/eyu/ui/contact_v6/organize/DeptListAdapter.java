/*
 * This adapter backs a list whose elements are department rows, section headers, contacts and
 * menu-tree entries. getItemViewType picks one of four layouts from the element's type and from
 * mListSectionPos, and getView fills the matching ViewHolder fields. The click listeners set in
 * getView depend on editType: -1 navigates or opens a profile, 2 starts a share, and any other
 * value toggles the selection. The two revertChoose overloads handle selection. They update the
 * shared ClassChooseManager, apply the people limit and post "classInfo_choose_change" on the
 * EventBus. Navigation casts the context to V6OrganizeActivity or V6SelectContactActivity and
 * moves one level deeper.
 */
package net.cylalix.app.eyu.ui.contact_v6.organize;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassList;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.app.beans.DeptBean;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.contact_v6.ContactBaseFragment;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.bean.ChildMenuTree;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.util.ContactUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class DeptListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * These view-type ids must stay within 0..3, because getViewTypeCount reports 4 and the list
     * recycles views by type.
     */
    public static final int TYPE_TOP = 0;
    public static final int TYPE_PADING = 1;
    public static final int TYPE_BOTTOM = 2;
    public static final int TYPE_MENU = 3;
    /**
     * The constructor casts the context to BaseActivity. The click handlers cast it again to the
     * activity that the current editType expects.
     */
    BaseActivity mContex;
    /**
     * The list mixes element types, and the runtime type of each element decides its layout and
     * click behaviour.
     */
    public ArrayList<Object> deptBeens;
    /**
     * A value of 1 also shows the checkboxes on department and contact rows. Values other than -1
     * and 2 make contact clicks toggle the selection.
     */
    private int editType;
    /**
     * This shared singleton holds the chosen contacts and departments, so choices survive across
     * the adapters of different levels.
     */
    ClassChooseManager chooseManager;
    /**
     * These positions are drawn as section headers and are also disabled by isEnabled.
     */
    ArrayList<Integer> mListSectionPos;
    ResourcesBean resourcesBean;
    String fileUri;
    /**
     * A value of -1 or lower turns the people limit off.
     */
    private int limit;
    private JyUser jyUser;
    /**
     * This is the depth of the current level, and menu rows open pathLength + 1.
     */
    private int pathLength;
    /**
     * The fragment is passed on to V6SelectContactActivity.nextFragment. It stays null until
     * setFragment is called.
     */
    private ContactBaseFragment fragment;

    public void setFragment(ContactBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // No view type is pinned, so section headers scroll with the list.
        return false;
    }

    public DeptListAdapter(ArrayList<Object> beans, Context context, ArrayList<Integer> mListSectionPos, int chooseType, ResourcesBean resourcesBean, String fileUri, int pathLength, int limit) {
        deptBeens = beans;
        this.mContex = (BaseActivity) context;
        this.editType = chooseType;
        this.limit = limit;
        this.pathLength = pathLength;
        chooseManager = ClassChooseManager.getInstance();
        this.mListSectionPos = mListSectionPos;
        this.resourcesBean = resourcesBean;
        this.fileUri = fileUri;
        jyUser = EyuApplication.I.getJyUser();
    }

    @Override
    public int getCount() {
        return deptBeens.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section header rows ignore clicks, which is why areAllItemsEnabled reports false.
        return !mListSectionPos.contains(position);
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        Object bean = deptBeens.get(position);

        // The checks run in order, so a DeptBean is always TYPE_TOP, even at a section position.
        // For example, a Contact at a position listed in mListSectionPos becomes TYPE_PADING, and
        // the same Contact elsewhere becomes TYPE_BOTTOM.
        return bean instanceof DeptBean ? TYPE_TOP :
                mListSectionPos.contains(Integer.valueOf(position)) ? TYPE_PADING :
                        bean instanceof ChildMenuTree.ResultBean ? TYPE_MENU : TYPE_BOTTOM;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder only fills the fields that exist in its layout, so the binding code below
        // checks fields for null.
        ViewHolder viewHolder = null;

        if (convertView == null) {
            switch (getItemViewType(position)) {
                case TYPE_TOP:
                    convertView = LayoutInflater.from(mContex).inflate(R.layout.item_organize_group, null);
                    viewHolder = new ViewHolder();
                    viewHolder.textView = convertView
                            .findViewById(R.id.tv_group);
                    viewHolder.iv_cb = convertView.findViewById(R.id.iv_cb);
                    viewHolder.headimg = convertView.findViewById(R.id.icon);
                    viewHolder.ll = convertView.findViewById(R.id.ll);
                    viewHolder.v_line = convertView.findViewById(R.id.v_line);
                    break;
                case TYPE_PADING:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContex).inflate(
                            R.layout.contact_section_item, null);
                    viewHolder.section = convertView.findViewById(R.id.section);
                    break;

                case TYPE_BOTTOM:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContex).inflate(
                            R.layout.add_contact_item_org, null);
                    viewHolder.headimg = convertView.findViewById(R.id.icon);
                    viewHolder.name = convertView.findViewById(R.id.name);
                    viewHolder.roles = convertView.findViewById(R.id.tv_roles);
                    viewHolder.tv_manager = convertView.findViewById(R.id.tv_manger);
                    viewHolder.root = convertView.findViewById(R.id.contact_root);
                    viewHolder.iv_cb = convertView.findViewById(R.id.iv_cb);
                    viewHolder.v_line = convertView.findViewById(R.id.con_parent_image04);
                    break;
                case TYPE_MENU:
                    convertView = LayoutInflater.from(mContex).inflate(R.layout.item_top_department, null);
                    viewHolder = new ViewHolder();
                    viewHolder.name = convertView.findViewById(R.id.tv_name);
                    viewHolder.root = convertView;
                    break;
            }
            // The holder is stored as the tag so that a recycled view of the same type can skip
            // the findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Object bean = deptBeens.get(position);
        if (bean instanceof DeptBean) {
            DeptBean curBean = (DeptBean) bean;
            String nameText = curBean.name + "";
            viewHolder.v_line.setVisibility(curBean.noLine ? View.INVISIBLE : View.VISIBLE);
            // A department with members shows its count, for example "Grade 1(25)", and gets the
            // selectable drawable. An empty department gets the other drawable, and clicks on ll
            // do nothing for it.
            if (curBean.memberCount > 0) {
                nameText += "(" + curBean.memberCount + ")";
                viewHolder.iv_cb.setImageResource(R.drawable.radio_notify_selector);
            } else {
                viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
            }
            // The listener on ll is attached only in mode 1, so the checkbox area is the only
            // place where a department with members can be checked.
            if (editType == 1) {
                viewHolder.iv_cb.setVisibility(View.VISIBLE);
                viewHolder.iv_cb.setSelected(curBean.isChecked);
                viewHolder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (curBean.memberCount == 0) return;
                        revertChoose(curBean);
                    }
                });
            }
            viewHolder.textView.setText(nameText);
            if (viewHolder.headimg != null)
                GlideLoader.with(mContex).asBitmap().load(R.mipmap.v6_dept).into(viewHolder.headimg);
            // In modes other than -1, a click on the row drills into empty or unchecked
            // departments and unchecks checked ones. For example, a checked department with 12
            // members becomes unchecked, while an unchecked one opens its next level at pathLength
            // + 1.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editType == -1) {
                        ((V6OrganizeActivity) mContex).nextFragment(curBean.deptId, curBean.name, curBean.pathLength + 1);
                    } else {
                        if (curBean.memberCount == 0) {
                            ((V6SelectContactActivity) mContex).nextFragment(curBean.deptId, curBean.name, curBean.pathLength + 1, fragment);
                            return;
                        } else if (curBean.isChecked)
                            revertChoose(curBean);
                        else {
                            ((V6SelectContactActivity) mContex).nextFragment(curBean.deptId, curBean.name, curBean.pathLength + 1, fragment);
                        }
                    }
                }
            });
        } else if (bean instanceof Contact) {
            final Contact curBean = (Contact) bean;
            if (viewHolder.v_line != null)
                viewHolder.v_line.setVisibility(curBean.noLine ? View.INVISIBLE : View.VISIBLE);
            // A Contact at a section position gets only the section view, so it shows a header.
            // The header text is the index letter, or the contact's name when the letter is empty
            // or "#".
            if (viewHolder.section != null) {
                String zimu = curBean.getZimu();
                if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
                    zimu = curBean.getName();
                }
                viewHolder.section.setText(zimu);
            }

            if (viewHolder.name != null) {
                viewHolder.name.setText(curBean.getName());
                // A memberType of "1" shows the manager tag, and any other value hides it, because
                // a reused row may still show it.
                if ("1".equals(curBean.memberType)) {
                    viewHolder.tv_manager.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_manager.setVisibility(View.GONE);
                }
                // The avatar is loaded only when the contact has a person id. The contact-7 path
                // loads the avatar address as given. The other path builds the address from
                // QUERYHEADBYID and the person id, with a signature from GlideCacheRefreshTime
                // that ties the cached image to that value.
                if (viewHolder.headimg != null && !TextUtils.isEmpty(curBean.getPersonId())) {
                    if (jyUser.isUseContact7()) {
                        GlideLoader.with(mContex).load(curBean.getAvatar())
                                .error(R.drawable.ico_user_default_small)
                                .placeholder(R.drawable.ico_user_default_small)
                                .diskCacheStrategy(CacheStrategy.ALL)
                                .into(viewHolder.headimg);
                    } else {
                        GlideLoader.with(mContex).load(HttpActions.QUERYHEADBYID + curBean.getPersonId())
                                .asBitmap()
                                .error(R.drawable.ico_user_default_small)
                                .placeholder(R.drawable.ico_user_default_small)
                                .signature(GlideCacheRefreshTime.getSignature())
                                .diskCacheStrategy(CacheStrategy.ALL)
                                .into(viewHolder.headimg);
                    }
                }

                viewHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mode -1 opens the profile, and mode 2 shares with this contact. Any
                        // other mode toggles the selection.
                        if (editType == -1) {
                            ClassUserInfoActivity.enterIn(mContex, curBean, ContactUtils.isSchool(), null);
                        } else if (editType == 2) {
                            // Both share branches react the same way to the result: on success
                            // they jump to the chat and post "share_success", and on failure they
                            // show a toast. The only difference is the dialog: fileUri alone, or
                            // the given resource.
                            if (resourcesBean == null) {
                                ShareUtils shareUtils = ShareUtils.getInstance(mContex, fileUri, curBean, EyuApplication.I.getJyUser());
                                shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            C2CChatActivity.jumpToChat(mContex, curBean);
                                            EventBus.getDefault().post("share_success");
                                        } else {
                                            ToastUtil.showToast(mContex, "分享失败，请稍后再试");
                                        }
                                    }
                                });
                                shareUtils.showShareDialog();
                            } else {
                                ShareUtils shareUtils = ShareUtils.getInstance(mContex, fileUri, curBean, EyuApplication.I.getJyUser());
                                shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            C2CChatActivity.jumpToChat(mContex, curBean);
                                            EventBus.getDefault().post("share_success");
                                        } else {
                                            ToastUtil.showToast(mContex, "分享失败，请稍后再试");
                                        }
                                    }
                                });
                                shareUtils.showResourceShareDialog(resourcesBean);
                            }
                        } else {
                            // A contact marked unSelected can never be toggled.
                            if (curBean.unSelected) return;
                            revertChoose(curBean);
                        }
                    }
                });
                // In mode 1, an unSelected contact shows the non-selectable drawable. Other
                // contacts get the selectable drawable with their checked state.
                if (editType == 1) {
                    viewHolder.iv_cb.setVisibility(View.VISIBLE);
                    if (curBean.unSelected)
                        viewHolder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
                    else {
                        viewHolder.iv_cb.setImageResource(R.drawable.radio_notify_selector);
                        viewHolder.iv_cb.setSelected(curBean.isChecked);
                    }
                }
            }


            if (viewHolder.roles != null) {
                // The role names are joined with "、", and the trailing separator is then removed.
                // For example, ["Teacher","Parent"] becomes "Teacher、Parent".
                if (EmptyUtils.isNotEmpty(curBean.getRole_names())) {
                    StringBuilder role = new StringBuilder();
                    for (String name : curBean.getRole_names()) {
                        role.append(name).append("、");
                    }
                    if (role.length() > 0) role.deleteCharAt(role.length() - 1);
                    viewHolder.roles.setText(role.toString());
                    viewHolder.roles.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.roles.setVisibility(View.GONE);
                }
            }

        } else if (bean instanceof ChildMenuTree.ResultBean) {
            final ChildMenuTree.ResultBean resultBean = (ChildMenuTree.ResultBean) bean;
            // Menu rows show only a name, and the whole row opens the entry.
            viewHolder.name.setText(resultBean.getName());
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showResultMenu(resultBean, v);
                }
            });
        }
        return convertView;
    }

    /**
     * An entry with is_menu 1 is opened by its tree id with the leading false flag. Any other
     * entry is opened by its org id. Both use the adapter's depth plus one, not a depth stored in
     * the entry.
     */
    final void showResultMenu(ChildMenuTree.ResultBean resultBean, View v) {
        if (resultBean.getIs_menu() == 1) {
            ((V6SelectContactActivity) mContex).nextFragment(false, resultBean.getTree_id(), resultBean.getName(), pathLength + 1, fragment);
        } else {
            ((V6SelectContactActivity) mContex).nextFragment(resultBean.getOrg_id(), resultBean.getName(), pathLength + 1, fragment);
        }
    }

    /**
     * Unchecking always succeeds. Checking under a limit counts the members of every chosen
     * department plus the chosen contacts, and adds the contact only if that total is below the
     * limit. For example, with a limit of 50, departments of 30 and 15 and 4 contacts give 49, so
     * the contact is added. The next attempt counts 50 and shows the toast instead.
     */
    private void revertChoose(Contact item) {
        if (item.isChecked) {
            item.isChecked = !item.isChecked;
            chooseManager.remove(item);
        } else if (limit > -1) {
            int count = 0;
            for (DeptBean bean1 : chooseManager.getChooseDept()) {
                count += bean1.memberCount;
            }
            count += chooseManager.getChooseData().size();
            if (count < limit) {
                item.isChecked = !item.isChecked;
                chooseManager.add(item);
            } else {
                ToastUtil.showToast("超出人数上限，单次选择人数不超过" + limit + "人");
            }
        } else {
            item.isChecked = !item.isChecked;
            chooseManager.add(item);
        }
        // The change event is posted even when the limit refused the choice.
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * The count here includes the department's own members, so the whole department must fit. For
     * example, with a limit of 50 and 40 people already chosen, a department of 12 gives 52, which
     * is refused.
     */
    private void revertChoose(DeptBean item) {
        if (item.isChecked) {
            item.isChecked = !item.isChecked;
            chooseManager.removeDept(item);
        } else if (limit > -1) {
            int count = 0;
            for (DeptBean bean1 : chooseManager.getChooseDept()) {
                count += bean1.memberCount;
            }
            count += chooseManager.getChooseData().size();
            count += item.memberCount;
            if (count < limit) {
                item.isChecked = !item.isChecked;
                chooseManager.addDept(item);
            } else {
                ToastUtil.showToast("超出人数上限，单次选择人数不超过" + limit + "人");
            }
        } else {
            item.isChecked = !item.isChecked;
            chooseManager.addDept(item);
        }
        // As with contacts, this event is posted after every click, whether or not the selection
        // changed.
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * One holder class serves all four layouts, and each layout fills only its own subset of
     * fields.
     */
    class ViewHolder {
        ImageView headimg;
        TextView roles;
        TextView name;

        TextView textView;
        ImageView iv_cb;
        View tv_manager;
        TextView section;
        View ll;
        /**
         * 分割线
         */
        View v_line;
        View root;

    }

    public boolean isClass(OrganizeBean.DeptBean bean) {
        // A deptType of "2" marks a class.
        return "2".equals(bean.deptType);
    }


    /**
     * Sets the checked flag on every contact, OrganizeBean.DeptBean and ClassInfolist in the list
     * without touching chooseManager. DeptBean rows from net.cylalix.app.eyu.ui.app.beans are a
     * different type and are skipped.
     */
    private void setAll(boolean isChecked) {
        // No change event is posted and notifyDataSetChanged is not called, so visible rows update
        // only when they are bound again.
        for (Object o : deptBeens) {
            if (o instanceof Contact) {
                ((Contact) o).isChecked = isChecked;
            } else if (o instanceof OrganizeBean.DeptBean) {
                ((OrganizeBean.DeptBean) o).isChecked = isChecked;
            }else if (o instanceof ClassList.ClassInfolist){
                ((ClassList.ClassInfolist) o).isChecked = isChecked;
            }
        }
    }

}
