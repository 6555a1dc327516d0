/*
 * Shows a list of UIListModel entries, each row with a title and a drawable image. The row layout
 * is chosen once, from the type passed at construction. Each bound holder keeps its position, so a
 * row click reports that index through the OnCustomClick callback the caller supplied.
 */
package letest.punchang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import letest.punchang.R;
import letest.punchang.model.commonpojo.UIListModel;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    private ArrayList<UIListModel> models;
    private int type;
    private Context context;
    private OnCustomClick onCustomClick;
    private Picasso picasso;


    /**
     * A type of 1 selects the news row layout, and any other value selects the zodiac layout.
     */
    public DataAdapter(Context ctx, ArrayList<UIListModel> models, int type, OnCustomClick onCustomClick) {
        this.context = ctx;
        this.models = models;
        this.type = type;
        this.onCustomClick = onCustomClick;
        picasso = Picasso.get();
    }


    @Override
    public int getItemCount() {
        return models.size();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position is stored before the bounds check, so a click reports this index even when
        // no model is drawn.
        holder.position = position;
        if (models != null && models.size() > position) {
            UIListModel model = models.get(position);
            // A null entry leaves the row showing whatever the recycled holder displayed last.
            if (model != null) {
                holder.tv_news.setText(model.getTitle());
                // getImage is passed on as a drawable resource id.
                holder.iv_news.setImageResource(model.getImage());
            }

        }



    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (type == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.news_list, parent, false);

        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zodiac_list, parent, false);

        }
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView tv_news;
        private ImageView iv_news;
        public int position;


        ViewHolder(View itemView) {
            super(itemView);
            // Both row layouts must contain tv_news and iv_news, because binding writes to them
            // without null checks.
            tv_news = itemView.findViewById(R.id.tv_news);
            iv_news = itemView.findViewById(R.id.iv_news);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // With a null callback, row clicks do nothing.
            if (onCustomClick != null) {
                onCustomClick.onCustomClick(position);
            }
        }


    }




    public interface OnCustomClick {
        void onCustomClick(int pos);
    }
}
