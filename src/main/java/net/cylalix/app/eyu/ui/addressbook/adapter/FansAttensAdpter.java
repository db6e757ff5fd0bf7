/*
 * Binds a list of FansItemBean rows to the fans_add_new_item layout and lets the user cancel a
 * follow from any row. getView fills each row with the name, the organisation, an avatar loaded
 * through ImageLoader, a divider and one follow-state button chosen by status. Both follow-state
 * buttons open the same cancel action sheet, and only its button 2 leads to AamCancelfans. Each
 * request runs through a new AamAttenManager, shows a progress dialog on the hosting BaseActivity
 * and, on result "000000", posts MSG_Cancelfans on EventBus. The adapter never edits dataList
 * after a request; any other result is shown as a toast of the server's desc.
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
import net.cylalix.app.eyu.ui.addressbook.FansItemBean;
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

public class FansAttensAdpter extends ArchivesAutoLoadAdapter<FansItemBean> {

    /**
     * Serves as both the adapter's context and the BaseActivity whose showDialog and dismissdialog
     * wrap every request.
     */
    private BaseActivity context;
    /**
     * The same list reference handed to the superclass; getCount, getView and the request methods
     * all index into it, so positions captured by listeners are resolved against its contents at
     * click time.
     */
    List<FansItemBean> dataList;
    private JyUser mJyUser;

    public FansAttensAdpter(BaseActivity context, List<FansItemBean> list) {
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
        // Kept final so the avatar listener can capture it; the button listeners capture position
        // instead and look the bean up again when tapped.
        final FansItemBean item = dataList.get(position);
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
        // The divider image is hidden only under the last row, for example at position 4 of 5
        // items, and shown for positions 0 to 3; both branches are set because a row view can be
        // reused for another position.
        if(position == dataList.size() -1){
            con_parent_image04.setVisibility(View.GONE);
        }else {
            con_parent_image04.setVisibility(View.VISIBLE);
        }
        String name = item.name;
        nameText.setText(name);
        school.setText(item.orgaName);
        // The avatar URL is the QUERYHEADBYID prefix followed by personid; displayOptions shows
        // the default small user icon while loading, for an empty URI and on failure.
        ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + item.personid, icon, displayOptions());

        // The add-follow button is hidden on every row here, so only the already-following or
        // mutual button can be visible.
        add_atten.setVisibility(View.GONE);
        // Status "0" shows the already-following button and status "1" shows the mutual-follow
        // button.
        if (item.status.equals("0")) {
        	already_attend.setVisibility(View.VISIBLE);
        	all_both_attend.setVisibility(View.GONE);
        }else if(item.status.equals("1")){//互相关注
        	already_attend.setVisibility(View.GONE);
        	all_both_attend.setVisibility(View.VISIBLE);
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
				// performClick runs already_attend's listener, which is set just below and so is
				// in place before any tap, so a mutual row opens the same cancel dialog; a click
				// event is then recorded for each of the two views.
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

        // Builds a Contact carrying only personId and name, which AddressBookUtil.gotoSpatial uses
        // to open that person's page.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Contact contact = new Contact();
                contact.setPersonId(item.personid);
                contact.setName(item.name);
                AddressBookUtil.gotoSpatial(context, contact);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return viewHolder.getConvertView();
    }
    
    /**
     * Looks up the bean at the moment of the tap and sends a follow request for its personid
     * through a fresh manager whose listener owns the progress dialog.
     */
    private void AamAddfans(final int position) {
    	final FansItemBean fb = dataList.get(position);
    	  AamAttenManager aamFamsManager = new AamAttenManager();
          aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
              @Override
              public void OnStart() {
            	  context.showDialog("请稍候...");
              }

              @Override
              public void OnError(String errorMsg) {
            	  // A network error only closes the progress dialog; no message is shown.
            	  context.dismissdialog();   
              }

              @Override
              public void OnEnd(String results) {
            	  context.dismissdialog();
                  try {
                      // An empty response closes the dialog and does nothing else.
                      if (!TextUtils.isEmpty(results)) {
                          JSONObject json = null;
                          try {
                              json = new JSONObject(results);
                              String result = json.optString("result");
                              // Only "000000" counts as success here, and it posts MSG_Cancelfans;
                              // any other code, including a missing result key that optString
                              // turns into an empty string, toasts the desc field.
                              if (result != null && result.equals("000000")) {
                                  EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                              } else {
                            	  String desc = json.optString("desc");
                            	  ToastUtil.showLongToast(context, desc);
                              }
                          } catch (JSONException e) {
                              // A response that is not valid JSON is logged and gives the user no
                              // toast.
                              e.printStackTrace();

                          }
                      }
                  } catch (Exception e) {
                  }
              }
          });
          aamFamsManager.AamAddfans(fb.personid);
    }
    
    /**
     * Opens the cancel-follow action sheet for the row at position; whichButton 2 cancels the
     * follow and every other button does nothing.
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
     * Mirrors AamAddfans but calls the manager's cancel request; on "000000" it posts
     * MSG_Cancelfans and leaves the row's status as it was.
     */
    private void AamCancelfans(final int position) {
    	final FansItemBean fb = dataList.get(position);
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
                          // The inner check repeats the outer one, so an empty response never
                          // reaches the JSON parser.
                          if (!TextUtils.isEmpty(results)) {
                              JSONObject json = null;
                              try {
                                  json = new JSONObject(results);
                                  String result = json.optString("result");
	                          if (result != null && result.equals("000000")) {
	                              EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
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
          aamFamsManager.AamCancelfans(fb.personid);
    }
    
	/**
	 * Builds a new options object on every call, caching in memory and on disk and honouring EXIF
	 * orientation. resetViewBeforeLoading clears a reused ImageView before its new avatar arrives.
	 * RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, so a 100 by 100 avatar
	 * takes 20,000 bytes rather than 40,000.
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
