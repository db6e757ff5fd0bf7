/*
 * Adapter that draws each survey Message by parsing its JSON content into a Survey. It shows the
 * title, theme, creator and date, a coloured status label and a response count. A tap opens the
 * survey URL through a single-sign-on call, with a relative URL prefixed by the user's survey URL.
 * A long press opens a delete dialog, and DeleteTask then removes the row from the database and
 * from the shared list, posting the same history-update event the activity posts.
 */
package net.cylalix.app.eyu.ui.message.survey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.survey.bean.Survey;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

public class SurveyListAdapter extends BaseAdapter {

	private String ticket;
	
	private Context context;
	private List<Message> messages;
	
	/**
	 * The pattern matches a whole script block, tags included; the lazy quantifier stops at the
	 * first closing tag, so two blocks are matched separately.
	 */
	private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
	private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    private static final String REGEX_HTML = "<[^>]+>";// 定义HTML标签的正则表达式
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";//空格符
	
	private JyUser mJyUser;
	
	public SurveyListAdapter(Context context, List<Message> message) {
		this.context = context;
		this.messages = message;
		// The user is read once here; the tap handler and buildUrl use this copy.
		mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the position stands in; ids shift after a deletion.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Message message = (Message) getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.survey_list_item, null);
			holder = new ViewHolder();
			holder.layoutMain = (LinearLayout) convertView.findViewById(R.id.layout_main);
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			holder.notifyTitle = (TextView) convertView.findViewById(R.id.text_title);
			holder.notifyContent = (TextView) convertView.findViewById(R.id.text_content);
			holder.tail = (TextView) convertView.findViewById(R.id.text_tail);
			holder.status = (TextView) convertView.findViewById(R.id.text_status);
			holder.num = (TextView) convertView.findViewById(R.id.text_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		long createTime = message.getCreateTime();
		long differ = message.getDifferTime();
		// Hides the time header only when the message is less than a minute from the one it is
		// compared with (1 to 59999 ms). A difference of 0 or less still shows the time.
		if (differ < 60 * 1000 && differ > 0) {
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtil.getDateStr(context, createTime));
		}
		
		String content = message.getContent();
		
