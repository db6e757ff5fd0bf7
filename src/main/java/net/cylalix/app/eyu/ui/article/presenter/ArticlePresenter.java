/*
 * A Mosby MVP presenter that sends article, comment, like, category, favourite, attention,
 * cloud-coin and resource requests for one signed-in user and hands each reply to the attached
 * IArticleView. Each public method builds a call on an HttpApi article service for a base address,
 * subscribes on the io scheduler and observes on the Android main thread, then calls
 * getView().onSuccess(result, which) with the caller's which tag. The user record, the context
 * given to BaseSubscriber and the space token stored in EyuPreference under personid +
 * "_space_token" are shared across the calls. Both constructors first try to refresh the session
 * id and token. Several list and detail calls take the raw response body and rebuild template
 * article content through build or inline parsing.
 */
package net.cylalix.app.eyu.ui.article.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import edu.cylalix.net.article.models.Article;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetailResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleLikeResponse;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.ArticleTemplateResponse;
import net.cylalix.app.eyu.ui.article.moudle.BaseRequest;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.CategoryRequest;
import net.cylalix.app.eyu.ui.article.moudle.CommentListResponse;
import net.cylalix.app.eyu.ui.article.moudle.ContributeListResult;
import net.cylalix.app.eyu.ui.article.moudle.CopyRequest;
import net.cylalix.app.eyu.ui.article.moudle.EditArticleAttributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.GetArticleCatalogResponse;
import net.cylalix.app.eyu.ui.article.moudle.JDXListResponse;
import net.cylalix.app.eyu.ui.article.moudle.ManageCategoryResponse;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResponse;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.QueryAdmireListResponse;
import net.cylalix.app.eyu.ui.article.moudle.QueryAdmireStatusResponse;
import net.cylalix.app.eyu.ui.article.moudle.ResourceCommentResponse;
import net.cylalix.app.eyu.ui.article.moudle.ResourceDetailResponse;
import net.cylalix.app.eyu.ui.article.moudle.SidCommentResp;
import net.cylalix.app.eyu.ui.article.moudle.StudioListResponse;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitCommentResponse;
import net.cylalix.app.eyu.ui.article.moudle.SyncArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.TemplateArticleRequest;
import net.cylalix.app.eyu.ui.article.view.IArticleView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialRequestBean;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View callbacks are always wrapped in getView() != null checks. Mosby's base presenter returns
 * null from getView once the view has detached, and a reply can arrive after the screen is gone.
 */
public class ArticlePresenter extends MvpBasePresenter<IArticleView> {

	/**
	 * Integer request tags with distinct values from 1 to 56. Every method passes its which
	 * argument straight through to onSuccess or onFail, so one view that starts several requests
	 * can tell from the tag which reply it is handling.
	 */
	public static final int UPLOAD_IMAGE = 1;
	public static final int ADD_ARTICLE = 2;
	public static final int EDIT_ARTICLE = 3;

	public static final int MUSIC_LIST = 4;

	public static final int CATEGORY_LIST = 5;
	public static final int ARTICLE_CONTRIBUTE = 6;

	public static final int TEMPLATE_LIST = 7;
	public static final int ARTICLE_DETAIL = 8;
	public static final int COMMENT_LIST = 9;

	public static final int SUBMIT_COMMENT = 10;

	public static final int DELETE_COMMENT = 11;

	public static final int LIKE_STATUS = 12;

	public static final int SUBMIT_LIKE = 13;

	public static final int ADD_CATEGORY = 14;

	public static final int DELETE_CATEGORY = 15;

	public static final int EDIT_CATEGORY = 16;

	public static final int DEL_ARTICLE = 17;

	public static final int UPDATE_ATTRIBUTE = 18;

	public static final int JDX_CATEGORY = 19;

	public static final int STUDIO_CATEGORY = 20;

	public static final int SYNC_STUDIO = 21;

	public static final int SYNC_JDX = 22;

	public static final int STUDIO_LIST = 23;
	public static final int JDX_LIST = 24;

	public static final int COPY_ARTICLE = 25;
	public static final int REPORT_ARTICLE = 26;
	public static final int FAVORITE_LIST = 27;
	public static final int FRIEND_ARTICLE_LIST = 28;
	public static final int CONTRIBUTE_ARTICLE_LIST = 29;
	public static final int MY_ARTICLE_LIST = 30;
	public static final int FAVORITE_STATUS = 31;
	public static final int ARTICLE_FAVORITE = 32;

	public static final int DISLIKE_MAP = 33;

	public static final int ATTENTION_STATUS = 34;

	public static final int CLOUD_COIN_COUNT = 35;
	public static final int PRESENT_CLOUD_COIN = 36;

	public static final int LOAD_RESOURCE_ZIP = 37;

	public static final int ADD_COMMENT_OLD = 38;
	public static final int GET_COMMENT_LIST = 39;

	public static final int CANCEL_COLLECT = 40;

	public static final int ADD_ATTENTION = 41;
	public static final int CANCEL_ATTENTION = 42;

	public static final int ADD_COLLECT = 43;

	public static final int DEL_OWNER_RES = 44;

	public static final int QUERY_ADMIRE_STATUS_AND_COUNT = 45;

	public static final int QUERY_COLLECT_STATUS = 46;

	public static final int QUERY_RESOURCE_DETAIL = 47;

	public static final int QUERY_TA_ARTICLE_LIST = 48;


	public static final int EDIT_OR_ADD_DRAFT = 49;

	public static final int QUERY_DRAFT_LIST = 50;

	public static final int QUERY_STUDIO_ARTICLE_DETAIL = 51;

	public static final int GET_SID_COMMENT = 52;

	public static final int ADD_COMMENT = 53;

	public static final int STUDIO_ARTICLE_LIKE = 54;

	public static final int STUDIO_ARTICLE_LIKE_STATUS = 55;

	public static final int IS_FRIEND = 56;

