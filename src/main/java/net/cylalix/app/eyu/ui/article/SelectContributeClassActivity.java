/*
 * Lists the classes of "mapList" and lets the user choose a column for each one on
 * ArticleContributeActivity. The tapped row is remembered in current. The column returned for it
 * is stored as JSON in that class's map, and the row is redrawn with the column name read by
 * columnName. Done returns the edited list as the "mapList" extra; cancel returns no result.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import edu.cylalix.net.article.models.ArticleColumn;

import java.util.ArrayList;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contribute to several classes: each class of "mapList" (classId, className) gets its own column,
 * picked on ArticleContributeActivity and kept in the class's map as "selectedColumn", a JSON of
 * columnId and columnName. Done hands the list back as "mapList".
 */
public class SelectContributeClassActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    private static final int SELECT_COLUMN = 1;

    @BindView(R.id.page_title)
    TextView pageTitle;
    @BindView(R.id.classList)
    RecyclerView classList;
    /**
     * Edited in place. The adapter shows this same list, so a changed map only needs its row
     * refreshed.
     */
    private ArrayList<Map<String, String>> mapList;
    private BaseQuickAdapter<Map<String, String>, BaseViewHolder> adapter;
    /**
     * The row waiting for a column result; -1 until a row has been tapped.
     */
    private int current = -1;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contribute_class);
        ButterKnife.bind(this);
        pageTitle.setText(R.string.contribute_to_class);
        mapList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("mapList");
        if (mapList == null) {
            mapList = new ArrayList<>();
        }
        adapter = new BaseQuickAdapter<Map<String, String>, BaseViewHolder>(R.layout.adapter_select_contribute_class_item, mapList) {
            @Override
            protected void convert(BaseViewHolder helper, Map<String, String> item) {
                String column = columnName(item);
                // The divider shows on every row except the first.
                helper.setGone(R.id.line, helper.getAdapterPosition() != 0);
                // For example, class "A" with column "B" shows "A（B）"; without a column, only the
                // class name shows.
                helper.setText(R.id.class_name, item.get("className") + (column == null ? "" : "（" + column + "）"));
                // image2 is always hidden; image shows only once a column has been chosen.
                helper.setGone(R.id.image2, false).setGone(R.id.image, column != null);
            }
        };
        classList.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(classList);
        adapter.setOnItemClickListener(this);
    }

    /**
     * The chosen column's name, or null when the class has none (or chose "not contribute").
     */
    static String columnName(Map<String, String> item) {
        // A missing or unreadable "selectedColumn" ends in the catch and gives null, the same as
        // no column.
        try {
            JSONObject object = new JSONObject(item.get("selectedColumn"));
            String id = object.optString("columnId");
            // An empty id and the text "null" both count as no column, so
            // {"columnId":"null","columnName":"x"} returns null.
            return id.isEmpty() || "null".equals(id) ? null : object.optString("columnName");
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        current = position;
        Intent intent = new Intent(this, ArticleContributeActivity.class);
        intent.putExtra("classId", mapList.get(position).get("classId"));
        startActivityForResult(intent, SELECT_COLUMN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, cancelled picks, a missing intent or a result before any tap
        // change nothing.
        if (requestCode == SELECT_COLUMN && resultCode == RESULT_OK && data != null && current >= 0) {
            ArticleColumn column = data.getParcelableExtra("data");
            JSONObject object = new JSONObject();
            try {
                object.put("columnId", column.getId());
                object.put("columnName", column.getName());
            } catch (JSONException e) {
                // If the JSON cannot be built, the class keeps its earlier choice and the row is
                // not refreshed.
                return;
            }
            // Stored as a JSON string because the map holds only strings; columnName reads it back
            // for the row label.
            mapList.get(current).put("selectedColumn", object.toString());
            adapter.notifyItemChanged(current);
        }
    }

    @OnClick({R.id.cancel, R.id.done})
    public void onViewClick(View view) {
        // Only Done sets a result. Cancel finishes without one, so the caller keeps its own list.
        if (view.getId() == R.id.done) {
            Intent intent = new Intent();
            intent.putExtra("mapList", mapList);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
