/*
 * Binds class rows for choosing where to contribute, each row showing a class name and the chosen
 * column parsed from a JSON string.
 */
package net.cylalix.app.eyu.ui.article.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

import net.cylalix.app.eyu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectContributeClassAdapter extends BaseQuickAdapter<Map<String,String>,BaseViewHolder>{

	public SelectContributeClassAdapter(int layoutResId) {
		super(layoutResId);
		
	}

	@Override
	protected void convert(BaseViewHolder helper,Map<String,String> map) {
		final int index = helper.getAdapterPosition();
		// The divider shows on every row except the first, and the image view is always hidden.
		helper.setGone(R.id.line, index != 0).setGone(R.id.image, false);

		TextView className = helper.getView(R.id.class_name);
		TextView selectedColumn = helper.getView(R.id.selected_column);

		if (map.get("className")!=null) {
			className.setText(map.get("className"));
		}

		if (map.get("selectedColumn")!=null) {
			// The selectedColumn value is JSON text; its columnName is shown, and malformed JSON
			// falls back to the prompt text.
			try {
				JSONObject columnObject = new JSONObject(map.get("selectedColumn"));
				selectedColumn.setText(columnObject.optString("columnName"));
			} catch (JSONException e) {
				selectedColumn.setText("选择栏目");
			}
		}else {
			selectedColumn.setText("选择栏目");
		}

	}

}
