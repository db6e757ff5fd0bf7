/*
 * Requests a work's per-student status list for one class, keyed by work id and class id, and
 * turns the reply into a HomeWorkUncommitList through its static parser. The base loader calls
 * paserJSON with the reply text after homeWork has posted.
 */
package net.cylalix.app.eyu.ui.work.manager;

import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.HomeWorkUncommitList;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a class's students by how they stand on a work: handed in, not yet, late, sent back for correction.
 */
public class HomeWorkUnCommitManager extends AbstractWebLoadManager<HomeWorkUncommitList> {

    public void homeWork(String hwId, String classId) {
        post(HttpActions.UN_COMMIT_HOMEWORK_LIST, "hwId", hwId, "cid", classId);
    }

    @Override
    protected HomeWorkUncommitList paserJSON(String string) {
        try {
            // The first argument is passed as null and the parser gets the whole reply object; a
            // reply that isn't JSON gives a null result.
            return HomeWorkUncommitList.paserHomeWorkList(null, new JSONObject(string));
        } catch (JSONException e) {
            return null;
        }
    }

    private void post(String url, Object... pairs) {
        try {
            JSONObject json = new JSONObject();
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            startWorkJSONObjectLoad(url, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
