/*
 * Shows place experiences in a RecyclerView, one expandable row per CBPlacesModel, and tries to
 * keep a single row open. onBindViewHolder fills a row's name, spent amount, texts, list name,
 * edit button, up to five thumbnails and the owner's profile picture, and sets visibility from the
 * model's expanded flag. Taps on a row, its "see more" text or a thumbnail go to the
 * CustomOnClickListener; row taps also toggle the flag, and selectedPosition is used to collapse
 * the previously opened row. Thumbnails load through the GetImages background task, which checks
 * each view's tag so a recycled view shows only its latest request.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.models.CBPlacesModel;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class ExperienceRecyclerViewAdapter extends RecyclerView.Adapter<ExperienceRecyclerViewAdapter.MyViewHolder> {
    private Context context;
    private Database mDatabase = null;
    /**
     * Set to 150 in the constructor; GetImages uses its own size field of the same value.
     */
    private final int THUMBNAIL_SIZE;

    private List<CBPlacesModel> cbPlacesModels;
    private CustomOnClickListener customOnClickListener;
    PMFApplication application;
    LinearLayoutManager linearLayoutManager;
    /**
     * Adapter index of the row expanded through a tap, or -1 when none is; read and written only
     * by the holder's click handler.
     */
    int selectedPosition = -1;

    public ExperienceRecyclerViewAdapter(Context context, LinearLayoutManager linearLayoutManager, List<CBPlacesModel> cbPlacesModels, CustomOnClickListener customOnClickListener) {
        THUMBNAIL_SIZE = 150;
        this.context = context;
        this.linearLayoutManager = linearLayoutManager;
        this.cbPlacesModels = cbPlacesModels;
        // Needs a current activity at construction time, since the database is taken from that
        // activity's application object.
        application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
        mDatabase = application.getDatabase();
        this.customOnClickListener = customOnClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_rv_experience_details_page, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(layoutView);
        return viewHolder;
    }

    /**
     * Every view state is set on each call, both visible and gone branches, because holders are
     * recycled and would otherwise keep a previous row's state.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // An empty item name falls back to the owner document's "name" property, e.g. "Anna" shows
        // as "Anna Saved". If the document or property is missing, tvName is left as it was.
        if (cbPlacesModels.get(position).getItem_name().isEmpty()) {
            PMFApplication application = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
            Database database = application.getDatabase();
            Document document = database.getExistingDocument(cbPlacesModels.get(position).getOwnerId());
                        /* Access a property from the document. */
            if (document != null) {
                if (document.getProperty("name") != null) {
                    String name = document.getProperty("name").toString();
                    holder.tvName.setText(name + " Saved");
                }
            }
        } else {
            holder.tvName.setText(cbPlacesModels.get(position).getItem_name());
        }
        // A null or empty amount hides both money views; "12.50" shows as "$12.50".
        if (cbPlacesModels.get(position).getMoney_spent() != null && !cbPlacesModels.get(position).getMoney_spent().isEmpty()) {
            holder.tvSpent.setVisibility(View.VISIBLE);
            holder.tvAmount.setVisibility(View.VISIBLE);
            holder.tvAmount.setText("$" + cbPlacesModels.get(position).getMoney_spent());
        } else {
            holder.tvSpent.setVisibility(View.GONE);
            holder.tvAmount.setVisibility(View.GONE);
        }
        holder.tvFullExperience.setText(cbPlacesModels.get(position).getMy_experience());
        holder.tvShortExperience.setText(cbPlacesModels.get(position).getMy_experience());
        holder.tvListName.setText(cbPlacesModels.get(position).getList_name());
        List<String> imagesList = cbPlacesModels.get(position).getImage_ids();
        List<String> imagenames = cbPlacesModels.get(position).getImage_names();
        // Only the current user's own entries can be edited
        if(cbPlacesModels.get(position).getOwnerId()!=null && cbPlacesModels.get(position).getOwnerId().equals("p:" + SharedPreferenceUtility.getUserID())){
            holder.tvEdit.setVisibility(View.VISIBLE);

        }else {
            holder.tvEdit.setVisibility(View.GONE);

        }
        // All five thumbnails start hidden; only as many as there are image ids are shown again
        // below.
        holder.ivImage1.setVisibility(View.GONE);
        holder.ivImage2.setVisibility(View.GONE);
        holder.ivImage3.setVisibility(View.GONE);
        holder.ivImage4.setVisibility(View.GONE);
        holder.ivImage5.setVisibility(View.GONE);
        boolean expanded = cbPlacesModels.get(position).isExpanded();
        holder.llImages.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.tvFullExperience.setVisibility(expanded ? View.VISIBLE : View.GONE);
        holder.tvTapToSeeMore.setVisibility(expanded ? View.GONE : View.VISIBLE);
        holder.llShortText.setVisibility(expanded ? View.GONE : View.VISIBLE);
        // Only the first five image ids are used; later ones are skipped. imagenames must have at
        // least as many entries as imagesList, since both are read at the same index.
        for (int i = 0; i < imagesList.size(); i++) {
            if (i == 0) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(0) + "/" + imagenames.get(0), holder.ivImage1,0).execute();
                holder.ivImage1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(i) + "/" + imagenames.get(i), holder.ivImage2,0).execute();
                holder.ivImage2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(i) + "/" + imagenames.get(i), holder.ivImage3,0).execute();
                holder.ivImage3.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(i) + "/" + imagenames.get(i), holder.ivImage4,0).execute();
                holder.ivImage4.setVisibility(View.VISIBLE);
            } else if (i == 4) {
                new GetImages(PMFApplication.SYNC_URL_HTTP + imagesList.get(i) + "/" + imagenames.get(i), holder.ivImage5,0).execute();
                holder.ivImage5.setVisibility(View.VISIBLE);
            }
        }
        if(cbPlacesModels.size()> position && cbPlacesModels.get(position).getOwnerId() != null) {
            // "p:123" splits into two parts and yields "123"; "123" alone yields "123"; any other
            // count, such as "a:b:c", takes the first part "a".
            String[] owner = cbPlacesModels.get(position).getOwnerId().split(":");
            String ownerS;
            if(owner.length == 2){
                ownerS = owner[1];
            }else {
                ownerS = owner[0];
            }
            String imageUrls = "https://graph.facebook.com/" + ownerS + "/picture?type=large&w\u00e2\u0080\u008c\u00e2\u0080\u008bidth=720&height=720";
            if (imageUrls != null&& imageUrls!=null) {
                // NO_CACHE makes Picasso neither read nor write its memory cache for this image,
                // and ic_profile is shown if loading fails.
                Picasso.with(PMFApplication.getCurrentContext()).load(imageUrls)
                        .error(R.drawable.ic_profile)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(holder.ivProfile);
            }
        }
        // position is captured at bind time, so a tap reports the item that was at this index when
        // the row was last bound.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbPlacesModels!=null){
                    customOnClickListener.onEditListClick(cbPlacesModels.get(position));
                }

            }
        });
    }

    /**
     * Callbacks for row interactions; index is the 0-based thumbnail slot that was tapped.
     */
    public interface CustomOnClickListener {
        void onImagesClick(List<String> imageIds, List<String> imageNames, int index);
        void onSingleCellClick(List<String> imageNames, List<String> image_ids);
        void onEditListClick(CBPlacesModel cbPlacesModels);
    }

    @Override
    public int getItemCount() {
        return cbPlacesModels.size();
    }

    /**
     * Holds one row's views; field names must match the binding class, which assigns them
     * directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.ll_experience)
        LinearLayout llExperience;
        @BindView(R.id.ll_image)
        LinearLayout llImages;
        @BindView(R.id.ll_shortText)
        LinearLayout llShortText;
        @BindView(R.id.iv_profile)
        CircularImageView ivProfile;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_spent)
        TextView tvSpent;
        @BindView(R.id.tv_spent_amount)
        TextView tvAmount;
        @BindView(R.id.tv_full_exeprienceText)
        TextView tvFullExperience;
        @BindView(R.id.tv_short_description)
        TextView tvShortExperience;
        @BindView(R.id.tv_tap_tosee_more)
        TextView tvTapToSeeMore;
        @BindView(R.id.tv_edit)
        TextView tvEdit;
        @BindView(R.id.iv_add_image1)
        ImageView ivImage1;
        @BindView(R.id.iv_add_image2)
        ImageView ivImage2;
        @BindView(R.id.iv_add_image3)
        ImageView ivImage3;
        @BindView(R.id.iv_add_image4)
        ImageView ivImage4;
        @BindView(R.id.iv_add_image5)
        ImageView ivImage5;
        @BindView(R.id.tv_list_name)
        TextView tvListName;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Must run before the listeners below are set, because the view fields are null until
            // bound.
            ButterKnife.bind(this, itemView);
            llExperience.setOnClickListener(this);
            tvTapToSeeMore.setOnClickListener(this);
            ivImage1.setOnClickListener(this);
            ivImage2.setOnClickListener(this);
            ivImage3.setOnClickListener(this);
            ivImage4.setOnClickListener(this);
            ivImage5.setOnClickListener(this);
        }

        /**
         * Each thumbnail passes its slot, 0 to 4, with the item's full id and name lists, so the
         * receiver can open the gallery at that image.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_add_image1) {
                customOnClickListener.onImagesClick(cbPlacesModels.get(getAdapterPosition()).getImage_ids(), cbPlacesModels.get(getAdapterPosition()).getImage_names(), 0);
            }else if(v.getId() == R.id.iv_add_image2){
                customOnClickListener.onImagesClick(cbPlacesModels.get(getAdapterPosition()).getImage_ids(), cbPlacesModels.get(getAdapterPosition()).getImage_names(), 1);

            }else if(v.getId() == R.id.iv_add_image3){
                customOnClickListener.onImagesClick(cbPlacesModels.get(getAdapterPosition()).getImage_ids(), cbPlacesModels.get(getAdapterPosition()).getImage_names(), 2);

            }else if(v.getId() == R.id.iv_add_image4){
                customOnClickListener.onImagesClick(cbPlacesModels.get(getAdapterPosition()).getImage_ids(), cbPlacesModels.get(getAdapterPosition()).getImage_names(), 3);

            }else if(v.getId() == R.id.iv_add_image5){
                customOnClickListener.onImagesClick(cbPlacesModels.get(getAdapterPosition()).getImage_ids(), cbPlacesModels.get(getAdapterPosition()).getImage_names(), 4);

            }else if(v.getId() == R.id.ll_experience || v.getId() == R.id.tv_tap_tosee_more){
                customOnClickListener.onSingleCellClick(cbPlacesModels.get(getAdapterPosition()).getImage_names(), cbPlacesModels.get(getAdapterPosition()).getImage_ids());

                if (cbPlacesModels.get(getAdapterPosition()).isExpanded()) {
                    selectedPosition = -1;
                    llImages.setVisibility(View.GONE);
                    tvFullExperience.setVisibility(View.GONE);
                    tvTapToSeeMore.setVisibility(View.VISIBLE);
                    llShortText.setVisibility(View.VISIBLE);
                    cbPlacesModels.get(getAdapterPosition()).setExpanded(false);
                } else {
                    // Before expanding, the previously selected row is collapsed in its model and
                    // rebound through notifyItemChanged. Example: with row 2 open, tapping row 5
                    // closes 2, opens 5 and sets selectedPosition to 5.
                    if (selectedPosition != -1) {
                        cbPlacesModels.get(selectedPosition).setExpanded(false);
                        notifyItemChanged(selectedPosition);
                    }
                    cbPlacesModels.get(getAdapterPosition()).setExpanded(true);
                    selectedPosition = getAdapterPosition();
                    llImages.setVisibility(View.VISIBLE);
                    tvFullExperience.setVisibility(View.VISIBLE);
                    tvTapToSeeMore.setVisibility(View.GONE);
                    llShortText.setVisibility(View.GONE);
                    // Scrolls so the newly expanded row is brought on screen.
                    linearLayoutManager.scrollToPosition(getAdapterPosition());
                }
            }
        }
    }

    /**
     * Downloads one image and shows a square thumbnail of it in the given ImageView.
     */
    private class GetImages extends AsyncTask<Object,Object,Object> {
        private String requestUrl;
        private ImageView view;
        private FileOutputStream fos;
        private Bitmap bitmap;
        final int size = 150;
        private GetImages(final String requestUrl,ImageView view,int position) {
            this.requestUrl = requestUrl;
            this.view = view;
            // The URL is stored as the view's tag so onPostExecute can tell whether the view was
            // rebound to another image in the meantime.
            view.setTag(requestUrl);
        }

        @Override
        protected Object doInBackground(Object... objects) {
            // Sends a Basic authorization header with the request. On any exception the stack
            // trace is printed and bitmap stays unset, so onPostExecute passes null to the view.
            try {
                URL url = new URL(requestUrl);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("authorization",
                        "Basic " + "<BASIC_AUTH_CREDENTIALS>");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // A sample size of 2 halves each dimension while decoding, e.g. 1200x800 becomes
                // 600x400.
                options.inSampleSize = 2;
                bitmap = BitmapFactory.decodeStream(conn.getInputStream(), null, options);
                if (fos != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                }
                // Center-crops and scales the decoded image to 150x150.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size);
            } catch(Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread; a tag mismatch means a newer request owns the view, so this
            // result is dropped.
            if (requestUrl.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
