/*
 * Shows a row of level badges, each an inflated item with a year label and an optional icon.
 * setUserLevel turns a JSON array into at most three LevelBean entries and passes them to
 * setLevels, which replaces all current children with one item per bean.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.spatial.bean.LevelBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelLayout extends LinearLayout {

    public LevelLayout(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    LayoutInflater inflater;

    public LevelLayout(Context context, AttributeSet attrs ) {
        super(context,attrs);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Removes every existing child first, so repeated calls replace the badges rather than adding
     * to them. An empty list leaves the layout empty.
     */
    public void setLevels(ArrayList<LevelBean> levels){
        removeAllViews();
        for (LevelBean bean : levels){
            View view = inflater.inflate(R.layout.level_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            tv.setText(bean.year + "");
            // The icon is set only for a positive resource id. Otherwise the item keeps whatever
            // image its layout gives it.
            if (bean.getResId() > 0){
                iv.setImageResource(bean.getResId());
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each badge gets a 5 dp left margin, including the first one.
            params.setMargins(UIUtil.dip2px(getContext(), 5.0), 0,0,0);
            addView(view, params);
        }
    }

    public void setUserLevel(JSONArray array){
        // Null or empty input returns at once and leaves any badges already shown in place.
        if (array == null || array.length() == 0){
            return;
        }
        ArrayList<LevelBean> levelBeans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++){
            JSONObject object = array.optJSONObject(i);
            // The check runs before the element is used, so only indices 0, 1 and 2 are read. An
            // array of five gives three badges.
            if (i > 2){
                break;
            }
            LevelBean item = new LevelBean();
            item.prize = object.optInt("prize");
            item.year = object.optString("year");
            levelBeans.add(item);
        }
        setLevels(levelBeans);
    }
}
