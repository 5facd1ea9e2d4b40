/*
 * RecyclerView adapter over a list of Results supplied by the caller. Each bind fills a reused row
 * from the result at that position and sets the address, the open badge and the image on every
 * path, so nothing from an earlier row shows through. The first photo loads through the Places
 * photo endpoint, and a row tap reports its result through CustomOnClickListener.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.models.Results;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Google search results offered as a location: photo, name, the address once the place's details
 * have arrived, and open or closed. A tap on a row hands its result to the listener.
 */
public class AddLocationGooglePlacesRecyclerViewAdapter extends RecyclerView.Adapter<AddLocationGooglePlacesRecyclerViewAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held as given, so the caller's later changes appear once it calls a notify method.
     */
    private final List<Results> results;
    private final CustomOnClickListener customOnClickListener;

    public AddLocationGooglePlacesRecyclerViewAdapter(Context context, List<Results> results, CustomOnClickListener customOnClickListener) {
        this.context = context;
        this.results = results;
        this.customOnClickListener = customOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_location_google_place, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below captures the result of this bind, not a later one.
        final Results result = results.get(position);
        holder.tvPlaceName.setText(result.getName());
        // The address lives in the details model, which may be absent. Until it is present the row
        // shows a blank, and a rebind after it arrives fills it in.
        if (result.getGooglePlacesDetailsModel() != null && result.getGooglePlacesDetailsModel().getFormatted_address() != null) {
            holder.tvAddress.setText(result.getGooglePlacesDetailsModel().getFormatted_address());
        } else {
            holder.tvAddress.setText("");
        }
        // Results without opening-hours data hide the badge rather than claiming open or closed.
        if (result.getOpening_hours() != null) {
            holder.tvOpenNow.setVisibility(View.VISIBLE);
            if (result.getOpening_hours().isOpen_now()) {
                holder.tvOpenNow.setText(context.getString(R.string.open_now));
                holder.tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
            } else {
                holder.tvOpenNow.setText(context.getString(R.string.closed));
                holder.tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
            }
        } else {
            holder.tvOpenNow.setVisibility(View.GONE);
        }
        if (result.getPhotos() != null && !result.getPhotos().isEmpty()) {
            // Only the first photo is used, at a maximum width of 400. The key comes from the
            // string resource.
            String photoUrl = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + result.getPhotos().get(0).getPhoto_reference()
                    + "&key=" + context.getString(R.string.key);
            // NO_CACHE skips Picasso's memory cache for this load. ic_white shows if the load
            // fails.
            Picasso.with(context).load(photoUrl).error(R.drawable.ic_white).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.ivPlace);
        } else {
            holder.ivPlace.setImageResource(R.drawable.ic_white);
        }
        // The listener is set again on every bind, so a reused row reports its current result.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customOnClickListener.onLocationSelected(result);
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPlace;
        final TextView tvPlaceName;
        final TextView tvAddress;
        final TextView tvOpenNow;

        ViewHolder(View itemView) {
            super(itemView);
            ivPlace = (ImageView) itemView.findViewById(R.id.iv_place);
            tvPlaceName = (TextView) itemView.findViewById(R.id.tv_place_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvOpenNow = (TextView) itemView.findViewById(R.id.tv_open_now);
        }
    }

    public interface CustomOnClickListener {
        void onLocationSelected(Results results);
    }
}
