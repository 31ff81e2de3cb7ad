/*
 * Binds the item_profile_link layout, a LinearLayout root with one TextView, tvProfileLinkText.
 * The inflate methods create the tree and defer to bind, which returns a holder only if that child
 * is found.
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

public final class ItemProfileLinkBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvProfileLinkText;

    private ItemProfileLinkBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvProfileLinkText) {
        this.rootView = rootView;
        this.tvProfileLinkText = tvProfileLinkText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemProfileLinkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemProfileLinkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the LinearLayout root comes back instead of parent. When attaching
        // is requested, it is done by addView and then requires parent.
        View root = inflater.inflate(R.layout.item_profile_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemProfileLinkBinding bind(@NonNull View rootView) {
        // With one required child there is no labeled block: a failed lookup throws straight away,
        // naming the ID via getResourceName.
        int id = R.id.tvProfileLinkText;
        TextView tvProfileLinkText = ViewBindings.findChildViewById(rootView, id);
        if (tvProfileLinkText == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
        return new ItemProfileLinkBinding((LinearLayout) rootView, tvProfileLinkText);
    }
}
