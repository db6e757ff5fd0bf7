/*
 * A framed widget that shows a title, a count and a grid of contacts, optionally ending with an
 * "add" tile, and passes taps on it to a listener. Both constructors inflate the layout, bind the
 * views with ButterKnife and attach a touch listener to the RecyclerView. One of the setDatas
 * overloads supplies the adapter that item taps read from. Each setDatas call builds a new layout
 * manager and adapter over a trimmed copy of the caller's list. Taps on the header views go
 * through onViewClick.
 */
package net.cylalix.app.eyu.ui.classinfo.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class TitleGrideView extends FrameLayout {

    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.iv)
    ImageView tv_open;
    @BindView(R.id.recycler)
    RecyclerView recyclerView;
    @BindView(R.id.v_space)
    View v_space;

    Context mContext;
    LayoutInflater inflater;
    Adapter adapter;
    /**
     * May stay null; every callback checks it before calling, so taps are ignored until
     * setListener is called.
     */
    OnGridViewClickListener listener;
    Unbinder unbinder;

    /**
     * When a call comes from a tap on the grid, onAddClick and onMoreClick receive the
     * RecyclerView rather than the tapped cell.
     */
    public interface OnGridViewClickListener {
        void onAddClick(View view);//添加
        void onMoreClick(View view);//更多
        void onItemChildClick(View view, int positon, Object data);//item点击
        void onOpenClick(View view);//下拉
    }

    public void setListener(TitleGrideView.OnGridViewClickListener listener) {
        this.listener = listener;
    }

    public TitleGrideView(@NonNull Context context) {
        super(context);
        mContext = context;
        initViews();
        // Routes grid taps. The tips entry raises onAddClick, other entries raise onItemChildClick
        // with their data, and onNOPositionClick is handled as a "more" request.
        final RecyclerItemClickListener touch = new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (listener == null) {
                    return;
                }
                // The position indexes the adapter's trimmed list, which ends with the tips entry
                // when showAdd was set, not the caller's original list.
                Contact item=   adapter.getData().get(position);
                if(item.getIsTips()){
                    listener.onAddClick(recyclerView);
                }else{
                    listener.onItemChildClick(view, position, adapter.getData().get(position));
                }

            }

            @Override
            public void onLongClick(View view, int posotion) {

            }

            @Override
            public void onNOPositionClick() {
                if (listener != null) {
                    listener.onMoreClick(recyclerView);
                }
            }
        });
        // Keeps a reference to the touch listener in the RecyclerView's tag.
        recyclerView.setTag(touch);
        recyclerView.addOnItemTouchListener(
                touch);
    }


    /**
     * Used when the view is inflated from XML; it sets up the same wiring as the single-argument
     * constructor.
     */
    public TitleGrideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        final RecyclerItemClickListener touch = new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (listener == null) {
                    return;
                }
                Contact item=   adapter.getData().get(position);
                if(item.getIsTips()){
                    listener.onAddClick(recyclerView);
                }else{
                    listener.onItemChildClick(view, position, adapter.getData().get(position));
                }

            }

            @Override
            public void onLongClick(View view, int posotion) {

            }
            @Override

            public void onNOPositionClick() {
                if (listener != null) {
                    listener.onMoreClick(recyclerView);
                }
            }
        });
        recyclerView.setTag(touch);
        recyclerView.addOnItemTouchListener(
                touch);
    }

    private void initViews() {
        inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.title_gride_view, this);
        // Binding must follow inflate because the bound fields are looked up in the inflated
        // hierarchy.
        unbinder =   ButterKnife.bind(this);

    }

    public void setTextAndCount(String text,String count){
        tv_name.setText(text);
        tv_count.setText(count);
    }

    /**
     * Uses a fixed grid of 5 columns. With showAdd it keeps at most 4 contacts plus the tips tile,
     * so 7 contacts give 4 plus the tile, 5 cells in one row, and an empty list gives the tile
     * alone. Without showAdd it keeps at most 5 contacts.
     */
    public void setDatas(List<Contact> datas, boolean showAdd) {

        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(manager);
        List<Contact> items = null;
            if (showAdd) {
                if (datas.size() > 4) {
                    // subList returns a view of the caller's list, so it is copied into a new
                    // ArrayList before the tips entry is appended.
                    items = new ArrayList<>(datas.subList(0, 4));
                } else {
                    items = new ArrayList<>(datas);
                }
                Contact tips = new Contact();
                tips.setIsTips(true);
                items.add(tips);
            } else {
                if (datas.size() > 5) {
                    items = new ArrayList<>(datas.subList(0, 5));
                } else {
                    items = new ArrayList<>(datas);
                }

            }


        adapter = new Adapter(items);
        recyclerView.setAdapter(adapter);

    }
    public void setDatas(List<Contact> datas, int lines, boolean showAdd) {

        GridLayoutManager manager = new GridLayoutManager(mContext, 5);
        recyclerView.setLayoutManager(manager);
        List<Contact> items = null;
        if (showAdd) {
            if (datas.size() > 5 * lines) {
                items = new ArrayList<>(datas.subList(0, 5 * lines));
            } else {
                items = new ArrayList<>(datas);
            }
            Contact tips = new Contact();
            tips.setIsTips(true);
            items.add(tips);
        } else {
            if (datas.size() > 5 * lines) {
                items = new ArrayList<>(datas.subList(0, 5 * lines));
            } else {
                items = new ArrayList<>(datas);
            }

        }


        adapter = new Adapter(items);
        recyclerView.setAdapter(adapter);

    }
    public void setDatas(List<Contact> datas, int lines,int spanCount, boolean showSpace,boolean showAdd) {

        GridLayoutManager manager = new GridLayoutManager(mContext, spanCount);
        if(showSpace){
            v_space.setVisibility(VISIBLE);
        }
        recyclerView.setLayoutManager(manager);
        List<Contact> items = null;
        if (showAdd) {
            if (datas.size() > spanCount * lines) {
                items = new ArrayList<>(datas.subList(0, spanCount * lines));
            } else {
                items = new ArrayList<>(datas);
            }
            Contact tips = new Contact();
            tips.setIsTips(true);
            items.add(tips);
        } else {
            if (datas.size() > spanCount * lines) {
                items = new ArrayList<>(datas.subList(0, spanCount * lines));
            } else {
                items = new ArrayList<>(datas);
            }

        }


        adapter = new Adapter(items);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Renders each Contact. Entries flagged as tips show only the add layout, and all other
     * entries show a name and an avatar.
     */
    class Adapter extends BaseQuickAdapter<Contact, BaseViewHolder> {

        public Adapter(List<Contact> datas) {
            super(R.layout.title_gride_item_view, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, Contact item) {
            // Recycled holders can arrive with either state, so both branches set the visibility
            // of the name and icon explicitly.
            if(item.getIsTips()){
                helper.getView(R.id.tv_name).setVisibility(GONE);
                helper.getView(R.id.iv_icon).setVisibility(GONE);
                helper.getView(R.id.ll_add).setVisibility(VISIBLE);
            }else{

                helper.getView(R.id.tv_name).setVisibility(VISIBLE);
                helper.getView(R.id.iv_icon).setVisibility(VISIBLE);
                helper.setText(R.id.tv_name,""+item.getName());
                // The avatar is requested from QUERYHEADBYID followed by the person id. The disk
                // cache is disabled, so the image is fetched again rather than read from disk. The
                // default user icon serves as both placeholder and error image.
                GlideLoader.with((Context)mContext).asBitmap().load(HttpActions.QUERYHEADBYID + item.getPersonId())
                        .error(R.drawable.ico_user_default_small)
                        .placeholder(R.drawable.ico_user_default_small)
                        .diskCacheStrategy(CacheStrategy.NONE)
                        .into((ImageView) helper.getView(R.id.iv_icon));
            }
        }
    }

    /**
     * Only the iv view raises onOpenClick; tv_more and tv_type both fall through to the default
     * case and raise onMoreClick.
     */
    @OnClick({ R.id.iv,R.id.tv_more,R.id.tv_type})
    public void onViewClick(View view) {
        switch (  view.getId()){
            case  R.id.iv:
                if (listener != null) {
                    listener.onOpenClick(view);
                }
                break;
                default:
                    if (listener != null) {
                        listener.onMoreClick(view);
                    }
                    break;
        }

    }

    /**
     * Only reveals the open icon; nothing in this class hides it again.
     */
    public void showOpen(){
        tv_open.setVisibility(VISIBLE);
    }

}
