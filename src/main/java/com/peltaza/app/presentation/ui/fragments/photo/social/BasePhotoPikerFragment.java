/*
 * Shared base for photo picker screens: on view creation it sizes a grid to the screen width,
 * spaces cells with an item decoration, wires the back and select buttons and a scroll listener
 * that requests further pages, then lets the subclass set up the RecyclerView and starts the first
 * download. Subclasses supply setUpRecyclerView, downloadItems, onNextPage and isSingleMode. The
 * isLoading flag is set by the scroll listener and must be cleared by the subclass before another
 * page can be requested. Tapping select closes the picker and passes checkedItems to
 * photoListener.
 */
package com.peltaza.app.presentation.ui.fragments.photo.social;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaza.app.R;
import com.peltaza.app.common.fragment.BatyaFragment;
import com.peltaza.app.presentation.ui.adapters.recycle.PhotoPickerAdapter;
import com.peltaza.app.presentation.ui.utils.ui.UiUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotoPikerFragment<E> extends BatyaFragment implements PhotoPickerAdapter.OnCheckedItemListener<E> {

    /**
     * The list itself is handed to photoListener, not a copy.
     */
    public List<E> checkedItems = new ArrayList<>();

    public boolean isLoading = false;

    public int column = 3;
    /**
     * Pixel width of one grid cell, computed in onViewCreated from the screen width and column.
     */
    public int cellSize;

    public OnPhotoPickerItemsListener<E> photoListener;

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public TextView toolbarTitle;
    public ImageButton select;
    public ProgressBar progressBar;
    /**
     * 4dp converted to pixels, used as the gap unit by PhotoSpacesItemDecoration.
     */
    public int spacePx;

    public static class PhotoSpacesItemDecoration extends RecyclerView.ItemDecoration {

        public int space;

        public PhotoSpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // With any layout manager other than GridLayoutManager no offsets are set, so items
            // sit without gaps.
            if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
                return;
            }

            int collumnCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();

            switch (collumnCount) {
                // For two columns the left column (even positions) gets the full gap on its outer
                // left edge and half inside, and the right column mirrors this; with space 12:
                // left 12 right 6, then left 6 right 12.
                case 2:
                    int pos2 = parent.getChildLayoutPosition(view);
                    if (pos2 % 2 == 0) {
                        outRect.left = space;
                        outRect.right = space / 2;
                    } else {
                        outRect.right = space;
                        outRect.left = space / 2;
                    }
                    outRect.top = space;
                    break;
                // For three columns only the first column (position divisible by 3) gets the full
                // gap on the left; the other two get space/3 on the left and the full gap on the
                // right, so with space 12 the first column gets 12/4 and the others 4/12.
                case 3:
                    int pos3 = parent.getChildLayoutPosition(view);

                    if (pos3 % 3 == 0) {
                        outRect.left = space;
                        outRect.right = space / 3;
                    } else {
                        outRect.right = space;
                        outRect.left = space / 3;
                    }
                    outRect.top = space;
                    break;
                case 4:
                    // Positions are shifted by one so the fourth column gives 0 mod 4; with space
                    // 12, first and third columns get left 12 right 6, the second left 6 right 0,
                    // the fourth left 6 right 12, and bottom is always 0.
                    int pos4 = parent.getChildLayoutPosition(view) + 1;
                    if (pos4 % 4 == 0) {
                        outRect.right = space;
                        outRect.left = space / 2;
                        outRect.top = space;
                    } else if (pos4 % 2 == 0 && !(pos4 % 4 == 0)) {
                        outRect.right = 0;
                        outRect.left = space / 2;
                        outRect.top = space;
                    } else {
                        outRect.right = space / 2;
                        outRect.left = space;
                        outRect.top = space;
                    }
                    outRect.bottom = 0;
                    break;
                // Any other span count gets the full gap on all four sides.
                default:
                    outRect.right = space;
                    outRect.left = space;
                    outRect.top = space;
                    outRect.bottom = space;
            }
        }
    }

    @Override
    public boolean onCloseClick() {
        // Close goes through the same back path as the back button.
        onMenuBackClick();
        return true;
    }

    public abstract void setUpRecyclerView(RecyclerView recyclerView);

    public abstract void downloadItems();
    public abstract boolean isSingleMode();
    public abstract void onNextPage();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spacePx = UiUtils.pxFromDp(view.getContext(), 4.0F);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            column = 4; // делаем 4 фотки в строке для лучшего отображения в горизонтальном положении
        }


        // Screen width is split evenly: 1080 px across 3 columns gives 360 px cells, or 270 px
        // with 4 columns in landscape.
        cellSize = UiUtils.getWidthPixels(view.getContext()) / column;


        // The grid uses the same column count as cellSize, so spans and cell widths agree.
        layoutManager = new GridLayoutManager(getContext(), column);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        select = (ImageButton) view.findViewById(R.id.select);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbarTitle);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        select.setOnClickListener(v -> processSelectedPhotos());

        view.findViewById(R.id.back).setOnClickListener(v -> onMenuBackClick());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new PhotoSpacesItemDecoration(spacePx));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int visibleItemCount;
            int totalItemCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    // Fires when the last visible index reaches the end: 9 children starting at
                    // position 21 with 30 items gives 30 >= 30. isLoading is set before onNextPage
                    // so later scroll events do not request the same page again until it is
                    // cleared.
                    if (!isLoading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount) {
                        isLoading = true;
                        onNextPage();
                    }
                }
            }
        });

        recyclerView.setHasFixedSize(true);
        // Called after the layout manager, decoration and scroll listener are attached, so the
        // subclass hook sees the configured RecyclerView.
        setUpRecyclerView(recyclerView);

        if (isSingleMode()) {
            // In single mode the select button is hidden, so processSelectedPhotos cannot be
            // reached from it.
            select.setVisibility(View.GONE);
        }

        // The first download starts only after all views and hooks are in place.
        downloadItems();
    }

    public void processSelectedPhotos() {
        // The picker is closed before the listener receives the items.
        onMenuBackClick();

        if (photoListener != null)
            photoListener.onPhotosPicked(checkedItems);
    }

    public void onMenuBackClick() {

        // When nested, the parent's child back stack is popped; otherwise the activity handles
        // back; when detached from both, nothing happens.
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

}
