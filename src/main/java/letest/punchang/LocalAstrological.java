/*
 * Shows articles from the local database in a swipeable pager. They are either one category entry,
 * when the launching intent says "astrological", or the set for today's date. A TaskRunner worker
 * fills beanArrayListData, and the callback copies it into beanArrayList, which the pager adapter
 * displays. Floating buttons toggle share, font and day/night dialogs, whose choices go to
 * AppPreferences and then to the adapter. In date mode a calendar menu picks a date, and
 * openHoroscope opens that article from the loaded list or the database. If the "panchang-2018"
 * content is not marked downloaded, a fetch starts, and onCustomResponse reloads the list when it
 * reports a backup.
 */
package letest.punchang;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.midanix.InterstitialCountActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import letest.punchang.adapter.DetailPagerAdapter;
import letest.punchang.database.DatabaseHelper;
import letest.punchang.model.commonpojo.ArticleBean;
import letest.punchang.utils.SupportUtil;
import letest.punchang.utils.TaskRunner;
import letest.punchang.utils.pref.AppPreferences;

public class LocalAstrological extends InterstitialCountActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        CalendarView.OnDateChangeListener, SupportUtil.OnCustomResponse
{

    private ViewPager viewPager;
    /**
     * beanArrayList is the list handed to the adapter, while beanArrayListData is filled on the
     * worker; setData copies one into the other so the adapter's list is changed only in the
     * callback.
     */
    private final ArrayList<ArticleBean> beanArrayList = new ArrayList<>();
    private final ArrayList<ArticleBean> beanArrayListData = new ArrayList<>();

    /**
     * fbMain opens and closes the other three buttons; fbShare's visibility is used as the
     * open/closed state.
     */
    private FloatingActionButton fbMain, fbShare, fbFont, fbMode;

  
    /**
     * Selected date as "yyyy-MM-dd", compared against each article's getDate(); null until the
     * calendar dialog is first opened.
     */
    private StringBuilder builderSelectedDate;

    private DatabaseHelper dbHelper;
    /**
     * Today's date as "yyyy-MM-dd" with Locale.US so digits stay ASCII; used as the offline query
     * key and as the calendar's default selection.
     */
    private String currentDate = "";

    // font changes are stored as web view zoom instead of text size
    private boolean isWebView = true;
    /**
     * Chooses the query in loadArticles and, when false, enables the calendar menu; stays true if
     * the intent has no extras.
     */
    private boolean isOnLine = true;
    private View mainView;

    /**
     * Only read on the online path; both stay 0 when the intent carries no values.
     */
    private int catid, id;
    /**
     * Page to open: set from the database call's return value in loadArticles and updated on every
     * swipe by onPageSelected.
     */
    private int position;
    private DetailPagerAdapter pagerAdapter;
  
