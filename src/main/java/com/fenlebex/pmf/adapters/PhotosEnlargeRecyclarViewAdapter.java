/*
 * Shows photos in a RecyclerView from one of two sources, picked by the constructor used. With a
 * Photos list, Picasso loads each row from a PLACES_URL photo address. With parallel lists of
 * folder and file names, an AsyncTask fetches each row from SYNC_URL_HTTP and shrinks it. The mode
 * is held only by whether photosList is null, which both onBindViewHolder and getItemCount test.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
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

import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class PhotosEnlargeRecyclarViewAdapter
        extends RecyclerView.Adapter<PhotosEnlargeRecyclarViewAdapter.ListViewHolder> {

    private Context context;
    private List<Photos> photosList;
    private List<String> imageNames;
    private List<String> imageList;

    public PhotosEnlargeRecyclarViewAdapter(Context context, List<Photos> response) {
        this.context = context;
        this.photosList = response;
    }

    /**
     * The two lists are read in step by position, so imageNamesArray must be at least as long as
     * imagesList, which sets the item count.
     */
    public PhotosEnlargeRecyclarViewAdapter(Context context, List<String> imagesList, List<String> imageNamesArray) {
        this.context = context;
        this.photosList = null;
        this.imageList = imagesList;
        this.imageNames = imageNamesArray;
    }

    @Override
    public PhotosEnlargeRecyclarViewAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_photos_enlargeview, parent, false);
        PhotosEnlargeRecyclarViewAdapter.ListViewHolder lrcv = new PhotosEnlargeRecyclarViewAdapter.ListViewHolder(layoutView);
        return lrcv;
    }

    @Override
    public void onBindViewHolder(final PhotosEnlargeRecyclarViewAdapter.ListViewHolder holder, int position) {
        if (photosList != null) {
            if (photosList.get(holder.getAdapterPosition()).getPhoto_reference() != null) {
                // The address asks for a width of at most 400 pixels: PLACES_URL +
                // "photo?maxwidth=400&photoreference=" + reference + "&key=" + the key string
                // resource.
                String iconImageUrl = PMFApplication.PLACES_URL + "photo?maxwidth=" + 400
                        + "&photoreference=" + photosList.get(holder.getAdapterPosition()).getPhoto_reference()
                        + "&key=" + context.getResources().getString(R.string.key);
                if (iconImageUrl != null) {
                    // NO_CACHE makes Picasso skip its memory cache lookup, and home_bg is shown if
                    // the load fails.
                    Picasso.with(PMFApplication.getCurrentContext())
                            .load(iconImageUrl)
                            .error(R.drawable.home_bg)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(holder.ivImage);
                }
            }
        } else {
            holder.ivImage.setBackgroundColor(ContextCompat.getColor(context, R.color.color_transparent));
            // Example: folder "a" and name "b.jpg" give SYNC_URL_HTTP + "a/b.jpg".
            String requestUrl = PMFApplication.SYNC_URL_HTTP + imageList.get(position) + "/" + imageNames.get(position);
            // The tag records which URL this view now waits for. When the holder is rebound for
            // another row the tag changes, and onPostExecute drops the older result.
            holder.ivImage.setTag(requestUrl);
            new GetImages(requestUrl, holder.ivImage, 0).execute();
        }
    }

    @Override
    public int getItemCount() {
        int count;
        if (photosList != null) {
            count = photosList.size();
        } else {
            count = imageList.size();
        }

        return count;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.iv_enlarge)
        ImageView ivImage;

        public ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Downloads one image off the main thread into bitmap, then on the main thread shows it only
     * if the view still carries the same URL tag.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private String requestUrl;
        private ImageView view;
        private Bitmap bitmap;
        final int size = 150;
        private FileOutputStream fos;
        private final int THUMBNAIL_SIZE = 150;

        private GetImages(String requestUrl, ImageView view, int position) {
            this.requestUrl = requestUrl;
            this.view = view;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                URL url = new URL(requestUrl);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("authorization", "Basic YOUR_CREDENTIALS");

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // A sample size of 2 halves each side, so a 1600x1200 image decodes to 800x600.
                options.inSampleSize = 2;

                bitmap = BitmapFactory.decodeStream(conn.getInputStream(), null, options);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                // extractThumbnail scales the decoded image and crops its centre to a 150x150
                // square.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // equals is called on the request URL, so a view whose tag is null or different gets
            // no image.
            if (requestUrl.equals(view.getTag())) {
                view.setImageBitmap(bitmap);
            }
        }
    }
}
