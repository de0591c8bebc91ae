/*
 * Robolectric tests of the Discover tab and the article, hot device, app store and detail pages it
 * opens. They run on ContactJobs, so an IM login and friends are available for sharing. Each test
 * either builds a page's activity or hosts DiscoverFragment in a bare AppCompatActivity. It then
 * polls the main looper through waitFor until adapters reach the counts served from the gateway,
 * whose base URL is the NAVIGATOR_PROPERTY system property. Network loss is simulated through the
 * ConnectivityManager shadow, and NetworkStateHelper's observer is started again after each
 * change; the After hook puts Wi-Fi back. Detail tests call the WebViewClient's error callbacks
 * directly, and footer reads the paging text.
 */
package com.mivato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brilerix.ticommon.tiutil.TiObjectConverter;
import com.mivato.common.widget.RefreshLayout;
import com.mivato.contact.ContactJobs;
import com.mivato.contact.ui.activity.operation.ForwardActivity;
import com.mivato.discover.view.activity.ArticleActivity;
import com.mivato.discover.view.activity.DiscoverDetailActivity;
import com.mivato.discover.view.activity.HotDeviceActivity;
import com.mivato.discover.view.adapter.RcvHomeArticleAdapter;
import com.mivato.discover.view.fragment.DiscoverFragment;
import com.mivato.im.bean.bo.URLExtendDesc;
import com.mivato.im.bean.po.MsgBean;
import com.mivato.im.enums.MsgContentType;
import com.mivato.imsdk.IMSdk;
import com.mivato.network.OkHttpHelper;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.view.activity.MivatoWebActivity;
import com.mivato.pub.view.widget.MivatoFooterView;
import com.mivato.pub.webview.JeeWebView;
import com.mivato.pub.view.widget.TitleBar;
import com.youth.banner.Banner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import phone.WebEngine;

/**
 * The Discover tab and its pages against the stand-in servers on loopback: the lists from the JSON
 * gateway, the share to contacts through the IM server.
 */
@RunWith(ContactJobs.Runner.class)
public class DiscoverJobsTest extends ContactJobs {

    @Before
    public void watchNetwork() {
        // Started before each test, so the fragments see whatever network state the shadow
        // reports.
        NetworkStateHelper.SINGLETON.startObserver(app);
    }

    @After
    public void networkBack() {
        // Sets a connected Wi-Fi network after every test, because the offline test leaves the
        // active network null. The observer is started again so the helper takes up the restored
        // state. The offline test also calls this midway to come back online.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
        NetworkStateHelper.SINGLETON.startObserver(app);
    }

