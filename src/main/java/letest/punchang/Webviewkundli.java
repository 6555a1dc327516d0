/*
 * Opens a fixed web page in a WebView with JavaScript enabled. Every link tapped loads inside the
 * same WebView, and its address is remembered for the share action. The menu changes text zoom in
 * steps of 10 or shares the remembered address. The progress bar is hidden when the page content
 * first becomes visible, and the WebView is destroyed before the activity.
 */
package letest.punchang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.midanix.AdManager;
import com.midanix.InterstitialCountActivity;

import letest.punchang.utils.SupportUtil;

public class Webviewkundli extends InterstitialCountActivity {
  private WebView webview;
  private static final String TAG = "Main";
  private ProgressBar progressBar;
  WebSettings settings;
  /**
   * Starts as the first page's address and is replaced on each tapped link; the share action sends
   * its current value.
   */
  String currenturl = "https://www.astrosage.com/hindi/kundli.asp";

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_webview_news);
    Toolbar toolbar = findViewById(R.id.toolbar);
    RelativeLayout adscontainertop = findViewById(R.id.adViewtop);
    SupportUtil.initAds(adscontainertop, this);
    if (AdManager.getInstance() != null)
      SupportUtil.smallLoadNative(findViewById(R.id.rl_native_ads), this);
    // The toolbar is optional; the up arrow is enabled only when the layout has one.
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    webview = findViewById(R.id.webview);
    progressBar = findViewById(R.id.pr);
    settings = webview.getSettings();
    settings.setJavaScriptEnabled(true);
    webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    new AlertDialog.Builder(this).create();
    webview.setWebViewClient(
        new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "Processing webview url click...");
            // currenturl starts as the first page's address, so sharing before a tap shares it.
            currenturl = url;
            // Loading the tapped URL here and returning true keeps navigation inside this WebView.
            view.loadUrl(url);
            return true;
          }

          @Override
          public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "Finished loading URL: " + url);
          }

          @Override
          public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Nothing shows the bar again, so it stays hidden for pages loaded after the first.
            progressBar.setVisibility(View.GONE);
          }
        });
    webview.loadUrl(currenturl);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.web_menu, menu);

    return true;
  }

  @Override
  public void onBackPressed() {

    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    if (webview != null) {
      // Destroyed before super.onDestroy, while the activity's views still exist.
      webview.destroy();
    }

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;
      case R.id.action_desc:
        textSmaller();
        break;
      case R.id.action_increase:
        textBigger();
        break;
      case R.id.action_share:
        SupportUtil.share(currenturl, this);
        break;
    }
    // Every handled item still falls through to super, and its result is returned.
    return super.onOptionsItemSelected(item);
  }

  private void textSmaller() {
    if (settings != null) {
      int currentSize = settings.getTextZoom();
      // Each step lowers zoom by 10 percentage points, for example 100 to 90; no lower bound is
      // applied here.
      settings.setTextZoom(currentSize - 10);
    }
  }

  private void textBigger() {
    if (settings != null) {
      int currentSize = settings.getTextZoom();
      // Each step raises zoom by 10 percentage points, for example 100 to 110; no upper bound is
      // applied here.
      settings.setTextZoom(currentSize + 10);
    }
  }
}
