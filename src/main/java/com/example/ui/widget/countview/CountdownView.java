/*
 * Text view that shows a countdown kept in CountCache for one mobile key. setMobile registers the
 * view as that entry's listener. onCount then disables clicks and shows the formatted remaining
 * count, and onStop re-enables clicks and shows the re-ask text. The countdown lives in the shared
 * static map rather than in the view, so setCurrentCount can restore the display in a new view
 * from a still-running entry.
 */
package com.example.ui.widget.countview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.example.ui.R;

/**
 * @ClassName: CountdownView
 * @Description: 计时view
 */
public class CountdownView extends AppCompatTextView implements CountCache.OnCountStateListener {

    private String mobile;
    private String mReAskCode;
    //初始提示语
    private String mAskCode;
    //倒计时提示语
    private String mRunCode;


    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        mAskCode = getResources().getString(R.string.txt_str_ask_verify_code);
        mReAskCode = getResources().getString(R.string.txt_str_re_ask_verify_code);
        mRunCode = getResources().getString(R.string.txt_str_run_code);
    }

    /**
     * Sets the initial prompt only when inflated from XML; created in code, the text stays unset
     * until a callback fires.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setText(mAskCode);
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
        register(mobile);
    }

    private void register(String mobile) {
        CountCache cacheInstance = CountCache.getInstance(mobile);
        cacheInstance.register(this);
    }

    private void init() {

    }


    /**
     * Unregisters without removing the entry, so the countdown keeps ticking after the view leaves
     * the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!TextUtils.isEmpty(mobile)) {
            CountCache cacheInstance = CountCache.getCacheInstance(mobile);
            if (cacheInstance != null) cacheInstance.unRegister();
        }
    }

    /**
     * Requires mobile to be set, since ConcurrentHashMap rejects a null key; the listener is set
     * directly because getInstance may return a fresh entry after an earlier stop removed the old
     * one.
     */
    public void startCount() {
        CountCache countCache = CountCache.getInstance(mobile);
        countCache.mListener = this;
        countCache.startCount();
    }

    public void setReStart() {
        CountCache countCache = CountCache.getInstance(mobile);
        countCache.restartCount();
    }

    @Override
    public void onCount(int currentCount) {
        if (isClickable()) setClickable(false);
        setText(String.format(mRunCode, currentCount));
        setTextColor(getResources().getColor(R.color.colorCommonHint));
    }


    public void setCurrentCount(String mobile) {
        if (CountCache.isCounting(mobile)) {
            CountCache  cache = CountCache.getInstance(mobile);
            onCount(cache.mCurrentCount);
        }
    }

    @Override
    public void onStop() {
        if (!isClickable()) setClickable(true);
        setText(mReAskCode);
        setTextColor(getResources().getColor(R.color.colorPrimary));
    }



}
