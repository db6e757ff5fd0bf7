/*
 * Shows which recipients have read or confirmed a message, grouped into teachers, parents and
 * students. The caller builds it with getInstance and then calls setId, setClassId and
 * setConfirmType, because onActivityCreated sends those values straight to the server. The JSON
 * reply is parsed into DataBean entries, and buildData sorts them by sendee type. buildText joins
 * each group's names and adds a phone icon to any name that has a mobile number in the local
 * contact table; those entries are collected for getPhoneList. Layout listeners clip long name
 * lists to three lines and show the expand toggles.
 */
package net.cylalix.app.eyu.ui.message;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.MessageReceiveBean;
import net.cylalix.app.eyu.entity.MessageReceiveBean.DataBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.ui.BaseFragment;

import org.greenrobot.greendao.query.QueryBuilder;

public class MessageReadFragment extends BaseFragment {

	private LinearLayout mEmptyLayout;
	private TextView mEmptyText;
	private ImageView mReadImg;

	private TextView mTeacherText;
	private TextView mParentText;
	private TextView mStudentText;
	private TextView mTeacherList;
	private TextView mParentList;
	private TextView mStudentList;
	private int mId;
	/**
	 * 1 means the confirm list and any other value the read list; this picks the empty-state text
	 * and is passed with the request.
	 */
	private int mConfirnType;
	private String mClassId;
	private List<DataBean> mDataBean;
	private JyUser mUser;
	private RelativeLayout mTeacherLayout;
	private RelativeLayout mParentLayout;
	private RelativeLayout mStudentLayout;
	private TextView mExpand_t;
	private TextView mExpand_p;
	private TextView mExpand_s;
	/**
	 * Full line counts measured by the layout listeners; the expand toggles use them as the max
	 * line count.
	 */
	private int mTeacherLine;
	private int mParentLine;
	private int mStudentLine;
	/**
	 * Filled by getPhoneNum while names are built: each entry with a stored mobile number is added
	 * here.
	 */
	private ArrayList<DataBean> mHasPhoneDataBean = new ArrayList<>();

	/**
	 * Holds the most recently created instance; onDestroyView sets it back to null.
	 */
	private static MessageReadFragment mInboxFragment;
	private static final long EXPIRED_TIME = 2 * 60 * 60 * 1000;

	/**
	 * The title argument is "N人确认" for confirmType 1 and "N人已读" for 0, so ReadNum 5 with type 0
	 * gives "5人已读". Any other type leaves the bundle without a title. confirmType is not stored
	 * here, so setConfirmType must still be called.
	 */
	public static MessageReadFragment getInstance(int ReadNum,int confirmType) {
		mInboxFragment = new MessageReadFragment();
		Bundle bundle = new Bundle();
		if(confirmType==1){
			bundle.putString("title", ReadNum+"人确认");
		}else if(confirmType==0){
			bundle.putString("title", ReadNum+"人已读");
		}
			
		mInboxFragment.setArguments(bundle);
		return mInboxFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initUI must run first because the response callback from getReadList writes to the views
		// it looks up.
		initUI();
		showDialog();
		getReadList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.notify_receive_view, null);

