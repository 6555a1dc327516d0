/*
 * Home screen that lists menu entries built from two parallel arrays: idName holds the titles and
 * idcat the category ids. Each row gets a drawable chosen by its position. A tap routes on the
 * category id: 0 opens the local date view, 810 the zodiac screen, POLICY_ID the policy browser,
 * and other ids open Astrological with the id, title and image. The activity also implements the
 * version-dialog and rating callbacks of the app feature started in onCreate.
 */
package letest.punchang;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.RatingCallback;
import app.callback.VersionDialogListener;
import app.util.DialogContent;
import app.util.RatingData;
import app.util.InAppReviewHelper;

import java.util.ArrayList;

import letest.punchang.adapter.DataAdapter;
import letest.punchang.model.commonpojo.UIListModel;
import letest.punchang.utils.SupportUtil;

public class MainActivity extends AppCompatActivity implements DataAdapter.OnCustomClick, VersionDialogListener, RatingCallback
{
    private ArrayList<UIListModel> uiListModels;

    /**
     * Negative so it cannot match any of the positive category ids; it marks the last, policy
     * entry.
     */
    private int POLICY_ID = -11;

    /**
     * idcat[i] belongs to idName[i]; both hold 17 entries and must keep the same length and order,
     * since clicks index both by the same position.
     */
    int[] idcat = new int[]{0, 810,  884, 676, 883, 1080,  679, 672, 668,
            671, 670, 673, 674, 675, 678,  669, POLICY_ID};

    String[] idName = new String[]{"\u092a\u0902\u091a\u093e\u0902\u0917", "\u0930\u093e\u0936\u093f\u092b\u0932 - Horoscope",
            "\u0906\u091c \u0915\u093e \u092e\u0941\u0939\u0942\u0930\u094d\u0924",
            "\u0935\u0936\u0940\u0915\u0930\u0923",
            "\u0906\u091c \u0915\u093e \u091c\u0928\u094d\u092e\u0926\u093f\u0928",
            "\u092a\u094c\u0930\u093e\u0923\u093f\u0915 \u0915\u0925\u093e\u090f\u0901",
            "\u0915\u0941\u0902\u0921\u0932\u0940 \u092a\u0922\u093c\u0928\u093e \u0938\u0940\u0916\u0947",
            "\u0930\u093e\u0936\u093f \u0914\u0930 \u0928\u093f\u0926\u093e\u0928",
            "\u091c\u0930\u0942\u0930 \u092a\u095d\u0947\u0902",
            "\u092e\u0902\u0924\u094d\u0930 \u0914\u0930 \u0938\u094d\u0924\u0941\u0924\u093f\u092f\u093e\u0901",
            "\u0906\u0930\u0924\u0940", "\u0935\u093e\u0938\u094d\u0924\u0941",
            "\u0939\u0938\u094d\u0924\u0930\u0947\u0916\u093e",
            "\u091f\u094b\u091f\u0915\u0947 \u0914\u0930 \u0909\u092a\u093e\u092f",
            "\u0935\u094d\u0930\u0924-\u0924\u094d\u092f\u094b\u0939\u093e\u0930",
            "\u092a\u0942\u091c\u0928 \u0935\u093f\u0927\u093f", "Privacy Policy"};

