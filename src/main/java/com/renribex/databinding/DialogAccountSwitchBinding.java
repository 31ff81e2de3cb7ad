/*
 * Binds the dialog_account_switch layout: inflate builds the tree and hands its root to bind,
 * which finds two TextViews named as buttons, a LinearLayout, a ScrollView and two text labels by
 * id beneath the root. The lookups stop at the first absent view and throw a NullPointerException
 * naming it. When all six exist, the root is cast to LiquidGlassDialogLayout and stored with them.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.LiquidGlassDialogLayout;
import com.renribex.R;

public final class DialogAccountSwitchBinding implements ViewBinding {
  @NonNull
  private final LiquidGlassDialogLayout rootView;

  /**
   * The new and save actions are typed as TextView rather than Button, so any TextView subclass
   * with this id in the layout satisfies the lookup in bind.
   */
  @NonNull
  public final TextView btnNewAccount;

  @NonNull
  public final TextView btnSaveAccount;

  /**
   * llAccountList and svAccountList are separate lookups; bind does not check that the list sits
   * inside the ScrollView.
   */
  @NonNull
  public final LinearLayout llAccountList;

  @NonNull
  public final ScrollView svAccountList;

  @NonNull
  public final TextView tvAccountCurrent;

  @NonNull
  public final TextView tvAccountEmpty;

  private DialogAccountSwitchBinding(@NonNull LiquidGlassDialogLayout rootView,
      @NonNull TextView btnNewAccount, @NonNull TextView btnSaveAccount,
      @NonNull LinearLayout llAccountList, @NonNull ScrollView svAccountList,
      @NonNull TextView tvAccountCurrent, @NonNull TextView tvAccountEmpty) {
    this.rootView = rootView;
    this.btnNewAccount = btnNewAccount;
    this.btnSaveAccount = btnSaveAccount;
    this.llAccountList = llAccountList;
    this.svAccountList = svAccountList;
    this.tvAccountCurrent = tvAccountCurrent;
    this.tvAccountEmpty = tvAccountEmpty;
  }

  @Override
  @NonNull
  public LiquidGlassDialogLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccountSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccountSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching happens by hand below, so
    // attachToParent true with a null parent throws NullPointerException at parent.addView.
    View root = inflater.inflate(R.layout.dialog_account_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccountSwitchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnNewAccount;
      TextView btnNewAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnNewAccount == null) {
        break missingId;
      }

      id = R.id.btnSaveAccount;
      TextView btnSaveAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveAccount == null) {
        break missingId;
      }

      id = R.id.llAccountList;
      LinearLayout llAccountList = ViewBindings.findChildViewById(rootView, id);
      if (llAccountList == null) {
        break missingId;
      }

      id = R.id.svAccountList;
      ScrollView svAccountList = ViewBindings.findChildViewById(rootView, id);
      if (svAccountList == null) {
        break missingId;
      }

      id = R.id.tvAccountCurrent;
      TextView tvAccountCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountCurrent == null) {
        break missingId;
      }

      id = R.id.tvAccountEmpty;
      TextView tvAccountEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountEmpty == null) {
        break missingId;
      }

      // The cast runs after all six lookups, so a root of the wrong type fails with
      // ClassCastException only once every child has been found.
      return new DialogAccountSwitchBinding((LiquidGlassDialogLayout) rootView, btnNewAccount,
          btnSaveAccount, llAccountList, svAccountList, tvAccountCurrent, tvAccountEmpty);
    }
    // id names the first view not found: if both buttons and llAccountList are found but
    // svAccountList is not, the message gives svAccountList in its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
