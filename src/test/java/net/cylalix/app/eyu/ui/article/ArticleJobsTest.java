/*
 * Drives the article screens under Robolectric against a local PlatformServer: reading, sharing,
 * tipping, commenting, listing, searching, contributing and setting visibility. setUp starts the
 * server, registers the article routes, resets it, points the ARTICLE and CLOUD_COIN hosts at it
 * and logs in, so each test begins from the server's reset records as the same user. Each test
 * builds a screen, acts on it through clicks and fed-back result intents, then checks either the
 * shown text gathered by texts and shows or the records the server stored. tappable, withListener
 * and shareTheRowOf reach the view that takes a tap by climbing from shown text to a click
 * listener or a RecyclerView row. Tests that watch what the app sends replace a route, some
 * wrapping the handler already there.
 */
package net.cylalix.app.eyu.ui.article;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.module.resource.ResourceTestSupport;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.stub.platform.ArticleRoutes;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of JOBS.md "Articles", each through its screen and the platform stand-in, as 王老师 (t1001). */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    @Before
    public void setUp() throws Exception {
        // start() hands back the server's base URL; the two host fields below take it with a
        // trailing slash.
        String base = PlatformTestSupport.start();
        ArticleRoutes.register();
        // Reset runs before every test, so a record one test edits, such as article 101 made
        // private, starts over in the next.
        PlatformServer.reset();
        // Nothing in the tree assigns these two hosts; the space and cloud-coin services are on the stand-in.
        HttpActions.ARTICLE = base + "/";
        HttpActions.CLOUD_COIN = base + "/";
        // Login comes after the hosts point at the server; several tests read the saved user
        // (eyu.user) back for its CMS gateway URL.
        PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    /**
     * An explicit intent for the given screen class, built on the application context because no
     * activity exists yet.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Depth-first, parent before children: a TextView (EditText and Button included) counts only
     * when isShown(), which needs it and every ancestor visible and attached, so text in hidden
     * views is never reported.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * A substring match, so a name found inside a longer line still counts; a screen with no shown
     * text gives false.
     */
    private static boolean shows(Activity a, String text) {
        for (String t : texts(a.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Arguments are set before the fragment is added so its creation can read them; commitNow
     * attaches it at once, so its views exist when this returns.
     */
    private static FragmentActivity host(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * The article screen is taken through setup, with the article id and the platform code passed
     * as extras exactly as given.
     */
    private static ArticleDetailActivity openArticle(String id) {
        return Robolectric.buildActivity(ArticleDetailActivity.class,
                intent(ArticleDetailActivity.class).putExtra("articleId", id).putExtra("platform", "330000")).setup().get();
    }

    @Test
    public void readingAnArticleShowsItsAuthor() {
        ArticleDetailActivity detail = openArticle("101");
        // The author's name comes from the server's copy of article 101, so this only holds once
        // the load has answered.
        await(() -> shows(detail, "李老师"));
    }

    @Test
    public void anotherPersonsPrivateArticleIsNotShown() {
        // Article 101 is marked private on the server before the screen loads it, so the first
        // answer the screen gets already carries the flag.
        PlatformServer.find("articles", "id", "101").addProperty("external_type", "private");
        ArticleDetailActivity detail = openArticle("101");
        await(() -> shows(detail, detail.getString(R.string.no_permission_tips)));
    }

    @Test
    public void sharingOffersTheShareMenu() {
        ArticleDetailActivity detail = openArticle("101");
        // The share tap waits until the article has loaded, so the menu is offered for a filled-in
        // article.
        await(() -> shows(detail, "李老师"));
        detail.findViewById(R.id.share).performClick();
        // The share menu must be the most recently shown dialog.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        assertTrue(texts(menu.getWindow().getDecorView()).contains(detail.getString(R.string.copy_link)));
    }

    /** Taps 复制链接 in the share menu: the link on the clipboard is the article's, with no session id or token in it. */
    private static void theCopiedLinkCarriesNoSession(String articleId) {
        // The label's own TextView may carry no listener, so the tap goes to the nearest view that
        // has one.
        tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.copy_link)).performClick();
        // String.valueOf turns an empty clipboard into "null", so the assertions below fail with
        // the link as message instead of throwing.
        String link = String.valueOf(((android.content.ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText());
        // The trailing "&" means "articleId=101" can't pass on "articleId=1011" and needs another
        // parameter after the id.
        assertTrue(link, link.contains("articleId=" + articleId + "&"));
        assertFalse(link, link.contains("sessionid"));
        assertFalse(link, link.contains("access_token"));
    }

    @Test
    public void theCopiedLinkOfAnArticleCarriesNoSession() {
        ArticleDetailActivity detail = openArticle("101");
        await(() -> shows(detail, "李老师"));
        detail.findViewById(R.id.share).performClick();
        theCopiedLinkCarriesNoSession("101");
    }

    @Test
    public void aTipMovesCoinsToTheAuthor() {
        // userId names the person receiving the coins; the transfer below must be addressed to the
        // same t2001.
        ArticleAdmireActivity admire = Robolectric.buildActivity(ArticleAdmireActivity.class, intent(ArticleAdmireActivity.class)
                .putExtra("userId", "t2001").putExtra("userName", "李老师").putExtra("resId", "101")
                .putExtra("desc", new String[]{"收到赞赏", "发出赞赏"})).setup().get();
        // The balance (我的云币：100), not the grid's "100" option, which shows at once: confirm before it says too few coins.
        await(() -> shows(admire, admire.getString(R.string.my_money, 100)));
        GridView grid = admire.findViewById(R.id.grid_view);
        // Picks the grid's second option (position 1, id 1); the transfer checked below must carry
        // 5 coins.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        admire.findViewById(R.id.confirm).performClick();
        // The transfer is recorded only when the request reaches the server, so the store is
        // awaited rather than read at once.
        await(() -> !PlatformServer.store("coinTransfers").isEmpty());
        // Only the first recorded transfer is checked.
        JsonObject t = PlatformServer.store("coinTransfers").get(0);
        assertEquals("t2001", t.get("to").getAsString());
        assertEquals(5, t.get("coin").getAsInt());
    }

    @Test
    public void aCommentIsPostedAndListed() {
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                intent(CommentListActivity.class).putExtra("id", "101").putExtra("creator", "t2001")).setup().get();
        // The first page has come (a page that came after the post would replace the list without it).
        await(() -> shows(comments, comments.getString(R.string.comment_number, 0)));
        ((EditText) comments.findViewById(R.id.edit_add_new)).setText("写得真好");
        // The server record is awaited first, then the screen, so a failure tells whether the post
        // or the refreshed list is missing.
        comments.findViewById(R.id.send_new).performClick();
        await(() -> PlatformServer.find("articleComments", "content", "写得真好") != null);
        await(() -> shows(comments, "写得真好"));
    }

    @Test
    public void commentsAreRefusedWhenTheAuthorClosedThem() {
        // Comments on article 101 are closed on the server before the screen opens.
        PlatformServer.find("articles", "id", "101").addProperty("comment_status", "close");
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class,
                intent(CommentListActivity.class).putExtra("id", "101").putExtra("creator", "t2001")).setup().get();
        ((EditText) comments.findViewById(R.id.edit_add_new)).setText("写得真好");
        comments.findViewById(R.id.send_new).performClick();
        // Waiting for the refusal toast makes sure the send was answered before the store is
        // checked below.
        await(() -> org.robolectric.shadows.ShadowToast.showedToast("作者已关闭评论"));
        // The refused comment must not reach the server's comment store.
        assertNull(PlatformServer.find("articleComments", "content", "写得真好"));
    }

    /** The harvest tab's list of my articles, pulled as a person does, once it shows my article. */
    private FragmentActivity myArticles() {
        Bundle args = new Bundle();
        // HarvestFragment reads the "pos" argument; 0 is passed here.
        args.putInt("pos", 0);
        HarvestFragment mine = new HarvestFragment();
        FragmentActivity host = host(mine, args);
        // The list's own auto-refresh (posted 150 ms after the list is set up) is an animated pull that never settles
        // under the paused looper: the view handler's pending messages, the auto-refresh among them, are taken off the
        // queue, and the list is pulled as a person does.
        host.findViewById(R.id.refreshLayout).getHandler().removeCallbacksAndMessages(null);
        // The pull is started by hand with a null layout, since the fragment's own pending refresh
        // was just removed.
        mine.onRefresh(null);
        // Returns only once the seeded article title is on screen, so callers can find its row at
        // once.
        await(() -> shows(host, "一堂数学课"));
        return host;
    }

    @Test
    public void myArticlesListMineAndTheirVisibilityCanBeChanged() {
        // The list must have loaded before the visibility screen is opened.
        myArticles();

        Activity look = Robolectric.buildActivity(LookPermissionActivity.class,
                intent(LookPermissionActivity.class).putExtra("key", "public")).setup().get();
        ((android.widget.RadioGroup) look.findViewById(R.id.options)).check(4);
        // The result is read from the shadow while the activity is still open.
        Intent result = org.robolectric.Shadows.shadowOf(look).getResultIntent();
        assertEquals("private", result.getStringExtra("key"));
    }

    @Test
    public void syncingMyArticleListsMyCommunitiesPastTheFirstPage() {
        // Twelve communities, each with t1001 as a member, enough that the last one comes only
        // past the first page.
        for (int i = 1; i <= 12; i++) {
            JsonObject community = new JsonObject();
            community.addProperty("snsid", "sns-" + i);
            community.addProperty("name", "第" + i + "社区");
            community.add("members", new com.google.gson.JsonParser().parse("[\"t1001\"]"));
            PlatformServer.add("communities", community);
        }
        FragmentActivity host = myArticles();
        View row = ResourceTestSupport.withText(host.getWindow().getDecorView(), "一堂数学课");
        // Climbs to the RecyclerView's direct child, the row that takes the long press; the title
        // must sit inside such a row.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        ResourceTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.sync_to_community)).performClick();
        // Robolectric doesn't launch the started intent, so the community screen is built from it
        // by hand.
        Intent open = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        SelectCommunityActivity select = Robolectric.buildActivity(SelectCommunityActivity.class, open).setup().get();
        android.support.v7.widget.RecyclerView list = select.findViewById(R.id.recycler);
        // Scrolled to the end, as a person does, until the last community (on the second page) shows.
        await(() -> {
            // Each poll scrolls to the last row loaded so far; reaching it asks for the next page,
            // so after the first page loads, the next poll brings the second page and 第12社区.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(select, "第12社区");
        });
    }

    @Test
    public void contributingListsTheSchoolColumns() {
        ArticleContributeActivity contribute = Robolectric.buildActivity(ArticleContributeActivity.class,
                intent(ArticleContributeActivity.class)).setup().get();
        // Confirm is tapped only after the columns have loaded; the screen must then end with
        // RESULT_OK.
        await(() -> shows(contribute, "活动"));
        contribute.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(contribute).getResultCode());
    }

    @Test
    public void backgroundMusicListsTheLibrary() {
        AddMusicNewActivity music = Robolectric.buildActivity(AddMusicNewActivity.class, intent(AddMusicNewActivity.class)).setup().get();
        // The library is listed once the category name arrives from the server.
        await(() -> shows(music, "轻音乐"));
    }

    /** The view that takes a tap on the shown text: the first one with a click listener in it or its nearest parents. */
    private static View tappable(View root, String text) {
        // Starts at the view showing the text, then climbs one parent at a time; each step
        // searches that parent's whole subtree, so a sibling with a listener can be picked before
        // a farther ancestor. Some view on the way up must have a listener.
        View view = ResourceTestSupport.withText(root, text);
        View found = withListener(view);
        while (found == null) {
            view = (View) view.getParent();
            found = withListener(view);
        }
        return found;
    }

    /**
     * Preorder search: the view itself first, then each child's subtree in order, returning the
     * first view with a click listener, or null.
     */
    private static View withListener(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        // The instanceof check in the loop condition stops the loop at once for a plain View.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withListener(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void openingTheChosenTracksCategoryListsItsTracksOnce() {
        // musicId preselects track m1, whose category should come open by itself.
        AddMusicNewActivity music = Robolectric.buildActivity(AddMusicNewActivity.class,
                intent(AddMusicNewActivity.class).putExtra("musicId", "m1")).setup().get();
        // The category of the chosen track comes open.
        await(() -> shows(music, "晨光"));
        // Taps the header of the category that is already open.
        tappable(music.getWindow().getDecorView(), "轻音乐(2首)").performClick();
        await(() -> shows(music, "微风"));
        // Counts shown texts equal to 晨光, not containing it; more than one means the track is
        // listed twice.
        int rows = 0;
        for (String t : texts(music.getWindow().getDecorView())) {
            rows += "晨光".equals(t) ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void repostingAFavouritedArticleAsksForTheCatalog() {
        // A favourite linking the logged-in user t1001 to article 101.
        JsonObject fav = new JsonObject();
        fav.addProperty("userid", "t1001");
        fav.addProperty("postid", "101");
        PlatformServer.add("articleFavorites", fav);
        // The favourites fragment takes no arguments, so an empty bundle is passed.
        FragmentActivity host = host(new HarvestCollectFragment(), new Bundle());
        await(() -> shows(host, "春天的校园"));
        View row = ResourceTestSupport.withText(host.getWindow().getDecorView(), "春天的校园");
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The row's menu opens a second dialog, from which the repost entry is tapped.
        tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享").performClick();
        tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.reproduce_text)).performClick();
        // The catalog screen must be started for a result, not plainly started.
        org.robolectric.shadows.ShadowActivity.IntentForResult open = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SelectedCatalogActivity.class.getName(), open.intent.getComponent().getClassName());
        // The request code is checked as it stands.
        assertEquals(4097, open.requestCode);
    }

    /** Long-presses the list row that shows title and taps 分享 in its menu. */
    private static void shareTheRowOf(Activity a, String title) {
        // The same climb as above, so the long press reaches the row and not its title text.
        View row = ResourceTestSupport.withText(a.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        tappable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享").performClick();
    }

    @Test
    public void theCopiedLinkOfAFavouritedArticleCarriesNoSession() {
        JsonObject fav = new JsonObject();
        fav.addProperty("userid", "t1001");
        fav.addProperty("postid", "101");
        PlatformServer.add("articleFavorites", fav);
        FragmentActivity host = host(new HarvestCollectFragment(), new Bundle());
        await(() -> shows(host, "春天的校园"));
        shareTheRowOf(host, "春天的校园");
        theCopiedLinkCarriesNoSession("101");
    }

    @Test
    public void theCopiedLinkOfAFavouriteFoundBySearchCarriesNoSession() {
        JsonObject fav = new JsonObject();
        fav.addProperty("userid", "t1001");
        fav.addProperty("postid", "101");
        PlatformServer.add("articleFavorites", fav);
        // As the login screen does with the user's disk host; the collected resources, searched beside the articles: none.
        HttpActions.NETDISK_CMS_GATEWAY = ((net.cylalix.app.eyu.entity.JyUser) net.cylalix.app.eyu.EyuApplication.I
                .readObject("eyu.user")).getCmsGatewayUrl();
        // Collected resources answer with an empty list, so only the favourited article can match
        // the search.
        PlatformServer.route("/cms-gateway/getcollects/*", c -> PlatformServer.ok("data", new ArrayList<>()));
        SearchHarvestAndResourceActivity search = Robolectric.buildActivity(SearchHarvestAndResourceActivity.class,
                intent(SearchHarvestAndResourceActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("春天");
        // The search is started by calling the editor action directly, without a keyboard event.
        search.onEditorAction();
        await(() -> shows(search, "春天的校园"));
        shareTheRowOf(search, "春天的校园");
        theCopiedLinkCarriesNoSession("101");
    }

    @Test
    public void searchingTheFavouritesListsOnlyTheMatchingOnes() {
        // Two favourites, articles 101 and 102, only one of which matches 数学.
        for (String id : new String[]{"101", "102"}) {
            JsonObject fav = new JsonObject();
            fav.addProperty("userid", "t1001");
            fav.addProperty("postid", id);
            PlatformServer.add("articleFavorites", fav);
        }
        HttpActions.NETDISK_CMS_GATEWAY = ((net.cylalix.app.eyu.entity.JyUser) net.cylalix.app.eyu.EyuApplication.I
                .readObject("eyu.user")).getCmsGatewayUrl();
        PlatformServer.route("/cms-gateway/getcollects/*", c -> PlatformServer.ok("data", new ArrayList<>()));
        SearchHarvestAndResourceActivity search = Robolectric.buildActivity(SearchHarvestAndResourceActivity.class,
                intent(SearchHarvestAndResourceActivity.class)).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("数学");
        search.onEditorAction();
        await(() -> shows(search, "一堂数学课"));
        // Checked after the matching row shows, so the result list has already arrived.
        assertFalse(shows(search, "春天的校园"));
        // The more entry starts the full list screen, built here from the intent it started.
        tappable(search.getWindow().getDecorView(), search.getString(R.string.more_harvest)).performClick();
        Activity more = Robolectric.buildActivity(ShowMoreHarvestOrResourceActivity.class,
                PlatformTestSupport.awaitNextStarted(search)).setup().get();
        await(() -> shows(more, "一堂数学课"));
        assertFalse(shows(more, "春天的校园"));
    }

    @Test
    public void theClassesLeftCheckedAreTheOnesChosenForContributing() throws Exception {
        // A second class with the user as member; with the seeded class this gives the two rows
        // awaited below.
        JsonObject other = new JsonObject();
        other.addProperty("classId", "class-102");
        other.addProperty("className", "三年级2班");
        other.add("members", new com.google.gson.JsonParser().parse("[\"t1001\"]"));
        PlatformServer.add("classes", other);
        // The user from a fresh login is saved under eyu.user after class-102 is added, so the
        // screen reads that saved user.
        net.cylalix.app.eyu.EyuApplication.I.saveObject(PlatformTestSupport.loginAs("teacher01", "Teach123"), "eyu.user");
        SelectContributeClass2Activity select = Robolectric.buildActivity(SelectContributeClass2Activity.class,
                intent(SelectContributeClass2Activity.class)).setup().get();
        android.support.v7.widget.RecyclerView list = select.findViewById(R.id.classList);
        // getChildCount counts rows laid out, so both classes must be bound before tapping.
        await(() -> list.getChildCount() == 2);
        // 1班 checked, 2班 checked, 1班 unchecked again.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        select.findViewById(R.id.done).performClick();
        // Clicks toggle: class-101 was checked then unchecked, so only class-102 may remain in the
        // result.
        String chosen = org.robolectric.Shadows.shadowOf(select).getResultIntent().getStringExtra("classInfo");
        assertTrue(chosen, chosen.contains("class-102"));
        assertFalse(chosen, chosen.contains("class-101"));
    }

    @Test
    public void anArticleContributedToDiscoveryIsPostedWithoutTheSession() {
        // The discovery submission is recorded as posted and answered with a success code.
        PlatformServer.route("/index.php?r=api/contribute/Submishionjxb", c -> {
            PlatformServer.add("discoveryPosts", c.json);
            return PlatformServer.ok("retCode", "000000");
        });
        ArticleDetail mine = new ArticleDetail();
        mine.setId("102");
        mine.setType("post");
        ArticleSettingActivity setting = Robolectric.buildActivity(ArticleSettingActivity.class,
                intent(ArticleSettingActivity.class).putExtra("param", mine)).setup().get();
        // Contributing opens the management screen for a result, which is built here from that
        // intent.
        tappable(setting.getWindow().getDecorView(), setting.getString(R.string.contribute_text)).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult open = org.robolectric.Shadows.shadowOf(setting).getNextStartedActivityForResult();
        ContributeManageActivity manage = Robolectric.buildActivity(ContributeManageActivity.class, open.intent).setup().get();
        manage.findViewById(R.id.contribute_discovery).performClick();
        // A tap is taken once the one before it has settled (taps are debounced).
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        manage.findViewById(R.id.done).performClick();
        // The management screen's result is fed back to the settings screen by hand, since nothing
        // delivers it.
        org.robolectric.Shadows.shadowOf(setting).receiveResult(open.intent, Activity.RESULT_OK,
                org.robolectric.Shadows.shadowOf(manage).getResultIntent());
        // Runs what the result queued before confirm is tapped.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        setting.findViewById(R.id.confirm).performClick();
        await(() -> !PlatformServer.store("discoveryPosts").isEmpty());
        // The link field of the first recorded submission.
        String link = PlatformServer.store("discoveryPosts").get(0).get("link").getAsString();
        assertTrue(link, link.contains("articleId=102&"));
        assertFalse(link, link.contains("sessionid"));
    }

    @Test
    public void contributingAnEditedArticleToAClassKeepsItsNewVisibility() {
        // external_type of the article after each update, in the order the updates were applied.
        List<String> applied = new ArrayList<>();
        // A slow server: each attribute update is applied a while after it arrives, one after another.
        PlatformServer.route("/index.php?r=openapi/post/attribute", c -> {
            // Locking on applied makes concurrent updates apply one after the other; the 300 ms
            // sleep widens the gap so a late update that carries stale values would overwrite the
            // earlier one.
            synchronized (applied) {
                Thread.sleep(300);
                JsonObject a = PlatformServer.find("articles", "id", c.param("id"));
                // Each sent attribute is copied onto the stored article, overwriting keys already
                // there.
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : c.json.getAsJsonObject("attribute").entrySet()) {
                    a.add(e.getKey(), e.getValue());
                }
                applied.add(a.get("external_type").getAsString());
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("code", "000000");
            return ok;
        });
        ArticleDetail mine = new ArticleDetail();
        mine.setId("102");
        mine.setType("post");
        mine.setExternal_type("public");
        ArticleSettingActivity setting = Robolectric.buildActivity(ArticleSettingActivity.class,
                intent(ArticleSettingActivity.class).putExtra("param", mine)).setup().get();
        // Visibility is changed to private through the who-can-see screen's result, fed back by
        // hand.
        tappable(setting.getWindow().getDecorView(), setting.getString(R.string.who_can_see)).performClick();
        org.robolectric.Shadows.shadowOf(setting).receiveResult(org.robolectric.Shadows.shadowOf(setting).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("key", "private"));
        // Then a class is chosen for contributing, again as a fed-back result.
        tappable(setting.getWindow().getDecorView(), setting.getString(R.string.contribute_text)).performClick();
        org.robolectric.Shadows.shadowOf(setting).receiveResult(org.robolectric.Shadows.shadowOf(setting).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("classInfo", "[{\"classId\":\"class-101\"}]"));
        setting.findViewById(R.id.confirm).performClick();
        // Two updates are expected, the settings and then the class contribution.
        await(() -> applied.size() == 2);
        // The last applied value must be private, so the second update must not restore public.
        assertEquals("private", PlatformServer.find("articles", "id", "102").get("external_type").getAsString());
    }

    @Test
    public void contributingAnArticleThatIsNotToppedToAClassLeavesItNotTopped() {
        // Handlers run on the server's threads while the test reads, hence the synchronized list.
        List<String> sent = java.util.Collections.synchronizedList(new ArrayList<>());
        // The current handler is taken before the route is replaced, so the wrapper still updates
        // the stored article through it.
        PlatformServer.Handler update = PlatformServer.handler("/index.php?r=openapi/post/attribute");
        PlatformServer.route("/index.php?r=openapi/post/attribute", c -> {
            Object answer = update.handle(c);
            // istop is recorded after the real handler has answered.
            sent.add(c.json.getAsJsonObject("attribute").get("istop").getAsString());
            return answer;
        });
        ArticleDetail mine = new ArticleDetail();
        mine.setId("102");
        mine.setType("post");
        ArticleSettingActivity setting = Robolectric.buildActivity(ArticleSettingActivity.class,
                intent(ArticleSettingActivity.class).putExtra("param", mine)).setup().get();
        tappable(setting.getWindow().getDecorView(), setting.getString(R.string.contribute_text)).performClick();
        org.robolectric.Shadows.shadowOf(setting).receiveResult(org.robolectric.Shadows.shadowOf(setting).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("classInfo", "[{\"classId\":\"class-101\"}]"));
        setting.findViewById(R.id.confirm).performClick();
        // The settings update first, then the class contribution, which re-reads the server copy.
        await(() -> sent.size() == 2);
        // Neither update may send anything but untop for an article that was never topped.
        assertEquals(java.util.Arrays.asList("untop", "untop"), sent);
    }

    @Test
    public void aFavouritedArticleIsInMyCollections() {
        JsonObject fav = new JsonObject();
        fav.addProperty("userid", "t1001");
        fav.addProperty("postid", "101");
        PlatformServer.add("articleFavorites", fav);
        // The favourites fragment lists the favourited article once the server answers.
        FragmentActivity host = host(new HarvestCollectFragment(), new Bundle());
        await(() -> shows(host, "春天的校园"));
    }

    @Test
    public void searchFindsMyArticleByTitle() {
        // The search screen is opened with type 1.
        SearchArticleActivity search = Robolectric.buildActivity(SearchArticleActivity.class,
                intent(SearchArticleActivity.class).putExtra("type", 1)).setup().get();
        ((EditText) search.findViewById(R.id.search)).setText("数学");
        // The search runs from the editor action; the title must come back from the server.
        search.onEditorAction();
        await(() -> shows(search, "一堂数学课"));
    }
}
