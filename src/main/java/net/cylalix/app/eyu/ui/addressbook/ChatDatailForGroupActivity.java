/*
 * Shows and edits the details of one group chat. onCreate reads the chat id, name and group flag
 * from the intent, then LoadGroupTask looks up the Group row off the main thread and notifyInfo
 * fills in the name, member count, a capped row of member avatars, the photo and the notification
 * box. Admins get a photo row that opens a bottom sheet offering camera or gallery. Either choice
 * feeds startActionCrop, and the crop result in onActivityResult is compressed, moved to the group
 * photo folder under the chat id and shown after stale image-loader cache entries are evicted. The
 * fields mMembers, tempFile and group_img_uri carry state between these steps.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.recast.db.greendao.UserDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesImageActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.GroupMemberActivity;
import net.cylalix.app.eyu.util.MiscUtils;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HanziConver;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.StringFunction;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;

public class ChatDatailForGroupActivity extends BaseActivity {

    private CheckBox mHeadBox, mMsgBox;
    private RoundedImageView mIcon;
    private ImageButton mLeftBtn;
    private Button mCancel;
    private View mPhotoView;
    private Button mCamera_btn;
    private Button mLocal_img_btn;
    private Dialog mPopDialog;
    /**
     * mChatId is both the GroupId used for the database lookup and the key for deleting messages
     * and naming the saved photo file.
     */
    private String mChatId, mChatName;
    /**
     * Read from the "isGroup" extra with a default of 0, and passed unchanged to
     * AddressBookUtil.delChatMsgById.
     */
    private int isGroup;
    private LayoutInflater mInflater;
    private RelativeLayout mPhotoSettingLayout;
    private JyUser mUser;
    private TextView mTitle, mName, mClearMsg, mGroupName, mGroupNum;
    private RelativeLayout mGroupLayout;
    private LinearLayout mGroupMemberLayout;
    private RelativeLayout mBar;
    /**
     * Stays null until LoadGroupTask finishes, so the member-list click and buildMemberLayout do
     * nothing before then.
     */
    private String mMembers;
    private String mCreaterId;


    private UserDao mUserDao;
    private DaoSession mDaoSession;

    /**
     * Request codes that let onActivityResult tell the camera, gallery and crop results apart.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private static final int CROP_FROM_IMAGE = 3;
    /**
     * Set by each startActionCrop call to the file the crop app writes into, and read back when
     * the CROP_FROM_IMAGE result arrives.
     */
    private File tempFile = null;
    private String group_img_uri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_chat_group_detail);
        if (getIntent() != null) {
            mChatName = getIntent().getStringExtra("chatName");
            mChatId = getIntent().getStringExtra("chatId");
            isGroup = getIntent().getIntExtra("isGroup", 0);
        }
        // initDb must run before initView, because initView starts the load whose onPostExecute
        // reaches buildMemberLayout, and that method queries mUserDao.
        initDb();
        initView();

    }

    void initDb() {
        mDaoSession = EyuApplication.I.getDaoSession();
        mUserDao = mDaoSession.getUserDao();
    }

    private void initView() {
        mUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        mInflater = LayoutInflater.from(this);

        // The sheet content is inflated once with no parent and reused by every dialog. This is
        // why startPopDialog detaches it from its previous dialog first.
        mPhotoView = mInflater
                .inflate(R.layout.photo_popup_window, null);
        mCamera_btn = (Button) mPhotoView.findViewById(R.id.camera_btn);
        mCamera_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each sheet button dismisses the sheet before acting, so the sheet is gone when
                // the camera or picker screen returns.
                if (mPopDialog != null && mPopDialog.isShowing()) {
                    mPopDialog.dismiss();
                }
                startActionCamera();

            }
        });

        mLocal_img_btn = (Button) mPhotoView
                .findViewById(R.id.local_img_btn);
        mLocal_img_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopDialog != null && mPopDialog.isShowing()) {
                    mPopDialog.dismiss();
                }
                startImagePick();

            }
        });

        mCancel = (Button) mPhotoView.findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopDialog != null && mPopDialog.isShowing()) {
                    mPopDialog.dismiss();
                }

            }
        });

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setVisibility(View.GONE);

        mIcon = (RoundedImageView) findViewById(R.id.icon);
        mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGroupImg();
            }
        });

        mName = (TextView) findViewById(R.id.name);
        mName.setText(mChatName);

        mGroupName = (TextView) findViewById(R.id.group_name);
        mGroupNum = (TextView) findViewById(R.id.member_num);
        mGroupMemberLayout = (LinearLayout) findViewById(R.id.group_member);
        mClearMsg = (TextView) findViewById(R.id.look_chat_message);
        mClearMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelChatDialog();
            }
        });

        mHeadBox = (CheckBox) findViewById(R.id.head_box);

        mMsgBox = (CheckBox) findViewById(R.id.messageNotifyBox);
        mMsgBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new checked state is mapped to 1 or 0. notifyInfo uses the same encoding,
                // where a state of "1" means checked.
                setGroupState(mMsgBox.isChecked() ? 1 : 0);
            }
        });

        mBar = (RelativeLayout) findViewById(R.id.title_bar);
        mBar.setBackgroundResource(R.color.white);

        mPhotoSettingLayout = (RelativeLayout) findViewById(R.id.photo_ll);
        mPhotoSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned dialog is kept in mPopDialog so the three sheet buttons can dismiss
                // it.
                mPopDialog = startPopDialog(mPhotoView);
            }
        });

        mGroupLayout = (RelativeLayout) findViewById(R.id.group_layout);
        mGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the group loads, or when it has no members, tapping the group row does
                // nothing.
                if (!TextUtils.isEmpty(mMembers)) {
                    Intent intent = new Intent(ChatDatailForGroupActivity.this, GroupMemberActivity.class);
                    intent.putExtra("chatId", mChatId);
                    intent.putExtra("members", mMembers);
                    startActivity(intent);
                }
            }
        });

        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the chat id is passed in. The result comes back on the main thread through
        // onPostExecute.
        new LoadGroupTask().execute(mChatId);

    }

    /**
     * Builds a full-width dialog pinned to the bottom of the screen and shows it at once. The view
     * is removed from any earlier parent first, since Android lets a view have only one parent and
     * the same view is reused across dialogs. The local mPopDialog hides the field of that name,
     * so callers must assign the return value themselves.
     */
    private Dialog startPopDialog(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        Dialog mPopDialog = new Dialog(this, R.style.ActionSheet);
        Window window = mPopDialog.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams wparams = mPopDialog.getWindow()
                .getAttributes();
        wparams.gravity = Gravity.BOTTOM;
        wparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wparams);
        mPopDialog.show();
        return mPopDialog;
    }


    private void setGroupState(int state) {
    }

    /**
     * Asks for confirmation first. The left button only closes the dialog, while the right button
     * closes it and then deletes this chat's messages through AddressBookUtil using mChatId and
     * isGroup.
     */
    private void showDelChatDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(this);
        dialogBuilder.withTitle("清空聊天记录").withMessage(null)
                .withDividerColor(null).withButtonLeftText("取消")
                .withButtonRightText("删除")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                AddressBookUtil.delChatMsgById(mChatId, isGroup);
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on the main thread after a successful load. It also sets mMembers, which
     * buildMemberLayout and the member-list click both read.
     */
    private void notifyInfo(Group group) {
        mName.setText(group.getGroupName());
        mGroupName.setText(group.getGroupName());

        mMembers = group.getMembers();

        // The count is the number of ids parsed from the member string. For three ids the label
        // reads "3人". With no members the previous label stays.
        if (!TextUtils.isEmpty(mMembers)) {
            List<String> arr = StringFunction.stringToArray(mMembers);
            mGroupNum.setText(arr.size() + "人");
        }

        String uri = group.getPhoto();
        if (!TextUtils.isEmpty(uri)) {
            File bitmapFile = new File(uri);
            if (bitmapFile.exists()) {
                uri = "file://" + uri;
                group_img_uri = uri;
                ImageLoader.getInstance().displayImage(
                        uri,
                        mIcon,
                        displayOptions());
            } else {
                ImageLoader.getInstance().displayImage(
                        "drawable://contanct_group",
                        mIcon,
                        displayOptions());
            }
        } else {
            ImageLoader.getInstance().displayImage(
                    "drawable://contanct_group",
                    mIcon,
                    displayOptions());
        }

        buildMemberLayout();
        // Only an admin value of exactly 1 shows the photo-setting row. Any other value hides it.
        if (group.getAdmin() == 1) {
            mPhotoSettingLayout.setVisibility(View.VISIBLE);
        } else {
            mPhotoSettingLayout.setVisibility(View.GONE);
        }


        String state = group.getState();
        // An empty state leaves the checkbox as the layout set it. Only "1" checks it, and any
        // other non-empty value clears it.
        if (!TextUtils.isEmpty(state)) {
            if ("1".equals(state)) {
                mMsgBox.setChecked(true);
            } else {
                mMsgBox.setChecked(false);
            }
        }
    }

    /**
     * Resolves each member id to a local User row one query at a time and silently skips ids with
     * no row. It then adds at most maxCount avatars, each in its own horizontal wrapper. The cap
     * counts resolved users, not raw ids.
     */
    private void buildMemberLayout() {
        if (!TextUtils.isEmpty(mMembers)) {
            // Clearing first keeps a second call from adding the avatars twice.
            mGroupMemberLayout.removeAllViews();
            List<String> list = StringFunction.stringToArray(mMembers);
            List<User> mList = new ArrayList<>();
            for (String personid : list) {
                QueryBuilder<User> uQb = mUserDao
                        .queryBuilder();

                uQb.where(UserDao.Properties.PersonId
                        .eq(personid));

                User user = uQb.unique();

                if (user != null) {
                    mList.add(user);
                }
            }
            int screenWidth = DisplayUtil.getScreenWidth(this);
            int padding = DisplayUtil.dip2px(this, 55);
            int width = DisplayUtil.dip2px(this, 58);
            // This is how many 58dp avatars fit after 55dp is reserved. On a 1080px-wide screen at
            // density 3, (1080 − 165) / 174 = 5 avatars, and any further members are not shown.
            int maxCount = (screenWidth - padding) / width;

            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < mList.size(); i++) {
                if (i == maxCount) {
                    break;
                }
                LinearLayout lineLayout = createChildExtraLayout();
                View view = createMemberView(mList.get(i));
                if (view != null) {
                    lineLayout.addView(view, childLp);
                }
                mGroupMemberLayout.addView(lineLayout, childLp);
            }
        }
    }

    /**
     * Creates a horizontal LinearLayout with full width and wrap-content height. buildMemberLayout
     * then overrides these params with childLp when it adds the wrapper.
     */
    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout = new LinearLayout(
                this);
        LinearLayout.LayoutParams childExtraLayoutLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        childExtraLayout.setLayoutParams(childExtraLayoutLp);
        childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);
        return childExtraLayout;
    }

    /**
     * The avatar URL is HttpActions.QUERYHEADBYID with the person id appended, loaded through the
     * application-wide display options. Tapping the avatar converts the user to a Contact and
     * hands it to AddressBookUtil.gotoSpatial.
     */
    private View createMemberView(final User user) {
        View view = mInflater.inflate(R.layout.address_group_member_view, null);
        RoundedImageView roundedImageView = (RoundedImageView) view.findViewById(R.id.icon);
        ImageLoader.getInstance().displayImage(
                HttpActions.QUERYHEADBYID + user.getPersonId(), roundedImageView,
                EyuApplication.displayOptions(true, true));
        roundedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressBookUtil.gotoSpatial(ChatDatailForGroupActivity.this, convertUser(user));
            }
        });

        return view;
    }

    /**
     * Copies the id, account, name and user type, and derives the sort fields from the name. The
     * first pinyin string is upper-cased and its first character becomes zimu. For example, a
     * pinyin of "li" gives "LI" and "L", and an empty pinyin gives an empty zimu.
     */
    private Contact convertUser(User u) {
        HanziConver inst = HanziConver
                .getInst(EyuApplication.I);

        Contact contact = new Contact();
        String personId = u.getPersonId();
        String account = u.getAccount();
        String name = u.getName();
        String userType = u.getUserType();
        contact.setPersonId(personId);
        contact.setAccount(account);
        contact.setName(name);
        String pinyin = inst.getPinYinFromFile(name)[0].toUpperCase(Locale.getDefault());
        String s = pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin;
        contact.setPinYin(pinyin);
        contact.setZimu(s);
        contact.setUserType(userType);

        return contact;

    }

    /**
     * Takes the first row whose GroupId equals the given id. It returns null when no id is passed
     * or no row matches, and onPostExecute then shows a failure toast instead of filling the
     * screen.
     */
    private class LoadGroupTask extends AsyncTask<String, Integer, Group> {

        @Override
        protected Group doInBackground(String... params) {
            Group group = null;
            if (params != null && params.length != 0) {
                GroupDao groupDao = DbManager.getDaoSession().getGroupDao();
                QueryBuilder<Group> gQb = groupDao.queryBuilder();
                gQb.where(GroupDao.Properties.GroupId.eq(params[0]));
                List<Group> gList = gQb.list();
                if (gList != null && gList.size() > 0) {
                    group = gList.get(0);
                }
            }
            return group;
        }

        @Override
        protected void onPostExecute(Group result) {
            if (result != null) {
                notifyInfo(result);
            } else {
                ToastUtil.showToast(ChatDatailForGroupActivity.this, "获取群信息失败，请稍后再试");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group-photo options keep loaded images in both memory and disk cache. An empty URI or a
     * failed load shows the default group drawable. onActivityResult evicts the cache entries for
     * a new photo because of this caching.
     */
    public DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.showImageForEmptyUri(R.drawable.contanct_group);
        builder.showImageOnFail(R.drawable.contanct_group);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        return builder.build();
    }

    /**
     * The camera screen returns the captured path in the "image_path" extra. That path may also
     * arrive through onEventMainThread.
     */
    private void startActionCamera() {
        Intent intent = new Intent(this, UseCameraActivity.class);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }


    /**
     * The picker is started by intent action and returns the chosen path in the "single_path"
     * extra.
     */
    private void startImagePick() {
        Intent i = new Intent("net.cylalix.app.eyu.ACTION_PICK_JIAXIAOBANG_shanghai");
        startActivityForResult(i, PICK_FROM_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and crops are ignored. Past this check, data is used without a
        // null test except in the crop branch.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // A null path means there is nothing to crop, so the result is dropped.
            case PICK_FROM_CAMERA: {
                String path = data.getStringExtra("image_path");
                if (path != null) {
                    startActionCrop(new File(path));
                }

            }
            break;
            case PICK_FROM_FILE: {
                String photoSinglePath = data
                        .getStringExtra("single_path");
                if (!TextUtils.isEmpty(photoSinglePath)) {
                    startActionCrop(new File(photoSinglePath));
                }
            }
            break;
            // The preference flag is set before any check, so it is written even when the file
            // handling below is skipped. The block runs when extras are present or no intent came
            // back at all, because with return-data false the crop output is the file at tempFile,
            // not the intent.
            case CROP_FROM_IMAGE: {

                EyuPreference.I().putBoolean(
                        "is_group_set_photo", true);
                Bundle extras = data != null ? data.getExtras() : null;
                if (extras != null || data == null) {
                    String	dir = LocalFileControl.getInstance(this).getGroupPhotoPath();
                    // The target name is the chat id plus ".jpg" in the group photo folder, so
                    // each new crop for this group replaces the earlier file.
                    String fullpath = dir + mChatId+ ".jpg";
                    // The crop output in tempFile is compressed to a new path, and that file is
                    // then renamed into place as fullpath.
                    String	tmpPath = CompressImage.newImagesPath(tempFile.getAbsolutePath());
                    File	fileBitmap = new File(tmpPath);
                    fileBitmap.renameTo(new File(fullpath));

                    Bitmap bitmap = BitmapFactory.decodeFile(fullpath);
                    MemoryCache mME = ImageLoader.getInstance()
                            .getMemoryCache();
                    DiskCache diskCache2 = ImageLoader.getInstance()
                            .getDiskCache();
                    // The image loader keys its caches by URI. Both the file URI for this path and
                    // the default drawable are evicted so later displayImage calls decode the new
                    // file instead of a cached bitmap.
                    MemoryCacheUtils.removeFromCache(
                            "file://" + fullpath, mME);
                    MemoryCacheUtils.removeFromCache(
                            "drawable://contanct_group", mME);
                    DiskCacheUtils.removeFromCache(
                            "file://" + fullpath,
                            diskCache2);
                    DiskCacheUtils.removeFromCache(
                            "drawable://contanct_group",
                            diskCache2);
                    group_img_uri = fullpath;
                    mIcon.setImageBitmap(bitmap);

                }

            }
            break;
        }
    }

    /**
     * A second route for camera results: an EventBus Intent with "Use_Camera_flag" set and an
     * "image_path" extra starts the same crop as the PICK_FROM_CAMERA result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent data) {

        if (data != null && data.getBooleanExtra("Use_Camera_flag", false)) {
            String path = data.getStringExtra("image_path");
            if (path != null) {
                startActionCrop(new File(path));
            }
        }
    }

    /**
     * Asks the system crop action for a square (1:1) scaled crop. The result is written through a
     * content URI for tempFile and not returned as data, and the target needs read permission on
     * the source URI. Each call points tempFile at the same tmpCrop.jpg, so the CROP_FROM_IMAGE
     * result always reads the latest crop.
     */
    private void startActionCrop(File photoFile) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(Uri.fromFile(photoFile), "image/*");

        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("scale", true);
        tempFile = new File(
					LocalFileControl.getInstance(this).getGroupPhotoPath() + "/tmpCrop.jpg");
        Uri fileUri = MiscUtils.getCameraUri(getActivity(), tempFile);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        intent.putExtra("noFaceDetection", false);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, CROP_FROM_IMAGE);
    }

    private void setGroupImg() {
        if (!TextUtils.isEmpty(group_img_uri)) {
            group_img_uri = group_img_uri.replace("file://", "");
            List<String> new_images = new ArrayList<>();
            new_images.add(group_img_uri);
            Gson gson = new Gson();
            Intent intent = new Intent(this, ArchivesImageActivity.class);
            ArchivesShow archivesShow = new ArchivesShow();
            archivesShow.setPicUrl(gson.toJson(new_images));
            intent.putExtra("index", 0);
            intent.putExtra(ArchivesShow.class.getSimpleName(),
                    archivesShow);
            intent.putExtra("displayNum", 1);
            startActivity(intent);
        }
    }



}
