/*
 * Maps interactive-activity numbers to display names, and to a flag for whether the activity
 * prompts. Both methods switch on the same numbers, 1 to 14 plus 20 and 21. getCommandName looks
 * up the names through AppContext string resources.
 */
package com.cylalix.eschoolbag.mobclass.util;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.R;

public class MutualUtil {

    public static String getCommandName(int activityNo) {
        // Any number outside the listed cases, such as 0 or 15, leaves this null, so the caller
        // gets null rather than a default name.
        String result = null;
        switch (activityNo) {
            case 1:
                result = AppContext.getString(R.string.mutual_studentwork);
                break;
            case 2:
                result = AppContext.getString(R.string.mutual_student_respond);
                break;
            case 3:
                result = AppContext.getString(R.string.mutual_studentanswer);
                break;
            case 4:
                result = AppContext.getString(R.string.mutual_classtest);
                break;
            case 5:
                result = AppContext.getString(R.string.mutual_barrage);
                break;
            case 6:
                result = AppContext.getString(R.string.mutual_screenbroadcast);
                break;
            case 7:
                result = AppContext.getString(R.string.mutual_student_monitor);
                break;
            case 8:
                result = AppContext.getString(R.string.mutual_filetransfer);
                break;
            case 9:
                result = AppContext.getString(R.string.mutual_playimage);
                break;
            case 10:
                result = AppContext.getString(R.string.mutual_playvideo);
                break;
            case 11:
                result = AppContext.getString(R.string.mutual_turnboardpage);
                break;
            case 12:
                result = AppContext.getString(R.string.mutual_sendppt);
                break;
            case 13:
                result = AppContext.getString(R.string.mutual_turnpptpage);
                break;
            case 14:
                result = AppContext.getString(R.string.mutual_sendboard);
                break;
            // Numbers 15 to 19 have no entry here.
            case 20:
                result = AppContext.getString(R.string.mutual_sendinterquestion);
                break;
            case 21:
                result = AppContext.getString(R.string.main_vote);
                break;
        }
        return result;
    }

    public static boolean iSprompt(int activityNo) {
        // Starts true, so any unlisted number, such as 15, also returns true. Only 4 to 6, 8 to 14
        // and 20 give false.
        boolean result = true;
        switch (activityNo) {
            case 1:
                result = true;
                break;
            case 2:
                result = true;
                break;
            case 3:
                result = true;
                break;
            case 4:
                result = false;
                break;
            case 5:
                result = false;
                break;
            case 6:
                result = false;
                break;
            case 7:
                result = true;
                break;
            case 8:
                result = false;
                break;
            case 9:
                result = false;
                break;
            case 10:
                result = false;
                break;
            case 11:
                result = false;
                break;
            case 12:
                result = false;
                break;
            case 13:
                result = false;
                break;
            case 14:
                result = false;
                break;
            case 20:
                result = false;
                break;
            // 21 returns true, matching 1 to 3 and 7.
            case 21:
                result = true;
                break;
        }
        return result;
    }
}
