/*
 * Shows a profile header with an avatar, a name and a motto that can be switched between a
 * read-only TextView and an EditText. init inflates the layout into this view and wires the modify
 * icon to changeView, which toggles the isEdit field and swaps which motto widget is visible.
 * updateInfo fills avatar, name and motto from outside.
 */
package net.cylalix.app.eyu.ui.growing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

public class GrowingHeaderView extends RelativeLayout {
    private Context context;
    private RoundedImageView photoIv;
    private TextView nameTv;
    private TextView mottoTv;
    private EditText mottoEt;
    private ImageView modifyIv;
    /**
     * False while the motto is shown read-only; flipped on each tap of the modify icon.
     */
    private boolean isEdit;

    public GrowingHeaderView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public GrowingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.growing_header_view, this, true);
        photoIv = view.findViewById(R.id.photo_iv);
        nameTv = view.findViewById(R.id.name_tv);
        mottoTv = view.findViewById(R.id.motto_tv);
        mottoEt = view.findViewById(R.id.motto_et);
        modifyIv = view.findViewById(R.id.modify_iv);
        isEdit = false;
        modifyIv.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                changeView(isEdit);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void changeView(boolean isEdit) {
        // The parameter shadows the field: the current state is inverted and written back, e.g.
        // false becomes true and the editor is shown with the down-arrow icon.
        isEdit = isEdit ? false : true;
        this.isEdit = isEdit;
        if (isEdit) {
            mottoTv.setVisibility(GONE);
            mottoEt.setVisibility(VISIBLE);
            modifyIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_white_down_arrow));
        } else {
            mottoTv.setVisibility(VISIBLE);
            mottoEt.setVisibility(GONE);
            // Leaving edit mode copies the typed text to the TextView only when it is non-empty,
            // so clearing the editor keeps the previous motto.
            if (!TextUtils.isEmpty(mottoEt.getText().toString())) {
                mottoTv.setText(mottoEt.getText().toString());
            }
            modifyIv.setImageDrawable(getResources().getDrawable(R.drawable.edit_input_img));
        }
    }

    public void updateInfo(JyUser jyUser, String motto) {
        // The avatar URL is the query prefix followed by the person id, and the memory cache is
        // skipped so a new call does not reuse the in-memory bitmap for that URL; jyUser must not
        // be null.
        GlideLoader.with(this)
                .asBitmap()
                .load(HttpActions.QUERYHEADBYID + jyUser.getPersonid())
                .error(R.drawable.ico_user_default_small)
                .placeholder(R.drawable.ico_user_default_small)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(photoIv);
        nameTv.setText(jyUser.getName());
        // Only the TextView is updated; the EditText keeps whatever it held before.
        mottoTv.setText(motto);
    }
}
