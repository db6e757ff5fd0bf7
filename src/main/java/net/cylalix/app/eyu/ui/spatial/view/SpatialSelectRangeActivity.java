/*
 * Lets the user choose one of three visibility ranges and returns its type code and description on
 * OK. The choice is held as an index from 0 to 2 in mCurrIndex. It starts from the value saved for
 * the current person id, or from "all" when nothing is saved. OK writes the index plus one back
 * under that key, so the next visit opens on the last confirmed choice. Back and row taps never
 * save anything.
 */
package net.cylalix.app.eyu.ui.spatial.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * 选择可见范围
 */

public class SpatialSelectRangeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the int range type in the result Intent.
     */
    public static final String SELECT_RANGE_TYPE = "select_range_type";

    /**
     * Extra key for the range description string shown to the user.
     */
    public static final String SELECT_RANGE_DESC = "select_range_desc";

    /**
     * Type codes given to the caller; each equals its INDEX_ constant plus one.
     */
    public static final int TYPE_ALL = 1;

    public static final int TYPE_FREIND = 2;

    public static final int TYPE_SELF = 3;

    private static final int INDEX_ALL = 0;

    private static final int INDEX_FRIEND = 1;

    private static final int INDEX_SELF = 2;

    /**
     * RANGE_TYPE and RANGE_DESC are both indexed by mCurrIndex, so they must keep the same order
     * and length as the INDEX_ constants.
     */
    private static final int[] RANGE_TYPE = {TYPE_ALL, TYPE_FREIND, TYPE_SELF};

    private static final String[] RANGE_DESC = {"所有人可见", "好友可见", "仅主人可见"};

    private ImageView mAllIv;
    private ImageView mFriendIv;
    private ImageView mSelfIv;

    private int mCurrIndex = INDEX_ALL;

    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SpatialSelectRangeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.spatial_select_range_activity);

        initUI();
    }

    private void initUI() {
        Button backBtn = findViewById(R.id.leftBtn);
        Button okBtn = findViewById(R.id.okBtn);
        mAllIv = findViewById(R.id.iv_all);
        mFriendIv = findViewById(R.id.iv_friend);
        mSelfIv = findViewById(R.id.iv_myself);

        backBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // the saved value is the range type (index + 1)
        Serializable type = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_post_wenzhang_external_type");

        if (type != null) {
            // Example: a saved value of 2 gives index 1, so the friend row is marked.
            mCurrIndex = ((Integer) type) - 1;
        }

        findViewById(R.id.lay_all).setOnClickListener(this);
        findViewById(R.id.lay_friend).setOnClickListener(this);
        findViewById(R.id.lay_myself).setOnClickListener(this);

        setTypeSelected(mCurrIndex);
    }

    /**
     * Shows the check icon only on the chosen row. Any index other than the three constants is
     * stored but leaves the icons as they were.
     */
    private void setTypeSelected(int selectedType) {
        mCurrIndex = selectedType;
        if (selectedType == INDEX_ALL) {
            mAllIv.setVisibility(View.VISIBLE);
            mFriendIv.setVisibility(View.INVISIBLE);
            mSelfIv.setVisibility(View.INVISIBLE);
        } else if (selectedType == INDEX_FRIEND) {
            mSelfIv.setVisibility(View.INVISIBLE);
            mAllIv.setVisibility(View.INVISIBLE);
            mFriendIv.setVisibility(View.VISIBLE);
        } else if (selectedType == INDEX_SELF) {
            mFriendIv.setVisibility(View.INVISIBLE);
            mAllIv.setVisibility(View.INVISIBLE);
            mSelfIv.setVisibility(View.VISIBLE);
        }
    }

    private void finishAndSetResult() {
        Intent intent = new Intent();

        // The key includes the person id so each person keeps their own choice; it stores index
        // plus one to match the read in initUI.
        EyuApplication.I.saveObject(mCurrIndex + 1, EyuPreference.I().getPersonId() + "_post_wenzhang_external_type");

        // Example: mCurrIndex 2 returns TYPE_SELF (3) together with the description at index 2.
        intent.putExtra(SELECT_RANGE_TYPE, RANGE_TYPE[mCurrIndex]);
        intent.putExtra(SELECT_RANGE_DESC, RANGE_DESC[mCurrIndex]);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBtn:
                // Closes without saving or setting a result, so the caller sees RESULT_CANCELED
                // and any row tapped since opening is discarded.
                finish();
                break;

            case R.id.lay_all:
                setTypeSelected(INDEX_ALL);
                break;

            case R.id.lay_myself:
                setTypeSelected(INDEX_SELF);
                break;

            case R.id.okBtn:
                finishAndSetResult();
                break;

            case R.id.lay_friend:
                setTypeSelected(INDEX_FRIEND);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
