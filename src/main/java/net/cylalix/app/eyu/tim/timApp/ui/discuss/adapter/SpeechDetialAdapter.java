/*
 * Lists people grouped into sections, using a header layout and an item layout. uiType chooses
 * between viewing (VIEW) and speaking (COMMENT) icons and reminder labels. Each header shows its
 * title, a count with a 人 suffix such as "5人", and a remind button, and each person row shows an
 * avatar, a name, a status icon and expand or link markers. Clicks are only registered on child
 * views here, so the owner of the adapter must attach the handlers.
 */
package net.cylalix.app.eyu.tim.timApp.ui.discuss.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.model.SpeechSectionEntity;
import net.cylalix.app.eyu.tim.timApp.model.SpeechStatisticsBean;
import net.cylalix.app.eyu.utils.HttpActions;

public class SpeechDetialAdapter extends BaseSectionQuickAdapter<SpeechSectionEntity, BaseViewHolder> {
    public static final int VIEW = 0;
    public static final int COMMENT = 1;

    /**
     * Compared against VIEW. Any other value, including COMMENT, selects the speaking icons and
     * the 提醒发言 (remind to speak) label.
     */
    int uiType;
    public boolean isAdmin;
    public SpeechDetialAdapter(List<SpeechSectionEntity> data, int uiType,boolean isAdmin) {
        super(R.layout.discuss_speech_comment_item, R.layout.discuss_speech_comment_item_title, data);
        this.uiType = uiType;
        this.isAdmin=isAdmin;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SpeechSectionEntity item) {
        helper.setText(R.id.section_title_tv, item.header)
                .setText(R.id.section_num_tv, item.count + "人")
                .setGone(R.id.remind_btn, isAdmin&&item.showBtn)
                .setText(R.id.remind_btn, uiType == VIEW ? "提醒查看" : "提醒发言")
                .addOnClickListener(R.id.remind_btn);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpeechSectionEntity item) {
        SpeechStatisticsBean statisticsBean = item.t;
        // The avatar URL is the QUERYHEADBYID prefix followed by the person's id.
        ImageLoader.getInstance().displayImage(HttpActions.QUERYHEADBYID + statisticsBean.getPersonId(), (ImageView) helper.getView(R.id.icon), EyuApplication.defaultOptions());
        // Picks one of four icons. In VIEW mode, a person whose isView is true gets eye_icon_2,
        // otherwise eye_icon_1; in comment mode the same rule picks between mes_icon_2 and
        // mes_icon_1.
        helper.setImageResource(R.id.iv_view_eye, uiType == VIEW ?
                (statisticsBean.isView()?R.drawable.discuss_eye_icon_2:R.drawable.discuss_eye_icon_1)
                :(statisticsBean.isView()?R.drawable.discuss_mes_icon_2:R.drawable.discuss_mes_icon_1))
                .setText(R.id.icon_name
                        , statisticsBean.getPersonName())
                .setGone(R.id.item_expnd_iv,statisticsBean.getLinkInfos()!=null&&statisticsBean.getLinkInfos().size()>0)
                .addOnClickListener(R.id.item_expnd_iv)
                .setGone(R.id.item_line1, item.isFirst)
                .setGone(R.id.item_line2, !item.isFirst)
                .addOnClickListener(R.id.root)
                .setGone(R.id.icon_link,item.isStudentLink);

        // Rotating the arrow 180 degrees marks an expanded row. Because this is set on every bind,
        // recycled views do not keep a stale angle.
        helper.getView(R.id.item_expnd_iv).setRotation(item.expand ? 180 : 0);
    }
}
