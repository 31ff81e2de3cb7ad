/*
 * Binds the dialog_about layout to twenty public final fields: six Button and two ImageView
 * controls, an EditText, two radio buttons and their RadioGroup, two ScrollViews, a Spinner, two
 * SwitchCompat toggles, three text labels and the root itself. inflate builds the tree and passes
 * its root to bind, which looks up nineteen views by id in field order and stops at the first one
 * absent, throwing a NullPointerException with that id's resource name. The root fills two slots:
 * getRoot returns it and settingsGlassRoot exposes it, so both hold the same
 * LiquidGlassDialogLayout.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.LiquidGlassDialogLayout;
import com.renribex.R;

public final class DialogAboutBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned unchanged by getRoot; settingsGlassRoot holds the same
   * object.
   */
  @NonNull
  private final LiquidGlassDialogLayout rootView;

  @NonNull
  public final Button btnCheckUpdate;

  @NonNull
  public final Button btnClearCache;

  @NonNull
  public final Button btnClearLog;

  @NonNull
  public final Button btnSendCmd;

  /**
   * Typed as ImageView, unlike the Button-typed btn fields, so code that handles the btn fields
   * together cannot use Button methods on this one.
   */
  @NonNull
  public final ImageView btnSettingsClose;

  @NonNull
  public final Button btnTranslate;

  @NonNull
  public final EditText etCommand;

  @NonNull
  public final ImageView ivAboutIcon;

  @NonNull
  public final RadioButton rbUiModeNative;

  @NonNull
  public final RadioButton rbUiModeWeb;

  /**
   * The group and its two radio buttons are separate fields found by separate lookups; bind does
   * not check how they are nested in the layout.
   */
  @NonNull
  public final RadioGroup rgUiMode;

  /**
   * scrollNotifyLog and settingsScroll are two distinct ScrollViews, and tvNotifyLog is its own
   * field; bind does not tie that text view to either scroll view.
   */
  @NonNull
  public final ScrollView scrollNotifyLog;

  /**
   * Same object as rootView, set in bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final LiquidGlassDialogLayout settingsGlassRoot;

  @NonNull
  public final ScrollView settingsScroll;

  @NonNull
  public final Spinner spinnerTargetLang;

  /**
   * Typed as the AppCompat SwitchCompat, so the layout must use that class or a subclass for this
   * id, or the generic lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final SwitchCompat switchSegmented;

  @NonNull
  public final SwitchCompat switchThreadNotify;

  @NonNull
  public final TextView tvApiCredit;

  @NonNull
  public final TextView tvNotifyLog;

  @NonNull
  public final TextView tvVersion;

  private DialogAboutBinding(@NonNull LiquidGlassDialogLayout rootView,
      @NonNull Button btnCheckUpdate, @NonNull Button btnClearCache, @NonNull Button btnClearLog,
      @NonNull Button btnSendCmd, @NonNull ImageView btnSettingsClose,
      @NonNull Button btnTranslate, @NonNull EditText etCommand, @NonNull ImageView ivAboutIcon,
      @NonNull RadioButton rbUiModeNative, @NonNull RadioButton rbUiModeWeb,
      @NonNull RadioGroup rgUiMode, @NonNull ScrollView scrollNotifyLog,
      @NonNull LiquidGlassDialogLayout settingsGlassRoot, @NonNull ScrollView settingsScroll,
      @NonNull Spinner spinnerTargetLang, @NonNull SwitchCompat switchSegmented,
      @NonNull SwitchCompat switchThreadNotify, @NonNull TextView tvApiCredit,
      @NonNull TextView tvNotifyLog, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnClearCache = btnClearCache;
    this.btnClearLog = btnClearLog;
    this.btnSendCmd = btnSendCmd;
    this.btnSettingsClose = btnSettingsClose;
    this.btnTranslate = btnTranslate;
    this.etCommand = etCommand;
    this.ivAboutIcon = ivAboutIcon;
    this.rbUiModeNative = rbUiModeNative;
    this.rbUiModeWeb = rbUiModeWeb;
    this.rgUiMode = rgUiMode;
    this.scrollNotifyLog = scrollNotifyLog;
    this.settingsGlassRoot = settingsGlassRoot;
    this.settingsScroll = settingsScroll;
    this.spinnerTargetLang = spinnerTargetLang;
    this.switchSegmented = switchSegmented;
    this.switchThreadNotify = switchThreadNotify;
    this.tvApiCredit = tvApiCredit;
    this.tvNotifyLog = tvNotifyLog;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public LiquidGlassDialogLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root while attachToRoot stays
    // false; attaching happens by hand below, so attachToParent true with a null parent throws
    // NullPointerException at parent.addView.
    View root = inflater.inflate(R.layout.dialog_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAboutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups follow field order, and only the first absent view is reported, even when later
      // ones are missing too.
      id = R.id.btnCheckUpdate;
      Button btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnClearCache;
      Button btnClearCache = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCache == null) {
        break missingId;
      }

      id = R.id.btnClearLog;
      Button btnClearLog = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLog == null) {
        break missingId;
      }

      id = R.id.btnSendCmd;
      Button btnSendCmd = ViewBindings.findChildViewById(rootView, id);
      if (btnSendCmd == null) {
        break missingId;
      }

      id = R.id.btnSettingsClose;
      ImageView btnSettingsClose = ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsClose == null) {
        break missingId;
      }

      id = R.id.btnTranslate;
      Button btnTranslate = ViewBindings.findChildViewById(rootView, id);
      if (btnTranslate == null) {
        break missingId;
      }

      id = R.id.etCommand;
      EditText etCommand = ViewBindings.findChildViewById(rootView, id);
      if (etCommand == null) {
        break missingId;
      }

      id = R.id.ivAboutIcon;
      ImageView ivAboutIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutIcon == null) {
        break missingId;
      }

      id = R.id.rbUiModeNative;
      RadioButton rbUiModeNative = ViewBindings.findChildViewById(rootView, id);
      if (rbUiModeNative == null) {
        break missingId;
      }

      id = R.id.rbUiModeWeb;
      RadioButton rbUiModeWeb = ViewBindings.findChildViewById(rootView, id);
      if (rbUiModeWeb == null) {
        break missingId;
      }

      id = R.id.rgUiMode;
      RadioGroup rgUiMode = ViewBindings.findChildViewById(rootView, id);
      if (rgUiMode == null) {
        break missingId;
      }

      id = R.id.scrollNotifyLog;
      ScrollView scrollNotifyLog = ViewBindings.findChildViewById(rootView, id);
      if (scrollNotifyLog == null) {
        break missingId;
      }

      // The root is not searched for by id: it is cast directly, so a root that is not a
      // LiquidGlassDialogLayout throws ClassCastException here, before settingsScroll and the
      // views after it are looked up.
      LiquidGlassDialogLayout settingsGlassRoot = (LiquidGlassDialogLayout) rootView;

      id = R.id.settingsScroll;
      ScrollView settingsScroll = ViewBindings.findChildViewById(rootView, id);
      if (settingsScroll == null) {
        break missingId;
      }

      id = R.id.spinnerTargetLang;
      Spinner spinnerTargetLang = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTargetLang == null) {
        break missingId;
      }

      id = R.id.switchSegmented;
      SwitchCompat switchSegmented = ViewBindings.findChildViewById(rootView, id);
      if (switchSegmented == null) {
        break missingId;
      }

      id = R.id.switchThreadNotify;
      SwitchCompat switchThreadNotify = ViewBindings.findChildViewById(rootView, id);
      if (switchThreadNotify == null) {
        break missingId;
      }

      id = R.id.tvApiCredit;
      TextView tvApiCredit = ViewBindings.findChildViewById(rootView, id);
      if (tvApiCredit == null) {
        break missingId;
      }

      id = R.id.tvNotifyLog;
      TextView tvNotifyLog = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifyLog == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // rootView is cast a second time here; it is the same object as settingsGlassRoot, so the
      // binding's root and that field are equal by reference.
      return new DialogAboutBinding((LiquidGlassDialogLayout) rootView, btnCheckUpdate, btnClearCache,
          btnClearLog, btnSendCmd, btnSettingsClose, btnTranslate, etCommand, ivAboutIcon,
          rbUiModeNative, rbUiModeWeb, rgUiMode, scrollNotifyLog, settingsGlassRoot, settingsScroll,
          spinnerTargetLang, switchSegmented, switchThreadNotify, tvApiCredit, tvNotifyLog,
          tvVersion);
    }
    // id holds the last id assigned before the break: with every view up to scrollNotifyLog
    // present but settingsScroll absent, it names settingsScroll, which getResourceName expands to
    // its package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
