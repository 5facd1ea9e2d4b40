/*
 * Adapter for a two-level expandable list in which each parent row is a saved place and each child
 * row is one friend's save of that place, showing what they saved it as and how much they spent.
 * Parent rows show the place name, address, a line about who saved it and the first place photo.
 * Child rows show the saver's name, their entry and their profile picture. Names come from
 * friendsHashMap, which is shared by both holders and keyed by owner ids of the form "p:<id>".
 * Tapping a child copies its parent place into a new CBGooglePlaceModel, stores it in
 * PMFApplication and asks HomeActivity to switch to fragment 6.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.customexpandablerecyclerview.ExpandableRecyclerAdapter;
import com.fenlebex.pmf.customexpandablerecyclerview.ParentListItem;
import com.fenlebex.pmf.customexpandablerecyclerview.ParentViewHolder;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBGooglePlaceModelForLocation;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class FriendKeywordSearchExpandableRecyclerView extends
        ExpandableRecyclerAdapter<FriendKeywordSearchExpandableRecyclerView.MyListViewHolder,FriendKeywordSearchExpandableRecyclerView.ChildViewHolder> {

    private android.view.LayoutInflater mInflator;
    /**
     * The same list passed to the base adapter; child clicks index it by the child's parent
     * position, so it must stay in step with the adapter's parent items.
     */
    public List<CBGooglePlaceModelForLocation> cbGooglePlaceModelForLocationList;
    /**
     * Maps owner ids to display names; a missing id looks up as null.
     */
    HashMap<String, String> friendsHashMap;

    public FriendKeywordSearchExpandableRecyclerView(Context context, List<CBGooglePlaceModelForLocation> ParentItemList, HashMap<String, String > myFriendsHashmap) {
        super(ParentItemList);
        mInflator = android.view.LayoutInflater.from(context);
        cbGooglePlaceModelForLocationList = ParentItemList;
        friendsHashMap = myFriendsHashmap;
        // Adds the current user to the caller's map, so the user's own saves show their name
        // instead of null.
        friendsHashMap.put("p:"+ SharedPreferenceUtility.getUserID(),SharedPreferenceUtility.getName());
    }


    @Override
    public MyListViewHolder onCreateParentViewHolder(ViewGroup childViewGroup) {
        View myListView= mInflator.inflate(R.layout.parent_exprv_list_location,childViewGroup,false);
        return (new MyListViewHolder(myListView));
    }

    @Override
    public FriendKeywordSearchExpandableRecyclerView.ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View placesView=mInflator.inflate(R.layout.child_exprv_place_location,childViewGroup,false);
        return(new FriendKeywordSearchExpandableRecyclerView.ChildViewHolder(placesView));
    }

    @Override
    public void onBindParentViewHolder(MyListViewHolder myListViewHolder, int position, ParentListItem parentListItem) {
        // The cast assumes every parent item handed to the base adapter is a
        // CBGooglePlaceModelForLocation.
        CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = (CBGooglePlaceModelForLocation) parentListItem;
        myListViewHolder.bind(cbGooglePlaceModelForLocation);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder placesViewHolder, int position, Object childListItem) {
        // Child items are expected to be CBPlacesModel; any other type fails this cast.
        CBPlacesModel cbPlacesModel = (CBPlacesModel) childListItem;
        placesViewHolder.bind(cbPlacesModel);
    }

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
            // For owner "p:42" mapped to "Ann", item "Lunch" and money 12, the text is "Ann saved
            // it as Lunch :$ 12"; an unmapped owner prints "null" in place of the name.
            tvDescription.setText(friendsHashMap.get(cbPlacesModel.getOwnerId())+" saved it as "+cbPlacesModel.getItem_name()+" :$ "+cbPlacesModel.getMoney_spent());
            String iconImageUrl;
            // Owner ids have the form "p:<id>", so index 1 holds the bare id used in the picture
            // URL. An id with no colon yields a one-element array, and index 0 is used
            // instead.
            String[] id = cbPlacesModel.getOwnerId().split(":");
            if (id.length > 1) {
                iconImageUrl = "https://graph.facebook.com/" + id[1] + "/picture?type=large&return_ssl_resources=1";
            }
            else
            {
                iconImageUrl = "https://graph.facebook.com/" + id[0] + "/picture?type=large&return_ssl_resources=1";
            }
            if (iconImageUrl != null) {
                // NO_CACHE skips the memory cache, so the picture is fetched again on every bind;
                // home_bg is shown if loading fails.
                Picasso.with(PMFApplication.getCurrentContext()).load(iconImageUrl).error(R.drawable.home_bg).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivProfile);
            }

            //Click Event
            llChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child's parent position selects which place is opened, so it must match
                    // the place's index in cbGooglePlaceModelForLocationList.
                    CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation = cbGooglePlaceModelForLocationList.get(cbPlacesModel.getParentPosition());
                    CBGooglePlaceModel cbGooglePlaceModel = new CBGooglePlaceModel();
                    cbGooglePlaceModel.set_id(cbGooglePlaceModelForLocation.get_id());
                    cbGooglePlaceModel.setBusiness_id(cbGooglePlaceModelForLocation.getBusiness_id());
                    cbGooglePlaceModel.setBusiness_name(cbGooglePlaceModelForLocation.getBusiness_name());
                    cbGooglePlaceModel.setAddress(cbGooglePlaceModelForLocation.getAddress());
                    cbGooglePlaceModel.setPhone(cbGooglePlaceModelForLocation.getPhone());
                    cbGooglePlaceModel.setOpening_hours(cbGooglePlaceModelForLocation.getOpening_hours());
                    cbGooglePlaceModel.setImages(cbGooglePlaceModelForLocation.getImages());
                    cbGooglePlaceModel.setLat(cbGooglePlaceModelForLocation.getLat());
                    cbGooglePlaceModel.setLongitude(cbGooglePlaceModelForLocation.getLongitude());
                    cbGooglePlaceModel.setAccessIDs(cbGooglePlaceModelForLocation.getAccessIDs());
                    cbGooglePlaceModel.setCreated_at(cbGooglePlaceModelForLocation.getCreated_at());
                    cbGooglePlaceModel.setLast_modified_at(cbGooglePlaceModelForLocation.getLast_modified_at());
                    cbGooglePlaceModel.setPMFTEAM(cbGooglePlaceModelForLocation.isPMFTEAM());
                    // The model is stored before the fragment switch so that it is already in
                    // place when fragment 6 is requested.
                    PMFApplication.setCbGooglePlaceModel(cbGooglePlaceModel);
                    HomeActivity.instance.changeFragment(6, "");
                }
            });
        }

    }


    public class MyListViewHolder extends ParentViewHolder {

        TextView tvPlaceName, tvAddress, tvListName;
        ImageView ivPlace;
        /**
         * Angles in degrees for the expand arrow's rotation.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;

        public MyListViewHolder(View itemView) {
            super(itemView);
            tvPlaceName = (TextView) itemView.findViewById(R.id.tv_place_name);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvListName = (TextView) itemView.findViewById(R.id.tv_list_name);
            ivPlace = (ImageView) itemView.findViewById(R.id.iv_profile);
        }

        public void bind(CBGooglePlaceModelForLocation cbGooglePlaceModelForLocation) {

            //set place name
            if (cbGooglePlaceModelForLocation.getBusiness_name() != null) {
                tvPlaceName.setText(cbGooglePlaceModelForLocation.getBusiness_name());
            } else {
                if (cbGooglePlaceModelForLocation.getCbPlacesModel().get(0).getBusiness_name() != null) {
                    tvPlaceName.setText(cbGooglePlaceModelForLocation.getCbPlacesModel().get(0).getBusiness_name());
                }
            }

            //set place address
            if (cbGooglePlaceModelForLocation.getAddress() != null) {
                tvAddress.setText(cbGooglePlaceModelForLocation.getAddress());
            }


            //set place in list
            if (cbGooglePlaceModelForLocation.getCbPlacesModel() != null) {
                // The name always comes from the first child's owner, whichever branch below is
                // taken.
                String name = friendsHashMap.get(cbGooglePlaceModelForLocation.getCbPlacesModel().get(0).getOwnerId());
                // With one entry in the name map the row reads, for example, "Ann List: Food";
                // with three entries it reads "Ann & 2 others have saved this place."; with zero
                // it reads "Ann saved this place." An absent or empty name becomes "SomeOne".
                if(cbGooglePlaceModelForLocation.getNameHashMap().size() == 1){
                    if(name == null || name.isEmpty())
                    {
                        name = "SomeOne";
                    }
                    tvListName.setText(name+" List: "+(cbGooglePlaceModelForLocation.getCbPlacesModel().get(0).getList_name()));
                }else if(cbGooglePlaceModelForLocation.getNameHashMap().size() > 1){
                    if(name == null || name.isEmpty())
                    {
                        name = "SomeOne";
                    }
                    tvListName.setText(name+" & "+(cbGooglePlaceModelForLocation.getNameHashMap().size()-1)+" others have saved this place.");
                }else {
                    if(name == null || name.isEmpty())
                    {
                        name = "SomeOne";
                    }
                    tvListName.setText(name+" saved this place.");
                }
            }


            List<String> imageUrls = cbGooglePlaceModelForLocation.getImages();
            String iconImageUrl;

            if (imageUrls != null && imageUrls.size() > 0) {
                // Builds a photo request from the first photo reference, a width capped at 400 and
                // the key from the string resources.
                iconImageUrl = PMFApplication.PLACES_URL + "photo?maxwidth=400" + "&photoreference="
                        + imageUrls.get(0) + "&key=" + PMFApplication.getCurrentContext().getResources().getString(R.string.key);
                if (iconImageUrl != null) {
                    Picasso.with(PMFApplication.getCurrentContext()).load(iconImageUrl).error(R.drawable.ic_white).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivPlace);
                }
            } else {
                // With no photo references the placeholder is set directly so that a recycled row
                // does not keep another place's picture.
                ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
            }
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            // Rotates about the view's centre: from 180 to 0 degrees when expanding and from -180
            // to 0 when collapsing, over 200 ms. setFillAfter keeps the final angle once it ends.
            super.onExpansionToggled(expanded);

            RotateAnimation rotateAnimation;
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
            rotateAnimation.setFillAfter(true);

        }
    }


}
