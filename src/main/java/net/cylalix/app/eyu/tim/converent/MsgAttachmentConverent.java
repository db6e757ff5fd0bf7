/*
 * Converts a message's attachment list to and from one JSON array string for a greenDAO column.
 * Each element goes through MsgAttachmentBean's own JSON parse and build methods.
 */
package net.cylalix.app.eyu.tim.converent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.json.JSONArray;
import org.json.JSONException;

public class MsgAttachmentConverent implements PropertyConverter<List<MsgAttachmentBean>,String> {

    @Override
    public List<MsgAttachmentBean> convertToEntityProperty(String databaseValue) {
        List<MsgAttachmentBean> list = new ArrayList<>();
        // A null or empty column yields an empty list, never null. If parsing fails partway, the
        // items read before the error are kept and the rest are dropped.
        if (!TextUtils.isEmpty(databaseValue)) {
            try {
                JSONArray jsonArray = new JSONArray(databaseValue);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(MsgAttachmentBean.parseJson(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<MsgAttachmentBean> entityProperty) {
        String databaseValue = "";
        // A null or empty list is stored as an empty string, which reads back as an empty list. An
        // item whose JSON build throws is left out of the array, so two attachments where one
        // fails give a one-element array.
        if (entityProperty != null && entityProperty.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < entityProperty.size(); i++) {
                try {
                    jsonArray.put(entityProperty.get(i).getJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            databaseValue = jsonArray.toString();
        }
        return databaseValue;
    }
}
