/*
 * Binds the fragment_home_container layout: a ConstraintLayout root with one required
 * FragmentContainerView. bind performs a single lookup below the root and throws
 * NullPointerException with the id's resource name if it is absent; otherwise it casts the root
 * and returns the binding.
 */
package com.evdelio.mako.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evdelio.mako.R;

@SuppressWarnings("CheckStyle")
public final class FragmentHomeContainerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by searching below the root only, and must be a FragmentContainerView or subclass, or
     * the typed assignment throws ClassCastException.
     */
    @NonNull
    public final FragmentContainerView fragment;

    private FragmentHomeContainerBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull FragmentContainerView fragment) {
        this.rootView = rootView;
        this.fragment = fragment;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeContainerBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent) {
        // With attachToRoot false, bind receives the layout root; the parent only shapes its
        // layout params.
        View root = inflater.inflate(R.layout.fragment_home_container, parent, false);
        // Calls addView on parent, so true with a null parent is not allowed.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeContainerBinding bind(@NonNull View rootView) {
        int id = R.id.fragment;
        FragmentContainerView fragment = ViewBindings.findChildViewById(rootView, id);
        // Null means no descendant carries R.id.fragment; the error names it through
        // getResourceName.
        if (fragment == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        return new FragmentHomeContainerBinding((ConstraintLayout) rootView, fragment);
    }
}
