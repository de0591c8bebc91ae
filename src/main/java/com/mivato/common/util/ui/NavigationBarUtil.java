/*
 * Static helpers that read navigation bar state from the activity's view tree and from system
 * resources.
 */
package com.mivato.common.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

public class NavigationBarUtil
{
    public static boolean navigationBarIsShow(Activity activity)
    {
        View decorView = activity.getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup))
        {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) decorView;

        // Only direct children of the decor view are scanned. A child whose id resolves to the
        // entry name navigationBarBackground counts as a shown bar.
        for (int i = 0; i < viewGroup.getChildCount(); i++)
        {
            int viewId = viewGroup.getChildAt(i).getId();
            // Skipping NO_ID avoids calling getResourceEntryName with -1, which throws
            // Resources.NotFoundException.
            if (viewId != View.NO_ID)
            {
                String idResourceName = activity.getResources().getResourceEntryName(viewId);
                if (TextUtils.equals("navigationBarBackground", idResourceName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getNavigationBarHeight(Context context)
    {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimen, which gives a height of 0.
        // The value is in pixels and does not depend on whether the bar is currently shown.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0)
        {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }
}
