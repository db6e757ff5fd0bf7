/*
 * Shows up to six action buttons for one board resource, in two rows of three, and turns taps into
 * resource commands. setModel takes the button list for the model's type. It swaps each toggle
 * pair (full screen, mute, play state) so that the shown button matches the model's current state.
 * notifyDataSetChanged then lays that list into the slots. A tap sends the command for the tapped
 * id and flips that button locally, using the same type rules, so itemModel must be set before the
 * first tap.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.model.bean.ResourceOperateBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.ResourceCommand;
import com.cylalix.eschoolbag.mobclass.ui.activity.ResourceActivity;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OperateContentView extends LinearLayout {
    Context mContext;

    private String TAG = "OperateContentView";
    private View rootView;

    private View layoutItem1;
    private OperateItemView ivItem1, ivItem2, ivItem3;
    private View layoutItem2;
    private OperateItemView ivItem4, ivItem5, ivItem6;

    /**
     * Ids currently shown, in slot order; setModel and each found tap replace its whole contents
     * before notifyDataSetChanged reads it.
     */
    private List<ResourceOperateBean.ResOptID> mDatas = new ArrayList<>();
    /**
     * Model of the resource the buttons act on; its type, board id and self id go into the command
     * sent on each tap.
     */
    private EventBoardResource.DesignItemModel itemModel;


    public OperateContentView(Context context) {
        this(context, null);
    }

    public OperateContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperateContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflated with no parent, so layout params declared on the layout's root are not applied;
        // the view gets its params from addView and is then sized through ViewUtil.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_operate_content, null);
        addView(rootView);
        // Centers the inflated content horizontally inside this LinearLayout.
        setGravity(Gravity.CENTER_HORIZONTAL);
        ViewUtil.size_x(mContext, 700, 0, rootView);

        // Must run after rootView is inflated, since every lookup in initView searches rootView.
        initView();

    }

    private void initView() {
        layoutItem1 = rootView.findViewById(R.id.layout_item1);
        ivItem1 = (OperateItemView) rootView.findViewById(R.id.iv_item1);
        ivItem2 = (OperateItemView) rootView.findViewById(R.id.iv_item2);
        ivItem3 = (OperateItemView) rootView.findViewById(R.id.iv_item3);
        layoutItem2 = rootView.findViewById(R.id.layout_item2);
        ivItem4 = (OperateItemView) rootView.findViewById(R.id.iv_item4);
        ivItem5 = (OperateItemView) rootView.findViewById(R.id.iv_item5);
        ivItem6 = (OperateItemView) rootView.findViewById(R.id.iv_item6);
        // itemClickListener is a field initializer, which Java runs before this constructor body,
        // so each slot receives a non-null listener here.
        ivItem1.setItemOnClickListener(itemClickListener);
        ivItem2.setItemOnClickListener(itemClickListener);
        ivItem3.setItemOnClickListener(itemClickListener);
        ivItem4.setItemOnClickListener(itemClickListener);
        ivItem5.setItemOnClickListener(itemClickListener);
        ivItem6.setItemOnClickListener(itemClickListener);
        // All six slots get the same 140 by 140 design size through ViewUtil.
        ViewUtil.size_y(mContext, 140, 140, ivItem1);
        ViewUtil.size_y(mContext, 140, 140, ivItem2);
        ViewUtil.size_y(mContext, 140, 140, ivItem3);
        ViewUtil.size_y(mContext, 140, 140, ivItem4);
        ViewUtil.size_y(mContext, 140, 140, ivItem5);
        ViewUtil.size_y(mContext, 140, 140, ivItem6);

    }

    /**
     * Refreshes the buttons from a model. For type 2 with full screen on, mute off and player
     * status 1, MAX_SCREEN becomes MIN_SCREEN, SOUND_OFF becomes SOUND_ON and PLAY becomes
     * PLAY_PAUSE. A swap happens only when the opposite id is in the list; otherwise that position
     * stays as getList returned it.
     */
    public void setModel(EventBoardResource.DesignItemModel designItemModel) {
        this.itemModel = designItemModel;
        // The swaps below write into this list with set, so getList must return a list that
        // supports set.
        List<ResourceOperateBean.ResOptID> tList = ResourceOperateBean.getList(designItemModel.getType());
        //处理全屏数据
        if (designItemModel.getType() == 1 ||
                designItemModel.getType() == 2 ||
                designItemModel.getType() == 3) {
            // Full screen shows MIN_SCREEN and windowed shows MAX_SCREEN; types other than 1, 2
            // and 3 skip this step.
            if (designItemModel.isFullScreen()) {
                int index = tList.indexOf(ResourceOperateBean.ResOptID.MAX_SCREEN);
                if (index != -1) {
                    tList.set(index, ResourceOperateBean.ResOptID.MIN_SCREEN);
                }
            } else {
                int index = tList.indexOf(ResourceOperateBean.ResOptID.MIN_SCREEN);
                if (index != -1) {
                    tList.set(index, ResourceOperateBean.ResOptID.MAX_SCREEN);
                }
            }
        }
        //处理静音数据
        if (designItemModel.getType() == 2 ||
                designItemModel.getType() == 3 ||
                designItemModel.getType() == 4) {
            // Muted shows SOUND_OFF and unmuted shows SOUND_ON; only types 2, 3 and 4 get this
            // step.
            if (designItemModel.ismute()) {
                int index = tList.indexOf(ResourceOperateBean.ResOptID.SOUND_ON);
                if (index != -1) {
                    tList.set(index, ResourceOperateBean.ResOptID.SOUND_OFF);
                }
            } else {
                int index = tList.indexOf(ResourceOperateBean.ResOptID.SOUND_OFF);
                if (index != -1) {
                    tList.set(index, ResourceOperateBean.ResOptID.SOUND_ON);
                }
            }
        }

        //处理播放/暂停数据
        if (designItemModel.getType() == 2 ||
                designItemModel.getType() == 4) {
            // For types 2 and 4, status 1 shows PLAY_PAUSE and statuses 0 and 2 show PLAY; any
            // other status leaves the list unchanged.
            switch (designItemModel.getPlayerStatus()) {
                case 0:
                case 2:
                    int index = tList.indexOf(ResourceOperateBean.ResOptID.PLAY_PAUSE);
                    if (index != -1) {
                        tList.set(index, ResourceOperateBean.ResOptID.PLAY);
                    }
                    break;
                case 1:
                    // index is declared in the case 0 block; this case reuses it by assignment
                    // because all cases share one switch scope.
                    index = tList.indexOf(ResourceOperateBean.ResOptID.PLAY);
                    if (index != -1) {
                        tList.set(index, ResourceOperateBean.ResOptID.PLAY_PAUSE);
                    }
                    break;
                default:
                    break;
            }
        }

        if (designItemModel.getType() == 3) {
            // Type 3 pairs PLAY with PLAY_STOP instead of PLAY_PAUSE, and also treats status 3
            // like 0 and 2.
            switch (designItemModel.getPlayerStatus()) {
                case 0:
                case 2:
                case 3:
                    int index = tList.indexOf(ResourceOperateBean.ResOptID.PLAY_STOP);
                    if (index != -1) {
                        tList.set(index, ResourceOperateBean.ResOptID.PLAY);
                    }
                    break;
                case 1:
                    index = tList.indexOf(ResourceOperateBean.ResOptID.PLAY);
                    if (index != -1) {
                        tList.set(index, ResourceOperateBean.ResOptID.PLAY_STOP);
                    }
                    break;
                default:
                    break;
            }
        }

        // The contents are replaced rather than the reference, so mDatas stays the one list that
        // the click handler copies from.
        mDatas.clear();
        mDatas.addAll(tList);
        notifyDataSetChanged();
        invalidate();
    }

    /**
     * Maps mDatas onto the slots: one to three ids fill the first row only, and four to six show
     * both rows. With four ids, the fourth goes to ivItem5, the middle of the second row. A slot
     * hidden here shows again only when a later call passes it data through setData, which sets it
     * visible. Sizes above six match no case, so the slots keep their earlier contents.
     */
    private void notifyDataSetChanged() {
        // An empty list hides both rows and leaves the slots themselves untouched.
        if (mDatas.isEmpty()) {
            layoutItem1.setVisibility(GONE);
            layoutItem2.setVisibility(GONE);
        } else if (mDatas.size() > 3) {
            layoutItem1.setVisibility(VISIBLE);
            layoutItem2.setVisibility(VISIBLE);
        } else {
            layoutItem1.setVisibility(VISIBLE);
            layoutItem2.setVisibility(GONE);
        }
        switch (mDatas.size()) {
            case 0:
                break;
            case 1:
                ivItem1.setData(mDatas.get(0));
                // INVISIBLE rather than GONE keeps the slot's space, so the filled buttons keep
                // their positions in the row.
                ivItem2.setVisibility(INVISIBLE);
                ivItem3.setVisibility(INVISIBLE);
                break;
            case 2:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setVisibility(INVISIBLE);
                break;
            case 3:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setData(mDatas.get(2));
                break;
            case 4:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setData(mDatas.get(2));
                ivItem5.setData(mDatas.get(3));
                ivItem4.setVisibility(INVISIBLE);
                ivItem6.setVisibility(INVISIBLE);
                break;
            case 5:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setData(mDatas.get(2));
                ivItem4.setData(mDatas.get(3));
                ivItem5.setData(mDatas.get(4));
                ivItem6.setVisibility(INVISIBLE);
                break;
            case 6:
                ivItem1.setData(mDatas.get(0));
                ivItem2.setData(mDatas.get(1));
                ivItem3.setData(mDatas.get(2));
                ivItem4.setData(mDatas.get(3));
                ivItem5.setData(mDatas.get(4));
                ivItem6.setData(mDatas.get(5));
                break;

            default:
                break;
        }

    }

    /**
     * Sends the command to the board first, then flips the tapped button locally without waiting
     * for a reply. The flip starts from the shown list, so other toggles set by setModel keep
     * their state.
     */
    private OperateItemView.OnItemClickListener itemClickListener = new OperateItemView.OnItemClickListener() {
        @Override
        public void onItemClick(ResourceOperateBean.ResOptID data) {
            // Reads itemModel with no null check, so setModel or setItemModel must have run before
            // the first tap.
            Log.d(TAG, "onItemClick: id = " + data + " type=" + itemModel.getType()
                    + " name=" + itemModel.getAdditionalInfo());
            // The command carries the resource type, board id, self id and the tapped id's command
            // value; it is sent whether or not the local flip below happens.
            ResourceActivity.sendDataNew(new CommandData<>(CommandProtocol.ResourceCommand,
                    new ResourceCommand(itemModel.getType(), itemModel.getBoardId(),
                            itemModel.getSelfId(), data.getCommand())));
            // Works on a copy of the shown list and writes it back only when the tapped id is
            // found.
            List<ResourceOperateBean.ResOptID> tList = new ArrayList<>(mDatas);
            // If the tapped id is not in the shown list, nothing is redrawn.
            int index = tList.indexOf(data);//获取点击的下标
            if (index != -1) {
                // Each case mirrors a swap in setModel and applies only to the types setModel
                // handles for that pair. For any other type, the command is still sent but the
                // button keeps its id.
                switch (data) {
                    case MAX_SCREEN:
                        if (itemModel.getType() == 1 ||
                                itemModel.getType() == 2 ||
                                itemModel.getType() == 3) {
                            tList.set(index, ResourceOperateBean.ResOptID.MIN_SCREEN);
                        }
                        break;
                    case MIN_SCREEN:
                        if (itemModel.getType() == 1 ||
                                itemModel.getType() == 2 ||
                                itemModel.getType() == 3) {
                            tList.set(index, ResourceOperateBean.ResOptID.MAX_SCREEN);
                        }
                        break;
                    case SOUND_ON:
                        if (itemModel.getType() == 2 ||
                                itemModel.getType() == 3 ||
                                itemModel.getType() == 4) {
                            tList.set(index, ResourceOperateBean.ResOptID.SOUND_OFF);
                        }
                        break;
                    case SOUND_OFF:
                        if (itemModel.getType() == 2 ||
                                itemModel.getType() == 3 ||
                                itemModel.getType() == 4) {
                            tList.set(index, ResourceOperateBean.ResOptID.SOUND_ON);
                        }
                        break;
                    // PLAY flips to PLAY_PAUSE for types 2 and 4 and to PLAY_STOP for type 3, the
                    // same pairing setModel uses.
                    case PLAY:
                        if (itemModel.getType() == 2 ||
                                itemModel.getType() == 4) {
                            tList.set(index, ResourceOperateBean.ResOptID.PLAY_PAUSE);
                        } else if (itemModel.getType() == 3) {
                            tList.set(index, ResourceOperateBean.ResOptID.PLAY_STOP);
                        }
                        break;
                    case PLAY_STOP:
                    case PLAY_PAUSE:
                        if (itemModel.getType() == 2 ||
                                itemModel.getType() == 3
                                || itemModel.getType() == 4) {
                            tList.set(index, ResourceOperateBean.ResOptID.PLAY);
                        }
                        break;
                    default:
                        break;
                }
                mDatas.clear();
                mDatas.addAll(tList);
                notifyDataSetChanged();
                invalidate();
            }

        }
    };

    public EventBoardResource.DesignItemModel getItemModel() {
        return itemModel;
    }

    /**
     * Replaces the model used for commands without touching the buttons; setModel is the call that
     * also refreshes them.
     */
    public void setItemModel(EventBoardResource.DesignItemModel itemModel) {
        this.itemModel = itemModel;
    }
}
