/*
 * Shows the user's sector preferences as two tappable grids and sends the chosen changes to the
 * server. On creation the fragment reads the contact ID and token from the application object, and
 * a background task fetches the sector list. parseSectorData splits that JSON by its
 * SectorInterest flag into a "Your Picks" list and an "Additional Sectors" list, and
 * setDataDynamically draws a three-column grid for each. Tapping a pick marks it for removal and
 * tapping an additional sector marks it for adding; each toggle is recorded in a shared selection
 * list. Either update button joins those lists into comma-separated ID strings and sets a request
 * flag, and after a confirmation dialog a second task sends them in the URL path.
 */
package research.srtek.com.research;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import research.srtek.com.research.model.Sector_Model;

/**
 * Fragment that holds the fetched sector lists, the add and remove selections, and the request
 * strings built from them. The two AsyncTask inner classes read these fields. The update task
 * reads the ID strings and the flag while it runs in the background, so they must be set before
 * its dialog is confirmed.
 */
public class Sectors_preference extends Fragment {

    /**
     * Path segment of the fetch endpoint. AsyncFoSector builds its URL as Constant.sURL +
     * "GetSectors/" + contact ID.
     */
    private String mMethodName = "GetSectors";
    /**
     * Contact ID and token are copied from MyApplication in onCreateView before either task can
     * start. Both requests put the contact ID last in the path and pass the token to
     * Utility.getData.
     */
    private String mContactId;
    private String mToken;
    /**
     * Comma-separated IDs of the additional sectors to add. Either update button rebuilds this
     * value on each click. It is "0" when nothing from the additional grid is selected, so this
     * path segment of the update URL is never empty.
     */
    private String mAddSectors = "0";
    /**
     * Comma-separated IDs of the picks to remove. The buttons rebuild it the same way as
     * mAddSectors, with "0" standing for none.
     */
    private String mRemoveSectors = "0";
    /**
     * Third path segment of the update call. The mobile-only button sets it to "No" and the
     * mobile-and-web button sets it to "Yes". It is overwritten on every click, before
     * updateSectors shows its dialog.
     */
    private String mRequestFlag = "No";
    Typeface mediumTypeface;
    /**
     * Sectors whose SectorInterest is "0", filled by parseSectorData and drawn under "Additional
     * Sectors". Each of their cells has its index in this list as its view ID.
     */
    private ArrayList<Sector_Model> mAdditionalSectorModelList;
    /**
     * Sectors whose SectorInterest is "1", drawn under "Your Picks". The click handlers use a
     * cell's view ID as an index into this list to find the model it shows.
     */
    private ArrayList<Sector_Model> mYourPicksSectorModelList;
    /**
     * Container for both update buttons. After drawing, it is visible only when at least one of
     * the two sector lists has entries.
     */
    RelativeLayout updateButtonsLayout;
    /**
     * Container that receives the two grid sections. setDataDynamically only appends to it and
     * never clears it.
     */
    private LinearLayout mSectorsLAyout;
    Button mobileSectorsButton,mobileWebSectorsButton;
    Context context;
    View rootView;
    /**
     * Alpha values are kept as strings and turned into floats with Float.valueOf on each toggle.
     * Float.valueOf trims surrounding whitespace, so selectedAlpha and unselectedAlpha both parse
     * to 1.0 and a cell stays fully opaque in either state.
     */
    String selectedAlpha = "1 ",unselectedAlpha = "1",     gridAlpha = "0.3",dimAlpha = "0.1";

    /**
     * Additional sectors the user has tapped to add. The list is recreated empty each time the
     * additional grid is drawn, and it is set to null when that grid has no sectors; the update
     * buttons check for null before reading it.
     */
    private ArrayList<Sector_Model> mSelectedSectorsList;
    /**
     * Picks the user has tapped to remove. It follows the same life cycle as mSelectedSectorsList,
     * but for the Your Picks grid.
     */
    private ArrayList<Sector_Model> mSelectedRemoveSectorsList;

