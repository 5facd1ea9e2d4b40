/*
 * Binds a list of Places photos into image rows and, on tap, reveals an enlarged-photo container
 * and scrolls a second RecyclerView to the same index. onBindViewHolder builds a Places photo
 * request from each item's photo reference and a key from string resources, then Picasso loads it
 * into the row's ImageView. The adapter reads the given list directly, so its count follows that
 * list and a null list gives zero rows.
 */
package com.fenlebex.pmf.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotosRecyclerviewAdapter  extends RecyclerView.Adapter<PhotosRecyclerviewAdapter.ListViewHolder> {

    private Context context;
    private List<Photos> photosList;
    /**
     * Views owned by the host screen; the adapter only changes their visibility and scroll
     * position.
     */
    LinearLayout ll_photo_enlarge;
    RecyclerView rvLargrPhotos;

    public PhotosRecyclerviewAdapter(Context context, List<Photos> response,LinearLayout ll_photo_enlarge,RecyclerView recyclerView) {
        this.context = context;
        this.photosList = response;
        this.ll_photo_enlarge = ll_photo_enlarge;
        this.rvLargrPhotos = recyclerView;
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_photoslist, parent, false);
        ListViewHolder lrcv = new ListViewHolder(layoutView);
        return lrcv;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {

        // Reads the item at getAdapterPosition rather than the position argument. Items without a
        // photo reference are left unbound, so a recycled row keeps the image it showed before.
        if (photosList.get(holder.getAdapterPosition()).getPhoto_reference() != null) {
            String iconImageUrl;

            // Requests the photo at a maximum width of 400 pixels and appends the key from
            // R.string.key.
            iconImageUrl = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=400&photoreference=" + photosList.get(holder.getAdapterPosition()).getPhoto_reference() + "&key=" + context.getResources().getString(R.string.key);

            if (iconImageUrl != null) {
                // NO_CACHE makes Picasso neither read nor store this image in its memory cache; a
                // failed load shows home_bg.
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
        return photosList != null ? photosList.size() : 0;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_photos)
        ImageView ivImage;

        public ListViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind sets ivImage through the binding class, so it must run before the
            // listener below is attached.
            ButterKnife.bind(this, itemView);
            ivImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_photos:
                    ll_photo_enlarge.setVisibility(View.VISIBLE);
                    // The index passed on is this row's adapter position, which is -1
                    // (NO_POSITION) if the row is being removed.
                    rvLargrPhotos.scrollToPosition(getAdapterPosition());
                    break;
            }
        }
    }

}