    /**
     * Builds a drawable name from a prefix and position + 1, e.g. position 2 with type 1 gives
     * "a3"; getIdentifier returns 0 when no such drawable exists, and 0 is also returned after any
     * exception.
     */
    private int getImageRes(int position, int imageType) {
        int imgRes = 0;
        try
        {
            String imageName;
            if (imageType == 1)
            {
                imageName = "a";
            } else {
                imageName = "zodiac_";
            }

            int imageNumber = position + 1;
            // With type 1 the last title index (16 of 17) gets the fixed privacy_policy image
            // instead of a numbered one.
            if (position >= idName.length - 1 && imageType == 1)
            {
                imgRes = R.drawable.privacy_policy;
            }
            else
            {
                try {
                    imgRes = getResources().getIdentifier(imageName + imageNumber, "drawable", getPackageName());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imgRes;
    }

    private ArrayList<UIListModel> getUIListModel(String[] menuName) {

        // The list is created once and each call appends one model per title.
        if (uiListModels == null)
            uiListModels = new ArrayList<>(menuName.length);

        for (int i = 0; i < menuName.length; i++) {
            UIListModel listModel = new UIListModel();
            listModel.setTitle(menuName[i]);
            listModel.setImage(getImageRes(i, 1));
            uiListModels.add(listModel);
        }
        return uiListModels;
    }

    private void initViews(String[] menuName) {
        RecyclerView recyclerView = findViewById(R.id.card_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity itself is the click listener, so row taps reach onCustomClick with the row
        // position.
        DataAdapter listAdapter = new DataAdapter(this, getUIListModel(menuName), 1, this);
        recyclerView.setAdapter(listAdapter);
    }

    private void openPolicy() {
        Intent privacyPolicy = new Intent(MainActivity.this, BrowserActivity.class);
        startActivity(privacyPolicy);
    }


    @Override
    public void showVersionDialog(Boolean forced, DialogContent dialogContent) {
        // A forced update can't be dismissed, and its negative button
        // closes the app.
        new AlertDialog.Builder(this).setTitle(dialogContent.getTitle()).setMessage(dialogContent.getBody())
                .setPositiveButton(dialogContent.getPositiveButton(), (dialog, which) -> SupportUtil.rateUs(this))
                .setNegativeButton(dialogContent.getNegativeButton(), forced ? (dialog, which) -> finish() : null)
                .setCancelable(!forced).show();
    }


    @Override
    public void onComplete(String message, RatingData ratingData) {
        // Reports rating completion with this activity's hashCode, then starts the in-app review
        // flow.
        MyApplication.getInstance().getAppsFeature(this).onRatingCompleted(hashCode());
        InAppReviewHelper reviewManager = new InAppReviewHelper(this);
        reviewManager.startReview();
    }

    @Override
    public void onError(String error) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sets up the app feature that drives the version-dialog and rating callbacks implemented
        // here.
        MyApplication.getInstance().initAppFeature(this);

        MyApplication.getInstance().getDbHelper();

        RelativeLayout adViewTop = findViewById(R.id.adViewtop);

        SupportUtil.initAds(adViewTop, this);

        //Toolbar
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews(idName);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public void onCustomClick(int position) {
        Intent intent;
        // Offline only shows a toast; navigation below still proceeds.
        if (SupportUtil.isNotConnected(this))
        {
            SupportUtil.showToastInternet(this);
        }
        // Routing by category id, not by position; the policy entry opens the browser and returns
        // early.
        if(idcat[position] == 0){
            intent = new Intent(getBaseContext(), LocalAstrological.class);
            intent.putExtra("from", "localAstrological");
        }else if(idcat[position] == POLICY_ID){
            openPolicy();
            return;
        }else if(idcat[position] == 810) {
            intent = new Intent(getBaseContext(), AllZodiac.class);
        }else if (idcat[position] == 680){
            intent = new Intent(getBaseContext(), Webviewkundli.class);
        }else
        {
            // Generic category screen: id, title and image all come from the same position in the
            // arrays.
            Intent intentOpen = new Intent(getBaseContext(), Astrological.class);
            intentOpen.putExtra("cat_id", idcat[position]);
            intentOpen.putExtra("cat_name", idName[position]);
            intentOpen.putExtra("image_res", getImageRes(position, 1));

            startActivity(intentOpen);
            return;
        }
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_privacy_policy:
                openPolicy();
                break;
            case R.id.action_share:
                SupportUtil.share("", MainActivity.this);
                break;
            case R.id.action_rateUs:
                SupportUtil.rateUs(MainActivity.this);
                break;
        }

        // Handled items still fall through to the superclass call.
        return super.onOptionsItemSelected(item);
    }
}
