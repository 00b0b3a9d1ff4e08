/*
 * Shows a list of users, each row with a name, an avatar and a remove button. A row tap runs a
 * click handler built from the adapter and the user, and the remove button drops the user from the
 * list and asks the repository to unblock that user id. The adapter keeps the ArrayList it was
 * constructed with by reference, so removals also change the caller's list. Images are loaded
 * through the supplied Glide RequestManager.
 */
package com.peltaza.app.presentation.ui.adapters.recycle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.peltaza.app.R;
import com.peltaza.app.blacklist.BlackListRepository;
import com.peltaza.app.data.model.pojo.user.User;
import com.peltaza.app.presentation.ui.routing.Router;

import de.hdodenhof.circleimageview.CircleImageView;


import java.util.ArrayList;
import java.util.List;

public class BlacklistRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<User> mUsers;
    public String mPageView;
    public BlackListRepository mApiService;

    public Router mRouter;
    public RequestManager glide;

    public BlacklistRecyclerAdapter(
            RequestManager glide,
            BlackListRepository api,
            ArrayList<User> entities,
            String pageView
    ) {
        this.glide = glide;
        // Stored by reference, not copied; the adapter and whoever built it share one list.
        mUsers = entities;
        mPageView = pageView;
        mApiService = api;
    }

    @Override
    public int getItemCount() { return mUsers.size(); }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolderMessage viewHolder = (ViewHolderMessage) holder;
        // Reads the holder's current adapter position rather than the position argument.
        final User model = mUsers.get(holder.getAdapterPosition());
        viewHolder.text.setText(model.getName());

        // A user without an avatar gets the placeholder color directly instead of a load.
        if (model.getAvatar() != null) {
            glide.load(model.getAvatar().getUrlS())
                    .apply(RequestOptions.placeholderOf(R.color.image_placeholder).error(R.color.image_placeholder))
                    .into(viewHolder.avatar);
        } else {
            // Clearing first cancels any load still pending for this recycled view, so a previous
            // row's image cannot land here after the placeholder is set.
            glide.clear(viewHolder.avatar);
            viewHolder.avatar.setImageResource(R.color.image_placeholder);
        }

        // A tap on the row opens the user's profile.
        viewHolder.itemView.setOnClickListener(
                com.peltaza.app.support.form.SupportByEmailFormFragmentClickListenerKt.onClick(this, model));
        viewHolder.remove.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time, because earlier
            // removals shift rows; NO_POSITION means the holder is no longer in the data set, for
            // example during a removal animation, so the click is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            //delete from the mUsers list
            mUsers.remove(pos);
            // The list is shrunk before notifyItemRemoved so getItemCount already reflects the
            // removal when RecyclerView asks; the backend request is sent afterwards with the id
            // of the user bound to this row.
            notifyItemRemoved(pos);
            //send delete request to backend
            mApiService.unblockUserFromJava(model.getId());
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist, parent, false);
        return new ViewHolderMessage(v);
    }

    public class ViewHolderMessage extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public TextView text;
        public ImageButton remove;

        public ViewHolderMessage(View itemView) {
            super(itemView);

            avatar = (CircleImageView) itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
            remove = itemView.findViewById(R.id.remove);
        }
    }
}
