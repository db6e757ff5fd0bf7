/*
 * Shows a list of resource rows in a RecyclerView, where at most one row is selected at a time and
 * its position is kept in selectedItem. A header tap sends resource commands over the socket and
 * toggles the selection. It collapses the previously selected holder, if that holder is on screen,
 * and reports the change through OnResListener. Rows of type 5 never expand; when selected they
 * show an open button that sends a PPT open command and shows a wait dialog. bind() rebuilds each
 * recycled holder's expanded, selected and button state from selectedItem, so off-screen rows
 * catch up when they are bound again.
 */
package com.cylalix.eschoolbag.mobclass.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.model.bean.ResourceOperateBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource.DesignItemModel;
import com.cylalix.eschoolbag.mobclass.service.model.command.ResourceCommand;
import com.cylalix.eschoolbag.mobclass.service.sendmsg.PPTCommand;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.ui.mark.MarkImageActivity;
import com.cylalix.eschoolbag.mobclass.util.DialogUtil;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.OperateContentView;
import com.cylalix.eschoolbag.mobclass.view.expandablelayout.ExpandableLayout;

import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ViewHolder> {
    private List<DesignItemModel> mData = new ArrayList<>();
    private Activity mContext;
    /**
     * Adapter position of the one selected row, or UNSELECTED (-1) when none is selected. It is
     * compared against holder positions in both bind and onClick.
     */
    private int selectedItem = UNSELECTED;
    private static final int UNSELECTED = -1;
    /**
     * Kept so a click can look up the holder of the old selection and so expansion updates can
     * scroll the list.
     */
    private RecyclerView recyclerView;

    public ResourceAdapter(Activity context, RecyclerView recyclerView) {
        mContext = context;
        this.recyclerView = recyclerView;
    }

    private OnResListener listener;

    public void setOnResListener(OnResListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Replaces the whole list but leaves selectedItem unchanged, so the selection stays at the
     * same index in the new data.
     */
    public void setData(List<DesignItemModel> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list itself, not a copy; callers that change it must notify the
     * adapter themselves.
     */
    public List<DesignItemModel> getmData() {
        return mData;
    }

    @Override
    public ResourceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_resource, parent,
                false);
        ResourceAdapter.ViewHolder vh = new ResourceAdapter.ViewHolder(itemView);
        return vh;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            ExpandableLayout.OnExpansionUpdateListener {
        private View viewIcon;
        private View layoutHeader;
        private TextView tvTitle, tvOpen;
        private int position;
        private ExpandableLayout expandableLayout;
        private OperateContentView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            layoutHeader = itemView.findViewById(R.id.expand_button);
            layoutHeader.setOnClickListener(this);
            viewIcon = itemView.findViewById(R.id.view_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvOpen = (TextView) itemView.findViewById(R.id.tv_open);

            ViewUtil.size_y(mContext, 0, 126, layoutHeader);
            ViewUtil.size_y(mContext, 78, 78, viewIcon);
            ViewUtil.margins_x(mContext, 20, 0, 20, 0, viewIcon);
            ViewUtil.font(mContext, 32, tvTitle);

            ViewUtil.size_y(mContext, 146, 78, tvOpen);
            ViewUtil.font(mContext, 18, tvOpen);

            expandableLayout = (ExpandableLayout) itemView.findViewById(R.id.expandable_layout);
            expandableLayout.setInterpolator(new OvershootInterpolator());
            expandableLayout.setOnExpansionUpdateListener(this);
            contentView = (OperateContentView) itemView.findViewById(R.id.opt_content);
        }

        /**
         * Holders are recycled, so every visual state set here is reset on each bind rather than
         * only set when true.
         */
        public void bind(int position) {
            Log.d("ExpandableLayout", "bind: position=" + position);
            this.position = position;
            viewIcon.setBackgroundResource(ResourceOperateBean.getIcon(mData.get(position).getType()));
            tvTitle.setText(mData.get(position).getAdditionalInfo());

            // Type 5 rows get their own header background and use the open button instead of the
            // expandable panel.
            if (mData.get(position).getType() != 5) {
                layoutHeader.setBackgroundResource(R.drawable.bg_resource_item);
            } else {
                layoutHeader.setBackgroundResource(R.drawable.bg_resource_item2);
            }
            // The button is hidden first so a holder reused from a selected type 5 row does not
            // keep showing it.
            tvOpen.setVisibility(View.GONE);
            if (position == selectedItem) {
                layoutHeader.setSelected(true);
                // setExpansion sets the state directly from selectedItem, so a row that scrolls
                // back into view matches the current selection.
                if (mData.get(position).getType() != 5) {
                    expandableLayout.setExpansion(1);
                } else {
                    tvOpen.setVisibility(View.VISIBLE);
                }
            } else {
                layoutHeader.setSelected(false);
                expandableLayout.setExpansion(0);
                if (mData.get(position).getType() == 5) {
                    tvOpen.setVisibility(View.GONE);
                }
            }
            contentView.setModel(mData.get(position));
            final DesignItemModel itemModel = mData.get(position);
            // The listener is replaced on each bind so it captures the model of the row this
            // holder now shows.
            tvOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    PPTCommand.openPPT(itemModel.getBoardId(), itemModel.getSelfId());
                    DialogUtil.showWaitDialog(mContext, mContext.getString(R.string.waiting));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Type 1 rows on a non-low version open the mark-image screen with the whole list and
            // return early, so the selection does not change.
            if (mData.get(position).getType() == 1) {
                if (!NewVersion.isLow250()) {
                    MarkImageActivity.launch(mContext, mData.get(position)
                            .getBoardId(), mData.get(position).getSelfId(), mData);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                } else {
                    ResourceActivity.sendDataNew(new CommandData<>(CommandProtocol.ResourceCommand,
                            new ResourceCommand(mData.get(position).getType(),
                                    mData.get(position).getBoardId(),
                                    mData.get(position).getSelfId(),
                                    ResourceOperateBean.ResOptID.MAX_SCREEN.getCommand())));
                }
            } else {
                // For any other type on a low version, the picture browse is stopped first.
                if (NewVersion.isLow250()) {
                    MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.StopPictureBrowse, ""));
                }
            }
            // Only fires when a type 7 row is newly selected, not when it is tapped again to
            // deselect; the operation code sent is 0.
            if (mData.get(position).getType()==7
                    &&position!=selectedItem
                    && !NewVersion.isLow250()){
                //发送对应的模块id
                ResourceActivity.sendDataNew(new CommandData<ResourceCommand>(
                        CommandProtocol.ResourceCommand,
                        new ResourceCommand(mData.get(position).getType(),
                                mData.get(position).getBoardId(),
                                mData.get(position).getSelfId(),
                                0)
                ));
            }
            // This looks up the holder of the old selection, which on a second tap is this same
            // row, so that is how the current row collapses. It returns null when that row is off
            // screen; its state is then fixed on its next bind.
            ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedItem);
            if (holder != null) {
                holder.layoutHeader.setSelected(false);
                holder.expandableLayout.collapse();
            }
            // Example: with row 2 selected, tapping row 4 collapses row 2, calls onClose(2), sets
            // selectedItem to 4, calls onSelect(4) and expands row 4. Tapping row 4 again
            // collapses it, sets UNSELECTED and calls onClose(4).
            if (position == selectedItem) {
                selectedItem = UNSELECTED;
                if (listener != null) {
                    listener.onClose(position);
                }
                if (mData.get(position).getType() == 5) {
                    tvOpen.setVisibility(View.GONE);
                }
            } else {
                // onClose for the old row always comes before onSelect for the new one.
                if (listener != null && selectedItem != -1) {
                    listener.onClose(selectedItem);

                }
                selectedItem = position;
                if (listener != null) {
                    listener.onSelect(selectedItem);
                }

                if (mData.get(position).getType() != 5) {
                    expandableLayout.expand();
                } else {
                    tvOpen.setVisibility(View.VISIBLE);
                }
                layoutHeader.setSelected(true);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void onExpansionUpdate(float expansionFraction, int state) {
            Log.d("ExpandableLayout", "State: " + state);
            // An exception from the scroll, such as one caused by a holder that no longer has an
            // adapter position, is caught and printed so it does not escape the expansion
            // callback.
            try {
                recyclerView.smoothScrollToPosition(getAdapterPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnResListener {
        void onClose(int position);

        void onSelect(int position);
    }
}