    /**
     * Base names of the sector drawables. getImageName walks them in this order and stops at the
     * first match, so when a sector name contains several keys the one earlier in the array wins.
     */
    private String[] mSectorImages = new String[]{"agri", "aif", "auto", "aviation", "bfsi", "cement", "clearing", "construction", "credit", "custody", "economy", "engg", "real", "export", "fmcg", "fpi", "import", "it", "las", "logistics", "media", "metal", "mid", "miscellaneous", "oil", "pharma", "power", "telecom"};
    /**
     * Inflates the layout, sets up the host activity's shared header, loads the credentials, wires
     * both update buttons and starts the sector fetch when the device is online. The order
     * matters: instantiateViews must run before the buttons get a typeface or listeners, and the
     * contact ID and token must be read before AsyncFoSector starts, because that task builds its
     * URL from them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sector_preferences,
                container, false);
        // The context is the host activity. The header code below casts it to Home_Screen, and
        // every view built later is created with it.
        context = getActivity();

        // The medium font is loaded once here and reused for the buttons, the section titles and
        // every cell label.
        mediumTypeface = Utility.getMediumFont(context);

        instantiateViews();

        // The header views are static fields on Home_Screen, so this screen changes them directly.
        // It shows the back icon, the title and mMgrIcon; it hides the menu, add, next and search
        // icons and mEdelIcon; and it sets the title to "Stock Preferences". Each field is
        // null-checked before use.
        Home_Screen mainActivity = (Home_Screen) context;
        if (mainActivity != null) {

            if(Home_Screen.mBackIcon != null) {
                Home_Screen.mBackIcon.setVisibility(View.VISIBLE);
            }
            if(Home_Screen.mMenuIcon != null) {
                Home_Screen.mMenuIcon.setVisibility(View.GONE);
            }
            if(Home_Screen.mHeaderTV != null) {
                Home_Screen.mHeaderTV.setVisibility(View.VISIBLE);
                Home_Screen.mHeaderTV.setText("Stock Preferences");
            }
            if(Home_Screen.mAddIcon != null) {
                Home_Screen.mAddIcon.setVisibility(View.GONE);
            }
            if(Home_Screen.mNextIcon != null) {
                Home_Screen.mNextIcon.setVisibility(View.GONE);
            }

            if(Home_Screen.mSearchIcon != null) {
                Home_Screen.mSearchIcon.setVisibility(View.GONE);
            }
            if(Home_Screen.mEdelIcon != null) {
                Home_Screen.mEdelIcon.setVisibility(View.GONE);
            }
            if(Home_Screen.mMgrIcon != null) {
                Home_Screen.mMgrIcon.setVisibility(View.VISIBLE);
            }

        }


        mobileSectorsButton.setTypeface(mediumTypeface);
        mobileWebSectorsButton.setTypeface(mediumTypeface);

        // Hides the soft keyboard, if it is showing, for the window that holds the newly inflated
        // view.
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

        // Reads the contact ID and token that both the fetch and the update URLs need.
        MyApplication mApplication = (MyApplication) context
                .getApplicationContext();

        if (mApplication != null) {

            mContactId = mApplication.getmContactId();
            mToken = mApplication.getmToken();

        }

        // Mobile-only update. It runs only when at least one selection list is non-empty and the
        // device is online; if either check fails, the same toast is shown. Both ID strings are
        // rebuilt from the current lists, so the request matches what is highlighted in the grids
        // at the moment of the click.
        mobileSectorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((mSelectedSectorsList != null && mSelectedSectorsList.size() > 0) || (mSelectedRemoveSectorsList != null && mSelectedRemoveSectorsList.size() > 0))

                        && Utility.isConnectingToInternet(context)) {

                    // Joins the IDs with commas and then trims both ends. For example, IDs "4" and
                    // "9" give "4,9," and then "4,9". If the first ID is empty, the text starts as
                    // ",7," and the two trims leave "7". With no additions selected, the
                    // placeholder "0" is sent instead.
                    if (mSelectedSectorsList != null && mSelectedSectorsList.size() > 0) {
                        mAddSectors = "";
                        for (int i = 0; i < mSelectedSectorsList.size(); i++) {
                            mAddSectors = mAddSectors + mSelectedSectorsList.get(i).getSectorId() + ",";
                        }
                        // Removes the single trailing comma that the loop always leaves after the
                        // last ID.
                        if (mAddSectors != null && mAddSectors.length() > 0 &&
                                mAddSectors.charAt(mAddSectors.length() - 1) == ',') {
                            mAddSectors = mAddSectors.substring(0, mAddSectors.length() - 1);
                        }
                        // replaceFirst takes a regex, but a lone comma matches only itself, so
                        // this drops just the leading comma.
                        if (mAddSectors != null && mAddSectors.length() > 0 && mAddSectors.startsWith(",")) {
                            mAddSectors = mAddSectors.replaceFirst(",", "");
                        }
                    } else {
                        mAddSectors = "0";
                    }
                    // Same joining for the picks marked for removal; "0" stands for none.
                    if (mSelectedRemoveSectorsList != null && mSelectedRemoveSectorsList.size() > 0) {
                        mRemoveSectors = "";
                        for (int i = 0; i < mSelectedRemoveSectorsList.size(); i++) {
                            mRemoveSectors = mRemoveSectors + mSelectedRemoveSectorsList.get(i).getSectorId() + ",";
                        }
                        if (mRemoveSectors != null && mRemoveSectors.length() > 0 &&
                                mRemoveSectors.charAt(mRemoveSectors.length() - 1) == ',') {
                            mRemoveSectors = mRemoveSectors.substring(0, mRemoveSectors.length() - 1);
                        }
                        if (mRemoveSectors != null && mRemoveSectors.length() > 0 && mRemoveSectors.startsWith(",")) {
                            mRemoveSectors = mRemoveSectors.replaceFirst(",", "");
                        }
                    } else {
                        mRemoveSectors = "0";
                    }


                    // "No" marks a mobile-only update. It must be set before updateSectors,
                    // because the dialog's Yes starts the task that reads it.
                    mRequestFlag = "No";

                    updateSectors();

                } else {
                    // Reached both when nothing is selected and when the device is offline.
                    Utility.showToast("Please select sector to update.", context);
                }
            }
        });
        // Works exactly like the mobile button except for the request flag, which it sets to
        // "Yes".
        mobileWebSectorsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((mSelectedSectorsList != null && mSelectedSectorsList.size() > 0) || (mSelectedRemoveSectorsList != null && mSelectedRemoveSectorsList.size() > 0))
                        && Utility.isConnectingToInternet(context)) {


                    if (mSelectedSectorsList != null && mSelectedSectorsList.size() > 0) {
                        mAddSectors = "";
                        for (int i = 0; i < mSelectedSectorsList.size(); i++) {
                            mAddSectors = mAddSectors + mSelectedSectorsList.get(i).getSectorId() + ",";
                        }
                        if (mAddSectors != null && mAddSectors.length() > 0 &&
                                mAddSectors.charAt(mAddSectors.length() - 1) == ',') {
                            mAddSectors = mAddSectors.substring(0, mAddSectors.length() - 1);
                        }
                        if (mAddSectors != null && mAddSectors.length() > 0 && mAddSectors.startsWith(",")) {
                            mAddSectors = mAddSectors.replaceFirst(",", "");
                        }
                    } else {
                        mAddSectors = "0";
                    }
                    if (mSelectedRemoveSectorsList != null && mSelectedRemoveSectorsList.size() > 0) {
                        mRemoveSectors = "";
                        for (int i = 0; i < mSelectedRemoveSectorsList.size(); i++) {
                            mRemoveSectors = mRemoveSectors + mSelectedRemoveSectorsList.get(i).getSectorId() + ",";
                        }
                        if (mRemoveSectors != null && mRemoveSectors.length() > 0 &&
                                mRemoveSectors.charAt(mRemoveSectors.length() - 1) == ',') {
                            mRemoveSectors = mRemoveSectors.substring(0, mRemoveSectors.length() - 1);
                        }
                        if (mRemoveSectors != null && mRemoveSectors.length() > 0 && mRemoveSectors.startsWith(",")) {
                            mRemoveSectors = mRemoveSectors.replaceFirst(",", "");
                        }
                    } else {
                        mRemoveSectors = "0";
                    }

                    // "Yes" asks for the update on both mobile and web; the update task sends it
                    // as the third path segment.
                    mRequestFlag = "Yes";
                    updateSectors();
                } else {
                    Utility.showToast("Please select sector to update.", context);
                }
            }
        });

        // When offline, no fetch runs, the grids stay empty and the update buttons keep whatever
        // visibility the layout gives them.
        if (Utility.isConnectingToInternet(context)) {
            new AsyncFoSector().execute("");

        }

        return rootView;
    }

    /**
     * Looks up the container and buttons in rootView, so it must run after inflation. It also sets
     * both button labels.
     */
    private void instantiateViews() {

        mSectorsLAyout = (LinearLayout) rootView.findViewById(R.id.sectorsLayout);
        updateButtonsLayout = (RelativeLayout) rootView.findViewById(R.id.update_sector_buttons);
        mobileSectorsButton = (Button) rootView.findViewById(R.id.mobile_sectors);
        mobileWebSectorsButton = (Button) rootView.findViewById(R.id.mobile_web_sectors);
        mobileSectorsButton.setText("Update on Mobile");
        // Html.fromHtml turns "&amp;" into "&" on the button label.
        mobileWebSectorsButton.setText(Html.fromHtml("Update on Mobile &amp; Web"));
    }

