/*
 * Shows a flat list of app channels as section headers, selected apps and other apps in a
 * RecyclerView, with an edit mode in which tapping an app flips it between the two groups. The
 * list comes from the DataChangeListenter at construction and stays shared with it. Each item's
 * channelType picks its row layout. In edit mode a tap only rewrites channelType and
 * personClassify, then asks AppManagerActivity to rebuild the list. Outside edit mode a tap opens
 * the app's page, first fetching a jump URL or a login token when strategyid asks for it. A name
 * snapshot taken at construction lets IsUpdate tell whether the selected set changed before saving
 * or closing.
 */
package net.cylalix.app.eyu.ui.tabspec.channellib;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.SSoundResp;
import net.cylalix.app.eyu.ui.tabspec.AppManagerActivity;
import net.cylalix.app.eyu.ui.tabspec.MainNewFragmentV7;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ChannelNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    /**
     * channelType codes stored on MyChannel double as view types; 0 marks a header row and equals
     * TYPE_MY_CHANNEL_HEADER as well.
     */
    final static public int TYPE_HEADER = 0;
    final static public int TYPE_COMMON = 10;
    final static public int TYPE_EXTRA = 11;
    final static public int TYPE_MORE = 12;
    private final static int COUNT_PRE_MY_HEADER = 1;
    private final static int COUNT_PRE_OTHER_HEADER = 2;
    private final static long SPACE_TIME = 100;
    private final static long ANIM_TIME = 360;
    final static public int TYPE_MY_CHANNEL_HEADER = 0;

    /**
     * Extra entry built once by the listener's createLast in the constructor; removeLast takes it
     * out of the list when edit mode ends.
     */
    MyChannel lastChannel;

    /**
     * Static, so the edit state is shared by every adapter instance and outlives any one adapter;
     * rows read it at bind time and again inside their click handlers.
     */
    public static boolean isEditMode = true;
    private long startTime = 0;
    private LayoutInflater mInflater;
    /**
     * Same list object the listener returned from getAllChannel, so in-place edits here are
     * visible to the listener, and saveData passes this list back.
     */
    private List<MyChannel> mMyChannelItems;
    private ItemTouchHelper mItemTouchHelper;
    private DataChangeListenter dataChangeListenter;
    Context mContext;
    JyUser jyUser;
    /**
     * Names of the selected items at construction, compared against fresh names by IsUpdate.
     */
    private String mFeatureString;

    public void addLast(){
    }
    /**
     * Returns the index of the first header row after index 0, or 0 when there is none; index 0
     * itself is never checked.
     */
    private int findPos() {
            for (int i = 1; i < mMyChannelItems.size(); i++) {
                if (mMyChannelItems.get(i).channelType == TYPE_HEADER) {
                    return i;
                }
            }
        return 0;
    }
    public void removeLast(){
        // contains and remove both match by equals, so when lastChannel is not in the list nothing
        // changes.
        if(mMyChannelItems.contains(lastChannel)){
            mMyChannelItems.remove(lastChannel);
        }
    }
    /**
     * Callbacks supplied by the owner; the constructor calls getAllChannel and createLast on it,
     * so it must be ready before the adapter is built.
     */
    public interface DataChangeListenter{
        void saveData(boolean isUpdate,List<MyChannel> items);
        void close(boolean isUpdate);
        MyChannel createLast();
        List<MyChannel> getAllChannel();
        void onClickItem(MyChannel channel);
        void reFreshData();

    }
    public ChannelNewAdapter(Context context, ItemTouchHelper helper, @NonNull DataChangeListenter listenter, JyUser mjyuser) {
        mInflater = LayoutInflater.from(context);
        this.mItemTouchHelper = helper;
        this.dataChangeListenter = listenter;
        this.jyUser = mjyuser;
        // The list must be assigned before creatFeatureString runs below, because that method
        // walks it.
        this.mMyChannelItems = listenter.getAllChannel();
        this.mContext = context;
        this.lastChannel = listenter.createLast();
        mFeatureString = creatFeatureString();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps channelType to a view type: 0 gives the header, 10 and 11 pass through, and any
        // other value falls to TYPE_MORE, so a channelType of 12 or 5 both give the other-app row;
        // positions past the end give -1.
        if (position >= mMyChannelItems.size()) {
            return -1;
        }
        MyChannel entity = mMyChannelItems.get(position);
        if (entity.channelType == TYPE_MY_CHANNEL_HEADER) {
            return TYPE_HEADER;
        } else if (entity.channelType == TYPE_COMMON) {
            return TYPE_COMMON;
        } else {
            if(entity.channelType == TYPE_EXTRA){
                return TYPE_EXTRA;
            }
      return TYPE_MORE;
} }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_HEADER: {
                View view = mInflater.inflate(R.layout.item_my_channel_header, parent, false);
                holder = new MyChannelHeaderViewHolder(view);
                break;
            }
            // Common and extra items share the selected-app layout and holder, so both get the
            // same edit and launch click logic.
            case TYPE_COMMON:
            case TYPE_EXTRA:{
                View view = mInflater.inflate(R.layout.item_my, parent, false);
                MyViewHolder myHolder = new MyViewHolder(view);
                holder = myHolder;
                break;
            }
            case TYPE_MORE: {
                View view = mInflater.inflate(R.layout.item_other, parent, false);
                MoreViewHolder otherHolder = new MoreViewHolder(view);
                holder = otherHolder;
                break;
            }
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not channelType directly, chooses which branch binds the row.
        final MyChannel item = mMyChannelItems.get(position);
        if (holder instanceof MyViewHolder ) {
            final MyViewHolder myHolder = (MyViewHolder)holder;
            myHolder.isFixed = false;
            myHolder.textView.setText(item.getName());
            // An isFix value of 1 marks the item fixed; the flag is kept on the holder and read
            // through isFixed.
            myHolder.setIsFixed(item.getIsFix() == 1);


            // The logo view is hidden when there is no URL, so a recycled row does not show a logo
            // for an item that has none.
            if(!TextUtil.isEmpty(item.logourl)) {
                myHolder.iv.setVisibility(View.VISIBLE);
                GlideLoader.with(mContext).load(item.logourl).diskCacheStrategy(CacheStrategy.ALL).into(myHolder.iv);
            }else{
                myHolder.iv.setVisibility(View.GONE);
            }

            if(isEditMode) {
                myHolder.imgEdit.setVisibility(View.VISIBLE);
                holder.itemView.setSelected(true);
                // In edit mode an item with an empty name shows the iv_bg view instead of hiding
                // it.
                if(TextUtil.isEmpty(item.getName())) {
                    myHolder.iv_bg.setVisibility(View.VISIBLE);
                }else{
                    myHolder.iv_bg.setVisibility(View.GONE);
                }
            }
            else{
                myHolder.iv_bg.setVisibility(View.GONE);
                    myHolder.imgEdit.setVisibility(View.INVISIBLE);
                    holder.itemView.setSelected(false);
            }


            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = myHolder.getAdapterPosition();
                    // isEditMode is read at click time, not bind time, so a row bound before the
                    // mode changed still acts on the current mode.
                    if (isEditMode) {
                        moveMyToOther(myHolder);
                    }else{
                        // Records the action for every launch from this group, before the strategy
                        // check.
                        BaseActivity.addAction("MICROAPP-"+item.id);
                        // strategyid picks the launch path: empty opens appportalurl at once, "1"
                        // fetches a jump URL first, "0" fetches a login token and then opens
                        // appportalurl, and any other value opens nothing while the event and
                        // onClickItem below still fire.
                        if(TextUtils.isEmpty(item.strategyid)){
                            MainNewFragmentV7.enterX5Broaser((BaseActivity)mContext, item.appportalurl, jyUser, item.name);
                        }else{
                            if ("1".equals(item.strategyid)) {
                                getSSoundJumpUrl(item);
                            }else if ("0".equals(item.strategyid)) {
                                getLoginToken((BaseActivity)mContext, item.appportalurl, jyUser, item.name,null);
                            }
                        }
                        MainNewFragmentV7.addThirdAppEvent((BaseActivity)mContext, item.name);

                        if(dataChangeListenter != null){
                            dataChangeListenter.onClickItem(item);
                        }

                    }
                }
            });

        } else if(holder instanceof MoreViewHolder){
            final MoreViewHolder otherViewHolder = (MoreViewHolder)holder;

            ((MoreViewHolder) holder).textView.setText(item.getName());
            if(!TextUtil.isEmpty(item.logourl)) {
                GlideLoader.with(mContext).load(item.logourl).diskCacheStrategy(CacheStrategy.ALL).into(((MoreViewHolder) holder).iv);
            }
            if(isEditMode) {
                ((MoreViewHolder) holder).img_edit.setVisibility(View.VISIBLE);
                holder.itemView.setSelected(true);
            }
            else{
                    ((MoreViewHolder) holder).img_edit.setVisibility(View.INVISIBLE);
                    holder.itemView.setSelected(false);

            }
            ((MoreViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEditMode) {
                        if(TextUtils.isEmpty(item.strategyid)){
                            MainNewFragmentV7.enterX5Broaser((BaseActivity)mContext, item.appportalurl, jyUser, item.name);
                        }else{
                            // Unlike the selected-app branch, the action here is recorded only
                            // when strategyid is set.
                            BaseActivity.addAction("MICROAPP-"+item.id);
                            if ("1".equals(item.strategyid)) {
                                getSSoundJumpUrl(item);
                            }else if ("0".equals(item.strategyid)) {
                                getLoginToken((BaseActivity)mContext, item.appportalurl, jyUser, item.name,null);
                            }
                        }
                        MainNewFragmentV7.addThirdAppEvent((BaseActivity)mContext, item.name);

                        if(dataChangeListenter != null){
                            dataChangeListenter.onClickItem(item);
                        }

                    } else {
                        // In edit mode a tap moves the app into the selected group.
                        moveOtherToMy(otherViewHolder);
                    }
                }
            });
        } else{
                ((MyChannelHeaderViewHolder) holder).tv.setText(item.getName());
                // The divider is hidden only for the header at the very top of the list.
                if(position ==0){
                    ((MyChannelHeaderViewHolder) holder).line.setVisibility(View.GONE);
                }else{
                    ((MyChannelHeaderViewHolder) holder).line.setVisibility(View.VISIBLE);
                }
        }
    }
    class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {

        TextView tv;View line;
        public MyChannelHeaderViewHolder(View itemView) {
            super(itemView);
            tv = (TextView)itemView.findViewById(R.id.tv_title);
            line = itemView.findViewById(R.id.line);
        }
    }
    class MoreViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView iv,img_edit;
        private View tv;
        public MoreViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.tv);
            iv = (ImageView)itemView.findViewById(R.id.iv);
            img_edit = (ImageView)itemView.findViewById(R.id.img_edit);
            tv = (View) itemView.findViewById(R.id.tv_count);
        }
    }
    /**
     * Row holder for selected apps; its OnDragVHListener callbacks are empty, so drag selection
     * and drag end change nothing in the view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        private boolean isFixed = false;
        private TextView textView;
        private ImageView iv,imgEdit;
        private View tv,iv_bg;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.tv);
            imgEdit = (ImageView)itemView.findViewById(R.id.img_edit);
            iv = (ImageView)itemView.findViewById(R.id.iv);
            iv_bg = (View) itemView.findViewById(R.id.iv_bg);
            tv = (View) itemView.findViewById(R.id.tv_count);
        }



        public boolean isFixed() {
            return isFixed;
        }

        private void setIsFixed(boolean isFixed) {
            this.isFixed = isFixed;
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemFinish() {
        }
    }

    interface OnMyChannelItemClickListener {
        void onItemClick(View view, int position);
    }



    @Override
    public int getItemCount() {
        return mMyChannelItems.size();
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }
    public void startEditMode(RecyclerView parent) {

        // Sets the shared flag and rebinds every row so the edit icons and selected state refresh.
        isEditMode = true;
        addLast();
        notifyDataSetChanged();
    }
    public void cancelEditMode(RecyclerView parent) {
        isEditMode = false;
        // Leaving edit mode drops lastChannel from the list before the rebind.
        removeLast();
        notifyDataSetChanged();
    }


    /**
     * Builds a move from the view's own position to the absolute offsets targetX and targetY over
     * ANIM_TIME; fillAfter keeps the view at the end point once the move stops.
     */
    private TranslateAnimation getTranslateAnimator(float targetX, float targetY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, targetX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, targetY
        );
        translateAnimation.setDuration(ANIM_TIME);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * Looks for an entry with the same id as the one at from whose channelType equals toType; the
     * entry at from itself qualifies if its type already matches. Returns null for a negative from
     * or when nothing matches.
     */
    private MyChannel findOtherPos(int from, int toType) {
        MyChannel entity;

        if (from >= 0) {
            MyChannel myChannel = mMyChannelItems.get(from);
            for (int i = 0; i < mMyChannelItems.size(); i++) {
                entity = (MyChannel) mMyChannelItems.get(i);
                if (myChannel.id.equals(entity.id) && entity.channelType == toType) {
                    return entity;
                }
            }
        }
        return null;
    }

    /**
     * The item is changed in place rather than moved within the list, and reordering is left to
     * AppManagerActivity.updateList; the cast needs mContext to be that activity.
     */
    private void moveMyToOther(final MyViewHolder myHolder) {
        int position = myHolder.getAdapterPosition();
        // Skips NO_POSITION (-1) and stale positions past the end of the list.
        if (position <= mMyChannelItems.size() - 1&&position>=0) {
            MyChannel myChannel = mMyChannelItems.get(position);
            // An empty personClassify takes the item out of the feature string, so IsUpdate sees
            // the change.
            myChannel.personClassify = "";
            myChannel.channelType=TYPE_MORE;

            ((AppManagerActivity)mContext).updateList();
            UmengEvent.addHomeEvent(mContext,"action_home_manager_edit_delete_from_myapp");
        }
    }
    private void moveOtherToMy(MoreViewHolder myHolder) {
        int position = myHolder.getAdapterPosition();
        // Skips the tap when the holder has no adapter position (-1).
        if (-1 != position) {
            MyChannel myChannel = mMyChannelItems.get(position);
            // personClassify "0" is the value creatFeatureString counts as selected.
            myChannel.personClassify = "0";
            myChannel.channelType = TYPE_COMMON;
            ((AppManagerActivity)mContext).updateList();
            UmengEvent.addHomeEvent(mContext,"action_home_manager_edit_add_to_myapp");
        }
    }

    /**
     * Returns the index of a label row chosen by defcommon: 0 matches the row named by the first
     * string literal, -1 the row named by the second, by exact name; any other defcommon, or no
     * match, returns 0.
     */
    private int findNewPos(MyChannel channelNew) {
        for (int i = 0; i < mMyChannelItems.size(); i++) {
            MyChannel channelOld = mMyChannelItems.get(i);

            if(channelNew.getDefcommon() == 0 ){
                if("其他应用".equals(channelOld.name)){
                    return i;
                }
            }else if(channelNew.getDefcommon() == -1 ){

                if("更多应用".equals(channelOld.name)){
                    return i;
                }
            }
        }
        return 0;
    }
    private ImageView addMirrorView(ViewGroup parent, RecyclerView view, View itemView) {
        // Destroying the old cache first makes the snapshot below reflect the view as it looks
        // now.
        itemView.destroyDrawingCache();
        itemView.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(view.getContext());
        // The bitmap is copied so it stays valid after the drawing cache is disabled two lines
        // down.
        Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        itemView.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        itemView.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        view.getLocationOnScreen(parenLocations);

        // The copy is placed at the item's screen x and at its screen y minus the RecyclerView's
        // screen y; FrameLayout params assume a parent that honours these margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        layoutParams.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        parent.addView(mirrorView, layoutParams);
        return mirrorView;
    }
    /**
     * Slides a bitmap copy of itemView to (targetX, targetY) in RecyclerView coordinates while the
     * real view is hidden; for example, targetX 300 with itemView.getLeft() of 100 moves the copy
     * 200 px right.
     */
    private void startAnimation(RecyclerView recyclerView, final View itemView, float targetX, float targetY) {
        final ViewGroup parent = (ViewGroup) recyclerView.getParent();
        final ImageView mirrorView = addMirrorView(parent, recyclerView, itemView);
        Animation animation = getTranslateAnimator(targetX - itemView.getLeft(), targetY - itemView.getTop());
        itemView.setVisibility(View.INVISIBLE);

        mirrorView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the copy and shows the real row again once the slide ends.
                parent.removeView(mirrorView);
                if (itemView.getVisibility() == View.INVISIBLE) {
                    itemView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }



    /**
     * Concatenates, in list order, the names of the items whose personClassify is "0"; for
     * example, A("0"), B("") and C("0") give "AC", and moving B in gives "ABC". Reordering
     * selected items also changes the result.
     */
    private String creatFeatureString(){
        StringBuffer stringBuffer = new StringBuffer();
        for (MyChannel myChannel : mMyChannelItems){
            if("0".equals(myChannel.getPersonClassify())){
                stringBuffer.append(myChannel.getName());
            }
        }
        return stringBuffer.toString();
    }
    public void saveData(){
        if(dataChangeListenter != null){
            // Passes the live list, so the listener receives every in-place channelType change.
            dataChangeListenter.saveData(IsUpdate(),mMyChannelItems);
        }
    }
    public void closeWithNoSave(){
        if(dataChangeListenter != null){
            dataChangeListenter.close(false);
        }
    }
    /**
     * Saves first, then closes with the same change flag; closeWithNoSave skips saving and always
     * reports false.
     */
    public void close(){
        if(dataChangeListenter != null){
            saveData();
            dataChangeListenter.close(IsUpdate());
        }
    }
    /**
     * Recomputes the names and compares them with the constructor snapshot, so a change made and
     * then undone reports false.
     */
    public boolean IsUpdate(){
        String newFeatureString = creatFeatureString();
        return !mFeatureString.equals(newFeatureString);
    }
    /**微声社区跳转接口**/
    public void getSSoundJumpUrl(final MyChannel item){
        // Uses the application's current user, not the jyUser field passed to the constructor.
        final JyUser jyUser = EyuApplication.I.getJyUser();
        HashMap<String, Object> request = new HashMap<>();
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());
        request.put("strategyid", item.strategyid);
        request.put("usertype", jyUser.getUsertype());

        // The request runs on the io scheduler and its result is handled on the main thread, so
        // the browser is opened from the UI thread.
        HttpApi.Instanse().getsSoundService()
                .getAppUrl(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>(mContext) {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        // The browser opens only when result equals "000000"; any other result
                        // does nothing here.
                        if ("000000".equals(result.result)) {
                            MainNewFragmentV7.enterX5Broaser((BaseActivity) mContext, result.appUrl, jyUser, item.name);

                        }
                    }
                });
    }
    /**微声社区跳转接口**/
    public void getLoginToken(final BaseActivity context, final String url, final JyUser mJyUser, final String titleName, final ArrayList<MyChannel> allList){
        HashMap<String, Object> request = new HashMap<>();
        // The request is built from the jyUser field, not the mJyUser parameter.
        request.put("loginPlatformCode", jyUser.getLoginPlatformCode());
        request.put("personid", jyUser.getPersonid());
        request.put("usertype", jyUser.getUsertype());

        HttpApi.Instanse().getsSoundService()
                .getLoginToken(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<SSoundResp>() {
                    @Override
                    public void doOnNext(SSoundResp result) {
                        if ("000000".equals(result.result)) {
                            // The token is stored under "sound_token" in preferences before the
                            // page opens.
                            PreferencesUtil.setStringData(EyuApplication.I, "sound_token", result.loginToken);
                            MainNewFragmentV7.enterX5Broaser(context, url, jyUser, titleName);
                        }
                    }
                });
    }
    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<MyChannel> getData(){
        return mMyChannelItems;
    }
    public void updateData(List<MyChannel> list){
        // Replaces the list reference, so the list first taken from getAllChannel is no longer the
        // one shown, and mFeatureString keeps the old snapshot.
        mMyChannelItems = list;
        notifyDataSetChanged();
    }
}
