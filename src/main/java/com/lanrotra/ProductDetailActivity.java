/*
 * Shows one product's page in a WebView that signs in through the server's set_session URL using
 * the saved session id. The page talks back through a JavaScript bridge: a LoginRequired message
 * opens LoginRegisterActivity. On a successful result, a fresh WebView reloads with the new
 * session and the page's redirect URL. Link handling keeps same-host pages inside the WebView and
 * sends store and other links to outside apps. After each finished page, the user's sound, SFX and
 * HD settings are pushed to the page's saveSettings function after a delay, and reaching a
 * MainScene page closes the activity.
 */
package com.lanrotra;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanrotra.models.CSVModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {
    /**
     * Points to the WebView created in addWebView, which replaces it again after each login.
     */
    WebView webviewDetail;
    CSVModel product;
    FrameLayout frameWebview;
    /**
     * Set by the bridge on LoginRequired and read in onActivityResult to build the reload URL.
     */
    String redirectUrlFromWeb;
    /**
     * Built in onCreate after the first load starts; it is read only in the delayed onPageFinished
     * callback, which runs on the main thread after onCreate returns.
     */
    JSONObject settingData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        product = (CSVModel) getIntent().getSerializableExtra("product");
        // Must be found before addWebView, which adds the new WebView into this container.
        frameWebview = findViewById(R.id.frameWebview);
        initViews();
        addWebView();
        // Without a product extra, nothing is loaded.
        if (product != null) {
            loadWebview();
        }
        // Counts openings of this screen up to 5 and then stops, which
        // PrefManager.showPopupForRating relies on with its test for exactly 5.
        if (prefManager.getAppOpenCount() < 5) {
            prefManager.setAppOpenCount();
        }
        settingData = new JSONObject();
        try {
            settingData.put("sound", prefManager.getMusicStatus() ? "1" : "0");
            settingData.put("Sfx", prefManager.getSFXStatus() ? "1" : "0");
            settingData.put("HD", prefManager.getHDStatus() ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("settings value to pass",settingData.toString());
    }

    public void addWebView() {
        webviewDetail = new WebView(this);
        WebSettings webSettings = webviewDetail.getSettings();
        // Removes the " wv" token so the page sees the user agent of a regular browser rather than
        // that of an embedded WebView.
        String newUA = webSettings.getUserAgentString().replaceAll(" wv", "");
        webSettings.setUserAgentString(newUA);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCachePath(getCacheDir().getPath());
        webviewDetail.setWebViewClient(new WebViewClient());
        // Exposes receiveMessageFromJS to page scripts under the name notifyappHandler.
        webviewDetail.addJavascriptInterface(new WebViewJavascriptInterface(this), "notifyappHandler");
        frameWebview.addView(webviewDetail);
    }

    public class WebViewJavascriptInterface {
        private Context context;

        public WebViewJavascriptInterface(Context context) {
            this.context = context;
        }

        /*
         * Called from the page's JavaScript through the "notifyappHandler" bridge.
         */
        @JavascriptInterface
        public void receiveMessageFromJS(String value) {
            Log.e("UserLogin called ", value);
            JSONObject inputObject = null;
            try {
                inputObject = new JSONObject(value);
                if (inputObject.get("type").toString().equalsIgnoreCase("LoginRequired")) {
                    // Only redirect URLs with the same scheme and host as BASE_URL are accepted;
                    // any other URL is ignored without opening login.
                    if (!isAppUrl(inputObject.get("redirectURL").toString())) {
                        return;
                    }
                    redirectUrlFromWeb = inputObject.get("redirectURL").toString();
                    // Request code 9990 is the value onActivityResult checks for.
                    startActivityForResult(new Intent(ProductDetailActivity.this, LoginRegisterActivity.class).putExtra("isFromWebview", true).putExtra("redirectURL", inputObject.get("redirectURL").toString()), 9990);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 9990) {
            String URL = Constants.PRODUCT_DETAIL_BASE_URL_WITH_LOGIN + "sid=" + prefManager.getSessionId() + "&redirect_url=" + Constants.encodeURL(redirectUrlFromWeb);
            Log.e("URL login from mobile ", redirectUrlFromWeb);
            // The old view leaves the frame before it is destroyed; addWebView then assigns the
            // new instance to webviewDetail, which the next line loads.
            frameWebview.removeAllViews();
            webviewDetail.destroy();
            addWebView();
            webviewDetail.loadUrl(URL);
        }
    }


    private void initViews() {
        webviewDetail = findViewById(R.id.webviewDetail);
    }

    private boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(Constants.BASE_URL);
        Uri uri = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    private void loadWebview() {
        // The model is appended after encoding, so it goes in raw: model "M12" gives
        // redirect_url=https%3A%2F%2Fapp.example%2Fcolor%2Fandroid%23Save_slote%2FM12.
        String URL = Constants.PRODUCT_DETAIL_BASE_URL_WITH_LOGIN + "sid=" + prefManager.getSessionId() + "&redirect_url=" + Constants.encodeURL(Constants.PRODUCT_DETAIL_BASE_URL) + product.model;
        Log.e("URL to Load With login", Constants.PRODUCT_DETAIL_BASE_URL + product.model);
        webviewDetail.loadUrl(URL);
    }

    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("URL SHOULDOVERRIDE", url);
            // Checks run in order: the product's exact shop link first, then any URL containing
            // play.google.com, which always opens this app's own store page, then same-host pages,
            // and finally everything else in an outside browsable app.
            if(url.equalsIgnoreCase(product.shopLink)){
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(product.shopLink));
                startActivity(i);
            }
            else if(url.contains("play.google.com")){
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
            else if (isAppUrl(url))
                view.loadUrl(url);
            else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Always returns true, so the WebView never navigates on its own; same-host pages are
            // loaded explicitly with loadUrl above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A MainScene page reached with back history ends the screen; a MainScene URL loaded
            // with no history does not close it.
            if(webviewDetail.canGoBack()&&url.contains("MainScene")){
                webviewDetail.destroy();
                ProductDetailActivity.this.finish();
            }else {
                final Handler handler = new Handler();
                // After 4 seconds, calls the page's saveSettings with the settings JSON, for
                // example javascript:saveSettings({"sound":"1","Sfx":"0","HD":"1"}); the returned
                // value is only logged.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webviewDetail != null) {
                            webviewDetail.evaluateJavascript("javascript:saveSettings(" + settingData.toString() + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    Log.e("value => ", value);
                                }
                            });
                        }
                    }
                }, 4000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (webviewDetail != null) {
            webviewDetail.destroy();
        }
        super.onBackPressed();
    }
}
