package net.cylalix.app.eyu.ui.tabspec.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.greendao.ColumnDataDao;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.ui.tabspec.bean.ColumnData;
import net.cylalix.app.eyu.ui.tabspec.channellib.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Column manager grid: "我的栏目" (the fixed columns, then the user's own in their order) and
 * "更多栏目" (the school's other columns). In edit mode a tap moves a column between the two
 * parts and a drag reorders the user's own; saveData stores the user's columns.
 */
public class ColumnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    public static boolean isEditMode = false;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_MINE = 2;
    private static final int TYPE_OTHER = 3;

    private final ItemTouchHelper helper;
    private final JyUser jyUser;
    private final List<ColumnData> mine = new ArrayList<>();
    private final List<ColumnData> others = new ArrayList<>();
    private final int fixedCount;
    private boolean updated;

    public ColumnAdapter(Activity activity, ItemTouchHelper helper, List<ColumnData> fixedColumns, List<ColumnData> all, JyUser jyUser, String key) {
        this.helper = helper;
        this.jyUser = jyUser;
        mine.addAll(fixedColumns);
        fixedCount = fixedColumns.size();
        List<ColumnData> saved = DbManager.getDaoSession().getColumnDataDao().queryBuilder()
                .where(ColumnDataDao.Properties.UserId.eq(jyUser.getPersonid()), ColumnDataDao.Properties.Fixed.eq(0)).list();
        List<String> savedNames = new ArrayList<>();
        for (ColumnData data : saved) {
            savedNames.add(data.categoryname);
        }
        if (all != null) {
            for (ColumnData data : all) {
                data.userId = jyUser.getPersonid();
                data.fixed = 0;
                data.channelFrom = data.categoryname != null && data.categoryname.equals(key);
                (savedNames.contains(data.categoryname) ? mine : others).add(data);
            }
        }
    }

    public boolean IsUpdate() {
        return updated;
    }

    /** Replaces the user's stored columns with the current "我的栏目" part. */
    public void saveData() {
        ColumnDataDao dao = DbManager.getDaoSession().getColumnDataDao();
        dao.deleteInTx(dao.queryBuilder().where(ColumnDataDao.Properties.UserId.eq(jyUser.getPersonid()), ColumnDataDao.Properties.Fixed.eq(0)).list());
        dao.insertOrReplaceInTx(new ArrayList<>(mine.subList(fixedCount, mine.size())));
        updated = false;
    }

    @Override
    public int getItemCount() {
        return mine.size() + others.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == mine.size() + 1) {
            return TYPE_TITLE;
        }
        return position <= mine.size() ? TYPE_MINE : TYPE_OTHER;
    }

    private ColumnData itemAt(int position) {
        return position <= mine.size() ? mine.get(position - 1) : others.get(position - mine.size() - 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType == TYPE_TITLE ? R.layout.item_my_channel_header : R.layout.item_my, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_TITLE) {
            TextView title = view.findViewById(R.id.tv_title);
            title.setText(position == 0 ? "我的栏目" : "更多栏目");
            if (position == 0) {
                title.setOnClickListener(v -> {
                    isEditMode = !isEditMode;
                    notifyDataSetChanged();
                });
            }
            return;
        }
        ColumnData data = itemAt(position);
        ((TextView) view.findViewById(R.id.tv)).setText(data.categoryname);
        view.setSelected(data.channelFrom);
        boolean movable = data.fixed == 0;
        view.findViewById(R.id.img_edit).setVisibility(isEditMode && movable ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(v -> {
            if (!isEditMode || !movable) {
                return;
            }
            int pos = holder.getAdapterPosition();
            if (getItemViewType(pos) == TYPE_MINE) {
                others.add(0, mine.remove(pos - 1));
            } else {
                mine.add(others.remove(pos - mine.size() - 2));
            }
            updated = true;
            notifyDataSetChanged();
        });
        view.setOnLongClickListener(v -> {
            if (isEditMode && movable && getItemViewType(holder.getAdapterPosition()) == TYPE_MINE) {
                helper.startDrag(holder);
            }
            return true;
        });
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        int from = fromPosition - 1;
        int to = toPosition - 1;
        if (from < fixedCount || to < fixedCount || from >= mine.size() || to >= mine.size()) {
            return;
        }
        Collections.swap(mine, from, to);
        updated = true;
        notifyItemMoved(fromPosition, toPosition);
    }
}
