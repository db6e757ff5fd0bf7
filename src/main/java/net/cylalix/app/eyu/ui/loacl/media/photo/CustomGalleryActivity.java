/*
 * Lets the user pick images from the device's albums, then either returns the chosen paths to the
 * caller or uploads them one at a time, depending on the intent action. Albums load on a
 * background task into a grid, with a popup for switching folders. The selection lives in the
 * static list ImageUtils.sImageItems, which the grid, the preview screen and the upload chain all
 * share. Uploads run as a chain: each success callback removes the finished path from that list
 * and starts the next one. When the list is empty the chain finishes, and for some actions it
 * first makes one more server call that submits the collected file records.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.resources.ResourcesClassficationChooseActivity;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.utils.WidgetController;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives check taps from GalleryAdapter through onCheck and button clicks through onClick; most
 * behaviour after that branches on the string in mAction.
 */
public class CustomGalleryActivity extends BaseActivity implements View.OnClickListener, GalleryAdapter.OnItemCheckListener {
	/**
	 * Request code passed to checkPermissions and matched in both permission callbacks, so other
	 * requests made through BaseActivity do not start or end this screen.
	 */
	public static final int PERMISSION_START = 150;
	static final String[] permissions = new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE};
	GalleryAdapter adapter;
	/**
	 * Static, so it keeps its value across launches: a caller that leaves out the "limit" extra
	 * gets whatever the previous launch set, which is 9 only on first use.
	 */
	public static int limit = 9;
	/**
	 * Byte limit per file checked in uploads(); zero or less turns the size check off.
	 */
	public long maxLength = 0;
	ImageView imgNoMedia;
	Button btnGalleryOk, btnPre, mBtnUpload, resUploadNext, resUploadPre;
	GridView gridGallery;
	Handler handler;
	private TextView tv_floder,title,resUploadNum;
	private ImageButton leftBtn;
    private GalleryFolderAdapter mGalleryFolderAdapter;
	/**
	 * Intent action that picks the button layout, the click handler, the upload target and the
	 * success message; onCreate finishes the screen when it is empty.
	 */
	private String mAction = "";
	/**
	 * Image list of the album on show; loadByFloder replaces it each time a folder is picked.
	 */
	private ArrayList<ImageItem> mCustomGallery = new ArrayList<ImageItem>();
	private View gallery_container, view_title, llBottomContainer,layBottomResUpload;
	private PopupWindow mPopupWindow;
	/**
	 * Album currently shown in the grid; initAlbum first sets it to the synthetic all-images
	 * album.
	 */
	private Album key;
	/**
	 * Index into mAllAlbums of the shown folder; 0 is the all-images album, which keyBackClicked
	 * uses to tell whether back should return there or close the screen.
	 */
	private int mCurrentSelectedPos = 0;
	private List<Album> mAllAlbums;
	private Button rightBtn2;
	private JyUser jyUser;
	private UploadDialog mUploadDialog;
	/**
	 * Set only by the abandon button of the interrupt dialog; upLoadPicHomework checks it so no
	 * further file in the chain starts.
	 */
	private boolean mInterrupt = false;
	/**
	 * True while an upload chain runs; back presses then ask before abandoning, and the resource
	 * steps return early when it is false.
	 */
	private boolean mLoading = false;
	/**
	 * Scratch list reused by compressedPath, which clears it and puts in one path per call.
	 */
	private ArrayList<String> photos = new ArrayList<>();

	/**
	 * Request codes for the camera screen and the resource-type screen; the preview screen uses
	 * the literal 100.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private static final int REQUEST_RES_TYPE = 2;
	//重新提交作业/练习时附带的文件
	private List<JSONObject> mFileList = new ArrayList<JSONObject>();
	private UploadFileManager mUploadManager = new UploadFileManager();
	/**
	 * One-based number of the file now uploading; reset to 1 by uploads() and raised before each
	 * next file, and onFailure closes the screen only when it is above 1.
	 */
	private int mCurrentUploadCount = 1;
	/**
	 * Targets for resource uploads, read from intent extras in init() for the two resource actions
	 * only.
	 */
	private String courseChapterId,courseChapterName,parentCatalogId;
	/**
	 * Holds the most recent CMS upload so the interrupt dialog can cancel it; each file that goes
	 * through the CMS route replaces it.
	 */
	private CmsUploadFileManager mCmsUploadManager;

	@Override
	protected void onRequestPermissionsSuccess(boolean allGranted, int requestCode) {
		// The grid and album loading are set up only after the storage permission is granted,
		// because init() reads the device albums.
		if (PERMISSION_START == requestCode) {
			init();
		}
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantedResults) {
		// The isFinishing guard keeps a second toast and finish from running once the screen is
		// already closing.
		if (PERMISSION_START == requestCode && !isFinishing()) {
			ToastUtil.showLongToast(this,"无法打开,请查看是否打开读写手机存储权限");
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery);

		// Clears the shared selection so items picked in an earlier visit to this screen do not
		// show up as checked or get uploaded.
		ImageUtils.sImageItems.clear();
		initTitle();
		ImageLoader.getInstance().clearMemoryCache();
		mAction = getIntent().getAction();
		// The result limit stays unchanged when the extra is absent, because the static field is
		// its own default.
		limit = getIntent().getIntExtra("limit", limit);
		maxLength = getIntent().getLongExtra("maxLength", 0);
		// An empty action has no matching layout or upload route, so the screen closes before the
		// permission request.
		if (TextUtils.isEmpty(mAction)) {
			finish();
			return;
		}
		jyUser = EyuApplication.I.getJyUser();

		// Outcome arrives in onRequestPermissionsSuccess or onRequestPermissionsFailed with
		// PERMISSION_START.
		checkPermissions(PERMISSION_START, permissions);
	}

	private void initTitle(){
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setVisibility(View.VISIBLE);
		title = (TextView)findViewById(R.id.title);
		title.setText("相机胶卷");
		// The title back arrow goes through the same keyBackClicked logic as the hardware back
		// key.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyBackClicked();
			}
		});
		rightBtn2 = (Button)findViewById(R.id.rightBtn2);
		rightBtn2.setText("完成");
		// The title's done button returns the selected paths to the caller; only the multiple-pick
		// action shows it.
		rightBtn2.setOnClickListener(mOkClickListener);
	}

	/**
	 * Binds views, sets up the grid for the current action, and starts loading albums off the main
	 * thread. It runs only after the permission is granted.
	 */
	private void init() {
		handler = new Handler();
		view_title = (View) findViewById(R.id.view_title);
		
		tv_floder = (TextView) findViewById(R.id.tv_floder);
				
		btnPre = (Button) findViewById(R.id.btnPre);
		gallery_container = (View) findViewById(R.id.gallery_container);
		llBottomContainer = (View) findViewById(R.id.llBottomContainer);
		layBottomResUpload = (View) findViewById(R.id.lay_res_load);

		resUploadPre = (Button) layBottomResUpload.findViewById(R.id.btn_pre);
		resUploadNext = (Button) layBottomResUpload.findViewById(R.id.btn_next);
		resUploadPre.setOnClickListener(this);
		resUploadNext.setOnClickListener(this);
		resUploadNum = (TextView) findViewById(R.id.tv_selected_num);

		gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setFastScrollEnabled(false);
		adapter = new GalleryAdapter(getApplicationContext(),
				ImageLoader.getInstance());
		adapter.setOnItemCheckListener(this);

		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), true, true);

		gridGallery.setOnScrollListener(listener);

		// btnGalleryOk and btnPre refer to the same view, so visibility set through either name
		// affects one button.
		btnGalleryOk = (Button) findViewById(R.id.btnPre);
		btnGalleryOk.setOnClickListener(this);

        mBtnUpload = (Button) findViewById(R.id.btnUpload);
		mBtnUpload.setOnClickListener(this);
	
		// Each branch sets which buttons show and whether picking is single or multiple. Upload
		// actions show mBtnUpload; the two resource actions show the resource bottom bar instead.
		if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_shanghai")) {
			btnGalleryOk.setVisibility(View.VISIBLE);
			rightBtn2.setVisibility(View.VISIBLE);
			mBtnUpload.setVisibility(View.GONE);
			llBottomContainer.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);

			adapter.setMultiplePick(true);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_shanghai")) {
			btnGalleryOk.setVisibility(View.VISIBLE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.GONE);
			btnPre.setVisibility(View.GONE);
			llBottomContainer.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemSingleClickListener);

			adapter.setMultiplePick(false);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_shanghai") || mAction.endsWith("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_shanghai") || mAction.endsWith("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai")) {
			btnGalleryOk.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.VISIBLE);
			// Sets the upload button label to "(0/limit)" and disables it, since nothing is
			// selected yet.
			setUploadNum();
			llBottomContainer.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);

			adapter.setMultiplePick(true);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai")) {
			btnGalleryOk.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.VISIBLE);
			setUploadNum();
			llBottomContainer.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai")) {
			btnGalleryOk.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.VISIBLE);
			setUploadNum();
			llBottomContainer.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_shanghai")) {
			btnGalleryOk.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.VISIBLE);
			setUploadNum();
			llBottomContainer.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")||mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")) {
			btnGalleryOk.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.VISIBLE);
			setUploadNum();
			llBottomContainer.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai")) {
			btnGalleryOk.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.VISIBLE);
			setUploadNum();
			llBottomContainer.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai")) {
			// Chapter id and name go into the resource record that upLoadResToCloud sends after
			// each file upload.
			courseChapterId = getIntent().getStringExtra("courseChapterId");
			courseChapterName = getIntent().getStringExtra("courseChapterName");
			btnGalleryOk.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.GONE);
			tv_floder.setVisibility(View.GONE);
			llBottomContainer.setVisibility(View.VISIBLE);
			layBottomResUpload.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
			// Catalog id given to NetdiskUploadManager when uploads() hands the selected files
			// over.
			parentCatalogId = getIntent().getStringExtra("parentCatalogId");
			btnGalleryOk.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.GONE);
			tv_floder.setVisibility(View.GONE);
			llBottomContainer.setVisibility(View.VISIBLE);
			layBottomResUpload.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);
		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_shanghai")) {
			btnGalleryOk.setVisibility(View.GONE);
			rightBtn2.setVisibility(View.GONE);
			mBtnUpload.setVisibility(View.GONE);
			tv_floder.setVisibility(View.GONE);
			llBottomContainer.setVisibility(View.VISIBLE);
			layBottomResUpload.setVisibility(View.VISIBLE);
			gridGallery.setOnItemClickListener(mItemMulClickListener);
			adapter.setMultiplePick(true);
		}
	
		gridGallery.setAdapter(adapter);
		imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);

		// Album scanning runs in doInBackground; the results are applied on the main thread in
		// onPostExecute.
		new AsyncTask<Void, Void, List<Album>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<Album> doInBackground(Void... params) {
				return ImageUtils.getAlbums(CustomGalleryActivity.this);
			}

			@Override
			protected void onPostExecute(List<Album> result) {
				super.onPostExecute(result);
				// initAlbum must run first, because it fills the adapter; checkImageStatus then
				// decides from adapter.isEmpty() whether to show the no-media image.
				initAlbum(result);
				checkImageStatus();
			}
		}.execute();
		// Enables done, preview and upload only when the shared selection already holds items.
		if(ImageUtils.sImageItems.size() == 0){
			rightBtn2.setEnabled(false);
			btnPre.setEnabled(false);
			mBtnUpload.setEnabled(false);
		}else{
			rightBtn2.setEnabled(true);
			btnPre.setEnabled(true);
			mBtnUpload.setEnabled(true);
		}

		// Syncs the resource bar's buttons and count with the selection, even when that bar is
		// hidden.
		refreshResUploadView();
	}

	/**
	 * Builds the folder-list popup over mAllAlbums, so it needs initAlbum to have filled that
	 * list. showFloder does nothing until the popup exists.
	 */
	private void initPopMenu(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gallery_actionsheet, null);

		// The popup fills the space between the title bar and the bottom bar, plus 8dp. For
		// example, a 1920 px screen with a 150 px bottom bar, 144 px title and 72 px status bar
		// gives 1554 px plus 8dp.
		int height = DisplayUtil.getScreenHeight(this) - WidgetController.getHeight(llBottomContainer) - WidgetController.getHeight(view_title) - getStatutsBarHeight();
        mPopupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
                height + DisplayUtil.dip2px(getBaseContext(),8));
        mPopupWindow.setAnimationStyle(0);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView galleryListView = (ListView) layout.findViewById(R.id.listView1);
        mGalleryFolderAdapter = new GalleryFolderAdapter(this,mAllAlbums);
        galleryListView.setAdapter(mGalleryFolderAdapter);
        // A folder tap records its index, moves the check mark, reloads the grid and relabels the
        // folder text before closing the popup.
        galleryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                mCurrentSelectedPos = position;
                key = (Album) parent.getAdapter().getItem(position);

                mGalleryFolderAdapter.updateCheck(key);
                loadByFloder(key);

                tv_floder.setText(key.getName());
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                	mPopupWindow.dismiss();
                }
            }
        });
        // Returning false lets menu and back key events continue to other handlers after the popup
        // is dismissed.
        layout.setOnKeyListener(new View.OnKeyListener() {
        	
            public boolean onKey(View v, int keyCode, KeyEvent event) {

            	if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
                        && event.getRepeatCount() == 0) {
                    if (mPopupWindow != null && mPopupWindow.isShowing())  
                    	mPopupWindow.dismiss();	
                }
                return false;
            }
        });

        // An ACTION_UP outside the list's hit rectangle dismisses the popup; returning true
        // consumes every touch that reaches the popup's root layout.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                int  x = (int) event.getX();
                Rect rect = new Rect();
                View view = layout.findViewById(R.id.listView1);
                view.getHitRect(rect);
				if (event.getAction() == MotionEvent.ACTION_UP && !rect.contains(x,y)) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) { 
                    	mPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        // Focusable lets the popup receive key events, which the key listener above needs.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.update();
	}

	/**
	 * Reads the status bar height through reflection on com.android.internal.R$dimen; any failure
	 * is printed and the method returns 0, which only makes the popup taller.
	 */
	private int getStatutsBarHeight(){
		int sbar = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}
	/**
	 * Hands the album's image list to the adapter and keeps the same list in mCustomGallery.
	 */
	private void loadByFloder(Album floder) {
      mCustomGallery = floder.getImages();
      adapter.addAll(mCustomGallery); 
	}

	/**
	 * Called after the albums load, so it shows the no-media image only when the all-images album
	 * is empty.
	 */
	private void checkImageStatus() {
		if (adapter.isEmpty()) {
			imgNoMedia.setVisibility(View.VISIBLE);
		} else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
            // Both preview buttons open the preview with pos -1 and p 0, so it starts at the first
            // selected item rather than at a grid position; the result comes back as request 100.
            case R.id.btnPre:
			case R.id.btn_pre: {
				Intent intent = new Intent(CustomGalleryActivity.this, CustomGalleryPreActivity.class);
				intent.putExtra("pos", -1);
				intent.putExtra("p", 0);
				intent.putExtra("limit", limit);
				startActivityForResult(intent, 100);

			}
				break;
			case R.id.layout_floder:
				showFloder();
				break;
			// Clears any earlier interrupt flag, then starts uploading only when a network is
			// available.
			case R.id.btnUpload:
                mInterrupt = false;
                if (NetWorkUtil.isAvailable(CustomGalleryActivity.this)) {
                    upLoadPics();
                } else {
                    Toast.makeText(CustomGalleryActivity.this, R.string.network_offline, Toast.LENGTH_LONG).show();
                }
				break;
			// With no break, this case falls into default, which only breaks.
			case R.id.btn_next:
				mInterrupt = false;
				if (NetWorkUtil.isAvailable(CustomGalleryActivity.this)) {
					upLoadPics();
				} else {
					Toast.makeText(CustomGalleryActivity.this, R.string.network_offline, Toast.LENGTH_LONG).show();
				}
            default:
                break;
        }
	}

    /**
     * Starts one file's upload and picks the route from mAction. Callbacks call it again with the
     * next path, so uploads run one after another and never in parallel. It returns without doing
     * anything once the user has abandoned the chain or when the path is empty.
     */
    private void upLoadPicHomework(String currentImgPath) {
        if ((mInterrupt) || (TextUtils.isEmpty(currentImgPath))) {
            return;
        }

        // Compression runs before the action check, so every route below gets the compressed file;
        // the resource route is passed the original path.
        String newPath = compressedPath(currentImgPath);


        File file = new File(newPath);
        String userId = getIntent().getStringExtra("UserId");
        if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_JIAXIAOBANG_shanghai")) {
            // For the work, universal and AMS actions, a flag on the current user picks between a
            // new CmsUploadFileManager and mUploadManager's cloud methods. Either way, the result
            // comes back through an UploadCallback that knows the original path.
            mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai") || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai")) {
            if (!jyUser.isWorkUseBaiduCloud()) {
                mCmsUploadManager = new CmsUploadFileManager(file, userId, new UploadCallback(currentImgPath));
                mCmsUploadManager.upload2CMS();
            } else {
                mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            }

        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai")) {
            if (!jyUser.isUniversalUploadBaiduCloud()) {
                mCmsUploadManager = new CmsUploadFileManager(file, userId, new UploadCallback(currentImgPath));
                mCmsUploadManager.upload2CMS();
            } else {
                mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            }
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_shanghai")) {
            if (!jyUser.isNetDiskUseBaiduCloud()) {
                mCmsUploadManager = new CmsUploadFileManager(file, userId, new UploadCallback(currentImgPath));
                mCmsUploadManager.upload2CMS();
            } else {
                mUploadManager.uploadNetdiskBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            }
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")||mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")) {
            mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai")) {
            mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
        } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD_JIAXIAOBANG_shanghai")) {

			// Feedback uploads use their own callback in feedbackCommitPic rather than
			// UploadCallback.
			feedbackCommitPic(currentImgPath);

		} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai")||mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
			// Resource uploads go through upLoadResFile, which also needs mLoading to be true.
			upLoadResFile(currentImgPath);
		} else{
			mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
		}

    }

	/**
	 * Uploads one feedback image and posts its outcome, then moves to the next selected path or
	 * closes the screen when none remain.
	 */
	private void feedbackCommitPic(String path) {
		String newPath = compressedPath(path);


		File file = new File(newPath);

		mUploadManager.uploadForImg(file, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				String result = responseInfo.result.toString();
				JSONObject josnResponse = JSONUtils.stringToJsonObject(result);
				if (null != josnResponse) {
					String status = josnResponse.optString("status");
					// A status of "200" with a URL posts success, and "200" with an empty URL
					// posts failure. Any other status or an unparseable body posts nothing, and
					// the chain still moves on to the next image.
					if ("200".equals(status)) {
						String picUrl = josnResponse.optString("url");
						if (!TextUtils.isEmpty(picUrl)) {
							sendFeedbackStatus(true, picUrl, path);
						} else {
							sendFeedbackStatus(false, picUrl, path);
						}
					}
				}
				String nextPath = getNextImgPath(path);
				if (TextUtils.isEmpty(nextPath)) {
					dismissMyDialog();
					mBtnUpload.setEnabled(true);
					mLoading = false;
					finish();
				} else {
					mCurrentUploadCount += 1;
					loadMyDialogProgress(0, mCurrentUploadCount);
					upLoadPicHomework(nextPath);
				}
			}

			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
				ToastUtil.showLongToast(CustomGalleryActivity.this, msg);
				dismissMyDialog();
				mBtnUpload.setEnabled(true);
				mLoading = false;
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					Log.e("GalleryUpload", "onLoading, progress=" + (current * 100) / total + "%");
					// Whole-percent progress from integer division: for example, 500 of 2000 bytes
					// gives 25.
					int progress = (int) ((current * 100) / total);
					loadMyDialogProgress(progress, -1);
				}
				super.onLoading(total, current, isUploading);
			}
		});
	}

	/**
	 * Returns the first path CompressImage produces for this one file, or the input path when
	 * compression returns null or an empty list.
	 */
	private String compressedPath(String path) {
		String newPath = path;
		photos.clear();
		photos.add(path);
		ArrayList<String> compressPath = CompressImage.compressedImagesPaths(photos);
		if (null != compressPath && compressPath.size() > 0) {
			newPath = compressPath.get(0);
		}
		return newPath;
	}

	/**
	 * Removes the item matching the finished path from the shared selection and unchecks it, then
	 * returns the new head's path, or "" when the list is empty. For example, [a, b, c] with a
	 * finished gives b and leaves [b, c]. If nothing matches, nothing is removed and the current
	 * head comes back.
	 */
	private String getNextImgPath(String preImgPath) {
		int size = ImageUtils.sImageItems.size();
		for (int i = 0; i < size; i++) {
			ImageItem imageItem = ImageUtils.sImageItems.get(i);
			if (preImgPath.equals(imageItem.getPath())) {
				imageItem.setSelected(false);
				ImageUtils.sImageItems.remove(imageItem);
				break;
			}
		}
		// The empty string is the chain's stop signal; every caller checks it with
		// TextUtils.isEmpty.
		String nextImgPath = ImageUtils.sImageItems.size() == 0 ? "" : ImageUtils.sImageItems.get(0).getPath();
		return nextImgPath;
    }

    private void upLoadPics() {
        // A networkType of 0 asks for confirmation first and uploads only from the dialog's left
        // button, 1 uploads at once, and any other value is treated as offline.
        if (NetWorkUtil.networkType(CustomGalleryActivity.this) == 0) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder.withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？")
                    .withMessage(null)
                    .withDividerColor(null)
                    .withButtonLeftText("继续上传")
                    .withButtonRightText("取消上传")
                    .setButtonLeftClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            uploads();
                            dialogBuilder.dismiss();
                        }
                    })
                    .setButtonRightClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                    })
                    .show();

        } else if (1 == NetWorkUtil.networkType(CustomGalleryActivity.this)) {
            uploads();
        } else {
            Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks the selection and starts uploading. The net-disk action hands every existing file to
     * NetdiskUploadManager and closes the screen at once. All other actions show the progress
     * dialog, lock the upload button, set mLoading and upload the first selected path.
     */
    private void uploads() {
        int size = ImageUtils.sImageItems.size();
        if (size == 0) {
            Toast.makeText(this, "请选择上传图片", Toast.LENGTH_LONG).show();
        } else {
            // One file over maxLength stops the whole batch before any upload starts. Files that
            // no longer exist are skipped by this check.
            if(maxLength > 0){
                for (ImageItem item : ImageUtils.sImageItems) {
                File file = new File(item.getPath());
                if(file.exists() && file.length() > maxLength){
                    ToastUtil.showToast(this,"大小超过最大限制...");
                    return;
                }
            }}
            // Selected paths whose file no longer exists are dropped from the list given to the
            // manager.
            if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
                ArrayList<File> files = new ArrayList<>();
                for (ImageItem item : ImageUtils.sImageItems) {
                    File file = new File(item.getPath());
                    if (file.exists()) {
                        UmengEvent.addNetdiskEvent(this,"action_person_resource_upload_image");
                        files.add(file);
                    }
                }
                NetdiskUploadManager.instance().addUploadFiles(files, parentCatalogId);
                ToastUtil.showToast(this, "文件上传中...");
                finish();
            } else {
                // The counter resets and mLoading is set before the first upload, because
                // upLoadResFile returns at once unless mLoading is true.
                mCurrentUploadCount = 1;
                showMyDialog();
                mBtnUpload.setEnabled(false);
                mLoading = true;
                upLoadPicHomework(ImageUtils.sImageItems.get(0).getPath());
            }
        }
    }

    /**
     * Each message below is a Bundle posted on the default EventBus. The key names differ by
     * upload kind, and extra_info and path carry the server reply and the local file path.
     */
    private void sendDefaultSuccessMsg(String info, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
    }

	private void sendTeacherCreateGuidanceUploadSuccessMsg(String info, String path) {
		Bundle mbBundle = new Bundle();
		mbBundle.putString("teacher_guidance_upload", Constant.UPLOAD_SUCCESS);
		mbBundle.putString("extra_info", info);
		mbBundle.putString("path", path);
		mbBundle.putInt("extra_type", 1);
		EventBus.getDefault().post(mbBundle);
	}

	private void sendTeacherCreateHomeworkUploadSuccessMsg(String info, String path) {
		Bundle mbBundle = new Bundle();
		mbBundle.putString("teacher_homework_upload", Constant.UPLOAD_SUCCESS);
		mbBundle.putString("extra_info", info);
		mbBundle.putString("path", path);
		mbBundle.putInt("extra_type", 1);
		EventBus.getDefault().post(mbBundle);
	}

	private void sendStudentWorkAnswerUploadSuccessMsg(String info, String path) {
		Bundle mbBundle = new Bundle();
		mbBundle.putString("student_work_answer", Constant.UPLOAD_SUCCESS);
		mbBundle.putString("extra_info", info);
		mbBundle.putString("path", path);
		mbBundle.putString("answer_type", "2");
		EventBus.getDefault().post(mbBundle);
	}

	/**
	 * Sent once the resubmitted homework is accepted; ResId is the fid of the last file record
	 * collected.
	 */
	private void sendStudentCommitHomeworkAgainSuccessMsg(String id) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("SubmitSuccess", true);
		bundle.putString("ResId", id);
		EventBus.getDefault().post(bundle);
	}

	private void sendStudentCommitGuidanceAgainSuccessMsg() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("CommitGuidanceSuccess", true);
		EventBus.getDefault().post(bundle);
	}

	private void sendSuccessMsg(String id, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("work_pic", id);
        mbBundle.putString("path",path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
	}

	/**
	 * Carries the local path and the returned URL, which is empty when the server gave none.
	 */
	private void sendFeedbackStatus(boolean isSuccess, String url, String localPath) {
		Bundle mbBundle = new Bundle();
		mbBundle.putBoolean("upload_img_success", isSuccess);
		mbBundle.putString("local_path", localPath);
		mbBundle.putString("net_url", url);
		EventBus.getDefault().post(mbBundle);
	}

	//作业
	private void addHomeworkFileList(String result) {
		if (!TextUtils.isEmpty(result)) {
			JSONObject extraObject = null;
			try {
				extraObject = new JSONObject(result);
				mFileList.add(newHomeworkResObject(extraObject));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	//课后练习
	private void addGuidanceFileList(String result, String userId, String userName) {
		if (!TextUtils.isEmpty(result)) {
			JSONObject extraObject = null;
			try {
				extraObject = new JSONObject(result);
				mFileList.add(newGuidanceResObject(extraObject, userId, userName));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps the upload reply's fields to the names the homework submit request uses; fileType is
	 * fixed at "2" and resourceUrl becomes fid. Missing fields come through as empty strings from
	 * optString.
	 */
	private JSONObject newHomeworkResObject(JSONObject extraObject) {
        JSONObject resourceObject = new JSONObject();
        try {
        	resourceObject.put("resourceOldName", extraObject.optString("resourceName"));
            resourceObject.put("resourceExt", extraObject.optString("resourceExt"));
            resourceObject.put("resourceSize", extraObject.optString("resourceSize"));
			resourceObject.put("fileType", "2");
            resourceObject.put("fid", extraObject.optString("resourceUrl"));
			resourceObject.put("md5", extraObject.optString("md5"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resourceObject;
    }

	/**
	 * Like the homework record, but it adds the submitting user's id and name and the user's
	 * platform code, and names the fields ext and length.
	 */
	private JSONObject newGuidanceResObject(JSONObject extraObject, String userId, String userName) {
		JSONObject resourceObject = new JSONObject();
		try {
			resourceObject.put("resourceId", extraObject.optString("resourceId"));
			resourceObject.put("resourceName", extraObject.optString("resourceName"));
			resourceObject.put("userId", userId);
			resourceObject.put("userName", userName);
			resourceObject.put("platformCode", jyUser.getPlatformCode());
			resourceObject.put("ext", extraObject.optString("resourceExt"));
			resourceObject.put("length", extraObject.optString("resourceSize"));
			resourceObject.put("fid", extraObject.optString("resourceUrl"));
			resourceObject.put("md5", extraObject.optString("md5"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resourceObject;
	}

	/**
	 * Called once the last homework file has uploaded. It submits every record in mFileList with
	 * the user, name and homework id from the intent, and the progress dialog stays up until the
	 * reply arrives.
	 */
	private void sendStudentCommitHomeworkAgain() {
		final String userId = getIntent().getStringExtra("UserId");
		final String userName = getIntent().getStringExtra("UserName");
		final String hwId = getIntent().getStringExtra("HwId");
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String msg) {
				dismissMyDialog();
				mLoading = false;
				if (!TextUtils.isEmpty(msg) && !isFinishing()) {
					Toast.makeText(CustomGalleryActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(String entity) {
				// If the screen is already closing, the reply is ignored, including any dialog and
				// flag cleanup.
				if (isFinishing()) {
					return;
				}
				dismissMyDialog();
				mLoading = false;
				if (entity != null) {
					if (!TextUtils.isEmpty(entity)) {
						try {
							JSONObject jsonObject = new JSONObject(entity);
							String result = jsonObject.optString("result");
							// A result of "000000" means accepted; any other result shows desc and
							// is reported through addHttpErrAction, with its numeric code parsed
							// from result.
							if (result.equals("000000")) {
								Toast.makeText(CustomGalleryActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
								String id = "";
								// mFileList can be empty when every upload reply was blank or
								// failed to parse, and then ResId is "".
								if (!mFileList.isEmpty()) {
									id = mFileList.get(mFileList.size() - 1).optString("fid");
								}
								sendStudentCommitHomeworkAgainSuccessMsg(id);
								setResult(RESULT_OK);
								finish();
							} else {
								String msg = jsonObject.optString("desc");
								ToastUtil.showLongToast(CustomGalleryActivity.this, msg);
								// A result that is not a number makes parseInt throw; the
								// exception is printed and the report is skipped.
								String action = HttpActions.COMMIT_BLEND_HOMEWORK;
								String param = "userId=" + userId + ","
										+ "userName=" + userName + ","
										+ "mHwId=" + hwId;
								String errType = "hw-error-" + result;
								try {
									BaseActivity.addHttpErrAction(Integer.parseInt(result), action, param, errType, entity);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							ToastUtil.showLongToast(CustomGalleryActivity.this, "提交失败，请检查您的网络状况");
							e.printStackTrace();
						}
					} else {
						Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("userName", userName);
			json.put("hwId", hwId);
			JSONArray fileList = new JSONArray();
			if (!mFileList.isEmpty()) {
				for (int j = 0; j < mFileList.size(); j++) {
					JSONObject object = mFileList.get(j);
					fileList.put(object);
				}
			}
			// fileResource is left out of the request when no file records were collected.
			if (fileList != null && fileList.length() > 0) {
				json.put("fileResource", fileList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		manager.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, json);
	}

	/**
	 * The practice-answer counterpart of sendStudentCommitHomeworkAgain: it sends every collected
	 * record as a new answer for the pid from the intent, with empty text.
	 */
	private void sendStudentCommitGuidanceAgain() {
		final String userId = getIntent().getStringExtra("UserId");
		final String userName = getIntent().getStringExtra("UserName");
		final String pid = getIntent().getStringExtra("pid");
		WorkGuidanceDetailAnswerManager manager = new WorkGuidanceDetailAnswerManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String msg) {
				dismissMyDialog();
				mLoading = false;
				if (!TextUtils.isEmpty(msg) && !isFinishing()) {
					Toast.makeText(CustomGalleryActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void OnEnd(WorkResponse result) {
				if (isFinishing()) {
					return;
				}
				dismissMyDialog();
				mLoading = false;
				if (null != result) {
					// Only "000000" counts as success; any other code, including an empty one,
					// shows the failure toast and is reported with the response data.
					if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
						Toast.makeText(CustomGalleryActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						sendStudentCommitGuidanceAgainSuccessMsg();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
						String action = HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER;
						String param = "pid=" + pid + ","
								+ "userId=" + userId + ","
								+ "userName=" + userName;
						String errType = "hw-error-" + result.getResult();
						try {
							BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), action, param, errType, result.getData());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		JSONArray fileList = new JSONArray();
		if (!mFileList.isEmpty()) {
			for (int j = 0; j < mFileList.size(); j++) {
				JSONObject object = mFileList.get(j);
				fileList.put(object);
			}
		}
		// The answer is sent with an empty text field and the collected file records.
		manager.addAnswer(pid, userId, userName, "", fileList);
	}

    @Override
	public void onBackPressed() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
        	mPopupWindow.dismiss();
        } else {
        	finish();
        }
	}
    
    @Override
    protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Does nothing until initAlbum has built the popup.
	 */
	private void showFloder(){
		if(mPopupWindow != null){
			int[] location = new int[2];
			llBottomContainer.getLocationOnScreen(location);
			// Places the popup so its bottom edge sits on the bottom bar's top edge, with y equal
			// to the bar's screen y minus the popup height.
			mPopupWindow.showAtLocation(llBottomContainer, 0, location[0], location[1]-mPopupWindow.getHeight());
		}
	}

	/**
	 * Returns the selected paths in selection order as the "all_path" string array. A selection
	 * over limit shows the limit dialog and keeps the screen open.
	 */
	View.OnClickListener mOkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			List<ImageItem> selected = ImageUtils.sImageItems;
			if (selected.size() > limit) {
				showMaxUploadDialog(getString(R.string.zone_choose_pic_num,""+ limit));
			} else {
				String[] allPath = new String[selected.size()];
				for (int i = 0; i < allPath.length; i++) {
					allPath[i] = selected.get(i).getPath();
				}
				Intent data = new Intent().putExtra("all_path", allPath);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	};
	/**
	 * Grid position 0 opens the camera. Any other tap opens the preview at that picture, with the
	 * folder index and the action passed along so the preview can use the same album.
	 */
	AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (position == 0) {
				Intent intent = new Intent(CustomGalleryActivity.this, UseCameraActivity.class);
				startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
			} else {
				Intent intent = new Intent(CustomGalleryActivity.this, CustomGalleryPreActivity.class);
				intent.putExtra("pos", mCurrentSelectedPos);
				// The camera cell takes position 0, so the picture index is one less: a tap at
				// position 3 sends p = 2.
				intent.putExtra("p", position-1);
				intent.putExtra("limit", limit);
				intent.putExtra("action",mAction);
				startActivityForResult(intent, 100);
			}

		}
	};

	/**
	 * Single-pick mode returns the tapped item's path as "single_path" and closes at once, with no
	 * selection step.
	 */
	AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			if (position == 0) {
				Intent intent = new Intent(CustomGalleryActivity.this, UseCameraActivity.class);
				startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
			} else {
				ImageItem item = (ImageItem) adapter.getItem(position);
                Intent data = new Intent().putExtra("single_path", item.getPath());
				setResult(RESULT_OK, data);
				finish();
			}

		}
	};

	/**
	 * Builds the folder list with a synthetic all-images album, id "-1" and initially checked, at
	 * index 0, followed by the scanned albums in reverse. It then shows that album and builds the
	 * popup. mCurrentSelectedPos = 0 and goBackAllGallery both rely on index 0 being this album.
	 */
	private void initAlbum(List<Album> result) {
		Album allAlbum = new Album();
		allAlbum.setId("-1");
		allAlbum.setName("所有相册");
		allAlbum.setCheck(true);

		List<ImageItem> imageItems = new ArrayList<>();
		for (int i = 0; i < result.size(); i++) {
			Album album = result.get(i);
			//相册排序，按照时间从新到旧
			Collections.reverse(album.getImages());
			imageItems.addAll( album.getImages() );
		}
		try {
			// The sort sits in a try block so that an exception from sorting is printed and the
			// all-images album is still built, in the order reached so far.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(imageItems, new FileComparator());
		} catch (Exception e) {
			e.printStackTrace();
		}
		allAlbum.addImage(imageItems);

		// key must point at the all-images album before loadByFloder, which shows whatever album
		// key names.
		key = allAlbum;
		mAllAlbums = new ArrayList<>();
		mAllAlbums.add(allAlbum);

		// result is reversed in place before being appended, so the popup lists the scanned albums
		// in the opposite order to how ImageUtils returned them.
		Collections.reverse(result);
		mAllAlbums.addAll(result);

		loadByFloder(key);

		// Built last, because the folder adapter reads mAllAlbums.
		initPopMenu();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai")||mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
				if (requestCode == 100) {
					// The preview may have changed the shared selection, so the grid's check marks
					// are rebuilt from it before anything else.
					updateAdapter();
					refreshResUploadView();
					// A true "complete" extra means the user confirmed in the preview, so the
					// upload starts right away.
					boolean complete = intent.getBooleanExtra("complete", false);
					if (complete) {
						upLoadPics();
					}
				} else if (requestCode == REQUEST_IMAGE_CAPTURE) {
					// A camera shot replaces the whole selection with one new item for the
					// returned path and uploads it at once. Nothing happens when the file does not
					// exist.
					String path = intent.getStringExtra("image_path");
					File imagefile = new File(path);
					if (imagefile.exists()) {
						ImageItem img = new ImageItem();
						img.setId(0);
						img.setTitle(imagefile.getName());
						img.setSubtitle("image");
						img.setPath(path);
						ImageUtils.sImageItems.clear();
						ImageUtils.sImageItems.add(img);

						upLoadPics();
					}
				} else if (requestCode == REQUEST_RES_TYPE) {
				    finish();
				}
			} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_shanghai")
					|| mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_shanghai")
					|| mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai")
					|| mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai")
					|| mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai")
					|| mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")
					|| mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")
					|| mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai")) {
				// For upload actions, a preview result without "complete" only refreshes the done
				// and upload counters.
				if (requestCode == 100) {
					updateAdapter();
                    boolean complete = intent.getBooleanExtra("complete", false);
                    if (complete) {
                        upLoadPics();
                    } else {
                        setDoneNum();
                        setUploadNum();
                    }
				} else if (requestCode == REQUEST_IMAGE_CAPTURE) {
				      // The camera result is not uploaded here: the returned intent, tagged with
				      // mAction, goes out on EventBus and the screen closes.
				      intent.putExtra("action",mAction);
					EventBus.getDefault().post(intent);
					finish();
				}
			}  else {
				// Plain pick actions return the selection as "all_path" when the preview confirms,
				// the same as the done button.
				if (requestCode == 100) {
					boolean complete = intent.getBooleanExtra("complete", false);
					updateAdapter();
					if (complete) {
						List<ImageItem> selected = ImageUtils.sImageItems;
						String[] allPath = new String[selected.size()];
						for (int i = 0; i < allPath.length; i++) {
							allPath[i] = selected.get(i).getPath();
						}
						Intent data = new Intent().putExtra("all_path", allPath);
						setResult(RESULT_OK, data);
						finish();
					} else {
						setDoneNum();
						setUploadNum();
					}
				} else if (requestCode == REQUEST_IMAGE_CAPTURE) {
					EventBus.getDefault().post(intent);
					finish();

				}
			}

		}
	}

	/**
	 * Uploads one resource file for the two resource actions. An empty path ends the chain with an
	 * error toast, and the user's work-upload flag picks the CMS or the cloud route. Replies go to
	 * UploadCallback, which then registers the file with the resource service.
	 */
	private void upLoadResFile(String currentPath) {
		if (!mLoading) {
			return;
		}
		if (TextUtils.isEmpty(currentPath)) {
			ToastUtil.showLongToast(this, "资源上传异常");
			resUploadNext.setEnabled(true);
			mLoading = false;
			dismissMyDialog();
			return;
		}

		File file = new File(currentPath);

        // The cloud route uses a new UploadFileManager rather than mUploadManager, so the cancel
        // call in the interrupt dialog reaches only the CMS upload for resource files.
        if (!jyUser.isWorkUseBaiduCloud()) {
            mCmsUploadManager = new CmsUploadFileManager(file, jyUser.getPersonid(), new UploadCallback(currentPath));
            mCmsUploadManager.upload2CMS();
        } else {
            UploadFileManager manager = new UploadFileManager();
            manager.uploadBaiduCloud(file, jyUser.getPersonid(), new UploadCallback(currentPath));
        }
	}

	/**
	 * Handles the reply from registering an uploaded file as a resource. On success it advances
	 * the chain or finishes it; a parse error, a null body or any other result code ends in
	 * onResUploadFailed.
	 */
	class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {

		private String currentFilePath;

		public UploadCloudListener(String currentPath) {
			currentFilePath = currentPath;
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnError(String msg) {
			Log.e("ResUpload", "OnError, msg =" + msg);
			onResUploadFailed();
		}

		@Override
		public void OnEnd(String entity) {
			if (entity != null) {
				try {
					JSONObject jsonObject = new JSONObject(entity);
					String result = jsonObject.optString("result");
					// After "000000" the finished path leaves the selection. An empty next path
					// means every file is registered, so the dialog closes, RESULT_OK is set and
					// the right success event is posted.
					if (result.equals("000000")) {
						String nextPath = getNextImgPath(currentFilePath);
						if (TextUtils.isEmpty(nextPath)) {
							dismissMyDialog();
							resUploadNext.setEnabled(true);
							mLoading = false;
							// finish() does not stop this method, so the notifications and file
							// copy below still run.
							setResult(RESULT_OK);
							finish();
							if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai")) {
								notifyTextBookResUploadSuccess();
							} else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
								notifyNetdiskResUploadSuccess();
                                // For the net disk, the uploaded file is also copied into the
                                // resources directory, named after the returned contentId plus a
                                // dot and the extension FileUtil reports. The copy is skipped when
                                // contentId is empty.
                                String contentid = jsonObject.optJSONObject("data").optString("contentId");
                                if (!contentid.equals("")) {
                                    //把上传的文件复制到资源目录，以contentId命名
                                    File file = new File(currentFilePath);
                                    String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "."+FileUtil.getExtensionName(currentFilePath);
                                    File newfile = new File(newfilepath);
                                    FileUtil.copyfile(file, newfile, false);
                                }

							}
						} else {
							mCurrentUploadCount += 1;
							loadMyDialogProgress(0, mCurrentUploadCount);
							upLoadPicHomework(nextPath);
						}
						return;
					}
				} catch (JSONException e) {
				}
			}
			// Reached by a null body, a JSON error or a result other than "000000"; the return
			// above skips it on success.
			onResUploadFailed();
		}
	}


	/**
	 * Callback for one file's upload, holding the original path so that the success handler can
	 * report it and remove it from the selection. It posts an action-specific message, or for
	 * resources starts the registration step, and then moves the chain on.
	 */
	class UploadCallback extends RequestCallBack<String> {

        private String currentImgPath;

        public UploadCallback(String currentImgPath) {
            this.currentImgPath = currentImgPath;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
			// Replies that arrive after the screen started closing are ignored, so no message is
			// posted and the chain stops.
			if (isFinishing()) {
				return;
			}
            // DEFAULT, AMS and UNIVERSAL share one message with the raw reply. Any action not
            // named in this chain gets sendSuccessMsg with the resource id taken from the reply.
            if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_DEFAULT_JIAXIAOBANG_shanghai") || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_AMS_JIAXIAOBANG_shanghai") || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_UNIVERSAL_JIAXIAOBANG_shanghai")) {
                sendDefaultSuccessMsg(responseInfo.result, currentImgPath);
            } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD_JIAXIAOBANG_shanghai")) {
                sendTeacherCreateHomeworkUploadSuccessMsg(responseInfo.result, currentImgPath);
            } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD_JIAXIAOBANG_shanghai")) {
                sendTeacherCreateGuidanceUploadSuccessMsg(responseInfo.result, currentImgPath);
            } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD_JIAXIAOBANG_shanghai")) {
                sendStudentWorkAnswerUploadSuccessMsg(responseInfo.result, currentImgPath);
            } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")) {
                // The two resubmit actions post nothing per file; they collect records in
                // mFileList for the final submit call.
                addHomeworkFileList(responseInfo.result);
            } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")) {
				String userId = getIntent().getStringExtra("UserId");
				String userName = getIntent().getStringExtra("UserName");
                addGuidanceFileList(responseInfo.result, userId, userName);
            } else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai")) {
				// The resource actions hand the reply to a registration request; that request's
				// listener, not this method, moves their chain forward.
				upLoadResToCloud(currentImgPath, responseInfo.result);
			}
		    else if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
				upLoadResToNetdisk(currentImgPath, responseInfo.result);
			}
			else {
                sendSuccessMsg(WorkUtil.getResourceId(responseInfo.result), currentImgPath);
            }
			// Only non-resource actions move to the next file here.
			if (!mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai") && !mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
                String nextPath = getNextImgPath(currentImgPath);

                if (TextUtils.isEmpty(nextPath)) {
                    // After the last file, the resubmit actions make the submit call, which closes
                    // the dialog and screen when it returns. Every other action closes them now.
                    if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")) {
                        sendStudentCommitHomeworkAgain();
                    } else if(mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD_JIAXIAOBANG_shanghai")){
						sendStudentCommitGuidanceAgain();
					} else {
                        dismissMyDialog();
                        mBtnUpload.setEnabled(true);
                        mLoading = false;
                        finish();
                    }
                } else {
                    // The counter goes up before the next upload, which is what lets onFailure
                    // tell a first-file failure from a later one.
                    mCurrentUploadCount += 1;
                    loadMyDialogProgress(0, mCurrentUploadCount);
                    upLoadPicHomework(nextPath);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
			if (isFinishing()) {
				return;
			}
			Log.e("GalleryUpload", "onFailure, msg =" + msg);
			if (mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_JIAXIAOBANG_shanghai") || mAction.equalsIgnoreCase("net.cylalix.app.eyu.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK_JIAXIAOBANG_shanghai")) {
				ToastUtil.showLongToast(CustomGalleryActivity.this, "资源上传失败");
				resUploadNext.setEnabled(true);
			} else {
				ToastUtil.showLongToast(CustomGalleryActivity.this, "上传失败，请稍后再试");
				mBtnUpload.setEnabled(true);
				if (mCurrentUploadCount > 1) {
					finish();
				}
			}
			mLoading = false;
            dismissMyDialog();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
				// The percentage comes from long division and is then turned into a float, so it
				// is always whole: 3 of 8 bytes gives 37.0. Only non-negative values reach the
				// dialog.
				float progress = (float) ((current * 100) / total);
				Log.d("GalleryUpload"," progress ="+progress);
				if(progress >= 0){
					int i = (int)progress;
					loadMyDialogProgress(i, -1);
				}

            }
        }
    }

	/**
	 * Registers an uploaded file in the user's net disk under its file name, with the reply's
	 * resourceUrl as fid. Its listener then moves to the next file.
	 */
	private void upLoadResToNetdisk(String currentPath, String result) {
		if (!mLoading) {
			return;
		}
		String resourceId = null;
		String md5 = null;
		File file = new File(currentPath);
		try {
			JSONObject jsonObject = new JSONObject(result);
			resourceId = jsonObject.getString("resourceUrl");
			md5 = jsonObject.getString("md5");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Missing resourceUrl or md5 fields make getString throw, leaving them null, so a
		// malformed reply or a file deleted meanwhile ends the chain here.
		if (resourceId == null || md5 == null || !file.exists()) {
			onResUploadFailed();
			return;
		}

		JSONObject params = new JSONObject();
		try {
			params.put("userId", jyUser.getPersonid());
			params.put("userName", jyUser.getName());
			params.put("title", file.getName());
			// A resourceUrl that is not numeric makes Long.valueOf throw; the broad catch prints
			// it and the request is sent without fid or the fields after it.
			params.put("fid", Long.valueOf(resourceId));
			params.put("resForm", "1");
			params.put("resSource", "手机相册");
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
		manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
	}

	/**
	 * Registers an uploaded file as a course-chapter resource, with its size, md5, extension and
	 * the chapter from the intent; the reply goes to UploadCloudListener.
	 */
	private void upLoadResToCloud(String currentPath, String result) {
		if (!mLoading) {
			return;
		}
		String resourceId = null;
		String md5 = null;
		File file = new File(currentPath);
		try {
			JSONObject jsonObject = new JSONObject(result);
			resourceId = jsonObject.getString("resourceUrl");
			md5 = jsonObject.getString("md5");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (resourceId == null || md5 == null || !file.exists()) {
			onResUploadFailed();
			return;
		}

		JSONObject params = new JSONObject();
		try {
			params.put("userSessionId", jyUser.getUsessionid());
			params.put("userId", jyUser.getPersonid());
			params.put("title", file.getName());
			// fileSize is the formatted size from ResourcesClassficationChooseActivity, and
			// fileLength is the raw byte count.
			params.put("fileSize", ResourcesClassficationChooseActivity.getDataSize(file.length()));
			params.put("fileLength",file.length());
			params.put("userName", jyUser.getName());
			params.put("fId", resourceId);
			params.put("courseChapterId", courseChapterId);
			params.put("courseChapterName", courseChapterName);
			params.put("fileExt", getFileExit(file.getName()));
			params.put("thumbnailUrl", "");
			params.put("md5", md5);
			params.put("platformCode", jyUser.getPlatformCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
		manager.startWorkJSONObjectLoad(HttpActions.UPLOAD_RESOURCES, params);
	}

	/**
	 * Returns the text after the last dot: "a.b.jpg" gives "jpg", "a." gives "" and a name with no
	 * dot gives "".
	 */
	private String getFileExit(String filename) {
		int index = filename.lastIndexOf(".");
		if (index >= 0 && index < filename.length()) {
			return filename.substring(index + 1);
		}
		return "";
	}

	/**
	 * Common end for failed resource steps: a toast, the next button enabled again, and mLoading
	 * cleared so later resource steps return early.
	 */
	private void onResUploadFailed() {

		ToastUtil.showLongToast(CustomGalleryActivity.this, "资源上传失败");
		resUploadNext.setEnabled(true);
		mLoading = false;
		dismissMyDialog();
	}

	/**
	 * Tells listeners to refresh the resource list, with resType 0, and also posts the chapter id
	 * on RxBus.
	 */
	private void notifyTextBookResUploadSuccess() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("ResListRefresh", true);
		bundle.putInt("resType", 0);
		EventBus.getDefault().post(bundle);
		RxBus.postEvent(9,courseChapterId);
	}

	private void notifyNetdiskResUploadSuccess() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("NetdiskResUploadSuccess", true);
		EventBus.getDefault().post(bundle);
	}

	/**
	 * Clears every check in the grid, then re-checks each item in the shared selection; it is used
	 * after the preview screen, which can change that selection.
	 */
	private void updateAdapter() {
		adapter.selectAll(false);

		for (int i = 0; i < ImageUtils.sImageItems.size(); i++) {
			ImageItem imageItem = ImageUtils.sImageItems.get(i);
			adapter.updateSelection(imageItem);
		}
		adapter.notifyDataSetChanged();
	}


	/**
	 * Lists albums in the folder popup with thumbnail, name, image count and a check mark on the
	 * album shown.
	 */
	class GalleryFolderAdapter extends ArrayAdapter<Album> {

		private LayoutInflater mInflater;

		public GalleryFolderAdapter(Context context, List<Album> album) {
			super(context, 0, album);
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Compares album ids, so the check mark follows the album's id rather than its position in
		 * the list.
		 */
		public void updateCheck(Album folder) {
			for (int i = 0; i < getCount(); i++) {
				Album album = getItem(i);
				if (album.getId().equals(folder.getId())) {
					album.setCheck(true);
				} else {
					album.setCheck(false);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Album album = getItem(position);
			if (convertView == null) {
				// Rows are inflated only when there is no view to reuse; ViewHolder.get then looks
				// up each child.
				convertView = mInflater.inflate(R.layout.item_gallery_pick, null);
			}
			ImageView iv_logo = (ImageView) ViewHolder.get(convertView, R.id.iv_logo);
			TextView tv_folder_name = (TextView) ViewHolder.get(convertView, R.id.tv_folder_name);
			TextView tv_num = (TextView) ViewHolder.get(convertView, R.id.tv_num);
			ImageView iv_check = (ImageView) ViewHolder.get(convertView, R.id.iv_check);
			try {
			ImageLoader.getInstance().displayImage("file://" + album.getThumbPath(), iv_logo, ImageUtils.displayOptions());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			tv_folder_name.setText(album.getName());
			tv_num.setText("(" + album.getImages().size() + ")");// 记录数量

			if (album.isCheck()) {
				iv_check.setImageResource(R.drawable.icon_folder_check);
			} else {
				iv_check.setImageResource(R.color.transparent);
			}
			return convertView;
		}
	}

	/**
	 * Orders images by their subtitle read as a long, largest first. Equal values give 0, and an
	 * empty subtitle on either side gives -1.
	 */
	public class FileComparator implements Comparator<ImageItem> {
		@Override
		public int compare(ImageItem a, ImageItem b) {
			// -1 is kept when a's value is larger or either subtitle is empty, which puts a before
			// b.
			int ret = -1;
			if(!TextUtils.isEmpty(a.getSubtitle()) && !TextUtils.isEmpty(b.getSubtitle())){
				if (Long.parseLong(a.getSubtitle()) < Long.parseLong(b.getSubtitle())) {
					ret = 1;
				} else if (Long.parseLong(a.getSubtitle()) == Long.parseLong(b.getSubtitle())) {
					ret = 0;
				}
			}
			return ret;
		}
	}

	@Override
	public void onCheck(int position, ImageItem imageItem) {
		if(ImageUtils.sImageItems.contains(imageItem)){
			ImageUtils.sImageItems.remove(imageItem);
			if(ImageUtils.sImageItems.size() == 0){
				rightBtn2.setEnabled(false);
				btnPre.setEnabled(false);
				mBtnUpload.setEnabled(false);
			}
		}else{
			// Adding beyond limit is refused with a dialog and returns before the counters change:
			// with limit 9 and nine selected, the tenth tap is rejected.
			if(ImageUtils.sImageItems.size() >= limit){
				showMaxUploadDialog(getString(R.string.zone_choose_pic_num,""+ limit));
				return;
			}
			ImageUtils.sImageItems.add(imageItem);
			if(ImageUtils.sImageItems.size() > 0){
				rightBtn2.setEnabled(true);
				btnPre.setEnabled(true);
				mBtnUpload.setEnabled(true);
			}
		}
		setDoneNum();
		setUploadNum();
		refreshResUploadView();
	}

	/**
	 * Label shows selected count over limit, for example "(3/9)" with three picked, and the button
	 * is enabled only when the count is above zero.
	 */
	private void setUploadNum() {
		int uploadSize = ImageUtils.sImageItems.size();
		if (uploadSize > 0) {
			mBtnUpload.setEnabled(true);
		} else {
			mBtnUpload.setEnabled(false);
		}

		mBtnUpload.setText("上传(" + uploadSize + "/" + limit + ")");
	}
	
	/**
	 * The done button shows "(n/limit)" only when something is selected; with nothing selected it
	 * goes back to its plain text and is disabled.
	 */
	private void setDoneNum() {
		int doneSize = ImageUtils.sImageItems.size();
		if (doneSize > 0) {
			rightBtn2.setEnabled(true);
			rightBtn2.setText("完成(" + doneSize + "/" + limit + ")");
		} else {
			rightBtn2.setEnabled(false);
			rightBtn2.setText("完成");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean z;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			keyBackClicked();
			z = true;
		} else {
			z = super.onKeyDown(keyCode, event);
		}
		return z;
	}

	/**
	 * During an upload, back asks whether to abandon it. Otherwise it returns from a folder to the
	 * all-images album first, and closes only when that album is already on show.
	 */
	private void keyBackClicked() {
		if (mLoading) {
            showInterruptDialog();
		} else if (mCurrentSelectedPos != 0) {
			goBackAllGallery();
		} else {
			finish();
		}
	}

	/**
	 * Index 0 of the folder adapter is always the all-images album built in initAlbum.
	 */
	private void goBackAllGallery() {
		key = mGalleryFolderAdapter.getItem(0);

		mGalleryFolderAdapter.updateCheck(key);
		loadByFloder(key);

		tv_floder.setText(key.getName());
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mCurrentSelectedPos = 0;
	}

	/**
	 * The left button abandons the upload: it stops the chain through mInterrupt and mLoading,
	 * cancels both upload managers and closes the screen. The right button keeps going.
	 */
	private void showInterruptDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("图片正在上传，确定放弃吗？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("放弃上传")
                .withButtonRightText("继续上传")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mInterrupt stops upLoadPicHomework from starting another file, and
                        // clearing mLoading makes the resource steps return early.
                        mInterrupt = true;
                        mLoading = false;
                        mBtnUpload.setEnabled(true);

                        if (mUploadManager != null) {
                            mUploadManager.cancelBaiduCloudMultipartUpload();
                        }
                        if (mCmsUploadManager != null) {
                            mCmsUploadManager.cancelUpload();
                        }

                        Toast.makeText(CustomGalleryActivity.this, "已取消上传", Toast.LENGTH_SHORT).show();

						CustomGalleryActivity.this.finish();


					}
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog is shown again because cancelling it is what opened
                        // this dialog.
                        dialogBuilder.dismiss();
                        showMyDialog();
                    }
                })
                .show();
    }

	/**
	 * One-button notice, used for the selection-limit message.
	 */
	private void showMaxUploadDialog(String title){
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle(title)
				.withMessage(null)
				.withDividerColor(null)
				.withButtonLeftText("确定")
				.setButtonLeftClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				})
				.show();
	}

	/**
	 * Greys out and disables both resource buttons when nothing is selected, and shows the
	 * selected count.
	 */
	private void refreshResUploadView() {
		if(ImageUtils.sImageItems.size() == 0){
			resUploadPre.setEnabled(false);
			resUploadNext.setEnabled(false);
			resUploadPre.setTextColor(0xffababab);
			resUploadNext.setTextColor(0xffababab);
		}else{
			resUploadPre.setEnabled(true);
			resUploadNext.setEnabled(true);
			resUploadPre.setTextColor(Color.BLACK);
			resUploadNext.setTextColor(0xff4286d1);
		}
		resUploadNum.setText(ImageUtils.sImageItems.size() + "");
	}

	/**
	 * Cancelling the progress dialog, for example with back, opens the interrupt dialog rather
	 * than silently dropping the upload.
	 */
	private void showMyDialog() {
		showDialog("正在上传");
		setOnDialogCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				showInterruptDialog();
			}
		});
	}

	private void dismissMyDialog() {
		dismissdialog();
	}

	private void loadMyDialogProgress(int progress, int count) {

	}
}
