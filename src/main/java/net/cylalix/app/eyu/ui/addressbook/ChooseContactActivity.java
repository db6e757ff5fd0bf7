/*
 * Lets the user pick a recipient from recent conversations, and optionally from discussions, and
 * then either returns the choice to the caller, forwards chat messages to it, or shares a file or
 * resource with it, depending on the launch extras. onCreate reads the extras and turns a "file"
 * URI into a plain path. initView then builds the list adapter and the header, and starts two
 * background loads: setData fills the rows, and loadSearchData fills the contact list used by the
 * search popup. The EventBus subscription lasts from onCreate to onDestroy, and either success
 * string ends the screen.
 */
package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.app.ui.BaseActivity;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ClassMessageBeanDao;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.recast.flowable.FlowableCreator;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.ConversationListBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.view.ChatForwardDialog;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.app.eyu.tim.timApp.utils.PageShowUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.views.MemberSearchWindowUtils;
import net.cylalix.app.eyu.ui.contact.ContactActivity;
import net.cylalix.app.eyu.ui.contact.share.FilePathUtils;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.tabspec.bean.Goods;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ChooseContactActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * String events posted on the EventBus once a share or a chat forward finishes; every live
     * instance of this screen finishes on either one, including the instance that posted it.
     */
    public static final String SHARE_SUCCESS = "share_success";
    public static final String CHAT_FORWARD_SUCCESS = "chat_forward_success";

    @BindView(R.id.leftBtn)
    View leftBtn;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_layout)
    CustomEmptyView emptyLayout;
    /**
     * Reloaded on every initView call; its platform code is the fallback prefix when a Contact
     * carries none.
     */
    JyUser jyUser;

    /**
     * Header rows whose visibility initView sets from resourcesBean, messageForwardList and
     * selectPerson.
     */
    View mUpload2Spatial;
    View mUpload2Resource;
    /**
     * When non-null, a pick opens the resource share dialog instead of the file share dialog.
     */
    ResourcesBean resourcesBean;
    /**
     * Rows are maps with keys "type", "id", "name" and, for people, "loginPlatformCode"; type 3 is
     * a person, 4 a group and 5 a discussion. The adapter is created only for non-visitor users.
     */
    BaseQuickAdapter<Map<String, Object>, BaseViewHolder> adapter;
    /**
     * Initial backing list; setData replaces it with setNewData once rows are loaded.
     */
    ArrayList<Map<String, Object>> data = new ArrayList<>();
    /**
     * Stays null until the background load in loadSearchData assigns it, so tapping search before
     * then does nothing.
     */
    List<Contact> searchContacts;
    /**
     * When true, every pick is returned to the caller with setResult instead of being shared or
     * forwarded.
     */
    private boolean selectPerson;
    /**
     * When true, setData adds open discussions as type 5 rows.
     */
    private boolean showDiscuss;
    /**
     * Request code used by launchForResult; 400 is the code for handing off to
     * V6SelectContactActivity, whose result onActivityResult passes back.
     */
    public static final int SELECT_ITEM_REQUEST_CODE = 300;
    public static final int SELECT_PERSON_CODE = 400;
    /**
     * Taken from the "imageUri" extra; onCreate reduces a "file" URI to its path.
     */
    private String fileUri;

    ArrayList<ChatMessage> messageForwardList;
    Goods goods;

    /**
     * Stores the description on the first message, so the list must hold at least one element or
     * get(0) throws; the list travels under the "ChatMessageList" key that onCreate reads.
     */
    public static void forChatForward(ArrayList<ChatMessage> messageList, String desc) {
        Bundle bundle = new Bundle();
        messageList.get(0).setTempForwardDesc(desc);
        bundle.putSerializable("ChatMessageList", messageList);
        ActivityUtils.startActivity(bundle, ChooseContactActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_choose_contact_view);
        ButterKnife.bind(this);
        leftBtn.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null)
        {
            // Missing boolean extras default to false, which gives plain share mode.
            selectPerson = getIntent().getBooleanExtra("selectPerson", false);
            showDiscuss = getIntent().getBooleanExtra("showDiscuss", false);
            fileUri = getIntent().getStringExtra("imageUri");
            resourcesBean = (ResourcesBean) getIntent().getSerializableExtra("resourceBean");
            goods = (Goods) getIntent().getSerializableExtra("goods");
            // Without this extra messageForwardList stays null, and the header and search paths
            // test it against null.
            if (getIntent().hasExtra("ChatMessageList")) {
                messageForwardList=(ArrayList<ChatMessage>) intent.getSerializableExtra("ChatMessageList");
            }
        }
        if(!TextUtils.isEmpty(fileUri)&&fileUri.startsWith("file")){
            try
            {
                URI fUri=new URI(fileUri);
                fileUri=fUri.getPath();
            } catch (URISyntaxException e)
            {
                e.printStackTrace();
            }
        }
        initView();
        EventBus.getDefault().register(this);
    }

    public int getEditType() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because finish() touches the UI; other string events are ignored.
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEventMainThread(String msg){
        if(SHARE_SUCCESS.equals(msg)||CHAT_FORWARD_SUCCESS.equals(msg)){
            finish();
        }
    }

    /**
     * Only imageUri and resourceBean are read again; selectPerson, showDiscuss and
     * messageForwardList keep their values. The new URI is not converted to a path here, and
     * initView builds a new adapter and header.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fileUri=intent.getStringExtra("imageUri");
        resourcesBean=(ResourcesBean)intent.getSerializableExtra("resourceBean");
        initView();
    }

    private void initView()
    {
        jyUser = EyuApplication.I.getJyUser();
        title.setText("选择接收人");
        // Both visitor user types get a permission message and no search bar. The adapter is never
        // built and no data is loaded in these two cases.
        if(UserType.VISITOR.toString().equals(EyuPreference.I().getUserType()))
        {
            emptyLayout.setText(R.string.nopermission_teacher);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setImage(R.drawable.teacher_visitor);
            findViewById(R.id.contact_search).setVisibility(View.GONE);
        }
        else if(UserType.PVISITOR.toString().equals(EyuPreference.I().getUserType()))
        {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setText(R.string.nopermission_parent);
            emptyLayout.setImage(R.drawable.pvisitor_emptyview);
            findViewById(R.id.contact_search).setVisibility(View.GONE);
        }else{
            adapter = new BaseQuickAdapter<Map<String, Object>, BaseViewHolder>(R.layout.add_often_contact_item, data)
            {
                // Computed once per adapter: 2dp padding, a 48dp icon size and the background
                // colour, all passed to GroupImageUtils when it composes group avatars.
                final int padding = DensityUtil.dp2px(getActivity(), 2);
                final int imagWidth = DisplayUtil.dip2px(getActivity(), 48);
                final int color = ContextCompat.getColor(getActivity(), R.color.app_bg_color);

                @Override
                protected void convert(final BaseViewHolder helper, final Map<String, Object> item) {
                    // "type" is stored as an Object, so it is turned into a string and parsed; a
                    // row without it gives "null", and parseInt throws NumberFormatException.
                    if (4 ==Integer.parseInt(""+item.get("type"))) {
                        GroupImageUtils.getGroupImageResource(mContext, null,""+ item.get("id"), (ImageView) helper.getView(R.id.icon), imagWidth, imagWidth, padding, R.drawable.ico_user_default_small, color);
                    } else if(5==Integer.parseInt(""+item.get("type"))){
                        GlideLoader.with(getActivity()).asBitmap()
                                .load(R.drawable.icon_discussion_chat)
                                .placeholder(R.drawable.icon_discussion_chat).error(R.drawable.icon_discussion_chat).diskCacheStrategy(CacheStrategy.ALL)
                                .into((ImageView) helper.getView(R.id.icon));
                    }else{
                        // Person avatars are built from the id and the platform code; the
                        // GlideCacheRefreshTime signature makes Glide load the image again when
                        // that signature changes, even though disk caching is on.
                        GlideLoader.with(getActivity()).asBitmap()
                                .load(ChatUtils.getUserHeadUrl(""+item.get("id"),""+item.get("loginPlatformCode")))
                                .error(R.drawable.ico_user_default_small)
                                .signature(GlideCacheRefreshTime.getSignature()).diskCacheStrategy(CacheStrategy.ALL)
                                .placeholder(R.drawable.ico_user_default_small)
                                .into((ImageView) helper.getView(R.id.icon));
                    }
                    helper.setText(R.id.name, ""+item.get("name"));
                    // The listener is attached at bind time and captures this row's map.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(selectPerson){
                                String id="";
                                // Person rows return the platform code followed by the id, for
                                // example code "P1" and id "1001" give "P11001". Group and
                                // discussion rows return the bare id.
                                if(3==Integer.parseInt(""+item.get("type"))) {
                                    id = item.get("loginPlatformCode")+""+item.get("id");
                                }else{
                                    id = item.get("id")+"";
                                }
                                Intent intent=new Intent();
                                intent.putExtra("id", id);
                                intent.putExtra("name", item.get("name")+"");
                                setResult(RESULT_OK, intent);
                                finish();
                            }else {
                                // A non-empty forward list sends the pick to ChatForwardDialog
                                // with this conversation row.
                                if(EmptyUtils.isNotEmpty(messageForwardList)){
                                    new ChatForwardDialog(getActivity(), messageForwardList).conversationSnap(item).show();
                                }else {
                                    // With no resource, the file at fileUri is shared; with a
                                    // resource, an empty URI is passed and the resource dialog is
                                    // shown.
                                    if (resourcesBean == null) {
                                        ShareUtils shareUtils = ShareUtils.getInstance(ChooseContactActivity.this, fileUri, item, jyUser);
                                        shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                            @Override
                                            public void onShareEnd(boolean isSucess) {
                                                // On success the chat with this row is opened, and
                                                // SHARE_SUCCESS is posted, which finishes this
                                                // screen through onEventMainThread.
                                                if (isSucess) {
                                                    jumpToChat(item);
                                                    EventBus.getDefault().post(SHARE_SUCCESS);
                                                } else {
                                                    ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                                }
                                            }
                                        });
                                        shareUtils.showShareDialog();
                                    } else {
                                        ShareUtils shareUtils = ShareUtils.getInstance(ChooseContactActivity.this, "", item, jyUser);
                                        shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                            @Override
                                            public void onShareEnd(boolean isSucess) {
                                                if (isSucess) {
                                                    jumpToChat(item);
                                                    EventBus.getDefault().post(SHARE_SUCCESS);
                                                } else {
                                                    ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                                }
                                            }
                                        });
                                        shareUtils.showResourceShareDialog(resourcesBean);
                                    }
                                }
                            }
                        }

                    });
                }
            };

        // Inflated with no parent; the header holds the new-contact, upload-to-spatial and
        // upload-to-resource rows, all handled by onClick.
        View header = LayoutInflater.from(this).inflate(R.layout.choose_contact_header, null);
        header.findViewById(R.id.con_choose_new_contact).setOnClickListener(this);
        mUpload2Spatial = header.findViewById(R.id.con_upload_to_spatial);
        mUpload2Resource = header.findViewById(R.id.con_upload_to_resource);
        mUpload2Spatial.setOnClickListener(this);
        mUpload2Resource.setOnClickListener(this);
        // Example: a resource of type 4, when not forwarding and not selecting, shows the spatial
        // row and hides the resource row. With no resource only the resource row shows, and
        // forward or select mode hides both rows.
        if (resourcesBean == null || resourcesBean.getResourceType() == 1 || resourcesBean.getResourceType() == 2 || resourcesBean.getResourceType() == 3) {
            mUpload2Spatial.setVisibility(View.GONE);
        }
        if(resourcesBean!=null){
            mUpload2Resource.setVisibility(View.GONE);
        }
        if(messageForwardList!=null||selectPerson) {
            mUpload2Spatial.setVisibility(View.GONE);
            mUpload2Resource.setVisibility(View.GONE);
        }
        adapter.addHeaderView(header);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Opens a popup anchored at leftBtn that searches the contacts loaded by loadSearchData.
        findViewById(R.id.message_search_RelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchContacts == null)
                    return;
                MemberSearchWindowUtils memberSearchWindowUtils = new MemberSearchWindowUtils(getActivity(), (ArrayList<Contact>) searchContacts);
                memberSearchWindowUtils.setListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Contact contactItem = (Contact) adapter.getItem(position);
                        if(selectPerson){
                            Intent intent=new Intent();
                            // The id is the contact's platform code, or the current user's when
                            // the contact has none, followed by personId, the same rule
                            // jumpToChat(Contact) uses.
                            intent.putExtra("id", (EmptyUtils.isEmpty(contactItem.getLoginPlatformCode())?jyUser.getLoginPlatformCode():contactItem.getLoginPlatformCode())+contactItem.getPersonId());
                            intent.putExtra("name", contactItem.getName());
                            setResult(RESULT_OK, intent);
                            finish();
                        }else if(messageForwardList!=null){
                            new ChatForwardDialog(getActivity(),messageForwardList).contact(contactItem).show();
                        }else {
                            // Both branches pass fileUri; they differ only in which share dialog
                            // is shown.
                            if (resourcesBean == null) {
                                ShareUtils shareUtils = ShareUtils.getInstance(ChooseContactActivity.this, fileUri, contactItem, jyUser);
                                shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            jumpToChat(contactItem);
                                            EventBus.getDefault().post(SHARE_SUCCESS);
                                        } else {
                                            ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                        }
                                    }
                                });
                                shareUtils.showShareDialog();
                            } else {
                                ShareUtils shareUtils = ShareUtils.getInstance(ChooseContactActivity.this, fileUri, contactItem, jyUser);
                                shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            jumpToChat(contactItem);
                                            EventBus.getDefault().post(SHARE_SUCCESS);
                                        } else {
                                            ToastUtil.showToast(getActivity(), "分享失败，请稍后再试");
                                        }
                                    }
                                });
                                shareUtils.showResourceShareDialog(resourcesBean);
                            }
                        }
                    }
                });
                memberSearchWindowUtils.showPopupWindow(findViewById(R.id.leftBtn));
            }
        });

        // Both loads run asynchronously, so rows and search results show up later than the screen
        // itself.
        setData();
        loadSearchData();
    }
    }

    public void jumpToChat(Map<String, Object> item) {
        // Type 3 opens a one-to-one chat whose identity is the row's platform code
        // followed by the id, type 4 opens a group chat, and any other type is treated as a
        // discussion. The discussion opens only if a ClassMessageBean with that id is found;
        // otherwise nothing happens.
        if(3==Integer.parseInt(""+item.get("type"))){
            C2CChatActivity.navToChat(getActivity(), item.get("loginPlatformCode")+""+item.get("id"), ""+item.get("name"));
        }else if(4==Integer.parseInt(""+item.get("type"))){
            GroupChatActivity.navToChat(getActivity(), ""+item.get("id"), ""+item.get("name"));
        }else{
            ClassMessageBean bean=ClassMessageBean.getClassMessageBeanById(""+item.get("id"));
            if(bean!=null){
                DiscussChatActivity.navToChat(getActivity(), ""+item.get("id"), bean);
            }
        }
    }

    /**
     * Contacts from search always open a one-to-one chat.
     */
    public void jumpToChat(Contact contact) {
        String identity = (EmptyUtils.isEmpty(contact.getLoginPlatformCode())?jyUser.getLoginPlatformCode():contact.getLoginPlatformCode())+ contact.getPersonId();
        C2CChatActivity.navToChat(getActivity(), identity, contact.getName());
    }

    /**
     * loadAll runs in the background and assigns the raw list; onPostExecute then replaces it with
     * Contact.removeDup on the main thread, but only when the list is not empty. A search opened
     * between these two steps sees the list with duplicates still in it.
     */
    public void loadSearchData(){
        new AsyncTask<Void, Void, Void>(){

            @Override
            protected Void doInBackground(Void... params) {
                ContactDao contactDao= DbManager.getOrgDaoSession().getContactDao();
                searchContacts=contactDao.loadAll();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(!EmptyUtils.isEmpty(searchContacts)) {
                    searchContacts = Contact.removeDup(searchContacts);
                }
            }
        }.execute();
    }

    /**
     * Handles the three header rows; the back controls go to onViewClick instead.
     */
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.con_choose_new_contact)
        {
            // In select mode the student page uses ContactActivity. Otherwise
            // V6SelectContactActivity is started with SELECT_PERSON_CODE, and its result comes
            // back through onActivityResult.
            if(selectPerson){
                if(PageShowUtils.shouldShowStudentPage()){
                    ContactActivity.enterInForSelectPerson(this);
                }else {
                    V6SelectContactActivity.enterInForSelectPerson(this, SELECT_PERSON_CODE);
                }
            }else {
                if (messageForwardList != null) {
                    // On the non-student path, permission to create a group is checked first, and
                    // its success flag is passed on to V6SelectContactActivity.
                    if(!PageShowUtils.shouldShowStudentPage()){
                        GroupUtils.checkCreateGroupAuth(ChooseContactActivity.this, this, success -> {
                            V6SelectContactActivity.enterInForChatForward(getActivity(), messageForwardList,success);
                        });
                    }else {
                        ContactActivity.enterInForChatForward(getActivity(), messageForwardList);
                    }
                } else if (!PageShowUtils.shouldShowStudentPage()) {
                    V6SelectContactActivity.enterIn(getActivity(), 2, 2, resourcesBean, fileUri);
                } else {
                    ContactActivity.enterIn(this, 2, resourcesBean, fileUri);
                }
            }
        }
        else if (v.getId() == R.id.con_upload_to_spatial)
        {
            // Passes the resource on to ChooseResourcePublishActivity and closes this screen.
            Intent intent = new Intent(this, ChooseResourcePublishActivity.class);
            intent.putExtra("resourcesBean", resourcesBean);
            startActivity(intent);
            finish();
        }
        else if (v.getId() == R.id.con_upload_to_resource)
        {
            // An empty fileUri does nothing. The URI is first turned into a real path and then
            // queued for netdisk upload; if anything throws, the screen stays open after the trace
            // is printed.
            if(!TextUtils.isEmpty(fileUri)){
                try{
                    fileUri = FilePathUtils.getRealPath(this, fileUri);
                    NetdiskUploadManager.instance().addUploadFile(new File(fileUri));
                    ToastUtil.showToast(this, "正在收藏...");
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * String.split treats key as a regex, and only the part after the first match is kept.
     * Example: "x/root/a%20b.jpg" with key "/root" and rootPath "/sdcard" gives "/sdcard/a b.jpg".
     * It returns null when the key is missing or the file does not exist.
     */
    private String getRealPath(String fileUri,String rootPath,String key) {
        String url = null;
        String[] temp = fileUri.split(key);
        if (temp.length > 1) {
            String path = Uri.decode(rootPath + temp[1]);
            File file = new File(path);
            if (file.exists()) {
                url = path;
            }
        }
        return url;
    }

    /**
     * The back button and the left text both just close the screen.
     */
    @OnClick({R.id.leftBtn, R.id.leftText})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
            case R.id.leftText:
                finish();
                break;
        }
    }

    /**
     * compute gathers the recent conversations and, if showDiscuss is set, discussions that have a
     * subject, a DelType other than 1 or 2 and IsPause "0". deliver then gives the list to the
     * adapter.
     */
    private void setData(){
        FlowableCreator.create(this, this, new FlowableCreator.OnWork<List<Map<String,Object>>>() {
            @Override
            public List<Map<String,Object>> compute() {
                List<Map<String,Object>> list=ConversationListBean.getRecentlyConversationList();
                if(showDiscuss) {
                    // forCurrentThread is used because a greenDAO query object belongs to the
                    // thread that built it.
                    List<ClassMessageBean> classMessageBeans = DbManager.getDaoSession(EyuApplication.I).getClassMessageBeanDao()
                            .queryBuilder().where(ClassMessageBeanDao.Properties.Subject.isNotNull(), ClassMessageBeanDao.Properties.DelType.notEq(2), ClassMessageBeanDao.Properties.DelType.notEq(1), ClassMessageBeanDao.Properties.IsPause.eq("0")).build().forCurrentThread().list();
                    for(ClassMessageBean classMessageBean:classMessageBeans){
                        Map<String,Object> map=new HashMap<>();
                        map.put("type",5);
                        map.put("id",classMessageBean.getDiscussionId());
                        map.put("name",classMessageBean.getSubject());
                        list.add(map);
                    }
            }
                return list;
            }

            @Override
            public void deliver(List<Map<String,Object>> objects) {
                // An empty result leaves the adapter's current rows in place.
                if (!EmptyUtils.isEmpty(objects))
                    adapter.setNewData(objects);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the person picked in V6SelectContactActivity on to this screen's own caller,
        // using the same "id" and "name" extras that a direct pick returns.
        if (requestCode == SELECT_PERSON_CODE && resultCode == RESULT_OK)
        {
            Intent intent = new Intent();
            intent.putExtra("id", data.getStringExtra("id"));
            intent.putExtra("name", data.getStringExtra("name"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Callers get the chosen "id" and "name" in onActivityResult under request code 300.
     */
    public static void launchForResult(Activity context, boolean selectPerson, boolean showDiscuss){
        Intent intent=new Intent(context, ChooseContactActivity.class);
        intent.putExtra("selectPerson", selectPerson);
        intent.putExtra("showDiscuss", showDiscuss);
        context.startActivityForResult(intent, SELECT_ITEM_REQUEST_CODE);
    }
}
