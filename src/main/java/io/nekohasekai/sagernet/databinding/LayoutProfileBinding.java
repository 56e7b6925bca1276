/*
 * Gives typed references to one profile entry, layout_profile, rooted at a MaterialCardView.
 * inflate builds the tree and hands it to bind. bind resolves twelve required children in a fixed
 * nested order and creates the holder only if all of them are present; otherwise it throws a
 * NullPointerException carrying the resource name of the first absent id. The card root is stored
 * both as the private rootView and as the public content field, so the two always refer to the
 * same view.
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
 * All fields are final and set once by the private constructor, whose only caller is bind. A live
 * instance therefore never holds a null view reference.
 */
public final class LayoutProfileBinding {
    public final LinearLayout container;
    /**
     * Not looked up by id: bind assigns the root card itself, so content and getRoot return the
     * same object.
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
     * bind supplies the same card for both the first and the third parameter. The constructor
     * copies the references without checking them.
     */
    private LayoutProfileBinding(MaterialCardView materialCardView, LinearLayout container, MaterialCardView content, LinearLayout contentLin, AppCompatImageView edit, AppCompatImageView moreActions, TextView profileAddress, TextView profileName, TextView profileStatus, TextView profileType, AppCompatImageView remove, LinearLayout selectedView, AppCompatImageView share, TextView trafficText) {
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
     * Returns the card at the top of the inflated tree, identical to content.
     */
    public MaterialCardView getRoot() {
        return this.rootView;
    }

    public static LayoutProfileBinding inflate(LayoutInflater inflater) {
        // Uses no parent, so the inflated card gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static LayoutProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attachment is always false here, so inflate returns the card itself. A non-null parent
        // still supplies the layout params.
        View root = inflater.inflate(R.layout.layout_profile, parent, false);
        // The parent must be non-null whenever attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutProfileBinding bind(View rootView) {
        // id follows the lookup in progress so the final throw can name it. If container through
        // profile_name all resolve but profile_status does not, id is R.id.profile_status when the
        // throw runs.
        int id = R.id.container;
        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.container);
        if (container != null) {
            // The root is cast only after container is found. A root missing container reports the
            // missing id first; if container is present and the root is not a MaterialCardView,
            // this cast throws ClassCastException.
            MaterialCardView content = (MaterialCardView) rootView;
            id = R.id.content_lin;
            LinearLayout contentLin = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.content_lin);
            if (contentLin != null) {
                id = R.id.edit;
                // R.id.edit here is the app's own id, separate from the framework
                // android.R.id.edit that the password dialog uses.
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
                                                        // content is passed twice, once as the root and once
                                                        // as the public content field, which ties the two
                                                        // together.
                                                        return new LayoutProfileBinding(content, container, content, contentLin, edit, moreActions, profileAddress, profileName, profileStatus, profileType, remove, selectedView, share, trafficText);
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
        // Reached only when a lookup returned null. getResourceName turns the tracked id into a
        // readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
