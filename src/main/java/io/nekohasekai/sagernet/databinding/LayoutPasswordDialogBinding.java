/*
 * Binds the password dialog layout, whose root is a ScrollView, to its text input and its message
 * view. Both inflate overloads end in bind, which looks up the two children under
 * android.R.id.edit and android.R.id.message and throws a NullPointerException naming the first
 * one that is missing.
 */
package io.nekohasekai.sagernet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import io.nekohasekai.sagernet.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutPasswordDialogBinding {
    public final TextInputEditText edit;
    public final TextView message;
    private final ScrollView rootView;

    private LayoutPasswordDialogBinding(ScrollView scrollView, TextInputEditText edit, TextView message) {
        this.rootView = scrollView;
        this.edit = edit;
        this.message = message;
    }

    public ScrollView getRoot() {
        return this.rootView;
    }

    public static LayoutPasswordDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutPasswordDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_password_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutPasswordDialogBinding bind(View rootView) {
        // These are framework ids, not the app's own R ids, so the layout has to declare these
        // children with the android id namespace for the lookups to succeed.
        int id = android.R.id.edit;
        TextInputEditText edit = (TextInputEditText) ViewBindings.findChildViewById(rootView, android.R.id.edit);
        if (edit != null) {
            id = android.R.id.message;
            TextView message = (TextView) ViewBindings.findChildViewById(rootView, android.R.id.message);
            if (message != null) {
                // The root is cast only after both children are found. A root that is not a
                // ScrollView fails here with ClassCastException.
                return new LayoutPasswordDialogBinding((ScrollView) rootView, edit, message);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
