/*
 * Shows the users who praised a post as one line of text. The line starts with a praise icon,
 * followed by the names joined with a full-width comma. Each name is a link that opens
 * SpatialFriendsActivity for that user. addPraiseName and removeAllName change the list, and both
 * rebuild the text through refreshView.
 */
package net.cylalix.app.eyu.ui.spatial.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;

public class SpatialPraiseLayout extends RelativeLayout
{
    private Context mContext = null;
    private TextView mPraiseNamesTv;
    /**
     * Praise entries in display order. The same order sets the character offsets of the clickable
     * spans.
     */
    private ArrayList<BaseCommit> mList = new ArrayList<BaseCommit>();

    private JyUser jyUser ;
    
    public SpatialPraiseLayout(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    public SpatialPraiseLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SpatialPraiseLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init()
    {
        LayoutInflater.from(mContext).inflate(R.layout.spatial_praise_layout, this);

        mPraiseNamesTv = (TextView)findViewById(R.id.tv_praise_names);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
    }

    /**
     * Each call rebuilds the whole text, so adding n names one by one rebuilds it n times.
     */
    public void addPraiseName(BaseCommit spBean)
    {
        mList.add(spBean);
        refreshView();
    }

    public void removeAllName()
    {
        mList.clear();
        refreshView();
    }

    /**
     * An empty list leaves the TextView's current text as it is.
     */
    private void refreshView()
    {
        if (!mList.isEmpty())
        {
            // The "[icon] " prefix is 7 characters. The first 6 are later covered by the image
            // span, and names start at offset 7.
            StringBuilder sb = new StringBuilder("[icon] ");
            for (int i=0; i<mList.size(); i++)
            {
                final String name = mList.get(i).getName();
                if (i == mList.size() - 1)
                {
                    sb.append(name);
                } else
                {
                    sb.append(name).append("，");
                }
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
            
            // Mirrors the text in sb as it grows, so its length after each name gives that name's
            // end offset in ssb.
            StringBuilder namesb = new StringBuilder("[icon] ");
            
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_spatial_praise);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // Replaces the literal "[icon]" characters with the praise drawable, aligned to the
            // text bottom.
            ssb.setSpan(imageSpan, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // For example, names "A" and "Bc" give "[icon] A，Bc". The first span covers 7 to 9,
            // which includes the comma, and the second covers 9 to 11.
            int startPositon = 7;
            for (int i=0; i<mList.size(); i++)
            {
                final String name = mList.get(i).getName();
                final String userId = mList.get(i).getUserId();

                if (i == mList.size() - 1)
                {
                    namesb.append(name);
                } else
                {
                    namesb.append(name).append("，");
                }

                // 点击赞的人，跳转至空间好友
                ssb.setSpan(new ClickableSpan()
                {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View widget)
                    {
                        SpatialFriendsActivity.launch(mContext, userId, name);
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds)
                    {
                        ds.setColor(Color.parseColor("#5b6a92"));
                        ds.setUnderlineText(false);
                    }
                }, startPositon, namesb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                startPositon = namesb.length();
            }

            // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
            mPraiseNamesTv.setMovementMethod(LinkMovementMethod.getInstance());
            mPraiseNamesTv.setText(ssb);
        }
    }
}