    /**
     * Full display width in pixels, taken from the system resources. Each grid cell is made a
     * third of this tall, so a 1080 px wide screen gives cells 360 px high, roughly square next to
     * the three equal-weight columns.
     */
    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Sorts each JSON entry into picks (SectorInterest "1") or additional sectors ("0"). Entries
     * with any other value are dropped, and so are sectors named "*All" or "others" in any letter
     * case. Both lists are recreated before the loop, and setDataDynamically draws them
     * afterwards. Any exception, such as an element that isn't a JSON object, silently ends
     * parsing, and no grid is drawn.
     */
    private void parseSectorData(JSONArray sectorArray) {
        try {
            mAdditionalSectorModelList = new ArrayList<>();
            mYourPicksSectorModelList = new ArrayList<>();
            for (int i = 0; i < sectorArray.length(); i++) {
                Sector_Model modelObj = new Sector_Model();
                JSONObject object = sectorArray.getJSONObject(i);
                String sectorId ="", sectorInterest="", sectorName="";
                if (object != null) {
                    // optString returns "" for a missing key, so an entry without SectorInterest
                    // matches neither branch below and is skipped.
                    sectorId = object.optString("SectorId");
                    sectorInterest = object.optString("SectorInterest");
                    sectorName = object.optString("SectorName");
                    modelObj.setSectorId(sectorId);
                    modelObj.setSectorInterest(sectorInterest);
                    modelObj.setSectorName(sectorName);
                    // These two catch-all entries are not shown as cells, whatever their interest
                    // flag.
                    if (!TextUtils.isEmpty(sectorName) && (sectorName.equalsIgnoreCase("*All") ||
                            sectorName.equalsIgnoreCase("others"))) {
                        continue;
                    }
                }
                if (modelObj.getSectorInterest() != null && modelObj.getSectorInterest()
                        .equalsIgnoreCase("1") && mYourPicksSectorModelList != null) {
                    mYourPicksSectorModelList.add(modelObj);

                } else if (modelObj.getSectorInterest() != null && modelObj.getSectorInterest().
                        equalsIgnoreCase("0") && mAdditionalSectorModelList != null) {

                    mAdditionalSectorModelList.add(modelObj);
                }
            }

            // Drawing starts only after both lists are complete, because the grids index straight
            // into them.
            setDataDynamically();


        } catch (Exception e) {

        }
    }

