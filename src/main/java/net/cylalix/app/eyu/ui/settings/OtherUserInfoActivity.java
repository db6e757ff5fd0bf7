/*
 * Shows another user's profile from the User passed in the intent under "user": name, account,
 * role icon, phone and chat shortcuts, and avatar. Two HTTP posts started at the end of initUI
 * then fill in school and class details and a strip of recent pictures. Both requests share
 * showDialog and dismissdialog, and their success callbacks set otherUser and mFourPictures before
 * setupView and setFourPicData read them. The avatar is loaded with a listener whose result sets
 * mLoadHeadFlag, and that flag decides whether a tap opens the avatar full-screen. Clicks on the
 * class row pass otherUser to ClassSubjectActivity.
 */
package net.cylalix.app.eyu.ui.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.OtherUser;
import net.cylalix.app.eyu.entity.PersonFourPictures;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesImageActivity;
import net.cylalix.app.eyu.ui.message.ChatActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.json.JSONException;

public class OtherUserInfoActivity extends SwipeBackActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_settings_info);
        // The extra is required: its person id and name are read at once and the user object is
        // used throughout initUI.
        this.user = (User) getIntent().getSerializableExtra("user");
        this.personId = user.getPersonId();
        this.name = user.getName();
        initUI();
    }

    private PersonFourPictures mFourPictures;
    private LinearLayout mContentLL;
    private TextView person_account;
    private TextView person_name;
    private String name;
    private ImageView person_type;
    private TextView title;
    private String personId;
    private LinearLayout li_chat;
    private LinearLayout li_phone;
    private TextView tv_school;
    private View layoutHomePage;
    private View layoutClass;
    private TextView extra_tv;
    private TextView s_extra;
    private TextView home_tv;
    private User user;
    private String utype;
    private View layout_extra;
    private RoundedImageView iv_photo;
    private ImageButton leftBtn;
    /**
     * Set by the avatar load listener: true after a successful load, false after a failure. It
     * stays false until then, so taps before the load finishes open nothing.
     */
    private boolean mLoadHeadFlag = false;
    private void initUI() {
        mContentLL = (LinearLayout)findViewById(R.id.other_list_four_pic);
        person_account = (TextView) findViewById(R.id.other_person_account);
        person_type = (ImageView) findViewById(R.id.other_person_type);
        person_name = (TextView) findViewById(R.id.other_person_name);
        title = (TextView) findViewById(R.id.title);
        li_chat = (LinearLayout) findViewById(R.id.other_li_chat);
        li_phone = (LinearLayout) findViewById(R.id.other_li_phone);
        // The phone row gets a dial listener only when a mobile number exists; otherwise it is
        // hidden.
        if(user.getMobnum() != null && !TextUtils.isEmpty(user.getMobnum())){
            li_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in and needs no call
                    // permission; the user still places the call.
                    Uri uri = Uri.parse("tel:" +user.getMobnum());
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(it);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }else{
            li_phone.setVisibility(View.GONE);
        }

        // This runs after the number check, so when the current user's isSecretInfo is true the
        // row is hidden even if a number exists and a listener was set.
        if(EyuApplication.I.getJyUser().isSecretInfo()){
            li_phone.setVisibility(View.GONE);
        }
        li_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens a one-to-one chat with isGroup 0, using the chat id, name and user type
                // from the passed User.
                Intent intent = new Intent(OtherUserInfoActivity.this,ChatActivity.class);
                intent.putExtra("chatId", user.getPersonId());
                String realName = user.getName();
                intent.putExtra("chatName", realName);
                intent.putExtra("chatUserType", user.getUserType());
                intent.putExtra("isGroup", 0);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
         });
        // With a name, the profile title is used and the name is shown. Without one, a different
        // title is set and the name view keeps its layout text.
        if (!TextUtils.isEmpty(name)) {
            title.setText("个人资料");
            person_name.setText(name);
        } else {
            title.setText("他的资料");
        }
        if(!TextUtils.isEmpty(user.getAccount())){
            person_account.setText(user.getAccount());
        }
        // Type codes 1 or 3 get the teacher icon and 2 or 4 the parent icon; any other code leaves
        // the layout's image.
        utype = user.getUserType();
        if (utype.equals("1") || utype.equals("3")) {
            person_type.setImageResource(R.drawable.ico_teacher);
        }
        if (utype.equals("2") || utype.equals("4")) {
            person_type.setImageResource(R.drawable.ico_parent);
        }
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.other_zone_linear).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                toGrowUp();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        findViewById(R.id.other_zone_linear).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 跳转到成长轨迹
                toGrowUp();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_photo = (RoundedImageView) findViewById(R.id.other_iv_photo);
        // Returning false leaves the event unconsumed, so the click listener below still fires. An
        // alpha of 180 out of 255 dims the avatar to about 70% while it is pressed.
        iv_photo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iv_photo.setAlpha(180);
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    iv_photo.setAlpha(255);
                }
                return false;
            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only after the avatar has loaded is the same head URL wrapped as a one-element
                // JSON array in an ArchivesShow and opened in the image viewer at index 0, with
                // one picture to display.
                if(mLoadHeadFlag){
                    List<String> new_images = new ArrayList<String>();
                    new_images.add(HttpActions.QUERYHEADBYID+personId);
                    Gson gson = new Gson();
                    Intent intent = new Intent(OtherUserInfoActivity.this, ArchivesImageActivity.class);
                    ArchivesShow show = new ArchivesShow();
                    show.setPicUrl(gson.toJson(new_images));
                    int index = 0;
                    intent.putExtra("index", index);
                    intent.putExtra("displayNum", 1);
                    intent.putExtra(ArchivesShow.class.getSimpleName(), show);
                    OtherUserInfoActivity.this.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        home_tv = (TextView) findViewById(R.id.other_home_tv);
        tv_school = (TextView) findViewById(R.id.other_s_school);
        layoutHomePage = findViewById(R.id.other_settings_homepage);
        layoutClass = findViewById(R.id.other_settings_extra);
        extra_tv = (TextView) findViewById(R.id.other_extra_tv);
        s_extra = (TextView) findViewById(R.id.other_s_extra);
        layout_extra = findViewById(R.id.other_layout_settings_extra);
        home_tv.setText("个人主页");
        layoutHomePage.setOnClickListener(this);
        // The first call shows the avatar from whatever the loader has cached. The head URL is
        // then removed from the memory and disk caches and requested again with a listener, so the
        // second request goes back to the server and its outcome sets mLoadHeadFlag.
        ImageLoader.getInstance().displayImage((HttpActions.QUERYHEADBYID+personId)  , iv_photo, EyuApplication.defaultOptions());
        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        MemoryCacheUtils.removeFromCache((HttpActions.QUERYHEADBYID+personId), memoryCache);
        DiskCacheUtils.removeFromCache((HttpActions.QUERYHEADBYID+personId), diskCache);
        ImageLoader.getInstance().displayImage((HttpActions.QUERYHEADBYID+personId), iv_photo, EyuApplication.defaultOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                mLoadHeadFlag = false;
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                mLoadHeadFlag = true;
                // Clearing the background after a successful load leaves only the loaded bitmap
                // visible.
                iv_photo.setBackgroundDrawable(null);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // Both requests start together, and each shows the dialog on start and dismisses it on
        // success or failure, so which one finishes first is not fixed.
        loadData();
        getFourPicData();
    }

    /**
     * Opens the growth-record screen for this person, passing the fixed argument "1" and the
     * person's name.
     */
    void toGrowUp(){
        ArchivesGroupUpActivity.launch(this, user.getPersonId(), "1", user.getName());
    }
    private OtherUser otherUser;
    private void loadData() {
        AjaxParams params = new AjaxParams();

        params.put("personId", personId);

        FinalHttp http = new FinalHttp();
        System.out.println("--"+ HttpActions.GETUSERINFOBYID );
        System.out.println("--"+params.toString());
        http.post(HttpActions.GETUSERINFOBYID, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onSuccess(String string) {
                dismissdialog();
                Log.d(string);
                // An empty body leaves the views as they were set from the intent. A JSONException
                // is printed and setupView is skipped, so otherUser keeps its earlier value, which
                // is null on the first load.
                if (!TextUtils.isEmpty(string)) {
                    try {
                        otherUser  = OtherUser.parseJSON(string);
                        setupView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                dismissdialog();
                Toast.makeText(OtherUserInfoActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills in the school and role details from the server response. Type "1" shows the teacher
     * label and makes the class row clickable. Type "2" shows the class name and removes the row's
     * compound drawables (all ids 0). Any other non-empty type hides the row, and an empty type
     * changes nothing. When present, the account from the server replaces the one from the intent.
     */
    private void setupView(){
        if(otherUser != null){
            tv_school.setText(otherUser.getOrganame());
            String userType = otherUser.getUsertype();
            if(!TextUtils.isEmpty(userType)){
                if (userType.equals("1")) {
                    extra_tv.setText(R.string.settings_extra);
                    layoutClass.setOnClickListener(this);
                } else if (userType.equals("2")) {
                    extra_tv.setText(R.string.settings_extra1);
                    s_extra.setText(otherUser.getClassname());
                    s_extra.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    layout_extra.setVisibility(View.GONE);
                }
            }
            if(otherUser!= null && !TextUtils.isEmpty(otherUser.getAccount())){
                person_account.setText(otherUser.getAccount());
            }
        }
    }

    /**
     * Posts publisherId and num "4" to the latest-pictures endpoint. A Gson parse error returns
     * before setFourPicData, leaving mFourPictures as it was.
     */
    void getFourPicData(){
        AjaxParams params = new AjaxParams();
        params.put("publisherId", personId);
        params.put("num", "4");
        FinalHttp http = new FinalHttp();
        http.post(HttpActions.USER_LATEST_FOUR_PIC, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                showDialog();
            }

            @Override
            public void onSuccess(String string) {
                dismissdialog();
                Log.d(string);
                if (!TextUtils.isEmpty(string)) {
                    Gson mgGson = new Gson();
                    try {
                        mFourPictures = mgGson.fromJson(string, PersonFourPictures.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        return;
                    }
                    setFourPicData();
                }
            }

            @Override
            public void onFailure(Throwable throwable, int i, String s) {
                dismissdialog();
                Toast.makeText(OtherUserInfoActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds one image view per URL to mContentLL without clearing it first, so each call appends.
     * Each view is 100 by 100 with 12 px side margins and 4 px vertical margins, so it occupies
     * 124 by 108 px, and four pictures need 496 px of width.
     */
    void setFourPicData(){
        if(mFourPictures != null &&  mFourPictures.getUrls() != null && mFourPictures.getUrls().size() != 0){
            for(String url : mFourPictures.getUrls()){
                ImageView imageview=new ImageView(this);
                imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageview.setBackgroundColor(Color.parseColor("#e0e0e0"));
                // LinearLayout.LayoutParams sizes and margins are raw pixels, so the strip's
                // physical size changes with screen density.
                LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(100, 100);
                param.leftMargin = 12;
                param.rightMargin = 12;
                param.topMargin = 4;
                param.bottomMargin = 4;
                imageview.setLayoutParams(param);
                ImageLoader.getInstance().displayImage(url, imageview);
                mContentLL.addView(imageview);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the class row is handled, and setupView registers it only for type "1" after
        // otherUser is set. The home-page row also uses this listener but reaches default and is
        // only tracked.
        switch (v.getId()) {
        case R.id.other_settings_extra:
            Intent intent = new Intent(OtherUserInfoActivity.this, ClassSubjectActivity.class);
            intent.putExtra("otherUser", otherUser);
            startActivity(intent);
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
