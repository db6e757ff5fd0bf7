/*
 * Renders Contact rows for a member-picking list and, when choosing is enabled, toggles each
 * contact in a shared ClassChooseManager. convert fills in the name, team label, teacher icon,
 * avatar and optional class hint. It then shows the chosen state, read from the contact's own
 * isChecked flag or, for rows with a group name, from the manager. A tap on the choose area checks
 * the class-size and manager-count limits, flips isChecked, and records the change through the
 * manager's plain or group add/remove pair. It then posts a "classInfo_choose_change" string on
 * the default EventBus.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.contact_v6.GroupMemberChooseActivity;
import net.cylalix.app.eyu.ui.contact_v6.SingleMemberChooseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class MemberChooseAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {
    private Context mContext;
    /**
     * Fixed for the adapter's life, so rows either all show the choose icon and its click handler
     * or none do.
     */
    int chooseMode; // 0 不可以选择人， 1 可以选择人
    private String keyWord;
    private LayoutInflater mLayoutInflater;
    boolean showHint; // 是否显示
    ClassChooseManager manager;
    private List<Integer> mListSectionPos;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    String keyWordReg;
    private DaoSession daoSession;

    private List<Contact> adapterList;
    /**
     * Extra member count added to the manager's chosen count for a class when enforcing the
     * 500-person limit; stays 0 unless the longer constructor sets it.
     */
    int goupIds = 0;
    /**
     * Read only when isAddManager is true; the six-argument constructor leaves it null with
     * isAddManager false, and the short-circuiting && in the click handler then never touches it.
     */
    private ArrayList<Contact> curManagers;
    private boolean isAddManager;
    public MemberChooseAdapter(Context context, List<Contact> listItems, String keyWord,
                               int chooseMode, ClassChooseManager classChooseManager, boolean shohint) {
        // The base adapter keeps listItems as its data, and every row inflates item_some_class.
        super(R.layout.item_some_class, listItems);
        this.mContext = context;
        adapterList = listItems;
        this.keyWord = keyWord;
        showHint = shohint;
        this.chooseMode = chooseMode;
        daoSession = EyuApplication.I.getDaoSession();
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.manager = classChooseManager;
    }

    /**
     * Adds the limit inputs on top of the base constructor: goupIds for the class-size check, and
     * curManagers with isAddManager for the three-manager cap.
     */
    public MemberChooseAdapter(Context context, List<Contact> listItems, String keyWord,
                               int chooseMode, ClassChooseManager classChooseManager, boolean shohint,int goupIds,ArrayList<Contact> curManagers,boolean isAddManager) {
        this(context,listItems,keyWord,chooseMode,classChooseManager,shohint);
        this.goupIds = goupIds;
        this.curManagers = curManagers;
        this.isAddManager = isAddManager;
    }


    /**
     * Colours one character per index in keywordRep with the app colour; e.g. content "Zhang" with
     * indexes [0, 2] colours "Z" and "a". Each index must lie inside content or setSpan throws,
     * and a null or empty list returns the plain text.
     */
    public SpannableStringBuilder matcherSearchContent( String content, ArrayList<Integer> keywordRep) {

        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        if (!EmptyUtils.isEmpty(keywordRep)) {
            CharacterStyle span = null;
            for (int start : keywordRep){ // 逐个高亮匹配到的字符
                span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_color));
                builder.setSpan(span, start, start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }



    @Override
    protected void convert(BaseViewHolder baseViewHolder, Contact item) {
        // A fresh Holder is built on every bind, so its view lookups run each time a row is shown.
        final Holder mHolder = new Holder(baseViewHolder);
        bindViewClickListener(baseViewHolder);
        // The name passes through matcherSearchContent and is turned back into a String, then
        // "-groupName" is appended when a group name exists, e.g. "Li" in group "Math" shows
        // "Li-Math".
        String nameStr = matcherSearchContent(item.getName(),item.matches).toString();
        String groupName = item.getGroupName();
        // 设置分组名称
        if(!TextUtils.isEmpty(groupName))
            nameStr += "-" + item.getGroupName();
        mHolder.name.setText(nameStr);
        String teamName = item.getTeamNameStr();
        if(TextUtils.isEmpty(teamName))
            mHolder.teamName.setVisibility(View.GONE);
        else{
            mHolder.teamName.setVisibility(View.VISIBLE);
            mHolder.teamName.setText(teamName);
        }

        // The else branch clears the drawable, because a recycled row may still carry the teacher
        // icon from an earlier contact.
        final String userType = item.getUserType();
        if (!TextUtils.isEmpty(userType) && userType.equals(UserType.TEACHER.toString())) { // 老师
            mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
        } else {
            mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The avatar URL is QUERYHEADBYID followed by the person id; the small default icon shows
        // while loading and on failure.
        GlideLoader.with(mContext)
                .asBitmap()
                .load(HttpActions.QUERYHEADBYID + item.getPersonId())
                .placeholder(R.drawable.ico_user_default_small)
                .error(R.drawable.ico_user_default_small).diskCacheStrategy(CacheStrategy.ALL)
                .into(mHolder.headimg);

        if (showHint) {
            baseViewHolder.getView(R.id.tv_hint).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.tv_hint, item.className);

        } else {
            baseViewHolder.getView(R.id.tv_hint).setVisibility(View.GONE);
        }

        // In mode 0 no click handler is attached, so the choose area stays inert.
        if (chooseMode == 0) { // 不可以选择
            baseViewHolder.getView(R.id.iv_choose).setVisibility(View.GONE);
        } else {
            // Contacts marked unSelected get a fixed image instead of the selector drawable, and
            // their taps are ignored below.
            if (item.unSelected) {
                baseViewHolder.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
            } else {
                baseViewHolder.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);
            }

            // Grouped contacts take their checked state from the manager rather than their own
            // flag, so the same person shows consistently wherever the manager holds them.
            if(TextUtils.isEmpty(groupName))
                baseViewHolder.getView(R.id.iv_choose).setSelected(item.isChecked);
            else{
                if(manager.isContainContact(item))
                    baseViewHolder.getView(R.id.iv_choose).setSelected(true);
                else
                    baseViewHolder.getView(R.id.iv_choose).setSelected(false);
            }

            mHolder.ll_lower.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (item.unSelected) { // 设置对其他的不可以点击
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The size check runs only when adding, and only from the single or group
                    // member pickers.
                    if (!item.isChecked && (mContext instanceof SingleMemberChooseActivity
                            || mContext instanceof GroupMemberChooseActivity)) {
                        List<Contact> contact = manager.getChoosedClassPerson(item.getClassid());
                        // The limit counts people already chosen for this contact's class plus
                        // goupIds; e.g. 480 chosen with goupIds 19 gives 499, and 499 + 1 = 500 >
                        // 499 blocks the tap, while a total of 498 is allowed.
                        int size = contact.size() + goupIds;
                        if (size + 1 > 499) {
                            ToastUtil.showToast(mContext, "班级讨论人数不能超过500人");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                    }
                    item.isChecked = !item.isChecked;

                    // 添加管理员时判断是否已经达到最大值
                    if (item.isChecked && isAddManager && curManagers.size() + manager.getSelectSize() >= 3) {
                        MessageDialogUtils.showTipsDialog(mContext, "最多只能添加3个群管理员。", "确定");
                        item.isChecked = !item.isChecked;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    // Grouped rows use the group-specific add/remove, matching how their checked
                    // state is read above.
                    if (item.isChecked) {
                        if (TextUtils.isEmpty(groupName))
                            manager.add(item);
                        else
                            manager.addGroupContact(item);
                    } else {
                        if (TextUtils.isEmpty(groupName))
                            manager.remove(item);
                        else
                            manager.removeGroupContact(item);
                    }

                    // The row's view is not updated here; listeners on this event string are what
                    // reflect the new selection.
                    EventBus.getDefault().post("classInfo_choose_change");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    /**
     * Wires the whole row to the adapter's item click and long-click listeners, so those fire
     * alongside the separate choose-area handler.
     */
    private void bindViewClickListener(final BaseViewHolder baseViewHolder) {
        if (null == baseViewHolder) return;
        final View view = baseViewHolder.itemView;
        if (null == view) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != getOnItemClickListener() && null != baseViewHolder) {
                    // Layout position includes header views, so subtracting the header count gives
                    // the index into the data list.
                    getOnItemClickListener().onItemClick(MemberChooseAdapter.this, v, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no long-click listener is set, leaving the event unconsumed.
                return null != getOnItemLongClickListener() && null != baseViewHolder && getOnItemLongClickListener().onItemLongClick(MemberChooseAdapter.this, v, baseViewHolder.getLayoutPosition() - getHeaderLayoutCount());
            }

        });
    }
    /**
     * Caches the row views found by id; headimg, name, ll_lower and teamName are filled here.
     */
    public static class Holder {
        public RoundedImageView headimg;
        TextView name;
        View ll_lower;
        TextView teamName;    //团队名称
        public ImageView iv_cb;
        public TextView tv_more;
        public Holder(BaseViewHolder convertView) {
            headimg = (RoundedImageView) convertView.getView(R.id.icon);
            name = (TextView) convertView.getView(R.id.tv_name);
            ll_lower = convertView.getView(R.id.ll_lower);
            teamName = (TextView) convertView.getView(R.id.tv_team_name);
        }
    }
}
