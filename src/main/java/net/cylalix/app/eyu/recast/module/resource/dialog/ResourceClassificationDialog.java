/*
 * Full-screen popup menu, shown as a drop-down under an anchor view, that opens one of three
 * resource-browsing screens. The constructor inflates and binds the layout and makes the popup
 * focusable and touchable outside. It also gives the popup a transparent background and a fade
 * animation, and hides the provincial entry when that option is off. showPopupWindow toggles
 * between showing and dismissing, and showAsDropDown restores the view bindings that a dismiss
 * releases.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.activity.BoutiqueResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.ProvincialResourcesActivity;
import net.cylalix.app.eyu.recast.module.resource.activity.SharedResourcesActivity;

public class ResourceClassificationDialog extends PopupWindow implements PopupWindow.OnDismissListener {

    private Context context;
    private View conentView;
    @BindView(R.id.view_background)
    View viewBackground;
    @BindView(R.id.tv_shared_resource)
    TextView tvSharedResource;
    @BindView(R.id.tv_boutique_resource)
    TextView tvBoutiqueResource;
    @BindView(R.id.tv_provincial_resource)
    TextView tvProvincialResource;
    @BindView(R.id.view_layout)
    LinearLayout viewLayout;
    Unbinder unbinder;

    /**
     * When isOpenProvincialResources is false, the provincial entry is made INVISIBLE, so it keeps
     * its space in the layout but is not drawn.
     */
    public ResourceClassificationDialog(final Activity context, boolean isOpenProvincialResources) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.rc_dialog_resource_classification, null);
        unbinder = ButterKnife.bind(this, conentView);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // Together with focusable, lets a tap outside the window close the popup.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置动画
        this.setAnimationStyle(R.style.DialogAlphaAnimation);
        // The popup listens to its own dismiss so it can release the view bindings.
        this.setOnDismissListener(this);
        if (!isOpenProvincialResources) {
            tvProvincialResource.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A second call while the popup is showing closes it instead of showing it again.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            //以下拉方式显示popupwindow
            showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 only, the height becomes the distance from the anchor's bottom edge to the
        // bottom of the display instead of MATCH_PARENT. For example, an anchor ending at y 300 on
        // a 1920 px display gives 1620 px, so the popup fills only the space below the anchor.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        // Rebinding here restores the views and click handlers released on the last dismiss, so a
        // reopened popup still answers taps.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, conentView);
        }
        super.showAsDropDown(anchor);
    }


    @Override
    public void onDismiss() {
        // Views are unbound on every dismiss and bound again when the popup is next shown.
        unbinder.unbind();
        unbinder = null;
    }


    /**
     * view_layout is listed but falls to default, so clicks on the menu panel are consumed without
     * closing, while taps on view_background close it.
     */
    @OnClick({R.id.tv_shared_resource, R.id.tv_boutique_resource, R.id.tv_provincial_resource, R.id.view_background, R.id.view_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_background:
                this.dismiss();
                break;
            case R.id.tv_shared_resource:
                // Each entry starts its activity from the constructing Activity and then
                // dismisses, which also unbinds the views.
                context.startActivity(new Intent(context, SharedResourcesActivity.class));
                this.dismiss();
                break;
            case R.id.tv_boutique_resource:
                context.startActivity(new Intent(context, BoutiqueResourcesActivity.class));
                this.dismiss();
                break;
            case R.id.tv_provincial_resource:
                context.startActivity(new Intent(context, ProvincialResourcesActivity.class));
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
