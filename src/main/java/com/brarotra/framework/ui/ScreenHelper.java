/*
 * Static helpers bound to one activity: they expose its resources, turn fractions of the default
 * display size into whole pixels, and build a simple OK dialog. setActivity must run first, since
 * every other method except createAlertDialog reads the stored activity or display.
 */
package com.brarotra.framework.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Display;

public class ScreenHelper
{
    private static Activity activity;
    private static Display display;

    public static void setActivity(Activity activity)
    {
        ScreenHelper.activity = activity;
        // Display is cached here, so a later display change is not seen until setActivity is
        // called again.
        display = ScreenHelper.activity.getWindowManager().getDefaultDisplay();
    }

    public static Activity getActivity()
    {
        return activity;
    }

    public static Resources getResources()
    {
        return activity.getResources();
    }

    public static int getUnitWidth()
    {
        return getScaledWidth(1f);
    }

    public static int getUnitHeight()
    {
        return getScaledHeight(1f);
    }

    public static int getScaledWidth(float fraction)
    {
        // Truncates toward zero; a fraction of 0.5 on a 1080-pixel width gives 540.
        return (int) (display.getWidth() * fraction);
    }

    public static int getScaledHeight(float fraction)
    {
        return (int) (display.getHeight() * fraction);
    }

    public static int getScaledSum(float fraction)
    {
        // Scales width plus height together; on 1080 by 1920, a fraction of 0.01 gives 30.
        return (int) ((display.getWidth() + display.getHeight()) * fraction);
    }

    public static Dialog createAlertDialog(Context context, int titleId, DialogInterface.OnClickListener listener)
    {
        // The title comes from a string resource id and the single OK button calls the given
        // listener.
        return new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.arrow_up_float)
                .setTitle(titleId)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
    }
}
