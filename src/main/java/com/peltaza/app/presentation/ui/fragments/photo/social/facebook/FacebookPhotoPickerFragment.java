/*
 * Lets the user pick from their uploaded Facebook photos, fetched page by page through the Graph
 * API. downloadItems first checks for a token with the user_photos permission; if there is none it
 * starts a login and calls itself again once login succeeds. onActivityResult must pass the login
 * result on for that callback to fire. Each response is parsed with Gson into Image objects and
 * added to images and the adapter. Its paging object is kept in nextPage, which onNextPage uses as
 * the after cursor. Selection matches photos by id, and single mode stops after the first pick.
 */
package com.peltaza.app.presentation.ui.fragments.photo.social.facebook;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.peltaza.app.R;
import com.peltaza.app.auth.helper.FacebookAuthHelper;
import com.peltaza.app.common.AnalyticsLogger;
import com.peltaza.app.common.data.model.facebook.photo.Image;
import com.peltaza.app.common.data.model.facebook.photo.Page;
import com.peltaza.app.common.parsing.GsonProvider;
import com.peltaza.app.presentation.ui.adapters.recycle.PhotoPickerAdapter;
import com.peltaza.app.presentation.ui.fragments.photo.social.BasePhotoPikerFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPhotoPickerFragment extends BasePhotoPikerFragment {

    /**
     * Container that receives the empty-state view when the first request returns no data.
     */
    public ViewGroup mFrameView;
    public FacebookPhotoPickerAdapter adapter;
    public List<Image> images;

    /**
     * Set only when downloadItems has to start a login; stays null otherwise.
     */
    @Nullable
    public FacebookAuthHelper authHelper;
    /**
     * Paging info from the latest response that had a paging object; a response without one leaves
     * the previous value.
     */
    public Page nextPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_picker, container, false);
    }

    @Override
    public boolean isSingleMode() {
        // Defaults to multi-select when there are no arguments or no "single_mode" key.
        return (getArguments() != null && getArguments().containsKey("single_mode")) ? getArguments().getBoolean("single_mode") : false;
    }

    @Override
    public void setUpRecyclerView(RecyclerView recyclerView) {
        // Built with the mode and base-class cellSize as they are now; checks are reported back to
        // this fragment.
        adapter = new FacebookPhotoPickerAdapter(isSingleMode(), cellSize);
        recyclerView.setAdapter(adapter);
        adapter.onCheckedItemListener = this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFrameView = (ViewGroup) view.findViewById(R.id.frameView);
        toolbarTitle.setText(getString(R.string.facebook_photo_upload_toolbar_title));
        // The images list is created here, so responses that arrive before onViewCreated would
        // have nowhere to go.
        images = new ArrayList<>();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void downloadItems() {
        // A missing token or a token without user_photos both lead to login instead of a request.
        if (AccessToken.getCurrentAccessToken() == null || !AccessToken.getCurrentAccessToken().getPermissions().contains("user_photos")) {
            authHelper = new FacebookAuthHelper();
            authHelper.loginByFacebook(this, new FacebookCallback() {
                @Override
                public void onSuccess(Object o) {
                    // A successful login calls downloadItems again, which passes the check and
                    // sends the request.
                    downloadItems();
                }

                @Override
                public void onCancel() {
                    // Cancelling or failing login leaves the picker through onMenuBackClick.
                    onMenuBackClick();
                }

                @Override
                public void onError(FacebookException error) {
                    onMenuBackClick();
                }
            });
            // Returns so that no request is made until login completes.
            return;
        }

        String nodeId = AccessToken.getCurrentAccessToken().getUserId();
        Bundle params = new Bundle();

        // Limits the returned fields to id, images, link and icon; the Gson Image model is filled
        // from these.
        params.putString("fields", "id,images,link,icon");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                nodeId + "/photos/uploaded",
                params,
                HttpMethod.GET,
                response -> {
                    // Drops responses that arrive after the fragment was removed, so views and
                    // resources are not touched.
                    if (!isAdded()) return;

                    // A null response, a null body or a body without "data" shows the empty view
                    // and hides the progress bar.
                    if (response == null || response.getJSONObject() == null || !response.getJSONObject().has("data")) {
                        View view = View.inflate(getContext(), R.layout.view_empty_facebook_photos, null);
                        ImageView logo = view.findViewById(R.id.logo);

                        logo.setImageResource(R.drawable.ic_empt_photo_facebook);
                        mFrameView.addView(view);
                        progressBar.setVisibility(View.GONE);
                        return;
                    }

                    try {
                        JSONArray array = response.getJSONObject().getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Each array element is turned back into a string and parsed by the
                            // shared Gson into an Image.
                            images.add(GsonProvider.INSTANCE.getGson().fromJson(object.toString(), Image.class));
                        }
                        // Adds the whole images list, so the adapter holds whatever images
                        // contained at this point.
                        adapter.items.addAll(images);
                        adapter.notifyDataSetChanged();

                        if (response.getJSONObject().has("paging")) {
                            JSONObject paging = response.getJSONObject().getJSONObject("paging");
                            nextPage = GsonProvider.INSTANCE.getGson().fromJson(paging.toString(), Page.class);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        // A malformed field stops parsing; the exception is logged and the
                        // progress bar stays visible.
                        AnalyticsLogger.logException(e);
                    }
                });

        request.executeAsync();
    }

    @Override
    public void onNextPage() {
        // A null cursor on nextPage means there is no next page to fetch.
        if (nextPage.getCursor() == null) return;

        String nodeId = AccessToken.getCurrentAccessToken().getUserId();
        Bundle params = new Bundle();

        params.putString("fields", "id,images,link,icon");
        // Passes the cursor's next value as "after" so the Graph API returns the page that
        // follows.
        params.putString("after", nextPage.getCursor().getNext());
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                nodeId + "/photos/uploaded",
                params,
                HttpMethod.GET,
                response -> {
                    if (!isAdded()) return;

                    // A failed next page is dropped with no empty view, and isLoading is reset so
                    // paging can be tried again.
                    if (response.getJSONObject() == null || !response.getJSONObject().has("data")) {
                        isLoading = false;
                        return;
                    }
                    try {
                        JSONArray array = response.getJSONObject().getJSONArray("data");

                        List<Image> newPhotos = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            newPhotos.add(GsonProvider.INSTANCE.getGson().fromJson(object.toString(), Image.class));
                        }

                        images.addAll(newPhotos);
                        // insertItems adds only the new batch to the adapter, unlike the first
                        // load, which notifies the whole list.
                        adapter.insertItems(newPhotos);

                        if (response.getJSONObject().has("paging")) {
                            JSONObject paging = response.getJSONObject().getJSONObject("paging");
                            nextPage = GsonProvider.INSTANCE.getGson().fromJson(paging.toString(), Page.class);
                        }

                        // Cleared only after success, so the base class can ask for the next page
                        // again.
                        isLoading = false;

                    } catch (JSONException e) {
                        // On a parse failure isLoading is not reset here.
                        AnalyticsLogger.logException(e);
                        e.getMessage();
                    }
                });

        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authHelper != null) {
            // Passes the login activity result to the helper's callback manager, which fires the
            // FacebookCallback set in downloadItems.
            authHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemChecked(Object item) {
        Image selectedItem = (Image)item;
        // Single mode accepts only the first pick; later picks while one is held are ignored.
        if (isSingleMode() && checkedItems.isEmpty()) {
            checkedItems.add(selectedItem);
            adapter.blockCheck = true;
            // Rebinds so that, with blockCheck set, every unchecked checkbox is disabled.
            adapter.notifyDataSetChanged();

            processSelectedPhotos();
        } else if (!isSingleMode()) {
            // In multi mode the item is only added here; the click handler then sets its checked
            // state.
            checkedItems.add(selectedItem);
        }
        int size = checkedItems.size();
    }

    @Override
    public void onItemUnchecked(Object item) {
        Image selectedItem = (Image)item;

        // Removes every entry whose id equals the item's id.
        Iterator<Image> iterator = checkedItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id.equals(selectedItem.id)) {
                iterator.remove();
                int size = checkedItems.size();
            }
        }
        // Clearing the only single-mode pick lifts the block and rebinds so the boxes are enabled
        // again.
        if (isSingleMode() && checkedItems.isEmpty()) {
            adapter.blockCheck = false;
            adapter.notifyDataSetChanged();
        }
    }

    public class FacebookPhotoPickerAdapter extends PhotoPickerAdapter<Image> {

        public boolean isSingleMode;

        public FacebookPhotoPickerAdapter(boolean isSingleMode, int cellSize) {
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
            PhotoPickerViewHolder<Image> pickerHolder = (PhotoPickerViewHolder<Image>) holder;
            // Uses the holder's adapter position, not the position argument, to choose the item.
            int adapterPosition = pickerHolder.getAdapterPosition();
            final Image item = items.get(adapterPosition);

            pickerHolder.imageView.setLayoutParams(new FrameLayout.LayoutParams(cellSize, cellSize));
            if (isSingleMode) {
                pickerHolder.checkBox.setVisibility(View.GONE);
            } else {
                pickerHolder.checkBox.setVisibility(View.VISIBLE);
            }
            // The cell shows the original source image, center-cropped to a cellSize square with
            // memory and disk caching off.
            Glide.with(pickerHolder.imageView)
                    .load(item.getOriginalSource().getSource())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions.centerCropTransform().override(cellSize, cellSize))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(pickerHolder.imageView);


            pickerHolder.checkBox.setChecked(item.isChecked());

            // With blockCheck set, only an already checked box stays enabled so it can be cleared.
            if (blockCheck && !pickerHolder.checkBox.isChecked()) {
                pickerHolder.checkBox.setEnabled(false);
            } else {
                pickerHolder.checkBox.setEnabled(true);
            }

            // Resolves the toggle against checkedItems by id. A match flips that entry, mirrors it
            // onto this item and reports unchecked. No match reports checked and marks this item
            // when it was taken into checkedItems.
            View.OnClickListener checkClick = v -> {
                boolean contains = false;
                for (Image photo : (List<Image>) checkedItems) {
                    if (photo.id.equals(item.id)) {
                        photo.setChecked(!photo.isChecked());
                        item.setChecked(photo.isChecked());
                        contains = true;
                    }
                }

                if (onCheckedItemListener != null) {
                    if (contains)
                        onCheckedItemListener.onItemUnchecked(item);
                    else {
                        onCheckedItemListener.onItemChecked(item);
                        item.setChecked(checkedItems.contains(item));
                    }
                }

            };
            pickerHolder.checkBox.setOnClickListener(checkClick);
            pickerHolder.itemView.setOnClickListener(checkClick);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the item id, so ids follow list order rather than photo
            // identity.
            return position;
        }
    }
}
