/*
 * Wraps the view_native_profile layout, whose root is a ScrollView, and binds its nine child views
 * into typed final fields. Either inflate overload builds the tree and passes its root to bind.
 * bind looks each child up by ID and builds an instance only when every one is present. Otherwise
 * it throws, naming the first absent view.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.R;

public final class ViewNativeProfileBinding implements ViewBinding {
  /**
   * The root is a ScrollView, not a LinearLayout, and getRoot returns it with that type.
   */
  @NonNull
  private final android.widget.ScrollView rootView;

  /**
   * The four btnProfile fields are typed TextView; a Button under these IDs would still bind,
   * since Button extends TextView, but callers get only the TextView API.
   */
  @NonNull
  public final android.widget.TextView btnProfileAbout;

  @NonNull
  public final android.widget.TextView btnProfileAccount;

  @NonNull
  public final android.widget.TextView btnProfileLogin;

  @NonNull
  public final android.widget.TextView btnProfileMode;

  @NonNull
  public final android.widget.ImageView ivProfileAvatar;

  @NonNull
  public final android.widget.LinearLayout llProfileLinks;

  @NonNull
  public final android.widget.TextView tvProfileFooter;

  @NonNull
  public final android.widget.TextView tvProfileName;

  @NonNull
  public final android.widget.TextView tvProfileUid;

  /**
   * Private, so the only instances are the ones bind builds after confirming that all nine views
   * exist.
   */
  private ViewNativeProfileBinding(@NonNull android.widget.ScrollView rootView,
      @NonNull android.widget.TextView btnProfileAbout,
      @NonNull android.widget.TextView btnProfileAccount,
      @NonNull android.widget.TextView btnProfileLogin,
      @NonNull android.widget.TextView btnProfileMode,
      @NonNull android.widget.ImageView ivProfileAvatar,
      @NonNull android.widget.LinearLayout llProfileLinks,
      @NonNull android.widget.TextView tvProfileFooter,
      @NonNull android.widget.TextView tvProfileName, @NonNull android.widget.TextView tvProfileUid) {
    this.rootView = rootView;
    this.btnProfileAbout = btnProfileAbout;
    this.btnProfileAccount = btnProfileAccount;
    this.btnProfileLogin = btnProfileLogin;
    this.btnProfileMode = btnProfileMode;
    this.ivProfileAvatar = ivProfileAvatar;
    this.llProfileLinks = llProfileLinks;
    this.tvProfileFooter = tvProfileFooter;
    this.tvProfileName = tvProfileName;
    this.tvProfileUid = tvProfileUid;
  }

  @Override
  @NonNull
  public android.widget.ScrollView getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the caller adds the returned root to the hierarchy.
   */
  @NonNull
  public static ViewNativeProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent requires a non-null parent, or addView throws.
   */
  @NonNull
  public static ViewNativeProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the ScrollView root instead of the parent, so bind
    // receives the view it casts.
    View root = inflater.inflate(R.layout.view_native_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the nine children beneath rootView in field order and throws on the first one that is
   * missing.
   */
  @NonNull
  public static ViewNativeProfileBinding bind(@NonNull View rootView) {
    // Each ID is recorded before its lookup so a missing view can be named in the exception.
    int id;
    missingId: {
      // If btnProfileLogin were absent, the first two lookups succeed, the third breaks out with
      // id set to R.id.btnProfileLogin, and the message names that view.
      id = R.id.btnProfileAbout;
      TextView btnProfileAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileAbout == null) {
        break missingId;
      }

      id = R.id.btnProfileAccount;
      TextView btnProfileAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileAccount == null) {
        break missingId;
      }

      id = R.id.btnProfileLogin;
      TextView btnProfileLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileLogin == null) {
        break missingId;
      }

      id = R.id.btnProfileMode;
      TextView btnProfileMode = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileMode == null) {
        break missingId;
      }

      id = R.id.ivProfileAvatar;
      ImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.llProfileLinks;
      LinearLayout llProfileLinks = ViewBindings.findChildViewById(rootView, id);
      if (llProfileLinks == null) {
        break missingId;
      }

      id = R.id.tvProfileFooter;
      TextView tvProfileFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileFooter == null) {
        break missingId;
      }

      id = R.id.tvProfileName;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tvProfileUid;
      TextView tvProfileUid = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileUid == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the root is cast to ScrollView here, so any
      // other root type fails with a ClassCastException.
      return new ViewNativeProfileBinding((ScrollView) rootView, btnProfileAbout, btnProfileAccount,
          btnProfileLogin, btnProfileMode, ivProfileAvatar, llProfileLinks, tvProfileFooter,
          tvProfileName, tvProfileUid);
    }
    // Reports the full name, e.g. "com.renribex:id/tvProfileUid", instead of the numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown NullPointerException carries the prefix followed by the missing view's resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
