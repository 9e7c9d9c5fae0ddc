/*
 * Tests the web activity's share panel, using helpers from UnityWebX5ActivityTest to open a page,
 * get its WebView and call the page's bridge. sharePanelOf finishes the page load, optionally
 * passes share info as the page would, then opens the more menu, taps share and returns the newest
 * popup's content. The tests expect that a copied link has no token parameter and that, with
 * WeChat installed, a request intent carries the URL, title and description. They also expect the
 * icon to be sent as the thumbnail when the cover fails to load. Without WeChat or QQ, the page's
 * share call must post its toast to the main thread instead of showing it during the call.
 */
package com.zalvafen.video.ar.share;

import static com.zalvafen.video.ar.web.UnityWebX5ActivityTest.callFromPage;
import static com.zalvafen.video.ar.web.UnityWebX5ActivityTest.onWifi;
import static com.zalvafen.video.ar.web.UnityWebX5ActivityTest.openPage;
import static com.zalvafen.video.ar.web.UnityWebX5ActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.zalvafen.video.ar.AppTestSupport;
import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.utils.ClipboardHelper;
import com.zalvafen.video.ar.web.UnityWebX5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SharePopupTest {
    private static final String PAGE = "http://127.0.0.1:1/files/web/activity.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebView page;

    @Before
    public void setUp() {
        onWifi();
        // Share info and the clipboard helper's static instance carry over between tests, so both
        // are reset. Nulling the instance by reflection makes the next use build a new helper.
        UserManager.getInstance().setShareInfo(null);
        ReflectionHelpers.setStaticField(ClipboardHelper.class, "instance", null);
    }

    /** The page, loaded, with its more menu's share item tapped: returns the share panel. */
    private View sharePanelOf(String url, String pageShareInfo) throws Exception {
        UnityWebX5Activity activity = openPage(url);
        page = page(activity);
        // Robolectric's WebView loads nothing by itself, so the finished-load callback is invoked
        // directly with the page's own URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        if (pageShareInfo != null) {
            callFromPage(page, "set_shareInfo", pageShareInfo);
        }
        activity.findViewById(R.id.more_iv).performClick();
        // The share item in the more menu opens a second popup, which then becomes the latest and
        // is returned.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void copyLinkPutsThePageUrlOnTheClipboard() throws Exception {
        String url = PAGE + "?id=7&token=secret";
        sharePanelOf(url, null).findViewById(R.id.tv_tv_share_link).performClick();

        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // Of the query, only the id must survive in the copied link; the token parameter must be
        // dropped.
        assertEquals("the token stays out", PAGE + "?id=7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copy_link_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShareSendsTheWebPageRequestToWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package with this name makes WeChat count as present on the shadow package
        // manager.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        String url = PAGE + "?id=7&token=secret";

        sharePanelOf(url, "{\"title\":\"AR活动\",\"content\":\"来拍AR视频\"}").findViewById(R.id.tv_weixin).performClick();

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
        // The shared URL drops the token in the same way as the copied link.
        assertEquals(PAGE + "?id=7", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("AR活动", sent.getStringExtra("_wxobject_title"));
        assertEquals("来拍AR视频", sent.getStringExtra("_wxobject_description"));
        // The request must carry scene 0.
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void weChatShareIsSentWithTheIconWhenTheCoverDoesNotLoad() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);

        sharePanelOf(PAGE, "{\"title\":\"AR活动\",\"cover\":\"http://127.0.0.1:1/missing.png\"}").findViewById(R.id.tv_weixin).performClick();

        // With a cover to fetch, the request is sent later, so the test waits for it instead of
        // reading it at once.
        AppTestSupport.waitFor("the request to WeChat", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("AR活动", sent.getStringExtra("_wxobject_title"));
        // The cover fails to load, yet a non-empty thumbnail must still be attached.
        assertTrue(sent.getByteArrayExtra("_wxobject_thumbdata").length > 0);
    }

    @Test
    public void withoutWeChatOrQqThePageSShareTellsTheUserOnTheMainThread() throws Exception {
        page = page(openPage(PAGE));

        callFromPage(page, "get_share_dialog", "{\"shareType\":4,\"title\":\"活动\"}");
        // No toast may exist right after the call; it must be posted to the main thread, not shown
        // during the call.
        assertNull(ShadowToast.getLatestToast());
        AppTestSupport.waitFor("the WeChat toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.share_weixin_toast), ShadowToast.getTextOfLatestToast());

        callFromPage(page, "get_share_dialog", "{\"shareType\":7,\"title\":\"活动\"}");
        // The count of two tells the second toast apart from the first.
        AppTestSupport.waitFor("the QQ toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("您未安装QQ客户端，无法进行分享", ShadowToast.getTextOfLatestToast());
    }
}