	/**
	 * Read once, when the presenter is created, from the object stored under "eyu.user". Field
	 * initialisers run before the constructor body, so getAccessTokenAndSession already sees this
	 * value. Apart from that method, the request methods call jyUser getters without a null check,
	 * so they need a user to have been stored beforehand.
	 */
	JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
	/**
	 * Handed to every BaseSubscriber constructor that takes a context. The submitComment,
	 * deleteComment, submitLike, attention, old-comment, collect-status, resource-detail and
	 * isFriend calls use the no-argument BaseSubscriber instead.
	 */
	private Context context;
	/**
	 * Builds a presenter from a plain Context and immediately starts the session and token
	 * refresh. The refresh does not block, so a request made right after construction may still
	 * read an empty token.
	 */
	public ArticlePresenter(Context context) {
		super();
		this.context = context;
		getAccessTokenAndSession();
	}

	/**
	 * Takes the fragment's host activity as the context. Fragment.getActivity() returns null
	 * before the fragment is attached, so build this presenter only after attachment, or the
	 * subscribers receive a null context.
	 */
	public ArticlePresenter(Fragment context) {
		super();
		this.context = context.getActivity();
		getAccessTokenAndSession();
	}
	/**
	 * Returns early without a user. Otherwise it makes two independent checks, each of which only
	 * triggers asynchronous work elsewhere: an EventBus request to refresh the user session id,
	 * and a CommonApi token fetch. Neither result is awaited, and later methods re-read the stored
	 * token on every call.
	 */
	private void getAccessTokenAndSession() {
		if(jyUser == null){
			Log.e("ArticlePresenter", "getAccessTokenAndSession jyUser is null");
			return;
		}
        //更新usersessionid
        String usersessionid = EyuPreference.I().getString(
                "usessionid", "");
        // An empty or missing "usessionid" preference posts a Bundle carrying a true flag on the
        // default EventBus. Whatever subscribes to Bundle events is expected to do the refresh,
        // since this class only announces the need.
        if(TextUtils.isEmpty(usersessionid)){
            Bundle bundle = new Bundle();
            bundle.putBoolean(
                    "HANDLER_MESSAGE_REFRESH_USESESSIONID", true);
            EventBus.getDefault().post(bundle);
        }
		// The space token is stored per user, keyed by personid followed by "_space_token". For
		// example, person "42" reads "42_space_token", and the result is "" when nothing has been
		// stored.
		String space_token = EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", "");

		// A token is requested only when both conditions hold. If isSpaceOpengateway() is true, or
		// a token is already stored, CommonApi is not asked for one.
		if(!jyUser.isSpaceOpengateway() && TextUtils.isEmpty(space_token)){

			CommonApi.getInstance().getAccessToken();

		}
	}

	/**
	 * Compresses the image first, then uploads the compressed file, and only then parses the
	 * reply. The view therefore hears back with either onSuccess(photo, which) or onFail with a
	 * fixed message and the same which.
	 */
	public  void uploadPostPhoto(String filePath, int which){
		// The value 300 is passed to ImageUtil.compressImage. Its meaning, and whether the
		// callback runs on the main thread, is decided inside ImageUtil.
		ImageUtil.compressImage(filePath, 300, new ImageUtil.ImageCallBack() {
			@Override
			public void callBack(File path) {
				// The upload callback reports through the presenter's view from inside two nested
				// anonymous classes. The which parameter must be effectively final for this
				// capture to compile.
				CommonApi.getInstance().uploadPostPhoto(path,new CommonApi.CallBack2<String>() {
					@Override
					public void onStart() {

					}

					// The reply is read in layers: a SpatialRequestBean wrapper, whose result
					// string is itself JSON, whose "info" object becomes a SpatialPostPhotoBean. A
					// missing "info" gives optJSONObject a null, and the outcome then depends on
					// how paserBean treats null.
					@Override
					public void onSuccess(String s) {

						try {
						SpatialRequestBean bean = SpatialRequestBean.paserBean(s);
							String resultstr = bean.result;
							JSONObject object = new JSONObject(resultstr);
							JSONObject info = object.optJSONObject("info");
							SpatialPostPhotoBean photoRet = SpatialPostPhotoBean.paserBean(info);

							// A null photo bean is treated as failure by throwing into the
							// surrounding catch, so that malformed JSON and an empty result both
							// reach the single failure path below.
							if (photoRet != null) {
								if (getView() != null){
									getView().onSuccess(photoRet,which);
								}
							} else {
								throw new Exception("上传图片失败");
							}
					} catch (Exception e) {
						// This calls the callback's own onFail, not the view's. That method
						// ignores its errMsg argument, so the exception text never reaches the
						// view, only the fixed upload-failure message.
						onFail(e.getMessage());
					}
				}

				@Override
				public void onFail(String errMsg) {
					if (getView() !=  null){
						getView().onFail("上传图片失败", which);
					}
				}
			});
			}
		});
	}

