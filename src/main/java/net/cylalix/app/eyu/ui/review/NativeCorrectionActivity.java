/*
 * Runs the screen where a marker scores one exam answer at a time and can add text labels and
 * drawings to it. initViews reads the ids passed in the intent and calls loadData, which first
 * gets an app token and stores it in ACache under "appToken"; every later request reads the token
 * back from there. getExamPaper then loads the current paper through one of three endpoints,
 * chosen by the type extra, and starts getReviewHistory at the same time. From the paper's data it
 * fills imagePathList (decoded in loadImage), pointList and the score-point adapter
 * (setScorePoints), and the title. A successful submitScorePoint or submitOption clears the
 * per-paper lists, labels, drawings and images, then calls getExamPaper again to fetch the next
 * paper.
 */
package net.cylalix.app.eyu.ui.review;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.event.EventMessage;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.work.graffiti.view.GraffitiView;
import net.cylalix.app.eyu.utils.ACache;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.graffiti.GraffitiListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

// Native Review Page
public class NativeCorrectionActivity extends BaseAppCompatActivity {
    /**
     * Values compared with the "type" intent extra in getExamPaper and getReviewHistory. Each
     * value picks a pair of service endpoints and a title format. A missing extra reads as 0,
     * which matches none of them, so no paper is requested.
     */
    public static final int TYPE_EXAM_PAPER_BY_WEB = 1; // 考卷(同题考卷)
    public static final int TYPE_EXAM_PAPER_BY_PERSON = 2; // 考卷(单人考卷)
    public static final int TYPE_EXAM_PAPER_BY_QUESTION = 3; // 按题考卷

    /**
     * Ids and names read from the intent in initViews and passed unchanged as request parameters.
     * personName and questionNumber are used only for the title when the server reports that no
     * items are left.
     */
    private String examId, personId, answerSheetItemId, questionNumber, personName, sheetId;
    /**
     * Result of the most recent paper request. It stays null until a load with retCode "000000"
     * succeeds, and each later load replaces it. The label, quick-score and submit handlers check
     * it for null before using it.
     */
    private ExamPaperInfo.ResultBean examPaperInfo;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;

    //******图片编辑区域******
    @BindView(R.id.drag_layout)
    DragViewLayout dragLayout;

    //******图片****************
    @BindView(R.id.image_recycler_view)
    RecyclerView imageRecyclerView;

    //******文字标注区域******
    private int childViewNumber = 0;
    @BindView(R.id.layout_edit_input_text)
    RelativeLayout layoutEditInputText;
    @BindView(R.id.edit_text)
    EditText editText;

    //******涂鸦区域******
    @BindView(R.id.layout_graffiti)
    FrameLayout layoutGraffiti;
    /**
     * True while drawing is switched on through layout_graffiti. Switching it off also triggers
     * saveGraffiti.
     */
    private boolean isGraffiti = false;

    //******评分键盘******
    @BindView(R.id.layout_score_key)
    LinearLayout layoutScoreKey;
    @BindView(R.id.iv_keyboard_control)
    ImageView ivKeyboardControl;
    @BindView(R.id.layout_bottom_score)
    LinearLayout layoutBottomScore;
    @BindView(R.id.iv_clear_score)
    ImageView ivClearScore;

    //******显示/隐藏切题区域******
    private boolean isShowKeyboard = false;
    /**
     * Tracks whether the switch panel is open. Choosing either scoring-mode tab resets it to
     * false, because that closes the panel.
     */
    private boolean isShowSwitchLayout = false;

    //******显示/隐藏底部切换列表区域******
    private boolean isShowBottomScoreList = false;

    @BindView(R.id.tv_question_number_or_name)
    TextView tvQuestionNumberOrName;
    @BindView(R.id.tv_score)
    TextView tvScore;

    //******评分键盘区域******
    private int selectPointIndex = 0; //得分点列表下标
    @BindView(R.id.score_point_recycler_view)
    RecyclerView scorePointRecyclerView;
    /**
     * Stays null until setScorePoints runs, and that happens only when a loaded paper has a
     * non-empty score-point list. For this reason every keypad, clear and submit handler checks it
     * for null first.
     */
    private ScorePointListAdapter scorePointListAdapter;
    @BindView(R.id.tv_total_score)
    TextView tvTotalScore;

    //******批阅记录区域******
    @BindView(R.id.review_history_recycler_view)
    RecyclerView reviewHistoryRecyclerView;
    /**
     * Latest history list from getReviewHistory. iv_bottom_score opens the history panel only when
     * this list is non-null and non-empty.
     */
    private List<ReviewHistoryListInfo.ResultBean> reviewHistoryList;
    private ReviewHistoryListAdapter reviewHistoryListAdapter;

    //******空页面******
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;
    @BindView(R.id.tv_empty_btn)
    TextView tvEmptyBtn;
    @BindView(R.id.tv_empty_tips)
    TextView tvEmptyTips;

    //******折叠区域******
    @BindView(R.id.layout_expand)
    FrameLayout layoutExpand;
    @BindView(R.id.layout_image_edit)
    LinearLayout layoutImageEdit;
    @BindView(R.id.layout_switch)
    LinearLayout layoutSwitch;

    @BindView(R.id.tv_keyboard_correction)
    TextView tvKeyboardCorrection;
    @BindView(R.id.tv_right_wrong_correction)
    TextView tvRightWrongCorrection;
    @BindView(R.id.layout_keyboard)
    LinearLayout layoutKeyboard;
    @BindView(R.id.layout_right_wrong)
    CardView layoutRightWrong;

