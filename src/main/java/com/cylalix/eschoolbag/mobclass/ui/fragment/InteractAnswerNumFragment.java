/*
 * Shows up to six numbered option buttons for an answer round, sends the chosen option numbers to
 * the hosting InteractAnswerActivity, and lets the user restart the round or toggle an
 * answer-compare view. bindWidget looks up and scales the widgets, and initWidget wires their
 * click handlers. After that, each option toggle rebuilds the whole selection as a digit string
 * and hands it to the activity. The activity pushes state back through setAnswerTimes,
 * setCurrAnswerTimes, setAnswerCount and checkResult, and setData redraws the label, selection and
 * enabled options from those fields; onResume calls setData as well. The compare button sends
 * CheckAnswerCompare commands with status 1 or 2 and keeps isCompare in step with its label.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStatus;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class InteractAnswerNumFragment extends JFragment {
    private View layoutType;
    private TextView tvType;
    private View layoutButton1;
    private View layoutButton2;
    private Button btnAnswer1;
    private Button btnAnswer2;
    private Button btnAnswer3;
    private Button btnAnswer4;
    private Button btnAnswer5;
    private Button btnAnswer6;
    private Button btnAnswer;
    private View layoutAnswerNum;
    private TextView tvAnswerNum;
    private TextView tvAnswerNumTitle;
    private Button btnCompare;
    private InteractAnswerActivity mActivity;
    /**
     * Set only through setAnswerTimes and read only in the counter step of setData.
     */
    private int answerTimes = 0;
    /**
     * Drives the counter label and gates the answer-again button: at 3 or more the restart is
     * refused with a toast.
     */
    private int curAnswerTimes = 0;
    /**
     * How many leading option buttons setData leaves enabled; the default of 4 keeps buttons 1 to
     * 4 usable and disables 5 and 6.
     */
    private int answerCount = 4;
    /**
     * Digits of the options setData shows as selected, for example "24" selects buttons 2 and 4;
     * the empty default selects none.
     */
    private String result = "";
    /**
     * True after the compare button has sent status 1 and not yet sent status 2; it picks both the
     * button label and the status the next click sends.
     */
    private boolean isCompare = false;

    /**
     * Returns a fresh fragment with the field defaults above; the context argument is not read.
     */
    public static InteractAnswerNumFragment newInstance(Context context) {
        InteractAnswerNumFragment interactAnswerNumFragment = new InteractAnswerNumFragment();
        return interactAnswerNumFragment;
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_interact_answer_num;
    }

    @Override
    public void bindWidget(View view) {
        // The cast needs the hosting activity to be an InteractAnswerActivity, otherwise it throws
        // ClassCastException; mActivity is then used for scaling here and for every callback
        // below.
        mActivity = ((InteractAnswerActivity) getBaseActivity());
        this.layoutType = findViewById(R.id.layout_type);
        this.tvType = (TextView) findViewById(R.id.tv_type);
        this.layoutButton1 = findViewById(R.id.layout_button1);
        this.layoutButton2 = findViewById(R.id.layout_button2);
        this.btnAnswer1 = (Button) findViewById(R.id.btn_answer1);
        this.btnAnswer2 = (Button) findViewById(R.id.btn_answer2);
        this.btnAnswer3 = (Button) findViewById(R.id.btn_answer3);
        this.btnAnswer4 = (Button) findViewById(R.id.btn_answer4);
        this.btnAnswer5 = (Button) findViewById(R.id.btn_answer5);
        this.btnAnswer6 = (Button) findViewById(R.id.btn_answer6);
        this.btnAnswer = (Button) findViewById(R.id.btn_answer);
        this.layoutAnswerNum = findViewById(R.id.layout_answer_num);
        this.tvAnswerNumTitle = (TextView) findViewById(R.id.tv_title_answer_num);
        this.tvAnswerNum = (TextView) findViewById(R.id.tv_answer_num);
        this.btnCompare = (Button) findViewById(R.id.btn_compare);
        // view setting
        RelativeLayout.LayoutParams layoutTypeParams = (RelativeLayout.LayoutParams) layoutType.getLayoutParams();
        // The layout-param casts in this block must match each view's parent type in the layout,
        // and the design sizes are scaled through ViewUtil.x, y and font for the current screen.
        layoutTypeParams.topMargin = ViewUtil.y(mActivity, 80);
        layoutType.setLayoutParams(layoutTypeParams);
        tvType.setTextSize(ViewUtil.font(mActivity, 32));

        LinearLayout.LayoutParams layoutButtonParams = (LinearLayout.LayoutParams) layoutButton1.getLayoutParams();
        layoutButtonParams.topMargin = ViewUtil.y(mActivity, 42);
        layoutButton1.setLayoutParams(layoutButtonParams);

        // The same scaled value is used for width and height, so every option button is square and
        // all six have the same text size.
        int btnWidth = ViewUtil.x(mActivity, 176);
        int btnTextSize = ViewUtil.font(mActivity, 40);
        LinearLayout.LayoutParams btnAnswer1Params = (LinearLayout.LayoutParams) btnAnswer1.getLayoutParams();
        btnAnswer1Params.width = btnWidth;
        btnAnswer1Params.height = btnWidth;
        // Only the first two buttons of each row get a right margin, so the third sits flush and
        // the rows stay symmetric.
        btnAnswer1Params.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer1.setLayoutParams(btnAnswer1Params);
        btnAnswer1.setTextSize(btnTextSize);
        LinearLayout.LayoutParams btnAnswer2Params = (LinearLayout.LayoutParams) btnAnswer2.getLayoutParams();
        btnAnswer2Params.width = btnWidth;
        btnAnswer2Params.height = btnWidth;
        btnAnswer2Params.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer2.setLayoutParams(btnAnswer2Params);
        btnAnswer2.setTextSize(btnTextSize);
        LinearLayout.LayoutParams btnAnswer3Params = (LinearLayout.LayoutParams) btnAnswer3.getLayoutParams();
        btnAnswer3Params.width = btnWidth;
        btnAnswer3Params.height = btnWidth;
        btnAnswer3.setLayoutParams(btnAnswer3Params);
        btnAnswer3.setTextSize(btnTextSize);

        LinearLayout.LayoutParams layoutButton2Params = (LinearLayout.LayoutParams) layoutButton2.getLayoutParams();
        // Scaled with x and the same 51 as the horizontal gaps, so the space between the two rows
        // matches the space between buttons in a row.
        layoutButton2Params.topMargin = ViewUtil.x(mActivity, 51);
        layoutButton2.setLayoutParams(layoutButton2Params);
        LinearLayout.LayoutParams btnAnswer4Params = (LinearLayout.LayoutParams) btnAnswer4.getLayoutParams();
        btnAnswer4Params.width = btnWidth;
        btnAnswer4Params.height = btnWidth;
        btnAnswer4Params.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer4.setLayoutParams(btnAnswer4Params);
        btnAnswer4.setTextSize(btnTextSize);
        LinearLayout.LayoutParams btnAnswer5Params = (LinearLayout.LayoutParams) btnAnswer5.getLayoutParams();
        btnAnswer5Params.width = btnWidth;
        btnAnswer5Params.height = btnWidth;
        btnAnswer5Params.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer5.setLayoutParams(btnAnswer5Params);
        btnAnswer5.setTextSize(btnTextSize);
        LinearLayout.LayoutParams btnAnswer6Params = (LinearLayout.LayoutParams) btnAnswer6.getLayoutParams();
        btnAnswer6Params.width = btnWidth;
        btnAnswer6Params.height = btnWidth;
        btnAnswer6.setLayoutParams(btnAnswer6Params);
        btnAnswer6.setTextSize(btnTextSize);

        RelativeLayout.LayoutParams btnAnswerParams = (RelativeLayout.LayoutParams) btnAnswer.getLayoutParams();
        btnAnswerParams.width = ViewUtil.x(mActivity, 360);
        btnAnswerParams.height = ViewUtil.x(mActivity, 120);
        btnAnswerParams.bottomMargin = ViewUtil.y(mActivity, 312);
        btnAnswer.setLayoutParams(btnAnswerParams);
        btnAnswer.setTextSize(ViewUtil.font(mActivity, 46));

        RelativeLayout.LayoutParams layoutAnswerNumParams = (RelativeLayout.LayoutParams) layoutAnswerNum.getLayoutParams();
        layoutAnswerNumParams.height = ViewUtil.x(mActivity, 200);
        layoutAnswerNum.setLayoutParams(layoutAnswerNumParams);
        // This overload of ViewUtil.font is passed the TextView itself, unlike the setTextSize
        // calls above.
        ViewUtil.font(mActivity, 30, tvAnswerNumTitle);
        ViewUtil.font(mActivity, 30, tvAnswerNum);

        RelativeLayout.LayoutParams btnCompareParams = (RelativeLayout.LayoutParams) btnCompare.getLayoutParams();
        btnCompareParams.width = ViewUtil.x(mActivity, 207);
        btnCompareParams.height = ViewUtil.x(mActivity, 70);
        btnCompare.setLayoutParams(btnCompareParams);
        btnCompare.setTextSize(ViewUtil.font(mActivity, 24));
    }

    @Override
    public void initWidget() {
        btnAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The toggle comes before sendAnswer so the rebuilt string already includes this
                // click; the same pattern repeats for all six buttons.
                btnAnswer1.setSelected(!btnAnswer1.isSelected());
                sendAnswer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                btnAnswer2.setSelected(!btnAnswer2.isSelected());
                sendAnswer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                btnAnswer3.setSelected(!btnAnswer3.isSelected());
                sendAnswer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                btnAnswer4.setSelected(!btnAnswer4.isSelected());
                sendAnswer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnAnswer5.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                btnAnswer5.setSelected(!btnAnswer5.isSelected());
                sendAnswer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnAnswer6.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                btnAnswer6.setSelected(!btnAnswer6.isSelected());
                sendAnswer();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The label is set here and not changed elsewhere in this class.
        btnAnswer.setText(R.string.answer_again);
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // For example, with curAnswerTimes 3 the click only shows the toast and nothing
                // else changes.
                if (curAnswerTimes >= 3) {
                    toast(R.string.answer_maxnum);
                } else {
                    btnCompare.setText(R.string.view_compare);
                    isCompare = false;
                    // Before the activity restarts the round, the compare label and flag are
                    // reset, but no status-2 command is sent here.
                    mActivity.restartAnswer();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btnCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When compare is on, the click sends status 2 and restores the view label; when
                // it is off, it sends status 1 and shows the close label.
                if (isCompare) {
                    btnCompare.setText(R.string.view_compare);
                    sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(2)));
                } else {
                    btnCompare.setText(R.string.close_compare);
                    sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(1)));
                }
                // The flag flips only after the command is queued, so the next click sends the
                // opposite status.
                isCompare = !isCompare;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
    }

    /**
     * Sends the full current selection each time, not just the option that changed.
     */
    public void sendAnswer() {
        // Any change to the answer turns compare mode off locally (flag and label) without sending
        // a compare command.
        if (isCompare) {
            isCompare = false;
            btnCompare.setText(R.string.view_compare);
        }
        // Digits are appended in button order, whatever order they were clicked in, so selecting 5
        // and then 2 yields "25".
        StringBuffer resultbuf = new StringBuffer();
        if (btnAnswer1.isSelected()) {
            resultbuf.append("1");
        }
        if (btnAnswer2.isSelected()) {
            resultbuf.append("2");
        }
        if (btnAnswer3.isSelected()) {
            resultbuf.append("3");
        }
        if (btnAnswer4.isSelected()) {
            resultbuf.append("4");
        }
        if (btnAnswer5.isSelected()) {
            resultbuf.append("5");
        }
        if (btnAnswer6.isSelected()) {
            resultbuf.append("6");
        }
        // With no button selected, an empty string is passed on.
        mActivity.sendAnswer(resultbuf.toString());
    }

    /**
     * Each setter below except setAnswerCount calls setData at once, so the views follow the new
     * value.
     */
    public void setAnswerTimes(int times) {
        this.answerTimes = times;
        setData();
    }

    /**
     * This value also decides whether the answer-again button may restart the round.
     */
    public void setCurrAnswerTimes(int currTimes) {
        this.curAnswerTimes = currTimes;
        setData();
    }

    /**
     * Does not redraw: the new count takes effect on the next setData call, for example from
     * onResume or one of the other setters.
     */
    public void setAnswerCount(int count) {
        this.answerCount = count;
    }

    /**
     * Stores the selection string and redraws the buttons from it.
     */
    public void checkResult(String result) {
        this.result = result;
        setData();
    }

    @Override
    public void onResume() {
        // Redrawing on resume puts the views back in line with the fields if they were set while
        // the fragment was not visible.
        super.onResume();
        setData();
    }

    // 根据传入的数据初始化控件
    private void setData() {
        // Any exception in the redraw is printed and the rest of the update is skipped. Both
        // counter steps write the same TextView, so the label ends up showing curAnswerTimes, or
        // "1" when that is 0.
        try {
            // 设置作答次数
            if (answerTimes == 0) {
                tvAnswerNum.setText("1");
            } else {
                tvAnswerNum.setText("" + answerTimes);
            }
            // 设置作答次数
            if (curAnswerTimes == 0) {
                tvAnswerNum.setText("1");
            } else {
                tvAnswerNum.setText("" + curAnswerTimes);
            }
            // 设置选项状态
            btnAnswer1.setEnabled(true);
            btnAnswer2.setEnabled(true);
            btnAnswer3.setEnabled(true);
            btnAnswer4.setEnabled(true);
            btnAnswer5.setEnabled(true);
            btnAnswer6.setEnabled(true);
            // Together with re-enabling every button, clearing every selection first means nothing
            // from an earlier call survives unless the current result and count call for it.
            btnAnswer1.setSelected(false);
            btnAnswer2.setSelected(false);
            btnAnswer3.setSelected(false);
            btnAnswer4.setSelected(false);
            btnAnswer5.setSelected(false);
            btnAnswer6.setSelected(false);
            // Each check only tests whether the digit appears anywhere, so order and repeats do
            // not matter: "311" selects buttons 1 and 3, and characters other than 1 to 6 are
            // ignored.
            if (result.indexOf("1") >= 0) {
                btnAnswer1.setSelected(true);
            }
            if (result.indexOf("2") >= 0) {
                btnAnswer2.setSelected(true);
            }
            if (result.indexOf("3") >= 0) {
                btnAnswer3.setSelected(true);
            }
            if (result.indexOf("4") >= 0) {
                btnAnswer4.setSelected(true);
            }
            if (result.indexOf("5") >= 0) {
                btnAnswer5.setSelected(true);
            }
            if (result.indexOf("6") >= 0) {
                btnAnswer6.setSelected(true);
            }
            // A count of n disables buttons n+1 to 6. For example, 2 leaves buttons 1 and 2
            // enabled, and 0 disables all six. Disabling does not clear a selection made from
            // result.
            switch (answerCount) {
                case 0:
                    btnAnswer1.setEnabled(false);
                    btnAnswer2.setEnabled(false);
                    btnAnswer3.setEnabled(false);
                    btnAnswer4.setEnabled(false);
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 1:
                    btnAnswer2.setEnabled(false);
                    btnAnswer3.setEnabled(false);
                    btnAnswer4.setEnabled(false);
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 2:
                    btnAnswer3.setEnabled(false);
                    btnAnswer4.setEnabled(false);
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 3:
                    btnAnswer4.setEnabled(false);
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 4:
                    btnAnswer5.setEnabled(false);
                    btnAnswer6.setEnabled(false);
                    break;
                case 5:
                    btnAnswer6.setEnabled(false);
                    break;
                // Counts of 6 or more, and negative counts, leave all six buttons enabled.
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