		try {
			Gson gson = new Gson();
			// Content is the survey JSON. A parse failure, or a null result that throws on the
			// next line, is caught below, so that row gets no text or tap handler from this pass.
			final Survey surveyInfo = gson.fromJson(content, Survey.class);

			holder.notifyTitle.setText(surveyInfo.getName());
			
			if(TextUtils.isEmpty(surveyInfo.getTheme()))
			{
				holder.notifyContent.setVisibility(View.GONE);
			}
			else
			{
				holder.notifyContent.setVisibility(View.VISIBLE);
				holder.notifyContent.setText(surveyInfo.getTheme());
			}
			if (TextUtils.isEmpty(surveyInfo.getCreateusername())) {
				holder.tail.setText(WorkUtil.formatDate(message.getCreateTime(), WorkUtil.format3));
			} else {
				String tailstr = surveyInfo.getCreateusername() + "   " + WorkUtil.formatDate(message.getCreateTime(), WorkUtil.format3);
				holder.tail.setText(tailstr);
			}
			
			int status = surveyInfo.getStatus();		//1 未参与;2 已参与;其他 已结束
			if(status == 1)
			{
				holder.status.setText("未参与");
				// Red for not yet taken, green for taken, grey for any other status (ended).
				holder.status.setTextColor(Color.rgb(244, 68, 68));
			}
			else if(status == 2)
			{
				holder.status.setText("已参与");
				holder.status.setTextColor(Color.rgb(129, 191, 108));
			}
			else
			{
				holder.status.setText("已结束");
				holder.status.setTextColor(Color.rgb(161, 161, 161));
			}
			
			int num = surveyInfo.getNums();
			if(num>0)
			{
				String num_str = num+"";
				holder.num.setVisibility(View.VISIBLE);
				
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(129, 191, 108)); 
				SpannableStringBuilder spBuilder = new SpannableStringBuilder(num_str + "份");
				// Colours only the first character. For 12 the text is "12份", and only "1" turns
				// green.
				spBuilder.setSpan(colorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
				holder.num.setText(spBuilder);
			}
			else
			{
				holder.num.setVisibility(View.GONE);
			}

			
			holder.layoutMain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					String url = surveyInfo.getViewurl();
					if (url == null) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					}
					// Any URL that does not start with "http" is treated as relative and joined to
					// the user's survey base URL.
					if(!url.startsWith("http"))
					{
						url = mJyUser.getSurveyUrl()+url;
					}
					MainNewFragmentV7.ssoLoigin(url, mJyUser, context, true, null);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set outside the try, so rows whose content failed to parse can still be deleted.
		holder.layoutMain.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				delHistoryDialog(message);
				return true;
			}
		});

		return convertView;
	}
	
	/**
	 * Keeps the found views on the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		public LinearLayout layoutMain;
		public TextView time;
		public TextView notifyTitle;
		public TextView notifyContent;
		public TextView tail;
		
		public TextView status;
		public TextView num;
	}
	
	/**
	 * Adds the session id, the user id and the ticket as query parameters, starting with '?' or
	 * '&' depending on whether the URL already has a query. For example, "a.html" becomes
	 * "a.html?u=…&userId=…&ticket=…". An empty URL gives "".
	 */
	private String buildUrl(String url) {
		String localurl = "";
		if(TextUtils.isEmpty(url)) {
			return localurl;
		}
		
		if(url.contains("?")) {
			localurl = url + "&u=" + EyuPreference.I().getString("usessionid", "") + "&userId=" + mJyUser.getPersonid();
		} else {
			localurl = url + "?u=" + EyuPreference.I().getString("usessionid", "") + "&userId=" + mJyUser.getPersonid();
		}
		
		localurl += "&ticket=" + ticket;
		
		return localurl;
	}
	
    private void delHistoryDialog(final Message message) {
        final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(context);

        View view = LayoutInflater.from(context).inflate(R.layout.msg_del_dialog_view, null);
        TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //删除该记录
                dialogBuilder.dismiss();
                // The dialog is dismissed before the delete starts, so it cannot be tapped twice
                // for the same row.
                new DeleteTask().execute(message);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogBuilder.setCustomView(view);
        dialogBuilder
                .withTitle(null)
                .withMessage(null)
                .withDividerColor(null)
                .show();
    }

    private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {
        /**
         * Holds the deleted message from doInBackground so onPostExecute can remove that same
         * object from the list.
         */
        Message message = null;

        @Override
        protected Boolean doInBackground(Message... params) {
            if (params == null || params.length == 0) {
                return false;
            }

            message = params[0];
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            MessageDao messageDao = daoSession.getMessageDao();
            // Deletes by primary key, so the message must already have been saved and have an id.
            messageDao.deleteByKey(message.getId());
            updateHistoryTable(message);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {
                if (messages != null && message != null) {
                    // Removes the object from the list shared with the activity, then redraws it.
                    messages.remove(message);
                }
                notifyDataSetChanged();

                Bundle bundle = new Bundle();
                bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
                bundle.putString("operate", "update");
                bundle.putString("table", "history");
                EventBus.getDefault().post(bundle);
            }

        }
    }

    /**
     * Queries the type-90 messages newest first after the deletion and reads the content of the
     * newest one.
     */
    private void updateHistoryTable(Message msg) {
        if (msg == null) {
            return;
        }
        EyuPreference.I().getUserType();

        DaoSession daoSession = EyuApplication.I.getDaoSession();
        MessageDao messageDao = daoSession.getMessageDao();
        QueryBuilder<Message> mQb = messageDao.queryBuilder();
        mQb.where(MessageDao.Properties.Type.eq(90)).orderDesc(MessageDao.Properties.CreateTime);
        List<Message> list = mQb.list();
        if(list != null && list.size()>0)
        {
        	Message tempMessage = list.get(0);
        	tempMessage.getContent();
        }
        
    }
    
    /**
     * Caches images in memory and on disk, and respects EXIF orientation. RGB_565 uses 2 bytes per
     * pixel instead of the 4 of ARGB_8888, so it drops transparency.
     */
    public static DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

}
