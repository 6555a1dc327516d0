/*
 * Shows one text passed in the intent extras "from" and "data" inside a WebView. The text is
 * cleaned by DatabaseHelper.removeExtra and wrapped in HTML whose colours follow the stored
 * day/night mode. Its zoom comes from the stored font size. The main floating button shows or
 * hides the share, font and mode buttons. The font dialog's plus and minus buttons are routed back
 * into this activity's onClick. The mode dialog saves the new mode and renders the kept text
 * again. initView must run before initData, which reads mainView, webView and isDayMode.
 */
package letest.punchang;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.midanix.AdManager;
import com.midanix.InterstitialCountActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

import letest.punchang.database.DatabaseHelper;
import letest.punchang.model.commonpojo.ArticleBean;
import letest.punchang.model.commonpojo.CommonModel;
import letest.punchang.utils.SupportUtil;
import letest.punchang.utils.pref.AppPreferences;

public class SingleHoroscopeActivity extends InterstitialCountActivity
    implements View.OnClickListener {
  private View mainView;
  private WebView webView;
  private FloatingActionButton fbFont, fbMain, fbShare, fbMode;
  /**
   * Kept so a mode change can render the text again without reading the extras a second time.
   */
  private String fullText = "";
  /**
   * Read from preferences in initView and updated by handleMode.
   */
  private boolean isDayMode;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_single_panchang);
    initView();
    initData();
  }

  private void initData() {
    Bundle bundle = getIntent().getExtras();
    // Without extras nothing is loaded and the WebView stays empty.
    if (bundle != null) {
      // requireNonNull throws a NullPointerException when the "from" extra is missing; the
      // comparison ignores case.
      if (Objects.requireNonNull(bundle.getString("from")).equalsIgnoreCase("localAstrological")) {
        ArticleBean article = (ArticleBean) getIntent().getSerializableExtra("data");
        // The literal text "null" in any case, such as "NULL", also counts as missing and shows
        // the placeholder message.
        fullText = (article.getDesc() != null && !article.getDesc().equalsIgnoreCase("null"))
                ? article.getDesc()
                : "For Today There is no Data Please choice another date";
      } else {
        CommonModel modelData = (CommonModel) getIntent().getSerializableExtra("data");
        // A missing description shows the same message, not the word null.
        fullText = modelData.getDescription() != null
                ? modelData.getDescription()
                : "For Today There is no Data Please choice another date";
      }
      setText(fullText);
      // The container background is set only here; handleMode later recolours only the HTML body.
      mainView.setBackgroundColor(isDayMode ? Color.WHITE : Color.BLACK);
    }
  }

  private void initView() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    RelativeLayout adsContainer = findViewById(R.id.adViewtop);
    SupportUtil.initAds(adsContainer, this);
    // The small native ad is loaded only when an AdManager instance exists.
    if (AdManager.getInstance() != null)
      SupportUtil.smallLoadNative(findViewById(R.id.rl_native_ads), this);

    fbMain = findViewById(R.id.fb_main);
    fbShare = findViewById(R.id.fb_share);
    fbFont = findViewById(R.id.fb_font);
    fbMode = findViewById(R.id.fb_mode);

    fbMain.setOnClickListener(this);
    fbShare.setOnClickListener(this);
    fbFont.setOnClickListener(this);
    fbMode.setOnClickListener(this);

    mainView = findViewById(R.id.content_main);
    webView = findViewById(R.id.webview_grammer_des);
    isDayMode = AppPreferences.isDayMode(this);
  }

  @Override
  public void onClick(View v) {
    // The dialog's plus and minus font buttons use this same listener, so their ids are handled
    // here as well.
    switch (v.getId()) {
      case R.id.fb_main:
        handleFloatingVisibility();
        break;
      case R.id.fb_share:
        SupportUtil.share("", SingleHoroscopeActivity.this);
        break;
      case R.id.fb_font:
        openFontCustomizeDialog();
        break;
      case R.id.fb_mode:
        openModeCustomizeDialog();
        break;
      case R.id.dlg_plus_font:
        // Steps of 10 from the stored size: with getFontSize returning 100, plus passes 110 and
        // minus passes 90. No bound is enforced here.
        handleFontSize(AppPreferences.getFontSize(this) + 10);
        break;
      case R.id.dlg_minus_font:
        handleFontSize(AppPreferences.getFontSize(this) - 10);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return true;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private void handleFloatingVisibility() {
    int visibility;
    // fbShare's visibility stands for all three secondary buttons, since setFloatingVisibility
    // always sets them together.
    if (fbShare.getVisibility() == View.VISIBLE) {
      visibility = View.GONE;
      fbMain.setImageResource(R.drawable.plus_white);
    } else {
      visibility = View.VISIBLE;
      fbMain.setImageResource(R.drawable.cross);
    }
    setFloatingVisibility(visibility);
  }

  @SuppressLint("RestrictedApi")
  private void setFloatingVisibility(int visibility) {
    fbShare.setVisibility(visibility);
    fbFont.setVisibility(visibility);
    fbMode.setVisibility(visibility);
  }

  private void openFontCustomizeDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Inflated with no parent; the dialog holds the view.
    View view = getLayoutInflater().inflate(R.layout.dialog_font, null);
    view.findViewById(R.id.dlg_minus_font).setOnClickListener(this);
    view.findViewById(R.id.dlg_plus_font).setOnClickListener(this);
    builder.setView(view);
    builder.setPositiveButton(
        "ok",
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        });
    builder.create().show();
  }

  private void openModeCustomizeDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View view = getLayoutInflater().inflate(R.layout.dlg_select_mode, null);
    CheckBox cbDay = view.findViewById(R.id.dlg_cb_day);
    CheckBox cbNight = view.findViewById(R.id.dlg_cb_night);
    // Exactly one box starts checked, matching the stored mode.
    if (AppPreferences.isDayMode(this)) {
      cbDay.setChecked(true);
    } else {
      cbNight.setChecked(true);
    }

    view.findViewById(R.id.dlg_rl_day)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // A tap on the already active mode does nothing; otherwise the mode is saved, the
                // text is rendered again and the two boxes swap.
                if (!AppPreferences.isDayMode(SingleHoroscopeActivity.this)) {
                  handleMode(true);
                  cbDay.setChecked(true);
                  cbNight.setChecked(false);
                }
              }
            });

    view.findViewById(R.id.dlg_rl_night)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                if (AppPreferences.isDayMode(SingleHoroscopeActivity.this)) {
                  handleMode(false);
                  cbDay.setChecked(false);
                  cbNight.setChecked(true);
                }
              }
            });

    builder.setView(view).setPositiveButton("Close", (dialogInterface, i) -> dialogInterface.dismiss());

    builder.create().show();
  }

  private void handleFontSize(int size) {
    // Stores the size and applies it at once; setText reapplies the zoom from getFontSize on every
    // render.
    AppPreferences.setWebFontSize(this, size);
    webView.getSettings().setTextZoom(size);
  }

  private void handleMode(boolean isDay) {
    AppPreferences.setDayMode(this, isDay);
    isDayMode = isDay;
    setText(fullText);
  }

  private void setText(String myData) {
    DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
    // removeExtra runs only when a helper exists and the text is non-empty.
    if (databaseHelper != null && !TextUtils.isEmpty(myData)) {
      myData = databaseHelper.removeExtra(myData);
    }

    webView.getSettings().setTextZoom(AppPreferences.getFontSize(this));

    // Day mode gives black text on white, night mode white on black.
    String myFontColor = isDayMode ? "#000" : "#FFF";
    String myBgColor = isDayMode ? "#FFF" : "#000";
    // The text goes into the body unescaped, so any markup in it renders as HTML.
    String html =
        "<html><head><style type=\"text/css\">"
            + "body{color: "
            + myFontColor
            + "; "
            + "background-color: "
            + myBgColor
            + "}"
            + "</style></head>"
            + "<body>"
            + myData
            + "</body></html>";

    // Passing a null base URL and history URL loads the string as UTF-8 HTML with no page address.
    webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
  }
}
