/*
 * Keeps per-key countdowns, each instance stored in a static map and driven by messages on a
 * main-looper Handler that carry the instance's key. startCount posts a START message at once.
 * Each START or COUNT tick decrements the count, tells the listener, and schedules the next COUNT
 * after 1100 ms until the count hits 0, then schedules RESTART. RESTART resets the count to 60,
 * calls onStop and drops the instance from the map. restartCount cancels pending ticks and jumps
 * straight to RESTART.
 */
package com.example.ui.widget.countview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: CountCache
 * @Description: 单次验证码缓存实现
 */
public class CountCache {

    /**
     * Shared by all views; an entry lives from getInstance until its RESTART message is handled.
     */
    public static ConcurrentHashMap<String, CountCache> sMap = new ConcurrentHashMap<>();

    private final int KEY_START = 1;
    private final int KEY_COUNT = 2;
    private final int KEY_RESTART = 3;
    private final int KEY_CANCEL = 4;

    private String mobile;

    private final long DEFAULT_DELAY = 1100;
    private int DEFAULT_COUNT = 60;


    int mCurrentCount = DEFAULT_COUNT;


    OnCountStateListener mListener;

    /**
     * Only messages whose obj equals this instance's key are handled and reported as consumed.
     */
    private final Handler mCountHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            boolean consume = false;
            if (TextUtils.equals(mobile, (CharSequence) message.obj)) {
                switch (message.what) {
                    case KEY_START:
                    case KEY_COUNT:
                        // Decrements before notifying, so from 60 the first tick reports 59
                        // immediately; ticks follow every 1100 ms, 0 is reported 64.9 s after
                        // start, and RESTART arrives 1.1 s later.
                        notifyCount(message, --mCurrentCount);
                        if (mCurrentCount != 0) {
                            sendMessageDelay(KEY_COUNT);
                        } else {
                            sendMessageDelay(KEY_RESTART);
                        }
                        consume = true;
                        break;
                    case KEY_RESTART:
                        // Resets the count and, through notifyCountStop, removes this instance
                        // from sMap, so a later getInstance for the same key builds a new instance
                        // with no listener.
                        mCurrentCount = DEFAULT_COUNT;
                        notifyCountStop(message);
                        consume = true;
                        break;
                    case KEY_CANCEL:
                        mCountHandler.removeMessages(KEY_COUNT);
                        consume = true;
                        break;
                    default:
                        break;
                }
            }
            return consume;
        }

    });

    public static CountCache getCacheInstance(String key) {
        return sMap.get(key);
    }


    public static CountCache getInstance(String key) {
        CountCache countCache = sMap.get(key);
        if (countCache == null) {
            countCache = new CountCache();
            countCache.mobile = key;
            sMap.put(key, countCache);
        }
        return countCache;
    }


    /**
     * Reports presence in sMap, which includes an instance created by getInstance but not yet
     * started.
     */
    public static boolean isCounting(String key) {
        return sMap.get(key) != null;
    }

    /**
     * Returns -1 when no instance exists for the key.
     */
    static int getCurrentCount(String key) {
        CountCache cache = sMap.get(key);
        int result = -1;
        if (cache != null)
            result = cache.mCurrentCount;
        return result;
    }

    public static int getMobileCurrentCount(String key) {
        return getCurrentCount(key);
    }


    private void notifyCountStop(Message msg) {
        boolean result = TextUtils.equals(mobile, (CharSequence) msg.obj);
        Log.e("TAG", "notifyCountStop() called with: msg = [" + result + "]  msg.obj" + msg.obj + "   this: " + this);
        if (mListener != null)
            mListener.onStop();
        if (result)
            sMap.remove(mobile);
    }

    private void notifyCount(Message msg, int currentCount) {
        Log.e("TAG", "notifyCount() called with: msg = [" + msg + "], count = [" + currentCount + "]  msg.obj" + msg.obj + "   this: " + this);
        if (mListener != null && TextUtils.equals(mobile, (CharSequence) msg.obj))
            mListener.onCount(currentCount);
    }


    /**
     * Holds one listener; a later register replaces the earlier one.
     */
    void register(OnCountStateListener mListener) {
        this.mListener = mListener;
    }

    void unRegister() {
        this.mListener = null;
    }

    public void startCount() {
        //第一次启动倒计时
        sendMessage(KEY_START);
    }

    private void sendMessage(int code) {
        Message message = Message.obtain();
        message.what = code;
        message.obj = this.mobile;
        mCountHandler.sendMessage(message);
    }

    private void sendMessageDelay(int code) {
        Message message = Message.obtain();
        message.what = code;
        message.obj = this.mobile;
        mCountHandler.sendMessageDelayed(message, DEFAULT_DELAY);
    }


    /**
     * Runs immediately and drops queued delayed messages first, so none can decrement after the
     * reset.
     */
    void restartCount() {
        //重新恢复倒计时初始状态
        mCountHandler.removeCallbacksAndMessages(null);
        sendMessage(KEY_RESTART);
    }


    interface OnCountStateListener {
        void onCount(int currentCount);

        void onStop();
    }


}
