package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.CollectPacket;
import com.brarolia.mzzj.listener.OnViewClickListener;

import java.util.List;

/**
 * The favourite folders: name and count. A tap on the row (R.id.collect_rl) or on its "more"
 * icon (R.id.more_iv, hidden when {@code selectOnly}) reaches the listener with the
 * {@link CollectPacket}. The screen keeps the list and hands the whole of it over after each page.
 */
public class CollectPacketAdapter extends RecyclerView.Adapter<CollectPacketAdapter.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    private final boolean selectOnly;
    private List<CollectPacket> packets;

    public CollectPacketAdapter(Context context, OnViewClickListener listener, boolean selectOnly) {
        this.context = context;
        this.listener = listener;
        this.selectOnly = selectOnly;
    }

    /** Shows the whole list; the paging flags are the screen's own. */
    public void setData(List<CollectPacket> packets, boolean isLoadMore, boolean refreshing, boolean footerShown, boolean hasMore) {
        this.packets = packets;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return packets == null ? 0 : packets.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collect_packet, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CollectPacket packet = packets.get(position);
        holder.nameTv.setText(packet.getName());
        holder.countTv.setText(context.getString(R.string.collect_packet_count, packet.getFavorites_count()));
        holder.moreIv.setVisibility(selectOnly ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> listener.onViewClick(v, packet));
        holder.moreIv.setOnClickListener(v -> listener.onViewClick(v, packet));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView countTv;
        final View moreIv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_collect_packet_name_tv);
            countTv = itemView.findViewById(R.id.item_collect_packet_count_tv);
            moreIv = itemView.findViewById(R.id.more_iv);
        }
    }
}
