/*
 * Lets a WebView page enter and leave full-screen video. WebView passes the video view to
 * onShowCustomView, which moves it into videoLayout and hides the page. When playback leaves full
 * screen, WebView calls onHideCustomView, which moves the view back out and tells WebView through
 * the saved callback. While customView is set the helper counts as full screen, and the listener
 * hears about each change.
 */
package garmevo.infogeonlib.Activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that shows a page's full-screen video in videoLayout and hides nonVideoLayout
 * meanwhile. loadingView is shown while the video loads.
 */
public class FullscreenVideoHelper extends WebChromeClient {

    public interface FullscreenListener {
        void onFullscreenChanged(boolean isFullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;

    private View customView;
    private CustomViewCallback customViewCallback;
    /**
     * This listener must be set before any video goes full screen, because both transitions call
     * it.
     */
    private FullscreenListener fullscreenListener;

    public FullscreenVideoHelper(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public boolean isFullscreen() {
        return customView != null;
    }

    public void setFullscreenListener(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view can be shown at a time. A second request is refused at once by
        // telling WebView that its view was hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // The page is made INVISIBLE rather than GONE, so it keeps its size in the layout and
        // comes back exactly as it was.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        fullscreenListener.onFullscreenChanged(true);
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(customView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // WebView is told only after the view has been taken out of videoLayout. Both references
        // are then cleared, so isFullscreen already returns false when the listener runs.
        customViewCallback.onCustomViewHidden();
        customView = null;
        customViewCallback = null;
        fullscreenListener.onFullscreenChanged(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return loadingView;
    }
}
