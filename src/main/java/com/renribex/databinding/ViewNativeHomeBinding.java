/*
 * Wraps the view_native_home layout, binding its sixteen child views into typed final fields:
 * buttons, layouts, two progress bars, a RecyclerView, a HorizontalScrollView and a
 * HapticSwipeRefreshLayout. The inflate overloads build the tree and pass its root to bind. bind
 * looks up each ID beneath that root, and only when all sixteen are found does it call the private
 * constructor. The binding holds references and nothing else: no adapter, listener or visibility
 * is set here, so list setup and state switching belong to whatever code holds the instance.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.HapticSwipeRefreshLayout;
import com.renribex.R;

public final class ViewNativeHomeBinding implements ViewBinding {
  /**
   * Root of the tree; bind requires it to be a LinearLayout and getRoot returns it with that type.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Button btnThreadOpenWeb;

  @NonNull
  public final android.widget.Button btnThreadRetry;

  /**
   * Typed only as View, so bind accepts any element under this ID and callers get just the View
   * API for it.
   */
  @NonNull
  public final android.view.View dividerForums;

  @NonNull
  public final android.widget.LinearLayout llForums;

  @NonNull
  public final android.widget.LinearLayout llListHeading;

  @NonNull
  public final android.widget.LinearLayout llListStatus;

  @NonNull
  public final android.widget.LinearLayout llThreadEmpty;

  @NonNull
  public final android.widget.ProgressBar pbListStatus;

  @NonNull
  public final android.widget.ProgressBar pbThreads;

  /**
   * Bound without an adapter; rows appear only after the holder of the binding supplies one.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvThreads;

  @NonNull
  public final android.widget.HorizontalScrollView scrollForums;

  /**
   * Its type is a class from this app's own package, so the layout must declare that class, or a
   * subclass of it, under swipeThreads for bind to succeed.
   */
  @NonNull
  public final com.renribex.HapticSwipeRefreshLayout swipeThreads;

  @NonNull
  public final android.widget.TextView tvListCount;

  @NonNull
  public final android.widget.TextView tvListHeading;

  @NonNull
  public final android.widget.TextView tvListStatus;

  @NonNull
  public final android.widget.TextView tvThreadEmpty;

  /**
   * Private so every instance comes from bind, which has already checked that none of these
   * sixteen arguments is null.
   */
  private ViewNativeHomeBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull android.widget.Button btnThreadOpenWeb,
      @NonNull android.widget.Button btnThreadRetry, @NonNull android.view.View dividerForums,
      @NonNull android.widget.LinearLayout llForums,
      @NonNull android.widget.LinearLayout llListHeading,
      @NonNull android.widget.LinearLayout llListStatus,
      @NonNull android.widget.LinearLayout llThreadEmpty,
      @NonNull android.widget.ProgressBar pbListStatus,
      @NonNull android.widget.ProgressBar pbThreads,
      @NonNull androidx.recyclerview.widget.RecyclerView rvThreads,
      @NonNull android.widget.HorizontalScrollView scrollForums,
      @NonNull com.renribex.HapticSwipeRefreshLayout swipeThreads,
      @NonNull android.widget.TextView tvListCount,
      @NonNull android.widget.TextView tvListHeading,
      @NonNull android.widget.TextView tvListStatus,
      @NonNull android.widget.TextView tvThreadEmpty) {
    this.rootView = rootView;
    this.btnThreadOpenWeb = btnThreadOpenWeb;
    this.btnThreadRetry = btnThreadRetry;
    this.dividerForums = dividerForums;
    this.llForums = llForums;
    this.llListHeading = llListHeading;
    this.llListStatus = llListStatus;
    this.llThreadEmpty = llThreadEmpty;
    this.pbListStatus = pbListStatus;
    this.pbThreads = pbThreads;
    this.rvThreads = rvThreads;
    this.scrollForums = scrollForums;
    this.swipeThreads = swipeThreads;
    this.tvListCount = tvListCount;
    this.tvListHeading = tvListHeading;
    this.tvListStatus = tvListStatus;
    this.tvThreadEmpty = tvThreadEmpty;
  }

  /**
   * Returns the root handed to bind, typed as LinearLayout so callers can add it to a parent or
   * adjust its orientation without a cast.
   */
  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach the result, leaving the root's layout attributes
   * unresolved until the caller adds the view somewhere.
   */
  @NonNull
  public static ViewNativeHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, since the addView call below would
   * otherwise throw.
   */
  @NonNull
  public static ViewNativeHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent only to build matching layout params and is told not to
    // attach, so it returns the layout root itself, which is what bind expects.
    View root = inflater.inflate(R.layout.view_native_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails on the first ID, in field order, that no view beneath rootView carries; the root itself
   * must be a LinearLayout.
   */
  @NonNull
  public static ViewNativeHomeBinding bind(@NonNull View rootView) {
    // Each ID is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block with id still naming the view just tried; the
    // return at the end of the block keeps the success path from reaching the throw below.
    missingId: {
      // With both pbThreads and tvThreadEmpty missing, the eight lookups before pbThreads succeed,
      // id is left at R.id.pbThreads, and only that view is named in the message.
      id = R.id.btnThreadOpenWeb;
      Button btnThreadOpenWeb = ViewBindings.findChildViewById(rootView, id);
      if (btnThreadOpenWeb == null) {
        break missingId;
      }

      id = R.id.btnThreadRetry;
      Button btnThreadRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnThreadRetry == null) {
        break missingId;
      }

      id = R.id.dividerForums;
      View dividerForums = ViewBindings.findChildViewById(rootView, id);
      if (dividerForums == null) {
        break missingId;
      }

      id = R.id.llForums;
      LinearLayout llForums = ViewBindings.findChildViewById(rootView, id);
      if (llForums == null) {
        break missingId;
      }

      id = R.id.llListHeading;
      LinearLayout llListHeading = ViewBindings.findChildViewById(rootView, id);
      if (llListHeading == null) {
        break missingId;
      }

      id = R.id.llListStatus;
      LinearLayout llListStatus = ViewBindings.findChildViewById(rootView, id);
      if (llListStatus == null) {
        break missingId;
      }

      id = R.id.llThreadEmpty;
      LinearLayout llThreadEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llThreadEmpty == null) {
        break missingId;
      }

      id = R.id.pbListStatus;
      ProgressBar pbListStatus = ViewBindings.findChildViewById(rootView, id);
      if (pbListStatus == null) {
        break missingId;
      }

      id = R.id.pbThreads;
      ProgressBar pbThreads = ViewBindings.findChildViewById(rootView, id);
      if (pbThreads == null) {
        break missingId;
      }

      id = R.id.rvThreads;
      RecyclerView rvThreads = ViewBindings.findChildViewById(rootView, id);
      if (rvThreads == null) {
        break missingId;
      }

      id = R.id.scrollForums;
      HorizontalScrollView scrollForums = ViewBindings.findChildViewById(rootView, id);
      if (scrollForums == null) {
        break missingId;
      }

      id = R.id.swipeThreads;
      // The lookup result is cast to the declared type at this assignment, so a view of another
      // class under swipeThreads throws a ClassCastException here instead of reaching the
      // missing-view branch.
      HapticSwipeRefreshLayout swipeThreads = ViewBindings.findChildViewById(rootView, id);
      if (swipeThreads == null) {
        break missingId;
      }

      id = R.id.tvListCount;
      TextView tvListCount = ViewBindings.findChildViewById(rootView, id);
      if (tvListCount == null) {
        break missingId;
      }

      id = R.id.tvListHeading;
      TextView tvListHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvListHeading == null) {
        break missingId;
      }

      id = R.id.tvListStatus;
      TextView tvListStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvListStatus == null) {
        break missingId;
      }

      id = R.id.tvThreadEmpty;
      TextView tvThreadEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvThreadEmpty == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root cast happens last, so a wrong
      // root type is reported as a ClassCastException.
      return new ViewNativeHomeBinding((LinearLayout) rootView, btnThreadOpenWeb, btnThreadRetry,
          dividerForums, llForums, llListHeading, llListStatus, llThreadEmpty, pbListStatus,
          pbThreads, rvThreads, scrollForums, swipeThreads, tvListCount, tvListHeading,
          tvListStatus, tvThreadEmpty);
    }
    // getResourceName yields a name such as "com.renribex:id/rvThreads", which is more useful in the
    // message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the prefix plus the resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
