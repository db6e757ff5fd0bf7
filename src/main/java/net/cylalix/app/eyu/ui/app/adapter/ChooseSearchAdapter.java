/*
 * Shows contact rows for a choose-contacts search: the name, a teacher icon for teacher users, a
 * head image fetched by organize id, and a selected state that mirrors the item's choose flag.
 * Rows are bound in two parallel ways: convert for the RecyclerView path, and a ListView-style
 * getView that inflates an item or section layout by view type and keeps a Holder in the view's
 * tag. Both paths run the same binding steps, so a change to one should be repeated in the other.
 * Clicks are routed to the base adapter's item listeners through bindViewClickListener.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.recast.db.greendao.DaoSession;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Description:选择联系人
 */
public class ChooseSearchAdapter extends BaseQuickAdapter<Organize, BaseViewHolder> {

    private DaoSession daoSession;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private List<Organize> adapterList; //adapter数据源
    private List<Integer> mListSectionPos;//section position 列表
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_SECTION = 1;
    /**
     * There are two view types, item (0) and section (1), so the count is one past the highest
     * type value.
     */
    private final static int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    private String keyWord;
    public ChooseSearchAdapter(Context mContext, List<Organize> adapterList, String keyWord) {
        super(R.layout.item_some_class, adapterList);
        this.mContext = mContext;
        this.adapterList = adapterList;
        this.keyWord = keyWord;
        daoSession = EyuApplication.I.getDaoSession();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    protected void convert(final BaseViewHolder helper,final Organize item) {
        // The Holder looks up icon, tv_name and ll_lower. ll_lower is null when the row's layout
        // has no such view, and the check below then leaves the row unbound.
        Holder mHolder = new Holder(helper);
        if (mHolder.ll_lower!=null){
            bindViewClickListener(helper);
            mHolder.name.setText(item.getOrganizeName());
            String userType = item.userType;
            // Both branches set the drawable, including clearing it, because rows are recycled and
            // would otherwise keep a teacher icon from an earlier item.
            if (!TextUtils.isEmpty(userType) && userType.equals(UserType.TEACHER.toString())){//老师，显示老师图标
                mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_teacher,0);
            }else{
                mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
            // The head image URL is QUERYHEADBYID with the organize id appended. A failed load
            // shows the small default user icon, and the image is cached on disk.
            GlideLoader.with(mContext)
                    .load(HttpActions.QUERYHEADBYID+item.organizeId)
                    .error(R.drawable.ico_user_default_small)
                    .diskCacheStrategy(CacheStrategy.ALL)
                    .into(mHolder.headimg);
            // Selection is set in both branches so that a recycled row does not keep the previous
            // item's selected state.
            if (item.isChoose()) {
                mHolder.ll_lower.setSelected(true);
            } else {
                mHolder.ll_lower.setSelected(false);
            }
        }
    }

    /**
     * When given a convertView, this reuses it and reads its Holder from the tag. Otherwise it
     * inflates the layout for the position's view type and stores a new Holder as the tag. Section
     * rows fill textItem, rl_com, rl_more and tv_more, while item rows fill the head image, name
     * and ll_lower.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;
        Object mObject = adapterList.get(position);
        if (convertView == null){
            int type = this.getItemViewType(position);
            switch (type){
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.item_some_class, null);
                    mHolder = new Holder(new BaseViewHolder(convertView));
                    mHolder.headimg = (RoundedImageView)convertView.findViewById(R.id.icon);
                    mHolder.name = (TextView)convertView.findViewById(R.id.tv_name);
                    mHolder.ll_lower = convertView.findViewById(R.id.ll_lower);
                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.header_item, null);
                    mHolder = new Holder(new BaseViewHolder(convertView));
                    mHolder.textItem = (TextView)convertView.findViewById(R.id.textItem);
                    mHolder.rl_com = convertView.findViewById(R.id.rl_com);
                    mHolder.rl_more = convertView.findViewById(R.id.rl_more);
                    mHolder.tv_more = (TextView)convertView.findViewById(R.id.tv_more);
                    break;
                default:
                    break;
            }

            // Storing the Holder in the tag lets the else branch skip the findViewById lookups
            // when the view is reused.
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder)convertView.getTag();
        }

        // Only rows whose Holder has ll_lower are filled, using the same binding as convert. A
        // null list entry leaves the reused view showing its old content.
        if (mHolder.ll_lower!=null){
            Organize item = (Organize)mObject;
            if (item!=null){
                mHolder.name.setText(item.getOrganizeName());
                String userType = item.userType;
                if (!TextUtils.isEmpty(userType) && userType.equals(UserType.TEACHER.toString())){//老师，显示老师图标
                    mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ico_teacher,0);
                }else{
                    mHolder.name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                GlideLoader.with(mContext)
                        .load(HttpActions.QUERYHEADBYID+item.organizeId)
                        .error(R.drawable.ico_user_default_small)
                        .diskCacheStrategy(CacheStrategy.ALL)
                        .into(mHolder.headimg);
                if (item.isChoose()) {
                    mHolder.ll_lower.setSelected(true);
                } else {
                    mHolder.ll_lower.setSelected(false);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the child views of a row. The constructor fills only the three item fields, and
     * getView sets the section fields itself.
     */
    public static class Holder {
        public RoundedImageView headimg;
        TextView name;
        View ll_lower;
        View rl_com;
        View rl_more;
        public TextView textItem;
        public ImageView iv_cb;
        public TextView tv_more;
        public Holder(BaseViewHolder convertView){
            headimg = (RoundedImageView)convertView.getView(R.id.icon);
            name = (TextView)convertView.getView(R.id.tv_name);
            ll_lower = convertView.getView(R.id.ll_lower);
        }
    }


    public interface OnMoreClick{
        void onClick();
    }

    OnMoreClick onMoreClick;
    public void setOnMoreClick (OnMoreClick onMoreClick){
        this.onMoreClick = onMoreClick;
    }

    /**
     * Replaces the row's click and long-click listeners with ones that forward to the base
     * adapter's item listeners. The position passed is the layout position minus the header count,
     * so with one header a row at layout position 3 reports data index 2.
     */
    private void bindViewClickListener(final BaseViewHolder baseViewHolder) {
        if (baseViewHolder == null) {
            return;
        }
        final View view = baseViewHolder.itemView;
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (getOnItemClickListener() != null && baseViewHolder != null) {
                    getOnItemClickListener().onItemClick(
                            ChooseSearchAdapter.this, v,
                            baseViewHolder.getLayoutPosition() -
                                    getHeaderLayoutCount());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getOnItemLongClickListener() != null && baseViewHolder != null) {
                    return getOnItemLongClickListener().onItemLongClick(
                            ChooseSearchAdapter.this, v,
                            baseViewHolder.getLayoutPosition() -
                                    getHeaderLayoutCount());
                }
                // Returning false when no long-click listener is set leaves the event unconsumed,
                // so the view's normal long-press handling still runs.
                return false;
            }
        });
    }
}
