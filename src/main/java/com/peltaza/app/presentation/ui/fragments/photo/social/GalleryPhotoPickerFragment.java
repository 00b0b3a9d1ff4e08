/*
 * Shows device gallery images in a selectable grid, loading them in batches on a background
 * thread. downloadItems and onNextPage each set a new callback on the shared GalleryLoader and
 * start a fresh thread to run it. The callback is posted to the main looper, where each batch is
 * added to both images and the adapter's items. The adapter's click handler matches URLs against
 * checkedItems to choose between onItemChecked and onItemUnchecked. In single mode the first pick
 * blocks further checks and goes to processSelectedPhotos.
 */
package com.peltaza.app.presentation.ui.fragments.photo.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.badoo.mobile.util.WeakHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.peltaza.app.R;
import com.peltaza.app.data.model.pojo.utility.GalleryImage;
import com.peltaza.app.gallery.repository.QueryImagesKt;
import com.peltaza.app.presentation.ui.adapters.recycle.PhotoPickerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GalleryPhotoPickerFragment extends BasePhotoPikerFragment {

    /**
     * Holds the empty-state view that downloadItems adds when the first load returns nothing.
     */
    public RelativeLayout mFrameView;
    public GalleryPhotoAdapter adapter;
    /**
     * One loader is reused for every page, so its listener and offset change between runs and each
     * thread reads them when it starts.
     */
    public GalleryLoader loader;
    /**
     * Bound to the main looper so loader callbacks and the isLoading reset run on the UI thread.
     */
    public WeakHandler handler;
    /**
     * Running copy of every image loaded so far, kept apart from the adapter's own items list.
     */
    public List<GalleryImage> images;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_picker, container, false);

        // These are created in onCreateView, so downloadItems and onNextPage depend on
        // onCreateView having run first.
        loader = new GalleryLoader();
        handler = new WeakHandler(Looper.getMainLooper());
        images = new ArrayList<>();

        return view;
    }

    @Override
    public boolean isSingleMode() {
        // Returns false when there are no arguments or no "single_mode" key, so multi-select is
        // the default.
        return (getArguments() != null && getArguments().containsKey("single_mode")) ? getArguments().getBoolean("single_mode") : false;
    }


    @Override
    public void setUpRecyclerView(RecyclerView recyclerView) {
        // cellSize comes from the base fragment, and the mode is fixed here, so a later change to
        // the arguments does not reach this adapter.
        adapter = new GalleryPhotoAdapter(isSingleMode(), cellSize);
        recyclerView.setAdapter(adapter);
        // Sends checkbox toggles back to this fragment's onItemChecked and onItemUnchecked.
        adapter.onCheckedItemListener = this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFrameView = (RelativeLayout) view.findViewById(R.id.frameView);
        toolbarTitle.setText(getString(R.string.gallery_photo_upload_toolbar_title));
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void downloadItems() {
        // The loader reports from its worker thread, so results are applied on the main thread
        loader.listener = items -> handler.post(() -> {
            if (items != null && !items.isEmpty()) {
                List<GalleryImage> array = new ArrayList<>();
                array.addAll(images);
                array.addAll(items);

                // Replaces images with a new list holding the old entries followed by the new
                // batch, rather than changing the old list in place.
                images = new ArrayList<>(array);
                adapter.items.addAll(items);
                adapter.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);
                // The nested post runs only after the current main-thread message finishes, so
                // isLoading is cleared after the rebind has been queued.
                handler.post(() -> {
                    isLoading = false;
                });
            } else if (isAdded() && !isDetached()) {
                View view = View.inflate(getContext(), R.layout.view_empty_facebook_photos, null);
                ImageView logo = view.findViewById(R.id.logo);

                logo.setImageResource(R.drawable.ic_empt_photo_facebook);
                mFrameView.addView(view);
            }
        });

        // Each call starts its own thread running the same loader instance.
        new Thread(loader).start();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onNextPage() {
        // Steps the offset by the batch size that run passes to queryImages: the first call loads
        // from 0, then 50, 100 and so on.
        loader.offset += 50;

        // The loader reports from its worker thread, so results are applied on the main thread
        loader.listener = items -> handler.post(() -> {
            if (items != null && !items.isEmpty()) {
                List<GalleryImage> array = new ArrayList<>();
                array.addAll(images);
                array.addAll(items);

                images = new ArrayList<>(array);
                adapter.items.addAll(items);
                adapter.notifyDataSetChanged();

                progressBar.setVisibility(View.GONE);
                handler.post(() -> {
                    isLoading = false;
                });
            }
        });
        new Thread(loader).start();
    }

    @Override
    public void onItemChecked(Object item) {
        GalleryImage selectedItem = (GalleryImage) item;

        // In single mode only the first pick counts; later picks while one is held fall through
        // both branches and are ignored.
        if (isSingleMode() && checkedItems.isEmpty()) {
            checkedItems.add(selectedItem);
            // Rebinding with blockCheck set disables every checkbox that is not already checked.
            adapter.blockCheck = true;
            adapter.notifyDataSetChanged();

            processSelectedPhotos();
        } else if (!isSingleMode()) {
            // In multi mode the item is marked checked here, because the click handler did not
            // find it in checkedItems.
            selectedItem.setChecked(true);
            checkedItems.add(selectedItem);
        }
    }

    @Override
    public void onItemUnchecked(Object item) {
        GalleryImage selectedItem = (GalleryImage) item;

        // Removes every entry with a matching URL, so duplicate entries for the same image are
        // removed together.
        Iterator<GalleryImage> iterator = checkedItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getUrl().equals(selectedItem.getUrl())) {
                iterator.remove();
            }
        }
        // Once a single-mode pick is cleared, checkboxes are re-enabled so a new pick can be made.
        if (isSingleMode() && checkedItems.isEmpty()) {
            adapter.blockCheck = false;
            adapter.notifyDataSetChanged();
        }
    }

    public class GalleryPhotoAdapter extends PhotoPickerAdapter<GalleryImage> {

        public boolean isSingleMode;

        public GalleryPhotoAdapter(boolean isSingleMode, int cellSize) {
            super(cellSize);
            this.isSingleMode = isSingleMode;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_photo_picker, parent, false);
            return new PhotoPickerViewHolder<>(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoPickerViewHolder<GalleryImage> pickerHolder = (PhotoPickerViewHolder<GalleryImage>) holder;
            // Reads the holder's adapter position rather than the position argument to pick the
            // item.
            int adapterPosition = pickerHolder.getAdapterPosition();
            final GalleryImage item = items.get(adapterPosition);

            pickerHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(cellSize, cellSize));
            pickerHolder.rippleEffect.setLayoutParams(new FrameLayout.LayoutParams(cellSize, cellSize));

            if (isSingleMode) {
                pickerHolder.checkBox.setVisibility(View.GONE);
            } else {
                pickerHolder.checkBox.setVisibility(View.VISIBLE);
            }

            // Each cell is center-cropped to a cellSize square with memory and disk caching turned
            // off, so each bind loads the image again.
            Glide.with(pickerHolder.imageView)
                    .load(item.getUrl())
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.centerCropTransform().override(cellSize, cellSize))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(pickerHolder.imageView);

            pickerHolder.checkBox.setChecked(item.isChecked());

            // While blockCheck is set, only the box that is already checked stays enabled so it
            // can be cleared.
            if (blockCheck && !pickerHolder.checkBox.isChecked()) {
                pickerHolder.checkBox.setEnabled(false);
            } else {
                pickerHolder.checkBox.setEnabled(true);
            }

            // A URL match in checkedItems flips that entry, copies its state to this item and
            // reports unchecked. With no match it reports checked. Both the checkbox and the whole
            // cell use this handler.
            View.OnClickListener checkClick = v -> {
                boolean contains = false;
                for (GalleryImage photo : (List<GalleryImage>) checkedItems) {
                    if (photo.getUrl().equals(item.getUrl())) {
                        photo.setChecked(!photo.isChecked());
                        item.setChecked(photo.isChecked());
                        contains = true;
                    }
                }

                if (onCheckedItemListener != null) {
                    if (contains)
                        onCheckedItemListener.onItemUnchecked(item);
                    else
                        onCheckedItemListener.onItemChecked(item);
                }

            };
            pickerHolder.checkBox.setOnClickListener(checkClick);
            pickerHolder.itemView.setOnClickListener(checkClick);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the stable id, so ids shift if items are inserted before
            // existing ones.
            return position;
        }
    }


    public interface OnLoadListener {
        void onLoaded(List<GalleryImage> items);
    }

    /**
     * Reads one batch of gallery rows starting at offset and hands them to listener on whatever
     * thread runs it.
     */
    public class GalleryLoader implements Runnable {

        public OnLoadListener listener;
        public int offset = 0;

        @Override
        public void run() {
            // Without a context, for example after detaching, no query is made and an empty list
            // is reported.
            Context context = getContext();
            Cursor cursor = context != null ? QueryImagesKt.queryImages(context.getContentResolver(), null, offset, 50) : null;
            List<GalleryImage> mapalbums = new ArrayList<>();
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // Column 1 of the cursor is taken as the image URL; other columns are
                        // ignored.
                        String url = cursor.getString(1);
                        GalleryImage albumInfo = new GalleryImage();
                        albumInfo.setUrl(url);
                        mapalbums.add(albumInfo);
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            }
            // Called on the worker thread even with an empty list, so listener must be set before
            // the thread starts.
            listener.onLoaded(mapalbums);
        }
    }
}
