/*
 * Hosts a full-screen WebView that runs a bundled HTML page from the app's assets. JavaScript and
 * DOM storage are enabled, and page-load progress is shown in the window title and progress bar. A
 * nested bridge object is registered under the name "Android", so the page can open a store
 * listing. A helper turns an embedded Base64 X.509 string into an RSA PublicKey.
 */
package com.torbenia.ulm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class FreeCellUlmActivity extends Activity {
    public WebView FreeCellView;
    /**
     * This field lets the anonymous WebChromeClient below reach the Activity.
     */
    final Activity activity = this;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

    /** Called when the activity is first created. */
    @SuppressLint("NewApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.main);
        getPublicKey();
        FreeCellView = findViewById(R.id.freecellview);
        // JavaScript must be on, both for the page itself and for it to call the "Android" bridge
        // registered below.
        FreeCellView.getSettings().setJavaScriptEnabled(true);
        FreeCellView.getSettings().setLoadWithOverviewMode(true);
        FreeCellView.getSettings().setUseWideViewPort(true);
        FreeCellView.getSettings().setBuiltInZoomControls(false);
        FreeCellView.getSettings().setSaveFormData(true);
        FreeCellView.getSettings().setDomStorageEnabled(true);
        FreeCellView.getSettings().setPluginState(PluginState.ON);
        FreeCellView.getSettings().setRenderPriority(RenderPriority.HIGH);
        // LOAD_NO_CACHE makes the WebView skip its cache and fetch resources from their source on
        // each load.
        FreeCellView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        FreeCellView.setWebChromeClient(new WebChromeClient() {
               @Override
               public void onProgressChanged(WebView view, int progress) {
                 // The title is reset on every callback; for example, progress 45 gives a window
                 // progress of 4500 out of 10000.
                 activity.setTitle("Loading...");
                 // Window progress runs from 0 to 10000
                 activity.setProgress(progress * 100);
                // At 100 the app name comes back as the title.
                if(progress == 100){
                   activity.setTitle(R.string.app_name);
                 }
               }
        });

     // Check Android version and use proper method but just for API 16 and higher
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
     {
       // Pages loaded from file URLs keep file and content access, but they may not reach other
       // file URLs or other origins.
       FreeCellView.getSettings().setAllowUniversalAccessFromFileURLs(false);
       FreeCellView.getSettings().setAllowContentAccess(true);
       FreeCellView.getSettings().setAllowFileAccess(true);
       FreeCellView.getSettings().setAllowFileAccessFromFileURLs(false);
     }
        FreeCellView.setVerticalScrollBarEnabled(true);
        // The page reaches this object as window.Android. From API 17 onward, only methods marked
        // @JavascriptInterface can be called from script.
        FreeCellView.addJavascriptInterface(new WebAppInterface(this), "Android");
        // The page is served from the APK's assets/www folder.
        FreeCellView.loadUrl("file:///android_asset/www/index.html");

    }

    /**
     * Returns the parsed key, or null if the RSA KeyFactory is missing or the decoded bytes are
     * not a valid X.509 key spec.
     */
    public PublicKey getPublicKey() {
    	// Base64-encoded X.509 RSA public key
    	String string = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuXV4BgCgBsPQjAzpOPgX2OX9xR43Gks9808KmOFjacsW1c3GmiLuEFAcHqcW1fLPxkSNVLhGiM/G8FAIax6j2aPpLy3rSUGYUoRNlYGare/FN+0TmA2G5vs2WH6TCXauWn3a5jjZ4Bd/1egLaaXZKkO3XOt4LPPWbErI5jsaplyl922SNQkYZOfWjCkcHYyaW477eMheS9q2brKdEdPJ17Qk6nTClZd1I6al5eah2VbrB8CCBgfNMQbD+sz5Q4TPHgx50R0TQXIACU+mmLNFF5CZG7zVa9usIuGRtCRuGyTcMy4tEREx9M+D4tbz87Bvl6NaqPRWcEUi+RFNt6Lh6wIDAQAB";
        KeyFactory keyFactory;
    	try {
    		keyFactory = KeyFactory.getInstance("RSA");
    		// NO_WRAP decodes the string as a single unbroken Base64 run into DER bytes.
    		EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode(string,Base64.NO_WRAP));
    		return keyFactory.generatePublic(publicKeySpec);
        } catch (NoSuchAlgorithmException e) {
        e.printStackTrace();
        } catch (InvalidKeySpecException e) {
        e.printStackTrace();
        }
    	return null;
    }
    /* An instance of this class will be registered as a JavaScript interface */
    final class WebAppInterface {
        /**
         * The context is stored here, but openPlayStore starts activities through the enclosing
         * Activity instead.
         */
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }
        
        @JavascriptInterface
        public void openPlayStore(final String app_name){
             try {
                 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_name)));
             } catch (ActivityNotFoundException anfe) {
                 // This is reached when no installed app handles the market: scheme, and the web
                 // listing is opened instead.
                 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app_name)));
             }

        }

   }
}
