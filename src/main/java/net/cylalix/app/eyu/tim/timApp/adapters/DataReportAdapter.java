/*
 * Binds message-list beans to a RecyclerView through BaseQuickAdapter. Each item gets one of eight
 * row layouts, filled from the JSON stored in its message content. The constructor's type delegate
 * picks the layout from businessType and the top app message type. convert then reads the parsed
 * content object and fills the views for that layout. The adapter is also its own child click and
 * long-click listener: tapping the row root opens a resource detail screen or a sign-on URL, and a
 * long press offers settings, copy and delete. Every handler reads its item from the inherited
 * mData by adapter position.
 */
package net.cylalix.app.eyu.tim.timApp.adapters;

import android.app.Dialog;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.model.OaMessageVO;
import net.cylalix.app.eyu.tim.timApp.ui.MessageSettingsActivity;
import net.cylalix.app.eyu.tim.timApp.utils.ImageUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.util.NetUtil;
import net.cylalix.app.eyu.utils.ClipboardHelp;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.json.JSONObject;

/**
 * mData and mContext come from BaseQuickAdapter; this class adds no fields of its own beyond the
 * type constants.
 */
public class DataReportAdapter extends BaseQuickAdapter<NewMessageListBean, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    /**
     * Accepts a nullable list as the base adapter does. The delegate must be set before layouts
     * are registered, because getMultiTypeDelegate returns that instance. Both listeners are set
     * to this adapter, so views registered with addOnClickListener and addOnLongClickListener in
     * convert reach onItemChildClick and onItemChildLongClick.
     */
    public DataReportAdapter(@Nullable List<NewMessageListBean> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<NewMessageListBean>() {
            @Override
            protected int getItemType(NewMessageListBean entity) {


                // A survey businessType wins over the message type, so such items always use the
                // ninth layout whatever getTopAppMsgType returns.
                if ("survey".equals(entity.businessType)) {
                    return TEMPLATE_NINE;
                }
                int msgType = entity.getTopAppMsgType();
                // maps the top app message type to a layout template
                switch (msgType) {

                    // Several message types share a layout: 5 and 11 both use TEMPLATE_THREE, and
                    // 6 and 8 both use TEMPLATE_SIX. Any type not listed falls back to
                    // TEMPLATE_TWO, so unknown types still render as a link title.
                    case 4:
                        return TEMPLATE_ONE;
                    case 3:
                        return TEMPLATE_TWO;
                    case 5:
                    case 11:
                        return TEMPLATE_THREE;
                    case 7:
                        return TEMPLATE_FIVE;
                    case 6:
                    case 8:
                        return TEMPLATE_SIX;
                    case 9:
                        return TEMPLATE_SEVEN;
                    case 10:
                        return TEMPLATE_EIGHT;
                    default:
                        return TEMPLATE_TWO;
                }
            }
        });

        // Each type the delegate can return is paired here with the layout the base adapter
        // inflates for it. The view ids looked up in convert (content, title, container, icon and
        // the rest) are read from whichever of these layouts was inflated.
        getMultiTypeDelegate().registerItemType(TEMPLATE_ONE, R.layout.adapter_dr_template_one)
                .registerItemType(TEMPLATE_TWO, R.layout.adapter_dr_template_two)
                .registerItemType(TEMPLATE_THREE, R.layout.adapter_dr_template_three)
                .registerItemType(TEMPLATE_FIVE, R.layout.adapter_dr_template_five)
                .registerItemType(TEMPLATE_SIX, R.layout.adapter_dr_template_six)
                .registerItemType(TEMPLATE_SEVEN, R.layout.adapter_dr_template_seven)
                .registerItemType(TEMPLATE_EIGHT, R.layout.adapter_dr_template_eight)
                .registerItemType(TEMPLATE_NINE, R.layout.adapter_dr_template_nine);
        setOnItemChildClickListener(this);
        setOnItemChildLongClickListener(this);
    }

    /**
     * These values are the view-type ids the delegate returns and convert switches on, so they
     * must stay distinct from each other.
     */
    static final int TEMPLATE_ONE = 4;
    static final int TEMPLATE_TWO = 3;
    static final int TEMPLATE_THREE = 5;
    static final int TEMPLATE_FOUR = 6;
    static final int TEMPLATE_FIVE = 7;
    static final int TEMPLATE_SIX = 8;
    static final int TEMPLATE_SEVEN = 9;
    static final int TEMPLATE_EIGHT = 10;
    static final int TEMPLATE_NINE = 11;

    @Override
    protected void convert(BaseViewHolder helper, final NewMessageListBean item) {
        try {
            // The holder's adapter position selects the previous item, and the first row passes
            // null. item.hasTime is read just below, after setHasTime has been given that
            // neighbour, so the time label depends on list order.
            int position = helper.getAdapterPosition();
            NewMessageListBean hasTimeItem = (position == 0) ? null : mData.get(position - 1);
            item.setHasTime(hasTimeItem);
            // setGone(id, visible) shows the view when the flag is true. The divider line
            // therefore appears only on the last row, and the time label only when hasTime is set.
            // Registering the root for click and long click routes those gestures to the two
            // listener methods below.
            helper.setText(R.id.time, DateUtil.getDateStr(item.createTime))
                    .setGone(R.id.line, (position == mData.size() - 1) ? true : false)
                    .setGone(R.id.time, item.hasTime)
                    .addOnClickListener(R.id.root)
                    .addOnLongClickListener(R.id.root);
            // The content string must parse as a JSON object; otherwise JSONException goes to the
            // outer catch and the row stays partly bound. opt calls return null for a missing
            // object, so a missing nested key makes the next dereference throw into the same
            // catch.
            String messageContent = item.getMessageContent();
            JSONObject messageContentFull = new JSONObject(messageContent);
            JSONObject contmsgent = messageContentFull.optJSONObject("content");
            switch (helper.getItemViewType()) {
                // The JSON shape read in each case must match the chosen layout. TEMPLATE_ONE
                // reads content.text.content, and TEMPLATE_TWO reads content.link.title.
                case TEMPLATE_ONE:
                    helper.setText(R.id.content, contmsgent.optJSONObject("text").optString("content"));
                    break;
                case TEMPLATE_TWO:
                    helper.setText(R.id.content, contmsgent.optJSONObject("link").optString("title"));
                    break;
                case TEMPLATE_THREE:
                    String title = contmsgent.optJSONObject("link").optString("title");
                    // The file row takes its extension and size from query parameters of
                    // link.appMessageUrl, which NetUtil.URLRequest splits into a map. A missing or
                    // non-numeric filesize leaves the size at 0, which is still formatted and
                    // shown. The extension picks the icon resource.
                    Map<String, String> maps = NetUtil.URLRequest(contmsgent.optJSONObject("link").optString("appMessageUrl"));
                    String fileext = maps.get("fileext");
                    long filesize = 0;
                    try {
                        if (maps.get("filesize") != null)
                            filesize = Long.parseLong(maps.get("filesize"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    helper.setText(R.id.file_name, title)
                            .setText(R.id.file_size, WorkExtraUtil.formetFileSize(filesize))
                            .setImageResource(R.id.file_icon, ImageUtils.getResourceByFileExt(fileext));
                    break;
                case TEMPLATE_FIVE:
                    // Title comes from oa.head.text, and the two lines come from oa.body.title and
                    // subTitle. optString yields an empty string for a missing key, so only a
                    // missing oa, head or body object aborts the row.
                    helper.setText(R.id.title, contmsgent.optJSONObject("oa").optJSONObject("head").optString("text"))
                            .setText(R.id.content, contmsgent.optJSONObject("oa").optJSONObject("body").optString("title"))
                            .setText(R.id.sub, contmsgent.optJSONObject("oa").optJSONObject("body").optString("subTitle"));
                    break;
                case TEMPLATE_SIX:
                    // oa.body.form holds a JSON array string that Gson turns into OaMessageVO
                    // rows. When form is absent, optString passes an empty string, and Gson
                    // returns null for empty input.
                    List<OaMessageVO> vos = MGson.newGson().fromJson(contmsgent.optJSONObject("oa").optJSONObject("body").optString("form"),
                            new TypeToken<List<OaMessageVO>>() {
                            }.getType());
                    LinearLayout container = helper.getView(R.id.container);
                    // The row view is recycled, so old child TextViews are removed before new ones
                    // are added. Without this, every rebind would append another copy of the form.
                    container.removeAllViews();

                    if (EmptyUtils.isNotEmpty(vos)) {
                        // A non-empty oa.config switches to plain rendering. Each row is key and
                        // value joined by a full-width colon, run through Html.fromHtml, and drawn
                        // in fixed 14sp black. It is cut to one line with an ellipsis when the
                        // config's first character is '1'.
                        String config9 = contmsgent.optJSONObject("oa").optString("config");
                        if (EmptyUtils.isNotEmpty(config9)) {
                            for (int i = 0; i < vos.size(); i++) {
                                OaMessageVO vo = vos.get(i);
                                TextView textView = new TextView(mContext);
                                textView.setText(Html.fromHtml(vo.key + "：" + vo.value));

                                if (!EmptyUtils.isEmpty(config9) && config9.toCharArray()[0] == '1') {
                                    textView.setSingleLine();
                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                }

                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                                textView.setTextColor(Color.parseColor("#000000"));
                                // Only rows after the first get a top margin of R.dimen.y4, so the
                                // list starts flush with the container. The first row keeps the
                                // default params that addView supplies.
                                if (i != 0) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.y4);
                                    textView.setLayoutParams(params);
                                }
                                container.addView(textView);
                            }

                        } else {
                            for (int i = 0; i < vos.size(); i++) {
                                OaMessageVO vo = vos.get(i);
                                TextView textView = new TextView(mContext);
                                // Setting the HTML on the TextView and reading it back as a string
                                // strips the markup. For example, a key '<b>Name</b>' becomes
                                // 'Name'. A full-width colon is then appended unless the key
                                // already ends in a full-width or ASCII colon, giving 'Name：'.
                                textView.setText(Html.fromHtml(vo.key));
                                String temp1 = textView.getText().toString();
                                if (!(temp1.endsWith("：") || temp1.endsWith(":"))) {
                                    temp1 += "：";
                                }
                                // The value is stripped the same way, reusing this TextView before
                                // its final styled text replaces it.
                                textView.setText(Html.fromHtml(vo.value));
                                String temp2 = textView.getText().toString();
                                OaMessageVO.Attribute keyAttr = vo.keyAttribute;
                                // Key defaults are grey #888888 at size 14. keyAttribute overrides
                                // the colour when it is non-empty, and the size only when it is
                                // above 0. Color.parseColor throws IllegalArgumentException on an
                                // unparsable colour, which skips the rest of this item through the
                                // outer catch.
                                String keyFontColor = "#888888";
                                int keyFontSize = 14;
                                if (EmptyUtils.isNotEmpty(keyAttr) && EmptyUtils.isNotEmpty(keyAttr.fontColor))
                                    keyFontColor = keyAttr.fontColor;
                                if (EmptyUtils.isNotEmpty(keyAttr) && keyAttr.fontSize > 0)
                                    keyFontSize = keyAttr.fontSize;
                                // Spans split the combined text at temp1.length(). With 'Name：'
                                // and 'Ann', offsets 0 to 5 get the key style and 5 to 8 the value
                                // style. The true flag on AbsoluteSizeSpan makes the sizes
                                // density-independent pixels.
                                SpannableStringBuilder builder = new SpannableStringBuilder(temp1 + temp2);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(keyFontColor));
                                builder.setSpan(foregroundColorSpan, 0, temp1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                AbsoluteSizeSpan sizeSpankey = new AbsoluteSizeSpan(keyFontSize, true);
                                builder.setSpan(sizeSpankey, 0, temp1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                                OaMessageVO.Attribute valueAttr = vo.valueAttribute;
                                // Values default to black at size 14. valueAttribute overrides
                                // colour and size under the same rules as the key, and also sets
                                // the line count below.
                                String valueFontColor = "#000000";
                                int valueFontSize = 14;
                                if (EmptyUtils.isNotEmpty(valueAttr) && EmptyUtils.isNotEmpty(valueAttr.fontColor))
                                    valueFontColor = valueAttr.fontColor;
                                if (EmptyUtils.isNotEmpty(valueAttr) && valueAttr.fontSize > 0)
                                    valueFontSize = valueAttr.fontSize;

                                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor(valueFontColor));
                                builder.setSpan(foregroundColorSpan2, temp1.length(), (temp1 + temp2).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                AbsoluteSizeSpan sizeSpanvalue = new AbsoluteSizeSpan(valueFontSize, true);
                                builder.setSpan(sizeSpanvalue, temp1.length(), (temp1 + temp2).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                textView.setText(builder);
                                // At least one line is always shown. A valueAttribute.line above 0
                                // raises the maximum, and longer text ends in an ellipsis.
                                int line = 1;
                                if (EmptyUtils.isNotEmpty(valueAttr) && valueAttr.line > 0)
                                    line = valueAttr.line;

                                textView.setMaxLines(line);
                                textView.setEllipsize(TextUtils.TruncateAt.END);

                                if (i != 0) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.y4);
                                    textView.setLayoutParams(params);

                                }
                                container.addView(textView);
                            }
                        }


                        // The container is shown only when the form list had entries. Otherwise it
                        // is hidden, so an empty box takes no space.
                        container.setVisibility(View.VISIBLE);
                    } else {
                        container.setVisibility(View.GONE);
                    }
                    // Title comes from oa.head.text. The subtitle and icon are hidden when empty,
                    // and the icon is loaded only when a URL is present, with dr_template_1 as
                    // both placeholder and error image.
                    String tableIcon = contmsgent.optJSONObject("oa").optJSONObject("body").optString("icon");
                    String tableSubTitle = contmsgent.optJSONObject("oa").optJSONObject("body").optString("subTitle");

                    helper.setText(R.id.title, contmsgent.optJSONObject("oa").optJSONObject("head").optString("text"))
                            .setGone(R.id.sub_title, EmptyUtils.isNotEmpty(tableSubTitle))
                            .setText(R.id.sub_title, tableSubTitle)
                            .setGone(R.id.icon, EmptyUtils.isNotEmpty(tableIcon));

                    if (EmptyUtils.isNotEmpty(tableIcon)) {
                        ImageView imageView = helper.getView(R.id.icon);
                        GlideLoader.with(mContext).load(tableIcon).placeholder(R.drawable.dr_template_1).error(R.drawable.dr_template_1).into(imageView);
                    }
                    break;
                case TEMPLATE_SEVEN:
                    // This template has no form list; it fills title, subtitle and sub content
                    // directly. The optional icon loads with dr_template_2 as placeholder and
                    // error image. Unlike the form templates, its subtitle and sub content stay
                    // visible even when empty.
                    String icon = contmsgent.optJSONObject("oa").optJSONObject("body").optString("icon");
                    helper.setText(R.id.title, contmsgent.optJSONObject("oa").optJSONObject("head").optString("text"))
                            .setText(R.id.sub_title, contmsgent.optJSONObject("oa").optJSONObject("body").optString("subTitle"))
                            .setText(R.id.sub_content, contmsgent.optJSONObject("oa").optJSONObject("body").optString("subContent"))
                            .setGone(R.id.icon, EmptyUtils.isNotEmpty(icon));
                    if (EmptyUtils.isNotEmpty(icon)) {
                        ImageView imageView = helper.getView(R.id.icon);
                        GlideLoader.with(mContext).load(icon).placeholder(R.drawable.dr_template_2).error(R.drawable.dr_template_2).into(imageView);
                    }
                    break;
                case TEMPLATE_EIGHT:
                    // The form here is rendered exactly as in TEMPLATE_SIX, including the config
                    // switch, margins and span styling. A change to one form rendering usually
                    // needs the same change in the other.
                    List<OaMessageVO> vos2 = MGson.newGson().fromJson(contmsgent.optJSONObject("oa").optJSONObject("body").optString("form"),
                            new TypeToken<List<OaMessageVO>>() {
                            }.getType());
                    LinearLayout container2 = helper.getView(R.id.container);
                    container2.removeAllViews();
                    if (EmptyUtils.isNotEmpty(vos2)) {
                        String config10 = contmsgent.optJSONObject("oa").optString("config");
                        if (EmptyUtils.isNotEmpty(config10)) {
                            for (int i = 0; i < vos2.size(); i++) {
                                OaMessageVO vo = vos2.get(i);
                                TextView textView = new TextView(mContext);
                                textView.setText(Html.fromHtml(vo.key + "：" + vo.value));
                                if (!EmptyUtils.isEmpty(config10) && config10.toCharArray()[0] == '1') {
                                    textView.setSingleLine();
                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                }
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                                textView.setTextColor(Color.parseColor("#000000"));
                                if (i != 0) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.y4);
                                    textView.setLayoutParams(params);
                                }
                                container2.addView(textView);
                            }

                        } else {
                            for (int i = 0; i < vos2.size(); i++) {
                                OaMessageVO vo = vos2.get(i);
                                TextView textView = new TextView(mContext);
                                textView.setText(Html.fromHtml(vo.key));
                                String temp1 = textView.getText().toString();
                                if (!(temp1.endsWith("：") || temp1.endsWith(":"))) {
                                    temp1 += "：";
                                }
                                textView.setText(Html.fromHtml(vo.value));
                                String temp2 = textView.getText().toString();
                                OaMessageVO.Attribute keyAttr = vo.keyAttribute;
                                String keyFontColor = "#888888";
                                int keyFontSize = 14;
                                if (EmptyUtils.isNotEmpty(keyAttr) && EmptyUtils.isNotEmpty(keyAttr.fontColor))
                                    keyFontColor = keyAttr.fontColor;
                                if (EmptyUtils.isNotEmpty(keyAttr) && keyAttr.fontSize > 0)
                                    keyFontSize = keyAttr.fontSize;
                                SpannableStringBuilder builder = new SpannableStringBuilder(temp1 + temp2);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(keyFontColor));
                                builder.setSpan(foregroundColorSpan, 0, temp1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                AbsoluteSizeSpan sizeSpankey = new AbsoluteSizeSpan(keyFontSize, true);
                                builder.setSpan(sizeSpankey, 0, temp1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                                OaMessageVO.Attribute valueAttr = vo.valueAttribute;
                                String valueFontColor = "#000000";
                                int valueFontSize = 14;
                                if (EmptyUtils.isNotEmpty(valueAttr) && EmptyUtils.isNotEmpty(valueAttr.fontColor))
                                    valueFontColor = valueAttr.fontColor;
                                if (EmptyUtils.isNotEmpty(valueAttr) && valueAttr.fontSize > 0)
                                    valueFontSize = valueAttr.fontSize;

                                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor(valueFontColor));
                                builder.setSpan(foregroundColorSpan2, temp1.length(), (temp1 + temp2).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                AbsoluteSizeSpan sizeSpanvalue = new AbsoluteSizeSpan(valueFontSize, true);
                                builder.setSpan(sizeSpanvalue, temp1.length(), (temp1 + temp2).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                                textView.setText(builder);
                                int line = 1;
                                if (EmptyUtils.isNotEmpty(valueAttr) && valueAttr.line > 0)
                                    line = valueAttr.line;

                                textView.setMaxLines(line);
                                textView.setEllipsize(TextUtils.TruncateAt.END);

                                if (i != 0) {
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.y4);
                                    textView.setLayoutParams(params);

                                }
                                container2.addView(textView);
                            }
                        }

                        container2.setVisibility(View.VISIBLE);
                    } else {
                        container2.setVisibility(View.GONE);
                    }
                    // Beyond what TEMPLATE_SIX shows, this template also reads oa.body.subContent.
                    // Each of subtitle, sub content and icon is hidden when its string is empty.
                    String icon2 = contmsgent.optJSONObject("oa").optJSONObject("body").optString("icon");
                    String subTitle = contmsgent.optJSONObject("oa").optJSONObject("body").optString("subTitle");
                    String subTemp = contmsgent.optJSONObject("oa").optJSONObject("body").optString("subContent");

                    helper.setText(R.id.title, contmsgent.optJSONObject("oa").optJSONObject("head").optString("text"))
                            .setGone(R.id.sub_title, EmptyUtils.isNotEmpty(subTitle))
                            .setText(R.id.sub_title, subTitle)
                            .setGone(R.id.sub_content, EmptyUtils.isNotEmpty(subTemp))
                            .setText(R.id.sub_content, subTemp)
                            .setGone(R.id.icon, EmptyUtils.isNotEmpty(icon2));

                    if (EmptyUtils.isNotEmpty(icon2)) {
                        ImageView imageView = helper.getView(R.id.icon);
                        GlideLoader.with(mContext).load(icon2).placeholder(R.drawable.dr_template_1).error(R.drawable.dr_template_1).into(imageView);
                    }
                    break;
                case TEMPLATE_NINE:
                    // Survey rows take title and content from MsgListUtils.convert2Map rather than
                    // from the raw JSON. String concatenation turns a missing entry into the text
                    // 'null' instead of throwing.
                    Map<String, Object> convert2Map = MsgListUtils.convert2Map(item);
                    helper.setText(R.id.title, "" + convert2Map.get("title"))
                            .setText(R.id.content, "" + convert2Map.get("content"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Handles taps on the row root. If the map from convert2Map has no appMessageUrl, toString
        // throws and the catch swallows the tap. An empty URL does nothing.
        NewMessageListBean bean = getItem(position);
        try {
            Map<String, Object> map = MsgListUtils.convert2Map(bean);
            String appMessageUrl = map.get("appMessageUrl").toString();
            if (!EmptyUtils.isEmpty(appMessageUrl)) {
                // Top message type 5 is opened as a file: fileext, filesize and fileurl are read
                // from the URL's query parameters into a ResourcesBean for the resource detail
                // screen. An unparsable filesize here throws NumberFormatException into the catch,
                // so the screen does not open, whereas convert falls back to 0.
                if (bean.getTopAppMsgType() == 5) {
                    Map<String, String> maps = NetUtil.URLRequest(appMessageUrl);
                    ResourcesBean rb = new ResourcesBean();
                    rb.setFileExt(maps.get("fileext"));
                    rb.setTitle(map.get("title").toString());
                    rb.setFileLength(maps.get("filesize") != null ? Long.parseLong(maps.get("filesize")) : 0);
                    rb.setDownUrl(maps.get("fileurl"));
                    rb.setResourceType(-99);
                    ResourcesDetailDefaultActivity.launchActivity(mContext, rb, 1);
                } else {
                    // Other types open the URL through MainNewFragmentV7.ssoLoigin after appending
                    // the current user's personId, loginPlatformCode and platformCode. The
                    // separator is '&' when the URL already holds '?'. So 'a/b' becomes
                    // 'a/b?personId=…&loginPlatformCode=…&platformCode=…', and 'a/b?x=1' becomes
                    // 'a/b?x=1&personId=…'. The result callback does nothing.
                    JyUser jyUser = EyuApplication.I.getJyUser();
                    StringBuffer sb = new StringBuffer(appMessageUrl);
                    if(appMessageUrl.contains("?")){
                        sb.append("&");
                    }else{
                        sb.append("?");
                    }
                    sb.append("personId")
                            .append("=")
                            .append(jyUser.getPersonid())
                            .append("&")
                            .append("loginPlatformCode")
                            .append("=")
                            .append(jyUser.getLoginPlatformCode())
                            .append("&")
                            .append("platformCode")
                            .append("=")
                            .append(jyUser.getPlatformCode());
                    MainNewFragmentV7.ssoLoigin(sb.toString(), mContext, s -> {

                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onItemChildLongClick(final BaseQuickAdapter adapter, View view, final int position) {
        // Offers settings, copy and delete, and returns true to report the long press handled. The
        // chosen option is matched by comparing its localized string, so the three labels must
        // differ.
        List<String> stringsList = new ArrayList<>();
        stringsList.add(mContext.getString(R.string.message_setting));
        stringsList.add(mContext.getString(R.string.chat_copy));
        stringsList.add(mContext.getString(R.string.delete));
        // The dialog is dismissed first in every case. Every branch acts on the position captured
        // when the long press began.
        MessageDialogUtils.showOperateDialog(mContext, stringsList, (obj, item) -> {
            ((Dialog) obj).dismiss();
            if (mContext.getString(R.string.delete).equals(item)) {
                // Delete goes through the NewMessageListBean DAO from the application's DbManager
                // session. Its callback removes the row at the captured position whatever boolean
                // it receives.
                NewMessageListBean.deleteMessage(getItem(position),
                        DbManager.getDaoSession(EyuApplication.I)
                                .getNewMessageListBeanDao(),
                        aBoolean -> remove(position));
            } else if (mContext.getString(R.string.message_setting).equals(item)) {
                // Settings opens MessageSettingsActivity for this item's type.
                MessageSettingsActivity.enterIn(mContext, getItem(position).getType());
            } else if (mContext.getString(R.string.chat_copy).equals(item)) {
                try {
                    // Copy takes the title from convert2Map. An empty title shows a toast instead
                    // of copying, a missing title throws into the catch, and a null or empty map
                    // does nothing.
                    Map<String, Object> map = MsgListUtils.convert2Map(getItem(position));
                    if (map != null && map.size() > 0) {
                        String title = map.get("title").toString();
                        if (TextUtils.isEmpty(title)) {
                            ToastUtil.showToast(mContext, "该消息无文字内容可复制");
                        } else {
                            ClipboardHelp.copy(mContext, title);
                            ToastUtil.showToast(mContext, "已复制到剪贴板");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return true;
    }
}
