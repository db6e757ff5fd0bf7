/*
 * HttpApi is a single shared object that hands out Retrofit service interfaces, each built as
 * RetrofitClient.getInstanse().initRetrofitModule(baseUrl).create(SomeService.class). Most getters
 * build the proxy once, keep it in a field and reuse it, so the base URL seen on the first call is
 * the one that sticks. Getters that take a url argument build a new proxy on every call instead.
 * Base URLs come from HttpActions constants or from the signed-in user, read as "eyu.user" from
 * EyuApplication.I. The static bindLifeCycle helpers move a Flowable onto background and
 * main-thread schedulers and tie it to an RxLifecycle owner.
 */
package net.cylalix.app.eyu.recast.module.api;

import android.text.TextUtils;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.RxFragment;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.commonapi.ICommonService;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.RetrofitClient;
import net.cylalix.app.eyu.recast.module.api.service.CourseCenterService;
import net.cylalix.app.eyu.recast.module.api.service.GatewayService;
import net.cylalix.app.eyu.recast.module.api.service.NeedDealService;
import net.cylalix.app.eyu.recast.module.api.service.SSoundService;
import net.cylalix.app.eyu.tim.api.ITimService;
import net.cylalix.app.eyu.ui.app.choose.ChooseAPi;
import net.cylalix.app.eyu.ui.app.choose.DeptApi;
import net.cylalix.app.eyu.ui.article.api.ArticleService;
import net.cylalix.app.eyu.ui.classinfo.api.ClassInfoService;
import net.cylalix.app.eyu.ui.classinfo.api.IDeptService;
import net.cylalix.app.eyu.ui.contact_v7.api.IContactService;
import net.cylalix.app.eyu.ui.growing.api.IGrowingService;
import net.cylalix.app.eyu.ui.register.api.IBindService;
import net.cylalix.app.eyu.ui.register_new.api.IRegisterService;
import net.cylalix.app.eyu.ui.review.IReviewService;
import net.cylalix.app.eyu.ui.spatial.api.SpatailService;
import net.cylalix.app.eyu.ui.tabspec.appManage.api.IWorkService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.DongTaiService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.FindService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.FlowerService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.IQualificationsService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.IWorkBenchService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.MicroAppService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.SearchService;
import net.cylalix.app.eyu.ui.tabspec.serviceapi.UserLevelService;
import net.cylalix.app.eyu.utils.HttpActions;

public class HttpApi {
    /**
     * Created by Instanse() and set back to null by resetInstanse().
     */
    private static HttpApi httpApi;
    /**
     * Each cached service stays null until its getter first runs. After that the same proxy is
     * returned until the singleton is reset, even if the user or the URL constants change.
     */
    private GatewayService gatewayService;
    private CourseCenterService courseCenterService;
    private SpatailService spatailService;
    private IContactService contactService;
    private IWorkService workService;
    private IWorkBenchService workbenchService;
    private IReviewService reviewService;
    private ChooseAPi chooseAPi;
    private SearchService searchService;
    private UserLevelService userLevelService;
    private MicroAppService microAppService;
    private DeptApi deptApi;
    private SSoundService sSoundService;
    private FlowerService flowerService;
    private DongTaiService dongTaiService;
    private FindService findService;
    private NeedDealService needDealService;

    public SSoundService getsSoundService() {
        // The base URL is worked out on every call but only used on the first one, when the field
        // is still null.
        String baseURL = HttpActions.HOME_APP;
        if (sSoundService == null) {
            sSoundService = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(SSoundService.class);
        }
        return sSoundService;
    }

    public FindService getFindService() {
        String baseURL = HttpActions.COLUMN_URL;
        if (findService == null) {
            findService = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(FindService.class);
        }
        return findService;
    }

    public ChooseAPi getChooseApi(JyUser jyUser) {
        // jyUser is dereferenced before the cache check, so it must be non-null on every call.
        // Once chooseAPi is cached, the user passed on later calls has no effect.
        String baseURL = jyUser.getAamifUrl() + HttpActions.AAM_DEPT_QUERY;
        if (chooseAPi == null) {
            chooseAPi = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(ChooseAPi.class);
        }
        return chooseAPi;
    }

    public DeptApi getDeptApi() {
        String baseURL = HttpActions.EDU_MESSAGER;
        if (deptApi == null) {
            deptApi = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(DeptApi.class);
        }
        return deptApi;
    }

