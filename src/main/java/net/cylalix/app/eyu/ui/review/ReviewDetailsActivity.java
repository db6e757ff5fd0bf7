/*
 * Runs the screen for re-marking answers that were already scored, in one of three modes chosen by
 * the intent's type extra. initViews reads the intent ids and calls getReviewHistory.
 * getReviewHistory fetches the record list from the review service and selects the record at index
 * into resultBean. It then calls getMark for that record's text labels and signature image (or its
 * answer slices); loadImage decodes them. setScorePoints builds the per-point score adapter from
 * the stored scores. The user changes scores with the number keypad or the right/half/wrong
 * buttons, adds up to five text labels, and submits. After a successful submit, or when another
 * record is tapped, pointList, imagePathList and the image adapter are cleared before the list is
 * fetched again, because the loaders append to that shared state.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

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

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.BaseAppCompatActivity;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.work.graffiti.view.GraffitiView;
import net.cylalix.app.eyu.utils.ACache;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.graffiti.GraffitiListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 阅卷回评
 */
public class ReviewDetailsActivity extends BaseAppCompatActivity {

    /**
     * Horizontal list of the fetched records; tapping an item changes index and reloads everything
     * for that record.
     */
    @BindView(R.id.review_history_recycler_view)
    RecyclerView reviewHistoryRecyclerView;
    /**
     * Horizontal list of score points; it gets a new adapter each time setScorePoints runs, and
     * none before the first record with points arrives.
     */
    @BindView(R.id.score_point_recycler_view)
    RecyclerView scorePointRecyclerView;
    /**
     * Vertical list of the bitmaps produced by loadImage, replaced as a whole on each load.
     */
    @BindView(R.id.image_recycler_view)
    RecyclerView imageRecyclerView;
    /**
     * Text for a new label; addLabel reads it and clears it after adding, and tv_cancel also
     * clears it.
     */
    @BindView(R.id.edit_text)
    EditText editText;
    /**
     * Container of the digit keys; shown and hidden by the iv_keyboard_control toggle.
     */
    @BindView(R.id.layout_score_key)
    LinearLayout layoutScoreKey;
    @BindView(R.id.tv_score)
    TextView tvScore;
    /**
     * Shows the score of the selected point; set from the adapter callbacks and blanked by
     * iv_clear_score.
     */
    @BindView(R.id.tv_total_score)
    TextView tvTotalScore;
    /**
     * Holds the label views, both those loaded from the server in getMark and those added by
     * addLabel; addLabel counts all of them toward its limit of five.
     */
    @BindView(R.id.drag_layout)
    DragViewLayout dragLayout;
    @BindView(R.id.layout_empty)
    LinearLayout layoutEmpty;
    /**
     * Its selected state follows isGraffiti, so the button shows whether drawing is on.
     */
    @BindView(R.id.layout_graffiti)
    FrameLayout layoutGraffiti;
    /**
     * Panel that holds the record list; iv_bottom_score opens it only when records exist, and
     * opening the text input hides it.
     */
    @BindView(R.id.layout_bottom_score)
    LinearLayout layoutBottomScore;
    /**
     * Container of the right/half/wrong buttons; it is visible when that mode is selected and the
     * mode chooser is closed.
     */
    @BindView(R.id.layout_right_wrong)
    CardView layoutRightWrong;
    /**
     * Container of the keypad mode; it is swapped with layoutRightWrong by the mode buttons and
     * the iv_switch toggle.
     */
    @BindView(R.id.layout_keyboard)
    LinearLayout layoutKeyboard;
    /**
     * Its selected flag records that keypad mode is the current mode; iv_switch reads it to
     * restore the right container.
     */
    @BindView(R.id.tv_keyboard_correction)
    TextView tvKeyboardCorrection;
    /**
     * Its selected flag records that right/wrong mode is the current mode; only one of the two
     * mode views is selected at a time.
     */
    @BindView(R.id.tv_right_wrong_correction)
    TextView tvRightWrongCorrection;
    @BindView(R.id.tv_full_score)
    TextView tvFullScore;
    @BindView(R.id.tv_zero_score)
    TextView tvZeroScore;
    @BindView(R.id.iv_clear_score)
    ImageView ivClearScore;
    /**
     * Row holding editText and its confirm/cancel buttons; shown by layout_input_text and hidden
     * after a label is added or cancelled.
     */
    @BindView(R.id.layout_edit_input_text)
    RelativeLayout layoutEditInputText;
    /**
     * Selected while the keypad is hidden, matching isShowKeyboard.
     */
    @BindView(R.id.iv_keyboard_control)
    ImageView ivKeyboardControl;
    /**
     * Image tool bar; layout_expand and layout_collapse swap it with layoutExpand.
     */
    @BindView(R.id.layout_image_edit)
    LinearLayout layoutImageEdit;
    @BindView(R.id.tv_empty_tips)
    TextView tvEmptyTips;
    @BindView(R.id.tv_question_number_or_name)
    TextView tvQuestionNumberOrName;
    @BindView(R.id.tv_title)
    TextView tvTitle;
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
     * Mode chooser panel opened by iv_switch; choosing either mode closes it.
     */
    @BindView(R.id.layout_switch)
    LinearLayout layoutSwitch;
    /**
     * Entry to the image tools; getMark hides it for a record whose slice has only submitted
     * content and no image URL.
     */
    @BindView(R.id.layout_expand)
    FrameLayout layoutExpand;
    @BindView(R.id.tv_empty_btn)
    TextView tvEmptyBtn;


