/*
 * Menus change by visibility alone, with no animation and no dragging, unlike the library, which
 * slides the content aside to uncover the menu behind it.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the SlidingMenu library (not served by any registry): a layout that holds the
 * content and two menus, a left one behind the content and a right secondary one. A menu shows
 * over the content, leaving the behind offset of the content uncovered, and hides again; the
 * styling settings are only kept.
 */
public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View content;
    private View menu;
    private View secondaryMenu;
    private int mode = LEFT;
    private int behindOffset;
    private int shadowWidth;
    private int shadowDrawable;
    private float fadeDegree;
    private float behindScrollScale;
    private int touchModeAbove;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        content = replace(content, view, true);
    }

    public void setMenu(View view) {
        menu = replace(menu, view, false);
    }

    public void setMenu(int layoutRes) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
    }

    public void setSecondaryMenu(int layoutRes) {
        secondaryMenu = replace(secondaryMenu, LayoutInflater.from(getContext()).inflate(layoutRes, this, false), false);
    }

    private View replace(View old, View view, boolean visible) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(visible ? VISIBLE : GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Shows the left menu, or hides whichever menu shows. */
    public void toggle() {
        if (isMenuShowing() || isSecondaryMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        show(menu, secondaryMenu, true);
    }

    public void showSecondaryMenu() {
        if (mode == LEFT_RIGHT || mode == RIGHT) {
            show(secondaryMenu, menu, false);
        }
    }

    public void showContent() {
        for (View view : new View[]{menu, secondaryMenu}) {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    private void show(View view, View other, boolean left) {
        if (view == null) {
            return;
        }
        if (other != null) {
            other.setVisibility(GONE);
        }
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // The left menu keeps behindOffset free on its right and the secondary menu on its left:
        // with offset 60 on a 480-pixel layout, the left menu spans 0 to 420 and the right one 60
        // to 480.
        params.setMargins(left ? 0 : behindOffset, 0, left ? behindOffset : 0, 0);
        view.setLayoutParams(params);
        view.setVisibility(VISIBLE);
        view.bringToFront();
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == VISIBLE;
    }

    public boolean isSecondaryMenuShowing() {
        return secondaryMenu != null && secondaryMenu.getVisibility() == VISIBLE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBehindOffset(int behindOffset) {
        this.behindOffset = behindOffset;
    }

    public void setShadowWidth(int shadowWidth) {
        this.shadowWidth = shadowWidth;
    }

    public void setShadowDrawable(int shadowDrawable) {
        this.shadowDrawable = shadowDrawable;
    }

    public void setFadeDegree(float fadeDegree) {
        this.fadeDegree = fadeDegree;
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }
}
