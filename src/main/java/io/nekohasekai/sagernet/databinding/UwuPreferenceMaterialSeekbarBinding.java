/*
 * Wraps the uwu_preference_material_seekbar layout, exposing its ten named child views, including
 * the seekbar, its container, value text, a LayoutOff and the widget frame, as typed fields
 * alongside the root. inflate creates the tree from the layout resource and always hands it to
 * bind. bind resolves the children one after another, stops at the first one it cannot find, and
 * reports that view's resource name in the exception, so a holder exists only when every view was
 * found.
 */
package io.nekohasekai.sagernet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.UnPressableLinearLayout;
import androidx.preference.internal.PreferenceImageView;

import com.dorratix.widget.LayoutOff;

import io.nekohasekai.sagernet.R;

import androidx.viewbinding.ViewBindings;

public final class UwuPreferenceMaterialSeekbarBinding {
    /**
     * Root of the tree; bind casts the view it is given to LinearLayout, so only a LinearLayout
     * root can yield a holder.
     */
    private final LinearLayout rootView;
    public final View empty;
    public final PreferenceImageView icon;
    public final SeekBar seekbar;
    /**
     * Held as UnPressableLinearLayout, so the view with id seekbar_container must be of that type
     * or the cast in bind throws a ClassCastException.
     */
    public final UnPressableLinearLayout seekbarContainer;
    public final TextView seekbarValue;
    public final Spinner spinner;
    public final TextView summary;
    public final TextView title;
    /**
     * Field name and id uwu_summary differ from the plain summary TextView; both are required, and
     * this one must be a LayoutOff.
     */
    public final LayoutOff uwuSummary;
    public final LinearLayout widgetFrame;

    /**
     * Private, so instances come only from bind after all ten lookups succeed, which keeps every
     * public field non-null.
     */
    private UwuPreferenceMaterialSeekbarBinding(LinearLayout rootView, View empty, PreferenceImageView icon, SeekBar seekbar, UnPressableLinearLayout seekbarContainer, TextView seekbarValue, Spinner spinner, TextView summary, TextView title, LayoutOff uwuSummary, LinearLayout widgetFrame) {
        this.rootView = rootView;
        this.empty = empty;
        this.icon = icon;
        this.seekbar = seekbar;
        this.seekbarContainer = seekbarContainer;
        this.seekbarValue = seekbarValue;
        this.spinner = spinner;
        this.summary = summary;
        this.title = title;
        this.uwuSummary = uwuSummary;
        this.widgetFrame = widgetFrame;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes a null parent and false, so the returned root is detached and gets no layout params
     * from a parent.
     */
    public static UwuPreferenceMaterialSeekbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so parent only supplies layout params, then attaches with addView
     * when asked; attachToParent true therefore needs a non-null parent.
     */
    public static UwuPreferenceMaterialSeekbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.uwu_preference_material_seekbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UwuPreferenceMaterialSeekbarBinding bind(View rootView) {
        // id is updated before each lookup so the throw below names the exact missing view; for
        // example, if everything up to seekbar_value is found but spinner is absent, id is
        // R.id.spinner when control reaches the throw.
        int id = android.R.id.empty;
        View empty = ViewBindings.findChildViewById(rootView, android.R.id.empty);
        if (empty != null) {
            id = android.R.id.icon;
            PreferenceImageView icon = (PreferenceImageView) ViewBindings.findChildViewById(rootView, android.R.id.icon);
            if (icon != null) {
                id = R.id.seekbar;
                SeekBar seekbar = (SeekBar) ViewBindings.findChildViewById(rootView, R.id.seekbar);
                if (seekbar != null) {
                    id = R.id.seekbar_container;
                    // Cast to UnPressableLinearLayout; a view of another class under this id
                    // raises ClassCastException rather than the missing-view exception.
                    UnPressableLinearLayout seekbarContainer = (UnPressableLinearLayout) ViewBindings.findChildViewById(rootView, R.id.seekbar_container);
                    if (seekbarContainer != null) {
                        id = R.id.seekbar_value;
                        TextView seekbarValue = (TextView) ViewBindings.findChildViewById(rootView, R.id.seekbar_value);
                        if (seekbarValue != null) {
                            id = R.id.spinner;
                            Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, R.id.spinner);
                            if (spinner != null) {
                                id = android.R.id.summary;
                                TextView summary = (TextView) ViewBindings.findChildViewById(rootView, android.R.id.summary);
                                if (summary != null) {
                                    id = android.R.id.title;
                                    TextView title = (TextView) ViewBindings.findChildViewById(rootView, android.R.id.title);
                                    if (title != null) {
                                        id = R.id.uwu_summary;
                                        LayoutOff uwuSummary = (LayoutOff) ViewBindings.findChildViewById(rootView, R.id.uwu_summary);
                                        if (uwuSummary != null) {
                                            id = android.R.id.widget_frame;
                                            // Last of the ten required lookups; only when it too
                                            // is non-null is the holder built, and every earlier
                                            // null skips straight to the throw.
                                            LinearLayout widgetFrame = (LinearLayout) ViewBindings.findChildViewById(rootView, android.R.id.widget_frame);
                                            if (widgetFrame != null) {
                                                return new UwuPreferenceMaterialSeekbarBinding((LinearLayout) rootView, empty, icon, seekbar, seekbarContainer, seekbarValue, spinner, summary, title, uwuSummary, widgetFrame);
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
        // getResourceName turns the stored integer id into its full resource name for the message;
        // reaching here always means one lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
