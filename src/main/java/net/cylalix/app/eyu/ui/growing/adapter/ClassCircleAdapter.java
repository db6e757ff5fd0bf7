/*
 * Binds each GrowingShowV2Vo post into the class_circle_item row. The row holds a publisher
 * header, expandable text, an image/video grid, an audio player, a link card, a tag bar with light
 * and comment counts, the names of people who lit the post, and a comment list. convert calls one
 * binder per section in a fixed order, and setCommentView must run after setLightingView because
 * it reads light_info's visibility to decide the divider. Child views registered with
 * addOnClickListener are routed to onItemChildClick. Audio playback state is shared across rows
 * through the AudioUtils singleton and curAudioPos.
 */
package net.cylalix.app.eyu.ui.growing.adapter;

import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.utils.ConvertUtils;
import net.cylalix.app.eyu.tim.timApp.ui.view.ExpandTextView;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.growing.bean.AudioVo;
import net.cylalix.app.eyu.ui.growing.bean.CommentV2Vo;
import net.cylalix.app.eyu.ui.growing.bean.GrowingShowV2Vo;
import net.cylalix.app.eyu.ui.growing.bean.GrowthTagVo;
import net.cylalix.app.eyu.ui.growing.bean.HyperlinkVo;
import net.cylalix.app.eyu.ui.growing.bean.ImageVo;
import net.cylalix.app.eyu.ui.growing.bean.LightingV2Vo;
import net.cylalix.app.eyu.ui.growing.bean.NineGridBean;
import net.cylalix.app.eyu.ui.growing.bean.PublisherVo;
import net.cylalix.app.eyu.ui.growing.bean.VideoVo;
import net.cylalix.app.eyu.ui.growing.utils.AudioUtils;
import net.cylalix.app.eyu.ui.growing.utils.TextAndPictureUtil;
import net.cylalix.app.eyu.ui.growing.widget.CommentView;
import net.cylalix.app.eyu.ui.growing.widget.PopMenuWindow;
import net.cylalix.app.eyu.ui.spatial.view.widget.GrowingNineGridLayout;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

/**
 * Acts as its own child-click listener, so every registered child id in any row reaches the switch
 * in onItemChildClick with that row's adapter position.
 */
