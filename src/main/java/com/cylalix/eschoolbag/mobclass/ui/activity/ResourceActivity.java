/*
 * Lists the board resources sent by the PC and sends control commands back over the main socket.
 * onCreate asks for the resources, and setBoardResource rebuilds the adapter's list only when the
 * incoming event differs from the last one shown. sendDataNew stores each command in the static
 * lastCommand before sending it, and doToStartModule later answers a mutual-exclusion notice by
 * pairing that stored command with the running and target modules. Going back stops or minimizes
 * the item selected in the adapter, and PPT status events either close the screen or show a hint.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.model.bean.PPTInfo;
import com.cylalix.eschoolbag.mobclass.model.bean.ResourceOperateBean;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventPPTShow;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.CommandData;
import com.cylalix.eschoolbag.mobclass.service.model.EventBoardResource;
import com.cylalix.eschoolbag.mobclass.service.model.command.ResourceCommand;
import com.cylalix.eschoolbag.mobclass.ui.adapter.ResourceAdapter;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonCallback;
import com.cylalix.eschoolbag.mobclass.ui.dialog.CommonDialog;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.MutualUtil;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResourceActivity extends BaseActivity {
	/**标题*/
	private View viewTitle;
	private View viewBack;
	private TextView tvTitle;
	private RecyclerView recyclerView;
	private ResourceAdapter resourceAdapter;
	/**
	 * JSON text of the last board event that was applied; a later event that serializes to the
	 * same text is ignored.
	 */
	private String lastBoardResource = "";
	/**
	 * Running number for type-1 items without a name; reset to 1 for each new board event so
	 * numbering restarts with every list.
	 */
	private int index = 1;
	/**
	 * Static, so it is shared by every instance; written only by sendDataNew and read by
	 * doToStartModule to build the mutual-exclusion response.
	 */
	private static CommandData lastCommand;
	
	private CommonDialog mCommonHintDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource);
		//请求白板资源
		ResourceActivity.this.sendData(GsonUtils.getByte(CommandProtocol.RequestUpdateBoard));
	}

	@Override
	protected void initParams() {

	}

	@Override
	protected void initView() {
		viewTitle = findViewById(R.id.layout_title);
		viewBack = findViewById(R.id.view_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		//标题
		tvTitle.setText(R.string.board_resource2);
		//返回
		viewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				onBackPressed();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(mInstance));
		// The adapter receives the RecyclerView as well as the context, and it keeps the selection
		// that onBackPressed reads.
		resourceAdapter = new ResourceAdapter(mInstance, recyclerView);
		recyclerView.setAdapter(resourceAdapter);
	}

	@Override
	protected void resetViewSize() {
		//标题栏
		ViewUtil.titleHeight(mInstance, viewTitle);
		ViewUtil.font(mInstance, 34, tvTitle);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void setBoardResource(EventBoardResource eventBoardResource) {
		Gson gson = new Gson();
		// The whole event is compared as a JSON string, so any change in any item triggers a full
		// rebuild, while an identical event leaves the list and the numbering untouched.
		String strBoardResource = gson.toJson(eventBoardResource);
		
		if(!lastBoardResource.equals(strBoardResource)) {
			lastBoardResource = strBoardResource;
			index = 1;
            List<EventBoardResource.DesignItemModel> designItemModelList = new ArrayList<>();
			for (EventBoardResource.DesignItemModel item : eventBoardResource.getDesignItemModel()) {
				//本地图片没有名字时按序号命名
                if (item.getType() == 1 && TextUtil.isEmpty(item.getAdditionalInfo())) {
                    // Example: with three unnamed type-1 items and one named one, the unnamed ones
                    // are formatted with 1, 2 and 3 in list order and the named one does not
                    // advance the counter.
                    item.setAdditionalInfo(String.format(getString(R.string.image_num), index));
                    index++;
                }
                //只保留类型为1、2、3、4、5、7的资源
                if (item.getType() == 1
                        || item.getType() == 2
                        || item.getType() == 3
                        || item.getType() == 4
                        || item.getType() == 5
                        || item.getType() == 7) {
                    designItemModelList.add(item);
                }

			}
			resourceAdapter.setData(designItemModelList);
		}
		
	}

	/**
	 * Static, so the command is recorded even without an instance; each call overwrites
	 * lastCommand.
	 */
	public static void sendDataNew(CommandData currCommand) {
		lastCommand = currCommand;
		MainSocket.getSocket().sendData(GsonUtils.getRequestByte(currCommand));
	}
	/**
	 * 接收PC发送的互斥命令
	 *
	 * @param mutualBean
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final MutualBean mutualBean) {
		// The dialog is created on the first event and reused for later ones.
		if(mCommonHintDialog == null){
			mCommonHintDialog = new CommonDialog(mInstance);
		}
		if (mutualBean != null) {
			CCLog.d(TAG+" 接收到PC发送的互斥命令");
			// When modules conflict, the response is sent only after the user confirms in the
			// dialog; otherwise RunningModule is zeroed and the response goes out at once.
			if (mutualBean.IsMutual) {
				mCommonHintDialog.setMessage(
						String.format(getString(R.string.mutual_tips), MutualUtil.getCommandName(mutualBean.RunningModule), MutualUtil.getCommandName(mutualBean.ToStartModule)));
				mCommonHintDialog.setOnCommonCallback(new CommonCallback() {
					@Override
					public void onConfirm() {
						mCommonHintDialog.dismiss();
						doToStartModule(mutualBean);
					}
				});
				mCommonHintDialog.show();
			} else {
				mutualBean.RunningModule = 0;
				doToStartModule(mutualBean);
			}
		}
	}
	
	private void doToStartModule(MutualBean mutualBean)  {
		// The response echoes the most recent command sent through sendDataNew, together with the
		// running and target modules.
		MainSocket.getSocket().sendData(GsonUtils.getResponseByte(lastCommand, mutualBean.RunningModule, mutualBean.ToStartModule));
	}
	

	@Subscribe(threadMode = ThreadMode.MAIN)
    public void dealPPTInfo(PPTInfo pptInfo){
        if (pptInfo!=null){
            Log.i("eee","pptInfo "+pptInfo.toString());
            // 0 shows that no PPT is open; 1 and 4 close this screen and then post
            // EventPPTShow(true); 3 asks the user to open a PPT; any other value does nothing.
            switch (pptInfo.getIsHaveActivePPT()){
                case 0:
                    showToast(getString(R.string.ppt_not_open));
                    break;
                case 1:
                case 4:
                    finish();
                    EventBus.getDefault().post(new EventPPTShow(true));
                    break;
                case 3:
                    toast(getString(R.string.please_open_ppt));
                    break;
            }
        }
    }

    @Override
    protected void myFinish() {
        super.myFinish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        int selectedItem = resourceAdapter.getSelectedItem();

        // -1 means no item is selected, so nothing is sent. Type 1 stops picture browsing, types 2
        // to 4 are minimized and stopped, and types 5 and 7 send nothing.
        if (selectedItem != -1) {
            if (((EventBoardResource.DesignItemModel) resourceAdapter.getmData().get(selectedItem)).getType() == 1) {
                MainSocket.getSocket().sendData(GsonUtils.getByte(CommandProtocol.StopPictureBrowse, ""));
            } else if (((EventBoardResource.DesignItemModel) resourceAdapter.getmData().get(selectedItem)).getType() == 2
                    || ((EventBoardResource.DesignItemModel) resourceAdapter.getmData().get(selectedItem)).getType() == 3
                    || ((EventBoardResource.DesignItemModel) resourceAdapter.getmData().get(selectedItem)).getType() == 4) {
                EventBoardResource.DesignItemModel itemModel = (EventBoardResource.DesignItemModel) resourceAdapter.getmData().get(selectedItem);
                // For types 2 to 4, two ResourceCommand commands are sent in order: minimize, then
                // stop playback. Each one overwrites lastCommand, so the stop command ends up as
                // the one stored.
                ResourceActivity.sendDataNew(new CommandData(CommandProtocol.ResourceCommand,
                        new ResourceCommand(itemModel.getType(), itemModel.getBoardId(), itemModel.getSelfId(),
                                ResourceOperateBean.ResOptID.MIN_SCREEN.getCommand())));
                ResourceActivity.sendDataNew(new CommandData(CommandProtocol.ResourceCommand,
                        new ResourceCommand(itemModel.getType(), itemModel.getBoardId(), itemModel.getSelfId(),
                                ResourceOperateBean.ResOptID.PLAY_STOP.getCommand())));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
