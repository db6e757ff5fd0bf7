/*
 * Shows a letter-choice answer pad of six toggle buttons, A to F, and sends the chosen letters to
 * the hosting InteractAnswerActivity. It also lets the user ask for a retry or toggle an answer
 * comparison. bindWidget finds the views and sizes them through ViewUtil, and initWidget wires the
 * click handlers. setData redraws the pad from state the activity pushes in through public
 * setters: answer counts, the option count and a result string. The comparison flag is shared by
 * the compare button, the retry button and sendAnswer, and each of them resets or flips it
 * together with the compare label.
 */
package com.cylalix.eschoolbag.mobclass.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendStatus;
import com.cylalix.eschoolbag.mobclass.ui.activity.InteractAnswerActivity;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class InteractAnswerLetterFragment extends JFragment {

    /**
     * Host activity, taken from getBaseActivity in bindWidget; it receives the letter string and
     * restart requests, so the fragment only works inside an InteractAnswerActivity.
     */
    private InteractAnswerActivity mActivity;

    private View layoutType;
    private TextView tvType;

    private View layoutButton1;
    private View layoutButton2;
    /**
     * Letter buttons A to F in order; their selected state is the answer and their enabled state
     * follows answerCount.
     */
    private Button btnAnswer1;
    private Button btnAnswer2;
    private Button btnAnswer3;
    private Button btnAnswer4;
    private Button btnAnswer5;
    private Button btnAnswer6;
    /**
     * Retry button; its label is set in initWidget.
     */
    private Button btnAnswer;

    private View layoutAnswerNum;
    private TextView tvAnswerNumTitle;
    private TextView tvAnswerNum;
    /**
     * Compare toggle; its label alternates between the view and close texts along with isCompare.
     */
    private Button btnCompare;


    /**
     * The context argument is not used; the fragment is built without arguments, so all its state
     * arrives later through the setters.
     */
    public static InteractAnswerLetterFragment newInstance(Context context) {
        InteractAnswerLetterFragment f = new InteractAnswerLetterFragment();
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int initRootView() {
        return R.layout.fragment_interact_answer_letter;
    }

    /**
     * The casts must match the layout: layoutType, btnAnswer, layoutAnswerNum and btnCompare need
     * RelativeLayout parents, and the rows and letter buttons need LinearLayout parents, or
     * getLayoutParams returns a type that fails the cast.
     */
    @Override
    public void bindWidget(View rootview) {

        // Throws ClassCastException if the host is any other activity type.
        mActivity = (InteractAnswerActivity) getBaseActivity();

        layoutType = findViewById(R.id.layout_type);
        tvType = (TextView) findViewById(R.id.tv_type);

        layoutButton1 = findViewById(R.id.layout_button1);
        layoutButton2 = findViewById(R.id.layout_button2);
        btnAnswer1 = (Button) findViewById(R.id.btn_answer1);
        btnAnswer2 = (Button) findViewById(R.id.btn_answer2);
        btnAnswer3 = (Button) findViewById(R.id.btn_answer3);
        btnAnswer4 = (Button) findViewById(R.id.btn_answer4);
        btnAnswer5 = (Button) findViewById(R.id.btn_answer5);
        btnAnswer6 = (Button) findViewById(R.id.btn_answer6);
        btnAnswer = (Button) findViewById(R.id.btn_answer);

        layoutAnswerNum = findViewById(R.id.layout_answer_num);
        tvAnswerNumTitle = (TextView) findViewById(R.id.tv_title_answer_num);
        tvAnswerNum = (TextView) findViewById(R.id.tv_answer_num);
        btnCompare = (Button) findViewById(R.id.btn_compare);

        // Each params object is edited and then set back on its view so the new size or margin is
        // applied; the values come from ViewUtil using the activity and fixed design numbers.
        RelativeLayout.LayoutParams layoutType_Params = (RelativeLayout.LayoutParams) layoutType.getLayoutParams();
        layoutType_Params.topMargin = ViewUtil.y(mActivity, 80);
        layoutType.setLayoutParams(layoutType_Params);
        tvType.setTextSize(ViewUtil.font(mActivity, 32));

        LinearLayout.LayoutParams layoutButton1_Params = (LinearLayout.LayoutParams) layoutButton1.getLayoutParams();
        layoutButton1_Params.topMargin = ViewUtil.y(mActivity, 42);
        layoutButton1.setLayoutParams(layoutButton1_Params);

        // 字母答疑按钮
        int widthVal = ViewUtil.x(mActivity, 176);
        int fontVal = ViewUtil.font(mActivity, 40);

        // Width and height both get widthVal, so each letter button is square; buttons 1, 2, 4 and
        // 5 get a right margin.
        LinearLayout.LayoutParams Btn_Answer1_Params = (LinearLayout.LayoutParams) btnAnswer1.getLayoutParams();
        Btn_Answer1_Params.width = widthVal;
        Btn_Answer1_Params.height = widthVal;
        Btn_Answer1_Params.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer1.setLayoutParams(Btn_Answer1_Params);
        btnAnswer1.setTextSize(fontVal);

        LinearLayout.LayoutParams Btn_Answer2_Params = (LinearLayout.LayoutParams) btnAnswer2.getLayoutParams();
        Btn_Answer2_Params.width = widthVal;
        Btn_Answer2_Params.height = widthVal;
        Btn_Answer2_Params.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer2.setLayoutParams(Btn_Answer2_Params);
        btnAnswer2.setTextSize(fontVal);

        LinearLayout.LayoutParams Btn_Answer3_Params = (LinearLayout.LayoutParams) btnAnswer3.getLayoutParams();
        Btn_Answer3_Params.width = widthVal;
        Btn_Answer3_Params.height = widthVal;
        // No right margin here, unlike buttons 1 and 2.
        btnAnswer3.setLayoutParams(Btn_Answer3_Params);
        btnAnswer3.setTextSize(fontVal);

        LinearLayout.LayoutParams layoutButton2_Params = (LinearLayout.LayoutParams) layoutButton2.getLayoutParams();
        layoutButton2_Params.topMargin = ViewUtil.x(mActivity, 51);
        layoutButton2.setLayoutParams(layoutButton2_Params);

        LinearLayout.LayoutParams Btn_Answer4_Params = (LinearLayout.LayoutParams) btnAnswer4.getLayoutParams();
        Btn_Answer4_Params.width = widthVal;
        Btn_Answer4_Params.height = widthVal;
        Btn_Answer4_Params.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer4.setLayoutParams(Btn_Answer4_Params);
        btnAnswer4.setTextSize(fontVal);

        LinearLayout.LayoutParams Btn_Answer5_Params = (LinearLayout.LayoutParams) btnAnswer5.getLayoutParams();
        Btn_Answer5_Params.width = widthVal;
        Btn_Answer5_Params.height = widthVal;
        Btn_Answer5_Params.rightMargin = ViewUtil.x(mActivity, 51);
        btnAnswer5.setLayoutParams(Btn_Answer5_Params);
        btnAnswer5.setTextSize(fontVal);

        LinearLayout.LayoutParams Btn_Answer6_Params = (LinearLayout.LayoutParams) btnAnswer6.getLayoutParams();
        Btn_Answer6_Params.width = widthVal;
        Btn_Answer6_Params.height = widthVal;
        btnAnswer6.setLayoutParams(Btn_Answer6_Params);
        btnAnswer6.setTextSize(fontVal);

        // 重新答疑按钮
        RelativeLayout.LayoutParams Btn_Answer_Params = (RelativeLayout.LayoutParams) btnAnswer.getLayoutParams();
        Btn_Answer_Params.width = ViewUtil.x(mActivity, 360);
        Btn_Answer_Params.height = ViewUtil.x(mActivity, 120);
        Btn_Answer_Params.bottomMargin = ViewUtil.y(mActivity, 312);
        btnAnswer.setLayoutParams(Btn_Answer_Params);
        btnAnswer.setTextSize(ViewUtil.font(mActivity, 46));

        // 答题结果布局
        RelativeLayout.LayoutParams layoutAnswerNum_Params = (RelativeLayout.LayoutParams) layoutAnswerNum.getLayoutParams();
        layoutAnswerNum_Params.height = ViewUtil.x(mActivity, 200);
        layoutAnswerNum.setLayoutParams(layoutAnswerNum_Params);

        // Passes the TextView straight to ViewUtil.font instead of calling setTextSize here.
        ViewUtil.font(mActivity, 30, tvAnswerNumTitle);
        ViewUtil.font(mActivity, 30, tvAnswerNum);

        // 对照按钮
        RelativeLayout.LayoutParams btnCompare_Params = (RelativeLayout.LayoutParams) btnCompare.getLayoutParams();
        btnCompare_Params.width = ViewUtil.x(mActivity, 207);
        btnCompare_Params.height = ViewUtil.x(mActivity, 70);
        btnCompare.setLayoutParams(btnCompare_Params);
        btnCompare.setTextSize(ViewUtil.font(mActivity, 24));

    }

    @Override
    public void initWidget() {

        // Each letter handler toggles only its own button, so several letters can be selected at
        // once, and then resends the full selection rather than just this letter.
        btnAnswer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer1.setSelected(!btnAnswer1.isSelected());
                sendAnswer();
            }
        });
        btnAnswer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer2.setSelected(!btnAnswer2.isSelected());
                sendAnswer();
            }
        });
        btnAnswer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer3.setSelected(!btnAnswer3.isSelected());
                sendAnswer();
            }
        });
        btnAnswer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer4.setSelected(!btnAnswer4.isSelected());
                sendAnswer();
            }
        });
        btnAnswer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer5.setSelected(!btnAnswer5.isSelected());
                sendAnswer();
            }
        });
        btnAnswer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAnswer6.setSelected(!btnAnswer6.isSelected());
                sendAnswer();
            }
        });

        // 重新答疑
        btnAnswer.setText(R.string.answer_again);
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry is refused once curAnswerTimes reaches 3. From 0 to 2, the compare label
                // and flag are reset locally and restartAnswer is called, without sending a
                // close-compare command.
                if (curAnswerTimes >= 3) {
                    toast(R.string.answer_maxnum);
                } else {
                    //恢复对照按钮和状态
                    btnCompare.setText(R.string.view_compare);
                    isCompare = false;
                    mActivity.restartAnswer();
                }
            }
        });

        // 对照
        btnCompare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening sends SendStatus(1) and closing sends SendStatus(2) under
                // CheckAnswerCompare. isCompare flips only after sending, so the branch is chosen
                // by the state before the click.
                if (isCompare) {
                    //关闭对照
                    btnCompare.setText(R.string.view_compare);
                    sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(2)));
                } else {
                    // 开启对照
                    btnCompare.setText(R.string.close_compare);
                    sendData(GsonUtils.getByte(CommandProtocol.CheckAnswerCompare, new SendStatus(1)));
                }
                isCompare = !isCompare;
            }
        });
    }

    @Override
    public void initData() {

    }


    /**
     * 发送答案
     */
    public void sendAnswer() {

        // A new answer ends any open comparison, but only the local flag and label are reset; no
        // SendStatus(2) is sent here.
        if (isCompare) {
            //关闭对照
            isCompare = false;
            btnCompare.setText(R.string.view_compare);
        }

        // Letters are appended in fixed A to F order whatever the click order, so selecting D and
        // then A gives "AD". With nothing selected, the activity receives an empty string.
        StringBuffer resultbuf = new StringBuffer();
        if (btnAnswer1.isSelected()) {
            resultbuf.append("A");
        }
        if (btnAnswer2.isSelected()) {
            resultbuf.append("B");
        }
        if (btnAnswer3.isSelected()) {
            resultbuf.append("C");
        }
        if (btnAnswer4.isSelected()) {
            resultbuf.append("D");
        }
        if (btnAnswer5.isSelected()) {
            resultbuf.append("E");
        }
        if (btnAnswer6.isSelected()) {
            resultbuf.append("F");
        }
        mActivity.sendAnswer(resultbuf.toString());

    }

    /**
     * Both counts are pushed in by the activity, and each setter redraws at once through setData.
     */
    private int answerTimes = 0;
    private int curAnswerTimes = 0;

    public void setAnswerTimes(int answerTimes) {
        this.answerTimes = answerTimes;
        setData();
    }

    public void setCurrAnswerTimes(int currAnswerTimes) {
        this.curAnswerTimes = currAnswerTimes;
        setData();
    }


    // 选项个数
    private int answerCount = 4;

    /**
     * Unlike the other setters, this does not call setData, so a new count shows only at the next
     * setData, from onResume or another setter. The default of 4 enables A to D.
     */
    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount ;
    }

    /**
     * Letters that should appear selected; setData tests each of A to F with indexOf, so order and
     * repeats do not matter, e.g. "CA" selects buttons 1 and 3.
     */
    private String result = "";

    /**
     * Overrides any local selection, because setData clears all six buttons before applying this
     * string.
     */
    public void checkResult(String result) {
        this.result = result ;
        setData();
    }

    /**
     * Redraws on resume so the pad matches whatever state the setters hold.
     */
    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Rebuilds the whole pad from the fields each time: the count label first, then every button
     * is cleared and re-enabled, letters from result are selected, and buttons past answerCount
     * are disabled. Any exception is caught, such as a NullPointerException if a setter runs
     * before bindWidget has found the views; it is printed and the remaining steps are skipped.
     */
    private void setData() {

        try {
            Log.d(TAG, "setData: "+
                    "answerTimes="+answerTimes+
                    " curAnswerTimes="+curAnswerTimes+
                    " result="+result);
            if (answerTimes == 0) {
                tvAnswerNum.setText("1");
            } else {
                tvAnswerNum.setText("" + answerTimes);
            }
            // The label ends up showing curAnswerTimes, or 1 when it is 0, since this block runs
            // after the answerTimes block; e.g. curAnswerTimes 2 shows "2".
            if (curAnswerTimes == 0) {
                tvAnswerNum.setText("1");
            } else {
                tvAnswerNum.setText("" + curAnswerTimes);
            }

            //重置所有按钮的状态
            btnAnswer1.setEnabled(true);
            btnAnswer2.setEnabled(true);
            btnAnswer3.setEnabled(true);
            btnAnswer4.setEnabled(true);
            btnAnswer5.setEnabled(true);
            btnAnswer6.setEnabled(true);
            btnAnswer1.setSelected(false);
            btnAnswer2.setSelected(false);
            btnAnswer3.setSelected(false);
            btnAnswer4.setSelected(false);
            btnAnswer5.setSelected(false);
            btnAnswer6.setSelected(false);

            // 设置答案
            if (result.indexOf("A") >= 0) {
                btnAnswer1.setSelected(true);
            }
            if (result.indexOf("B") >= 0) {
                btnAnswer2.setSelected(true);
            }
            if (result.indexOf("C") >= 0) {
                btnAnswer3.setSelected(true);
            }
            if (result.indexOf("D") >= 0) {
                btnAnswer4.setSelected(true);
            }
            if (result.indexOf("E") >= 0) {
                btnAnswer5.setSelected(true);
            }
            if (result.indexOf("F") >= 0) {
                btnAnswer6.setSelected(true);
            }

            // 设置按钮个数
            switch (answerCount) {
                // Case n disables buttons n+1 to 6, e.g. 3 leaves A to C usable; 6, anything above
                // it or a negative count match no case and keep all six enabled. Selection was
                // applied first, so with result "BD" and count 3, the D button stays selected but
                // disabled.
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
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True while a comparison is open; it is read and changed by the compare and retry buttons and
     * by sendAnswer.
     */
    private boolean isCompare = false;
}
