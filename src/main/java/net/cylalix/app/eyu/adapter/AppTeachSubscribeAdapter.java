/*
 * Shows article types as rows with an image, a type name, a title and a toggle button, and passes
 * button taps to an optional OnSubscribeListener. The button's label, color and click action come
 * from the item's subscribe flag at bind time, so a row only changes once that flag changes and
 * the list is redrawn. updateArticle is the way back in: the caller hands over an item carrying
 * the new flag, the flag is copied onto the stored item with the same id, and the redraw flips the
 * button.
 */
package net.cylalix.app.eyu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArticleType;

public class AppTeachSubscribeAdapter extends ArrayAdapter<ArticleType> {

    private LayoutInflater mLayoutInflater;
    /**
     * This may be null, in which case taps are only tracked for analytics and not forwarded.
     */
    private OnSubscribeListener mOnSubscribeListener;

    public void setOnSubscribeListener(OnSubscribeListener onSubscribeListener) {
        mOnSubscribeListener = onSubscribeListener;
    }

    public AppTeachSubscribeAdapter(Context context, List<ArticleType> list) {
        super(context, 0, list);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void updateArticle(ArticleType articleType) {
        for (int i = 0; i < getCount(); i++) {
            ArticleType artType = getItem(i);
            // Every stored item whose id equals the argument's id is updated, not just the first
            // one, and ids are compared by value through equals.
            if (artType.getArticleTypeId().equals(articleType.getArticleTypeId())) {
                artType.setIsSubscribe(articleType.getIsSubscribe());
                // This runs once per match, so duplicate ids cause repeated redraw requests.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is final so the click listeners created below can capture the exact item bound
        // to this row.
        final ArticleType articleType = getItem(position);
        if (convertView == null) {

            convertView = mLayoutInflater.inflate(R.layout.app_teach_subscribe_item, null);
        }
        ImageView iv_subcribe = (ImageView) convertView.findViewById(R.id.iv_subscribe);
        TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        TextView tv_des = (TextView) convertView.findViewById(R.id.tv_des);
        TextView btn_subscribe = (TextView) convertView.findViewById(R.id.btn_subscribe);
        tv_type.setText(articleType.getArticleTypeName());
        tv_des.setText(articleType.getArticleTitle());
        ImageLoader.getInstance()
                .displayImage(articleType.getArticleSubImage(), iv_subcribe, EyuApplication.defaultOptions());

        if (articleType.getIsSubscribe()) {//已经订阅了
            btn_subscribe.setText("取消");
            btn_subscribe.setTextColor(Color.parseColor("#bebebe"));
            // A new listener is set on every bind and replaces the one left by the row's previous
            // item, so a recycled row never acts on the wrong item.
            btn_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(mOnSubscribeListener != null){
                        mOnSubscribeListener.onUnSubscribe(articleType);
                    }
                    // The analytics call runs after the listener step whether or not a listener is
                    // set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            btn_subscribe.setText("订阅");
            btn_subscribe.setTextColor(Color.parseColor("#596c96"));
            btn_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(mOnSubscribeListener != null){
                        mOnSubscribeListener.onSubscribe(articleType);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        return convertView;
    }

    /**
     * Both callbacks receive the same object the adapter holds in its list, so a caller can pass
     * it straight back to updateArticle.
     */
    public interface OnSubscribeListener {
        public void onSubscribe(ArticleType articleType);

        public void onUnSubscribe(ArticleType articleType);
    }
}
