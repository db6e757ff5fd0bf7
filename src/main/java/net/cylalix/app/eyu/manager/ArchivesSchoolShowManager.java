/*
 * Requests one page of school-circle posts and decodes the reply into an ArchivesShowList.
 * schoolShow builds the query map and starts the inherited load against ARCHIVES_SCHOOLSHOW.
 * paserJSON accepts either of two reply shapes and hands the post data to
 * ArchivesPaserManager.paserDataList.
 */
package net.cylalix.app.eyu.manager;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.entity.ArchivesShowList;
import net.cylalix.app.eyu.entity.ArchivesShowMap;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchivesSchoolShowManager extends AbstractWebLoadManager<ArchivesShowList> {
    /**
     * 学校圈展示动态
     *
     */
    public void schoolShow(String schoolId, String grade, String userType, String areaCode,
                           String platformCode, int page, int pageSize) {

        Map<String, String> params = new HashMap<>();
        params.put("shcoolId", schoolId);
        List<String> groupShowTypes = new ArrayList<>();
        groupShowTypes.add("3");
        groupShowTypes.add("6");
        // Both group show types go in one field as a JSON array string, so the server receives
        // ["3","6"] rather than repeated keys.
        params.put("groupShowType", new Gson().toJson(groupShowTypes));
        if (!TextUtils.isEmpty(userType)) {
            params.put("userType", userType);
        }
        // 应用编码
        params.put("platformCode", platformCode);
        // 区域编码
        params.put("areaCode", areaCode);
        // Paging numbers are sent as decimal strings, e.g. page 2 with pageSize 20 becomes "2" and
        // "20".
        params.put("page", "" + page);
        params.put("pageSize", "" + pageSize);
        params.put("version", "2.0");
        startLoad(HttpActions.ARCHIVES_SCHOOLSHOW, params);
    }

    @Override
    protected ArchivesShowList paserJSON(String string) {
        ArchivesShowList gsr = null;
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(string);

            JSONObject obj = null;
            // The wrapped shape carries commentNum and totalPage beside the posts; in the flat
            // shape below only datas is read, so total page and comment count keep their defaults.
            obj = json.optJSONObject("groupUpShow");

            if (null != obj) {
                gsr = new ArchivesShowList();
                gsr.setCommentNum(obj.optInt("commentNum"));

                ArchivesShowMap groupshowmap = new ArchivesShowMap();
                groupshowmap.setTotalPage(obj.optInt("totalPage"));
                groupshowmap.setDatas(ArchivesPaserManager.paserDataList(obj));

                gsr.setShowMap(groupshowmap);
            } else {
                JSONArray array = json.optJSONArray("datas");
                // A missing or empty datas array leaves gsr null, as does malformed JSON, so null
                // covers both no posts and an unreadable reply.
                if (null != array && array.length() > 0) {
                    gsr = new ArchivesShowList();
                    ArchivesShowMap groupshowmap = new ArchivesShowMap();
                    groupshowmap.setDatas(ArchivesPaserManager.paserDataList(json));
                    gsr.setShowMap(groupshowmap);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gsr;
    }
}
