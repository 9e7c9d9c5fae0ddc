/*
 * Feeds a RecyclerView with a list of home sections and adds one footer row after them. Each
 * section's area code becomes its view type. Type 601 builds a TransVideoHolder and gives it the
 * section's data. Type 602 builds a HomeItemHolder bound to the whole section, and a tap on it
 * posts a MessageEvent on the default EventBus. Any other type gets the footer layout. A null list
 * shows no rows at all, not even the footer.
 */
package com.zalvafen.video.ar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvafen.video.ar.R;
import com.zalvafen.video.ar.bean.HomeBean;
import com.zalvafen.video.ar.bean.MessageEvent;
import com.zalvafen.video.ar.home.holder.EmptyHolder;
import com.zalvafen.video.ar.home.holder.HomeItemHolder;
import com.zalvafen.video.ar.home.holder.TransVideoHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller's list is what gets read at bind and click
     * time.
     */
    private List<HomeBean.HomeDataBeanX> homeData;
    private Context context;
    private LayoutInflater inflater;

    public HomeAdapter(Context context, List<HomeBean.HomeDataBeanX> homeDataBeans) {
        this.homeData = homeDataBeans;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项为底部布局
        if (position == getItemCount() - 1) {
            // The footer row is type 1, which onCreateViewHolder sends to the footer layout and
            // onBindViewHolder leaves unbound.
            return 1;
        }
        // An area code other than 601 or 602 also gets the footer layout and no data.
        return homeData.get(position).getAreaCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 601) {
            View transVideoView = inflater.inflate(R.layout.item_home_kv_layout, parent, false);
            return new TransVideoHolder(transVideoView);
        } else if (viewType == 602) {
            View childView = inflater.inflate(R.layout.item_home_image_layout, parent, false);
            return new HomeItemHolder(childView);
        } else {
            View footerView = inflater.inflate(R.layout.item_home_footer_layout, parent, false);
            return new EmptyHolder(footerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Clears any tag left on a recycled row.
        holder.itemView.setTag(null);
        // Re-derived from the position so each cast below matches the holder that
        // onCreateViewHolder built for that type.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 601) {
            TransVideoHolder transVideoHolder = (TransVideoHolder) holder;
            transVideoHolder.transVideoView.setDatas(homeData.get(position).getData());
        } else if (itemViewType == 602) {
            HomeItemHolder homeItemHolder = (HomeItemHolder) holder;
            homeItemHolder.bindData(context, homeData.get(position));
            homeItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the section at the position captured at bind time, with the value 0.
                    EventBus.getDefault().post(new MessageEvent(homeData.get(position), 0));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 sections give 4 rows, and index 3 is the footer.
        return homeData == null ? 0 : homeData.size() + 1;
    }
}