    public FlowerService getFlowerService() {
        String url = HttpActions.YUNBI_URL;
        // A non-empty URL is made to end with "/", for example "x/yunbi" becomes "x/yunbi/". A
        // null or empty URL is passed on unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        if (flowerService == null) {
            flowerService = RetrofitClient.getInstanse().initRetrofitModule(url)
                    .create(FlowerService.class);
        }
        return flowerService;
    }

    /**
     * This is not cached: each call builds a new proxy, so every caller's URL is honoured.
     */
    public IQualificationsService getQualificationsService(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        IQualificationsService qualificationsService = RetrofitClient.getInstanse()
                .initRetrofitModule(url)
                .create(IQualificationsService.class);
        return qualificationsService;
    }

    /**
     * The base URL is chosen once, inside createCmsGatewayService, when the proxy is first built.
     */
    public GatewayService getCmsGatewayService() {
        if (gatewayService == null) {
            gatewayService = createCmsGatewayService();
        }
        return gatewayService;
    }

    public CourseCenterService getCourseCenterService() {
        if (courseCenterService == null) {
            courseCenterService = createCourseCenterService();
        }
        return courseCenterService;
    }

    public SpatailService getSpatailService() {
        if (spatailService == null) {
            spatailService = createSpatailService();
        }
        return spatailService;
    }

    public SearchService getSearchService() {
        String baseURL = HttpActions.FIND_URL;
        if (searchService == null) {
            searchService = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(SearchService.class);
        }
        return searchService;
    }

    public UserLevelService getUserLevelService() {
        // This reads the stored user; when one has been saved, a non-empty space URL replaces
        // HttpActions.USER_LEVEL.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        String baseURL = HttpActions.USER_LEVEL;
        if (jyUser != null && !TextUtils.isEmpty(jyUser.getSpaceUrl())) {
            baseURL = jyUser.getSpaceUrl();
        }
        // This runs after the user override, so a space URL taken from the user also gets its
        // trailing "/".
        if (!TextUtils.isEmpty(baseURL)) {
            if (!baseURL.endsWith("/")) {
                baseURL += "/";
            }
        }

        // The URL is recomputed on every call, but only the first call's value is used. A later
        // change to the user's space URL is not picked up until a new HttpApi instance exists.
        if (userLevelService == null) {
            userLevelService = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(UserLevelService.class);
        }
        return userLevelService;
    }

    public MicroAppService getMicroAppService() {
        String baseURL = HttpActions.HOME_APP;
        if (microAppService == null) {
            microAppService = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(MicroAppService.class);
        }
        return microAppService;
    }

    public ArticleService getArticleService(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        // A new ArticleService is built for every call, using the normalized url.
        ArticleService articleService = createArticleService(url);
        return articleService;
    }

    public IRegisterService getRegisterService(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        IRegisterService registerService = RetrofitClient.getInstanse().initRetrofitModule(url)
                .create(IRegisterService.class);
        return registerService;
    }

    public ClassInfoService getClassInfoSerice(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        ClassInfoService classInfoService = RetrofitClient.getInstanse().initRetrofitModule(url)
                .create(ClassInfoService.class);
        return classInfoService;
    }

    /**
     * The fully qualified name separates this IRegisterService from the one imported from the
     * register_new package.
     */
    public net.cylalix.app.eyu.ui.register.api.IRegisterService getRegisterService2(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        net.cylalix.app.eyu.ui.register.api.IRegisterService registerService = RetrofitClient.getInstanse()
                .initRetrofitModule(url)
                .create(net.cylalix.app.eyu.ui.register.api.IRegisterService.class);
        return registerService;
    }

    /**
     * This is neither cached nor normalized: FORM_URL is used exactly as defined, and a new proxy
     * is built on every call.
     */
    public IDeptService getDeptService() {
        return RetrofitClient.getInstanse()
                .initRetrofitModule(HttpActions.FORM_URL)
                .create(IDeptService.class);
    }

    public DongTaiService getDongTaiService() {
        // The "/" is appended without checking, so a SPATIAL value that already ends in "/" gives
        // a base URL ending in "//".
        String baseURL = HttpActions.SPATIAL + "/";
        if (dongTaiService == null) {
            dongTaiService = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(DongTaiService.class);
        }
        return dongTaiService;
    }

    /**
     * The constructor is private, so instances are only created through Instanse().
     */
    private HttpApi() {
    }

    private GatewayService createCmsGatewayService() {
        String baseURL = HttpActions.HOST_CMS_GATEWAY;
        // When a user is stored, its CMS gateway URL replaces HOST_CMS_GATEWAY without an
        // emptiness check. This differs from getUserLevelService, which only overrides with a
        // non-empty value.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        if (jyUser != null) {
            baseURL = jyUser.getCmsGatewayUrl();
        }
        return RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                .create(GatewayService.class);
    }

    private CourseCenterService createCourseCenterService() {
        String baseURL = HttpActions.HOST_WORK;
        return RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                .create(CourseCenterService.class);
    }

    private SpatailService createSpatailService() {
        String baseURL = HttpActions.SPATIAL;
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        // Same rule as the CMS gateway: any stored user's space URL wins over SPATIAL, with no
        // trailing-slash handling here.
        if (jyUser != null) {
            baseURL = jyUser.getSpaceUrl();
        }
        return RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                .create(SpatailService.class);
    }

    public ITimService getTimService(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        // Like the other url-taking getters, this builds a fresh proxy each time and keeps no
        // reference to it.
        ITimService timService = RetrofitClient.getInstanse().initRetrofitModule(url)
                .create(ITimService.class);
        return timService;
    }

    public ICommonService getCommonService(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        ICommonService timService = RetrofitClient.getInstanse().initRetrofitModule(url)
                .create(ICommonService.class);
        return timService;
    }

    public IBindService getBindService(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        IBindService bindService = RetrofitClient.getInstanse().initRetrofitModule(url)
                .create(IBindService.class);
        return bindService;
    }

    public IGrowingService getGrowingService(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        IGrowingService growingService = RetrofitClient.getInstanse().initRetrofitModule(url)
                .create(IGrowingService.class);
        return growingService;
    }

    public IContactService getContactService() {
        // getJyUser() must return a user; a null one throws on getContactV7Url(). The URL is read
        // on every call, but only the first one builds contactService.
        JyUser user = EyuApplication.I.getJyUser();
        String url = user.getContactV7Url();
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        if (contactService == null) {
            contactService = RetrofitClient.getInstanse().initRetrofitModule(url)
                    .create(IContactService.class);
        }
        return contactService;
    }

    public IWorkService getDeskService() {
        String baseURL = HttpActions.DESK_URL;
        if (workService == null) {
            workService = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(IWorkService.class);
        }
        return workService;
    }

    public IWorkBenchService getWorkBenchService() {
        String baseURL = HttpActions.WORKBENCH_URL;
        if (workbenchService == null) {
            workbenchService = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(IWorkBenchService.class);
        }
        return workbenchService;
    }

    public IReviewService getReviewService() {
        String baseURL = HttpActions.REVIEW_URL;
        if (reviewService == null) {
            reviewService = RetrofitClient.getInstanse().initRetrofitModule(baseURL)
                    .create(IReviewService.class);
        }
        return reviewService;
    }

    private ArticleService createArticleService(String url) {
        return RetrofitClient.getInstanse().initRetrofitModule(url)
                .create(ArticleService.class);
    }

    public NeedDealService createNeedDealService() {
        // The name says create, but the proxy is cached like the lazy getters. Only the first call
        // builds it, from EDUOPEN with a trailing "/" added.
        String url = HttpActions.EDUOPEN;
        if (!TextUtils.isEmpty(url)) {
            if (!url.endsWith("/")) {
                url += "/";
            }
        }
        if (needDealService == null) {
            needDealService = RetrofitClient.getInstanse().initRetrofitModule(url)
                    .create(NeedDealService.class);
        }
        return needDealService;
    }

    //获取httpapi对象单例模式
    public static HttpApi Instanse() {
        // Double-checked locking: the outer check skips the lock once the instance exists. The
        // inner check stops a second thread that also passed the outer check from building another
        // instance.
        if (null == httpApi) {
            synchronized (HttpApi.class) {
                if (null == httpApi) {
                    httpApi = new HttpApi();
                }
            }
        }
        return httpApi;
    }

    // 重置单例
    public static void resetInstanse() {
        // Clearing these two fields matters only to code still holding the old instance: its next
        // CMS gateway or space call rebuilds from the current user. Its other cached services stay
        // as they are. The next Instanse() call creates a new object whose caches are all empty.
        if (httpApi != null) {
            httpApi.gatewayService = null;
            httpApi.spatailService = null;
            httpApi = null;
        }
    }

    // 统一绑定生命周期，以及切换线程
    public static <T> Flowable<T> bindLifeCycle(LifecycleProvider mLifecycle, Flowable<T> flowable) {
        // subscribeOn(Schedulers.io()) runs the upstream work, such as the HTTP call, on RxJava's
        // io pool. observeOn then delivers items and terminal events on the Android main thread.
        // When mLifecycle is null, only this threading is applied and the stream runs until it
        // completes or fails.
        Flowable<T> flowable1 = flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (mLifecycle != null) {
            // Activities are released at DESTROY. Both framework and support fragments are also
            // released at DESTROY. Any other provider uses bindToLifecycle(), which ends the
            // stream at the lifecycle event that provider pairs with the point of subscription.
            if (mLifecycle instanceof RxAppCompatActivity) {
                flowable1 = flowable1.compose(mLifecycle.bindUntilEvent(ActivityEvent.DESTROY));
            } else if (mLifecycle instanceof RxFragment || mLifecycle instanceof com.trello.rxlifecycle2.components.support.RxFragment) {
                flowable1 = flowable1.compose(mLifecycle.bindUntilEvent(FragmentEvent.DESTROY));
            } else {
                flowable1 = flowable1.compose(mLifecycle.bindToLifecycle());
            }
        }
        return flowable1;
    }

    /**
     * Callers whose argument is statically typed as Object land here. A runtime LifecycleProvider
     * is passed to the typed overload. A null or any other object gets only the io / main-thread
     * scheduling, with no lifecycle binding.
     */
    public static <T> Flowable<T> bindLifeCycle(Object object, Flowable<T> flowable) {
        if (null != object && object instanceof LifecycleProvider) {
            return bindLifeCycle((LifecycleProvider) object, flowable);
        }
        return flowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
