/*
 * Shows the submitted answers for one homework in revision mode or, when the "islater" extra is
 * set, late-submission mode. Through it a user grades an answer A to D, writes or edits a
 * text-and-voice comment, likes or unlikes an answer, deletes an answer or comment, and opens
 * attached files. The student list, homework info and revise list arrive as Intent extras.
 * WorkSubmitAdapter draws them and reports taps through mWorkSubmitAdapterListener. Each action
 * sends a request through a manager, and only a result of "000000" counts as success. On success
 * the beans are changed in place, the adapter is notified, and other screens are told through
 * EventBus Bundles.
 */
package net.cylalix.app.eyu.ui.work;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.message.MessageTopUtil;
import net.cylalix.app.eyu.ui.work.adapter.WorkSubmitAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorReviseOrLaterCommitBean;
import net.cylalix.app.eyu.ui.work.bean.PostilRecorderFileInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentCommentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.ui.work.bean.WorkImageInfo;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.graffiti.bean.ImageFileInfo;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkSendRemindManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDelAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailDeleteCommentManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetailPraiseManager;
import net.cylalix.app.eyu.ui.work.manager.WorkScoreManager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras read in onCreate and a user object saved under "eyu.user". The adapter
 * listener field is built at construction, before onCreate, so it is ready when initView hands it
 * to WorkSubmitAdapter.
 */
public class WorkReviseActivity extends BaseActivity {

  private TextView mTitle;
  private TextView mLeftText;
  private ImageButton mLeftBtn;
  private LayoutInflater mInflater;
  private String mUserType;
  private JyUser mJyUser;
  private String mUserId;
  private String mUserName;
  private WorkSubmitAdapter mSubmitAdapter;
  /**
   * Submit state used only by deleteSuccessRefreshView: it starts at 1, and a value of 2 is reset
   * to 1 when a parent or student deletes an answer.
   */
  private int mHasSubmit = 1;
  private ListView mListview;
  private String mClassId;
  /**
   * onCreate replaces this empty list with the "work_list" extra, so it can be null when that
   * extra is missing; initView builds the adapter only for a non-null, non-empty list.
   */
  private List<WorkDetailStudentBean> mWorkDetailStudentList = new ArrayList<>();
  private WorkDetailInfoBean mWorkDetailInfoBean;
  private ArrayList<HomeWorReviseOrLaterCommitBean> mReviseItems =
      new ArrayList<HomeWorReviseOrLaterCommitBean>();
  /**
   * Shared by the score dialog and ScoreAdapter: the dialog writes the chosen position and getView
   * reads it to highlight one cell; -1 means no grade is chosen.
   */
  private int mSelectScoreIndex = -1;
  /**
   * Parallel to mScoreStrArray: position i shows the image for grade letter mScoreStrArray[i], so
   * position 2 is "C" and both arrays must keep the same order and length.
   */
  private final int[] mScoreImages = {R.drawable.icon_work_score_a, R.drawable.icon_work_score_b,
      R.drawable.icon_work_score_c, R.drawable.icon_work_score_d};
  private final String[] mScoreStrArray = {"A", "B", "C", "D"};