    // Maps a sector name to the base name of its drawable, or null if none matches.
    private String getImageName(String sectorName) {
        String imageName = null;
        try {
            // Hyphens become underscores before matching, so "Oil-Gas" is tested as "oil_gas".
            if (!TextUtils.isEmpty(sectorName)) {
                if (sectorName.contains("-")) {
                    sectorName = sectorName.replace("-", "_");

                }
            }


            // For each key in array order, a match is either a name whose first space-separated
            // word equals the key, ignoring case, or a lowercased name that contains the key. For
            // example, "Automobile" contains "auto". "Oil-Gas" becomes "oil_gas", matches none of
            // the 24 keys before "oil", and so returns "oil". A name that matches no key yields
            // null. A null name also yields null, because the NullPointerException from contains
            // is caught.
            if (mSectorImages != null && mSectorImages.length > 0) {
                for (int i = 0; i < mSectorImages.length; i++) {
                    String[] nameWords = null;

                    // The split only happens for names with a space; otherwise nameWords stays
                    // null and only the containment test applies.
                    boolean hasSpace = sectorName.contains(" ");
                    if (hasSpace) {
                        nameWords = sectorName.split(" ");
                    }

                    if (nameWords != null && nameWords.length > 0 && nameWords[0]
                            .toLowerCase().equalsIgnoreCase(mSectorImages[i])) {
                        imageName = mSectorImages[i];
                        break;
                    } else if (sectorName.toLowerCase().contains(mSectorImages[i])) {
                        imageName = mSectorImages[i];

                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
        return imageName;
    }

    /**
     * Draws the Your Picks section and then the Additional Sectors section into mSectorsLAyout,
     * each as a title plus rows of three cells. A row holds items i, i+1 and i+2; empty slots get
     * blank cells of the same weight and height so that partial rows keep their column widths. For
     * example, 7 picks give rows starting at 0, 3 and 6, and the last row holds item 6 and two
     * blanks. Any exception silently stops the drawing.
     */
    private void setDataDynamically() {
        try {
            // When there are picks, the buttons are shown and an empty removal list is started for
            // this grid's taps.
            if (mYourPicksSectorModelList != null && mYourPicksSectorModelList.size() > 0) {
                updateButtonsLayout.setVisibility(View.VISIBLE);
                mSelectedRemoveSectorsList = new ArrayList<>();
                LinearLayout imageAndTextLayout = new LinearLayout(context);

                LinearLayout.LayoutParams layoutParametts = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                imageAndTextLayout.setLayoutParams(layoutParametts);
                imageAndTextLayout.setOrientation(LinearLayout.VERTICAL);
                // The section wrapper stacks its title and rows vertically on the screen
                // background colour.
                imageAndTextLayout.setBackgroundColor(getResources().getColor(R.color.backgroundColor));

                TextView optionlbl = new TextView(context);
                optionlbl.setLayoutParams(layoutParametts);
                optionlbl.setText("Your Picks");
                optionlbl.setPadding(20,5,5,15);
                optionlbl.setTextColor(getResources().getColor(R.color.darkTextColor));
                optionlbl.setTextSize(16);
                optionlbl.setTypeface(mediumTypeface);

                imageAndTextLayout.addView(optionlbl);
                // Steps by three, so each pass builds one horizontal row for items i to i+2.
                for (int i = 0; i < mYourPicksSectorModelList.size(); i = i + 3) {

                    Sector_Model modelOBj = mYourPicksSectorModelList.get(i);
                    LinearLayout sectorsHorizontalLayout = new LinearLayout(context);

                    LinearLayout.LayoutParams sectorsHorizontallayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    sectorsHorizontalLayout.setLayoutParams(sectorsHorizontallayoutParams);
                    sectorsHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Your Picks rows use buttonColor behind their cells; additional rows use
                    // backgroundColor.
                    sectorsHorizontalLayout.setBackgroundColor(getResources().getColor(R.color.buttonColor));

                    if (modelOBj != null) {

                        // A width of zero with weight .3 makes the three cells split the row width
                        // equally, because each cell in a row has the same weight.
                        LinearLayout.LayoutParams sectorsLayoutParams = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);

                        final LinearLayout sectorsLayout = new LinearLayout(context);
                        // The list index stored as the view ID is how the click handler finds this
                        // cell's model. The tag "unselectedsector_i" carries the cell's selection
                        // state.
                        sectorsLayout.setId(i);
                        sectorsLayout.setTag("unselectedsector_"+i);
                        sectorsLayout.setBackgroundResource(R.drawable.unselectedsector);
                        sectorsLayout.setLayoutParams(sectorsLayoutParams);
                        sectorsLayout.setOrientation(LinearLayout.VERTICAL);
                        sectorsLayout.setGravity(Gravity.CENTER);
                        // The height is set on the params after they are attached, making the cell
                        // a third of the screen width tall.
                        int widthofHeight = getScreenWidth() / 3;
                        sectorsLayout.getLayoutParams().height = widthofHeight;

                        ImageView sectorImageIcon = new ImageView(context);


                        // The icon is a fixed 120 by 120 pixels with 10 px of padding on every
                        // side.
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(120, 120);

                        sectorImageIcon.setLayoutParams(imageParams);
                        sectorImageIcon.setPadding(10, 10, 10, 10);
                        sectorImageIcon.setTag("lImg_" + i);
                        try {
                            // Resolves the sector's drawable by name, falling back to the generic
                            // thumbnail_new when no key matches. If no drawable with that name
                            // exists, getIdentifier returns 0, getDrawable throws, and the catch
                            // leaves the icon without an image.
                            String imageNameStr = getImageName(modelOBj.getSectorName());

                            if (!TextUtils.isEmpty(imageNameStr)) {
                                if(imageNameStr.equalsIgnoreCase("import")){
                                    sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr+"w", "drawable", context.getPackageName())));

                                }else {
                                    sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr, "drawable", context.getPackageName())));

                                }
                                sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr, "drawable", context.getPackageName())));

                            } else {

                                sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("thumbnail_new", "drawable", context.getPackageName())));

                            }
                        } catch (Exception e) {

                        }
                        LinearLayout.LayoutParams lblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        TextView sectorTV = new TextView(context);

                        sectorTV.setLayoutParams(lblParams);
                        // The label shows the server's sector name unchanged, including any
                        // hyphens that getImageName turned into underscores.
                        sectorTV.setText(modelOBj.getSectorName());
                        sectorTV.setPadding(5, 5, 5, 15);
                        sectorTV.setTextColor(getResources().getColor(R.color.whitetextColor));
                        sectorTV.setTag("lSecName_" + i);

                        sectorTV.setTextSize(12);
                        sectorTV.setGravity(Gravity.CENTER);
                        sectorTV.setTypeface(mediumTypeface);

                        sectorsLayout.addView(sectorImageIcon);

                        sectorsLayout.addView(sectorTV);

                        sectorsHorizontalLayout.addView(sectorsLayout);

                        // Toggles this pick for removal, using the cell's own tag as its state.
                        // findViewWithTag returns the view itself when its own tag matches, so s
                        // is the tapped cell. A tag starting with 'u' means unselected: the cell
                        // gets the selectedsector background, its model goes into
                        // mSelectedRemoveSectorsList, and "unselectedsector_4" becomes
                        // "selectedsector_4". Otherwise the background is reset, the tag goes back
                        // to "unselectedsector_4", and the model leaves the list.
                        sectorsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            if (sectorsLayout.getTag()!=null){
                                LinearLayout s=(LinearLayout)view.findViewWithTag(sectorsLayout.getTag().toString());

                                if (s.getTag() != null) {
                                    String selectedTag = s.getTag().toString();
                                    if (selectedTag.contains("_")) {
                                        String[] selectedTagParts = selectedTag.split("_");
                                        if (selectedTagParts[0] != null) {
                                            if (selectedTagParts[0].charAt(0) == 'u') {

                                                s.setBackground(getResources().getDrawable(getResources().getIdentifier("selectedsector", "drawable", context.getPackageName())));
                                                s.setAlpha(Float.valueOf(selectedAlpha));


                                                // getId() returns the index assigned when the cell
                                                // was built, so this adds exactly the model drawn in
                                                // this cell.
                                                mSelectedRemoveSectorsList.add(mYourPicksSectorModelList.get(sectorsLayout.getId()));
                                                s.setTag(s.getTag().toString().replace("unselected", "selected"));

                                                ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);


                                            } else {
                                                s.setBackground(getResources().getDrawable(getResources().getIdentifier("unselectedsector", "drawable", context.getPackageName())));
                                                s.setAlpha(Float.valueOf(unselectedAlpha));
                                                s.setTag(s.getTag().toString().replace("selected", "unselected"));
                                                // ArrayList.remove(Object) drops the first element
                                                // equal to this model, which is the instance added
                                                // on the earlier tap.
                                                mSelectedRemoveSectorsList.remove(mYourPicksSectorModelList.get(sectorsLayout.getId()));

                                                ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);

                                                TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);



                                            }
                                        }
                                    }
                                }
                            }
                            }
                        });
                    }

                    //For the second column
                    if((i+1)<mYourPicksSectorModelList.size()){

                        // Second slot of the row: item i+1, built like the first slot, with view
                        // ID and tag index i+1.
                        Sector_Model modelOBj2 = mYourPicksSectorModelList.get(i+1);
                    if (modelOBj2!= null) {

                        LinearLayout.LayoutParams sectorsLayoutParams2 = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);

                        final LinearLayout  sectorsLayout2 = new LinearLayout(context);
                        sectorsLayout2.setId(i+1);
                        sectorsLayout2.setTag("unselectedsector_"+(i+1));
                        sectorsLayout2.setBackgroundResource(R.drawable.unselectedsector);
                        sectorsLayout2.setLayoutParams(sectorsLayoutParams2);
                        sectorsLayout2.setOrientation(LinearLayout.VERTICAL);
                        sectorsLayout2.setGravity(Gravity.CENTER);
                        int widthofHeight = getScreenWidth() / 3;
                        sectorsLayout2.getLayoutParams().height = widthofHeight;

                        ImageView sectorImageIcon = new ImageView(context);



                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(120, 120);

                        sectorImageIcon.setLayoutParams(imageParams);
                        sectorImageIcon.setPadding(10, 10, 10, 10);
                        try {
                            String imageNameStr = getImageName(modelOBj2.getSectorName());

                            if (!TextUtils.isEmpty(imageNameStr)) {
                                // The import sector uses the drawable named with "w" after its
                                // key; every other matched sector uses the key itself, and
                                // unmatched names fall back to thumbnail_new.
                                if(imageNameStr.equalsIgnoreCase("import")){
                                    sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr+"w", "drawable", context.getPackageName())));

                                }else {

                                    sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr, "drawable", context.getPackageName())));
                                }
                            } else {
                                sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("thumbnail_new", "drawable", context.getPackageName())));
                            }
                        } catch (Exception e) {

                        }
                        LinearLayout.LayoutParams lblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        TextView sectorTV = new TextView(context);

                        sectorTV.setLayoutParams(lblParams);
                        sectorTV.setText(modelOBj2.getSectorName());
                        sectorTV.setPadding(5, 5, 5, 15);
                        sectorTV.setTextColor(Color.WHITE);
                        sectorTV.setTextSize(12);
                        sectorTV.setGravity(Gravity.CENTER);
                          sectorTV.setTypeface(mediumTypeface);

                        sectorsLayout2.addView(sectorImageIcon);
                        sectorsLayout2.addView(sectorTV);

                        sectorsHorizontalLayout.addView(sectorsLayout2);

                        // Same toggle as the first column, but for item i+1. Its list index comes
                        // from sectorsLayout2's view ID.
                        sectorsLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (sectorsLayout2.getTag()!=null){
                                    LinearLayout s=(LinearLayout)view.findViewWithTag(sectorsLayout2.getTag().toString());

                                    if (s.getTag() != null) {
                                        String selectedTag = s.getTag().toString();
                                        if (selectedTag.contains("_")) {
                                            String[] selectedTagParts = selectedTag.split("_");
                                            if (selectedTagParts[0] != null) {
                                                if (selectedTagParts[0].charAt(0) == 'u') {

                                                    s.setBackground(getResources().getDrawable(getResources().getIdentifier("selectedsector", "drawable", context.getPackageName())));
                                                    mSelectedRemoveSectorsList.add(mYourPicksSectorModelList.get(sectorsLayout2.getId()));
                                                    s.setTag(s.getTag().toString().replace("unselected", "selected"));

                                                    ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                    TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);


                                                } else {
                                                    s.setBackground(getResources().getDrawable(getResources().getIdentifier("unselectedsector", "drawable", context.getPackageName())));
                                                    s.setAlpha(Float.valueOf(unselectedAlpha));
                                                    s.setTag(s.getTag().toString().replace("selected", "unselected"));

                                                    mSelectedRemoveSectorsList.remove(mYourPicksSectorModelList.get(sectorsLayout2.getId()));
                                                    ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                    TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);



                                                }
                                            }

                                        }
                                    }}

                            }
                        });

                    }
                    }else{
                        // No item for this slot. A blank cell with the same weight, height and
                        // background keeps the row's columns aligned. It has no tag or listener,
                        // so it can't be selected.
                        LinearLayout.LayoutParams sectorsLayoutParams2 = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);
                LinearLayout sectorsLayout2 = new LinearLayout(context);

                sectorsLayout2.setLayoutParams(sectorsLayoutParams2);

                        sectorsLayout2.setOrientation(LinearLayout.VERTICAL);

                        sectorsLayout2.setGravity(Gravity.CENTER);
                        sectorsLayout2.setBackgroundResource(R.drawable.unselectedsector);

                        int widthofHeight = getScreenWidth() / 3;
                        sectorsLayout2.getLayoutParams().height = widthofHeight;
                        sectorsHorizontalLayout.addView(sectorsLayout2);
                    }
                    //for the third column

                    if((i+2)<mYourPicksSectorModelList.size()){

                        // Third slot of the row: item i+2, built the same way.
                        Sector_Model modelOBj3 = mYourPicksSectorModelList.get(i+2);

                        if (modelOBj3 != null) {

                            LinearLayout.LayoutParams sectorsLayoutParams3 = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);

                            final LinearLayout sectorsLayout3 = new LinearLayout(context);
                            sectorsLayout3.setId(i+2);
                            sectorsLayout3.setTag("unselectedsector_"+(i+2));
                            sectorsLayout3.setBackgroundResource(R.drawable.unselectedsector);
                            sectorsLayout3.setLayoutParams(sectorsLayoutParams3);
                            sectorsLayout3.setOrientation(LinearLayout.VERTICAL);
                            sectorsLayout3.setGravity(Gravity.CENTER);
                            int widthofHeight = getScreenWidth() / 3;
                            sectorsLayout3.getLayoutParams().height = widthofHeight;

                            ImageView sectorImageIcon = new ImageView(context);



                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(120, 120);

                            sectorImageIcon.setLayoutParams(imageParams);
                            sectorImageIcon.setPadding(10, 10, 10, 10);
                            try {
                                String imageNameStr = getImageName(modelOBj3.getSectorName());

                                if (!TextUtils.isEmpty(imageNameStr)) {
                                    if (imageNameStr.equalsIgnoreCase("import")) {
                                        sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr + "w", "drawable", context.getPackageName())));

                                    } else {

                                        sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr, "drawable", context.getPackageName())));
                                    }
                                } else {
                                    sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("thumbnail_new", "drawable", context.getPackageName())));
                                }
                            } catch (Exception e) {

                            }
                            LinearLayout.LayoutParams lblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            TextView sectorTV = new TextView(context);

                            sectorTV.setLayoutParams(lblParams);
                            sectorTV.setText(modelOBj3.getSectorName());
                            sectorTV.setPadding(5, 5, 5, 15);
                            sectorTV.setTextColor(Color.WHITE);
                            sectorTV.setTextSize(12);
                            sectorTV.setGravity(Gravity.CENTER);
                            sectorTV.setTypeface(mediumTypeface);

                            sectorsLayout3.addView(sectorImageIcon);
                            sectorsLayout3.addView(sectorTV);

                            sectorsHorizontalLayout.addView(sectorsLayout3);

                            // Same toggle again, for item i+2.
                            sectorsLayout3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (sectorsLayout3.getTag()!=null){
                                        LinearLayout s=(LinearLayout)view.findViewWithTag(sectorsLayout3.getTag().toString());

                                        if (s.getTag() != null) {
                                            String selectedTag = s.getTag().toString();
                                            if (selectedTag.contains("_")) {
                                                String[] selectedTagParts = selectedTag.split("_");
                                                if (selectedTagParts[0] != null) {
                                                    if (selectedTagParts[0].charAt(0) == 'u') {

                                                        s.setBackground(getResources().getDrawable(getResources().getIdentifier("selectedsector", "drawable", context.getPackageName())));
                                                        s.setAlpha(Float.valueOf(selectedAlpha));

                                                        mSelectedRemoveSectorsList.add(mYourPicksSectorModelList.get(sectorsLayout3.getId()));
                                                        s.setTag(s.getTag().toString().replace("unselected", "selected"));

                                                        ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                        TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);


                                                    } else {
                                                        s.setBackground(getResources().getDrawable(getResources().getIdentifier("unselectedsector", "drawable", context.getPackageName())));
                                                        s.setAlpha(Float.valueOf(unselectedAlpha));
                                                        s.setTag(s.getTag().toString().replace("selected", "unselected"));
                                                        mSelectedRemoveSectorsList.remove(mYourPicksSectorModelList.get(sectorsLayout3.getId()));

                                                        ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                        TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);



                                                    }
                                                }

                                            }
                                        }}

                                }
                            });

                        }
                    }else{
                        // Blank third cell for rows that end with one or two items.
                        LinearLayout.LayoutParams sectorsLayoutParams3 = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);
                        LinearLayout sectorsLayout3 = new LinearLayout(context);

                        sectorsLayout3.setLayoutParams(sectorsLayoutParams3);
                        sectorsLayout3.setOrientation(LinearLayout.VERTICAL);

                        sectorsLayout3.setGravity(Gravity.CENTER);
                        sectorsLayout3.setBackgroundResource(R.drawable.unselectedsector);

                        int widthofHeight = getScreenWidth() / 3;
                        sectorsLayout3.getLayoutParams().height = widthofHeight;
                        sectorsHorizontalLayout.addView(sectorsLayout3);
                    }



                    // The row is added only after all three slots are filled, so every row holds
                    // three cells.
                    imageAndTextLayout.addView(sectorsHorizontalLayout);

                }
                // The whole picks section is appended once all its rows are built, so it appears
                // above the additional section.
                mSectorsLAyout.addView(imageAndTextLayout);
            }else{

                // No picks: the removal list is null, which the buttons treat as nothing to
                // remove. The buttons stay visible if there are additional sectors.
                mSelectedRemoveSectorsList = null;

                if ((mAdditionalSectorModelList != null && mAdditionalSectorModelList.size() > 0)
                        || (mYourPicksSectorModelList != null && mYourPicksSectorModelList.size() > 0)) {
                    updateButtonsLayout.setVisibility(View.VISIBLE);

                } else {
                    updateButtonsLayout.setVisibility(View.GONE);
                }
            }
            // The additional section mirrors the picks grid, with these differences:
            // grid_cell_border and selectedbackground backgrounds, icons named with "_o" after the
            // key (thumbnail_orange when there is no match), tags starting
            // "unselectedbackground_", and taps recorded in mSelectedSectorsList as sectors to
            // add.
            if (mAdditionalSectorModelList != null && mAdditionalSectorModelList.size() > 0) {
                updateButtonsLayout.setVisibility(View.VISIBLE);
                mSelectedSectorsList = new ArrayList<>();
                LinearLayout imageAndTextLayout = new LinearLayout(context);

                LinearLayout.LayoutParams layoutParametts = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                imageAndTextLayout.setLayoutParams(layoutParametts);
                imageAndTextLayout.setOrientation(LinearLayout.VERTICAL);
                imageAndTextLayout.setBackgroundColor(getResources().getColor(R.color.backgroundColor));

                TextView optionlbl = new TextView(context);
                optionlbl.setLayoutParams(layoutParametts);
                optionlbl.setText("Additional Sectors");
                optionlbl.setPadding(20,15,5,15);

                optionlbl.setTextColor(getResources().getColor(R.color.darkTextColor));
                optionlbl.setTextSize(16);
                optionlbl.setTypeface(mediumTypeface);
                imageAndTextLayout.addView(optionlbl);



                // Same three-per-row walk over the additional list; item indices here refer to
                // mAdditionalSectorModelList.
                for (int i = 0; i < mAdditionalSectorModelList.size(); i = i + 3) {

                    Sector_Model modelOBj = mAdditionalSectorModelList.get(i);
                    LinearLayout sectorsHorizontalLayout = new LinearLayout(context);

                    LinearLayout.LayoutParams sectorsHorizontallayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    sectorsHorizontalLayout.setLayoutParams(sectorsHorizontallayoutParams);
                    sectorsHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
                    sectorsHorizontalLayout.setBackgroundColor(getResources().getColor(R.color.backgroundColor));

                    if (modelOBj != null) {

                        LinearLayout.LayoutParams sectorsLayoutParams = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);

                        final LinearLayout sectorsLayout = new LinearLayout(context);
                        sectorsLayout.setId(i);
                        // The tag "unselectedbackground_i" toggles to "selectedbackground_i" under
                        // the same 'u' prefix test used by the click handler.
                        sectorsLayout.setTag("unselectedbackground_"+i);
                        sectorsLayout.setBackgroundResource(R.drawable.grid_cell_border);
                        sectorsLayout.setLayoutParams(sectorsLayoutParams);
                        sectorsLayout.setOrientation(LinearLayout.VERTICAL);
                        sectorsLayout.setGravity(Gravity.CENTER);
                        int widthofHeight = getScreenWidth() / 3;
                        sectorsLayout.getLayoutParams().height = widthofHeight;

                        ImageView sectorImageIcon = new ImageView(context);



                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams( 120, 120);

                        sectorImageIcon.setLayoutParams(imageParams);
                        sectorImageIcon.setPadding(10, 10, 10, 10);
                        try {
                            String imageNameStr = getImageName(modelOBj.getSectorName());

                            if (!TextUtils.isEmpty(imageNameStr)) {
                                // Icons here use the key with "_o" appended, for example "auto_o"
                                // for a sector named "Automobile".
                                sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr+"_o", "drawable", context.getPackageName())));

                            } else {

                                sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("thumbnail_orange", "drawable", context.getPackageName())));

                            }
                        } catch (Exception e) {

                        }

                        LinearLayout.LayoutParams lblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                        TextView sectorTV = new TextView(context);

                        sectorTV.setLayoutParams(lblParams);
                        sectorTV.setText(modelOBj.getSectorName());
                        sectorTV.setPadding(5, 5, 5, 15);
                        sectorTV.setTextColor(getResources().getColor(R.color.buttonColor));
                        sectorTV.setTextSize(12);
                        sectorTV.setGravity(Gravity.CENTER);
                       sectorTV.setTypeface(mediumTypeface);

                        sectorsLayout.addView(sectorImageIcon);
                        sectorsLayout.addView(sectorTV);

                        sectorsHorizontalLayout.addView(sectorsLayout);

                        // Toggles this sector for adding. A selected cell gets selectedbackground
                        // and its model enters mSelectedSectorsList; a second tap restores
                        // grid_cell_border and removes the model.
                        sectorsLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (sectorsLayout.getTag()!=null){
                                    LinearLayout s=(LinearLayout)view.findViewWithTag(sectorsLayout.getTag().toString());

                                    if (s.getTag() != null) {
                                        String selectedTag = s.getTag().toString();
                                        if (selectedTag.contains("_")) {
                                            String[] selectedTagParts = selectedTag.split("_");
                                            if (selectedTagParts[0] != null) {
                                                if (selectedTagParts[0].charAt(0) == 'u') {

                                                    s.setBackground(getResources().getDrawable(getResources().getIdentifier("selectedbackground", "drawable", context.getPackageName())));

                                                    s.setAlpha(Float.valueOf(selectedAlpha));
                                                    mSelectedSectorsList.add(mAdditionalSectorModelList.get(sectorsLayout.getId()));
                                                    s.setTag(s.getTag().toString().replace("unselected", "selected"));

                                                    ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                    TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);


                                                } else {
                                                    s.setBackground(getResources().getDrawable(getResources().getIdentifier("grid_cell_border", "drawable", context.getPackageName())));
                                                    s.setAlpha(Float.valueOf(unselectedAlpha));
                                                    s.setTag(s.getTag().toString().replace("selected", "unselected"));
                                                    mSelectedSectorsList.remove(mAdditionalSectorModelList.get(sectorsLayout.getId()));

                                                    ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                    TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);



                                                }
                                            }

                                        }
                                    }}

                            }
                        });
                    }

                    //For the second column
                    if((i+1)<mAdditionalSectorModelList.size()){

                        // Second slot of the additional row, item i+1, with its list index stored
                        // as the view ID.
                        Sector_Model modelOBj2 = mAdditionalSectorModelList.get(i+1);
                        if (modelOBj2!= null) {

                           LinearLayout.LayoutParams sectorsLayoutParams2 = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);

                            final LinearLayout sectorsLayout2 = new LinearLayout(context);
                            sectorsLayout2.setId(i+1);
                            sectorsLayout2.setTag("unselectedbackground_"+(i+1));
                            sectorsLayout2.setLayoutParams(sectorsLayoutParams2);
                            sectorsLayout2.setOrientation(LinearLayout.VERTICAL);
                            sectorsLayout2.setGravity(Gravity.CENTER);
                            sectorsLayout2.setBackgroundResource(R.drawable.grid_cell_border);

                            int widthofHeight = getScreenWidth() / 3;
                            sectorsLayout2.getLayoutParams().height = widthofHeight;

                            ImageView sectorImageIcon = new ImageView(context);



                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(120, 120);
                            sectorImageIcon.setId(0);
                            sectorImageIcon.setLayoutParams(imageParams);
                            sectorImageIcon.setPadding(10, 10, 10, 10);
                            try {
                                String imageNameStr = getImageName(modelOBj2.getSectorName());

                                if (!TextUtils.isEmpty(imageNameStr)) {
                                    // Besides setting the icon, the matched key or "thumbnail" is
                                    // stored as this icon's tag.
                                    sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr+"_o", "drawable", context.getPackageName())));
                                    sectorImageIcon.setTag(imageNameStr);

                                } else {
                                    sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("thumbnail_orange", "drawable", context.getPackageName())));
                                    sectorImageIcon.setTag("thumbnail");

                                }
                            } catch (Exception e) {

                            }
                            LinearLayout.LayoutParams lblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            TextView sectorTV = new TextView(context);

                            sectorTV.setLayoutParams(lblParams);
                            sectorTV.setText(modelOBj2.getSectorName());
                            sectorTV.setPadding(5, 5, 5, 15);
                            sectorTV.setTextColor(getResources().getColor(R.color.buttonColor));
                            sectorTV.setTextSize(12);
                            sectorTV.setGravity(Gravity.CENTER);
                            sectorTV.setTypeface(mediumTypeface);

                            sectorsLayout2.addView(sectorImageIcon);
                            sectorsLayout2.addView(sectorTV);

                            sectorsHorizontalLayout.addView(sectorsLayout2);

                            // Same add toggle for item i+1, indexing the additional list by
                            // sectorsLayout2's view ID.
                            sectorsLayout2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (sectorsLayout2.getTag()!=null){
                                        LinearLayout s=(LinearLayout)view.findViewWithTag(sectorsLayout2.getTag().toString());

                                        if (s.getTag() != null) {
                                            String selectedTag = s.getTag().toString();
                                            if (selectedTag.contains("_")) {
                                                String[] selectedTagParts = selectedTag.split("_");
                                                if (selectedTagParts[0] != null) {
                                                    if (selectedTagParts[0].charAt(0) == 'u') {

                                                        s.setBackground(getResources().getDrawable(getResources().getIdentifier("selectedbackground", "drawable", context.getPackageName())));

                                                        s.setAlpha(Float.valueOf(selectedAlpha));
                                                        mSelectedSectorsList.add(mAdditionalSectorModelList.get(sectorsLayout2.getId()));
                                                        s.setTag(s.getTag().toString().replace("unselected", "selected"));

                                                        ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                        TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);


                                                    } else {
                                                        s.setBackground(getResources().getDrawable(getResources().getIdentifier("grid_cell_border", "drawable", context.getPackageName())));
                                                        s.setAlpha(Float.valueOf(unselectedAlpha));
                                                        s.setTag(s.getTag().toString().replace("selected", "unselected"));

                                                        mSelectedSectorsList.remove(mAdditionalSectorModelList.get(sectorsLayout2.getId()));
                                                        ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                        TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);


                                                    }
                                                }

                                            }
                                        }}

                                }
                            });

                        }
                    }else{
                        LinearLayout.LayoutParams sectorsLayoutParams2 = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);
                        LinearLayout sectorsLayout2 = new LinearLayout(context);

                        sectorsLayout2.setLayoutParams(sectorsLayoutParams2);
                        sectorsLayout2.setOrientation(LinearLayout.VERTICAL);

                        sectorsLayout2.setGravity(Gravity.CENTER);
                        sectorsLayout2.setBackgroundResource(R.drawable.grid_cell_border);

                        int widthofHeight = getScreenWidth() / 3;
                        sectorsLayout2.getLayoutParams().height = widthofHeight;
                        sectorsHorizontalLayout.addView(sectorsLayout2);
                    }
                    //for the third column

                    if((i+2)<mAdditionalSectorModelList.size()){

                        // Third slot of the additional row, item i+2.
                        Sector_Model modelOBj3 = mAdditionalSectorModelList.get(i+2);

                        if (modelOBj3 != null) {

                            LinearLayout.LayoutParams sectorsLayoutParams3 = new LinearLayout.LayoutParams(
                                    0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);

                            final LinearLayout  sectorsLayout3 = new LinearLayout(context);
                            sectorsLayout3.setId(i+2);
                            sectorsLayout3.setTag("unselectedbackground_"+(i+1));
                            sectorsLayout3.setLayoutParams(sectorsLayoutParams3);
                            sectorsLayout3.setOrientation(LinearLayout.VERTICAL);
                            sectorsLayout3.setGravity(Gravity.CENTER);
                            sectorsLayout3.setBackgroundResource(R.drawable.grid_cell_border);

                            int widthofHeight = getScreenWidth() / 3;
                            sectorsLayout3.getLayoutParams().height = widthofHeight;

                            ImageView sectorImageIcon = new ImageView(context);



                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(120, 120);

                            sectorImageIcon.setLayoutParams(imageParams);
                            sectorImageIcon.setPadding(10, 10, 10, 10);
                            try {
                                String imageNameStr = getImageName(modelOBj3.getSectorName());

                                if (!TextUtils.isEmpty(imageNameStr)) {
                                    sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(imageNameStr+"_o", "drawable", context.getPackageName())));
                                } else {
                                    sectorImageIcon.setImageDrawable(getResources().getDrawable(getResources().getIdentifier("thumbnail_orange", "drawable", context.getPackageName())));

                                }
                            } catch (Exception e) {

                            }
                            LinearLayout.LayoutParams lblParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            TextView sectorTV = new TextView(context);

                            sectorTV.setLayoutParams(lblParams);
                            sectorTV.setText(modelOBj3.getSectorName());
                            sectorTV.setPadding(5, 5, 5, 15);
                            sectorTV.setTextColor(getResources().getColor(R.color.buttonColor));
                            sectorTV.setTextSize(12);
                            sectorTV.setGravity(Gravity.CENTER);
                            sectorTV.setTypeface(mediumTypeface);

                            sectorsLayout3.addView(sectorImageIcon);
                            sectorsLayout3.addView(sectorTV);

                            sectorsHorizontalLayout.addView(sectorsLayout3);

                            // Same add toggle for item i+2, indexing the additional list by
                            // sectorsLayout3's view ID.
                            sectorsLayout3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (sectorsLayout3.getTag()!=null){
                                        LinearLayout s=(LinearLayout)view.findViewWithTag(sectorsLayout3.getTag().toString());

                                        if (s.getTag() != null) {
                                            String selectedTag = s.getTag().toString();
                                            if (selectedTag.contains("_")) {
                                                String[] selectedTagParts = selectedTag.split("_");
                                                if (selectedTagParts[0] != null) {
                                                    if (selectedTagParts[0].charAt(0) == 'u') {

                                                        s.setBackground(getResources().getDrawable(getResources().getIdentifier("selectedbackground", "drawable", context.getPackageName())));

                                                        s.setAlpha(Float.valueOf(selectedAlpha));
                                                        mSelectedSectorsList.add(mAdditionalSectorModelList.get(sectorsLayout3.getId()));
                                                        s.setTag(s.getTag().toString().replace("unselected", "selected"));

                                                        ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                        TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);


                                                    } else {
                                                        s.setBackground(getResources().getDrawable(getResources().getIdentifier("grid_cell_border", "drawable", context.getPackageName())));
                                                        s.setAlpha(Float.valueOf(unselectedAlpha));
                                                        s.setTag(s.getTag().toString().replace("selected", "unselected"));

                                                        mSelectedSectorsList.remove(mAdditionalSectorModelList.get(sectorsLayout3.getId()));
                                                        ImageView imgArrow = (ImageView) ((LinearLayout) view).getChildAt(0);
                                                        TextView whichSelect = (TextView) ((LinearLayout) view).getChildAt(1);
                                                        // On deselect, this cell also resets the alpha of
                                                        // its icon and label, read as the cell's first and
                                                        // second children in the order they were added.
                                                        imgArrow.setAlpha(Float.valueOf(unselectedAlpha));
                                                        whichSelect.setAlpha(Float.valueOf(unselectedAlpha));

                                                    }
                                                }

                                            }
                                        }}

                                }
                            });

                        }
                    }else{
                        // Blank third cell that keeps a short last row aligned.
                        LinearLayout.LayoutParams sectorsLayoutParams3 = new LinearLayout.LayoutParams(
                                0, LinearLayout.LayoutParams.MATCH_PARENT, .3f);
                        LinearLayout sectorsLayout3 = new LinearLayout(context);

                        sectorsLayout3.setLayoutParams(sectorsLayoutParams3);
                        sectorsLayout3.setOrientation(LinearLayout.VERTICAL);

                        sectorsLayout3.setGravity(Gravity.CENTER);
                        sectorsLayout3.setBackgroundResource(R.drawable.grid_cell_border);

                        int widthofHeight = getScreenWidth() / 3;
                        sectorsLayout3.getLayoutParams().height = widthofHeight;
                        sectorsHorizontalLayout.addView(sectorsLayout3);
                    }



                    imageAndTextLayout.addView(sectorsHorizontalLayout);

                }
                // The additional section is appended after the picks section, if one was drawn.
                mSectorsLAyout.addView(imageAndTextLayout);
            }else{

                // No additional sectors: the add list is null. Button visibility is decided again
                // from both lists, so the buttons are hidden only when both lists are empty.
                mSelectedSectorsList = null;
                if ((mAdditionalSectorModelList != null && mAdditionalSectorModelList.size() > 0)
                        || (mYourPicksSectorModelList != null && mYourPicksSectorModelList.size() > 0)) {
                    updateButtonsLayout.setVisibility(View.VISIBLE);

                } else {
                    updateButtonsLayout.setVisibility(View.GONE);
                }
            }




        } catch (Exception e) {

        }
    }

    /**
     * Fetches the sector list off the UI thread. onPreExecute shows a loader, doInBackground calls
     * the GetSectors endpoint, and onPostExecute passes the response text to showSectorsResult,
     * which draws the grids and dismisses the loader.
     */
    private class AsyncFoSector extends
            AsyncTask<String, String, String> {

        /**
         * Any exception from Utility.getData leaves the result null, which showSectorsResult
         * treats as having no data.
         */
        protected String fetchSectors(String... pQueryStr) {
            String response = null;

            try {
                response = Utility.getData(Constant.sURL + mMethodName + "/" + mContactId, mToken);
            } catch (Exception e) {

            }
            return response;
        }

        protected void showSectorsResult(String pResult) {
            // The literal response "Unable to connect" gets a snackbar instead of parsing.
            if (!TextUtils.isEmpty(pResult) && pResult.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }
            // Any other non-empty text goes to parseWebResponseAndGetData. A null array from it
            // means nothing is drawn.
            if (!TextUtils.isEmpty(pResult) && !pResult.equalsIgnoreCase("Unable to connect")) {
                JSONArray sectorArray = Utility.parseWebResponseAndGetData(pResult, context);
                if (sectorArray != null) {

                    parseSectorData(sectorArray);

                }

            }
            // Reached on each path through this method, including a null result, so the loader
            // started in onPreExecute is closed.
            Utility.dismissLoader(context);
        }

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(String... query) {
            return fetchSectors(query);
        }

        @Override
        protected void onPostExecute(String result) {
            showSectorsResult(result);

        }
    }

    /**
     * Sends the add list, the remove list and the flag as path segments, for example sURL +
     * "updateSectors/4,9/0/Yes/" + contact ID. The fields are read when doInBackground runs, which
     * is after the dialog's Yes.
     */
    private class AsyncFoUpdate extends
            AsyncTask<String, String, String> {

        protected String fetchUpdate(String... pQueryStr) {
            String response = null;

            try {
                response = Utility.getData(Constant.sURL + "updateSectors" + "/" + mAddSectors + "/" + mRemoveSectors + "/" + mRequestFlag + "/"
                        + mContactId, mToken);

            } catch (Exception e) {

            }
            return response;
        }

        protected void showUpdateResult(String pResult) {
            // The loader is dismissed before any result handling, including when the result is
            // null or unparseable.
            Utility.dismissLoader(context);
            if (!TextUtils.isEmpty(pResult) && pResult.equalsIgnoreCase("Unable to connect")) {
                Utility.showSnackBar(rootView, context, Utility.getVisibleFragment(context));
            }
            if (!TextUtils.isEmpty(pResult) && !pResult.equalsIgnoreCase("Unable to connect")) {
                try {
                    String messageStr,status;
                    // The response is read as a JSON object with Status and Message fields. For
                    // "failed", the message is shown; for "success", it is shown and then
                    // Utility.popFragment is called on the host activity. Any other status, or a
                    // parse error, produces nothing visible.
                    JSONObject object = new JSONObject(pResult);
                    if (object != null) {
                        status = object.optString("Status");
                        messageStr = object.optString("Message");

                        if(!TextUtils.isEmpty(status)&&status.equalsIgnoreCase("failed")) {

                            Utility.showAlert(messageStr,context);

                        }else if(!TextUtils.isEmpty(status)&&status.equalsIgnoreCase("success")) {
                            Utility.showAlert(messageStr,context);
                            Home_Screen mainActivity = (Home_Screen) context;
                            Utility.popFragment(mainActivity);
                        }

                    }
                } catch (Exception e) {

                }


            }
        }

        @Override
        protected void onPreExecute() {
            Utility.setLoader(context, "Please wait..");
        }

        @Override
        protected String doInBackground(String... query) {
            return fetchUpdate(query);
        }

        @Override
        protected void onPostExecute(String result) {
            showUpdateResult(result);

        }
    }

    /**
     * Asks for confirmation in a dialog that back and outside taps can't dismiss. Yes starts
     * AsyncFoUpdate with the ID strings and flag the button just set. No cancels the dialog and
     * leaves the selections and highlighted cells as they are, so the user can change them and try
     * again.
     */
    private void updateSectors(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // set title
        alertDialogBuilder.setTitle("Are You sure you want to update?");


        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new AsyncFoUpdate().execute();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
