/*
 * Connects the views of ResourcesSpatialFragment's layout to its fields and handlers, and later
 * undoes that. The constructor looks up each required view in source, casts it to the field type
 * and assigns it to the target. For clickable ids it installs a DebouncingOnClickListener that
 * forwards to target.onViewClicked, and the ViewPager gets a page-change listener that forwards
 * only onPageSelected. Each view that received a listener is also kept in a private field so
 * unbind can detach it. unbind clears the target reference first, then nulls the target's view
 * fields, removes the listeners and drops the kept views; a second call throws.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.cylalix.app.eyu.R;

public class ResourcesSpatialFragment_ViewBinding implements Unbinder
{
    /**
     * Fragment being bound; unbind sets it to null, which is also how a repeated unbind is
     * detected.
     */
    private ResourcesSpatialFragment target;

    /**
     * Views kept only so unbind can remove the listener installed on them; ids bound to a method
     * alone, such as btn_close1, have no fragment field, so these are their only references.
     */
    private View btnClassifyView;
    private View tabLeftView;
    private View tabRightView;
    private View btnUploadView;
    private View viewPagerView;
    /**
     * Stored because removeOnPageChangeListener needs the same instance that was added.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private View enterClassroomView;
    private View btnClose1View;
    private View addToRes1View;
    private View btnClose2View;
    private View addToRes2View;
    private View addToRes3View;
    private View btnUploadListArrayView;
    private View leftBtnView;


    /**
     * Must run on the UI thread. findRequiredView fails if the id is absent from source, and the
     * quoted text names the field and method in that error; castView fails likewise if the view is
     * not of the field type.
     */
    @UiThread
    public ResourcesSpatialFragment_ViewBinding(final ResourcesSpatialFragment target, View source)
    {
        this.target = target;

        // Reused for each view that gets both a field and a listener.
        View view;

        view = Utils.findRequiredView(source, R.id.btn_classify, "field 'btnClassify' and method 'onViewClicked'");
        target.btnClassify = Utils.castView(view, R.id.btn_classify, "field 'btnClassify'", ImageView.class);
        btnClassifyView = view;
        // The debouncing listener drops clicks that arrive before the main thread has handled the
        // re-enable posted by the previous click. That flag is shared by all such listeners, so a
        // tap on one button can swallow a near-simultaneous tap on another.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        // Views with only a field are looked up and cast in one call and get no listener.
        target.tabLeftTv = Utils.findRequiredViewAsType(source, R.id.tab_left_tv, "field 'tabLeftTv'", TextView.class);
        target.tabLeftLine = Utils.findRequiredViewAsType(source, R.id.tab_left_line, "field 'tabLeftLine'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tab_left, "field 'tabLeftLayout' and method 'onViewClicked'");
        target.tabLeftLayout = Utils.castView(view, R.id.tab_left, "field 'tabLeftLayout'", FrameLayout.class);
        tabLeftView = view;
        // Same forwarding as above; onViewClicked tells the sources apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        target.tabRightTv = Utils.findRequiredViewAsType(source, R.id.tab_right_tv, "field 'tabRightTv'", TextView.class);
        target.tabRightLine = Utils.findRequiredViewAsType(source, R.id.tab_right_line, "field 'tabRightLine'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tab_right, "field 'tabRightLayout' and method 'onViewClicked'");
        target.tabRightLayout = Utils.castView(view, R.id.tab_right, "field 'tabRightLayout'", FrameLayout.class);
        tabRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
        target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", ImageView.class);
        btnUploadView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        // The pager is also kept in viewPagerView so unbind can cast it back and remove the
        // listener.
        view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager' and method 'onPageSelected'");
        target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
        viewPagerView = view;
        // Only onPageSelected is forwarded; scroll offsets and scroll-state changes are ignored.
        onPageChangeListener = new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                target.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        };
        ((ViewPager) view).addOnPageChangeListener(onPageChangeListener);
        // The title bar is the anchor the fragment uses for its classification popup.
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_enter_classroom, "field 'enterClassroomBtn' and method 'onViewClicked'");
        target.enterClassroomBtn = Utils.castView(view, R.id.btn_enter_classroom, "field 'enterClassroomBtn'", ImageView.class);
        enterClassroomView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        // These panels and text views are bound as fields only; clicks on them are not wired here.
        target.llNetdiskNewDialog1 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog1, "field 'llNetdiskNewDialog1'", LinearLayout.class);
        target.llNetdiskNewDialog2 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog2, "field 'llNetdiskNewDialog2'", LinearLayout.class);
        target.llNetdiskNewDialog3 = Utils.findRequiredViewAsType(source, R.id.ll_netdisk_new_dialog3, "field 'llNetdiskNewDialog3'", LinearLayout.class);
        target.layoutNewResource = Utils.findRequiredViewAsType(source, R.id.layout_new_resource, "field 'layoutNewResource'", LinearLayout.class);
        target.mDCIMPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra, "field 'mDCIMPicItemLayout'", LinearLayout.class);
        target.mQQPicItemLayout = Utils.findRequiredViewAsType(source, R.id.layout_pic_extra2, "field 'mQQPicItemLayout'", LinearLayout.class);
        target.notes3 = Utils.findRequiredViewAsType(source, R.id.notes3, "field 'notes3'", TextView.class);
        target.tvFileSourceTip = Utils.findRequiredViewAsType(source, R.id.tvFileSourceTip, "field 'tvFileSourceTip'", TextView.class);
        target.tvUploadCount = Utils.findRequiredViewAsType(source, R.id.tv_upload_count, "field 'tvUploadCount'", TextView.class);

        // From here on, ids are bound to onViewClicked only. The view is not stored on the
        // fragment and is kept here just for unbind.
        view = Utils.findRequiredView(source, R.id.btn_close1, "method 'onViewClicked'");
        btnClose1View = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.addtores1, "method 'onViewClicked'");
        addToRes1View = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close2, "method 'onViewClicked'");
        btnClose2View = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.addtores2, "method 'onViewClicked'");
        addToRes2View = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.addtores3, "method 'onViewClicked'");
        addToRes3View = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_upload_listarray, "method 'onViewClicked'");
        btnUploadListArrayView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
        // leftBtn is the one id in this group that onViewClicked acts on, finishing the host
        // activity.
        view = Utils.findRequiredView(source, R.id.leftBtn, "method 'onViewClicked'");
        leftBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // Copying to a local before the null check lets the method both detect a second call and
        // clear the field before touching the views.
        ResourcesSpatialFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so any later unbind call takes the throwing branch above.
        this.target = null;

        // Nulling each field lets the fragment drop its view references after onDestroyView; any
        // access to them afterwards yields null.
        target.btnClassify = null;
        target.tabLeftTv = null;
        target.tabLeftLine = null;
        target.tabLeftLayout = null;
        target.tabRightTv = null;
        target.tabRightLine = null;
        target.tabRightLayout = null;
        target.btnUpload = null;
        target.viewPager = null;
        target.titleLayout = null;
        target.enterClassroomBtn = null;
        target.llNetdiskNewDialog1 = null;
        target.llNetdiskNewDialog2 = null;
        target.llNetdiskNewDialog3 = null;
        target.layoutNewResource = null;
        target.mDCIMPicItemLayout = null;
        target.mQQPicItemLayout = null;
        target.notes3 = null;
        target.tvFileSourceTip = null;
        target.tvUploadCount = null;

        // Each stored view loses its listener before the reference is dropped, so a view that
        // outlives the binding no longer calls into the fragment.
        btnClassifyView.setOnClickListener(null);
        btnClassifyView = null;
        tabLeftView.setOnClickListener(null);
        tabLeftView = null;
        tabRightView.setOnClickListener(null);
        tabRightView = null;
        btnUploadView.setOnClickListener(null);
        btnUploadView = null;
        ((ViewPager) viewPagerView).removeOnPageChangeListener(onPageChangeListener);
        // The removal above used the same instance added in the constructor; only after that is
        // the reference cleared.
        onPageChangeListener = null;
        viewPagerView = null;
        enterClassroomView.setOnClickListener(null);
        enterClassroomView = null;

        // Method-only views are detached the same way. This list must match the constructor's, or
        // a view added there would keep forwarding clicks after unbind.
        btnClose1View.setOnClickListener(null);
        btnClose1View = null;
        addToRes1View.setOnClickListener(null);
        addToRes1View = null;
        btnClose2View.setOnClickListener(null);
        btnClose2View = null;
        addToRes2View.setOnClickListener(null);
        addToRes2View = null;
        addToRes3View.setOnClickListener(null);
        addToRes3View = null;
        btnUploadListArrayView.setOnClickListener(null);
        btnUploadListArrayView = null;
        leftBtnView.setOnClickListener(null);
        leftBtnView = null;
    }
}