  /**
   * Keyed by student id; removeCommentCacheByStudentId drops a student's entry once their comment
   * has been sent.
   */
  private HashMap<String, String> mCommentCacheMap = new HashMap<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.work_revise_view);
    if (getIntent() != null) {
      mClassId = getIntent().getStringExtra("class_id");
      mWorkDetailInfoBean =
          (WorkDetailInfoBean) getIntent().getSerializableExtra("workDetailInfoBean");
      mWorkDetailStudentList =
          (ArrayList<WorkDetailStudentBean>) getIntent().getSerializableExtra("work_list");
      mReviseItems =
          (ArrayList<HomeWorReviseOrLaterCommitBean>) getIntent().getSerializableExtra(
              "revise_list");
    }
    isLater = getIntent().getBooleanExtra("islater", false);
    initView();
  }

  private int mScreenWidth;
  private int mScreenHeight;
  private boolean isLater = false;

  /**
   * Reads the logged-in user first, because the user type, id and name set here are used by every
   * later request and by the adapter; a null stored user would fail on the next line.
   */
  private void initView() {
    mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    mUserType = mJyUser.getUsertype();
    mUserId = mJyUser.getPersonid();
    mUserName = mJyUser.getName();
    mScreenWidth = DisplayUtil.getScreenWidth(this);
    mScreenHeight = DisplayUtil.getScreenHeight(this);
    mInflater = LayoutInflater.from(this);
    mListview = (ListView) findViewById(R.id.listview);
    mTitle = (TextView) findViewById(R.id.title);
    // The title reads "迟交" (late submission) when the "islater" extra is true, and "订正" (revision)
    // otherwise.
    if (isLater) {
      mTitle.setText("迟交");
    } else {
      mTitle.setText("订正");
    }
    mLeftText = (TextView) findViewById(R.id.leftText);
    mLeftText.setVisibility(View.GONE);
    mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
    mLeftBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    // With no students, no adapter is made and mSubmitAdapter stays null, which is why every later
    // notifyDataSetChanged call checks it first.
    if (mWorkDetailStudentList != null && mWorkDetailStudentList.size() > 0) {
      mSubmitAdapter =
          new WorkSubmitAdapter(this, mWorkDetailStudentList, null, null, mUserType, mUserId,
              mWorkSubmitAdapterListener);
      // Puts the adapter into mode 3 and gives it the revise list, so rows can tell which students
      // revised or submitted late.
      mSubmitAdapter.setCurType(3);
      mSubmitAdapter.setReviseList(mReviseItems);
      mListview.setAdapter(mSubmitAdapter);
    }
  }

  private void showCopyWindow(View v) {
    String[] items = new String[1];
    items[0] = "复制";
    // Turns the view's local bounds into screen coordinates: a 200x50 view at screen position
    // (100, 300) gives the rect (100, 300, 300, 350).
    Rect rect = new Rect();
    v.getDrawingRect(rect);
    int[] location = new int[2];
    v.getLocationOnScreen(location);
    rect.left = location[0];
    rect.top = location[1];
    rect.right = rect.right + location[0];
    rect.bottom = rect.bottom + location[1];
    int windowHeight = 0;
    if (rect.top < getTitleRect().bottom) {
      windowHeight = -rect.bottom + getTitleRect().top;
    } else {
      windowHeight = -rect.height() - DisplayUtil.dip2px(this, 54);
    }
    int windowWidth = rect.width() / 2 - DisplayUtil.dip2px(this, 30);
  }

  private Rect getTitleRect() {
    Rect rect = new Rect();
    return rect;
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  // The postil dialog asks this screen for the recording permission; once it is held, the press
  // goes on to record.
  @Override
  protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
    super.onRequestPermissionsSuccess(request, requestCode);
    if (requestCode == WorkPostilDialog.REQUEST_RECORD_AUDIO && !request
        && mWorkPostilDialog != null && mWorkPostilDialog.isShowing()) {
      mWorkPostilDialog.voiceBtnTouchDown();
    }
  }

  // 监听后退事件
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }


  /**
   * 评分界面
   * 
   * @param studentSubmitBean
   */
  private void showScoreDialog(final WorkDetailStudentBean studentSubmitBean,
      final WorkDetailStudentAnswerBean answerBean) {
    // Cleared at the start, because the field outlives any earlier dialog and the grid highlight
    // reads it.
    mSelectScoreIndex = -1;

    final Dialog dialog = new Dialog(this, R.style.ActionSheet);
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.work_score_dialog, null);
    // A very large minimum width makes the sheet as wide as the window allows.
    layout.setMinimumWidth(10000);

    TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
    TextView cancelTv = (TextView) layout.findViewById(R.id.tv_cancel);
    final TextView okTv = (TextView) layout.findViewById(R.id.tv_ok);
    // The OK button stays disabled until a grid cell is tapped, even when an existing grade is
    // pre-highlighted, so OK always sends a grade the user chose in this dialog.
    okTv.setEnabled(false);

    titleTv.setText(String.format("批阅%s的练习", studentSubmitBean.getsName()));
    cancelTv.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });
    okTv.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        dialog.dismiss();
        // Dismissal comes first, and a score is sent only for a valid position 0 to 3; a stray -1
        // sends nothing.
        if (mSelectScoreIndex >= 0 && mSelectScoreIndex < mScoreStrArray.length) {
          sendScore(studentSubmitBean, answerBean, mScoreStrArray[mSelectScoreIndex]);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
      }
    });

    int[] imageDrawable =
        {R.drawable.icon_work_score_a, R.drawable.icon_work_score_b, R.drawable.icon_work_score_c,
            R.drawable.icon_work_score_d};

    List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < 4; i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("iv", imageDrawable[i]);

      list.add(map);
    }

    // Pre-highlights the student's current grade: "C" maps to index 2, and any other value,
    // including null, maps to -1, so no cell is shaded.
    if ("A".equals(studentSubmitBean.getScore())) {
      mSelectScoreIndex = 0;
    } else if ("B".equals(studentSubmitBean.getScore())) {
      mSelectScoreIndex = 1;
    } else if ("C".equals(studentSubmitBean.getScore())) {
      mSelectScoreIndex = 2;
    } else if ("D".equals(studentSubmitBean.getScore())) {
      mSelectScoreIndex = 3;
    } else {
      mSelectScoreIndex = -1;
    }
    GridView gridView = (GridView) layout.findViewById(R.id.gridView);
    // Takes no data of its own: it reads mScoreImages for the cells and mSelectScoreIndex for the
    // highlight, so notifyDataSetChanged after a tap is enough to move the shading.
    final ScoreAdapter adapter = new ScoreAdapter(this);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped position becomes the grade that OK will send, replacing any pre-selected one.
        mSelectScoreIndex = position;
        okTv.setEnabled(true);
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      }
    });

    // Anchors the dialog window to the bottom of the screen with no horizontal offset; tapping
    // outside cancels it.
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.x = 0;
    lp.y = -1000;
    lp.gravity = Gravity.BOTTOM;
    dialog.onWindowAttributesChanged(lp);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setContentView(layout);
    dialog.show();

  }

  /**
   * Grid adapter for the four grade images, drawn from the activity's mScoreImages and
   * mSelectScoreIndex.
   */
  class ScoreAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int itemHeight;

    public ScoreAdapter(Context context) {
      mInflater = LayoutInflater.from(context);
      // Cell height is half the screen width scaled by 0.7222222: on a 1080-pixel-wide screen, 540
      // × 0.7222222 is just under 390, and the int cast makes it 389.
      itemHeight = (int) (mScreenWidth / 2.0f * 0.7222222f);
    }

    class ViewHolder {
      RelativeLayout layout_root;
      ImageView iv_score;
    }

    @Override
    public int getCount() {
      // Always four cells, the length of mScoreImages.
      return mScoreImages.length;
    }

    @Override
    public Object getItem(int position) {
      return mScoreImages[position];
    }

    @Override
    public long getItemId(int position) {
      // All items share id 0; the grid's click listener uses the position, not the id.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Standard holder reuse: a new row is inflated and tagged only when the grid supplies no
      // recycled view, and later binds just read the tag back.
      if (null == convertView) {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.work_score_item, null);
        holder.layout_root = (RelativeLayout) convertView.findViewById(R.id.layout_root);
        holder.iv_score = (ImageView) convertView.findViewById(R.id.iv_score);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      holder.iv_score.setImageResource(mScoreImages[position]);
      // Height is set on every bind, so recycled rows keep the computed height.
      holder.layout_root.setLayoutParams(new AbsListView.LayoutParams(
          AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
      // The selected cell gets a flat grey background, and every other cell gets the white
      // selector back; this reset matters because rows are recycled.
      if (mSelectScoreIndex == position) {
        holder.layout_root.setBackgroundColor(Color.parseColor("#f3f3f3"));
      } else {
        holder.layout_root.setBackgroundResource(R.drawable.selector_bg_white);
      }
      return convertView;
    }

  }

  private void sendScore(final WorkDetailStudentBean studentBean,
      final WorkDetailStudentAnswerBean answerBean, final String score) {
    // A wait dialog is shown before the request; the callbacks close it only when the activity is
    // not finishing.
    showDialog("请稍候");
    WorkScoreManager manager = new WorkScoreManager();
    manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {

      @Override
      public void OnStart() {

      }

      @Override
      public void OnError(String error) {
        if (!isFinishing()) {
          dismissdialog();
        }
        Toast.makeText(WorkReviseActivity.this, "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void OnEnd(WorkResponse result) {
        if (!isFinishing()) {
          dismissdialog();
        }
        // Success needs a non-null result whose code is exactly "000000"; any other code, an empty
        // code or a null result all go to the failure branch.
        if (result != null && !TextUtils.isEmpty(result.getResult())
            && result.getResult().equals("000000")) {
          // The student bean is updated in place, so the adapter's next redraw shows the new grade
          // without reloading.
          studentBean.setScore(score);
          // 刷新批阅后的状态
          if (mSubmitAdapter != null) {
            mSubmitAdapter.notifyDataSetChanged();
          }
          // Tells other screens over EventBus that a revision was graded, then updates the teacher
          // message timestamp.
          sendReviseMsg();
          MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0l, null);
        } else {
          Toast.makeText(WorkReviseActivity.this, "批阅失败，请稍后再试", Toast.LENGTH_SHORT).show();
          // 统计网络异常
          if (result != null && !TextUtils.isEmpty(result.getResult())) {
            String url = HttpActions.NEW_HOMEWORK_HW_SCORE;
            StringBuilder sb = new StringBuilder();
            String params1 = "aid=" + answerBean.getAid() + ",";
            String params2 = "score=" + score;
            sb.append(params1);
            sb.append(params2);
            // A code that is not a number makes parseInt throw; the exception is caught, so the
            // report is skipped and nothing else is affected.
            try {
              BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url,
                  sb.toString(), "hw-error-" + result.getResult(), result.getData());
            } catch (NumberFormatException e) {
              e.printStackTrace();
            }
          }
        }
      }
    });
    manager.homeworkScore(answerBean.getAid(), score);
  }

  private void sendReviseMsg() {
    // The Bundle carries only the "broadcast" key with the value "update_pic_work_revise".
    final Bundle bundle = new Bundle();
    bundle.putString("broadcast", "update_pic_work_revise");
    EventBus.getDefault().post(bundle);
  }

  /**
   * 删除作答
   * 
   * @param bean
   */
  private void deleteAnswer(final WorkDetailStudentBean bean) {
    // Deletes one student's answer on the server; on "000000" the student is removed from the
    // shared list that the adapter draws.
    showDialog("请稍候");
    NewHomeWorkDelAnswerManager manager = new NewHomeWorkDelAnswerManager();
    manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
      @Override
      public void OnStart() {

      }

      @Override
      public void OnError(String error) {
        // A network error or a non-success code only closes the wait dialog; the list stays
        // unchanged and no message is shown.
        if (!isFinishing()) {
          dismissdialog();
        }
      }

      @Override
      public void OnEnd(WorkResponse result) {
        if (!isFinishing()) {
          dismissdialog();
        }
        if (result != null && !TextUtils.isEmpty(result.getResult())) {
          if (result.getResult().equals("000000")) {
            // The class id is read before removal, and the remove runs only while the bean is
            // still in the list, so a repeated success for the same bean changes nothing.
            if (mWorkDetailStudentList.contains(bean)) {
              String updateclassId = bean.getCid();
              mWorkDetailStudentList.remove(bean);
              deleteSuccessRefreshView(updateclassId);
            }
            // 刷新
            if (mSubmitAdapter != null) {
              mSubmitAdapter.notifyDataSetChanged();
            }
          }
        }
      }
    });
    manager.delete(bean.getSid(), bean.getHwId());
  }

  /**
   * 删除作答成功后刷新界面
   * 
   * @param classId
   */
  private void deleteSuccessRefreshView(String classId) {
    // A teacher always sends a refresh with isAdd 2 and hasSubmit 1. A parent or student sends it
    // only when mHasSubmit is 2, and first sets it back to 1, so at most one such message follows.
    if (mUserType.equals(UserType.TEACHER.toString())) {
      sendSubmitSuccessMsg(2, 1);
    } else if (mUserType.equals(UserType.PARENT.toString())
        || mUserType.equals(UserType.STUDENT.toString())) {
      if (mHasSubmit == 2) {
        mHasSubmit = 1;
        sendSubmitSuccessMsg(2, 1);
      }
    }
  }

  /**
   * 刷新操作界面
   */
  private void sendSubmitSuccessMsg(int isAdd, int hasSubmit) {
    // Posts the refresh Bundle with the homework id from mWorkDetailInfoBean and the activity's
    // mClassId, so that extra must have been present.
    Bundle bundle = new Bundle();
    bundle.putBoolean("submitSuccess", true);
    bundle.putString("hwId", mWorkDetailInfoBean.getHwId());
    bundle.putString("classId", mClassId);
    bundle.putInt("hasSubmit", hasSubmit);
    bundle.putInt("isAdd", isAdd);
    EventBus.getDefault().post(bundle);
  }

  /**
   * 删除评论
   * 
   * @param bean
   */
  private void sendDeleteComment(final WorkDetailStudentAnswerBean bean) {
    // Precondition: the answer must have at least one evaluation, because the id of the first one
    // is read here and again in the success callback.
    showDialog("正在删除");
    NewHomeWorkDetailDeleteCommentManager manager = new NewHomeWorkDetailDeleteCommentManager();
    manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
      @Override
      public void OnStart() {

      }

      @Override
      public void OnError(String error) {
        Log.e("peng", "homeWorkDetailComment, error = " + error);
        if (!isFinishing()) {
          dismissdialog();
        }
      }

      @Override
      public void OnEnd(WorkResponse result) {
        if (!isFinishing())
          dismissdialog();
        if (result != null) {
          Log.e("peng", "sendDeleteComment, result = " + result.getResult());
          if (result.getResult().equals("000000")) {
            // The first evaluation's id is read again when the reply arrives, and the matching
            // comment is then removed from the bean.
            String deleteCommentId = bean.getEvaluations().get(0).getEid();
            deleteCommentView(bean, deleteCommentId);
            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0l, null);
          }
        }
      }
    });
    manager.send(bean.getEvaluations().get(0).getEid());

    // The analytics event is logged when the request is sent, whatever the outcome.
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("type", "work_comment_delete_homework");
    UmengEvent.addEvent(this, "action_job", map);
  }

  /**
   * 删除当前评论
   * 
   * @param answerBean
   * @param deleteCommentId 删除的评论ID
   */
  private void deleteCommentView(WorkDetailStudentAnswerBean answerBean, String deleteCommentId) {
    List<WorkDetailStudentCommentBean> commentList = answerBean.getEvaluations();
    // Removes at most one comment with the given id; the break right after remove stops the
    // for-each iterator before its next step, which would otherwise throw
    // ConcurrentModificationException.
    for (WorkDetailStudentCommentBean commentBean : commentList) {
      String commentId = commentBean.getEid();
      if (commentId.equals(deleteCommentId)) {
        commentList.remove(commentBean);
        break;
      }
    }
    if (mSubmitAdapter != null) {
      mSubmitAdapter.notifyDataSetChanged();
    }
  }


  // 当前评论的作答
  private WorkDetailStudentAnswerBean mCurCommentAnswerBean;
  // 点评对话框
  private WorkPostilDialog mWorkPostilDialog;


  /**
   * 发送点评
   * 
   * @param evaluationContent 批阅文本
   * @param voiceList 语音列表
   */
  private void sendComment(String evaluationContent, ArrayList<PostilRecorderFileInfo> voiceList) {
    showDialog("正在发送");
    // These ids are captured when sending, but the success branch reads mCurCommentAnswerBean
    // again when the reply arrives, so it updates whichever answer the field then holds.
    final String aid = mCurCommentAnswerBean.getAid();
    final String studentId = mCurCommentAnswerBean.getSid();
    final String hwType = mWorkDetailInfoBean.getHwType();
    final String hwId = mCurCommentAnswerBean.getHwId();

    // The first existing evaluation decides the request type: its id is sent to edit that comment,
    // and with none, a null id creates a new one.
    final WorkDetailStudentCommentBean commentBean = mCurCommentAnswerBean.getFirstEvaluation();

    NewHomeWorkDetailCommentManager manager = new NewHomeWorkDetailCommentManager();
    manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
      @Override
      public void OnStart() {

      }

      @Override
      public void OnError(String error) {
        Log.e("peng", "sendComment, error = " + error);
        if (!isFinishing()) {
          dismissdialog();
        }
      }

      @Override
      public void OnEnd(WorkResponse result) {
        if (!isFinishing()) {
          dismissdialog();
        }
        if (result != null) {
          Log.e("peng", "sendComment, result = " + result.getResult());
          // On success the server's data string becomes the new comment id in addComment, and the
          // student's cached comment draft is dropped.
          if (result.getResult().equals("000000")) {
            MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0l, null);
            addComment(mCurCommentAnswerBean, result.getData(), evaluationContent, voiceList);
            removeCommentCacheByStudentId(mCurCommentAnswerBean.getSid());
          } else {
            // The network toast and error report appear only when the server sent a description; a
            // failure without one is silent.
            if (!TextUtils.isEmpty(result.getDesc())) {
              ToastUtil.showToast("当前网络异常，请稍后再试");
              // 网络异常时添加异常上报
              StringBuilder sb = new StringBuilder();
              String url = HttpActions.POST_HOMEWORK_COMMENT;
              String userId = "mUserId=" + mUserId + ",";
              String userType = "mUserType=" + mUserType + ",";
              String userName = "mUserName=" + mUserName + ",";
              String aidInfo = "aid=" + aid + ",";
              // The evaluation id is added to the report only when an existing comment is being
              // edited, so a new comment's report goes straight from aid to evaluationContent.
              String evaluationIdInfo = null;
              if (commentBean != null) {
                evaluationIdInfo = "evaluationId=" + commentBean.getEid() + ",";
              }
              String evaluationContentInfo = "evaluationContent=" + evaluationContent + ",";
              String hwIdInfo = "hwId=" + hwId + ",";
              String hwTypeInfo = "hwType=" + hwType + ",";
              String studentIdInfo = "studentId=" + studentId;
              sb.append(userId);
              sb.append(userType);
              sb.append(userName);
              sb.append(aidInfo);
              if (evaluationIdInfo != null) {
                sb.append(evaluationIdInfo);
              }
              sb.append(evaluationContentInfo);
              sb.append(hwIdInfo);
              sb.append(hwTypeInfo);
              sb.append(studentIdInfo);
              try {
                BaseActivity.addHttpErrAction(Integer.parseInt(result.getResult()), url,
                    sb.toString(), "hw-error-" + result.getResult(), result.getData());
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    });
    // Voice recordings are sent as a JSON array of each file's homework JSON; files that return
    // null are skipped, and a null list gives an empty array.
    JSONArray voiceArray = new JSONArray();
    if (voiceList != null) {
      for (PostilRecorderFileInfo voice : voiceList) {
        JSONObject voiceObject = voice.getHomeworkJson();
        if (voiceObject != null) {
          voiceArray.put(voiceObject);
        }
      }
    }
    String evaluationId = null;
    if (commentBean != null) {
      evaluationId = commentBean.getEid();
    }
    // The last argument is always null in this screen.
    manager.homeWorkDetailComment(mUserId, mUserName, aid, evaluationId, evaluationContent, hwId,
        hwType, mUserType, studentId, voiceArray, null);
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("type", "work_comment_homework");
    UmengEvent.addEvent(this, "action_job", map);
  }


  /**
   * 去除对应学生的评论缓存
   * 
   * @param studentId
   */
  private void removeCommentCacheByStudentId(String studentId) {
    if (mCommentCacheMap.containsKey(studentId)) {
      mCommentCacheMap.remove(studentId);
    }
  }

  /**
   * 添加评论
   * 
   * @param answerBean
   * @param eid
   * @param evaluationContent
   */
  private void addComment(WorkDetailStudentAnswerBean answerBean, String eid,
      String evaluationContent, ArrayList<PostilRecorderFileInfo> recorderList) {
    // With no first evaluation, a new comment owned by the current user is built from the server
    // id and put at index 0, so it becomes the first evaluation that later edits and deletes
    // target.
    WorkDetailStudentCommentBean curCommentBean = answerBean.getFirstEvaluation();
    if (curCommentBean == null) {
      List<WorkDetailStudentCommentBean> evaluations = answerBean.getEvaluations();
      WorkDetailStudentCommentBean bean = new WorkDetailStudentCommentBean();
      bean.setAid(answerBean.getAid());
      bean.setEid(eid);
      bean.setOwnerId(mUserId);
      bean.setOwnerName(mUserName);
      bean.setEvaluationContent(evaluationContent);
      // Voice files are set on a new comment only when a list was given.
      if (recorderList != null) {
        bean.setFileResource(recorderList);
      }
      evaluations.add(0, bean);
    } else { // 修改评论
      // When editing, the voice list is replaced even when it is null, and so is the text.
      curCommentBean.setFileResource(recorderList);
      curCommentBean.setEvaluationContent(evaluationContent);
    }
    if (mSubmitAdapter != null) {
      mSubmitAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Handles every row action from WorkSubmitAdapter; the praise helpers inside it share state
   * through tags on each row's praise ImageView.
   */
  private WorkSubmitAdapter.OnItemBtnClickListener mWorkSubmitAdapterListener =
      new WorkSubmitAdapter.OnItemBtnClickListener() {

        @Override
        public void onCommentClicked(final WorkDetailStudentAnswerBean answerBean) {
          // Remembers the answer for sendComment and fills the dialog with the first comment's
          // text and recordings, or with nulls when the answer has no comments.
          mCurCommentAnswerBean = answerBean;
          String evaluationContent = null;
          ArrayList<PostilRecorderFileInfo> recorderFiles = null;
          List<WorkDetailStudentCommentBean> commentList = answerBean.getEvaluations();
          if (commentList != null && commentList.size() > 0) {
            WorkDetailStudentCommentBean commentBean = commentList.get(0);
            evaluationContent = commentBean.getEvaluationContent();
            recorderFiles = commentBean.getFileResource();
          }
          mWorkPostilDialog =
              new WorkPostilDialog(WorkReviseActivity.this, evaluationContent, recorderFiles,
                  new WorkPostilDialog.OnRecorderFileUploadListener() {
                    @Override
                    public void onUploadSuccess(String evaluationContent,
                        ArrayList<PostilRecorderFileInfo> voiceList) {
                      // Empty text with no recordings means "remove": the existing first comment
                      // is deleted, and if there is none, nothing is sent. Any text or recording
                      // sends a new or edited comment.
                      if (TextUtils.isEmpty(evaluationContent)
                          && (voiceList == null || voiceList.size() == 0)) {
                        // 发送删除点评请求
                        if (mCurCommentAnswerBean != null
                            && mCurCommentAnswerBean.getFirstEvaluation() != null) {
                          sendDeleteComment(mCurCommentAnswerBean);
                        }
                      } else {
                        // 发点评
                        sendComment(evaluationContent, voiceList);
                      }
                    }
                  });
          mWorkPostilDialog.show();
        }

        @Override
        public void onUploadClicked(int curCount) {

        }

        @Override
        public void onPraiseClicked(final ImageView iv, final TextView tv,
            final LinearLayout praiseLayout, final WorkDetailStudentAnswerBean answerBean) {
          // Any value other than 0 or 1 does nothing.
          final int isPraised = answerBean.getIsPraised(); // 0：未点赞，1：已点赞
          if (isPraised == 0) {
            sendPraise(iv, tv, praiseLayout, answerBean);
          } else if (isPraised == 1) {
            sendDelPraise(iv, tv, praiseLayout, answerBean);
          }
        }

        /**
         * 取消点赞
         * 
         * @param iv
         * @param tv
         * @param praiseLayout
         * @param answerBean
         */
        private void sendDelPraise(final ImageView iv, final TextView tv,
            final LinearLayout praiseLayout, final WorkDetailStudentAnswerBean answerBean) {
          Log.e("peng", "sendDelPraise");
          // The tag_praise_click tag holds one request per row: repeat taps are ignored until both
          // the animation and the network reply have finished. The bean is changed at once, before
          // the request, and rolled back if the request fails.
          if (iv.getTag(R.id.tag_praise_click) == null
              || !(boolean) iv.getTag(R.id.tag_praise_click)) {
            delPraise(answerBean);
            iv.setTag(R.id.tag_praise_click, true);
            final NewHomeWorkDetailPraiseManager manager = new NewHomeWorkDetailPraiseManager();
            manager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
                  @Override
                  public void OnStart() {
                    // OnStart marks the request in flight and starts the shrink animation.
                    // Whichever of the animation end and the network reply comes last does the
                    // final refresh and clears the click lock. This relies on OnStart running
                    // before the reply callbacks, since it sets the tags they test.
                    iv.setTag(R.id.tag_praise_network, true);
                    iv.setImageResource(R.drawable.icon_work_detail_item_uncheck);
                    Animation animation =
                        AnimationUtils.loadAnimation(WorkReviseActivity.this, R.anim.anim_small);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                      @Override
                      public void onAnimationStart(Animation animation) {

                      }

                      @Override
                      public void onAnimationEnd(Animation animation) {
                        // The animation ended: if the reply already arrived, the outcome in
                        // tag_praise_success is applied here; if not, OnEnd or OnError will finish
                        // later.
                        if (!isFinishing()) {
                          iv.setTag(R.id.tag_praise_anim, false);
                          if (iv.getTag(R.id.tag_praise_network) != null
                              && !(boolean) iv.getTag(R.id.tag_praise_network)) {
                            if (iv.getTag(R.id.tag_praise_success) != null) {
                              if ((boolean) iv.getTag(R.id.tag_praise_success)) {
                                updateDelPraiseSuccessUI(tv, praiseLayout, answerBean);
                              } else {
                                // Failure rollback for an unlike: the user's name and the count
                                // are put back, and the like counter is raised again.
                                addPraise(answerBean);
                                updateDelPraiseFailedUI(tv, praiseLayout, answerBean);
                              }
                            }
                            if (mSubmitAdapter != null) {
                              mSubmitAdapter.notifyDataSetChanged();
                            }
                            iv.setTag(R.id.tag_praise_click, false);
                          }
                        }
                      }

                      @Override
                      public void onAnimationRepeat(Animation animation) {

                      }
                    });
                    iv.startAnimation(animation);
                    iv.setTag(R.id.tag_praise_anim, true);
                  }

                  @Override
                  public void OnError(String error) {
                    Log.e("peng", "sendDelPraise, error = " + error);
                    if (!isFinishing()) {
                      // A network error marks both the request and the outcome as
                      // finished-with-failure; the rollback runs here only if the animation has
                      // already ended, and otherwise onAnimationEnd does it.
                      iv.setTag(R.id.tag_praise_network, false);
                      iv.setTag(R.id.tag_praise_success, false);

                      if (iv.getTag(R.id.tag_praise_anim) != null
                          && !(boolean) iv.getTag(R.id.tag_praise_anim)) {
                        addPraise(answerBean);
                        updateDelPraiseFailedUI(tv, praiseLayout, answerBean);
                        if (mSubmitAdapter != null) {
                          mSubmitAdapter.notifyDataSetChanged();
                        }
                        iv.setTag(R.id.tag_praise_click, false);
                      }
                    }
                  }

                  @Override
                  public void OnEnd(WorkResponse result) {
                    if (!isFinishing()) {
                      iv.setTag(R.id.tag_praise_network, false);
                      if (result != null) {
                        Log.e("peng", "sendDelPraise, result = " + result.getResult());
                        // On success only the flag is set, and the counter text is updated later
                        // in onAnimationEnd; a failed code is rolled back at once.
                        if (result.getResult().equals("000000")) {
                          iv.setTag(R.id.tag_praise_success, true);

                          MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0l,
                              null);
                        } else {
                          addPraise(answerBean);
                          updateDelPraiseFailedUI(tv, praiseLayout, answerBean);
                        }
                      }
                      // Last one to finish does the cleanup: if the animation has already ended,
                      // the adapter is refreshed and the row unlocked here.
                      if (iv.getTag(R.id.tag_praise_anim) != null
                          && !(boolean) iv.getTag(R.id.tag_praise_anim)) {
                        if (mSubmitAdapter != null) {
                          mSubmitAdapter.notifyDataSetChanged();
                        }
                        iv.setTag(R.id.tag_praise_click, false);
                      }
                    }
                  }
                });
            String aid = answerBean.getAid();
            String hwId = answerBean.getHwId();
            // Sends the unlike for this user and answer; the analytics event is logged right after
            // sending, whatever the outcome.
            manager.delPraise(mUserId, aid, hwId);

            // 统计取消点赞
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "work_praise_delete_homework");
            UmengEvent.addEvent(WorkReviseActivity.this, "action_job", map);
          }
        }

        /**
         * 添加点赞用户信息
         * 
         * @param answerBean
         */
        private void addPraise(WorkDetailStudentAnswerBean answerBean) {
          // Optimistic like: 3 likes with names [A, B] become 4 likes with [A, B, me], and the
          // answer is marked as liked.
          int praiseNum = answerBean.getPraisedNum();
          List<String> praiseNames = answerBean.getPraisedNames();
          praiseNames.add(mJyUser.getName());
          praiseNum++;
          answerBean.setPraisedNum(praiseNum);
          answerBean.setPraisedNames(praiseNames);
          answerBean.setIsPraised(1);
        }

        /**
         * 删除点赞用户信息
         * 
         * @param answerBean
         */
        private void delPraise(WorkDetailStudentAnswerBean answerBean) {
          int praiseNum = answerBean.getPraisedNum();
          List<String> praiseNames = answerBean.getPraisedNames();
          // Only the first matching name is removed, and the count goes down even when the name
          // was absent.
          if (praiseNames.contains(mJyUser.getName())) {
            praiseNames.remove(mJyUser.getName());
          }
          praiseNum--;
          answerBean.setPraisedNum(praiseNum);
          answerBean.setPraisedNames(praiseNames);
          answerBean.setIsPraised(0);
        }

        /**
         * 刷新取消点赞成功后UI
         * 
         * @param tv
         * @param praiseLayout
         */
        private void updateDelPraiseSuccessUI(TextView tv, LinearLayout praiseLayout,
            WorkDetailStudentAnswerBean answerBean) {
          // The counter text steps down: "1" becomes blank and "5" becomes "4". Blank text stays
          // blank, and text that is not a number makes Integer.valueOf throw.
          if (tv != null) {
            String numStr = tv.getText().toString();
            if (!TextUtils.isEmpty(numStr)) {
              int num = Integer.valueOf(numStr);
              if (num == 1) {
                tv.setText("");
              } else if (num > 1) {
                tv.setText(String.valueOf(num - 1));
              }
            }
          }
          if (mSubmitAdapter != null) {
            // The names row is cleared and rebuilt from the bean's current names, which already
            // lack this user.
            praiseLayout.removeAllViews();
            mSubmitAdapter.addPraiseLayout(praiseLayout, answerBean.getPraisedNames());
            mSubmitAdapter.setCommentLayoutVisible(praiseLayout);
          }
        }

        /**
         * 刷新 取消点赞失败后UI
         * 
         * @param tv
         * @param praiseLayout
         */
        private void updateDelPraiseFailedUI(TextView tv, LinearLayout praiseLayout,
            WorkDetailStudentAnswerBean answerBean) {
          // The counter text steps up: blank becomes "1" and "3" becomes "4".
          if (tv != null) {
            String numStr = tv.getText().toString();
            if (!TextUtils.isEmpty(numStr)) {
              int num = Integer.valueOf(numStr);
              tv.setText(String.valueOf(num + 1));
            } else {
              tv.setText("1");
            }
          }
          if (mSubmitAdapter != null) {
            mSubmitAdapter.addPraiseLayout(praiseLayout, answerBean.getPraisedNames());
            mSubmitAdapter.setCommentLayoutVisible(praiseLayout);
          }
        }

        /**
         * 点赞
         */
        private void sendPraise(final ImageView iv, final TextView tv,
            final LinearLayout praiseLayout, final WorkDetailStudentAnswerBean answerBean) {
          Log.e("peng", "sendPraise");
          // Mirror of sendDelPraise with the same tag states: the like is added to the bean at
          // once and removed again if the request fails.
          if (iv.getTag(R.id.tag_praise_click) == null
              || !(boolean) iv.getTag(R.id.tag_praise_click)) {
            addPraise(answerBean);
            iv.setTag(R.id.tag_praise_click, true);
            final NewHomeWorkDetailPraiseManager manager = new NewHomeWorkDetailPraiseManager();
            manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
              @Override
              public void OnStart() {
                iv.setTag(R.id.tag_praise_network, true);
                // The checked icon is shown before any reply arrives.
                iv.setImageResource(R.drawable.icon_work_detail_item_check);
                Animation animation =
                    AnimationUtils.loadAnimation(WorkReviseActivity.this, R.anim.anim_small);
                animation.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(Animation animation) {

                  }

                  @Override
                  public void onAnimationEnd(Animation animation) {
                    if (!isFinishing()) {
                      iv.setTag(R.id.tag_praise_anim, false);
                      if (iv.getTag(R.id.tag_praise_network) != null
                          && !(boolean) iv.getTag(R.id.tag_praise_network)) {
                        if (iv.getTag(R.id.tag_praise_success) != null) {
                          if ((boolean) iv.getTag(R.id.tag_praise_success)) {
                            updateAddPraiseSuccessUI(tv, praiseLayout, answerBean);
                          } else {
                            delPraise(answerBean);
                            updateAddPraiseFailedUI(tv, praiseLayout, answerBean);
                          }
                        }
                        if (mSubmitAdapter != null) {
                          mSubmitAdapter.notifyDataSetChanged();
                        }
                        iv.setTag(R.id.tag_praise_click, false);
                      }
                    }
                  }

                  @Override
                  public void onAnimationRepeat(Animation animation) {

                  }
                });
                iv.startAnimation(animation);
                iv.setTag(R.id.tag_praise_anim, true);
              }

              @Override
              public void OnError(String error) {
                Log.e("peng", "sendPraise, error = " + error);
                if (!isFinishing()) {
                  iv.setTag(R.id.tag_praise_network, false);
                  iv.setTag(R.id.tag_praise_success, false);

                  if (iv.getTag(R.id.tag_praise_anim) != null
                      && !(boolean) iv.getTag(R.id.tag_praise_anim)) {
                    delPraise(answerBean);
                    updateAddPraiseFailedUI(tv, praiseLayout, answerBean);
                    if (mSubmitAdapter != null) {
                      mSubmitAdapter.notifyDataSetChanged();
                    }
                    iv.setTag(R.id.tag_praise_click, false);
                  }
                }
              }

              @Override
              public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                  iv.setTag(R.id.tag_praise_network, false);
                  if (result != null) {
                    Log.e("peng", "sendPraise, result = " + result.getResult());
                    if (result.getResult().equals("000000")) {
                      iv.setTag(R.id.tag_praise_success, true);
                      String sid = answerBean.getSid();
                      String hwId = answerBean.getHwId();
                      // A like is confirmed only on "000000", and only then is a praise reminder
                      // sent to the student.
                      sendPraiseMessage(sid, hwId, 91, "点赞提醒");
                      MessageTopUtil.updateTeacherWorkMessage(System.currentTimeMillis(), 0l, null);
                    } else {
                      // 加1失败需要还原
                      delPraise(answerBean);
                      updateAddPraiseFailedUI(tv, praiseLayout, answerBean);
                    }
                  }
                  // Same cleanup as in unlike: the adapter is refreshed and the row unlocked here
                  // only if the animation has already ended.
                  if (iv.getTag(R.id.tag_praise_anim) != null
                      && !(boolean) iv.getTag(R.id.tag_praise_anim)) {
                    if (mSubmitAdapter != null) {
                      mSubmitAdapter.notifyDataSetChanged();
                    }
                    iv.setTag(R.id.tag_praise_click, false);
                  }
                }
              }
            });
            String aid = answerBean.getAid();
            String hwId = answerBean.getHwId();
            manager.praise(mUserId, mUserName, aid, hwId);

            // 统计点赞
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "work_praise_homework");
            UmengEvent.addEvent(WorkReviseActivity.this, "action_job", map);
          }
        }

        private void sendPraiseMessage(String toid, String workid, int catagoryType,
            String catagoryname) {
          // Only teachers send the reminder; for any other user type this method does nothing.
          if (mUserType.equals(UserType.TEACHER.toString())) {
            JSONObject msgJsonObject = new JSONObject();
            try {
              msgJsonObject.put("catagoryid", catagoryType);
              msgJsonObject.put("subtype", mWorkDetailInfoBean.getHwType());
              msgJsonObject.put("msgdesc", mWorkDetailInfoBean.getContent());
              msgJsonObject.put("headiconid", EyuPreference.I().getPersonId());
              msgJsonObject.put("headiconurl", "headiconurl");
              msgJsonObject.put("workid", workid);
              msgJsonObject.put("catagoryname", catagoryname);
              msgJsonObject.put("workiconurl", "aaa");
              msgJsonObject.put("cid", mClassId);
              msgJsonObject.put("coursename", " ");
              msgJsonObject.put("jobcontforshort", "");
            } catch (JSONException e) {
              e.printStackTrace();
            }
            HomeWorkSendRemindManager remindManager = new HomeWorkSendRemindManager();
            remindManager
                .setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
                  @Override
                  public void OnStart() {

                  }

                  @Override
                  public void OnError(String error) {

                  }

                  @Override
                  public void OnEnd(String result) {
                    // The reminder's reply is not acted on in any case.
                    if (!TextUtils.isEmpty(result) && "200".equals(result)) { // 成功
                    }
                  }
                });
            remindManager.sendRemind(toid, msgJsonObject.toString(), WorkReviseActivity.this);
          }
        }

        /**
         * 刷新添加点赞失败后UI
         * 
         * @param tv
         * @param praiseLayout
         */
        private void updateAddPraiseFailedUI(TextView tv, LinearLayout praiseLayout,
            WorkDetailStudentAnswerBean answerBean) {
          // Rollback of a failed like: the counter steps down the same way as after a successful
          // unlike, "1" to blank and "5" to "4".
          if (tv != null) {
            String numStr = tv.getText().toString();
            if (!TextUtils.isEmpty(numStr)) {
              int num = Integer.valueOf(numStr);
              if (num == 1) {
                tv.setText("");
              } else if (num > 1) {
                tv.setText(String.valueOf(num - 1));
              }
            }
          }
          if (mSubmitAdapter != null) {
            mSubmitAdapter.addPraiseLayout(praiseLayout, answerBean.getPraisedNames());
            mSubmitAdapter.setCommentLayoutVisible(praiseLayout);
          }
        }

        /**
         * 刷新添加点赞成功后UI
         * 
         * @param tv
         * @param praiseLayout
         */
        private void updateAddPraiseSuccessUI(TextView tv, LinearLayout praiseLayout,
            WorkDetailStudentAnswerBean answerBean) {
          // Counter after a confirmed like: blank becomes "1" and "2" becomes "3".
          if (tv != null) {
            String numStr = tv.getText().toString();
            if (!TextUtils.isEmpty(numStr)) {
              int num = Integer.valueOf(numStr);
              tv.setText(String.valueOf(num + 1));
            } else {
              tv.setText("1");
            }
          }
          if (mSubmitAdapter != null) {
            mSubmitAdapter.addPraiseLayout(praiseLayout, answerBean.getPraisedNames());
            mSubmitAdapter.setCommentLayoutVisible(praiseLayout);
          }
        }

        @Override
        public void onExtraClicked(final WorkExtraBean extraBean,
            final List<WorkDetailStudentBean> userList, final String name) {
          openExtra(extraBean, userList, name);
        }

        private void openExtra(WorkExtraBean extraBean, List<WorkDetailStudentBean> userList,
            String name) {
          // Nothing opens without an attachment and at least one student to browse.
          if (extraBean == null || userList == null || userList.isEmpty()) {
            return;
          }
          String extraType = extraBean.getResourceExt();
          String fileUrl = extraBean.getFileUrl1();

          // Pictures open in a viewer across all students; audio and video play by URL; any other
          // file opens in the guidance preview.
          if (MediaUtils.isSupportPic(extraType)) { // 图片
            if (mUserType.equals(UserType.TEACHER.toString())) {
              // For teachers, each student's picture answers become one page set; the page and
              // picture indexes point the viewer at the tapped file.
              ArrayList<StudentImageAnswerInfo> studentImageAnswerList =
                  new ArrayList<StudentImageAnswerInfo>();
              int paperindex = 0;
              int imageindex = 0;
              for (int i = 0; i < userList.size(); i++) {
                // 获取该学生是否进行过迟交或者改正
                boolean isContain = false;
                int status = 0;
                // Revision status is looked up by student name; the first revise item with a
                // matching name gives the status, and a student with no match gets false and 0.
                if (mReviseItems != null && mReviseItems.size() > 0) {
                  for (int j = 0; j < mReviseItems.size(); j++) {
                    HomeWorReviseOrLaterCommitBean bean = mReviseItems.get(j);
                    if (bean.getsName().equals(userList.get(i).getsName())) {
                      isContain = true;
                      status = bean.getUpdateStatus();
                      break;
                    }
                  }
                }
                StudentImageAnswerInfo imageAnswerInfo =
                    userList.get(i).getImageAnswerInfo(mWorkDetailInfoBean.getHwType(),
                        mWorkDetailInfoBean.getContent(), isContain, status);
                // Students with no picture answer are skipped, so paperindex counts only the
                // entries actually added.
                if (imageAnswerInfo != null) {
                  studentImageAnswerList.add(imageAnswerInfo);
                  // The tapped page is the student whose first answer id equals the attachment's
                  // answer id; if several match, the last one wins, and if none match, both
                  // indexes stay 0.
                  if (extraBean.getAnswerId().equals(imageAnswerInfo.getFirstAid())) {
                    paperindex = studentImageAnswerList.size() - 1;
                    for (int pictureIndex = 0; pictureIndex < imageAnswerInfo.getPictureInfos()
                        .size(); pictureIndex++) {
                      if (fileUrl.equals(((ImageFileInfo) imageAnswerInfo.getPictureInfos()
                          .get(pictureIndex)).getFileUrl())) {
                        imageindex = pictureIndex;
                        break;
                      }
                    }
                  }

                }
              }
              WorkExtraUtil.openWorkPicMark2(WorkReviseActivity.this, studentImageAnswerList,
                  paperindex, imageindex, false, true, 0);
            } else if (mUserType.equals(UserType.STUDENT.toString())
                || mUserType.equals(UserType.PARENT.toString())) {
              // For students and parents, every picture of every student goes into one flat list,
              // and index is the tapped file's position in it.
              int index = 0;
              int tempIndex = 0;
              List<WorkImageInfo> list = new ArrayList<WorkImageInfo>();
              for (int i = 0; i < userList.size(); i++) {
                String userName = userList.get(i).getsName();
                List<WorkDetailStudentAnswerBean> answerList = userList.get(i).getAnswers();
                int userImageIndex = 0;
                int extraCount = 0;
                // The last answer's description is shown with each picture of that student; an
                // empty answer list would make this index -1 and throw.
                String content = answerList.get(answerList.size() - 1).getDescriptions();

                // The first pass counts a student's pictures. If student X has answers with 2 and
                // 1 pictures and Y has 1, X's pictures get count 3 and indexes 0 to 2, and Y's get
                // count 1 and index 0.
                for (int j = 0; j < answerList.size(); j++) {
                  WorkDetailStudentAnswerBean answerBean = answerList.get(j);
                  List<WorkExtraBean> extraList = answerBean.getFileResources();
                  int subCount = 0;
                  for (WorkExtraBean tempExtraBean : extraList) {
                    String tempExtraType = tempExtraBean.getResourceExt();
                    if (MediaUtils.isSupportPic(tempExtraType)) {
                      subCount++;
                    }
                  }
                  extraCount += subCount;
                }
                for (int j = 0; j < answerList.size(); j++) {
                  WorkDetailStudentAnswerBean answerBean = answerList.get(j);
                  List<WorkExtraBean> extraList = answerBean.getFileResources();

                  for (int k = 0; k < extraList.size(); k++) {
                    WorkExtraBean tempExtraBean = extraList.get(k);
                    String tempUrl = tempExtraBean.getFileUrl1();
                    String tempExtraType = tempExtraBean.getResourceExt();
                    if (MediaUtils.isSupportPic(tempExtraType)) {

                      WorkImageInfo imageInfo = new WorkImageInfo();
                      imageInfo.setImageUrl(tempUrl);
                      imageInfo.setPaintUrl(tempExtraBean.getPaintDownloadUrl());
                      imageInfo.setRotateDegree(tempExtraBean.getDegree());
                      imageInfo.setUserName(userName);
                      imageInfo.setContent(content);
                      imageInfo.setCount(extraCount);
                      imageInfo.setIndex(userImageIndex);
                      list.add(imageInfo);
                      // The match is by URL; in the example above, tapping Y's picture gives a
                      // global index of 3. If the same URL appears twice, the last one wins.
                      if (fileUrl.equals(tempUrl)) {
                        index = tempIndex;
                      }
                      tempIndex++;
                      userImageIndex++;
                    }

                  }
                }
              }
              WorkExtraUtil.openWorkPic(WorkReviseActivity.this, list, index);
            }
          } else if (MediaUtils.isSupportAudio(extraType)) { // 音频
            WorkExtraUtil.openAudio(WorkReviseActivity.this, fileUrl);
          } else if (MediaUtils.isSupportVideo(extraType)) { // 视频
            // The second URL is preferred for playback when present; otherwise the first URL is
            // used.
            String fileUrl2 = extraBean.getFileUrl2();
            if (!TextUtils.isEmpty(fileUrl2)) {
              WorkExtraUtil.openVideo(WorkReviseActivity.this, fileUrl2);
            } else {
              WorkExtraUtil.openVideo(WorkReviseActivity.this, fileUrl);
            }
          } else { // 其它格式文件
            // The local file name is the resource id followed directly by the original name, with
            // no separator between them, under the guidance folder; the preview is told whether
            // that file already exists.
            String filePath =
                FileUtil.getWorkGuidanceFilePath() + File.separator + extraBean.getResourceId()
                    + extraBean.getResourceOldName();
            boolean isExist = FileUtil.checkFileExist(filePath);
            GuidancePreviewActivity.launch(WorkReviseActivity.this, convertGuidanceBean(extraBean),
                isExist, true);
          }
        }

        private GuidanceExtraBean convertGuidanceBean(WorkExtraBean bean) {
          GuidanceExtraBean guidanceExtraBean = new GuidanceExtraBean();
          guidanceExtraBean.setResourceId(bean.getResourceId());
          guidanceExtraBean.setResourceName(bean.getResourceOldName());
          guidanceExtraBean.setResourceSize(bean.getResourceSize());
          guidanceExtraBean.setResourceExt(bean.getResourceExt());
          // The preview URL comes from the fourth file URL and the download URL from the first.
          guidanceExtraBean.setFileUrl(bean.getFileUrl4());
          String downUrl = bean.getFileUrl1();
          guidanceExtraBean.setDownloadUrl(downUrl);
          return guidanceExtraBean;
        }

        @Override
        public void onDeleteAnswer(final WorkDetailStudentBean bean) {
          NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(WorkReviseActivity.this);
          // In this dialog the left button deletes and the right one cancels; the delete-comment
          // dialog below has them the other way round.
          dialogBuilder
              .withTitle("确定要删除学生的练习？")
              .withMessage(null)
              .withDividerColor(null)
              .withButtonLeftText("删除")
              .withButtonRightText("取消")
              .setButtonLeftClick(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                  dialogBuilder.dismiss();
                  deleteAnswer(bean);
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
              }).setButtonRightClick(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                  dialogBuilder.dismiss();
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
              }).show();
        }

        @Override
        public void onDeleteComment(final WorkDetailStudentAnswerBean answerBean) {
          String title = "删除我的评论";
          NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(WorkReviseActivity.this);
          // Here the left button cancels and the right one deletes, the reverse of the
          // delete-answer dialog.
          dialogBuilder.withTitle(title).withMessage(null).withDividerColor(null)
              .withButtonLeftText("取消").withButtonRightText("删除")
              .setButtonLeftClick(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                  dialogBuilder.dismiss();
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
              }).setButtonRightClick(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                  dialogBuilder.dismiss();
                  sendDeleteComment(answerBean);
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
              }).show();
        }

        @Override
        public void onScoreClicked(final WorkDetailStudentBean studentBean,
            final WorkDetailStudentAnswerBean answerBean) {
          // The adapter passes both beans: the student bean gets the new grade, and the answer
          // bean supplies the aid that is sent.
          showScoreDialog(studentBean, answerBean);
        }

        @Override
        public void onCopyClicked(View v) {
          showCopyWindow(v);
        }
      };
}