    @Test
    public void discoverTabLoadsHomeOpensItsPagesAndPagesArticlesToTheEnd() throws Exception {
        // A bare AppCompatActivity hosts the fragment. commitNow attaches it synchronously, so its
        // views can be looked up on the next line.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DiscoverFragment.Companion.newInstance()).commitNow();
        RecyclerView articles = host.findViewById(R.id.rcv_article);
        // Skeletons until the first answer.
        assertFalse(articles.getAdapter() instanceof RcvHomeArticleAdapter);
        assertNotNull(host.findViewById(R.id.rl_empty_layout));

        // The first answer brings 10 articles. Until then the list carries a different adapter, so
        // the check on the adapter's type is part of the wait.
        waitFor(() -> articles.getAdapter() instanceof RcvHomeArticleAdapter && articles.getAdapter().getItemCount() == 10);
        Banner<?, ?> banner = host.findViewById(R.id.banner_view);
        assertNotNull(banner.getParent());
        // After loading, the empty layout is removed from the hierarchy, not just hidden, so
        // findViewById returns null.
        assertNull(host.findViewById(R.id.rl_empty_layout));

        // The title fades in as the bar collapses.
        View title = host.findViewById(R.id.ll_title);
        // With the bar expanded the title is fully transparent. setExpanded with animate false
        // collapses at once, and the alpha then reaches 1.
        assertEquals(0f, title.getAlpha(), 0f);
        ((com.google.android.material.appbar.AppBarLayout) host.findViewById(R.id.appbar_layout)).setExpanded(false, false);
        waitFor(() -> title.getAlpha() == 1f);
        // 0xFF000000 is opaque black in ARGB, the title's colour once the bar is collapsed.
        assertEquals(0xFF000000, ((TextView) host.findViewById(R.id.tv_title)).getCurrentTextColor());

        // The user pulls the bar down again to reach the banner.
        ((com.google.android.material.appbar.AppBarLayout) host.findViewById(R.id.appbar_layout)).setExpanded(true, false);
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child. Clicking that
        // view's first child opens the first banner.
        RecyclerView pager = (RecyclerView) banner.getViewPager2().getChildAt(0);
        click(pager.getChildAt(0));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoverDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The expected URL is the base property followed directly by "h5/banners/1", so the base
        // must end with a slash.
        assertEquals(System.getProperty(OkHttpHelper.NAVIGATOR_PROPERTY) + "h5/banners/1", detail.getStringExtra("url"));

        RecyclerView buttons = host.findViewById(R.id.rcv_button);
        assertEquals(4, buttons.getAdapter().getItemCount());
        // Each opened activity is reduced to its short class name, its "type" extra and its "url"
        // extra, with null where an extra is missing. One endsWith check then covers all three.
        String[] opened = new String[4];
        for (int i = 0; i < 4; i++) {
            Thread.sleep(550); // the buttons drop a second tap within half a second
            click(buttons.findViewHolderForAdapterPosition(i).itemView);
            Intent next = shadowOf(app).getNextStartedActivity();
            opened[i] = next.getComponent().getShortClassName() + " " + next.getStringExtra("type")
                    + " " + next.getStringExtra("url");
        }
        assertTrue(opened[0], opened[0].endsWith("ArticleActivity PlaySpace null"));
        assertTrue(opened[1], opened[1].endsWith("ArticleActivity UseSkill null"));
        assertTrue(opened[2], opened[2].endsWith("HotDeviceActivity null null"));
        assertTrue(opened[3], opened[3].endsWith("MivatoWebActivity null " + System.getProperty(OkHttpHelper.NAVIGATOR_PROPERTY) + "h5/appstore"));

        RefreshLayout refresh = host.findViewById(R.id.refresh_layout);
        // The second page adds 2 articles, going from 10 to 12, and ends the list. The footer then
        // shows "没有更多了", and a further autoLoadMore returns false.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> articles.getAdapter().getItemCount() == 12);
        waitFor(() -> footer(refresh).equals("没有更多了"));
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void withoutNetworkTheTabShowsTheErrorViewAndAPullRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline. The observer is started again so the
        // helper notices before the fragment is added.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkStateHelper.SINGLETON.startObserver(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DiscoverFragment.Companion.newInstance()).commitNow();
        // Idling the main looper lets the fragment's first load fail and show its error state and
        // toast.
        shadowOf(Looper.getMainLooper()).idle();

        View content = host.findViewById(R.id.coordinator_layout);
        // Offline, the whole coordinator content is GONE while cl_home_button stays shown.
        assertEquals(View.GONE, content.getVisibility());
        assertTrue(host.findViewById(R.id.cl_home_button).isShown());
        assertNotNull(ShadowToast.getLatestToast());

        // Wi-Fi comes back through the After hook. A refresh then retries, the content becomes
        // visible again with 10 articles, and cl_home_button is hidden.
        networkBack();
        RefreshLayout refresh = host.findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoRefresh());
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        RecyclerView articles = host.findViewById(R.id.rcv_article);
        waitFor(() -> articles.getAdapter().getItemCount() == 10);
        assertFalse(host.findViewById(R.id.cl_home_button).isShown());
    }

    @Test
    public void articleListsRefreshAndPageAndOpenTheArticle() throws Exception {
        // The same intent is reused below for the second list, with only its extras replaced.
        Intent intent = new Intent(app, ArticleActivity.class)
                .putExtra("title", "玩转空间").putExtra("type", "PlaySpace");
        ArticleActivity play = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        assertEquals("玩转空间", ((TitleBar) play.findViewById(R.id.title_bar)).tvTitle.getText().toString());
        RecyclerView list = play.findViewById(R.id.rcv_article);
        RefreshLayout refresh = play.findViewById(R.id.refresh_layout);
        // The list pages as on the tab: 10 items first, then 12 after one load.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // At 12 items the list is not yet marked complete, so a further load still starts. Its
        // answer ends the list and switches the footer.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> footer(refresh).equals("没有更多了"));
        assertEquals(12, list.getAdapter().getItemCount());
        // A refresh goes back to the first page of 10 and resets the footer to "上拉加载更多".
        assertTrue(refresh.autoRefresh());
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("上拉加载更多", footer(refresh));

        click(list.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoverDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first article opens the detail page at the gateway's "h5/articles/100", with the
        // article's title as an extra.
        assertEquals(System.getProperty(OkHttpHelper.NAVIGATOR_PROPERTY) + "h5/articles/100", detail.getStringExtra("url"));
        assertEquals("智能音箱入门", detail.getStringExtra("title"));

        // Six tips fit on the first page, so that list does not page.
        intent.putExtra("title", "使用技巧").putExtra("type", "UseSkill");
        ArticleActivity skill = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        RecyclerView tips = skill.findViewById(R.id.rcv_article);
        waitFor(() -> tips.getAdapter().getItemCount() == 6);
        // Six items against a full page of 10 mark this list complete on its first load, so
        // autoLoadMore returns false straight away.
        assertFalse(((RefreshLayout) skill.findViewById(R.id.refresh_layout)).autoLoadMore());
    }

    @Test
    public void hotDevicesPageToAnEmptyPageThatEndsTheListWithoutAnErrorAndRefresh() throws Exception {
        HotDeviceActivity hot = Robolectric.buildActivity(HotDeviceActivity.class).setup().get();
        RecyclerView grid = hot.findViewById(R.id.rcv_device);
        RefreshLayout refresh = hot.findViewById(R.id.refresh_layout);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        // This load brings an empty page. It ends the list, and the null latest toast shows it is
        // not reported as an error.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> footer(refresh).equals("没有更多了"));
        assertNull(ShadowToast.getLatestToast());
        // A refresh drops back to the first 10 devices.
        assertTrue(refresh.autoRefresh());
        waitFor(() -> grid.getAdapter().getItemCount() == 10);

        // Position 1 in the served data is machine 2, whose detail URL and title the intent
        // carries.
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(System.getProperty(OkHttpHelper.NAVIGATOR_PROPERTY) + "h5/machines/2", detail.getStringExtra("url"));
        assertEquals("智能插座", detail.getStringExtra("title"));
    }

    @Test
    @Config(shadows = WebEngine.class)
    public void theAppStoreButtonLoadsItsPageWithItsTitle() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DiscoverFragment.Companion.newInstance()).commitNow();
        RecyclerView buttons = host.findViewById(R.id.rcv_button);
        // The fourth button's view holder exists only once the tab's buttons have loaded, so until
        // waits for it; position 3 is the app store button.
        click(until(() -> buttons.findViewHolderForAdapterPosition(3)).itemView);
        // Created only, so that the page's answer, fetched on the engine's thread, comes after the title is awaited.
        ActivityController<MivatoWebActivity> store = Robolectric.buildActivity(MivatoWebActivity.class, shadowOf(app).getNextStartedActivity()).create();
        JeeWebView web = store.get().findViewById(com.mivato.pub.R.id.web_view);
        String[] title = {null};
        web.onTitleChanged(t -> title[0] = t);
        store.start().resume().visible();
        waitFor(() -> "梧桐发现".equals(title[0]));
        // The page loads the app store address unchanged from the button's url extra.
        assertEquals(System.getProperty(OkHttpHelper.NAVIGATOR_PROPERTY) + "h5/appstore", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = WebEngine.class)
    public void detailShowsThePageWithItsTitleRetriesAfterAnErrorAndSharesThroughTheSystem() throws Exception {
        String article = System.getProperty(OkHttpHelper.NAVIGATOR_PROPERTY).replace("http://", "") + "h5/articles/100";
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverDetailActivity.Companion.start(from, article, "智能音箱入门", "三步学会", "");
        DiscoverDetailActivity page = next(from, DiscoverDetailActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://" + article, shadowOf(web).getLastLoadedUrl());

        TitleBar bar = page.findViewById(R.id.title_bar);
        // The bar ends up showing the page's own title, not the "智能音箱入门" passed to start.
        waitFor(() -> "梧桐发现".contentEquals(bar.tvTitle.getText()));
        waitFor(() -> page.findViewById(R.id.cl_loading_container).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, web.getVisibility());

        // With a null request and response, the error callback is handled as a failure of the page
        // itself, and the error container shows at once.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, null, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_error_container).getVisibility());
        // Tapping the error view hides it and loads again; the wait below sees the web view back
        // and the loading view gone.
        click(page.findViewById(R.id.cl_error_container));
        assertEquals(View.GONE, page.findViewById(R.id.cl_error_container).getVisibility());
        waitFor(() -> web.getVisibility() == View.VISIBLE && page.findViewById(R.id.cl_loading_container).getVisibility() == View.GONE);

        click(bar.ivRight);
        // The share sheet is the page's first fragment. Its tv_native entry hands the link to the
        // system chooser.
        click(page.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.tv_native));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // EXTRA_TEXT is the scheme-less address exactly as given to start.
        assertEquals(article, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(shadows = WebEngine.class)
    public void aPictureOfTheDetailPageAnsweredWithAnErrorLeavesThePageShown() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverDetailActivity.Companion.start(from, System.getProperty(OkHttpHelper.NAVIGATOR_PROPERTY).replace("http://", "") + "h5/articles/100", "智能音箱入门", "三步学会", "");
        DiscoverDetailActivity page = next(from, DiscoverDetailActivity.class);
        WebView web = page.findViewById(R.id.web_view);
        waitFor(() -> page.findViewById(R.id.cl_loading_container).getVisibility() == View.GONE);
        // This error is for a picture below the page URL, with isForMainFrame false. The page
        // therefore stays visible and the error container stays GONE.
        shadowOf(web).getWebViewClient().onReceivedHttpError(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(web.getUrl() + "/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        }, null);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cl_error_container).getVisibility());
    }

    @Test
    @Config(shadows = WebEngine.class)
    public void detailShowsTheErrorViewWhenThePhonesEngineCannotFetchThePage() throws Exception {
        int closed;
        // Port 0 gets a free loopback port, and closing the socket leaves nothing listening on it,
        // so the engine's fetch of that address fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverDetailActivity.Companion.start(from, "127.0.0.1:" + closed + "/articles/100", "智能音箱入门", "三步学会", "");
        DiscoverDetailActivity page = next(from, DiscoverDetailActivity.class);
        waitFor(() -> page.findViewById(R.id.cl_error_container).getVisibility() == View.VISIBLE);
        // On that failure both the loading view and the web view are GONE, leaving only the error
        // view.
        assertEquals(View.GONE, page.findViewById(R.id.cl_loading_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.web_view).getVisibility());
    }

    @Test
    public void detailSharesThePageAsALinkToAContactPickedInTheSharePicker() throws Exception {
        Peer bob = peer("8613700000401", "Bob");
        loginMe("8613700000402", "Me");
        befriend(bob);
        // The text sent to Bob first gives the forward picker a chat to list; its first row is
        // clicked below.
        IMSdk.SINGLETON.getMsgManager().sendMsg(MsgBean.createTextMsg(bob.me.id, "hi"), m -> { });
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverDetailActivity.Companion.start(from, "https://h5.example/articles/100", "智能音箱入门", "三步学会", "");
        DiscoverDetailActivity page = next(from, DiscoverDetailActivity.class);

        click(((TitleBar) page.findViewById(R.id.title_bar)).ivRight);
        click(page.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.tv_contact));
        ForwardActivity picker = nextForResult(page, ForwardActivity.class);
        RecyclerView chats = picker.findViewById(R.id.rv_forward_list);
        click(until(() -> chats.getChildCount() > 0 ? chats.getChildAt(0) : null));
        click(picker.findViewById(R.id.tv_forward_submit));
        answer(page, picker);

        toast("分享成功");
        // The link reaches Bob as a URL-type message. Its description parses as URLExtendDesc,
        // whose value is the page address.
        MsgBean link = until(() -> bob.inserts.stream()
                .filter(m -> m.getContentType() == MsgContentType.URL).findFirst().orElse(null));
        assertEquals(me.id, link.getFromId());
        assertEquals("https://h5.example/articles/100",
                TiObjectConverter.getObject(URLExtendDesc.class, link.getDescription()).value);
    }

    /** What the list's footer tells the user. */
    private static String footer(RefreshLayout refresh) {
        // The footer is found by type among the refresh layout's children. Its last child is the
        // TextView with the paging text, and null is returned when no footer is attached.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof MivatoFooterView) {
                ViewGroup footer = (ViewGroup) refresh.getChildAt(i);
                return ((TextView) footer.getChildAt(footer.getChildCount() - 1)).getText().toString();
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the answers arrive from the server thread). */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // until waits while its supplier returns null, so a false condition is mapped to null.
        until(() -> condition.getAsBoolean() ? true : null);
    }
}
