package letest.punchang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.config.config.ConfigManager;
import com.config.util.ConfigUtil;
import com.google.gson.reflect.TypeToken;
import com.midanix.AdManager;
import com.midanix.LayoutIds;
import com.midanix.NativeAdHolder;
import com.midanix.nativead.NativeAdBinder;

import app.rating.RatingManager;
import app.util2.JsonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import letest.punchang.MyApplication;
import letest.punchang.R;
import letest.punchang.database.DatabaseHelper;
import letest.punchang.model.commonpojo.ArticleBean;
import letest.punchang.utils.pref.AppPreferences;

/**
 * Helpers shared by the screens: ads, share and rate, connectivity, dates and the first download of
 * the panchang days.
 */
public class SupportUtil {
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    public interface OnCustomResponse {
        void onCustomResponse(boolean isBackup, String forYear);
    }

    /**
     * Puts a banner ad into the container once the ads part is up; nothing happens before that.
     */
    public static void initAds(RelativeLayout container, Activity activity) {
        if (AdManager.getInstance() != null && container != null) {
            AdManager.getInstance().loadBanner(container, activity);
        }
    }

    /**
     * Fills the container with the native ad layout and loads a small native ad (no media) into it.
     */
    public static void smallLoadNative(RelativeLayout container, Activity activity) {
        if (AdManager.getInstance() == null || container == null || activity == null) return;
        View view = LayoutInflater.from(activity).inflate(LayoutIds.nativeAdLayoutId, container, false);
        container.removeAllViews();
        container.addView(view);
        NativeAdBinder.populate(activity, new NativeAdHolder(container), true);
    }

    /**
     * Shares the given text followed by the app's store link.
     */
    public static void share(String text, Context context) {
        String link = STORE_URL + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? link : text + "\n\n" + link);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    public static void rateUs(Context context) {
        RatingManager.openStorePage(context);
    }

    public static boolean isNotConnected(Context context) {
        return !ConfigUtil.isConnected(context);
    }

    public static void showToastInternet(Context context) {
        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Server time "yyyy-MM-dd HH:mm:ss" to a display date such as "05 Jan 2021"; text in another
     * form is returned unchanged.
     */
    public static String convertTime(String serverTime) {
        if (TextUtils.isEmpty(serverTime)) return "";
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(in.parse(serverTime));
        } catch (ParseException e) {
            return serverTime;
        }
    }

    /**
     * Downloads the panchang days of the key (e.g. "panchang-2018") from the content server, stores
     * them in table main and marks the key downloaded; then reports (true, key). Any failure, or a
     * reply without days, reports (false, key) and leaves the key to be fetched again.
     */
    public static void fetchFirstTimeData(final String key, int requestId, final OnCustomResponse onCustomResponse,
                                          final MyApplication application) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        application.getConfigManager().getData(1, "content_host", "get-panchang", params, requestId,
                new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean isResultOk, final String result) {
                        if (!isResultOk) {
                            onCustomResponse.onCustomResponse(false, key);
                            return;
                        }
                        TaskRunner.getInstance().executeAsync(() -> storePanchang(key, result, application),
                                stored -> onCustomResponse.onCustomResponse(stored, key));
                    }
                });
    }

    private static Boolean storePanchang(String key, String json, MyApplication application) {
        final List<ArticleBean> days;
        try {
            days = JsonUtil.getGson().fromJson(json, new TypeToken<List<ArticleBean>>() {
            }.getType());
        } catch (RuntimeException e) {
            Logger.e("SupportUtil", "get-panchang reply not parsed: " + e);
            return false;
        }
        if (days == null || days.isEmpty()) return false;
        final DatabaseHelper dbHelper = application.getDbHelper();
        Boolean stored = dbHelper.callDBFunction(() -> {
            dbHelper.insertPanchangList(days);
            return true;
        });
        if (stored == null || !stored) return false;
        AppPreferences.setPanchangDownload(application, key, true);
        return true;
    }
}
