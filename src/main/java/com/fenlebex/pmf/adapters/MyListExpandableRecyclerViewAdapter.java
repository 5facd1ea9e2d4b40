/*
 * Shows the user's saved lists as expandable rows, with each list's places as child rows, and
 * provides the popup menus that act on both. The base expandable adapter calls the create and bind
 * methods. The first time a list with at least five places is expanded, the list holder asks the
 * server for featured places, and the response rewrites that list's places with featured entries
 * mixed in. Row actions go out through PlacesClickListener, the application object's storage
 * calls, HomeActivity or ActivityChooser. The caller and the adapter share myListModels, and each
 * place stores its parent and child positions, so place removals and featured inserts renumber
 * those positions to keep them matching list indexes.
 */
package com.fenlebex.pmf.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.common.ActivityChooser;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.customexpandablerecyclerview.ExpandableRecyclerAdapter;
import com.fenlebex.pmf.customexpandablerecyclerview.ParentListItem;
import com.fenlebex.pmf.customexpandablerecyclerview.ParentViewHolder;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.CBPlacelistModel;
import com.fenlebex.pmf.models.CBPlacesModel;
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
 * Expandable adapter showing the user's place lists, with their places as children.
 */

public class MyListExpandableRecyclerViewAdapter
        extends ExpandableRecyclerAdapter<MyListExpandableRecyclerViewAdapter.MyListViewHolder, MyListExpandableRecyclerViewAdapter.ChildViewHolder> {

    /**
     * Made once from the constructor's context and reused to inflate every parent and child row.
     */
    private LayoutInflater mInflator;
    /**
     * Receives the user actions the adapter does not finish itself, and is also told when featured
     * places change a list or a place has been removed.
     */
    private PlacesClickListener placesClickListener;

    /**
     * The caller's list, held by reference; parent positions stored in places and in row tags
     * index into it, so its order must match the rows.
     */
    public List<MyListModel> myListModels;

    /**
     * The same list reference goes to the base adapter and into myListModels.
     */
    public MyListExpandableRecyclerViewAdapter(Context context, List<MyListModel> list, PlacesClickListener placesClickListener) {
        super(list);
        mInflator = LayoutInflater.from(context);
        this.placesClickListener = placesClickListener;
        this.myListModels = list;
    }

    @Override
    public MyListViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        // Parent rows use the list layout; attachToRoot is false because the RecyclerView attaches
        // the row itself.
        View myListView = mInflator.inflate(R.layout.child_exprv_list, parentViewGroup, false);
        return new MyListViewHolder(myListView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        // Child rows use the place layout and are inflated the same way.
        View playerView = mInflator.inflate(R.layout.child_exprv_place, childViewGroup, false);
        return new ChildViewHolder(playerView);
    }

    @Override
    public void onBindParentViewHolder(MyListViewHolder myListViewHolder, int position, ParentListItem parentListItem) {
        // Parent items must be MyListModel here and children CBGooglePlaceModel; any other type
        // fails the cast with a ClassCastException.
        MyListModel movieCategory = (MyListModel) parentListItem;
        myListViewHolder.bind(movieCategory);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder placesViewHolder, int position, Object childListItem) {
        CBGooglePlaceModel cbGooglePlaceModel = (CBGooglePlaceModel) childListItem;
        // Tags the row with its parent and child positions joined by a colon, for example "1:3"
        // for the fourth place of the second list.
        String tag = cbGooglePlaceModel.getParentPosition() + ":" + cbGooglePlaceModel.getChildPosition();
        placesViewHolder.itemView.setTag(tag);
        placesViewHolder.bind(cbGooglePlaceModel);
    }

    /**
     * Holder for one place row. It fills in the name, thumbnail, address and price, sets an open
     * or closed badge from the place's weekday hours, and wires up the menu and row clicks.
     */
    public class ChildViewHolder extends com.fenlebex.pmf.customexpandablerecyclerview.ChildViewHolder {
        LinearLayout llChild;
        private ImageView ivPlace;
        TextView tvPlaceName, tvOpenNow, tvOpenTime, tvAddress, tvPrice;
        ImageView ivMenu;
        public RelativeLayout rlbackground, rlForground;

        public ChildViewHolder(View itemView) {
            super(itemView);
            llChild = itemView.findViewById(R.id.ll_child);
            ivPlace = (ImageView) itemView.findViewById(R.id.iv_place);
            tvPlaceName = (TextView) itemView.findViewById(R.id.tv_place_name);
            tvOpenNow = (TextView) itemView.findViewById(R.id.tv_open_now);
            tvOpenTime = (TextView) itemView.findViewById(R.id.tv_open_time);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            ivMenu = (ImageView) itemView.findViewById(R.id.iv_menu);
            rlForground = itemView.findViewById(R.id.rl_forground);
        }

        public void bind(final CBGooglePlaceModel googlePlaceModel) {
            // A place with no saved entry gets the maroon background and a saved one gets sky
            // blue; featured places built in getFeaturedPlaces always have a null saved entry, so
            // they show maroon.
            if (googlePlaceModel.getCbPlacesModel() == null) {
                llChild.setBackground(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.shape_rectangle_maroon));
            } else {
                llChild.setBackground(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.shape_rectangle_sky_blue_child));
            }
            tvPlaceName.setText(googlePlaceModel.getBusiness_name());

            // Only the first image reference is used, as the photoreference of a Places photo
            // request at most 400 pixels wide, signed with the key string resource; a null or
            // empty list shows the white placeholder instead.
            List<String> imageUrls = new ArrayList<>();
            imageUrls = googlePlaceModel.getImages();
            if (imageUrls != null) {
                if (imageUrls.size() > 0) {
                    String iconImageUrl = PMFApplication.PLACES_URL + "photo?" +
                            "maxwidth=400&" +
                            "photoreference=" + imageUrls.get(0) + "&" +
                            "key=" + PMFApplication.getCurrentContext().getResources().getString(R.string.key);
                    if (iconImageUrl != null) {
                        // Picasso skips its memory cache for this load, scales to 45 by 45 pixels
                        // and shows the white icon if the load fails.
                        Picasso.with(PMFApplication.getCurrentContext()).load(iconImageUrl).error(R.drawable.ic_white).memoryPolicy(MemoryPolicy.NO_CACHE).resize(45, 45).into(ivPlace);
                    }
                } else {
                    ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
                }
            } else {
                ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
            }
            if (googlePlaceModel.getAddress() != null) {
                // Runs of two or more whitespace characters collapse to one space, so "12  Main
                // St" shows as "12 Main St"; a null address leaves the text view as it was.
                String address = googlePlaceModel.getAddress().replaceAll("\\s{2,}", " ");
                tvAddress.setText(address);
            }
            // The price is shown only for saved places with a non-empty money_spent value.
            // Otherwise the price text is cleared.
            if (googlePlaceModel.getCbPlacesModel() != null && !googlePlaceModel.getCbPlacesModel().getMoney_spent().isEmpty()) {
                tvPrice.setText("$ " + googlePlaceModel.getCbPlacesModel().getMoney_spent());
            } else {
                tvPrice.setText("");
            }
            // Null opening hours hide both the hours text and the badge; otherwise both are shown
            // and filled from today's entry.
            if (googlePlaceModel.getOpening_hours() != null) {
                tvOpenTime.setVisibility(View.VISIBLE);
                tvOpenNow.setVisibility(View.VISIBLE);
                // Today's full English weekday name, such as "Monday", is looked for inside each
                // weekday text entry.
                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String weekday_name = dateFormat.format(System.currentTimeMillis());
                // Reads exactly seven entries, so weekday_text must hold at least seven; each
                // entry that contains today's name sets the hours text and the badge.
                for (int i = 0; i <= 6; i++) {
                    String day_api = googlePlaceModel.getOpening_hours().getWeekday_text().get(i);
                    if (day_api.contains(weekday_name)) {
                        // The hours are everything after the first colon, trimmed, so "Monday:
                        // 9:00 AM – 5:00 PM" gives "9:00 AM – 5:00 PM".
                        String opentime = day_api.substring(day_api.indexOf(":") + 1, day_api.length()).toString().trim();
                        tvOpenTime.setText(opentime);
                        // These two cases set the badge directly from the text, with no time
                        // comparison, and are tested before any range parsing.
                        if (opentime.toLowerCase().contains("closed")) {
                            tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                            tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                            googlePlaceModel.getOpening_hours().setOpen_now(false);
                        } else if (opentime.toLowerCase().contains(("open 24 hours"))) {
                            tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                            tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                            googlePlaceModel.getOpening_hours().setOpen_now(true);
                        } else {
                            // Colons become "c" so they survive the next step, spaces are dropped,
                            // every other non-letter, non-digit character becomes "minus", and
                            // then the colons come back. For example, "9:00 AM – 5:00 PM" becomes
                            // "9c00AM–5c00PM", then "9c00AMminus5c00PM", then "9:00AMminus5:00PM",
                            // which splits into "9:00AM" and "5:00PM".
                            opentime = opentime.replaceAll(":", "c");
                            opentime = opentime.replaceAll(" ", "");

                            Pattern pt = Pattern.compile("[^a-zA-Z0-9]");
                            Matcher match = pt.matcher(opentime);
                            while (match.find()) {
                                String s = match.group();
                                // Each separator found is escaped so the regex takes it literally
                                // and replaced everywhere at once; a separator found again later
                                // is already gone, so replacing it a second time changes nothing.
                                opentime = opentime.replaceAll("\\" + s, "minus");
                            }
                            opentime = opentime.replaceAll("c", ":");
                            // Twelve-hour time with the AM/PM marker directly after the minutes,
                            // which matches split pieces such as "5:00PM".
                            final SimpleDateFormat formatter = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
                            // One range gives two pieces and two ranges give four. A comma is a
                            // separator too, so "11:00 AM – 2:00 PM, 5:00 – 10:00 PM" splits into
                            // "11:00AM", "2:00PM", "5:00" and "10:00PM".
                            String[] timeArray = opentime.split("minus");
                            Date date = Calendar.getInstance().getTime();
                            // The current time is formatted and parsed back with the same pattern
                            // so that it lands on the same base day as the parsed opening and
                            // closing times; every before and after test then compares only the
                            // time of day.
                            String present = formatter.format(date.getTime());
                            Date start = null;
                            Date end = null;
                            Date presentTime = null;
                            Date twelveTime = null;
                            try {
                                // A start time with no marker takes the marker of its end. For
                                // example, "5:00–10:00PM" gives "5:00PM" as the start.
                                if (!timeArray[0].contains("AM") && !timeArray[0].contains("PM")) {
                                    timeArray[0] = timeArray[0] + (timeArray[1].contains("PM") ? "PM" : "AM");
                                }
                                start = formatter.parse(timeArray[0]);
                                end = formatter.parse(timeArray[1]);
                                presentTime = formatter.parse(present);
                                // The late boundary is parsed from a fixed string with this
                                // formatter and is used only when a range crosses midnight.
                                twelveTime = formatter.parse("11:99PM");
                            } catch (ParseException e) {
                                e.printStackTrace();
                                tvOpenNow.setVisibility(View.GONE);
                                continue;
                            }
                            // The calendars only wrap the parsed dates; getTime hands the same
                            // instants back for the comparisons.
                            Calendar calendarStart = Calendar.getInstance();
                            calendarStart.setTime(start);
                            Calendar calendarEnd = Calendar.getInstance();
                            calendarEnd.setTime(end);

                            Calendar calendarTwelve = Calendar.getInstance();
                            calendarTwelve.setTime(twelveTime);

                            // A single range ending in AM either lies wholly in the morning (AM
                            // start before AM end) or crosses midnight. Two ranges are checked one
                            // after the other below, whatever the first one ends with. In the
                            // midnight case, the current time counts as open if it is after the
                            // start and before the late boundary, or before the end.
                            if (timeArray[1].toLowerCase().contains("am") && timeArray.length != 4) {
                                // Comparisons are strict, so the exact opening or closing minute
                                // counts as closed. For example, "7:00AM–11:00AM" is open at
                                // 10:00AM, closed at noon and closed at 7:00AM itself.
                                if (timeArray[0].toLowerCase().contains("am") && calendarStart.getTime().before(calendarEnd.getTime())) {
                                    if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                        googlePlaceModel.getOpening_hours().setOpen_now(true);
                                    } else {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                                        googlePlaceModel.getOpening_hours().setOpen_now(false);
                                    }
                                } else {
                                    // When the current time is outside both windows, the badge
                                    // shows closed.
                                    if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarTwelve.getTime())) {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                        googlePlaceModel.getOpening_hours().setOpen_now(true);
                                    } else if (presentTime.before(calendarEnd.getTime())) {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                        googlePlaceModel.getOpening_hours().setOpen_now(true);
                                    } else {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                                        googlePlaceModel.getOpening_hours().setOpen_now(false);
                                    }
                                }
                            } else {
                                // With a single PM-ending range this between test is the whole
                                // check; for example, "9:00AM–5:00PM" is open at 3:00PM, and at
                                // 6:00PM it falls through to the closed badge.
                                if (presentTime.after(calendarStart.getTime()) && presentTime.before(calendarEnd.getTime())) {
                                    tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                    tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                    googlePlaceModel.getOpening_hours().setOpen_now(true);
                                } else {
                                    // The second range is tested only when the split gave exactly
                                    // four pieces; any other count shows closed.
                                    if (timeArray.length == 4) {
                                        Date startSecondTime = null;
                                        Date endSecondTime = null;
                                        try {
                                            // A second start with no marker takes the marker of
                                            // its own end. For example, "5:00" before "10:00PM"
                                            // becomes "5:00PM".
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
                                        calendarStartSecondTime.setTime(startSecondTime);
                                        Calendar calendarEndSecondTime = Calendar.getInstance();
                                        calendarEndSecondTime.setTime(endSecondTime);

                                        // For example, with "11:00AM–2:00PM" and "5:00PM–10:00PM"
                                        // at 7:00PM, the first range failed above and this test
                                        // shows open.
                                        if (presentTime.after(calendarStartSecondTime.getTime()) && presentTime.before(calendarEndSecondTime.getTime())) {
                                            tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.open_now));
                                            tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_green);
                                            googlePlaceModel.getOpening_hours().setOpen_now(true);
                                        } else {
                                            tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                                            tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                                            googlePlaceModel.getOpening_hours().setOpen_now(false);
                                        }
                                    } else {
                                        tvOpenNow.setText(PMFApplication.getCurrentContext().getResources().getString(R.string.closed));
                                        tvOpenNow.setBackgroundResource(R.drawable.shape_rounded_rectangle_grey);
                                        googlePlaceModel.getOpening_hours().setOpen_now(false);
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
            // Both listeners capture the place from this bind, so each rebind of a recycled row
            // replaces them with listeners for the new place.
            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOverFlowMenuPopup(ivMenu, googlePlaceModel);
                }
            });
            // A tap on the row body hands the place to the listener's details callback.
            llChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    placesClickListener.onLayoutDetailsClick(googlePlaceModel);
                }
            });
        }
    }

    /**
     * Holder for one list row. It shows the title, place count, creation date and a thumbnail,
     * restyles itself on expand or collapse, and starts the featured-place request.
     */
    public class MyListViewHolder extends ParentViewHolder {

        RelativeLayout rlList;
        ImageView ivPlace, ivFilter, ivMenu;
        TextView tvCount, tvCreatedOn, tvListTitle;
        View viewList;

        /**
         * Arrow rotation angles in degrees.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;

        public MyListViewHolder(View itemView) {
            super(itemView);
            rlList = itemView.findViewById(R.id.rl_list);
            ivPlace = (ImageView) itemView.findViewById(R.id.iv_place);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            ivFilter = (ImageView) itemView.findViewById(R.id.iv_filter);
            tvCreatedOn = (TextView) itemView.findViewById(R.id.tv_created_on);
            tvListTitle = (TextView) itemView.findViewById(R.id.tv_list_title);
            ivMenu = (ImageView) itemView.findViewById(R.id.iv_menu);
            viewList = (View) itemView.findViewById(R.id.view_list);
        }

        public void bind(final MyListModel myListModel) {

            // The list's index is stored as the row tag, and setExpanded reads it back to find
            // this list in myListModels, so the index must equal the list's position there.
            rlList.setTag(myListModel.getIndex());

            if (myListModel.getChildItemList() != null) {
                // Shows "+N" for N children, such as "+3" for three places, and "0" rather than
                // "+0" when there is no child list.
                tvCount.setText("+" + myListModel.getChildItemList().size());
            } else {
                tvCount.setText("0");
            }
            tvListTitle.setText(myListModel.getListName());

            // The stored timestamp is read with a literal T and Z and shown as day, short English
            // month and two-digit year; on a parse failure the error is printed and the date text
            // is left unchanged.
            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
            Date date = null;
            try {
                date = originalFormat.parse(myListModel.getCreated_at());
                String formattedDate = targetFormat.format(date);
                tvCreatedOn.setText(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The thumbnail comes from the first place that has any image. When none does,
            // imageUrls stays empty and the white icon shows. A list with no places leaves the
            // image view untouched.
            if (myListModel.getGooglePlaceModels() != null && myListModel.getGooglePlaceModels().size() > 0) {
                List<String> imageUrls = new ArrayList<>();
                for (CBGooglePlaceModel cbGooglePlaceModel : myListModel.getGooglePlaceModels()) {
                    if (cbGooglePlaceModel.getImages() != null && cbGooglePlaceModel.getImages().size() > 0) {
                        imageUrls = cbGooglePlaceModel.getImages();
                        break;
                    }
                }
                if (imageUrls != null) {
                    if (imageUrls.size() > 0) {
                        String iconImageUrl = PMFApplication.PLACES_URL + "photo?" +
                                "maxwidth=400&" +
                                "photoreference=" + imageUrls.get(0) + "&" +
                                "key=" + PMFApplication.getCurrentContext().getResources().getString(R.string.key);
                        if (iconImageUrl != null) {
                            // The same photo request as the child rows, but scaled to 50 by 50
                            // pixels and showing the logo if the load fails.
                            Picasso.with(PMFApplication.getCurrentContext()).load(iconImageUrl).error(R.drawable.ic_logo).resize(50, 50).memoryPolicy(MemoryPolicy.NO_CACHE).into(ivPlace);
                        }
                    } else {
                        ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
                    }
                } else {
                    ivPlace.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_white));
                }
            }
            // The list menu captures the list from this bind, so a rebind replaces it.
            ivMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOverFlowMenuListPopup(ivMenu, myListModel);
                }
            });
        }

        /**
         * Calls super first, then restyles: an expanded row turns sky blue and hides the divider
         * view, and a collapsed row turns white and shows it again.
         */
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (expanded) {
                rlList.setBackgroundResource(R.drawable.shape_rectangle_sky_blue);
                viewList.setVisibility(View.GONE);

                // The tag is set only in bind, so a holder that has not been bound skips the
                // fetch.
                if (rlList.getTag() != null) {
                    // Featured places are requested only for lists with at least five places, and
                    // only until the request returns or fails, because both callbacks set the
                    // called flag. When offline no request starts and the flag stays clear, so the
                    // next expansion tries again.
                    if (myListModels.get((Integer) rlList.getTag()).getGooglePlaceModels().size() >= 5 && !myListModels.get((Integer) rlList.getTag()).isFeaturesPlacesCalled()) {
                        getFeaturedPlaces(String.valueOf(PMFApplication.getCurrentLatitude()), String.valueOf(PMFApplication.getCurrentLongitude()), myListModels.get((Integer) rlList.getTag()).getListName(), (Integer) rlList.getTag());
                    }
                }
            } else {
                rlList.setBackgroundResource(R.drawable.shape_rectangle_white);
                viewList.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds a 200 ms rotation about the view's center, from 180 to 0 degrees when expanded
         * and from -180 to 0 when collapsed, keeping the final state.
         */
        @Override
        public void onExpansionToggled(boolean expanded) {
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

    /**
     * Asks the server for featured places near the given coordinates for the named list, then
     * mixes them into that list's places; parentPosition indexes myListModels. Does nothing when
     * offline.
     */
    public void getFeaturedPlaces(final String latitude, final String longitude, final String list_name, final int parentPosition) {
        if (AppUtils.isOnline()) {
            // Retrofit's enqueue runs the request in the background and delivers the callbacks on
            // the Android main thread, so the list and the adapter are changed there.
            Call<List<GetFeaturedPlacesModel>> call = ApiClient.getRestService().getFeaturedPlace(latitude, longitude, list_name, "2");
            call.enqueue(new Callback<List<GetFeaturedPlacesModel>>() {
                @Override
                public void onResponse(Call<List<GetFeaturedPlacesModel>> call, Response<List<GetFeaturedPlacesModel>> response) {
                    // The list is marked as called whatever the body holds, so an empty answer is
                    // not asked for again.
                    myListModels.get(parentPosition).setFeaturesPlacesCalled(true);
                    if (response.body() != null && response.body().size() > 0) {
                        // The list is collapsed before its children are rewritten, and the
                        // listener is told about the change only after the new order is in place.
                        collapseParent(parentPosition);
                        // placePosition counts the featured places used so far; fr is the position
                        // in the new list.
                        int placePosition = 0;
                        int fr = 0;
                        List<CBGooglePlaceModel> cbGooglePlaceModelsFeaturedList = new ArrayList();
                        List<CBGooglePlaceModel> cbGooglePlaceModels = myListModels.get(parentPosition).getGooglePlaceModels();

                        // Insert the next featured place at every fourth position while featured places remain
                        for (CBGooglePlaceModel cbGooglePlaceModels1 : cbGooglePlaceModels) {
                            if (fr != 0) {
                                int featuredAddPosition = fr % 4;
                                if (featuredAddPosition == 0) {
                                    CBGooglePlaceModel cbGooglePlaceModel = new CBGooglePlaceModel();
                                    // Featured entries get an empty id and no saved entry, so bind
                                    // draws them maroon and removal takes the branch for places
                                    // without a saved entry.
                                    cbGooglePlaceModel.set_id("");
                                    if (response.body().size() > placePosition) {
                                        cbGooglePlaceModel.setAccessIDs(response.body().get(placePosition).getDefault().getAccessIDs());
                                        cbGooglePlaceModel.set_id("");
                                        cbGooglePlaceModel.setAddress(response.body().get(placePosition).getDefault().getAddress());
                                        cbGooglePlaceModel.setBusiness_id(response.body().get(placePosition).getDefault().getBusiness_id());
                                        cbGooglePlaceModel.setBusiness_name(response.body().get(placePosition).getDefault().getBusiness_name());
                                        cbGooglePlaceModel.setCbPlacesModel(null);
                                        cbGooglePlaceModel.setChildPosition(fr);
                                        cbGooglePlaceModel.setCreated_at(response.body().get(placePosition).getDefault().getCreated_at());
                                        cbGooglePlaceModel.setLast_modified_at(response.body().get(placePosition).getDefault().getLast_updated());
                                        cbGooglePlaceModel.setImages(response.body().get(placePosition).getDefault().getImages());
                                        cbGooglePlaceModel.setLat(response.body().get(placePosition).getDefault().getLat());
                                        cbGooglePlaceModel.setLongitude(response.body().get(placePosition).getDefault().getLongitude());
                                        cbGooglePlaceModel.setOpening_hours(response.body().get(placePosition).getDefault().getOpening_hours());
                                        cbGooglePlaceModel.setParentPosition(parentPosition);
                                        cbGooglePlaceModel.setType(response.body().get(placePosition).getDefault().getType());
                                        cbGooglePlaceModel.setPMFTEAM(false);
                                        cbGooglePlaceModelsFeaturedList.add(cbGooglePlaceModel);
                                        // The featured place keeps position fr, and the existing
                                        // place moves to fr plus one before the loop adds one more
                                        // at its end.
                                        fr++;
                                        cbGooglePlaceModels1.setChildPosition(fr);
                                        cbGooglePlaceModelsFeaturedList.add(cbGooglePlaceModels1);
                                        placePosition++;
                                    } else {
                                        // Once the featured places run out, the remaining places
                                        // are added at their running positions and nothing more is
                                        // inserted.
                                        cbGooglePlaceModels1.setChildPosition(fr);
                                        cbGooglePlaceModelsFeaturedList.add(cbGooglePlaceModels1);
                                    }

                                } else {
                                    cbGooglePlaceModels1.setChildPosition(fr);
                                    cbGooglePlaceModelsFeaturedList.add(cbGooglePlaceModels1);
                                }
                            } else {
                                cbGooglePlaceModels1.setChildPosition(fr);
                                cbGooglePlaceModelsFeaturedList.add(cbGooglePlaceModels1);
                            }
                            fr++;
                        }
                        // The new order is copied into the same list object rather than a new one,
                        // so any holder of that list sees the change.
                        cbGooglePlaceModels.clear();
                        cbGooglePlaceModels.addAll(cbGooglePlaceModelsFeaturedList);
                        myListModels.get(parentPosition).setGooglePlaceModels(cbGooglePlaceModels);
                        // Hands the rewritten list's position to the listener.
                        placesClickListener.onFeaturedPlaceClick(parentPosition);
                    }
                }

                @Override
                public void onFailure(Call<List<GetFeaturedPlacesModel>> call, Throwable t) {
                    // A failed request also marks the list as called, so later expansions do not
                    // request it again.
                    myListModels.get(parentPosition).setFeaturesPlacesCalled(true);
                }
            });
        }
    }

    /**
     * Shows the place row's popup below its menu icon, with actions to go there, view on a map,
     * remove, move, edit and share.
     */
    private void showOverFlowMenuPopup(ImageView ivMenu, final CBGooglePlaceModel cbGooglePlaceModel) {
        LayoutInflater layoutInflater = (LayoutInflater) PMFApplication.getCurrentContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        PMFApplication.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] loc_int = new int[2];
        ivMenu.getLocationOnScreen(loc_int);

        int h = dm.heightPixels - loc_int[1]; // Available height below anchor;

        View layout = layoutInflater.inflate(R.layout.popup_menu_my_list, null);

        // The background drawable, outside-touchable and focusable settings let a tap outside the
        // popup or the Back key dismiss it.
        final PopupWindow popupCompany = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupCompany.setBackgroundDrawable(new BitmapDrawable());
        popupCompany.setOutsideTouchable(true);
        popupCompany.setFocusable(true);
        popupCompany.showAsDropDown(ivMenu, 0, 0);

        RelativeLayout rlLetsGoHere = (RelativeLayout) layout.findViewById(R.id.rl_lets_go);
        RelativeLayout rlViewOnMap = (RelativeLayout) layout.findViewById(R.id.rl_view_on_map);
        RelativeLayout rlRemove = (RelativeLayout) layout.findViewById(R.id.rl_remove);
        RelativeLayout rlMove = (RelativeLayout) layout.findViewById(R.id.rl_move);
        RelativeLayout rlEdit = (RelativeLayout) layout.findViewById(R.id.rl_edit_entry);
        TextView tvEditEntry = (TextView) layout.findViewById(R.id.tv_edit_entry);
        RelativeLayout rlShare = (RelativeLayout) layout.findViewById(R.id.rl_share);

        CBPlacesModel cbPlacesModel = cbGooglePlaceModel.getCbPlacesModel();
        // The edit label becomes "Add Experience" only for a saved entry whose item name,
        // experience and money spent are all empty; otherwise the layout's own label stays.
        if (cbPlacesModel != null) {
            if (cbPlacesModel.getItem_name().isEmpty() && cbPlacesModel.getMy_experience().isEmpty() && cbPlacesModel.getMoney_spent().isEmpty()) {
                //add experience
                tvEditEntry.setText("Add Experience");
            }
        }

        rlLetsGoHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //onGoHereClick
                placesClickListener.onLetsGoHereClick(cbGooglePlaceModel);
                popupCompany.dismiss();
            }
        });

        rlViewOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //"latitude:longitude:name"
                String parameter = cbGooglePlaceModel.getLat() + ":" + cbGooglePlaceModel.getLongitude() + ":" + cbGooglePlaceModel.getBusiness_name();
                ActivityChooser.goToActivity(11, parameter);
            }
        });

        rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.showUniPermissionDialogue(PMFApplication.getCurrentActivity(),
                        "Are you sure to remove this?", new DialogManager.IUniActionPermissionDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {
                                // A saved entry deletes both stored records, using the entry's
                                // list id or an empty one if it has none. An unsaved entry deletes
                                // only the Google place info, using the list id of the parent list
                                // model.
                                if (cbGooglePlaceModel.getCbPlacesModel() != null) {
                                    PMFApplication app = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                                    String listId = "";
                                    if (cbGooglePlaceModel.getCbPlacesModel().getList_id() != null) {
                                        listId = cbGooglePlaceModel.getCbPlacesModel().getList_id();
                                    }
                                    app.deleteGooglePlaceInfo(cbGooglePlaceModel.getBusiness_id(), listId);
                                    try {
                                        // A failure to delete the saved entry is printed, and the
                                        // in-memory removal still goes ahead.
                                        app.deletePlacesInfo(cbGooglePlaceModel.getCbPlacesModel().get_id());
                                    } catch (CouchbaseLiteException e) {
                                        e.printStackTrace();
                                    }

                                    int parentPositon = cbGooglePlaceModel.getParentPosition();
                                    int childPosition = cbGooglePlaceModel.getChildPosition();
                                    // Removes the place by its stored child position, then
                                    // renumbers the rest from zero so positions match indexes
                                    // again; removing position 1 of A, B, C leaves A at 0 and C at
                                    // 1. The listener gets the positions from before the removal.
                                    myListModels.get(cbGooglePlaceModel.getParentPosition()).getGooglePlaceModels().remove(cbGooglePlaceModel.getChildPosition());
                                    int i = 0;
                                    for (CBGooglePlaceModel cbGooglePlaceModel1 : myListModels.get(parentPositon).getGooglePlaceModels()) {
                                        cbGooglePlaceModel1.setChildPosition(i);
                                        i++;
                                    }
                                    placesClickListener.onRemoveClick(parentPositon, childPosition, true);
                                } else {
                                    PMFApplication app = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                                    String listId = myListModels.get(cbGooglePlaceModel.getParentPosition()).getListId();
                                    app.deleteGooglePlaceInfo(cbGooglePlaceModel.getBusiness_id(), listId);
                                    int parentPositon = cbGooglePlaceModel.getParentPosition();
                                    int childPosition = cbGooglePlaceModel.getChildPosition();
                                    myListModels.get(cbGooglePlaceModel.getParentPosition()).getGooglePlaceModels().remove(cbGooglePlaceModel.getChildPosition());
                                    int i = 0;
                                    for (CBGooglePlaceModel cbGooglePlaceModel1 : myListModels.get(parentPositon).getGooglePlaceModels()) {
                                        cbGooglePlaceModel1.setChildPosition(i);
                                        i++;
                                    }
                                    placesClickListener.onRemoveClick(parentPositon, childPosition, true);
                                }


                                // The popup closes only after the whole removal has run.
                                popupCompany.dismiss();
                            }

                            @Override
                            public void onNegativeClick() {
                                popupCompany.dismiss();
                            }
                        });
            }
        });
        rlMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placesClickListener.onMoveClick(cbGooglePlaceModel);
                popupCompany.dismiss();
            }
        });
        rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //onEditClick
                if (cbGooglePlaceModel.getCbPlacesModel() != null) {
                    placesClickListener.onEditClick(cbGooglePlaceModel);
                }
                popupCompany.dismiss();
            }
        });
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Whether the parent list is private decides the share route. A private list
                // stores this place for sharing and clears any list held for sharing before
                // passing two flags; a public list passes the flags plus the business name and
                // stores nothing.
                if (myListModels.get(cbGooglePlaceModel.getParentPosition()).isPrivate()) {
                    PMFApplication.setCbGooglePlaceModel(cbGooglePlaceModel);
                    PMFApplication.setMyListModelForShare(null);
                    HomeActivity.instance.changeFragment(16, "true:true");
                } else {
                    HomeActivity.instance.changeFragment(16, "false:true" + ":" + cbGooglePlaceModel.getBusiness_name());
                }
                popupCompany.dismiss();
            }
        });

        popupCompany.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Shows the list row's popup below its menu icon, with actions to edit the title, share, add a
     * place, remove the list and make it public.
     */
    private void showOverFlowMenuListPopup(ImageView ivMenu, final MyListModel myListModel) {
        LayoutInflater layoutInflater = (LayoutInflater) PMFApplication.getCurrentContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        PMFApplication.getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] loc_int = new int[2];
        ivMenu.getLocationOnScreen(loc_int);

        int h = dm.heightPixels - loc_int[1]; // Available height below anchor;

        View layout = layoutInflater.inflate(R.layout.popup_menu_list, null);

        // The last constructor argument already makes this popup focusable, before the setters
        // run.
        final PopupWindow popupCompany = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupCompany.setBackgroundDrawable(new BitmapDrawable());
        popupCompany.setOutsideTouchable(true);
        popupCompany.setFocusable(true);
        popupCompany.showAsDropDown(ivMenu, 0, 0);

        RelativeLayout rlEditTitle = (RelativeLayout) layout.findViewById(R.id.rl_edit_title);
        RelativeLayout rlShare = (RelativeLayout) layout.findViewById(R.id.rl_share);
        RelativeLayout rlAddPlace = (RelativeLayout) layout.findViewById(R.id.rl_add_place);
        RelativeLayout rlRemove = (RelativeLayout) layout.findViewById(R.id.rl_remove);
        RelativeLayout rlMakePublic = (RelativeLayout) layout.findViewById(R.id.rl_make_public);

        // The make-public option is shown only for private lists.
        if (!myListModel.isPrivate()) {
            rlMakePublic.setVisibility(View.GONE);
        }

        rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.showUniPermissionDialogue(PMFApplication.getCurrentActivity(),
                        "Are you sure to remove this?", new DialogManager.IUniActionPermissionDialogOnClickListener() {
                            @Override
                            public void onPositiveClick() {

                                // Removing the last list reopens the lists screen
                                boolean layoutOpen = false;
                                // The count is taken before any deletion, so it reflects the lists
                                // as they were when confirm was tapped.
                                if (myListModels.size() == 1) {
                                    layoutOpen = true;
                                }
                                PMFApplication app = (PMFApplication) PMFApplication.getCurrentActivity().getApplication();
                                // For each place, the saved entry is deleted when there is one,
                                // with a failure printed and the loop going on; the Google place
                                // info is then deleted under this list's id.
                                for (CBGooglePlaceModel cbGooglePlaceModel : myListModel.getGooglePlaceModels()) {
                                    try {
                                        if(cbGooglePlaceModel.getCbPlacesModel() != null) {
                                            app.deletePlacesInfo(cbGooglePlaceModel.getCbPlacesModel().get_id());
                                        }
                                    } catch (CouchbaseLiteException e) {
                                        e.printStackTrace();
                                    }
                                    app.deleteGooglePlaceInfo(cbGooglePlaceModel.getBusiness_id(), myListModel.getListId());
                                }
                                // Couchbase Lite's getExistingDocument returns null for a missing
                                // document, so a list document that is already gone is skipped.
                                Document document = app.getDatabase().getExistingDocument(myListModel.getListId());
                                if (document != null) {
                                    try {
                                        document.delete();
                                    } catch (CouchbaseLiteException e) {
                                        e.printStackTrace();
                                    }
                                }

                                popupCompany.dismiss();
                                if (layoutOpen) {
                                    HomeActivity.instance.changeFragment(5, "");
                                }
                            }

                            @Override
                            public void onNegativeClick() {
                                popupCompany.dismiss();
                            }
                        });
            }
        });

        rlEditTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                placesClickListener.onEditListName(myListModel);
                popupCompany.dismiss();
            }
        });
        rlAddPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Copies the list's id, title, owner, privacy, timestamps and shared members into
                // a CBPlacelistModel stored on the application object before switching fragment.
                CBPlacelistModel cbPlacelistModel = new CBPlacelistModel();
                cbPlacelistModel.setsID(myListModel.getListId());
                cbPlacelistModel.setsTitle(myListModel.getListName());
                cbPlacelistModel.setsOwner(myListModel.getOwner());
                cbPlacelistModel.setPrivate(myListModel.isPrivate());
                cbPlacelistModel.setsCreatedAt(myListModel.getCreated_at());
                cbPlacelistModel.setsLastModifiedAt(myListModel.getLast_modified_at());
                cbPlacelistModel.setSharedWithMemberList(myListModel.getSharedWithMemberList());

                PMFApplication.setCbPlacelistModel(cbPlacelistModel);

                popupCompany.dismiss();
                HomeActivity.instance.changeFragment(18, false);
            }
        });
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing a list needs at least one place; with a null or empty place list the tap
                // only closes the popup. The list is stored for sharing and any stored place is
                // cleared; a public list's name is added to the flags.
                if (myListModel.getGooglePlaceModels() != null && myListModel.getGooglePlaceModels().size() > 0) {
                    PMFApplication.setMyListModelForShare(myListModel);
                    PMFApplication.setCbGooglePlaceModel(null);
                    if (myListModel.isPrivate()) {
                        HomeActivity.instance.changeFragment(16, "true:true");
                    } else {
                        HomeActivity.instance.changeFragment(16,
                                "false:true" + ":" + myListModel.getListName());
                    }
                }
                popupCompany.dismiss();
            }
        });
        rlMakePublic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //make list public
                placesClickListener.onMakeListPublicClick(myListModel);
                popupCompany.dismiss();
            }
        });

        popupCompany.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Callbacks the adapter's host implements; they are called from row clicks, menu items, place
     * removal and the featured-place response.
     */
    public interface PlacesClickListener {
        /**
         * Receives the parent and child positions the place had before it was removed; both calls
         * in the adapter pass true for needsRefresh.
         */
        public void onRemoveClick(int position, int childPosition, boolean needsRefresh);

        public void onMoveClick(CBGooglePlaceModel cbGooglePlaceModel);

        public void onLayoutDetailsClick(CBGooglePlaceModel cbGooglePlaceModel);

        public void onEditListName(MyListModel myListModel);

        public void onMakeListPublicClick(MyListModel myListModel);

        public void onEditClick(CBGooglePlaceModel cbGooglePlaceModel);

        /**
         * Called once featured places have been merged into the list at parentPosition, after that
         * list was collapsed.
         */
        public void onFeaturedPlaceClick(int parentPosition);

        public void onLetsGoHereClick(CBGooglePlaceModel cbGooglePlaceModel);
    }
}
