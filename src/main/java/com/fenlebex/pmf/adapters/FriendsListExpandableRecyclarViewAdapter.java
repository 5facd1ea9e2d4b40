/*
 * Shows lists of places as expandable rows whose children are the places in each list, binding
 * list summaries, place photos, prices and an open-or-closed label. Each parent row stores its
 * list index as a view tag. Expanding a list with five or more places starts a featured-places
 * request unless one has already finished for that list; the results are spliced into that list's
 * places at every fourth position, and then the host is told through PlacesClickListener. Child
 * rows work out open status from today's opening-hours text and write it back onto the place
 * model. Taps on a place or its overflow menu go to the listener, to ActivityChooser or to the
 * home activity's fragment switcher.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.customexpandablerecyclerview.ExpandableRecyclerAdapter;
import com.fenlebex.pmf.customexpandablerecyclerview.ParentListItem;
import com.fenlebex.pmf.customexpandablerecyclerview.ParentViewHolder;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.GetFeaturedPlacesModel;
import com.fenlebex.pmf.models.MyListModel;
import com.fenlebex.pmf.utils.AppUtils;
import com.fenlebex.pmf.webservice.ApiClient;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter over MyListModel parents and CBGooglePlaceModel children; the generic parameters tie the
 * two view holder types below to the base expandable adapter.
 */
@SuppressWarnings("ALL")
public class FriendsListExpandableRecyclarViewAdapter extends ExpandableRecyclerAdapter<FriendsListExpandableRecyclarViewAdapter.MyListViewHolder, FriendsListExpandableRecyclarViewAdapter.ChildViewHolder> {
    /**
     * Created from the constructor's context and reused to inflate every parent and child row.
     */
    private LayoutInflater mInflator;
    /**
     * Receives place taps, overflow-menu actions and the notice that featured places were merged.
     * It is called without a null check, so it must be non-null.
     */
    private PlacesClickListener placesClickListener;
    /**
     * The same list reference that is handed to the base adapter. Parent row tags and the
     * featured-place callbacks index into it by position, and getFeaturedPlaces rewrites a list's
     * places in place.
     */
    public List<MyListModel> myListModels;

    /**
     * Callbacks to the hosting screen. onFeaturedPlaceClick is not driven by a tap:
     * getFeaturedPlaces calls it after merging featured places into the list at the given parent
     * position.
     */
    public interface PlacesClickListener {
        void onLayoutDetailsClick(CBGooglePlaceModel cbGooglePlaceModel);

        void onLetsGoHereClick(CBGooglePlaceModel cbGooglePlaceModel);

        void addToListClick(CBGooglePlaceModel cbGooglePlaceModel);

        void onFeaturedPlaceClick(int parentPosition);
    }

    /**
     * Keeps the passed list by reference, so later changes made to a list's places through
     * myListModels act on the caller's objects.
     */
    public FriendsListExpandableRecyclarViewAdapter(Context context, List<MyListModel> myListModels, PlacesClickListener placesClickListener) {
        super(myListModels);
        mInflator = LayoutInflater.from(context);
        this.placesClickListener = placesClickListener;
        this.myListModels = myListModels;

    }

