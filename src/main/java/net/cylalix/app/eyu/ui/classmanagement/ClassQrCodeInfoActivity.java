/*
 * Shows a class's invitation screen with the class name, code, head teacher, icon and a QR code
 * built from the class and the stored user, plus buttons to go back, save the QR area as an image,
 * or share it. enterIn packs the class into the intent, onCreate reads it back and initView fills
 * the views. Sharing renders the QR layout to a JPEG in a background task and stores its path in
 * mQrImgUrl, then opens ShareDialog with that path, so getPicture must finish before the dialog
 * reads the field.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassDetailActivity;
import net.cylalix.app.eyu.ui.gateway.ShareDialog;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.QrCodeUtils;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ClassQrCodeInfoActivity extends BaseActivity {
	private ClassEntity mClassBean;
	private JyUser mUser;
	private String mQrImgUrl;
	private LinearLayout mQrImgLayout;

	/**
	 * Starts this screen with the class stored under the key "classBean", which must match the key
	 * onCreate reads back.
	 */
	public static void enterIn(Context mContext, ClassEntity classBean) {
		Intent intent = new Intent(mContext, ClassQrCodeInfoActivity.class);
		intent.putExtra("classBean", classBean);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_qrcode_view);
		// If the extra is absent, mClassBean stays null. initView then skips the class header, and
		// building the QR string throws inside its try block, leaving the QR image empty.
		if (getIntent() != null) {
			mClassBean = (ClassEntity) getIntent()
					.getSerializableExtra("classBean");
		}
		initView();
		UmengEvent.addClassEvent(this, "action_class_qcode");
	}

	@SuppressLint("SetTextI18n")
	private void initView() {
		// The logged-in user comes from the application's stored objects; its platform codes, org
		// id and contact flag all go into the QR content.
		mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
		TextView mClass_qrscan_tips = (TextView) findViewById(R.id.class_qrscan_tips);
		String tip_scanqr = "在" + getString(R.string.app_name) + "上扫描二维码加入班级";
		mClass_qrscan_tips.setText(tip_scanqr);

		TextView mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("二维码邀请成员");

		TextView mLeftText = (TextView) findViewById(R.id.leftText);
		mLeftText.setVisibility(View.GONE);
		// The listener is attached even though the text is hidden, so only the leftBtn below
		// closes the screen as laid out.
		mLeftText.setOnClickListener(v -> finish());

		TextView mClassCode = (TextView) findViewById(R.id.tv_class_code);
		TextView mTeacherName = (TextView) findViewById(R.id.teacher_name);
		TextView mClassName = (TextView) findViewById(R.id.tv_class_name);
		RoundedImageView mClassIcon = (RoundedImageView) findViewById(R.id.class_icon);
		mQrImgLayout = (LinearLayout) findViewById(R.id.qr_img_layout);
		if (mClassBean != null) {
			mClassName.setText(mClassBean.getClassName());
			mClassCode.setText("班级编码: " + mClassBean.getClassCode());
			String teacherName = mClassBean.headTeacherName;
			if (TextUtils.isEmpty(teacherName)) {
				mTeacherName.setVisibility(View.GONE);
			} else {
				mTeacherName.setText("班主任: " + mClassBean.headTeacherName);
			}

			// Type 0 loads the icon through ClassDetailActivity by class id with a callback that
			// does nothing. Any other type loads flagpic with Glide, and the "" prefix means the
			// loader gets a String even when flagpic is null.
			if (mClassBean.selectedClassType == 0) {
				ClassDetailActivity.setImageIcon(getActivity(), mClassIcon,
						mClassBean.getClassId(), 0,
						R.drawable.icon_teaching_class, result -> {
						});
			} else {
				GlideLoader.with(this).load("" + mClassBean.flagpic)
						.error(R.drawable.icon_teaching_class)
						.diskCacheStrategy(CacheStrategy.ALL).into(mClassIcon);
			}
		}

		ImageView qr_img = (ImageView) findViewById(R.id.qr_img);
		// Any exception from building the string or the bitmap, including one from a null class or
		// user, is only logged, so the screen still opens with a blank QR image.
		try {
			Bitmap mQrBitmap = QrCodeUtils.Create2DCode(getQrString());
			qr_img.setImageBitmap(mQrBitmap);
		} catch (Exception e) {
			Log.d("T9", " e = " + e.toString());
		}

		ImageButton mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(v -> finish());

		TextView mSaveQrImg = (TextView) findViewById(R.id.save_qr);
		// Saves the qr_img_layout container rather than the QR bitmap alone.
		mSaveQrImg.setOnClickListener(v -> MiscUtils.viewSaveToImage(mQrImgLayout));

		TextView mShareQrImg = (TextView) findViewById(R.id.share_qr);
		mShareQrImg.setOnClickListener(v -> showShareDialog());
		// The listener is set, but the button is then hidden, so sharing cannot be started from
		// this layout as it stands.
		mShareQrImg.setVisibility(View.GONE);
	}

	private void showShareDialog() {
		// The progress dialog is shown before the work and dismissed before ShareDialog opens;
		// doInBackground sets mQrImgUrl, which onPostExecute then passes on.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showDialog();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				getPicture();
				return null;
			}

			@Override
			protected void onPostExecute(Void string) {
				super.onPostExecute(string);
				dismissdialog();
				ShareDialog sharedialog = new ShareDialog(getActivity(), "", "",
						"", mQrImgUrl, 2);
				sharedialog
						.setOnDismissListener(dialogs -> sharedialog.dismiss());
				sharedialog.show();
			}

		};
		task.execute();
	}

	private String buildShareUrl() {
		return HttpActions.SHARE_QR_CODE + "classname="
				+ mClassBean.getClassName() + "&classId="
				+ mClassBean.getClassCode();
	}

	/**
	 * Copies the layout's drawing cache into a new bitmap, deletes any earlier file for the same
	 * class code, then writes a JPEG at quality 100; for example, class code A12 gives
	 * class_qr_A12.jpg in the class notice directory. mQrImgUrl is set only after the stream
	 * closes without error, so on failure it keeps its earlier value, which is null on the first
	 * share.
	 */
	private void getPicture() {
		mQrImgLayout.setDrawingCacheEnabled(true);
		mQrImgLayout.buildDrawingCache();
		Bitmap picture = Bitmap.createBitmap(mQrImgLayout.getDrawingCache());
		String fileName = LocalFileControl.getInstance(this).getClassNoticePath()
				+ File.separator + "class_qr_" + mClassBean.getClassCode() + ".jpg";
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}

		try {
			FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile());
			picture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			mQrImgUrl = fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
		DisplayImageOptions options = builder.build();

		return options;
	}

	/**
	 * Builds the join link other users scan. The trimmed classCode is sent twice, as classCode and
	 * groupNumber. classType is "0" only when selectedClassType is 0; any other value gives "1".
	 * type is 1 when the user uses contact7, else 2. For example, a type-3 class with code " A12 "
	 * yields classCode=A12, groupNumber=A12 and classType=1.
	 */
	private String getQrString() {
		String classCode = mClassBean.getClassCode().trim();
		String classType;
		if (mClassBean.selectedClassType == 0) {
			classType = "0";
		} else {
			classType = "1";
		}
		String qr_str = "https://h5.class-invite.example/joinClassInvite/new/#/index?"
				+ "loginPlatformCode=" + mUser.getLoginPlatformCode()
				+ "&platformCode=" + mUser.getPlatformCode()
				+ "&classCode=" + classCode
				+ "&groupNumber=" + classCode //班级的groupNumber 即是classCode
				+ "&orgaId=" + mUser.getOrgid()
				+ "&classType=" + classType
				+ "&type=" + (mUser.isUseContact7() ? 1: 2 ); //1 表示使用 contact7

		Log.d("T9", "qr url = " + qr_str);

		return qr_str;
	}
}
