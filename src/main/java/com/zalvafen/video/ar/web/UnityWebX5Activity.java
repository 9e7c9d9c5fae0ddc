/*
 * Shows a web page in an embedded web view, with a title bar, a progress bar, an overflow menu for
 * refresh, share and open-in-browser, and a JavaScript bridge. onCreate reads the start address
 * from the intent, pulls share fields from it and builds the final address, then posts message 1
 * to pageHandler. That message runs initWebViews, which creates and configures the view and loads
 * the address. Back handling walks the web history, skipping error and duplicate entries, and
 * finishes when no history or no network is left. Page loads, bridge results and the reload after
 * login all end in loadUrl on the same view, which onDestroy tears down.
 */
package com.zalvafen.video.ar.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.activity.BaseActivity;
import com.zalvafen.video.ar.capture.MenuPopupWindow;
import com.zalvafen.video.ar.jsbridge.JsBridge;
import com.zalvafen.video.ar.jsbridge.JsResultListener;
import com.zalvafen.video.ar.jsbridge.JsUtil;
import com.zalvafen.video.ar.jsbridge.ShareBrowseListener;
import com.zalvafen.video.ar.common.AppContextHolder;
import com.zalvafen.video.ar.common.UserManager;
import com.zalvafen.video.ar.share.ShareInfo;
import com.zalvafen.video.ar.share.SharePopup;
import com.zalvafen.video.ar.utils.CommonUtils;
import com.zalvafen.video.ar.utils.Logger;
import com.zalvafen.video.ar.utils.NetworkUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

import org.json.JSONObject;