    /**
     * Tag counter for label views. getMark sets it to the last index of the server labels,
     * addLabel increments it before tagging, and removing a user label decrements it. Example:
     * with 3 server labels it becomes 2, so the next added label is tagged 3.
     */
    private int childViewNumber = 0;
    /**
     * 标识题设置成类型 1-网评阅卷  2-人评阅卷  3-按题阅卷
     */
    private int type;
    /**
     * 原生封装 考试id
     */
    private String examId;
    /**
     * 原生封装 评卷人id
     */
    private String personId;
    /**
     * 原生封装 评题id
     */
    private String answerSheetItemId;
    /**
     * 原生封装 点评卷回评
     */
    private String sheetId;
    /**
     * 原生封已评卷回评
     */
    private String markId;

    /**
     * 回评列表当前选中位置
     */
    private int index;

    /**
     * Stored scores of the current record, one per point, parsed by setScorePoints and handed to
     * the score adapter; setScorePoints appends, so it must be cleared before a reload.
     */
    private ArrayList<Float> pointList = new ArrayList<>();
    /**
     * Image sources for the current record, either http URLs or base64 data strings; getMark's
     * graffiti callback appends to it and loadImage decodes all of it.
     */
    private List<String> imagePathList = new ArrayList<>();
    /**
     * Texts of labels added on this screen since the last successful label submit; server-loaded
     * labels are never put here, so submitLabel sends only the new ones.
     */
    private List<String> labelTextList = new ArrayList<>();
    /**
     * Point definitions of the selected record, taken from resultBean; setScorePoints runs only
     * when this list is non-empty.
     */
    private List<ReviewHistoryListInfo.ResultBean.ScorePointListBean> scorePointList;
    /**
     * Last list returned by getReviewHistory; also decides whether the bottom score panel may
     * open.
     */
    private List<ReviewHistoryListInfo.ResultBean> reviewHistoryList;
    /**
     * Selected record, which stays null until the first successful fetch; the submit, label and
     * option handlers check it before use.
     */
    private ReviewHistoryListInfo.ResultBean resultBean;
    /**
     * Null until a record with score points arrives, so every keypad handler checks it first;
     * after that it keeps the last record's adapter until setScorePoints replaces it.
     */
    private ReviewScorePointListAdapter scorePointListAdapter;
    private ReviewHistoryListAdapter reviewHistoryListAdapter;
    private ReviewImageListAdapter imageListAdapter;
    /**
     * Drawing surface for the signature image; every graffiti action and the reload steps check it
     * for null before use.
     */
    private GraffitiView graffitiView;
    /**
     * 是否正在涂鸦
     */
    private boolean isGraffiti = false;
    /**
     * 是否显示 分数键盘
     */
    private boolean isShowKeyboard = false;
    /**
     * 是否显示 切换模式布局
     */
    private boolean isShowSwitchLayout = false;
    /**
     * 是否显示 底部分数回评列表布局
     */
    private boolean isShowBottomScoreList = false;
    /**
     * Index of the score point being edited; reset to 0 for each record and updated from the
     * adapter's click callbacks.
     */
    private int selectPointIndex = 0;
    /**
     * 选项类型 1.一对  2.半对 3.一错
     */
    public static final int OPTION_FULL_PAIR = 1;
    /**
     * The half option submits half of the first point's score, as computed in submitOption.
     */
    public static final int OPTION_HALF_PAIR = 2;
    /**
     * The wrong option submits 0 and, unlike the other two, needs no score point.
     */
    public static final int OPTION_FULL_ERROR = 3;

    /**
     * 1：网阅试卷 2:人评试卷 3:按题阅卷
     */
    public static final int TYPE_EXAM_PAPER_BY_WEB = 1;
    /**
     * Person mode queries by sheetId and titles the page with the student name.
     */
    public static final int TYPE_EXAM_PAPER_BY_PERSON = 2;
    /**
     * Question mode queries by answerSheetItemId, like web mode, but through a separate endpoint.
     */
    public static final int TYPE_EXAM_PAPER_BY_QUESTION = 3;

    /**
     * 特殊分数
     */
    public static final int KEY_FULL_SCORE = 1;
    /**
     * These keys are the first argument to addItemInputScore; the full and zero keys pass "0" as
     * the digit, and digit keys pass KEY_NUM_SCORE with the digit text.
     */
    public static final int KEY_ZERO_SCORE = 0;
    /**
     * Used by all digit keys and by the half key, which passes HALF_SCORE as its text.
     */
    public static final int KEY_NUM_SCORE = 2;
    /**
     * 半分
     */
    public static final String HALF_SCORE = ".5";

