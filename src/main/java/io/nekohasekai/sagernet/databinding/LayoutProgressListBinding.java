/*
 * Binds layout_progress_list, a LinearLayout holding two text views and a circular progress
 * indicator. Both inflate overloads lead to bind, which requires now_testing, progress and
 * progress_circular in that order and throws a NullPointerException naming the first one that is
 * absent.
 */
package io.nekohasekai.sagernet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import io.nekohasekai.sagernet.R;

import androidx.viewbinding.ViewBindings;

public final class LayoutProgressListBinding {
    public final TextView nowTesting;
    public final TextView progress;
    public final CircularProgressIndicator progressCircular;
    private final LinearLayout rootView;

    private LayoutProgressListBinding(LinearLayout linearLayout, TextView nowTesting, TextView progress, CircularProgressIndicator progressCircular) {
        this.rootView = linearLayout;
        this.nowTesting = nowTesting;
        this.progress = progress;
        this.progressCircular = progressCircular;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static LayoutProgressListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutProgressListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attachment is always false here, so the returned view is the LinearLayout root.
        // Attaching to a parent is done separately, and requires that parent to be non-null.
        View root = inflater.inflate(R.layout.layout_progress_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutProgressListBinding bind(View rootView) {
        // id trails the lookups. With now_testing present but progress absent, the final throw
        // names R.id.progress.
        int id = R.id.now_testing;
        TextView nowTesting = (TextView) ViewBindings.findChildViewById(rootView, R.id.now_testing);
        if (nowTesting != null) {
            id = R.id.progress;
            TextView progress = (TextView) ViewBindings.findChildViewById(rootView, R.id.progress);
            if (progress != null) {
                id = R.id.progress_circular;
                CircularProgressIndicator progressCircular = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, R.id.progress_circular);
                if (progressCircular != null) {
                    // The root is cast only after all three children are found. A root that is not
                    // a LinearLayout fails here with ClassCastException.
                    return new LayoutProgressListBinding((LinearLayout) rootView, nowTesting, progress, progressCircular);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
