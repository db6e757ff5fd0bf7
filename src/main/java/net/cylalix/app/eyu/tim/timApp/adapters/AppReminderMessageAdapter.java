/*
 * Binds a list of reminder messages to five row layouts, chosen by each message's business type,
 * and handles taps and long presses on the row root. convert fills each row from the raw message
 * JSON or from the map that MsgListUtils.convert2Map builds. A tap on a file row opens a resource
 * detail screen. A tap on any other row adds the user's identifiers to the message URL and passes
 * it to MainNewFragmentV7.ssoLoigin. A long press shows a delete dialog that removes the message
 * through the DAO and then drops the row. The constructor sets the user and the DAO that both
 * click handlers rely on.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.NewMessageListBeanDao;
import net.cylalix.app.eyu.tim.common.EventMsg;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.OaMessageVO;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter is also its own child click and long click listener, so the handlers below receive
 * the events for views registered in convert.
 */
public class AppReminderMessageAdapter extends BaseQuickAdapter<NewMessageListBean, BaseViewHolder>
        implements BaseQuickAdapter.OnItemChildLongClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Read once in the constructor; onItemChildClick takes the personId, platform codes, user type
     * and children JSON from this object.
     */
    private JyUser user;
    /**
     * Handed to NewMessageListBean.deleteMessage when a row is deleted from the long press dialog.
     */
    NewMessageListBeanDao messageListBeanDao;

    public AppReminderMessageAdapter(@Nullable List<NewMessageListBean> data) {
        super(data);
        // Maps business type to view type: "file" gives 2, "text" 3, "link" 4 and "oa" 5. Any
        // other value, including null, gives 1, because the equals calls are made on the literals.
        setMultiTypeDelegate(new MultiTypeDelegate<NewMessageListBean>() {
            @Override
            protected int getItemType(NewMessageListBean n) {
                String type = n.getBusinessType();
                if ("file".equals(type)) {
                    return 2;
                } else if ("text".equals(type)) {
                    return 3;
                } else if ("link".equals(type)) {
                    return 4;
                } else if ("oa".equals(type)) {
                    return 5;
                }
                return 1;
            }
        });
        // Each view type number is tied to its layout here, and the switch in convert must use the
        // same numbers to find the right child views.
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.list_item_app_reminder)
                .registerItemType(2, R.layout.adapter_dr_template_three)
                .registerItemType(3, R.layout.list_item_app_reminder_text)
                .registerItemType(4, R.layout.list_item_app_reminder_link)
                .registerItemType(5, R.layout.adapter_dr_template_six);
        user = EyuApplication.I.getJyUser();
        messageListBeanDao = DbManager.getDaoSession(mContext).getNewMessageListBeanDao();
        // Registering this adapter is what routes the root clicks and long clicks added in convert
        // to the two handler methods.
        setOnItemChildLongClickListener(this);
        setOnItemChildClickListener(this);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewMessageListBean item) {
        // The previous item is read from mData at position - 1. The first row passes null, and
        // setHasTime uses that item to decide whether this row shows its time.
        int positon = helper.getAdapterPosition();
        //获取上一隔item，判断是否显示时间
        item.setHasTime(positon == 0 ? null : mData.get(positon - 1));
        // setGone shows a view when its flag is true. So the time shows only when hasTime is set,
        // and R.id.line shows only on the last row. The root is registered for both click and long
        // click on every row type.
        helper.setText(R.id.time, DateUtil.getDateStr(item.createTime))
                .setGone(R.id.line, positon == getData().size() - 1)
                .setGone(R.id.time, item.hasTime)
                .addOnClickListener(R.id.root)
                .addOnLongClickListener(R.id.root);
        // Any exception while binding, such as a missing JSON object, a missing map key or a bad
        // colour string, is swallowed. The row then keeps whatever was set before the failure.
        try {
            // The map supplies the "title", "content" and "appMessageUrl" values used in types 1,
            // 3 and 4 and in the click handler.
            final Map<String, Object> mapItem = MsgListUtils.convert2Map(item);
            switch (helper.getItemViewType()) {
                case 1:
                    TextView notifyTitle = helper.getView(R.id.title);
                    TextView notifyContent = helper.getView(R.id.text_content);
                    View line = helper.getView(R.id.line_);
                    // With a title, the title is shown, and the content with its divider appears
                    // only if content exists. With content alone, the content moves into the title
                    // view and the lower part is hidden. With neither, the views are not touched.
                    if (mapItem != null && mapItem.size() > 0) {
                        String title = (String) mapItem.get("title");
                        String content = (String) mapItem.get("content");
                        if (!TextUtils.isEmpty(title)) {
                            notifyTitle.setText(title);
                            if (!TextUtils.isEmpty(content)) {
                                line.setVisibility(View.VISIBLE);
                                notifyContent.setVisibility(View.VISIBLE);
                                // Content goes through HTMLUtil.filterContent before display,
                                // unlike the title.
                                notifyContent.setText(HTMLUtil.filterContent(content));
                            } else {
                                notifyContent.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                            }
                        } else {
                            if (!TextUtils.isEmpty(content)) {
                                notifyTitle.setText(content);
                                notifyContent.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                            }
                        }

                    }
                    break;
                case 2:
                    // The path is messageContent, then content, then file. optJSONObject returns
                    // null for a missing key, so the next optString throws and the outer catch
                    // ends the binding.
                    JSONObject contentJS = new JSONObject(item.getMessageContent()).optJSONObject("content").optJSONObject("file");
                    String resourceName = contentJS.optString("fileName");
                    String fileType = contentJS.optString("fileType");
                    // optLong gives 0 when fileSize is absent, and formetFileSize then formats
                    // that 0.
                    long size = contentJS.optLong("fileSize");
                    helper.setText(R.id.file_name, resourceName)
                            .setText(R.id.file_size, WorkExtraUtil.formetFileSize(size))
                            .setImageResource(R.id.file_icon, ImageUtils.getResourceByFileExt(fileType));
                    break;
                case 3:
                    // Only the map's title is shown. A missing title makes toString throw, which
                    // the outer catch absorbs.
                    helper.setText(R.id.content, mapItem.get("title").toString());
                    break;
                case 4:
                    helper.addOnClickListener(R.id.root);
                    String title = mapItem.get("title").toString();
                    String content = mapItem.get("content").toString();
                    // The content view stays visible only when content is non-empty, so a link row
                    // can show a title alone.
                    helper.setText(R.id.title, title)
                            .setText(R.id.content, content)
                            .setGone(R.id.content, EmptyUtils.isNotEmpty(content));
                    break;
                case 5:
                    helper.addOnClickListener(R.id.root);
                    JSONObject cJS = new JSONObject(item.getMessageContent()).optJSONObject("content");
                    // The form field under oa.body is itself a JSON string. Gson turns it into the
                    // list of key/value rows shown below.
                    List<OaMessageVO> vos = MGson.newGson().fromJson(cJS.optJSONObject("oa").optJSONObject("body").optString("form"), new TypeToken<List<OaMessageVO>>() {
                    }.getType());
                    LinearLayout container = helper.getView(R.id.container);
                    // Recycled rows still hold text views from a previous binding, so the
                    // container is emptied before new rows are added.
                    container.removeAllViews();
                    if (EmptyUtils.isNotEmpty(vos)) {
                        // A non-empty config selects plain "key：value" rows. If config's first
                        // character is '1', each row is clipped to one line with an end ellipsis.
                        // For example, "1" gives single lines and "0" lets rows wrap.
                        String config = cJS.optJSONObject("oa").optString("config");
                        if (EmptyUtils.isNotEmpty(config)) {
                            for (int i = 0; i < vos.size(); i++) {
                                OaMessageVO vo = vos.get(i);
                                TextView tv = new TextView(mContext);
                                tv.setText(Html.fromHtml(vo.key + "：" + vo.value));
                                if (!EmptyUtils.isEmpty(config) && config.toCharArray()[0] == '1') {
                                    tv.setSingleLine();
                                    tv.setEllipsize(TextUtils.TruncateAt.END);
                                }
                                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                tv.setTextColor(Color.parseColor("#000000"));
                                // Every row after the first gets the R.dimen.y4 top margin, so
                                // rows are spaced apart but the first sits flush with the
                                // container's top.
                                if (i != 0) {
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.topMargin = this.mContext.getResources().getDimensionPixelOffset(R.dimen.y4);
                                    tv.setLayoutParams(lp);
                                }
                                container.addView(tv);
                            }
                        } else {
                            // Without config, key and value are styled separately. The TextView
                            // serves as a scratch buffer: setting Html.fromHtml and reading
                            // getText back strips the markup, so "<b>State</b>" becomes "State".
                            for (int i = 0; i < vos.size(); i++) {
                                OaMessageVO vo = vos.get(i);
                                TextView tv = new TextView(mContext);
                                tv.setText(Html.fromHtml(vo.key));
                                String keyText = tv.getText().toString();
                                // A key without a trailing colon gets a full-width colon appended;
                                // a key that already ends with one is left as it is.
                                if (!(keyText.endsWith("：") || keyText.endsWith(":"))) {
                                    keyText += "：";
                                }
                                tv.setText(Html.fromHtml(vo.value));
                                String valueText = tv.getText().toString();
                                // The key defaults to grey at 14sp. keyAttribute overrides the
                                // colour when fontColor is non-empty and the size when fontSize is
                                // positive. Color.parseColor throws on a malformed colour, which
                                // aborts the whole row list through the outer catch.
                                String _keyColor = "#888888";
                                int _keyLenth = 14;
                                OaMessageVO.Attribute key = vo.keyAttribute;
                                if (EmptyUtils.isNotEmpty(key) && EmptyUtils.isNotEmpty(key.fontColor)) {
                                    _keyColor = key.fontColor;
                                }
                                if (EmptyUtils.isNotEmpty(key) && key.fontSize > 0) {
                                    _keyLenth = key.fontSize;
                                }
                                // Key spans cover [0, keyLength) and value spans cover [keyLength,
                                // total). For "State：" (6 chars) plus "Done" (4), the key spans 0
                                // to 6 and the value spans 6 to 10.
                                SpannableStringBuilder spannableString = new SpannableStringBuilder(keyText + valueText);
                                ForegroundColorSpan cs = new ForegroundColorSpan(Color.parseColor(_keyColor));
                                spannableString.setSpan(cs, 0, keyText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                // AbsoluteSizeSpan takes a pixel size, so the sp size is converted
                                // with sp2px before it is applied to the key.
                                AbsoluteSizeSpan rss = new AbsoluteSizeSpan((int) DensityUtil.sp2px(mContext, _keyLenth));
                                spannableString.setSpan(rss, 0, keyText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


                                String _valueColor = "#000000";
                                // The key size variable is reused for the value and reset to 14
                                // first, so a large key size never carries over to the value.
                                _keyLenth = 14;
                                OaMessageVO.Attribute value = vo.valueAttribute;
                                if (EmptyUtils.isNotEmpty(value) && EmptyUtils.isNotEmpty(value.fontColor)) {
                                    _valueColor = value.fontColor;
                                }
                                if (EmptyUtils.isNotEmpty(value) && value.fontSize > 0) {
                                    _keyLenth = value.fontSize;
                                }
                                ForegroundColorSpan cs1 = new ForegroundColorSpan(Color.parseColor(_valueColor));
                                // The value span starts right after the key and covers the whole
                                // value.
                                spannableString.setSpan(cs1, keyText.length(), (keyText + valueText).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                AbsoluteSizeSpan rss1 = new AbsoluteSizeSpan((int) DensityUtil.sp2px(mContext, _keyLenth));
                                spannableString.setSpan(rss1, keyText.length(), (keyText + valueText).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                tv.setText(spannableString);

                                // Max lines come from valueAttribute.line when positive and
                                // default to 1. Longer text is cut with an end ellipsis.
                                int _line = 1;
                                if (EmptyUtils.isNotEmpty(value) && value.line > 0) {
                                    _line = value.line;
                                }
                                tv.setMaxLines(_line);
                                tv.setEllipsize(TextUtils.TruncateAt.END);
                                if (i != 0) {
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    lp.topMargin = this.mContext.getResources().getDimensionPixelOffset(R.dimen.y4);
                                    tv.setLayoutParams(lp);
                                }
                                container.addView(tv);
                            }
                        }
                        // The container is shown only when the form list has entries; a null or
                        // empty list hides it.
                        container.setVisibility(View.VISIBLE);
                    } else {
                        container.setVisibility(View.GONE);
                    }
                    // Icon and subtitle come from oa.body and the title from oa.head.text.
                    // optString yields an empty string for missing keys, which hides the subtitle
                    // and icon views.
                    String iconU = cJS.optJSONObject("oa").optJSONObject("body").optString("icon");
                    String subTitle = cJS.optJSONObject("oa").optJSONObject("body").optString("subTitle");
                    helper.setText(R.id.title, cJS.optJSONObject("oa").optJSONObject("head").optString("text"))
                            .setGone(R.id.sub_title, EmptyUtils.isNotEmpty(subTitle))
                            .setText(R.id.sub_title, subTitle)
                            .setGone(R.id.icon, EmptyUtils.isNotEmpty(iconU));
                    if (EmptyUtils.isNotEmpty(iconU)) {
                        ImageView icon = helper.getView(R.id.icon);
                        // dr_template_1 is shown while the image loads and stays if loading fails.
                        GlideLoader.with(mContext).load(iconU)
                                .placeholder(R.drawable.dr_template_1)
                                .error(R.drawable.dr_template_1)
                                .into(icon);
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }

    class ViewHolder {
        public LinearLayout layoutMain;
        public TextView time;
        public TextView null_text;
        public TextView null_time;
        public TextView notifyTitle;
        public TextView notifyContent;
    }

    /**
     * Treats text as HTML only when it is non-empty and holds both "<" and "</". For example,
     * "<p>a</p>" passes, while "a < b" fails.
     */
    public static boolean contentIsHtml(String content) {
        return !TextUtils.isEmpty(content) && content.contains("<") && content.contains("</");
    }


    /**
     * Returns this item's createTime minus the previous item's, in createTime's own units.
     * Position 0 or lower yields 0. For times 1500 and 1000 the result is 500, and it is negative
     * when the earlier row is newer.
     */
    public long getDiffer(int position) {
        long differ = 0;
        if (position > 0) {
            NewMessageListBean curMessage = getData().get(position);
            NewMessageListBean preMessage = getData().get(position - 1);
            long curTime = curMessage.getCreateTime();
            long preTime = preMessage.getCreateTime();
            differ = curTime - preTime;
        }
        return differ;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Failures here, such as a missing URL key or bad JSON, are swallowed, so the tap simply
        // does nothing.
        try {
            NewMessageListBean message = getItem(position);
            // File rows open a detail screen built from the file JSON: extension, name, size and
            // download URL. The resource type and launch argument are fixed values.
            if ("file".equals(message.getBusinessType())) {
                JSONObject contentJS = new JSONObject(message.getMessageContent()).optJSONObject("content").optJSONObject("file");
                ResourcesBean rb = new ResourcesBean();
                rb.setFileExt(contentJS.optString("fileType"));
                rb.setTitle(contentJS.optString("fileName"));
                rb.setFileLength(contentJS.optLong("fileSize"));
                rb.setDownUrl(contentJS.optString("fileUrl"));
                rb.setResourceType(-99);
                ResourcesDetailDefaultActivity.launchActivity(mContext, rb, 1);
            } else {
                Map<String, Object> map = MsgListUtils.convert2Map(message);
                // A message with no appMessageUrl key throws on toString and nothing opens. An
                // empty URL is skipped by the check below.
                String appMessageUrl = map.get("appMessageUrl").toString();
                if (!EmptyUtils.isEmpty(appMessageUrl)) {
                    StringBuffer sb = new StringBuffer(appMessageUrl);
                    // The separator depends on whether the URL already has a query. For example,
                    // "/page" becomes "/page?personId=…" and "/page?a=1" becomes
                    // "/page?a=1&personId=…".
                    if (appMessageUrl.contains("?")) {
                        sb.append("&");
                    } else {
                        sb.append("?");
                    }
                    sb.append("personId").append("=").append(user.getPersonid()).append("&")
                            .append("loginPlatformCode").append("=").append(user.getLoginPlatformCode()).append("&")
                            .append("platformCode").append("=").append(user.getPlatformCode());
                    // Only studentwork messages sent to a parent with a classId get the extra
                    // childsid parameter, listing the children enrolled in that class.
                    if ("studentwork".equals(message.businessType)) {
                        if (UserType.PARENT.toString().equals(user.getUsertype()) && (!EmptyUtils.isEmpty(message.classId))) {
                            if (!EmptyUtils.isEmpty(user.getChilds())) {
                                List<String> personlist = new ArrayList<String>();
                                try {
                                    // The children are stored as a JSON array string. Each child's
                                    // personid is added once for every class entry matching the
                                    // message's classId. A parse error is logged, and any ids
                                    // collected so far are kept.
                                    JSONArray array = new JSONArray(user.getChilds());
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        String personid = object.optString("personid");
                                        JSONArray classes = object.optJSONArray("classEntitys");
                                        for (int j = 0; classes != null && j < classes.length(); j++) {
                                            JSONObject classesObj = classes.getJSONObject(j);
                                            String classid = classesObj.optString("classId");
                                            if (classid.equals(message.classId)) {
                                                personlist.add(personid);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The parameter is added only when at least one child matched.
                                // Each id is followed by a comma, and the last comma is then
                                // removed, so ids a and b give "childsid=a,b".
                                if (!EmptyUtils.isEmpty(personlist)) {
                                    sb.append("&").append("childsid").append("=");
                                    for (String s : personlist) {
                                        sb.append(s).append(",");
                                    }
                                    //去掉最后多加的","
                                    sb.deleteCharAt(sb.length() - 1);
                                }
                            }
                        }
                    }
                    // The assembled URL, with user parameters and optional child ids, is handed to
                    // ssoLoigin together with the context.
                    MainNewFragmentV7.ssoLoigin(sb.toString(), mContext);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
        // The position and item are captured as finals so that the dialog's click listener, which
        // runs later, deletes the row that was long-pressed.
        final NewMessageListBean messageListBean = getItem(position);
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
        View delView = LayoutInflater.from(mContext).inflate(R.layout.msg_del_dialog_view, null);
        TextView del_tv = (TextView) delView.findViewById(R.id.del_tv);
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // deleteMessage reports success through the callback. On true, the unread count
                // refresh is posted only when the deleted row is the last data row (position minus
                // header count equals the last index). This check must run before remove, which
                // shrinks the data.
                NewMessageListBean.deleteMessage(messageListBean, messageListBeanDao, new ChatUtils.CallBack<Boolean>() {
                    @Override
                    public void doNext(Boolean aBoolean) {
                        if (aBoolean) {
                            if (position - adapter.getHeaderLayoutCount() == adapter.getData().size() - 1) {
                                EventBus.getDefault().post(new EventMsg(1, "refresh_unread_count"));
                            }
                            adapter.remove(position);
                        }
                    }
                });
                // The dialog is dismissed right after the delete request is issued, without
                // waiting for the callback's result.
                dialogBuilder.dismiss();
                // Reports the tap to the Sensors Data tracker, as the @SensorsDataInstrumented
                // listener expects.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialogBuilder.setCustomView(delView);
        // Title, message and divider colour are passed as null, and the inflated delView holding
        // the delete action is the dialog's content.
        dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null).show();
        // Returning true consumes the long press, so the normal click handler does not also run
        // for it.
        return true;
    }
}