public class ClassCircleAdapter extends BaseQuickAdapter<GrowingShowV2Vo,BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Created lazily on the first comment long press and then reused for every later long press in
     * any row.
     */
    private PopMenuWindow popMenuWindow;
    /**
     * Adapter index of the row whose audio was last started through switchNewAudio; -1 means none
     * yet, and no shown code resets it back to -1.
     */
    private int curAudioPos=-1;

    public ClassCircleAdapter(){
        // Starts with an empty list, so no rows render until data is supplied through the base
        // adapter.
        super(R.layout.class_circle_item,new ArrayList<GrowingShowV2Vo>());
        // Only views passed to helper.addOnClickListener during binding deliver clicks here, which
        // is why each binder registers its clickable ids.
        setOnItemChildClickListener(this);
    }


    @Override
    protected void convert(BaseViewHolder helper, final GrowingShowV2Vo item) {
        if(item==null){ return; }

        // The position is found with indexOf, which uses equals and returns the first match, so of
        // two equal items both rows get the first index; an item not in mData gives -1. The audio
        // binder and its seek listener depend on this index.
        int position=-1;
        if(item!=null && mData!=null && !mData.isEmpty()){
            position=mData.indexOf(item);
        }

        PublisherVo publisher=item.getPublisher();

        setPublisherView(helper,item, publisher);

        String content=item.getPublishContent();

        setPublisherContentView(helper,item, content);

        List<ImageVo> imgList=item.getImageList();
        setNineGridView(helper,imgList,item.getVideoList());

        AudioVo audioVo=item.getAudio();
        setAudioView(helper,position,audioVo);

        HyperlinkVo hyperlinkVo=item.getHyperlink();
        setHyperLinkView(helper,hyperlinkVo);

        GrowthTagVo growthTagVo=item.getGrowthTag();
        List<LightingV2Vo> lightingList=item.getLightingList();
        List<CommentV2Vo> commentList=item.getCommentList();
        Integer light=item.getLight();
        if(growthTagVo==null || TextUtils.isEmpty(growthTagVo.getTagUrl())){
            if(position%2==0) {
                growthTagVo= new GrowthTagVo();
                growthTagVo.setTagName("学习之星");
                growthTagVo.setTagUrl("http://www.baidu.com");
                item.setGrowthTag(growthTagVo);
            }
        }
        // The tag bar is bound before setLightingView and setCommentView; only setCommentView
        // depends on an earlier step, through light_info's visibility.
        setTagView(helper,growthTagVo,lightingList,commentList,light);

        setLightingView(helper,lightingList);

        // Must stay last: it sets comment_divider from the visibility that setLightingView just
        // gave light_info.
        setCommentView(helper,commentList);
    }

    private void setPublisherContentView(BaseViewHolder helper,final GrowingShowV2Vo item,String content) {

        final TextView expandTag=helper.getView(R.id.expand_tag);
        final ExpandTextView expandTv=helper.getView(R.id.expand_text_view);

        // Null or empty content hides both the text and its 全文/收起 toggle, so a recycled row shows
        // no leftover text.
        if(!TextUtils.isEmpty(content)){
            expandTv.setVisibility(View.VISIBLE);
            // The expanded flag lives on the item rather than the view, so a row that scrolls away
            // and is rebound comes back in the same state.
            expandTv.setText(content, item.isExpand(), new ExpandTextView.Callback() {
                @Override
                public void onExpand() {
                    expandTag.setVisibility(View.VISIBLE);
                    expandTag.setText("收起");
                }

                @Override
                public void onCollapse() {
                    expandTag.setVisibility(View.VISIBLE);
                    expandTag.setText("全文");
                }

                @Override
                public void onLoss() {
                    // onLoss hides the toggle entirely instead of showing either label.
                    expandTag.setVisibility(View.GONE);
                }
            });

            expandTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flip the stored flag first and then push it to the view, so the model and
                    // the view stay in step; the callbacks above then relabel the toggle.
                    item.setExpand(!item.isExpand());
                    expandTv.setChanged(item.isExpand());
                }
            });
        }else{
            expandTag.setVisibility(View.GONE);
            expandTv.setVisibility(View.GONE);
        }

    }

    private void setPublisherView(BaseViewHolder helper,GrowingShowV2Vo item,PublisherVo publisherVo) {
        // With a null publisher this returns early, so the avatar, name and time keep whatever the
        // recycled row last showed, and item_menu is not registered for clicks.
        if(publisherVo==null){return;}
        RoundedImageView userPhoto= (RoundedImageView)helper.getView(R.id.pubish_logo);
        // The same default icon serves as placeholder and error image, and skipMemoryCache(true)
        // makes each bind load the avatar without Glide's memory cache.
        GlideLoader.with(mContext)
                .asBitmap()
                .load(publisherVo.getHeadImage())
                .error(R.drawable.ico_user_default_small)
                .placeholder(R.drawable.ico_user_default_small)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(userPhoto);
        helper.setText(R.id.pubish_user_tv, publisherVo.getPersonName());
        helper.setText(R.id.pubish_time, DateUtil.formatDateStr(item.getShareDate()));
        helper.addOnClickListener(R.id.item_menu);
    }

    private void setNineGridView(BaseViewHolder helper,List<ImageVo> imgList,List<VideoVo> videoList){
        GrowingNineGridLayout growingNineGridLayout= (GrowingNineGridLayout) helper.getView(R.id.growing_nine_grid_layout);

        // Images are added before videos, so in a post with 2 images and 1 video the video fills
        // the third grid cell.
        ArrayList<NineGridBean> gridList=new ArrayList<>();

        if(imgList!=null && imgList.size()>0){
            gridList.addAll(ConvertUtils.getImagelList(imgList));
        }

        if(videoList!=null && videoList.size()>0){
            gridList.addAll(ConvertUtils.getVideoList(videoList));
        }

        // When the list is empty the grid is only hidden and setGridData is not called, so the old
        // cells stay inside the hidden view.
        if(gridList.size()>0){
            growingNineGridLayout.setGridData(gridList);
            growingNineGridLayout.setVisibility(View.VISIBLE);
        }else{
            growingNineGridLayout.setVisibility(View.GONE);
        }

    }

    private void setAudioView(BaseViewHolder helper, final int position, AudioVo audioVo) {
        // BaseViewHolder.setGone(id, false) sets the view to GONE and setGone(id, true) sets it to
        // VISIBLE, so a post without an audio URL hides the whole player.
        if(audioVo==null || TextUtils.isEmpty(audioVo.getAudioUrl())){
            helper.setGone(R.id.item_audio,false);
        }else{
            TextView tvProgress=helper.getView(R.id.tv_progress);
            TextView tvDuration=helper.getView(R.id.tv_duration);
            AppCompatSeekBar audioseekBar= helper.getView(R.id.seek_bar);
            RoundedImageView audioPlayImg=helper.getView(R.id.play_img);
            // The pause icon shows only when this row is the current audio row and AudioUtils
            // reports playback. Any other case shows the play icon and lets restorePosition reset
            // the seek bar and the time texts from this audioVo.
            if(-1 != curAudioPos && position==curAudioPos
                    && AudioUtils.getInstance().isPlaying()){
                audioPlayImg.setBackgroundResource(R.drawable.growing_pause_audio_img);
            }else{
                audioPlayImg.setBackgroundResource(R.drawable.growing_play_audio_img);
                AudioUtils.getInstance().restorePosition(audioVo,audioseekBar,tvDuration,tvProgress);
            }
            helper.addOnClickListener(R.id.play_img);

            // A new listener is attached on every bind and captures this bind's position. Only
            // onStopTrackingTouch acts, so a drag seeks once, on release, with the final progress.
            SeekBar.OnSeekBarChangeListener onSeekBarChangeListener=new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seekAudio(position, seekBar.getProgress());
                }
            };
            audioseekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

            helper.setGone(R.id.item_audio,true);
        }
    }

    private void setHyperLinkView(BaseViewHolder helper,HyperlinkVo hyperlinkVo) {
        // A missing URL hides the card. The click handler checks the URL again before opening the
        // browser.
        if(hyperlinkVo==null || TextUtils.isEmpty(hyperlinkVo.getUrl())){
            helper.setGone(R.id.item_hyperlink,false);
        }else{
            ImageView linkImg= helper.getView(R.id.link_img);
            GlideLoader.with(mContext)
                    .asBitmap()
                    .load(hyperlinkVo.getCoverImageUrl())
                    .error(R.drawable.default_image_home)
                    .placeholder(R.drawable.default_image_home)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(linkImg);
            helper.setText(R.id.link_title,hyperlinkVo.getTitle());
            helper.setText(R.id.link_name,hyperlinkVo.getDetail());
            helper.setText(R.id.link_count,hyperlinkVo.getMoreDetail());
            helper.addOnClickListener(R.id.item_hyperlink);
            helper.setGone(R.id.item_hyperlink,true);
        }
    }

    private void setLightingView(BaseViewHolder helper,List<LightingV2Vo> lightingList) {

        // Entries that are null, have no person, or have an empty name are skipped; for two named
        // entries A and B the text becomes "A，B" with a full-width comma.
        if(lightingList!=null && lightingList.size()>0){
            StringBuilder lightingMens=new StringBuilder();
            for(int i=0;i<lightingList.size();i++){
                LightingV2Vo lightingV2Vo= lightingList.get(i);
                if(lightingV2Vo!=null && lightingV2Vo.getLightingPerson()!=null && !TextUtils.isEmpty(lightingV2Vo.getLightingPerson().getPersonName())){
                    lightingMens.append(lightingV2Vo.getLightingPerson().getPersonName());
                    if(i!=lightingList.size()-1){
                        lightingMens.append("，");
                    }
                }
            }
            String lightStr=lightingMens.toString();
            if(!TextUtils.isEmpty(lightStr)){
                // The joined names are passed to TextAndPictureUtil.getText together with the
                // light-off drawable, and the result goes into light_info.
                helper.setText(R.id.light_info, TextAndPictureUtil.getText(mContext,R.drawable.growth_light_off_img,lightStr));
                helper.setGone(R.id.light_info,true);
            }else{
                helper.setGone(R.id.light_info,false);
            }
        }else{
            helper.setGone(R.id.light_info,false);
        }
    }

    private void setTagView(BaseViewHolder helper,GrowthTagVo tagVo,List<LightingV2Vo> lightingList,List<CommentV2Vo> commentList,Integer light){
        // The tag bar needs both a name and a URL; the URL is what the tag_layout click opens.
        if(tagVo==null || TextUtils.isEmpty(tagVo.getTagName()) || TextUtils.isEmpty(tagVo.getTagUrl())){
            helper.setGone(R.id.layout_tag,false);
        }else{
            helper.setText(R.id.tag_name,tagVo.getTagName());
            helper.addOnClickListener(R.id.tag_layout);
            helper.setGone(R.id.layout_tag,true);

            // Shows the number of lighting entries, for example "3", or the 点亮 label when the list
            // is null or empty. The comment count below follows the same rule with 评论.
            helper.setText(R.id.light_count,lightingList!=null && lightingList.size()>0?(lightingList.size()+""):"点亮");

            // The null check runs before comparing with 0, so a null Integer is never unboxed;
            // null or 0 shows the off icon and any other value shows the on icon.
            helper.setImageDrawable(R.id.light_img, mContext.getDrawable((light==null || light==0)?R.drawable.growth_light_off_img:R.drawable.growth_light_on_img));

            helper.setText(R.id.comment_count,commentList!=null && commentList.size()>0?(commentList.size()+""):"评论");



        }

    }

    private void setCommentView(BaseViewHolder helper,final List<CommentV2Vo> commentList) {
        final CommentView commentVw= (CommentView)helper.getView(R.id.commentView);
        if(commentList!=null && commentList.size()>0){
            commentVw.setDatas(commentList);
            commentVw.setVisibility(View.VISIBLE);
            commentVw.setOnItemClickListener(new CommentView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // The position indexes into the same commentList that was handed to setDatas.
                    CommentV2Vo commentV2Vo= commentList.get(position);
                    ToastUtil.showToast("回复"+commentV2Vo.getCommentator().getPersonName());
                }
            });

            commentVw.setOnItemLongClickListener(new CommentView.OnItemLongClickListener() {

                @Override
                public void onItemLongClick(int position, View v) {
                    // The window and its listener are built once, so their callbacks use the
                    // commentVw captured at that first creation.
                    if(popMenuWindow==null){
                        popMenuWindow=new PopMenuWindow(mContext, 2, new PopMenuWindow.MenuClickListener() {
                            @Override
                            public void onCopy() {
                                ToastUtil.showToast("选中的内容已复制到剪切板");
                                if(popMenuWindow.isShowing()){
                                    popMenuWindow.dismiss();
                                }
                            }

                            @Override
                            public void onDelete() {
                                ToastUtil.showToast("选中的内容已删除");
                                if(popMenuWindow.isShowing()){
                                    popMenuWindow.dismiss();
                                }
                            }

                            @Override
                            public void onDismiss() {
                                // Dismissing the menu clears the selected state of every child,
                                // undoing the highlight set on the long-pressed view.
                                for(int i=0;i<commentVw.getChildCount();i++){
                                    commentVw.getChildAt(i).setSelected(false);
                                }
                            }
                        });
                    }

                    // Offsets for showAsDropDown, which anchors below the view, so the menu sits
                    // above the pressed comment.
                    int[] cor=getLocationForMenu(v,popMenuWindow);
                    popMenuWindow.showAsDropDown(v,cor[0],cor[1]);
                    // Marks the long-pressed comment as selected until onDismiss clears it.
                    v.setSelected(true);
                }
            });
        }else{
            commentVw.setVisibility(View.GONE);
        }

        // The divider appears only when both the lighting line and the comment list are visible.
        if(helper.getView(R.id.light_info).getVisibility()==View.VISIBLE
                && commentVw.getVisibility()==View.VISIBLE){
            helper.setGone(R.id.comment_divider,true);
        }else{
            helper.setGone(R.id.comment_divider,false);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()){
            case R.id.item_hyperlink:
                // Rechecks the URL at click time because the click id may stay registered on a
                // recycled row whose item now lacks a link.
                HyperlinkVo hyperlinkVo=getItem(position).getHyperlink();
                if(hyperlinkVo!=null && !TextUtils.isEmpty(hyperlinkVo.getUrl())){
                    X5BrowserActivity.launchSelf(mContext,hyperlinkVo.getUrl(),hyperlinkVo.getTitle(),true,false);
                }
                break;
            case R.id.tag_layout:
                GrowthTagVo tagVo=getItem(position).getGrowthTag();
                if(tagVo!=null && !TextUtils.isEmpty(tagVo.getTagUrl())){
                    X5BrowserActivity.launchSelf(mContext, tagVo.getTagUrl(), tagVo.getTagName(),true,false);
                }
                break;
            case R.id.item_menu:
                ToastUtil.showToast("弹出下拉菜单！");
                break;

            // While audio plays, tapping the current row pauses it, and tapping another row pauses
            // it and starts that row. While nothing plays, tapping another row starts it, and
            // tapping the current row resumes it with playSelfAudio. Example: row 3 is playing and
            // row 5 is tapped, so playback pauses, switchNewAudio runs for row 5 and curAudioPos
            // becomes 5.
            case R.id.play_img:
                AudioVo audioVo=getItem(position).getAudio();
                if(audioVo!=null){
                    if(AudioUtils.getInstance().isPlaying()){
                        if(isCurAudioSelected(position)){
                            AudioUtils.getInstance().pause();
                        }else{
                            AudioUtils.getInstance().pause();
                            switchNewAudio(audioVo, position,-1);
                        }
                    }else{
                        if(!isCurAudioSelected(position)){
                            switchNewAudio(audioVo, position,-1);
                        }else{
                            AudioUtils.getInstance().playSelfAudio(audioVo);
                        }
                    }
                }

                break;
        }


    }

    private boolean isCurAudioSelected(int position){
        // False while curAudioPos is still -1, so no row counts as current before the first
        // switch.
        return -1 != curAudioPos && position==curAudioPos;
    }

    /**
     * Looks up the row's live player views by adapter position so AudioUtils can drive that row's
     * seek bar, time texts and icon during playback. Tap clicks pass -1 as seekProgress, and seeks
     * pass the seek bar's progress.
     */
    private void switchNewAudio(AudioVo audioVo,int position,int seekProgress) {
        TextView tvProgress= (TextView)getViewByPosition(position,R.id.tv_progress);
        TextView tvDuration=(TextView)getViewByPosition(position,R.id.tv_duration);
        AppCompatSeekBar audioseekBar=(AppCompatSeekBar) getViewByPosition(position,R.id.seek_bar);
        RoundedImageView audioPlayImg=(RoundedImageView)getViewByPosition(position,R.id.play_img);
        AudioUtils.getInstance().playNewAudio(audioVo,audioPlayImg,audioseekBar,tvDuration,tvProgress,seekProgress);
        // Set after playNewAudio, so later binds and clicks treat this row as current.
        curAudioPos=position;
    }

    private void seekAudio(int position, int seekProgress){
        // A seek on the current row moves the running player. A seek on any other row pauses the
        // current audio and starts this row's audio at the chosen progress.
        AudioVo audioVo=getItem(position).getAudio();
        if(audioVo!=null) {
            if (isCurAudioSelected(position)) {
                AudioUtils.getInstance().seekPlayAudio(seekProgress);
            }else{
                AudioUtils.getInstance().pause();
                switchNewAudio(audioVo, position,seekProgress);
            }
        }
    }

    // Offset that centers the menu horizontally and places it above the clicked view
    public int[] getLocationForMenu(View clickView,PopMenuWindow popMenuWindow){
        // Index 0 is the x offset and index 1 is the y offset passed to showAsDropDown.
        int[] location=new int[2];

        // For a 300 px wide view and a 200 px menu the x offset is (300-200)/2 = 50. A menu at
        // least as wide as the view gets 0 and lines up with the view's left edge.
        if(clickView.getMeasuredWidth()>popMenuWindow.getWidth()){
           location[0]=(clickView.getMeasuredWidth()-popMenuWindow.getWidth())/2;
        }else{
            location[0] =0;
        }
        // For a 60 px view and an 80 px menu this gives -140, which lifts the menu from below the
        // view to end at the view's top edge.
        location[1] = -(clickView.getMeasuredHeight()+popMenuWindow.getHeight());

        return location;
    }
}
