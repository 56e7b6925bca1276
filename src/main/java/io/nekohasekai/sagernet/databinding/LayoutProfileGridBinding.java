/*
 * Gives typed references to the grid form of a profile entry, layout_profile_grid, rooted at a
 * MaterialCardView. Its fields, its id lookup order and its failure behaviour match
 * LayoutProfileBinding; only the layout resource it inflates differs. inflate hands the new tree
 * to bind, which resolves twelve required children and throws a NullPointerException naming the
 * first absent id. The root card is stored both as rootView and as the public content field.
 */
package io.nekohasekai.sagernet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.card.MaterialCardView;

import io.nekohasekai.sagernet.R;

import androidx.viewbinding.ViewBindings;

/**
 * Each field is final and assigned once by the private constructor, and bind calls that
 * constructor only after every lookup succeeds. An instance therefore always holds a full set of
 * non-null references.
 */
public final class LayoutProfileGridBinding {
    public final LinearLayout container;
    /**
     * Set by bind from the root card itself rather than from a lookup, so content and getRoot
     * always return the same view.
     */
    public final MaterialCardView content;
    public final LinearLayout contentLin;
    public final AppCompatImageView edit;
    public final AppCompatImageView moreActions;
    public final TextView profileAddress;
    public final TextView profileName;
    public final TextView profileStatus;
    public final TextView profileType;
    private final MaterialCardView rootView;
    public final AppCompatImageView remove;
    public final LinearLayout selectedView;
    public final AppCompatImageView share;
    public final TextView trafficText;

    /**
     * The first and third parameters receive the same card from bind. The constructor stores the
     * arguments unchecked.
     */
    private LayoutProfileGridBinding(MaterialCardView materialCardView, LinearLayout container, MaterialCardView content, LinearLayout contentLin, AppCompatImageView edit, AppCompatImageView moreActions, TextView profileAddress, TextView profileName, TextView profileStatus, TextView profileType, AppCompatImageView remove, LinearLayout selectedView, AppCompatImageView share, TextView trafficText) {
        this.rootView = materialCardView;
        this.container = container;
        this.content = content;
        this.contentLin = contentLin;
        this.edit = edit;
        this.moreActions = moreActions;
        this.profileAddress = profileAddress;
        this.profileName = profileName;
        this.profileStatus = profileStatus;
        this.profileType = profileType;
        this.remove = remove;
        this.selectedView = selectedView;
        this.share = share;
        this.trafficText = trafficText;
    }

    /**
     * Returns the top card of the inflated grid entry, identical to content.
     */
    public MaterialCardView getRoot() {
        return this.rootView;
    }

    public static LayoutProfileGridBinding inflate(LayoutInflater inflater) {
        // Uses no parent and no attachment, so the card gets no parent layout params.
        return inflate(inflater, null, false);
    }

    public static LayoutProfileGridBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attachment is always false here, so the returned view is the card itself. A given parent
        // still shapes its layout params.
        View root = inflater.inflate(R.layout.layout_profile_grid, parent, false);
        // attachToParent true with a null parent makes addView throw, so a parent is required
        // whenever attachment is requested.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutProfileGridBinding bind(View rootView) {
        // id always holds the lookup currently in progress. If every child up to remove resolves
        // but selected_view is absent, the nesting unwinds with id equal to R.id.selected_view,
        // and that name appears in the message.
        int id = R.id.container;
        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.container);
        if (container != null) {
            // The cast runs only after container has resolved. A root that is not a
            // MaterialCardView fails here with ClassCastException rather than with the
            // missing-view message.
            MaterialCardView content = (MaterialCardView) rootView;
            id = R.id.content_lin;
            LinearLayout contentLin = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.content_lin);
            if (contentLin != null) {
                id = R.id.edit;
                AppCompatImageView edit = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.edit);
                if (edit != null) {
                    id = R.id.more_actions;
                    AppCompatImageView moreActions = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.more_actions);
                    if (moreActions != null) {
                        id = R.id.profile_address;
                        TextView profileAddress = (TextView) ViewBindings.findChildViewById(rootView, R.id.profile_address);
                        if (profileAddress != null) {
                            id = R.id.profile_name;
                            TextView profileName = (TextView) ViewBindings.findChildViewById(rootView, R.id.profile_name);
                            if (profileName != null) {
                                id = R.id.profile_status;
                                TextView profileStatus = (TextView) ViewBindings.findChildViewById(rootView, R.id.profile_status);
                                if (profileStatus != null) {
                                    id = R.id.profile_type;
                                    TextView profileType = (TextView) ViewBindings.findChildViewById(rootView, R.id.profile_type);
                                    if (profileType != null) {
                                        id = R.id.remove;
                                        AppCompatImageView remove = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.remove);
                                        if (remove != null) {
                                            id = R.id.selected_view;
                                            LinearLayout selectedView = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.selected_view);
                                            if (selectedView != null) {
                                                id = R.id.share;
                                                AppCompatImageView share = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.share);
                                                if (share != null) {
                                                    id = R.id.traffic_text;
                                                    TextView trafficText = (TextView) ViewBindings.findChildViewById(rootView, R.id.traffic_text);
                                                    if (trafficText != null) {
                                                        // content fills both the root slot and the content
                                                        // slot, which is what makes the two fields
                                                        // identical.
                                                        return new LayoutProfileGridBinding(content, container, content, contentLin, edit, moreActions, profileAddress, profileName, profileStatus, profileType, remove, selectedView, share, trafficText);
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
        // Runs only after a null lookup. The message carries the resource name of the tracked id
        // rather than the raw integer.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
