/*
 * Binds a list of InteractiveClass records to list rows and routes taps on them. getView fills a
 * recycled ViewHolder for each row with a time header, a summary sentence, a thumbnail and a video
 * marker. The time header is hidden when the record comes less than a minute after the previous
 * one. parserContentDetail builds the summary from the record's nested content, a JSON array of
 * InteractiveClass that is parsed again with Gson on every call. A tap goes to itemClick, which
 * drops nested entries of one type id and either opens a lone image or starts
 * InteractiveClassDetailActivity with the rest. A long press hands the row's on-screen rectangle
 * to the listener set through setClickPopListener.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassShowBean;
import net.cylalix.app.eyu.entity.ImagePackage;
import net.cylalix.app.eyu.entity.InteractiveClass;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.message.InteractiveClassDetailActivity;
import net.cylalix.app.eyu.ui.message.OnClickPopStatusListener;
import net.cylalix.app.eyu.ui.message.OnItemLongClickPopListener;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.edu.common.imageloader.GlideLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveclassAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference and returned as is by getList; a null list gives a count of zero.
     */
    private List<InteractiveClass> list;
    /**
     * Optional; while it is null, long presses are not consumed and no popup is requested.
     */
    private OnItemLongClickPopListener clickPopListener;

    public List<InteractiveClass> getList() {
        return list;
    }

    public InteractiveclassAdapter(List<InteractiveClass> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means a fresh row that needs inflating; a recycled row brings its
        // ViewHolder in the tag, so the lookups run once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_interactiveclass, null);
            holder = new ViewHolder();
            holder.time = (TextView) convertView.findViewById(R.id.text_time);
            holder.typeName = (TextView) convertView.findViewById(R.id.text_type);
            holder.title = (TextView) convertView.findViewById(R.id.text_title);
            holder.personName = (TextView) convertView.findViewById(R.id.text_persionname);
            holder.pic = (ImageView) convertView.findViewById(R.id.img_pic);
            holder.img_pic_video=(ImageView)convertView.findViewById(R.id.img_pic_video);
            holder.text_content_detail = (TextView) convertView.findViewById(R.id.text_content_detail);
            holder.InCalass_RelativeLayout_img = (RelativeLayout) convertView.findViewById(R.id.InCalass_RelativeLayout_img);
            holder.intet_linear = (LinearLayout) convertView.findViewById(R.id.intet_linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InteractiveClass item = list.get(index);
        // differ is the gap in milliseconds from the previous record, and the first row keeps 0,
        // so its time always shows. For example, times 1000 and 31000 give 30000 and hide the
        // second time; a negative gap shows it.
        long differ = 0;
        if (index > 0) {
            differ = list.get(index).getCreateTime() - list.get(index - 1).getCreateTime();
        }

        // 与上一条时间戳相差不到1分钟，时间就不显示
        if (differ < 60000 && differ > 0) {
            holder.time.setVisibility(View.GONE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(DateUtil.getDateStr(item.getCreateTime()));
        }

        // The summary view is hidden when no sentence could be built, so a recycled row drops its
        // old text.
        String strCoursePerformeance = parserContentDetail(item);
        if (!TextUtils.isEmpty(strCoursePerformeance)) {
            holder.text_content_detail.setVisibility(View.VISIBLE);
            holder.text_content_detail.setText(strCoursePerformeance);
        }else{
            holder.text_content_detail.setVisibility(View.GONE);
        }

        // Only records with this type id show the video marker; equals is called on getTypeId, so
        // a type id is expected on every record.
        if(item.getTypeId().equals("55cc7dd17c1fe57839e201ac")){
            holder.img_pic_video.setVisibility(View.VISIBLE);
        }else{
            holder.img_pic_video.setVisibility(View.GONE);
        }

        holder.typeName.setText(item.getSubject());
        holder.title.setText(item.getTitle());
        holder.personName.setText(item.getPersonName() + "老师");

        if (!TextUtils.isEmpty(item.getSmallImage())) {
            holder.pic.setVisibility(View.VISIBLE);
            // Only the first comma-separated URL is loaded, so "a.jpg,b.jpg" loads a.jpg; a string
            // of only commas splits into an empty array and loads nothing.
            String[] thumbNailurl = item.getSmallImage().split(",");
            if (thumbNailurl != null && thumbNailurl.length > 0) {
                GlideLoader.with(context).load(thumbNailurl[0]).into(holder.pic);
            }
        } else {
            holder.pic.setVisibility(View.GONE);
        }

        holder.intet_linear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickPopListener != null) {
                    // getDrawingRect gives bounds in the view's own coordinates. Replacing
                    // left/top with the screen position and adding it to right/bottom moves the
                    // rectangle to screen coordinates. For example, an unscrolled 300x100 view at
                    // screen (20, 500) becomes (20, 500, 320, 600).
                    Rect mRect = new Rect();
                    v.getDrawingRect(mRect);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    mRect.left = location[0];
                    mRect.top = location[1];
                    mRect.right += location[0];
                    mRect.bottom += location[1];
                    // The record and its screen rectangle go to the listener with 0 and a close
                    // callback that does nothing.
                    clickPopListener.onItemLongClickPopListener(item, v, mRect, 0, new OnClickPopStatusListener() {
                        @Override
                        public void onClosePopListener() {

                        }
                    });
                }
                // The long press is consumed only when a popup listener is set.
                return clickPopListener != null;
            }
        });

        holder.intet_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tap is handled first, then reported to the analytics helper.
                itemClick(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView time;
        TextView typeName;
        TextView title;
        TextView personName;
        ImageView pic;
        ImageView img_pic_video;
        TextView text_content_detail;
        RelativeLayout InCalass_RelativeLayout_img;
        LinearLayout intet_linear;
    }

    /**
     * Maps a JSON object string to up to four key/value pairs in a fixed order. A pair is added
     * only when its key field is non-empty, and the beatmetimes pair uses a fixed label as its
     * key. Empty input returns null; input that fails to parse returns an empty list.
     */
    private List<ClassShowBean> parsePerformanceContent(String s) {
        List<ClassShowBean> mlist = null;
        if (!TextUtils.isEmpty(s)) {
            mlist = new ArrayList<>();
            try {
                JSONObject jo = new JSONObject(s);
                if (jo.optString("raceanser") != null && !"".equals(jo.optString("raceanser"))) {
                    ClassShowBean one = new ClassShowBean();
                    one.key = jo.optString("raceanser");
                    one.value = jo.optString("raceansertimes");
                    mlist.add(one);
                }
                if (jo.optString("show") != null && !"".equals(jo.optString("show"))) {
                    ClassShowBean two = new ClassShowBean();
                    two.key = jo.optString("show");
                    two.value = jo.optString("showtimes");
                    mlist.add(two);
                }
                if (jo.optString("beatmetimes") != null && !"".equals(jo.optString("beatmetimes"))) {
                    ClassShowBean three = new ClassShowBean();
                    three.key = "回答问题";
                    three.value = jo.optString("beatmetimes");
                    mlist.add(three);
                }
                if (jo.optString("team") != null && !"".equals(jo.optString("team"))) {
                    ClassShowBean four = new ClassShowBean();
                    four.key = jo.optString("team");
                    four.value = jo.optString("teampoint");
                    mlist.add(four);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mlist;
    }


    private String parserContentDetail(InteractiveClass item) {
        // Starts empty, and stays empty when no matching entry exists or parsing fails anywhere
        // inside the try.
        String detail = "";
        try {
            Type classType = new TypeToken<List<InteractiveClass>>() {
            }.getType();
            List<InteractiveClass> adapterList = new Gson().fromJson(item.getContent(), classType);

            Log.e("item.getContent()", item.getContent());

            for (InteractiveClass mint:adapterList) {
                // Only the first nested entry with this type id is read; the break below ends the
                // loop even when no text was produced.
                if(mint.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201ad")){
                    JSONObject jo = null;
                    try {
                        jo = new JSONObject(mint.getContent());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    // The child name comes from the user object stored under "eyu.user".
                    JyUser jy = (JyUser) EyuApplication.I.readObject("eyu.user");

                    // optString returns "" for a missing key, and "" is not "0", so a missing
                    // raceansertimes still takes this branch. For example, raceansertimes "3" and
                    // beatmetimes "2" give name + "在课堂上抢答问题3次,被挑中回答问题2次".
                    if (jo.optString("raceansertimes") != null && !"0".equals(jo.optString("raceansertimes"))) {
                        detail=jy.getChildName()+"在课堂上抢答问题";
                        detail +=jo.optString("raceansertimes")+"次";

                        if(jo.optString("beatmetimes")!= null && !"0".equals(jo.optString("beatmetimes"))){
                            detail +=",被挑中回答问题"+jo.optString("beatmetimes")+"次";
                        }

                        return detail;
                    }else{
                        // This runs only when raceansertimes is "0". detail is then set only if
                        // beatmetimes is non-zero; otherwise it stays "" and the loop still breaks
                        // after the first matching entry.
                        if(jo.optString("beatmetimes")!= null && !"0".equals(jo.optString("beatmetimes"))){
                            //被挑中回答问题6次
                            detail=jy.getChildName();
                            detail +="被挑中回答问题"+jo.optString("beatmetimes")+"次";
                        }

                    }
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    //判断气泡菜单是否可见，如果互动课堂是仅有一张图片的ui是没有气泡的
    public boolean itemMoreVisible(InteractiveClass item) {
        // Counts nested entries whose type id is not the one the summary uses. It returns false
        // only when at least one such entry remains and the big-image string splits into exactly
        // one URL. For example, a summary entry, one image entry and bigImage "x.jpg" give size 1
        // and false. There is no catch here, so a parse failure reaches the caller.
        boolean flag = true;
        Type classType = new TypeToken<List<InteractiveClass>>() {
        }.getType();
        List<InteractiveClass> adapterList = new Gson().fromJson(item.getContent(), classType);
        int size = adapterList.size();
        for (InteractiveClass mint : adapterList) {
            if (mint.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201ad")) {
                size--;
            }
        }
        if (size > 0) {
            String[] url = item.getBigImage().split(",");
            if (url != null && url.length == 1) {
                flag = false;
            }
        }
        return flag;
    }

    public void itemClick(InteractiveClass item) {
        try {
            Type classType = new TypeToken<List<InteractiveClass>>() {
            }.getType();
            List<InteractiveClass> adapterList = new Gson().fromJson(item.getContent(), classType);
            // Keeps nested entries in their order, leaving out those of the summary type id.
            List<InteractiveClass> mTempList = new ArrayList<InteractiveClass>();
            for (InteractiveClass mint : adapterList) {
                if (!mint.getTypeId().equalsIgnoreCase("55cc7dd17c1fe57839e201ad")) {
                    mTempList.add(mint);

                }
            }
            // With no remaining entries the tap does nothing.
            if (mTempList.size() > 0) {
                if (mTempList.size() == 1) {
                    InteractiveClass mint = mTempList.get(0);
                    // A single entry of either of these type ids with exactly one big-image URL
                    // opens straight in the picture viewer at index 0 and skips the detail screen.
                    if (mint.getTypeId().equals("55cc7dd17c1fe57839e201ac")
                            || mint.getTypeId().equals("55cc7dd17c1fe57839e201a9")) { //判断是图片
                        String[] url = mint.getBigImage().split(",");
                        if (url != null && url.length == 1) {
                            ArrayList<String> images = new ArrayList<String>();
                            images.add(url[0]);
                            ImagePackage imagePackage = new ImagePackage();
                            imagePackage.setUrls(images);
                            WorkExtraUtil.openPic(context, imagePackage, 0);
                            return;
                        }
                    }
                }
                Intent intent = new Intent(context, InteractiveClassDetailActivity.class);
                // The cast picks the Serializable overload of putExtra; the title and the entry
                // count go along with the filtered list.
                intent.putExtra("list", (Serializable) mTempList);
                intent.putExtra("title", item.getTitle());
                intent.putExtra("size", mTempList.size());
                context.startActivity(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be set at any time; each long-press handler reads the field when it fires.
     */
    public void setClickPopListener(OnItemLongClickPopListener clickPopListener) {
        this.clickPopListener = clickPopListener;
    }

}
