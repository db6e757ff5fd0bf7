/*
 * Binds notice comments to list rows. How the author name and the public or private-reply labels
 * appear depends on flags the host sets (isComment, isPublisher), and comment bodies are shown as
 * plain text or HTML. A long press can open a confirm dialog, gated by boxType and isDel;
 * confirming sends a delete request through MessageBoxManager. On a success response the comment
 * is removed from the shared list, the list redraws, and an EventBus Bundle reports the new count.
 * Tapping a row passes the comment to the registered listener only while comments are allowed, and
 * tapping the avatar opens the author's address-book page.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassNotifyCommentBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkDateUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ClassNotifyCommentAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ClassNotifyCommentBean> beanList;
    private JyUser user;
    /**
     * When true, a long press offers deletion for any comment, not only the user's own.
     */
    private boolean isDel = false;
    private boolean isPublisher = false;
    /**
     * A value of 2 lets a long press offer deletion for every comment, whatever the author or
     * isDel.
     */
    private int boxType;
    private int isComment = 1;//0允许评论  1不允许评论

    public ClassNotifyCommentAdapter(Context context, ArrayList<ClassNotifyCommentBean> beanList) {
        this.context = context;
        this.beanList = beanList;
        // The logged-in user is kept for the adapter's life. It marks own comments as 我 ("me") and
        // gates deletion.
        user = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the listeners created below capture this row's comment. They are re-set on
        // every bind, so a recycled view always acts on the item it currently shows.
        final ClassNotifyCommentBean bean = (ClassNotifyCommentBean) getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.class_notify_comment_item, null);
            holder = new ViewHolder();
            holder.line = (View) convertView.findViewById(R.id.line);
            holder.img = (RoundedImageView) convertView.findViewById(R.id.photo);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.name2 = (TextView) convertView.findViewById(R.id.name2);
            holder.comment_des = (TextView) convertView.findViewById(R.id.comment_des);
            holder.content = (TextView) convertView.findViewById(R.id.des);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root);

            holder.webView = (WebView) convertView.findViewById(R.id.web_header_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Own comments are matched by display name in this branch, not by person id as in the
        // publisher branch.
        if (isComment == 1) {//不允许评论
            if (bean.getUserName().equals(user.getName()))
                holder.name.setText("我");
            else
                holder.name.setText(bean.getUserName());
            holder.comment_des.setVisibility(View.GONE);
            holder.name2.setVisibility(View.GONE);
        } else {//允许评论的通知
            // Only the publisher sees reply-target labels; other users get the name-only display.
            if (isPublisher) {//如果是发布者，那么需要按照下面的处理方式
                String sys_code = bean.getUser_sys_code();

                // An own comment is one whose sys code equals the user's person id. An empty sys
                // code always counts as someone else's.
                if (!TextUtils.isEmpty(sys_code) && sys_code.equals(user.getPersonid())) {//自己的留言
                    holder.name.setText("我");
                    holder.comment_des.setVisibility(View.VISIBLE);
                    String pid_ucode = bean.getPid_ucode();
                    Log.d("T9", " bean.getPid_ucode() = " + pid_ucode);
                    // An empty pid_ucode, or the literal text "null", means the comment had no
                    // target, so it is labelled as said publicly. Otherwise the private-reply
                    // label is followed by the target's name from getPid_name.
                    if (TextUtils.isEmpty(pid_ucode) || "null".equals(pid_ucode)) {
                        holder.comment_des.setText("公开对大家说");
                        holder.name2.setVisibility(View.GONE);
                    } else {
                        holder.comment_des.setText("悄悄回复");
                        holder.name2.setVisibility(View.VISIBLE);
                        holder.name2.setText(bean.getPid_name());
                    }
                } else {//别人的留言
                    holder.name.setText(bean.getUserName());
                    // Any isComment other than 1 reaches this branch, but only 0 adds the
                    // private-reply label with 你 ("you") as the target. Other values hide both
                    // labels.
                    if (isComment == 0) {
                        holder.comment_des.setVisibility(View.VISIBLE);
                        holder.comment_des.setText("悄悄回复");
                        holder.name2.setVisibility(View.VISIBLE);
                        holder.name2.setText("你");
                    } else {
                        holder.comment_des.setVisibility(View.GONE);
                        holder.name2.setVisibility(View.GONE);
                    }
                }
            } else {//不是发布者
                if (bean.getUserName().equals(user.getName()))
                    holder.name.setText("我");
                else
                    holder.name.setText(bean.getUserName());
                holder.comment_des.setVisibility(View.GONE);
                holder.name2.setVisibility(View.GONE);
            }
        }

        // Trimmed first, so leading or trailing whitespace affects neither the HTML check nor the
        // shown text.
        String content = bean.getContent().trim();
        boolean flag = contentIsHtml(content);
        // Exactly one of the WebView and the TextView is made visible on each bind, so a recycled
        // row never shows both.
        if (flag) {
            holder.content.setVisibility(View.GONE);
            holder.webView.setVisibility(View.VISIBLE);
            holder.webView.loadDataWithBaseURL(null, content, "text/html", "charset=UTF-8", null);
        } else {
            holder.webView.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(content);
        }
        // The divider is hidden only on the last row, judged against the list's current size.
        if (position == beanList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // getPubdata is multiplied by 1000, so it is taken as seconds. For example, 1,600,000,000
        // becomes 1,600,000,000,000 ms before formatting with format5.
        holder.time.setText(WorkDateUtil.formatDate(bean.getPubdata() * 1000L, WorkDateUtil.format5));
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Deletion is offered when boxType is 2, when the comment's sys code equals the
                // user's person id, or when isDel is set. Otherwise a long press does nothing.
                if (boxType == 2) {
                    delCommentDialog(bean);
                } else if (user.getPersonid().equals(bean.getUser_sys_code()) || isDel) {
                    delCommentDialog(bean);
                }
                // Returning false leaves the long-press event unconsumed.
                return false;
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // A tap reaches the listener only while isComment is 0 and a listener has been
                // registered with setOnCommentListener.
                if (isComment == 0 && mListener != null) {
                    mListener.selectedComment(bean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The avatar URL is HttpActions.QUERYHEADBYID with the author's sys code appended. A new
        // options object is built on each bind.
        ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + bean.getUser_sys_code(), holder.img, displayOptions());
        holder.img.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A Contact carrying only the person id and the name is what gets passed to
                // AddressBookUtil.gotoSpatial.
                Contact contact = new Contact();
                contact.setPersonId(bean.getUser_sys_code());
                contact.setName(bean.getUserName());
                AddressBookUtil.gotoSpatial(context, contact);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    /**
     * Set through setOnCommentListener. It may stay null, which the row click handler checks.
     */
    public OnSelectedCommentListener mListener;

    public void setOnCommentListener(OnSelectedCommentListener mListener) {
        this.mListener = mListener;
    }

    public interface OnSelectedCommentListener {
        public void selectedComment(ClassNotifyCommentBean bean);
    }

    class ViewHolder {
        public TextView name, name2, comment_des, content, time;
        public RelativeLayout root;
        public RoundedImageView img;
        public WebView webView;
        public View line;
    }

    /**
     * Only the right button deletes, and it dismisses the dialog before delComment sends the
     * request. The left button only dismisses.
     */
    private void delCommentDialog(final ClassNotifyCommentBean bean) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
                .getInstance(context);
        dialogBuilder.withTitle("删除我的回复")
                .withMessage(null).withDividerColor(null)
                .withButtonLeftText("取消").withButtonRightText("删除")
                .setButtonLeftClick(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).setButtonRightClick(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialogBuilder.dismiss();
                delComment(bean);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }).show();
    }

    /**
     * resetViewBeforeLoading clears a recycled row's old avatar while the new one loads. The
     * default avatar covers both an empty URL and a failed load, and RGB_565 uses two bytes per
     * pixel instead of four for ARGB_8888.
     */
    public DisplayImageOptions displayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageForEmptyUri(R.drawable.ico_user_default);
        builder.showImageOnFail(R.drawable.ico_user_default);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    /**
     * Content counts as HTML only if it has both "<" and "</". So "<p>hi</p>" is HTML, while "a<b"
     * or a lone "<br>" is shown as plain text.
     */
    private boolean contentIsHtml(String string) {
        if (!TextUtils.isEmpty(string)
                && (string.contains("<") && string.contains("</"))) {
            return true;
        }
        return false;
    }

    /**
     * The outcome arrives in OnEnd. Only a non-empty JSON body whose code field equals "000000"
     * removes the item. An empty body, another code, or OnError shows the failure toast.
     */
    private void delComment(final ClassNotifyCommentBean bean) {
        MessageBoxManager manager = new MessageBoxManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String e) {
                Toast.makeText(context, "删除回复失败", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void OnEnd(String json) {
                Log.d("T9", "  del comment result = " + json);
                if (TextUtils.isEmpty(json) == false) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        if (obj.getString("code").equals("000000")) {
                            // The exact bean that was bound is removed, whichever list is current.
                            // The count sent next is the size after removal.
                            beanList.remove(bean);
                            notifyDataSetChanged();
                            sendDelSuccessMsg(beanList.size());
                            Toast.makeText(context, "删除回复成功",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "删除回复失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(context, "删除回复失败", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        manager.delComment(bean.getId());
    }

    /**
     * Listeners on the default EventBus get a Bundle with operate "del_comment" and comment_count
     * holding the remaining number, e.g. 4 after deleting one of 5.
     */
    private void sendDelSuccessMsg(int size) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("operate", "del_comment");
        mbBundle.putInt("comment_count", size);
        EventBus.getDefault().post(mbBundle);

    }

    /**
     * Only the reference is swapped; nothing redraws until notifyDataSetChanged is called.
     */
    public void setList(ArrayList<ClassNotifyCommentBean> beanList) {
        this.beanList = beanList;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }

    public boolean isPublisher() {
        return isPublisher;
    }

    public void setPublisher(boolean isPublisher) {
        this.isPublisher = isPublisher;
    }

    public int getIsComment() {
        return isComment;
    }

    /**
     * 0 enables reply selection by row tap and the private-reply labels; 1, the default, shows
     * names only.
     */
    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }
}
