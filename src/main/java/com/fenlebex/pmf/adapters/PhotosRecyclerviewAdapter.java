/*
 * Lists photos and reports taps by position. Each bind builds a PLACES_URL photo address from the
 * row's photo reference, and Picasso loads it into the row's ImageView. A tap on that image passes
 * the holder's adapter position to the OnImageClickListener given at construction.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.models.Photos;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotosRecyclerviewAdapter
        extends RecyclerView.Adapter<PhotosRecyclerviewAdapter.ListViewHolder> {
    private Context context;
    private List<Photos> photosList;
    private OnImageClickListener onImageClickListener;

    public PhotosRecyclerviewAdapter(Context context, List<Photos> response, OnImageClickListener onImageClickListener) {
        this.context = context;
        this.photosList = response;
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public PhotosRecyclerviewAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_photoslist, parent, false);
        PhotosRecyclerviewAdapter.ListViewHolder lrcv = new PhotosRecyclerviewAdapter.ListViewHolder(layoutView);
        return lrcv;
    }

    @Override
    public void onBindViewHolder(final PhotosRecyclerviewAdapter.ListViewHolder holder, int position) {
        // The holder's adapter position is read instead of position, giving its current place in
        // the data. A null reference leaves the row without a load.
        if (photosList.get(holder.getAdapterPosition()).getPhoto_reference() != null) {
            String iconImageUrl = PMFApplication.PLACES_URL + "photo?maxwidth=" + 400
                    + "&photoreference=" + photosList.get(holder.getAdapterPosition()).getPhoto_reference()
                    + "&key=" + context.getResources().getString(R.string.key);
            if (iconImageUrl != null) {
                // NO_CACHE makes Picasso skip its memory cache lookup, and home_bg replaces a
                // failed load.
                Picasso.with(PMFApplication.getCurrentContext())
                        .load(iconImageUrl)
                        .error(R.drawable.home_bg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(holder.ivImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown and nothing fails.
        return photosList != null ? photosList.size() :0;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_photos)
        ImageView ivImage;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Only the image gets this listener. onClick checks the id, so other views given this
            // listener would be ignored.
            ivImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_photos:
                    onImageClickListener.onImageClick(getAdapterPosition());
                    break;
            }

        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }
}