public class UnityWebX5Activity extends BaseActivity
        implements View.OnClickListener, ShareBrowseListener, JsResultListener, MenuPopupWindow.OnMenuClickListener {
    /**
     * Start address after CommonUtils.buildWebUrl; onRefresh and the post-login reload in onResume
     * return to it, not to the page currently shown.
     */
    private String currentUrl = "";
    /**
     * Public and static, so every instance shares it; when it is true at onResume and the user is
     * logged in, the start address is reloaded once and the flag is cleared.
     */
    public static boolean pendingLoad;
    /**
     * Plain chrome client with default behavior; the back paths reinstall it, replacing the
     * fullscreen and progress handlers attached later in initWebViews.
     */
    private WebChromeClient chromeClient;
    private X5WebView webView;
    private ViewGroup webContainer;
    private TextView titleText;
    private TextView backButton;
    private ImageView moreButton;
    /**
     * Fullscreen view handed over by onShowCustomView; it is non-null only while that view is
     * shown.
     */
    private View customView = null;
    /**
     * Gates the slideshow in pageHandler's message 0; while it is false, the message queued after
     * each page load does nothing.
     */
    private boolean autoLoadHtml = false;
    private ProgressBar progressBar = null;
    protected JsUtil jsUtil = JsUtil.getInstance();
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private RelativeLayout customViewContainer;
    private ValueCallback<Uri> filePathCallback;
    private SharePopup shareHelper;
    private MenuPopupWindow popupWindow;
    private RelativeLayout titleLayout;
    private TextView tipText;
    /**
     * shareTitle, shareDescription and shareCover may come from parseShareInfo; onPageFinished
     * overwrites shareTitle and shareUrl with the loaded page's title and address.
     */
    private String shareCover;
    private String shareTitle;
    private String pageUrl;
    /**
     * Number of the next HTML file the slideshow loads; it starts at 0 and rises by one per load.
     */
    private int htmlIndex = 0;
    private String shareDescription;
    private final int initialIndex = 0;
    private String shareUrl;
    private JsBridge jsBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.UNKNOWN);
        try {
            // Build.VERSION.SDK is a string, so it is parsed; a parse failure is swallowed and the
            // window stays without the hardware acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_unity_web_x5);

        // Precondition: the starting intent carries an extras bundle, since getExtras() returns
        // null when there are none.
        if (getIntent().getExtras().containsKey("url")) {
            currentUrl = getIntent().getExtras().getString("url");
            // Share fields are read from the raw extra before buildWebUrl rewrites it.
            parseShareInfo(currentUrl);// 获取分享信息

            currentUrl = CommonUtils.buildWebUrl(this, currentUrl);
        }
        // webContainer has to be set before message 1 runs initWebViews, which adds the web view
        // to it; the 10 ms delay runs that setup after onCreate returns.
        webContainer = (ViewGroup) findViewById(R.id.webView1);
        pageHandler.sendEmptyMessageDelayed(1, 10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLoad && UserManager.getInstance().isLoggedIn()) {
            // Going through onJsResult gives the reload its null and empty checks.
            onJsResult(currentUrl);
            pendingLoad = false;
        }
    }

    private void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // A 0–100 range matches the percentages onProgressChanged passes to setProgress.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

    /**
     * Runs once from pageHandler message 1. It finds the title bar views, creates the web view
     * inside webContainer, and attaches the page and chrome clients, the download prompt and the
     * settings. It then loads currentUrl and exposes the bridge. initProgressBar runs before
     * loadUrl because onProgressChanged uses progressBar without a null check.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("WrongViewCast")
    private void initWebViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.tv_title_rl);
        backButton = (TextView) findViewById(R.id.title_back_btn);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.ty_title_tv);
        titleText.setVisibility(View.GONE);
        moreButton = (ImageView) findViewById(R.id.more_iv);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.webview_tip_text);
        customViewContainer = (RelativeLayout) findViewById(R.id.interactivity_activity_ll);

        webView = new X5WebView(this, null);
        chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        initProgressBar();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug("UnityWebX5Activity", "shouldOverrideUrlLoading url-00>:" + url);

                // URLs containing this scheme are consumed: returning true keeps the web view from
                // loading them, and nothing else opens.
                if (url.contains("feiniumart://")) {
                    return true;
                } else if (url.toLowerCase().startsWith("rtsp://") || url.contains(":8210")
                        || url.contains("mqqopensdkapi:") || url.contains("weixin:") || url.startsWith("alipays:")
                        || url.startsWith("alipay") || url.startsWith("tel:") || url.startsWith("openapp.jdmobile")
                        || url.startsWith("ctrip") || url.startsWith("taobao") || url.startsWith("dianping")
                        || url.startsWith("imeituan") || url.startsWith("wccbyihaodian") || url.startsWith("mqq")
                        || url.startsWith("sinaweibo") || url.startsWith("yhd") || url.startsWith("yddict")
                        || url.startsWith("CtripWireless") || url.startsWith("vipshop")
                        || url.startsWith("snssdk141") || url.startsWith("tmall") || url.startsWith("suning")
                        || url.startsWith("bilibili") || url.startsWith("kuaikan") || url.startsWith("pptv")
                        || url.startsWith("ctclient") || url.startsWith("iting://") || url.startsWith("iqiyi:")
                        || url.startsWith("youku:") || url.startsWith("tenvideo2:") || url.startsWith("tenvideo3:")
                        || url.startsWith("imgotv:") || url.startsWith("hntvmobile:") || url.startsWith("tenvideo:")
                        || url.startsWith("javacsript:") || url.startsWith("mailto")) {
                    // 交给外部应用打开
                    try {
                        // The listed app and non-web schemes, and any URL containing :8210, go to
                        // an external app through a VIEW intent with the BROWSABLE category and no
                        // component or selector. Only activities that accept browsable links for
                        // that URI can match. If none exists, the exception is printed and true is
                        // still returned, so the web view never loads the link itself.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each load the tip text shows the page title, and shareTitle and shareUrl
                // take the page's title and address, so sharing uses the last finished page.
                // Message 0 is queued five seconds later; while the slideshow is on, each loaded
                // file finishes a page and so schedules the next one.
                tipText.setText(view.getTitle());
                pageUrl = view.getUrl();
                shareTitle = view.getTitle();
                shareUrl = view.getUrl();
                pageHandler.sendEmptyMessageDelayed(0, 5000);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                Logger.debug("UnityWebX5Activity", "onShowCustomView");
                // vivo X710L 设备上不显示全屏视图
                if (CommonUtils.getDeviceModel().contains("vivo X710L")) {
                    return;
                }

                // The fullscreen view takes the web view's place, the title bar (titleText's
                // parent) is hidden and the screen is forced to landscape; onHideCustomView
                // reverses each of these steps.
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }

                customViewContainer.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                customView = view;
                customView.setBackgroundColor(Color.parseColor("#000000"));
                customViewCallback = callback;
                ((View) (titleText.getParent())).setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onHideCustomView() {
                // The page is told the view was hidden before the view is removed. The layout is
                // only restored if a fullscreen view was actually added, so after the skipped
                // device case nothing visible changes.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    ViewGroup parent = (ViewGroup) customView.getParent();
                    parent.removeView(customView);
                    customView = null;
                    webView.setVisibility(View.VISIBLE);
                    ((View) (titleText.getParent())).setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Below 100 the bar is made visible if it is hidden; reaching 100 switches it to
                // the completion drawable.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_for_complete_sdk7));
                }
            }

        });

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                TbsLog.d("UnityWebX5Activity", "url: " + url);
                // Every download asks the user first. Yes hands the URL to whatever activity views
                // it, and a missing viewer is only logged; no, or backing out of the dialog, only
                // shows a toast.
                new AlertDialog.Builder(UnityWebX5Activity.this).setTitle("allow to download？")
                        .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("WrongConstant")
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(UnityWebX5Activity.this, "fake message: i'll download...", 1000).show();
                                Logger.debug("UnityWebX5Activity", "ExternalDownloadListener.onDownloadStart(...)\nurl                = "
                                        + url + "\nuserAgent          = " + userAgent + "\ncontentDisposition = "
                                        + contentDisposition + "\nmimetype           = " + mimetype + "\ncontentLength      = " + contentLength);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                try {
                                    UnityWebX5Activity.this.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Logger.error("UnityWebX5Activity", "Couldn't find activity to view mimetype: " + mimetype);
                                }
                            }
                        })
                        .setNegativeButton("no", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(UnityWebX5Activity.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Toast.makeText(UnityWebX5Activity.this, "fake message: refuse download...", Toast.LENGTH_SHORT).show();
                    }
                }).show();
            }
        });

        // 设置浏览器开启对应的属性
        WebSettings webSettings = webView.getSettings();

        // File access, DOM storage, JavaScript and geolocation are enabled. Caches, databases and
        // geolocation data live in app-private directories from getDir, and the app cache limit is
        // Long.MAX_VALUE.
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The logged time covers only the loadUrl call, not the page load.
        long sysTime = System.currentTimeMillis();
        webView.loadUrl(currentUrl);

        TbsLog.d("time-cost", "cost time: " + (System.currentTimeMillis() - sysTime));

        // createInstance has to come before getInstance, which needs an existing instance.
        CookieSyncManager.createInstance(this);

        CookieSyncManager.getInstance().sync();
        // Page scripts reach JsBridge under the name mAndroid.
        jsBridge = new JsBridge(this);
        // js交互
        webView.addJavascriptInterface(jsBridge, "mAndroid");

        jsUtil.setListener(this);
    }

    /**
     * 自动加载已连续预览生成的html文件，轮播显示
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 builds the web view once after onCreate. Message 0 loads file N.html from
            // the output folder on external storage and increments N, so with autoLoadHtml on,
            // successive messages show 0.html, 1.html, 2.html, each five seconds after the
            // previous page finishes.
            switch (msg.what) {
                case 0:
                    if (!autoLoadHtml) {
                        return;
                    }
                    String url = "file:///sdcard/outputHtml/html/" + Integer.toString(htmlIndex) + ".html";
                    if (webView != null) {
                        webView.loadUrl(url);
                    }
                    htmlIndex++;
                    break;
                case 1:
                    initWebViews();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onBackPressed() {
        // An open menu absorbs the back press. Without a network the activity finishes; otherwise
        // history is walked through goBackInHistory, and the default back runs only when there is
        // no history.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }


        if (!NetworkUtils.isNetworkAvailable(this)) {
            finish();
        } else if (webView.canGoBack()) {
            webView.setWebChromeClient(chromeClient);
            goBackInHistory();
        } else {

            super.onBackPressed();
        }
    }

    @SuppressLint("MissingSuperCall")
     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         TbsLog.d("UnityWebX5Activity", "onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
         // Request code 0 delivers the returned URI (or null) to the pending file callback, and a
         // cancelled result delivers null. Either way the callback is cleared so it is answered
         // once; other result codes leave it pending.
         if (resultCode == RESULT_OK) {
             if (requestCode == 0 && filePathCallback != null) {
                 Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
                 filePathCallback.onReceiveValue(result);
                 filePathCallback = null;
             }
         } else if (resultCode == RESULT_CANCELED && filePathCallback != null) {
             filePathCallback.onReceiveValue(null);
             filePathCallback = null;
         }
     }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onNewIntent(Intent intent) {
        // A new intent with a data URI loads that URI in the existing view; intents without data
        // are ignored.
        if (intent != null && webView != null && intent.getData() != null) {
            webView.loadUrl(intent.getData().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first so a delayed setup or slideshow step cannot run after
        // teardown; webView is then nulled so callbacks guarded by null checks skip it.
        if (pageHandler != null) {
            pageHandler.removeCallbacksAndMessages(null);
        }
        if (null != webView) {
            if (customViewContainer != null) {
                customViewContainer.removeView(webView);
            }
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Back action for the title-bar buttons. It follows onBackPressed's order, except that an open
     * menu is dismissed without stopping the rest, no history finishes the activity instead of
     * running the default back, and any exception also finishes.
     */
    public void goBackOrClose() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            if (!NetworkUtils.isNetworkAvailable(this)) {
                finish();
            } else if (webView.canGoBack()) {
                webView.setWebChromeClient(chromeClient);
                goBackInHistory();
            } else {
                finish();
            }

        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Goes back one entry unless the previous entry is the bundled 404 page or has the same
     * address as the current one, in which case it jumps two back. Example: history A, 404, B with
     * B current has size 3, so goBackSteps(-2) lands on A; with only 404, B it finishes. Fewer
     * than two entries does nothing, and any exception is printed and swallowed.
     */
    public void goBackInHistory() {

        try {
            if (null != webView && webView.copyBackForwardList().getSize() > 1) {
                WebBackForwardList backForwardList = webView.copyBackForwardList();
                if (backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl()
                        .equalsIgnoreCase("file:///android_asset/404.html")) {

                    if (backForwardList.getSize() > 2) {
                        goBackSteps(-2);
                    } else {
                        finish();
                    }
                } else if (backForwardList.getItemAtIndex(backForwardList.getCurrentIndex() - 1).getUrl()
                        .equals(backForwardList.getCurrentItem().getUrl())) {

                    if (backForwardList.getSize() > 2) {
                        goBackSteps(-2);
                    } else {
                        finish();
                    }
                } else
                    webView.goBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative offset moves back. The history size is compared before and after the jump; if it
     * is unchanged, one plain goBack follows, or the activity finishes when nothing is behind.
     */
    public void goBackSteps(int offset) {
        int previousCount = webView.copyBackForwardList().getSize();
        webView.goBackOrForward(offset);

        int currentCount = webView.copyBackForwardList().getSize();

        if (currentCount == previousCount) {
            // 历史数量前后一致时，再尝试普通后退
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    private void showPopupMenu() {

        // The menu is created once and reused, with a width of 9/20 of the screen width, e.g. 486
        // px on a 1080 px screen. onShareableChanged and onBrowserableChanged build it the same
        // way, so whichever runs first creates it.
        if (popupWindow == null) {
            popupWindow = new MenuPopupWindow(this, AppContextHolder.getInstance().getScreenWidth() * 9 / 20, ViewGroup.LayoutParams.WRAP_CONTENT,
                    LayoutInflater.from(this).inflate(R.layout.activitypopuwindowlayout, null), this);

            // The background drawable together with outside touch lets taps outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOutsideTouchable(true);
        }
        // Anchored below the title bar with an x offset of the full screen width, which pushes it
        // toward the right edge.
        popupWindow.showAsDropDown(titleLayout, AppContextHolder.getInstance().getScreenWidth(), 0);
    }

    @Override
    public void onRefresh() {
        if (webView != null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    public void onOpenInBrowser() {
        try {// 通过浏览器打开这个界面
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // An empty start address is replaced by a fixed default, which also stays in
            // currentUrl for later refreshes.
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = "http://portal.example";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(currentUrl));
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分享信息
     */
    public void parseShareInfo(String url) {
        // The argument is parsed as JSON text, not as an address, and each contains check only
        // tests the raw text for the key name. Text that is not a JSON object, or a named key that
        // is absent, throws; the exception is printed and any fields not yet read keep their old
        // values.
        if (null != url) {
            try {
                JSONObject object = new JSONObject(url);
                if (url.contains("title")) {
                    shareTitle = object.getString("title");
                }
                if (url.contains("description")) {
                    shareDescription = object.getString("description");
                }
                if (url.contains("cover")) {
                    shareCover = object.getString("cover");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onShare() {
        // Share info held by UserManager wins over the page's own fields, and only that path
        // passes true for the local-picture flag.
        ShareInfo info = UserManager.getInstance().getShareInfo();
        if (info != null) {
            share(info.getTitle(), info.getContent(), info.getCover(), true);
        } else {
            share(shareTitle, shareDescription, shareCover, false);
        }
    }

    public void share(String title, String content, String icon, boolean needLocaPic) {
        Logger.debug("UnityWebX5Activity", "share()>>>>>>>>>>>>>> title is %s , content is %s ,cover is %s", title, content, icon);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (shareHelper == null) {
            shareHelper = SharePopup.create(this);
        }

        // The content array holds title, content and icon plus two nulls; the link is shareUrl
        // from the last finished page, which is null before any page has finished.
        String[] shareContent = {title, content, icon, null, null};
        // The popup shows only while the activity is resumed; otherwise the call just creates the
        // helper.
        if (isActivityResumed()) {
            shareHelper.showPopup(shareUrl, shareContent);
        }

    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError() {

    }

    @Override
    public void onClick(View v) {
        // Both back button IDs lead to goBackOrClose, and the more button toggles the menu.
        switch (v.getId()) {
            case R.id.title_back_btn:
            case R.id.tv_mallback:
                goBackOrClose();
                break;
            case R.id.more_iv:// 右上角更多信息按钮
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupMenu();
                }
                break;
        }
    }

    /** The address of the page the web view shows; main thread only. */
    public String getWebViewUrl() {
        // Null before initWebViews has run and after onDestroy.
        return webView == null ? null : webView.getUrl();
    }

    @Override
    public void onJsResult(String url) {
        // Ignores null or empty URLs, and any call made before the view exists or after it is
        // destroyed.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onShareableChanged(boolean shareable) {
        // Creating the menu here lets the share item's visibility be set before the menu is first
        // shown.
        if (popupWindow == null) {
            popupWindow = new MenuPopupWindow(this, AppContextHolder.getInstance().getScreenWidth() * 9 / 20, ViewGroup.LayoutParams.WRAP_CONTENT,
                    LayoutInflater.from(this).inflate(R.layout.activitypopuwindowlayout, null), this);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setShareVisible(shareable);
    }

    @Override
    public void onBrowserableChanged(boolean browserable) {
        // The same lazy creation applies to the open-in-browser item.
        if (popupWindow == null) {
            popupWindow = new MenuPopupWindow(this, AppContextHolder.getInstance().getScreenWidth() * 9 / 20, ViewGroup.LayoutParams.WRAP_CONTENT,
                    LayoutInflater.from(this).inflate(R.layout.activitypopuwindowlayout, null), this);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setOpenInBrowserVisible(browserable);
    }
}
