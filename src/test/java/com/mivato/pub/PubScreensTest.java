/*
 * Opens the shared screens and dialogs through their usual entry points under Robolectric and
 * checks what a user sees or gets back. Web activities are judged by the address their WebView
 * last loaded, the bridges they register and their error and loading views, driven by calling the
 * WebViewClient's callbacks by hand. Dialogs are shown on a plain FragmentActivity host, the main
 * looper is idled so their views exist, and results and started intents are read from the host's
 * shadow.
 */
package com.mivato.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.common.base.BaseApplication;
import com.mivato.pub.dialog.ListDialog;
import com.mivato.pub.view.activity.DialogInputActivity;
import com.mivato.pub.view.activity.MivatoWebActivity;
import com.mivato.pub.view.activity.WebActivity;
import com.mivato.pub.view.dialog.PermissionDialog;
import com.mivato.pub.webview.JSJeeWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** The shared screens of pub, opened the way the other modules open them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PubScreensTest {

    @Test
    public void webActivityOpensAnAddressWithoutSchemeOverHttp() {
        Intent intent = new Intent(BaseApplication.Companion.getInstance(), WebActivity.class)
                .putExtra("url", "example.test/agreement");
        Activity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("http://example.test/agreement", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aFailedPageShowsTheErrorViewWhoseTapLoadsItAgain() {
        Intent intent = new Intent(BaseApplication.Companion.getInstance(), WebActivity.class)
                .putExtra("url", "https://example.test/agreement");
        Activity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        View error = activity.findViewById(R.id.cl_error_container);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The web engine's part: the page is answered 404.
        client.onPageStarted(webView, "https://example.test/agreement", null);
        // The request argument is null here, so the 404 response alone must mark the page as
        // failed.
        client.onReceivedHttpError(webView, null, new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        client.onPageFinished(webView, "https://example.test/agreement");
        // Once the failed page finishes, the error container shows and the WebView is hidden.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the error view starts a reload and shows the loading container at once.
        phone.Screen.tap(error);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_loading_container).getVisibility());
        client.onPageStarted(webView, "https://example.test/agreement", null);
        client.onPageFinished(webView, "https://example.test/agreement");
        // A start and finish with no error hide the error view again, so the failed state does not
        // outlive the next load.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void mivatoWebActivityOpensThePageWithTheBridge() {
        Intent intent = new Intent(BaseApplication.Companion.getInstance(), MivatoWebActivity.class)
                .putExtra("url", "https://market.example.test/list");
        Activity activity = Robolectric.buildActivity(MivatoWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // An address that already has a scheme is loaded unchanged.
        assertEquals("https://market.example.test/list", shadowOf(webView).getLastLoadedUrl());
        // JeeWebSDK must be a JSJeeWeb, while JeeBLESDK only needs to be registered.
        assertTrue(shadowOf(webView).getJavascriptInterface("JeeWebSDK") instanceof JSJeeWeb);
        assertTrue(shadowOf(webView).getJavascriptInterface("JeeBLESDK") != null);
    }

    @Test
    public void dialogInputActivityHandsBackTheTrimmedText() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        // "old" is the prefilled text, as the check below shows; the callback returns Kotlin's
        // Unit, so the Java lambda returns Unit.INSTANCE.
        DialogInputActivity.Companion.start(host, "添加备注", "请输入备注", "old", 32, "确定", "取消", false,
                text -> {
                    result.set(text);
                    return Unit.INSTANCE;
                });
        // start opens the dialog activity for a result from the host, and that intent builds the
        // dialog below.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;

        ActivityController<DialogInputActivity> dialog =
                Robolectric.buildActivity(DialogInputActivity.class, started).setup();
        EditText input = dialog.get().findViewById(R.id.ed_impost);
        assertEquals("old", input.getText().toString());
        // Spaces on both sides test the trimming.
        input.setText("  new name ");
        phone.Screen.tap(dialog.get().findViewById(R.id.tv_open));

        assertEquals(Activity.RESULT_OK, shadowOf(dialog.get()).getResultCode());
        // The result is passed to the host by hand, and idling the main looper lets the callback
        // run before the check.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, shadowOf(dialog.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The callback gets the text without its outer spaces.
        assertEquals("new name", result.get());
    }

    @Test
    public void listDialogHighlightsTheRowChosenBeforeItShows() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Position and color are set before show, so they must already apply when the rows bind.
        ListDialog dialog = ListDialog.newInstance("性别", new String[]{"男", "女"})
                .setCurrentPosition(1).setCurrentPositionTextColor(0xffff0000);
        dialog.show(host.getSupportFragmentManager(), "list");
        // show commits the fragment transaction asynchronously; idling runs it so requireView
        // works.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = dialog.requireView().findViewById(R.id.rcv_text);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // Row 1 is created and bound by hand, so the check does not depend on the list being laid
        // out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        TextView chosen = row.itemView.findViewById(R.id.tv_text);
        assertEquals("女", chosen.getText().toString());
        // The chosen row shows the second entry in opaque red, the ARGB value given above.
        assertEquals(0xffff0000, chosen.getCurrentTextColor());
    }

    @Test
    public void permissionDialogSendsTheUserToTheAppSettings() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionDialog dialog = PermissionDialog.Companion.newInstance("无法使用相机", "请允许使用相机");
        dialog.show(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = dialog.requireView().findViewById(R.id.tv_title);
        assertEquals("无法使用相机", title.getText().toString());

        // The button starts the app details settings screen for a result, with a package: URI
        // naming the host's package.
        phone.Screen.tap(dialog.requireView().findViewById(R.id.btn_open));
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + host.getPackageName(), settings.getDataString());
    }
}