    /**
     * Layout the base activity inflates before initViews runs.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_native_correction;
    }

    /**
     * Reads the launch extras and starts loading. index defaults to 0, so the first record is
     * selected. A missing type defaults to 0, which matches no case in getReviewHistory, so
     * nothing loads.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            index = intent.getIntExtra("index", 0);
            type = intent.getIntExtra("type", 0);
            examId = intent.getStringExtra("examId");
            personId = intent.getStringExtra("personId");
            answerSheetItemId = intent.getStringExtra("answerSheetItemId");
            sheetId = intent.getStringExtra("sheetId");
            markId = intent.getStringExtra("markId");
        }
        /**
         * 初始化显示当前模式
         */
        tvKeyboardCorrection.setSelected(true);
        tvRightWrongCorrection.setSelected(false);
        /**
         * 根据不同身份获取不同列表数据
         */
        getReviewHistory();
        // This runs after getReviewHistory has started its request, but that request's callback is
        // delivered later on the main thread, so the adapters created here already exist when it
        // runs.
        initRecyclerView();
    }

    /**
     * Sets up the three lists. The score point list gets no adapter here; setScorePoints creates
     * one for each record.
     */
    private void initRecyclerView() {
        /**
         * 给分点列表
         */
        scorePointRecyclerView.setHasFixedSize(true);
        scorePointRecyclerView.setNestedScrollingEnabled(true);
        scorePointRecyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.HORIZONTAL, false));

        /**
         * 回评历史分数
         */
        reviewHistoryRecyclerView.setHasFixedSize(true);
        reviewHistoryRecyclerView.setNestedScrollingEnabled(true);
        reviewHistoryRecyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.HORIZONTAL, false));
        // Mode passed to the history adapter, so each item can be shown for the current mode.
        reviewHistoryListAdapter = new ReviewHistoryListAdapter(R.layout.item_review_history_list, type);
        reviewHistoryRecyclerView.setAdapter(reviewHistoryListAdapter);
        // Selecting another record clears the per-record lists first, because setScorePoints and
        // the graffiti callback append to them and would otherwise mix two records.
        reviewHistoryListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getReviewHistory reads this index to pick the record from the refetched list.
                index = position;
                reviewHistoryListAdapter.setClickPosition(index);
                /** 页面初始化 清空 */
                pointList.clear();
                imagePathList.clear();
                if (graffitiView != null) {
                    graffitiView.clear();
                }
                // Empties the image list right away, so the old record's images are not shown
                // while the new ones decode.
                imageListAdapter.setNewData(null);
                // Refetches the whole list rather than reusing reviewHistoryList, so the marked
                // counts in the title come back fresh.
                getReviewHistory();
            }
        });
        // Highlights the record chosen by the intent before the data arrives.
        reviewHistoryListAdapter.setClickPosition(index);

        /**
         * 加载图片列表
         */
        imageRecyclerView.setHasFixedSize(false);
        imageRecyclerView.setNestedScrollingEnabled(true);
        // Images are stacked vertically, in the order of imagePathList.
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(that, LinearLayoutManager.VERTICAL, false));
        imageListAdapter = new ReviewImageListAdapter(R.layout.item_review_image_list);
        imageRecyclerView.setAdapter(imageListAdapter);
    }

    /**
     * 加载图片列表
     */
    private void loadImage() {
        if (imagePathList != null && imagePathList.size() > 0) {
            Flowable.just(imagePathList)
                    .map(new Function<List<String>, List<Bitmap>>() {
                        @Override
                        public List<Bitmap> apply(List<String> strings) throws Exception {
                            List<Bitmap> bmpList = new ArrayList<>();
                            for (String s : strings) {
                                if (!TextUtils.isEmpty(s)) {
                                    // "https" URLs also match this prefix.
                                    if (s.startsWith("http")) {
                                        bmpList.add(ImageLoadUtils.getBitmap(that, s));
                                    } else {
                                        // Strips the same prefix that addGraffiti puts in front of
                                        // the uploaded signature, leaving plain base64 for
                                        // base64ToBitmap.
                                        bmpList.add(base64ToBitmap(s.replace("data:image/png;base64,", "")));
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
                            // Replaces rather than appends, so each call shows the whole current
                            // path list decoded again.
                            imageListAdapter.setNewData(bmpList);
                        }
                    });
        }
    }

    /**
     * 根据不同 type 查询不同列表
     */
    private void getReviewHistory() {
        switch (type) {
            case TYPE_EXAM_PAPER_BY_WEB:
                // Web mode passes examId, answerSheetItemId, personId and the cached appToken.
                HttpApi.Instanse().getReviewService()
                        .getWebReviewHistoryByQuestion(examId, answerSheetItemId, personId, ACache.get(that).getAsString("appToken"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ReviewHistoryListInfo>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void doOnNext(ReviewHistoryListInfo result) {
                                // "000000" is the success code checked in every response here; any
                                // other code shows the server message and leaves the screen
                                // unchanged.
                                if (result.getRetCode().equals("000000")) {
                                    reviewHistoryList = result.getResult();
                                    reviewHistoryListAdapter.setNewData(reviewHistoryList);
                                    if (reviewHistoryList != null && reviewHistoryList.size() > 0) {
                                        // Selects the record at the current index; every later
                                        // step reads resultBean.
                                        resultBean = reviewHistoryList.get(index);
                                        if (resultBean != null) {
                                            /** 查询图片签字 */
                                            getMark();
                                            scorePointList = resultBean.getScorePointList();
                                            // When the record has no score points, setScorePoints
                                            // is skipped, and scorePointListAdapter stays as it
                                            // was from an earlier record or null.
                                            if (scorePointList != null && scorePointList.size() > 0) {
                                                setScorePoints();
                                            }
                                            // Example: question name "3", 5 marked out of 20 gives
                                            // "第3题  (回评5/20)".
                                            tvTitle.setText("第" + resultBean.getAnswerSheetItem().getName() + "题  (回评" + resultBean.getMarkedCount() + "/" + resultBean.getTotalMarkCount() + ")");
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast(result.getMsg());
                                }
                            }
                        });
                // The column heading is set at once, before the response arrives.
                tvQuestionNumberOrName.setText("序号");
                break;
            case TYPE_EXAM_PAPER_BY_PERSON:
                // Person mode sends sheetId in place of answerSheetItemId.
                HttpApi.Instanse().getReviewService()
                        .getReviewHistoryByPeople(examId, sheetId, personId, ACache.get(that).getAsString("appToken"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ReviewHistoryListInfo>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void doOnNext(ReviewHistoryListInfo result) {
                                if (result.getRetCode().equals("000000")) {
                                    reviewHistoryList = result.getResult();
                                    reviewHistoryListAdapter.setNewData(reviewHistoryList);
                                    if (reviewHistoryList != null && reviewHistoryList.size() > 0) {
                                        resultBean = reviewHistoryList.get(index);
                                        if (resultBean != null) {
                                            getMark();
                                            scorePointList = resultBean.getScorePointList();
                                            if (scorePointList != null && scorePointList.size() > 0) {
                                                setScorePoints();
                                            }
                                            // Titles the page with the student name instead of the
                                            // question name, e.g. a student name followed by "
                                            // (回评5/20)".
                                            tvTitle.setText(resultBean.getStudentName() + "  (回评" + resultBean.getMarkedCount() + "/" + resultBean.getTotalMarkCount() + ")");
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast(result.getMsg());
                                }
                            }
                        });
                // Person mode's list column shows question numbers.
                tvQuestionNumberOrName.setText("题号");
                break;
            case TYPE_EXAM_PAPER_BY_QUESTION:
                // Question mode sends the same ids as web mode but calls a different service
                // method.
                HttpApi.Instanse().getReviewService()
                        .getReviewHistoryByQuestion(examId, answerSheetItemId, personId, ACache.get(that).getAsString("appToken"))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<ReviewHistoryListInfo>() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void doOnNext(ReviewHistoryListInfo result) {
                                if (result.getRetCode().equals("000000")) {
                                    reviewHistoryList = result.getResult();
                                    reviewHistoryListAdapter.setNewData(reviewHistoryList);
                                    if (reviewHistoryList != null && reviewHistoryList.size() > 0) {
                                        resultBean = reviewHistoryList.get(index);
                                        if (resultBean != null) {
                                            getMark();
                                            scorePointList = resultBean.getScorePointList();
                                            if (scorePointList != null && scorePointList.size() > 0) {
                                                setScorePoints();
                                            }
                                            tvTitle.setText("第" + resultBean.getAnswerSheetItem().getName() + "题  (回评" + resultBean.getMarkedCount() + "/" + resultBean.getTotalMarkCount() + ")");
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast(result.getMsg());
                                }
                            }
                        });
                // Question mode's list column shows student names.
                tvQuestionNumberOrName.setText("姓名");
                break;
        }
    }

    /**
     * 获取图片签字和标签标注
     */
    private void getMark() {
        dragLayout.removeAllViews();
        labelTextList.clear();
        // Fetches the text labels of the selected record. The 9 passed here selects labels, while getGraffiti
        // below passes 10 for the signature image.
        HttpApi.Instanse().getReviewService()
                .getLabel(resultBean.getMarkId(), 9, ACache.get(that).getAsString("appToken"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MarkInfo>() {
                    @Override
                    public void doOnNext(MarkInfo result) {
                        if (result.getRetCode().equals("000000")) {
                            List<MarkInfo.ResultBean> resultBeanList = result.getResult();
                            if (resultBeanList != null && resultBeanList.size() > 0) {
                                // Sets the tag counter to the last server label index, so labels
                                // added later get tags after it.
                                childViewNumber = resultBeanList.size() - 1;
                                for (int i = 0; i < resultBeanList.size(); i++) {
                                    // Each label view is built from the same layout that addLabel
                                    // uses.
                                    View childView = LayoutInflater.from(that).inflate(R.layout.layout_review_input_text, null);
                                    childView.setTag(i);
                                    FrameLayout layoutTag = childView.findViewById(R.id.layout_tag);
                                    TextView tvText = childView.findViewById(R.id.tv_text);
                                    ImageView ivRemove = childView.findViewById(R.id.iv_remove);
                                    tvText.setText(resultBeanList.get(i).getComments());
                                    // Tapping the tag body only records the click for analytics.
                                    layoutTag.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    // Removing a server-loaded label only takes its view out of
                                    // dragLayout; its text was never in labelTextList, so nothing
                                    // else changes.
                                    ivRemove.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            dragLayout.removeView(childView);
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    dragLayout.addView(childView);
                                }
                                // The label area becomes visible only when at least one label came
                                // back.
                                dragLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtil.showToast(result.getMsg());
                        }
                    }
                });

        // Fetches the saved signature image; its comments field holds an image source in the form
        // loadImage accepts.
        HttpApi.Instanse().getReviewService()
                .getGraffiti(resultBean.getMarkId(), 10, ACache.get(that).getAsString("appToken"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MarkInfo>() {
                    @Override
                    public void doOnNext(MarkInfo result) {
                        if (result.getRetCode().equals("000000")) {
                            List<MarkInfo.ResultBean> resultList = result.getResult();
                            if (resultList != null && resultList.size() > 0) {
                                // This local resultBean hides the field within this branch only;
                                // the else branch below reads the field, which is the selected
                                // history record.
                                MarkInfo.ResultBean resultBean = resultList.get(0);
                                // An empty comments value adds nothing and triggers no load.
                                if (!TextUtils.isEmpty(resultBean.getComments())) {
                                    imagePathList.add(resultBean.getComments());
                                    loadImage();
                                }
                            } else {
                                //无批注字段时，使用答题图片/提交内容
                                if (type == TYPE_EXAM_PAPER_BY_WEB) {
                                    // Web mode takes each slice's imgAddress and skips slices
                                    // without one.
                                    List<ReviewHistoryListInfo.ResultBean.ExamineeSheetSlicesBean> examineeSheetSlices = resultBean.getExamineeSheetSlices();
                                    if (examineeSheetSlices != null && examineeSheetSlices.size() > 0) {
                                        for (int i = 0; i < examineeSheetSlices.size(); i++) {
                                            if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getImgAddress())) {
                                                imagePathList.add(examineeSheetSlices.get(i).getImgAddress());
                                            }
                                        }
                                        loadImage();
                                    }
                                } else if (type == TYPE_EXAM_PAPER_BY_PERSON) {
                                    // Person mode prefers each slice's imgUrl and falls back to
                                    // its submitted content, which loadImage then decodes as
                                    // base64.
                                    List<ReviewHistoryListInfo.ResultBean.ExamineeSheetSlicesBean> examineeSheetSlices = resultBean.getExamineeSheetSlices();
                                    if (examineeSheetSlices != null && examineeSheetSlices.size() > 0) {
                                        for (int i = 0; i < examineeSheetSlices.size(); i++) {
                                            if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getImgUrl())) {
                                                imagePathList.add(examineeSheetSlices.get(i).getImgUrl());
                                            } else if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getSubmitContent())) {
                                                imagePathList.add(examineeSheetSlices.get(i).getSubmitContent());
                                                //无答题图片时 隐藏签字入口
                                                layoutExpand.setVisibility(View.GONE);
                                            }
                                        }
                                        loadImage();
                                    }
                                } else if (type == TYPE_EXAM_PAPER_BY_QUESTION) {
                                    // Question mode follows the same imgUrl-then-submitted-content
                                    // rule as person mode.
                                    List<ReviewHistoryListInfo.ResultBean.ExamineeSheetSlicesBean> examineeSheetSlices = resultBean.getExamineeSheetSlices();
                                    if (examineeSheetSlices != null && examineeSheetSlices.size() > 0) {
                                        for (int i = 0; i < examineeSheetSlices.size(); i++) {
                                            if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getImgUrl())) {
                                                imagePathList.add(examineeSheetSlices.get(i).getImgUrl());
                                            } else if (!TextUtils.isEmpty(examineeSheetSlices.get(i).getSubmitContent())) {
                                                imagePathList.add(examineeSheetSlices.get(i).getSubmitContent());
                                                //无答题图片时 隐藏签字入口
                                                layoutExpand.setVisibility(View.GONE);
                                            }
                                        }
                                        loadImage();
                                    }
                                }

                            }
                        }
                    }
                });
    }

    /**
     * 设置分数点
     */
    private void setScorePoints() {
        selectPointIndex = 0;
        if (!TextUtils.isEmpty(resultBean.getScores())) {
            if (resultBean.getScores().contains(",")) {
                String[] split = resultBean.getScores().split(",");
                List<String> list = Arrays.asList(split);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Appends to pointList, which is why every reload path clears it first.
                        pointList.add(Float.valueOf(list.get(i)));
                    }
                }
            } else {
                pointList.add(Float.valueOf(resultBean.getScore()));
            }
        }
        // The adapter is paired with both the point definitions and the parsed scores of this
        // record.
        scorePointListAdapter = new ReviewScorePointListAdapter(scorePointList, pointList);
        scorePointListAdapter.setSelectIndex(selectPointIndex);
        // Shows the first point's score at once, matching selectPointIndex 0.
        tvTotalScore.setText(scorePointListAdapter.getItemScore(selectPointIndex));
        scorePointListAdapter.setOnItemListener(new ReviewScorePointListAdapter.OnItemListener() {
            @Override
            public void onClick(View v, int position, ReviewHistoryListInfo.ResultBean.ScorePointListBean point, String itemScore) {
                // Keeps the selected index in step with the adapter and shows the tapped point's
                // score.
                selectPointIndex = position;
                tvTotalScore.setText(itemScore);
            }

            @Override
            public void onClearItemScore(View view, int position, ReviewHistoryListInfo.ResultBean.ScorePointListBean point) {
                selectPointIndex = position;
                // Blanks the shown score; the toast shows the position number exactly as the
                // adapter passed it.
                tvTotalScore.setText("");
                ToastUtil.showToast("第" + position + "项分数清零");
            }

            @Override
            public void showItemScore(int position, String score, ReviewHistoryListInfo.ResultBean.ScorePointListBean point) {
                // Shows the score the adapter reports after input, formatted by FormatUtils.
                tvTotalScore.setText(FormatUtils.formatFloatDeleteEndZero(score));
            }
        });
        scorePointRecyclerView.setAdapter(scorePointListAdapter);
    }

    /**
     * 增加标签
     */
    private void addLabel() {
        if (dragLayout.getChildCount() < 5) {
            if (!TextUtils.isEmpty(editText.getText().toString())) {
                // The counter goes up before tagging, so tags continue after the server labels.
                childViewNumber++;
                View childView = LayoutInflater.from(this).inflate(R.layout.layout_review_input_text, null);
                childView.setTag(childViewNumber);
                TextView tvText = childView.findViewById(R.id.tv_text);
                ImageView ivRemove = childView.findViewById(R.id.iv_remove);
                tvText.setText(editText.getText().toString());
                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dragLayout.removeView(childView);
                        // Removes the first list entry with equal text, so with duplicate texts
                        // one entry goes and the others stay.
                        labelTextList.remove(tvText.getText().toString());
                        childViewNumber--;
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dragLayout.addView(childView);
                // Records the text for submitLabel; only labels recorded here are sent to the
                // server.
                labelTextList.add(editText.getText().toString());
                // Hides the soft keyboard and the input row, then clears the text for the next
                // label.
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

    /**
     * 标签 提交，默认x,y坐标为0
     */
    private void submitLabel() {
        LabelInfo labelInfo = new LabelInfo();
        labelInfo.setMarkId(resultBean.getMarkId());
        List<LabelInfo.DataBean> list = new ArrayList<>();
        if (labelTextList != null && labelTextList.size() > 0) {
            for (int i = 0; i < labelTextList.size(); i++) {
                LabelInfo.DataBean dataBean = new LabelInfo.DataBean();
                dataBean.setMarkId(resultBean.getMarkId());
                dataBean.setMarkerId(resultBean.getFetchMarkerId());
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
        // Gson turns the LabelInfo object into the JSON request body.
        String s = new Gson().toJson(labelInfo);
        // Sent as a UTF-8 JSON request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), s);
        HttpApi.Instanse().getReviewService()
                .batchAddLabel(ACache.get(that).getAsString("appToken"), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>(this, true) {
                    @Override
                    public void doOnNext(ResponseBody result) {
                        try {
                            // The response body is read once as a string; JSON or read errors are
                            // only printed, and no toast is shown.
                            JSONObject mObject = new JSONObject(result.string());
                            String code = mObject.getString("retCode");
                            String message = mObject.getString("msg");
                            if ("000000".equals(code)) {
                                // Clearing after success keeps the next submit from sending the
                                // same labels again.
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
                        // Network failures show a generic toast after the base handling.
                        ToastUtil.showToast("当前网络异常，请稍后再试");
                    }
                });
    }

    /**
     * 添加 图片签字
     */
    private void addGraffiti(Bitmap bitmap) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("markId", resultBean.getMarkId());
        hashMap.put("markerId", resultBean.getFetchMarkerId());
        hashMap.put("comments", "data:image/png;base64," + bitmapToBase64(bitmap));
        hashMap.put("x", 0);
        hashMap.put("y", 0);
        hashMap.put("h", 0);
        hashMap.put("w", 0);
        hashMap.put("index", 0);
        // For markWay 2 the seq of the first answer slice is sent, so that record must have at
        // least one slice; any other markWay sends an empty seq.
        if (resultBean.getMarkWay() == 2) {
            hashMap.put("seq", resultBean.getExamineeSheetSlices().get(0).getSeq());
        } else {
            hashMap.put("seq", "");
        }
        // The field map and the appToken are passed to the service's addGraffiti call.
        HttpApi.Instanse().getReviewService()
                .addGraffiti(ACache.get(that).getAsString("appToken"), hashMap)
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

    /**
     * 删除 图片签字
     */
    private void deleteGraffiti() {
        HttpApi.Instanse().getReviewService()
                .deleteGraffiti(ACache.get(that).getAsString("appToken"), resultBean.getMarkId(), resultBean.getFetchMarkerId(), 0)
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

    /**
     * 重新提交分数点
     */
    private void submitScorePoint() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("examId", resultBean.getExamId());
        hashMap.put("markId", resultBean.getMarkId());
        hashMap.put("answerSheetItemId", resultBean.getAnswerSheetItemId());
        hashMap.put("markerId", resultBean.getFetchMarkerId());
        hashMap.put("score", scorePointListAdapter.getTotalScore());
        // The per-point scores go in the order the adapter keeps them.
        hashMap.put("pointsScore", scorePointListAdapter.getScoreList());
        HttpApi.Instanse().getReviewService()
                .reSubmitScore(ACache.get(that).getAsString("appToken"), hashMap)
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
                                ToastUtil.showToast("回评成功");
                                // Cleared for the same reason as in the record click handler: the
                                // reload appends to these lists.
                                pointList.clear();
                                imagePathList.clear();
                                if (graffitiView != null) {
                                    graffitiView.clear();
                                }
                                imageListAdapter.setNewData(null);
                                getReviewHistory();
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
     * 对错模式提交分数
     *
     * @param optionType 选项类型 1.一对 2.半对 3.一错
     */
    private void submitOption(int optionType) {
        if (optionType != OPTION_FULL_ERROR && (resultBean.getScorePointList() == null || resultBean.getScorePointList().isEmpty())) {
            return;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("examId", resultBean.getExamId());
        hashMap.put("markId", resultBean.getMarkId());
        hashMap.put("answerSheetItemId", resultBean.getAnswerSheetItemId());
        hashMap.put("markerId", resultBean.getFetchMarkerId());
        List<Float> floats = new ArrayList<>();
        if (optionType == OPTION_FULL_PAIR) {
            hashMap.put("score", resultBean.getScorePointList().get(0).getScore());
            floats.add(resultBean.getScorePointList().get(0).getScore());
            hashMap.put("pointsScore", floats);
        } else if (optionType == OPTION_HALF_PAIR) {
            hashMap.put("score", resultBean.getScorePointList().get(0).getScore() / 2.0f);
            floats.add(resultBean.getScorePointList().get(0).getScore() / 2.0f);
            hashMap.put("pointsScore", floats);
        } else if (optionType == OPTION_FULL_ERROR) {
            hashMap.put("score", 0.0f);
            floats.add(0.0f);
            hashMap.put("pointsScore", floats);
        }
        // Uses submitScore, while keypad mode uses reSubmitScore; on success both clear the state
        // and reload the same way.
        HttpApi.Instanse().getReviewService()
                .submitScore(ACache.get(that).getAsString("appToken"), hashMap)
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
                                ToastUtil.showToast("回评成功");
                                pointList.clear();
                                imagePathList.clear();
                                if (graffitiView != null) {
                                    graffitiView.clear();
                                }
                                imageListAdapter.setNewData(null);
                                getReviewHistory();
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
     * One click handler for every bound control; it dispatches on the view id.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm, R.id.layout_cancel, R.id.tv_one_point, R.id.tv_two_point,
            R.id.tv_three_point, R.id.tv_four_point, R.id.tv_five_point, R.id.layout_back,
            R.id.tv_six_point, R.id.tv_seven_point, R.id.tv_eight_point, R.id.tv_nine_point,
            R.id.tv_zero_point, R.id.tv_half_point, R.id.tv_submit, R.id.iv_keyboard_control,
            R.id.iv_switch, R.id.iv_bottom_score, R.id.layout_expand, R.id.layout_collapse,
            R.id.layout_graffiti, R.id.layout_input_text, R.id.layout_rotate_image, R.id.layout_clear,
            R.id.iv_clear_score, R.id.tv_full_score, R.id.tv_zero_score, R.id.tv_empty_btn,
            R.id.iv_correct, R.id.iv_half_correct, R.id.iv_wrong, R.id.tv_keyboard_correction,
            R.id.tv_right_wrong_correction})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancelling the label input hides the keyboard and the row and throws the text away.
            case R.id.tv_cancel:
                KeyboardUtils.hideSoftInput(this);
                layoutEditInputText.setVisibility(View.GONE);
                editText.setText("");
                break;
            case R.id.tv_confirm:
                addLabel();
                break;
            case R.id.layout_cancel:
                // Undo works only when the drawing has changes; see undoGraffiti.
                undoGraffiti();
                break;
            case R.id.layout_back:
            case R.id.tv_empty_btn:
                finish();
                break;
            // Toggles the mode chooser. Opening it hides both mode containers. Closing it restores
            // the container of whichever mode view is selected.
            case R.id.iv_switch:
                if (isShowSwitchLayout) {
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
                } else {
                    layoutSwitch.setVisibility(View.VISIBLE);
                    layoutKeyboard.setVisibility(View.GONE);
                    layoutRightWrong.setVisibility(View.GONE);
                    isShowSwitchLayout = true;
                }
                break;
            // The score panel opens only when records are loaded; otherwise a toast says there is
            // no list.
            case R.id.iv_bottom_score:
                if (isShowBottomScoreList) {
                    layoutBottomScore.setVisibility(View.GONE);
                    isShowBottomScoreList = false;
                } else {
                    if (reviewHistoryList != null && reviewHistoryList.size() > 0) {
                        layoutBottomScore.setVisibility(View.VISIBLE);
                        isShowBottomScoreList = true;
                    } else {
                        ToastUtil.showToast("暂无回评列表");
                    }
                }
                break;
            case R.id.layout_expand:
                layoutExpand.setVisibility(View.GONE);
                layoutImageEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_collapse:
                layoutExpand.setVisibility(View.VISIBLE);
                layoutImageEdit.setVisibility(View.GONE);
                break;
            // Turning drawing off also saves it, and saving uploads through graffitiListener;
            // nothing happens while graffitiView is null.
            case R.id.layout_graffiti:
                if (isGraffiti) {
                    if (graffitiView != null) {
                        graffitiView.setCanPaint(false);
                        layoutGraffiti.setSelected(false);
                        isGraffiti = false;
                        saveGraffiti();
                    }
                } else {
                    if (graffitiView != null) {
                        graffitiView.setCanPaint(true);
                        layoutGraffiti.setSelected(true);
                        isGraffiti = true;
                    }
                }
                break;
            case R.id.layout_input_text:
                // The text input opens only once a record is selected, since labels belong to it.
                if (resultBean != null) {
                    layoutBottomScore.setVisibility(View.GONE);
                    layoutEditInputText.setVisibility(View.VISIBLE);
                    KeyboardUtils.showSoftInput(editText);
                }
                break;
            case R.id.layout_rotate_image:
                rotatePicture();
                break;
            case R.id.layout_clear:
                // Clears the local drawing first, then asks the server to delete the stored one,
                // but only when the drawing view exists.
                clearPath();
                if (graffitiView != null) {
                    deleteGraffiti();
                }
                break;
            case R.id.iv_clear_score:
                /** 回复到未改分状态 */
                tvTotalScore.setText("");
                // Clears the score of the point the adapter reports as selected.
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.clearItemScore(scorePointListAdapter.getSelectedIndex());
                }
                break;
            case R.id.tv_full_score:
                if (scorePointListAdapter != null) {
                    // Full and zero marks use a key constant, so the digit text is only "0".
                    scorePointListAdapter.addItemInputScore(KEY_FULL_SCORE, "0");
                }
                break;
            case R.id.tv_zero_score:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_ZERO_SCORE, "0");
                }
                break;
            case R.id.tv_one_point:
                if (scorePointListAdapter != null) {
                    // Each digit key sends its digit as text; the adapter builds the point score
                    // from these keys.
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "1");
                }
                break;
            case R.id.tv_two_point:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "2");
                }
                break;
            case R.id.tv_three_point:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "3");
                }
                break;
            case R.id.tv_four_point:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "4");
                }
                break;
            case R.id.tv_five_point:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "5");
                }
                break;
            case R.id.tv_six_point:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "6");
                }
                break;
            case R.id.tv_seven_point:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "7");
                }
                break;
            case R.id.tv_eight_point:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "8");
                }
                break;
            case R.id.tv_nine_point:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "9");
                }
                break;
            case R.id.tv_zero_point:
                if (scorePointListAdapter != null) {
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, "0");
                }
                break;
            case R.id.tv_half_point:
                if (scorePointListAdapter != null) {
                    // The half key sends ".5".
                    scorePointListAdapter.addItemInputScore(KEY_NUM_SCORE, HALF_SCORE);
                }
                break;
            // Labels are submitted whenever a record exists. Scores are resubmitted only when the
            // adapter reports every point scored; otherwise a toast asks for the missing points.
            case R.id.tv_submit:
                /**提交标签*/
                if (resultBean != null) {
                    submitLabel();
                }
                if (scorePointListAdapter != null) {
                    if (scorePointListAdapter.isEveryPointFinish()) {
                        /**提交更新分数列表*/
                        submitScorePoint();
                    } else {
                        ToastUtils.showShort("还有给分点没给分！");
                    }
                }
                break;
            case R.id.iv_keyboard_control:
                // isShowKeyboard is true while the keypad is hidden; each press flips both the
                // flag and the icon's selected state.
                if (isShowKeyboard) {
                    layoutScoreKey.setVisibility(View.VISIBLE);
                    ivKeyboardControl.setSelected(false);
                    isShowKeyboard = false;
                } else {
                    layoutScoreKey.setVisibility(View.GONE);
                    ivKeyboardControl.setSelected(true);
                    isShowKeyboard = true;
                }
                break;
            // The three answer buttons run only once a record is loaded, and each sends one option
            // type.
            case R.id.iv_correct:
                if (resultBean != null) {
                    submitOption(OPTION_FULL_PAIR);
                }
                break;
            case R.id.iv_half_correct:
                if (resultBean != null) {
                    submitOption(OPTION_HALF_PAIR);
                }
                break;
            case R.id.iv_wrong:
                if (resultBean != null) {
                    submitOption(OPTION_FULL_ERROR);
                }
                break;
            // Picking a mode closes the chooser, shows that mode's container and moves the
            // selected state to its view.
            case R.id.tv_keyboard_correction:
                layoutSwitch.setVisibility(View.GONE);
                layoutKeyboard.setVisibility(View.VISIBLE);
                layoutRightWrong.setVisibility(View.GONE);
                tvKeyboardCorrection.setSelected(true);
                tvRightWrongCorrection.setSelected(false);
                isShowSwitchLayout = false;
                break;
            case R.id.tv_right_wrong_correction:
                layoutSwitch.setVisibility(View.GONE);
                layoutKeyboard.setVisibility(View.GONE);
                layoutRightWrong.setVisibility(View.VISIBLE);
                tvKeyboardCorrection.setSelected(false);
                tvRightWrongCorrection.setSelected(true);
                isShowSwitchLayout = false;
                break;
        }

    }

    /**
     * 是否修改涂鸦
     */
    public boolean isPictureGraffiti() {
        if (null != graffitiView) {
            return graffitiView.isModified();
        }
        return false;
    }

    /**
     * 是否修改图片
     */
    public boolean isPictureModified() {
        // Unlike isPictureGraffiti, a non-zero rotation also counts, so a rotated but undrawn
        // picture is still saved.
        return null != graffitiView && (graffitiView.isModified() || graffitiView.getRotateDegree() != 0);
    }

    /**
     * 撤销
     */
    public void undoGraffiti() {
        // Guarded so undo runs only on an existing drawing view with changes.
        if (isPictureGraffiti()) {
            graffitiView.undo();
        }
    }


    /**
     * 清除涂鸦
     */
    public void clearPath() {
        if (graffitiView != null) {
            graffitiView.clear();
        }
    }

    /**
     * 旋转图片
     */
    public void rotatePicture() {
        if (graffitiView != null) {
            // Each press rotates by another 90 degrees, which makes isPictureModified report a
            // change.
            graffitiView.rotate(90);
        }
    }

    /**
     * 保存图片
     */
    public void saveGraffiti() {
        // Saving returns the bitmap through graffitiListener.onSaved, which uploads it; an
        // unmodified picture is not saved.
        if (isPictureModified()) {
            graffitiView.save();
        }
    }

    /**
     * Callback object for the drawing view; only onSaved acts, and the other callbacks are empty.
     */
    GraffitiListener graffitiListener = new GraffitiListener() {
        @Override
        public void onReady() {

        }

        @Override
        public void onSaved(Bitmap bitmap, Bitmap bitmapEraser, int degree) {
            // Only the main bitmap is uploaded; the eraser bitmap and the degree are not used.
            addGraffiti(bitmap);
        }

        @Override
        public void onError(int i, String msg) {

        }

        @Override
        public void onStartModified() {

        }

        @Override
        public void onEditText(boolean showDialog, String string) {


        }


        @Override
        public void onSelectedText(boolean isSelected) {


        }

    };

    /**
     * bitmap转换base64
     */
    private String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray
                // still returns the written bytes.
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The second flush and close are harmless on a ByteArrayOutputStream.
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
     * base64转化bitmap
     */
    public Bitmap base64ToBitmap(String base64String) {
        //base64 decode
        byte[] decode = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 拼接图片
     */
    private Bitmap spliceBitmap(Bitmap bitmap1, Bitmap bitmap2, Bitmap bitmap3, int kind) {
        int w;
        int h;
        w = bitmap1.getWidth();
        h = 0;
        Bitmap bitmap = null;

        if (kind == 2) {
            h = bitmap1.getHeight() + bitmap2.getHeight();
        } else if (kind == 3) {
            h = bitmap1.getHeight() + bitmap2.getHeight() + bitmap3.getHeight();
        }

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap1, 0, 0, null);
        // bitmap2 is drawn for every kind, so it must not be null; bitmap3 is used only for kind
        // 3.
        canvas.drawBitmap(bitmap2, 0, bitmap1.getHeight(), null);
        if (kind == 3)
            canvas.drawBitmap(bitmap3, 0, bitmap1.getHeight() + bitmap2.getHeight(), null);
        return bitmap;
    }

}
