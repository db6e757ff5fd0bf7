/*
 * Builds a lettered-option vote and starts it on the PC. mData holds the chosen picture paths from
 * the picture wall, and cameraData holds the subset that came from the camera. Without pictures
 * the vote command goes straight through sendData. With pictures, an UploadService on the
 * multi-file port sends the pictures together with the vote on a background thread. Either way,
 * success closes this screen and opens the vote detail.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.service.model.command.SendVoteConfig;
import com.cylalix.eschoolbag.mobclass.service.model.command.VoteInfo;
import com.cylalix.eschoolbag.mobclass.service.uploadservice.UploadService;
import com.cylalix.eschoolbag.mobclass.ui.media.photo.ImageWallActivity;
import com.cylalix.eschoolbag.mobclass.ui.vote.adapter.VoteImageAdapter;
import com.cylalix.eschoolbag.mobclass.util.GsonUtils;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;

/**
 * 选项投票: a vote on lettered options (A, B, ...), with up to 9 pictures of the question. The
 * options, how many each student may choose and whether it is anonymous are set here; start sends
 * the vote (931, voteType 0) to the PC, with the pictures through the upload service, and opens
 * the vote detail.
 */
public class VoteActivity extends BaseActivity {
    private static final int PHOTO_REQ = 1;
    private static final int MAX_PICTURES = 9;
    private static final int START_VOTE = 931;
    /**
     * Picture paths in grid order; the adapter shows this list.
     */
    private final ArrayList<String> mData = new ArrayList<>();
    /**
     * Always kept a subset of mData, by removal in onDel and retainAll in onActivityResult.
     */
    private final ArrayList<String> cameraData = new ArrayList<>();
    /**
     * Four options and one choice per student by default.
     */
    private int optionCount = 4;
    private int limitCount = 1;
    private LinearLayout layoutRoot;
    private TextView tvTitle, tvOptions, tvLimit;
    private GridView gvPictures;
    private CheckBox cbAnonymous;
    private Button btnStart;
    private VoteImageAdapter adapter;
    private UploadService uploadService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutRoot = new LinearLayout(this);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        setContentView(layoutRoot);
        initView();
        resetViewSize();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView() {
        tvTitle = new TextView(this);
        tvTitle.setText(R.string.vote);
        layoutRoot.addView(tvTitle);
        gvPictures = new GridView(this);
        gvPictures.setNumColumns(3);
        adapter = new VoteImageAdapter(mInstance, mData);
        adapter.setListener(new VoteImageAdapter.OnDelListener() {
            @Override
            public void onDel(int position) {
                // remove(position) returns the removed path, which is then also dropped from
                // cameraData.
                cameraData.remove(mData.remove(position));
                adapter.setData(mData);
            }
        });
        gvPictures.setAdapter(adapter);
        gvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a cell with an empty item opens the picture wall; tapping a picture does
                // nothing. The current selection is passed along with the limit of 9.
                if (TextUtils.isEmpty((String) adapter.getItem(position))) {
                    ImageWallActivity.launchForResult(mInstance, mData, MAX_PICTURES, PHOTO_REQ);
                }
            }
        });
        // A height of 0 with weight 1 lets the grid take the space the other rows leave.
        layoutRoot.addView(gvPictures, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        tvOptions = addStepper(-1, 1, true);
        tvLimit = addStepper(-1, 1, false);
        cbAnonymous = new CheckBox(this);
        cbAnonymous.setText("匿名");
        layoutRoot.addView(cbAnonymous);
        btnStart = new Button(this);
        btnStart.setText(R.string.start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVote();
            }
        });
        layoutRoot.addView(btnStart);
        updateCounts();
    }

    @Override
    protected void resetViewSize() {
        ViewUtil.titleHeight(mInstance, tvTitle);
        ViewUtil.font(mInstance, 34, tvTitle);
        ViewUtil.font(mInstance, 30, tvOptions);
        ViewUtil.font(mInstance, 30, tvLimit);
        ViewUtil.font(mInstance, 30, cbAnonymous);
        ViewUtil.size_y(mInstance, 0, 100, btnStart);
        ViewUtil.font(mInstance, 34, btnStart);
    }

    /** A row "- value +" changing the option count or the choice limit. */
    private TextView addStepper(int minus, int plus, final boolean options) {
        LinearLayout row = new LinearLayout(this);
        TextView value = new TextView(this);
        // The value view is added right after the minus button, which gives the layout "- value
        // +".
        for (final int step : new int[]{minus, plus}) {
            Button b = new Button(this);
            b.setText(step < 0 ? "-" : "+");
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (options) {
                        // The option count stays between 2 and 8, so the letters run from A to at
                        // most H.
                        optionCount = Math.max(2, Math.min(8, optionCount + step));
                    } else {
                        // This is left unclamped here because updateCounts clamps it right after.
                        limitCount += step;
                    }
                    updateCounts();
                }
            });
            row.addView(b);
            if (step < 0) {
                row.addView(value);
            }
        }
        layoutRoot.addView(row);
        return value;
    }

    private void updateCounts() {
        // The limit is kept between 1 and the option count. For example, with 4 options and a
        // limit of 4, pressing "-" on options gives 3 options and pulls the limit down to 3.
        limitCount = Math.max(1, Math.min(optionCount, limitCount));
        tvOptions.setText(getString(R.string.vote_item) + ": " + optionCount);
        tvLimit.setText(String.format(getString(R.string.vote_max_select), limitCount));
    }

    /** The vote as the PC takes it: options "1".."n" named A, B, .... */
    VoteInfo buildVoteInfo() {
        VoteInfo voteInfo = new VoteInfo();
        voteInfo.setBoardCount(mData.size());
        // A checked box sends model 0 and an unchecked one sends 1.
        voteInfo.setVoteModel(cbAnonymous.isChecked() ? 0 : 1);
        voteInfo.setVoteType(0);
        voteInfo.setLimitVoteCount(limitCount);
        ArrayList<VoteInfo.VoteDsp> options = new ArrayList<>();
        for (int i = 0; i < optionCount; i++) {
            // Each option is sent as an id, a letter and 0. For example, i = 2 gives ("3", "C",
            // 0).
            options.add(voteInfo.new VoteDsp(String.valueOf(i + 1), String.valueOf((char) ('A' + i)), 0));
        }
        voteInfo.setVoteInfo(options);
        return voteInfo;
    }

    private void startVote() {
        final VoteInfo voteInfo = buildVoteInfo();
        // Without pictures nothing needs uploading, and the detail opens only if the command was
        // sent.
        if (mData.isEmpty()) {
            if (sendData(GsonUtils.getByte(START_VOTE, new SendVoteConfig(voteInfo)))) {
                openDetail();
            }
            return;
        }
        int port = AppData.getData().getBigFileListenPort().getMultiBigFileListenPort();
        // A port of 0 means no multi-file port is known, so the vote is not started.
        if (port == 0) {
            toast(getString(R.string.data_error));
            return;
        }
        // Disabled so a second tap cannot start a parallel upload. The button is re-enabled only
        // by onError.
        btnStart.setEnabled(false);
        btnStart.setText(getString(R.string.pushing, ""));
        uploadService = new UploadService(AppData.getData().getCurrentClassIP(), port);
        uploadService.setOnUploadListener(new UploadService.OnUploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int currentSize, int totalSize) {
            }

            @Override
            public void onError(String e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast(getString(R.string.upload_error_retry));
                        btnStart.setEnabled(true);
                        btnStart.setText(R.string.start);
                    }
                });
            }

            @Override
            public void onSendSuccess() {
            }

            @Override
            public void onSuccess() {
                // Callbacks may come from the upload thread, so opening the detail is posted to
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openDetail();
                    }
                });
            }

            @Override
            public void onResult(String result) {
            }
        });
        // Copies are handed to the thread so that later edits to the lists cannot change what is
        // being uploaded.
        final ArrayList<String> pictures = new ArrayList<>(mData);
        final ArrayList<String> camera = new ArrayList<>(cameraData);
        // Setting up and starting the upload runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                uploadService.setFilePaths(pictures, camera, START_VOTE, voteInfo);
                uploadService.startUpload();
            }
        }.start();
    }

    private void openDetail() {
        finish();
        startActivity(new Intent(mInstance, VoteDetailActivity.class).putExtra("detailType", 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picture wall that carries data is handled.
        if (resultCode != RESULT_OK || requestCode != PHOTO_REQ || data == null) {
            return;
        }
        ArrayList<String> select = data.getStringArrayListExtra("select");
        // An empty or missing selection keeps the current pictures.
        if (select == null || select.isEmpty()) {
            return;
        }
        mData.clear();
        mData.addAll(select);
        // When the wall reports source 1, all the selected paths are marked as camera pictures.
        if (data.getIntExtra("source", 0) == 1) {
            cameraData.addAll(select);
        }
        // Camera paths that are no longer selected are dropped.
        cameraData.retainAll(mData);
        adapter.setData(mData);
    }

    @Override
    protected void onDestroy() {
        // Null when the vote went without pictures, since no service was created.
        if (uploadService != null) {
            uploadService.stopUpload();
        }
        super.onDestroy();
    }
}
