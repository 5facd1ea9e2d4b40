/*
 * Holds app-wide constants: integer codes that name activities and fragments, and the asset file
 * names of the fonts that AppUtils.setTypeface loads.
 */
package com.fenlebex.pmf.utils;

public class ConstantUtils {

    /**
     * Screen codes are all distinct, and the numbering skips 8 to 10 and 15, so a new code must
     * differ from every value here to keep them distinct.
     */
    public static final int HOME_ACTIVITY = 1;
    public static final int LOGIN_ACTIVITY = 2;
    public static final int LISTING_FRAGMENT = 3;
    public static final int PLACEDETAILS_FRAGMENT = 4;
    public static final int MYLIST_FRAGMENT = 5;
    public static final int MOREINFO_FRAGMENT = 6;
    public static final int LETSGOFRAGMENT = 7;
    public static final int MAPS_ACTIVITY = 11;
    public static final int MYFRIEND_FRAGMENT = 12;
    public static final int FRIENDSLIST_FRAGMENT = 13;
    public static final int MYLIST_SINGLE_PLACES_FRAGMENT = 14;
    public static final int CONTACTS_AND_FBFRIENDS_FRAGMENT = 16;
    public static final int CREATE_LETS_GO_FRAGMENT = 17;
    public static final int LOCATION_FRAGMENT = 18;
    public static final int PUSH_NOTIFICATION_FRAGMENT = 19;
    public static final int FILTER_FRAGMENT = 20;
    public static final int VIDEO_ACTIVITY = 21;
    public static final int WEBVIEW_ACTIVITY = 22;
    /**
     * Typeface.createFromAsset looks these names up in the app's assets, so each must match an
     * asset file name exactly, including case.
     */
    public static final String Font_Name_Helvetical_NUE = "helveticaneue.ttf";
    public static final String Font_Name_HelveticaNeu_Italics = "HelveticaNeue-Italic.ttf";
    public static final String Font_Name_HelveticaNeue_Bold = "HelveticaNeue-Bold.ttf";
    public static final String Font_Name_RUBIC_REGULAR = "Rubik-Regular.ttf";
    public static final String Font_Name_RUBIC_BOLD = "Rubik-Medium.ttf";
    public static final String Font_Name_SF_PRO_TEXT = "SF-UI-Text-Regular.ttf";
    public static final String FONT_NAME_BOLD = "Roboto-Bold.ttf";
}
