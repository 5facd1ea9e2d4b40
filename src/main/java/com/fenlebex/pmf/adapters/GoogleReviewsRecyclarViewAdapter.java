/*
 * Fills each reused review row from the review at that position, turning the numeric rating into a
 * five-symbol star string.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlebex.pmf.R;
import com.fenlebex.pmf.models.GoogleReviews;

import java.util.List;

/**
 * The Google reviews of a place on the place details screen: author, star rating, when, and text.
 */
public class GoogleReviewsRecyclarViewAdapter extends RecyclerView.Adapter<GoogleReviewsRecyclarViewAdapter.ReviewViewHolder> {

    private Context context;
    private List<GoogleReviews> reviews;

    public GoogleReviewsRecyclarViewAdapter(Context context, List<GoogleReviews> reviews) {
        this.context = context;
        this.reviews = reviews;
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(LayoutInflater.from(context).inflate(R.layout.child_google_review, parent, false));
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        GoogleReviews review = reviews.get(position);
        holder.tvAuthor.setText(review.getAuthor_name());
        String stars = "";
        // Each of five positions gets a filled star when its number is at most the rating. A
        // rating of 3 gives "★★★☆☆", and 0 gives five hollow stars.
        for (int i = 1; i <= 5; i++) {
            stars += i <= review.getRating() ? "\u2605" : "\u2606";
        }
        holder.tvRating.setText(stars);
        holder.tvTime.setText(review.getRelative_time_description());
        holder.tvText.setText(review.getText());
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    static class ReviewViewHolder extends RecyclerView.ViewHolder {
        TextView tvAuthor, tvRating, tvTime, tvText;

        ReviewViewHolder(View itemView) {
            super(itemView);
            tvAuthor = (TextView) itemView.findViewById(R.id.tv_review_author);
            tvRating = (TextView) itemView.findViewById(R.id.tv_review_rating);
            tvTime = (TextView) itemView.findViewById(R.id.tv_review_time);
            tvText = (TextView) itemView.findViewById(R.id.tv_review_text);
        }
    }
}
