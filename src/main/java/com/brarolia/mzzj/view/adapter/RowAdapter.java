package com.brarolia.mzzj.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.mzzj.listener.OnViewClickListener;
import com.brarolia.mzzj.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the prize draws' list adapters: one row layout, the rows given whole to setData (the
 * screens join their pages themselves, so the paging flags change nothing in the rows), each row
 * filled by {@link #bind}. A click on a row's view reports the view and the row's data to the
 * screen.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String[] GRADES = {"", "一等奖", "二等奖", "三等奖"};
    private static final String[] CLAIMS = {"请选择", "快递邮寄", "联系发起人"};
    protected final Context context;
    protected final OnViewClickListener listener;
    private final int layout;
    private List<T> items = new ArrayList<>();

    protected RowAdapter(Context context, OnViewClickListener listener, int layout) {
        this.context = context;
        this.listener = listener;
        this.layout = layout;
    }

    public void setData(List<T> list) {
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Shows the screen's own list, kept rather than copied: the screen changes it and notifies. */
    protected void show(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void setData(List<T> list, boolean isLoadMore, boolean isRefresh, boolean hasMore, boolean enableLoadMore) {
        setData(list);
    }

    /** Fills {@code row} with {@code item}. */
    protected abstract void bind(View row, T item, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind(holder.itemView, items.get(position), position);
    }

    protected void click(View view, Object data) {
        view.setOnClickListener(v -> listener.onViewClick(v, data));
    }

    protected static TextView text(View row, int id, CharSequence text) {
        TextView view = row.findViewById(id);
        view.setText(text);
        return view;
    }

    /**
     * Shows {@code text} in the row's field {@code id} and hands what is typed there to
     * {@code typed} (the field's earlier listener, of the item it showed before, is dropped).
     */
    protected static EditText edit(View row, int id, CharSequence text, final Consumer<String> typed) {
        EditText field = row.findViewById(id);
        if (field.getTag() instanceof TextWatcher) field.removeTextChangedListener((TextWatcher) field.getTag());
        field.setText(text);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                typed.accept(s.toString());
            }
        };
        field.addTextChangedListener(watcher);
        field.setTag(watcher);
        return field;
    }

    protected static void image(View row, int id, String url) {
        ImageLoader.getInstance().loadImage((ImageView) row.findViewById(id), url, 0);
    }

    /** A tier's claim method (collar_prize): 1 "快递邮寄", 2 "联系发起人", else "请选择". */
    protected static String claim(int collarPrize) {
        return collarPrize == 1 || collarPrize == 2 ? CLAIMS[collarPrize] : CLAIMS[0];
    }

    /** "一等奖", "二等奖" or "三等奖" for tiers 1 to 3. */
    protected static String grade(int prizeGrade) {
        return prizeGrade >= 1 && prizeGrade <= 3 ? GRADES[prizeGrade] : "";
    }

    /** A prize order's state: 0 to redeem, 2 waiting for shipping, 3 shipped, 9 expired, 10 done. */
    protected static String state(int status) {
        switch (status) {
            case 0:
                return "待兑奖";
            case 2:
                return "待发货";
            case 3:
                return "待收货";
            case 9:
                return "已失效";
            default:
                return "已完成";
        }
    }
}
