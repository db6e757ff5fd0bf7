/*
 * Lets the user set up an answer session by choosing the question kind (letters, numbers or
 * true/false), the option count, single or multiple choice, and an optional picture. The start
 * button turns these choices into a numeric answer type. With no picture it sends a StartAnswer
 * command right away. With a picture it builds a SendRequestAnswer config and hands it to
 * UploadService along with the picture, showing a progress dialog while the upload runs. Both
 * paths end by finishing and opening AnswerDetailActivity with detailType 0. EventBus subscribers
 * open the result view on answer states 2 or 3 and close the screen on "exit", and going back
 * sends CloseAnswer.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.analytics.EventID;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;
import com.cylalix.eschoolbag.mobclass.model.bean.MutualBean;
import com.cylalix.eschoolbag.mobclass.service.CommandProtocol;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.AnswerResultInfo;
import com.cylalix.eschoolbag.mobclass.ui.answer.bean.SendRequestAnswer;
import com.cylalix.eschoolbag.mobclass.ui.dialog.UploadFileDialog;
import com.cylalix.eschoolbag.mobclass.ui.dialog.WaitingDialog;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.VoteImageAdapter;
import com.cylalix.eschoolbag.mobclass.ui.vote.bean.VoteDetailInfo;
import com.cylalix.eschoolbag.mobclass.ui.vote.utils.CornerTransform;
import com.cylalix.eschoolbag.mobclass.util.CCLog;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.BackView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerActivity extends BaseActivity {
    /**
     * Request code passed to ImageWallActivity and checked again in onActivityResult, so the two
     * values must stay the same.
     */
    private int PHOTO_REQ = 1;
    /**
     * Selection limit passed to the image wall each time it is opened.
     */
    private int limit = 1;
    /**
     * Paths of the currently chosen pictures, shared with the adapter and uploaded by uploadFile;
     * an empty list means the start command is sent without an upload.
     */
    private ArrayList<String> mData = new ArrayList<String>();
    /**
     * Those chosen paths that came from the camera (result source 1); dealCameraData keeps this a
     * subset of mData after each selection.
     */
    private ArrayList<String> cameraData = new ArrayList<>();
    private Context mContext;
    private TextView tvRight;
    private TextView tvTitle;
    private TextView letter_text;
    private TextView number_text;
    private TextView judge_text;
    private int questionType = 0;//0文本，1数字，2判断
    private int optionsType = 0;//0单选，1多选
    /**
     * Protocol code derived on start: letters give 3 (single) or 4 (multi), numbers give 1 or 2,
     * true/false gives 5. The default 3 matches the default letters plus single-choice state.
     */
    private int AnswerType = 3;
    private TextView options_num_textview;
    private ImageView sub_options_img;
    private ImageView add_options_img;
    private TextView radio_text;
    private TextView multi_text;
    private ImageView add_img;
    private ImageView del_img;
    private Button answer_start;
    /**
     * Kept within 2..6 by the minus and plus buttons, reset to 4 when letters or numbers are
     * chosen and fixed at 2 for true/false.
     */
    private int optionsNum = 4;
    /**
     * Set on the first upload success, so any later success callback only finishes the screen.
     */
    private boolean isUpdateFinish = false;
    private View viewTitle;
    private BackView viewback;
    private WaitingDialog waitingDialog;
    private UploadService uploadService;
    /**
     * Retries left after an upload error; starting at 1 allows one automatic retry, and it is
     * reset to 1 on success.
     */
    private int reconnectNum = 1;
    private VoteImageAdapter mPicAdapter;
    /**
     * Built only on the upload path and sent together with the picture, so the start command
     * reaches the receiver with the file.
     */
    SendRequestAnswer config;
    VoteDetailInfo currentVoteDetailInfo;
    ArrayList<VoteDetailInfo> voteDetailInfos = new ArrayList<>();
    /**
     * Time of the last accepted click, read and written by noDoubleClick.
     */
    long lastClick = 0;
    private UploadFileDialog uploadFileDialog;

    /**
     * Posted after a successful upload: it closes the dialog, reports success, finishes and opens
     * the detail screen. Any exception from dismiss is only logged, so navigation still happens.
     */
    private Runnable uploadedRunnable = new Runnable() {

        @Override
        public void run() {
            Log.w(TAG, "T: 上传成功");
            try {
                uploadFileDialog.dismiss();
            } catch (Exception e) {
                CCLog.d(TAG, e.toString());
            }
            toast(R.string.push_success);
            finish();
            startActivity(new Intent(mInstance,AnswerDetailActivity.class).putExtra("detailType",0));
        }
    };

    /**
     * Sets the layout and records two analytics events for opening the answer screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        mContext = this;
        MobclickAgent.onEvent(mInstance, "xueshengdati");
        EventAgent.onEvent(EventID.ANSWERTIMES);
    }

    @Override
    protected void initParams() {

    }

    /**
     * Binds the views and wires every control; all the choice state lives in the fields and is
     * read only when the start button is pressed.
     */
    @Override
    protected void initView() {

        waitingDialog = new WaitingDialog(mInstance);
        waitingDialog.setWaitingText(getString(R.string.waiting));
        viewTitle =  findViewById(R.id.layout_title);
        viewback = (BackView) findViewById(R.id.view_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
        letter_text = (TextView) findViewById(R.id.letter_text);
        number_text = (TextView) findViewById(R.id.number_text);
        judge_text = (TextView) findViewById(R.id.judge_text);
        options_num_textview = (TextView) findViewById(R.id.options_num_textview);
        sub_options_img = (ImageView) findViewById(R.id.sub_options_img);
        add_options_img = (ImageView) findViewById(R.id.add_options_img);
        radio_text = (TextView) findViewById(R.id.radio_text);
        multi_text = (TextView) findViewById(R.id.multi_text);
        add_img = (ImageView) findViewById(R.id.add_img);
        del_img = (ImageView) findViewById(R.id.del_img);
        answer_start = (Button) findViewById(R.id.answer_start);

        mPicAdapter = new VoteImageAdapter(this, mData);
        // Removes the picture at the tapped position and refreshes the adapter; an out-of-range
        // position is caught and printed instead of crashing.
        mPicAdapter.setListener(new VoteImageAdapter.OnDelListener() {

            @Override
            public void onDel(int postion) {
                try {
                    mData.remove(postion);
                    mPicAdapter.setData(mData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        viewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Letters tab: highlights itself, dims the other two, resets the option count to 4 and
        // shows the count and single/multi rows that true/false hides.
        letter_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                letter_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                number_text.setBackgroundResource(R.color.transparent);
                judge_text.setBackgroundResource(R.color.transparent);
                letter_text.setTextColor(Color.parseColor("#ffffff"));
                number_text.setTextColor(Color.parseColor("#a5a6aa"));
                judge_text.setTextColor(Color.parseColor("#a5a6aa"));
                questionType = 0;
                optionsNum = 4;
                options_num_textview.setText(optionsNum+"");
                findViewById(R.id.options_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.question_type_text).setVisibility(View.VISIBLE);
                findViewById(R.id.question_type_layout).setVisibility(View.VISIBLE);
            }
        });
        number_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                letter_text.setBackgroundResource(R.color.transparent);
                number_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                judge_text.setBackgroundResource(R.color.transparent);
                letter_text.setTextColor(Color.parseColor("#a5a6aa"));
                number_text.setTextColor(Color.parseColor("#ffffff"));
                judge_text.setTextColor(Color.parseColor("#a5a6aa"));
                questionType = 1;
                optionsNum = 4;
                options_num_textview.setText(optionsNum+"");
                findViewById(R.id.options_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.question_type_text).setVisibility(View.VISIBLE);
                findViewById(R.id.question_type_layout).setVisibility(View.VISIBLE);

            }
        });
        // True/false tab: forces two options and hides the count and single/multi rows, because
        // the answer type 5 used for this kind ignores optionsType.
        judge_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                letter_text.setBackgroundResource(R.color.transparent);
                number_text.setBackgroundResource(R.color.transparent);
                judge_text.setBackgroundResource(R.drawable.answer_type_pressed_bg);
                letter_text.setTextColor(Color.parseColor("#a5a6aa"));
                number_text.setTextColor(Color.parseColor("#a5a6aa"));
                judge_text.setTextColor(Color.parseColor("#ffffff"));
                questionType = 2;
                optionsNum = 2;
                findViewById(R.id.options_layout).setVisibility(View.GONE);
                findViewById(R.id.question_type_text).setVisibility(View.GONE);
                findViewById(R.id.question_type_layout).setVisibility(View.GONE);
            }
        });

        sub_options_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound of 2, so pressing minus at 2 (giving 1) does nothing.
                if ((optionsNum - 1) < 2) {
                    return;
                }
                optionsNum = optionsNum - 1;
                options_num_textview.setText(optionsNum+"");
            }
        });

        add_options_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound of 6, so pressing plus at 6 (giving 7) does nothing.
                if ((optionsNum + 1) > 6) {
                    return;
                }
                optionsNum = optionsNum + 1;
                options_num_textview.setText(optionsNum+"");
            }
        });

        // Single choice sets optionsType 0; multiple choice sets 1. Only the letters and numbers
        // kinds read this value when start is pressed.
        radio_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_text.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
                multi_text.setBackgroundResource(R.color.transparent);
                radio_text.setTextColor(Color.parseColor("#a5a6aa"));
                multi_text.setTextColor(Color.parseColor("#ffffff"));
                optionsType = 0;
            }
        });
        multi_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_text.setBackgroundResource(R.color.transparent);
                multi_text.setBackgroundResource(R.drawable.answer_question_type_pressed_bg);
                radio_text.setTextColor(Color.parseColor("#ffffff"));
                multi_text.setTextColor(Color.parseColor("#a5a6aa"));
                optionsType = 1;
            }
        });

        add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image wall with the current paths as the preselection; the chosen
                // paths come back through onActivityResult with PHOTO_REQ.
                ImageWallActivity.launchForResult(mInstance, mData, limit, PHOTO_REQ);
        }
        });
        del_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection so the next start sends the command without an upload.
                // cameraData is left as it is; dealCameraData prunes it on the next selection.
                mData.clear();
                add_img.setImageResource(R.drawable.answer_add_img);
                del_img.setVisibility(View.GONE);
        }
        });

        answer_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: numbers with multiple choice gives questionType 1 and optionsType 1, so
                // AnswerType becomes 2.
                switch (questionType) {
                    case 0:
                        if (optionsType == 0) {
                            AnswerType = 3;
                        } else {
                            AnswerType = 4;
                        }
                        break;
                    case 1:
                        if (optionsType == 0) {
                            AnswerType = 1;
                        } else {
                            AnswerType = 2;
                        }
                        break;
                    case 2:
                        AnswerType = 5;
                        break;
                }

                // Without a picture the command is sent directly, and handler message 0 performs
                // the navigation. With a picture, the config is stored and uploadFile sends it
                // along with the file.
                if (mData.size() < 1) {
                    boolean result = sendData(GsonUtils.getByte(CommandProtocol.StartAnswer,  new SendRequestAnswer(AnswerType,optionsNum)));
                    if (result) {
                        mHandler.sendEmptyMessage(0);
                    } else {
                        Toast.makeText(mContext,getString(R.string.upload_error_retry),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    config = new SendRequestAnswer(AnswerType, optionsNum);
                    uploadFile();
                }
            }
        });

    }

    /**
     * Scales the title bar height and the title and right-hand text sizes to the screen through
     * ViewUtil.
     */
    @Override
    protected void resetViewSize() {
        LinearLayout.LayoutParams viewTitleLayoutParams = (LinearLayout.LayoutParams) viewTitle.getLayoutParams();
        viewTitleLayoutParams.height = ViewUtil.titleHeight(mInstance);
        viewTitle.setLayoutParams(viewTitleLayoutParams);

        tvTitle.setTextSize(ViewUtil.font(mInstance, 34));
        tvRight.setTextSize(ViewUtil.font(mInstance, 32));
    }

    /**
     * Message 0 removes any pending uploadedRunnable first, so the detail screen is not opened a
     * second time, then finishes and opens it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mHandler.removeCallbacks(uploadedRunnable);
                finish();
                startActivity(new Intent(mInstance, AnswerDetailActivity.class).putExtra("detailType", 0));
            }
        }
    };
    /**
     * Sends OpenAnswer. When the launching intent carries a MutualBean, the command includes its
     * running and target modules in a SendResponse; otherwise it is sent without a body. A failed
     * send shows an error toast.
     */
    public void OpenAnswer() {
        Log.i(TAG, "OpenAnswer()");
        MutualBean mutualBean=(MutualBean) getIntent().getSerializableExtra("MutualBean");
        boolean sent;
        if (mutualBean!=null){
            sent = sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer,
                    new SendResponse("1",mutualBean.RunningModule, mutualBean.ToStartModule)));
        }else {
             sent = sendData(GsonUtils.getByte(CommandProtocol.OpenAnswer));
        }
        if (sent) {
            Log.i(TAG, "OpenAnswer() success");
        } else {
            showToast(getString(R.string.start_answer_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results for PHOTO_REQ; any other result leaves the selection as
        // it was.
        if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_REQ) {
            if (data == null) {
                return;
            }
            ArrayList<String> select = data.getStringArrayListExtra("select");
            Log.i(TAG, "select:" + select);
            // A null or empty selection returns early, so the previous pictures stay chosen.
            if (select == null || select.isEmpty()) {
                return;
            }
            // The new selection replaces mData. Paths from the camera (source 1) are also added to
            // cameraData, which is then pruned against mData.
            mData.clear();
            mData.addAll(select);
            int source = data.getIntExtra("source",0);
            if (source == 1){
                cameraData.addAll(select);
            }
            dealCameraData();
            if (mData.size()>0){
                // Shows the first chosen picture in the add button, rounded by 8dp and loaded as a
                // bitmap, and reveals the delete button.
                CornerTransform cornerTransform = new CornerTransform(mContext, ViewUtil.dip2px(mContext,8));
                cornerTransform.setExceptCorner(false, false, false, false);
                String path = mData.get(0);
                Glide.with(mContext)
                        .asBitmap()
                        .load(path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.no_media)
                        .centerCrop()
                        .transform(cornerTransform)
                        .into(add_img);
                del_img.setVisibility(View.VISIBLE);
            }
        }
    }

    // Drops camera pictures that are no longer in the current selection
    private void dealCameraData(){
        // Removing an element shifts the later ones left, so i is stepped back to recheck the same
        // index. Example: with [a, b] and a no longer chosen, a is removed, b moves to index 0,
        // and i returns to 0 so b is still checked.
        for (int i = 0;i < cameraData.size();i++){
            String data = cameraData.get(i);
            if (!mData.contains(data)){
                cameraData.remove(data);
                i--;
            }
        }
    }

    /**
     * Returns true when called within 1000 ms of the last accepted click. lastClick is updated
     * only when false is returned. Example: calls at t, t+500 and t+1200 return false, true and
     * false.
     */
    public boolean noDoubleClick(){
        boolean noDouble = (System.currentTimeMillis() - lastClick <= 1000);
        if(!noDouble){
            lastClick = System.currentTimeMillis();
        }
        return noDouble;
    }


    /**
     * Answer states 2 and 3 both open the detail screen with detailType 2 and pass the result
     * under its class's simple name; other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AnswerResultInfo answerResultInfo) {
        if (answerResultInfo!=null){
            Intent intent = new Intent();
            switch (answerResultInfo.getAnswerState()) {
                case 2:
                    intent.setClass(mInstance,AnswerDetailActivity.class);
                    intent.putExtra("detailType",2);
                    intent.putExtra(AnswerResultInfo.class.getSimpleName(),answerResultInfo);
                    startActivity(intent);
                    break;
                case 3:
                    intent.setClass(mInstance,AnswerDetailActivity.class);
                    intent.putExtra("detailType",2);
                    intent.putExtra(AnswerResultInfo.class.getSimpleName(),answerResultInfo);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * An "exit" string posted on the bus closes this screen; null, empty and other strings are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        if (!TextUtil.isEmpty(msg)) {
            if (msg.equals("exit")) {
                finish();
            }
        }
    }


    /**
     * Creates the dialog once and reuses it on retries; its dismiss listener does nothing.
     */
    private UploadFileDialog createUploadDialog() {
        if (uploadFileDialog == null) {
            uploadFileDialog = new UploadFileDialog(mInstance);
            uploadFileDialog.setOnDialogDismissListener(new UploadFileDialog.OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        return uploadFileDialog;
    }

    /**
     * Reads the current class IP and the big-file port. A port of 0 shows a data error and
     * dismisses the dialog, so no upload starts. Otherwise a fresh UploadService is created and
     * started on a new thread, and its listener drives the dialog and the retries.
     */
    private void uploadFile() {
        final List<String> uploadFile = mData;
        createUploadDialog();
        uploadFileDialog.setProgress(0);
        uploadFileDialog.show();
        String ip = AppData.getData().getCurrentClassIP();
        int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        Log.e(TAG,"ip:"+ip+"port:"+port);
        if (port != 0) {
            uploadService = new UploadService(ip,port);
            uploadService.setOnUploadListener(new UploadService.OnUploadListener() {

                @Override
                public void onStart() {
                    uploadFileDialog.setText(getString(R.string.start_push));
                }

                @Override
                public void onProgress(int currentSize, int totalSize) {
                    // The product is computed as a long so currentSize * 100 cannot overflow int
                    // on large files. Example: 512 of 2048 bytes gives 25.
                    uploadFileDialog.setProgress((int) ((long) currentSize * 100 / totalSize));
                }

                @Override
                public void onSuccess() {
                    // Stops and drops the service, sets the dialog to 100 and posts
                    // uploadedRunnable, which finishes and navigates.
                    reconnectNum = 1;
                    if (isUpdateFinish) {
                        finish();
                    } else {
                        uploadFileDialog.setText(getString(R.string.push_success));
                        isUpdateFinish = true;
                        if (uploadService != null) {
                            uploadService.stopUpload();
                            uploadService = null;
                        }
                        uploadFileDialog.setProgress(100);
                        mHandler.post(uploadedRunnable);
                    }
                }

                @Override
                public void onSendSuccess() {
                }

                @Override
                public void onResult(String info) {

                }

                @Override
                public void onError(String message) {
                    // The service is stopped and cleared on every error. With reconnectNum at 1,
                    // the first error starts uploadFile again and decrements the count to 0. A
                    // second error dismisses the dialog, shows the message and relabels the start
                    // button as resend.
                    if (uploadService != null) {
                        uploadService.stopUpload();
                        uploadService = null;
                    }
                    if (reconnectNum < 1) {
                        uploadFileDialog.dismiss();
                        toast(message);
                        answer_start.setText(R.string.resend);
                    } else {
                        uploadFile();
                        reconnectNum--;
                    }

                }


            });
            new Thread() {

                @Override
                public void run() {
                    // Passes every chosen path, the camera subset, the StartAnswer command and the
                    // stored config, so the receiver gets the start request along with the file.
                    uploadService.setAnswerFilePaths(uploadFile,cameraData,CommandProtocol.StartAnswer, config);
                    uploadService.startUpload();
                }
            }.start();
        } else {
            toast(getString(R.string.data_error));
            uploadFileDialog.dismiss();
        }
    }

    /**
     * After the default back handling, tells the receiver to close the answer session.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendData(GsonUtils.getByte(CommandProtocol.CloseAnswer));
    }
}