    //******评分键盘0-9******
    @BindView(R.id.tv_full_score)
    TextView tvFullScore;
    @BindView(R.id.tv_zero_score)
    TextView tvZeroScore;
    @BindView(R.id.tv_one_point)
    TextView tvOnePoint;
    @BindView(R.id.tv_two_point)
    TextView tvTwoPoint;
    @BindView(R.id.tv_three_point)
    TextView tvThreePoint;
    @BindView(R.id.tv_four_point)
    TextView tvFourPoint;
    @BindView(R.id.tv_five_point)
    TextView tvFivePoint;
    @BindView(R.id.tv_six_point)
    TextView tvSixPoint;
    @BindView(R.id.tv_seven_point)
    TextView tvSevenPoint;
    @BindView(R.id.tv_eight_point)
    TextView tvEightPoint;
    @BindView(R.id.tv_nine_point)
    TextView tvNinePoint;
    @BindView(R.id.tv_zero_point)
    TextView tvZeroPoint;
    @BindView(R.id.tv_half_point)
    TextView tvHalfPoint;

    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Per-point scores parsed from the paper's comma-separated scores string. setScorePoints only
     * ever appends to this list, so the submit handlers clear it before the next getExamPaper;
     * otherwise the previous paper's values would sit in front of the new ones.
     */
    private ArrayList<Float> pointList = new ArrayList<>();
    /**
     * One entry per answer slice: either an http URL or base64 image data. The paper handlers
     * append to it and loadImage reads the whole list. It is cleared only after a successful
     * submit, so that a following load starts empty.
     */
    private List<String> imagePathList = new ArrayList<>();
    /**
     * Text of each label added for the current paper. submitLabel sends every entry.
     */
    private List<String> labelTextList = new ArrayList<>();

    /**
     * First argument to addItemInputScore, telling the adapter which kind of key was pressed. The
     * second argument carries the digit or fraction text.
     */
    public static final int KEY_FULL_SCORE = 1; // 满分
    public static final int KEY_ZERO_SCORE = 0; // 零分
    public static final int KEY_NUM_SCORE = 2; // 其他得分键

    /**
     * Value sent by the half-point key through addItemInputScore together with KEY_NUM_SCORE.
     */
    public static final String HALF_SCORE = ".5"; // 半分

    /**
     * Choices accepted by submitOption. Full and half both score from the first score point; full
     * error sends zero.
     */
    public static final int OPTION_FULL_PAIR = 1; // 满分对
    public static final int OPTION_HALF_PAIR = 2;// 半对
    public static final int OPTION_FULL_ERROR = 3;// 全错

    /**
     * Intent "type" extra (0 when absent). It selects the endpoint in getExamPaper and
     * getReviewHistory, and is forwarded to ReviewDetailsActivity and to the history adapter.
     */
    private int type;

    /**
     * Every drawing helper below checks this for null before touching it, and layout_clear only
     * sends the server delete when it is non-null.
     */
    private GraffitiView graffitiView;

    /**
     * Only onSaved does any work: it passes the finished bitmap to addGraffiti for upload. The
     * eraser bitmap and rotation degree it receives are ignored, and the other callbacks are
     * empty.
     */
    GraffitiListener graffitiListener = new GraffitiListener() {
        @Override
        public void onReady() {
        }

        @Override
        public void onSaved(final Bitmap resultBitmap, Bitmap bitmapEraser, int rotateDegree) {
            addGraffiti(resultBitmap);
        }

        @Override
        public void onStartModified() {
        }

        @Override
        public void onError(int i, String msg) {
        }

        @Override
        public void onSelectedText(boolean hasSelectText) {

        }

        @Override
        public void onEditText(boolean isEditText, String content) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_native_correction;
    }

