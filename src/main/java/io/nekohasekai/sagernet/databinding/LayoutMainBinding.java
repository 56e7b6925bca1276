/*
 * Gives direct, typed references to the views of the main screen layout, layout_main, whose root
 * is a DrawerLayout. Callers either inflate the layout through one of the two inflate overloads,
 * both of which end in bind, or pass an already inflated root straight to bind. bind looks up
 * every required child in a fixed nested order and builds the object only when all of them are
 * present. The first absent child stops it with a NullPointerException that names that id. The
 * references are final and set once, so one instance stays tied to one inflated view tree.
 */
package io.nekohasekai.sagernet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.dorratix.marquee.text.AutoMarqueeTextView;
import com.dorratix.widget.SnowflakesView;

import io.nekohasekai.sagernet.R;
import io.nekohasekai.sagernet.widget.ServiceButton;
import io.nekohasekai.sagernet.widget.StatsBar;

import androidx.viewbinding.ViewBindings;

/**
 * Every public field is assigned exactly once, in the private constructor, and only bind calls
 * that constructor after checking each lookup for null. So an instance that exists always has all
 * twenty-two public view references set.
 */
public final class LayoutMainBinding {
    public final LinearLayout bottomDockContainer;
    public final MaterialButton btnQuickMenu;
    public final MaterialButton btnQuickSettings;
    public final MaterialButton btnQuickSubUpdate;
    public final MaterialButton btnQuickUrlTest;
    public final CoordinatorLayout coordinator;
    /**
     * This is not a child lookup: bind casts the root view itself, so this field and getRoot
     * return the same DrawerLayout.
     */
    public final DrawerLayout drawerLayout;
    public final ServiceButton fab;
    public final FrameLayout fabContainer;
    public final CircularProgressIndicator fabProgress;
    public final CoordinatorLayout fragmentHolder;
    public final AutoMarqueeTextView ipStatus;
    public final LinearLayout layoutQuickActions;
    public final LottieAnimationView lottieWelcome;
    public final NavigationView navView;
    /**
     * Kept private and exposed through getRoot, which is typed as DrawerLayout because bind casts
     * the root to that class.
     */
    private final DrawerLayout rootView;
    public final TextView rx;
    public final SnowflakesView snowflakesView;
    public final LinearLayout speedRow;
    public final StatsBar stats;
    public final AutoMarqueeTextView status;
    public final LinearLayout statusTextContainer;
    public final TextView tx;

    /**
     * Stores the arguments as given, with no checks of its own. The guarantee that none is null
     * comes entirely from bind, which is the only caller.
     */
    private LayoutMainBinding(DrawerLayout rootView, LinearLayout bottomDockContainer, MaterialButton btnQuickMenu, MaterialButton btnQuickSettings, MaterialButton btnQuickSubUpdate, MaterialButton btnQuickUrlTest, CoordinatorLayout coordinator, DrawerLayout drawerLayout, ServiceButton fab, FrameLayout fabContainer, CircularProgressIndicator fabProgress, CoordinatorLayout fragmentHolder, AutoMarqueeTextView ipStatus, LinearLayout layoutQuickActions, LottieAnimationView lottieWelcome, NavigationView navView, TextView rx, SnowflakesView snowflakesView, LinearLayout speedRow, StatsBar stats, AutoMarqueeTextView status, LinearLayout statusTextContainer, TextView tx) {
        this.rootView = rootView;
        this.bottomDockContainer = bottomDockContainer;
        this.btnQuickMenu = btnQuickMenu;
        this.btnQuickSettings = btnQuickSettings;
        this.btnQuickSubUpdate = btnQuickSubUpdate;
        this.btnQuickUrlTest = btnQuickUrlTest;
        this.coordinator = coordinator;
        this.drawerLayout = drawerLayout;
        this.fab = fab;
        this.fabContainer = fabContainer;
        this.fabProgress = fabProgress;
        this.fragmentHolder = fragmentHolder;
        this.ipStatus = ipStatus;
        this.layoutQuickActions = layoutQuickActions;
        this.lottieWelcome = lottieWelcome;
        this.navView = navView;
        this.rx = rx;
        this.snowflakesView = snowflakesView;
        this.speedRow = speedRow;
        this.stats = stats;
        this.status = status;
        this.statusTextContainer = statusTextContainer;
        this.tx = tx;
    }

    /**
     * Returns the top of the inflated tree. It is the same object as the public drawerLayout
     * field.
     */
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    public static LayoutMainBinding inflate(LayoutInflater inflater) {
        // Inflates with a null parent and no attachment, so the root gets no layout params from
        // any parent.
        return inflate(inflater, null, false);
    }

