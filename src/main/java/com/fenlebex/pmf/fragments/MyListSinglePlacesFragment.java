/*
 * Shows the places in a shared list as a horizontal carousel that pages one card per swipe, and
 * lets the user file the shown place into one of their lists along with an optional experience
 * note. The adapter's add-to-list callback opens a list picker, where the user can also create a
 * list; then an experience dialog collects a title, description, amount and up to five photos.
 * Submitting saves the photos, then calls the GP info endpoint in a background task. On success,
 * createPlaceGoogle upserts the place document and writes either a full or an empty experience
 * document. Fields such as businessID, listId, listName, mResults, image_ids and isSubmitClick
 * carry the state from one step to the next.
 */
package com.fenlebex.pmf.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.UnsavedRevision;
import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.R;
import com.fenlebex.pmf.adapters.LiveQueryAdapter;
import com.fenlebex.pmf.adapters.SinglePlacesOfMyListRecyclerViewAdapter;
import com.fenlebex.pmf.adapters.SwipeController;
import com.fenlebex.pmf.common.PMFApplication;
import com.fenlebex.pmf.common.SharedPreferenceUtility;
import com.fenlebex.pmf.managers.DialogManager;
import com.fenlebex.pmf.models.CBGooglePlaceModel;
import com.fenlebex.pmf.models.GPInfoFromApiModel;
import com.google.gson.Gson;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class MyListSinglePlacesFragment extends Fragment {
    /**
     * Default screen name handed to the carousel adapter; the "fragment_name_and_position"
     * argument can replace it.
     */
    String fragmentName = "MyList";
    /**
     * Index of the card the carousel scrolls to first, taken from the number after the colon in
     * the argument.
     */
    int position = 0;
    @BindView(R.id.ll_moreInfo)
    LinearLayout llMoreInfo;
    @BindView(R.id.rv_single_item)
    RecyclerView rvSingleItem;
    /**
     * Holds the experience dialog only, because createMyExperience and
     * createMyExperienceAutoSaveAsEmpty dismiss it through this field; the list picker uses its
     * own local Dialog.
     */
    Dialog dialog;
    LayoutInflater inflator;
    /**
     * The place being filed, set in the adapter callback before any dialog opens; the list
     * adapter, the background task and the saved documents all read it.
     */
    String businessID = "";
    String businessName = "";
    /**
     * Id and title of the chosen list, set when an existing list is tapped or after createNewList
     * saves a new one; later written into the image, place and experience documents.
     */
    String listId = "";
    String listName = "";
    String experienceTitle="";
    String experienceShortDescription="";
    String amount="";
    /**
     * Privacy of the chosen list; it is true only when the list's isPrivate property is Boolean
     * true, and it is stored on the full experience document.
     */
    boolean isPrivate;
    /**
     * Ids of the lists that already hold businessID, refilled each time a ListAdapter is built;
     * used both to draw tick marks and to refuse picking the same list again.
     */
    List<String> listIds = new ArrayList<>();
    /**
     * State of the private toggle in the create-list form; as a field it keeps its value across
     * dialogs, and it feeds the new list document and the auto-saved empty experience.
     */
    boolean isListPrivate = false;
    private Database mDatabase = null;
    HomeActivity homeActivity;
    //-------Image attachment in experiance popup----------------
    private static final int REQUEST_CODE = 123;
    /**
     * Request code passed with the runtime permission request in checkPermission.
     */
    private final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Paths of the selected photos; its size decides which image slot accepts a tap and how many
     * thumbnails are shown.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    //save all images ids
    List<String> image_ids  = new ArrayList<>();
    //save and check all images in db
    List<String> image_names  = new ArrayList<>();
    /**
     * Produces the created_at and last-modified timestamps and the suffix of image document ids;
     * the 'Z' is written as a literal character.
     */
    private SimpleDateFormat mDateFormatter = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    //---------Image slots in the experience popup------------
    ImageView ivAddImage1;
    ImageView ivAddImage2;
    ImageView ivAddImage3;
    ImageView ivAddImage4;
    ImageView ivAddImage5;
    /**
     * True only after the submit button is tapped; the dismiss listener and createPlaceGoogle read
     * it to choose between a full experience and an empty one.
     */
    boolean isSubmitClick = false;
    SwipeController swipeController = null;


    /**
     * Caches the host as HomeActivity for the busy animation and application access; a host of any
     * other type fails this cast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
    }

    /**
     * Sets up the carousel from the shared place list in PMFApplication and wires the add-to-list
     * callback. The argument has the form "name:position"; for example, "MyList:3" gives
     * fragmentName "MyList" and scrolls to card 3. If the split does not give exactly two parts,
     * the defaults stay, and a non-numeric position makes Integer.parseInt throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mylist_single_places, container, false);
        inflator = (LayoutInflater) homeActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ButterKnife.bind(this, rootView);
        HomeActivity.instance.hideBottomTab();
        //Receive Parameter
        Bundle bundle = getArguments();
        String fragment_name_and_position = "";
        if (bundle != null) {
            fragment_name_and_position = bundle.getString("fragment_name_and_position", "");
        }
        if (!fragment_name_and_position.isEmpty()) {
            String[] data = fragment_name_and_position.split(":");
            if (data.length == 2) {
                fragmentName = data[0];
                position = Integer.parseInt(data[1]);
            }
        }
        //Initialize database
        PMFApplication application = ((PMFApplication) homeActivity.getApplication());
        mDatabase = application.getDatabase();

        // Horizontal LinearLayoutManager plus PagerSnapHelper makes each swipe settle on exactly
        // one place card.
        rvSingleItem.setLayoutManager(new LinearLayoutManager(PMFApplication.getCurrentContext(), LinearLayoutManager.HORIZONTAL, false));
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(rvSingleItem);
        // The callback stores the place's id and name in fields before opening the picker, because
        // the ListAdapter constructor and the later steps read businessID rather than the model.
        SinglePlacesOfMyListRecyclerViewAdapter singleMyListRecyclarViewAdapter = new SinglePlacesOfMyListRecyclerViewAdapter(PMFApplication.getCurrentContext(), PMFApplication.getCbGooglePlaceModelListForSinglePlaces(), fragmentName, new SinglePlacesOfMyListRecyclerViewAdapter.CustomOnClickListener() {
            @Override
            public void onAddToListClick(CBGooglePlaceModel cbGooglePlaceModels) {
                businessID = cbGooglePlaceModels.getBusiness_id();
                businessName = cbGooglePlaceModels.getBusiness_name();
                addToListDialog(cbGooglePlaceModels);
            }
        });
        LinearLayout ll_swipe_hint = (LinearLayout)rootView.findViewById(R.id.ll_swipe_hint);
        LinearLayout ll_swipe_hint_dummy = (LinearLayout)rootView.findViewById(R.id.ll_swipe_hint_dummy);
        // With a single place there is nothing to swipe to, so the hint is replaced by its dummy
        // layout.
        if(PMFApplication.getCbGooglePlaceModelListForSinglePlaces().size() == 1){
            ll_swipe_hint.setVisibility(View.GONE);
            ll_swipe_hint_dummy.setVisibility(View.VISIBLE);
            HomeActivity.instance.hideBottomTab();
        }else{
            ll_swipe_hint.setVisibility(View.VISIBLE);
            ll_swipe_hint_dummy.setVisibility(View.GONE);
        }
        // Both hint layouts hide the bottom tab again when tapped.
        ll_swipe_hint.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                HomeActivity.instance.hideBottomTab();
            }
        });
        ll_swipe_hint_dummy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                HomeActivity.instance.hideBottomTab();
            }
        });
        rvSingleItem.setAdapter(singleMyListRecyclarViewAdapter);
        // Applies the parsed position after the adapter is attached, so the requested card is the
        // first one shown.
        rvSingleItem.scrollToPosition(position);
        return rootView;
    }

    /**
     * Builds the list picker for one place. A tap on an existing list that does not already hold
     * the place moves on to the experience dialog. The create-new-list form saves a list through
     * createNewList and then moves on the same way. An empty title is ignored, and a save failure
     * is only logged, so the dialog stays open.
     */
    public void addToListDialog(final CBGooglePlaceModel cbGooglePlaceModels) {
        final Dialog dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_my_list);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ListView lvMyList = (ListView) dialog.findViewById(R.id.lv_my_list);
        final RelativeLayout rlList = (RelativeLayout) dialog.findViewById(R.id.rl_list);
        final TextView tvCreateNewList = (TextView) dialog.findViewById(R.id.tv_create_new_list);
        final ImageView ivTogglePrivate = (ImageView) dialog.findViewById(R.id.iv_toggle_private);
        final RelativeLayout rlCreateNewList = (RelativeLayout) dialog.findViewById(R.id.rl_create_new_list);
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tvCreate = (TextView) dialog.findViewById(R.id.tv_create);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);

        // Building the ListAdapter also reloads listIds for the current businessID, so businessID
        // has to be set before this point.
        Query query = getQuery();
        final ListAdapter listAdapter = new ListAdapter(PMFApplication.getCurrentContext(), query.toLiveQuery());

        // An empty listener consumes taps on the list panel so they go no further; rl_mylist_popup
        // below closes the dialog when it is tapped.
        rlList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rlCreateNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        lvMyList.setAdapter(listAdapter);
        lvMyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // The list fields are overwritten as soon as a row is tapped, before the duplicate
                // check decides whether to continue.
                Document list = (Document) listAdapter.getItem(index);
                listId = String.valueOf(list.getProperty("_id"));
                listName = String.valueOf(list.getProperty("title"));
                isPrivate = Boolean.TRUE.equals(list.getProperty("isPrivate"));
                boolean addExperience = true;
                // If the place is already in the tapped list, nothing happens and the picker stays
                // open; for example, with listIds ["a","b"], tapping list "b" is ignored.
                for (String listId : listIds) {
                    if (listId.equals((String) list.getProperty("_id"))) {
                        addExperience = false;
                        break;
                    }
                }
                if (addExperience) {
                    dialog.dismiss();
                    showExperienceDialog(cbGooglePlaceModels);
                }
            }
        });

        tvCreateNewList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlList.setVisibility(View.GONE);
                rlCreateNewList.setVisibility(View.VISIBLE);
            }
        });
        // createNewList runs before the dialog is dismissed; if it throws, the exception is logged
        // and the user stays in the create form.
        tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String title = etTitle.getText().toString();
                    if (title.length() != 0) {
                        createNewList(title);
                        dialog.dismiss();
                        showExperienceDialog(cbGooglePlaceModels);
                    }
                } catch (CouchbaseLiteException e) {
                    Log.e("exception:  ", "Cannot createNewList a new list", e);
                }
            }
        });
        // Each tap flips isListPrivate and swaps the toggle icon to match the new value.
        ivTogglePrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isListPrivate) {
                    ivTogglePrivate.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_toggle_button_selected));
                    isListPrivate = true;
                } else {
                    ivTogglePrivate.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_toggle));
                    isListPrivate = false;
                }
            }
        });
        rl_mylist_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Returns from the create form to the list view and clears the typed title.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlCreateNewList.setVisibility(View.GONE);
                rlList.setVisibility(View.VISIBLE);
                etTitle.setText("");
            }
        });
        dialog.show();
    }
    //get all lists
    private Query getQuery() {
        // The query runs over the application's lists view without keys or limits; the picker
        // wraps it in a LiveQuery so the rows follow database changes.
        PMFApplication application = ((PMFApplication) homeActivity.getApplication());
        com.couchbase.lite.View myListView = application.getListsViewDocument();
        return myListView.createQuery();
    }

    /**
     * Opens the experience form for the place and list chosen earlier. Each call resets the
     * selected photos, the image id and name lists, and the submit flag, and leaves only the first
     * image slot visible. Submitting saves the photos and starts getGPInfoApi. Closing the form
     * without submitting asks whether to add the place anyway; a yes runs the same task, and it
     * ends with an empty experience because isSubmitClick is still false.
     */
    public void showExperienceDialog(final CBGooglePlaceModel cbGooglePlaceModels) {
        // Stored in the field so the experience writers can dismiss this dialog once the save
        // completes.
        dialog = new Dialog(PMFApplication.getCurrentActivity(), R.style.TranslucentDialog);
        dialog.setContentView(R.layout.dialog_add_experience);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout rlExperience = (RelativeLayout) dialog.findViewById(R.id.rl_experience);
        // Consumes taps on the form itself so only taps on rl_mylist_popup close it.
        rlExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final EditText etTitle = (EditText) dialog.findViewById(R.id.et_title);
        final EditText etshortDescription = (EditText) dialog.findViewById(R.id.et_short_description);
        final EditText etAmount = (EditText) dialog.findViewById(R.id.et_amount);
        final TextView tvListName = (TextView) dialog.findViewById(R.id.tv_list_name);
        ivAddImage1 = (ImageView) dialog.findViewById(R.id.iv_add_image1);
        ivAddImage2 = (ImageView) dialog.findViewById(R.id.iv_add_image2);
        ivAddImage3 = (ImageView) dialog.findViewById(R.id.iv_add_image3);
        ivAddImage4 = (ImageView) dialog.findViewById(R.id.iv_add_image4);
        ivAddImage5 = (ImageView) dialog.findViewById(R.id.iv_add_image5);
        TextView tvsubmit = (TextView) dialog.findViewById(R.id.tv_submit);
        RelativeLayout rl_mylist_popup = (RelativeLayout) dialog.findViewById(R.id.rl_mylist_popup);
        tvListName.setText(listName);
        mResults.clear();
        // Fresh list instances rather than clear(), so each experience starts with its own id and
        // name lists.
        image_ids = new ArrayList<>();
        image_names = new ArrayList<>();
        isSubmitClick = false;
        ivAddImage1.setVisibility(View.VISIBLE);
        ivAddImage2.setVisibility(View.GONE);
        ivAddImage3.setVisibility(View.GONE);
        ivAddImage4.setVisibility(View.GONE);
        ivAddImage5.setVisibility(View.GONE);

        // Only the next empty slot opens the picker: slot n responds only while mResults holds n-1
        // paths. For example, with two photos chosen, only the third slot reacts, and taps on
        // filled slots are ignored.
        ivAddImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 0){
                    checkPermission();
                }
            }
        });
        ivAddImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 1){
                    checkPermission();
                }
            }
        });
        ivAddImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 2){
                    checkPermission();
                }
            }
        });
        ivAddImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 3){
                    checkPermission();
                }
            }
        });
        ivAddImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mResults.size() == 4){
                    checkPermission();
                }
            }
        });

        // Empty amount becomes "0" because createMyExperience passes it to Float.parseFloat.
        // Setting isSubmitClick first means the dismissal at the end of the save does not trigger
        // the "add anyway" prompt.
        tvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSubmitClick = true;
                experienceTitle = etTitle.getText().toString();
                experienceShortDescription = etshortDescription.getText().toString();
                if(etAmount.getText().toString().isEmpty()){
                    amount = "0";
                } else {
                    amount = etAmount.getText().toString();
                }
                //Save image in couch db
                homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                // Each photo is decoded at one eighth of its width and height; for example,
                // 4000x3000 becomes 500x375. It is stored as its own image document, whose id is
                // appended to image_ids before the experience document is built. This happens
                // before the network call, so the images are saved whatever the server answers.
                for(String total_path : mResults){
                    File imgFile = new File(total_path);
                    String imgFileName = imgFile.getName();
                    Bitmap myBitmap = null;

                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inSampleSize = 8;
                    myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bitmapOptions);

                    uploadImage(businessID, cbGooglePlaceModels.getBusiness_name(), imgFileName, myBitmap, listId, false);
                }
                // The experience document is written only later, from onPostExecute; until then
                // the dialog stays open behind the busy animation.
                asyncTask = new getGPInfoApi(businessID, businessName, listId, cbGooglePlaceModels).execute();

            }
        });
        // Fires on every dismissal, including back, an outside touch and the background tap, so
        // any close without submit asks whether to add the place with an empty experience.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(!isSubmitClick){
                    DialogManager.showUniPermissionDialogue(PMFApplication.getCurrentActivity(),
                            getResources().getString(R.string.do_you_want_to_add_experience),
                            new DialogManager.IUniActionPermissionDialogOnClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    homeActivity.showBusyAnimation(PMFApplication.getCurrentActivity());
                                    asyncTask = new getGPInfoApi(businessID, businessName, listId, cbGooglePlaceModels).execute();

                                }
                                @Override
                                public void onNegativeClick() {
                                }
                            });
                }
            }
        });
        rl_mylist_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saves a new place-list document with an id chosen by the database and returns it. The owner
     * is first built from the stored user id, then replaced by the application's current user id
     * when that is not null. The list's privacy follows the toggle and is copied into isPrivate.
     * listId and listName are read back from the saved document for the experience dialog. A
     * failed save throws to the create button handler.
     */
    private Document createNewList(String title) throws CouchbaseLiteException {
        String currentTimeString = mDateFormatter.format(new Date());
        List<String> members = new ArrayList<>();
        if (!isListPrivate) {
            // Friends are read from the "f:" profile document only for public lists.
            Document profile = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
            if (profile != null) {
                members.addAll((List<String>) profile.getProperty("friends"));
            }
        }
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("type", "place-list");
        properties.put("title", title);
        properties.put("owner", "p:" + SharedPreferenceUtility.getUserID());
        properties.put("isPrivate", isListPrivate);
        isPrivate = isListPrivate;
        properties.put("isrecommended", false);
        properties.put("created_at", currentTimeString);
        properties.put("last_modified_at", currentTimeString);

        PMFApplication application = ((PMFApplication) homeActivity.getApplication());
        String userId = application.getCurrentUserId();

        if (userId != null) {
            properties.put("owner", "p:" + userId);
        }
        Document document = mDatabase.createDocument();
        document.putProperties(properties);
        listId = String.valueOf(document.getProperty("_id"));
        listName = String.valueOf(document.getProperty("title"));
        return document;
    }

    //-------Image attachment in experiance popup----------------
    private void checkPermission() {
        // Needs all three permissions together; if any is missing, the system request is shown
        // instead of the picker. The picker gets the current selection as its initial list, so it
        // returns the full set rather than only new picks, and onActivityResult replaces mResults
        // with that full set. It is started from the fragment so the result reaches this
        // fragment's onActivityResult.
        if (EasyPermissions.hasPermissions(PMFApplication.getCurrentContext(), Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(PMFApplication.getCurrentActivity(), ImagesSelectorActivity.class);
            intent.putExtra("selector_max_image_number", 5);
            intent.putExtra("selector_min_image_size", 100 * 1000);
            intent.putExtra("selector_show_camera", true);
            intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            EasyPermissions.requestPermissions(PMFApplication.getCurrentContext(), this.getString(R.string.some_permissions_are_needed_for_core_functionality),
                    PERMISSION_REQUEST_CODE,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    //Get Listids from Place Document
    private List<String> getListIdFromPlaceDocumentQuery(String businessId) {
        // Returns the list_id of each row whose key is exactly the one-element array [businessId],
        // since the start and end keys are equal. Rows with a null value are skipped. A failing
        // query is printed and yields an empty list, which leaves every list in the picker
        // selectable.
        List<String> listIDs = new ArrayList<>();
        PMFApplication application = ((PMFApplication) PMFApplication.getCurrentActivity().getApplication());
        com.couchbase.lite.View listIdView = application.getListIdFromPlaceDocument();
        Query query = listIdView.createQuery();
        query.setDescending(true);
        List<Object> start_keys = new ArrayList<>();
        start_keys.add(businessId);
        List<Object> end_keys = new ArrayList<>();
        end_keys.add(businessId);
        query.setStartKey(start_keys);
        query.setEndKey(end_keys);
        QueryEnumerator result = null;
        try {
            result = query.run();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        if (result != null) {
            Iterator<QueryRow> rows = result;
            while (rows.hasNext()) {
                QueryRow row = rows.next();
                if (row.getValue() != null) {
                    Document document = row.getDocument();
                    listIDs.add((String) document.getProperty("list_id"));
                }
            }
        }
        return listIDs;
    }

    /**
     * Creates or updates the document "gpinfo:" plus the business id. getDocument creates it when
     * it is absent, and copying the existing properties keeps its current revision so
     * putProperties updates it in place. accessIDs and listIDs are merged without duplicates,
     * while the descriptive fields, images and both timestamps are overwritten each time. Null
     * opening hours, address or phone are stored as empty strings. A failed save is only printed,
     * and the experience document is still written afterwards.
     */
    private void createPlaceGoogle(String businessId, String business_name, String listId, CBGooglePlaceModel cbGooglePlaceModels) {
        PMFApplication application = ((PMFApplication) homeActivity.getApplication());
        String googlePlaceInfo = "gpinfo:" + businessId;
        List<String> listsID = new ArrayList<>();
        listsID.add(listId);
        List<String> images = new ArrayList<>();
        // Only the first image of the model is kept, wrapped in a one-element list.
        if (cbGooglePlaceModels.getImages() != null) {
            String image = (String) cbGooglePlaceModels.getImages().get(0);
            images.add(image);
        }
        String currentTimeString = mDateFormatter.format(new Date());
        Document document = mDatabase.getDocument(googlePlaceInfo);
        Map<String, Object> properties = new HashMap<String, Object>();
        if (document.getProperties() != null) {
            properties.putAll(document.getProperties());
        }

        List<String> accessIDs = (List<String>) properties.get("accessIDs");
        if (accessIDs == null) {
            accessIDs = new ArrayList<>();
        }
        List<String> listIDs = (List<String>) properties.get("listIDs");
        if (listIDs == null) {
            listIDs = new ArrayList<>();
        }
        String userId = application.getCurrentUserId();
        if (userId != null && !accessIDs.contains(userId)) {
            accessIDs.add(userId);
        }

        properties.put("accessIDs", accessIDs);
        // The list id appended here comes from the fragment's listId field; for example, existing
        // listIDs ["x"] plus field "y" give ["x","y"], and a second run with "y" leaves it
        // unchanged.
        if (!listIDs.contains(this.listId)) {
            listIDs.add(this.listId);
        }
        properties.put("listIDs", listIDs);
        properties.put("type", "google-place");
        properties.put("business_id", businessId);
        properties.put("business_name", business_name);
        if (cbGooglePlaceModels.getOpening_hours() != null) {
            properties.put("opening_hours", cbGooglePlaceModels.getOpening_hours());
        } else {
            properties.put("opening_hours", "");
        }
        if (cbGooglePlaceModels.getAddress() != null) {
            properties.put("address", cbGooglePlaceModels.getAddress());
        } else {
            properties.put("address", "");
        }
        if (cbGooglePlaceModels.getPhone() != null) {
            properties.put("phone", cbGooglePlaceModels.getPhone());
        } else {
            properties.put("phone", "");
        }
        properties.put("lat", cbGooglePlaceModels.getLat());
        properties.put("longitude", cbGooglePlaceModels.getLongitude());
        properties.put("images", images);
        properties.put("created_at", currentTimeString);
        properties.put("last_updated_at", currentTimeString);
        properties.put("isPMFTEAM", false);
        try {
            document.putProperties(properties);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        // The submit flag chooses the document: the full experience after a submit, or the empty
        // one after the "add anyway" prompt.
        if(isSubmitClick){
            createMyExperience(businessId, business_name, listId);
        } else {
            createMyExperienceAutoSaveAsEmpty(businessId, business_name, listId);
        }
    }

    /**
     * Saves an image document with the bitmap as a JPEG attachment in the local database
     */
    private void uploadImage(String place_id, String place_name, String image_name, Bitmap image, String list_id, boolean isRevision){
        // The document id is the file name followed by the timestamp, so picking the same file
        // twice at different moments gives two documents. When decoding failed and the bitmap is
        // null, the document is saved without an attachment. Otherwise the bitmap is stored as a
        // JPEG at quality 50. The id and name are added to the shared lists before the save, so
        // they stay listed even if the save fails; that failure is only logged.
        String currentTimeString = mDateFormatter.format(new Date());
        String image_id = image_name+currentTimeString;
        Map<String, Object> properties = new HashMap<>();
        properties.put("type", "image");
        properties.put("image_name", image_name);
        properties.put("list_id", list_id);
        properties.put("place_id",place_id);
        properties.put("created_at",currentTimeString);
        properties.put("last_updated",currentTimeString);
        Document doc = null;
        UnsavedRevision revision = null;
        doc = mDatabase.getDocument(image_id);
        revision = doc.createRevision();
        revision.setUserProperties(properties);

        if(image!=null){
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            ByteArrayInputStream bs = new ByteArrayInputStream(bos.toByteArray());
            revision.setAttachment(image_name, "image/jpg", bs);
        }
        image_ids.add(image_id);
        image_names.add(image_name);
        try {
            revision.save();
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    /**
     * Writes the full experience as a "place" document, using the submitted text, the amount
     * parsed as a float, the ids and names of the photos saved by uploadImage, and the chosen
     * list's name and privacy. The database generates the id. The experience dialog is dismissed
     * and the busy animation hidden whether or not the save succeeds.
     */
    private void createMyExperience(String place_id, String place_name, String list_id){
        String currentTimeString = mDateFormatter.format(new Date());
        PMFApplication application = ((PMFApplication) homeActivity.getApplication());
        List<String> check_out_list = new ArrayList<>();
        check_out_list.add("p:" + application.getCurrentUserId());
        List<String> members = new ArrayList<>();
        if (!isListPrivate) {
            Document profile = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
            if (profile != null) {
                members.addAll((List<String>) profile.getProperty("friends"));
            }
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("type","place");
        properties.put("business_id", place_id);
        properties.put("business_name", place_name);
        properties.put("item_name", experienceTitle);
        properties.put("my_experience",experienceShortDescription);
        // amount is always non-empty here, because the submit handler stores "0" for an empty
        // field.
        properties.put("money_spent",Float.parseFloat(amount));
        properties.put("image_ids",image_ids);
        properties.put("image_names",image_names);
        properties.put("check_out_list",check_out_list);
        properties.put("list_id",list_id);
        properties.put("list_name", listName);
        properties.put("created_at",currentTimeString);
        properties.put("last_updated_at",currentTimeString);
        properties.put("isPrivate", isPrivate);
        properties.put("isrecommended", false);
        String userId = application.getCurrentUserId();
        if (userId != null) {
            properties.put("owner", "p:" + userId);
        }

        Document doc = mDatabase.createDocument();
        UnsavedRevision revision = doc.createRevision();
        revision.setUserProperties(properties);
        try {
            revision.save();
        } catch (CouchbaseLiteException e) {
            Log.e("default", "Cannot createNewList new task", e);
        }
        dialog.dismiss();
        homeActivity.hideBusyAnimation();
    }

    /**
     * Writes a placeholder "place" document with empty text, an empty money_spent string and empty
     * image lists. It runs when the form was closed without submitting and the user confirmed the
     * prompt. Readers of money_spent therefore meet either a float or an empty string. A
     * successful save shows the success alert; a failure is only logged. Both paths hide the busy
     * animation.
     */
    private void createMyExperienceAutoSaveAsEmpty(String place_id, String place_name, String list_id){
        String currentTimeString = mDateFormatter.format(new Date());
        PMFApplication application = ((PMFApplication) homeActivity.getApplication());
        List<String> check_out_list = new ArrayList<>();
        check_out_list.add("p:" + application.getCurrentUserId());
        List<String> members = new ArrayList<>();
        if (!isListPrivate) {
            Document profile = mDatabase.getExistingDocument("f:" + SharedPreferenceUtility.getUserID());
            if (profile != null) {
                members.addAll((List<String>) profile.getProperty("friends"));
            }
        }
        List<String> blank_image_ids = new ArrayList<>();
        Map<String, Object> properties = new HashMap<>();
        properties.put("type","place");
        properties.put("business_id", place_id);
        properties.put("business_name", place_name);
        properties.put("item_name", "");
        properties.put("my_experience","");
        properties.put("money_spent","");
        properties.put("image_ids",blank_image_ids);
        // The same empty list instance is stored under both image keys.
        properties.put("image_names",blank_image_ids);
        properties.put("check_out_list",check_out_list);
        properties.put("list_id",list_id);
        properties.put("list_name", listName);
        properties.put("created_at",currentTimeString);
        properties.put("last_updated_at",currentTimeString);
        properties.put("isPrivate", isListPrivate);
        properties.put("isrecommended", false);

        String userId = application.getCurrentUserId();
        if (userId != null) {
            properties.put("owner", "p:" + userId);
        }
        Document doc = mDatabase.createDocument();
        UnsavedRevision revision = doc.createRevision();
        revision.setUserProperties(properties);

        try {
            revision.save();
            dialog.dismiss();
            homeActivity.hideBusyAnimation();
            DialogManager.showUniActionAlertDialog(PMFApplication.getCurrentActivity(), getResources().getString(R.string.created_successfully), new DialogManager.IUniActionDialogOnClickListener() {
                @Override
                public void onPositiveClick() {

                }
            });
        } catch (CouchbaseLiteException e) {
            dialog.dismiss();
            homeActivity.hideBusyAnimation();
            Log.e("default", "Cannot createNewList new task", e);
        }
    }

    /**
     * Handles only a successful result from the image picker. It replaces mResults with the
     * picker's full selection, hides all slots, then puts a thumbnail in one slot per existing
     * file, in order. Missing files are skipped without advancing the slot index. Finally it
     * reveals the next empty slot with the add icon: two results show thumbnails in slots 1 and 2
     * and the add icon in slot 3, which is then the only slot that opens the picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //-------Image attachment in experiance popup----------------
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mResults = data.getStringArrayListExtra("selector_results");
                assert mResults != null;
                ivAddImage1.setVisibility(View.GONE);
                ivAddImage2.setVisibility(View.GONE);
                ivAddImage3.setVisibility(View.GONE);
                ivAddImage4.setVisibility(View.GONE);
                ivAddImage5.setVisibility(View.GONE);
               int i = 0;
                if (mResults.size() > 0) {
                    // When six paths come back, the fifth one (index 4) is removed, leaving five
                    // for the five slots.
                    if(mResults.size() == 6){
                        mResults.remove(4);
                    }
                    for(String total_path : mResults){
                        File imgFile = new  File(total_path);
                        if(imgFile.exists()){
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            // Same one-eighth downsampling as on submit, which keeps the
                            // thumbnails small in memory.
                            bitmapOptions.inSampleSize = 8;
                            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bitmapOptions);
                            BitmapDrawable ob = new BitmapDrawable(getResources(), myBitmap);
                            switch(i){
                                case 0:{
                                    ivAddImage1.setImageDrawable(ob);
                                    ivAddImage1.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case 1:{
                                    ivAddImage2.setImageDrawable(ob);
                                    ivAddImage2.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case 2:{
                                    ivAddImage3.setImageDrawable(ob);
                                    ivAddImage3.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case 3:{
                                    ivAddImage4.setImageDrawable(ob);
                                    ivAddImage4.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case 4:{
                                    ivAddImage5.setImageDrawable(ob);
                                    ivAddImage5.setVisibility(View.VISIBLE);
                                    break;
                                }

                            }
                            i++;
                        }
                    }

                    // With four photos, slot 5 is made visible as the next place to add one; with
                    // five, no branch matches and all five thumbnails stay.
                    if(mResults.size() == 4){
                        ivAddImage5.setVisibility(View.VISIBLE);
                    }
                    else if(mResults.size() == 3){
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.VISIBLE);
                        ivAddImage4.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                    }
                    else if(mResults.size() == 2){
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.GONE);
                        ivAddImage3.setVisibility(View.VISIBLE);
                        ivAddImage3.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                    }
                    else if(mResults.size() == 1){
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.GONE);
                        ivAddImage3.setVisibility(View.GONE);
                        ivAddImage2.setVisibility(View.VISIBLE);
                        ivAddImage2.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                    }
                    else if(mResults.size() == 0){
                        ivAddImage5.setVisibility(View.GONE);
                        ivAddImage4.setVisibility(View.GONE);
                        ivAddImage3.setVisibility(View.GONE);
                        ivAddImage2.setVisibility(View.GONE);
                        ivAddImage1.setVisibility(View.VISIBLE);
                        ivAddImage1.setImageDrawable(ContextCompat.getDrawable(PMFApplication.getCurrentContext(), R.drawable.ic_add_image));
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds the most recently started GP info task.
     */
    AsyncTask asyncTask;
    /**
     * Background GET to the GP info endpoint for one place and list, followed on the main thread
     * by the database writes. The constructor copies the business name, list id and model, but
     * onPostExecute reads businessID from the fragment field rather than from the copy.
     */
    public class getGPInfoApi extends AsyncTask<Void, Void, String> {
        String bussinessId;
        String businessName;
        String listId;
        CBGooglePlaceModel cbGooglePlaceModel;

        public getGPInfoApi(String bussinessId, String bussinessName, String listId
                , CBGooglePlaceModel cbGooglePlaceModels) {
            this.bussinessId = bussinessId;
            this.businessName = bussinessName;
            this.listId = listId;
            this.cbGooglePlaceModel=cbGooglePlaceModels;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Returns the response body joined line by line without separators, but only for HTTP 200.
         * Any other status or any exception returns an empty string, which onPostExecute then
         * treats as a failure.
         */
        @Override
        protected String doInBackground(Void... params) {
            String responsebody = "";
            Log.e("URLQUERY", String.valueOf("GPINFO API CALL"));
            try {
                // The query string is built from raw values: the trimmed business id, the stored
                // user id as access_id, and the task's list id.
                URL url = new URL(PMFApplication.URL_FOR_GPINFO + "business_id=" + bussinessId.trim() + "&access_id=" + SharedPreferenceUtility.getUserID() + "&list_id=" + this.listId);


                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");

                int responseCode = con.getResponseCode();
                System.out.println("GET Response Code :: " + responseCode);

                if (responseCode == HttpURLConnection.HTTP_OK) { // success
                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String inputLine;
                    StringBuffer response = new StringBuffer();

                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    // print result
                    System.out.println(response.toString());
                    responsebody = response.toString();


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responsebody;
        }

        /**
         * Gson returns null for an empty body, so the isSuccess call then throws, and the catch
         * hides the busy animation. A parsed reply with success false hides it and shows a short
         * "failed" toast. Only success continues to createPlaceGoogle, which hides the animation
         * at the end of its chain.
         */
        @Override
        protected void onPostExecute(String result) {
            try{
                Gson gson = new Gson();
                GPInfoFromApiModel gpInfoFromApiModel = gson.fromJson(result, GPInfoFromApiModel.class);
                if(gpInfoFromApiModel.isSuccess()){
                    createPlaceGoogle(MyListSinglePlacesFragment.this.businessID,businessName,listId,cbGooglePlaceModel);

                }else{
                    homeActivity.hideBusyAnimation();
                    Toast.makeText(PMFApplication.getCurrentContext(),"failed",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                homeActivity.hideBusyAnimation();
                e.printStackTrace();
            }
        }

    }

    /**
     * Live list of the user's lists for the picker. Its constructor refreshes the fragment's
     * listIds for the current businessID. That shared field is read both here, for tick marks, and
     * by the picker's click handler, to refuse lists that already hold the place.
     */
    private class ListAdapter extends LiveQueryAdapter {
        public ListAdapter(Context context, LiveQuery query) {
            super(context, query);
            listIds = getListIdFromPlaceDocumentQuery(businessID);
        }

        /**
         * Reuses convertView when given one and resets the color and tick on every bind, so a
         * recycled row never keeps the tick of a list shown earlier. A list whose _id is in
         * listIds gets the alternate color and a visible tick.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.child_my_list, null);
            }
            Document document = (Document) getItem(position);
            ImageView ivTick = (ImageView) convertView.findViewById(R.id.iv_tick);
            TextView tvListName = (TextView) convertView.findViewById(R.id.tv_list_name);
            tvListName.setText((String) document.getProperty("title"));
            tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue));
            ivTick.setVisibility(View.GONE);
            for (String listId : listIds) {
                if (listId.equals((String) document.getProperty("_id"))) {
                    tvListName.setTextColor(ContextCompat.getColor(PMFApplication.getCurrentContext(), R.color.light_blue1));
                    ivTick.setVisibility(View.VISIBLE);
                    break;
                }
            }
            return convertView;
        }
    }

}
