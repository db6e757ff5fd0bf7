/*
 * Maps a prize rank to a mipmap drawable id; getResId works from prize on each call and leaves the
 * public resId field untouched.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import net.cylalix.app.eyu.R;

public class LevelBean {
    public String year;
    public int prize;

    public int resId;

    /**
     * Ranks outside 0 to 4, for example 5, match no case and return 0.
     */
    public int getResId()
    {
        int res=0;
        switch (prize)
        {
            case 1:
                res= R.mipmap.level_1;
                break;
            case 2:
                res= R.mipmap.level_2;
                break;
            case 3:
                res= R.mipmap.level_3;
                break;
            case 4:
                res= R.mipmap.level_jin;
                break;
            case 0:
                res=R.mipmap.level_te;
                break;
        }
        return res;
    }
}
