/*
 * Binds a list of Contact rows to the fans_add_new_item layout and lets the user follow or
 * unfollow each person in place. getView shows the add-follow button when state is "0" and the
 * already-following button otherwise, and it never shows the mutual button. An add request that
 * returns "000000" or "301113" sets the row's state to "1", and a cancel request that returns
 * "000000" sets it to "0"; both then post MSG_Cancelfans on EventBus and call notifyDataSetChanged
 * so the row redraws with its new button. Requests run through a new AamAttenManager each time,
 * with a progress dialog shown on the hosting BaseActivity.
 */
package net.cylalix.app.eyu.ui.addressbook.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.SimpleViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FansIntrestAdpter extends ArchivesAutoLoadAdapter<Contact> {

    /**
     * Serves as both the adapter context and the activity that shows and dismisses the progress
     * dialog around each request.
     */
    private BaseActivity context;
    /**
     * The same list passed to the superclass; request callbacks write the new state straight into
     * its elements.
     */
    List<Contact> dataList;
    private JyUser mJyUser;

    public FansIntrestAdpter(BaseActivity context, List<Contact> list) {
        super(context, list);
        this.context = context;
        this.dataList = list;
        // Read from application storage under the key "eyu.user" and cast to JyUser.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }
    
    
    @Override
    public View getView(final int position, View view, ViewGroup viewParent) {
        // Final so the avatar listener can pass this Contact on directly.
        final Contact item = dataList.get(position);
        SimpleViewHolder viewHolder = SimpleViewHolder.get(context, view, viewParent, R.layout.fans_add_new_item);
        RoundedImageView icon = viewHolder.getView(R.id.icon);
        TextView nameText = (TextView) viewHolder.getView(R.id.name);
        TextView icon_name = (TextView) viewHolder.getView(R.id.icon_name);
        TextView des = (TextView) viewHolder.getView(R.id.des);
        TextView school = viewHolder.getView(R.id.school);
        Button add_atten = viewHolder.getView(R.id.add_atten);
        Button already_attend = viewHolder.getView(R.id.already_attend);
        Button all_both_attend = viewHolder.getView(R.id.all_both_attend);
        ImageView con_parent_image04 = viewHolder.getView(R.id.con_parent_image04);
        // The divider is hidden only on the final row and explicitly shown on all others, so a
        // reused view never keeps the wrong setting.
        if(position == dataList.size() -1){
            con_parent_image04.setVisibility(View.GONE);
        }else {
            con_parent_image04.setVisibility(View.VISIBLE);
        }
        String name = item.getName();
        nameText.setText(name);
        school.setText(item.getOrgname());
        // The avatar URL is the QUERYHEADBYID prefix joined to the contact's person id; the
        // options supply a default icon for loading, empty and failed images.
        ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.getPersonId(), icon, displayOptions());

        // Exactly one of the three buttons is visible: add-follow for state "0", and
        // already-following for any other state; the mutual button is always hidden in this
        // adapter.
        if (item.getState().equals("0")) {
        	add_atten.setVisibility(View.VISIBLE);
        	already_attend.setVisibility(View.GONE);
        	all_both_attend.setVisibility(View.GONE);
        }else {
        	add_atten.setVisibility(View.GONE);
        	already_attend.setVisibility(View.VISIBLE);
        	all_both_attend.setVisibility(View.GONE);
        }
        add_atten.setOnClickListener(new View.OnClickListener() {
        	@Override
        	@SensorsDataInstrumented
        	public void onClick(View v) {
        		AamAddfans(position);//关注
        		SensorsDataAutoTrackHelper.trackViewOnClick(v);
        	}
		});
        all_both_attend.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				// Forwards to already_attend's listener so that both buttons open the same cancel
				// dialog.
				already_attend.performClick();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
        
        already_attend.setOnClickListener(new View.OnClickListener() {
        	@Override
        	@SensorsDataInstrumented
        	public void onClick(View v) {
        		showCancelAttenedDialog(position);
        		SensorsDataAutoTrackHelper.trackViewOnClick(v);
        	}
		});

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
            	// Passes the row's own Contact to the spatial page, unlike the fans adapter, which
            	// builds a new one.
            	AddressBookUtil.gotoSpatial(context, item);
            	SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return viewHolder.getConvertView();
    }
    
    /**
     * Sends a follow request for the contact at position through a new manager; the dialog opens
     * in OnStart and closes in OnError or OnEnd.
     */
    private void AamAddfans(final int position) {
    	final Contact fb = dataList.get(position);
    	  AamAttenManager aamFamsManager = new AamAttenManager();
          aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
              @Override
              public void OnStart() {
            	  context.showDialog("请稍候...");
              }

              @Override
              public void OnError(String errorMsg) {
            	  context.dismissdialog();     
              }

              @Override
              public void OnEnd(String results) {
            	  context.dismissdialog();
                  try {
                      if (!TextUtils.isEmpty(results)) {
                          JSONObject json = null;
                          try {
                              json = new JSONObject(results);
                              String result = json.optString("result");
                              // Both "000000" and "301113" are treated as success. For example,
                              // tapping add on row 3 with state "0" sets it to "1", and
                              // notifyDataSetChanged reruns getView so row 3 now shows
                              // already-following.
                              if (result != null && (result.equals("000000") || result.equals("301113"))) {
                            	  dataList.get(position).setState("1");
                                  EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                                  notifyDataSetChanged();   
                              }else {
                            	  // Any other result code shows the server's desc text as a long
                            	  // toast and leaves state unchanged.
                            	  String desc = json.optString("desc");
                            	  ToastUtil.showLongToast(context, desc);
                              }
                          } catch (JSONException e) {
                              // Unparseable JSON is only logged; the row keeps its current button.
                              e.printStackTrace();

                          }
                      }
                  } catch (Exception e) {
                  }
              }
          });
          aamFamsManager.AamAddfans(fb.getPersonId());
    }
    
    /**
     * Shows the cancel-follow action sheet; only whichButton 2 starts AamCancelfans, and other
     * buttons close with no request.
     */
    private void showCancelAttenedDialog(final int position) {
        ActionSheet.cancelAttenedDialog(context, new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                case 2:// 取消关注
                    AamCancelfans(position);
                    break;
                default:
                    break;
                }
            }
        }, null, false);
    }
    
    /**
     * Sends an unfollow request for the contact at position; on "000000" it posts the event, sets
     * state to "0" and refreshes, so the row returns to showing add-follow.
     */
    private void AamCancelfans(final int position) {
    	final Contact fb = dataList.get(position);
    	  AamAttenManager aamFamsManager = new AamAttenManager();
          aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
              @Override
              public void OnStart() {
            	  context.showDialog("请稍候...");
              }
              
              @Override
              public void OnError(String errorMsg) {
            	  context.dismissdialog();
              }

              @Override
              public void OnEnd(String results) {
            	  context.dismissdialog();
                  try {
                      if (!TextUtils.isEmpty(results)) {
                          if (!TextUtils.isEmpty(results)) {
                              JSONObject json = null;
                              try {
                                  json = new JSONObject(results);
                                  String result = json.optString("result");
	                          if (result != null && result.equals("000000")) {
	                              EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
	                              dataList.get(position).setState("0");
	                              notifyDataSetChanged();   
	                          }else {
	                        	  String desc = json.optString("desc");
	                        	  ToastUtil.showLongToast(context, desc);
	                          }
                            } catch (JSONException e) {
                                e.printStackTrace();
  
                            }
                          }
                      }
                  } catch (Exception e) {
                  }
              }
          });
          aamFamsManager.AamCancelfans(fb.getPersonId());
    }
    
	/**
	 * Gives the same image options as the fans adapter: memory and disk caching, EXIF rotation, a
	 * cleared view before each load, the default small user icon for all fallbacks and 2-byte
	 * RGB_565 pixels.
	 */
	public static DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default_small);
		builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
		builder.showImageOnFail(R.drawable.ico_user_default_small);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

}