    // Inflates the list row and wraps it in a MyListViewHolder.
    @Override
    public MyListViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        // Inflated without attaching to the parent, so the RecyclerView can add the row itself.
        View myListView = mInflator.inflate(R.layout.child_exprv_list, parentViewGroup, false);
        return new MyListViewHolder(myListView);
    }

    /**
     * Each child row shows a single place, built from the place layout.
     */
    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View placesView = mInflator.inflate(R.layout.child_exprv_place, childViewGroup, false);
        return new ChildViewHolder(placesView);
    }

    /**
     * Parent items are expected to be MyListModel instances; any other ParentListItem fails the
     * cast.
     */
    @Override
    public void onBindParentViewHolder(MyListViewHolder myListViewHolder, int position, ParentListItem parentListItem) {
        MyListModel movieCategory = (MyListModel) parentListItem;
        myListViewHolder.bind(movieCategory);
    }

    /**
     * Tags the row with its parent and child positions before binding, such as "2:5" for the sixth
     * place of the third list. The positions come from the model, so they must be updated whenever
     * places are inserted, as getFeaturedPlaces does.
     */
    @Override
    public void onBindChildViewHolder(ChildViewHolder placesViewHolder, int position, Object childListItem) {
        CBGooglePlaceModel googlePlaceModel = (CBGooglePlaceModel) childListItem;
        String tag = googlePlaceModel.getParentPosition() + ":" + googlePlaceModel.getChildPosition();
        placesViewHolder.itemView.setTag(tag);
        placesViewHolder.bind(googlePlaceModel);
    }

    /**
     * Header row for one list. Its rlList tag carries the list index, which setExpanded reads back
     * to find the list in myListModels. The featured fetch is skipped while that tag is still
     * null.
     */
    public class MyListViewHolder extends ParentViewHolder {

        /**
         * Arrow rotation angles in degrees, used by onExpansionToggled.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;
        RelativeLayout rlList;
        ImageView ivPlace;
        TextView tvCount;
        ImageView ivFilter;
        TextView tvCreatedOn;
        TextView tvListTitle;
        ImageView ivMenu;
        View viewList;

        public MyListViewHolder(View itemView) {
            super(itemView);
            rlList = (RelativeLayout) itemView.findViewById(R.id.rl_list);
            ivPlace = (ImageView) itemView.findViewById(R.id.iv_place);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            ivFilter = (ImageView) itemView.findViewById(R.id.iv_filter);
            tvCreatedOn = (TextView) itemView.findViewById(R.id.tv_created_on);
            tvListTitle = (TextView) itemView.findViewById(R.id.tv_list_title);
            ivMenu = (ImageView) itemView.findViewById(R.id.iv_menu);
            viewList = (View) itemView.findViewById(R.id.view_list);

        }

        /**
         * Fills the header from the list: a count badge, the title, the creation date and a
         * thumbnail taken from the first place that has photos.
         */
        public void bind(MyListModel myListModel) {
            // setExpanded reads this back as a position in myListModels, so the model's index must
            // equal its position in that list.
            rlList.setTag(myListModel.getIndex());
            ivMenu.setVisibility(View.GONE);
            // A list with no child items shows "0" rather than "+0"; a list with three places
            // shows "+3".
            if (myListModel.getChildItemList() != null)
                tvCount.setText("+" + myListModel.getChildItemList().size());
            else
                tvCount.setText("0");
            tvListTitle.setText(myListModel.getListName());
            // The trailing Z is matched as a literal letter, so the timestamp is read in the
            // device's default time zone. It is then shown as the day, a short English month name
            // and a two-digit year.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
            Date date = null;
            // If the date does not parse, the text view keeps whatever it showed before, which on
            // a recycled row is another list's date.
            try {
                date = originalFormat.parse(myListModel.getCreated_at());
                String formattedDate = targetFormat.format(date);
                tvCreatedOn.setText(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Starts empty, so the placeholder below is used when no place has photos.
            List<String> imageUrls = new ArrayList<>();
            // When the list has no places at all, the thumbnail is left unchanged.
            if (myListModel.getGooglePlaceModels().size() > 0) {
                // Takes the photo references of the first place that has any and stops there;
                // later places are not examined.
                for (CBGooglePlaceModel cbGooglePlaceModel : myListModel.getGooglePlaceModels()) {
                    if (cbGooglePlaceModel.getImages() != null && cbGooglePlaceModel.getImages().size() > 0) {
                        imageUrls = cbGooglePlaceModel.getImages();
                        break;
                    }
                }
                if (imageUrls != null) {
                    if (imageUrls.size() > 0) {
                        // Builds a photo request from the first reference and the key resource.
                        // Picasso loads it at 50 by 50 pixels, bypasses the memory cache and falls
                        // back to the logo on error.
                        String tempUrl = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + imageUrls.get(0) + "&key=" + PMFApplication.getCurrentContext().getResources().getString(R.string.key);
                        if (tempUrl != null)
                            Picasso.with(PMFApplication.getCurrentContext()).load(tempUrl).error(R.drawable.ic_logo).resize(50, 50).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivPlace);
                    } else {
                        ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
                    }
                } else {
                    ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
                }
            }
        }

        /**
         * Besides the base behavior, this switches the background and the divider, and on
         * expansion it may start the featured-places fetch.
         */
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (expanded) {
                rlList.setBackgroundResource(R.drawable.shape_rectangle_sky_blue);
                viewList.setVisibility(View.GONE);
                // Fetches only for lists of at least five places whose flag is not yet set. Both
                // callbacks in getFeaturedPlaces set that flag, so after one completed request the
                // list is not asked again.
                if (rlList.getTag() != null && myListModels.get((int) rlList.getTag()).getGooglePlaceModels().size() >= 5) {
                    if (!myListModels.get((int) rlList.getTag()).isFeaturesPlacesCalled()) {
                        // Passes the app's current coordinates as strings, together with the list
                        // name and the list's index, which the callbacks use to find the list
                        // again.
                        getFeaturedPlaces(String.valueOf(PMFApplication.getCurrentLatitude()), String.valueOf(PMFApplication.getCurrentLongitude()), myListModels.get((int) rlList.getTag()).getListName(), (int) rlList.getTag());
                    }
                }
            } else {
                // Collapsed rows go back to the white background and show the divider again.
                rlList.setBackgroundResource(R.drawable.shape_rectangle_white);
                viewList.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Chooses the rotation from the new state: 180 to 0 degrees when expanded and -180 to 0
         * when collapsed. Both pivot on the view's center, last 200 ms and hold the final angle.
         */
        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
            RotateAnimation rotateAnimation;
            if (expanded) {
                rotateAnimation = new RotateAnimation(ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else {
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION, INITIAL_POSITION, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }
            rotateAnimation.setDuration(200);
            rotateAnimation.setFillAfter(true);
        }
    }


    /**
     * Row for one place. Besides the photo, name, address and price, it works out whether the
     * place is open now from today's opening-hours text and stores that result on the model's
     * opening hours.
     */
    public class ChildViewHolder extends com.fenlebex.pmf.customexpandablerecyclerview.ChildViewHolder {

        LinearLayout llChild;
        private ImageView ivPlace;
        TextView tvPlaceName;
        TextView tvOpenNow;
        TextView tvOpenTime;
        TextView tvAddress;
        TextView tvPrice;
        ImageView ivMenu;
        public RelativeLayout rlForground;
        public RelativeLayout rlbackground;


        public ChildViewHolder(View itemView) {
            super(itemView);
            llChild = (LinearLayout) itemView.findViewById(R.id.ll_child);
            ivPlace = (ImageView) itemView.findViewById(R.id.iv_place);
            tvPlaceName = (TextView) itemView.findViewById(R.id.tv_place_name);
            tvOpenNow = (TextView) itemView.findViewById(R.id.tv_open_now);
            tvOpenTime = (TextView) itemView.findViewById(R.id.tv_open_time);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            ivMenu = (ImageView) itemView.findViewById(R.id.iv_menu);
            rlForground = (RelativeLayout) itemView.findViewById(R.id.rl_forground);
        }

        /**
         * Binds one place and recomputes its open status each time the row is shown, because the
         * result depends on the current clock.
         */
        public void bind(final CBGooglePlaceModel googlePlaceModel) {
            // Every child row gets the same sky-blue child background, whatever the place.
            llChild.setBackground(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.shape_rectangle_sky_blue_child));
            tvPlaceName.setText(googlePlaceModel.getBusiness_name());
            List<String> imageUrls = new ArrayList<>();
            // The empty list created above is replaced by the model's own list, which may be null.
            // Both null and empty fall back to the white placeholder.
            imageUrls = googlePlaceModel.getImages();
            if (imageUrls != null) {
                if (imageUrls.size() > 0) {
                    // Uses the same photo URL scheme as the header, loaded at 45 by 45 pixels with
                    // the white placeholder as the error image.
                    String tempUrl = PMFApplication.PLACES_URL + "photo?maxwidth=400&photoreference=" + imageUrls.get(0) + "&key=" + PMFApplication.getCurrentContext().getResources().getString(R.string.key);
                    if (tempUrl != null)
                        Picasso.with(PMFApplication.getCurrentContext()).load(tempUrl).error(R.drawable.ic_white).resize(45, 45).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivPlace);
                } else {
                    ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
                }
            } else {
                ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
            }

            // The address is cleared when none is present.
            if (googlePlaceModel.getAddress() != null)
                tvAddress.setText(googlePlaceModel.getAddress());
            else
                tvAddress.setText("");
            // Price is shown only when spending data exists and is not empty. Otherwise the
            // price text is cleared.
            if (googlePlaceModel.getCbPlacesModel() != null && !googlePlaceModel.getCbPlacesModel().getMoney_spent().isEmpty()) {
                // Shown with a dollar prefix; for example, a value of "20" becomes "$ 20".
                tvPrice.setText("$ " + googlePlaceModel.getCbPlacesModel().getMoney_spent());
            } else {
                tvPrice.setText("");
            }
            // Opening hours drive both labels. A place without them hides both labels rather than
            // showing text left over from a recycled row.
            if (googlePlaceModel.getOpening_hours() != null) {
                tvOpenTime.setVisibility(View.VISIBLE);
                tvOpenNow.setVisibility(View.VISIBLE);
                // Today's full English weekday name, for example "Monday", used to find the
                // matching entry.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String weekday_name = sdf.format(System.currentTimeMillis());
                // Scans up to seven entries, so weekday_text must hold at least seven strings. The
                // first entry that contains today's name is used, and every branch below breaks
                // out after setting the label. If no entry matches, both labels keep their
                // previous text.
                for (int i = 0; i <= 6; i++) {
                    String day_api = googlePlaceModel.getOpening_hours().getWeekday_text().get(i);
                    if (day_api.contains(weekday_name)) {
                        // Keeps the text after the first colon; for example, "Monday: 9:00 AM –
                        // 5:00 PM" gives " 9:00 AM – 5:00 PM".
                        String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length());
                        tvOpenTime.setText(opentime);
                        // The closed case is tested before the all-day case, and both comparisons
                        // are made in lower case.
                        if (opentime.toLowerCase().contains("closed")) {
                            tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                            tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                            googlePlaceModel.getOpening_hours().setOpen_now(false);
                            break;
                        } else if (opentime.toLowerCase().contains("open 24 hours")) {
                            tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                            tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                            googlePlaceModel.getOpening_hours().setOpen_now(true);
                            break;
                        } else {
                            // Normalizes the hours into tokens separated by "minus": colons are
                            // hidden as c, spaces are dropped, every other non-alphanumeric
                            // character becomes "minus", and then c turns back into a colon.
                            // Traced: " 9:00 AM – 5:00 PM" becomes "9c00AM–5c00PM", then
                            // "9c00AMminus5c00PM", then "9:00AMminus5:00PM".
                            opentime = opentime.replaceAll(":", "c");
                            opentime = opentime.replaceAll(" ", "");
                            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                            Matcher match = pt.matcher(opentime);
                            // Each match is escaped with a backslash and replaced throughout the
                            // string. A comma between two ranges therefore also becomes a
                            // separator, so "9:00 AM – 12:00 PM, 1:00 – 5:00 PM" splits into four
                            // tokens: 9:00AM, 12:00PM, 1:00 and 5:00PM.
                            while (match.find()) {
                                String s = match.group();
                                opentime = opentime.replaceAll("\\" + s, "minus");
                            }
                            opentime = opentime.replaceAll("c", ":");
                            // Parses 12-hour times such as "9:00AM". With no date part, every
                            // parsed time falls on the same default day, so only times of day are
                            // compared.
                            SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                            String[] timeArray = opentime.split("minus");
                            Date start = null;
                            Date end = null;
                            Date presentTime = null;
                            Date twelveTime = null;
                            // The current time is formatted and then parsed back through the same
                            // formatter, so it lands on that same day. This makes the before and
                            // after comparisons against start and end meaningful.
                            String present = formatter.format(Calendar.getInstance().getTime().getTime());
                            try {
                                presentTime = formatter.parse(present);
                                // A start time without AM or PM, as in "9:00–11:00AM", takes AM or
                                // PM from the end time.
                                if (!timeArray[0].contains("AM") && !timeArray[0].contains("PM")) {
                                    timeArray[0] = timeArray[0] + (timeArray[1].contains("PM") ? "PM" : "AM");

                                }
                                start = formatter.parse(timeArray[0]);
                                end = formatter.parse(timeArray[1]);
                                // A late-evening cutoff, used only by the overnight branch below.
                                twelveTime = formatter.parse("11:99PM");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // A time that fails to parse leaves its calendar at the current moment
                            // instead of on the parsed day.
                            Calendar calendarStart = Calendar.getInstance();
                            if (start != null)
                                calendarStart.setTime(start);
                            Calendar calendarEnd = Calendar.getInstance();
                            if (end != null)
                                calendarEnd.setTime(end);
                            Calendar calendarTwelve = Calendar.getInstance();
                            if (twelveTime != null)
                                calendarTwelve.setTime(twelveTime);

                            // An end time in AM for a single range means either a range that lies
                            // entirely in the morning or one that runs past midnight. Two ranges
                            // are checked one after the other below.
                            if (timeArray[1].toLowerCase().contains("am") && timeArray.length != 4) {
                                // A start in AM that is earlier than the end, for example
                                // 6:00AM–11:00AM, counts as open only strictly between the two
                                // times.
                                if (timeArray[0].toLowerCase().contains("am") && calendarStart.getTime().before(calendarEnd.getTime())) {
                                    if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                        googlePlaceModel.getOpening_hours().setOpen_now(true);
                                        break;
                                    } else {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                                        googlePlaceModel.getOpening_hours().setOpen_now(false);
                                        break;
                                    }
                                } else {
                                    // For a range past midnight, the place counts as open either
                                    // from the start until late evening or before the end. If
                                    // neither matches, the place shows closed.
                                    if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                        googlePlaceModel.getOpening_hours().setOpen_now(true);
                                        break;
                                    } else if (presentTime.before(calendarEnd.getTime())) {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                        googlePlaceModel.getOpening_hours().setOpen_now(true);
                                        break;
                                    } else {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                                        googlePlaceModel.getOpening_hours().setOpen_now(false);
                                    }
                                    // Ends the day scan after the closed case as well.
                                    break;
                                }
                            } else {
                                // Handles an end time in PM, or two ranges. The first range is
                                // tested first, and because the comparisons are strict, the exact
                                // opening minute counts as closed.
                                if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                    tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                    tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                    googlePlaceModel.getOpening_hours().setOpen_now(true);
                                    break;
                                } else {
                                    // Four tokens mean two ranges for the day, and the second is
                                    // tried only when the current time is outside the first. For
                                    // 9:00AM–12:00PM and 1:00–5:00PM at 2:00PM, the first range
                                    // fails, "1:00" takes PM from "5:00PM", and 1:00PM–5:00PM
                                    // passes.
                                    if (timeArray.length == 4) {
                                        Date startSecondTime = null;
                                        Date endSecondTime = null;
                                        try {
                                            // A second start without a suffix takes AM or PM from
                                            // its own end time.
                                            if (!timeArray[2].contains("AM") && !timeArray[2].contains("PM")) {
                                                if (timeArray[3].contains("AM")) {
                                                    timeArray[2] = timeArray[2] + "AM";
                                                } else {
                                                    timeArray[2] = timeArray[2] + "PM";
                                                }
                                            }
                                            startSecondTime = formatter.parse(timeArray[2]);
                                            endSecondTime = formatter.parse(timeArray[3]);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Calendar calendarStartSecondTime = Calendar.getInstance();
                                        // A second time that fails to parse is not applied.
                                        if (startSecondTime != null)
                                            calendarStartSecondTime.setTime(startSecondTime);
                                        Calendar calendarEndSecondTime = Calendar.getInstance();
                                        if (endSecondTime != null)
                                            calendarEndSecondTime.setTime(endSecondTime);
                                        if (presentTime.after(calendarStartSecondTime.getTime()) && presentTime.before(calendarEndSecondTime.getTime())) {
                                            tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                            tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                            googlePlaceModel.getOpening_hours().setOpen_now(true);
                                            break;
                                        } else {
                                            tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                                            tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                                            googlePlaceModel.getOpening_hours().setOpen_now(false);
                                            break;
                                        }
                                    } else {
                                        // Any other token count, such as a single range whose
                                        // hours do not include the current time, shows closed.
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                                        googlePlaceModel.getOpening_hours().setOpen_now(false);
                                        break;
                                    }
                                }

                            }
                        }
                    }
                }
            } else {
                tvOpenTime.setVisibility(View.GONE);
                tvOpenNow.setVisibility(View.GONE);
            }
            // The overflow icon opens the action popup for this place. Listeners are reattached on
            // every bind, so a recycled row acts on its current place.
            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOverFlowMenuPopup(ivMenu, googlePlaceModel);
                }
            });
            // Tapping the row body asks the host to show the place details.
            llChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    placesClickListener.onLayoutDetailsClick(googlePlaceModel);

                }
            });
        }
    }


    /**
     * Requests featured places for one list only when AppUtils reports the device online.
     * Otherwise nothing happens and the list's flag stays unset, so the next expansion tries
     * again.
     */
    public void getFeaturedPlaces(String lat, String longitude, String list_name, final int parentPosition) {
        if (AppUtils.isOnline()) {
            Call<List<GetFeaturedPlacesModel>> call = ApiClient.getRestService().getFeaturedPlace(lat, longitude, list_name, "2");
            call.enqueue(new Callback<List<GetFeaturedPlacesModel>>() {
                @Override
                public void onResponse(Call<List<GetFeaturedPlacesModel>> call, Response<List<GetFeaturedPlacesModel>> response) {
                    // Marks the list first, so later expansions do not request again, whatever the
                    // body holds.
                    myListModels.get(parentPosition).setFeaturesPlacesCalled(true);
                    // Collapses the group, then rebuilds its places; the host is told only after
                    // the rebuild, through onFeaturedPlaceClick.
                    collapseParent(parentPosition);
                    // i is the next child position in the merged list, and j is the next unused
                    // featured result.
                    int i = 0;
                    int j = 0;
                    List<CBGooglePlaceModel> cbGooglePlaceModelsFeaturedList = new ArrayList<>();
                    for (CBGooglePlaceModel cbGooglePlaceModels : myListModels.get(parentPosition).getGooglePlaceModels()) {
                        // A featured place goes in front of each existing place whose running
                        // position is a nonzero multiple of four. Traced for places A–H with two
                        // results: A–D take 0–3; featured 0 takes 4 and E takes 5; F takes 6 and G
                        // takes 7; then featured 1 takes 8 and H takes 9.
                        if (i != 0 && i % 4 == 0) {
                            CBGooglePlaceModel cbGooglePlaceModel = new CBGooglePlaceModel();
                            // A placeholder id is set before the body check; the entry is added
                            // only when a result is available.
                            cbGooglePlaceModel.set_id("");
                            // A response whose body is null adds no featured entries.
                            if (response.body() != null && response.body().size() > j) {
                                GetFeaturedPlacesModel.Defaultt defaultt = response.body().get(j).getDefault();
                                // Copies the result's fields onto a new place that has no spending
                                // data and has setPMFTEAM false. Its parent and child positions
                                // feed the row tag set in onBindChildViewHolder.
                                cbGooglePlaceModel.setAccessIDs(defaultt.getAccessIDs());
                                cbGooglePlaceModel.set_id("");
                                cbGooglePlaceModel.setAddress(defaultt.getAddress());
                                cbGooglePlaceModel.setBusiness_id(defaultt.getBusiness_id());
                                cbGooglePlaceModel.setBusiness_name(defaultt.getBusiness_name());
                                cbGooglePlaceModel.setCbPlacesModel(null);
                                cbGooglePlaceModel.setChildPosition(i);
                                cbGooglePlaceModel.setCreated_at(defaultt.getCreated_at());
                                cbGooglePlaceModel.setLast_modified_at(defaultt.getLast_updated());
                                cbGooglePlaceModel.setImages(defaultt.getImages());
                                cbGooglePlaceModel.setLat(defaultt.getLat());
                                cbGooglePlaceModel.setLongitude(defaultt.getLongitude());
                                cbGooglePlaceModel.setOpening_hours(defaultt.getOpening_hours());
                                cbGooglePlaceModel.setParentPosition(parentPosition);
                                cbGooglePlaceModel.setType(defaultt.getType());
                                cbGooglePlaceModel.setPMFTEAM(false);
                                cbGooglePlaceModelsFeaturedList.add(cbGooglePlaceModel);

                                // The displaced existing place moves one position down, and the
                                // loop's own increment then moves past it.
                                i++;
                                cbGooglePlaceModels.setChildPosition(i);
                                cbGooglePlaceModelsFeaturedList.add(cbGooglePlaceModels);
                                j++;
                            } else {
                                cbGooglePlaceModels.setChildPosition(i);
                                cbGooglePlaceModelsFeaturedList.add(cbGooglePlaceModels);
                            }
                        } else {
                            cbGooglePlaceModels.setChildPosition(i);
                            cbGooglePlaceModelsFeaturedList.add(cbGooglePlaceModels);
                        }
                        i++;
                    }

                    // The merged list is built separately because the for-each loop cannot insert
                    // into the list it iterates without a concurrent modification error. Clearing
                    // and refilling the original keeps the same list object.
                    List<CBGooglePlaceModel> cbGooglePlaceModels = myListModels.get(parentPosition).getGooglePlaceModels();
                    cbGooglePlaceModels.clear();
                    cbGooglePlaceModels.addAll(cbGooglePlaceModelsFeaturedList);
                    myListModels.get(parentPosition).setGooglePlaceModels(cbGooglePlaceModels);
                    // Notifies the host with the list's position after the merge is complete.
                    placesClickListener.onFeaturedPlaceClick(parentPosition);
                }

                @Override
                public void onFailure(Call<List<GetFeaturedPlacesModel>> call, Throwable t) {
                    // A failed call also sets the flag, so that list is not requested again on
                    // later expansions.
                    myListModels.get(parentPosition).setFeaturesPlacesCalled(true);
                }
            });
        }
    }

    /**
     * Shows a popup of actions for one place, anchored to the overflow icon. Each action dismisses
     * the popup before it acts.
     */
    private void showOverFlowMenuPopup(ImageView ivMenu, final CBGooglePlaceModel cbGooglePlaceModel) {
        LayoutInflater layoutInflater = (LayoutInflater) PMFApplication.getCurrentContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Screen height and the icon's on-screen position come from the current activity's
        // display.
        PMFApplication.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int loc[] = new int[2];
        ivMenu.getLocationOnScreen(loc);
        int spaceBelow = dm.heightPixels - loc[1];

        View layout = layoutInflater.inflate(R.layout.popup_menu_friendslist, null); //converting xml to View layout

        final PopupWindow popupCompany = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupCompany.setBackgroundDrawable(new BitmapDrawable()); // make it disposable on outside touch
        popupCompany.setOutsideTouchable(true);
        popupCompany.setFocusable(true);
        popupCompany.showAsDropDown(ivMenu, 0, 0);
        popupCompany.showAtLocation(ivMenu, Gravity.BOTTOM | Gravity.LEFT, -100, 10);

        // Custom views
        LinearLayout rlAddToList = (LinearLayout) layout.findViewById(R.id.rl_add_to_list);
        LinearLayout rlViewOnMap = (LinearLayout) layout.findViewById(R.id.rl_view_on_map);
        LinearLayout rl_lets_go = (LinearLayout) layout.findViewById(R.id.rl_lets_go);
        LinearLayout rlShare = (LinearLayout) layout.findViewById(R.id.rl_share);

        // Hands the place to the host so it can be added to a list.
        rlAddToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupCompany.dismiss();
                placesClickListener.addToListClick(cbGooglePlaceModel);
            }
        });
        rlViewOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupCompany.dismiss();
                // The map screen receives latitude, longitude and business name joined with
                // colons, under chooser code 11.
                String parameter = cbGooglePlaceModel.getLat() + ":" + cbGooglePlaceModel.getLongitude() + ":" + cbGooglePlaceModel.getBusiness_name();
                ActivityChooser.goToActivity(11, parameter);
            }
        });
        // Hands the place to the host for the lets-go action.
        rl_lets_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupCompany.dismiss();
                placesClickListener.onLetsGoHereClick(cbGooglePlaceModel);
            }
        });
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupCompany.dismiss();
                // Share opens fragment 16 with the parameter string "false:true:<place name>".
                HomeActivity.instance.changeFragment(16, false + "" + ":" + true + ":" + cbGooglePlaceModel.getBusiness_name());
            }
        });

        popupCompany.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }
}