    /**
     * Reads the intent extras, selects keyboard scoring as the starting mode, starts the network
     * chain and then builds the lists. Responses are delivered on the main thread through
     * observeOn. So when this method runs on that thread, initRecyclerView finishes before any
     * response handler can touch the adapters.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // 0 when the extra is absent; see the type constants.
            type = intent.getIntExtra("type", 0); // 判断是从哪个列表跳转过来的
            examId = intent.getStringExtra("examId");
            personId = intent.getStringExtra("personId");
            answerSheetItemId = intent.getStringExtra("answerSheetItemId");
            questionNumber = intent.getStringExtra("questionNumber");
            personName = intent.getStringExtra("personName");
            sheetId = intent.getStringExtra("sheetId");
        }

        // iv_switch reads these two selected flags when it closes the switch panel, to decide
        // which scoring panel to bring back.
        tvKeyboardCorrection.setSelected(true);
        tvRightWrongCorrection.setSelected(false);

        loadData();

        initRecyclerView();
    }

    /**
     * Sets up three lists. The score-point list and the history list scroll horizontally; the
     * image list scrolls vertically. The score-point adapter is attached later in setScorePoints,
     * once a paper's data has arrived.
     */
    private void initRecyclerView() {
        // 评分点列表
        scorePointRecyclerView.setHasFixedSize(true);
        scorePointRecyclerView.setNestedScrollingEnabled(true);
        scorePointRecyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.HORIZONTAL, false));

        // 批阅记录列表
        reviewHistoryRecyclerView.setHasFixedSize(true);
        reviewHistoryRecyclerView.setNestedScrollingEnabled(true);
        reviewHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.HORIZONTAL, false));
        reviewHistoryListAdapter = new ReviewHistoryListAdapter(R.layout.item_review_history_list, type);
        reviewHistoryRecyclerView.setAdapter(reviewHistoryListAdapter);
        // Tapping a history entry hides the history panel and opens ReviewDetailsActivity. It
        // passes the tapped position as "index", the current ids, and the markId of that entry.
        reviewHistoryListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                layoutBottomScore.setVisibility(View.GONE);
                Intent intent = new Intent(that, ReviewDetailsActivity.class);
                intent.putExtra("index", position);
                intent.putExtra("type", type);
                intent.putExtra("examId", examId);
                intent.putExtra("personId", personId);
                intent.putExtra("answerSheetItemId", answerSheetItemId);
                intent.putExtra("sheetId", sheetId);
                // requireNonNull throws NullPointerException if the adapter has no item at this
                // position.
                intent.putExtra("markId", Objects.requireNonNull(reviewHistoryListAdapter.getItem(position)).getMarkId());
                startActivity(intent);
            }
        });

        // 图片列表
        imageRecyclerView.setHasFixedSize(false);
        imageRecyclerView.setNestedScrollingEnabled(true);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        // Holds the decoded bitmaps. loadImage replaces its data and the submit handlers empty it.
        imageListAdapter = new ReviewImageListAdapter(R.layout.item_review_image_list);
        imageRecyclerView.setAdapter(imageListAdapter);
    }

    /**
     * Builds the credential map and asks for an app token. Only retCode "000000" stores the token
     * and moves on to getExamPaper. A null result or any other code ends here without a message,
     * so no paper is requested.
     */
    private void loadData() {
        // 获取token
        HashMap<String, Object> map = new HashMap<>();
        map.put("appKey", "YOUR_APP_KEY");
        map.put("secretKey", "YOUR_SECRET_KEY");
        HttpApi.Instanse().getReviewService().getAppToken(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<AppTokenInfo>() {
                    @Override
                    public void doOnNext(AppTokenInfo result) {
                        if (result != null) {
                            if (result.getRetCode().equals("000000")) {
                                ACache.get(that).put("appToken", result.getResult());
                                getExamPaper();
                            }
                        }
                    }
                });
    }

    // 获取考卷
    private void getExamPaper() {
        // All three branches share one pattern: collect image sources from the slices, decode
        // them, build the score points, and set a title that shows the marked and total counts.
        // The server's "no more items" message switches the screen to its empty state; any other
        // failure message is shown as a toast. A type that matches no case skips the paper
        // request, but getReviewHistory is still called below.
        switch (type) {
            case TYPE_EXAM_PAPER_BY_WEB:
                HttpApi.Instanse().getReviewService().getWebExamByQuestion(examId, answerSheetItemId, personId, ACache.get(that).getAsString("appToken"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ExamPaperInfo>() {
                            @SuppressLint({"CheckResult", "SetTextI18n"})
                            @Override
                            public void doOnNext(ExamPaperInfo result) {
                                if (result != null) {
                                    if (result.getRetCode().equals("000000")) {
                                        examPaperInfo = result.getResult();
                                        if (examPaperInfo != null) {
                                            // This branch reads only getImgAddress. Slices whose
                                            // address is empty are skipped, so imagePathList can
                                            // be shorter than the slice list.
                                            List<ExamPaperInfo.ResultBean.ExamineeSheetSlicesBean> examineeSheetSlices = examPaperInfo.getExamineeSheetSlices();
                                            if (examineeSheetSlices != null && examineeSheetSlices.size() > 0) {
                                                for (int i = 0; i < examineeSheetSlices.size(); i++) {
                                                    if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getImgAddress())) {
                                                        imagePathList.add(examineeSheetSlices.get(i).getImgAddress());
                                                    }
                                                }
                                                loadImage();
                                            }
                                            // Assigned even when null. setScorePoints is called
                                            // only when the list is non-empty, because the adapter
                                            // is built from it.
                                            scorePointList = examPaperInfo.getScorePointList();
                                            if (scorePointList != null && scorePointList.size() > 0) {
                                                setScorePoints();
                                            }
                                            // For example, item name "3", 10 marked and 40 in
                                            // total produce "第3题  (已阅10/40)".
                                            tvTitle.setText("第" + examPaperInfo.getAnswerSheetItem().getName() + "题  (已阅" + examPaperInfo.getMarkedCount() + "/" + examPaperInfo.getTotalMarkCount() + ")");
                                        }
                                    } else if (result.getMsg().equals("当前无更多评题")) {
                                        layoutEmpty.setVisibility(View.VISIBLE);
                                        layoutExpand.setVisibility(View.GONE);
                                        layoutKeyboard.setVisibility(View.GONE);
                                        scorePointRecyclerView.setVisibility(View.GONE);
                                        ivSwitch.setEnabled(false);
                                        if (!TextUtil.isEmpty(questionNumber)) {
                                            tvTitle.setText("第" + questionNumber + "题");
                                        }
                                    } else {
                                        ToastUtil.showToast(result.getMsg());
                                    }
                                }
                            }
                        });
                // Set at once when the request starts, not when the response arrives. The header
                // text differs for each type.
                tvQuestionNumberOrName.setText("序号");
                break;
            case TYPE_EXAM_PAPER_BY_PERSON:
                // The per-person endpoint takes sheetId where the other two take
                // answerSheetItemId.
                HttpApi.Instanse().getReviewService().getExamByPeople(examId, sheetId, personId, ACache.get(that).getAsString("appToken"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ExamPaperInfo>() {
                            @SuppressLint({"CheckResult", "SetTextI18n"})
                            @Override
                            public void doOnNext(ExamPaperInfo result) {
                                if (result != null) {
                                    if (result.getRetCode().equals("000000")) {
                                        examPaperInfo = result.getResult();
                                        if (examPaperInfo != null) {
                                            List<ExamPaperInfo.ResultBean.ExamineeSheetSlicesBean> examineeSheetSlices = examPaperInfo.getExamineeSheetSlices();
                                            if (examineeSheetSlices != null && examineeSheetSlices.size() > 0) {
                                                for (int i = 0; i < examineeSheetSlices.size(); i++) {
                                                    // Prefers the slice's image URL. If that is empty,
                                                    // it uses the submitted content instead, and hides
                                                    // layoutExpand whenever it does. loadImage treats
                                                    // any entry that does not start with "http" as
                                                    // base64 data.
                                                    if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getImgUrl())) {
                                                        imagePathList.add(examineeSheetSlices.get(i).getImgUrl());
                                                    } else {
                                                        if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getSubmitContent())) {
                                                            imagePathList.add(examineeSheetSlices.get(i).getSubmitContent());
                                                            layoutExpand.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                                loadImage();
                                            }
                                            scorePointList = examPaperInfo.getScorePointList();
                                            if (scorePointList != null && scorePointList.size() > 0) {
                                                setScorePoints();
                                            }
                                            // For example, a student name, 5 marked and 30 in
                                            // total produce the name followed by "  (已阅5/30)".
                                            tvTitle.setText(examPaperInfo.getStudentName() + "  (已阅" + examPaperInfo.getMarkedCount() + "/" + examPaperInfo.getTotalMarkCount() + ")");
                                        }
                                    } else if (result.getMsg().equals("当前无更多评题")) {
                                        layoutEmpty.setVisibility(View.VISIBLE);
                                        layoutExpand.setVisibility(View.GONE);
                                        layoutKeyboard.setVisibility(View.GONE);
                                        scorePointRecyclerView.setVisibility(View.GONE);
                                        ivSwitch.setEnabled(false);
                                        // In this branch the empty-state title falls back to the
                                        // personName extra instead of the question number.
                                        if (!TextUtil.isEmpty(personName)) {
                                            tvTitle.setText(personName);
                                        }
                                    } else {
                                        ToastUtil.showToast(result.getMsg());
                                    }

                                }
                            }
                        });
                // Header text for the per-person type, set at once like the other branches.
                tvQuestionNumberOrName.setText("题号");
                break;
            case TYPE_EXAM_PAPER_BY_QUESTION:
                // Same slice handling as the per-person branch, but with the per-question endpoint
                // and a title that uses the item name.
                HttpApi.Instanse().getReviewService().getExamByQuestion(examId, answerSheetItemId, personId, ACache.get(that).getAsString("appToken"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ExamPaperInfo>() {
                            @SuppressLint({"CheckResult", "SetTextI18n"})
                            @Override
                            public void doOnNext(ExamPaperInfo result) {
                                if (result != null) {
                                    if (result.getRetCode().equals("000000")) {
                                        examPaperInfo = result.getResult();
                                        if (examPaperInfo != null) {
                                            List<ExamPaperInfo.ResultBean.ExamineeSheetSlicesBean> examineeSheetSlices = examPaperInfo.getExamineeSheetSlices();
                                            if (examineeSheetSlices != null && examineeSheetSlices.size() > 0) {
                                                for (int i = 0; i < examineeSheetSlices.size(); i++) {
                                                    if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getImgUrl())) {
                                                        imagePathList.add(examineeSheetSlices.get(i).getImgUrl());
                                                    } else {
                                                        if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getSubmitContent())) {
                                                            imagePathList.add(examineeSheetSlices.get(i).getSubmitContent());
                                                            layoutExpand.setVisibility(View.GONE);
                                                        }
                                                    }
                                                }
                                                loadImage();
                                            }
                                            scorePointList = examPaperInfo.getScorePointList();
                                            if (scorePointList != null && scorePointList.size() > 0) {
                                                setScorePoints();
                                            }
                                            // Title format for the per-question type, with the
                                            // same counts as the web branch.
                                            tvTitle.setText("第" + examPaperInfo.getAnswerSheetItem().getName() + "题  (已阅" + examPaperInfo.getMarkedCount() + "/" + examPaperInfo.getTotalMarkCount() + ")");
                                        }
                                    } else if (result.getMsg().equals("当前无更多评题")) {
                                        layoutEmpty.setVisibility(View.VISIBLE);
                                        layoutExpand.setVisibility(View.GONE);
                                        layoutKeyboard.setVisibility(View.GONE);
                                        scorePointRecyclerView.setVisibility(View.GONE);
                                        ivSwitch.setEnabled(false);
                                        // Same fallback as the web branch: the questionNumber
                                        // extra when it is present.
                                        if (!TextUtil.isEmpty(questionNumber)) {
                                            tvTitle.setText("第" + questionNumber + "题");
                                        }
                                    } else {
                                        ToastUtil.showToast(result.getMsg());
                                    }
                                }
                            }
                        });
                // Header text for the per-question type, set at once like the other branches.
                tvQuestionNumberOrName.setText("姓名");
                break;
        }

        // Called right after the paper request is started, not from its response. The two requests
        // are in flight together, and each finishes on its own.
        getReviewHistory();
    }

    /**
     * The whole list travels as one Flowable item. Because subscribeOn is the only scheduler
     * before map, all downloading and decoding runs on the io thread, and the finished list is
     * handed to the adapter on the main thread. Empty entries are skipped. An entry that cannot be
     * decoded adds whatever base64ToBitmap returns, which can be null.
     */
    private void loadImage() {
        if (imagePathList != null && imagePathList.size() > 0) {
            Flowable.just(imagePathList)
                    .map(new Function<List<String>, List<Bitmap>>() {
                        @Override
                        public List<Bitmap> apply(List<String> strings) {
                            List<Bitmap> bmpList = new ArrayList<>();
                            for (String imgUrl : strings) {
                                if (!TextUtils.isEmpty(imgUrl)) {
                                    if (imgUrl.startsWith("http")) {
                                        bmpList.add(ImageLoadUtils.getBitmap(that, imgUrl));
                                    } else {
                                        // Any "data:image/png;base64," header is removed before
                                        // decoding. A bare base64 string passes through unchanged.
                                        bmpList.add(base64ToBitmap(imgUrl.replace("data:image/png;base64,", "")));
                                    }
                                }
                            }
                            return bmpList;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<List<Bitmap>>() {
                        @Override
                        public void doOnNext(List<Bitmap> bmpList) {
                            // Replaces the adapter data in one step with the bitmaps of the
                            // current paper.
                            imageListAdapter.setNewData(bmpList);
                        }
                    });
        }
    }

    /**
     * Chooses the history endpoint by type; all three pass answerSheetItemId, including the
     * per-person one. On retCode "000000" the result is stored in reviewHistoryList, which
     * iv_bottom_score checks, and is given to the adapter. Any other code shows the server's
     * message.
     */
    @SuppressLint("SetTextI18n")
    private void getReviewHistory() {
        switch (type) {
            case TYPE_EXAM_PAPER_BY_WEB:
                HttpApi.Instanse().getReviewService().getWebReviewHistoryByQuestion(examId, answerSheetItemId, personId, ACache.get(that).getAsString("appToken"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ReviewHistoryListInfo>() {
                            @Override
                            public void doOnNext(ReviewHistoryListInfo result) {
                                if (result.getRetCode().equals("000000")) {
                                    reviewHistoryList = result.getResult();
                                    reviewHistoryListAdapter.setNewData(reviewHistoryList);
                                } else {
                                    ToastUtil.showToast(result.getMsg());
                                }
                            }
                        });
                break;
            case TYPE_EXAM_PAPER_BY_PERSON:
                HttpApi.Instanse().getReviewService().getReviewHistoryByPeople(examId, answerSheetItemId, personId, ACache.get(that).getAsString("appToken"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ReviewHistoryListInfo>() {
                            @Override
                            public void doOnNext(ReviewHistoryListInfo result) {
                                if (result.getRetCode().equals("000000")) {
                                    reviewHistoryList = result.getResult();
                                    reviewHistoryListAdapter.setNewData(reviewHistoryList);
                                } else {
                                    ToastUtil.showToast(result.getMsg());
                                }
                            }
                        });
                break;
            case TYPE_EXAM_PAPER_BY_QUESTION:
                HttpApi.Instanse().getReviewService().getReviewHistoryByQuestion(examId, answerSheetItemId, personId, ACache.get(that).getAsString("appToken"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ReviewHistoryListInfo>() {
                            @Override
                            public void doOnNext(ReviewHistoryListInfo result) {
                                if (result.getRetCode().equals("000000")) {
                                    reviewHistoryList = result.getResult();
                                    reviewHistoryListAdapter.setNewData(reviewHistoryList);
                                } else {
                                    ToastUtil.showToast(result.getMsg());
                                }
                            }
                        });
                break;
        }

    }

    // 列表
    private ReviewImageListAdapter imageListAdapter;
    private List<ExamPaperInfo.ResultBean.ScorePointListBean> scorePointList;

    // 给分点初始化
    private void setScorePoints() {
        // Each new paper starts with the first score point selected.
        selectPointIndex = 0;
        if (!TextUtils.isEmpty(examPaperInfo.getScores())) {
            // Scores are split on commas. For example, "2,3,1.5" gives [2.0, 3.0, 1.5], and a
            // single "5" gives [5.0]. A non-numeric part makes Float.valueOf throw
            // NumberFormatException.
            if (examPaperInfo.getScores().contains(",")) {
                String[] split = examPaperInfo.getScores().split(",");
                List<String> list = Arrays.asList(split);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        pointList.add(Float.valueOf(list.get(i)));
                    }
                }
            } else {
                pointList.add(Float.valueOf(examPaperInfo.getScores()));
            }
        }
        // A new adapter is built for every paper from the server's score points and the parsed
        // pointList. Index 0 is selected and its score shown in tvTotalScore.
        scorePointListAdapter = new ScorePointListAdapter(scorePointList, pointList);
        scorePointListAdapter.setSelectIndex(selectPointIndex);
        tvTotalScore.setText(scorePointListAdapter.getItemScore(selectPointIndex));

        // Keeps selectPointIndex and the total-score text in step with what the adapter reports
        // for taps, clears and score updates.
        scorePointListAdapter.setOnItemListener(new ScorePointListAdapter.OnItemListener() {
            @Override
            public void onClick(View view, int position, ExamPaperInfo.ResultBean.ScorePointListBean info, String itemScore) {
                selectPointIndex = position;
                tvTotalScore.setText(itemScore);
            }

            @Override
            public void onClearItemScore(View view, int position, ExamPaperInfo.ResultBean.ScorePointListBean info) {
                selectPointIndex = position;
                tvTotalScore.setText("");
                ToastUtil.showToast("第" + position + "项分数清零");
            }

            @Override
            public void showItemScore(int position, String score, ExamPaperInfo.ResultBean.ScorePointListBean info) {
                tvTotalScore.setText(FormatUtils.formatFloatDeleteEndZero(score));
            }
        });
        scorePointRecyclerView.setAdapter(scorePointListAdapter);
    }

    /********************************************************************************************************************************
     *********************************************以下为评分、图片标注相关内容*********************************************************
     ********************************************************************************************************************************/

    private void addLabel() {
        // The limit counts every child of dragLayout, so the fifth child already blocks more
        // labels. Blank input only shows a toast. Each label view is tagged with the next value of
        // childViewNumber, and clearLabels uses that Integer tag to find label views.
        if (dragLayout.getChildCount() < 5) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                childViewNumber++;
                // Inflated without a parent; dragLayout.addView below attaches it.
                View childView = LayoutInflater.from(this).inflate(R.layout.layout_review_input_text, null);
                childView.setTag(childViewNumber);
                FrameLayout layoutTag = (FrameLayout) childView.findViewById(R.id.layout_tag);
                TextView tvText = (TextView) childView.findViewById(R.id.tv_text);
                ImageView ivRemove = (ImageView) childView.findViewById(R.id.iv_remove);

                tvText.setText(editText.getText().toString());

                layoutTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // Removing a label detaches its view and drops its text from the list that
                // submitLabel sends.
                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the view and its text in labelTextList.
                        dragLayout.removeView(childView);
                        // List.remove(Object) drops the first equal string. With two labels of the
                        // same text, removing either one removes one entry, and one copy is still
                        // sent.
                        labelTextList.remove(tvText.getText().toString());
                        childViewNumber = childViewNumber - 1;
                    }
                });
                // View and text are added together, so the list follows the order in which labels
                // were added.
                dragLayout.addView(childView);
                labelTextList.add(editText.getText().toString());

                // Hides the keyboard and the input panel, shows the label layer, and empties the
                // field for the next label.
                KeyboardUtils.hideSoftInput(this);
                layoutEditInputText.setVisibility(View.GONE);
                dragLayout.setVisibility(View.VISIBLE);
                editText.setText("");
            } else {
                ToastUtil.showToast("请输入内容");
            }
        } else {
            ToastUtil.showToast("最多添加5个标注");
        }
    }

    // 清除文字标注
    private void clearLabels() {
        // Empties the text list, then removes only the children tagged with an Integer, which
        // addLabel sets on label views; other children of dragLayout stay.
        labelTextList.clear();
        // Walks the children from the end, so removing one does not shift the indexes still to be
        // visited.
        for (int i = dragLayout.getChildCount() - 1; i >= 0; i--) {
            if (dragLayout.getChildAt(i).getTag() instanceof Integer) {
                dragLayout.removeViewAt(i);
            }
        }
        childViewNumber = 0;
    }

    // 提交文字标注
    private void submitLabel() {
        // Wraps every stored label text in a DataBean with the paper's markId and fetch marker id,
        // and with position, size and index all set to 0. An empty list is still posted with empty
        // data. The object is serialized with Gson and sent as a JSON body together with the
        // token.
        LabelInfo labelInfo = new LabelInfo();
        labelInfo.setMarkId(examPaperInfo.getMarkId());
        List<LabelInfo.DataBean> list = new ArrayList<>();
        if (labelTextList != null && labelTextList.size() > 0) {
            for (int i = 0; i < labelTextList.size(); i++) {
                LabelInfo.DataBean dataBean = new LabelInfo.DataBean();
                dataBean.setMarkId(examPaperInfo.getMarkId());
                dataBean.setMarkerId(examPaperInfo.getFetchMarkerId());
                dataBean.setComments(labelTextList.get(i));
                dataBean.setX(0);
                dataBean.setY(0);
                dataBean.setW(0);
                dataBean.setH(0);
                dataBean.setIndex(0);
                list.add(dataBean);
            }
        }
        labelInfo.setData(list);
        String s = new Gson().toJson(labelInfo);
        // The body is sent as UTF-8 JSON text.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        HttpApi.Instanse().getReviewService().batchAddLabel(ACache.get(that).getAsString("appToken"), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // The response body is read once and parsed by hand. getString throws
                            // JSONException when "retCode" or "msg" is missing; that exception,
                            // like an IOException from reading, is only printed.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("retCode");
                            String message = mObject.getString("msg");
                            if ("000000".equals(code)) {
                                // Success clears only the text list; the label views stay on
                                // screen. A later submit therefore sends only labels added after
                                // this one, until clearLabels runs after a successful score
                                // submit.
                                labelTextList.clear();
                                ToastUtil.showToast("保存成功");
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    // 添加/保存涂鸦
    private void addGraffiti(Bitmap bitmap) {
        // Reached from graffitiListener.onSaved. The bitmap is encoded by bitmapToBase64 and
        // prefixed with the same data-URI header that loadImage strips. Position, size and index
        // are all sent as 0.
        HashMap<String, Object> params = new HashMap<>();
        params.put("markId", examPaperInfo.getMarkId());
        params.put("markerId", examPaperInfo.getFetchMarkerId());
        params.put("comments", "data:image/png;base64," + bitmapToBase64(bitmap));
        params.put("x", 0);
        params.put("y", 0);
        params.put("h", 0);
        params.put("w", 0);
        params.put("index", 0);
        // When markWay is 2, seq comes from the first slice, so this path needs a non-empty slice
        // list. Otherwise a blank seq is sent.
        if (examPaperInfo.getMarkWay() == 2) {
            params.put("seq", examPaperInfo.getExamineeSheetSlices().get(0).getSeq());
        } else {
            params.put("seq", "");
        }
        HttpApi.Instanse().getReviewService().addGraffiti(ACache.get(that).getAsString("appToken"), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("retCode");
                            String message = mObject.getString("msg");
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("保存成功");
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    // 清除全部涂鸦
    private void deleteGraffiti() {
        // Asks the server to delete the drawings for the current markId and marker. layout_clear
        // calls it only after clearing the local paths, and only when graffitiView exists.
        HttpApi.Instanse().getReviewService().deleteGraffiti(ACache.get(that).getAsString("appToken"), examPaperInfo.getMarkId(), examPaperInfo.getFetchMarkerId(), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("retCode");
                            String message = mObject.getString("msg");
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("删除成功");
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    // 提交评分点流水
    private void submitScorePoint() {
        // Sends the adapter's total score and its per-point score list for the current mark. The
        // submit button calls this only after isEveryPointFinish returns true.
        HashMap<String, Object> params = new HashMap<>();
        params.put("examId", examPaperInfo.getExamId());
        params.put("markId", examPaperInfo.getMarkId());
        params.put("answerSheetItemId", examPaperInfo.getAnswerSheetItemId());
        params.put("markerId", examPaperInfo.getFetchMarkerId());
        params.put("score", scorePointListAdapter.getTotalScore());
        params.put("pointsScore", scorePointListAdapter.getScoreList());
        HttpApi.Instanse().getReviewService().submitScore(ACache.get(that).getAsString("appToken"), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("retCode");
                            String message = mObject.getString("msg");
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("提交成功");
                                // Clearing these before getExamPaper matters because the paper
                                // handlers only append to pointList and imagePathList. clearLabels
                                // also removes the label views of the finished paper.
                                pointList.clear();
                                clearLabels();
                                imagePathList.clear();
                                if (graffitiView != null) {
                                    graffitiView.clear();
                                }
                                // Empties the image list straight away, so the finished paper's
                                // images are gone while the next one loads.
                                imageListAdapter.setNewData(null);
                                // Fetches the next paper; this also refreshes the history list.
                                getExamPaper();
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });

    }

    // 提交整卷正确、半对、全错
    private void submitOption(int optionType) {
        // Full and half marks read the first score point, so they return early when the paper has
        // none. Full error needs no score point and goes ahead regardless.
        if (optionType != OPTION_FULL_ERROR && (examPaperInfo.getScorePointList() == null || examPaperInfo.getScorePointList().isEmpty())) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("examId", examPaperInfo.getExamId());
        params.put("markId", examPaperInfo.getMarkId());
        params.put("answerSheetItemId", examPaperInfo.getAnswerSheetItemId());
        params.put("markerId", examPaperInfo.getFetchMarkerId());

        List<Float> floats = new ArrayList<>();
        if (optionType == OPTION_FULL_PAIR) {
            // Full marks send the first score point's value as both the total and the only
            // per-point entry; for example, a point worth 4 sends 4.0 and [4.0].
            params.put("score", examPaperInfo.getScorePointList().get(0).getScore());
            floats.add(examPaperInfo.getScorePointList().get(0).getScore());
            params.put("pointsScore", floats);
        } else if (optionType == OPTION_HALF_PAIR) {
            // Half marks halve the first point's value, so 5 becomes 2.5 and 3 becomes 1.5; the
            // same value is used for the total and the single entry.
            params.put("score", examPaperInfo.getScorePointList().get(0).getScore() / 2f);
            floats.add(examPaperInfo.getScorePointList().get(0).getScore() / 2f);
            params.put("pointsScore", floats);
        } else if (optionType == OPTION_FULL_ERROR) {
            // Full error sends 0 as the total and [0.0] as the points, even when the paper has no
            // score points.
            params.put("score", 0.0f);
            floats.add(0.0f);
            params.put("pointsScore", floats);
        }
        HttpApi.Instanse().getReviewService().submitScore(ACache.get(that).getAsString("appToken"), params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("retCode");
                            String message = mObject.getString("msg");
                            // Same reset and reload as in submitScorePoint, so the next paper
                            // starts from empty lists.
                            if ("000000".equals(code)) {
                                ToastUtil.showToast("提交成功");
                                pointList.clear();
                                clearLabels();
                                imagePathList.clear();
                                if (graffitiView != null) {
                                    graffitiView.clear();
                                }
                                imageListAdapter.setNewData(null);
                                getExamPaper();
                            } else {
                                ToastUtil.showToast(message);
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Butter Knife sends every listed view id here; the switch below handles each id.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm, R.id.layout_cancel, R.id.layout_clear, R.id.layout_rotate_image, R.id.layout_back, R.id.layout_collapse,
            R.id.iv_switch, R.id.iv_bottom_score, R.id.layout_graffiti, R.id.layout_input_text, R.id.layout_expand, R.id.iv_clear_score,
            R.id.tv_empty_btn, R.id.iv_keyboard_control, R.id.tv_submit, R.id.iv_correct, R.id.iv_half_correct, R.id.iv_wrong,
            R.id.tv_keyboard_correction, R.id.tv_right_wrong_correction,
            R.id.tv_full_score, R.id.tv_zero_score,
            R.id.tv_one_point, R.id.tv_two_point, R.id.tv_three_point, R.id.tv_four_point, R.id.tv_five_point,
            R.id.tv_six_point, R.id.tv_seven_point, R.id.tv_eight_point, R.id.tv_nine_point, R.id.tv_zero_point, R.id.tv_half_point})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the label input only after a paper has loaded, and hides the history panel
            // while the input is shown.
            case R.id.layout_input_text: // 文字标注
                if (examPaperInfo != null) {
                    layoutBottomScore.setVisibility(View.GONE);
                    layoutEditInputText.setVisibility(View.VISIBLE);
                    KeyboardUtils.showSoftInput(editText);
                }
                break;
            case R.id.tv_cancel: // 取消添加文字标注
                KeyboardUtils.hideSoftInput(this);
                layoutEditInputText.setVisibility(View.GONE);
                editText.setText("");
                break;
            case R.id.tv_confirm: // 添加文字标注
                addLabel();
                break;
            case R.id.layout_cancel: // 撤销
                undoGraffiti();
                break;
            // Clears the drawing on the device first, then asks the server to delete it, and only
            // when graffitiView exists.
            case R.id.layout_clear: // 清除
                clearPath();
                if (graffitiView != null) {
                    deleteGraffiti();
                }
                break;
            case R.id.layout_rotate_image: // 旋转
                rotatePicture();
                break;
            case R.id.layout_back: // 返回
            case R.id.tv_empty_btn:
                onBackPressed();
                break;
            case R.id.iv_switch: // 打开/关闭 切题列表
                // Opening the switch panel hides both scoring panels. Closing it brings back
                // whichever panel matches the selected mode tab.
                if (!isShowSwitchLayout) {
                    layoutSwitch.setVisibility(View.VISIBLE);
                    layoutKeyboard.setVisibility(View.GONE);
                    layoutRightWrong.setVisibility(View.GONE);
                    isShowSwitchLayout = true;
                } else {
                    layoutSwitch.setVisibility(View.GONE);
                    if (tvKeyboardCorrection.isSelected()) {
                        layoutKeyboard.setVisibility(View.VISIBLE);
                        layoutRightWrong.setVisibility(View.GONE);
                    }
                    if (tvRightWrongCorrection.isSelected()) {
                        layoutKeyboard.setVisibility(View.GONE);
                        layoutRightWrong.setVisibility(View.VISIBLE);
                    }
                    isShowSwitchLayout = false;
                }
                break;
            case R.id.iv_clear_score: // 清除当前给分点分数
                // Clears the shown total, then asks the adapter to clear the score of its selected
                // point.
                tvTotalScore.setText("");
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.clearItemScore(scorePointListAdapter.getSelectedIndex());
                }
                break;
            case R.id.iv_bottom_score: // 打开/关闭 回评记录列表
                // The panel opens only when history has loaded and is non-empty; otherwise a toast
                // is shown and the flag stays false.
                if (!isShowBottomScoreList) {
                    if (reviewHistoryList != null && reviewHistoryList.size() > 0) {
                        layoutBottomScore.setVisibility(View.VISIBLE);
                        isShowBottomScoreList = true;
                    } else {
                        ToastUtil.showToast("暂无回评列表");
                    }
                } else {
                    layoutBottomScore.setVisibility(View.GONE);
                    isShowBottomScoreList = false;
                }
                break;
            case R.id.layout_expand: // 展开
                layoutExpand.setVisibility(View.GONE);
                layoutImageEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_collapse: // 收起
                layoutExpand.setVisibility(View.VISIBLE);
                layoutImageEdit.setVisibility(View.GONE);
                break;
            case R.id.layout_graffiti: // 涂鸦
                // The first press allows painting and marks the button selected. The next press
                // stops painting and calls saveGraffiti. Nothing changes while graffitiView is
                // null.
                if (!isGraffiti) {
                    if (graffitiView != null) {
                        graffitiView.setCanPaint(true);
                        layoutGraffiti.setSelected(true);
                        isGraffiti = true;
                    }
                } else {
                    if (graffitiView != null) {
                        graffitiView.setCanPaint(false);
                        layoutGraffiti.setSelected(false);
                        isGraffiti = false;
                        saveGraffiti();
                    }
                }
                break;
            case R.id.iv_keyboard_control: // 评分键盘打开/关闭
                // When the flag is false, a press hides the score keypad and marks the control
                // selected; the next press shows the keypad again.
                if (!isShowKeyboard) {
                    layoutScoreKey.setVisibility(View.GONE);
                    ivKeyboardControl.setSelected(true);
                    isShowKeyboard = true;
                } else {
                    layoutScoreKey.setVisibility(View.VISIBLE);
                    ivKeyboardControl.setSelected(false);
                    isShowKeyboard = false;
                }
                break;
            case R.id.tv_full_score: // 满分
                if (scorePointListAdapter != null) {
                    // Full and zero send their own key constant with the text "0"; the constant
                    // decides what the adapter does.
                    scorePointListAdapter.addItemInputScore(KEY_FULL_SCORE, "0");
                }
                break;
            case R.id.tv_zero_score: // 零分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_ZERO_SCORE, "0");
                }
                break;
            case R.id.tv_one_point: // 1分
                if (scorePointListAdapter != null) {
                    // Digit keys send KEY_NUM_SCORE with their digit as text, from "1" here
                    // through "9" and "0" below.
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "1");
                }
                break;
            case R.id.tv_two_point: // 2分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "2");
                }
                break;
            case R.id.tv_three_point: // 3分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "3");
                }
                break;
            case R.id.tv_four_point: // 4分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "4");
                }
                break;
            case R.id.tv_five_point: // 5分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "5");
                }
                break;
            case R.id.tv_six_point: // 6分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "6");
                }
                break;
            case R.id.tv_seven_point: // 7分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "7");
                }
                break;
            case R.id.tv_eight_point: // 8分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "8");
                }
                break;
            case R.id.tv_nine_point: // 9分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "9");
                }
                break;
            case R.id.tv_zero_point: // 0分
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "0");
                }
                break;
            case R.id.tv_half_point: // 半分
                if (scorePointListAdapter != null) {
                    // The half key sends ".5" under the same key type as the digits.
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, HALF_SCORE);
                }
                break;
            case R.id.tv_submit: // 提交评分
                // Labels are posted on every submit press once a paper has loaded, even when the
                // score check below fails or no adapter exists.
                if (examPaperInfo != null) {
                    submitLabel();
                }
                // Scores are sent only when an adapter exists and every point has been scored;
                // otherwise a toast lists the gap. This runs after submitLabel has already started
                // its own request.
                if (scorePointListAdapter != null) {
                    if (scorePointListAdapter.isEveryPointFinish()) {
                        submitScorePoint();
                    } else {
                        ToastUtils.showShort("还有给分点没给分！");
                    }
                }
                break;
            case R.id.iv_correct: // 满分对
                // Each quick option needs a loaded paper; submitOption then decides whether score
                // points are required.
                if (examPaperInfo != null) {
                    submitOption(OPTION_FULL_PAIR);
                }
                break;
            case R.id.iv_half_correct: // 半对
                if (examPaperInfo != null) {
                    submitOption(OPTION_HALF_PAIR);
                }
                break;
            case R.id.iv_wrong: // 全错
                if (examPaperInfo != null) {
                    submitOption(OPTION_FULL_ERROR);
                }
                break;
            case R.id.tv_keyboard_correction: // 键盘评分
                // Choosing a mode closes the switch panel, shows the chosen scoring panel and
                // updates the tab flags that iv_switch reads later.
                layoutSwitch.setVisibility(View.GONE);
                layoutKeyboard.setVisibility(View.VISIBLE);
                layoutRightWrong.setVisibility(View.GONE);
                tvKeyboardCorrection.setSelected(true);
                tvRightWrongCorrection.setSelected(false);
                isShowSwitchLayout = false;
                break;
            case R.id.tv_right_wrong_correction: // 快捷评分
                layoutSwitch.setVisibility(View.GONE);
                layoutKeyboard.setVisibility(View.GONE);
                layoutRightWrong.setVisibility(View.VISIBLE);
                tvKeyboardCorrection.setSelected(false);
                tvRightWrongCorrection.setSelected(true);
                isShowSwitchLayout = false;
                break;
        }
    }

    //判断是否有涂鸦
    public boolean isPictureGraffiti() {
        // False when there is no graffitiView; otherwise the view's own modified flag.
        return graffitiView != null ? graffitiView.isModified() : false;
    }

    //判断是否有操作过（涂鸦和旋转）
    public boolean isPictureModified() {
        // Also true when the picture has only been rotated, so a rotation with no strokes still
        // leads saveGraffiti to call save.
        return graffitiView != null ? graffitiView.isModified() || graffitiView.getRotateDegree() != 0 : false;
    }

    //撤销
    public void undoGraffiti() {
        // Undo is passed to the view only when it reports changes.
        if (isPictureGraffiti()) {
            graffitiView.undo();
        }
    }

    //清除path
    public void clearPath() {
        if (graffitiView != null) {
            graffitiView.clear();
        }
    }

    //旋转（90度倍数）
    public void rotatePicture() {
        if (graffitiView != null) {
            // Each press adds 90 degrees, so four presses bring the picture back to its first
            // orientation.
            graffitiView.rotate(90);
        }
    }

    //保存涂鸦
    public void saveGraffiti() {
        // Saves only when there are strokes or a rotation; the listener's onSaved then hands the
        // result to addGraffiti.
        if (isPictureModified()) {
            graffitiView.save();
        }
    }

    /**
     * Returns null for a null bitmap, and also when an IOException is caught. The image is
     * compressed as JPEG at quality 100, and the bytes are Base64-encoded with DEFAULT flags,
     * which insert line breaks.
     */
    private String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block flushes and closes again; closing a ByteArrayOutputStream has no
            // effect, so the repeat does not fail.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * base64转为bitmap
     */
    public Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null when the bytes are not an image format it can read.
        byte[] decode = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    // 拼接图片
    private Bitmap spliceBitmap(Bitmap bmpTop, Bitmap bmpCenter, Bitmap bmpBottom, int type) {
        // Stacks the bitmaps vertically on a canvas as wide as the top one. Type 2 uses the top
        // and centre bitmaps; type 3 adds the bottom one. For example, tops of 300, 400 and 200
        // pixels with type 3 give a height of 900, with the centre at y 300 and the bottom at y
        // 700. Any other type leaves the height at 0, and createBitmap rejects that with
        // IllegalArgumentException.
        int width = bmpTop.getWidth();
        int height = 0;
        if (type == 2) {
            height = bmpTop.getHeight() + bmpCenter.getHeight();
        } else if (type == 3) {
            height = bmpTop.getHeight() + bmpCenter.getHeight() + bmpBottom.getHeight();
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bmpTop, 0, 0, null);
        canvas.drawBitmap(bmpCenter, 0, bmpTop.getHeight(), null);
        if (type == 3) {
            canvas.drawBitmap(bmpBottom, 0, bmpTop.getHeight() + bmpCenter.getHeight(), null);
        }
        return bmp;
    }

    @Override
    public void onBackPressed() {
        // Posts a "refresh_h5" EventMessage on the default EventBus before the activity closes, so
        // subscribers get it on every back exit, including the empty-page button.
        EventBus.getDefault().post(new EventMessage("refresh_h5"));
        super.onBackPressed();
    }
}
