/*
 * Binds one page per CBGooglePlaceModel: the first photo loaded through the Places photo endpoint,
 * the name and address, and the fields of the CBPlacesModel experience attached to the place, if
 * any. A tap on "add to list" hands that page's place to the CustomOnClickListener given to the
 * constructor. The adapter only reads the list it is given and keeps no state of its own between
 * binds, so every view is set again on each bind.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One page per place of a list, swiped sideways: the place's photo, name and address, and the
 * experience saved with it, with a button that adds the place to one of the user's lists.
 * fragmentName says whose list the places come from ("MyList" or "FriendsList"); the pages look
 * the same for both.
 */
public class SinglePlacesOfMyListRecyclerViewAdapter extends RecyclerView.Adapter<SinglePlacesOfMyListRecyclerViewAdapter.PlaceViewHolder> {

    private final Context context;
    /**
     * The places in page order; the position passed to onBindViewHolder indexes it directly, so
     * the caller must not change it without notifying the adapter.
     */
    private final List<CBGooglePlaceModel> cbGooglePlaceModels;
    private final CustomOnClickListener customOnClickListener;

    public SinglePlacesOfMyListRecyclerViewAdapter(Context context, List<CBGooglePlaceModel> cbGooglePlaceModels, String fragmentName, CustomOnClickListener customOnClickListener) {
        this.context = context;
        this.cbGooglePlaceModels = cbGooglePlaceModels;
        this.customOnClickListener = customOnClickListener;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.child_mylist_single_place, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        final CBGooglePlaceModel place = cbGooglePlaceModels.get(position);
        holder.tvPlaceName.setText(place.getBusiness_name());
        holder.tvAddress.setText(place.getAddress());
        // Only the first photo reference is used. With no photos the placeholder is set
        // explicitly, because a recycled page would otherwise keep the previous place's image.
        if (place.getImages() != null && place.getImages().size() > 0) {
            // The URL is PLACES_URL followed by the photo path with a width of 400, the reference,
            // and the key string resource; a failed load falls back to the same placeholder.
            String photoUrl = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + place.getImages().get(0)
                    + "&key=" + context.getResources().getString(R.string.key);
            Picasso.with(context).load(photoUrl).error(R.drawable.ic_white).into(holder.ivPlace);
        } else {
            holder.ivPlace.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_white));
        }
        // The experience may be null; every text view is then set to "" so a recycled page keeps
        // no text from the last place.
        CBPlacesModel experience = place.getCbPlacesModel();
        holder.tvListName.setText(experience != null ? experience.getList_name() : "");
        holder.tvItemName.setText(experience != null ? experience.getItem_name() : "");
        holder.tvMyExperience.setText(experience != null ? experience.getMy_experience() : "");
        // Money is shown with a "$ " prefix only when it is present and not empty; for example
        // "12" shows as "$ 12", while null or "" show nothing.
        holder.tvMoneySpent.setText(experience != null && experience.getMoney_spent() != null && !experience.getMoney_spent().isEmpty()
                ? "$ " + experience.getMoney_spent() : "");
        // The listener is replaced on each bind and captures this page's place, so a recycled
        // holder reports the place it now shows.
        holder.tvAddToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customOnClickListener.onAddToListClick(place);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cbGooglePlaceModels.size();
    }

    /**
     * Holds the page's views, looked up once when the page is created rather than on every bind.
     */
    static class PlaceViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPlace;
        final TextView tvPlaceName, tvAddress, tvListName, tvItemName, tvMyExperience, tvMoneySpent, tvAddToList;

        PlaceViewHolder(View itemView) {
            super(itemView);
            ivPlace = itemView.findViewById(R.id.iv_place);
            tvPlaceName = itemView.findViewById(R.id.tv_place_name);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvListName = itemView.findViewById(R.id.tv_list_name);
            tvItemName = itemView.findViewById(R.id.tv_item_name);
            tvMyExperience = itemView.findViewById(R.id.tv_my_experience);
            tvMoneySpent = itemView.findViewById(R.id.tv_money_spent);
            tvAddToList = itemView.findViewById(R.id.tv_add_to_list);
        }
    }

    /** Told when the user asks to add the shown place to a list. */
    public interface CustomOnClickListener {
        /**
         * Receives the model of the page whose button was tapped, not its position.
         */
        void onAddToListClick(CBGooglePlaceModel cbGooglePlaceModel);
    }
}
