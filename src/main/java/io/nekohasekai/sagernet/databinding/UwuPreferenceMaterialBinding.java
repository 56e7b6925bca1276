/*
 * Wraps the uwu_preference_material layout so callers reach its empty view, icon, spinner, summary
 * and title through typed fields instead of repeated lookups. Both inflate overloads build the
 * view tree and pass it to bind, which looks up each child in a fixed order and either returns a
 * filled holder or throws, naming the first view it could not find.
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

public final class UwuPreferenceMaterialBinding {
    private final LinearLayout rootView;
    public final View empty;
    public final PreferenceImageView icon;
    public final Spinner spinner;
    public final TextView summary;
    public final TextView title;

    /**
     * Private so that instances come only from bind, after every view has been found, which keeps
     * all public fields non-null.
     */
    private UwuPreferenceMaterialBinding(LinearLayout rootView, View empty, PreferenceImageView icon, Spinner spinner, TextView summary, TextView title) {
        this.rootView = rootView;
        this.empty = empty;
        this.icon = icon;
        this.spinner = spinner;
        this.summary = summary;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static UwuPreferenceMaterialBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToParent false, so parent only supplies layout
     * params; the addView afterwards does the attaching, so parent must be non-null whenever
     * attachToParent is true.
     */
    public static UwuPreferenceMaterialBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.uwu_preference_material, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UwuPreferenceMaterialBinding bind(View rootView) {
        // id always holds the id of the lookup in progress, so a null result falls through to the
        // throw with the right name; for example, with empty and icon found but no spinner, id is
        // R.id.spinner and the message names that resource.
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
                            // The root itself is cast to LinearLayout, so a root of another type
                            // fails here with a ClassCastException rather than the missing-view
                            // message.
                            return new UwuPreferenceMaterialBinding((LinearLayout) rootView, empty, icon, spinner, summary, title);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
