/*
 * A FrameLayout that shows the user's channels in a four-column grid and switches a shared edit
 * mode on and off. The constructor inflates the layout and attaches a drag ItemTouchHelper and a
 * grid manager, then wires the edit, cancel and cancel-edit buttons. The adapter exists only after
 * setDataChangeListenter, so that call must come before any click, finish or getShowChannelsV6.
 * Edit state lives in the static ChannelNewAdapter.isEditMode, and both the edit toggle and finish
 * end by calling updateList on the host activity. getShowChannelsV6 loads channels from the
 * database, sorts and groups them, and gives the adapter a flat list with a header before each
 * non-empty group.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.tabspec.AppManagerActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ChannelManagerView extends FrameLayout {
    RecyclerView mRecy;
    private ChannelNewAdapter adapter;
    private GridLayoutManager manager;
    /**
     * Kept so the cancel button can ask the listener to reload after edits are discarded.
     */
    ChannelNewAdapter.DataChangeListenter listenter;

    private ItemTouchHelper helper;
    private ItemDragHelperCallback callback;
    private TextView tv_cancel, tv_cancelEdit;
    private TextView tvBtnEdit;
    Context mContext;

    public ChannelManagerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The context must be an AppManagerActivity, because the click handlers and finish cast
     * mContext to it to call updateList.
     */
    public ChannelManagerView(@NonNull final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflate(context, R.layout.view_channel_manager, this);
        tvBtnEdit = (TextView) findViewById(R.id.tv_edit);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancelEdit = (TextView) findViewById(R.id.tv_cancelEdit);
        // init runs first so that helper exists before setDataChangeListenter passes it to the
        // adapter.
        init();

        tv_cancelEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws away unsaved changes but leaves isEditMode and the button labels as they
                // are; the listener then reloads the data.
                adapter.closeWithNoSave();
                if (listenter != null) {
                    listenter.reFreshData();
                }
                UmengEvent.addHomeEvent(context, "action_home_manager_edit_cancel");
            }
        });
        tvBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode saves through the adapter and hides cancel-edit. Entering edit
                // mode only changes the labels and buttons; nothing is saved until the next tap.
                if (ChannelNewAdapter.isEditMode) {
                    tvBtnEdit.setText("管理");
                    ChannelNewAdapter.isEditMode = false;
                    tv_cancelEdit.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    UmengEvent.addHomeEvent(context, "action_home_manager_edit_save");
                    adapter.saveData();
                } else {
                    ChannelNewAdapter.isEditMode = true;
                    tvBtnEdit.setText("完成");
                    tv_cancelEdit.setVisibility(View.VISIBLE);
                    tv_cancel.setVisibility(View.GONE);
                    UmengEvent.addHomeEvent(context, "action_home_manager_edit");
                }
                ((AppManagerActivity) mContext).updateList();
            }
        });
        // The label is set from the static flag, because another instance may have left edit mode
        // on.
        if (ChannelNewAdapter.isEditMode) {
            tvBtnEdit.setText("完成");
        } else {
            tvBtnEdit.setText("管理");
        }

    }

    /**
     * When the adapter reports changes through IsUpdate, a dialog asks first: confirm saves and
     * leaves edit mode, cancel leaves without saving. With no changes it leaves directly. The
     * adapter must already exist.
     */
    public void finish() {
        if (adapter.IsUpdate()) {
            MessageDialogUtils.showTipsDialogWithCancelEvent(mContext, "是否保存已编辑的内容？", new MessageDialogUtils.OnClickListener2() {
                @Override
                public void confirm() {
                    adapter.saveData();
                    tvBtnEdit.setText("管理");
                    ChannelNewAdapter.isEditMode = false;
                    tv_cancelEdit.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    ((AppManagerActivity) mContext).updateList();
                    UmengEvent.addHomeEvent(mContext, "action_home_manager_edit_save");

                }

                @Override
                public void cancel() {
                    tvBtnEdit.setText("管理");
                    ChannelNewAdapter.isEditMode = false;
                    tv_cancelEdit.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.VISIBLE);
                    ((AppManagerActivity) mContext).updateList();
                }
            });
        } else {
            tvBtnEdit.setText("管理");
            ChannelNewAdapter.isEditMode = false;
            tv_cancelEdit.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.VISIBLE);
            ((AppManagerActivity) mContext).updateList();
        }

    }


    /**
     * Builds a new adapter on each call with the drag helper from init, replacing any earlier one
     * on the RecyclerView.
     */
    public void setDataChangeListenter(@NonNull ChannelNewAdapter.DataChangeListenter listenter,
                                       JyUser mjyuser) {
        adapter = new ChannelNewAdapter(getContext(), helper, listenter, mjyuser);
        this.listenter = listenter;
        mRecy.setAdapter(adapter);
    }

    /**
     * Does nothing until setDataChangeListenter has created the adapter.
     */
    public void notifyDataChange() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void init() {
        mRecy = (RecyclerView) findViewById(R.id.recy);
        callback = new ItemDragHelperCallback();
        helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecy);
        spanSize();
    }

    private void spanSize() {
        // Four columns: channel cells take one column each, and full-width rows take all four.
        manager = new GridLayoutManager(getContext(), 4);
        mRecy.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // channel items take one column, every other row spans the full width
                if (position < adapter.getItemCount()) {
                    switch (adapter.getItemViewType(position)) {
                        case 10:
                        case 11:
                        case 12:
                            return 1;
                    }
                    return 4;
                }
                // Positions past the adapter's count fall back to one column. For example, a
                // header with type 0 inside the count gets 4.
                return 1;
            }
        });


    }

    /**
     * Returns true only when the list is non-null, the value is non-empty and some item's name
     * equals it.
     */
    private boolean containItemType(List<MyChannel> list, String value) {
        if (null != list && !TextUtils.isEmpty(value)) {
            for (MyChannel item : list) {
                if (value.equals(item.name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Headers are MyChannel rows with isFix 1 and channelType 0. Because 0 is not 10, 11 or 12,
     * the span lookup gives them the full width.
     */
    private MyChannel createHeader(String title) {
        MyChannel item = new MyChannel();
        item.name = title;
        item.setIsFix(1);
        item.channelType = 0;
        return item;
    }

    /**
     * Returns the index of the first item named 更多应用, or else the last index, which is -1 for an
     * empty list.
     */
    private int findPos(List<MyChannel> list) {
        int ret = list.size() - 1;
        for (int i = 0; i < list.size(); i++) {
            if ("更多应用".equals(list.get(i).name)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * Items with personClassify "0" go to common (type 10) when defcommon is 0 and to extra (11)
     * when it is -1; any other defcommon value is dropped. All other classifications go to more
     * (12). This changes channelType on the input objects, and all three keys are always present,
     * even when their lists are empty.
     */
    public HashMap<String, ArrayList<MyChannel>> catChannelV6(List<MyChannel> entities) {
        HashMap<String, ArrayList<MyChannel>> maps = new HashMap<>();
        ArrayList<MyChannel> listCommon = new ArrayList<>();
        ArrayList<MyChannel> listExtra = new ArrayList<>();
        ArrayList<MyChannel> listMore = new ArrayList<>();
        if (entities != null && entities.size() > 0) {
            for (MyChannel item : entities) {
                if ("0".equals(item.getPersonClassify())) {
                    if (item.getDefcommon() == 0) {
                        item.channelType = 10;
                        listCommon.add(item);
                    } else if (item.getDefcommon() == -1) {
                        item.channelType = 11;
                        listExtra.add(item);
                    }
                } else {
                    item.channelType = 12;
                    listMore.add(item);
                }
            }
        }
        maps.put("常用应用", listCommon);
        maps.put("其他应用", listExtra);
        maps.put("更多应用", listMore);
        return maps;
    }

    public void getShowChannelsV6() {
        List<MyChannel> list = new ArrayList<>();
        MyChannelDao dao = DbManager.getDaoSession().getMyChannelDao();
        List<MyChannel> listDatas = dao.loadAll();
        // Sorts with MyChannel's natural ordering. catChannelV6 keeps this order inside each
        // group.
        Collections.sort(listDatas);
        HashMap<String, ArrayList<MyChannel>> maps = catChannelV6(listDatas);

        // get never returns null here because catChannelV6 always puts all three keys. For
        // example, 2 common, 0 extra and 1 more channel give header, 2 items, header, 1 item: 5
        // rows in all.
        if (maps.get("常用应用").size() > 0) {
            list.add(createHeader("常用应用"));
            list.addAll(maps.get("常用应用"));
        }
        if (maps.get("其他应用").size() > 0) {
            list.add(createHeader("其他应用"));
            list.addAll(maps.get("其他应用"));
        }
        if (maps.get("更多应用").size() > 0) {
            list.add(createHeader("更多应用"));
            list.addAll(maps.get("更多应用"));
        }
        // Needs the adapter from setDataChangeListenter.
        adapter.updateData(list);
    }
}
