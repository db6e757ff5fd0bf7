/*
 * Turns a list of ArchivesShow posts into list rows for a growth-archive feed, picking a row
 * layout from each post's content type and the "h" or "v" mode suffix given at construction.
 * getView fills each row and attaches listeners; the inner listener classes and the private
 * helpers then run server requests through manager objects with OnStart/OnError/OnEnd callbacks.
 * After a successful request, the code changes the ArchivesShow in memory and writes it to the
 * greenDAO ArchivesShowDao with insertOrReplace, or deletes its rows. It then posts an
 * ArchivesUtil bundle on the default EventBus so other screens can refresh. Whether the current
 * user has praised a post is kept in EyuPreference under the post id, and getView reads it back to
 * pick the praise icon.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesComment;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.ArchivesPublishType;
import net.cylalix.app.eyu.entity.ArchivesResponse;
import net.cylalix.app.eyu.entity.BaseResponse;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.ArchivesAddGroupupManager;
import net.cylalix.app.eyu.manager.ArchivesAddPraiseManager;
import net.cylalix.app.eyu.manager.ArchivesDelGroupUpManager;
import net.cylalix.app.eyu.manager.ArchivesPublishTypeManager;
import net.cylalix.app.eyu.manager.ArchivesShareManager;
import net.cylalix.app.eyu.manager.ArchivesUpdatePublishTypeManager;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesCommentDao;
import net.cylalix.app.eyu.recast.db.greendao.ArchivesShowDao;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.ArchivesDetailActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.archives.ArchivesLogDetailActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.archives.views.ArchivesImageGird;
import net.cylalix.app.eyu.ui.archives.views.ArchivesTemplate;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.UIHelper;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.swipe.SwipeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.QueryBuilder;

public class ArchivesNewTempAdapter extends ArchivesAutoLoadAdapter<ArchivesShow> {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Layout-name suffix and display mode, expected to equal TYPE_H or TYPE_V; it is appended to
     * each layout name in getView and switches date format, name display and the operation
     * buttons.
     */
    private String mType;
    private Resources mResources;
    /**
     * Mode where rows show the publish date through getArchivesDateStr, leave the name label
     * unset, and let the publisher relabel an "其他" tag.
     */
    public static final String TYPE_H = "h";
    /**
     * Mode where rows show the share date through getDateStr, make the name label visible and
     * clickable, and can offer the add-to-growth-show button.
     */
    public static final String TYPE_V = "v";
    /**
     * getView reads posts from this list by position; the constructor makes it the same list
     * object that is passed to the superclass.
     */
    private List<ArchivesShow> archivesShows = new ArrayList<ArchivesShow>();
    /**
     * WeChat API handle built and registered once in the constructor and handed to
     * ArchivesUtil.share for every share dialog.
     */
    private IWXAPI api;

    public ArchivesNewTempAdapter(Context context, List<ArchivesShow> list,
                                  String type) {
        // The same list goes to ArchivesAutoLoadAdapter, so the base class and this adapter see
        // the same items until setValue swaps the reference here.
        super(context, list);
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mType = type;
        mResources = context.getResources();
        // Assigns a reference, not a copy, so clear() also empties the caller's list and the list
        // held by the superclass.
        archivesShows = list;
        // Creates the API handle with the app id from R.string.weixin_appId, and registers that id
        // right after so share requests made from ArchivesUtil.share can use it.
        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.weixin_appId), true);
        api.registerApp(context.getString(R.string.weixin_appId));
    }

    /**
     * Points getView at a new list and redraws; only this adapter's reference changes, not the
     * list given to the superclass.
     */
    public void setValue(List<ArchivesShow> archivesShows) {
        this.archivesShows = archivesShows;
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        // Empties the shared list in place and redraws, so the list becomes empty for this
        // adapter, the superclass and the caller at once.
        this.archivesShows.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int identifier;
        // Posts are fetched by position from archivesShows, so position must be below that list's
        // size.
        final ArchivesShow archivesShow = archivesShows.get(position);
        int archives_type = archivesShow.getContentType();
        // Content type 0 gets an empty placeholder View, with no layout, listeners or swipe setup.
        if (archives_type == 0) {
            convertView = new View(mContext);
        } else {
            String userType = archivesShow.getUserType();
            // Content types 1, 2, 3 and 5 each inflate their own layout family; any other value
            // falls to default and returns a bare View before the shared swipe and button setup.
            switch (archives_type) {
                case 1: {
                    Log.lsw("1xml=archives_item_picture_" + mType);
                    // Layouts are found by name at run time, so the mode decides the variant: with
                    // mType "v" this resolves "archives_item_picture_v" from the app's own
                    // package.
                    identifier = mResources.getIdentifier("archives_item_picture_" + mType, "layout", mContext.getPackageName());
                    // Each call inflates a new row instead of reusing the convertView it was
                    // given, so every drawable, visibility and listener set below starts from the
                    // layout's defaults.
                    convertView = mLayoutInflater.inflate(identifier, null);

                    ArchivesImageGird archivesImageGird = (ArchivesImageGird) ViewHolder.get(convertView, R.id.archives_image);
                    TextView tv_pic_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
                    TextView tv_pic_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
                    TextView tv_pic_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
                    TextView tv_pic_content = (TextView) ViewHolder.get(convertView, R.id.tv_content);
                    TextView tv_pic_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
                    View layout_pic_comment = ViewHolder.get(convertView, R.id.btn_comment);
                    View layout_pic_praise = ViewHolder.get(convertView, R.id.btn_praise);
                    TextView tv_pic_praise = (TextView) ViewHolder.get(convertView, R.id.tv_praise);

                    String p_date = "";
                    // In "h" mode only the date is set; the name label keeps whatever visibility
                    // and text the layout gives it.
                    if (TYPE_H.equals(mType)) {
                        p_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
                    } else if (TYPE_V.equals(mType)) {
                        tv_pic_name.setVisibility(View.VISIBLE);
                        p_date = DateUtil.getDateStr(mContext, archivesShow.getShareDate());
                        //家长身份，显示宝宝姓名，其他人显示实际姓名
                        if (UserType.PARENT.toString().equals(userType)) {
                            tv_pic_name.setText(archivesShow.getPublisherChildName());
                        } else {
                            // For non-parent publishers the name is stored as a JSON string array,
                            // and only its first entry is shown: '["A","B"]' shows "A", while an
                            // empty string or "[]" shows nothing.
                            String publishName = archivesShow.getPublisherName();
                            if (!TextUtils.isEmpty(publishName)) {
                                // TypeToken captures the generic List<String> type so Gson can
                                // build a typed list instead of a raw one.
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                List<String> names = new Gson().fromJson(publishName, type);
                                // Gson returns null for input like "null", so the null check and
                                // the empty check both lead to a blank label.
                                if (names == null || names.size() == 0) {
                                    tv_pic_name.setText("");
                                } else {
                                    tv_pic_name.setText(names.get(0));
                                }
                            } else {
                                tv_pic_name.setText("");
                            }
                        }
                        // Tapping the name opens the growth page for this post; the listener is
                        // attached only in "v" mode, where the name is visible.
                        tv_pic_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                ArchivesGroupUpActivity.launch(mContext, archivesShow);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    }
                    tv_pic_date.setText(p_date);

                    //家长发布的内容显示分组标签
                    if (UserType.PARENT.toString().equals(userType)) {
                        // A tag is shown only for parent-published posts; for other user types the
                        // label is cleared below.
                        String publish_type = archivesShow.getPublishType();

                        // The publisher id string is searched for the current person id as a
                        // substring, so a JSON value such as '["p1"]' matches person id "p1". The
                        // relabeling and click handling below apply only in "h" mode.
                        if (archivesShow.getPublisherId().contains(EyuPreference.I().getPersonId()) && TYPE_H.equals(mType)) {
                            // The "其他" tag is shown as "设置标签" with an add-tag icon on the right,
                            // inviting the owner to choose a real tag; any other tag shows with no
                            // icon.
                            if (publish_type.equals("其他")) {
                                publish_type = "设置标签";
                                tv_pic_tag.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_a_add_tag), null);
                            } else {
                                tv_pic_tag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            }


                            // In the picture layout the owner can reopen the tag chooser whatever
                            // the current tag is, unlike the type 3 layout, which attaches it only
                            // for "其他".
                            tv_pic_tag.setOnClickListener(new ChooseTypeClickListener(archivesShow));
                        }
                        tv_pic_tag.setText(publish_type);
                    } else {
                        // Non-parent posts show an empty tag label.
                        tv_pic_tag.setText("");
                    }

                    //优先显示webp图片
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    // Both URL fields hold JSON string arrays; one TypeToken type serves both
                    // parses.
                    List<String> images = new Gson().fromJson(archivesShow.getPicUrl(), type);
                    List<String> webp_images = new Gson().fromJson(archivesShow.getWebpUrl(), type);
                    // WebP URLs win when there is at least one, and are passed with the true flag;
                    // otherwise the plain picUrl list is used, which may be null if that field is
                    // empty.
                    if (webp_images != null && webp_images.size() != 0) {
                        archivesImageGird.setImages(webp_images, true);
                    } else {
                        archivesImageGird.setImages(images);
                    }
                    tv_pic_content.setText(archivesShow.getPublishContent());
                    // The comment count is concatenated with "" so setText gets a String and not
                    // an int resource id, which would be looked up as a string resource.
                    tv_pic_comment.setText(archivesShow.getPublishComment() + "");

                    // The comment button opens ArchivesDetailActivity with the whole post as an
                    // extra, keyed by the simple class name "ArchivesShow".
                    layout_pic_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
                            intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Again concatenated so the number is shown as text rather than taken as a
                    // resource id.
                    tv_pic_praise.setText("" + archivesShow.getPraiseCount());
                    // The praise record stored under the post id is searched for the person id: a
                    // stored "p1" with person id "p1" gives the full icon, and a missing entry
                    // (default "") gives the empty one.
                    String a_praise = EyuPreference.I().getString(archivesShow.getId(), "");
                    if (a_praise.contains(EyuPreference.I().getPersonId())) {
                        tv_pic_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise_full), null, null, null);
                    } else {
                        tv_pic_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise), null, null, null);
                    }

                    // Each row gets its own listener holding this post, so the count it increments
                    // belongs to the tapped item.
                    layout_pic_praise.setOnClickListener(new AddPraiseOnClickListener(archivesShow));
                    break;
                }
                case 2: {
                    Log.lsw("2xml=archives_item_c_log_" + mType);
                    // Type 2 resolves "archives_item_c_log_" plus the mode, for example
                    // "archives_item_c_log_h".
                    identifier = mResources.getIdentifier("archives_item_c_log_" + mType, "layout", mContext.getPackageName());
                    convertView = mLayoutInflater.inflate(identifier, null);

                    TextView tv_c_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
                    TextView tv_c_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
                    View layout_c_template = (View) ViewHolder.get(convertView, R.id.layout_template);
                    TextView tv_c_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
                    TextView tv_c_log = (TextView) ViewHolder.get(convertView, R.id.tv_log);
                    TextView tv_c_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
                    View layout_c_comment = (View) ViewHolder.get(convertView, R.id.btn_comment);
                    View layout_c_praise = (View) ViewHolder.get(convertView, R.id.btn_praise);
                    TextView tv_c_praise = (TextView) ViewHolder.get(convertView, R.id.tv_praise);
                    View item_c_log = ViewHolder.get(convertView, R.id.item_c_log);

                    String c_date = "";
                    if (TYPE_H.equals(mType)) {
                        c_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
                    } else if (TYPE_V.equals(mType)) {
                        tv_c_name.setVisibility(View.VISIBLE);
                        c_date = DateUtil.getDateStr(mContext, archivesShow.getShareDate());

                        // Unlike types 1 and 3, this layout always takes the name from the JSON
                        // publisher-name array, even for parent publishers.
                        String publishName = archivesShow.getPublisherName();
                        if (!TextUtils.isEmpty(publishName)) {
                            Type type = new TypeToken<List<String>>() {
                            }.getType();
                            List<String> names = new Gson().fromJson(publishName, type);
                            if (names == null || names.size() == 0) {
                                tv_c_name.setText("");
                            } else {
                                tv_c_name.setText(names.get(0));
                            }
                        } else {
                            tv_c_name.setText("");
                        }
                        // Tapping the name opens the growth page for this post, the same target as
                        // the other content types.
                        tv_c_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                ArchivesGroupUpActivity.launch(mContext, archivesShow);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

                    }

                    tv_c_date.setText(c_date);

                    //模板
                    layout_c_template.setBackgroundResource(ArchivesTemplate.getItemTemplate(archivesShow.getJourneyTemplate()));
                    // Type 2 rows never show a tag; the label is always cleared.
                    tv_c_tag.setText("");

                    tv_c_log.setText(archivesShow.getPublishContent());
                    tv_c_comment.setText(archivesShow.getPublishComment() + "");

                    layout_c_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
                            intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    tv_c_praise.setText("" + archivesShow.getPraiseCount());
                    String c_praise = EyuPreference.I().getString(archivesShow.getId(), "");
                    if (c_praise.contains(EyuPreference.I().getPersonId())) {
                        tv_c_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise_full), null, null, null);
                    } else {
                        tv_c_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise), null, null, null);
                    }

                    layout_c_praise.setOnClickListener(new AddPraiseOnClickListener(archivesShow));
                    // Tapping the log body opens ArchivesLogDetailActivity, while the comment
                    // button still opens ArchivesDetailActivity.
                    item_c_log.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ArchivesLogDetailActivity.class);
                            intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                }
                case 3: {
                    Log.lsw("3xml=archives_item_c_log_" + mType);
                    // Type 3 resolves the "archives_item_g_log_" family, for example
                    // "archives_item_g_log_v"; the log message above prints a different name.
                    identifier = mResources.getIdentifier("archives_item_g_log_" + mType, "layout", mContext.getPackageName());
                    convertView = mLayoutInflater.inflate(identifier, null);

                    TextView tv_g_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
                    TextView tv_g_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
                    View layout_g_template = (View) ViewHolder.get(convertView, R.id.layout_template);
                    TextView tv_g_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);
                    TextView tv_g_log = (TextView) ViewHolder.get(convertView, R.id.tv_log);
                    TextView tv_g_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
                    View layout_g_comment = (View) ViewHolder.get(convertView, R.id.btn_comment);
                    View layout_g_praise = (View) ViewHolder.get(convertView, R.id.btn_praise);
                    TextView tv_g_praise = (TextView) ViewHolder.get(convertView, R.id.tv_praise);
                    View item_g_log = ViewHolder.get(convertView, R.id.item_g_log);

                    String g_date = "";
                    // Read before the mode branch because the owner check below may replace it
                    // with the "设置标签" prompt before it is shown.
                    String publish_type = archivesShow.getPublishType();

                    if (TYPE_H.equals(mType)) {
                        g_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
                    } else if (TYPE_V.equals(mType)) {
                        tv_g_name.setVisibility(View.VISIBLE);
                        g_date = DateUtil.getDateStr(mContext, archivesShow.getShareDate());

                        if (UserType.PARENT.toString().equals(userType)) {
                            tv_g_name.setText(archivesShow.getPublisherChildName());
                        } else {
                            String publishName = archivesShow.getPublisherName();
                            if (!TextUtils.isEmpty(publishName)) {
                                Type type = new TypeToken<List<String>>() {
                                }.getType();
                                List<String> names = new Gson().fromJson(publishName, type);
                                if (names == null || names.size() == 0) {
                                    tv_g_name.setText("");
                                } else {
                                    tv_g_name.setText(names.get(0));
                                }
                            } else {
                                tv_g_name.setText("");
                            }
                        }
                        tv_g_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                ArchivesGroupUpActivity.launch(mContext, archivesShow);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }

                    // Only the publisher, matched by substring on the publisher id string, gets
                    // the icon handling; other viewers see the stored tag as is.
                    if (archivesShow.getPublisherId().contains(EyuPreference.I().getPersonId())) {
                        // Here the chooser listener is attached only when the tag is still "其他" in
                        // "h" mode, so a tag that has already been set cannot be changed from a
                        // type 3 row.
                        if (publish_type.equals("其他") && TYPE_H.equals(mType)) {
                            publish_type = "设置标签";
                            tv_g_tag.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_a_add_tag), null);
                            tv_g_tag.setOnClickListener(new ChooseTypeClickListener(archivesShow));
                        } else {
                            tv_g_tag.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                    // Set after the owner check so the prompt text, if chosen, replaces the stored
                    // tag.
                    tv_g_tag.setText(publish_type);
                    tv_g_date.setText(g_date);

                    //模板
                    layout_g_template.setBackgroundResource(ArchivesTemplate.getItemTemplate(archivesShow.getJourneyTemplate()));

                    // The template background was set just above from the post's journey template,
                    // and the log text goes on top of it.
                    tv_g_log.setText(archivesShow.getPublishContent());
                    tv_g_comment.setText(archivesShow.getPublishComment() + "");

                    layout_g_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
                            intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    tv_g_praise.setText("" + archivesShow.getPraiseCount());
                    String g_praise = EyuPreference.I().getString(archivesShow.getId(), "");
                    if (g_praise.contains(EyuPreference.I().getPersonId())) {
                        tv_g_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise_full), null, null, null);
                    } else {
                        tv_g_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise), null, null, null);
                    }

                    layout_g_praise.setOnClickListener(new AddPraiseOnClickListener(archivesShow));
                    // As with type 2, tapping the body opens the log detail screen with this post
                    // as the extra.
                    item_g_log.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ArchivesLogDetailActivity.class);
                            intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                }
                case 5: {
                    Log.lsw("5xml=archives_item_c_log_" + mType);
                    // Type 5 resolves the "archives_item_score_" family, for example
                    // "archives_item_score_h".
                    identifier = mResources.getIdentifier("archives_item_score_" + mType, "layout", mContext.getPackageName());
                    convertView = mLayoutInflater.inflate(identifier, null);

                    TextView tv_s_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
                    TextView tv_s_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);

                    TextView tv_s_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
                    TextView tv_s_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);

                    ImageView iv_s_subject = (ImageView) ViewHolder.get(convertView, R.id.iv_subject);
                    TextView tv_s_subject = (TextView) ViewHolder.get(convertView, R.id.tv_subject);
                    TextView tv_score_name = (TextView) ViewHolder.get(convertView, R.id.tv_score_name);
                    TextView tv_score = (TextView) ViewHolder.get(convertView, R.id.tv_score);

                    View layout_s_comment = ViewHolder.get(convertView, R.id.btn_comment);
                    View layout_s_praise = ViewHolder.get(convertView, R.id.btn_praise);
                    TextView tv_s_praise = (TextView) ViewHolder.get(convertView, R.id.tv_praise);

                    View item_s_log = ViewHolder.get(convertView, R.id.item_s_log);

                    String s_date = "";
                    if (TYPE_H.equals(mType)) {
                        s_date = DateUtil.getArchivesDateStr(mContext, archivesShow.getPublishDate());
                    } else if (TYPE_V.equals(mType)) {
                        tv_s_name.setVisibility(View.VISIBLE);
                        s_date = DateUtil.getDateStr(mContext, archivesShow.getShareDate());
                        // Score rows always show the child's name in "v" mode and never parse the
                        // publisher-name array.
                        tv_s_name.setText(archivesShow.getPublisherChildName());
                        tv_s_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                ArchivesGroupUpActivity.launch(mContext, archivesShow);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }

                    tv_s_date.setText(s_date);

                    tv_s_comment.setText(archivesShow.getPublishComment() + "");

                    layout_s_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
                            intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // The tag label shows the stored publish type directly, with no owner prompt
                    // or chooser.
                    tv_s_tag.setText(archivesShow.getPublishType());
                    String content = archivesShow.getPublishContent();
                    // Score content is '#'-separated: "Math#Final#95#url" gives subject "Math",
                    // score name "Final", score "95" and the subject icon URL "url". Content
                    // without '#' leaves all four views at their layout defaults.
                    if (!TextUtils.isEmpty(content) && content.contains("#")) {
                        String[] scores = content.split("#");
                        String subject = scores[0];
                        tv_s_subject.setText(subject);
                        tv_score_name.setText(scores.length > 1 ? scores[1] : "");
                        tv_score.setText(scores.length > 2 ? scores[2] : "");
                        // With fewer than four parts, scores[3] throws and the catch leaves the
                        // icon as it is; the other three fields were already filled.
                        try {
                            ImageLoader.getInstance().displayImage(scores[3], iv_s_subject, EyuApplication.defaultOptions());
                        } catch (Exception e) {
                        }
                    }

                    tv_s_praise.setText("" + archivesShow.getPraiseCount());
                    String s_praise = EyuPreference.I().getString(archivesShow.getId(), "");
                    if (s_praise.contains(EyuPreference.I().getPersonId())) {
                        tv_s_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise_full), null, null, null);
                    } else {
                        tv_s_praise.setCompoundDrawablesWithIntrinsicBounds(mResources.getDrawable(R.drawable.ic_a_praise), null, null, null);
                    }

                    layout_s_praise.setOnClickListener(new AddPraiseOnClickListener(archivesShow));
                    // For score rows the body tap opens the general detail screen, not the log
                    // detail screen.
                    item_s_log.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ArchivesDetailActivity.class);
                            intent.putExtra(ArchivesShow.class.getSimpleName(), archivesShow);
                            mContext.startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                }

                default:
                    // Unknown types return here, so the swipe, delete and operation setup below is
                    // skipped for them.
                    return new View(mContext);
            }

            // This block runs for every inflated type. Type 4 and unknown types return a bare View
            // from the switch and never reach it.
            if (convertView != null) {

                //左滑
                SwipeLayout swipeLayout = (SwipeLayout) ViewHolder.get(convertView, R.id.swipe);
                // LayDown show mode is set even though swiping is turned off on the next line.
                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                // Swiping is disabled for every row, so the layout's hidden actions are only
                // reached through the visible buttons wired below.
                swipeLayout.setSwipeEnabled(false);

                //删除
                View layout_more = ViewHolder.get(convertView, R.id.btn_more);
                ImageButton btn_delete = (ImageButton) ViewHolder.get(convertView, R.id.btn_delete);

                // Same substring ownership test as the tag logic: only the publisher gets a
                // visible delete button, which first asks for confirmation.
                if (archivesShow.getPublisherId().contains(EyuPreference.I().getPersonId())) {
                    btn_delete.setVisibility(View.VISIBLE);
                    btn_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // Only the post id is passed on; the confirmation dialog and the
                            // server delete both work from it.
                            showDeleteArchives(archivesShow.getId());
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                } else {
                    btn_delete.setVisibility(View.GONE);
                }

                //两种操作
                ImageButton btn_op_1 = (ImageButton) ViewHolder.get(convertView, R.id.btn_op_1);
                ImageButton btn_op_2 = (ImageButton) ViewHolder.get(convertView, R.id.btn_op_2);
                // Score posts get two share-type buttons in "h" mode; every other inflated type
                // gets the general share and add-to-growth-show pair.
                if (archives_type == 5) {
                    if (TYPE_H.equals(mType)) {
                        btn_op_1.setBackgroundResource(R.drawable.icon_a_class_show);
                        btn_op_2.setBackgroundResource(R.drawable.icon_a_sc_show);
                        btn_op_1.setVisibility(View.VISIBLE);
                        btn_op_2.setVisibility(View.VISIBLE);

                        //tag 作为分享类型传给分享接口
                        btn_op_1.setTag("2");
                        btn_op_2.setTag("3");
                        // Both buttons share one listener class, which tells the two share types
                        // apart by reading the string tag set just above.
                        btn_op_1.setOnClickListener(new ShareOnClickListener(archivesShow));
                        btn_op_2.setOnClickListener(new ShareOnClickListener(archivesShow));

                        // The more button opens the general WeChat share dialog rather than a
                        // typed share.
                        layout_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                share(archivesShow);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }

                        });
                    } else if (TYPE_V.equals(mType)) {
                        // In "v" mode score rows hide delete even for the owner; the op buttons
                        // keep the layout's defaults and get no listeners.
                        btn_delete.setVisibility(View.GONE);
                        swipeLayout.setSwipeEnabled(false);
                    }
                } else {
                    // For types 1, 2 and 3 the more button and op button 1 both open the same
                    // share dialog.
                    layout_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            share(archivesShow);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Selector drawables are set before visibility so the buttons show the share
                    // and add-to-growth-show icons, not those of a score layout.
                    btn_op_1.setBackgroundResource(R.drawable.btn_a_share_selector);
                    btn_op_2.setBackgroundResource(R.drawable.btn_a_addshow_selector);
                    btn_op_1.setVisibility(View.VISIBLE);
                    // The add-to-growth-show button is hidden in "h" mode whatever the user types
                    // are.
                    if (TYPE_H.equals(mType)) {
                        btn_op_2.setVisibility(View.GONE);
                    } else {
                        //家长查看老师发布的内容时可加入成长秀
                        if (UserType.TEACHER.toString().equals(userType) && UserType.PARENT.toString().equals(
                                EyuPreference.I().getUserType())) {
                            // Shown only when the post's user type is TEACHER and the stored
                            // viewer type is PARENT; every other pair hides it.
                            btn_op_2.setVisibility(View.VISIBLE);
                        } else {
                            btn_op_2.setVisibility(View.GONE);
                        }
                    }

                    // Same action as the more button: both call share with this post.
                    btn_op_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            share(archivesShow);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Sends a request that adds this post to the current person's growth show,
                    // using the person id and real name from EyuPreference.
                    btn_op_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            addGroupup(archivesShow);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }

                // Stores the post on the row under a dedicated key, separate from the default tag,
                // so code holding only the row view can get its post.
                convertView.setTag(R.id.archives_tag_sid, archivesShow);
            }

        }

        // Types 1, 2, 3 and 5 return the freshly inflated row, and type 0 returns the placeholder
        // built at the top.
        return convertView;
    }

    /**
     * Typed share for score rows: the share type comes from the clicked button's tag, and on
     * success the type is added to the post's group show types.
     */
    class ShareOnClickListener implements View.OnClickListener {

        private ArchivesShow archivesShow;

        public ShareOnClickListener(ArchivesShow archivesShow) {
            this.archivesShow = archivesShow;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // The tag must be a String such as "2" or "3"; a button without a tag passes null as
            // the share type.
            String type = (String) v.getTag();
            shareArchives(type, archivesShow);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Sends the share request for this post id and type; all UI feedback happens in the
         * listener callbacks, which are registered before share() starts the request.
         */
        private void shareArchives(final String type, final ArchivesShow archivesShow) {
            ArchivesShareManager manager = new ArchivesShareManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

                @Override
                public void OnStart() {
                    // A shared progress dialog from UIHelper is shown for the duration of the
                    // request and closed in OnError or OnEnd.
                    UIHelper.showDialog(mContext);
                }

                @Override
                public void OnError(String error) {
                    // Errors with empty text neither close the progress dialog nor show a toast.
                    if (!TextUtils.isEmpty(error)) {
                        UIHelper.dismissdialog();
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void OnEnd(ArchivesResponse result) {
                    UIHelper.dismissdialog();
                    // Only the result string "1111" counts as success; any other value is shown to
                    // the user as the failure text.
                    if (result != null && "1111".equals(result.getResult())) {
                        Toast.makeText(mContext, "分享成功！", Toast.LENGTH_SHORT).show();
                        updateUI(type, archivesShow);
                    } else {
                        // A null response falls back to the "分享失败！" message instead of
                        // dereferencing the result.
                        Toast.makeText(mContext, result != null ? result.getResult() : "分享失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The request carries only the post id and the share type string taken from the button
            // tag.
            manager.share(archivesShow.getId(), type);
        }

        /**
         * Keeps the post's groupShowType JSON array in step with what has been shared, so the new
         * type is added only once.
         */
        private void updateUI(String type, ArchivesShow archivesShow) {
            //更新界面
            String show_type = archivesShow.getGroupShowType();

            // The containment test is a substring check on the raw JSON: '["2"]' already contains
            // "2", so sharing type "2" again changes nothing. An empty groupShowType skips the
            // update completely.
            if (!TextUtils.isEmpty(show_type) && !show_type.contains(type)) {
                Type t = new TypeToken<List<String>>() {
                }.getType();
                List<String> showGrowup = new Gson().fromJson(show_type, t);
                // Sharing type "3" on '["2"]' gives the list ["2","3"], which is then written back
                // as JSON.
                showGrowup.add(type);
                archivesShow.setGroupShowType(new Gson().toJson(showGrowup));

                //更新数据库
                DaoSession daoSession = EyuApplication.I.getDaoSession();
                ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
                // insertOrReplace overwrites the stored row with the same key, so the new show
                // types survive a reload from the database.
                archivesShowDao.insertOrReplace(archivesShow);

                //更新成长秀界面
                EventBus.getDefault().post(ArchivesUtil.getEventBundle(true));
            }
        }
    }

    /**
     * Asks the server to add the post to the current person's growth show; only a toast reports
     * the outcome, and the post and database stay unchanged.
     */
    private void addGroupup(final ArchivesShow archivesShow) {
        ArchivesAddGroupupManager manager = new ArchivesAddGroupupManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

            @Override
            public void OnStart() {
                UIHelper.showDialog(mContext);
            }

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    UIHelper.dismissdialog();
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(ArchivesResponse result) {
                UIHelper.dismissdialog();
                // The same "1111" success check used by the other requests in this adapter.
                if (result != null && "1111".equals(result.getResult())) {

                    Toast.makeText(mContext, "成功加入成长秀!", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(mContext, "加入成长秀失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sends the post id with the current person id and real name from EyuPreference.
        manager.addGroupup(archivesShow.getId(), EyuPreference.I().getPersonId(), EyuPreference.I().getRealName());
    }

    /**
     * Opens a tag chooser for one post, loading the tag list from the local object cache or the
     * server, and saves the picked tag to the server, the post and the database.
     */
    class ChooseTypeClickListener implements View.OnClickListener {
        private ArchivesShow archivesShow;

        public ChooseTypeClickListener(ArchivesShow archivesShow) {
            super();
            this.archivesShow = archivesShow;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            showTag(archivesShow);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void showTag(final ArchivesShow archivesShow) {
            //从缓存中取出tag
            Serializable serializable = EyuApplication.I.readObject(ArchivesPublishType.class.getSimpleName(),
                    86400000L);
            // A cache hit skips the network: the cached value is a JSON string and is parsed back
            // into ArchivesPublishType objects before the dialog opens.
            if (serializable != null) {
                String json = (String) serializable;
                Type type = new TypeToken<List<ArchivesPublishType>>() {
                }.getType();
                // The list is stored as JSON text rather than as objects, so the cache only has to
                // handle a Serializable String.
                List<ArchivesPublishType> archivesPublishTypes = new Gson().fromJson(json, type);
                setTag(archivesPublishTypes, archivesShow);
            } else {
                // On a cache miss the tags are fetched, and the dialog opens only from the OnEnd
                // callback.
                ArchivesPublishTypeManager manager = new ArchivesPublishTypeManager();
                manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<ArchivesPublishType>>() {

                    @Override
                    public void OnStart() {
                        UIHelper.showDialog(mContext);
                    }

                    @Override
                    public void OnError(String error) {
                        // A failed fetch closes the progress dialog, provided the error text is
                        // not empty, and shows no chooser.
                        if (!TextUtils.isEmpty(error)) {
                            UIHelper.dismissdialog();
                        }
                    }

                    @Override
                    public void OnEnd(List<ArchivesPublishType> result) {
                        UIHelper.dismissdialog();
                        // An empty or null tag list is neither cached nor shown, so the next tap
                        // tries the server again.
                        if (result != null && result.size() != 0) {
                            // Caches the fresh list as JSON under the same key that showTag reads
                            // from.
                            EyuApplication.I.saveObject(new Gson().toJson(result),
                                    ArchivesPublishType.class.getSimpleName());
                            setTag(result, archivesShow);
                        }
                    }
                });
                // Starts the fetch after the listener is in place, so the first callbacks are not
                // missed.
                manager.getPublishTypes();
            }

        }

        /**
         * Builds the tag chooser dialog: a grid of tags, an ignore button, and a width set from
         * the screen size.
         */
        private void setTag(List<ArchivesPublishType> result, final ArchivesShow archivesShow) {
            final AlertDialog tagAlertDialog = new AlertDialog.Builder(mContext).create();
            // show() comes before setContentView because AlertDialog installs its own content when
            // first shown, which would otherwise replace the custom layout.
            tagAlertDialog.show();

            Window window = tagAlertDialog.getWindow();

            window.setContentView(R.layout.archives_tag_dialog);
            GridView gridView1 = (GridView) window.findViewById(R.id.gridView1);
            // The grid gets a TagAdapter over the list just loaded, and item clicks read the tag
            // back through getItem.
            TagAdapter adapter = new TagAdapter(mContext, result);

            gridView1.setAdapter(adapter);
            gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog closes on any pick, even when the chosen tag equals the current
                    // one.
                    tagAlertDialog.dismiss();
                    ArchivesPublishType archivesPublishType = (ArchivesPublishType) parent.getAdapter().getItem(position);
                    // No request is sent when the chosen tag text already equals the post's
                    // publish type.
                    if (!archivesPublishType.getPublishType().equals(archivesShow.getPublishType())) {
                        updatePublishType(archivesPublishType, archivesShow);
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
            TextView tv_ignore = (TextView) window.findViewById(R.id.tv_ignore);
            tv_ignore.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    tagAlertDialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Casts the context to Activity to reach its window manager, so the adapter must be
            // created with an Activity context when the chooser is used.
            Display d = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay();// 为获取屏幕宽、高

            WindowManager.LayoutParams lp = tagAlertDialog.getWindow().getAttributes();
            // The dialog is 90% of the display width: on a 1080-pixel-wide display, lp.width
            // becomes 972.
            lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
            tagAlertDialog.getWindow().setAttributes(lp);
        }

        /**
         * Sends the new tag to the server and, only on success, applies it locally through
         * updateUI.
         */
        private void updatePublishType(final ArchivesPublishType archivesPublishType, final ArchivesShow archivesShow) {
            ArchivesUpdatePublishTypeManager manager = new ArchivesUpdatePublishTypeManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

                @Override
                public void OnStart() {
                    UIHelper.showDialog(mContext);
                }

                @Override
                public void OnError(String error) {
                    if (!TextUtils.isEmpty(error)) {
                        UIHelper.dismissdialog();
                        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void OnEnd(ArchivesResponse result) {
                    UIHelper.dismissdialog();
                    if (result != null && "1111".equals(result.getResult())) {
                        Toast.makeText(mContext, "更新成功！", Toast.LENGTH_SHORT).show();
                        // Passes the chosen tag text, and the local post is changed only after the
                        // server accepts it.
                        updateUI(archivesPublishType.getPublishType(), archivesShow);
                    } else {
                        Toast.makeText(mContext, result != null ? result.getResult() : "更新失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The request carries the post id and the new publish type string.
            manager.updatePublish(archivesShow.getId(), archivesPublishType.getPublishType());
        }

        /**
         * Applies a confirmed tag change in memory, in the list, in the database and on listening
         * screens, in that order.
         */
        private void updateUI(String type, ArchivesShow archivesShow) {
            //更新界面
            archivesShow.setPublishType(type);
            // The list redraws straight away from the changed object, so the tag label and its
            // chooser prompt update before the database write.
            notifyDataSetChanged();

            //更新数据库
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
            // Saves the changed post so a later load from greenDAO shows the new tag.
            archivesShowDao.insertOrReplace(archivesShow);

            //更新成长秀界面
            EventBus.getDefault().post(ArchivesUtil.getNotifyBundle());
        }

    }

    /**
     * Praises one post at most once per stored person id, checked against the local praise record
     * before any request.
     */
    class AddPraiseOnClickListener implements View.OnClickListener {

        private ArchivesShow mArchivesShow;

        public AddPraiseOnClickListener(ArchivesShow archivesShow) {
            this.mArchivesShow = archivesShow;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            //判断是否已点过赞
            String a_praise = EyuPreference.I().getString(mArchivesShow.getId(), "");
            // An earlier praise recorded in EyuPreference stops the request and only shows a
            // toast.
            if (a_praise.contains(EyuPreference.I().getPersonId())) {
                Toast.makeText(mContext, "您已经点过赞了", Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            } else {
                ArchivesAddPraiseManager manager = new ArchivesAddPraiseManager();
                manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BaseResponse>() {

                    @Override
                    public void OnStart() {
                        UIHelper.showDialog(mContext);
                    }

                    @Override
                    public void OnError(String error) {
                        if (!TextUtils.isEmpty(error)) {
                            UIHelper.dismissdialog();
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void OnEnd(BaseResponse result) {
                        UIHelper.dismissdialog();
                        if (result != null && "1111".equals(result.getResult())) {
                            // Overwrites the praise record for this post with the current person
                            // id, which is what getView and the check above search.
                            EyuPreference.I().putString(mArchivesShow.getId(), EyuPreference.I().getPersonId());
                            updateUI(mArchivesShow);
                        } else {
                            Toast.makeText(mContext, "点赞失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                Type type = new TypeToken<List<String>>() {
                }.getType();
                String publishId = mArchivesShow.getPublisherId();
                String personId = "";
                // The publisher id is a JSON array, and the first entry is sent as the person id:
                // '["p1","p2"]' sends "p1", while an empty array sends "".
                List<String> ids = new Gson().fromJson(publishId, type);
                if (ids != null && ids.size() != 0) {
                    personId = ids.get(0);
                }
                // The request carries the grade, post id, the publisher's child id and the
                // publisher person id parsed above.
                manager.addPraise(mArchivesShow.getGrade(), mArchivesShow.getId(), mArchivesShow.getPublisherChildId(),
                        personId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        }

        /**
         * Applies a confirmed praise in memory, then in the list, the database and on listening
         * screens.
         */
        private void updateUI(ArchivesShow archivesShow) {
            //更新界面
            int count = archivesShow.getPraiseCount();
            // The count is bumped locally by one, for example from 4 to 5, rather than read back
            // from the server.
            archivesShow.setPraiseCount(count + 1);
            notifyDataSetChanged();

            //更新数据库
            DaoSession daoSession = EyuApplication.I.getDaoSession();
            ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
            // Persists the new count with insertOrReplace so the praise total survives a reload.
            archivesShowDao.insertOrReplace(archivesShow);

            //更新成长秀界面
            EventBus.getDefault().post(ArchivesUtil.getNotifyBundle());
        }
    }

    /**
     * Click listener that opens or closes the given SwipeLayout, one instance per layout.
     */
    class SwipeClickListener implements View.OnClickListener {

        private SwipeLayout swipeLayout;

        public SwipeClickListener(SwipeLayout swipeLayout) {
            this.swipeLayout = swipeLayout;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            // toggle() switches the swipe layout between its open and closed states.
            swipeLayout.toggle();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Reports the same swipe container id, R.id.swipe, for every position, matching the id getView
     * looks up in each row.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Asks for confirmation before deleting; the left button only closes the dialog, and the right
     * one closes it and then sends the delete.
     */
    private void showDeleteArchives(final String id) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        dialogBuilder
                .withTitle("是否删除圈子?")
                .withMessage("删除该圈子，同时会删除圈子的评论")
                .withDividerColor(null)
                .withButtonLeftText("取消")
                .withButtonRightText("删除")
                .setButtonLeftClick(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the request starts, so the "正在删除..."
                        // progress dialog shown in OnStart is not stacked on top of it.
                        dialogBuilder.dismiss();
                        deleteArchives(id);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .show();
    }

    /**
     * Sends a server delete for the post id, and the local data is removed only when the server
     * reports success.
     */
    private void deleteArchives(final String id) {
        ArchivesDelGroupUpManager manager = new ArchivesDelGroupUpManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<ArchivesResponse>() {

            @Override
            public void OnStart() {
                UIHelper.showDialog(mContext, "正在删除...");
            }

            @Override
            public void OnError(String error) {
                // A failed request with non-empty error text shows the delete-failed toast and
                // closes the progress dialog.
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(mContext, R.string.archives_delete_fail, Toast.LENGTH_SHORT).show();
                    UIHelper.dismissdialog();
                }
            }

            @Override
            public void OnEnd(ArchivesResponse result) {
                UIHelper.dismissdialog();
                // On "1111" the post and its comments are removed locally; any other result keeps
                // them and shows the failure toast.
                if (result != null && "1111".equals(result.getResult())) {
                    //删掉
                    deleteFromDB(id);
                } else {
                    Toast.makeText(mContext, R.string.archives_delete_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });

        manager.delGroupUp(id);
    }

    /**
     * Removes the post and all its comments from greenDAO, then posts an event bundle; the
     * adapter's own list is left as is, and only the posted bundle signals the removal.
     */
    private void deleteFromDB(String id) {
        //更新数据库
        DaoSession daoSession = EyuApplication.I.getDaoSession();
        ArchivesShowDao archivesShowDao = daoSession.getArchivesShowDao();
        QueryBuilder<ArchivesShow> qb = archivesShowDao.queryBuilder();
        // Matches the show row by its Id column against the post id.
        qb.where(ArchivesShowDao.Properties.Id.eq(id));
        DeleteQuery<ArchivesShow> dq = qb.buildDelete();
        // Deletes straight in the database without detaching entities already loaded in the
        // session, so objects held in memory keep their fields.
        dq.executeDeleteWithoutDetachingEntities();

        ArchivesCommentDao archivesCommentDao = daoSession.getArchivesCommentDao();
        QueryBuilder<ArchivesComment> qb_c = archivesCommentDao.queryBuilder();
        // Comments are linked through Archives_id, so every comment of the deleted post goes in
        // the same way.
        qb_c.where(ArchivesCommentDao.Properties.Archives_id.eq(id));
        DeleteQuery<ArchivesComment> dq_c = qb_c.buildDelete();
        dq_c.executeDeleteWithoutDetachingEntities();

        // Posts getEventBundle(false), where a successful share posts getEventBundle(true).
        EventBus.getDefault().post(ArchivesUtil.getEventBundle(false));
    }

    /**
     * Opens the general share flow for the post with the WeChat handle created in the constructor.
     */
    private void share(ArchivesShow archivesShow) {
        ArchivesUtil.share(mContext, archivesShow, api);
    }
}
