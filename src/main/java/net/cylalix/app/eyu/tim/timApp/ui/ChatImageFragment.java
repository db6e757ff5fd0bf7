/*
 * Lists a chat's images in a four-column grid and lets the user preview them or, through a
 * long-press menu, forward one to a contact or save it to the net disk. onActivityCreated reads
 * the identifier argument and calls loadData, which fetches the chat's records through
 * ChatImageAndFileBean. It then either shows the empty view or passes the list to setUpView.
 * setUpView builds a URL list parallel to the records and attaches the click and long-click
 * handlers. savePicture downloads the bitmap with GlideLoader, writes it once to a JPEG named
 * after the URL's MD5, and then sends the file to the chosen action.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.BaseFragment;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.tabspec.AddPopWindowUtils;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.MD5;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UIHelper;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.RequestListener;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ChatImageFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    RelativeLayout noData;
    Unbinder unbinder;
    /**
     * Inflated view kept across onCreateView calls, so the fragment reuses it when its view is
     * created again.
     */
    View root;
    String identifier;
    /**
     * Stores the identifier in the arguments bundle, which is kept when the fragment is recreated.
     */
    public static ChatImageFragment newInstance(String identifier){
        Bundle bundle = new Bundle();
        ChatImageFragment chatImageFragment = new ChatImageFragment();
        bundle.putString("identifier",identifier);
        chatImageFragment.setArguments(bundle);
        return chatImageFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing or null argument becomes an empty string, which loadData treats as having no
        // data.
        identifier = getArguments().getString("identifier","");
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(root == null){
            root = inflater.inflate(R.layout.fragment_chat_img,null);
        }else{
            // A reused view may still be attached to its previous container, and a view can have
            // only one parent, so it is detached before being returned.
            if(root.getParent()!=null){
                ((ViewGroup)root.getParent()).removeView(root);
            }
        }
        // Bound again on every call. onDestroyView releases this binding.
        unbinder= ButterKnife.bind(this, root);
        return root;
    }

    public void loadData(){
        if(TextUtils.isEmpty(identifier)){
            noDataView();
        }else{
            // The callback dismisses the dialog before it branches, so the dialog closes for both
            // an empty and a non-empty result.
            showDialog();
            ChatImageAndFileBean.getChatImageOrFileByIdentifier(identifier, new ChatUtils.CallBack<List<ChatImageAndFileBean>>() {
                @Override
                public void doNext(List<ChatImageAndFileBean> chatImageAndFileBeans) {
                    dismissdialog();
                    if(EmptyUtils.isEmpty(chatImageAndFileBeans)){
                        noDataView();
                    }else{
                        setUpView(chatImageAndFileBeans);
                    }
                }
            });

        }
    }

    public void setUpView(List<ChatImageAndFileBean> chatImageAndFileBeans){
        // URLs in the same order as the records, so a grid position indexes both this list and the
        // adapter data.
        ArrayList<String> imgs = new ArrayList<>();
        for(ChatImageAndFileBean chatImageAndFileBean:chatImageAndFileBeans){
            imgs.add(chatImageAndFileBean.getUrl());
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        recyclerView.setLayoutManager(gridLayoutManager);
        BaseQuickAdapter<ChatImageAndFileBean,BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<ChatImageAndFileBean, BaseViewHolder>(R.layout.gride_chat_img_item,chatImageAndFileBeans) {
            @Override
            protected void convert(BaseViewHolder helper, ChatImageAndFileBean item) {
                // Positions 0, 4, 8 and so on begin a row of the four-column grid. Those cells get
                // true for the left padding view, and positions 1 to 3 of each row get false.
                if(helper.getAdapterPosition()%4 == 0){
                    helper.setGone(R.id.v_paddingLeft,true);
                }else{
                    helper.setGone(R.id.v_paddingLeft,false);
                }
                // CacheStrategy.ALL is passed on both this load and the save load.
                GlideLoader.with(getActivity()).load(item.url).asBitmap().placeholder(R.mipmap.v6_img_default).error(R.mipmap.v6_img_default).diskCacheStrategy(CacheStrategy.ALL).into((ImageView) helper.getView(R.id.iv));
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
        baseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The preview opens at the tapped position within the full URL list, so the user
                // can page through all of the chat's images.
                SpatialImagePreviewActivity.launch(getActivity(),imgs,position);
            }
        });
        // The menu entries are built once per setUpView call. Their order matters because the
        // long-press handler maps index 0 to the contact action and any other index to the net
        // disk action.
        ArrayList<AddPopWindowUtils.DialogItem> dialogItems = new ArrayList<AddPopWindowUtils.DialogItem>();
        AddPopWindowUtils.DialogItem dialogItem = new AddPopWindowUtils.DialogItem("转发", R.mipmap.v6_share_other);
        dialogItems.add(dialogItem);
        AddPopWindowUtils.DialogItem dialogItem1 = new AddPopWindowUtils.DialogItem("保存到网盘", R.mipmap.v6_save_disk);
        dialogItems.add(dialogItem1);
        baseQuickAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                AddPopWindowUtils.getInstance(getActivity(), EyuApplication.I.getJyUser()).openBottomDialog(dialogItems, new AddPopWindowUtils.OnItemClickListener() {
                    @Override
                    public void onItemClick(int pos) {
                        if (pos == 0) {
                            savePicture(imgs.get(position),"contact");
                        } else {
                            savePicture(imgs.get(position),"netdisk");
                        }
                    }
                });
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });
    }

    public void noDataView(){
        noData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * way is "contact" or "netdisk". Any other value still saves the file but starts no action.
     */
    private void savePicture(String url,String way) {
        GlideLoader.with(getActivity()).load(url).asBitmap().diskCacheStrategy(CacheStrategy.ALL).into(new RequestListener() {
            @Override
            public boolean onResourceReady(Object resource, Object model) {
                Bitmap loadedImage = (Bitmap) resource;
                // The fragment may have been detached while the image was loading. In that case
                // the method returns without touching any UI.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }
                UIHelper.dismissdialog();
                String take_photo_save_path;
                try {
                    take_photo_save_path = FileUtil.BASEPATH + "/";
                    File filedir = new File(take_photo_save_path);
                    if (!filedir.exists())
                        filedir.mkdirs();

                    boolean isFileExit = false;
                    // The MD5 of the URL names the file, so saving the same URL twice reuses the
                    // existing JPEG instead of encoding it again. For example, two saves of one
                    // image both resolve to the same path under FileUtil.BASEPATH.
                    String filename = MD5.getMD5String(url) + ".jpg";
                    String photo_name_path = take_photo_save_path + filename;
                    File locafile = new File(photo_name_path);
                    isFileExit = locafile.exists();


                    if (!isFileExit) {
                        FileOutputStream fos = new FileOutputStream(
                                photo_name_path);
                        // Quality 100 is the highest JPEG setting.
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 100,
                                fos);// 将图片压缩到流中
                        fos.flush();
                        fos.close();// 输出并关闭流
                    }
                    // Failures in the chosen action are caught and logged here, separately from
                    // errors in writing the file.
                    try {
                        if (way.equals("netdisk")) {
                            // Only queues the file with the upload manager. The toast reports that
                            // saving has started, not that it has finished.
                            NetdiskUploadManager.instance().addUploadFile(new File(photo_name_path));
                            ToastUtil.showToast(getActivity(), "正在收藏...");
                        } else if(way.equals("contact")){
                            Intent intent = new Intent(getActivity(), ChooseContactActivity.class);
                            // The contact picker receives the local file path, not the remote URL.
                            intent.putExtra("imageUri",photo_name_path);
                            startActivity(intent);
                        }
                    }catch(Exception e){
                        Log.i("eee",e.toString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void start(Object model) {
                super.start(model);
                // Shown when the load begins. onResourceReady and onLoadFailed both dismiss it
                // while the activity is still alive.
                UIHelper.showDialog(getActivity(), "正在保存...");

            }

            @Override
            public boolean onLoadFailed(@Nullable Exception e, Object model) {
                boolean result = false;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return result;
                }
                UIHelper.dismissdialog();
                // After the dialog is dismissed, the base listener supplies the return value.
                result = super.onLoadFailed(e, model);
                return result;
            }
        });
    }

}
