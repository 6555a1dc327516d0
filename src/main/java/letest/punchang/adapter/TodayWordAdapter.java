/*
 * Lists CommonModel articles, each with a date, a title and an optional fixed image. It builds on
 * a native-ad adapter base that receives the same list and ad layout. Binding fills only holders
 * of this class's own type, hides the date for a fixed set of category ids, and makes a tap open
 * LocalAstrological for that article. Near the end of the list it asks the OnLoadMore callback for
 * more data. catId is fixed for each adapter, so the date rule is the same for every row.
 */
package letest.punchang.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midanix.adapter.NativeAdAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

import letest.punchang.LocalAstrological;
import letest.punchang.R;
import letest.punchang.model.commonpojo.CommonModel;
import letest.punchang.utils.SupportUtil;

public class TodayWordAdapter extends NativeAdAdapter {

    private List<CommonModel> todayWordList;
    private Context mContext;
    private OnClick onClick;
    private OnLoadMore onLoadMore;
    private int imageRes;
    private Picasso picasso;
    private int catId = 0;


    /**
     * An imageRes of 0 means rows keep the layout's own image, and catId drives the date-hiding
     * rule.
     */
    public TodayWordAdapter(Activity mContext, List<CommonModel> todayWordList, int imageRes, OnClick onClick, OnLoadMore onLoadMore,int catId) {
        super(mContext, todayWordList, R.layout.native_list_ad_app_install, null);
        this.mContext = mContext;
        this.todayWordList = todayWordList;
        this.imageRes = imageRes;
        this.onClick = onClick;
        this.onLoadMore = onLoadMore;
        this.catId=catId;
        picasso = Picasso.get();
    }

    @Override
    public int getItemCount() {
        // Counts the whole list that was also handed to the base class.
        return todayWordList.size();
    }


    @Override
    protected void onAbstractBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // Holders of any other type are left untouched here.
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // Guards against an empty list before get(position).
            if (todayWordList.size() == 0) {
                return;
            }
            final CommonModel article = todayWordList.get(position);
            holder.date.setText(SupportUtil.convertTime(article.getUpdatedAt()));
            holder.tv_page_tittle.setText(article.getTitle());
            if (holder.imageView != null && imageRes != 0) {
                picasso.load(imageRes).into(holder.imageView);
                holder.imageView.setImageResource(imageRes);
            }
            // This only ever hides the date and never shows it again. Because catId does not
            // change within one adapter, recycled rows stay consistent.
            checkDateVisibility(catId,holder.date);
            holder.ll_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The target screen receives the article's category id and id, plus a fixed
                    // "from" marker of "astrological".
                    Intent pageNavigation = new Intent(mContext, LocalAstrological.class);
                    pageNavigation.putExtra("cat_id", article.getCategoryId());
                    pageNavigation.putExtra("id", article.getId());
                    pageNavigation.putExtra("from", "astrological");
                    mContext.startActivity(pageNavigation);
                }
            });

            // When the last entry has model id 1, load-more fires one row earlier, so it fires on
            // the last real article. With 10 entries it fires at position 8 instead of 9.
            int threshold = (todayWordList.get(todayWordList.size() - 1).getModelId() == 1) ? 2 : 1;
            // A null OnLoadMore turns paging off. Otherwise the request is made every time that
            // row is bound, not only the first time.
            if (onLoadMore != null && position == todayWordList.size() - threshold) {
                onLoadMore.onCustomLoadMore();
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        // Every row uses the fragment_cat_titles layout, whatever view type is passed in.
        view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_cat_titles, viewGroup, false);
        Log.i("check","check here");
        return new MyViewHolder(view);
    }

    // Items of these categories are shown without a date
    private void checkDateVisibility(int currentCatId, TextView view) {
        // Any other category id, including the default 0, leaves the date as the layout sets it.
        if (currentCatId == 676 || currentCatId == 1080 || currentCatId == 679 || currentCatId == 672
                || currentCatId == 671 || currentCatId == 670 || currentCatId == 673 || currentCatId == 674
                || currentCatId == 675 || currentCatId == 678 || currentCatId == 669) {
            view.setVisibility(View.GONE);
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView tv_page_tittle;
        ImageView imageView;
        private LinearLayout ll_today;


        MyViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_date);
            tv_page_tittle = itemView.findViewById(R.id.tv_tittle);
            // imageView may be null if the layout lacks item_iv_main, and binding checks for this
            // before loading an image.
            imageView = itemView.findViewById(R.id.item_iv_main);
            ll_today = itemView.findViewById(R.id.ll_today);

        }
    }

    public interface OnClick {
        void onCustomItemClick(int pos);
    }

    public interface OnLoadMore {
        void onCustomLoadMore();
    }
}
