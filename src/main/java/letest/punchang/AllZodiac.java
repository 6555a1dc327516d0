/*
 * Shows the twelve zodiac signs in a two-column grid and opens Astrological for the tapped sign.
 * onCreate sets up the ad container and toolbar, then initViews builds one UIListModel per entry
 * of idName, each titled with the sign name and given a drawable found by getImageRes. A tap
 * arrives through onCustomClick with the row position, which indexes the parallel arrays idName
 * and idcat to fill the launch intent.
 */
package letest.punchang;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midanix.InterstitialCountActivity;

import java.util.ArrayList;

import letest.punchang.adapter.DataAdapter;
import letest.punchang.model.commonpojo.UIListModel;
import letest.punchang.utils.SupportUtil;

public class AllZodiac extends InterstitialCountActivity implements DataAdapter.OnCustomClick {

    /**
     * Display titles, one per grid row; their index order must match idcat and the zodiac_N
     * drawables.
     */
    String idName[] = {"Aries (मेष)", "Taurus (वृष)", "Gemini (मिथुन)", "Cancer (कर्क)", "Leo (सिंह)", "Virgo (कन्या)",
            "Libra (तुला)", "Scorpio (वृश्चिक)", "Sagittarius (धनु)", "Capricorn (मकर)", "Aquarius (कुंभ)", "Pisces (मीन)"};


    /**
     * Sub-category ids sent as cat_sub_id; Astrological prefixes them with "a" to find an
     * int-array resource, so "811" leads to a811.
     */
    String idcat[] = {"811", "812", "813", "814", "815", "816",
            "817", "818", "819", "820", "821", "822"};

    /**
     * Builds a drawable name from the 1-based position and looks it up by name; gives 0 when
     * lookup throws or the name is unknown, since getIdentifier returns 0 for a missing resource.
     */
    private int getImageRes(int position, int imageType) {
        int imageRes = 0;
        try {
            String imageName;
            if (imageType == 1) {
                imageName = "a";
            } else {
                imageName = "zodiac_";
            }
            imageName = imageName + (position + 1);
            try {
                // Only the last item, and only with imageType 1, uses the privacy policy image.
                // getUIListModel always passes 2, so every sign resolves "zodiac_1" to "zodiac_12"
                // here.
                if (position >= idName.length - 1 && imageType == 1) {
                    imageRes = R.drawable.privacy_policy;
                } else {
                    imageRes = getResources().getIdentifier(imageName, "drawable", getPackageName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageRes;
    }


    /**
     * Kept across calls; getUIListModel appends to this list rather than replacing it.
     */
    private ArrayList<UIListModel> uiListModels;

    /**
     * For position 0 the row gets "Aries (मेष)" and the id of drawable zodiac_1.
     */
    private ArrayList<UIListModel> getUIListModel(String[] names) {
        if (uiListModels == null) {
            uiListModels = new ArrayList<>(names.length);
        }
        int imageType = 2;
        for (int i = 0; i < names.length; i++) {
            UIListModel uiListModel = new UIListModel();
            uiListModel.setTitle(names[i]);
            imageType = 2;
            int imageRes = getImageRes(i, imageType);
            uiListModel.setImage(imageRes);
            uiListModels.add(uiListModel);
        }
        return uiListModels;
    }

    private void initViews(String[] names) {
        RecyclerView card_recycler_view = findViewById(R.id.card_recycler_view); // Assigns the recycler view
        // Item size doesn't depend on content, so RecyclerView can skip full relayouts when items
        // change.
        card_recycler_view.setHasFixedSize(true);
        // Initialises a grid layout with two columns
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        card_recycler_view.setLayoutManager(gridLayoutManager);
        // Creates and sets the adapter
        DataAdapter myAdapter = new DataAdapter(this, getUIListModel(names), 2, this);
        card_recycler_view.setAdapter(myAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RelativeLayout adView = findViewById(R.id.adViewtop);
        SupportUtil.initAds(adView, this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initViews(idName);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_share: {
                SupportUtil.share("", this);

                break;
            }
            case R.id.action_rateUs: {
                SupportUtil.rateUs(this);
                break;
            }
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        // Handled items still fall through to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCustomClick(int position) {
        // Being offline only shows a toast; the intent below is still built and started.
        if (SupportUtil.isNotConnected(this)) {
            SupportUtil.showToastInternet(this);
        }
        int image_res;
        Intent intentView = new Intent(getBaseContext(), Astrological.class);
        // 810 makes Astrological build the four period tabs for a sign.
        intentView.putExtra("cat_id", 810);

        intentView.putExtra("cat_sub_id", idcat[position]);
        intentView.putExtra("cat_name", idName[position]);
        try {
            // Same name rule as getImageRes with type 2, so position 3 sends the id of zodiac_4.
            image_res = getResources().getIdentifier("zodiac_" + (position + 1), "drawable", getPackageName());
            intentView.putExtra("image_res", image_res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intentView);
    }
}