    private boolean isDayMode;
    /**
     * Parsed with Long.parseLong as epoch milliseconds for CalendarView.setMinDate, so it must
     * stay a plain digit string.
     */
    private String minDate = "1609459244000";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_astrological);
        // Must run before initDataSet, because isOnLine, catid and id decide which query
        // loadArticles runs.
        getIntentData();
        RelativeLayout adViewtop = findViewById(R.id.adViewtop);
        SupportUtil.initAds(adViewtop, this);
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must come before initDataSet, which colors mainView and later needs viewPager and the
        // floating buttons.
        initView();

        //Check panchang is Downloaded or not
        if (!AppPreferences.isPanchangDownload(this, "panchang-2018"))
            startPanchangDownload();
        // The load starts without waiting for any download; if the download later reports a
        // backup, onCustomResponse runs the load again.
        initDataSet();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    private void startPanchangDownload()
    {
        Toast.makeText(this, "Wait for sometime We are Updating Content", Toast.LENGTH_SHORT).show();
        // This activity is passed as the callback so onCustomResponse receives the result;
        // hashCode() goes along as an identifier.
        SupportUtil.fetchFirstTimeData("panchang-2018", hashCode(), this, MyApplication.getInstance());

    }

    private void getIntentData()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            String comeFrom = bundle.getString("from");
            // Only "astrological" selects the category query; any other value, such as
            // "localAstrological" sent by MainActivity, switches to the date query.
            if (comeFrom.equalsIgnoreCase("astrological"))
            {
                isOnLine = true;

                catid = bundle.getInt("cat_id");
                id = bundle.getInt("id");
            } else
            {
                isOnLine = false;
            }
        }
    }

    private void initDataSet()
    {
        dbHelper = MyApplication.getInstance().getDbHelper();
        isDayMode = AppPreferences.isDayMode(this);
        currentDate = new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date());
        // Background is set from the saved mode before any pages exist; setData later passes the
        // same mode to the adapter.
        mainView.setBackgroundColor(isDayMode ? Color.WHITE : Color.BLACK);
        requestDataFromDB();
    }

    /**
     * Method to open the calendar dialog
     */
    private void openCalenderCustomizeDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dlg_calender, null);
        CalendarView cv = v.findViewById(R.id.calenderView);
        cv.setOnDateChangeListener(this);
        // Both bounds are epoch milliseconds, limiting which days the user can tap.
        cv.setMinDate(Long.parseLong(minDate));
        cv.setMaxDate(Long.parseLong("1672448384000"));
        v.findViewById(R.id.dlg_btn_horoscope).setOnClickListener(this);
        builder.setView(v);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create().show();
        // Resets the selection to today each time the dialog opens, so pressing the horoscope
        // button without touching the calendar opens today's article.
        builderSelectedDate = new StringBuilder(currentDate);
    }

    /**
     * Method to open the dialog for zoom text
     */
    private void openFontCustomizeDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_font, null);
        v.findViewById(R.id.dlg_minus_font).setOnClickListener(this);
        v.findViewById(R.id.dlg_plus_font).setOnClickListener(this);
        builder.setView(v);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void openModeCustomizeDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dlg_select_mode, null);
        final CheckBox cbDay = v.findViewById(R.id.dlg_cb_day);
        final CheckBox cbNight = v.findViewById(R.id.dlg_cb_night);
        if (AppPreferences.isDayMode(this))
            cbDay.setChecked(true);
        else
            cbNight.setChecked(true);
        v.findViewById(R.id.dlg_rl_day).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!AppPreferences.isDayMode(LocalAstrological.this))
                {
                    handleMode(true);
                    cbDay.setChecked(true);
                    cbNight.setChecked(false);
                }
            }
        });

        v.findViewById(R.id.dlg_rl_night).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (AppPreferences.isDayMode(LocalAstrological.this))
                {
                    handleMode(false);
                    cbDay.setChecked(false);
                    cbNight.setChecked(true);
                }
            }
        });
        builder.setView(v);
        builder.setPositiveButton("Close", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void setData()
    {
        if (pagerAdapter == null)
        {
            // First call: copies the loaded rows, builds the adapter with the saved font size and
            // day mode, registers for page changes and jumps to the position from loadArticles.
            beanArrayList.addAll(beanArrayListData);
            pagerAdapter = new DetailPagerAdapter(this, beanArrayList, AppPreferences.getFontSize(this));
            pagerAdapter.setDayMode(isDayMode);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);
            viewPager.setCurrentItem(position);
        } else
        {

            // Later calls: the list is emptied and the adapter notified before the refill, so the
            // pager first sees an empty set; the final notify then shows the new rows.
            if (beanArrayList.size() > 0)
            {
                beanArrayList.clear();
                pagerAdapter.notifyDataSetChanged();
                beanArrayList.addAll(beanArrayListData);
            }
            pagerAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Method to update existing text size of text view
     */
    private void updatePager()
    {
        try
        {
            if (pagerAdapter != null)
            {
                // Re-reads the saved font size so pages redraw with the new value; errors are only
                // printed.
                pagerAdapter.setTextSize(AppPreferences.getFontSize(this));
                notifyPagerAdapter();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the TaskRunner worker; the query runs through dbHelper.callDBFunction and leaves its
     * result in beans[0], a one-slot holder the completion callback can read.
     */
    private Void fetchArticleForDate(final ArticleBean[] beans, final String date) throws Exception
    {
        if (dbHelper == null)
        {
            dbHelper = MyApplication.getInstance().getDbHelper();
        }

        dbHelper.callDBFunction(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                return loadSingleArticle(beans, date);
            }
        });
        return null;
    }

    /**
     * Completion callback for fetchArticleForDate; when no article matches the date beans[0] stays
     * null and nothing opens.
     */
    private void onArticleLoaded(final ArticleBean[] beans, Void v)
    {
        if (beans[0] != null)
            openClickHoroScope(beans[0]);
    }

    private Void loadSingleArticle(final ArticleBean[] beans, final String date) throws Exception
    {
        // Looks up the single article stored for the given "yyyy-MM-dd" string.
        beans[0] = dbHelper.fetchSingleData(date);
        return null;
    }

    private void openClickHoroScope(ArticleBean articleBean)
    {
        Intent singleNote = new Intent(LocalAstrological.this, SingleHoroscopeActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("data", articleBean);
        // The article goes as the serializable "data" extra, and "from" tells the next screen it
        // came from this view.
        singleNote.putExtra("data", articleBean);
        singleNote.putExtra("from", "localAstrological");
        startActivity(singleNote);
    }

    private void openHoroscope()
    {
        // Does nothing until a date is selected and the pager list has been loaded.
        if (builderSelectedDate != null && !TextUtils.isEmpty(builderSelectedDate.toString()))
        {
            if (beanArrayList != null && beanArrayList.size() > 0)
            {
                String selectedDate = builderSelectedDate.toString();
                int listSize = beanArrayList.size();
                boolean isFound = false;
                int position = 0;

                // Linear search for the first article whose date equals the selected string,
                // ignoring case; the loaded list is checked first to avoid a database query.
                for (int i = 0; i < listSize; i++)
                {
                    if (beanArrayList.get(i).getDate() != null && beanArrayList.get(i).getDate()
                            .equalsIgnoreCase(selectedDate))
                    {
                        isFound = true;
                        position = i;
                        break;
                    }
                }

                // One-slot holder shared between the worker call and the completion callback.
                final ArticleBean[] beans = new ArticleBean[1];

                if (isFound)
                {
                    openClickHoroScope(beanArrayList.get(position));
                } else
                {
                    // Date not among loaded pages: the article is queried on the worker and opened
                    // in onArticleLoaded if found.
                    TaskRunner.getInstance()
                            .executeAsync(
                                    new Callable<Void>()
                                    {
                                        @Override
                                        public Void call() throws Exception
                                        {
                                            return fetchArticleForDate(
                                                    beans, selectedDate);
                                        }
                                    },
                                    result -> onArticleLoaded(beans, result));
                }

            }
        }
    }

    /**
     * Method to handle floating button's visibility
     */
    private void handleFloatingVisibility()
    {
        int visibility;
        // Open state (share visible) closes all three and shows the plus icon; closed state opens
        // them and shows the cross.
        if (fbShare.getVisibility() == View.VISIBLE)
        {
            fbMain.setImageResource(R.drawable.plus_white);
            visibility = View.GONE;
        } else
        {
            fbMain.setImageResource(R.drawable.cross);
            visibility = View.VISIBLE;
        }

        setFloatingVisibility(visibility);
    }

    /**
     * Method to set the visibility of all FAB's
     */
    @SuppressLint("RestrictedApi")
    private void setFloatingVisibility(int visibility)
    {
        fbShare.setVisibility(visibility);
        fbFont.setVisibility(visibility);
        fbMode.setVisibility(visibility);
    }

    /**
     * method to zoom the text size of view pager page
     */
    private void handleFontSize(int textSize, int zoomSize)
    {

        // Only one value is saved, chosen by isWebView, and updatePager then redraws the pages.
        if (isWebView)
            AppPreferences.setZoomSize(this, zoomSize);
        else
            AppPreferences.setFontSize(this, textSize);
        updatePager();
    }

    /**
     * Method to hande day night mode
     */
    private void handleMode(boolean isDay)
    {
        // Saved first so the mode dialog and later launches read the new value from
        // AppPreferences.
        AppPreferences.setDayMode(this, isDay);
        isDayMode = isDay;
        mainView.setBackgroundColor(isDayMode ? Color.WHITE : Color.BLACK);
        if (pagerAdapter != null) pagerAdapter.setDayMode(isDayMode); // no pages yet: setData applies isDayMode
        updatePager();
    }

    /**
     * Method to notify the adapter
     */
    private void notifyPagerAdapter()
    {
        try
        {
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initView()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //retrieve the view pager
        viewPager = findViewById(R.id.vp_detail);
        fbMain = findViewById(R.id.fb_main);
        fbShare = findViewById(R.id.fb_share);
        fbFont = findViewById(R.id.fb_font);
        fbMode = findViewById(R.id.fb_mode);
        fbMain.setOnClickListener(this);
        fbShare.setOnClickListener(this);
        fbFont.setOnClickListener(this);
        fbMode.setOnClickListener(this);
        mainView = findViewById(R.id.content_main);

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }


    @Override
    @SuppressLint("RestrictedApi")
    public void onPageSelected(int selectedPosition)
    {
        position = selectedPosition;
        // Pages with model id 1 hide every floating button and reset the main icon to plus, so the
        // menu starts closed when it reappears; other pages only show the main button.
        if (beanArrayList.get(selectedPosition).getModelId() == 1)
        {
            fbMain.setVisibility(View.GONE);
            fbMain.setImageResource(R.drawable.plus_white);
            setFloatingVisibility(View.GONE);
        } else
        {
            fbMain.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Request data from data base if database is
     * created and data is insert in it
     */
    private void requestDataFromDB()
    {
        // childThreadFetchData runs on the TaskRunner worker; onDataLoaded receives its (always
        // null) result when it completes.
        TaskRunner.getInstance().executeAsync(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                return childThreadFetchData();
            }
        }, result -> onDataLoaded(result));

    }

    private void onDataLoaded(Void result)
    {
        // An empty result leaves the pager untouched, so no adapter is created.
        if (beanArrayListData.size() > 0)
        {
            setData();
        }
    }

    /**
     * Method in Child Thread to fetch the data
     */
    private Void childThreadFetchData() throws Exception
    {
        if (dbHelper == null)
        {
            dbHelper = MyApplication.getInstance().getDbHelper();
        }

        // The article query reaches loadArticles through dbHelper.callDBFunction; the helper is
        // fetched again if still null.
        dbHelper.callDBFunction(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                if (dbHelper == null)
                {
                    dbHelper = MyApplication.getInstance().getDbHelper();
                }

                dbHelper.callDBFunction(new Callable<Void>()
                {
                    @Override
                    public Void call() throws Exception
                    {
                        return loadArticles();
                    }
                });
                return null;
            }
        });
        return null;
    }

    private Void loadArticles() throws Exception
    {
        // Refills beanArrayListData on the worker thread, so a reload does not repeat the rows. The
        // returned value becomes the first page shown.
        beanArrayListData.clear();
        // Both queries fill beanArrayListData and return the start page: by category and id
        // online, by today's date offline.
        if (isOnLine)
            position = dbHelper.fetchCommonData(false, beanArrayListData, catid, id);
        else
            position = dbHelper.fetchString(false, beanArrayListData, currentDate);
        return null;
    }

    @Override
    public void onClick(View v)
    {
        // One handler for the floating buttons and for the buttons inside the font and calendar
        // dialogs, which register this activity as their listener.
        switch (v.getId())
        {
            case R.id.fb_main:
                handleFloatingVisibility();
                break;
            case R.id.fb_share:

                SupportUtil.share("", this);
                break;
            case R.id.fb_font:
                openFontCustomizeDialog();
                break;
            case R.id.fb_mode:
                openModeCustomizeDialog();
                break;
            case R.id.dlg_minus_font:
                // Each press moves font size by 1 and zoom by 10, for example zoom 100 becomes 90;
                // no bounds are applied here.
                handleFontSize(AppPreferences.getFontSize(this) - 1, AppPreferences.getZoomSize(this) - 10);
                break;
            case R.id.dlg_plus_font:
                handleFontSize(AppPreferences.getFontSize(this) + 1, AppPreferences.getZoomSize(this) + 10);
                break;
            case R.id.dlg_btn_horoscope:
                openHoroscope();
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!isOnLine)
            getMenuInflater().inflate(R.menu.calender_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_calender:
                openCalenderCustomizeDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
    {
        // CalendarView months are zero-based, so month + 1 is used, and both parts are zero-padded
        // to match currentDate's format: month 0 and day 5 become "01" and "05".
        builderSelectedDate = new StringBuilder();
        builderSelectedDate.append(year).append("-").append(String.format("%02d", month + 1)).append("-").append(String.format("%02d", dayOfMonth));

    }

    @Override
    public void onCustomResponse(boolean isBackup, String forYear)
    {
        // Only a reported backup triggers a reload; forYear is not used.
        if (isBackup)
        {
            requestDataFromDB();
        }
    }
}
