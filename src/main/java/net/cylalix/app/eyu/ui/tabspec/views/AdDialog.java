/*
 * Full-screen advertising dialog that shows the image from the AdvertiseBean passed in and, on
 * tap, opens its link in X5BrowserActivity. The constructor sizes the window. onCreate inflates
 * the layout, binds the views through ButterKnife and then loads the image, so the bean is needed
 * before the dialog is first shown. Tapping either the image or the close button dismisses the
 * dialog.
 */
package net.cylalix.app.eyu.ui.tabspec.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AdvertiseBean;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class AdDialog extends Dialog {

    public AdDialog(@NonNull Context context, AdvertiseBean advertiseBean) {
        super(context, R.style.RC_Dialog);
        mAdvertiseBean = advertiseBean;
        mContext = context;
        // Clearing the decor view padding and setting both dimensions to fill the parent lets the
        // content cover the whole screen instead of the theme's default dialog size.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ad_dialog);
        // Only the close button or the image can end the dialog, because a touch on the area
        // around the content does nothing.
        setCanceledOnTouchOutside(false);
        // Binding must come after setContentView so the annotated image views exist before
        // initViews uses them.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }


    @BindView(R.id.advertise_bg)
    ImageView advertiseBg;
    @BindView(R.id.close_btn)
    ImageView closeBtn;
    AdvertiseBean mAdvertiseBean;
    Context mContext;

    /**
     * Expects the bean and its micro ad to be non-null. The image is cached on disk and in memory
     * and is shown without a fade-in.
     */
    private void initViews(){
        GlideLoader.with(mContext)
                .load(mAdvertiseBean.getMicroAd().getImgurl())
                .fitCenter()
                 .dontAnimate()
                 .diskCacheStrategy(CacheStrategy.ALL)
                 .skipMemoryCache(false)
                .into(advertiseBg);

     }

    @OnClick({R.id.advertise_bg, R.id.close_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.advertise_bg:
                startAdvertisePage();
                dismiss();
                break;
            case R.id.close_btn:
                dismiss();
                break;
        }
    }

    /**
     * Only a non-empty URL starting with "http", which also covers "https", opens the browser.
     * Otherwise a tap on the image just closes the dialog.
     */
    private void startAdvertisePage() {
        if (mAdvertiseBean != null && !TextUtils.isEmpty(mAdvertiseBean.getMicroAd().getUrl()) && mAdvertiseBean.getMicroAd().getUrl().startsWith("http")) {
            Intent intent=new Intent(mContext,X5BrowserActivity.class);
            intent.putExtra("url",mAdvertiseBean.getMicroAd().getUrl());
            intent.putExtra("showTitle", true);
            intent.putExtra("isVerifySession", false);
            ActivityUtils.startActivity(intent);
        }

    }
}
