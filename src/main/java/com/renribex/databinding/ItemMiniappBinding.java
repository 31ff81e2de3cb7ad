/*
 * Gives typed handles to the item_miniapp layout: a FrameLayout root containing one ImageView and
 * five TextViews. Callers inflate through either inflate method, which hands the new tree to bind.
 * bind checks six IDs in a fixed order and returns a holder only when every one resolves. The
 * holder's fields never change, so all six are non-null for its lifetime.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.R;

public final class ItemMiniappBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivMiniAppIcon;

    @NonNull
    public final TextView tvMiniAppAuthor;

    @NonNull
    public final TextView tvMiniAppDownloads;

    @NonNull
    public final TextView tvMiniAppMyProject;

    @NonNull
    public final TextView tvMiniAppName;

    @NonNull
    public final TextView tvMiniAppPublished;

    private ItemMiniappBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivMiniAppIcon,
            @NonNull TextView tvMiniAppAuthor, @NonNull TextView tvMiniAppDownloads,
            @NonNull TextView tvMiniAppMyProject, @NonNull TextView tvMiniAppName,
            @NonNull TextView tvMiniAppPublished) {
        this.rootView = rootView;
        this.ivMiniAppIcon = ivMiniAppIcon;
        this.tvMiniAppAuthor = tvMiniAppAuthor;
        this.tvMiniAppDownloads = tvMiniAppDownloads;
        this.tvMiniAppMyProject = tvMiniAppMyProject;
        this.tvMiniAppName = tvMiniAppName;
        this.tvMiniAppPublished = tvMiniAppPublished;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMiniappBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root is created detached and without container layout params; the
        // caller adds getRoot() where needed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMiniappBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the FrameLayout root, not parent. The addView
        // call below does the attaching and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_miniapp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMiniappBinding bind(@NonNull View rootView) {
        int id;
        // Every step records its ID in id before the search, and a null result breaks out of the
        // block with id still pointing at that view. Example: if ivMiniAppIcon, tvMiniAppAuthor
        // and tvMiniAppDownloads resolve but tvMiniAppMyProject does not, the last two are never
        // searched and the message names tvMiniAppMyProject.
        missingId: {
            id = R.id.ivMiniAppIcon;
            ImageView ivMiniAppIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivMiniAppIcon == null) {
                break missingId;
            }

            id = R.id.tvMiniAppAuthor;
            TextView tvMiniAppAuthor = ViewBindings.findChildViewById(rootView, id);
            if (tvMiniAppAuthor == null) {
                break missingId;
            }

            id = R.id.tvMiniAppDownloads;
            TextView tvMiniAppDownloads = ViewBindings.findChildViewById(rootView, id);
            if (tvMiniAppDownloads == null) {
                break missingId;
            }

            id = R.id.tvMiniAppMyProject;
            TextView tvMiniAppMyProject = ViewBindings.findChildViewById(rootView, id);
            if (tvMiniAppMyProject == null) {
                break missingId;
            }

            id = R.id.tvMiniAppName;
            TextView tvMiniAppName = ViewBindings.findChildViewById(rootView, id);
            if (tvMiniAppName == null) {
                break missingId;
            }

            id = R.id.tvMiniAppPublished;
            TextView tvMiniAppPublished = ViewBindings.findChildViewById(rootView, id);
            if (tvMiniAppPublished == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; the root must be a FrameLayout or the
            // cast throws ClassCastException.
            return new ItemMiniappBinding((FrameLayout) rootView, ivMiniAppIcon, tvMiniAppAuthor,
                    tvMiniAppDownloads, tvMiniAppMyProject, tvMiniAppName, tvMiniAppPublished);
        }
        // The resource name lets the exception identify the absent view instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
