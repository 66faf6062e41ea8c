package com.brarolia.mzzj.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.R;
import com.brarolia.mzzj.bean.FenLei;
import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.rxbus.RxBus;
import com.brarolia.mzzj.ui.widget.DragItemCallback;

import java.util.Collections;
import java.util.List;

/**
 * The merchant's categories (R.layout.item_fenlei): the name, "置顶" and "删除" and a drag
 * handle. Taps reach the listener's onViewClick with the {@link FenLei}: R.id.fenlei_rl (the
 * row), R.id.tv_top, R.id.tv_delete. Pressing the handle asks the {@link OnDragStartListener} to
 * start a drag; each step of a drag moves the category within the screen's own list (kept, not
 * copied) and posts "from,to" on RxBus 147, so the screen uploads the new order.
 */
public class FenLeiAdapter extends RecyclerView.Adapter<FenLeiAdapter.ViewHolder>
        implements DragItemCallback.ItemMoveAdapter {

    /** Starts a drag of the row whose handle was pressed. */
    public interface OnDragStartListener {
        void onDragStart(ViewHolder viewHolder);
    }

    private final Context context;
    private final OnViewClickListener listener;
    private OnDragStartListener dragStartListener;
    private List<FenLei> fenLeis;

    public FenLeiAdapter(Context context, OnViewClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<FenLei> fenLeis) {
        this.fenLeis = fenLeis;
        notifyDataSetChanged();
    }

    public void setOnDragStartListener(OnDragStartListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    @Override
    public int getItemCount() {
        return fenLeis == null ? 0 : fenLeis.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fenlei, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FenLei fenLei = fenLeis.get(position);
        holder.nameTv.setText(fenLei.getClass_name());
        for (View view : new View[]{holder.itemView, holder.topTv, holder.deleteTv}) {
            view.setOnClickListener(v -> listener.onViewClick(v, fenLei));
        }
        holder.dragIv.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dragStartListener != null) {
                dragStartListener.onDragStart(holder);
            }
            return false;
        });
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) Collections.swap(fenLeis, i, i + 1);
        } else {
            for (int i = fromPosition; i > toPosition; i--) Collections.swap(fenLeis, i, i - 1);
        }
        notifyItemMoved(fromPosition, toPosition);
        RxBus.getDefault().post(147, fromPosition + "," + toPosition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView topTv;
        final TextView deleteTv;
        final ImageView dragIv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.fenlei_name_tv);
            topTv = itemView.findViewById(R.id.tv_top);
            deleteTv = itemView.findViewById(R.id.tv_delete);
            dragIv = itemView.findViewById(R.id.iv_drag);
        }
    }
}
