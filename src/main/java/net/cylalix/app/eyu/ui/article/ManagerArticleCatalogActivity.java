/*
 * Lets the user manage a two-level catalog of main entries and their sub entries, shown in a
 * recycler view with an add-sub placeholder row closing each group. The list from the intent is
 * rebuilt once with those placeholder rows. After that, each add, rename or delete goes through a
 * dialog into a Config and a CategoryRequest, and the presenter receives it with a code (14, 15 or
 * 16). The presenter's onSuccess reads the Config back from the response and applies the same
 * change to catalogList in place before the adapter redraws. A popup opened from a row through the
 * adapter's showPop callback offers rename and delete, and a small handler hides the soft keyboard
 * when dialogs close.
 */
package net.cylalix.app.eyu.ui.article;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;

import edu.cylalix.net.article.adpater.ManageArticleCatalogAdapter;
import edu.cylalix.net.article.models.ArticleCatalog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.utils.MessageDialogUtils;
import net.cylalix.app.eyu.ui.article.moudle.CategoryRequest;
import net.cylalix.app.eyu.ui.article.moudle.Config;
import net.cylalix.app.eyu.ui.article.moudle.ManageCategoryResponse;
import net.cylalix.app.eyu.ui.article.presenter.ArticlePresenter;
import net.cylalix.app.eyu.utils.DensityUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.edu.common.util.EmptyUtils;

/**
 * @Description: 管理文集目录界面
 */
public class ManagerArticleCatalogActivity extends BaseArticleCatalogActivity implements ManageArticleCatalogAdapter.OnClickListener {

    /**
     * Built once in doNext over catalogList; every later change mutates that list and calls
     * notifyDataSetChanged, so the list instance must never be replaced.
     */
    private ManageArticleCatalogAdapter adapter;
    /**
     * Rows in display order: main entries (mainCatalog 1), their sub entries, and one add-sub
     * placeholder row closing each group. Positions in this list are what Config.parent carries to
     * and from the server calls.
     */
    private List<ArticleCatalog> catalogList = new ArrayList<>();
    /**
     * Receives message 102 to hide the soft keyboard whenever an add or rename dialog closes.
     */
    private MyHandler handler;
    private int currentId = -1;
    /**
     * Read from the application store in doNext; its personid names the access token key and is
     * sent as userid on each request, so doNext must run before any dialog is confirmed.
     */
    private JyUser jyUser;

