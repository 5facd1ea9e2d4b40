/*
 * Shows a list of place groups as a two-level expandable list. Each CBGooglePlaceModelForLocation
 * is a parent row with the place name, address, who saved it and a photo, and its CBPlacesModel
 * children are rows for each saved entry with the owner's profile picture. The base
 * ExpandableRecyclerAdapter creates and binds holders through the four on... callbacks, which cast
 * the generic items and hand them to each holder's bind. Display names come from friendsHashMap
 * keyed by owner id. Taps on either row type go to the CustomOnClickListener with a parent group
 * and one of its children.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.customexpandablerecyclerview.ExpandableRecyclerAdapter;
import com.fenlebex.pmf.customexpandablerecyclerview.ParentListItem;
import com.fenlebex.pmf.customexpandablerecyclerview.ParentViewHolder;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class AddLocationExpandableRecyclerView extends ExpandableRecyclerAdapter<AddLocationExpandableRecyclerView.MyListViewHolder, AddLocationExpandableRecyclerView.ChildViewHolder> {

    /**
     * Receives both parent and child taps; every holder reaches it through the outer adapter
     * instance.
     */
    CustomOnClickListener customOnClickListener;
    private LayoutInflater mInflator;
    /**
     * The same list given to the base adapter; child taps index into it by
     * CBPlacesModel.getParentPosition, so its order must match those positions.
     */
    public List<CBGooglePlaceModelForLocation> cbGooglePlaceModelForLocationList;
    /**
     * Maps owner id to display name, read by the bind methods of both holders.
     */
    HashMap<String, String> friendsHashMap;

    public AddLocationExpandableRecyclerView(Context context, List<CBGooglePlaceModelForLocation> cbGooglePlaceModelForLocationList, HashMap<String, String> friendsHashMap, CustomOnClickListener customOnClickListener) {
        super(cbGooglePlaceModelForLocationList);
        mInflator = LayoutInflater.from(context);
        this.cbGooglePlaceModelForLocationList = cbGooglePlaceModelForLocationList;
        this.customOnClickListener = customOnClickListener;
        this.friendsHashMap = friendsHashMap;
    }

    @Override
    public MyListViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        View mylistView = mInflator.inflate(R.layout.parent_exprv_list_location, parentViewGroup, false);
        return new MyListViewHolder(mylistView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View placesView = mInflator.inflate(R.layout.child_exprv_place_location, childViewGroup, false);
        return new ChildViewHolder(placesView);
    }

    @Override
    public void onBindParentViewHolder(MyListViewHolder myListViewHolder, int position, ParentListItem parentListItem) {
        // The cast relies on the constructor having given the base adapter
        // CBGooglePlaceModelForLocation items.
        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = (CBGooglePlaceModelForLocation) parentListItem;
        myListViewHolder.bind(cbGooglePlaceModelForLocation);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder placesViewHolder, int position, Object childListItem) {
        // Child items come from each parent's child list and are expected to be CBPlacesModel.
        CBPlacesModel cbPlacesModel = (CBPlacesModel) childListItem;
        placesViewHolder.bind(cbPlacesModel);
    }

    public class MyListViewHolder extends ParentViewHolder {

        TextView tvPlaceName;
        TextView tvAddress;
        TextView tvListName;
        ImageView ivPlace;
        LinearLayout llParent;
        /**
         * Arrow angles in degrees for the expand and collapse rotation.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;

        public MyListViewHolder(View itemView) {
            super(itemView);

            llParent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
            tvPlaceName = (TextView) itemView.findViewById(R.id.tv_place_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvListName = (TextView) itemView.findViewById(R.id.tv_list_name);
            ivPlace = (ImageView) itemView.findViewById(R.id.iv_profile);
        }

        /**
         * Fills the row in order: title, address, saver line, photo, then the click handler. Text
         * fields are set only for non-null values, so a recycled holder keeps its earlier text
         * where a value is null.
         */
        public void bind(final CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {

            // Falls back to the first child's business name when the group has none.
            if (cbGooglePlaceModelForLocation.getBusiness_name() != null) {
                tvPlaceName.setText(cbGooglePlaceModelForLocation.getBusiness_name());
            } else if (cbGooglePlaceModelForLocation.getCbPlacesModel().get(0).getBusiness_name() != null) {
                tvPlaceName.setText(cbGooglePlaceModelForLocation.getCbPlacesModel().get(0).getBusiness_name());
            }

            if (cbGooglePlaceModelForLocation.getAddress() != null) {
                tvAddress.setText(cbGooglePlaceModelForLocation.getAddress());
            }

            if (cbGooglePlaceModelForLocation.getCbPlacesModel() != null) {
                // The saver shown is the owner of the first child.
                String name = friendsHashMap.get(cbGooglePlaceModelForLocation.getCbPlacesModel().get(0).getOwnerId());
                // The wording depends on the number of entries in getNameHashMap. One entry gives
                // the name plus that child's list name. With more, for example size 3, it gives "X
                // & 2 others have saved this place.". Zero gives "saved this place", using a
                // placeholder name when the looked-up name is null or empty.
                if (cbGooglePlaceModelForLocation.getNameHashMap().size() == 1) {
                    tvListName.setText(name + " List: " + cbGooglePlaceModelForLocation.getCbPlacesModel().get(0).getList_name());
                } else if (cbGooglePlaceModelForLocation.getNameHashMap().size() > 1) {
                    tvListName.setText(name + " & " + String.valueOf(cbGooglePlaceModelForLocation.getNameHashMap().size() - 1) + " others have saved this place.");
                } else {
                    if (name == null || name.isEmpty()) {
                        name = "SomeOne";
                    }
                    tvListName.setText(name + " saved this place.");
                }
            }

            List<String> imageUrls = cbGooglePlaceModelForLocation.getImages();
            if (imageUrls != null && imageUrls.size() > 0) {
                // Builds a Places photo request from the first photo reference, a max width of 400
                // and the API key string resource.
                String iconImageUrl = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + imageUrls.get(0) + "&key=" + PMFApplication.getCurrentContext().getResources().getString(R.string.key);

                if (iconImageUrl != null) {
                    // NO_CACHE skips Picasso's memory cache for both lookup and storage; a failed
                    // load shows ic_white.
                    Picasso.with(PMFApplication.getCurrentContext()).load(iconImageUrl).error(R.drawable.ic_white).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivPlace);
                }
            } else {
                // With no photos, the placeholder is set directly so a recycled row does not keep
                // an earlier place's image.
                ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
            }


            // Tapping the parent row reports the group with its first child.
            llParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customOnClickListener.onLocationSelected(cbGooglePlaceModelForLocation, cbGooglePlaceModelForLocation.getCbPlacesModel().get(0));
                }
            });
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            // The base class handles the expansion state; the code below builds the arrow
            // rotation.
            super.onExpansionToggled(expanded);
            RotateAnimation rotateAnimation;
            // Expanding rotates from 180 to 0 degrees and collapsing from -180 to 0, both around
            // the view's centre, so both end at the same angle.
            if (expanded) {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            rotateAnimation.setDuration(200);
            // setFillAfter keeps the final transformation after the 200 ms run.
            rotateAnimation.setFillAfter(true);
        }
    }

    /**
     * Holder for one saved entry. Its name matches the library's ChildViewHolder, so the base
     * class is written with its full name.
     */
    public class ChildViewHolder extends com.fenlebex.pmf.customexpandablerecyclerview.ChildViewHolder {

        TextView tvDescription;
        LinearLayout llChild;
        ImageView ivProfile;

        public ChildViewHolder(View itemView) {
            super(itemView);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_place_description);
            llChild = (LinearLayout) itemView.findViewById(R.id.ll_child);
            ivProfile = (ImageView) itemView.findViewById(R.id.iv_profile);
        }

        public void bind(final CBPlacesModel cbPlacesModel) {
            // Html.fromHtml renders the b tag, so the owner's display name appears in bold ahead
            // of the item name and the amount spent.
            String sourceString = "<b>" + friendsHashMap.get(cbPlacesModel.getOwnerId()) + "</b>  saved it as " + cbPlacesModel.getItem_name() + " :$ " + cbPlacesModel.getMoney_spent();
            tvDescription.setText(Html.fromHtml(sourceString));

            String iconImageUrl = null;
            // Owner ids may carry a prefix before ':'; use the part after it when present
            String[] id = cbPlacesModel.getOwnerId().split(":");
            // For example "fb:12345" splits into {"fb","12345"} and uses 12345, while "12345"
            // alone gives length 1 and uses id[0].
            if (id.length > 1 && id[1] != null) {
                iconImageUrl = "https://graph.facebook.com/" + id[1] + "/picture?type=large&return_ssl_resources=1";
            } else {
                iconImageUrl = "https://graph.facebook.com/" + id[0] + "/picture?type=large&return_ssl_resources=1";
            }

            if (iconImageUrl != null) {
                // Loads the large profile picture and shows home_bg if the load fails.
                Picasso.with(PMFApplication.getCurrentContext()).load(iconImageUrl).error(R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfile);
            }

            llChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent is looked up by the child's stored parent position, which must be
                    // a valid index into cbGooglePlaceModelForLocationList.
                    customOnClickListener.onLocationSelected(cbGooglePlaceModelForLocationList.get(cbPlacesModel.getParentPosition()), cbPlacesModel);
                }
            });
        }
    }

    @Override
    public void onParentListItemExpanded(int position) {
        // Responds to an expansion by calling the base adapter's collapseAllParents.
        collapseAllParents();
    }

    /**
     * Tap callback; both holders pass a parent group and one of its children.
     */
    public interface CustomOnClickListener {
        void onLocationSelected(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation, CBPlacesModel cbPlacesModel);
    }

}
