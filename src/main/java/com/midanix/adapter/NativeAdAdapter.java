/*
 * Splits rows into two view types by each item's model id. Id 1 rows get the inflated ad layout,
 * filled by NativeAdBinder. Every other row is created and bound by the subclass hooks. The list
 * is read directly on each call and is not copied.
 */
package com.midanix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.midanix.AdReadyListener;
import com.midanix.NativeAdHolder;
import com.midanix.NativeAdViewHolder;
import com.midanix.nativead.NativeAdBinder;

import java.util.List;

import app.res.model.base.NativeAdItem;

/**
 * RecyclerView adapter whose rows with model id 1 show a native ad in the given layout (its root
 * must be a RelativeLayout); every other row is created and bound by the subclass.
 */
public abstract class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_NATIVE_AD = 1;

    private final Activity activity;
    private final List<? extends NativeAdItem> list;
    private final int adLayoutId;
    private final AdReadyListener adReadyListener;

    public NativeAdAdapter(Activity activity, List<? extends NativeAdItem> list, int adLayoutId,
                           AdReadyListener adReadyListener) {
        this.activity = activity;
        this.list = list;
        this.adLayoutId = adLayoutId;
        this.adReadyListener = adReadyListener;
    }

    protected abstract RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup viewGroup, int viewType);

    protected abstract void onAbstractBindViewHolder(RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public int getItemViewType(int position) {
        NativeAdItem item = list.get(position);
        // A null item counts as content, so the subclass must be able to create and bind a holder
        // for it.
        return item != null && item.getModelId() == 1 ? VIEW_TYPE_NATIVE_AD : VIEW_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_NATIVE_AD) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(adLayoutId, viewGroup, false);
            return new NativeAdHolder(view);
        }
        // Only VIEW_TYPE_CONTENT (0) reaches the subclass, because getItemViewType returns just 0
        // or 1 and 1 is handled above.
        return onAbstractCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The branch goes by holder class, not by position. Ad rows get a full-size ad (isSmall
        // false) and notify adReadyListener when it is shown. Any subclass holder that extends
        // NativeAdViewHolder would also be bound as an ad.
        if (viewHolder instanceof NativeAdViewHolder)
            NativeAdBinder.populate(activity, (NativeAdViewHolder) viewHolder, false, adReadyListener);
        else
            onAbstractBindViewHolder(viewHolder, position);
    }
}
