/*
 * Lists a class record's answer items. Each row shows a preview image, the student's answer
 * against the correct one, and the whole class's correct rate. Rows are recycled through a
 * ViewHolder kept in the row view's tag. Tapping an image passes every preview URL, the tapped
 * position, the bean list and the INTERACTIVECA tag to WorkExtraUtil.openPic. Creating the adapter
 * logs one analytics event.
 */
package net.cylalix.app.eyu.ui.classrecords.adapter;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassRecDetailInfo.DataBean.ResListBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ClassAnswerAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Held by reference, not copied. Changes the caller makes to the list appear after
     * notifyDataSetChanged.
     */
    private List<ResListBean> mAnswerClass;
    /**
     * Tag passed to openPic along with the bean list.
     */
    public static final String INTERACTIVECA = "InteractiveclassAnswerbean";

    public ClassAnswerAdapter(Activity context, List<ResListBean> boardList) {
        this.context = context;
        mAnswerClass = boardList;
        UmengEvent.addClassRecordsEvent(context, "action_class_histiory_http_detail_childanswer");
    }

    @Override
    public int getCount() {
        return mAnswerClass.size();
    }

    @Override
    public Object getItem(int position) {
        return mAnswerClass.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public View getView(final int index, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // five views are cached in a new holder. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_interactiveclass_answer, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView
                    .findViewById(R.id.img_pic_board);
            holder.mRate = (TextView) convertView.findViewById(R.id.item_interactive_answer_rate);
            holder.mAnswer = (TextView) convertView.findViewById(R.id.item_interactive_answer);
            holder.item_interactive_child_answer = (TextView) convertView.findViewById(R.id.item_interactive_child_answer);
            holder.item_interactive_child_answer_rear = (TextView) convertView.findViewById(R.id.item_interactive_child_answer_rear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResListBean bean = mAnswerClass.get(index);
        // The options turn on resetViewBeforeLoading, so a recycled row's old image is cleared
        // before the new one loads. A new options object is built on every call.
        ImageLoader.getInstance().displayImage(bean.getPreviewUrl(),
                holder.pic, displayOptions(true, true));

        holder.pic.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The URL list is rebuilt from the current list on each tap, so the captured index
                // points to the same entry in it.
                ArrayList<String> images = new ArrayList<String>();
                for (ResListBean bean : mAnswerClass) {
                    images.add(bean.getPreviewUrl());
                }

                ImagePackage imagePackage = new ImagePackage();
                imagePackage.setUrls(images);
                imagePackage.setObjectBeanList(mAnswerClass);
                WorkExtraUtil.openPic(context, imagePackage, index, INTERACTIVECA);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        parseContent(holder, bean);
        return convertView;
    }

    /**
     * Same settings as displayOptions plus the webVideo flag. It is static, so it needs no adapter
     * instance.
     */
    public static DisplayImageOptions displayVideoOptions(boolean cacheInMemory,
                                                          boolean cacheOnDisk) {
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
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(cacheInMemory);
        builder.cacheOnDisk(cacheOnDisk);
        builder.considerExifParams(true);
        builder.resetViewBeforeLoading(true);
        // RGB_565 stores two bytes per pixel and has no alpha, which halves memory compared with
        // ARGB_8888.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    static class ViewHolder {
        ImageView pic;
        TextView mRate;
        TextView mAnswer;
        TextView item_interactive_child_answer;
        TextView item_interactive_child_answer_rear;
    }
    /**
     * Compares the student's answer with the correct answer by exact string equality. A match
     * shows the answer in one colour with a "correct" note. Otherwise the answer shows in a second
     * colour, followed by the correct answer, or by a no-answer note if the correct answer is
     * empty.
     */
    private void parseContent(ViewHolder holder, ResListBean bean) {
        if (bean.getMetanswer().equals(bean.getAnserbingo())) {
            holder.item_interactive_child_answer.setTextColor(Color.parseColor("#2ac69e"));
            holder.item_interactive_child_answer.setText(bean.getMetanswer());
            holder.item_interactive_child_answer_rear.setText("（回答正确）");
        } else {
            holder.item_interactive_child_answer.setTextColor(Color.parseColor("#fd585c"));
            holder.item_interactive_child_answer.setText(bean.getMetanswer());
            if(!TextUtils.isEmpty(bean.getAnserbingo())) {
                holder.item_interactive_child_answer_rear.setText("（正确答案:" + bean.getAnserbingo() + ")");
            }
            else{
                holder.item_interactive_child_answer_rear.setText("（正确答案无)");
            }

        }
        // The class rate comes either as text that already holds a percent sign, which is shown as
        // is, or as a fraction. For example, "0.856" becomes 85.6 after multiplying by 100 and
        // rounds to 86%.
        if (bean.getClassbingorate().contains("%")){
            holder.mRate.setText("全班答对率:" + bean.getClassbingorate());
        }else{
            float rate = Float.valueOf(bean.getClassbingorate());
            holder.mRate.setText("全班答对率:" + Math.round(rate*100) + "%" );
        }

    }
}
