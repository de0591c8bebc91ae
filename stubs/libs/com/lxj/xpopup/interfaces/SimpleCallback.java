/*
 * Stand-in for XPopup's SimpleCallback (com.lxj.xpopup.interfaces), which no registry here serves.
 */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {

    /** Back was pressed while the popup shows; true keeps it open, false lets back close it. */
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
}
