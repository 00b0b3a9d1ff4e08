/*
 * Base grid adapter for pickers: it keeps the item list, a cell size given at construction, a
 * boolean blockCheck flag and a listener for check and uncheck events, while subclasses supply
 * view holder creation and binding. Items are only ever appended, through insertItems.
 */
package com.peltaza.app.presentation.ui.adapters.recycle;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoPickerAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public List<E> items = new ArrayList<>();
    public int cellSize;
    public boolean blockCheck = false;

    public OnCheckedItemListener<E> onCheckedItemListener;

    public PhotoPickerAdapter(int cellSize) {
        this.cellSize = cellSize;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends and notifies only the new range, whose start is the size after adding minus the
     * number added: with 6 items, adding 3 gives size 9 and a range starting at 6 of length 3.
     */
    public void insertItems(List<E> items) {
        this.items.addAll(items);
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    /**
     * Holds the image, checkbox and ripple container looked up by id in an item layout.
     */
    public static class PhotoPickerViewHolder<T> extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public CheckBox checkBox;
        public FrameLayout rippleEffect;

        public PhotoPickerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            rippleEffect = (FrameLayout) itemView.findViewById(R.id.rippleEffect);
        }
    }

    public interface OnCheckedItemListener<T> {
        void onItemChecked(T item);
        void onItemUnchecked(T item);
    }
}
