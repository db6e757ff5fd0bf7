/*
 * Shows search results for choosing members as a mixed list of three row kinds, picked from each
 * Contact's titleType: section headers, "view more" rows and ordinary contact rows. Contact rows
 * show name, organisation hint and avatar. When choosing is on, tapping a row flips isChecked,
 * adds it to or removes it from the ClassChooseManager, and posts "classInfo_choose_change" on
 * EventBus. A "view more" row posts its own titleType string, so a subscriber can tell which
 * result group to expand.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class MemberSearchChooseAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {
    private Context mContext;
    private int chooseMode; // 0 不可以选择人， 1 可以选择人
    private String keyWord;
    private boolean showHint; // 是否显示
    private static final int TYPE_ITEM = 0;
    /**
     * Section rows are recognised by the exact titleType strings meaning "contacts" or "friends".
     */
    private static final int TYPE_SECTION = 1; // titleType 为“联系人”或“好友”

    /**
     * Any titleType containing the text for "view more" makes a "more" row; the section test runs
     * first, so an exact section title never becomes one.
     */
    private static final int TYPE_MOTRE = 2; // titleType 含有“查看更多”

    private ClassChooseManager manager;
    private List<Contact> contactList;
    private int goupIds = 0;

    public MemberSearchChooseAdapter(Context context, List<Contact> listItems, String keyWord,
                                     int chooseMode, ClassChooseManager classChooseManager, boolean shohint, int goupIds) {
        super(listItems);
        this.contactList = listItems;
        this.mContext = context;
        this.keyWord = keyWord;
        this.chooseMode = chooseMode;
        this.manager = classChooseManager;
        this.showHint = shohint;
        this.goupIds = goupIds;
        // A contact with an empty titleType is an ordinary member row.
        setMultiTypeDelegate(new MultiTypeDelegate<Contact>() {
            @Override
            protected int getItemType(Contact contact) {
                int type = TYPE_ITEM;
                String titleType = contact.getTitleType();
                if (!TextUtils.isEmpty(titleType)) {
                    if (titleType.equals("联系人") || titleType.equals("好友")) {
                        type = TYPE_SECTION;
                    } else if(titleType.contains("查看更多")){
                        type = TYPE_MOTRE;
                    }
                }
                return type;
            }
        });

        // Each type id maps to its own layout, and convert switches on the same ids.
        getMultiTypeDelegate()
                .registerItemType(TYPE_ITEM, R.layout.member_search_choose_item)
                .registerItemType(TYPE_SECTION, R.layout.member_search_section)
                .registerItemType(TYPE_MOTRE, R.layout.member_search_more);
    }

    @Override
    protected void convert(BaseViewHolder helper, Contact item) {
        switch (helper.getItemViewType()) {
            case TYPE_ITEM:
                helper.setText(R.id.tv_name, item.getName());
                String orgname = item.getOrgname();
                helper.setText(R.id.tv_hint, orgname);
                // setGone takes a visible flag, so the hint shows only when orgname is non-empty.
                helper.setGone(R.id.tv_hint, !TextUtils.isEmpty(orgname));

                GlideLoader.with(mContext)
                        .asBitmap()
                        .load(HttpActions.QUERYHEADBYID + item.getPersonId())
                        .placeholder(R.drawable.ico_user_default_small)
                        .error(R.drawable.ico_user_default_small)
                        .diskCacheStrategy(CacheStrategy.ALL)
                        .into(helper.getView(R.id.icon));

                if (chooseMode == 0) { // 不可以选择
                    helper.getView(R.id.iv_choose).setVisibility(View.GONE);
                } else {
                    if (item.unSelected) {
                        helper.setImageResource(R.id.iv_choose, R.drawable.archives_range_select_class3);
                    } else {
                        helper.setImageResource(R.id.iv_choose, R.drawable.radio_notify_selector);

                    }
                    // Selection here comes only from the contact's own flag; unlike
                    // MemberChooseAdapter there is no group lookup and no size or manager limit.
                    helper.getView(R.id.iv_choose).setSelected(item.isChecked);

                    helper.getView(R.id.ll_lower).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (item.unSelected) { // 设置对其他的不可以点击
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            // Toggles always use the plain add/remove, never the group variants.
                            item.isChecked = !item.isChecked;
                            if (item.isChecked) {
                                manager.add(item);
                            } else {
                                manager.remove(item);
                            }
                            // 发送事件
                            v.setSelected(item.isChecked);
                            EventBus.getDefault().post("classInfo_choose_change");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                break;

            case TYPE_SECTION:
                // Header rows simply show their title text.
                helper.setText(R.id.textItem, item.getTitleType());
                break;
            case TYPE_MOTRE:
                helper.setText(R.id.member_search_more_tv, item.getTitleType());
                helper.getView(R.id.member_search_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // 跳转到查看更多
                        EventBus.getDefault().post(item.getTitleType());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
        }
    }


}
