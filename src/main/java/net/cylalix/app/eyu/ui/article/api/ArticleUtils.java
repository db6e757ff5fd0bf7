/*
 * Fetches an article's detail over HTTP and turns it into a flat ArticleDetail, and stores, lists
 * and deletes article drafts in a local greenDAO table. getArticleDetail looks up the cached
 * user's space token, sends the request on the io scheduler, and parses the reply on the main
 * thread before handing the info object to a CallBack. saveDraft writes on the caller's thread,
 * and the ten-second timer in saveArticleIntoDB calls it repeatedly. Reads and the task variants
 * run through the project's AsyncTask and report through DraftCallBack. The row id returned by
 * insertOrReplace is the key that deleteDraft later takes.
 */
package net.cylalix.app.eyu.ui.article.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.trello.rxlifecycle2.LifecycleProvider;

import edu.cylalix.net.article.event.EventBusWrapper;
import edu.cylalix.net.article.event.Message;
import edu.cylalix.net.article.models.Article;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ArticleDetailDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetailResponse;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.util.EmptyUtils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleUtils {

    public static void getArticleDetail(String id, final CallBack<ArticleDetail> callBack) {

        JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
        // The preference key is the person id plus "_space_token", so person id 42 reads
        // "42_space_token". An unset key yields an empty token, and the request is still sent.
        String spaceToken = EyuPreference.I().getString(user.getPersonid()+"_space_token","");

        // Because of observeOn, doOnNext and therefore callBack.doNext run on the Android main
        // thread.
        HttpApi.Instanse().getArticleService(HttpActions.ARTICLE).getArticleDetail(spaceToken,id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ResponseBody>() {
                    @Override
                    public void doOnNext(ResponseBody data) {
                        try {
                            // The body is read once and parsed twice. Gson gives the typed
                            // response, and org.json reads info.type and info.content, whose shape
                            // depends on that type.
                            String result = data.string();
                            if (!TextUtils.isEmpty(result)){
                                ArticleDetailResponse response = new Gson().fromJson(result,ArticleDetailResponse.class);
                                // Only code "000000" reaches the callback. Any other code, an
                                // empty body, or an exception in parsing ends with no callback at
                                // all, so callers get no failure signal.
                                if ("000000".equals(response.getCode())){
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONObject resultObject = jsonObject.optJSONObject("result").optJSONObject("info");
                                    String type = resultObject.optString("type");
                                    // For "template" articles, content is an array of blocks and
                                    // each block becomes one Article. For any other type, content
                                    // is a string and is copied into both article_content and
                                    // content.
                                    if ("template".equals(type)){
                                        JSONArray coverArray = resultObject.optJSONArray("content");
                                        List<Article> list = new ArrayList<>();
                                        if (coverArray!=null){
                                            for (int i=0;i<coverArray.length();i++){
                                                JSONObject object = coverArray.getJSONObject(i);
                                                Article article = new Article();
                                                article.setText(object.optString("html"));
                                                article.setImageUrl(object.optString("img"));
                                                // optString gives "" and optInt gives 0 when a block
                                                // lacks that key, so incomplete blocks still produce
                                                // an Article.
                                                article.setOrder(object.optInt("order"));
                                                article.setLinkDesc(object.optString("link_desc"));
                                                article.setLink(object.optString("link"));
                                                article.setLocaleVideoUrl(object.optString("video_thumbnail"));
                                                article.setVideoUrl(object.optString("video_url"));

                                                list.add(article);
                                            }
                                        }
                                        // The block list is also serialized back to JSON text in
                                        // article_content, so the string field carries the blocks
                                        // too. A missing content array gives an empty list, stored
                                        // as "[]".
                                        response.getResult().getInfo().setArticle_content(new Gson().toJson(list));
                                        response.getResult().getInfo().setArticleList(list);
                                    }else {
                                        response.getResult().getInfo().setArticle_content(resultObject.optString("content"));
                                        response.getResult().getInfo().setContent(resultObject.optString("content"));
                                    }


                                    // The music title is copied into the flat musicname field and
                                    // is left unset when the article has no music.
                                    if((response.getResult().getInfo().getMusic()) != null){
                                        String musicname = response.getResult().getInfo().getMusic().getTitle();
                                        response.getResult().getInfo().setMusicname(musicname);
                                    }
                                    if(response.getResult().getInfo().getCover() != null){
                                        // cover arrives either as a plain string or as a JSON
                                        // object, which Gson maps to a Map. Any other shape leaves
                                        // cover_image unset.
                                        Object object_cover = response.getResult().getInfo().getCover();
                                        if(object_cover instanceof String){
                                            response.getResult().getInfo().setCover_image(object_cover.toString());
                                        }else if(object_cover instanceof Map){
                                            Map<String,Object> map = (Map<String,Object>) object_cover;
                                            // For example, {"app_thumb":"a.jpg","app_offset":0.5}
                                            // sets cover_image to "a.jpg" and app_offset to "0.5".
                                            // A missing app_thumb gives "".
                                            response.getResult().getInfo().setCover_image(map.get("app_thumb")==null?"":map.get("app_thumb").toString());
                                            if(map.containsKey("app_offset") && map.get("app_offset") != null ){
                                                response.getResult().getInfo().setApp_offset(map.get("app_offset").toString());
                                            }
                                        }

                                    }

                                    if (callBack!=null){
                                        callBack.doNext(response.getResult().getInfo());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Errors are only printed, so on a parse failure the callback is never
                            // invoked.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs synchronously on the calling thread. An empty draft is skipped without calling
     * saveFinish. insertOrReplace returns the row id, replacing the existing row when the entity's
     * key matches one.
     */
    public static void saveDraft(ArticleDetail draftData, DraftCallBack callBack) {

        if (!EmptyUtils.isEmpty(draftData)) {
            ArticleDetailDao articleDetailDao = DbManager.getDaoSession(EyuApplication.I).getArticleDetailDao();

            long insertId = articleDetailDao.insertOrReplace(draftData);
            if (callBack!=null){
                callBack.saveFinish(insertId);
            }
        }
    }

    /**
     * The load happens in readDraftTask.doInBackground, and the result arrives through
     * callBack.read in onPostExecute.
     */
    public static void readDraft(DraftCallBack callBack) {
        readDraftTask readDraftTask = new readDraftTask(callBack);
        readDraftTask.execute();
    }

    /**
     * Task form of saveDraft. Only params[0] is inserted, so the task must be executed with at
     * least one draft.
     */
    static class SaveDraftTask extends AsyncTask<ArticleDetail, Void, Long> {

        private DraftCallBack callBack;

        public SaveDraftTask(DraftCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected Long doInBackground(ArticleDetail... params) {
            ArticleDetailDao articleDetailDao = DbManager.getDaoSession().getArticleDetailDao();
            return articleDetailDao.insertOrReplace(params[0]);
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            if (callBack!=null){
                callBack.saveFinish(result);
            }
        }
    }

    /**
     * loadAll returns every stored draft. The list is empty when there are none.
     */
    static class readDraftTask extends AsyncTask<Void, Void, List<ArticleDetail>> {

        private DraftCallBack callBack;

        public readDraftTask(DraftCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected List<ArticleDetail> doInBackground(Void... params) {
            ArticleDetailDao articleDetailDao = DbManager.getDaoSession().getArticleDetailDao();
            return articleDetailDao.loadAll();
        }

        @Override
        protected void onPostExecute(List<ArticleDetail> result) {
            super.onPostExecute(result);
            if (callBack!=null){
                callBack.read(result);
            }
        }
    }

    /**
     * Deletes the row whose key is params[0]. Failures are printed and swallowed, so deleteFinish
     * is still reported even when nothing was deleted.
     */
    static class deleteDraftTask extends AsyncTask<Long,Void,Void>{

        private DraftCallBack callBack;

        public  deleteDraftTask(DraftCallBack callBack){
            this.callBack = callBack;
        }

        @Override
        protected Void doInBackground(Long... params) {
            ArticleDetailDao articleDetailDao = DbManager.getDaoSession().getArticleDetailDao();
            try{
                articleDetailDao.deleteByKey(params[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (callBack!=null){
                callBack.deleteFinish();
            }
        }
    }

    /**
     * Loads the row before deleting it. If no draft has this id, nothing is deleted, no event is
     * posted and deleteFinish is not called.
     */
    public static void deleteDraft(Long insertId, DraftCallBack callBack) {
        ArticleDetailDao articleDetailDao = DbManager.getDaoSession().getArticleDetailDao();
        ArticleDetail draft = articleDetailDao.load(insertId);
        if(draft!=null){
            articleDetailDao.delete(draft);

            // Broadcasts "load_draft_list" so that subscribers listening for this message can
            // reload their draft lists after the deletion.
            EventBusWrapper.post(new Message("load_draft_list"));
            if (callBack!=null){
                callBack.deleteFinish();
            }
        }
    }

    /**
     * A single listener serves delete, read and save, so an implementer must supply all three
     * methods even when it uses only one.
     */
    public interface DraftCallBack{
        void deleteFinish();

        void read(List<ArticleDetail> data);

        void saveFinish(Long insertId);
    }

    public interface CallBack<T> {
        void doNext(T data);
    }


    /**
     * 每隔10秒自动保存一次文章至数据库
     * @param provider
     */
    public static void saveArticleIntoDB(LifecycleProvider provider, final ArticleDetail data, final DraftCallBack callBack){
        // The first save fires 10 seconds after subscribing and then every 10 seconds on the io
        // scheduler. bindToLifecycle disposes the timer when the provider's lifecycle reaches the
        // matching end event.
        Observable.interval(10, TimeUnit.SECONDS, Schedulers.io())
                .compose(provider.bindToLifecycle())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Every tick saves the same data object, so edits made to it between ticks
                        // are persisted. saveFinish is therefore called on an io thread, not the
                        // main thread.
                        ArticleUtils.saveDraft(data,callBack);
                    }

                    // An error terminates the interval, and with this empty handler autosave stops
                    // without notice.
                    @Override
                    public void onError(@NonNull Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
