/*
 * Lets the user edit the tags of one resource passed in the intent. The resource's saved tags are
 * loaded first into the chosen row: mAddTags, mirrored child by child in mAddTagLayout. The user's
 * full tag list is then fetched and shown as toggleable chips in mTagLayout, each recorded in
 * mTagsList with its child index. Toggling a chip, typing a tag and pressing done, or pressing
 * delete on an empty field keeps both rows in step through doAddText, doDelText and
 * doActiviedText. Submit sends the chosen tags plus any pending typed text, then updates the
 * resource, posts RxBus event 11 and closes on success.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.FlowLayout;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.netdisk.bean.TagBean;
import net.cylalix.app.eyu.ui.netdisk.bean.TagItem;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditTagActivity extends BaseActivity implements View.OnClickListener {
    public static final String KEY_RESOURCE = "resourceKey";
    ResourcesBean resourceInfo;//资源信息
    Button btnCancel;
    Button btnSubmit;
    FlowLayout mTagLayout;
    FlowLayout mAddTagLayout;
    EditText mEditText;
    private JyUser mJyUser;
    private TextView tv_mytal;

    /**
     * Chosen tags in display order; index i here matches child i of mAddTagLayout, which doDelText
     * relies on when it removes a view by index.
     */
    private ArrayList<TagItem> mAddTags = new ArrayList<>();
    /**
     * One entry per fetched suggestion; idx is the chip's child position in mTagLayout, which
     * doActiviedText uses to reach the chip.
     */
    private ArrayList<TagItem> mTagsList = new ArrayList<>();
    /**
     * Cap on chosen tags: doAddText refuses a new tag when 100 are already chosen and hides the
     * input when the 100th is added.
     */
    private int MAX_TAG_CNT = 100;

    /**
     * Rebuilt on each submit; the success callback of renameResTag stores this same list on the
     * resource.
     */
    ArrayList<String> mnewtals = new ArrayList<>();

    public ArrayList<TagBean> tagList = new ArrayList<>();//标签全部列表

    /**
     * Width limit used by filter, where ASCII characters count 1 and others count 2, so 36 ASCII
     * or 18 wide characters fit.
     */
    final int maxLen = 36;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_tag_activity);
        mJyUser = EyuApplication.I.getJyUser();
        resourceInfo = (ResourcesBean) getIntent().getSerializableExtra(KEY_RESOURCE);
        // Without a resource there is nothing to edit, so the screen closes before any view setup
        // or network call.
        if (resourceInfo == null) {
            finish();
        }else {
            initViews();
            // Runs before getTag so mAddTags already holds the saved tags when initLayout later
            // activates the matching suggestions.
            initNewTagList();
            getTag();
            findViewById(R.id.id_edit_tag_activity).setOnClickListener(this);
            UmengEvent.addNetdiskEvent(this,"action_person_resource_edit_tag");
        }
    }

    /**
     * 此处为当前网盘保存个人标签的初始化
     */
    private void initNewTagList() {
        if(resourceInfo.getTagNameList() != null){
            for(int i = 0; i < resourceInfo.getTagNameList().size(); i++){
                // The saved tags are added as non-custom, so removing one later also turns off its
                // suggestion chip.
                doAddText(resourceInfo.getTagNameList().get(i), false, i);
            }
        }
    }

    /**
     * Linear search by exact text that returns the position in mAddTags, or -1; callers use it to
     * keep chosen tags unique.
     */
    protected int idxTextTag(String text){
        int mTagCnt = mAddTags.size();
        TagItem item;
        for (int i = 0; i < mTagCnt; i++) {
            item = mAddTags.get(i);
            if (text.equals(item.tagText))
                return i;
        }
        return -1;
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initLayout(){
        // The header appears only when the server returned at least one tag.
        if(tagList.size() > 0){
            tv_mytal.setVisibility(View.VISIBLE);
        }
        for(int i = 0; i < tagList.size(); i++){
            final int pos = i;
            final TextView text = (TextView) LayoutInflater.from(EditTagActivity.this).inflate(R.layout.netdisk_tag_text,mTagLayout,false);
            text.setText(tagList.get(i).tagName);
            text.setOnClickListener(new View.OnClickListener() {

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The chip is toggled first and every chosen chip's pending-delete mark is
                    // cleared; if doAddText fails because the cap is reached, the chip is turned
                    // back off.
                    text.setActivated(!text.isActivated());
                    boolean bResult;
                    doResetAddTagsStatus();
                    if (text.isActivated()){
                        bResult = doAddText(tagList.get(pos).tagName, false, pos);
                        text.setActivated(bResult);
                    }
                    else {
                        doDelText(tagList.get(pos).tagName);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            mTagLayout.addView(text);

            // pos equals the child index this chip just received in mTagLayout while that layout
            // held no earlier children, and doActiviedText depends on this.
            TagItem item = new TagItem();
            item.tagText = tagList.get(i).tagName;
            item.tagCustomEdit = false;
            item.idx = pos;
            mTagsList.add(item);
            //修改为当前网盘保存个人标签数据 为true
            if (resourceInfo.getTagNameList() != null
                    && resourceInfo.getTagNameList().contains(tagList.get(i).tagName))
                text.setActivated(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void doDelText(final String tagText){
        int mTagCnt = mAddTags.size();
        TagItem item;
        // The input is shown again because the count is about to drop below the cap that may have
        // hidden it.
        mEditText.setVisibility(View.VISIBLE);
        for (int i = 0; i < mTagCnt; i++) {
            item = mAddTags.get(i);
            if (tagText.equals(item.tagText)) {
                // The view is removed at the same index as the list entry, which holds because
                // doAddText inserts views in mAddTags order.
                mAddTagLayout.removeViewAt(i);
                mAddTags.remove(i);
                // Only non-custom tags have a suggestion chip to turn off.
                if (!item.tagCustomEdit)
                    doActiviedText(tagText, false);
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a touch-down decides whether to hide the keyboard; the event still continues
        // through normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions follow the default Activity route: the window first, then onTouchEvent.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle. The bounds are exclusive, so with left 20 and width 300, a touch at x 320 counts
     * as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a chip at the front of mAddTagLayout without touching mAddTags. The first tap marks
     * the chip; a second tap removes its view and hides the input.
     */
    protected void doAddTagLayout(final String tagText){
        final TextView text = (TextView) LayoutInflater.from(EditTagActivity.this).inflate(R.layout.netdisk_addtag_text,mAddTagLayout,false);
        text.setText(tagText);
        text.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (text.isActivated()){
                    mAddTagLayout.removeView(text);
                    mEditText.setVisibility(View.GONE);
                }
                else {
                    text.setActivated(true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mAddTagLayout.addView(text,0);
    }

    /**
     * If the text is already chosen, only the custom flag is cleared and idx is reset to its list
     * position, and the method still returns true. It returns false only when 100 tags are already
     * chosen.
     */
    private boolean doAddText(final String tagText, boolean bCustom, int idx){
        int ii = idxTextTag(tagText);
        if (ii >= 0){
            TagItem item = mAddTags.get(ii);
            item.tagCustomEdit = false;
            item.idx = ii;
        }
        else {
            int mTagCnt = mAddTags.size();
            if (mTagCnt == MAX_TAG_CNT) {
                ToastUtil.showLongToast(EditTagActivity.this,"最多选择" + MAX_TAG_CNT + "个标签");
                return false;
            }

            TagItem item = new TagItem();
            item.tagText = tagText;
            item.tagCustomEdit = bCustom;
            item.idx = idx;
            mAddTags.add(item);

            // mView is stored so doResetAddTagsStatus and the delete-key handler can reach this
            // chip later.
            final TextView view = (TextView) LayoutInflater.from(EditTagActivity.this).inflate(R.layout.netdisk_addtag_text,mAddTagLayout,false);
            item.mView = view;
            view.setText(tagText);
            view.setOnClickListener(new View.OnClickListener() {

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // Deletion takes two taps: the first clears other marks, appends " X" and
                    // marks this chip; a tap on a marked chip removes it through doDelText.
                    if (view.isActivated()){
                        doDelText(tagText);
                    }
                    else{
                        doResetAddTagsStatus();
                        view.setText(view.getText() + " X");
                        view.setActivated(true);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Inserting at mTagCnt, the end of the existing chosen chips, keeps the view order
            // equal to the mAddTags order.
            mAddTagLayout.addView(view, mTagCnt);
            ++mTagCnt;
            // mTagCnt now includes the new item; on reaching 100 the input is hidden until
            // doDelText shows it again.
            if (mTagCnt == MAX_TAG_CNT)
                mEditText.setVisibility(View.GONE);

        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void doResetAddTagsStatus() {
        int cnt = mAddTags.size();
        for (int i = 0; i < cnt; i++){
            TagItem item = mAddTags.get(i);
            item.mView.setActivated(false);

            // Restoring tagText removes the " X" suffix added when a chip is marked for deletion.
            item.mView.setText(item.tagText);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_submit:
                // Text typed but not confirmed with done is sent as well, unless it is blank or
                // already chosen.
                String ntag = mEditText.getText().toString().trim();

                mnewtals.clear();
                for (int i = 0; i < mAddTags.size(); i++) {
                    mnewtals.add(mAddTags.get(i).tagText);
                }
                if (!ntag.equals("")) {
                    if (!mnewtals.contains(ntag)) {
                        mnewtals.add(ntag);
                    }
                }
                renameResTag(mnewtals);
                break;
            default:
                // Other clicks come from the root view registered in onCreate; tapping there takes
                // focus off the input.
                mEditText.clearFocus();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取所有标签
     */
    private void getTag(){
        // On result code 000000, each entry of data.list is parsed into a TagBean and appended to
        // tagList, and the suggestion row is built. Any other code shows resultDesc.
        BaseWebLoadManager mGetTagLoadManager = new BaseWebLoadManager();
        mGetTagLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(EditTagActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                // The dialog is dismissed only while the activity is alive, but the response is
                // still parsed afterwards.
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("result").equals("000000")) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            JSONArray array = dataObject.optJSONArray("list");
                            // getInt throws JSONException when count is absent; the catch below
                            // then shows the failure toast and no chips are built.
                            int count = dataObject.getInt("count");
                            if (array != null) {
                                Gson gson = new Gson();
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object = array.optJSONObject(j);
                                    TagBean info = TagBean.parseDataFromBoutiqueJson(object);
                                    if (info != null) {
                                        tagList.add(info);
                                    }
                                }
                            }
                            initLayout();
                        } else {
                            ToastUtil.showLongToast(EditTagActivity.this,jsonObject.optString("resultDesc"));
                        }
                    }catch (JSONException e) {
                        ToastUtil.showLongToast(EditTagActivity.this,"获取标签失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(EditTagActivity.this,"获取标签失败");
                }
            }
        });

        // The person id is appended to the URL, so the list belongs to the current user.
        mGetTagLoadManager.startLoadGet(HttpActions.NETDISK_TAG_GET+mJyUser.getPersonid(), null);
    }

    /**
     * tag重命名
     */
    private void renameResTag(List<String> newTags) {
        // Sends the whole tag list for the resource in one request, with the user's id and name.
        BaseWebLoadManager renameResNameLoadManager = new BaseWebLoadManager();
        renameResNameLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                if (!isFinishing()) {
                    dismissdialog();
                    ToastUtil.showLongToast(EditTagActivity.this, error);
                }
            }

            @Override
            public void OnEnd(String result) {
                if (!isFinishing()) {
                    dismissdialog();
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On success the resource keeps the submitted list, and event 11 is posted
                        // before this screen closes.
                        if (jsonObject.optString("result").equals("000000")) {
                            ToastUtil.showLongToast(EditTagActivity.this,"修改成功");
                            resourceInfo.setTagNameList(mnewtals);
                            notifyNetdiskResUploadSuccess();
                            finish();
                        } else {
                            // This endpoint's error text is read from desc, while getTag reads
                            // resultDesc.
                            ToastUtil.showLongToast(EditTagActivity.this,jsonObject.optString("desc"));
                        }
                    } catch (JSONException e) {
                        ToastUtil.showLongToast(EditTagActivity.this,"修改失败，请检查您的网络状况");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showLongToast(EditTagActivity.this,"修改失败");
                }
            }
        });

        JSONObject params = new JSONObject();
        try {

            JSONArray tagNameList = new JSONArray();
            for (int i = 0; i < newTags.size(); i++) {
                // Empty names are dropped here; blank typed text was already excluded in onClick.
                if (!newTags.get(i).toString().equals("")) {
                    tagNameList.put(newTags.get(i).toString());
                }
            }
            params.put("resId", resourceInfo.getResId());
            params.put("contentId", resourceInfo.getContentId());
            params.put("tagNameList", tagNameList);
            params.put("userId", mJyUser.getPersonid());
            params.put("userName", mJyUser.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        renameResNameLoadManager.startWorkJSONObjectLoad(HttpActions.NETDISK_TAG_EDIT, params);
    }

    /**
     * RxBus通知我的资源刷新数据
     */
    private void notifyNetdiskResUploadSuccess() {
        RxBus.postEvent(11,resourceInfo);
    }

    private void initViews() {

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        tv_mytal = (TextView)findViewById(R.id.netdisk_mytag);

        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        mTagLayout = (FlowLayout)findViewById(R.id.flowlayout_mytag);
        mAddTagLayout = (FlowLayout)findViewById(R.id.flowlayout_edit);
        mEditText = (EditText) findViewById(R.id.tagedit_edittext);
        // Focus and the keyboard appear at once so a new tag can be typed immediately.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, 0);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bTakeAction = false;
                // Only the done action is consumed; every other action returns false and keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    bTakeAction = true;
                    String text = mEditText.getEditableText().toString().trim();
                    if (text.length() > 0){
                        int tagIdx = idxTextTag(text);
                        if (tagIdx < 0) {
                            // This also activates a suggestion chip with the same text, if one
                            // exists.
                            doAddText(text, false, mAddTags.size());
                            doActiviedText(text, true);
                        }
                        // The field is cleared even for a duplicate, so the next entry starts
                        // empty.
                        mEditText.setText("");
                    }
                }
                return bTakeAction;
            }
        });
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String curString = mEditText.getText().toString();
                // The delete key removes the last chosen tag only when the field is empty and the
                // key press did not just erase text. For example, with "a" in the field,
                // beforeTextChanged sets etcount to 1, so this key-up skips removal and drops
                // etcount to 0; the next delete on the empty field removes the last tag.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP){
                    if (curString.equals("") && etcount == 0){
                        int tagsCN = mAddTags.size();
                        if (tagsCN > 0){
                            TagItem item = mAddTags.get(tagsCN - 1);
                            mAddTagLayout.removeView(item.mView);
                            mAddTags.remove(tagsCN - 1);
                            doActiviedText(item.tagText, false);
                        }
                    }
                    if (etcount == 1)
                        --etcount;
                }

                // Returning false lets the EditText still handle the key itself.
                return false;
            }
        });
        mEditText.setFilters(new InputFilter[]{filter});
        mEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            private int editStart;

            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count is the number of characters about to be replaced, so erasing one character
                // sets it to 1.
                etcount = count;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * Carries the replaced-character count from the TextWatcher to the key listener.
     */
    private int etcount = 0;

    /**
     * Caps the input by display width, not character count: ASCII counts 1 and others count 2, up
     * to maxLen.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            int count = 0;
            int index = 0;
            //判断dest输入前字符长度
            while (count <= maxLen && index < dest.length()){
                if (dest.charAt(index++) < 128) {
                    count += 1;
                } else {
                    count += 2;
                }
            }
            //输入文字超过36字符时截取dest
            if (count>maxLen) {
                return dest.subSequence(0, index - 1);
            }
            index = 0;
            //判断输入文字
            while (count <= maxLen && index < source.length()){
                if (source.charAt(index++) < 128) {
                    count += 1;
                } else {
                    count += 2;
                }
            }
            // The character that crossed the limit is dropped. With 35 ASCII characters present,
            // typing "ab" keeps only "a", and one wide character reaches 37 and is refused
            // entirely.
            if (count>maxLen) {
                //截取输入文字 字符-1
                return source.subSequence(0, index - 1);
            }
            // Within the limit the whole source is accepted.
            return source.subSequence(0,index);
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void doActiviedText(String tagText, boolean isActiviater){
        {
            // Finds the first suggestion with this text and sets the chip at its stored child
            // index; text with no suggestion changes nothing.
            int mTagCnt = mTagsList.size();
            for (int i = 0; i < mTagCnt; i++) {
                TagItem item = mTagsList.get(i);
                if (tagText.equals(item.tagText)){
                    mTagLayout.getChildAt(item.idx).setActivated(isActiviater);
                    break;
                }
            }
        }
    }

}
