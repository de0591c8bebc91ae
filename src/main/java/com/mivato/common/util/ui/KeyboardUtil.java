/*
 * Static helpers built on the InputMethodManager system service for showing, hiding and checking
 * the soft keyboard. Each method does nothing, or returns false, when the service lookup yields
 * null.
 */
package com.mivato.common.util.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil
{
    public static void showKeyboard(Context context, EditText editText)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
        {
            // showSoftInput targets the given EditText, while toggleSoftInput acts on the current
            // window rather than a specific view. Both calls use SHOW_FORCED.
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(Activity activity)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
        {
            // Using the decor view's window token hides the keyboard for the whole window,
            // whichever view holds focus.
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, EditText editText)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
        {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static boolean isKeyboardShown(Activity activity)
    {
        // peekDecorView returns null instead of creating the decor when the window has none yet,
        // so this check never builds the view hierarchy.
        View view = activity.getWindow().peekDecorView();
        if (view == null)
        {
            return false;
        }
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null)
        {
            return false;
        }
        // The result reflects whether the input method is active and some view in the window has
        // focus, not a measured keyboard size.
        return inputMethodManager.isActive() && activity.getWindow().getCurrentFocus() != null;
    }
}
