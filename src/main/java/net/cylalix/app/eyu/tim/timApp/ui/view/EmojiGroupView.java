/*
 * Builds a paged emoji panel sized to the stored keyboard height. getEmojiPanelAttrs turns screen
 * width and keyboard height into a grid of rows and columns. initView rebuilds a ViewPager whose
 * adapter cuts the emoji list into pages of rows × columns, and adds a row of radio dots when
 * there is more than one page. Tapping an emoji passes its name to the OnSelectListener. The dots
 * and the pager keep each other in step, and currentPos carries the open page across rebuilds.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.SPUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.adapter.GridAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.EmojiUtil;
import net.cylalix.app.eyu.ui.archives.NoScrollGridView;
import net.cylalix.app.eyu.utils.DensityUtil;

public class EmojiGroupView extends FrameLayout{

    RadioGroup radioGroup;
    private List<String> list;
    /**
     * Read by each grid's item listener at click time, so a null listener only records the click.
     */
    private OnSelectListener onSelectListener;

    /**
     * Rebuilds the whole panel through initView right after storing the listener.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
        initView();
    }

    public interface OnSelectListener{
        void onSelect(String name);
    }
    int width,height;//总宽高
    /**
     * Page shown by the pager; kept when initView runs again, so a rebuild reopens the same page.
     */
    int currentPos = 0;
    int row,column;//行列数
    int paddingLeft,paddingTop;//间距
    int preSize;//每页表情数量
    int defaultSize = DensityUtil.dp2px(EyuApplication.I, 30);
    int defaultPadding = DensityUtil.dp2px(EyuApplication.I, 20);
    public EmojiGroupView(Context context) {
        this(context, null);
    }

    public EmojiGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void refreshView(){
        initView();
    }

    /**
     * Clears all children first, so each call replaces the pager and dots instead of stacking new
     * ones.
     */
    private void initView() {
        removeAllViews();
        // Reads the list by position: 0 top padding, 1 left padding, 2 width, 3 height, 4 rows, 5
        // columns; index 6 is not used here.
        List<Integer> attrs = getEmojiPanelAttrs();
        width = attrs.get(2);
        height = attrs.get(3);
        column = attrs.get(5);
        row = attrs.get(4);
        paddingLeft = attrs.get(1);
        paddingTop = attrs.get(0);

        // Emojis per page, e.g. 4 rows × 7 columns = 28.
        preSize = column * row;//每页表情数量
        list = EmojiUtil.getChatEmojiList(preSize);
        ViewGroup.LayoutParams layoutParams;
        // Sets the computed height with the parent's own LayoutParams type when the parent is a
        // LinearLayout or FrameLayout, so the panel height matches the keyboard height.
        if (getParent() != null) {
            if (getParent() instanceof LinearLayout) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                setLayoutParams(layoutParams);
            } else if (getParent() instanceof FrameLayout) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                setLayoutParams(layoutParams);
            }
        } else {
            layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, height);
            setLayoutParams(layoutParams);
        }


        final ViewPager pager = new ViewPager(getContext());
        pager.setAdapter(new ViewPageAdapter(list, preSize,onSelectListener));
        // Keeps up to two pages on each side of the current one built.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(currentPos);

        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fp.gravity = Gravity.CENTER_VERTICAL;
        addView(pager, fp);

        // Ceiling division: with 50 emojis and 28 per page, 50 % 28 = 22, so 50 / 28 + 1 = 2
        // pages.
        int pageCount ;
        if(list.size()%preSize == 0){
            pageCount =  list.size()/preSize;
        }else{
            pageCount =  list.size()/preSize + 1;
        }

        //大于1页添加选择器
        if(pageCount > 1){
            radioGroup = new RadioGroup(getContext());
            // The 30dp dot strip matches the extra 30dp of bottom padding each grid page gets, so
            // the dots sit below the last emoji row.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(EyuApplication.I, 30));
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
            params.gravity = Gravity.BOTTOM;
            radioGroup.setLayoutParams(params);
            radioGroup.setGravity(Gravity.CENTER);
            for (int i = 0; i < pageCount; i++) {
                final RadioButton button = new RadioButton(getContext());
                int imgSize = getResources().getDimensionPixelSize(R.dimen.x6);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgSize, imgSize);
                // A left margin equal to the dot size puts one dot-width of space before each dot.
                lp.leftMargin = imgSize;
                button.setLayoutParams(lp);
                button.setButtonDrawable(null);
                button.setBackgroundResource(R.drawable.view_page_bg);
                if(i == 0){
                    button.setChecked(true);
                }

                final int index = i;
                // When a dot becomes checked, the loop unchecks every child whose id differs from
                // this button's, checks the matching one, then moves the pager to this dot's page.
                button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b){
                            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                                if(((RadioButton)radioGroup.getChildAt(0)).isChecked() && j==0){
                                    for (int k = 0; k < radioGroup.getChildCount(); k++) {
                                        ((RadioButton)radioGroup.getChildAt(k)).setChecked(false);
                                    }
                                    radioGroup.clearCheck();
                                }
                                if(radioGroup.getChildAt(j).getId() != button.getId())
                                    ((RadioButton)radioGroup.getChildAt(j)).setChecked(false);
                                else{
                                    ((RadioButton)radioGroup.getChildAt(j)).setChecked(true);
                                }
                            }
                            pager.setCurrentItem(index);////定位到真实的位置
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                    }

                });
                radioGroup.addView(button, i);
            }
            // Added after the pager, so the strip is drawn over the pager's bottom edge.
            addView(radioGroup);
        }

        // Checking the dot for the new page starts the dot's listener, which calls setCurrentItem
        // with the page that is already showing.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPos = position;
                ((RadioButton)radioGroup.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Grid cells are 30dp emojis with 20dp spacing. Example at 3 px per dp on a 1080 × 720 panel:
     * cells are 150 px, column = floor(1080 / 150) = 7, row = floor((720 − 90) / 150) = 4,
     * paddingLeft = (1080 − 1050) / 2 = 15, paddingTop = (720 − 90 − 600) / 2 = 15.
     */
    static public List<Integer> getEmojiPanelAttrs(){
        int defaultSize = DensityUtil.dp2px(EyuApplication.I, 30);
        int defaultPadding = DensityUtil.dp2px(EyuApplication.I, 20);
        int emojiWidth = EyuApplication.I.getResources().getDisplayMetrics().widthPixels;
        int emojiHeight ;
        // A stored keyboard_height of -1 or none at all falls back to the y240 dimension.
        if(SPUtils.getInstance().getInt("keyboard_height", -1) == -1){
            emojiHeight= EyuApplication.I.getResources().getDimensionPixelSize(R.dimen.y240);
        }else{
            emojiHeight = SPUtils.getInstance().getInt("keyboard_height");
        }
        int column = (int) Math.floor((double) emojiWidth/(defaultSize+defaultPadding));
        // One emoji height is taken off first to leave room for the dot strip.
        int row = (int) Math.floor((double) (emojiHeight-defaultSize)/(defaultSize+defaultPadding));
        // No more than four rows per page, however tall the keyboard is.
        row = Math.min(4,row);
        int paddingLeft = (emojiWidth - (defaultSize+defaultPadding)*column)/2;
        // Centres the rows in the leftover height; with fewer than four rows the leftover space is
        // larger.
        int paddingTop = (emojiHeight - defaultSize  -(defaultPadding+defaultSize)*row) /2 ;

        List<Integer> params = new ArrayList<>();
        params.add(paddingTop);//top
        params.add(paddingLeft);//left
        params.add(emojiWidth);//width
        params.add(emojiHeight);//height
        params.add(row);//row
        params.add(column);//column
        // Grid height, the panel height less one emoji height.
        params.add(emojiHeight-defaultSize);//gridView height

        return params;
    }

    /**
     * Builds one NoScrollGridView per page from a slice of the emoji list, using the outer view's
     * column and padding values.
     */
    class ViewPageAdapter extends PagerAdapter {

        private List<String> list;
        private int perSize;

        public ViewPageAdapter(List<String> list, int perSize,OnSelectListener optionListener) {
            this.list = list;
            this.perSize = perSize;
        }

        @Override
        public int getCount() {
            // A null list gives no pages; otherwise the same ceiling division as initView.
            if(list==null)return 0;
            if(list.size()%perSize == 0){
                return list.size()/perSize;
            }
            return list.size()/perSize + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final List<String> perList = new ArrayList<>();
            // Page 1 with 28 per page and 50 emojis copies indexes 28 to 49; only the last page
            // can be short.
            for (int i = position * perSize; i < Math.min(list.size(),perSize*(position + 1)); i++) {
                perList.add(list.get(i));
            }
            NoScrollGridView gridView = new NoScrollGridView(getContext());
            gridView.setNumColumns(column);
            gridView.setSelector(R.drawable.emojo_bg_selector);
            // Bottom padding adds 30dp so the last row clears the dot strip.
            gridView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop + DensityUtil.dp2px(EyuApplication.I, 30));
            GridAdapter grida = new GridAdapter(getContext(), perList);
            gridView.setAdapter(grida);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The click is recorded in both branches; only the listener call depends on a
                    // listener being set.
                    if(onSelectListener == null){
                        SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                        return;
                    }
                    String name = perList.get(i);
                    onSelectListener.onSelect(name);
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
                }
            });
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            // The page object is the grid view itself, which is also why isViewFromObject compares
            // by identity.
            container.removeView(view);
        }
    }
}
