package com.mivato.conversation.view.adapter;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout.OnTabSelectedListener whose callbacks do nothing, so a caller overrides only the
 * ones it needs.
 */
public abstract class OnTabSelectedListenerAdapter implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
