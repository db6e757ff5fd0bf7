/*
 * Lets the user pick members, grouped by class in an expandable list, and share the resource
 * passed in the intent with them as chat messages. Class data comes from an application-level
 * cache or a POST request. It is filtered to members of user type "0" other than the current user,
 * and everything starts selected. Every check change keeps four things in step: the choose flags
 * on Organize and OrganizeMember, selectOrg for fully chosen classes, mSelectedOrganizeMember for
 * the recipients, and mDisplayList for the chip row, where a fully chosen class collapses into one
 * class chip. The OK button opens a confirmation dialog whose send button calls sendShare, and
 * part of that send finishes later in the EventBus handler.
 */
package net.cylalix.app.eyu.ui.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ContactSelectedBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.recast.db.greendao.GroupDao;
import net.cylalix.app.eyu.recast.db.greendao.MessageDao;
import net.cylalix.app.eyu.tim.common.Constant;
import net.cylalix.app.eyu.tim.common.MessageIdHelper;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.widget.CustomEmptyView;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseStudentForShareActivity extends BaseActivity {
    private ImageButton mLeftBtn;
    private TextView mTitle;
    private Button mOkBtn;
    private Button rightBtn2;
    private LinearLayout mPopView;
    private RecyclerView mRecycler;
    private ExpandableListView mListview;
    private OrganizationExpandAdapter mAdapter;
    private CheckBox mAllSelectedCb;
    private LinearLayout mAllLayout;
    private CustomEmptyView mEmptyView;
    /**
     * Holds the class list as last loaded, from the cache or from the parsed response; the screen
     * itself works from organizes.
     */
    private List<Organize> mCacheList;
    private DisplayImageOptions mOptions;
    /**
     * Classes shown in the expandable list, each with its member list already filtered by
     * steupList; the adapter reads this same list object.
     */
    private List<Organize> organizes = new ArrayList<Organize>();
    /**
     * Classes whose every member is chosen; sendShare turns each of these into a class group
     * recipient when a local group exists for it.
     */
    private List<Organize> selectOrg = new ArrayList<Organize>();
    private JyUser mJyUser;
    private ResourcesBean mResourceBean;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Recipients of the share, one entry per chosen member; its size is the count on the OK
     * button, and buildToId, saveMsgToDB and sendShare all read it.
     */
    private ArrayList<OrganizeMember> mSelectedOrganizeMember = new ArrayList<OrganizeMember>();
    /**
     * Chips shown in the horizontal row: either one entry for a whole class (isOrganize true, id
     * equal to the organize id) or one entry per single member (id equal to the person id).
     */
    private ArrayList<ContactSelectedBean> mDisplayList = new ArrayList<ContactSelectedBean>();
    private String etMessage = ""; //留言信息
    /**
     * True only while updateAllCbStatus sets the master checkbox, so that the master listener
     * returns early and does not rebuild every list.
     */
    private boolean mSyncingAllCb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_student_for_share_view);
        // The resource to share arrives as a serializable extra; showShareDialog and the send
        // paths read it without a further null check.
        if (getIntent() != null) {
            mResourceBean = (ResourcesBean) getIntent().getSerializableExtra("resourceBean");
        }
        // Must be read before initData, because steupList compares every member's person id with
        // this user's to leave the user out.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // initView must run before initData: on the cache path steupList runs at once and needs
        // the list view, the empty view and the "all" row.
        initOptions();
        initView();
        initData();
        // Paired with the unregister in onDestroy; the registration lets onEventMainThread receive
        // the group-created event that the multi-member path of sendShare waits for.
        EventBus.getDefault().register(this);
        Log.d("lucifer", "mSelectedOrganizeMember--->" + mSelectedOrganizeMember);
        Log.d("lucifer", "selectOrg--->" + selectOrg);
    }

    /**
     * Image options for the member avatars in the child rows, caching in memory and on disk and
     * honouring EXIF orientation.
     */
    private void initOptions() {
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        build.cacheInMemory(true);
        build.cacheOnDisc(true);
        build.considerExifParams(true);
        mOptions = build.build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
        mLeftBtn.setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("选择学生");
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseStudentForShareActivity.this.finish();
            }
        });


        mAllLayout = (LinearLayout) findViewById(R.id.allSchool);
        mEmptyView = (CustomEmptyView) findViewById(R.id.empty_layout);
        mOkBtn = (Button) findViewById(R.id.okBtn);
        mOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        mAllSelectedCb = (CheckBox) findViewById(R.id.cb);
        mAllSelectedCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips programmatic changes made by updateAllCbStatus; only user taps and
                // selectedAllStudent get past this check.
                if (mSyncingAllCb) {
                    return;
                }
                // Both branches rebuild the selection from scratch, so selectOrg is emptied first;
                // the checked branch then refills it with every class.
                selectOrg.clear();
                if (isChecked) {
                    mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_true);
                    // Clearing both lists before refilling keeps members and chips from being
                    // listed twice when some were already chosen one by one.
                    if (mSelectedOrganizeMember != null) {
                        mSelectedOrganizeMember.clear();
                        mDisplayList.clear();
                    }
                    // Example: three classes of 10, 12 and 8 members give three entries in
                    // selectOrg, 30 in mSelectedOrganizeMember and three class chips, so the
                    // button reads 确定(30).
                    for (int i = 0; i < organizes.size(); i++) {
                        Organize organize = organizes.get(i);
                        selectOrg.add(organize);
                        organize.setChoose(true);
                        for (int j = 0; j < organize.getList().size(); j++) {
                            organize.getList().get(j).setChoose(true);
                        }
                        if (mSelectedOrganizeMember != null) {
                            mSelectedOrganizeMember.addAll(organize.getList());
                        }

                        // After the clear above, mDisplayList holds only the chips added in this
                        // loop, so this check only matters if two classes share an organize id.
                        if (!isExit(organize.getOrganizeId())) {
                            addSelectedBean(organize.getOrganizeId(), organize.getOrganizeName(), organize.getOrganizeId(), true);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    refresh();
                } else {
                    // Unchecking empties every selection and clears all choose flags, so the chip
                    // row hides and the button falls back to plain 确定.
                    mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_false);
                    if (mSelectedOrganizeMember != null) {
                        mSelectedOrganizeMember.clear();
                        mDisplayList.clear();
                    }
                    for (int i = 0; i < organizes.size(); i++) {
                        Organize organize = organizes.get(i);
                        organize.setChoose(false);
                        for (int j = 0; j < organize.getList().size(); j++) {
                            organize.getList().get(j).setChoose(false);
                        }
                        if (isExit(organize.getOrganizeId())) {
                            removeExitBeanById(organize.getOrganizeId());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    refresh();
                }

            }
        });

        rightBtn2 = (Button) findViewById(R.id.rightBtn2);
        rightBtn2.setVisibility(View.GONE);

        mPopView = (LinearLayout) findViewById(R.id.popView);

        mRecycler = (RecyclerView) findViewById(R.id.recycler);
        // The chip row scrolls horizontally; refresh later replaces this adapter with a new one
        // over the same mDisplayList.
        WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(linearLayoutManager);
        mRecycler.setAdapter(new RvAdapter(ChooseStudentForShareActivity.this, mDisplayList));

        mListview = (ExpandableListView) findViewById(R.id.expandlist);
        mListview.setGroupIndicator(null);
        // Returning false lets the list run its default expand and collapse on a group tap.
        mListview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        // A child tap toggles one member. It moves the member in or out of
        // mSelectedOrganizeMember, updates the class state, and reshapes the chips through
        // OpenSelectedData or mergeSelectedData.
        mListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Organize cbean = (Organize) parent.getExpandableListAdapter().getGroup(groupPosition);
                OrganizeMember mbean = (OrganizeMember) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
                // The row's root view is expected to be a LinearLayout holding the checkbox with
                // id cb, as in the child layout inflated by the adapter.
                LinearLayout linear = (LinearLayout) v;
                CheckBox cb = (CheckBox) linear.findViewById(R.id.cb);
                // Unchecking a member also clears the class flag, because the class can no longer
                // be complete.
                if (cb.isChecked()) {
                    cb.setChecked(false);
                    mbean.setChoose(false);
                    if (cbean.isChoose()) {
                        cbean.setChoose(false);
                    }
                    mSelectedOrganizeMember.remove(mbean);
                    // Reshapes the chips: a class chip for this class is split into member chips
                    // for the rest of the class, or else this member's own chip is removed.
                    OpenSelectedData(cbean, mbean.getPersonid());
                } else {
                    cb.setChecked(true);
                    mbean.setChoose(true);
                    // The loop runs after this member is marked, so choosing the last missing
                    // member of a class makes flag true.
                    boolean flag = true;
                    mSelectedOrganizeMember.add(mbean);
                    for (int i = 0; i < cbean.getList().size(); i++) {
                        if (!cbean.getList().get(i).isChoose()) {
                            flag = false;
                        }
                    }
                    // A class that has just become complete joins selectOrg, so sendShare may send
                    // to its class group instead of to each member.
                    if (flag) {
                        cbean.setChoose(true);
                        selectOrg.add(cbean);
                    }
                    // With flag true, the member chips of the class are replaced by one class
                    // chip; with flag false, only this member's chip is added.
                    mergeSelectedData(cbean, mbean.getPersonid(), mbean.getName(),flag);
                }
                mAdapter.notifyDataSetChanged();
                refresh();
                // Runs after the lists have changed, so the master checkbox reflects the new
                // member count.
                updateAllCbStatus();
                return false;
            }
        });
    }


    /**
     * Reads only the class-level choose flags. An empty class list leaves the master checkbox as
     * it is.
     */
    private void selectedAllStudent() {
        if (organizes != null && organizes.size() > 0) {
            boolean isAllSelect = true;
            for (int i = 0; i < organizes.size(); i++) {
                if (!organizes.get(i).isChoose()) {
                    isAllSelect = false;
                    break;
                }
            }
            if (isAllSelect) {
                mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_true);
                // This setChecked is not guarded by mSyncingAllCb, so when the state changes the
                // master listener runs and fills selectOrg, mSelectedOrganizeMember and the class
                // chips for every class.
                mAllSelectedCb.setChecked(true);
            } else {
                mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_false);
                mAllSelectedCb.setChecked(false);
            }
        }
    }


    /**
     * 添加进ChildData
     */
    private void addSelectedBean(String id, String name, String organizeId, boolean isOrganize) {
        // Appends at the end, so new chips appear at the right of the row, where refresh scrolls
        // to.
        ContactSelectedBean bean = new ContactSelectedBean();
        bean.setId(id);
        bean.setName(name);
        bean.setOrganizeId(organizeId);
        bean.setOrganize(isOrganize);
        mDisplayList.add(bean);
    }


    /**
     * 删除某一班级的所有ChildData
     */
    private void removeAllClassBean(String id) {
        // Removes every selected member of the class with this organize id; the matches are
        // collected first so the list is not changed while it is being indexed.
        if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {
            ArrayList<OrganizeMember> temp = new ArrayList<OrganizeMember>();
            for (int i = 0; i < mSelectedOrganizeMember.size(); i++) {
                OrganizeMember selectedBean = mSelectedOrganizeMember.get(i);
                if (selectedBean.getOrganizeId().equals(id)) {
                    temp.add(selectedBean);
                }
            }
            if (temp != null && temp.size() > 0) {
                mSelectedOrganizeMember.removeAll(temp);
            }
        }
    }


    /**
     * 删除某一ChildData
     */
    private void removeSelectedBean(String id) {
        // Removes only the first member with this person id; the break right after remove keeps
        // the loop from reading the shifted indices.
        if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {
            for (int i = 0; i < mSelectedOrganizeMember.size(); i++) {
                OrganizeMember selectedBean = mSelectedOrganizeMember.get(i);
                if (selectedBean.getPersonid().equals(id)) {
                    mSelectedOrganizeMember.remove(selectedBean);
                    break;
                }
            }
        }
    }

    /**
     * Clears the flag of every member with this person id and of the class holding it, across all
     * classes, so that both rows show unchecked after a chip is deleted.
     */
    private void updateSigleSelectStatus(String id) {
        for (int i = 0; i < organizes.size(); i++) {
            Organize org = organizes.get(i);
            for (int j = 0; j < org.getList().size(); j++) {
                OrganizeMember member = org.getList().get(j);
                if (id.equals(member.getPersonid())) {
                    member.setChoose(false);
                    org.setChoose(false);
                }
            }
        }
    }


    /**
     * Unchecks the class with this organize id and all of its members, and drops it from selectOrg.
     */
    private void updateAllSelectStatus(String id) {
        // Called when a class chip is deleted; every class with a matching organize id is handled,
        // not just the first.
        for (int i = 0; i < organizes.size(); i++) {
            Organize org = organizes.get(i);
            if (id.equals(org.getOrganizeId())) {
                org.setChoose(false);
                selectOrg.remove(org);
                for (int j = 0; j < org.getList().size(); j++) {
                    OrganizeMember member = org.getList().get(j);
                    member.setChoose(false);

                }
            }
        }
    }


    /**
     * 删除已选列表中id相同的第一项
     */
    private void removeExitBean(String id) {
        // Matches on the chip id only, so with a class id it removes the class chip, and with a
        // person id it removes that member's chip.
        if (mDisplayList != null && mDisplayList.size() > 0) {
            for (int i = 0; i < mDisplayList.size(); i++) {
                ContactSelectedBean selectedBean = mDisplayList.get(i);
                if (selectedBean.getId().equals(id)) {
                    mDisplayList.remove(selectedBean);
                    break;
                }
            }
        }
    }

    /**
     * 整合选中数据
     */
    private void mergeSelectedData(Organize cbean, String id, String name, boolean flag) {
        // Example: a class of 3 with chips for two members; choosing the third sets flag, removes
        // both member chips and any other chip carrying this organize id, and adds one class chip.
        if (flag) {//如果班级全选了
            if (mDisplayList != null && mDisplayList.size() > 0) {
                ArrayList<ContactSelectedBean> temp = new ArrayList<ContactSelectedBean>();
                for (int i = 0; i < mDisplayList.size(); i++) {
                    ContactSelectedBean selectedBean = mDisplayList.get(i);
                    if (selectedBean.getOrganizeId().equals(cbean.getOrganizeId())) {
                        temp.add(selectedBean);
                    }
                }
                mDisplayList.removeAll(temp);
            }
            // The class entry uses the organize id as its id, like the entries added by the
            // master and group checkboxes.
            addSelectedBean(cbean.getOrganizeId(), cbean.getOrganizeName(), cbean.getOrganizeId(), true);

        } else {
            // A partly chosen class keeps one chip per chosen member, each tagged with the class
            // id so later class-wide removals find it.
            addSelectedBean(id, name, cbean.getOrganizeId(), false);
        }
    }


    /**
     * 整合取消选中的数据信息
     */
    private void OpenSelectedData(Organize cbean, String id) {
        // Handles a member being unchecked: it looks for a class chip for the member's class and,
        // if found, splits it into member chips.
        boolean exitClass = false;
        if (mDisplayList != null && mDisplayList.size() > 0) {
            for (int i = 0; i < mDisplayList.size(); i++) {
                ContactSelectedBean selectedBean = mDisplayList.get(i);
                // Only class chips are compared here; member chips of the same class are left for
                // removeExitBean below.
                if (selectedBean.isOrganize()) {
                    if (selectedBean.getOrganizeId().equals(cbean.getOrganizeId())) {
                        mDisplayList.remove(selectedBean);
                        selectOrg.remove(cbean);
                        exitClass = true;
                        break;
                    }
                }
            }
            // Example: a class of 4 shown as one class chip; unchecking one member removes the
            // class chip and the class from selectOrg, then adds chips for the other three.
            if (exitClass) {
                for (int i = 0; i < cbean.getList().size(); i++) {
                    OrganizeMember member = cbean.getList().get(i);
                    if (!member.getPersonid().equals(id)) {
                        addSelectedBean(member.getPersonid(), member.getName(), member.getOrganizeId(), false);
                    }
                }
            } else {
                // No class chip existed, so the class was only partly chosen and this member had a
                // chip of its own.
                removeExitBean(id);
            }
        }
    }

    /**
     * 删除　已选列表中的某一个组织
     */
    private void removeExitBeanById(String id) {
        // Drops every chip and every selected member tagged with this organize id. The group
        // checkbox calls it before adding a whole class so nothing is listed twice.
        ArrayList<ContactSelectedBean> temp = new ArrayList<ContactSelectedBean>();
        if (mDisplayList != null && mDisplayList.size() > 0) {
            for (int i = 0; i < mDisplayList.size(); i++) {
                ContactSelectedBean selectedBean = mDisplayList.get(i);
                if (selectedBean.getOrganizeId().equals(id)) {
                    temp.add(selectedBean);
                }
            }
            mDisplayList.removeAll(temp);
        }
        ArrayList<OrganizeMember> temp2 = new ArrayList<OrganizeMember>();
        if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {
            for (int i = 0; i < mSelectedOrganizeMember.size(); i++) {
                OrganizeMember selectedBean = mSelectedOrganizeMember.get(i);
                if (selectedBean.getOrganizeId().equals(id)) {
                    temp2.add(selectedBean);
                }
            }
            mSelectedOrganizeMember.removeAll(temp2);
        }
    }


    /**
     * 判断是否已经添加进已选列表
     */
    private boolean isExit(String id) {
        // Linear scan over the chip ids; class ids and person ids are compared in the same pass.
        boolean isExit = false;
        for (int i = 0; i < mDisplayList.size(); i++) {
            if (mDisplayList.get(i).getId().equals(id)) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    /**
     * Sets the master checkbox icon and, without running its listener, its checked state, by
     * comparing the member count against the total. Duplicates in mSelectedOrganizeMember could make the counts equal without
     * full coverage. Example: 2 classes with 20 and 15 members give a total of 35.
     */
    private void updateAllCbStatus() {
        int allCount = 0;
        for(int i=0;i<organizes.size();i++){
            allCount += organizes.get(i).getList().size();
        }
        // The flag must be set before setChecked, because the check change calls the master
        // listener synchronously.
        mSyncingAllCb = true;
        mAllSelectedCb.setChecked(allCount == mSelectedOrganizeMember.size());
        mSyncingAllCb = false;
        if(allCount == mSelectedOrganizeMember.size()){
            mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_true);
        }else{
            mAllSelectedCb.setButtonDrawable(R.drawable.icon_cbox_false);
        }
    }


    /**
     * Redraws the chip row and the OK button text from mDisplayList and mSelectedOrganizeMember;
     * every selection change calls it.
     */
    public void refresh() {
        onableRecyclerView();
        int joinSize = mDisplayList.size();
        if (joinSize > 0) {
            mPopView.setVisibility(View.VISIBLE);
            mRecycler.setAdapter(new RvAdapter(ChooseStudentForShareActivity.this, mDisplayList));
            // Passing the size, one past the last index, scrolls towards the end of the row so the
            // newest chip shows.
            mRecycler.scrollToPosition(mDisplayList.size());
            // The count is of members, not chips: one class chip for a class of 20 shows 确定(20).
            int actual = mSelectedOrganizeMember.size();
            mOkBtn.setText("确定(" + actual + ")");
        } else {
            mPopView.setVisibility(View.GONE);
            mOkBtn.setText("确定");
        }

    }

    /**
     * Builds the confirmation dialog. Its title lists the chips, and its body previews the
     * resource as a link, a video or image thumbnail, or a file card.
     */
    private void showShareDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        View view = View.inflate(this, R.layout.resource_share_tips_dialog_view, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView fileName =  (TextView) view.findViewById(R.id.fileName);
        TextView fileExt = (TextView) view.findViewById(R.id.des1);
        TextView fileSize = (TextView) view.findViewById(R.id.des2);
        final EditText editText = (EditText) view.findViewById(R.id.et_content);
        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.photo);
        ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
        ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.office_layout);
        // buildShareName joins the chip names, so a whole class appears by its class name and not
        // by its members.
        title.setText("分享给" + buildShareName());
        if(mResourceBean != null){
            // The extension checks below are exact and case-sensitive, so "MP4" or "JPG" fall
            // through to the generic file card.
            String file_ext = mResourceBean.getFileExt();
            String format =  mResourceBean.getFormat();
            // A format of "0" is handled as a link, before any extension check, and shows the
            // resource title with a link icon.
            if(!TextUtils.isEmpty(format) && format.equals("0")){
                // url
                relativeLayout.setVisibility(View.VISIBLE);
                fileName.setText(mResourceBean.getTitle());
                fileExt.setVisibility(View.GONE);
                fileSize.setVisibility(View.GONE);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_work_extra_link));
            }else if(file_ext.equals("mp4") || file_ext.equals("avi") || file_ext.equals("rmvb") || file_ext.equals("rm")
                    ||file_ext.equals("asf") || file_ext.equals("mpg") || file_ext.equals("mpeg") || file_ext.equals("wmv") || file_ext.equals("mkv") || file_ext.equals("vob")){
                //mp4等格式
                relativeLayout.setVisibility(View.GONE);
                img_thumb.setVisibility(View.VISIBLE);
                img_play.setVisibility(View.VISIBLE);
                // Video thumbnails load only when a thumbnail URL is present; otherwise the image
                // view stays empty, with the play icon over it.
                if(!TextUtils.isEmpty(mResourceBean.getThumbnailUrl())){
                    ImageLoader.getInstance().displayImage(mResourceBean.getThumbnailUrl(),img_thumb);
                }
            }else if(file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif")
                    ||file_ext.equals("jpg") || file_ext.equals("jpeg") || file_ext.equals("tiff")){
                //图片格式
                relativeLayout.setVisibility(View.GONE);
                img_thumb.setVisibility(View.VISIBLE);
                img_play.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(mResourceBean.getThumbnailUrl())){
                    ImageLoader.getInstance().displayImage(mResourceBean.getThumbnailUrl(),img_thumb);
                }else{
                    // Images without a thumbnail load from the download URL itself.
                    ImageLoader.getInstance().displayImage(mResourceBean.getDownUrl(),img_thumb);
                }
            }else{
                relativeLayout.setVisibility(View.VISIBLE);
                fileName.setText(mResourceBean.getTitle());
                fileExt.setText(mResourceBean.getFileExt());
                imageView.setImageDrawable(getResources().getDrawable(mResourceBean.getResourceIcon()));
                // The size line is only filled for a positive length; otherwise it keeps whatever
                // the layout gives it.
                if(mResourceBean.getFileLength() >0){
                    fileSize.setText(WorkExtraUtil.formetFileSize(mResourceBean.getFileLength()));
                }
            }
        }

        Button leftBtn = (Button) view.findViewById(R.id.report_view);
        Button right = (Button) view.findViewById(R.id.report_exit);

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
                // The dialog is dismissed before sending; the trimmed text becomes the leave
                // message and is sent only when non-empty.
                sendShare(editText.getText().toString().trim());

            }
        });

        dialogBuilder.setCustomView(view);
        dialogBuilder.withTitle(null).withMessage(null);
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
        // Called after show, on the same builder, with false.
        dialogBuilder.setCancelable(false);
    }

    // 发送消息
    private void sendShareLinkMessage(String leaveMessage) {
        // buildToId(false) joins recipient ids with commas; with nobody selected it returns an
        // empty string and nothing happens.
        String toId = buildToId(false);
        if (!TextUtils.isEmpty(toId)) {
            Message message = new Message();
            long cmsgId = MessageIdHelper.getMe().getLongId();
            String msgId = String.valueOf(cmsgId);
            message.setMsgId(msgId);
            message.setType(0);
            message.setToId(toId);
            message.setToName(EyuPreference.I().getRealName());
            message.setFromId(EyuPreference.I().getPersonId());
            message.setFromName(EyuPreference.I().getRealName());
            message.setUserType(EyuPreference.I().getUserType());
            message.setIsGroup(0);
            message.setContent(mResourceBean.getUrl());
            message.setFromOrTo(Constant.MsgWay.SEND);
            // 更新时间
            long relative_time = EyuPreference.I().getLong("Relative_time", 0l);
            message.setCreateTime(System.currentTimeMillis() - relative_time);
            message.setTopTime(System.currentTimeMillis() - relative_time);

            message.setState(0);

            message.setReadTime(System.currentTimeMillis() - relative_time);

            message.setLatitude(0.0);
            message.setLongitude(0.0);
            message.setMetaData(0l);

            // The leave message mirrors the main message: type 0, the same recipients, and the
            // typed text as content.
            if (!TextUtils.isEmpty(leaveMessage)) {
                Message leave_message = new Message();
                long leave_message_id = MessageIdHelper.getMe().getLongId();
                String leave_msgId = String.valueOf(leave_message_id);
                leave_message.setMsgId(leave_msgId);
                leave_message.setType(0);
                leave_message.setToId(toId);
                leave_message.setToName(EyuPreference.I().getRealName());
                leave_message.setFromId(EyuPreference.I().getPersonId());
                leave_message.setFromName(EyuPreference.I().getRealName());
                leave_message.setUserType(EyuPreference.I().getUserType());
                leave_message.setIsGroup(0);
                leave_message.setContent(leaveMessage);
                leave_message.setFromOrTo(Constant.MsgWay.SEND);
                // 更新时间
                long relativeTime = EyuPreference.I().getLong("Relative_time", 0l);
                leave_message.setCreateTime(System.currentTimeMillis() - relativeTime);
                leave_message.setTopTime(System.currentTimeMillis() - relativeTime);

                leave_message.setState(0);

                leave_message.setReadTime(System.currentTimeMillis() - relativeTime);

                leave_message.setLatitude(0.0);
                leave_message.setLongitude(0.0);
                leave_message.setMetaData(0l);
            }

            /**保存到数据库**/
            saveMsgToDB(0, leaveMessage);
        }
    }

    private void sendShareMessage(String leaveMessage) {
        // File shares join recipient ids with "|", while the leave message below uses the comma
        // form.
        String toId = buildToId(true);
        if (!TextUtils.isEmpty(toId)) {
            // The JSON payload carries title, length, view path, download URL, extension, resource
            // id and fid; a JSONException here is only printed, and whatever was put so far is
            // kept.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fileName", mResourceBean.getTitle());
                jsonObject.put("fileSize", mResourceBean.getFileLength());
                jsonObject.put("fileViewUrl", mResourceBean.getHtml4Path());
                jsonObject.put("fileDownUrl", mResourceBean.getDownUrl());
                jsonObject.put("fileType", mResourceBean.getFileExt());
                jsonObject.put("reSourceId", mResourceBean.getResId());
                jsonObject.put("fileFid", mResourceBean.getFid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String msg = jsonObject.toString();
            Message message = new Message();
            long cmsgId = MessageIdHelper.getMe().getLongId();
            String msgId = String.valueOf(cmsgId);
            message.setMsgId(msgId);
            message.setType(82);
            message.setToId(toId);
            message.setToName(EyuPreference.I().getRealName());
            message.setFromId(EyuPreference.I().getPersonId());
            message.setFromName(EyuPreference.I().getRealName());
            message.setUserType(EyuPreference.I().getUserType());
            message.setIsGroup(0);
            message.setContent(msg);
            message.setFromOrTo(Constant.MsgWay.SEND);
            // 更新时间
            long relative_time = EyuPreference.I().getLong("Relative_time", 0l);
            message.setCreateTime(System.currentTimeMillis() - relative_time);
            message.setTopTime(System.currentTimeMillis() - relative_time);

            message.setState(0);

            message.setReadTime(System.currentTimeMillis() - relative_time);

            message.setLatitude(0.0);
            message.setLongitude(0.0);
            message.setMetaData(0l);

            if (!TextUtils.isEmpty(leaveMessage)) {
                Message leave_message = new Message();
                long leave_message_id = MessageIdHelper.getMe().getLongId();
                String leave_msgId = String.valueOf(leave_message_id);
                leave_message.setMsgId(leave_msgId);
                leave_message.setType(0);
                // Recipients for the plain text leave message, joined with commas.
                leave_message.setToId(buildToId(false));
                leave_message.setToName(EyuPreference.I().getRealName());
                leave_message.setFromId(EyuPreference.I().getPersonId());
                leave_message.setFromName(EyuPreference.I().getRealName());
                leave_message.setUserType(EyuPreference.I().getUserType());
                leave_message.setIsGroup(0);
                leave_message.setContent(leaveMessage);
                leave_message.setFromOrTo(Constant.MsgWay.SEND);
                // 更新时间
                long relativeTime = EyuPreference.I().getLong("Relative_time", 0l);
                leave_message.setCreateTime(System.currentTimeMillis() - relativeTime);
                leave_message.setTopTime(System.currentTimeMillis() - relativeTime);

                leave_message.setState(0);

                leave_message.setReadTime(System.currentTimeMillis() - relativeTime);

                leave_message.setLatitude(0.0);
                leave_message.setLongitude(0.0);
                leave_message.setMetaData(0l);
            }
            /**保存到数据库**/
            saveMsgToDB(82, leaveMessage);
        }
    }


    /**
     * Builds one message per selected member, plus a text leave message when one is given, and
     * passes them to ProcessTask for storage. The content depends on sendType.
     */
    private void saveMsgToDB(int sendType, String leaveMessage) {
        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        String content = "";
        // For type 2 the content is the download URL, followed by the width and height when the
        // image is found on disk: an 800 by 600 image gives the URL plus ",800,600".
        if (sendType == 2) {
            content = mResourceBean.getDownUrl();

            //此处判断是否获取获取到本地路径的图片,从而根据该图片的大小赋予图片的大小属性
            File imageFile = new File(mResourceBean.getDownLoadFilePath());
            // The local download path is tried first, then the image loader's disk cache for the
            // same URL.
            if (!imageFile.exists()) {
                imageFile = ImageLoader.getInstance().getDiskCache().get(content);
            }
            if (imageFile != null && imageFile.exists()) {
                ImageSize localSize = ImageUtil.getLocalImgSize(imageFile.getAbsolutePath());
                if (localSize != null) {
                    content = content + "," + localSize.getWidth() + "," + localSize.getHeight();
                }
            }
        } else if (sendType == 0) {
            // Type 0 stores the resource URL as the content, the same value sendShareLinkMessage
            // sends.
            content = mResourceBean.getUrl();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fileName", mResourceBean.getTitle());
                jsonObject.put("fileSize", mResourceBean.getFileLength());
                // Here fileViewUrl is the thumbnail URL, whereas sendShareMessage uses the html4
                // path for the same key.
                jsonObject.put("fileViewUrl", mResourceBean.getThumbnailUrl());
                jsonObject.put("fileDownUrl", mResourceBean.getDownUrl());
                jsonObject.put("fileType", mResourceBean.getFileExt());
                jsonObject.put("reSourceId", mResourceBean.getResId());
                jsonObject.put("fileFid", mResourceBean.getFid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            content = jsonObject.toString();
        }
        // Gathered in a HashSet; how duplicates are detected depends on Message's equals and
        // hashCode.
        HashSet<Message> messages = new HashSet<>();
        for (OrganizeMember contact : mSelectedOrganizeMember) {
            Message message = new Message();
            message.setMsgId(MessageIdHelper.getMe().getStringId());
            message.setFromId(user.getPersonid());
            message.setFromName(user.getName());
            message.setToId(contact.getPersonid());
            // Stored rows get state 1 and unshifted system time, unlike the messages built in the
            // two send methods, which use state 0 and the Relative_time offset.
            message.setUserType("0");
            message.setType(sendType);
            message.setFromOrTo(Constant.MsgWay.SEND);
            message.setContent(content);
            message.setCreateTime(System.currentTimeMillis());
            message.setTopTime(System.currentTimeMillis());
            message.setState(1);
            message.setReadTime(System.currentTimeMillis());
            messages.add(message);
            if (!TextUtils.isEmpty(leaveMessage)) {
                final Message leave_message = new Message();
                leave_message.setMsgId(MessageIdHelper.getMe().getStringId());
                leave_message.setFromId(user.getPersonid());
                leave_message.setFromName(user.getName());
                leave_message.setToId(contact.getPersonid());
                leave_message.setUserType("0");
                leave_message.setType(0);
                leave_message.setFromOrTo(Constant.MsgWay.SEND);
                leave_message.setContent(leaveMessage);
                leave_message.setCreateTime(System.currentTimeMillis());
                leave_message.setTopTime(System.currentTimeMillis());
                leave_message.setState(1);
                leave_message.setReadTime(System.currentTimeMillis());
                messages.add(leave_message);
            }
            // A task is started on each pass of the loop with a copy of the set as it stands at
            // that point.
            new ProcessTask().execute(new List[]{new ArrayList(messages)});
        }


    }


    /**
     * Writes a batch of messages through greenDAO; it returns false for a missing or empty list
     * and true after the insert.
     */
    private class ProcessTask extends AsyncTask<List<Message>, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(List<Message>... params) {
            if (params != null && params.length != 0) {
                List<Message> messages = params[0];
                if (messages != null && messages.size() != 0) {
                    DaoSession daoSession = EyuApplication.I.getDaoSession();
                    MessageDao messageDao = daoSession.getMessageDao();
                    // One transaction for the whole batch; rows whose key already exists are
                    // replaced rather than added.
                    messageDao.insertOrReplaceInTx(messages);
                    return true;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

    /**
     * Joins the chip names with "、": chips A and B give "A、B". An empty chip list gives an empty
     * string, which steupList uses to decide whether to open the dialog.
     */
    private String buildShareName() {
        String name = "";
        if (mDisplayList != null && mDisplayList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mDisplayList.size(); i++) {
                sb.append(mDisplayList.get(i).getName());
                if (i != mDisplayList.size() - 1) {
                    sb.append("、");
                }
            }
            Log.d("T9", " sb name= " + sb.toString());
            name = sb.toString();
        }
        return name;
    }


    /**
     * Joins the selected person ids, with "|" when isFile is true and "," otherwise: ids 101 and
     * 102 give "101|102" or "101,102".
     */
    private String buildToId(boolean isFile) {
        String name = "";
        if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mSelectedOrganizeMember.size(); i++) {
                sb.append(mSelectedOrganizeMember.get(i).getPersonid());
                if (i != mSelectedOrganizeMember.size() - 1) {
                    if (isFile) {
                        sb.append("|");
                    } else {
                        sb.append(",");
                    }
                }
            }
            Log.d("T9", " sb = " + sb.toString());
            name = sb.toString();
        }
        return name;
    }

    /**
     * Sets a touch listener that returns false, so touches still reach the row's own scrolling; it
     * is only set while the row is visible.
     */
    private void onableRecyclerView() {
        if (mRecycler != null && mRecycler.getVisibility() == View.VISIBLE) {
            mRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    /**
     * 获取班级数据
     */
    private void initData() {

        // The cached class list is used as is when present; only when the cache is missing does
        // the request below run.
        ArrayList<Organize> cachelist = (ArrayList<Organize>) EyuApplication.I
                .readObject("eyu.organize");
        if (cachelist != null) {
            mCacheList = cachelist;
            steupList(cachelist);
        } else {
            final FinalHttp http = new FinalHttp();
            // Timeout of 1 × 60 × 1000 = 60000 ms.
            http.configTimeout(1 * 60 * 1000);
            AjaxParams params = new AjaxParams();
            String pwd = EyuPreference.I().getPwd();
            // Password login sends account and password; without a stored password, the stored
            // third-party login type and uid are sent instead.
            if (!TextUtils.isEmpty(pwd)) {
                params.put("username", EyuPreference.I().getAccount());
                params.put("password", EyuPreference.I().getPwd());

            } else {
                String opertype = EyuPreference.I().getString(
                        "third_login_type", "");
                String thirdaccount = EyuPreference.I().getString(
                        "third_login_uid", "");
                params.put("opertype", opertype);
                params.put("thirdaccount", thirdaccount);
            }

            String usessionid = EyuPreference.I().getString("usessionid", "");
            if (!TextUtils.isEmpty(usessionid)) {
                params.put("usessionid", usessionid);
            }
            // The platform code is looked up under a key made from the account followed by
            // "_loginPlatformCode", and defaults to "".
            params.put(
                    "loginPlatformCode",
                    EyuPreference.I().getString(
                            EyuPreference.I().getAccount() + "_loginPlatformCode", ""));

            http.post(HttpActions.GETORGANIZE, params,
                    new AjaxCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                        }

                        @Override
                        public void onSuccess(String t) {// 成功获取班级列表
                            // An empty body, like a failed request, leaves the screen without a
                            // list; only a non-empty body is parsed and shown.
                            if (!TextUtils.isEmpty(t)) {
                                mCacheList = Organize.parseJSON(t);

                                steupList(mCacheList);
                            }

                        }
                    });
        }
    }


    /**
     * Prepares the loaded classes for display. It marks every class chosen, keeps only members
     * whose usertype is "0" and who are not the current user, and marks those chosen too.
     */
    private void steupList(List<Organize> list) {
        for (int i = 0; i < list.size(); i++) {//默认全选
            Organize organize = list.get(i);
            organize.setChoose(true);
            List<OrganizeMember> organizeMembers = organize.getList();
            List<OrganizeMember> tempOrganizeMembers = new ArrayList<>();
            for (int j = 0; j < organizeMembers.size(); j++) {
                OrganizeMember organizeMember = organizeMembers.get(j);
                // "0".equals guards against a null usertype; mJyUser must be non-null here, which
                // onCreate sets up before initData.
                if ("0".equals(organizeMember.getUsertype()) && !mJyUser.getPersonid().equals(organizeMember.getPersonid())) {
                    organizeMember.setChoose(true);
                    tempOrganizeMembers.add(organizeMember);
                }
            }
            // The filtered list replaces the class's own member list, so the adapter, the counts
            // and the send paths all see only these members.
            organize.setList(tempOrganizeMembers);
            organizes.add(organize);
        }
        if (list == null || list.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            // The select-all row only appears with more than one class; with a single class, its
            // group checkbox does the same job.
            if (list.size() > 1) {
                mAllLayout.setVisibility(View.VISIBLE);
            } else {
                mAllLayout.setVisibility(View.GONE);
            }
        }
        mAdapter = new OrganizationExpandAdapter(this, organizes);
        mListview.setAdapter(mAdapter);
        // With every class marked chosen above, this checks the master checkbox, and its listener
        // fills the lists and the chips that refresh and buildShareName read.
        selectedAllStudent();//设置底部的全选checkonBox的状态
        // The dialog opens straight away only when chips exist by now, and never on an activity
        // that is already finishing, as when the response comes late.
        if (!isFinishing() && !TextUtils.isEmpty(buildShareName())) {
            showShareDialog();
        }
    }

    /**
     * 将json转化成student类集合
     */
    private List<OrganizeMember> getStudentList(JSONArray array) {
        // Turns a JSON array of people into members, reading personid, name, subjectName, usertype
        // and logo URLs.
        List<OrganizeMember> list = new ArrayList<OrganizeMember>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {

                JSONObject item = array.optJSONObject(i);
                OrganizeMember bean = new OrganizeMember();
                bean.setPersonid(item.optString("personid"));
                bean.setName(item.optString("name"));
                bean.setSubjectName(item.optString("subjectName"));
                bean.setUsertype(item.optString("usertype"));
                bean.setHeadimglist(getLogoList(item.optJSONArray("logourl")));
                String account = item.optString("account");
                // Entries without an account are dropped, so the returned list can be shorter than
                // the array.
                if (!TextUtils.isEmpty(account)) {
                    bean.setAccount(account);
                    list.add(bean);
                }

            }

        }
        return list;
    }

    /**
     * 获取学生列表头像
     */
    private List<String> getLogoList(JSONArray array) {
        // Collects the "logourl" field of each object in the array; a null or empty array gives an
        // empty list.
        List<String> list = new ArrayList<String>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                list.add(item.optString("logourl"));
            }
        }
        return list;
    }

    /**
     * Adapter for the chip row. It binds each chip's name, and its delete icon undoes that chip's
     * selection in every structure.
     */
    class RvAdapter extends RecyclerView.Adapter<RvViewHolder> {

        Context context;
        ArrayList<ContactSelectedBean> selected;


        public RvAdapter(Context context, ArrayList<ContactSelectedBean> selected) {
            this.context = context;
            this.selected = selected;
        }

        @Override
        public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_pop_share_view_item, parent, false);

            return new RvViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RvViewHolder holder, int position) {
            // bean is captured by the click listener, so a deletion always acts on the chip it was
            // bound to.
            final ContactSelectedBean bean = selected.get(position);
            holder.name.setText(bean.getName());
            holder.del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String id = bean.getId();
                    // The chip goes first; removing it by id works for both chip kinds, since a
                    // class chip's id is its organize id.
                    removeExitBean(id);
                    // Deleting a class chip drops every member of that class from the recipients
                    // and unchecks the class and its members.
                    if (bean.isOrganize()) {
                        removeAllClassBean(bean.getOrganizeId());
                        updateAllSelectStatus(bean.getOrganizeId());
                    } else {
                        // Deleting a member chip drops that one member and clears its own flag and
                        // its class flag.
                        removeSelectedBean(id);
                        updateSigleSelectStatus(id);
                    }
                    // The chip row, the list rows and the master checkbox are all redrawn from the
                    // updated lists, in that order.
                    refresh();
                    mAdapter.notifyDataSetChanged();
                    updateAllCbStatus();
                }
            });
        }

        /**
         * 展示选项
         */
        public DisplayImageOptions displayOptions() {
            // Avatar options with the default user icon for loading, empty URIs and failures, and
            // RGB_565 bitmaps to halve memory per pixel compared with ARGB_8888.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(true);
            builder.resetViewBeforeLoading(true);
            builder.showImageOnLoading(R.drawable.ico_user_default);
            builder.showImageForEmptyUri(R.drawable.ico_user_default);
            builder.showImageOnFail(R.drawable.ico_user_default);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            return builder.build();
        }

        @Override
        public int getItemCount() {
            return selected.size();
        }
    }

    class RvViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView del;

        public RvViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.text_name);
            del = (ImageView) itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Adapter over organizes: groups are classes and children are their filtered members. A fresh
     * view is inflated on each call, and any convertView is ignored.
     */
    class OrganizationExpandAdapter extends BaseExpandableListAdapter {
        private List<Organize> grouplist;
        private LayoutInflater inflater;

        public OrganizationExpandAdapter(Context context, List<Organize> grouplist) {
            this.inflater = LayoutInflater.from(context);
            this.grouplist = grouplist;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reads the current member list of the class, so the filtering done in steupList
            // applies here.
            return grouplist.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            final OrganizeMember bean = (OrganizeMember) getChild(groupPosition, childPosition);
            // A fresh row every time means no checkbox state or listener carries over from another
            // member's row.
            View view = inflater.inflate(R.layout.app_choose_memember_for_share_childitem, null);
            TextView name = (TextView) view.findViewById(R.id.name);
            ImageView headimg = (ImageView) view.findViewById(R.id.headimg);
            CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
            cb.setChecked(bean.isChoose());
            bean.getHeadimglist();
            // The avatar is loaded from the person id appended to the QUERYHEADBYID address, using
            // the caching options from initOptions.
            mImageLoader.displayImage(HttpActions.QUERYHEADBYID + bean.getPersonid(), headimg, mOptions);
            name.setText(bean.getName());

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return grouplist.get(groupPosition).getList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return grouplist.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return grouplist.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            final Organize bean = (Organize) getGroup(groupPosition);
            // As with child rows, a new view is inflated on every call, so each group checkbox
            // gets one listener bound to its own class.
            View convertView = inflater.inflate(R.layout.app_choose_members_for_share_groupitem, null);
            TextView name = (TextView) convertView.findViewById(R.id.groupname);
            ImageView icon = (ImageView) convertView.findViewById(R.id.expand_icon);
            icon.setVisibility(View.VISIBLE);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
            // The state is set before the listener is attached, so drawing the row does not fire
            // selection changes.
            cb.setChecked(bean.isChoose());
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    List<OrganizeMember> memlist = bean.getList();
                    boolean flag = false;
                    if (isChecked) {
                        flag = true;
                        // Clears any chips and members of this class first, so members already
                        // chosen one by one are not listed twice after addAll.
                        removeExitBeanById(bean.getOrganizeId());
                        mSelectedOrganizeMember.addAll(memlist);
                        selectOrg.add(bean);
                        addSelectedBean(bean.getOrganizeId(),bean.getOrganizeName(),bean.getOrganizeId(),true);
                    } else {
                        selectOrg.remove(bean);
                        Log.d("lucifer","-----select---remove-" + bean);
                        // Removes every occurrence of each member of the class from the
                        // recipients, then drops the class chip by its organize id.
                        mSelectedOrganizeMember.removeAll(memlist);
                        removeExitBean(bean.getOrganizeId());
                    }
                    for (int i = 0; i < memlist.size(); i++) {
                        memlist.get(i).setChoose(flag);
                    }
                    bean.setChoose(flag);
                    // All rows are redrawn, because every child flag in this class changed.
                    notifyDataSetChanged();
                    refresh();
                    updateAllCbStatus();
                }
            });
            if (isExpanded) {
                icon.setImageResource(R.drawable.archives_range_arrow_up);
            } else {
                icon.setImageResource(R.drawable.archives_range_arrow_down);
            }
            name.setText(bean.getOrganizeName());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which stay stable only as long as organizes and the member lists
            // keep their order.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }


    /**
     * Receives Bundle events on the main thread. A Group broadcast with action 2 follows the chat
     * creation started by sendShare, and it sends the share to the new chat and to each class
     * group collected there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bundle bundle) {
        dismissdialog();
        if (bundle != null) {
            String broadcast = bundle.getString("broadcast");
            if (!TextUtils.isEmpty(broadcast)) {
                if (broadcast.equals("net.cylalix.app.eyu.broadcast.Group")) {
                    int action = bundle.getInt("action", -1);
                    switch (action) {
                        case 2:
                            dismissdialog();
                            String groupId = bundle.getString("groupId");
                            String groupName = bundle.getString("groupName");
                            String plus = bundle.getString("plus");
                            int code = bundle.getInt("code", -1);
                            // A non-empty group id with a code other than 0 counts as created;
                            // anything else shows the 创建组失败 toast and sends nothing.
                            if (!TextUtils.isEmpty(groupId) && code != 0) {
                                String mChatName = groupName;
                                // groups is only set by sendShare, so an event arriving before any
                                // share does nothing here.
                                if (groups != null) {
                                    Contact contact = new Contact();
                                    contact.setPersonId(groupId);
                                    contact.setName(mChatName);
                                    // The new chat joins the class groups collected by sendShare,
                                    // and the loop sends the stored leave message to each of them.
                                    groups.add(contact);
                                    for (Contact group : groups) {
                                        ShareUtils utils = ShareUtils.getInstance(ChooseStudentForShareActivity.this, "", group, mJyUser, mResourceBean);
                                        utils.isJump = false;
                                        utils.sendCommonMsg(leveMessage);
                                    }
                                }

                            } else {
                                Toast.makeText(ChooseStudentForShareActivity.this, "创建组失败", Toast.LENGTH_SHORT).show();
                            }

                            break;
                    }
                }
            }
        }
    }

    /**
     * Looks up the local chat group of type "classstu" for a class id; the first match is
     * returned, or null when there is none.
     */
    public Group getSelectedGroup(String classID) {
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        GroupDao groupDao = daoSession.getGroupDao();

        QueryBuilder<Group> gQb = groupDao.queryBuilder();
        gQb.where(GroupDao.Properties.ClassId.eq(classID), GroupDao.Properties.Type.eq("classstu"));
        List<Group> groups = gQb.list();

        if (groups == null || groups.size() <= 0) {    //本地库中没有保存该组的数据
            return null;
        } else {
            Group group = groups.get(0);
            return group;
        }
    }

    /**
     * Leave message kept from the last sendShare, so onEventMainThread can send it once the chat
     * group exists.
     */
    String leveMessage;

    /**
     * Class group recipients built by sendShare, and extended by onEventMainThread with the newly
     * created chat.
     */
    ArrayList<Contact> groups;

    /**
     * Sends the share, as far as the selection allows, to class groups and to the remaining
     * members. Nothing happens when no member is selected.
     */
    public void sendShare(String message) {
        leveMessage = message;
        if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {
            ShareUtils shareUtils;
            // A copy, so removing class members for group delivery leaves the visible selection
            // and the button count unchanged.
            selctMember = new ArrayList<>(mSelectedOrganizeMember);
            groups = new ArrayList<>();
            for (Organize o : selectOrg) {  //选中的组
                Contact contact = new Contact();
                Group group = getSelectedGroup(o.getOrganizeId());
                // Members of a selected class are taken out of the copy only when a local group
                // was found for it; otherwise they are sent to as individual students.
                if (group != null) {
                    removeAll(o.getOrganizeId());
                    contact.setPersonId(group.getGroupId());
                    contact.setName(group.getGroupName());
                    groups.add(contact);
                }
            }
            // Example: class A fully chosen with a local group, plus 2 students from class B,
            // leaves 2 in the copy, so a chat is created for them and A's group is sent to from
            // the event handler.
            if (selctMember.size() > 0) {
                ArrayList<Contact> temps = new ArrayList<>();
                showDialog();
                for(OrganizeMember org : selctMember){
                    Contact con = new Contact();
                    con.setPersonId(org.getPersonid());
                    con.setName(org.getName());
                    temps.add(con);
                }
                // With more than one remaining member, nothing is sent here; sending waits for the
                // group event handled in onEventMainThread.
                if (selctMember.size() > 1) { //组
                    showDialog("请稍后...");
                    AddressBookUtil.createChat(ChooseStudentForShareActivity.this, temps, null);
                } else {    //非组   自身+选中的组                 发第一条消息
                    // With exactly one remaining member, the share goes straight to that person
                    // and then to each class group.
                    shareUtils = ShareUtils.getInstance(ChooseStudentForShareActivity.this, "", temps, mJyUser, mResourceBean);
                    shareUtils.isJump = false;
                    shareUtils.sendCommonMsg(message);

                    for (Contact groupId : groups) {
                        shareUtils = ShareUtils.getInstance(ChooseStudentForShareActivity.this, "", groupId, mJyUser, mResourceBean);
                        shareUtils.isJump = false;
                        shareUtils.sendCommonMsg(message);
                    }
                }
            } else {
                // Every selected member was covered by a class group, so only the groups receive
                // the share.
                for (Contact groupId : groups) {
                    shareUtils = ShareUtils.getInstance(ChooseStudentForShareActivity.this, "", groupId, mJyUser, mResourceBean);
                    shareUtils.isJump = false;
                    shareUtils.sendCommonMsg(message);
                }
            }
        }
    }

    /**
     * The per-send copy of the recipients, trimmed by removeAll; it is reassigned on every
     * sendShare.
     */
    ArrayList<OrganizeMember> selctMember;

    /**
     * Finds this class's members in mSelectedOrganizeMember and removes them from selctMember,
     * which must already be assigned, as sendShare does before calling it.
     */
    private void removeAll(String id) {
        if (mSelectedOrganizeMember != null && mSelectedOrganizeMember.size() > 0) {
            ArrayList<OrganizeMember> temp = new ArrayList<OrganizeMember>();
            for (int i = 0; i < mSelectedOrganizeMember.size(); i++) {
                OrganizeMember selectedBean = mSelectedOrganizeMember.get(i);
                if (selectedBean.getOrganizeId().equals(id)) {
                    temp.add(selectedBean);
                }
            }
            if (temp != null && temp.size() > 0) {
                selctMember.removeAll(temp);
            }
        }
    }
}
