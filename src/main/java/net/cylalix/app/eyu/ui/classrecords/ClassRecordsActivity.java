/*
 * Shows a paged list of class records loaded from the server for the signed-in user, with
 * pull-to-refresh, load-more at the bottom and, for user types "0" and "2", a popup that filters
 * the list by subject. onCreate reads the stored user, and initView wires the list listeners,
 * fetches the subjects and schedules a refresh that ends in requestResList for page 1.
 * requestResList allows one list request at a time and stamps each request with a sequence number,
 * so only the newest response changes mCurPageIndex, mTotalPageCount and the shared
 * mClassRecordList that ResAdapter draws. Row menus push, rename or delete a record through
 * separate server calls; push and delete reload the list from page 1, and rename edits the row in
 * place. An EventBus Bundle carrying CLS_RECORD_LIST_REFRESH also reloads the list; registration
 * happens in onCreate and is undone in onDestroy.
 */
package net.cylalix.app.eyu.ui.classrecords;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassRecInfo;
import net.cylalix.app.eyu.entity.ClassRecSubjectBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.JyUserPaserManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoListView;
import net.cylalix.app.eyu.ui.archives.views.ArchivesAutoLoadAdapter;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.classrecords.adapter.PopSubjectAdapter;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.WorkDateUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.EduTextUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.lib_mgson.MGson;
import net.cylalix.app.eyu.widget.ActionSheetforclassrecords;
import net.cylalix.app.eyu.widget.SimpleViewHolder;
import net.cylalix.app.eyu.widget.pulltorefresh.ILoadingLayout;
import net.cylalix.app.eyu.widget.pulltorefresh.PullToRefreshBase;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRecordsActivity extends SwipeBackActivity implements View.OnClickListener {

  /**
   * Wraps mClassRecordList itself, so changing that list and calling notifyDataSetChanged is how
   * rows are updated.
   */
  private ResAdapter mAdapter;
  /**
   * One-based page that getJsonParams puts in the request at send time; load-more raises it and a
   * failed load lowers it again, but never below 1.
   */
  private int mCurPageIndex = 1;
  /**
   * Set only from a response whose pageInfo reports currPage 1; a pull refresh resets it to 0,
   * which blocks load-more until page 1 has reported its total.
   */
  private int mTotalPageCount;
  /**
   * True from the moment a list request is sent until its matching callback runs; while it is
   * true, requestResList sends nothing. The subject filter and refreshResList clear it to force a
   * new request.
   */
  private boolean isRequesting = false;
  /**
   * Raised for every list request that is actually sent; a callback whose captured number differs
   * from this field returns early, so a superseded response changes no state.
   */
  private int mRequestSeq;
  public ImageButton leftBtn;
  public ImageView btnMultiselect;
  public TextView startclass;
  public TextView tvEmptyTip;
  public LinearLayout emptyLayout;
  private JyUser mJyUser;
  private String mUserId;
  private String mUserType;
  public TextView title;
  public int mScreenHeight;
  public RelativeLayout titleBar;

  public ArchivesPullToRefreshAutoLoadListView mAutoLoadListView;
  private ArchivesAutoListView mListView;
  /**
   * Dim layer shown while the subject popup is open and hidden again on every path that closes the
   * popup.
   */
  private RelativeLayout mLayout_shadow;
  private PopupWindow mFilterPopupWindow;
  private ListView mSubjectListView;
  /**
   * An empty value means no filter, and getJsonParams then leaves subjectId out of the request;
   * the synthetic "全部" entry carries this empty id.
   */
  private String mSubjectId = "";

  /**
   * Backing list shared with ResAdapter: page 1 replaces its contents and later pages are appended
   * to it.
   */
  private List<ClassRecInfo.DataBean.ListBean> mClassRecordList =
      new ArrayList<ClassRecInfo.DataBean.ListBean>();
  /**
   * Filled once by getSubjectList; when the server returns more than one subject, a synthetic "全部"
   * entry sits at index 0, so popup positions line up with this list.
   */
  private List<ClassRecSubjectBean.DataBean> mClassSubjectList =
      new ArrayList<ClassRecSubjectBean.DataBean>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.classrecordsteacher);
    // The stored user must be present, because its getters are called right away and throughout
    // the activity.
    mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    mUserId = mJyUser.getPersonid();
    mUserType = mJyUser.getUsertype();
    mScreenHeight = DisplayUtil.getScreenHeight(this);
    // initView reads mJyUser and mUserType, so the user has to be loaded before it runs.
    initView();
    EventBus.getDefault().register(this);
    UmengEvent.addClassRecordsEvent(this, "action_class_history_http_list");
  }

  /**
   * Starts the activity from the given context and then records the "DISCOVER-JXB004" action.
   */
  public static void launchSelf(Context context) {
    Intent intent = new Intent(context, ClassRecordsActivity.class);
    context.startActivity(intent);
    addAction("DISCOVER-JXB004");
  }

  private void initView() {
    btnMultiselect = (ImageView) findViewById(R.id.btn_multiselect);
    title = (TextView) findViewById(R.id.title);
    startclass = (TextView) findViewById(R.id.startclass);
    leftBtn = (ImageButton) findViewById(R.id.leftBtn);
    titleBar = (RelativeLayout) findViewById(R.id.title_bar);
    mAutoLoadListView = (ArchivesPullToRefreshAutoLoadListView) findViewById(R.id.listView);
    tvEmptyTip = (TextView) findViewById(R.id.tv_empty_tip);
    emptyLayout = (LinearLayout) findViewById(R.id.lay_empty);
    mLayout_shadow = (RelativeLayout) findViewById(R.id.layout_shadow);

    leftBtn.setOnClickListener(this);
    startclass.setOnClickListener(this);
    btnMultiselect.setOnClickListener(this);

    // Labels apply only to the header loading layout (start true, end false), since only pull-down
    // refresh is enabled.
    ILoadingLayout mILoadingLayout = mAutoLoadListView.getLoadingLayoutProxy(true, false);
    mILoadingLayout.setPullLabel("下拉刷新");
    mILoadingLayout.setRefreshingLabel("正在载入...");
    mILoadingLayout.setReleaseLabel("放开刷新...");
    // Only pull-down refresh is used; paging at the bottom comes from the inner list's load-more
    // listener instead.
    mAutoLoadListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    mListView = mAutoLoadListView.getRefreshableView();
    mListView.hideLoadingView();
    mAdapter = new ResAdapter(this, mClassRecordList);
    // No footer is shown until a response reports more pages than the current one.
    mAdapter.setHasMoreData(false);
    mListView.setAdapter(mAdapter);

    mListView.setOnLoadMoreListener(new ArchivesAutoListView.OnLoadMoreListener() {

      @Override
      public void onLoadMore(int count) {
        Log.e("wang", "onLoadMore-----> count = " + count);
        // Loads the next page only while pages remain. Example: with totalPage 3 and index 2, page
        // 3 is requested; at index 3 nothing is sent.
        if (mCurPageIndex < mTotalPageCount && !isRequesting) {
          // The index is incremented before the request, so no load is started while another
          // request is running.
          requestResList(++mCurPageIndex);
        } else {
          // Hides the footer spinner when nothing will be loaded, so it does not keep spinning.
          mListView.hideLoadingView();
        }
      }
    });

    mAutoLoadListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ArchivesAutoListView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ArchivesAutoListView> refreshView) {
        // A pull refresh restarts paging at page 1; setting the total to 0 refuses load-more until
        // the new page 1 reports its page count.
        mCurPageIndex = 1;
        mTotalPageCount = 0;
        requestResList(mCurPageIndex);
      }
    });

    // Left empty because each row sets its own click listener in getView.
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      }
    });

    // 获取课堂回顾科目
    if (mJyUser.getUsertype().equals("0") || mJyUser.getUsertype().equals("2")) {
      // The filter controls stay visible only if this response lists more than one subject; for
      // any other user type they are hidden at once.
      getSubjectList();
    } else {
      startclass.setVisibility(View.GONE);
      btnMultiselect.setVisibility(View.GONE);
    }

    // Triggers the first load through the delayed pull-to-refresh path.
    refreshData();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.leftBtn:// 左上角返回键
        finish();
        break;
      case R.id.startclass:
      case R.id.btn_multiselect:
      case R.id.shouke:
        // The popup opens only when the button text differs from "授课"; getSubjectList changes the
        // text to "全部" when there is a choice of subjects.
        if (!startclass.getText().equals("授课")) {
          initFilterSubject();
        }
        break;
    }
  }

  // 初始化课堂回顾按科目筛选组件
  private void initFilterSubject() {
    // A new view and popup are built on every open, and mFilterPopupWindow is replaced each time.
    UmengEvent.addClassRecordsEvent(this, "action_class_history_http_list_filter_suject");

    mLayout_shadow.setVisibility(View.VISIBLE);
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    final View menuView = inflater.inflate(R.layout.popup_window_class_subject, null);
    mSubjectListView = (ListView) menuView.findViewById(R.id.listView1);
    mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (mFilterPopupWindow != null) {
          mFilterPopupWindow.dismiss();
          mLayout_shadow.setVisibility(View.GONE);
        }
        // The subject id comes from the adapter item, while the label is read from
        // mClassSubjectList at the same position, which assumes the adapter shows that list in
        // order.
        ClassRecSubjectBean.DataBean dataBean = (ClassRecSubjectBean.DataBean) parent.getAdapter().getItem(pos);
        mSubjectId = dataBean.getSubjectId();
        startclass.setText(mClassSubjectList.get(pos).getSubjectName());
        mCurPageIndex = 1;
        // Clearing the guard lets the filtered page 1 go out even while another load is running;
        // the raised sequence number then makes the older response be ignored.
        isRequesting = false;
        requestResList(mCurPageIndex);
      }
    });
    PopSubjectAdapter adapter = new PopSubjectAdapter(this, mClassSubjectList);
    mSubjectListView.setAdapter(adapter);
    ViewGroup.LayoutParams params = mSubjectListView.getLayoutParams();
    // With more than six subjects, the list height is capped at six rows. Example: row 100 px,
    // divider 2 px and a 10 dp pad of 30 px give 600 + 10 + 30 = 640 px.
    if (mClassSubjectList.size() > 6) {
      View listItem = null;
      int itemHeight = 0;
      // Only item 0 is measured before the loop breaks, so every row is assumed to have the height
      // of the first.
      for (int i = 0; i < adapter.getCount(); i++) {
        listItem = adapter.getView(i, null, mSubjectListView);
        // measure(0, 0) passes UNSPECIFIED in both directions, which yields the row's natural
        // height.
        listItem.measure(0, 0);
        if (i == 0) {
          itemHeight = listItem.getMeasuredHeight();
          break;
        }
      }
      Log.d("T9", "item height = " + itemHeight + itemHeight);
      params.height =
          itemHeight * 6 + mSubjectListView.getDividerHeight() * 5 + DisplayUtil.dip2px(this, 10);
    } else {
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    mSubjectListView.setLayoutParams(params);

    // Width wraps the content; -1 is MATCH_PARENT for the height.
    mFilterPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, -1);
    // 菜单键或返回键关闭弹出菜单
    mSubjectListView.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
          // Acts only on the first key event, not on auto-repeats, and returns false so the key
          // still reaches other handlers.
          if (event.getRepeatCount() == 0) {
            if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
              mFilterPopupWindow.dismiss();
              mLayout_shadow.setVisibility(View.GONE);
            }
          }
        }
        return false;
      }
    });
    mFilterPopupWindow.setTouchable(true);
    // The popup must be focusable for the list to receive the back and menu keys handled above.
    mFilterPopupWindow.setFocusable(true);
    // menuView添加OnTouchListener监听判断获取触屏位置点击外部关闭popupWindow
    menuView.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        View view = menuView.findViewById(R.id.listView1);
        int x = (int) event.getX();
        int y = (int) event.getY();
        Rect rect = new Rect();
        view.getHitRect(rect);
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (!rect.contains(x, y)) {
            if (mFilterPopupWindow != null && mFilterPopupWindow.isShowing()) {
              mFilterPopupWindow.dismiss();
              mLayout_shadow.setVisibility(View.GONE);
            }
          }
        }
        return true;
      }
    });
    mFilterPopupWindow.setOutsideTouchable(true);
    mFilterPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    mFilterPopupWindow.update();
    // Covers every way the popup closes, including outside touches, so the dim layer never stays
    // visible after the popup is gone.
    mFilterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {
        mLayout_shadow.setVisibility(View.GONE);
      }
    });

    // Below API level N the drop-down is shown as is. From N onward, the height is set to the
    // space under the button first. Example: a 1920 px screen with a button bottom at 300 gives a
    // 1620 px popup.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
      mFilterPopupWindow.showAsDropDown(startclass);
    } else {
      // Android 7.0 及以上手动设置弹窗高度
      Rect rect = new Rect();
      startclass.getGlobalVisibleRect(rect);
      int h = startclass.getResources().getDisplayMetrics().heightPixels - rect.bottom;// 屏幕高度减去控件得到底部距离
      mFilterPopupWindow.setHeight(h);
      mFilterPopupWindow.showAsDropDown(startclass);
    }
  }

  private void refreshData() {
    // The Handler is created on the main thread from onCreate. After 500 ms, setRefreshing starts
    // the header refresh, whose listener resets paging and requests page 1.
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        mAutoLoadListView.setRefreshing();
      }
    }, 500L);
  }

  /**
   * Page 1 is requested directly, replacing any request in flight, then the refresh is restarted,
   * which triggers the listener to load page 1. While the first request is in flight, the second
   * is dropped by the isRequesting guard.
   */
  private void refreshResList() {
    mCurPageIndex = 1;
    mTotalPageCount = 0;
    // The guard is cleared so the direct request for page 1 is always sent, even if another load
    // is running.
    isRequesting = false;
    requestResList(mCurPageIndex);
    mAutoLoadListView.onRefreshComplete();
    mAutoLoadListView.setRefreshing();
  }

  /**
   * 获取学生科目
   */
  private void getSubjectList() {
    try {
      String type = mJyUser.getUsertype();
      // A parent asks with type "0", and getPersionId supplies the selected child's id as userId.
      if (mJyUser.getUsertype().equals(UserType.PARENT.toString())) {
        type = "0";
      }
      JSONObject json = new JSONObject();
      json.put("userSessionId", mJyUser.getUsessionid());
      json.put("userId", getPersionId());
      json.put("type", type);
      json.put("platformCode", mJyUser.getPlatformCode());
      json.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
      BaseWebLoadManager manager = new BaseWebLoadManager();
      manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
        @Override
        public void OnStart() {}

        @Override
        public void OnError(String error) {

        }

        @Override
        public void OnEnd(String result) {
          Log.d("T9", " subject list result = " + result);
          // An empty body hides the filter controls, as does a successful response with one
          // subject or none, since there is nothing to choose between.
          if (!TextUtils.isEmpty(result)) {
            Gson gsonsax = MGson.newGson();
            ClassRecSubjectBean classRecSubjectBean = gsonsax.fromJson(result, ClassRecSubjectBean.class);
            // "000000" is the success code checked in every response this activity handles; any
            // other code leaves the controls unchanged.
            if (classRecSubjectBean.getResult().equals("000000")) {
              if (classRecSubjectBean.getData().size() > 1) {
                startclass.setText("全部");
                startclass.setVisibility(View.VISIBLE);
                btnMultiselect.setVisibility(View.VISIBLE);

                // 在科目列表首位加入“全部”选项
                ClassRecSubjectBean.DataBean dataBean = new ClassRecSubjectBean.DataBean();
                dataBean.setSubjectId("");
                dataBean.setSubjectName("全部");
                mClassSubjectList.add(dataBean);
                mClassSubjectList.addAll(classRecSubjectBean.getData());
              } else {
                startclass.setVisibility(View.GONE);
                btnMultiselect.setVisibility(View.GONE);
              }
            }
          } else {
            startclass.setVisibility(View.GONE);
            btnMultiselect.setVisibility(View.GONE);
          }
        }
      });
      // Any exception while building or sending the request is swallowed, leaving the filter
      // controls as the layout set them.
      manager.startClassJSONObjectLoad(HttpActions.GET_STUDENT_SUBJECT_LIST, json);
    } catch (Exception e) {
    }
  }

  /**
   * 请求获取课堂记录列表
   */
  private void requestResList(int pageIndex) {

    // Lets only one list request run at a time; a call made while one is running is dropped, not
    // queued.
    if (!isRequesting) {
      isRequesting = true;
      // Captured by both callbacks so each can tell whether it still belongs to the newest
      // request.
      final int seq = ++mRequestSeq;
      BaseWebLoadManager manager = new BaseWebLoadManager();
      manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void OnError(String error) {
          if (seq != mRequestSeq) {
            return;
          }
          // Steps the page back so the next load-more asks for the same page again. Example: a
          // failed page 3 sets the index to 2, and the next load-more raises it back to 3.
          if (mCurPageIndex > 1) {
            mCurPageIndex--;
          }
          ToastUtil.showLongToast(ClassRecordsActivity.this, error);
          mListView.hideLoadingView();
          mAutoLoadListView.onRefreshComplete();
          isRequesting = false;
        }

        @Override
        public void OnEnd(String result) {
          Log.d("T9", " class list result = " + result);
          if (seq != mRequestSeq) {
            return;
          }
          // Spinners stop and the guard is cleared before parsing, so a parse error still leaves
          // the list able to load again.
          mAutoLoadListView.onRefreshComplete();
          mListView.hideLoadingView();
          isRequesting = false;
          try {
            if (result != null) {
              // The empty layout is attached on the first response only, so it does not flash
              // before any data has arrived.
              if (mAutoLoadListView.getRefreshableView().getEmptyView() == null) {
                mAutoLoadListView.setEmptyView(emptyLayout);
              }
              // The same body is parsed twice: Gson builds the typed records, and JSONObject reads
              // the result code and pageInfo.
              Gson gsonsax = new GsonBuilder().serializeNulls().create();
              ClassRecInfo classRecBean = gsonsax.fromJson(result, ClassRecInfo.class);
              JSONObject jsonObject = new JSONObject(result);
              if (jsonObject.optString("result").equals("000000")) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                dataObject.optJSONArray("list");
                JSONObject pageInfoObject = dataObject.optJSONObject("pageInfo");

                // 第一页数据
                if (mCurPageIndex == 1) {
                  mClassRecordList.clear();
                  mClassRecordList.addAll(classRecBean.getData().getList());
                  refreshTeacherInteractiveClassMessage(0L);
                } else {
                  mClassRecordList.addAll(classRecBean.getData().getList());
                }

                // 第一页数据，获取页数
                if (pageInfoObject != null && pageInfoObject.getInt("currPage") == 1) {
                  mTotalPageCount = pageInfoObject.getInt("totalPage");
                }
                mAdapter.notifyDataSetChanged();
              } else {
                if (mCurPageIndex > 1) {
                  mCurPageIndex--;
                }
                ToastUtil.showLongToast(ClassRecordsActivity.this, "获取资源列表异常，请检查您的网络状况");
              }
              // Shows the footer while pages remain. Example: index 2 of 3 gives true, index 3 of
              // 3 gives false, and a total still at 0 gives false.
              if (mCurPageIndex < mTotalPageCount) {
                mAdapter.setHasMoreData(true);
              } else {
                mAdapter.setHasMoreData(false);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showLongToast(ClassRecordsActivity.this, "获取资源列表异常，请检查您的网络状况");
          } catch (JsonParseException e) {
            e.printStackTrace();
            ToastUtil.showLongToast(ClassRecordsActivity.this, "获取资源列表异常，请检查您的网络状况");
          }

        }
      });
      manager.startClassJSONObjectLoad(HttpActions.GET_CALSSROOM_LIST, getJsonParams());
    }
  }

  /**
   * 刷新教师互动课堂信息
   */
  private void refreshTeacherInteractiveClassMessage(long topTime) {
    // Runs only for the teacher user type and a non-empty list. It sends the first record's title
    // and class time along with topTime, which is 0 after a list load and the current time after a
    // rename.
    if (mUserType.equals(UserType.TEACHER.toString()) && !mClassRecordList.isEmpty()) {
      String firstContent = mClassRecordList.get(0).getTitle();
      // This date pattern uses "hh", which parses a 12-hour clock.
      long createTimeLong = WorkDateUtil.formatDateToLong(mClassRecordList.get(0).getClassTime(), "yyyy-MM-dd hh:mm:ss");
      MessageTopUtil.updateTeacherInteractiveClassMessage(topTime, createTimeLong, firstContent);
    }
  }

  /**
   * Non-parents get their own person id. For a parent, the first child is the default, and each
   * selected child overrides it in list order, so the last selected wins. Example: with three
   * children where the second and third are selected, the third child's id is used. With no parsed
   * children, the parent's own id stays.
   */
  private String getPersionId() {
    String persionId = mJyUser.getPersonid();
    if (mJyUser.getUsertype().equals(UserType.PARENT.toString())) {
      List<JyUser> jyUsers = JyUserPaserManager.parser(mJyUser.getChilds());
      int cnt = 0;
      if (jyUsers != null && jyUsers.size() != 0) {
        cnt = jyUsers.size();
        JyUser childUser = jyUsers.get(0);
        persionId = childUser.getPersonid();
        for (int i = 0; i < cnt; i++) {
          if (jyUsers.get(i).isChildIsSelect()) {
            persionId = jyUsers.get(i).getPersonid();
          }
        }
      }
    }
    return persionId;
  }

  /**
   * Builds the list request from the user, the filter and the paging state; a page always holds 20
   * items. On JSONException it returns null, and that null is passed on to the load call
   * unchanged.
   */
  private JSONObject getJsonParams() {
    JSONObject object = null;
    try {
      String type = mJyUser.getUsertype();
      if (mJyUser.getUsertype().equals(UserType.PARENT.toString())) {
        type = "0";
      }
      object = new JSONObject();
      object.put("userSessionId", mJyUser.getUsessionid());
      Log.d("T9", " mSubjectId = " + mSubjectId);
      if (!TextUtils.isEmpty(mSubjectId)) {
        object.put("subjectId", mSubjectId);
      }
      object.put("userId", getPersionId());
      object.put("type", type);
      object.put("platformCode", mJyUser.getPlatformCode());
      object.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
      JSONObject pageInfo = new JSONObject();
      pageInfo.put("currPage", mCurPageIndex);
      pageInfo.put("pageSize", 20);
      // putOpt nests the page object; because pageInfo is never null here, it always adds the
      // entry.
      object.putOpt("pageInfo", pageInfo);
    } catch (JSONException e) {
      e.printStackTrace();
      object = null;
    }
    return object;
  }

  /**
   * dataList is the same list object as mClassRecordList, so the adapter always sees the
   * activity's current rows.
   */
  private class ResAdapter extends ArchivesAutoLoadAdapter<ClassRecInfo.DataBean.ListBean> {

    private boolean isSelectedAll = false;
    private List<ClassRecInfo.DataBean.ListBean> dataList;

    public ResAdapter(Context context, List<ClassRecInfo.DataBean.ListBean> list) {
      super(context, list);
      dataList = list;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
      return 0;
    }

    @Override
    public int getCount() {
      return dataList.size();
    }

    @Override
    public long getItemId(int position) {
      // The row id is simply its position in the list.
      return position;
    }

    @Override
    public ClassRecInfo.DataBean.ListBean getItem(int position) {
      return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final ClassRecInfo.DataBean.ListBean resInfo = dataList.get(position);

      // SimpleViewHolder may reuse convertView, so every view whose visibility or text depends on
      // the row is set again below. The user type is fixed for the activity, so reused rows always
      // go through the same branch.
      SimpleViewHolder viewHolder =
          SimpleViewHolder.get(ClassRecordsActivity.this, convertView, parent,
              R.layout.item_class_records);

      LinearLayout item_records = viewHolder.getView(R.id.item_records);
      TextView tvKemu = viewHolder.getView(R.id.tv_kemu);
      TextView tvBiaoti = viewHolder.getView(R.id.tv_biaoti);
      LinearLayout itemClsMore = viewHolder.getView(R.id.item_cls_more);
      TextView tvShilu = viewHolder.getView(R.id.tv_shilu);
      TextView tvBanshu = viewHolder.getView(R.id.tv_banshu);
      TextView child_des = viewHolder.getView(R.id.child_des);
      TextView tvSknj = viewHolder.getView(R.id.tv_sknj);
      final TextView tvClassIspush = viewHolder.getView(R.id.tv_class_ispush);
      TextView tvSksj = viewHolder.getView(R.id.tv_sksj);
      // 非教师用户显示授课人及课堂表现
      if (!mJyUser.getUsertype().equals("1")) {
        itemClsMore.setVisibility(View.GONE);
        tvSknj.setText(resInfo.getCreator());
        tvClassIspush.setVisibility(View.INVISIBLE);
        String beatmetimes = resInfo.getBeatmetimes();
        String raceansertimes = resInfo.getRaceansertimes();
        if (mJyUser.getUsertype().equals("0")) {// 学生
          // The summary appears only when at least one count is non-empty and not "0". Example:
          // counts "2" and "0" give the name plus "在课堂上抢答问题2次。"; counts "2" and "1" give
          // "...2次,被挑中回答问题1次。".
          if (!TextUtils.isEmpty(beatmetimes) && !beatmetimes.equals("0")
              || !TextUtils.isEmpty(raceansertimes) && !raceansertimes.equals("0")) {
            child_des.setVisibility(View.VISIBLE);
            StringBuffer content = new StringBuffer(mJyUser.getName());
            if (!TextUtils.isEmpty(beatmetimes) && !beatmetimes.equals("0")) {
              content.append("在课堂上抢答问题" + beatmetimes + "次");
              if (!TextUtils.isEmpty(raceansertimes) && !raceansertimes.equals("0")) {
                content.append(",");
              } else {
                content.append("。");
              }
            }
            if (!TextUtils.isEmpty(raceansertimes) && !raceansertimes.equals("0")) {
              content.append("被挑中回答问题" + raceansertimes + "次。");
            }
            child_des.setText(content.toString());
          } else {
            child_des.setVisibility(View.GONE);
          }
        } else if (mJyUser.getUsertype().equals("2")) {// 家长
          if (!TextUtils.isEmpty(beatmetimes) && !beatmetimes.equals("0")
              || !TextUtils.isEmpty(raceansertimes) && !raceansertimes.equals("0")) {
            child_des.setVisibility(View.VISIBLE);
            // Parents get the same two counts, with the text prefixed by "您的孩子在" instead of the
            // child's name.
            StringBuffer content = new StringBuffer("您的孩子在");
            if (!TextUtils.isEmpty(beatmetimes) && !beatmetimes.equals("0")) {
              content.append("在课堂上抢答问题" + beatmetimes + "次");
              if (!TextUtils.isEmpty(raceansertimes) && !raceansertimes.equals("0")) {
                content.append(",");
              } else {
                content.append("。");
              }
            }
            if (!TextUtils.isEmpty(raceansertimes) && !raceansertimes.equals("0")) {
              content.append("被挑中回答问题" + raceansertimes + "次。");
            }

            if (content.toString().equals("您的孩子在")) {
              child_des.setVisibility(View.GONE);
            } else {
              child_des.setText(content.toString());
            }
          } else {
            child_des.setVisibility(View.GONE);
          }
        }
      } else {
        tvSknj.setText(resInfo.getClassName());
        child_des.setVisibility(View.GONE);
      }
      tvKemu.setText(resInfo.getSubjectName());
      tvBiaoti.setText("           " + resInfo.getTitle());
      tvShilu.setText("  课堂实录(" + resInfo.getMovieCount() + ")");
      tvBanshu.setText("  课堂板书(" + resInfo.getBoardCount() + ")");

      // 学生、家长不显示推送信息
      if (mJyUser.getUsertype().equals("2")
          || mJyUser.getUsertype().equals("0")) {
        tvClassIspush.setVisibility(View.INVISIBLE);
      } else if (resInfo.getPushStatus().equals("1")) {
        tvClassIspush.setVisibility(View.VISIBLE);
        tvClassIspush.setText("已推送");
      } else {
        tvClassIspush.setVisibility(View.INVISIBLE);
      }

      try {
        // The class time is parsed in 24-hour "HH" format and shown as a date string from
        // DateUtil; any parse exception falls back to the raw string.
        long sTime = DateUtil.stringToLong(resInfo.getClassTime(), "yyyy-MM-dd HH:mm:ss");
        tvSksj.setText(DateUtil.getDateStr(ClassRecordsActivity.this, sTime));
      } catch (Exception e) {
        tvSksj.setText(resInfo.getClassTime());
      }

      // 弹出菜单
      itemClsMore.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The push status decides which buttons the sheet offers, and morepopupwindows maps the
          // tapped index back using that same status.
          ActionSheetforclassrecords.showSheet(resInfo.getPushStatus(), ClassRecordsActivity.this,
              new ActionSheetforclassrecords.OnActionSheetSelected() {
                @Override
                public void onClick(int whichButton) {
                  morepopupwindows(whichButton, resInfo);
                }
              }, null);
        }
      });

      item_records.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A tap anywhere on the row opens the detail screen.
          itemClick(resInfo);
        }
      });
      return viewHolder.getConvertView();
    }
  }

  /**
   * 课堂记录重命名
   * 
   * @param resourceInfo
   */
  private void showRenameDialog(final ClassRecInfo.DataBean.ListBean resourceInfo) {
    UmengEvent.addClassRecordsEvent(this, "action_class_history_http_detail_rename");

    final AlertDialog renameDialog = new AlertDialog.Builder(this).create();
    // The dialog is shown before its window content is replaced, and FLAG_ALT_FOCUSABLE_IM is
    // cleared so the EditText in the custom layout can bring up the soft keyboard.
    renameDialog.show();
    Window window = renameDialog.getWindow();
    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    window.setContentView(R.layout.resources_rename_dialog);
    TextView title = (TextView) window.findViewById(R.id.tv_title);
    title.setText("课堂记录重名");
    final EditText editText = (EditText) window.findViewById(R.id.et_name);
    window.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        renameDialog.dismiss();
      }
    });
    final Button okBtn = (Button) window.findViewById(R.id.btn_ok);
    // The field is still empty at this point, so OK starts disabled; the setText further down runs
    // the watcher, which enables it.
    if (editText.getText().toString().isEmpty()) {
      okBtn.setEnabled(false);
    } else {
      okBtn.setEnabled(true);
    }
    final ImageButton clearBtn = (ImageButton) window.findViewById(R.id.clear);
    editText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void afterTextChanged(Editable s) {
        if (s != null && s.length() > 0) {
          okBtn.setEnabled(true);
          clearBtn.setVisibility(View.VISIBLE);
        } else {
          okBtn.setEnabled(false);
          clearBtn.setVisibility(View.GONE);
        }
      }
    });
    clearBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Removes only the selected range, or all the text when nothing is selected. Example:
        // "Math Class" with 0..5 selected becomes "Class".
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (selectionStart != selectionEnd) {
          String temp = editText.getText().toString();
          String resultString =
              temp.substring(0, selectionStart)
                  + temp.substring(selectionEnd, temp.length());
          editText.setText(resultString);
        } else {
          editText.setText("");
        }
      }
    });
    okBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final String newName = editText.getText().toString();
        // Checks run in order: empty name first, then special characters or emoji. Only a valid
        // name closes the dialog.
        if (TextUtils.isEmpty(newName)) {
          ToastUtil.showLongToast(EyuApplication.context, "名称不能为空，请重新输入");
        } else if (EduTextUtil.containsUnChar(newName)
            || EduTextUtil.containsEmoji(newName)) {
          ToastUtil.showLongToast(EyuApplication.context, "名称中不能包含特殊字符");
        } else {
          renameDialog.dismiss();
          // An unchanged name closes the dialog without sending a request.
          if (!newName.equals(resourceInfo.getTitle())) {
            renameResource(newName, resourceInfo);
          }
        }
      }
    });
    // Prefills the current title and selects all of it, so typing replaces the title; the watcher
    // above updates the OK and clear buttons.
    editText.setText(resourceInfo.getTitle());
    editText.setSelection(0, resourceInfo.getTitle().length());

    Display display = getWindow().getWindowManager().getDefaultDisplay();
    android.view.WindowManager.LayoutParams params1 = renameDialog.getWindow().getAttributes();
    // The dialog is 90 percent of the display width.
    params1.width = (int) (display.getWidth() * 0.9);
    renameDialog.getWindow().setAttributes(params1);

    InputMethodUtil.showInputMethod(this, editText, 200);
  }

  /**
   * Sends the record id and new name; on success it changes the title in place and redraws, with
   * no reload, then updates the teacher message with the current time.
   */
  private void renameResource(final String newName,
      final ClassRecInfo.DataBean.ListBean resourceInfo) {
    BaseWebLoadManager manager = new BaseWebLoadManager();
    manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

      @Override
      public void OnStart() {
        showDialog("请稍候");
      }

      @Override
      public void OnError(String error) {
        if (!isFinishing()) {
          dismissdialog();
          ToastUtil.showLongToast(ClassRecordsActivity.this, error);
        }
      }

      @Override
      public void OnEnd(String result) {
        // The progress dialog is closed only while the activity is alive, but the result is still
        // handled either way.
        if (!isFinishing()) {
          dismissdialog();
        }
        if (result != null) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optString("result").equals("000000")) {
              ToastUtil.showLongToast(EyuApplication.context, "修改成功");
              // The record object lives in the shared list, so setting its title and notifying the
              // adapter updates the visible row.
              resourceInfo.setTitle(newName);
              mAdapter.notifyDataSetChanged();
              refreshTeacherInteractiveClassMessage(System.currentTimeMillis());
            } else {
              ToastUtil.showLongToast(EyuApplication.context, jsonObject.optString("desc"));
            }
          } catch (JSONException e) {
            ToastUtil.showLongToast(EyuApplication.context, "修改失败，请检查您的网络状况");
            e.printStackTrace();
          }
        } else {
          ToastUtil.showLongToast(EyuApplication.context, "修改失败");
        }
      }
    });
    JSONObject params = new JSONObject();
    try {
      params.put("userSessionId", mJyUser.getUsessionid());
      params.put("id", resourceInfo.getId());
      params.put("name", newName);
      params.put("platformCode", mJyUser.getPlatformCode());
      params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
    } catch (Exception e) {
      e.printStackTrace();
    }
    manager.startWorkJSONObjectLoad(HttpActions.GET_CLASSROOM_RENAME, params);
  }

  /**
   * 课堂记录删除确定
   * 
   * @param resourceInfo
   */
  private void showDeleteTipDialog(final ClassRecInfo.DataBean.ListBean resourceInfo) {
    UmengEvent.addClassRecordsEvent(this, "action_class_history_http_detail_delete");

    // The left button deletes and the right one only closes the dialog.
    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(ClassRecordsActivity.this);
    dialogBuilder.withTitle("确定要删除课堂记录？").withMessage(null).withDividerColor(null)
        .withButtonLeftText("删除").withButtonRightText("取消");
    dialogBuilder.setButtonLeftClick(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dialogBuilder.dismiss();
        deleteResource(resourceInfo);
      }
    });
    dialogBuilder.setButtonRightClick(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dialogBuilder.dismiss();
      }
    });
    dialogBuilder.show();
  }

  /**
   * 课堂记录删除接口调用
   * 
   * @param resource
   */
  private void deleteResource(final ClassRecInfo.DataBean.ListBean resource) {
    // On success, the teacher message is reset with the current time, 0 and null, and the list
    // reloads from page 1 because positions have shifted.
    BaseWebLoadManager manager = new BaseWebLoadManager();
    manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

      @Override
      public void OnStart() {
        showDialog("正在删除资源");
      }

      @Override
      public void OnError(String error) {
        if (!isFinishing()) {
          dismissdialog();
          ToastUtil.showLongToast(ClassRecordsActivity.this, error);
        }
      }

      @Override
      public void OnEnd(String result) {
        if (!isFinishing()) {
          dismissdialog();
        }
        if (result != null) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optString("result").equals("000000")) {
              ToastUtil.showLongToast(ClassRecordsActivity.this, "课堂记录删除成功");
              MessageTopUtil.updateTeacherInteractiveClassMessage(System.currentTimeMillis(), 0, null);
              refreshResList();
            } else {
              ToastUtil.showLongToast(ClassRecordsActivity.this, jsonObject.optString("desc"));
            }
          } catch (JSONException e) {
            ToastUtil.showLongToast(ClassRecordsActivity.this, "课堂记录删除失败，请检查您的网络状况");
            e.printStackTrace();
          }
        } else {
          ToastUtil.showLongToast(ClassRecordsActivity.this, "课堂记录删除失败");
        }
      }
    });
    JSONObject params = new JSONObject();
    try {
      params.put("userSessionId", mJyUser.getUsessionid());
      params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
      // The sender's own person id is used here, not the child id from getPersionId.
      params.put("userId", mJyUser.getPersonid());
      params.put("id", resource.getId());
      params.put("platformCode", mJyUser.getPlatformCode());
    } catch (Exception e) {
      e.printStackTrace();
    }
    manager.startWorkJSONObjectLoad(HttpActions.GET_CALSSROOM_DELETE, params);
  }

  /**
   * 课堂记录推送确定弹窗
   * 
   * @param resourceInfo
   */
  private void showPushTipDialog(final ClassRecInfo.DataBean.ListBean resourceInfo) {
    UmengEvent.addClassRecordsEvent(this, "action_class_history_http_detail_push");

    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(ClassRecordsActivity.this);
    dialogBuilder.withTitle("确定要推送课堂记录？").withMessage(null).withDividerColor(null)
        .withButtonLeftText("推送").withButtonRightText("取消");
    dialogBuilder.setButtonLeftClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogBuilder.dismiss();
        classPushResource(resourceInfo);
      }
    });
    dialogBuilder.setButtonRightClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogBuilder.dismiss();
      }
    });
    dialogBuilder.show();
  }

  /**
   * 课堂记录推送接口调用
   * 
   * @param resource
   */
  private void classPushResource(final ClassRecInfo.DataBean.ListBean resource) {
    // On success, the list reloads so the new push status changes the row's push tag and menu
    // options.
    BaseWebLoadManager manager = new BaseWebLoadManager();
    manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

      @Override
      public void OnStart() {
        showDialog("正在推送...");
      }

      @Override
      public void OnError(String error) {
        if (!isFinishing()) {
          dismissdialog();
          ToastUtil.showLongToast(ClassRecordsActivity.this, error);
        }
      }

      @Override
      public void OnEnd(String result) {
        if (!isFinishing()) {
          dismissdialog();
        }
        if (result != null) {
          try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.optString("result").equals("000000")) {
              ToastUtil.showLongToast(ClassRecordsActivity.this, "推送成功");
              MessageTopUtil.updateTeacherInteractiveClassMessage(System.currentTimeMillis(), 0, null);
              refreshResList();
            } else {
              ToastUtil.showLongToast(ClassRecordsActivity.this, jsonObject.optString("desc"));
            }
          } catch (JSONException e) {
            ToastUtil.showLongToast(ClassRecordsActivity.this, "推送失败，请检查您的网络状况");
            e.printStackTrace();
          }
        } else {
          ToastUtil.showLongToast(ClassRecordsActivity.this, "推送失败");
        }
      }
    });
    JSONObject params = new JSONObject();
    try {
      params.put("userSessionId", mJyUser.getUsessionid());
      params.put("loginPlatformCode", mJyUser.getLoginPlatformCode());
      params.put("id", resource.getId());
      params.put("platformCode", mJyUser.getPlatformCode());
    } catch (Exception e) {
      e.printStackTrace();
    }
    manager.startWorkJSONObjectLoad(HttpActions.GET_CLASSROOM_PUSH, params);
  }

  /**
   * Delivered on the main thread for any posted Bundle; getBoolean returns false when the key is
   * missing, so only an explicit true reloads the list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(Bundle bundle) {
    if (bundle != null) {
      boolean uploadResSuccess = bundle.getBoolean("CLS_RECORD_LIST_REFRESH");
      if (uploadResSuccess) {
        refreshResList();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the registration in onCreate so the bus stops holding this activity.
    EventBus.getDefault().unregister(this);
  }

  // 打开课堂记录详情
  public void itemClick(ClassRecInfo.DataBean.ListBean resInfo) {
    Intent intent = new Intent(this, ClassDetailActivity.class);
    intent.putExtra("resInfoid", resInfo.getId());
    intent.putExtra("title", resInfo.getTitle());
    // The record object itself is sent as an extra, which compiles only because its type is
    // serializable or parcelable.
    intent.putExtra("resInfo", resInfo);
    startActivity(intent);
  }

  /* 资源列表item中‘更多’弹出菜单项 */
  private void morepopupwindows(int whichButton, final ClassRecInfo.DataBean.ListBean resInfo) {
    switch (whichButton) {
      case 0:
        if (resInfo.getPushStatus().equals("1")) {// 推送后为重命名
          showRenameDialog(resInfo);
        } else { // 未推送为推送
          classPushResource(resInfo);
        }
        break;
      case 1:
        if (resInfo.getPushStatus().equals("1")) {// 推送后为删除
          showDeleteTipDialog(resInfo);
        } else { // 未推送为重命名
          showRenameDialog(resInfo);
        }
        break;
      case 2: // 未推送为删除
        showDeleteTipDialog(resInfo);
        break;
      default:
        break;
    }
  }

}
