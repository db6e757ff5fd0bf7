/*
 * A quantity stepper. The layout's minus and plus buttons send clicks to onClick, which moves
 * amount down to no less than 1 or up to maxcount, shows it in tvNum and reports it to the
 * optional listener. setNumber seeds amount, and its two-argument form also sets the cap.
 * setSelect toggles the buttons' enabled state and switches the drawables and text colour between
 * a selected and an unselected look.
 */
package net.cylalix.app.eyu.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;

/**
 * 数字增加减少控件
 */
public class AmountView extends LinearLayout implements View.OnClickListener{

    private RelativeLayout layout;
    private TextView tvNum;
    private ImageView ivLess;
    private ImageView ivIncrease;
    private int amount = 1; //购买数量
    /**
     * 0 removes the cap entirely, and any positive value is the highest amount the plus button can
     * reach.
     */
    private int maxcount = 0; //最大数量 0表示不设制
    private OnAmountChangeListener mListener;
    private RelativeLayout btnLess;
    private RelativeLayout btnIncrease;
    public AmountView(Context context) {
        this(context,null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_amount_view,this);
        layout = (RelativeLayout) findViewById(R.id.layout_amount_view);
        tvNum = (TextView) findViewById(R.id.tv_num);
        
        ivLess = (ImageView) findViewById(R.id.iv_less);
        ivIncrease = (ImageView) findViewById(R.id.iv_increase);
        btnLess = (RelativeLayout) findViewById(R.id.btn_less);
        btnIncrease = (RelativeLayout) findViewById(R.id.btn_increase);

        btnLess.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
    }

    /**
     * isSelect: 当前选中状态 true 为选中状态 false 为非选中状态
     */
    public void setSelect(boolean isSelect) {
        // Disabling btnLess and btnIncrease stops them from sending clicks, so while the view is
        // unselected amount changes only through setNumber.
        if (isSelect) {
            btnLess.setEnabled(true);
            btnIncrease.setEnabled(true);
            ivIncrease.setImageResource(R.drawable.ic_increase_select);
            ivLess.setImageResource(R.drawable.ic_less_select);
            tvNum.setTextColor(Color.parseColor("#000000"));
            layout.setBackgroundResource(R.drawable.shape_amount_view_press_bg);
        }else {
            btnLess.setEnabled(false);
            btnIncrease.setEnabled(false);
            ivIncrease.setImageResource(R.drawable.ic_increase_normal);
            ivLess.setImageResource(R.drawable.ic_less_normal);
            tvNum.setTextColor(Color.parseColor("#B2B2B2"));
            layout.setBackgroundResource(R.drawable.shape_amount_view_normal_bg);
        }
    }
    public void setNumber(String number){
        tvNum.setText(number);
        // Throws NumberFormatException for text that is not a plain integer. The value is stored
        // as given, because the bounds 1 and maxcount are applied only by later clicks.
        amount = Integer.parseInt(number);
    }
    public void setNumber(String number,int maxcount){
        tvNum.setText(number);
        amount = Integer.parseInt(number);
        this.maxcount = maxcount;
    }
    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener){
        mListener = onAmountChangeListener;
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_less) {
            if (amount > 1) {
                tvNum.setText(String.valueOf(--amount));
            }
        } else if (id == R.id.btn_increase) {
            // Example: with maxcount 5 and amount 5, a plus press changes nothing, while with
            // maxcount 0 it always increments.
            if (maxcount == 0 || amount < maxcount) {
                tvNum.setText(String.valueOf(++amount));
            }
        }

        // The listener is called on every press of either button, even when a bound kept amount
        // unchanged, so it can receive the same value twice in a row.
        if (mListener!= null) {
            mListener.onAmountChange(this,amount);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    public interface OnAmountChangeListener{
        void onAmountChange(View view,int amount);
    }
}
