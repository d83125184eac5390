/*
 * Robolectric tests for the launcher activity, which hosts a WebView game page. The launch()
 * helper gives every test a fresh activity through the package's real launch intent. The tests
 * check the WebView's settings, the JavaScript bridge registered as "Android", the bundled start
 * page, how the title follows load progress, the size of the RSA public key, that rotation keeps
 * the same activity and view, and how the store bridge falls back to a web URL.
 */
package com.torbenia.ulm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import java.security.interfaces.RSAPublicKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FreeCellUlmActivityTest {
    /** Starts the activity as the launcher would, through the manifest's MAIN/LAUNCHER intent. */
    private ActivityController<FreeCellUlmActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.torbenia.ulm");
        // The launcher entry must resolve to this activity, so the tests run the real entry point;
        // with no launch intent this line fails with a NullPointerException.
        assertEquals(FreeCellUlmActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, resume and the visible step, so the WebView exists and its
        // first load has been requested before a test reads it.
        return Robolectric.buildActivity(FreeCellUlmActivity.class, intent).setup();
    }

    @Test
    public void start() throws Exception {
        FreeCellUlmActivity activity = launch().get();
        WebView view = activity.FreeCellView;
        assertSame(activity.findViewById(R.id.freecellview), view);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        // This and the next setting are both false, so scripts on file URLs cannot reach other
        // file URLs or other origins.
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
        assertNotNull(shadowOf(view).getJavascriptInterface("Android"));
        assertEquals("file:///android_asset/www/index.html", shadowOf(view).getLastLoadedUrl());
        // Opening the asset proves the loaded page ships with the app; if the file is missing,
        // open throws IOException and the test fails.
        activity.getAssets().open("www/index.html").close();
    }

    @Test
    public void loadProgress() {
        FreeCellUlmActivity activity = launch().get();
        WebChromeClient client = shadowOf(activity.FreeCellView).getWebChromeClient();
        // Progress 45 is below 100, so the title shows the loading text; the call with 100 must
        // restore the app name.
        client.onProgressChanged(activity.FreeCellView, 45);
        assertEquals("Loading...", activity.getTitle().toString());
        client.onProgressChanged(activity.FreeCellView, 100);
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
    }

    @Test
    public void publicKey() {
        RSAPublicKey key = (RSAPublicKey) launch().get().getPublicKey();
        // Only the 2048-bit modulus length is checked, not the key's value.
        assertEquals(2048, key.getModulus().bitLength());
    }

    @Test
    public void rotationKeepsActivityAndPage() {
        ActivityController<FreeCellUlmActivity> controller = launch();
        FreeCellUlmActivity activity = controller.get();
        WebView view = activity.FreeCellView;
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The same instance comes back only if the activity handles the orientation change itself;
        // if it were recreated, controller.get() would return a new activity.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertSame(view, controller.get().FreeCellView);
    }

    @Test
    public void storeBridgeFallsBackToWebUrl() {
        FreeCellUlmActivity activity = launch().get();
        FreeCellUlmActivity.WebAppInterface bridge =
                (FreeCellUlmActivity.WebAppInterface) shadowOf(activity.FreeCellView).getJavascriptInterface("Android");
        bridge.openPlayStore("com.example.game");
        // Activity checks are still off here, so the market intent is recorded even though nothing
        // can handle it.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.game", market.getDataString());

        // After this call, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the market URI now fails and the bridge must fall back.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // Only the http VIEW handler registered above can resolve the fallback, so a fallback URL
        // with another scheme would throw.
        bridge.openPlayStore("com.example.game");
        assertEquals("http://play.google.com/store/apps/details?id=com.example.game",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
