/*
 * Wraps the uwu_preference_material_switch layout so callers get its empty view, icon, spinner,
 * summary, title and widget frame as typed fields. inflate builds the tree and always passes it to
 * bind. bind finds the six children in a fixed order and returns a holder only if all are present;
 * otherwise it throws with the name of the first missing one.
 */
package io.nekohasekai.sagernet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.internal.PreferenceImageView;

import io.nekohasekai.sagernet.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the switch variant, which needs widgetFrame where the plain binding does not, so a layout
 * lacking android.R.id.widget_frame cannot be bound here.
 */
public final class UwuPreferenceMaterialSwitchBinding {
    private final LinearLayout rootView;
    public final View empty;
    public final PreferenceImageView icon;
    public final Spinner spinner;
    public final TextView summary;
    public final TextView title;
    public final LinearLayout widgetFrame;

    /**
     * Private, so instances come only from bind once all six views are found; no public field is
     * ever null.
     */
    private UwuPreferenceMaterialSwitchBinding(LinearLayout rootView, View empty, PreferenceImageView icon, Spinner spinner, TextView summary, TextView title, LinearLayout widgetFrame) {
        this.rootView = rootView;
        this.empty = empty;
        this.icon = icon;
        this.spinner = spinner;
        this.summary = summary;
        this.title = title;
        this.widgetFrame = widgetFrame;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static UwuPreferenceMaterialSwitchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflated with attachToParent false so parent only provides layout params; attaching is left
     * to addView, so parent must be non-null when attachToParent is true.
     */
    public static UwuPreferenceMaterialSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.uwu_preference_material_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UwuPreferenceMaterialSwitchBinding bind(View rootView) {
        // id follows the current lookup so the exception names the first absent view; for example,
        // if title is missing, id is android.R.id.title when the throw runs.
        int id = android.R.id.empty;
        View empty = ViewBindings.findChildViewById(rootView, android.R.id.empty);
        if (empty != null) {
            id = android.R.id.icon;
            PreferenceImageView icon = (PreferenceImageView) ViewBindings.findChildViewById(rootView, android.R.id.icon);
            if (icon != null) {
                id = R.id.spinner;
                Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, R.id.spinner);
                if (spinner != null) {
                    id = android.R.id.summary;
                    TextView summary = (TextView) ViewBindings.findChildViewById(rootView, android.R.id.summary);
                    if (summary != null) {
                        id = android.R.id.title;
                        TextView title = (TextView) ViewBindings.findChildViewById(rootView, android.R.id.title);
                        if (title != null) {
                            id = android.R.id.widget_frame;
                            LinearLayout widgetFrame = (LinearLayout) ViewBindings.findChildViewById(rootView, android.R.id.widget_frame);
                            if (widgetFrame != null) {
                                // rootView is cast to LinearLayout here, so a root of another type
                                // throws ClassCastException even when every child was found.
                                return new UwuPreferenceMaterialSwitchBinding((LinearLayout) rootView, empty, icon, spinner, summary, title, widgetFrame);
                            }
                        }
                    }
                }
            }
        }
        // Reached only after some lookup returned null; getResourceName turns the stored id into a
        // readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
