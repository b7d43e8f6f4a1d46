/*
 * Provides a WebView that builds its own container. It inflates a layout with a title bar, a
 * content frame and a fullscreen frame, adds itself to the content frame, and exposes the outer
 * wrapper through getLayout for the caller to place. Session headers from AppUtils supply a
 * cookie, which is attached only to link loads whose scheme, host and port match the first page in
 * history. A nested chrome client swaps the page for a fullscreen custom view and back, forwards
 * progress and title to the hosting Activity, and grants geolocation only to that same origin. The
 * context must be an Activity, since it is cast to one.
 */
package app.modules;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.AppUtils;

import garmevo.infogeonlib.R;

import java.util.HashMap;

public class HtmlWebView extends WebView {

    private Context context;
    private FullscreenChromeClient chromeClient;
    /**
     * Non-null exactly while a fullscreen custom view is shown. onKeyDown and both custom-view
     * callbacks test it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    private FrameLayout wrapperFrame;
    private FrameLayout contentFrame;
    private RelativeLayout htmlLayout;
    /**
     * Static and shared by every instance. The inflated layout gets these params because it is
     * inflated without a parent.
     */
    static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
    RelativeLayout topBar;
    ImageView titleIcon;
    TextView titleText;
    private SharedPreferences prefs;
    /**
     * Static, so each new instance overwrites the values every instance sees.
     */
    private static String cookie, token;


    public HtmlWebView(Context context) {
        super(context);
        initView(context);
    }

    public FrameLayout getFrameLayout() {
        return contentFrame;
    }

    public FrameLayout getLayout() {
        return wrapperFrame;
    }

    public ImageView getWebImageView() {
        return titleIcon;
    }

    public RelativeLayout getWebRelativelayout() {
        return topBar;
    }

    public TextView getWebTextView() {
        return titleText;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While not fullscreen, back steps through page history and consumes the key. With no
        // history, or in fullscreen, default handling runs, which usually passes back to the
        // Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && customView == null) {

            if (canGoBack()) {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    //Initialize the view
    private void initView(Context context) {
        //Initialize context
        this.context = context;
        // Throws ClassCastException if the view is built with a context that is not an Activity.
        prefs = ((Activity) context).getSharedPreferences(
                "infogeon", Context.MODE_PRIVATE);
        HashMap headers = AppUtils.getSessionHeaders(this.context);
        cookie = (String) headers.get("Cookie");
        token = (String) headers.get("token");
        // The map is built once here and captured by the client below. Session changes after
        // construction do not reach it.
        final HashMap cookieHeader = new HashMap<String, String>();
        cookieHeader.put("Cookie", cookie);

        wrapperFrame = new FrameLayout(context);
        //Inflate the main layout
        htmlLayout = (RelativeLayout) LayoutInflater.from((Activity) context).inflate(R.layout.custom_html5_layout, null);
        //Initialize the content framelayout
        contentFrame = (FrameLayout) htmlLayout.findViewById(R.id.main_content);
        //Initialize the content framelayout for customview
        customViewContainer = (FrameLayout) htmlLayout.findViewById(R.id.fullscreen_custom_content);

        // The inflated layout had no parent, so MATCH_PARENT params are given here to make it fill
        // the wrapper.
        wrapperFrame.addView(htmlLayout, HtmlWebView.MATCH_PARENT_PARAMS);
        topBar = (RelativeLayout) htmlLayout.findViewById(R.id.relativeTop);
        titleIcon = (ImageView) htmlLayout.findViewById(R.id.imageView1);
        titleText = (TextView) htmlLayout.findViewById(R.id.title_text);

        //Get Webviewsettings
        WebSettings webSettings = getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Set full screen client
        chromeClient = new FullscreenChromeClient();
        setWebChromeClient(chromeClient);

        // Set webview client
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears the cache, including disk files, after every finished page, so each later
                // load fetches again.
                view.clearCache(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                // The first history entry is the first page this view loaded and serves as the
                // trusted base. With empty history, the current URL is used instead.
                WebBackForwardList history = view.copyBackForwardList();
                String baseUrl = history.getSize() > 0
                        ? history.getItemAtIndex(0).getUrl() : view.getUrl();
                // A link on the same scheme, host and port as the base is loaded with the session
                // cookie header. A link elsewhere loads without it.
                if (isSameOrigin(url, baseUrl)) {
                    view.loadUrl(url, cookieHeader);
                } else {
                    view.loadUrl(url);
                }
                // Returning true means the WebView does not load the URL itself, since one of the
                // loadUrl calls above already did.
                return true;
            }
        });
        webSettings.setDomStorageEnabled(true);
        // The view now has a parent. Callers should add getLayout() to their hierarchy, because
        // adding this view elsewhere would throw IllegalStateException.
        contentFrame.addView(this);


    }

    /**
     * Null on either side gives false. Hosts and schemes match ignoring case. Uri.getPort returns
     * -1 when no port is written, so an explicit default port such as 443 does not match an
     * omitted one.
     */
    private static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }


    //Implement the fullscreen client class
    private class FullscreenChromeClient extends WebChromeClient {
        /**
         * Inflated on first request and reused after that.
         */
        private View loadingView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Hide the normal web view.
            HtmlWebView.this.setVisibility(View.GONE);

            // Show the custom view container.
            if (customView != null) {
                // A second custom view while one is showing is refused at once through its own
                // callback, and the current one stays.
                callback.onCustomViewHidden();
                return;
            }
            customViewContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            customViewContainer.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                // We were not fullscreen.
                return;
            }

            // Hide the custom view.
            customView.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(customView);
            customView = null;
            customViewContainer.setVisibility(View.GONE);
            // The callback is told only after the view is detached, and the container is hidden
            // first.
            customViewCallback.onCustomViewHidden();

            HtmlWebView.this.setVisibility(View.VISIBLE);
            // After the page is shown again, it also steps back one entry in history.
            HtmlWebView.this.goBack();
        }

        /**
         * Window progress runs from 0 to 10000, so the WebView's 0 to 100 value is scaled; 45
         * becomes 4500.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }

        /**
         * Each page title received replaces the hosting Activity's title.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) context).setTitle(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            WebBackForwardList history = HtmlWebView.this.copyBackForwardList();
            String baseUrl = history.getSize() > 0
                    ? history.getItemAtIndex(0).getUrl() : HtmlWebView.this.getUrl();
            // Permission is granted only to the base page's origin, and retain is false, so it is
            // decided again on each prompt.
            callback.invoke(origin, isSameOrigin(origin, baseUrl), false);
        }

        @Override public View getVideoLoadingProgressView() {
            if (this.loadingView == null) {
                LayoutInflater inflater = LayoutInflater.from(HtmlWebView.this.context);
                this.loadingView = inflater.inflate(R.layout.video_loading_progress, null);
            }

            return this.loadingView;
        }

    }
}
