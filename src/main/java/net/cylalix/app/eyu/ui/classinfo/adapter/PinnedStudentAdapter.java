/*
 * Backs a PinnedSectionListView of contacts in which the indexes in mListSectionPos are letter
 * headers and every other index is a person row. getView inflates a header or person layout by
 * type and caches views in a ViewHolder on the row's tag. It then fills whichever views the holder
 * has. Headers are disabled for clicks and report themselves as the pinned type. Tapping a person
 * row opens a one-to-one chat with an id built from a platform code and the person id, then posts
 * "person_chat_selected" on EventBus.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class PinnedStudentAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    Context mContext;
    List<Contact> mListItems;
    /**
     * Holds indexes into mListItems, not ids; every type and enabled check is a linear contains()
     * over this list.
     */
    List<Integer> mListSectionPos;
    LayoutInflater mLayoutInflater;
    ClassChooseManager manager;
    boolean enableDelete;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

    public PinnedStudentAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos) {
        super();
        this.mContext = context;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        // Uses the process-wide ClassChooseManager instance, so choices made here are shared with
        // other screens that use it.
        manager = ClassChooseManager.getInstance();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells ListView that some rows, the section headers, are not clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !mListSectionPos.contains(position);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView hands back only a convertView of the same type, so a reused holder always has
        // the fields for this row's type.
        return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the contact's hashCode, so two equal contacts report the same id.
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        final Contact mItem = (Contact) getItem(position);
        final String studentId = mItem.getPersonId();
        if (null == convertView) {
            mHolder = new ViewHolder();
            // The holder is created once per inflated view; later binds reuse it through the tag.
            int curType = getItemViewType(position);
            switch (curType) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.item_some_class, null);
                    mHolder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                    mHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    mHolder.ll_lower = convertView.findViewById(R.id.ll_lower); // 整个选择框
                    mHolder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);

                    // Person rows here never show the choose icon.
                    mHolder.iv_choose.setVisibility(View.GONE);
                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
                    mHolder.section = (TextView) convertView.findViewById(R.id.section);
                    break;

            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Only header holders have section set; the letter falls back to the contact's name when
        // it is empty or "#".
        if (null != mHolder.section) {
            String s = mItem.getZimu();
            if (TextUtils.isEmpty(s) || s.equals("#")) {
                s = mItem.getName();
            }
            mHolder.section.setText(s);
        }

        // The teacher icon is cleared in the else branch because views are reused.
        if (null != mHolder.name) {
            mHolder.name.setText(mItem.getName());
            String userType = mItem.getUserType();
            if (!TextUtils.isEmpty(userType) && userType.equals(UserType.TEACHER.toString())) { // 老师
                mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
            } else {
                mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        if (null != mHolder.headimg) {
            // The avatar is loaded only for contacts with a person id; otherwise the image view is
            // left as it is.
            if (!TextUtils.isEmpty(studentId)) {
                mHolder.headimg.setVisibility(View.VISIBLE);
                GlideLoader.with(mContext)
                        .load(HttpActions.QUERYHEADBYID + mItem.getPersonId())
                        .error(R.drawable.ico_user_default_small).diskCacheStrategy(CacheStrategy.ALL)
                        .into(mHolder.headimg);
            }
        }

        if (null != mHolder.ll_lower) {
            // The selected state mirrors isChecked, but the click below opens a chat rather than
            // toggling it.
            mHolder.ll_lower.setSelected(mItem.isChecked);
            mHolder.ll_lower.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    JyUser jyUser = EyuApplication.I.getJyUser();
                    // The platform code comes from the contact, or from the logged-in user when
                    // the contact has none; e.g. code "P" with person id "42" gives chat id "P42".
                    String platformCode = EmptyUtils.isEmpty(mItem.getLoginPlatformCode()) ?
                            jyUser.getLoginPlatformCode() : mItem.getLoginPlatformCode();
                    String id = platformCode + mItem.getPersonId();
                    C2CChatActivity.navToChat(mContext, id, mItem.getName());

                    EventBus.getDefault().post("person_chat_selected");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        return convertView;
    }


    /***
     * 选择或取消选择学生。
     * @param v 整个选择框。
     * @param mItem Contact
     */
    private void revertChoose(View v, Contact mItem) {
        // Flips the flag before the manager call, so the add or remove matches the new state; the
        // view is updated and "classInfo_choose_change" is posted afterwards.
        mItem.isChecked = !mItem.isChecked;
        if (mItem.isChecked) {
            manager.add(mItem);
        } else {
            manager.remove(mItem);
        }

        // 发送事件
        v.setSelected(mItem.isChecked);
        EventBus.getDefault().post("classInfo_choose_change");

    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return TYPE_SECTION == viewType;
    }

    /**
     * One class serves both row types; fields the inflated layout lacks stay null, and getView
     * uses those nulls to decide what to fill.
     */
    public static class ViewHolder {
        public RoundedImageView headimg;
        public TextView name;
        public TextView section;
        public ImageView iv_choose;
        public View ll_lower;
    }

}
