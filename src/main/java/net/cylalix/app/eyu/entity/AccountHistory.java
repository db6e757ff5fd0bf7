/*
 * Keeps the remembered login accounts, with a password and a JyUser for each one, and writes the
 * whole object through EyuApplication.I.saveObject under key after every change. account is
 * ordered most-recent-first: save puts new accounts at index 0, update moves a chosen one there,
 * and read returns index 0. passwords and userInfoMap are keyed by the same account string, so
 * remove clears all three together. userInfoMap can be null in a stored object, and save then goes
 * through saveAndSynchronizedOldData instead.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.edu.common.util.EmptyUtils;

public class AccountHistory implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<String> account = new ArrayList<String>();
    private Map<String, String> passwords = new HashMap<String, String>();
    private HashMap<String,JyUser> userInfoMap = new HashMap<String, JyUser>();

    /**
     * Storage key passed to saveObject; every write in this class uses it, so each save replaces
     * the previously stored history.
     */
    public static final String key = "acc.history";

    public List<String> getAccount() {
        return account;
    }

    public void setAccount(List<String> account) {
        this.account = account;
    }

    public Map<String, String> getPwdMap() {
        return passwords;
    }

    private void setPwdMap(Map<String, String> pwdMap) {
        this.passwords = pwdMap;
    }

    private boolean isAdded(String acc) {
        if (account.contains(acc))
            return true;
        return false;
    }

    public HashMap<String, JyUser> getUserInfoMap() {
        return userInfoMap;
    }

    public void setUserInfoMap(HashMap<String, JyUser> userInfoMap) {
        this.userInfoMap = userInfoMap;
    }

    /**
     * Removes the first entry equal to s from all three collections and saves once; returns false
     * and saves nothing when s is absent. Breaking right after account.remove stops the iterator
     * being used after the list changed.
     */
    public boolean remove(String s) {
        boolean isFound = false;
        for (Iterator<String> it = account.iterator(); it.hasNext();)
        {
            String tmp = it.next();
            if (tmp.equals(s))
            {
                isFound = account.remove(tmp);
                this.passwords.remove(tmp);
                if(userInfoMap!=null){
                    this.userInfoMap.remove(tmp);
                }
                EyuApplication.I.saveObject(this, key);
                break;
            }
        }
        return isFound;
    }

    /**
     * Returns the most recently used account, or "" when the list is null or empty.
     */
    public String read() {
        String acc = "";
        if (account != null && account.size() > 0) {
            acc = account.get(0);
        }
        return acc;
    }

    /**
     * passwords.get yields null for an unknown account; TextUtils.isEmpty turns that, and an empty
     * stored value, into "".
     */
    public String getPassword(String acc) {
        String s = "";
        if (TextUtils.isEmpty(acc)) {
            return s;
        }
        s = passwords.get(acc);
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s;
    }

    /**
     * Does nothing unless both acc and pwd are non-empty. An account already in the list keeps its
     * position, but its password and JyUser are overwritten.
     */
    public void save( String acc, String pwd ,JyUser jyUser) {
        Log.i("dev_tag", "userInfoMap = "+userInfoMap);
        Log.i("dev_tag", "jyUser = "+jyUser);
        if (!EmptyUtils.isEmpty(acc) && !EmptyUtils.isEmpty(pwd))
        {
            if (!isAdded(acc)) {
                getAccount().add(0, acc);
            }
            if (!EmptyUtils.isEmpty(pwd)) {
                getPwdMap().put(acc, pwd);
            }
            if(userInfoMap!=null){
                userInfoMap.put(acc, jyUser);
                // 存储
                EyuApplication.I.saveObject(this, key);
            }else{
                if(!EmptyUtils.isEmpty(pwd)){
                    saveAndSynchronizedOldData(acc, pwd, jyUser);
                }
            }
        }
    }
    /**
     * 处理老数据，加入userInfo
     */
    public void saveAndSynchronizedOldData (String acc, String pwd ,JyUser jyUser){
        if(userInfoMap == null){
            AccountHistory newAcc = new AccountHistory();
            newAcc.setAccount(getAccount());
            newAcc.setPwdMap(getPwdMap());
            HashMap<String,JyUser> userMap = new HashMap<String,JyUser>();
            userMap.put(acc, jyUser);
            newAcc.setUserInfoMap(userMap);
            
            // 存储
            EyuApplication.I.saveObject(newAcc, key);
        }
    }
    /**
     * Moves the account at position to the front. Example with [a, b, c] and position 2: the add
     * gives [c, a, b, c], then removing index 3 leaves [c, a, b]. Position 0 changes and saves
     * nothing; a position outside the list throws IndexOutOfBoundsException from get.
     */
    public synchronized void update(int position) {
        if (position != 0) {
            String tmp = account.get(position);
            account.add(0, tmp);
            account.remove(position + 1);

            // 存储
            EyuApplication.I.saveObject(this, key);
        }
    }
}
