package com.mivato.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.common.base.BaseApplication;
import com.mivato.common.widget.RefreshLayout;
import com.mivato.discover.view.activity.ArticleActivity;
import com.mivato.discover.view.activity.DiscoverDetailActivity;
import com.mivato.discover.view.activity.HotDeviceActivity;
import com.mivato.discover.view.adapter.RcvHomeArticleAdapter;
import com.mivato.discover.view.fragment.DiscoverFragment;
import com.mivato.im.bean.po.NavigatorBean;
import com.mivato.im.enums.ClientType;
import com.mivato.im.enums.Language;
import com.mivato.imsdk.IMSdk;
import com.mivato.network.util.NetworkStateHelper;
import com.mivato.pub.view.widget.MivatoFooterView;
import com.mivato.pub.view.widget.TitleBar;
import com.mivato.stub.server.StubServer;
import com.youth.banner.Banner;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Discover tab and its pages against the stand-in JSON gateway on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DiscoverJobsTest {
    private static StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        synchronized (DiscoverJobsTest.class) {
            if (server == null) {
                server = new StubServer(new File("stubs/server/data")).start(0, 0, 0, 120);
            }
        }
        app = RuntimeEnvironment.getApplication();
        IMSdk.SINGLETON.init(app, ClientType.CLIENT_ANDROID_WITHOUT_GCM, Language.CN, 1);
        NavigatorBean nav = new NavigatorBean();
        nav.address_http_torpc = server.navigatorUrl() + "rpc/";
        IMSdk.SINGLETON.getNavigatorManager().setNavigatorBean(nav);
        forgetNavigator();
        NetworkStateHelper.SINGLETON.startObserver(app);
    }

    @After
    public void tearDown() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
        NetworkStateHelper.SINGLETON.startObserver(app);
        forgetNavigator();
    }

    /** The SDK keeps the navigator it read first for the JVM's life; other tests set their own. */
    private static void forgetNavigator() {
        ReflectionHelpers.setField(IMSdk.SINGLETON.getNavigatorManager(), "mNavigatorBean", null);
    }

    @Test
    public void discoverTabLoadsHomeOpensItsPagesAndPagesArticlesToTheEnd() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DiscoverFragment.Companion.newInstance()).commitNow();
        RecyclerView articles = host.findViewById(R.id.rcv_article);
        // Skeletons until the first answer.
        assertFalse(articles.getAdapter() instanceof RcvHomeArticleAdapter);
        assertNotNull(host.findViewById(R.id.rl_empty_layout));

        until(() -> articles.getAdapter() instanceof RcvHomeArticleAdapter && articles.getAdapter().getItemCount() == 10);
        Banner<?, ?> banner = host.findViewById(R.id.banner_view);
        assertNotNull(banner.getParent());
        assertNull(host.findViewById(R.id.rl_empty_layout));

        // The title fades in as the bar collapses.
        View title = host.findViewById(R.id.ll_title);
        assertEquals(0f, title.getAlpha(), 0f);
        ((com.google.android.material.appbar.AppBarLayout) host.findViewById(R.id.appbar_layout)).setExpanded(false, false);
        until(() -> title.getAlpha() == 1f);
        assertEquals(0xFF000000, ((TextView) host.findViewById(R.id.tv_title)).getCurrentTextColor());

        RecyclerView pager = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoverDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://h5.example/banners/1", detail.getStringExtra("url"));

        RecyclerView buttons = host.findViewById(R.id.rcv_button);
        assertEquals(4, buttons.getAdapter().getItemCount());
        String[] opened = new String[4];
        for (int i = 0; i < 4; i++) {
            Thread.sleep(550); // the buttons drop a second tap within half a second
            buttons.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            opened[i] = next.getComponent().getShortClassName() + " " + next.getStringExtra("type")
                    + " " + next.getStringExtra("url");
        }
        assertTrue(opened[0], opened[0].endsWith("ArticleActivity PlaySpace null"));
        assertTrue(opened[1], opened[1].endsWith("ArticleActivity UseSkill null"));
        assertTrue(opened[2], opened[2].endsWith("HotDeviceActivity null null"));
        assertTrue(opened[3], opened[3].endsWith("MivatoWebActivity null https://market.example/applist/marketList"));

        RefreshLayout refresh = host.findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoLoadMore());
        until(() -> articles.getAdapter().getItemCount() == 12);
        until(() -> footer(refresh).equals("没有更多了"));
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void withoutNetworkTheTabShowsTheErrorViewAndAPullRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        NetworkStateHelper.SINGLETON.startObserver(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DiscoverFragment.Companion.newInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View content = host.findViewById(R.id.coordinator_layout);
        assertEquals(View.GONE, content.getVisibility());
        assertTrue(host.findViewById(R.id.cl_home_button).isShown());
        assertNotNull(ShadowToast.getLatestToast());

        tearDown();
        RefreshLayout refresh = host.findViewById(R.id.refresh_layout);
        assertTrue(refresh.autoRefresh());
        until(() -> content.getVisibility() == View.VISIBLE);
        RecyclerView articles = host.findViewById(R.id.rcv_article);
        until(() -> articles.getAdapter().getItemCount() == 10);
        assertFalse(host.findViewById(R.id.cl_home_button).isShown());
    }

    @Test
    public void articleListsRefreshAndPageAndOpenTheArticle() throws Exception {
        Intent intent = new Intent(app, ArticleActivity.class)
                .putExtra("title", "玩转空间").putExtra("type", "PlaySpace");
        ArticleActivity play = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        assertEquals("玩转空间", ((TitleBar) play.findViewById(R.id.title_bar)).tvTitle.getText().toString());
        RecyclerView list = play.findViewById(R.id.rcv_article);
        RefreshLayout refresh = play.findViewById(R.id.refresh_layout);
        until(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(refresh.autoLoadMore());
        until(() -> list.getAdapter().getItemCount() == 12);
        assertTrue(refresh.autoLoadMore());
        until(() -> footer(refresh).equals("没有更多了"));
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(refresh.autoRefresh());
        until(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("上拉加载更多", footer(refresh));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(DiscoverDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("https://h5.example/articles/100", detail.getStringExtra("url"));
        assertEquals("智能音箱入门", detail.getStringExtra("title"));

        // Six tips fit on the first page, so that list does not page.
        intent.putExtra("title", "使用技巧").putExtra("type", "UseSkill");
        ArticleActivity skill = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        RecyclerView tips = skill.findViewById(R.id.rcv_article);
        until(() -> tips.getAdapter().getItemCount() == 6);
        assertFalse(((RefreshLayout) skill.findViewById(R.id.refresh_layout)).autoLoadMore());
    }

    @Test
    public void hotDevicesPageToAnEmptyPageThatEndsTheListWithoutAnError() throws Exception {
        HotDeviceActivity hot = Robolectric.buildActivity(HotDeviceActivity.class).setup().get();
        RecyclerView grid = hot.findViewById(R.id.rcv_device);
        RefreshLayout refresh = hot.findViewById(R.id.refresh_layout);
        until(() -> grid.getAdapter().getItemCount() == 10);
        assertTrue(refresh.autoLoadMore());
        until(() -> grid.getAdapter().getItemCount() == 12);
        assertTrue(refresh.autoLoadMore());
        until(() -> footer(refresh).equals("没有更多了"));
        assertNull(ShadowToast.getLatestToast());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("https://h5.example/machines/2", detail.getStringExtra("url"));
        assertEquals("智能插座", detail.getStringExtra("title"));
    }

    @Test
    public void detailShowsThePageWithItsTitleRetriesAfterAnErrorAndSharesThroughTheSystem() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DiscoverDetailActivity.Companion.start(from, "h5.example/articles/100", "智能音箱入门", "三步学会", "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        DiscoverDetailActivity page = Robolectric.buildActivity(DiscoverDetailActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://h5.example/articles/100", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "智能音箱入门 - 梧桐");
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        TitleBar bar = page.findViewById(R.id.title_bar);
        assertEquals("智能音箱入门 - 梧桐", bar.tvTitle.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.cl_loading_container).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        shadowOf(web).getWebViewClient().onReceivedHttpError(web, null, null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_error_container).getVisibility());
        page.findViewById(R.id.cl_error_container).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.cl_error_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_loading_container).getVisibility());

        bar.ivRight.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View nativeShare = ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0)
                .requireView().findViewById(R.id.tv_native);
        nativeShare.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("h5.example/articles/100", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** What the list's footer tells the user. */
    private static String footer(RefreshLayout refresh) {
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof MivatoFooterView) {
                ViewGroup footer = (ViewGroup) refresh.getChildAt(i);
                return ((TextView) footer.getChildAt(footer.getChildCount() - 1)).getText().toString();
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (the answers arrive from the server thread). */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
