/*
 * Abstract ViewPager adapter that interleaves subclass-built pages with a native ad page.
 * instantiateItem reads the item at each position. Null entries and entries whose model id is 1
 * get the single ad view held in adsViewHolder, filled by NativeAdBinder; all others are built by
 * customInstantiateItem. The Activity constructor prepares that ad view up front through
 * initAdsView when an AdManager instance exists. The deprecated Context constructors instead make
 * the visibility stub visible or schedule loadFullAd into their own RelativeLayout.
 */
package com.midanix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.res.model.base.NativeAdItem;
import com.midanix.nativead.NativeAdBinder;

public abstract class AdsPagerAdapter extends PagerAdapter {


    /**
     * Every non-null entry must be a NativeAdItem: the cast in instantiateItem runs outside its
     * try block, so any other type throws out of the method.
     */
    private List list;
    private int layoutContent;
    private int adLayoutId;

    /**
     * One holder serves every ad position, so the same view object is reused for each ad page.
     */
    NativeAdHolder adsViewHolder;

    private RelativeLayout relativeLayout;
    private Activity activity;

    /**
     * The ad layout is inflated only when AdManager already has an instance; otherwise
     * adsViewHolder stays null.
     */
    public AdsPagerAdapter(List list, int layoutId, Activity activity) {
        this.list = list;
        this.adLayoutId = layoutId;
        this.activity = activity;

        relativeLayout = new RelativeLayout(activity);
        if (AdManager.getInstance() != null) {
            initAdsView(activity);
        }

    }

    /**
     * Leaves activity and adsViewHolder unset; the ad goes through the visibility stub when
     * AdManager returns one, else through loadFullAd into this adapter's RelativeLayout.
     */
    @Deprecated
    public AdsPagerAdapter(List list, int layoutId, Context context) {
        this.list = list;
        this.adLayoutId = layoutId;
        relativeLayout = new RelativeLayout(context);
        if (AdManager.getInstance() != null) {
            if (AdManager.getInstance().getVisibilityStub() != null)
                AdManager.getInstance().getVisibilityStub().setVisible(true);
            else
                loadFullAd(relativeLayout);
        }
    }


    /**
     * Same ad handling as the public Context constructor, but also records layoutContent.
     */
    @Deprecated
    private AdsPagerAdapter(List list, int adLayoutId, int layoutContent, Context context) {
        this.list = list;
        this.adLayoutId = adLayoutId;
        this.layoutContent = layoutContent;

        relativeLayout = new RelativeLayout(context);
        if (AdManager.getInstance() != null) {
            if (AdManager.getInstance().getVisibilityStub() != null)
                AdManager.getInstance().getVisibilityStub().setVisible(true);
            else
                loadFullAd(relativeLayout);
        }
    }

    /**
     * instantiateItem adds the returned view to container itself, first removing it from any
     * earlier parent.
     */
    protected abstract View customInstantiateItem(ViewGroup container, int position);

    @Override
    public abstract int getCount();

    @Override
    public abstract boolean isViewFromObject(View view, Object object);

    @Override
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NativeAdItem item = (NativeAdItem) list.get(position);
        View v = null;
        try {
            // A null item is treated as an ad slot, as is any item whose model id is 1.
            if (item != null && item.getModelId() != 1)
                v = customInstantiateItem(container, position);
            else {
                try {
                    if (AdManager.getInstance() != null) {
                        // Binding errors are caught here, so the page comes back null instead of
                        // breaking the pager.
                        NativeAdBinder.populate(activity, adsViewHolder, false);
                        v = adsViewHolder.adLayout;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (v != null) {
                try {
                    // A view can have only one parent, and the shared ad view may still sit in an
                    // earlier page, so it is taken out of that parent first.
                    if (v.getParent() != null && v.getParent() instanceof ViewGroup)
                        ((ViewGroup) v.getParent()).removeView(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                container.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // May be null when the ad could not be built; the pager later hands this same value to
        // isViewFromObject and destroyItem.
        return v;
    }

    /**
     * Uses a fresh local layout, not the field, as the holder's root; inflating with no parent
     * means the XML root's layout params are not applied.
     */
    public void initAdsView(Activity activity) {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        View view = LayoutInflater.from(activity).inflate(adLayoutId, null, false);
        relativeLayout.removeAllViews();
        relativeLayout.addView(view);
        adsViewHolder = new NativeAdHolder(relativeLayout);
    }

    /**
     * Does nothing when a visibility stub exists; the relativeLayout null check runs inside the
     * delayed task.
     */
    protected void loadFullAd(final RelativeLayout relativeLayout) {
        if (AdManager.getInstance() != null && AdManager.getInstance().getVisibilityStub() == null) {
            // Without a visibility stub the ad is populated here, delayed 100 ms on a Handler tied
            // to the calling thread's Looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (relativeLayout != null)
                        NativeAdBinder.populate(activity, getNative(relativeLayout), false);

                }
            }, 100);
        }
    }

    /**
     * Replaces all children of the given layout with a freshly inflated LayoutIds.nativeAdLayoutId
     * view and wraps it in a NativeAdHolder, which is assignable to NativeAdViewHolder.
     */
    private NativeAdViewHolder getNative(RelativeLayout relativeLayout) {
        View view = LayoutInflater.from(activity).inflate(LayoutIds.nativeAdLayoutId, null, false);
        relativeLayout.removeAllViews();
        relativeLayout.addView(view);
        return new NativeAdHolder(relativeLayout);
    }
}
