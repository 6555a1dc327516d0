/*
 * Shows astrology readings in tabs, each tab an AstrologicalFragment given a cat_id and image_res
 * through its arguments. onCreate reads cat_id, cat_name and image_res from the launch intent and
 * titles the toolbar, then setupViewPager fills a ViewPagerAdapter and the TabLayout takes its
 * labels from that adapter. For cat_id 810 the sign's int-array resource supplies the ids for
 * daily, weekly, monthly and yearly tabs; any other cat_id gives a single tab.
 */
package letest.punchang;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.midanix.InterstitialCountActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import letest.punchang.fragment.AstrologicalFragment;
import letest.punchang.utils.SupportUtil;

public class Astrological extends InterstitialCountActivity implements AstrologicalFragment.OnFragmentInteractionListener {

    /**
     * Launch extras, kept so setupViewPager can read cat_sub_id; null when the intent carried
     * none.
     */
    Bundle extras;
    /**
     * Stays 0 without extras, which leads setupViewPager into the single-tab branch.
     */
    int catId = 0;
    String catName = "";
    int image_res = 0;

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Fragment fragment;
        Bundle bundle;
        //cat_id 810 is a zodiac sign, shown as four period tabs
        if (this.catId == 810) {
            // With cat_sub_id "811" this looks up array a811; the array needs at least five
            // entries, and index 1 is not read.
            String sub_cat_name = "a" + extras.getString("cat_sub_id");
            int arrayId = getResources().getIdentifier(sub_cat_name, "array", getPackageName());
            int[] subSubCatIdArr = getResources().getIntArray(arrayId);
            fragment = new AstrologicalFragment();
            bundle = new Bundle();
            bundle.putInt("cat_id", subSubCatIdArr[0]);
            bundle.putInt("image_res", image_res);
            fragment.setArguments(bundle);


            Fragment fragment1 = new AstrologicalFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("cat_id", subSubCatIdArr[2]);
            bundle1.putInt("image_res", image_res);
            fragment1.setArguments(bundle1);

            Fragment fragment2 = new AstrologicalFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("cat_id", subSubCatIdArr[3]);
            bundle2.putInt("image_res", image_res);
            fragment2.setArguments(bundle2);

            Fragment fragment3 = new AstrologicalFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("cat_id", subSubCatIdArr[4]);
            bundle3.putInt("image_res", image_res);
            fragment3.setArguments(bundle3);

            // Tab order follows the order of these addFragment calls.
            adapter.addFragment(fragment, "दैनिक");
            adapter.addFragment(fragment1, "साप्ताहिक");
            adapter.addFragment(fragment2, "मासिक");
            adapter.addFragment(fragment3, "वार्षिक");
        } else {
            // Single tab titled with catName, which stays "" when there were no extras.
            fragment = new AstrologicalFragment();
            bundle = new Bundle();
            bundle.putInt("cat_id", this.catId);
            bundle.putInt("image_res", this.image_res);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, this.catName);
        }
        // All fragments are added before the adapter is set, so getCount reports the full list
        // from the start.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astrological);
        RelativeLayout adView = findViewById(R.id.adViewtop);
        SupportUtil.initAds(adView, this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.extras = getIntent().getExtras();
        if (this.extras != null) {
            this.catId = this.extras.getInt("cat_id");
            this.catName = this.extras.getString("cat_name");
            // Defaults to 0 when the sender put no image.
            this.image_res = this.extras.getInt("image_res",0);
            // isEmpty also covers a null name, leaving the layout's default title.
            if (!TextUtils.isEmpty(this.catName)) {
                getSupportActionBar().setTitle(this.catName);
            }
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Must follow setupViewPager so tabs are created from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home: {
                onBackPressed();
                // Returning true consumes the home click here instead of passing it to the
                // superclass.
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Keeps fragments and titles in two lists that share an index; addFragment is their only
     * writer, so they always stay the same length.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return this.mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be below getCount, since the list throws on an out-of-range index.
            return this.mFragmentTitleList.get(position);
        }
    }
}
