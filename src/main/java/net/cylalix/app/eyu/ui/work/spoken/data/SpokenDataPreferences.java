/*
 * Keeps each user's spoken homework answers in a SharedPreferences file named "Spoken_" plus the
 * person id. Each hid has three JSON lists, under hid + "_dictation", "_word" and "_sentence",
 * each with a boolean flag under the same key plus "_commit". The single-item save methods append
 * by reading the whole list, adding one entry and writing it back, while the list-save methods
 * overwrite it. Reads that fail to parse drop the key and return an empty list.
 */
package net.cylalix.app.eyu.ui.work.spoken.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.work.bean.OralWordBean;
import net.cylalix.app.eyu.util.JsonUitl;

public class SpokenDataPreferences {
    private static final String PREF = "Spoken_";
    private static final String TAG = "SpokenPreferences";
    /**
     * Holds the last instance weakly: it is reused while still reachable elsewhere, otherwise it
     * is collected and rebuilt on the next call.
     */
    private static WeakReference<SpokenDataPreferences> selfRef;
    private String userId;
    private SharedPreferences pref;

    private SpokenDataPreferences(String userId) {
        this.userId = userId;
        // Every new instance overwrites this reference, so the cache tracks the most recently
        // built one.
        selfRef = new WeakReference<SpokenDataPreferences>(this);
        this.pref = EyuApplication.I.getSharedPreferences(PREF + this.userId, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no user is stored under "eyu.user", so callers must check for it. A live
     * cached instance is returned only if its userId equals the current person id; after a user
     * switch, a new instance opens that user's own file.
     */
    public static SpokenDataPreferences getInstence() {
        JyUser jUser = EyuApplication.I.readObject("eyu.user");
        if (jUser == null) {
            return null;
        }
        if (selfRef == null || selfRef.get() == null) {
            return new SpokenDataPreferences(jUser.getPersonid());
        }
        SpokenDataPreferences self = selfRef.get();
        if (jUser.getPersonid().equals(self.userId)) {
            return self;
        }
        return new SpokenDataPreferences(jUser.getPersonid());
    }

    /**
     * Appends one entry: if "7_dictation" holds two strings, the list is read, grows to three and
     * is written back whole.
     */
    public void saveDictationData(String hid, String data) {
        List<String> datas = readDictationData(hid);
        datas.add(data);
        saveDictationListData(hid, datas);
        Log.d(TAG, "saveDictationData:" + data);
    }

    public void saveDictationListData(String hid, List<String> datas) {
        String key = hid + "_dictation";
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, JsonUitl.objectToString(datas));
        // commit() writes to disk synchronously on the calling thread; the log then reads the
        // stored value back.
        editor.commit();
        Log.d(TAG, "saveDictationListData hid:" + hid + ",data:" + pref.getString(key, null));
    }

    public List<String> readDictationData(String hid) {
        try {
            String data = pref.getString(hid + "_dictation", "");
            Log.d(TAG, "readDictationData hid:" + hid + ",data:" + data);
            // A key that was never written, or was removed, yields a new empty list.
            if (TextUtils.isEmpty(data)) {
                return new ArrayList<String>();
            }
            return JsonUitl.stringToList(data, String.class);
        } catch (Exception e) {
            // Unparsable JSON is deleted so later reads start empty instead of failing on the same
            // value again.
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(hid + "_dictation");
            editor.commit();
            return new ArrayList<String>();
        }
    }

    /**
     * The submitted flag is a separate key and stays true until removeCacheData clears it.
     */
    public void setDictationDataCommit(String hid) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(hid + "_dictation_commit", true);
        editor.commit();
    }

    /**
     * False for any hid whose flag was never set.
     */
    public boolean isDictationDataCommit(String hid) {
        return pref.getBoolean(hid + "_dictation_commit", false);
    }

    public void saveWordData(String hid, OralWordBean wordAnswerData) {
        ArrayList<OralWordBean> datas = readWordData(hid);
        datas.add(wordAnswerData);
        saveWordListData(hid, datas);
    }

    public void saveWordListData(String hid, List<OralWordBean> wordAnswerList) {
        String key = hid + "_word";
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, JsonUitl.objectToString(wordAnswerList));
        editor.commit();
        Log.d(TAG, "saveWordListData hid:" + hid + ",data:" + pref.getString(key, null));
    }

    public ArrayList<OralWordBean> readWordData(String hid) {
        String data = pref.getString(hid + "_word", "");
        ArrayList<OralWordBean> wordAnswerList = new ArrayList<OralWordBean>();
        try {
            if (!TextUtils.isEmpty(data)) {
                // The cast is inside the try, so a result that is not an ArrayList is handled like
                // bad JSON and the key is removed.
                wordAnswerList = (ArrayList<OralWordBean>)JsonUitl.stringToList(data, OralWordBean.class);
            }
            // Unlike readDictationData, the raw value is logged only after a successful parse.
            Log.d(TAG, "readWordData hid:" + hid + ",data:" + data);
        } catch (Exception e) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(hid + "_word");
            editor.commit();
            return new ArrayList<>();
        }
        return wordAnswerList;
    }

    public void setWordDataCommit(String hid) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(hid + "_word_commit", true);
        editor.commit();
    }

    public boolean isWordDataCommit(String hid) {
        return pref.getBoolean(hid + "_word_commit", false);
    }

    /**
     * Same append pattern as saveWordData, on the "_sentence" key.
     */
    public void saveSentenceData(String hid, OralWordBean sentenceAnswerData) {
        ArrayList<OralWordBean> last_data = readSentenceData(hid);
        last_data.add(sentenceAnswerData);
        saveSentenceListData(hid, last_data);
    }

    public void saveSentenceListData(String hid, List<OralWordBean> sentenceAnswerList) {
        String key = hid + "_sentence";
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, JsonUitl.objectToString(sentenceAnswerList));
        editor.commit();
        Log.d(TAG, "saveSentenceListData hid:" + hid + ",data:" + pref.getString(key, null));
    }

    /**
     * Mirrors readWordData: a missing key gives an empty list, and any parse or cast failure
     * deletes the key and returns a fresh empty list.
     */
    public ArrayList<OralWordBean> readSentenceData(String hid) {
        String data = pref.getString(hid + "_sentence", "");
        ArrayList<OralWordBean> sentenceAnswerList = new ArrayList<OralWordBean>();
        try {
            if (!TextUtils.isEmpty(data)) {
                sentenceAnswerList = (ArrayList<OralWordBean>)JsonUitl.stringToList(data, OralWordBean.class);
            }
            Log.d(TAG, "readSentenceData hid:" + hid + ",data:" + data);
        } catch (Exception e) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove(hid + "_sentence");
            editor.commit();
            return new ArrayList<>();
        }
        return sentenceAnswerList;
    }

    public void setSentenceDataCommit(String hid) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(hid + "_sentence_commit", true);
        editor.commit();
    }

    public boolean isSentenceDataCommit(String hid) {
        return pref.getBoolean(hid + "_sentence_commit", false);
    }

    /**
     * Clears the three lists and three flags of one hid in a single commit, for example "42_word"
     * through "42_dictation_commit".
     */
    public void removeCacheData(String mHId) {
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(mHId + "_word");
        editor.remove(mHId + "_sentence");
        editor.remove(mHId + "_dictation");

        editor.remove(mHId + "_word_commit");
        editor.remove(mHId + "_sentence_commit");
        editor.remove(mHId + "_dictation_commit");
        editor.commit();
    }
}
