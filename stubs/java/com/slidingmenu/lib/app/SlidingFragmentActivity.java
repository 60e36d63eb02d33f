/*
 * Keeps the SlidingMenu as the window's content view instead of attaching it to the window decor
 * as the library does.
 */
package com.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.slidingmenu.lib.SlidingMenu;

/**
 * Stand-in for the SlidingMenu library's fragment activity: its window holds a SlidingMenu, the
 * activity's content goes inside it, and the menus set on it sit beside the content, so
 * findViewById and fragment containers reach views in both menus.
 */
public class SlidingFragmentActivity extends FragmentActivity {

    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        slidingMenu.setMenu(layoutResID);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }
}
