/*
 * Feeds a PinnedSectionListView with one flat list of contacts, where the positions listed in the
 * section-position list are drawn as pinned letter headers and all others as contact rows.
 * getItemViewType picks one of two layouts per position, and getView inflates or recycles it
 * through a ViewHolder tag, then fills only the holder fields that layout set. editType and the
 * optional forward list, resource and file URI, fixed by whichever constructor is used, decide
 * what a tap on a row does: toggle the contact in the shared ClassChooseManager and post an
 * EventBus event, forward chat messages, open a share dialog, or open the user's info page. The
 * contact list and section positions are kept by reference, so the caller's lists are what every
 * position lookup reads.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.model.ChatMessage;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.view.ChatForwardDialog;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassUserInfoActivity;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.greenrobot.eventbus.EventBus;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class PinnedHeaderAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    Context mContext;
    /**
     * Holds header entries and contact entries alike; every adapter position indexes straight into
     * this list.
     */
    List<Contact> mListItems;
    /**
     * Positions in mListItems that are headers; contains() scans the list on every isEnabled and
     * getItemViewType call.
     */
    List<Integer> mListSectionPos;
    LayoutInflater mLayoutInflater;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SECTION = 1;
    /**
     * ListView uses the view type as an index into its recycle bins, so this count must be one
     * more than the highest type value.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    boolean isdifferentiate;//是否区分老师和家长
    boolean friend = false;
    /**
     * 1 turns on checkboxes and tap-to-select; any other value makes taps forward, share (2) or
     * open the user info page.
     */
    int editType;

    // 班级相关
    ClassChooseManager chooseManager;
    /**
     * Logged-in user captured at construction; getView checks its user type to decide whether the
     * dial button is managed at all.
     */
    JyUser jyUser;
    //私聊转发
    ArrayList<ChatMessage> messageForwardList;
    /**
     * Non-null selects the resource share dialog instead of the plain file share dialog in share
     * mode.
     */
    ResourcesBean resourcesBean;

    String fileUri;

    public PinnedHeaderAdapter(Context mContext, List<Contact> mListItems, List<Integer> toBeSections,
                               boolean isdifferentiate, int editType) {
        this.mContext = mContext;
        this.mListItems = mListItems;
        this.mListSectionPos = toBeSections;
        this.isdifferentiate = isdifferentiate;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friend = true;
        this.editType = editType;
        chooseManager = ClassChooseManager.getInstance();
        jyUser = EyuApplication.I.getJyUser();
    }

    //资源分享
    public PinnedHeaderAdapter(Context mContext, List<Contact> mListItems, List<Integer> toBeSections,
                               boolean isdifferentiate, int editType, ResourcesBean resourcesBean, String fileUri) {
        this.mContext = mContext;
        this.mListItems = mListItems;
        this.mListSectionPos = toBeSections;
        this.isdifferentiate = isdifferentiate;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friend = true;
        this.editType = editType;
        chooseManager = ClassChooseManager.getInstance();
        jyUser = EyuApplication.I.getJyUser();
        this.resourcesBean = resourcesBean;
        this.fileUri = fileUri;
    }

    //私聊转发
    public PinnedHeaderAdapter(Context mContext, List<Contact> mListItems, List<Integer> toBeSections,
                               ArrayList<ChatMessage> list) {
        this.mContext = mContext;
        this.mListItems = mListItems;
        this.mListSectionPos = toBeSections;
        this.isdifferentiate = true;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friend = true;
        this.editType = 2;
        chooseManager = ClassChooseManager.getInstance();
        jyUser = EyuApplication.I.getJyUser();
        this.messageForwardList = list;
    }


    public PinnedHeaderAdapter(Context mContext, List<Contact> mListItems, List<Integer> toBeSections,
                               boolean isdifferentiate) {
        this.mContext = mContext;
        this.mListItems = mListItems;
        this.mListSectionPos = toBeSections;
        this.isdifferentiate = isdifferentiate;
        // -1 means no checkboxes, and a tap falls through to opening ClassUserInfoActivity unless
        // a forward list is set, which this constructor never does.
        this.editType = -1;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        friend = true;
        jyUser = EyuApplication.I.getJyUser();
        chooseManager = ClassChooseManager.getInstance();
    }

    /**
     * Only constructor that takes the friend flag from the caller; the other four set it to true.
     */
    public PinnedHeaderAdapter(Context mContext, List<Contact> mListItems, List<Integer> toBeSections, boolean isdifferentiate,boolean isfriend,int editType) {
        this.mContext = mContext;
        this.mListItems = mListItems;
        this.mListSectionPos = toBeSections;
        this.isdifferentiate = isdifferentiate;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.friend = isfriend;
        this.editType = editType;
        jyUser = EyuApplication.I.getJyUser();
        chooseManager = ClassChooseManager.getInstance();
    }

    @Override
    public int getCount() {
        // Header rows are counted too, since they live in the same list as contacts.
        return mListItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, which is how header rows
        // become untappable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !mListSectionPos.contains(position);
    }

    // There are 2 kinds of views: a list item and a section title.
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    // Get the type of View to be used by data at passed position.
    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the contact's hashCode, so it is only as stable as Contact's hashCode.
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Contact item = (Contact) getItem(position);
        final String personId = item.getPersonId();
        ViewHolder holder;
        // ListView only hands back a convertView of the same view type, so the stored holder
        // matches the layout needed here.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            switch (getItemViewType(position)) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.add_often_contact_item, null);
                    holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                    holder.name = (TextView) convertView.findViewById(R.id.name);

                    holder.dialNum = (ImageButton) convertView.findViewById(R.id.dialNum);
                    holder.root = (RelativeLayout) convertView.findViewById(R.id.contact_root);
                    holder.iv_cb = (ImageView) convertView.findViewById(R.id.iv_cb);
                    holder.tv_manager = convertView.findViewById(R.id.tv_manger);
                    holder.tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);

                    // Checkbox visibility is fixed once at inflation; editType is not changed
                    // anywhere in this class, so recycled rows stay consistent.
                    if (editType == 1) {
                        holder.iv_cb.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_cb.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
                    holder.section = (TextView) convertView.findViewById(R.id.section);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        }

        // Only header holders have section set, so a non-null section field is what marks this row
        // as a header.
        if (holder.section != null) {
            String zimu = item.getZimu();
            // A header entry with an empty letter or "#" shows its own name instead, so a
            // catch-all group can carry a readable title.
            if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
                zimu = item.getName();
            }
            holder.section.setText(zimu);
        }

        if (holder.name != null) {
            holder.name.setText(item.getName());
            // Icons are cleared explicitly for non-teachers because a recycled row may still carry
            // the teacher icon from an earlier contact; with isdifferentiate false the drawables
            // are left as they are.
            if (isdifferentiate) {
                String usertype = item.getUserType();
                // A null user type is turned into "" so the equals calls below cannot throw.
                if (TextUtils.isEmpty(usertype)) {
                    usertype = "";
                }
                if (usertype.equals(UserType.PARENT.toString())) {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (usertype.equals(UserType.TEACHER.toString())) {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.ico_teacher, 0);
                } else {
                    holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }

        // 班级相关
        if (holder.iv_cb != null) {
            // Contacts marked unSelected get a fixed image and ignore isChecked; all others use a
            // selector whose selected state follows isChecked.
            if (item.unSelected) {
                holder.iv_cb.setImageResource(R.drawable.archives_range_select_class3);
            } else {
                holder.iv_cb.setImageResource(R.drawable.radio_notify_selector);
                holder.iv_cb.setSelected(item.isChecked);
            }
        }

        // The avatar URL is QUERYHEADBYID followed by the personId; the signature from
        // GlideCacheRefreshTime makes Glide fetch again when that signature changes, instead of
        // keeping the disk-cached image.
        if (holder.headimg != null && !TextUtils.isEmpty(personId)) {
            GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + personId).asBitmap().error(R.drawable.ico_user_default_small).placeholder(R.drawable.ico_user_default_small).diskCacheStrategy(CacheStrategy.ALL)
                    .signature(GlideCacheRefreshTime.getSignature())
                    .into(holder.headimg);
        }

        final String mobnum = item.getMobnum();
        // The dial button is only shown or hidden when the logged-in user's type is "1"; for other
        // users it keeps the state it had when inflated.
        if (holder.dialNum != null && jyUser.getUsertype().equals("1")) {
            if (TextUtils.isEmpty(mobnum)) {
                holder.dialNum.setVisibility(View.GONE);
            } else {
                holder.dialNum.setVisibility(View.VISIBLE);
                holder.dialNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in,
                        // without placing the call.
                        Uri uri = Uri.parse("tel:" + mobnum);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        mContext.startActivity(it);
                    }
                });
            }
            // Checked after the visibility logic above so that the user's secret-info setting
            // hides the button even when a number exists.
            if (EyuApplication.I.getJyUser().isSecretInfo()) {
                holder.dialNum.setVisibility(View.GONE);
            }
        }
        if (holder.tv_teacher != null) {
            String teacherType = "";
            // A non-empty classidentity overrides the subject: a first entry of "1" gives 班主任, and
            // any other first entry gives no label even if a subject is set. Only with no identity
            // is the subject used, e.g. majorSubjectName "数学" shows "数学老师".
            if (item.classidentity != null && item.classidentity.length > 0) {
                if ("1".equals(item.classidentity[0])) {
                    teacherType = "班主任";
                }
            } else if (!TextUtils.isEmpty(item.majorSubjectName)) {
                teacherType = item.majorSubjectName + "老师";
            }

            if (TextUtils.isEmpty(teacherType)) {
                holder.tv_teacher.setVisibility(View.GONE);
            } else {
                holder.tv_teacher.setVisibility(View.VISIBLE);
                holder.tv_teacher.setText(teacherType);
            }

        }


        if (holder.tv_manager != null) {
            // memberType "1" shows the manager tag; the tag is hidden in every other case so
            // recycled rows do not keep it.
            if ("1".equals(item.memberType)) {
                holder.tv_manager.setVisibility(View.VISIBLE);
            } else {
                holder.tv_manager.setVisibility(View.GONE);
            }

        }

        if (holder.root != null) {
            // The listener is replaced on every bind so that it captures this position's item and
            // not the one a recycled view showed before.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order of checks: select mode toggles the row; otherwise a forward list wins,
                    // then share mode (editType 2), and everything else opens the user info page.
                    if (editType != 1) {
                        if (messageForwardList != null) {
                            selectForward(item, messageForwardList);
                        } else if (editType == 2) {
                            if (resourcesBean == null) {
                                // Both share branches build ShareUtils the same way and react the
                                // same to the result: on success they open the chat with this
                                // contact and post "share_success", on failure they show a toast.
                                // They differ only in which dialog they open.
                                final ShareUtils shareUtils = ShareUtils.getInstance(mContext, fileUri, item, jyUser);
                                shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            C2CChatActivity.jumpToChat(mContext, item);
                                            EventBus.getDefault().post("share_success");
                                        } else {
                                            ToastUtil.showToast(mContext, "分享失败，请稍后再试");
                                        }
                                    }
                                });
                                shareUtils.showShareDialog();
                            } else {
                                final ShareUtils shareUtils = ShareUtils.getInstance(mContext, fileUri, item, jyUser);
                                shareUtils.setOnShareEndListener(new ShareUtils.OnShareEndListener() {
                                    @Override
                                    public void onShareEnd(boolean isSucess) {
                                        if (isSucess) {
                                            C2CChatActivity.jumpToChat(mContext, item);
                                            EventBus.getDefault().post("share_success");
                                        } else {
                                            ToastUtil.showToast(mContext, "分享失败，请稍后再试");
                                        }
                                    }
                                });
                                shareUtils.showResourceShareDialog(resourcesBean);
                            }
                        } else {
                            ClassUserInfoActivity.enterIn(mContext, item, null);
                        }
                    } else {
                        // Contacts marked unSelected cannot be toggled, matching the fixed image
                        // shown for them above.
                        if (item.unSelected) {
                            return;
                        }
                        // 班级相关
                        revertChoose(item);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * 转发私聊
     *
     * @param contact
     * @param forwardMessageList
     */
    private void selectForward(final Contact contact, final ArrayList<ChatMessage> forwardMessageList) {
        // Opens the forward dialog aimed at the tapped contact; the dialog is given the same
        // message list the adapter was built with.
        ChatForwardDialog chatForwardDialog = new ChatForwardDialog(mContext, forwardMessageList);
        chatForwardDialog.contact(contact)
                .show();
    }

    // 班级
    private void revertChoose(Contact item) {
        // The flag is flipped first and the manager is then brought in line with it, so the
        // manager holds exactly the contacts whose isChecked is true, as long as all changes go
        // through here. The event lets other screens react to the changed selection.
        item.isChecked = !item.isChecked;
        if (item.isChecked) {
            chooseManager.add(item);
        } else {
            chooseManager.remove(item);
        }
        EventBus.getDefault().post("classInfo_choose_change");
    }

    /**
     * Fields belong to one of two layouts; the fields the inflated layout does not use stay null,
     * and getView relies on that to tell the two kinds of row apart.
     */
    public static class ViewHolder {
        public TextView section;
        public TextView name;
        public TextView icon_name;
        public TextView postName;
        public ImageButton dialNum;
        public RoundedImageView headimg;
        public RoundedImageView headimg2;
        public RelativeLayout root;
        public ImageView iv_cb;
        public View tv_manager;
        public TextView tv_teacher;
    }

    /**
     * Universal Image Loader options: the default small avatar is shown while loading, for an
     * empty URI and on failure. resetViewBeforeLoading clears a recycled view's old image, and
     * RGB_565 uses two bytes per pixel instead of four.
     */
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

        DisplayImageOptions displayImageOptions = builder.build();
        return displayImageOptions;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers stick to the top while the list scrolls; contact rows scroll
        // normally.
        return viewType == TYPE_SECTION;
    }
}
