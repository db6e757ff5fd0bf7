/*
 * Shows one row per comma-separated URL in a record's big-image string, each with a board image
 * and the child's answer checked against the correct one. The answer data for a row comes from the
 * record's content list at the same index when that list is long enough. Otherwise the record's
 * whole content is parsed as a single InteractiveClassCAnswer, so every row past the end of the
 * list shows the same answer. Tapping an image opens the picture viewer over all URLs at that
 * row's index, with the title and content list attached.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.entity.InteractiveClassCAnswer;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;

public class InteractiveclassAnswerAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Filled once in the constructor by splitting getBigImage on commas; for example,
     * "a.png,b.png" gives two rows.
     */
    private String[] list;
    InteractiveClass mInteractiveClass;
    /**
     * Tag passed to the picture viewer so it can tell these pages come from answer rows.
     */
    public static final String INTERACTIVECA = "InteractiveclassAnswer";
    private String [] contentList;

    public InteractiveclassAnswerAdapter(Activity context, InteractiveClass interactiveClass) {
        this.context = context;
        mInteractiveClass = interactiveClass;
        // Split runs here, so the record must carry a big-image string before the adapter is
        // built.
        list = mInteractiveClass.getBigImage().split(",");
    }

    @Override
    public int getCount() {
        return list == null ? 1 : list.length;
    }

    @Override
    public Object getItem(int position) {
        return list == null ? mInteractiveClass : list[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.list_item_interactiveclass_answer, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic_board);
            holder.mRate = (TextView) convertView.findViewById(R.id.item_interactive_answer_rate);
            holder.mAnswer = (TextView) convertView.findViewById(R.id.item_interactive_answer);
            holder.item_interactive_child_answer = (TextView) convertView.findViewById(R.id.item_interactive_child_answer);
            holder.item_interactive_child_answer_rear = (TextView) convertView.findViewById(R.id.item_interactive_child_answer_rear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Uses the content-list entry that matches the row index; the cast expects that list to
        // hold InteractiveClassCAnswer objects.
        if (mInteractiveClass.getContentList() != null && index < mInteractiveClass.getContentList().size()){
            parseContent(holder,(InteractiveClassCAnswer) mInteractiveClass.getContentList().get(index));
        }else{
            // The fallback reparses the same content for each row it serves.
            InteractiveClassCAnswer mInteractiveClassCAnswer =
                    new Gson().fromJson(mInteractiveClass.getContent(), InteractiveClassCAnswer.class);
            parseContent(holder, mInteractiveClassCAnswer);
        }

        // The image for this row is cached in memory and on disk and reset before it loads, so a
        // recycled row does not flash the old picture.
        ImageLoader.getInstance().displayImage(list[index], holder.pic,
                displayOptions(true, true));
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ArrayList<String> images = new ArrayList<String>();
                // Copies every URL so the viewer can page through them all, starting at this row's
                // index.
                for (String strImage : list) {
                    images.add(strImage);
                }
                ImagePackage imagePackage = new ImagePackage();
                imagePackage.setUrls(images);
                imagePackage.setTitle(mInteractiveClass.getTitle());
                imagePackage.setObjectList(mInteractiveClass.getContentList());
                WorkExtraUtil.openPic(context, imagePackage, index, INTERACTIVECA);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView pic;
        TextView mRate,mAnswer;
        TextView item_interactive_child_answer,item_interactive_child_answer_rear;
    }

    /**
     * 显示图片
     *
     * @param cacheInMemory 内存缓存
     * @param cacheOnDisk   磁盘缓存
     */
    public static DisplayImageOptions displayVideoOptions(boolean cacheInMemory,
                                                     boolean cacheOnDisk) {
        // Differs from displayOptions only by the webVideo flag.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.webVideo(true);
        builder.resetViewBeforeLoading(true);
        return builder.build();
    }
    public DisplayImageOptions displayOptions(boolean cacheInMemory,
                                               boolean cacheOnDisk) {
        // A new options object is built on each call; RGB_565 stores 2 bytes per pixel and no
        // alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    private void parseContent(ViewHolder holder,InteractiveClassCAnswer mInteractiveClassCAnswer){
        // A null answer hides the rate and child-answer views, but the trailing text keeps
        // whatever it showed before.
        if (mInteractiveClassCAnswer==null){
            holder.mRate.setVisibility(View.GONE);
            holder.item_interactive_child_answer.setVisibility(View.GONE);
        }else{
            holder.mRate.setVisibility(View.VISIBLE);
            holder.item_interactive_child_answer.setVisibility(View.VISIBLE);

            // The answer counts as correct only when metanswer is non-null and equal to
            // answerbingo. For example, "B" and "B" give green "B" with "（回答正确）", while "A" and
            // "B" give red "A" with "（正确答案:B)".
            if (mInteractiveClassCAnswer.getMetanswer() != null
                    && mInteractiveClassCAnswer.getMetanswer().equals(mInteractiveClassCAnswer.getAnswerbingo())){
                holder.item_interactive_child_answer.setTextColor(Color.parseColor("#2ac69e"));

                // The answer text is set only when non-empty. An empty value clears whatever a
                // recycled row showed before.
                if (!TextUtils.isEmpty(mInteractiveClassCAnswer.getMetanswer())){
                    holder.item_interactive_child_answer.setText( mInteractiveClassCAnswer.getMetanswer());
                } else {
                    holder.item_interactive_child_answer.setText("");
                }

                holder.item_interactive_child_answer_rear.setText("（回答正确）");
            }else {
                // This branch also covers a null metanswer, which shows as empty red text.
                holder.item_interactive_child_answer.setTextColor(Color.parseColor("#fd585c"));

                if (!TextUtils.isEmpty(mInteractiveClassCAnswer.getMetanswer())){
                    holder.item_interactive_child_answer.setText( mInteractiveClassCAnswer.getMetanswer());
                } else {
                    holder.item_interactive_child_answer.setText("");
                }
                // When no correct answer is known, a fixed fallback text shows in place of one.
                if (!TextUtils.isEmpty(mInteractiveClassCAnswer.getAnswerbingo())){
                    holder.item_interactive_child_answer_rear.setText(
                            "（正确答案:"+mInteractiveClassCAnswer.getAnswerbingo()+")"
                    );
                }else
                    holder.item_interactive_child_answer_rear.setText(
                            "（正确答案无)"
                    );

            }

            // Shows the rate as metaclassrate and classbingorate joined by a colon, such as
            // "80%:60%".
            holder.mRate.setText(mInteractiveClassCAnswer.getMetaclassrate()+":"
                    +mInteractiveClassCAnswer.getClassbingorate());
        }
    }


}
