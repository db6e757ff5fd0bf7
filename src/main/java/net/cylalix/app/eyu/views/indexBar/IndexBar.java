/*
 * Draws the index letters in a vertical column and maps touches back to a letter. setSourceDatas
 * tags and sorts the rows in place, so the caller's adapter sees the new order. A touched letter
 * is searched for among the sorted rows by tag, and the layout manager scrolls to the first match.
 * The hint view shows the letter while the finger is down and hides on release.
 */
package net.cylalix.app.eyu.views.indexBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.cylalix.app.eyu.views.indexBar.bean.BaseIndexPinyinBean;
import net.cylalix.app.eyu.views.indexBar.helper.IndexBarDataHelper;

/**
 * Letter index on the side of a contact list. setSourceDatas gives each row its pinyin tag and
 * sorts the rows by it (hand-tagged rows first); touching a letter scrolls the list to the first
 * row of that letter and shows the letter in the hint view.
 */
public class IndexBar extends View {

    /**
     * The fixed index, shown unless needRealIndex is set; # collects rows whose pinyin does not
     * start with A to Z.
     */
    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final IndexBarDataHelper dataHelper = new PinyinHelper();
    private List<String> indexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private List<? extends BaseIndexPinyinBean> sourceDatas;
    private boolean needRealIndex;
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;
    /**
     * -1 while nothing is pressed; otherwise the index of the highlighted letter.
     */
    private int pressedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(0xFF999999);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setPressedShowTextView(TextView view) {
        pressedShowTextView = view;
        return this;
    }

    /** Shows only the letters the rows have, instead of A-Z and #. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        // The index is rebuilt here only once rows are known; otherwise setSourceDatas builds it
        // later.
        if (sourceDatas != null) {
            initIndexDatas();
        }
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        this.sourceDatas = sourceDatas;
        initIndexDatas();
        return this;
    }

    private void initIndexDatas() {
        if (sourceDatas == null) {
            return;
        }
        // The order matters: fillIndexTag reads the pinyin that convert wrote, and the sort reads
        // both.
        dataHelper.convert(sourceDatas).fillIndexTag(sourceDatas).sortSourceDatas(sourceDatas);
        if (needRealIndex) {
            indexDatas = new ArrayList<>();
            // Only rows tagged from pinyin add letters, in sorted row order; for example, rows
            // tagged B, B, D, # give B, D, #.
            dataHelper.getSortedIndexDatas(sourceDatas, indexDatas);
        } else {
            indexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows an exact spec and otherwise defaults to 24dp; the height always takes
        // the spec's size.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    private float itemHeight() {
        if (indexDatas.isEmpty()) {
            return 0;
        }
        float max = 18 * getResources().getDisplayMetrics().density;
        // Each letter cell gets an equal share of the padded height, capped at 18dp; for example,
        // 27 letters in 810 px at density 3 give min(54, 30) = 30 px.
        return Math.min(max, (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexDatas.size());
    }

    private float startY() {
        // The column is centred in the padded area, so when the cap applies there is equal empty
        // space above and below.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight() * indexDatas.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float top = startY();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < indexDatas.size(); i++) {
            // FontMetrics top is negative and bottom positive, so halving the cell height minus
            // both puts the text's middle at the cell's middle.
            float baseline = top + h * i + (h - fm.bottom - fm.top) / 2;
            paint.setColor(i == pressedIndex ? 0xFF4991E1 : 0xFF999999);
            canvas.drawText(indexDatas.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float h = itemHeight();
                // With no letters, or before layout, the cell height is not positive, and the
                // touch is consumed without action.
                if (h <= 0) {
                    return true;
                }
                // Touch Y becomes a cell index and is clamped, so dragging past either end selects
                // the first or last letter; with 30 px cells starting at 15, y = 100 gives 2.
                int index = (int) ((event.getY() - startY()) / h);
                index = Math.max(0, Math.min(indexDatas.size() - 1, index));
                // The list scrolls only when the finger reaches a different letter, not on every
                // move event.
                if (index != pressedIndex) {
                    pressedIndex = index;
                    onIndexPressed(indexDatas.get(index));
                    invalidate();
                }
                return true;
            default:
                // Any other action, such as UP or CANCEL, clears the highlight and hides the hint.
                pressedIndex = -1;
                if (pressedShowTextView != null) {
                    pressedShowTextView.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
    }

    private void onIndexPressed(String text) {
        if (pressedShowTextView != null) {
            pressedShowTextView.setVisibility(VISIBLE);
            pressedShowTextView.setText(text);
        }
        if (layoutManager != null && sourceDatas != null) {
            for (int i = 0; i < sourceDatas.size(); i++) {
                // Rows are sorted, so the first matching tag is the top of that letter's group; a
                // letter with no rows leaves the list where it is.
                if (text.equals(sourceDatas.get(i).getBaseIndexTag())) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }

    /** Pinyin tags and sorting of the rows. */
    private static class PinyinHelper implements IndexBarDataHelper {

        @Override
        public IndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> sourceDatas) {
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (bean.isNeedToPinyin()) {
                    // Each character is converted on its own, and the results are joined without a
                    // separator and upper-cased.
                    String target = bean.getTarget() == null ? "" : bean.getTarget();
                    StringBuilder pinyin = new StringBuilder();
                    for (int i = 0; i < target.length(); i++) {
                        pinyin.append(Pinyin.toPinyin(String.valueOf(target.charAt(i)), "").toUpperCase());
                    }
                    bean.setBaseIndexPinyin(pinyin.toString());
                }
            }
            return this;
        }

        @Override
        public IndexBarDataHelper fillIndexTag(List<? extends BaseIndexPinyinBean> sourceDatas) {
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (bean.isNeedToPinyin()) {
                    String pinyin = bean.getBaseIndexPinyin();
                    // The tag is the first letter of the pinyin when it is A to Z; empty pinyin,
                    // digits or other symbols give #.
                    String first = pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1);
                    bean.setBaseIndexTag(first.matches("[A-Z]") ? first : "#");
                }
            }
            return this;
        }

        /** Hand-tagged rows keep their order at the top; the others sort by pinyin, "#" last. */
        @Override
        public IndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
            Collections.sort(sourceDatas, (a, b) -> {
                // If either row is hand-tagged, Boolean.compare puts false before true, so
                // hand-tagged rows come first. Because Collections.sort is stable, they keep their
                // order among themselves.
                if (!a.isNeedToPinyin() || !b.isNeedToPinyin()) {
                    return Boolean.compare(a.isNeedToPinyin(), b.isNeedToPinyin());
                }
                boolean aHash = "#".equals(a.getBaseIndexTag());
                boolean bHash = "#".equals(b.getBaseIndexTag());
                if (aHash != bHash) {
                    return aHash ? 1 : -1;
                }
                // String.valueOf turns a null pinyin into the text null, so the comparison cannot
                // throw.
                return String.valueOf(a.getBaseIndexPinyin()).compareTo(String.valueOf(b.getBaseIndexPinyin()));
            });
            return this;
        }

        @Override
        public IndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas,
                                                      List<String> indexDatas) {
            for (BaseIndexPinyinBean bean : sourceDatas) {
                String tag = bean.getBaseIndexTag();
                // Each tag is added once, at its first occurrence in the sorted rows.
                if (bean.isNeedToPinyin() && tag != null && !indexDatas.contains(tag)) {
                    indexDatas.add(tag);
                }
            }
            return this;
        }
    }
}
