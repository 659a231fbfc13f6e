/*
 * Android entry activity for the game. onCreate registers the activity with ScreenHelper before it
 * builds the GLScreenView, so the helper already holds the activity when the view is made. Pause,
 * resume and key presses are then forwarded to that one view.
 */
package com.brarotra.supertumble;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brarotra.erasestacker.GLScreenView;
import com.brarotra.framework.ui.ScreenHelper;

/**
 * The start: shows the game's GL view full screen and hands it pause, resume and keys.
 */
public class MainActivity extends Activity
{
    private GLScreenView view;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ScreenHelper.setActivity(this);
        view = new GLScreenView(this);
        setContentView(view);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The activity's own pause runs first, then the view's; resume follows the same order.
        view.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        view.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The view gets the key first. Only a key it does not consume reaches the default Activity
        // handling.
        return view.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
