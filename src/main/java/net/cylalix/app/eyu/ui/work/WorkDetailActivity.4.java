package net.cylalix.app.eyu.ui.work;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.loacl.media.MediaUtils;
import net.cylalix.app.eyu.ui.loacl.media.audio.AudioMediaManager;
import net.cylalix.app.eyu.ui.loacl.media.audio.IAudioMediaListener;
import net.cylalix.app.eyu.ui.work.adapter.PopRvAdapter;
import net.cylalix.app.eyu.ui.work.adapter.WorkSubmitAdapter;
import net.cylalix.app.eyu.ui.work.bean.HomeWorUncommitkItem;
import net.cylalix.app.eyu.ui.work.bean.WorkClassInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailInfoBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentAnswerBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.bean.WorkExtraBean;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.InputMethodUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.widget.CollapsibleTextView;
import net.cylalix.app.eyu.widget.recycleview.WrappingLayoutManager;
import net.cylalix.app.eyu.widget.swipeback.SwipeBackActivity;

/**
 * 作业详情界面
 */
public class WorkDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    private List<WorkDetailStudentBean> mTempStudentList = new ArrayList<WorkDetailStudentBean>();
    private List<WorkDetailStudentBean> mReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();
    private List<WorkDetailStudentBean> mUnReadOverSubmitList = new ArrayList<WorkDetailStudentBean>();
    private List<HomeWorUncommitkItem> mUncommitkItems = new ArrayList<HomeWorUncommitkItem>();

    private PopupWindow mPopupWindow;

    private HashMap<String, String> mCommentCacheMap = new HashMap<String, String>();

    private EditText mLocationEdit;
    private RelativeLayout mBottomCommentLayout;
    private EditText mCommentEdit;
    private Button mCommentSendBtn;

    private WorkDetailStudentAnswerBean mCurCommentAnswerBean;

    private ImageView curPlayingAudioView;
    private String mChildName;
    private String mClassId;
    private LayoutInflater mInflater;
    private int mScreenWidth;
    private WorkSubmitAdapter mSubmitAdapter;
    private String mUserType;
    private WorkDetailInfoBean mWorkDetailInfoBean;

    private void alertInputMethod() {
        mCommentEdit.setText("");
        mBottomCommentLayout.setVisibility(View.VISIBLE);
        mCommentSendBtn.setEnabled(false);
        InputMethodUtil.showInputMethod(this, mLocationEdit, 200);
        // Message 100 is posted 400ms after the keyboard request, which itself waits 200ms. The
        // order between them depends on these two delays.
        handler.sendEmptyMessageDelayed(100, 400);
        // This runs after the edit box is cleared, so a cached draft for the current student
        // replaces the empty text.
        readCommentCache();
    }

    private void hideInputMethod() {
        mBottomCommentLayout.setVisibility(View.GONE);
        mCommentEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) mCommentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0); // 隐藏
        // The draft is saved after the layout is hidden. Empty text is not saved, and it does not
        // remove an older cached draft.
        saveCommentCache();
    }

    private void removeCommentCacheByStudentId(String studentId) {
        if (mCommentCacheMap.containsKey(studentId)) {
            mCommentCacheMap.remove(studentId);
            mCommentEdit.setText("");
        }
    }

    private void saveCommentCache() {
        if (mCurCommentAnswerBean != null) {
            String studentId = mCurCommentAnswerBean.getSid();
            String commentCache = mCommentEdit.getText().toString();
            if (!TextUtils.isEmpty(commentCache)) {
                // Drafts are keyed by student sid, so every student being commented on keeps their
                // own unsent text.
                mCommentCacheMap.put(studentId, commentCache);
            }
        }
    }

    private void readCommentCache() {
        if (mCurCommentAnswerBean != null) {
            String studentId = mCurCommentAnswerBean.getSid();
            if (mCommentCacheMap.containsKey(studentId)) {
                String commentCache = mCommentCacheMap.get(studentId);
                if (!TextUtils.isEmpty(commentCache)) {
                    mCommentEdit.setText(commentCache);
                }

            }
        }
    }

    @SuppressWarnings("deprecation")
    private void showCopyWindow(View v) {
        String[] items = new String[] {"复制"};

        Rect rect = new Rect();
        v.getDrawingRect(rect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        // getDrawingRect gives local coordinates from (0,0). Adding the screen position moves the
        // rectangle into screen space, and top and left are replaced the same way.
        rect.right += location[0];
        rect.bottom += location[1];

        int res = 0;
        int xoff = 0;
        int yoff = 0;
        res = R.drawable.chat_pop_lt;
        // When the view's top lies above the bottom of the title bar, the offset lines the popup
        // up with the title's top. Otherwise the popup goes 54dp above the view. The x offset
        // moves it from the middle of the view 30dp to the left.
        if (rect.top < getTitleRect().bottom) {
            yoff = -rect.bottom + getTitleRect().top;
        } else {
            yoff = -rect.height() - DisplayUtil.dip2px(this, 54);
        }
        xoff = rect.width() / 2 - DisplayUtil.dip2px(this, 30);

        initPopWindow(res, mHeaderDescTv.getDesc(), items);
        mPopupWindow.showAsDropDown(v, xoff, yoff);
    }

    private Rect getTitleRect() {
        Rect rect = new Rect();
        mTitleTv.getDrawingRect(rect);
        int[] location = new int[2];
        mTitleTv.getLocationOnScreen(location);
        rect.left = location[0];
        rect.top = location[1];
        rect.right += location[0];
        rect.bottom += location[1];
        return rect;
    }

    private void initPopWindow(int res, String content, String... items) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_pop_view, null);
        view.setBackgroundResource(res);
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // The popup is given a background so that touches outside and the back key can close it.
        // It is set together with the focusable and outside-touchable flags.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Closing the popup clears the highlight from the description text and from any
                // copy text in the adapter.
                mHeaderDescTv.getDescTv().setBackgroundColor(Color.parseColor("#00000000"));
                if (mSubmitAdapter != null) {
                    mSubmitAdapter.resetCopyTvColor();
                }
            }
        });

        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
        WrappingLayoutManager linearLayoutManager = new WrappingLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                int size = parent.getChildCount();
                // A white divider is drawn on the right edge of every visible child except the
                // last, so the final item gets no trailing line.
                for (int i = 0; i < size - 1; i++) {
                    View child = parent.getChildAt(i);
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setStrokeWidth(1);
                    paint.setColor(Color.parseColor("#ffffff"));
                    c.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        recycler.setAdapter(new PopRvAdapter(this, items, content, mPopupWindow));
    }

    private void removeUnCommitItem(String sid) {
        // The list field is set when it is declared. The null check only matters if something
        // later assigns null to it.
        if (mUncommitkItems != null) {

            HomeWorUncommitkItem item = null;
            Iterator<HomeWorUncommitkItem> iterator = mUncommitkItems.iterator();
            while (iterator.hasNext()) {
                item = iterator.next();
                if (item.getSid().equals(sid)) {
                    // Removing through the list while an iterator is open is only allowed here
                    // because the loop stops right after. Only the first entry with this sid is
                    // removed.
                    mUncommitkItems.remove(item);
                    break;
                }
            }
        }
    }

    private void addUnCommitItem(String sid, String sName) {
        if (mUncommitkItems != null) {
            boolean isExists = false;
            // The scan keeps sids unique, so adding the same student twice leaves one entry.
            // item.getSid() must not be null, or equals throws.
            for (HomeWorUncommitkItem item : mUncommitkItems) {
                if (item.getSid().equals(sid)) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                HomeWorUncommitkItem uncommitkItem = new HomeWorUncommitkItem();
                uncommitkItem.setSid(sid);
                uncommitkItem.setsName(sName);
                mUncommitkItems.add(uncommitkItem);
            }

        }
    }

    private void filterSubmitData(List<WorkDetailStudentBean> list) {
        mReadOverSubmitList.clear();
        mUnReadOverSubmitList.clear();
        for (WorkDetailStudentBean studentBean : list) {
            String score = studentBean.getScore();
            List<WorkDetailStudentAnswerBean> answers = studentBean.getAnswers();
            WorkDetailStudentAnswerBean answerBean = null;
            if (answers != null && !answers.isEmpty()) {
                // This picks the last answer in the list, but the value is not used when the
                // student is sorted. Sorting looks only at the score.
                answerBean = answers.get(answers.size() - 1);
            }

            // Any score that is not empty puts the student under reviewed (已批阅). A null or empty
            // score puts them under not reviewed (未批阅). Both lists are cleared first, so calling
            // this again rebuilds them instead of adding to them.
            if (!TextUtils.isEmpty(score)) {
                mReadOverSubmitList.add(studentBean);
            } else {
                mUnReadOverSubmitList.add(studentBean);
            }

        }
    }

    private void refreshSubmitNum() {
        // 设置数量
        if (mUserType.equals(UserType.TEACHER.toString())) {
            if (mHeaderTabTeacherBar != null) {
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("未批阅" + mUnReadOverSubmitList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("已批阅" + mReadOverSubmitList.size() + "人");
                ((RadioButton) mHeaderTabTeacherBar.findViewById(R.id.rb_tab_3)).setText("未提交" + mUncommitkItems.size() + "人");

                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_1)).setText("未批阅" + mUnReadOverSubmitList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_2)).setText("已批阅" + mReadOverSubmitList.size() + "人");
                ((RadioButton) mTabTeacherBar.findViewById(R.id.rb_tab_3)).setText("未提交" + mUncommitkItems.size() + "人");
            }
        } else {
            if (mHeaderTabStudentBar != null) {
                // getIsPublic() must not be null. The equals call is made on its result, not on
                // the literal.
                if (mWorkDetailInfoBean.getIsPublic().equals("Y")) {
                    ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mTempStudentList.size() + "人");
                    ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText("已提交" + mTempStudentList.size() + "人");
                } else {
                    if (mUserType.equals(UserType.PARENT.toString())) {
                        ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText(mChildName + "的练习");
                        ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText(mChildName + "的练习");
                    } else {
                        ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_1)).setText("我的练习");
                        ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_1)).setText("我的练习");
                    }

                }
                ((RadioButton) mHeaderTabStudentBar.findViewById(R.id.rb_tab_2)).setText("已提交" + mUncommitkItems.size() + "人");
                ((RadioButton) mTabStudentBar.findViewById(R.id.rb_tab_2)).setText("已提交" + mUncommitkItems.size() + "人");
            }

        }

        if (mUserType.equals(UserType.TEACHER.toString())) {
            List<WorkClassInfoBean> classInfoList = mWorkDetailInfoBean.getHwClasses();
            if (classInfoList != null && !classInfoList.isEmpty()) {
                for (int i = 0; i < classInfoList.size(); i++) {
                    WorkClassInfoBean classInfoBean = classInfoList.get(i);
                    String cid = classInfoBean.getCid();
                    // mClassId must not be null. The parse is called only for its effect: a total
                    // that is not numeric throws NumberFormatException.
                    if (mClassId.equals(cid)) {
                        Integer.parseInt(classInfoBean.getTotalNum());
                        break;
                    }
                }
            }
        } else if (mUserType.equals(UserType.PARENT.toString())) {
        } else if (mUserType.equals(UserType.STUDENT.toString())) {

        }

        refershBottomLayout();
    }

    private TextView mTitleTv;
    private CollapsibleTextView mHeaderDescTv;
    private TextView mExtraNumTv;

    private View mHeaderTabStudentBar;
    private View mHeaderTabTeacherBar;
    private View mTabTeacherBar;
    private View mTabStudentBar;

    private LinearLayout mExtraLayout;

    private void initHeaderExtraLayout(List<WorkExtraBean> extraList) {
        // When there are no resources the container is hidden and the label says so. On this path
        // the old child views are not removed.
        if (extraList == null || extraList.isEmpty()) {
            mExtraLayout.setVisibility(View.GONE);
            mExtraNumTv.setText("暂无学习资源");
            return;
        } else {
            mExtraLayout.removeAllViews();
            mExtraLayout.setVisibility(View.VISIBLE);
        }
        mExtraNumTv.setText("学习资源");

        int num = extraList.size(); // 资源总数量
        int maxEachLineNum = 4; // 每行最多显示 4个资源
        int totalPadding = DisplayUtil.dip2px(this, 12) * 2 + 2 * DisplayUtil.dip2px(this, 1) * 3; // 左右总边距 + 中间间隔边距
        // The four items share the screen width less 12dp padding on each side and 1dp margins on
        // both sides of the three inner gaps. For example, with a 1080px screen at 3px per dp:
        // padding is 72 + 18 = 90, so each item is floor(990 / 4) = 247px wide and equally tall.
        int itemWidth = (int) Math.floor((mScreenWidth - totalPadding) / 4.0);

        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        lpContent.leftMargin = DisplayUtil.dip2px(this, 1);
        lpContent.rightMargin = DisplayUtil.dip2px(this, 1);

        // Rows needed = num / 4 rounded up. For 9 resources that is 3 rows holding 4, 4 and 1
        // items; when num is a multiple of 4 the last row is full.
        int lineNum = (int) Math.ceil(num / 4.0);
        for (int j = 0; j < lineNum; j++) {
            LinearLayout childLayout = createChildExtraLayout();

            int size = 0;
            // The last row ends at num rather than at (j + 1) * 4. This keeps the inner loop
            // inside extraList when the final row is only partly filled.
            if (j == lineNum - 1) { // 最后一行
                size = num;
            } else {
                size = (j + 1) * maxEachLineNum;
            }

            // A row covers indices j*4 up to the end computed above. A resource type the factory
            // does not recognise gives a null view and is skipped, so that row comes out shorter
            // and is not padded.
            for (int i = j * maxEachLineNum; i < size; i++) {
                View extraView = createChildExtraView(extraList.get(i), extraList, itemWidth, itemWidth);
                if (extraView != null) {
                    childLayout.addView(extraView, lpContent);
                }
            }

            // A row whose resources were all skipped is left out completely. It therefore takes no
            // space and gets no top margin.
            if (childLayout.getChildCount() > 0) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the first row added is meant to sit flush. Every later row gets a 2dp gap
                // above it. The gap is decided by j, so it is still applied when earlier rows were
                // dropped as empty.
                if (j == 0) {
                    lp.topMargin = 0;
                    lp.bottomMargin = 0;
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                } else {
                    lp.topMargin = DisplayUtil.dip2px(this, 1) * 2;
                    lp.bottomMargin = 0;
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                }

                mExtraLayout.addView(childLayout, lp);
            }
        }
        Log.e("peng", "mExtraLayout.getChildCount()=" + mExtraLayout.getChildCount());

    }

    private LinearLayout createChildExtraLayout() {
        LinearLayout childExtraLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        childExtraLayout.setLayoutParams(lp);
        childExtraLayout.setWeightSum(4);
        childExtraLayout.setOrientation(LinearLayout.HORIZONTAL);

        return childExtraLayout;
    }

    private View createChildExtraView(WorkExtraBean extraBean, final List<WorkExtraBean> extraList, int itemWidht, int itemHeight) {
        View view = null;
        if (extraBean != null) {
            String extraType = extraBean.getResourceExt();
            if (MediaUtils.isSupportPic(extraType)) {
                view = createHeaderExtraPicView(extraBean, extraList, itemWidht, itemHeight);
            } else if (MediaUtils.isSupportAudio(extraType)) {
                view = createHeaderExtraAudioView(extraBean, itemWidht, itemHeight);
            } else if (MediaUtils.isSupportVideo(extraType)) {
                view = createHeaderExtraVideoView(extraBean, itemWidht, itemHeight);
            } else if (MediaUtils.isSupportOffice(extraType)) {
                view = createHeaderExtraOfficeView(extraBean, itemWidht, itemHeight);
            } else if (MediaUtils.isSupportCourseware(extraType)) {
                view = createHeaderExtraCoursewareView(extraBean, itemWidht, itemHeight);
            }
        }

        return view;
    }

    private View createHeaderExtraPicView(WorkExtraBean extraBean, final List<WorkExtraBean> extraList, int itemWidth, int itemHeight) {
        View headerExtraPicItem = mInflater.inflate(R.layout.work_detail_extra_image_item, null);

        ImageView iv_logo = (ImageView) headerExtraPicItem.findViewById(R.id.iv_logo);
        iv_logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv_logo.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        String url = extraBean.getFileUrl1();
        String thumbUrl = extraBean.getThumbUrl();
        ImageLoader.getInstance().displayImage(thumbUrl, iv_logo, EyuApplication.displayOptions(true, true));
        headerExtraPicItem.setTag(url);
        headerExtraPicItem.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                ImagePackage imagePackage = new ImagePackage();
                List<String> urls = new ArrayList<String>();
                // Only picture-type resources go into the preview list, so the index counts among
                // pictures and not among all resources.
                for (int i = 0; i < extraList.size(); i++) {
                    WorkExtraBean workExtraBean = extraList.get(i);
                    String extraType = workExtraBean.getResourceExt();
                    if (MediaUtils.isSupportPic(extraType)) {
                        String url = extraList.get(i).getFileUrl1();
                        urls.add(url);
                    }
                }
                int index = 0;
                for (int i = 0; i < urls.size(); i++) {
                    Object object = view.getTag();
                    // The tag holds the file URL of the clicked picture. The preview opens at the
                    // first picture whose URL matches, or at index 0 if none does.
                    if (object != null) {
                        String tag = (String) object;
                        if (tag.equals(urls.get(i))) {
                            index = i;
                            break;
                        }
                    }
                }
                imagePackage.setUrls(urls);

                WorkExtraUtil.openPic(WorkDetailActivity.this, imagePackage, index);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return headerExtraPicItem;
    }

    private View createHeaderExtraAudioView(WorkExtraBean extraBean, int itemWidth, int itemHeight) {
        View headerExtraAudioItem = mInflater.inflate(R.layout.work_detail_extra_audio_item, null);
        headerExtraAudioItem.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

        TextView durationTv = (TextView) headerExtraAudioItem.findViewById(R.id.tv_time_length);
        final ImageView iconSoundIV = (ImageView) headerExtraAudioItem.findViewById(R.id.icon_sound);
        final String url = extraBean.getFileUrl1();
        setAudioDuration(durationTv, url);
        headerExtraAudioItem.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View clickedView) {
                // Tapping the clip that is already playing stops it. Tapping any other clip starts
                // that one, and playSpokenVoices stops the current one first.
                if (curPlayingAudioView == iconSoundIV) {
                    AudioMediaManager.instance().stopPlayer();
                    onViewAudioPlarerStop(iconSoundIV);

                } else {
                    playSpokenVoices(iconSoundIV, url);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
            }
        });

        return headerExtraAudioItem;
    }

    /**
     * 播放口语音频
     */
    private void playSpokenVoices(final ImageView audioView, String url) {
        // 停止当前播放的
        onViewAudioPlarerStop(curPlayingAudioView);

        // An empty URL still stops the current clip but starts nothing new.
        if (!TextUtils.isEmpty(url)) {
            IAudioMediaListener curAudioListener = new IAudioMediaListener() {

                @Override
                public void onPrepared() {

                }

                @Override
                public void onCompletion() {
                    onViewAudioPlarerStop(audioView);
                }

                @Override
                public void onInfo(int what, int extra) {

                }

                @Override
                public void onError(int what, int extra) {
                    ToastUtil.showToast(WorkDetailActivity.this, "播放失败");
                    onViewAudioPlarerStop(audioView);
                }

                @Override
                public void onBufferingUpdate(int percent) {

                }

                @Override
                public void onProgressChanged() {

                }
            };
            // The icon is switched to the playing state before playback is asked for. Errors and
            // completion both send it back through the stop handler.
            onViewAudioPlarerStart(audioView);
            AudioMediaManager.instance().startAudioPlayer(url, curAudioListener, false);

        }

    }

    private void onViewAudioPlarerStop(ImageView audioView) {
        // This only does something while a clip is tracked as playing. It clears the tracking
        // before it resets the icon of the view passed in, so audioView must be non-null whenever
        // curPlayingAudioView is set.
        if (curPlayingAudioView != null) {
            curPlayingAudioView = null;
            audioView.setBackgroundResource(R.drawable.spoken_hw_detail_audio_icon_play);
            AudioMediaManager.instance().releaseLastData();
        }
    }

}