		return view;
	}

	private void initUI() {

		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		mTeacherLayout = (RelativeLayout) getView().findViewById(
				R.id.teacher_layout);
		mParentLayout = (RelativeLayout) getView().findViewById(
				R.id.parent_layout);
		mStudentLayout = (RelativeLayout) getView().findViewById(
				R.id.child_layout);

		mEmptyLayout = (LinearLayout) getView().findViewById(R.id.empty_layout);
		mReadImg = (ImageView) getView().findViewById(R.id.empty_icon);
		mTeacherText = (TextView) getView().findViewById(R.id.teacher);
		mParentText = (TextView) getView().findViewById(R.id.parent);
		mStudentText = (TextView) getView().findViewById(R.id.child);
		mExpand_t = (TextView) getView().findViewById(R.id.expand1);
		mExpand_p = (TextView) getView().findViewById(R.id.expand2);
		mExpand_s = (TextView) getView().findViewById(R.id.expand3);
		
		// The text "展开" marks a collapsed list. A click expands it to the measured line count and
		// sets the text to "收起"; any other text collapses the list back to three lines.
		mExpand_t.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if ((!TextUtils.isEmpty(mExpand_t.getText()))
						&& (mExpand_t.getText().equals("展开"))) {
					mTeacherList.setMaxLines(mTeacherLine);
					mExpand_t.setText("收起");
					mTeacherList.postInvalidate();
				} else {
					mTeacherList.setMaxLines(3);
					mExpand_t.setText("展开");
					mTeacherList.postInvalidate();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mExpand_p.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {

				if ((!TextUtils.isEmpty(mExpand_p.getText()))
						&& (mExpand_p.getText().equals("展开"))) {

					mParentList.setMaxLines(mParentLine);
					mExpand_p.setText("收起");
					mParentList.postInvalidate();
				} else {
					mParentList.setMaxLines(3);
					mExpand_p.setText("展开");
					mParentList.postInvalidate();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mExpand_s.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {

				if ((!TextUtils.isEmpty(mExpand_s.getText()))
						&& (mExpand_s.getText().equals("展开"))) {
					mStudentList.setMaxLines(mStudentLine);
					mExpand_s.setText("收起");
					mStudentList.postInvalidate();
				} else {
					mStudentList.setMaxLines(3);
					mExpand_s.setText("展开");
					mStudentList.postInvalidate();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		mTeacherList = (TextView) getView().findViewById(R.id.teacher_list);
		// This is registered before any data arrives. The listener stays attached while the list
		// fits in three lines, so it measures again after buildData sets the text. Once the count
		// is above 3, for example 7, it stores 7, clips the view to 3 lines, shows the toggle and
		// removes itself.
		mTeacherList.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Log.d("T9", " t max line = "+ mTeacherList.getLineCount());
						mTeacherLine = mTeacherList.getLineCount();
						if (mTeacherLine > 3) {
							mTeacherList.setMaxLines(3);
							mExpand_t.setVisibility(View.VISIBLE);
							mTeacherList.postInvalidate();
							mTeacherList.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
		mParentList = (TextView) getView().findViewById(R.id.parent_list);
		mParentList.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Log.d("T9", "p  max line = " + mParentList.getLineCount());
						mParentLine = mParentList.getLineCount();
						if (mParentLine > 3) {
							mParentList.setMaxLines(3);
							mExpand_p.setVisibility(View.VISIBLE);
							mParentList.postInvalidate();
							mParentList.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
		mStudentList = (TextView) getView().findViewById(R.id.child_list);
		mStudentList.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Log.d("T9", "s max line = " + mStudentList.getLineCount());
						mStudentLine = mStudentList.getLineCount();
						if (mStudentLine > 3) {
							mStudentList.setMaxLines(3);
							mExpand_s.setVisibility(View.VISIBLE);
							mStudentList.postInvalidate();
							mStudentList.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					}
				});
		mEmptyText = (TextView) getView().findViewById(R.id.empty_text);

	}

	public void setId(int id) {
		this.mId = id;
	}
	public void setClassId(String id) {
		this.mClassId = id;
	}
	public void setConfirmType(int type) {
		this.mConfirnType = type;
	}

	/**
	 * 获取成员列表
	 */
	private void getReadList() {
		MessageBoxManager boxManager = new MessageBoxManager();
		boxManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String errorMsg) {
				dismissdialog();
			}

			@Override
			public void OnEnd(String info) {
				// An empty reply, a code other than "000000", or an empty data list shows the
				// empty state. Any exception while parsing or building is caught and ignored, and
				// the views stay as they were.
				Log.d("T9", " read = " + info);
				dismissdialog();
				try {
					if (!TextUtils.isEmpty(info)) {
						Gson gsonsax = new Gson();
						MessageReceiveBean receiveBean = gsonsax.fromJson(info,
								MessageReceiveBean.class);
						if (receiveBean.getCode().equals("000000")) {
							mDataBean = receiveBean.getData();

							if ((mDataBean != null) && (mDataBean.size() > 0)) {
								mEmptyLayout.setVisibility(View.GONE);
								buildData();

							} else {
								displayEmptyText();
							}
						} else {
							displayEmptyText();
						}
					} else {
						displayEmptyText();
					}
				} catch (Exception e) {

				}

			}
		});
		// The arguments are the message id, the confirm type, the constant 1 and the class id. All
		// must be set before onActivityCreated.
		boxManager.getReadList(mId, mConfirnType, 1, mClassId);

	}

	/**
	 * The empty state reads "全部未确认" for the confirm list and "全部未读" for the read list, always with
	 * the unread icon.
	 */
	private void displayEmptyText() {
		mEmptyLayout.setVisibility(View.VISIBLE);

		if (mConfirnType == 1) {
			mEmptyText.setText("全部未确认");

		} else {
			mEmptyText.setText("全部未读");

		}

		mReadImg.setImageResource(R.drawable.message_unread);
	}

	/**
	 * Sendee type "0" goes to students, "1" to teachers and "2" to parents. Any other non-empty
	 * type also goes to teachers, and entries with an empty or null type are dropped. A group with
	 * no entries hides its section. The header shows the group's count, so four parents gives
	 * "家长(4):".
	 */
	private void buildData() {
		if ((mDataBean != null) && (mDataBean.size() > 0)) {
			ArrayList<DataBean> tearcher = new ArrayList<DataBean>();
			ArrayList<DataBean> parent = new ArrayList<DataBean>();
			ArrayList<DataBean> child = new ArrayList<DataBean>();
			for (int i = 0; i < mDataBean.size(); i++) {
			
				DataBean db = mDataBean.get(i);
				String userType = db.getSendeeType();
				if (!TextUtils.isEmpty(userType)) {
					if (userType.equals("0")) {
						child.add(db);
					} else if (userType.equals("1")) {
						tearcher.add(db);
					} else if (userType.equals("2")) {
						parent.add(db);
					} else {
						tearcher.add(db);
					}
				}
			}
			if (tearcher.size() > 0) {
				mTeacherLayout.setVisibility(View.VISIBLE);
				mTeacherText.setText("老师(" + tearcher.size()+"):");
				mTeacherList.setText(buildText(tearcher).append(""));
			} else {
				mTeacherLayout.setVisibility(View.GONE);
			}
			if (parent.size() > 0) {
				mParentLayout.setVisibility(View.VISIBLE);
				mParentList.setText(buildText(parent).append(" "));
				mParentText.setText("家长(" + parent.size() + "):");
			} else {
				mParentLayout.setVisibility(View.GONE);
			}
			if (child.size() > 0) {
				mStudentLayout.setVisibility(View.VISIBLE);
				mStudentList.setText(buildText(child).append(" "));
				mStudentText.setText("学生(" + child.size() + "):");
			} else {
				mStudentLayout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Returns the live list that buildText fills, so it is empty until a successful response has
	 * been built.
	 */
	public ArrayList<DataBean> getPhoneList() {
		return mHasPhoneDataBean;
	}

	/**
	 * A name with a phone gets a trailing space and then the placeholder "[icon] ", which an
	 * ImageSpan covers. The separator after it is " 、", and it is left off after the last name.
	 * For [A with phone, B without], the result is "A [icon]  、B", and the icon spans indices 2 to
	 * 9.
	 */
	public SpannableStringBuilder buildText(ArrayList<DataBean> list) {
		Resources resources = getActivity().getResources();
		String text = "";
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);
		for (int i = 0; i < list.size(); i++) {
			DataBean dataBean = list.get(i);
			// This check has side effects: it stores the number on the entry and adds the entry to
			// mHasPhoneDataBean.
			if (getPhoneNum(dataBean)) {

				spannable.append(dataBean.getSendeeName()+" ");
				int slength1 = spannable.length();
				spannable.append("[icon] ");
				int slength2 = spannable.length();
				if (i != (list.size() - 1)) {
					spannable.append(" 、");
				}
				Drawable originate = resources
						.getDrawable(R.drawable.phone_icon);
				// The span needs bounds to size the image, so they are set to the drawable's
				// intrinsic width and height.
				if (originate != null) {
					originate.setBounds(0, 0, originate.getIntrinsicWidth(),
							originate.getIntrinsicHeight());
				}
				ImageSpan imageSpan = new ImageSpan(originate, ImageSpan.ALIGN_BOTTOM);
						spannable.setSpan(imageSpan, slength1,
								slength2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			} else {
				spannable.append(dataBean.getSendeeName());
				if (i != (list.size() - 1)) {
					spannable.append("、");
				}
			}
		}
		return spannable;
	}

	/**
	 * Looks up the contact whose PersonId equals the sendee id and uses the first match's mobile
	 * number. No match or an empty number returns false. Any exception is logged and also returns
	 * false.
	 */
	private boolean getPhoneNum(DataBean dataBean) {
		boolean hasPhone = false;
		try {
			ContactDao contactDao = DbManager.getOrgDaoSession().getContactDao();

			QueryBuilder<Contact> builder = contactDao.queryBuilder();
			builder.where(ContactDao.Properties.PersonId.eq(dataBean
					.getSendeeId()));
			List<Contact> hList = builder.list();
			if ((hList != null) && (hList.size() > 0)) {
				String phone = hList.get(0).getMobnum();
				if (!TextUtils.isEmpty(phone)) {
					dataBean.setPhoneNum(phone);
					mHasPhoneDataBean.add(dataBean);
					hasPhone = true;
				}

			}
		} catch (Exception e) {
			Log.d("T9", " e = " + e.toString());
		}

		return hasPhone;
	}

	@Override
	public void onDestroyView() {
		mInboxFragment = null;
		super.onDestroyView();
	}

}
