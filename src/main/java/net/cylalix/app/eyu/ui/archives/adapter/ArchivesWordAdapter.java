/*
 * Lists one person's published word entries, page by page, for an auto-load adapter base. It
 * supplies that base with three things: request parameters built from how many items are already
 * held (getMap), the send-word list endpoint (computeUrl), and a parser that turns response text
 * into ArchivesShow items (loadMoreItem). getView renders each entry with its date, first
 * publisher name, optional voice icon, template background and content. It hides the tag, comment
 * and more views.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.ArchivesShowMap;
import net.cylalix.app.eyu.manager.ArchivesPaserManager;
import net.cylalix.app.eyu.ui.archives.ArchivesGroupUpActivity;
import net.cylalix.app.eyu.ui.archives.views.ArchivesTemplate;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.StringUtil;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.widget.AbstractAutoLoadAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字
 */
public class ArchivesWordAdapter extends AbstractAutoLoadAdapter<ArchivesShow> {

    private LayoutInflater mInflater;
    /**
     * Person whose entries are requested; sent as the personId parameter with every page.
     */
    private String personId;

    public ArchivesWordAdapter(Context context, List<ArchivesShow> archived, String userId) {
        super(context, archived);
        this.personId = userId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected Map<String, String> getMap(int totalCount) {
        Map<String, String> map = new HashMap<String, String>();
        // The next page number is one past the count of full pages held, using integer division.
        // Example with 20 per page: 40 items gives 40/20 + 1 = page 3, and 45 items also gives
        // page 3.
        int page = totalCount / APP_COUNT_PER_PAGE;
        page++;
        map.put("personId", personId);
        List<String> groupShowType = new ArrayList<String>();
        groupShowType.add("4");
        // The type filter is sent as a JSON array string, ["4"], built from a one-element list.
        map.put("groupShowType", new Gson().toJson(groupShowType));
        map.put("page", page + "");
        map.put("pagesize", APP_COUNT_PER_PAGE + "");
        return map;
    }

    @Override
    public String computeUrl() {
        return HttpActions.ARCHIVES_FINDSENDWORDLIST;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArchivesShow archivesShow = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.archives_item_word, null);
        }
        TextView tv_date = (TextView) ViewHolder.get(convertView, R.id.tv_date);
        TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        View layout_template = (View) ViewHolder.get(convertView, R.id.layout_template);
        TextView tv_tag = (TextView) ViewHolder.get(convertView, R.id.tv_tag);

        TextView tv_log = (TextView) ViewHolder.get(convertView, R.id.tv_log);
        TextView tv_comment = (TextView) ViewHolder.get(convertView, R.id.tv_comment);
        TextView tv_more = (TextView) ViewHolder.get(convertView, R.id.tv_more);

        /** 日期 **/
        String g_date = DateUtil.getArchivesDateStr(getContext(), archivesShow.getPublishDate());
        tv_date.setText(g_date);

        /** 用户名 **/
        final String pub_name = archivesShow.getPublisherName();
        // The publisher name field holds a JSON array of strings and only its first element is
        // shown. If the field is empty or the array has no elements, the name text is not set on
        // this call.
        if (!TextUtils.isEmpty(pub_name)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> result = new Gson().fromJson(pub_name, type);
            if (result != null && result.size() != 0) {
                tv_name.setText(result.get(0));
            }
        }

        String url = archivesShow.getPicUrl();
        // A non-blank picUrl adds the voice icon to the name. Otherwise the icon is cleared.
        if (!StringUtil.isNullOrWhitespaces(url)) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources()
                    .getDrawable(R.drawable.icon_a_voice), null);
        } else {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        /** 背景 **/
        layout_template.setBackgroundResource(ArchivesTemplate.getItemTemplate(archivesShow.getJourneyTemplate()));
        
        /** 标签 **/
        tv_tag.setVisibility(View.GONE);

        tv_log.setText(archivesShow.getPublishContent());

        // Tapping the name opens ArchivesGroupUpActivity with the whole entry.
        tv_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArchivesGroupUpActivity.launch(getContext(), archivesShow);
            }
        });
        
        // Comment and more views are hidden on every row.
        tv_comment.setVisibility(View.GONE);
        tv_more.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public List<ArchivesShow> loadMoreItem(String json) {
        // The result is never null: it is an empty list for empty input, invalid JSON, a null
        // parsed map or a map without data, and otherwise the parsed map's data list.
        List<ArchivesShow> result = null;
        if (TextUtils.isEmpty(json)) {
            result = new ArrayList<ArchivesShow>();
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                ArchivesShowMap showMap = ArchivesPaserManager.paserShowMap(jsonObject);
                if (showMap != null) {
                    result = showMap.getDatas();
                    if (result == null) {
                        result = new ArrayList<ArchivesShow>();
                    }
                } else {
                    result = new ArrayList<ArchivesShow>();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = new ArrayList<ArchivesShow>();
            }
        }

        return result;
    }
}
