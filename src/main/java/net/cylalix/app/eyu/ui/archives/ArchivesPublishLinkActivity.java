/*
 * Lets the signed-in user share a link item, given as an ArchivesShow in the launch Intent,
 * together with an optional note of up to 1000 weighted characters. onCreate reads the item first,
 * then builds every request field from the cached user and the item, then wires the title buttons,
 * then fills the preview; the preview and the request both read fields set in that order. Tapping
 * send trims the note and posts all fields through ArchivesPublishLinkManager behind a progress
 * dialog. OnEnd closes the screen, while OnError leaves it open with a toast.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.ClassVo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ArchivesPublishLinkManager;
import net.cylalix.app.eyu.manager.ClassEntitysManager;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesShowDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;

public class ArchivesPublishLinkActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText et_content;
	
	private TextView tv_count;
	
	private Button leftBtn;//取消按钮
	
	private Button rightBtn;//发送按钮
	
	private ImageView iv_link;
	
	private TextView tv_link;
	
	/**
	 * Upper bound on the weighted length returned by calculateLength, so it allows about 2000
	 * plain ASCII characters or 1000 other characters.
	 */
	private static final int MAX_COUNT = 1000;
	
	private JyUser jyUser;
	
	private ArchivesShowDao mArchivesShowDao;

	private ArchivesShow mArchivesShow;
	
	private String schoolId;
	private String schoolName;
	private int grade;
	private String gradeSectionId;
	private String userType;
	private String publisherName_;
	private String publishId_;
	private String classVo_;
	private String isContentUrl;
	private String picUrl_;
	private String smallPicUrl_;
	private String contentType;
	private String provinceCode;
	private String cityCode;
	private String areaCode;
	private String contentUrl;
	private String title;
	private String introduce;
	
	/**
	 * Trimmed note text, captured only when send is tapped, so it holds whatever the field showed
	 * at that moment.
	 */
	private String publishContent;
	
	/**
	 * The item goes in as a Serializable extra keyed by ArchivesShow's simple class name;
	 * initParams reads it back with the same key, so both must change together.
	 */
	public static void launch(Context c, ArchivesShow archivesShow){
		Intent intent = new Intent(c, ArchivesPublishLinkActivity.class);
		intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
		c.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.archives_publish_link);
		DaoSession daoSession = EyuApplication.I
				.getDaoSession();
		mArchivesShowDao = daoSession.getArchivesShowDao();
		// initParams must run before initJyUser, which reads mArchivesShow, and initView must run
		// after initJyUser because it uses smallPicUrl_ and title.
		initParams();
		initJyUser();
		initTitle();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initParams(){
		mArchivesShow = (ArchivesShow) getIntent().getSerializableExtra(ArchivesShow.class.getSimpleName());
	}
	/**
	 * Copies user and item values into the fields sent by sendPublishLink. Publisher name and id
	 * are each wrapped in a one-element JSON array, for example a name x becomes ["x"].
	 */
	private void initJyUser() {
		jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		schoolId = jyUser.getOrgid();
		schoolName = jyUser.getOrganame();
		grade = jyUser.getGrade();
		gradeSectionId = "" + jyUser.getGrade();
		List<String> publishNames = new ArrayList<String>();
		publishNames.add(jyUser.getName());
		publisherName_ = new Gson().toJson(publishNames);
		List<String> publishIds = new ArrayList<String>();
		publishIds.add(jyUser.getPersonid());
		publishId_ = new Gson().toJson(publishIds);
		userType = jyUser.getUsertype();
		contentType = "" + mArchivesShow.getContentType();
		picUrl_ = mArchivesShow.getPicUrl();
		smallPicUrl_ = mArchivesShow.getSmallPicUrl();
		// Province and city codes are fixed values, while the area code comes from the user.
		provinceCode = "420000";
		cityCode = "420100";
		areaCode = jyUser.getAreaCode();
		contentUrl = mArchivesShow.getContentUrl();
		isContentUrl = "" + mArchivesShow.getIsContentUrl();
		title = mArchivesShow.getTitle();
		introduce = mArchivesShow.getIntroduce();
		Gson gson = new Gson();
		// classVo_ depends on the user type. A teacher gets one ClassVo per class parsed from the
		// user's class string. A parent gets one ClassVo holding the child's class id, with the
		// child's name as the class name. Any other type sends the empty array "[]".
		List<ClassVo> classVos = new ArrayList<ClassVo>();
		if (UserType.TEACHER.toString().equals(userType)) {
			String classEntitys = jyUser.getClassEntitys();
			List<ClassEntity> classEntities = ClassEntitysManager
					.paserClassEntities(classEntitys);
			for (ClassEntity classEntity : classEntities) {
				ClassVo classVo = new ClassVo();
				classVo.setClassId(classEntity.getClassId());
				classVo.setClassName(classEntity.getClassName());
				classVos.add(classVo);
			}
		} else if (UserType.PARENT.toString().equals(userType)) {
			ClassVo classVo = new ClassVo();
			classVo.setClassId(jyUser.getClassid());
			classVo.setClassName(jyUser.getChildName());
			classVos.add(classVo);
			gradeSectionId = "" + jyUser.getGrade();
		}
		classVo_ = gson.toJson(classVos);
	}

	private void initTitle() {
		leftBtn = (Button) findViewById(R.id.leftBtn3);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText("取消");
		
		rightBtn = (Button) findViewById(R.id.rightBtn2);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("发送");
		rightBtn.setTextColor(getResources().getColor(R.color.font_gray));
		
		// Cancel closes the screen without sending anything.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		
		rightBtn.setTextColor(getResources().getColor(R.color.font_gray));
		
		// The note is read and trimmed at tap time with no check before sendPublishLink, so an
		// empty note is sent as an empty string.
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				publishContent = et_content.getText().toString().trim();
				sendPublishLink();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
	}
	private void initView(){
		et_content = (EditText) findViewById(R.id.editText1);
		et_content.addTextChangedListener(mTextWatcher);
		
		// The counter reuses the view with id title and starts at 0/1000. afterTextChanged hides
		// it whenever the note is empty.
		tv_count = (TextView) findViewById(R.id.title);
		tv_count.setText("0/1000");
		
		iv_link = (ImageView) findViewById(R.id.iv_link);
		tv_link = (TextView) findViewById(R.id.tv_link);
		if(!TextUtils.isEmpty(smallPicUrl_)){
			Type type = new TypeToken<List<String>>(){}.getType();
			List<String> imgs = new Gson().fromJson(smallPicUrl_, type);
			// smallPicUrl_ is parsed as a JSON array of strings, and only its first entry is shown
			// as the thumbnail. An empty or null array shows no thumbnail.
			if(imgs != null && !imgs.isEmpty()){
				ImageLoader.getInstance().displayImage(imgs.get(0),iv_link,ArchivesUtil.defaultOptions(false));
			}
		}
		tv_link.setText(title);
	}
	private void sendPublishLink(){
		
		showDialog();
		ArchivesPublishLinkManager archivesPublishLinkManager = new ArchivesPublishLinkManager();
		archivesPublishLinkManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {


            @Override
            public void OnStart() {
			}

			@Override
			public void OnError(final String result) {
				dismissdialog();
				if(!TextUtils.isEmpty(result)){
					Toast.makeText(ArchivesPublishLinkActivity.this, result, Toast.LENGTH_SHORT).show();
				}else{
					// This path does not finish the screen, so the user
					// stays on the form.
					Toast.makeText(ArchivesPublishLinkActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(ArchivesResponse result) {
				// Only the result code 1111 counts as success and gets a toast. A null or
				// different result still dismisses the dialog and closes the screen with no
				// message.
				if(result != null && result.getResult().equals("1111")){
					Toast.makeText(ArchivesPublishLinkActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				}
				dismissdialog();
				finish();
			}
		});
		// Most arguments are strings prepared in initJyUser. grade is the int, and publishContent
		// comes from the send tap.
		archivesPublishLinkManager.sendPublishLink(schoolId, schoolName, grade, gradeSectionId, publisherName_,
				publishId_, userType, contentType, picUrl_, smallPicUrl_, provinceCode,
				cityCode, areaCode, contentUrl, isContentUrl, title, introduce, classVo_, publishContent);
	}
	/**
	 * Enforces the weighted limit and redraws the counter after each edit; only afterTextChanged
	 * does any work.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void afterTextChanged(Editable s) {

			if (et_content.getText().toString() != null
					&& !"".equals(et_content.getText().toString())) {
				tv_count.setVisibility(View.VISIBLE);
			} else {
				tv_count.setVisibility(View.GONE);
			}

			// The cursor marks where the latest input ended, so trimming removes characters just
			// before it, which is usually what was just typed or pasted.
			editStart = et_content.getSelectionStart();
			editEnd = et_content.getSelectionEnd();

			// Trim the input back from the cursor until it fits the limit
			et_content.removeTextChangedListener(mTextWatcher);
			// Each pass deletes one character before the cursor and moves both positions back by
			// one. For example, 1999 ASCII characters weigh 999.5, which rounds to 1000 and is
			// allowed; a 2000th weighs 1000.0 and is also allowed; a 2001st gives 1000.5, which
			// rounds to 1001, so one pass removes it.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// Reattaching only after the loop keeps each s.delete above from re-entering this
			// method while it trims.
			et_content.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};
	// ASCII characters count as half, all others as one
	private long calculateLength(CharSequence c) {
		// Sums halves in a double and rounds half up at the end, so "abc" gives 1.5 and returns 2,
		// and one ASCII character returns 1. Codes 0 and 127 fall outside the half-weight range
		// and count as one.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}
	/**
	 * Shows the weighted count used so far against the limit, not the amount left. For example,
	 * after typing "abc" it shows "2/1000".
	 */
	private void setLeftCount() {
		long count = getInputCount();
		tv_count.setText(String.valueOf(count) + "/1000");

	}
	private long getInputCount() {
		return calculateLength(et_content.getText().toString());
	}
	
	/**
	 * Each click that reaches this handler only goes to the analytics helper; no view id has its
	 * own case.
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			return;
		}
	}
}
