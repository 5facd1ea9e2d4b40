/*
 * Shows a list of place models as RecyclerView rows, each with a name, an address, the names of
 * the lists that hold the place, and a photo. Binding a row runs getQuery against the local
 * database for the list names and starts an image load over the network. Tapping a row stores a
 * model in PMFApplication and asks HomeActivity to change fragment. The adapter keeps a reference
 * to the list it is given, so later changes to that list show only after a matching notify call on
 * the adapter.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.Photos;
import com.fenlebex.pmf.models.Results;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyListSearchResultRecyclerViewAdapter extends RecyclerView.Adapter<MyListSearchResultRecyclerViewAdapter.MyViewHolder> {

    private Context context;
    private List<CBGooglePlaceModel> cbGooglePlaceModels;
    List<String> listNames;
    PMFApplication application;
    private Database mDatabase=null;

    /**
     * The constructor needs a current activity registered with PMFApplication, because it reaches
     * the application object and its database through that activity.
     */
    public MyListSearchResultRecyclerViewAdapter(Context context, List<CBGooglePlaceModel> cbGooglePlaceModels){
        this.context = context;
        this.cbGooglePlaceModels=cbGooglePlaceModels;
        application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        mDatabase = application.getDatabase();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves it to RecyclerView to attach the row.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_rv_search, parent, false);
        MyViewHolder viewHolder=new MyViewHolder(layoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tvPlaceName.setText(cbGooglePlaceModels.get(position).getBusiness_name());
        holder.tvAddress.setText(cbGooglePlaceModels.get(position).getAddress());

        List<String> list_names = new ArrayList<>();
        // getQuery runs synchronously on each bind and returns the names of every list whose row
        // key matches this place's business id.
        list_names = getQuery(cbGooglePlaceModels.get(position).getBusiness_id());

        // When the place is in no list, tvListName is cleared, so a recycled row does not show
        // names from an earlier place.
        if (list_names!=null && list_names.size()>0) {
            // Names are joined with a comma and a space, and nothing follows the last one, so
            // [Food, Work] becomes "Food, Work".
            StringBuilder commaSepValueBuilder = new StringBuilder();

            //Looping through the list
            for (int i = 0; i < list_names.size(); i++) {
                //append the value into the builder
                commaSepValueBuilder.append(list_names.get(i));

                //if the value is not the last element of the list
                //then append the comma(,) as well
                if (i != list_names.size() - 1) {
                    commaSepValueBuilder.append(", ");
                }
            }
            holder.tvListName.setText(commaSepValueBuilder);
        } else {
            holder.tvListName.setText("");
        }

        List<String> imageUrls = new ArrayList<>();
        imageUrls = cbGooglePlaceModels.get(position).getImages();
        if(imageUrls!=null) {

            if (imageUrls.size() > 0) {
                // Only the first image reference is used. The URL is PLACES_URL, then
                // photo?maxwidth=400&photoreference= with that reference, then &key= followed by
                // the key string resource.
                String urlString = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + imageUrls.get(0) + "&key=";
                urlString += PMFApplication.getCurrentContext().getResources().getString(R.string.key);
                if (urlString != null) {
                    // Memory caching is skipped, so each bind fetches the image again, and a
                    // failed load shows ic_white.
                    Picasso.with(PMFApplication.getCurrentContext()).load(urlString).error(R.drawable.ic_white)
                            .memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.ivPlace);
                }
            } else {
                // With no images the placeholder is set directly, which also replaces any photo
                // left over in a recycled row.
                holder.ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
            }
        }else {
            holder.ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
        }

        holder.llPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, because the row may have moved since it was
                // bound.
                CBGooglePlaceModel cbGooglePlaceModel = cbGooglePlaceModels.get(holder.getAdapterPosition());
                // A model that has a CB places model is handed over as it is. Any other model is
                // rebuilt as a Results object, with its name, id, opening hours, first photo
                // reference and coordinates, before the fragment changes.
                if(cbGooglePlaceModel.getCbPlacesModel()!=null) {
                    PMFApplication.setCbGooglePlaceModel(cbGooglePlaceModel);
                    HomeActivity.instance.changeFragment(6,null);
                }else{
                    Results results = new Results();
                    results.setName(cbGooglePlaceModel.getBusiness_name());
                    results.setPlace_id(cbGooglePlaceModel.getBusiness_id());
                    results.setOpening_hours(cbGooglePlaceModel.getOpening_hours());
                    List<Photos> photosList = new ArrayList<>();
                    if(cbGooglePlaceModel.getImages()!=null && cbGooglePlaceModel.getImages().size()>0) {
                        Photos photo = new Photos();
                        photo.setPhoto_reference(cbGooglePlaceModel.getImages().get(0));
                        photosList.add(photo);
                        results.setPhotos(photosList);
                    }
                    // getGeometry and getLocation are used without null checks, so a new Results
                    // must already hold both objects.
                    results.getGeometry().getLocation().setLat(cbGooglePlaceModel.getLat());
                    results.getGeometry().getLocation().setLng(cbGooglePlaceModel.getLongitude());

                    PMFApplication.setPlacesResults(results);
                    HomeActivity.instance.changeFragment(4, "");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cbGooglePlaceModels.size();
    }


    /**
     * ButterKnife.bind in the constructor fills the five annotated view fields by id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_places)
        LinearLayout llPlaces;
        @BindView(R.id.iv_place)
        ImageView ivPlace;
        @BindView(R.id.tv_place_name)
        TextView tvPlaceName;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_list_name)
        TextView tvListName;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Returns each non-null row value as a string, for rows keyed by the one-element array
     * [businessID], in descending key order.
     */
    private List<String> getQuery(String businessID){

        List<String> businessNames = new ArrayList<>();
        PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        Query query = application.getListNameFromPlaceDocument().createQuery();
        query.setDescending(true);
        List<Object> startKeys = new ArrayList<Object>();
        startKeys.add(businessID);

        List<Object> endKeys = new ArrayList<Object>();
        endKeys.add(businessID);

        // Equal start and end keys limit the query to that single key.
        query.setStartKey(startKeys);
        query.setEndKey(endKeys);

        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }


        if(result!=null){
            for (Iterator<QueryRow> it = result; it.hasNext(); ) {
                QueryRow row = it.next();
                if (row.getValue()!=null) {
                    businessNames.add(row.getValue().toString());
                }
            }

        }
        return businessNames;
    }
}
