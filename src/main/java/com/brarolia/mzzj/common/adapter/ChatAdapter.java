/*
 * Each row is inflated with both a left and a right bubble, and binding shows only one of them
 * according to the message type, filling just that side's text and head picture. setData keeps the
 * caller's list, so messages appended later appear only after another setData or notify call.
 */
package com.brarolia.mzzj.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.ChatBean;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.List;

/**
 * The messages of a chat: the merchant's on the left with their head (R.id.head_left, whose tap
 * reaches the listener with the message), the user's own on the right with theirs.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private final Context context;
    private final OnViewClickListener listener;
    private List<ChatBean> chats;

    public ChatAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<ChatBean> chats) {
        this.chats = chats;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData, shows an empty chat.
        return chats == null ? 0 : chats.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ChatBean chat = chats.get(position);
        // Only TYPE_SENT goes right; any other type value falls to the left side.
        boolean sent = chat.getType() == ChatBean.TYPE_SENT;
        holder.leftRow.setVisibility(sent ? View.GONE : View.VISIBLE);
        holder.rightRow.setVisibility(sent ? View.VISIBLE : View.GONE);
        (sent ? holder.rightTv : holder.leftTv).setText(chat.getContent());
        // The hidden side keeps whatever a recycled row last put in it; it is hidden, never
        // cleared.
        ImageLoader.getInstance().loadCircleImage(sent ? holder.headRight : holder.headLeft, chat.getHeadImg(), 0);
        // The listener is set on every row, but on a sent row the left side is gone, so it is
        // reached only from merchant messages; the right head has no listener.
        holder.headLeft.setOnClickListener(v -> listener.onViewClick(v, chat));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View leftRow;
        final View rightRow;
        final ImageView headLeft;
        final ImageView headRight;
        final TextView leftTv;
        final TextView rightTv;

        ViewHolder(View itemView) {
            super(itemView);
            leftRow = itemView.findViewById(R.id.item_chat_left_ll);
            rightRow = itemView.findViewById(R.id.item_chat_right_ll);
            headLeft = itemView.findViewById(R.id.head_left);
            headRight = itemView.findViewById(R.id.head_right);
            leftTv = itemView.findViewById(R.id.item_chat_left_tv);
            rightTv = itemView.findViewById(R.id.item_chat_right_tv);
        }
    }
}
