/*
 * Wraps the item_forum_chip layout, whose root is itself the only view held. The inflate methods
 * build the tree, and bind casts the root to TextView and stores it as both the root and
 * tvForumChip.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renribex.R;

public final class ItemForumChipBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvForumChip;

    private ItemForumChipBinding(@NonNull TextView rootView, @NonNull TextView tvForumChip) {
        this.rootView = rootView;
        this.tvForumChip = tvForumChip;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemForumChipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemForumChipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the TextView itself, not parent. addView below
        // performs the attach and needs parent when the flag is true.
        View root = inflater.inflate(R.layout.item_forum_chip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemForumChipBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup happens, so any TextView is accepted; another view type fails here with
        // ClassCastException.
        TextView root = (TextView) rootView;
        return new ItemForumChipBinding(root, root);
    }
}
