/*
 * Plays a SCORM package that has been unpacked into app-specific external storage, loading it in a
 * WebView through a viewer page bundled in the app's assets. onCreate configures the WebView and
 * exposes JavascriptBridge to page scripts under the name "AndroidFunction". It then reads
 * imsmanifest.xml from one directory and takes the first file href containing ".html" as the start
 * page, falling back to "index_lms.html". The content is loaded from a separate directory, and the
 * WebView stays invisible until onPageFinished.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ScromPlayerActivity extends AppCompatActivity {

    WebView webView;
    String ignoredText = "";
    String ignoredNote = "";
    String startPage = "";
    /**
     * Set by the manifest scan so that only the first matching href becomes the start page.
     */
    boolean pageFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorm_player);
        webView = (WebView) findViewById(R.id.scrom_play);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearCache(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(1); //supposed to get you zoomed out by default on small screens
        webView.getSettings().setBuiltInZoomControls(true);
        webView.clearHistory();
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(true);

        JavascriptBridge javascriptBridge = new JavascriptBridge(this);
        webView.addJavascriptInterface(javascriptBridge,"AndroidFunction");

        FileInputStream inputStream = null;
        try {
            File f = new File(getExternalFilesDir("ScoArt12_No_Quiz"), "/imsmanifest.xml");
            inputStream = new FileInputStream(f);
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(inputStream, null);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("file")) {
                        // With a namespace-aware parser, the empty namespace matches an unprefixed
                        // href. A file tag without href yields null, so contains throws and the
                        // catch ends the scan, keeping any page already found.
                        String attributeValue = xpp.getAttributeValue("", "href");
                        if(attributeValue.contains(".html") && !pageFound){
                            startPage=attributeValue;
                            pageFound=true;
                        }
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
            // Remote debugging of the page is turned on only for debuggable builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Page console output goes to logcat; returning true marks the message as
                    // handled.
                    Log.d("MyApplication", consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId());
                    return true;
                }
            });

            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    System.out.println("js body5555>>>"+url);
                    webView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Toast.makeText(ScromPlayerActivity.this, "pre load",Toast.LENGTH_SHORT).show();
                }


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Returning false lets the WebView load every navigation itself instead of
                    // passing it to another app.
                    return false;
                }


            });

        startPage = pageFound ? startPage : "index_lms.html";
        System.out.println("filename>>>>" + startPage);
        webView.setVisibility(View.INVISIBLE);
        final String mainPath =getExternalFilesDir("Acme/HTML5/8942_unZipped")+"/";
        System.out.println("mainPath>>>>" + mainPath);
        final String fullPath = "file:///"+mainPath + startPage;
        System.out.println("full_path>>>>" + fullPath);
        String Scorm_Url="file:///android_asset/scorm/viewer_scorm.html?file="+fullPath;
        webView.loadUrl(Scorm_Url);
    }

    public class JavascriptBridge {
         Context context;

        JavascriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
            System.out.println(toast);
        }
    }


}
