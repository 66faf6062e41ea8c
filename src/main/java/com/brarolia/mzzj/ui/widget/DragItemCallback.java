package com.brarolia.mzzj.ui.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder for an {@link ItemTouchHelper}: a long press (or the adapter's own
 * ItemTouchHelper.startDrag) picks an item up, and each step over a neighbour asks the adapter to
 * move it there. In a grid items move in all four directions, in a list up and down; there is
 * no swipe. The adapter implements {@link ItemMoveAdapter}.
 */
public class DragItemCallback extends ItemTouchHelper.Callback {

    /** An adapter whose items can be dragged to a new place. */
    public interface ItemMoveAdapter {
        /** Moves the item at {@code fromPosition} to {@code toPosition} and notifies the change. */
        void onItemMove(int fromPosition, int toPosition);

        /** Whether the item may be picked up or passed over (e.g. not an "add" cell). */
        default boolean isItemMovable(int position) {
            return true;
        }
    }

    private ItemMoveAdapter adapter;

    public void setAdapter(ItemMoveAdapter adapter) {
        this.adapter = adapter;
    }

    public void bindAdapter(ItemMoveAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (adapter == null || !adapter.isItemMovable(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!adapter.isItemMovable(to)) return false;
        adapter.onItemMove(from, to);
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
