/*
 * Binds the item_glass_dialog_row layout, a LinearLayout holding two TextViews, glrLabel and
 * glrTag. Inflation goes through bind, which must find both children by ID before a holder exists.
 * A row missing either view therefore fails when it is bound rather than at first use.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.R;

public final class ItemGlassDialogRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView glrLabel;

    @NonNull
    public final TextView glrTag;

    private ItemGlassDialogRowBinding(@NonNull LinearLayout rootView, @NonNull TextView glrLabel,
            @NonNull TextView glrTag) {
        this.rootView = rootView;
        this.glrLabel = glrLabel;
        this.glrTag = glrTag;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGlassDialogRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGlassDialogRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed only for layout params. With attach false the call returns the row
        // root, and addView attaches it when asked.
        View root = inflater.inflate(R.layout.item_glass_dialog_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGlassDialogRowBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each search, so the break leaves it on the missing view. With
        // glrLabel present and glrTag absent, the message names glrTag.
        missingId: {
            id = R.id.glrLabel;
            TextView glrLabel = ViewBindings.findChildViewById(rootView, id);
            if (glrLabel == null) {
                break missingId;
            }

            id = R.id.glrTag;
            TextView glrTag = ViewBindings.findChildViewById(rootView, id);
            if (glrTag == null) {
                break missingId;
            }

            return new ItemGlassDialogRowBinding((LinearLayout) rootView, glrLabel, glrTag);
        }
        // getResourceName turns the numeric ID into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
