/*
 * Binds the dialog_account_name layout, whose LinearLayout root holds one EditText, etAccountName,
 * which bind finds by id beneath the root. If that view is absent, bind throws a
 * NullPointerException naming the id; otherwise it casts the root to LinearLayout and stores both.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.R;

public final class DialogAccountNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAccountName;

  private DialogAccountNameBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAccountName) {
    this.rootView = rootView;
    this.etAccountName = etAccountName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccountNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccountNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done by hand, so attachToParent
    // true needs a non-null parent or parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_account_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccountNameBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.etAccountName;
      EditText etAccountName = ViewBindings.findChildViewById(rootView, id);
      if (etAccountName == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a root of another type passes the id check and then
      // fails with ClassCastException.
      return new DialogAccountNameBinding((LinearLayout) rootView, etAccountName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