	/**
	 * 提交文章
	 * @param articleRequest
	 * @param which
	 */
	public void submitArticle(TemplateArticleRequest articleRequest, int which){
		// Sends a template-style article with a publishing message and true passed to
		// BaseSubscriber. Both dialog hooks call super first and then mirror onto the view as
		// onLoad and onComplete. There is no onError override, so failures are left entirely to
		// BaseSubscriber and the view gets no onFail.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.addArticle(articleRequest)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<SubmitArticleResult>(context, "正在发布", true) {
					@Override
					public void doOnNext(SubmitArticleResult articleResult) {
						if (getView() != null)
							getView().onSuccess(articleResult, which);
					}

					@Override
					protected void showDialog() {
						super.showDialog();
						if (getView() != null)
							getView().onLoad();
					}

					@Override
					protected void disMissDialog() {
						super.disMissDialog();
						if (getView() != null)
							getView().onComplete();
					}
				});
	}

	/**
	 * The same flow as the TemplateArticleRequest overload. Java picks between the two by the
	 * static type of the argument, and both post to addArticle on the ARTICLE service.
	 */
	public void submitArticle(PostArticleRequest articleRequest, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.addArticle(articleRequest)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<SubmitArticleResult>(context, "正在发布", true) {
					@Override
					public void doOnNext(SubmitArticleResult articleResult) {
						if (getView() != null)
							getView().onSuccess(articleResult, which);
					}

					@Override
					protected void showDialog() {
						super.showDialog();
						if (getView() != null)
							getView().onLoad();
					}

					@Override
					protected void disMissDialog() {
						super.disMissDialog();
						if (getView() != null)
							getView().onComplete();
					}
				});
	}

	/**
	 * Takes an Object so that one entry point can save either request kind as a draft through
	 * operateDraft. With null, or with any other type, flowable stays null: nothing is sent and
	 * the view gets no callback at all.
	 */
	public void submitDraft(Object articleRequest, int which){
		Flowable<HashMap<String, Object>> flowable = null;
		if(articleRequest != null && articleRequest instanceof TemplateArticleRequest){
			TemplateArticleRequest request = (TemplateArticleRequest)articleRequest;
			flowable = HttpApi.Instanse()
					.getArticleService(HttpActions.ARTICLE)
					.operateDraft(request);
		}

		// This is checked after the template branch. An argument that matched both instanceof
		// tests would be sent through this PostArticleRequest overload, because it overwrites
		// flowable.
		if(articleRequest != null && articleRequest instanceof PostArticleRequest){
			PostArticleRequest request = (PostArticleRequest)articleRequest;
			flowable = HttpApi.Instanse()
					.getArticleService(HttpActions.ARTICLE)
					.operateDraft(request);
		}

		if(flowable != null){
			flowable.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new BaseSubscriber<HashMap<String, Object>>(context){

                        @Override
						public void doOnNext(HashMap<String, Object> articleResult) {
							if (getView() != null)
								getView().onSuccess(articleResult, which);
						}

						@Override
						protected void showDialog() {
							super.showDialog();
							if (getView() != null)
								getView().onLoad();
						}

						// Unlike the submit and edit calls, draft saving forwards errors to the
						// view as onFail with the throwable's message, after BaseSubscriber's own
						// onError has run.
						@Override
						public void onError(Throwable t) {
							super.onError(t);
							if (getView() != null)
								getView().onFail(t.getMessage(), which);
						}

						@Override
						protected void disMissDialog() {
							super.disMissDialog();
							if (getView() != null)
								getView().onComplete();
						}
					});
		}

	}

	/**
	 * 编辑文章
	 * @param articleRequest
	 * @param which
	 */
	public void editArticle(TemplateArticleRequest articleRequest, int which){
		// Edits reuse the submit shape but construct BaseSubscriber with only the context, so no
		// publishing message or flag is passed. The view still gets onLoad and onComplete from the
		// dialog hooks.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.editArticle(articleRequest)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<SubmitArticleResult>(context) {
					@Override
					public void doOnNext(SubmitArticleResult articleResult) {
						if (getView() != null)
							getView().onSuccess(articleResult, which);
					}

					@Override
					protected void showDialog() {
						super.showDialog();
						if (getView() != null)
							getView().onLoad();
					}

					@Override
					protected void disMissDialog() {
						super.disMissDialog();
						if (getView() != null)
							getView().onComplete();
					}
				});
	}

	/**
	 * The PostArticleRequest counterpart of the template edit. It is selected by the argument's
	 * static type and posts to the same editArticle endpoint.
	 */
	public void editArticle(PostArticleRequest articleRequest, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.editArticle(articleRequest)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<SubmitArticleResult>(context) {
					@Override
					public void doOnNext(SubmitArticleResult articleResult) {
						if (getView() != null)
							getView().onSuccess(articleResult, which);
					}

					@Override
					protected void showDialog() {
						super.showDialog();
						if (getView() != null)
							getView().onLoad();
					}

					@Override
					protected void disMissDialog() {
						super.disMissDialog();
						if (getView() != null)
							getView().onComplete();
					}
				});
	}

	/**
	 * 获取音乐库
	 * @param which
	 */
	public void loadMusicList(int which){
		// The token is read fresh on each call rather than cached, so a token stored after
		// construction by the CommonApi fetch is picked up here. If none is stored yet, an empty
		// string is sent.
		final String space_token = EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", "");
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getMusicList(space_token)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<MusicListResponse>(context) {
					@Override
					public void doOnNext(MusicListResponse musicListResponse) {
						if (getView() != null)
							getView().onSuccess(musicListResponse, which);
					}
					// This override only calls super, so the view is not told onLoad for the music
					// list. Only the success result is delivered.
					@Override
					protected void showDialog() {
						super.showDialog();
					}
				});
	}

	/**
	 * 文章纲目
	 * @param which
	 */
	public void getArticleCatalogList(int which){
		// Sends both the space token and the user's personid, so the catalogue is fetched for the
		// current user.
		final String space_token =  EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", "");
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getArticleCatalog(space_token, jyUser.getPersonid())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<GetArticleCatalogResponse>(context){
					@Override
					public void doOnNext(GetArticleCatalogResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
					@Override
					protected void showDialog() {
						super.showDialog();
					}
				});
	}

	/**
	 * 文章投稿列表
	 * @param request 请求参数
	 * @param which 标志位
	 */
	public void loadColumnList(ArticleContributeRequest request, int which, boolean showProgress){
		// The showProgress flag is passed straight into BaseSubscriber with a null message, which
		// lets the caller decide per call, for example for a silent refresh, without changing this
		// method.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.contributeArticle(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ArticleContributeResponse>(context, null, showProgress) {
					@Override
					public void doOnNext(ArticleContributeResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}

					@Override
					protected void showDialog() {
						super.showDialog();
					}
				});
	}

	/**
	 * 获取模板列表
	 * @param which
	 */
	public void getTemplateList(int which){
		// Only success is forwarded. Loading and completion hooks are left to BaseSubscriber, so
		// the view gets neither onLoad nor onComplete.
		final String space_token =  EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", "");
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getTemplateList(space_token)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ArticleTemplateResponse>(context) {
					@Override
					public void doOnNext(ArticleTemplateResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * 获取文章详情
	 */
	public void getArticleDetail(String articleId, final int which){
		// Takes the body as raw ResponseBody because the content field varies in shape. For
		// template articles it is a JSON array of blocks; otherwise it is a plain rich-text
		// string. A fixed Gson model cannot hold both, so Gson parses the envelope and org.json
		// re-reads the variable parts.
		final String space_token =  EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", "");
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getArticleDetail(space_token, articleId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(context) {
					@Override
					public void doOnNext(ResponseBody result) {
						try {
							// OkHttp lets a response body be read only once, so the text is kept
							// in response and parsed twice from that string. An empty body skips
							// everything, and the view then gets no callback.
							String response = result.string();
							if (!TextUtils.isEmpty(response)) {
								ArticleDetailResponse responseResult = new Gson().fromJson(response, ArticleDetailResponse.class);
                                // The result.info fields are rewritten only when the code equals
                                // "000000". Any other code still reaches onSuccess below, carrying
                                // the untouched Gson object for the view to inspect.
                                if ("000000".equals(responseResult.getCode())) {
                                    JSONObject object = new JSONObject(response);
                                    JSONObject resultObject = object.optJSONObject("result");
                                    JSONObject info = resultObject.optJSONObject("info");
                                    // optString yields "" when "type" is missing, so such an
                                    // article falls into the rich-text branch.
                                    String type = info.optString("type");
                                    if ("template".equals(type)) {//模板
										JSONArray content = info.optJSONArray("content");
										List<Article> articles = new ArrayList<Article>();
										if (content != null) {
											// Each block becomes one Article in array order. For
											// example, a two-element content array with orders 1
											// and 2 yields a two-item list in that same order,
											// with missing text fields read as "" and a missing
											// order as 0.
											for (int i = 0; i < content.length(); i++) {
												JSONObject articleJson = content.getJSONObject(i);
												Article article = new Article();
												article.setText(articleJson.optString("html"));
												article.setImageUrl(articleJson.optString("img"));
												article.setOrder(articleJson.optInt("order"));
												article.setLinkDesc(articleJson.optString("link_desc"));
												article.setLink(articleJson.optString("link"));

												article.setLocaleVideoUrl(articleJson.optString("video_thumbnail"));
												article.setVideoUrl(articleJson.optString("video_url"));
												articles.add(article);
											}
										}
										// The same list is stored twice: serialised back to a JSON
										// string in article_content, and as objects in
										// articleList. Code reading either field sees the same
										// blocks.
										responseResult.getResult().getInfo().setArticle_content(new Gson().toJson(articles));
										responseResult.getResult().getInfo().setArticleList(articles);
									} else {//富文本
										// For rich text the raw content string fills both
										// article_content and content, mirroring the template
										// branch's two fields.
										responseResult.getResult().getInfo().setArticle_content(info.optString("content"));
										responseResult.getResult().getInfo().setContent(info.optString("content"));
                                    }
                                    // Copies the music title into the flat musicname field only
                                    // when a music object came back. With no music, musicname
                                    // keeps whatever Gson set.
                                    if (responseResult.getResult().getInfo().getMusic() != null) {
                                        String music = responseResult.getResult().getInfo().getMusic().getTitle();
                                        responseResult.getResult().getInfo().setMusicname(music);
                                    }
									//封面图信息
									if(responseResult.getResult().getInfo().getCover() != null){
										// The cover arrives either as a plain URL string or as a
										// JSON object, which Gson maps to a Map for an Object
										// field. Both forms are normalised into cover_image here.
										Object cover = responseResult.getResult().getInfo().getCover();
										if(cover instanceof String){
											responseResult.getResult().getInfo().setCover_image(cover.toString());
										}else if(cover instanceof Map){
											Map<String, Object> covermap = (Map<String, Object>)cover;
											// A map without "app_thumb", or with a null value
											// there, sets cover_image to "". app_offset is copied
											// only when it is present and non-null, otherwise it
											// is left as parsed.
											responseResult.getResult().getInfo().setCover_image(covermap.get("app_thumb") == null ? "":covermap.get("app_thumb").toString());
											if(covermap.containsKey("app_offset") && covermap.get("app_offset") != null){
												responseResult.getResult().getInfo().setApp_offset(covermap.get("app_offset").toString());
											}
										}
									}
								}
								// This runs for any non-empty body that parsed, whatever its code.
								// A throw anywhere above skips it, so a parse failure gives the
								// view neither onSuccess nor onFail.
								if (getView() != null)
									getView().onSuccess(responseResult, which);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * This overload takes a Map. The HashMap overload further down calls a different endpoint, and
	 * Java chooses the more specific HashMap version whenever the argument's static type is
	 * HashMap. The same call can therefore hit another service depending on how the caller
	 * declared its variable.
	 */
	public void getCommentList(Map<String, Object> query, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getCommentList(query)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<CommentListResponse>(context) {
					@Override
					public void doOnNext(CommentListResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}

					// This hook skips super.showDialog and only tells the view onLoad, while the
					// dismiss hook below does call super.
					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}

					@Override
					protected void disMissDialog() {
						super.disMissDialog();
						if (getView() != null)
							getView().onComplete();
					}
				});
	}

	/**
	 * 提交评论
	 * @param request
	 * @param which
	 */
	public void submitComment(final SubmitCommentRequest request, int which){
		// The caller's request object is modified in place with the signed-in user's name and user
		// type before it is sent, so any values the caller had set there are overwritten.
		request.setUsername(jyUser.getName());
		request.setUsertype(jyUser.getUsertype());
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.submitComment(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<SubmitCommentResponse>() {
					@Override
					public void doOnNext(SubmitCommentResponse result) {
						// The reply is stamped with the commentConfig that travelled in the
						// request, so the view receives the context it attached when it started
						// the comment.
						result.setCommentConfig(request.getCommentConfig());
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * 删除评论
	 * @param request
	 * @param which
	 */
	public void deleteComment(final SubmitCommentRequest request, int which){
		// Deleting sends the request as given. Unlike submitComment it does not fill in username
		// or usertype, but it echoes commentConfig back in the same way.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.deleteComment(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<SubmitCommentResponse>() {
					@Override
					public void doOnNext(SubmitCommentResponse result) {
						result.setCommentConfig(request.getCommentConfig());
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * 获取点赞状态
	 * @param query
	 * @param which
	 */
	public void getLikeStatus(Map<String, Object> query, int which){
		// The reply is passed on as BaseResult<Integer> without any interpretation here. Whatever
		// the integer encodes is left to the view.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getLikeStatus(query)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<BaseResult<Integer>>(context) {

					@Override
					public void doOnNext(BaseResult<Integer> result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * Writes username and usertype into the caller's own map before sending, so a map the caller
	 * reuses for later calls will already hold these keys.
	 */
	public void submitLike(Map<String, Object> query, int which){
		query.put("username", jyUser.getName());
		query.put("usertype", jyUser.getUsertype());
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.submitLike(query)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ArticleLikeResponse>() {
					@Override
					public void doOnNext(ArticleLikeResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * Each of the three category calls copies the request's config onto the reply, so the view
	 * gets back the config it passed in.
	 */
	public void addCategory(CategoryRequest requset, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.addCategory(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ManageCategoryResponse>(context) {
					@Override
					public void doOnNext(ManageCategoryResponse result) {
						result.setConfig(requset.getConfig());
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * The delete counterpart of addCategory, with the same config echo onto the reply.
	 */
	public void delCategory(CategoryRequest requset, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.delCategory(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ManageCategoryResponse>(context) {
					@Override
					public void doOnNext(ManageCategoryResponse result) {
						result.setConfig(requset.getConfig());
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * The edit counterpart, with the same config echo onto the reply.
	 */
	public void editCategory(CategoryRequest requset, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.editCategory(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ManageCategoryResponse>(context) {
					@Override
					public void doOnNext(ManageCategoryResponse result) {
						result.setConfig(requset.getConfig());
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * The raw BaseResult is passed to the view without a type argument, so any payload is read by
	 * the view, not here.
	 */
	public void delArticle(PostArticleRequest request, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.delArticle(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<BaseResult>(context) {
					@Override
					public void doOnNext(BaseResult result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * Same shape as delArticle, sending an EditArticleAttributeRequest to updateAttribute.
	 */
	public void updateAttribute(EditArticleAttributeRequest request, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.updateAttribute(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<BaseResult>(context) {
					@Override
					public void doOnNext(BaseResult result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * The category lookups reuse ArticleContributeRequest and ArticleContributeResponse, differing
	 * only in the service method called.
	 */
	public void getJDXCategory(ArticleContributeRequest requset, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getJDXCategory(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ArticleContributeResponse>(context) {
					@Override
					public void doOnNext(ArticleContributeResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * Same flow as getJDXCategory, against getStudioCategory.
	 */
	public void getStudioCategory(ArticleContributeRequest requset, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getStudioCategory(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ArticleContributeResponse>(context) {
					@Override
					public void doOnNext(ArticleContributeResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * The server's result value is discarded. The request's position is put in its place, so the
	 * view learns which list row this sync reply belongs to.
	 */
	public void syncStudio(SyncArticleRequest requset, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.syncStudio(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<BaseResult<Integer>>(context) {
					@Override
					public void doOnNext(BaseResult<Integer> result) {
						// For example, a request built with position 3 reaches the view as a
						// BaseResult whose result is 3, whatever the server returned there.
						result.setResult(requset.getPosition());

						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * Mirrors syncStudio: the result is replaced by the request position before delivery.
	 */
	public void syncJDX(SyncArticleRequest requset, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.syncJDX(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<BaseResult<Integer>>(context) {
					@Override
					public void doOnNext(BaseResult<Integer> result) {
						result.setResult(requset.getPosition());
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * Only success is forwarded, as a StudioListResponse.
	 */
	public void getStudioList(SyncArticleRequest requset, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getStudioList(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<StudioListResponse>(context) {
					@Override
					public void doOnNext(StudioListResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * Same as getStudioList, returning a JDXListResponse.
	 */
	public void getJDXList(SyncArticleRequest requset, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getJDXList(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<JDXListResponse>(context) {
					@Override
					public void doOnNext(JDXListResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * 一键投稿
	 * @param requset
	 * @param which
	 */
	public void copyArticle(CopyRequest requset, int which){
		// Sends a CopyRequest and passes the untyped BaseResult through to the view.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.copyArticle(requset)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<BaseResult>(context) {
					@Override
					public void doOnNext(BaseResult result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * The list arrives as raw body and is rebuilt by build, the same way as the draft, friend,
	 * mine, search and other-user lists. The dialog hooks here do not call super; they only signal
	 * the view.
	 */
	public void getFavoriteList(HashMap<String, Object> map, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getFavoriteList(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(context) {
					@Override
					public void doOnNext(ResponseBody result) {
						// build may return null, for instance when the body cannot be read or
						// parsed. The view then receives null through onSuccess rather than
						// onFail.
						ArticleListResult articleListResult = build(result);
						if (getView() != null)
							getView().onSuccess(articleListResult, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}

	/**
	 * Identical to getFavoriteList except for the endpoint.
	 */
	public void getFriendArticleList(HashMap<String, Object> map, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getFriendArticleList(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(context) {
					@Override
					public void doOnNext(ResponseBody result) {
						ArticleListResult articleListResult = build(result);
						if (getView() != null)
							getView().onSuccess(articleListResult, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}

	/**
	 * Draft lists go through build as well, so template drafts get their block lists rebuilt.
	 */
	public void getDraftList(HashMap<String, Object> map, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getDraftList(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(context) {
					@Override
					public void doOnNext(ResponseBody result) {
						ArticleListResult articleListResult = build(result);
						if (getView() != null)
							getView().onSuccess(articleListResult, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}


	/**
	 * The user's own articles, rebuilt by build. Loading hooks only signal the view.
	 */
	public void getMineArticleList(HashMap<String,Object> map, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getMineArticleList(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(context) {
					@Override
					public void doOnNext(ResponseBody result) {
						ArticleListResult articleListResult = build(result);
						if (getView() != null)
							getView().onSuccess(articleListResult, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}

	/**
	 * Calls the same getMineArticleList endpoint as the method above, with search terms carried in
	 * the map. It differs in forwarding errors as onFail and in calling super in both dialog
	 * hooks.
	 */
	public void searchArticleList(HashMap<String,Object> map, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getMineArticleList(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(context) {
					@Override
					public void doOnNext(ResponseBody result) {
						ArticleListResult articleListResult = build(result);
						if (getView() != null)
							getView().onSuccess(articleListResult, which);
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);
						if (getView() != null)
							getView().onFail(t.getMessage(), which);
					}

					@Override
					protected void disMissDialog() {
						super.disMissDialog();
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						super.showDialog();
						if (getView() != null)
							getView().onLoad();
					}
				});
	}

	/**
	 * This list is parsed directly by Gson into ContributeListResult and skips build, so template
	 * content is not rebuilt for it.
	 */
	public void getContributeArticleList(HashMap<String, Object> map, int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getContributeList(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ContributeListResult>(context) {
					@Override
					public void doOnNext(ContributeListResult result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}

	/**
	 * Turns a raw list reply into ArticleListResult. Gson gives the typed list, then org.json
	 * re-reads the same array so each entry's variable content field can be rebuilt. It relies on
	 * the i-th JSON element and the i-th Gson element being the same article, since both come from
	 * one string.
	 */
	private ArticleListResult build(ResponseBody result) {
		ArticleListResult articleListResponse = null;
		try {
			// Any failure from here on is caught below and the method returns whatever
			// articleListResponse holds at that point. That is null if reading or Gson parsing
			// failed, or a partly rebuilt object if a later step threw.
			String response = result.string();
			articleListResponse = new Gson().fromJson(response, ArticleListResult.class);

			// A code other than "000000" returns the Gson object untouched.
			if ("000000".equals(articleListResponse.code)) {
				JSONObject object = new JSONObject(response);
				JSONObject resultObject = object.optJSONObject("result");
				JSONArray array = resultObject.optJSONArray("list");
				// Throws if "list" is absent (array is null) or if the Gson list is shorter than
				// the JSON array. The catch then returns the object with only the earlier entries
				// rebuilt.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object1 = array.getJSONObject(i);

					String type = object1.optString("type");
					ArticleDetail detail = articleListResponse.result.list.get(i);
					// Same two-branch rule as getArticleDetail: "template" entries get their block
					// array turned into Article objects, and any other type is treated as a
					// rich-text string.
					if ("template".equals(type)) {//模板
							JSONArray content = object1.optJSONArray("content");
							List<Article> articles = new ArrayList<Article>();
							if (content != null) {
								for (int j = 0; j < content.length(); j++) {
									JSONObject articleJson = content.getJSONObject(j);
									Article article = new Article();
									article.setText(articleJson.optString("html"));
									article.setImageUrl(articleJson.optString("img"));
									article.setOrder(articleJson.optInt("order"));
									article.setLinkDesc(articleJson.optString("link_desc"));
									article.setLink(articleJson.optString("link"));

									article.setLocaleVideoUrl(articleJson.optString("video_thumbnail"));
									article.setVideoUrl(articleJson.optString("video_url"));
									articles.add(article);
								}
							}
							// The object list and its JSON serialisation are both kept on the
							// detail, as in the single-article path.
							detail.setArticleList(articles);
							detail.setArticle_content(new Gson().toJson(articles));

						} else {//富文本
							// Rich-text entries copy the content string into both content fields.
							detail.setContent(object1.optString("content"));
						detail.setArticle_content(object1.optString("content"));
					}
						// Per-entry music title and cover normalisation follow the same rules as
						// getArticleDetail. An object cover yields its app_thumb or "", and
						// app_offset when present.
						if (detail.getMusic() != null) {
							String music = detail.getMusic().getTitle();
							detail.setMusicname(music);
					}
					//封面图信息
					if(detail.getCover() != null){
						Object cover = detail.getCover();
						if(cover instanceof String){
							detail.setCover_image(cover.toString());
						}else if(cover instanceof Map){
							Map<String, Object> covermap = (Map<String, Object>)cover;
							// A missing app_thumb gives an empty cover_image rather than null.
							detail.setCover_image(covermap.get("app_thumb") == null ? "":covermap.get("app_thumb").toString());
							if(covermap.containsKey("app_offset") && covermap.get("app_offset") != null){
								detail.setApp_offset(covermap.get("app_offset").toString());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Only logged through the app's own Log class. The partly built result is still
			// returned, so the caller's view cannot tell a parse failure from a short list.
			net.cylalix.app.eyu.log.Log.d("dev_user", "e===" + e);
		}
		return articleListResponse;
	}

	/**
	 * Sends token, article id and personid as separate arguments, and returns the reply as a
	 * string map.
	 */
	public void favoriteStatus(String articleId, int which) {
		final String space_token = EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", "");
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.favoriteStatus(space_token, articleId, jyUser.getPersonid())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, String>>(context) {
					@Override
					public void doOnNext(HashMap<String, String> baseResult) {
						if (getView() != null)
							getView().onSuccess(baseResult, which);
					}

					@Override
					protected void showDialog() {
						super.showDialog();
						if (getView() != null)
							getView().onLoad();
					}

					// super.onComplete runs only while a view is attached; when the view is gone,
					// this override skips both calls. In favorite below, super runs
					// unconditionally.
					@Override
					public void onComplete() {
						if (getView() != null) {
							super.onComplete();
							getView().onComplete();
						}
					}
				});
	}

	/**
	 * Builds the form fields from the stored token and the signed-in user, so the caller supplies
	 * only the article id.
	 */
	public void favorite(String articleId, final int which) {
		final HashMap<String, String> map = new HashMap<String, String>();
		// The token is looked up at call time and sent as "" when none is stored.
		map.put("access_token", EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", ""));
		map.put("id", articleId);
		map.put("userid", jyUser.getPersonid());
		map.put("username", jyUser.getName());
		map.put("usertype", jyUser.getUsertype());

		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.favorite(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, String>>(context) {
					@Override
					public void doOnNext(HashMap<String, String> baseResult) {
						if (getView() != null)
							getView().onSuccess(baseResult, which);
					}

					@Override
					protected void showDialog() {
						super.showDialog();
						if (getView() != null)
							getView().onLoad();
					}

					@Override
					public void onComplete() {
						super.onComplete();
						if (getView() != null)
							getView().onComplete();
					}
				});
	}

	/**
	 * Attention queries go to the base address from jyUser.getAamifUrl(), not an HttpActions
	 * constant, so the user record decides which server answers.
	 */
	public void attentionStatus(BaseRequest request, int which) {
		HttpApi.Instanse()
				.getArticleService(jyUser.getAamifUrl())
				.attentionStatus(request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, String>>() {

					@Override
					public void doOnNext(HashMap<String, String> baseResult) {
						if (getView() != null)
							getView().onSuccess(baseResult, which);
					}
				});
	}
	/**
	 * 查询雨点币余额
	 * @param request
	 * @param which
	 */
	public void getUserAccount(AdmireRequest request, final int which){
		// The endpoint path is built here with the user's login platform code appended as a query
		// parameter, and the AdmireRequest goes as the body.
		HttpApi.Instanse()
				.getArticleService(HttpActions.CLOUD_COIN)
				.getUserAccount("cloudcoin/gateway/v3/queryCloudCoinBalance?loginplatformcode="+jyUser.getLoginPlatformCode(),request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {

					@Override
					public void doOnNext(HashMap<String, Object> baseResult) {
						if (getView() != null)
							getView().onSuccess(baseResult, which);
					}
				});
	}

	/**
	 * 打赏雨点币
	 * @param request
	 * @param which
	 */
	public void presentCloudCoin(AdmireRequest request, int which){
		// Uses the same path pattern as getUserAccount with a different action, and also forwards
		// errors to the view as onFail.
		HttpApi.Instanse()
				.getArticleService(HttpActions.CLOUD_COIN)
				.presentCloudCoin("cloudcoin/gateway/v3/saveCloudCoin?loginplatformcode="+jyUser.getLoginPlatformCode(),request)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {

					@Override
					public void doOnNext(HashMap<String, Object> baseResult) {
						if (getView() != null)
							getView().onSuccess(baseResult, which);
					}

					@Override
					public void onError(Throwable t) {
						super.onError(t);
						if (getView() != null)
							getView().onFail(t.getMessage(), which);
					}
				});
	}

	/**
	 * Goes to the NETDISK_CMS_GATEWAY service with the caller's map unchanged.
	 */
	public void addCommentOld(HashMap<String, Object> map, final int which) {
		HttpApi.Instanse()
				.getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
				.addCommentOld(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, Object>>() {

					@Override
					public void doOnNext(HashMap<String, Object> result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * The HashMap overload, reached when the argument's static type is HashMap. It calls
	 * getResourceComment on the CMS gateway, not the article comment endpoint.
	 */
	public void getCommentList(HashMap<String, Object> map, final int which) {
		HttpApi.Instanse()
				.getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
				.getResourceComment(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResourceCommentResponse>(context) {
					@Override
					public void doOnNext(ResourceCommentResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
					@Override
					protected void disMissDialog() {
						super.disMissDialog();
						if (getView() != null)
							getView().onComplete();
					}
				});
	}
	/**
	 * 获取文章评论列表
	 * @param map
	 * @param which
	 */
	public void getSidCommentList(HashMap<String, Object> map, final int which){
		// Comment list and comment submission both use SidCommentResp, and both tell the view
		// onComplete after BaseSubscriber's dismiss hook.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getSidComment(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<SidCommentResp>(context) {
					@Override
					public void doOnNext(SidCommentResp result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
					@Override
					protected void disMissDialog() {
						super.disMissDialog();
						if (getView() != null)
							getView().onComplete();
					}
				});
	}

	/**
	 * Sends the map to addSidComment and reports the reply the same way as getSidCommentList.
	 */
	public void addSidCommentList(HashMap<String, Object> map, final int which){
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.addSidComment(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<SidCommentResp>(context) {
					@Override
					public void doOnNext(SidCommentResp result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
					@Override
					protected void disMissDialog() {
						super.disMissDialog();
						if (getView() != null)
							getView().onComplete();
					}
				});
	}

	/**
	 * Collect and uncollect use the CMS gateway with the map passed through as is.
	 */
	public void cancelCollect(HashMap<String, Object> map, final int which) {
		HttpApi.Instanse()
				.getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
				.cancelCollect(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {

					@Override
					public void doOnNext(HashMap<String, Object> result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * The add counterpart of cancelCollect.
	 */
	public void addCollect(HashMap<String, Object> map, final int which) {
		HttpApi.Instanse()
				.getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
				.addCollect(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {

					@Override
					public void doOnNext(HashMap<String, Object> result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	public void addAttention(HashMap<String, Object> map, final int which) {
		// The token travels inside the relative URL's query string rather than in the map. With no
		// stored token the URL ends in "access_token=" with nothing after it.
		String space_token = EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", "");
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.addAttention("index.php?r=openapi/friendship/addattention&access_token="+space_token,map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, Object>>() {

					@Override
					public void doOnNext(HashMap<String, Object> result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	public void cancelAttention(HashMap<String, Object> map, final int which) {
		// Same URL pattern as addAttention with the cancel action.
		String space_token = EyuPreference.I().getString(jyUser.getPersonid()+"_space_token", "");
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.cancelAttention("index.php?r=openapi/friendship/cancelattention&access_token="+space_token,map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, Object>>() {

					@Override
					public void doOnNext(HashMap<String, Object> result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * 删除资源
	 * @param map
	 */
	public void delOwnerRes(HashMap<String, Object> map, final int which) {
		// Sends the map to delOwnerRes on the CMS gateway and passes the reply through.
		HttpApi.Instanse()
				.getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
				.delOwnerRes(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, Object>>(context) {

					@Override
					public void doOnNext(HashMap<String, Object> result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	/**
	 * 获取赞赏状态和赞赏数量
	 * @param map
	 * @param which
	 */
	public void getAdmireStatusAndCount(final HashMap<String, Object> map, final int which){
		// Flowable.zip runs both queries with the same map and waits for one reply from each
		// before combining them. If either fails, the zipped stream errors and doOnNext never
		// runs.
		Flowable.zip(HttpApi.Instanse()
				.getArticleService(HttpActions.CLOUD_COIN)
				.queryResIsAdmire(map), HttpApi.Instanse()
				.getArticleService(HttpActions.CLOUD_COIN)
				.queryResAdmireList(map), new BiFunction<QueryAdmireStatusResponse, QueryAdmireListResponse, Map<String, Object>>() {
			@Override
			public Map<String, Object> apply(@NonNull QueryAdmireStatusResponse queryAdmireStatusResponse, @NonNull QueryAdmireListResponse queryAdmireListResponse) throws Exception {
				Map<String, Object> result = new HashMap<>();
				// "status" is added only when the status reply's result equals "000000". A missing
				// data map or isAdmire value gives false, and otherwise the value's text is parsed
				// with Boolean.parseBoolean, so only a case-insensitive "true" gives true.
				if("000000".equals(queryAdmireStatusResponse.result)){
					if(queryAdmireStatusResponse.data == null || queryAdmireStatusResponse.data.get("isAdmire") == null){
						result.put("status", false);
					}else{
						result.put("status", Boolean.parseBoolean(queryAdmireStatusResponse.data.get("isAdmire").toString()));
					}
				}
				// "total" is added only when the list reply's result equals "000000". It defaults
				// to 0 when data or total is missing.
				if("000000".equals(queryAdmireListResponse.result)){
					int total = 0;
					if(queryAdmireListResponse.data != null && queryAdmireListResponse.data.get("total") != null){
						// Parsing through Double accepts both "3" and "3.0". For example "3.0"
						// becomes 3.0 and then 3 after the cast, and the cast truncates, so "2.9"
						// gives 2.
						total = (int)Double.parseDouble(queryAdmireListResponse.data.get("total").toString());
					}
					result.put("total", total);
				}
				return result;
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new BaseSubscriber<Map<String, Object>>(context) {

			@Override
			public void doOnNext(Map<String, Object> result) {
				if (getView() != null)
					getView().onSuccess(result, which);
			}
		});
	}

	/**
	 * 查询是否收藏
	 * @param which
	 */
	public void queryResCollectStatus(HashMap<String, Object> map, final int which){
		// Sends the map to queryResCollectStatus on the CMS gateway and hands back the raw map
		// reply.
		HttpApi.Instanse()
				.getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
				.queryResCollectStatus(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, Object>>() {

					@Override
					public void doOnNext(HashMap<String, Object> result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}
	/**
	 * 查询资源详情
	 * @param which
	 */
	public void getResourceDetail(String resourceid, final int which){
		// The resource id becomes part of the path. Java string concatenation turns a null id into
		// the text "null".
		String url = "cms-gateway/resourceDetail/"+resourceid;
		HttpApi.Instanse()
				.getArticleService(HttpActions.NETDISK_CMS_GATEWAY)
				.getResourceDetail(url)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResourceDetailResponse>() {

					@Override
					public void doOnNext(ResourceDetailResponse result) {
						if (getView() != null)
							getView().onSuccess(result, which);
					}
				});
	}

	public void getTaArticleList(HashMap<String, Object> map, int which){
		// Another user's list goes through build like the other article lists, with only view
		// signals in the dialog hooks.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getTaArticleList(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ResponseBody>(context) {
					@Override
					public void doOnNext(ResponseBody result) {
						ArticleListResult articleListResult = build(result);
						if (getView() != null)
							getView().onSuccess(articleListResult, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}

	/**
	 * 获取工作室文章详情
	 * @param map
	 * @param which
	 */
	public void getStudioArticleDetail(HashMap<String, Object> map, int which){
		// The reply is passed on as a plain map without rebuilding template content.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.getStudioArticleDetail(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<Map<String, Object>>(context) {
					@Override
					public void doOnNext(Map<String, Object> responseBody) {
						if (getView() != null)
							getView().onSuccess(responseBody, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}

	/**
	 * 点赞工作室文章
	 * @param map
	 * @param which
	 */
	public void studioArticleLike(HashMap<String, Object> map, int which){
		// Same map-in, map-out flow as the studio detail call, against studioArticleLike.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.studioArticleLike(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<Map<String, Object>>(context) {
					@Override
					public void doOnNext(Map<String, Object> responseBody) {
						if (getView() != null)
							getView().onSuccess(responseBody, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}

	/**
	 * 查询工作室文章点赞状态
	 * @param map
	 * @param which
	 */
	public void studioArticleLikeStatus(HashMap<String, Object> map, int which){
		// Same flow again, against studioArticleLikeStatus.
		HttpApi.Instanse()
				.getArticleService(HttpActions.ARTICLE)
				.studioArticleLikeStatus(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<Map<String, Object>>(context) {
					@Override
					public void doOnNext(Map<String, Object> responseBody) {
						if (getView() != null)
							getView().onSuccess(responseBody, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}

	/**
	 * 是否好友
	 * @param map
	 * @param which
	 */
	public void isFriend(HashMap<String, Object> map, int which){
		// Like attentionStatus, this uses the user's getAamifUrl() base address. It also signals
		// onLoad and onComplete through the dialog hooks without calling super.
		HttpApi.Instanse()
				.getArticleService( jyUser.getAamifUrl())
				.isFriend(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<HashMap<String, String>>() {

					@Override
					public void doOnNext(HashMap<String, String> map) {
						if (getView() != null)
							getView().onSuccess(map, which);
					}

					@Override
					protected void disMissDialog() {
						if (getView() != null)
							getView().onComplete();
					}

					@Override
					protected void showDialog() {
						if (getView() != null)
							getView().onLoad();
					}
				});
	}
}
