/*
 * Builds ViewPager pages for a list of articles, each showing one article's description as
 * generated HTML in a WebView below a small native ad slot. customInstantiateItem inflates the
 * page, stores its WebView in a shared field, then calls setText. setText styles the body for
 * night or day mode and applies the saved zoom preference. Because getItemPosition reports every
 * page as changed, a data-set refresh rebuilds all pages, which lets a new day mode show.
 */
package letest.punchang.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.midanix.AdsPagerAdapter;

import java.util.ArrayList;

import letest.punchang.R;
import letest.punchang.database.DatabaseHelper;
import letest.punchang.model.commonpojo.ArticleBean;
import letest.punchang.utils.SupportUtil;
import letest.punchang.utils.pref.AppPreferences;

public class DetailPagerAdapter extends AdsPagerAdapter {

    private final DatabaseHelper dbHelper;
    private ArrayList<ArticleBean> articleBeans;
    private Activity context;
    private LayoutInflater inflater;
    private WebView webView;
    private boolean isDayMode;
    private int textSize = 0;


    public DetailPagerAdapter(Activity context, ArrayList<ArticleBean> articleBeans, int textSize) {
        super(articleBeans,R.layout.native_pager_ad_app_install,context);
        this.articleBeans = articleBeans;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.textSize = textSize;
        dbHelper = DatabaseHelper.getInstance(context);

    }


    @Override
    protected View customInstantiateItem(ViewGroup container, int position) {
        View pageView = null;
        try {
            pageView = inflater.inflate(R.layout.layout_desc_item, container, false);
            try {
                // Ad loading has its own catch, so a failure there still lets the article text
                // render.
                RelativeLayout relativeLayout = pageView.findViewById(R.id.rl_native_ads);
                SupportUtil.smallLoadNative(relativeLayout, context);
            } catch (Exception e) {
                e.printStackTrace();
            }

            webView = pageView.findViewById(R.id.webview_grammer_des);
            Log.i("position", "" + position);
            if (articleBeans != null && articleBeans.size() > position) {
                // A description that is empty or the literal string "null" in any case, such as
                // "NULL", falls back to a fixed message.
                if (!TextUtils.isEmpty(articleBeans.get(position).getDesc())
                        && !articleBeans.get(position).getDesc().equalsIgnoreCase("null")) {
                    setText("" + articleBeans.get(position).getDesc());
                } else {
                    setText("Today No Data Found");
                }
            }

            // Tags the page with its index, for example pager_item3 for position 3.
            pageView.setTag("pager_item"+position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This can return null if inflation throws, because the outer catch only logs the error.
        return pageView;
    }


    /**
     * Writes into whichever WebView was stored last, so it must run right after that field is set
     * for the page being built.
     */
    private void setText(String s) {
        try {
            String backColor = "#000";
            String textColor = "#FFF";

            if (dbHelper != null && !TextUtils.isEmpty(s))
                s = dbHelper.removeExtra(s);

            // Night colours, white text on black, are the default, and day mode swaps them.
            if (isDayMode) {
                backColor = "#FFF";
                textColor = "#000";
            }

            String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=yes\"><style type=\"text/css\">body{color: " +
                    textColor + "; background-color: " + backColor + "; padding:2%}</style></head><body>" + s + "</body></html>";


            // With a saved zoom, the page opens at that stored scale. Otherwise the WebView fits
            // the content to the screen width.
            if (AppPreferences.getBoolean(context, "is_zoom_size")) {
                webView.setInitialScale(AppPreferences.getZoomSize(context));
            } else {
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);

            }
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Relies on the page object being the page view itself, which isViewFromObject also
        // assumes.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return articleBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Only pages built after this call use the new mode, because the colours are fixed into each
     * page's HTML when it is created.
     */
    public void setDayMode(boolean dayMode) {
        isDayMode = dayMode;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }


}
