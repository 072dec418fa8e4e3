/*
 * Binds the feed_title layout: a ConstraintLayout root with four required children, two typed as
 * plain View and two as ImageView. inflate inflates the layout with attachToRoot false, adds the
 * root to the parent only when asked, then calls bind. bind searches the children in order, throws
 * NullPointerException naming the first id it can't find, and otherwise builds the binding through
 * the private constructor.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

@SuppressWarnings("CheckStyle")
public final class FeedTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as plain View, so any view class carrying this id in the layout satisfies the lookup.
     */
    @NonNull
    public final View container;

    @NonNull
    public final View line;

    @NonNull
    public final ImageView logo;

    /**
     * An ImageView here, while FeedItemBinding binds the same R.id.title as a TextView; each
     * lookup is limited to its own root, so the two never clash.
     */
    @NonNull
    public final ImageView title;

    private FeedTitleBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull View container,
        @NonNull View line,
        @NonNull ImageView logo,
        @NonNull ImageView title) {
        this.rootView = rootView;
        this.container = container;
        this.line = line;
        this.logo = logo;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeedTitleBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // Returns the inflated root rather than the parent because attachToRoot is false, which
        // bind relies on.
        View root = inflater.inflate(R.layout.feed_title, parent, false);
        // A true flag with a null parent fails at addView, so callers must supply a parent to
        // attach.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeedTitleBinding bind(@NonNull View rootView) {
        // Any missing child breaks out with its id left in "id" for the error message.
        int id;
        missingId: {
            id = R.id.container;
            View container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.line;
            View line = ViewBindings.findChildViewById(rootView, id);
            if (line == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.title;
            ImageView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the layout root is not a ConstraintLayout,
            // even when all four children were found.
            return new FeedTitleBinding((ConstraintLayout) rootView, container, line, logo, title);
        }
        // id is the last one tried; for example, if logo is missing, the message names it and
        // title is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
