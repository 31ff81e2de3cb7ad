/*
 * Wraps the view_miniapp_auth_form layout so callers reach its fourteen child views through typed
 * final fields instead of repeated lookups. Either inflate overload builds the view tree and hands
 * its root to bind. bind finds each required child by ID and passes them all to the private
 * constructor, and a caller that already holds an inflated tree can call bind directly. Because
 * construction goes only through bind, every instance holds a non-null reference in each field. A
 * layout lacking any of those IDs fails at once with an exception naming the first absent view.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.R;

public final class ViewMiniappAuthFormBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and exposed through getRoot; bind casts the incoming
   * view to LinearLayout, so the layout's root element must be that type.
   */
  @NonNull
  private final android.widget.LinearLayout rootView;

  /**
   * The public fields hold references only: this class sets no listeners, text or visibility on
   * any of them, so every state they show comes from the XML until the holder of the binding
   * changes it.
   */
  @NonNull
  public final android.widget.ImageView btnAuthConfirmToggle;

  @NonNull
  public final android.widget.ImageView btnAuthPasswordToggle;

  @NonNull
  public final android.widget.EditText etAuthConfirm;

  @NonNull
  public final android.widget.EditText etAuthPassword;

  @NonNull
  public final android.widget.EditText etAuthUsername;

  @NonNull
  public final android.widget.FrameLayout flAuthConfirm;

  @NonNull
  public final android.widget.FrameLayout flAuthPassword;

  @NonNull
  public final android.widget.FrameLayout flAuthUsername;

  @NonNull
  public final android.widget.TextView tvAuthConfirmLabel;

  @NonNull
  public final android.widget.TextView tvAuthHint;

  @NonNull
  public final android.widget.TextView tvAuthPasswordLabel;

  @NonNull
  public final android.widget.TextView tvAuthSubtitle;

  @NonNull
  public final android.widget.TextView tvAuthSwitch;

  @NonNull
  public final android.widget.TextView tvAuthUsernameLabel;

  /**
   * Private so that bind is the only way to build an instance; it stores the references without
   * checking them and relies on bind having rejected every null.
   */
  private ViewMiniappAuthFormBinding(@NonNull android.widget.LinearLayout rootView,
      @NonNull android.widget.ImageView btnAuthConfirmToggle,
      @NonNull android.widget.ImageView btnAuthPasswordToggle,
      @NonNull android.widget.EditText etAuthConfirm,
      @NonNull android.widget.EditText etAuthPassword,
      @NonNull android.widget.EditText etAuthUsername,
      @NonNull android.widget.FrameLayout flAuthConfirm,
      @NonNull android.widget.FrameLayout flAuthPassword,
      @NonNull android.widget.FrameLayout flAuthUsername,
      @NonNull android.widget.TextView tvAuthConfirmLabel,
      @NonNull android.widget.TextView tvAuthHint,
      @NonNull android.widget.TextView tvAuthPasswordLabel,
      @NonNull android.widget.TextView tvAuthSubtitle,
      @NonNull android.widget.TextView tvAuthSwitch,
      @NonNull android.widget.TextView tvAuthUsernameLabel) {
    this.rootView = rootView;
    this.btnAuthConfirmToggle = btnAuthConfirmToggle;
    this.btnAuthPasswordToggle = btnAuthPasswordToggle;
    this.etAuthConfirm = etAuthConfirm;
    this.etAuthPassword = etAuthPassword;
    this.etAuthUsername = etAuthUsername;
    this.flAuthConfirm = flAuthConfirm;
    this.flAuthPassword = flAuthPassword;
    this.flAuthUsername = flAuthUsername;
    this.tvAuthConfirmLabel = tvAuthConfirmLabel;
    this.tvAuthHint = tvAuthHint;
    this.tvAuthPasswordLabel = tvAuthPasswordLabel;
    this.tvAuthSubtitle = tvAuthSubtitle;
    this.tvAuthSwitch = tvAuthSwitch;
    this.tvAuthUsernameLabel = tvAuthUsernameLabel;
  }

  /**
   * Returns the same object that was passed to bind, typed as LinearLayout rather than View so
   * callers can use its layout methods without casting.
   */
  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout attributes have nothing to be resolved
   * against, and the caller must attach the returned view itself.
   */
  @NonNull
  public static ViewMiniappAuthFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: attachToParent set to true needs a non-null parent, because parent.addView would
   * otherwise throw a NullPointerException.
   */
  @NonNull
  public static ViewMiniappAuthFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the parent's type while
    // leaving attachment to the explicit addView below, so bind always receives the layout's own
    // root and not the parent.
    View root = inflater.inflate(R.layout.view_miniapp_auth_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches beneath rootView for every required child in a fixed order and either returns a
   * complete binding or throws; rootView may come from anywhere as long as it holds all fourteen
   * IDs and is a LinearLayout.
   */
  @NonNull
  public static ViewMiniappAuthFormBinding bind(@NonNull View rootView) {
    // Each ID is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // The labeled block gives every failed lookup one exit: break leaves it with id still set to
    // the ID just tried, and the return at its end means the code after the block runs only on
    // failure.
    missingId: {
      // Lookups follow the field order, so only the first missing view is reported; if
      // etAuthPassword and tvAuthHint were both absent, the three earlier lookups succeed and the
      // message names etAuthPassword.
      id = R.id.btnAuthConfirmToggle;
      ImageView btnAuthConfirmToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthConfirmToggle == null) {
        break missingId;
      }

      id = R.id.btnAuthPasswordToggle;
      ImageView btnAuthPasswordToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthPasswordToggle == null) {
        break missingId;
      }

      id = R.id.etAuthConfirm;
      EditText etAuthConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etAuthConfirm == null) {
        break missingId;
      }

      id = R.id.etAuthPassword;
      EditText etAuthPassword = ViewBindings.findChildViewById(rootView, id);
      if (etAuthPassword == null) {
        break missingId;
      }

      id = R.id.etAuthUsername;
      EditText etAuthUsername = ViewBindings.findChildViewById(rootView, id);
      if (etAuthUsername == null) {
        break missingId;
      }

      id = R.id.flAuthConfirm;
      FrameLayout flAuthConfirm = ViewBindings.findChildViewById(rootView, id);
      if (flAuthConfirm == null) {
        break missingId;
      }

      id = R.id.flAuthPassword;
      FrameLayout flAuthPassword = ViewBindings.findChildViewById(rootView, id);
      if (flAuthPassword == null) {
        break missingId;
      }

      id = R.id.flAuthUsername;
      FrameLayout flAuthUsername = ViewBindings.findChildViewById(rootView, id);
      if (flAuthUsername == null) {
        break missingId;
      }

      id = R.id.tvAuthConfirmLabel;
      TextView tvAuthConfirmLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthConfirmLabel == null) {
        break missingId;
      }

      id = R.id.tvAuthHint;
      TextView tvAuthHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthHint == null) {
        break missingId;
      }

      id = R.id.tvAuthPasswordLabel;
      TextView tvAuthPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthPasswordLabel == null) {
        break missingId;
      }

      id = R.id.tvAuthSubtitle;
      TextView tvAuthSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthSubtitle == null) {
        break missingId;
      }

      id = R.id.tvAuthSwitch;
      TextView tvAuthSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthSwitch == null) {
        break missingId;
      }

      id = R.id.tvAuthUsernameLabel;
      TextView tvAuthUsernameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthUsernameLabel == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups returned non-null; the cast of rootView comes
      // after them, so a root of the wrong type surfaces as a ClassCastException rather than a
      // missing-view message.
      return new ViewMiniappAuthFormBinding((LinearLayout) rootView, btnAuthConfirmToggle,
          btnAuthPasswordToggle, etAuthConfirm, etAuthPassword, etAuthUsername, flAuthConfirm,
          flAuthPassword, flAuthUsername, tvAuthConfirmLabel, tvAuthHint, tvAuthPasswordLabel,
          tvAuthSubtitle, tvAuthSwitch, tvAuthUsernameLabel);
    }
    // Turns the numeric ID into its full resource name, e.g. "com.renribex:id/tvAuthHint", so the
    // message points at the view to add to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException whose message is the fixed prefix followed by the
    // resource name, so the message is the only thing that tells which view was absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
