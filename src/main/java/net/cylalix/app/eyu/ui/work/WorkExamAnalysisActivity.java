/*
 * Shows one exam question in a bundled HTML page inside a WebView, in one of three modes picked by
 * the exam_type extra: the teacher's own question, a shared question, or a quality question. A
 * launch overload puts the matching question bean, its list index and the count of questions
 * already added into the Intent, and onCreate reads them back before loading the page. When the
 * page finishes loading, the matching setWeb*Data method turns the bean into JSON, Base64-encodes
 * it and calls the page's init function. In quality mode, the analysis text is also fetched from
 * the server and pushed again. The page calls back through the jslistener bridge for join toggles,
 * favourites and its content height, and changes are reported to other screens as EventBus
 * Bundles.
 */
package net.cylalix.app.eyu.ui.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.UnsupportedEncodingException;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkMyQuesResponse;
import net.cylalix.app.eyu.ui.work.bean.WorkQualityQuestionBean;
import net.cylalix.app.eyu.ui.work.bean.WorkQuatilyQuestionOptionBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.bean.WorkShareQuesResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkExamManager;
import net.cylalix.app.eyu.utils.Base64;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * E优作业-互动考试-试题查看页面
 */
public class WorkExamAnalysisActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set only in mode 1; the join callback flips its isJoin flag in place, and doBack compares
     * that flag with mDefaultJoin.
     */
    private WorkMyQuesResponse.DataBean.ListBean mMyQuestionBean;
    /**
     * Set only in mode 3; getQuestionDetailData later fills its quesComment, so setWebData can run
     * twice for the same page.
     */
    private WorkQualityQuestionBean mQuestionBean;
    /**
     * Set only in mode 2; read by setWebShareQuesData to build the page data.
     */
    private WorkShareQuesResponse.DataBean.ListBean mShareQuestionBean;
    /**
     * Read from application storage in onCreate and used only to fill the identity fields of
     * favourite requests.
     */
    private JyUser mJyUser;
    /**
     * Position of the question in the caller's list, -1 when the extra is absent; passed to the
     * page unchanged as questionIndex.
     */
    private int mIndex;
    /**
     * Mode selector, one of the three constants below; defaults to 1 when the extra is missing.
     */
    private int exam_type;
    /**
     * Values of exam_type that decide which bean is read, which JSON builder runs and which
     * favourite request is sent.
     */
    public static int EXAM_MY_QUEST = 1;
    public static int EXAM_SHARE_QUEST = 2;
    public static int EXAM_QULITY_QUEST = 3;
    private WebView mWebView;
    /**
     * Favourite count returned by the last successful share-mode favourite request.
     */
    private int resfavNum;
    /**
     * The isJoin value the question had when the screen opened, used on back to detect a net
     * change.
     */
    private int mDefaultJoin;
    /**
     * Questions already in the check when the screen opened; onJoinClicked keeps it in step and
     * refuses to go past 100.
     */
    private int mAddedQuestionNum;
    /**
     * This and the following strings are filled only in mode 3, by initIntentData, and are passed
     * to excellentQuesFav; in other modes they stay null.
     */
    private String mPeriodId;
    private String mChapterId;
    private String mChapterName;
    private String mSubjectId;
    private String mSubjectName;
    private String mTextbookId;
    private String mTextbookName;

    /**
     * Launches quality mode with the chapter, subject and textbook context needed for favouriting;
     * initData reads the bean key only when the passed exam_type equals EXAM_QULITY_QUEST.
     */
    public static void launch(Context context, WorkQualityQuestionBean bean,int index,int addedQuestionNum,int exam_type,
                       String periodId, String chapterId, String chapterName,
                       String subjectId, String subjectName,
                       String textbookId, String textbookName){
        Intent intent = new Intent(context,WorkExamAnalysisActivity.class);
        intent.putExtra("WorkQualityQuestionBean",  bean);
        intent.putExtra("exam_type",  exam_type);
        intent.putExtra("Index",  index);
        intent.putExtra("AddedQuestionNum",  addedQuestionNum);
        intent.putExtra("PeriodId",   periodId);
        intent.putExtra("ChapterId",  chapterId);
        intent.putExtra("ChapterName",chapterName);
        intent.putExtra("SubjectId",   subjectId);
        intent.putExtra("SubjectName",  subjectName);
        intent.putExtra("TextbookId",  textbookId);
        intent.putExtra("TextbookName",textbookName);
        context.startActivity(intent);
    }

    /**
     * Launches with a shared question under the key "mShareQuestionBean", which initData reads
     * only when exam_type is EXAM_SHARE_QUEST.
     */
    public static void launch(Context context, WorkShareQuesResponse.DataBean.ListBean bean, int index,int addedQuestionNum,int exam_type){
        Intent intent = new Intent(context,WorkExamAnalysisActivity.class);
        intent.putExtra("mShareQuestionBean",  bean);
        intent.putExtra("exam_type",  exam_type);
        intent.putExtra("Index",  index);
        intent.putExtra("AddedQuestionNum",  addedQuestionNum);
        context.startActivity(intent);
    }

    /**
     * Launches with the teacher's own question under "mMyQuestionBean"; initData reads it only
     * when exam_type is EXAM_MY_QUEST and dereferences it at once.
     */
    public static void launch(Context context, WorkMyQuesResponse.DataBean.ListBean bean, int index,int addedQuestionNum,int exam_type){
        Intent intent = new Intent(context,WorkExamAnalysisActivity.class);
        intent.putExtra("mMyQuestionBean",  bean);
        intent.putExtra("exam_type",  exam_type);
        intent.putExtra("Index",  index);
        intent.putExtra("AddedQuestionNum",  addedQuestionNum);
        context.startActivity(intent);
    }

    /**
     * initData must run first: the title, WebView callbacks and the detail request all depend on
     * exam_type and the bean it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_exam_analysis_activity);

        initData();

        initTitleView();

        initWebView();

        // The user is loaded here, before any bridge callback can start a favourite request that
        // needs it.
        mJyUser = (JyUser) EyuApplication.I.readObject("eyu.user");

        // Only quality questions arrive without their analysis text, so only that mode makes the
        // extra request.
        if (exam_type == EXAM_QULITY_QUEST) {
            getQuestionDetailData();
        }
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the textbook context extras for quality mode; a missing extra simply leaves the field
     * null.
     */
    private void initIntentData() {

        Intent intent = getIntent();

        if (intent != null) {

            mPeriodId = intent.getStringExtra("PeriodId");
            mChapterId = intent.getStringExtra("ChapterId");
            mChapterName = intent.getStringExtra("ChapterName");
            mSubjectId = intent.getStringExtra("SubjectId");
            mSubjectName = intent.getStringExtra("SubjectName");
            mTextbookId = intent.getStringExtra("TextbookId");
            mTextbookName = intent.getStringExtra("TextbookName");
        }
    }


    /**
     * With no exam_type extra the mode is 1, which then needs the mMyQuestionBean extra, because
     * getIsJoin is called on it right away to seed mDefaultJoin.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {

            exam_type = intent.getIntExtra("exam_type", 1);
            mIndex = intent.getIntExtra("Index", -1);
            mAddedQuestionNum = intent.getIntExtra("AddedQuestionNum", 0);

            if (exam_type == EXAM_MY_QUEST) {
                mMyQuestionBean = (WorkMyQuesResponse.DataBean.ListBean) intent.getSerializableExtra("mMyQuestionBean");
                mDefaultJoin = mMyQuestionBean.getIsJoin();
            } else if (exam_type == EXAM_SHARE_QUEST) {
                mShareQuestionBean = (WorkShareQuesResponse.DataBean.ListBean) intent.getSerializableExtra("mShareQuestionBean");
            } else if (exam_type == EXAM_QULITY_QUEST) {
                initIntentData();
                mQuestionBean = (WorkQualityQuestionBean) intent.getSerializableExtra("WorkQualityQuestionBean");
            }
        }
    }

    /**
     * Shows the left button as the back control; clicks go to onClick, which calls doBack.
     */
    private void initTitleView() {
        ImageButton backBtn = (ImageButton) findViewById(R.id.leftBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("题目详情");
    }

    /**
     * JavaScript must be enabled both for the javascript: init calls and for the page to reach the
     * jslistener bridge.
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){

            // Only delegates; nothing is pushed before the page has finished loading.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // The page's init function only exists after loading ends, so the question data is
            // pushed here, with the builder chosen by mode.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (exam_type == EXAM_MY_QUEST) {
                    setWebMyQuesData();
                }else if (exam_type == EXAM_SHARE_QUEST){
                    setWebShareQuesData();
                }else if (exam_type == EXAM_QULITY_QUEST){
                    setWebData();
                }
            }
        });
        // The page looks up the bridge by this name, so the string must match the one the HTML
        // uses.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "jslistener");
        mWebView.loadUrl("file:///android_asset/exam/teacherSendQuestioCheckAnalysis.html");
    }

    /**
     * 获取题目详情数据
     */
    private void getQuestionDetailData() {
        // A fresh manager and listener are made for each request, so callbacks belong only to this
        // call.
        WorkExamManager workExamManager = new WorkExamManager();
        workExamManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                showDialog("请稍候");
            }

            @Override
            public void OnError(String error) {
                // The dialog is dismissed only while the activity is alive; errors are otherwise
                // silent and the page keeps "无" as analysis.
                if (!isFinishing())
                    dismissdialog();
            }

            @Override
            public void OnEnd(WorkResponse result) {

                if (!isFinishing()) {
                    dismissdialog();
                }

                // Only the code "000000" counts as success; a null result, another code or
                // malformed data leaves quesComment unchanged.
                if (result != null && result.getResult() != null) {
                    if (result.getResult().equals("000000")) {
                        String data = result.getData();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String quesComment = jsonObject.optString("quesComment");
                            mQuestionBean.setQuesComment(quesComment);
                            // The page is re-initialised with the fetched comment. If the response
                            // comes before loading ends, onPageFinished pushes the updated bean
                            // instead, so either order ends with the comment shown.
                            setWebData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // The request is keyed by the bean's quesId, so mQuestionBean must already be set by
        // initData.
        workExamManager.getQuestionDetailById(mQuestionBean.getQuesId());
    }

    /**
     * Builds the page model for the teacher's own question, including isJoin so the page can show
     * the join state. It is called on page load and again after each join toggle to redraw.
     */
    private void setWebMyQuesData() {
        if (mWebView != null) {
            try {
                List<WorkMyQuesResponse.DataBean.ListBean.OptionListBean> optList = mMyQuestionBean.getOptionList();
                JsonObject json = new JsonObject();
                json.addProperty("content",
                        mMyQuestionBean.getContent());
                json.addProperty("difficult", mMyQuestionBean.getDifficulty());
                json.addProperty("isJoin", mMyQuestionBean.getIsJoin()); //检测状态
                json.addProperty("questionId", mMyQuestionBean.getId());
                json.addProperty("questionIndex", mIndex);
                json.addProperty("type", mMyQuestionBean.getType());
                json.addProperty("answer", mMyQuestionBean.getAnswer());
                // A null analysis is replaced with "无" so the page always receives a string.
                if (mMyQuestionBean.getAnalysis() != null) {
                    json.addProperty("analysis", mMyQuestionBean.getAnalysis());
                } else {
                    json.addProperty("analysis", "无");
                }

                JsonArray optionList = new JsonArray();
                // Type 2 is treated as true/false: the stored option list is ignored and two fixed
                // options, A 对 and B 错, are sent. Other types copy each option's content and
                // letter in list order.
                if (mMyQuestionBean.getType() != 2) {
                    for (int i = 0; i < optList.size(); i++) {
                        WorkMyQuesResponse.DataBean.ListBean.OptionListBean
                                optBean = optList.get(i);
                        JsonObject optJson = new JsonObject();
                        optJson.addProperty("content", optBean.getContent());
                        optJson.addProperty("orderABC", optBean.getOrderABC());
                        optionList.add(optJson);
                    }
                } else {
                    JsonObject optJson = new JsonObject();
                    optJson.addProperty("content", "对");
                    optJson.addProperty("orderABC", "A");
                    optionList.add(optJson);

                    JsonObject optJson1 = new JsonObject();
                    optJson1.addProperty("content", "错");
                    optJson1.addProperty("orderABC", "B");
                    optionList.add(optJson1);
                }

                json.add("optionList", optionList);
                // Base64 output contains no quote characters, so the JSON can sit inside the
                // single-quoted JavaScript literal without escaping.
                String encodeJson = Base64.encodeToString(json.toString().getBytes("UTF-8"), 2);
                // For example, the model becomes
                // {"content":...,"optionList":[{"content":"对","orderABC":"A"},...]}, and the page
                // receives init('<base64 of that text>').
                mWebView.loadUrl("javascript:init('" + encodeJson + "');");

            } catch (Exception e) {
                Log.e("json", e.getMessage());
            }
        }
    }

    /**
     * Same shape as the own-question model, but it has no isJoin. Instead it turns on the
     * favourite button with the shared favourite count, and isFav is always sent as "0".
     */
    private void setWebShareQuesData() {
        if (mWebView != null) {
            try {
                List<WorkShareQuesResponse.DataBean.ListBean.OptionListBean> optList = mShareQuestionBean.getOptionList();
                JsonObject json = new JsonObject();
                json.addProperty("content",
                        mShareQuestionBean.getContent());
                json.addProperty("difficult", mShareQuestionBean.getDifficulty());
                json.addProperty("haveFavButton", "1");
                json.addProperty("favNumber", mShareQuestionBean.getFavNum());
                json.addProperty("isFav", "0");
                json.addProperty("questionId", mShareQuestionBean.getId());
                json.addProperty("questionIndex", mIndex);
                json.addProperty("type", mShareQuestionBean.getType());
                json.addProperty("answer", mShareQuestionBean.getAnswer());
                if (mShareQuestionBean.getAnalysis() != null) {
                    json.addProperty("analysis", mShareQuestionBean.getAnalysis());
                } else {
                    json.addProperty("analysis", "无");
                }

                JsonArray optionList = new JsonArray();
                if (mShareQuestionBean.getType() != 2) {
                    for (int i = 0; i < optList.size(); i++) {
                        WorkShareQuesResponse.DataBean.ListBean.OptionListBean
                                optBean = optList.get(i);
                        JsonObject optJson = new JsonObject();
                        optJson.addProperty("content", optBean.getContent());
                        optJson.addProperty("orderABC", optBean.getOrderABC());
                        optionList.add(optJson);
                    }
                } else {
                    JsonObject optJson = new JsonObject();
                    optJson.addProperty("content", "对");
                    optJson.addProperty("orderABC", "A");
                    optionList.add(optJson);

                    JsonObject optJson1 = new JsonObject();
                    optJson1.addProperty("content", "错");
                    optJson1.addProperty("orderABC", "B");
                    optionList.add(optJson1);
                }

                json.add("optionList", optionList);
                String encodeJson = Base64.encodeToString(json.toString().getBytes("UTF-8"), 2);
                mWebView.loadUrl("javascript:init('" + encodeJson + "');");

            } catch (Exception e) {
                Log.e("json", e.getMessage());
            }
        }
    }

    /**
     * Quality questions use different bean fields: degree and question type are converted by the
     * bean's helpers for the page, and options come from opt and optTag. There is no true/false
     * special case, so the option list must not be null.
     */
    private void setWebData() {
        if (mWebView != null) {
            try {
                List<WorkQuatilyQuestionOptionBean> optList = mQuestionBean.getOptionList();
                JsonObject json = new JsonObject();
                json.addProperty("content",
                        mQuestionBean.getQuesContent());
                json.addProperty("difficult",WorkQualityQuestionBean.transformDegreeForJS(mQuestionBean.getDegree()));
                json.addProperty("haveFavButton", "1");
                json.addProperty("favNumber", mQuestionBean.getCollectCount());
                json.addProperty("isFav", "0");
                json.addProperty("questionId", mQuestionBean.getQuesId());
                json.addProperty("questionIndex", mIndex);
                json.addProperty("type", WorkQualityQuestionBean.transformQuestionTypeForJS(mQuestionBean.getQuestypeId()));
                json.addProperty("answer", mQuestionBean.getAnswers());
                // Before getQuestionDetailData finishes, quesComment may be null, so the first
                // push can show "无" until the fetched comment replaces it.
                if (mQuestionBean.getQuesComment() != null) {
                    json.addProperty("analysis", mQuestionBean.getQuesComment());
                } else {
                    json.addProperty("analysis", "无");
                }

                JsonArray optionList = new JsonArray();

                for (int i = 0; i < optList.size(); i++) {
                    WorkQuatilyQuestionOptionBean
                            optBean = optList.get(i);
                    JsonObject optJson = new JsonObject();
                    optJson.addProperty("content", optBean.getOpt());
                    optJson.addProperty("orderABC", optBean.getOptTag());
                    optionList.add(optJson);
                }

                json.add("optionList", optionList);
                String encodeJson = Base64.encodeToString(json.toString().getBytes("UTF-8"), 2);
                mWebView.loadUrl("javascript:init('" + encodeJson + "');");

            } catch (Exception e) {
                Log.e("json", e.getMessage());
            }
        }

    }


    //h5收藏
    private void favFromShare(String questionId) {
        // Favourites a shared question. On success it shows a toast, stores the returned favNum in
        // resfavNum and tells the page to relabel its button.
        WorkExamManager workExamManager = new WorkExamManager();
        workExamManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                showDialog("请稍候...");
            }

            @Override
            public void OnError(String error) {
                // The dialog is closed only if it is showing, so a late callback does not dismiss
                // a dialog that is already gone.
                if (isDialogShowing()) {
                    dismissdialog();
                }
                ToastUtil.showToast("当前网络异常，请稍后再试");
            }

            @Override
            public void OnEnd(WorkResponse result) {

                if (isDialogShowing()) {
                    dismissdialog();
                }

                if (result != null && result.getResult() != null) {

                    if (result.getResult().equals("000000")) {
                        Toast.makeText(WorkExamAnalysisActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        String data = result.getData();
                        try {
                            JSONObject dataObject = new JSONObject(data);
                            resfavNum = dataObject.optInt("favNum");
                            try {
                                JSONObject joinJson = new JSONObject();
                                // With favNum 5, the page receives {"StrFav":"已收藏(5)"}
                                // Base64-encoded and passed to handleOCCanFavoriteAction.
                                joinJson.put("StrFav", "已收藏" + "(" + resfavNum + ")");
                                String encodeJson = Base64.encodeToString(joinJson.toString().getBytes("UTF-8"), 2);
                                mWebView.loadUrl("javascript:handleOCCanFavoriteAction('" + encodeJson + "');");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                }
            }
        });
        // The favourite-type argument is "1", or "2" when the screen is in quality mode.
        String favorite = "1";
        if (exam_type == EXAM_QULITY_QUEST) {
            favorite = "2";
        }
        // Identity fields come from mJyUser, which onCreate must have loaded.
        workExamManager.questionFav(questionId, mJyUser.getPersonid(), mJyUser.getName(), mJyUser.getOrgid(), mJyUser.getOrganame(), mJyUser.getAreaCode(), "4", favorite);
    }

    /**
     * Favourites a quality question with the textbook context. The count lives in a one-element
     * array that only the anonymous listener writes, so it stays separate from the resfavNum
     * field.
     */
    private void favFromQulity(String questionId) {
        final int[] resfavNum = new int[]{0};
        WorkExamManager workExamManager = new WorkExamManager();
        workExamManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {
                showDialog("请稍候...");
            }

            @Override
            public void OnError(String error) {
                if (isDialogShowing()) {
                    dismissdialog();
                }
                ToastUtil.showToast("当前网络异常，请稍后再试");
            }

            @Override
            public void OnEnd(WorkResponse result) {

                if (isDialogShowing()) {
                    dismissdialog();
                }

                if (result != null && result.getResult() != null) {

                    if (result.getResult().equals("000000")) {
                        Toast.makeText(WorkExamAnalysisActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                        String data = result.getData();
                        try {
                            JSONObject dataObject = new JSONObject(data);
                            resfavNum[0] = dataObject.optInt("favNum");
                            try {
                                JSONObject joinJson = new JSONObject();
                                joinJson.put("StrFav", "已收藏" + "(" + resfavNum[0] + ")");
                                String encodeJson = Base64.encodeToString(joinJson.toString().getBytes("UTF-8"), 2);
                                mWebView.loadUrl("javascript:handleOCCanFavoriteAction('" + encodeJson + "');");
                                // After a successful quality favourite, other screens are told
                                // that favourite state changed.
                                sendQuestionFavMsg("");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                }
            }
        });
        // The chapter, subject, textbook and period values come from initIntentData and are null
        // if the launch left them out.
        workExamManager.excellentQuesFav(questionId, mJyUser.getPersonid(), mJyUser.getName(),
                mJyUser.getOrgid(), mJyUser.getOrganame(), mJyUser.getAreaCode(), 3.0,
                mChapterId,mChapterName,mSubjectId, mSubjectName, mTextbookId, mTextbookName,mPeriodId);
    }

    /**
     * The tracking call comes after the switch, so every click is reported, whatever its id.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.leftBtn:
                doBack();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The system back key also goes through doBack, which calls finish itself, so super is not
     * needed to close the screen.
     */
    @Override
    public void onBackPressed() {
        doBack();
    }

    /**
     * In mode 1 an event is posted only on a net change. For example, opening with isJoin 0 and
     * toggling twice returns to 0, so nothing is posted, while a single toggle to 1 posts
     * IsAddQuestion true.
     */
    private void doBack() {
        if (exam_type == EXAM_MY_QUEST) {
            int isJoin = mMyQuestionBean.getIsJoin();
            if (mDefaultJoin != isJoin) {
                sendQuestionChangedMsg(isJoin == 1, mMyQuestionBean.getId());
            }
        }

        finish();
    }

    /**
     * Posted on the default EventBus as a plain Bundle, so subscribers tell it apart by the
     * IsChangedQuestionChecked key.
     */
    private void sendQuestionChangedMsg(boolean isAdd, String questionId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsChangedQuestionChecked", true);
        bundle.putBoolean("IsAddQuestion", isAdd);
        bundle.putString("QuestionId", questionId);
        EventBus.getDefault().post(bundle);
    }

    /**
     * The Bundle carries only the IsChangedQuestionFav flag, so receivers learn that something
     * changed but not which question.
     */
    private void sendQuestionFavMsg(String questionId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsChangedQuestionFav", true);
        EventBus.getDefault().post(bundle);
    }

    /**
     * WebView calls bridge methods off the UI thread, so each one posts its work with
     * runOnUiThread before touching views or beans.
     */
    class JavaScriptInterface {
        public JavaScriptInterface() {
        }

        /**
         * H5 回调：点击加入/移出检测
         *
         * @param result H5 传回的 JSON 数据
         */
        @JavascriptInterface
        public void onJoinClicked(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parsing the JSON checks the payload: malformed text throws, and the join
                        // state is then left unchanged.
                        JSONObject json = new JSONObject(result);
                        json.optString("questionIndex");
                        json.optString("questionId");

                        //切换题目的加入状态
                        if (mMyQuestionBean.getIsJoin() == 0) {
                            // The cap is checked before adding. With 99 added, a join is accepted
                            // and the count becomes 100; the next join attempt only shows the
                            // toast and does not redraw.
                            if (mAddedQuestionNum >= 100) {
                                Toast.makeText(WorkExamAnalysisActivity.this, "检测中的习题数不能超过100个！", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                mMyQuestionBean.setIsJoin(1);
                                mAddedQuestionNum++;
                            }
                        } else {
                            // Removing has no lower bound check; it reverses a join made here or
                            // one made before launch.
                            mMyQuestionBean.setIsJoin(0);
                            mAddedQuestionNum--;
                        }

                        // Redraws the page with the new isJoin value so its button reflects the
                        // toggle.
                        setWebMyQuesData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * H5 回调：点击收藏
         *
         * @param result H5 传回的 JSON 数据
         */
        @JavascriptInterface
        public void onFavClicked(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null payload is ignored, and a malformed one is caught below, so no
                    // request is sent in either case.
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            json.optString("questionIndex");
                            String qid = json.optString("questionId");
                            json.optString("favnum");
                            // Requests are sent only in share and quality modes; in own-question
                            // mode a favourite click does nothing.
                            if (exam_type == EXAM_SHARE_QUEST) {
                                favFromShare(qid);
                            } else if (exam_type == EXAM_QULITY_QUEST) {
                                favFromQulity(qid);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void onWebViewHeight(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int height = Integer.parseInt(result);
                    // The WebView is resized to the content height converted to pixels;
                    // LinearLayout params are used, so the view must sit in a LinearLayout.
                    mWebView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(WorkExamAnalysisActivity.this, height)));

                }
            });
        }
    }
}