    /**
     * The handler is created before any dialog can send to it, and rebuildData fills catalogList
     * before the adapter is bound to it.
     */
    @Override
    protected void doNext() {

        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        pageTitle.setText(getResources().getString(R.string.manage_catalog));

        handler = new MyHandler(this);

        // May be null, in which case rebuildData leaves the screen empty.
        ArrayList<ArticleCatalog> data = getIntent().getParcelableArrayListExtra("data");
        rebuildData(data);

        adapter = new ManageArticleCatalogAdapter(catalogList);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);

    }

    /**
     * Done returns RESULT_OK to the caller, while cancel finishes without a result. Adding a main
     * entry targets catalogList.size(), so the new entry and its placeholder are appended at the
     * end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.done:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.add_main_catalog:
                showAddCatalogDialog(catalogList.size(), true);
                break;
        }
    }

    /**
     * Inserts one add-sub placeholder before every main entry that follows another row, plus one
     * at the very end, then copies the result into catalogList; the passed list itself is changed.
     * Example: [M id 5, S parent 5, M id 7] records a break at index 2 for group 5, giving [M5, S,
     * add(5), M7, add(7)].
     */
    private void rebuildData(ArrayList<ArticleCatalog> data) {
        // Cleared first so the list ends up empty rather than stale when data is null or empty.
        catalogList.clear();
        List<Integer> indexList = new ArrayList<>();
        List<Integer> indexList2 = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            // Stops at size - 1 because each step reads the next entry; a single-entry list skips
            // the loop and gets only the trailing placeholder.
            for (int i = 0; i < data.size() - 1; i++) {
                //如果下一个是主分类, 则记录i + 1的位置, 用于插入添加子分类项

                if (data.get(i).getMainCatalog() == 0 && data.get(i + 1).getMainCatalog() == 1 ||
                        data.get(i).getMainCatalog() == 1 && data.get(i + 1).getMainCatalog() == 1){
                    indexList.add(i + 1);
                    // The new row takes the id of that entry if it is a main catalog, or else its
                    // parentid, so it belongs to that entry's group.
                    indexList2.add(data.get(i).getMainCatalog() == 1 ? data.get(i).getId() : data.get(i).getParentid());
                }
            }

            // Each earlier insertion shifts later indices by one, so the recorded index is offset
            // by i; breaks recorded at 2 and 4 are inserted at 2 and 5.
            for (int i = 0; i < indexList.size(); i++) {
                ArticleCatalog item = new ArticleCatalog();
                item.setAddSubCatalog(true);
                item.setParentid(indexList2.get(i));
                data.add(indexList.get(i) + i, item);
            }

            // The last group has no following main entry, so its placeholder is appended here
            // unless the list already ends with one.
            if (data.get(data.size() -1).isAddSubCatalog() == false){
                ArticleCatalog item = new ArticleCatalog();
                item.setAddSubCatalog(true);
                item.setParentid(data.get(data.size() -1).getMainCatalog() == 1 ? data.get(data.size() -1).getId() : data.get(data.size() -1).getParentid());
                data.add(item);
            }

            catalogList.addAll(data);
        }
    }


    /**
     * Called by the adapter with the placeholder row's position; the new sub entry is later
     * inserted at that position, just ahead of the placeholder.
     */
    @Override
    public void addSubCatalog(int position) {
        showAddCatalogDialog(position, false);
    }

    /**
     * Shows the name dialog prefilled with the row's title, fully selected for overwriting. An
     * empty name is refused with a toast; otherwise Config carries the row position as parent and
     * the row's own id as pid to editCategory.
     */
    private void showRenameDialog(final int pos) {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_add_catalog, null);
        final EditText newName = contentView.findViewById(R.id.name);
        TextView title = contentView.findViewById(R.id.title);
        title.setText("重命名");
        newName.setText(catalogList.get(pos).getTitle());
        newName.setSelection(0, catalogList.get(pos).getTitle().length());
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView confirm = contentView.findViewById(R.id.confirm);
        ImageView clear = contentView.findViewById(R.id.clear);
        newName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear button is shown only while the field has text.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName.setText("");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every way the dialog closes sends 102, so the keyboard brought up by the post
                // below is hidden again.
                handler.sendEmptyMessage(102);
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before validation, so an empty name ends the edit instead
                // of leaving the dialog open.
                handler.sendEmptyMessage(102);
                dialog.dismiss();
                String name = newName.getText().toString();
                if (EmptyUtils.isEmpty(name)) {
                    ToastUtil.showToast(ManagerArticleCatalogActivity.this, "请输入要修改的分类名");
                } else {
                    Config config = new Config();
                    config.parent = pos;
                    config.title = name;
                    config.pid = catalogList.get(pos).getId();
                    editCategory(config);
                }
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.sendEmptyMessage(102);
            }
        });
        // Posted so it runs after the dialog's views are attached; toggling at that point brings
        // the soft keyboard up for the field.
        newName.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Asks for confirmation, then sends the row's id as pid along with its position. The flag
     * comes from the popup and decides in onSuccess whether the whole group or just that row is
     * removed.
     */
    private void showDeleteDialog(int pos, boolean flag){
        MessageDialogUtils.showTipsDialog(this, getString(R.string.delete_draft_confirm), () -> {
            Config config = new Config();
            config.parent = pos;
            config.flag = flag;
            config.pid = catalogList.get(pos).getId();
            delCategory(config);
        });
    }

    /**
     * With flag true, a main entry is added at pos with pid 0. With flag false, a sub entry is
     * added whose pid is taken from the row just above pos. The name is passed on as typed.
     */
    private void showAddCatalogDialog(final int pos, final boolean flag) {
        final Dialog dialog = new Dialog(this, R.style.dialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_add_catalog, null);
        final EditText name = contentView.findViewById(R.id.name);
        TextView cancel = contentView.findViewById(R.id.cancel);
        TextView title = contentView.findViewById(R.id.title);
        if (flag) {
            title.setText("请输入该主分类名称");
        } else {
            title.setText("请输入该子分类名称");
        }
        TextView confirm = contentView.findViewById(R.id.confirm);
        ImageView clear = contentView.findViewById(R.id.clear);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clear.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name.setText("");
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(102);
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(102);
                dialog.dismiss();
                String nameStr = name.getText().toString();
                // 主分类pid = 0，子分类pid = 上一项所属主分类的id
                int pid = 0;
                // Here pos is a placeholder row, so pos - 1 is the group's last row. If its
                // parentid is 0 it is taken as the main entry and its id is used; otherwise its
                // parentid is used. For [M id 5, S parent 5, add] and pos 2, pid comes out as 5.
                if (!flag) {
                    if (catalogList.get(pos - 1).getParentid() == 0) {
                        pid = catalogList.get(pos - 1).getId();
                    } else {
                        pid = catalogList.get(pos - 1).getParentid();
                    }
                }
                Config config = new Config();
                config.parent = pos;
                config.pid = pid;
                config.title = nameStr;
                addCategory(config);
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.sendEmptyMessage(102);
            }
        });
        name.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Config rides on the request so the response can hand it back to onSuccess. The token comes
     * from preferences under personid + "_space_token", defaulting to an empty string, and code 14
     * marks the reply as an add.
     */
    private void addCategory(Config config) {
        CategoryRequest request = new CategoryRequest();
        request.setConfig(config);
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setParentid(config.pid);
        request.setTitle(config.title);
        request.setUserid(jyUser.getPersonid());
        getPresenter().addCategory(request, 14);
    }

    /**
     * Same request shape for a delete, keyed by the target row's id; code 15 routes the reply.
     */
    private void delCategory(Config config) {
        CategoryRequest request = new CategoryRequest();
        request.setConfig(config);
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setId(config.pid);
        request.setUserid(jyUser.getPersonid());
        getPresenter().delCategory(request, 15);

    }

    /**
     * Rename request carrying the row id and the new title; code 16 routes the reply.
     */
    private void editCategory(Config config) {
        CategoryRequest request = new CategoryRequest();
        request.setConfig(config);
        request.setAccess_token(EyuPreference.I().getString(jyUser.getPersonid() + "_space_token", ""));
        request.setId(config.pid);
        request.setTitle(config.title);
        request.setUserid(jyUser.getPersonid());
        getPresenter().editCategory(request, 16);
    }


    @NonNull
    @Override
    public ArticlePresenter createPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    public void onLoad() {

    }

    /**
     * Dispatches on the code sent with each request and applies the change at Config.parent, the
     * list position captured when the dialog was confirmed. Any code other than "000000" only
     * shows the server message and leaves the list as it is.
     */
    @Override
    public void onSuccess(Object object, int which) {
        switch (which) {
            case 14: {
                ManageCategoryResponse addResponse = (ManageCategoryResponse) object;
                if ("000000".equals(addResponse.getCode())) {
                    Config config = addResponse.getConfig();
                    // A pid of 0 means a main entry. It is inserted with the new id from the
                    // result and followed by its own placeholder so it can take sub entries.
                    // Adding id 9 at the end of [M5, add(5)] gives [M5, add(5), M9, add(9)].
                    if (config.pid == 0) {
                        ArticleCatalog item = new ArticleCatalog();
                        item.setParentid(0);
                        item.setId(addResponse.getResult());
                        item.setTitle(config.title);
                        item.setMainCatalog(1);

                        catalogList.add(config.parent, item);

                        ArticleCatalog item2 = new ArticleCatalog();
                        item2.setAddSubCatalog(true);
                        item2.setParentid(addResponse.getResult());
                        catalogList.add(config.parent + 1, item2);
                    } else {
                        // A sub entry goes in at the placeholder's position, pushing the
                        // placeholder down one so it stays last in the group.
                        ArticleCatalog item = new ArticleCatalog();
                        item.setParentid(config.pid);
                        item.setId(addResponse.getResult());
                        item.setTitle(config.title);
                        catalogList.add(config.parent, item);
                    }
                    ToastUtil.showToast(this, "添加成功");
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(this, addResponse.getMessage());
                }
                break;
            }
            case 15: {
                ManageCategoryResponse delResponse = (ManageCategoryResponse) object;
                if ("000000".equals(delResponse.getCode())) {
                    Config config = delResponse.getConfig();
                    // Group delete keeps only rows that are neither the target nor children of it,
                    // which drops the main entry, its subs and its placeholder together.
                    if (config.flag) {
                        List<ArticleCatalog> tempCatalogs = new ArrayList<>();
                        ArticleCatalog tempCatalog = catalogList.get(config.parent);
                        for (ArticleCatalog item : catalogList) {
                            if (tempCatalog.getId() != item.getParentid() && item.getId() != tempCatalog.getId()) {
                                tempCatalogs.add(item);
                            }
                        }
                        catalogList.clear();
                        catalogList.addAll(tempCatalogs);
                    } else {
                        // Single delete removes only the row at the saved position.
                        catalogList.remove(config.parent);
                    }
                    ToastUtil.showToast(this, "删除成功");
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(this, delResponse.getMessage());
                }
                break;
            }
            case 16: {
                ManageCategoryResponse editResponse = (ManageCategoryResponse) object;
                if ("000000".equals(editResponse.getCode())) {
                    ToastUtil.showToast(this, "重命名成功");
                    Config config = editResponse.getConfig();
                    // Only the local title changes; ids and row order stay as they were.
                    catalogList.get(config.parent).setTitle(config.title);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(this, editResponse.getMessage());
                }
                break;
            }
        }
    }

    @Override
    public void onFail(String message, int which) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Static, and holds the activity weakly, so queued messages do not keep a finished activity
     * alive; 101 shows the keyboard and 102 hides it.
     */
    static class MyHandler extends Handler {

        private WeakReference<Activity> activity;

        public MyHandler(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity ac = activity.get();
            switch (msg.what) {
                case 101:
                    KeyboardUtils.showSoftInput(ac);
                    break;
                case 102:
                    KeyboardUtils.hideSoftInput(ac);
                    break;
            }
        }
    }

    /**
     * The popup currently open, if any; showPop and onDestroy dismiss it before it is replaced or
     * the activity goes away.
     */
    OperatePopupWindow popupWindow = null;

    /**
     * Places the rename/delete popup below the anchor row when the space under the row exceeds the
     * popup's 110 dp height, and above it otherwise. Example at density 3: a 1920 px screen with
     * row top 1700 and height 100 leaves 120 px below, which is less than 330, so the popup opens
     * at y 1370 with the down background.
     */
    @Override
    public void showPop(final int position, View anchor, boolean flag) {
        // Closes any earlier popup first so only one is shown at a time.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        //获取当前view的坐标
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // 获取PopupWindow的高度
        int popHeight = DensityUtil.dp2px(this, 110);
        // 获取屏幕高度
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        if (screenHeight - (location[1] + anchor.getMeasuredHeight()) > popHeight) {
            popupWindow = new OperatePopupWindow(this, position, flag, true);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                    location[0], location[1] + anchor.getMeasuredHeight());
        } else {
            popupWindow = new OperatePopupWindow(this, position, flag, false);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
                    location[0], location[1] - popHeight);
        }
    }

    /**
     * Inner class so it can reach the activity's shadow view and dialog methods. The up flag picks
     * the background for showing below the row (true) or above it (false).
     */
    class OperatePopupWindow extends PopupWindow {

        public OperatePopupWindow(final Context context, final int position, final boolean flag,
                                  boolean up) {
            super(context);
            initPop(context, position, flag, up);
        }

        private void initPop(final Context context, final int position, final boolean flag, boolean up) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_manage_category_operate, null);
            if (up) {
                view.setBackgroundResource(R.drawable.edit_article_pop_bg_up);
            } else {
                view.setBackgroundResource(R.drawable.edit_article_pop_bg_down);
            }
            ListView listView = view.findViewById(R.id.list);
            // Menu order fixes the click indices: 0 is rename and 1 is delete.
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("image", R.drawable.icon_pen);
            map.put("title", "重命名");
            list.add(map);
            map = new HashMap<>();
            map.put("image", R.drawable.icon_delete);
            map.put("title", "删除");
            list.add(map);
            SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.adapter_manage_operate_item, new String[]{"image", "title"}, new int[]{R.id.image, R.id.text});
            listView.setAdapter(adapter);
            // These sizes must match the 110 dp height that showPop uses to decide placement.
            setWidth(DensityUtil.dp2px(context, 146));
            setHeight(DensityUtil.dp2px(context, 110));
            // A transparent background together with focus lets a touch outside the popup, or
            // back, close it.
            setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            setFocusable(true);
            setAnimationStyle(R.style.myAnimation);
            setContentView(view);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The popup is closed before the dialog opens; position and flag are the ones
                    // it was built with.
                    dismiss();
                    if (pos == 0) {
                        showRenameDialog(position);
                    } else if (pos == 1) {
                        showDeleteDialog(position, flag);
                    }
                }
            });
            // The shadow shown by the show methods is hidden again however the popup closes.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    shadow.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void showAsDropDown(View anchor) {
            shadow.setVisibility(View.VISIBLE);
            super.showAsDropDown(anchor);
        }

        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            shadow.setVisibility(View.VISIBLE);
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Dismisses an open popup so its window is not left attached, and drops any queued keyboard
     * messages.
     */
    @Override
    protected void onDestroy() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        handler.removeMessages(101);
        handler.removeMessages(102);
        super.onDestroy();
    }
}
