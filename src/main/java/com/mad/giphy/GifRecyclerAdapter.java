/*
 * Shows gif previews in a RecyclerView, loading each with Glide into a cell that is 80dp tall and
 * as wide as the preview's ratio allows. A tap on a cell hands that cell's Gif to mCallback when
 * one is set. Callers fill the public mGifList and must notify the adapter themselves.
 */
package com.mad.giphy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.peltaza.app.R;
import com.mad.giphy.interfaces.Callback;
import com.mad.giphy.model.Gif;

import java.util.ArrayList;
import java.util.List;

public class GifRecyclerAdapter extends RecyclerView.Adapter {

    public List<Gif> mGifList;
    public Context mContext;
    public Callback mCallback;

    public GifRecyclerAdapter(Context context) {
        mContext = context;
        mGifList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mGifList != null ? mGifList.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GifVH vh = (GifVH) holder;
        final Gif gif = mGifList.get(position);
        // 80dp in pixels: at density 2.0 the height is 160, and a ratio of 1.5 then gives a width
        // of 240.
        final int finalHeight = (int) (80 * mContext.getResources().getDisplayMetrics().density);
        int finalWidth = (int) (finalHeight * gif.getImage().getPreview().getRatioSize());
        // New layout params are set on every bind because widths differ, and a recycled cell would
        // otherwise keep the last item's width.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(finalWidth, finalHeight);
        vh.itemView.setLayoutParams(layoutParams);
        // With disk caching off, a preview that is not in memory is downloaded again.
        Glide.with(vh.imageView).load(gif.getImage().getPreview().getUrl()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(vh.imageView);
        // The listener is set again on each bind so that it holds this position's gif. mCallback
        // is read at click time, so a callback set later still gets the taps.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onGifSelected(gif);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_giphy, parent, false);
        return new GifVH(view);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        GifVH vh = (GifVH) holder;
        super.onViewRecycled(vh);

        //glide clean
        Glide.with(vh.imageView).clear(vh.imageView);
    }

    public class GifVH extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public GifVH(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