    public static LayoutMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passes false for attachment even when the caller asks to attach. This makes inflate
        // return the layout's own root rather than the parent, while a non-null parent is still
        // used to build the root's layout params.
        View root = inflater.inflate(R.layout.layout_main, parent, false);
        // Attachment happens here instead. The parent must be non-null whenever attachToParent is
        // true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the fresh root, so a layout that lacks an expected id fails at inflation
        // time rather than later, on first use of a field.
        return bind(root);
    }

    /**
     * Each nested if guards one lookup, and the constructor call at the innermost level is reached
     * only if every lookup returned non-null. Lookups after the first failure are never attempted.
     */
    public static LayoutMainBinding bind(View rootView) {
        // id always holds the id of the lookup currently being tried, and that is the value the
        // final throw reports. For example, if bottom_dock_container and btn_quick_menu resolve
        // but btn_quick_settings does not, control falls out of the nesting with id equal to
        // R.id.btn_quick_settings, and the message names that resource.
        int id = R.id.bottom_dock_container;
        // Each result is cast to the class this binding declares for it. A view of some other
        // class under that id fails with ClassCastException instead of the missing-view message,
        // while a null result passes the cast and is caught by the check below.
        LinearLayout bottomDockContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_dock_container);
        if (bottomDockContainer != null) {
            // id is updated before each lookup rather than after it, so the reported id is correct
            // whichever lookup comes back null.
            id = R.id.btn_quick_menu;
            MaterialButton btnQuickMenu = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.btn_quick_menu);
            if (btnQuickMenu != null) {
                id = R.id.btn_quick_settings;
                MaterialButton btnQuickSettings = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.btn_quick_settings);
                if (btnQuickSettings != null) {
                    id = R.id.btn_quick_sub_update;
                    MaterialButton btnQuickSubUpdate = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.btn_quick_sub_update);
                    if (btnQuickSubUpdate != null) {
                        id = R.id.btn_quick_url_test;
                        MaterialButton btnQuickUrlTest = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.btn_quick_url_test);
                        if (btnQuickUrlTest != null) {
                            id = R.id.coordinator;
                            CoordinatorLayout coordinator = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.coordinator);
                            if (coordinator != null) {
                                // The root is cast rather than looked up, so it must be a
                                // DrawerLayout. This cast only runs after the first six lookups
                                // succeed, so a tree missing one of those reports the missing id
                                // before any ClassCastException from the root.
                                DrawerLayout drawerLayout = (DrawerLayout) rootView;
                                id = R.id.fab;
                                ServiceButton fab = (ServiceButton) ViewBindings.findChildViewById(rootView, R.id.fab);
                                if (fab != null) {
                                    id = R.id.fab_container;
                                    FrameLayout fabContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.fab_container);
                                    if (fabContainer != null) {
                                        id = R.id.fabProgress;
                                        CircularProgressIndicator fabProgress = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, R.id.fabProgress);
                                        if (fabProgress != null) {
                                            id = R.id.fragment_holder;
                                            CoordinatorLayout fragmentHolder = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, R.id.fragment_holder);
                                            if (fragmentHolder != null) {
                                                id = R.id.ip_status;
                                                AutoMarqueeTextView ipStatus = (AutoMarqueeTextView) ViewBindings.findChildViewById(rootView, R.id.ip_status);
                                                if (ipStatus != null) {
                                                    id = R.id.layout_quick_actions;
                                                    LinearLayout layoutQuickActions = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.layout_quick_actions);
                                                    if (layoutQuickActions != null) {
                                                        id = R.id.lottieWelcome;
                                                        LottieAnimationView lottieWelcome = (LottieAnimationView) ViewBindings.findChildViewById(rootView, R.id.lottieWelcome);
                                                        if (lottieWelcome != null) {
                                                            id = R.id.nav_view;
                                                            NavigationView navView = (NavigationView) ViewBindings.findChildViewById(rootView, R.id.nav_view);
                                                            if (navView != null) {
                                                                id = R.id.rx;
                                                                TextView rx = (TextView) ViewBindings.findChildViewById(rootView, R.id.rx);
                                                                if (rx != null) {
                                                                    id = R.id.snowflakes_view;
                                                                    SnowflakesView snowflakesView = (SnowflakesView) ViewBindings.findChildViewById(rootView, R.id.snowflakes_view);
                                                                    if (snowflakesView != null) {
                                                                        id = R.id.speed_row;
                                                                        LinearLayout speedRow = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.speed_row);
                                                                        if (speedRow != null) {
                                                                            id = R.id.stats;
                                                                            StatsBar stats = (StatsBar) ViewBindings.findChildViewById(rootView, R.id.stats);
                                                                            if (stats != null) {
                                                                                id = R.id.status;
                                                                                AutoMarqueeTextView status = (AutoMarqueeTextView) ViewBindings.findChildViewById(rootView, R.id.status);
                                                                                if (status != null) {
                                                                                    id = R.id.status_text_container;
                                                                                    LinearLayout statusTextContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.status_text_container);
                                                                                    if (statusTextContainer != null) {
                                                                                        id = R.id.tx;
                                                                                        TextView tx = (TextView) ViewBindings.findChildViewById(rootView, R.id.tx);
                                                                                        if (tx != null) {
                                                                                            // The root is passed twice: as the private rootView
                                                                                            // behind getRoot and as the public drawerLayout
                                                                                            // field. The remaining arguments follow the
                                                                                            // constructor's parameter order, which matches the
                                                                                            // lookup order.
                                                                                            return new LayoutMainBinding(drawerLayout, bottomDockContainer, btnQuickMenu, btnQuickSettings, btnQuickSubUpdate, btnQuickUrlTest, coordinator, drawerLayout, fab, fabContainer, fabProgress, fragmentHolder, ipStatus, layoutQuickActions, lottieWelcome, navView, rx, snowflakesView, speedRow, stats, status, statusTextContainer, tx);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its resource name, so the message names the layout's id rather than a raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
