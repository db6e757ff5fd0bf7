/*
 * Lets the user pick local files and library resources, up to a count limit, and returns the picks
 * to the caller as an activity result. The static launchers ask for write permission and then
 * start the activity for a result. onCreate clears the shared selection state and opens a
 * navigation stack of fragments, starting with the local-storage browser. Picks live in public
 * static collections (resourcesBeans, resInfos and FileManageActivity.pathList). When the string
 * "FileManageActivity" arrives on the event bus, the activity recounts these collections to
 * refresh the confirm button and the size line. On confirm, picks that lack a preview or download
 * URL are filled in by one batch request, then the result Intent is built and the activity
 * finishes.
 */
package net.cylalix.app.eyu.ui.filemanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;

import edu.cylalix.net.article.event.EventBusWrapper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ResInfo;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.GetPlayPrevAndThumbUrlResult;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.register.utils.ClickUtils;
import net.cylalix.app.eyu.ui.resource_module.api.ResourceApi;
import net.cylalix.app.eyu.util.PermissionsUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.TitleActionBar;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  选择文件界面
 *  传入： limit 文件数量限制
 *        parentId
 */
public class FileManageActivityV6 extends BaseActivity {
    @BindView(R.id.action_bar)
    TitleActionBar actionBar;
    ImmersionBar immersionBar;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.confirm)
    Button confirm;
    FragmentManager manager;

    /**
     * Picked library resources keyed by resource id. The field is public and static, so one map is
     * shared across the process rather than owned by an instance; it is cleared in both onCreate
     * and onDestroy so each picking session starts empty. The confirm handler uses these keys to
     * match fetched URLs back to their beans.
     */
    public static HashMap<String, ResourcesBean> resourcesBeans = new HashMap<>();
    /**
     * Picked ResInfo entries keyed by resource id, shared and cleared the same way as
     * resourcesBeans. It is checked only after resourcesBeans when fetched URLs are merged.
     */
    public static HashMap<String, ResInfo> resInfos = new HashMap<>();
    /**
     * Request code used by the launchers that take none, so callers can match the result in
     * onActivityResult.
     */
    public static final int SELECT_FILE_REQUEST_CODE = 188;
    PopupWindow popupWindow;
    /**
     * Position codes for getItem and showNext; each negative value selects which fragment type is
     * built for a level.
     */
    public static final int POS_SDCARD = -1;
    public static final int POS_RESOURCE = -2;
    public static final int POS_TEXTBOOK = -3;

    /**
     * Fragment cache keyed by position joined with parentId as text, e.g. position -1 and parentId
     * "0" give the key "-10", so returning to the same level reuses its fragment instance.
     */
    Map<String, Fragment> map = new HashMap<>();
    /**
     * Back stack of the fragments opened by showNext, kept in step with stackTag: both gain and
     * lose one entry per level.
     */
    private ArrayList<Fragment> fragmentStack = new ArrayList<Fragment>();
    /**
     * Per-level pos, parentId and title, which showPre reads to restore the title and to rebuild
     * the level when its stacked fragment is null.
     */
    private ArrayList<HashMap<String, Object>> stackTag = new ArrayList<HashMap<String, Object>>();
    /**
     * Taken from the intent extra (default true) and copied into every fragment's arguments by
     * getItem.
     */
    private boolean showResource = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manage_v6);
        ButterKnife.bind(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
        // The selections are static and outlive the previous activity instance, so leftovers from
        // an earlier session are dropped before anything is shown.
        FileManageActivity.pathList.clear();
        resourcesBeans.clear();
        resInfos.clear();
        // Needed for onEventMainThread to receive selection-change messages; it is paired with
        // unRegister in onDestroy.
        EventBusWrapper.register(this);
        init();
    }

    /**
     * Default launcher: no size cap (-1) and the shared request code.
     */
    public static void launchForResult(FragmentActivity activity, int limit, String parentId) {
        launchForResult(activity, limit, -1, parentId, SELECT_FILE_REQUEST_CODE);
    }

    /**
     * Runs on the UI thread, asks for write permission, and starts the activity only when the
     * permission is granted. limit, parentId and maxSize travel as extras that init reads back.
     */
    public static void launchForResult(final FragmentActivity context, final int limit, final long maxSize, final String parentId, final int requestCode) {
        context.runOnUiThread((new Runnable() {
            public void run() {
                PermissionsUtil.requestWrite(context, flag -> {
                    if (flag) {
                        Intent intent = new Intent(context, FileManageActivityV6.class);
                        intent.putExtra("limit", limit);
                        intent.putExtra("parentId", parentId);
                        intent.putExtra("maxSize", maxSize);
                        context.startActivityForResult(intent, requestCode);
                    }
                });
            }
        }));
    }

    /**
     * Variant that also passes showResource, which getItem copies into each fragment's arguments.
     * It uses the shared request code.
     */
    public static void launchForResult(final FragmentActivity context, final int limit, final String parentId, final boolean showResource) {
        context.runOnUiThread((new Runnable() {
            public void run() {
                PermissionsUtil.requestWrite(context, flag -> {
                    Intent intent = new Intent(context, FileManageActivityV6.class);
                    intent.putExtra("limit", limit);
                    intent.putExtra("parentId", parentId);
                    intent.putExtra("showResource", showResource);
                    context.startActivityForResult(intent, SELECT_FILE_REQUEST_CODE);
                });
            }
        }));
    }

    /**
     * Fragment variant. Because the fragment itself starts the activity, the result is delivered
     * to that fragment's onActivityResult.
     */
    public static void launchForResult(final Fragment fragment, final int limit, final String parentId) {
        fragment.getActivity().runOnUiThread((new Runnable() {
            public void run() {
                PermissionsUtil.requestWrite(fragment.getActivity(), flag -> {
                    Intent intent = new Intent(fragment.getContext(), FileManageActivityV6.class);
                    intent.putExtra("limit", limit);
                    intent.putExtra("parentId", parentId);
                    fragment.startActivityForResult(intent, SELECT_FILE_REQUEST_CODE);
                });
            }
        }));
    }

    private void init() {
        // A missing SD card only triggers a warning; the picker still opens.
        if (!checkSDState()) {
            ToastUtil.showToast(this, "SD卡不可用");
        }

        // The title bar's back button walks up one level, the same as the system back key.
        actionBar.onBackBtnClick(new TitleActionBar.OnBtnClickListener() {
            @Override
            public void doNext(View view) {
                showPre();
            }
        });

        // Collects the ids of picked items that still lack a download or preview URL, so they can
        // all be fetched in one request before the result is returned.
        ClickUtils.clickView(confirm, new ClickUtils.ClickCallBack() {
            @Override
            public void doWhat() {
                List<String> resIds = new ArrayList<>();
                if (EmptyUtils.isNotEmpty(resourcesBeans)) {
                    for (Map.Entry<String, ResourcesBean> entry : resourcesBeans.entrySet()) {
                        ResourcesBean resourcesBean = entry.getValue();
                        if (resourcesBean != null) {
                            if (EmptyUtils.isEmpty(resourcesBean.getDownUrl()) || EmptyUtils.isEmpty(resourcesBean.getPrevUrl())) {
                                if (EmptyUtils.isNotEmpty(resourcesBean.getResId())) {
                                    // Resources flagged as URLs are left out of the fetch even
                                    // when their URLs are empty.
                                    if (!resourcesBean.isUrl()) {
                                        resIds.add(resourcesBean.getResId());
                                    }
                                }
                            }

                        }
                    }
                }
                if (EmptyUtils.isNotEmpty(resInfos)) {
                    for (Map.Entry<String, ResInfo> entry : resInfos.entrySet()) {
                        ResInfo info = entry.getValue();
                        if (info != null) {
                            // ResInfo entries use the same empty-URL rule but have no URL flag, so
                            // any one with an id is fetched.
                            if (EmptyUtils.isEmpty(info.downUrl) || EmptyUtils.isEmpty(info.previewUrl)) {
                                if (EmptyUtils.isNotEmpty(info.getResId())) {
                                    resIds.add(info.getResId());
                                }
                            }

                        }
                    }
                }
                // When there is nothing to fetch, the result is returned at once without a network
                // call.
                if (EmptyUtils.isNotEmpty(resIds)) {
                    // Merges each returned bean into the matching pick. resourcesBeans is checked
                    // first, so an id present in both maps updates only the ResourcesBean. Only
                    // non-empty response fields overwrite existing ones, so a blank in the
                    // response never erases a value.
                    ResourceApi.getInstance().getPlayPrevAndThumbUrl(FileManageActivityV6.this, FileManageActivityV6.this, resIds, dataBeans -> {
                        if (EmptyUtils.isNotEmpty(dataBeans)) {
                            for (GetPlayPrevAndThumbUrlResult.DataBean.PlayPrevAndThumbBean bean : dataBeans) {
                                String resId = bean.getResId();

                                if (resourcesBeans.containsKey(resId)) {
                                    ResourcesBean resourcesBean1 = resourcesBeans.get(resId);
                                    if (resourcesBean1 != null) {
                                        if (EmptyUtils.isNotEmpty(bean.getThumbnailUrl())) {
                                            resourcesBean1.setThumbnailUrl(bean.getThumbnailUrl());
                                        }
                                        if (EmptyUtils.isNotEmpty(bean.getPrevUrl())) {
                                            resourcesBean1.setPrevUrl(bean.getPrevUrl());
                                        }
                                        if (EmptyUtils.isNotEmpty(bean.getDownUrl())) {
                                            resourcesBean1.setDownUrl(bean.getDownUrl());
                                        }
                                        if (EmptyUtils.isNotEmpty(bean.getPlayUrl())) {
                                            resourcesBean1.setPlayUrl(bean.getPlayUrl());
                                        }
                                        if (EmptyUtils.isNotEmpty(bean.getHtml4Path())) {
                                            resourcesBean1.setHtml4Path(bean.getHtml4Path());
                                        }
                                    }
                                } else if (resInfos.containsKey(resId)) {
                                    ResInfo resInfo = resInfos.get(resId);
                                    if (resInfo != null) {
                                        // ResInfo takes only the download and preview URLs; the
                                        // thumbnail, play and html fields from the response are
                                        // not copied here.
                                        if (EmptyUtils.isNotEmpty(bean.getDownUrl())) {
                                            resInfo.setDownUrl(bean.getDownUrl());
                                        }
                                        if (EmptyUtils.isNotEmpty(bean.getPrevUrl())) {
                                            resInfo.previewUrl = bean.getPrevUrl();
                                        }
                                    }
                                }

                            }
                            // Both branches return the result, so an empty response just returns
                            // the picks unchanged.
                            setResult();
                        } else {
                            setResult();
                        }
                    });
                } else {
                    setResult();
                }
            }
        });

        // The root path and the limits are kept in FileManageActivity's static fields, so anything
        // that reads them there sees this session's values.
        FileManageActivity.ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

        // limit defaults to 1 pick and maxSize to -1 when the extras are absent; the confirm label
        // shows the pick count against this limit.
        FileManageActivity.limit = getIntent().getIntExtra("limit", 1);
        FileManageActivity.maxLength = getIntent().getLongExtra("maxSize", -1);
        showResource = getIntent().getBooleanExtra("showResource", true);
        confirm.setText("确定");
        // Uses the same light colour that the event handler applies when nothing is picked.
        confirm.setTextColor(Color.parseColor("#80b2EA"));
        manager = getSupportFragmentManager();
        // Opens local storage as the root level of the stack. The empty parentId becomes "0"
        // inside getItem.
        showNext(POS_SDCARD, "", null);
    }

    /**
     * Packs all three selections into the result Intent and finishes the activity. resList repeats
     * resourcesBeans' values as a list and is added only when there is at least one resource. The
     * confirm handler calls this after merging, so the returned beans carry any fetched URLs.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("paths", FileManageActivity.pathList);
        intent.putExtra("resources", resourcesBeans);
        intent.putExtra("resInfos", resInfos);
        if (resourcesBeans.size() > 0) {
            List<ResourcesBean> resourcesBeanList = new ArrayList<>();
            //取出resourcesBeans
            for (String key : resourcesBeans
                    .keySet()) {
                resourcesBeanList.add(resourcesBeans.get(key));
                intent.putExtra("resList", (Serializable) resourcesBeanList);
            }
        }

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Besides releasing the bar, popup and bus registration, this clears the static selections and
     * resets maxLength to -1, so a later session does not start with stale picks or a size cap.
     */
    @Override
    protected void onDestroy() {
        if (immersionBar != null)
            immersionBar.destroy();
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        EventBusWrapper.unRegister(this);
        resourcesBeans.clear();
        resInfos.clear();
        FileManageActivity.pathList.clear();
        FileManageActivity.maxLength = -1;
    }

    /**
     * Acts only on the "FileManageActivity" string. Each time, it recomputes the count and total
     * size from all three collections instead of tracking changes one by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if ("FileManageActivity".equalsIgnoreCase(msg)) {
            // With nothing picked, the button is disabled and goes back to its plain label and
            // light colour.
            if (FileManageActivity.pathList.isEmpty() && resourcesBeans.isEmpty() && resInfos.isEmpty()) {
                confirm.setEnabled(false);
                confirm.setTextColor(Color.parseColor("#80b2EA"));
                confirm.setText("确定");
            } else {
                confirm.setEnabled(true);
                confirm.setTextColor(Color.WHITE);
                // The label shows the total number of picks across all three collections against
                // the limit. For example, 2 local files and 1 resource with a limit of 9 are
                // formatted with 3 and 9.
                confirm.setText(getString(R.string.file_manage_v6_confirm, FileManageActivity.pathList.size() + resourcesBeans.size() + resInfos.size(), FileManageActivity.limit));
            }
            // Local sizes are read from disk, where File.length gives 0 for a missing file.
            // Library sizes come from each bean's own length.
            long length = 0;
            for (String path : FileManageActivity.pathList) {
                File file = new File(path);
                length += file.length();
            }
            for (ResourcesBean bean : resourcesBeans.values()) {
                length += bean.getFileLength();
            }
            for (ResInfo bean : resInfos.values()) {
                length += bean.getFileLength();
            }
            // A zero total is shown as "0B" in grey; any other total is formatted by FileUtil and
            // shown in blue.
            if (length == 0) {
                info.setText(getString(R.string.file_manage_select, "0B"));
                info.setTextColor(Color.parseColor("#9B9B9B"));

            } else {
                info.setText(getString(R.string.file_manage_select, FileUtil.formatFileSize(length)));
                info.setTextColor(Color.parseColor("#4991E1"));
            }

        }
    }

    /**
     * True only when external storage is mounted read-write; a read-only mount counts as
     * unavailable.
     */
    private boolean checkSDState() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * Returns the cached fragment for this position and folder, creating it on first use. Its
     * arguments are reset on every call with pos, parentId ("0" when empty) and showResource.
     * Example: getItem(-2, null) uses the key "-20" and builds a ResourcesListFragment.
     */
    public Fragment getItem(int position, String parentId) {
        Fragment frag;
        if (TextUtils.isEmpty(parentId)) {
            parentId = "0";
        }
        frag = map.get(position + parentId);
        if (frag == null) {
            switch (position) {
                case POS_TEXTBOOK:
                    frag = new TextBookChooseFragment();
                    break;
                case POS_RESOURCE:
                    frag = new ResourcesListFragment();
                    break;
                case POS_SDCARD:
                    frag = new LocalFileFragment();
                    break;
                default:
                    break;
            }
            map.put(position + parentId, frag);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        bundle.putString("parentId", parentId);
        bundle.putBoolean("showResource", showResource);
        frag.setArguments(bundle);
        return frag;
    }

    private void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            actionBar.setTitle("选择文件");
        } else
            actionBar.setTitle(title);
    }

    /**
     * 显示下一级
     */
    public void showNext(int position, String parentId, String title) {
        Fragment fragment = getItem(position, parentId);
        // replace keeps only the newest level attached to the container; earlier fragments stay
        // referenced in fragmentStack so going back can show them again.
        manager.beginTransaction().replace(R.id.viewPager, fragment).commit();
        fragmentStack.add(fragment);
        // Records what showPre needs to restore this level: its position, parentId and title.
        HashMap<String, Object> map = new HashMap<>();
        map.put("pos", position);
        map.put("parentId", parentId);
        map.put("title", title);
        setTitle(title);
        stackTag.add(map);
    }

    /**
     * 显示上一级
     */
    public void showPre() {

        // At the root level, with one entry left, going back closes the picker without calling
        // setResult, so the caller receives a cancelled result.
        if (fragmentStack.size() > 1) {
            // Drops the current level from both stacks together, which keeps them the same length.
            fragmentStack.remove(fragmentStack.size() - 1);
            stackTag.remove(stackTag.size() - 1);
            Fragment fragment = fragmentStack.get(fragmentStack.size() - 1);
            HashMap<String, Object> map = stackTag.get(stackTag.size() - 1);
            setTitle((String) map.get("title"));
            if (fragment != null) {
                manager.beginTransaction().replace(R.id.viewPager, fragment).commit();
            } else {
                int position = (Integer) map.get("pos");
                String parentId = (String) map.get("parentId");
                Fragment fragment2 = getItem(position, parentId);
                manager.beginTransaction().replace(R.id.viewPager, fragment2).commit();
            }
        } else {
            finish();
        }
    }

    /**
     * The system back key moves up one level and closes the picker only from the root.
     */
    @Override
    public void onBackPressed() {
        showPre();
    }

    /**
     * Builds a JSON object with only the non-empty selections: localPath holds the path list,
     * myRes holds the resource beans, and teachRes holds the resInfos map keyed by id.
     */
    private String getH5Json() {
        HashMap<String, Object> maps = new HashMap<>();
        if (FileManageActivity.pathList.size() > 0) {
            maps.put("localPath", FileManageActivity.pathList);
        }
        if (resourcesBeans.size() > 0) {
            maps.put("myRes", resourcesBeans.values());
        }
        if (resInfos.size() > 0) {
            maps.put("teachRes", resInfos);
        }
        return JSON.toJSONString(maps);
    }
}
