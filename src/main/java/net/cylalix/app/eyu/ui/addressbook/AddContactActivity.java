/*
 * Shows an add-contact screen that fetches up to 12 recommended people from the user's space
 * server into mRecommentList, which ContactDataAdapter renders as rows. Row buttons follow or
 * unfollow a person through AamAttenManager, and a long press sends the person to the addblack
 * endpoint; after each success the Contact's send flag is changed or the Contact is removed, and
 * the adapter is notified. Header controls open the QR scanner once camera permission is granted,
 * open the user's own QR code, open search, or close the screen. The activity is registered on
 * EventBus from onCreate to onDestroy and marks a contact as sent when a
 * "send_apply_friend_success" Bundle arrives.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.spatial.api.AamAttenManager;
import net.cylalix.app.eyu.ui.tabspec.SimpleTitleFragment;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.ActionSheet;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to checkPermissions and matched in both permission callbacks, which
     * either launch the scanner or show a toast.
     */
    public static final int PERMISSION_REQUESTCODE_CAMERA_SAN = 100;

    /**
     * Only the camera permission is requested before the QR scanner is opened.
     */
    final String[] permissions_camera = new String[] { Manifest.permission.CAMERA };
    private TextView mAddContactTv, mTitle, mContact;
    private ContactDataAdapter mDataAdapter;
    private ListView mList;
    private JyUser mUser;
    View rl_recommand;
    private TextView mChangeOther;
    /**
     * Backing list for ContactDataAdapter. parseData clears and refills it, and the follow,
     * unfollow, delete and event handlers change it in place; each of them calls
     * notifyDataSetChanged afterwards.
     */
    private ArrayList<Contact> mRecommentList = new ArrayList<Contact>();
    /**
     * Holds the "page" value from the last successful response and is the page that the
     * change-other button requests. It is reset to 1 when a page other than 1 comes back empty.
     */
    private int mPage = 1;
    private RelativeLayout mQRcodeLayout;
    private ImageButton mLeftBtn;
    ImageView more_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls need it.
        setContentView(R.layout.address_add_contact_view);
        initView();
        // Registered after the views exist so onEventMainThread can update the adapter;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // mUser must be set here because getRemomentList(1), at the end of this method, builds its
        // URL from the user's id, type and space URL.
        mUser = EyuApplication.I.getJyUser();
        mAddContactTv = (TextView) findViewById(R.id.add_contact);
        mAddContactTv.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("添加好友");

        mContact = (TextView) findViewById(R.id.leftText);
        mContact.setOnClickListener(this);

        rl_recommand = findViewById(R.id.rl_recommand);
        mChangeOther = (TextView) findViewById(R.id.change_other);
        mChangeOther.setOnClickListener(this);

        mQRcodeLayout = (RelativeLayout) findViewById(R.id.qr_code_layout);
        mQRcodeLayout.setOnClickListener(this);
        mList = (ListView) findViewById(R.id.listview);
        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        more_icon = (ImageView) findViewById(R.id.more_icon);
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setOnClickListener(this);
        // The adapter reads mRecommentList directly, so the list shows no rows until the first
        // request succeeds.
        mDataAdapter = new ContactDataAdapter();
        mList.setAdapter(mDataAdapter);
        more_icon.setBackgroundResource(R.mipmap.title_search);
        more_icon.setVisibility(View.VISIBLE);

        // Opens the search screen with search_type 0.
        more_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent zone_intent = new Intent(getActivity(),
                        SearchForSpaceOrStudioActivity.class);
                zone_intent.putExtra("search_type", 0);
                startActivity(zone_intent);
            }
        });
        // Loads the first page of recommendations as soon as the views are wired.
        getRemomentList(1);
    }

    /**
     * Counts automatic fallbacks to page 1. Once it exceeds 3, every later call, including
     * change-other clicks, returns without sending a request.
     */
    int retryCount;

    /**
     * 获取好友推荐列表
     *
     * @param page
     */
    private void getRemomentList(final int page) {
        // 不重试
        if (retryCount > 3) {
            return;
        }
        // The token is stored per user under "<personid>_space_token"; if none is stored, an empty
        // string is sent.
        String mToken =
                EyuPreference.I().getString(
                        mUser.getPersonid() + "_space_token", "");
        FinalHttp fh = new FinalHttp();
        // Requests the given page with a fixed num=12, the same size parseData uses to decide
        // whether to show the change-other button.
        String PATH =
                mUser.getSpaceUrl()
                        + "/index.php?r=openapi/friendship/friendship&access_token="
                        + mToken + "&userid=" + mUser.getPersonid() + "&usertype="
                        + mUser.getUsertype() + "&page=" + page + "&num=12";

        Log.i("T9", "get remomentList, page = " + page);
        // The loading dialog opened here is dismissed in both the failure and the success
        // callback.
        showDialog();
        fh.get(PATH, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissdialog();
            }

            @Override
            public void onSuccess(String strResult) {
                super.onSuccess(strResult);
                dismissdialog();
                try {
                    // An empty body returns silently and leaves the current rows unchanged.
                    if (TextUtils.isEmpty(strResult))
                        return;
                    JSONObject obj = new JSONObject(strResult);
                    String code = obj.getString("code");
                    // Only code "000000" is processed; any other code is ignored without a
                    // message.
                    if (code.equals("000000")) {
                        // mPage is updated from the response before the data is parsed, so it
                        // changes even when the data array turns out to be empty.
                        mPage = obj.getInt("page");
                        // parseData returns true when "data" is missing, empty or unparsable. For
                        // example, if change-other requests page 3 and it comes back empty, mPage
                        // becomes 1, retryCount goes from 0 to 1 and page 1 is requested. An empty
                        // page 1 does not recurse, so the chain ends there.
                        boolean is_retry = parseData(strResult);
                        if (!is_retry) {
                            mDataAdapter.notifyDataSetChanged();
                        } else {
                            if (page != 1) {
                                mPage = 1;
                                retryCount++;
                                getRemomentList(mPage);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 解析数据
     *
     * @param strResult
     */
    private boolean parseData(String strResult) {
        // Defaults to true so that a missing array, an empty array or any exception before the
        // loop reports "retry".
        boolean is_retry = true;
        try {
            JSONObject data = new JSONObject(strResult);
            JSONArray array = data.getJSONArray("data");
            if (array != null && array.length() > 0) {
                // The button appears only when a full page of 12 or more arrives; it is never
                // hidden here.
                if (array.length() >= 12) {
                    mChangeOther.setVisibility(View.VISIBLE);
                }
                is_retry = false;
                // The list is cleared only after a non-empty array is confirmed, so an empty reply
                // keeps the old rows visible.
                mRecommentList.clear();
                rl_recommand.setVisibility(View.VISIBLE);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Contact contact = parseContact(object);
                    // Entries that parseContact rejects are skipped one by one. If getJSONObject
                    // throws partway through, the catch keeps the rows already added and is_retry
                    // stays false.
                    if (contact != null)
                        mRecommentList.add(contact);
                }

            }
        } catch (Exception e) {

        }
        return is_retry;
    }

    /**
     * getString throws when any of the six keys is missing, and the catch turns that into null so
     * parseData drops the entry. New contacts start with send = false, so they show the add
     * button.
     */
    private Contact parseContact(JSONObject objectJson) {
        Contact item = null;
        try {
            item = new Contact();
            item.setPersonId(objectJson.getString("personid"));
            item.setName(objectJson.getString("username"));
            item.setUserType(objectJson.getString("usertype"));
            item.setOrgid(objectJson.getString("orgid"));
            item.setOrgname(objectJson.getString("orgname"));
            String desc = objectJson.getString("usertype_desc");
            item.setDesc(desc);
            item.setSend(false);

        } catch (Exception e) {
            item = null;
        }
        return item;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * All header and bar clicks arrive here and are dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_contact) {
            // The scanner is not started here; it is started from onRequestPermissionsSuccess once
            // the camera request reports success.
            checkPermissions(PERMISSION_REQUESTCODE_CAMERA_SAN, permissions_camera);
        } else if (v.getId() == R.id.change_other) {
            // Scrolls to the top before the list is replaced by the page stored in mPage.
            mList.smoothScrollToPosition(0);
            getRemomentList(mPage);
        } else if (v.getId() == R.id.qr_code_layout) {
            Intent intent = new Intent(this, MyQrCodeInfoActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.leftText) {
            finish();
        } else if (v.getId() == R.id.leftBtn) {
            finish();
        }
    }

    /**
     * Each row is an item of mRecommentList, and the item id is simply the position.
     */
    public class ContactDataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRecommentList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecommentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View-holder pattern: child views are looked up once when a row is inflated and then
            // read back from the tag when a view is recycled.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(AddContactActivity.this).inflate(
                        R.layout.add_contact_item, null);
                holder = new ViewHolder();
                holder.icon = (RoundedImageView) convertView.findViewById(R.id.icon);
                holder.icon2 = (RoundedImageView) convertView.findViewById(R.id.icon2);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.icon_name = (TextView) convertView.findViewById(R.id.icon_name);
                holder.des = (TextView) convertView.findViewById(R.id.des);
                holder.already_attend = (Button) convertView.findViewById(R.id.already_attend);
                holder.all_both_attend = (Button) convertView.findViewById(R.id.all_both_attend);
                holder.add_atten = (Button) convertView.findViewById(R.id.add_atten);
                holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Contact contact = mRecommentList.get(position);
            holder.name.setText(contact.getName());
            holder.des.setText(contact.getOrgname());
            String pId = contact.getPersonId();
            // The avatar URL is HttpActions.QUERYHEADBYID followed by the person id; no load is
            // started when the id is empty.
            if (!TextUtils.isEmpty(pId)) {
                GlideLoader.with(AddContactActivity.this).load(HttpActions.QUERYHEADBYID + pId).dontAnimate().into(holder.icon);
            }
            // The send flag decides which single button shows: false shows add_atten and true
            // shows already_attend. all_both_attend is not toggled here.
            if (contact.isSend()) {
                holder.add_atten.setVisibility(View.GONE);
                holder.already_attend.setVisibility(View.VISIBLE);
            } else {
                holder.add_atten.setVisibility(View.VISIBLE);
                holder.already_attend.setVisibility(View.GONE);
            }

            // Listeners are reassigned on every bind so that a recycled row acts on its current
            // contact and position, not on those it held before.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressBookUtil.gotoSpatial(AddContactActivity.this, contact);
                }
            });
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressBookUtil.gotoSpatial(AddContactActivity.this, contact);
                }
            });
            holder.add_atten.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AamAddfans(position);
                }
            });
            holder.already_attend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelAttenedDialog(position);
                }
            });
            holder.all_both_attend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelAttenedDialog(position);
                }
            });
            // Returning true consumes the long press, so the root click listener does not also
            // fire.
            holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    delFriendRecommentDialog(contact);
                    return true;
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's child views so that getView can skip repeated findViewById calls on recycled
     * rows.
     */
    private static class ViewHolder {
        public RoundedImageView icon, icon2;
        public TextView name, icon_name, des;
        public Button already_attend, all_both_attend, add_atten;
        public RelativeLayout root;
    }

    /**
     * 添加关注好友
     *
     * @param position
     */
    private void AamAddfans(final int position) {
        // A new manager is created for each tap. The listener is attached before AamAddfans is
        // called at the end of the method, so the callbacks are in place when the request runs.
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候...");
            }

            @Override
            public void OnError(String error) {
                dismissdialog();

            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    if (TextUtils.isEmpty(result))
                        return;
                    try {
                        JSONObject jsonobject = new JSONObject(result);
                        String resultCode = jsonobject.optString("result");
                        // optString returns "" for a missing key, so an absent result falls to the
                        // else branch. Both "000000" and "301113" are treated as success and set
                        // send = true, which swaps in already_attend. Any other code shows the
                        // server's "desc".
                        if (resultCode != null
                                && (resultCode.equals("000000") || resultCode.equals("301113"))) {
                            // Posts MSG_Cancelfans on EventBus before the row is updated.
                            EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                            mRecommentList.get(position).setSend(true);
                            mDataAdapter.notifyDataSetChanged();
                        } else {
                            String resultDesc = jsonobject.optString("desc");
                            ToastUtil.showLongToast(AddContactActivity.this, resultDesc);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                }

            }
        });
        aamFamsManager.AamAddfans(mRecommentList.get(position).getPersonId());
    }

    /**
     * 显示取消关注Dialog
     *
     * @param position 取消关注者在列表中的位置
     */
    private void showCancelAttenedDialog(final int position) {
        // Only button id 2 acts on the sheet; ids 1, 3 and any other id close the sheet without a
        // request.
        ActionSheet.cancelAttenedDialog(AddContactActivity.this,
                new ActionSheet.OnActionSheetSelected() {

                    @Override
                    public void onClick(int whichButtonId) {
                        switch (whichButtonId) {
                            case 1:
                                break;
                            case 2:
                                AamCancelfans(true, position);
                                break;
                            case 3:
                                break;
                            default:
                                break;
                        }
                    }

                }, null, false);
    }

    /**
     * 取消关注
     *
     * @param isRecomments
     * @param position
     */
    private void AamCancelfans(boolean isRecomments, final int position) {
        // Built in the same way as AamAddfans: a new manager, then the listener, then the request.
        AamAttenManager aamFamsManager = new AamAttenManager();
        aamFamsManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候...");
            }

            @Override
            public void OnError(String error) {
                dismissdialog();

            }

            @Override
            public void OnEnd(String result) {
                dismissdialog();
                try {
                    if (TextUtils.isEmpty(result))
                        return;
                    if (TextUtils.isEmpty(result))
                        return;
                    try {
                        JSONObject jsonobject = new JSONObject(result);
                        String resultCode = jsonobject.optString("result");
                        // Only "000000" counts as success here. Setting send back to false
                        // restores the add button for that row.
                        if ("000000".equals(resultCode)) {
                            EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                            mRecommentList.get(position).setSend(false);
                            mDataAdapter.notifyDataSetChanged();
                            EventBus.getDefault().post(SimpleTitleFragment.SimpleMessage.MSG_Cancelfans);
                        } else {
                            String resultDesc = jsonobject.optString("desc");
                            ToastUtil.showLongToast(AddContactActivity.this, resultDesc);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                }
            }
        });
        aamFamsManager.AamCancelfans(mRecommentList.get(position).getPersonId());
    }


    /**
     * 删除当前好友推荐
     *
     * @param commentBean
     */
    private void delFriendRecommentDialog(final Contact commentBean) {
        // Cancel only closes the dialog. Delete closes it first and then calls delRecomment with
        // the Contact captured at long-press time.
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
                .withTitle("删除当前好友推荐")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("删除")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        delRecomment(commentBean);
                    }
                }).show();
    }

    /**
     * 删除当前好友推荐
     *
     * @param commentBean
     */
    private void delRecomment(final Contact commentBean) {
        String mToken = EyuPreference.I().getString(
                mUser.getPersonid() + "_space_token", "");
        FinalHttp fh = new FinalHttp();
        // Calls the addblack endpoint with the target's personid as addid; unlike the list fetch,
        // no loading dialog is shown.
        String PATH = mUser.getSpaceUrl() + "/index.php?r=openapi/friendship/addblack&access_token="
                + mToken + "&userid=" + mUser.getPersonid() + "&addid=" + commentBean.getPersonId();
        Log.i("T9", "get delete friend, addid = " + commentBean.getPersonId());
        fh.get(PATH, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String strResult) {
                super.onSuccess(strResult);
                try {
                    if (TextUtils.isEmpty(strResult))
                        return;
                    JSONObject obj = new JSONObject(strResult);
                    String code = obj.getString("code");
                    if (code.equals("000000")) {
                        // contains and remove rely on Contact.equals. If the list has been
                        // refilled since the long press, the row is removed only when an equal
                        // Contact is still present.
                        if (mRecommentList != null && mRecommentList.contains(commentBean)) {
                            mRecommentList.remove(commentBean);
                            mDataAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Error text is read from "msg" here, whereas the follow and unfollow
                        // replies use "desc"; a missing "msg" throws into the empty catch.
                        Toast.makeText(AddContactActivity.this, obj.getString("msg"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    @Override
    protected void onRequestPermissionsSuccess(boolean allGranted, int requestCode) {
        // Opens CaptureZbarActivity only for the camera request code.
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            Intent i = new Intent(AddContactActivity.this, CaptureZbarActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUESTCODE_CAMERA_SAN) {
            // Shows the camera-permission message only for the camera request code.
            ToastUtil.showLongToast(this, R.string.camera_no_permission);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reads the "result" extra only for request code 0 with RESULT_OK and a non-null intent.
        if (0 == requestCode && RESULT_OK == resultCode && null != intent) {
            String resultUrl = intent.getStringExtra("result");
            if (!TextUtils.isEmpty(resultUrl)) {
            }
        }
    }

    /**
     * MAIN thread mode keeps the adapter notification on the UI thread. The Bundle must carry a
     * non-empty "operate" value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle msg) {
        if (msg != null) {
            String operate = msg.getString("operate");
            if (TextUtils.isEmpty(operate))
                return;
            //刷新列表
            if (operate.equals("send_apply_friend_success")) {
                // Finds the first contact whose personid equals "pid", marks it as sent and stops.
                // If no contact matches, nothing changes.
                String id = msg.getString("pid");
                for (int i = 0; i < mRecommentList.size(); i++) {
                    Contact c = mRecommentList.get(i);
                    if (c.getPersonId().equals(id)) {
                        c.setSend(true);
                        mDataAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
