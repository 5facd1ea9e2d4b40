/*
 * Routes navigation: goToActivity turns an integer code into an Intent aimed at one screen, built
 * from the activity that PMFApplication reports as current, adds the caller's object as an extra
 * where that screen takes one, and starts it. Before each Intent is built, isSameClass finishes
 * the current activity if it is already the target type, so that screen is replaced rather than
 * stacked twice. Both methods need PMFApplication.getCurrentActivity() to return a live activity.
 */
package com.fenlebex.pmf.common;

import android.content.Intent;

import com.fenlebex.pmf.HomeActivity;
import com.fenlebex.pmf.LoginActivity;
import com.fenlebex.pmf.MapsActivity;
import com.fenlebex.pmf.VideoActivity;
import com.fenlebex.pmf.WebViewActivity;

public class ActivityChooser {

    /**
     * Codes: 1 home (object is the String "from" extra), 2 login, 11 maps (String "parameter"), 21
     * video, 22 web view (object must be an Integer for the int "type" extra, and null fails on
     * unboxing). Any other code builds no Intent and starts nothing.
     */
    public static void goToActivity(int item,Object object)
    {
        Intent intent=null;
        switch (item)
        {
            case 1:
            {
                isSameClass(HomeActivity.class.getSimpleName());
                intent = new Intent(PMFApplication.getCurrentActivity(), HomeActivity.class);
                intent.putExtra("from",(String)object);
                // CLEAR_TOP brings an existing instance lower in the back stack to the top and
                // drops the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            }
            case 2:
            {
                isSameClass(LoginActivity.class.getSimpleName());
                intent = new Intent(PMFApplication.getCurrentActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            }
            case 11:
            {
                isSameClass(MapsActivity.class.getSimpleName());
                intent = new Intent(PMFApplication.getCurrentActivity(), MapsActivity.class);
                intent.putExtra("parameter",(String)object);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            }
            case 21:
            {
                isSameClass(VideoActivity.class.getSimpleName());
                intent = new Intent(PMFApplication.getCurrentActivity(), VideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            }
            case 22:{
                isSameClass(WebViewActivity.class.getSimpleName());
                intent = new Intent(PMFApplication.getCurrentActivity(), WebViewActivity.class);
                intent.putExtra("type",(int)object);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            }




        }
        if(intent!=null)
            PMFApplication.getCurrentActivity().startActivity(intent);
    }
    /**
     * Compares simple class names only.
     */
    public static void isSameClass(String compareClass)
    {
        if(compareClass.equals(PMFApplication.getCurrentActivity().getClass().getSimpleName()))
            PMFApplication.getCurrentActivity().finish();
    }
}
