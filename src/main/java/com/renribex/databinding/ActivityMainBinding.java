/*
 * Binds the main activity layout to typed fields for its eighteen child views, with a
 * ConstraintLayout root. The two inflate overloads build the tree from R.layout.activity_main and
 * pass it to bind. bind looks up each child by id in a fixed order and stops at the first one that
 * is absent, turning that id into a resource name for a NullPointerException. Every field is final
 * and set once in the private constructor, which only bind calls, after each view has been found,
 * so no field is ever null.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.GlassNavBar;
import com.renribex.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Private, and reached through getRoot, which returns it under the narrower ConstraintLayout
     * type.
     */
    private final ConstraintLayout rootView;
    /**
     * Typed as GlassNavBar, so bind's cast throws ClassCastException if the view under
     * R.id.bottomBar is of another class.
     */
    public final GlassNavBar bottomBar;
    public final TextView btnExitWeb;
    public final ImageButton btnMiniApp;
    public final ImageButton btnNotification;
    public final ImageView ivHome;
    public final ImageView ivMy;
    public final ImageView ivPost;
    /**
     * nativeContainer and webViewContainer are both FrameLayouts and are told apart only by their
     * ids in the layout.
     */
    public final FrameLayout nativeContainer;
    public final ProgressBar progressBar;
    public final LinearLayout tabHome;
    public final LinearLayout tabMy;
    public final LinearLayout tabPost;
    public final LinearLayout topBar;
    public final TextView tvHome;
    public final TextView tvMy;
    public final TextView tvPost;
    public final TextView tvTitle;
    public final FrameLayout webViewContainer;

    /**
     * Parameter order matches the single call in bind.
     */
    private ActivityMainBinding(ConstraintLayout rootView, GlassNavBar bottomBar, TextView btnExitWeb, ImageButton btnMiniApp, ImageButton btnNotification, ImageView ivHome, ImageView ivMy, ImageView ivPost, FrameLayout nativeContainer, ProgressBar progressBar, LinearLayout tabHome, LinearLayout tabMy, LinearLayout tabPost, LinearLayout topBar, TextView tvHome, TextView tvMy, TextView tvPost, TextView tvTitle, FrameLayout webViewContainer) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.btnExitWeb = btnExitWeb;
        this.btnMiniApp = btnMiniApp;
        this.btnNotification = btnNotification;
        this.ivHome = ivHome;
        this.ivMy = ivMy;
        this.ivPost = ivPost;
        this.nativeContainer = nativeContainer;
        this.progressBar = progressBar;
        this.tabHome = tabHome;
        this.tabMy = tabMy;
        this.tabPost = tabPost;
        this.topBar = topBar;
        this.tvHome = tvHome;
        this.tvMy = tvMy;
        this.tvPost = tvPost;
        this.tvTitle = tvTitle;
        this.webViewContainer = webViewContainer;
    }

    /**
     * Overrides the ViewBinding method with a covariant return type, so callers get a
     * ConstraintLayout without casting.
     */
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes no parent, so the root's XML layout params have no parent to resolve against; use the
     * three-argument form when the container is known.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated with attachToRoot false, so the returned view is the layout's
     * own root rather than parent, which is what bind expects; attaching is then done by hand, so
     * attachToParent true with a null parent throws at addView.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its id in id, so when a lookup returns null the nested ifs fall
     * through with id naming that view. Checks run in alphabetical order of id name, so for a
     * layout missing both tabMy and tvTitle the message names tabMy and the later lookups never
     * run.
     */
    public static ActivityMainBinding bind(View rootView) {
        // Example: if btnExitWeb is absent, control leaves after the second lookup with id =
        // R.id.btnExitWeb, and the remaining sixteen lookups are skipped.
        int id = R.id.bottomBar;
        GlassNavBar bottomBar = (GlassNavBar) ViewBindings.findChildViewById(rootView, id);
        if (bottomBar != null) {
            id = R.id.btnExitWeb;
            TextView btnExitWeb = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnExitWeb != null) {
                id = R.id.btnMiniApp;
                ImageButton btnMiniApp = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                if (btnMiniApp != null) {
                    id = R.id.btnNotification;
                    ImageButton btnNotification = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                    if (btnNotification != null) {
                        id = R.id.ivHome;
                        ImageView ivHome = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (ivHome != null) {
                            id = R.id.ivMy;
                            ImageView ivMy = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (ivMy != null) {
                                id = R.id.ivPost;
                                ImageView ivPost = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (ivPost != null) {
                                    id = R.id.nativeContainer;
                                    FrameLayout nativeContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (nativeContainer != null) {
                                        id = R.id.progressBar;
                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                        // Each level reassigns id before its lookup; reordering
                                        // these pairs changes which view is reported when several
                                        // are missing.
                                        if (progressBar != null) {
                                            id = R.id.tabHome;
                                            LinearLayout tabHome = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (tabHome != null) {
                                                id = R.id.tabMy;
                                                LinearLayout tabMy = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                if (tabMy != null) {
                                                    id = R.id.tabPost;
                                                    LinearLayout tabPost = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (tabPost != null) {
                                                        id = R.id.topBar;
                                                        LinearLayout topBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (topBar != null) {
                                                            id = R.id.tvHome;
                                                            TextView tvHome = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (tvHome != null) {
                                                                id = R.id.tvMy;
                                                                TextView tvMy = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                if (tvMy != null) {
                                                                    id = R.id.tvPost;
                                                                    TextView tvPost = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvPost != null) {
                                                                        id = R.id.tvTitle;
                                                                        TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvTitle != null) {
                                                                            id = R.id.webViewContainer;
                                                                            FrameLayout webViewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                            if (webViewContainer != null) {
                                                                                // Reached only when all eighteen lookups succeeded.
                                                                                // rootView is cast here, so a root that is not a
                                                                                // ConstraintLayout throws ClassCastException even
                                                                                // though every child was found.
                                                                                return new ActivityMainBinding((ConstraintLayout) rootView, bottomBar, btnExitWeb, btnMiniApp, btnNotification, ivHome, ivMy, ivPost, nativeContainer, progressBar, tabHome, tabMy, tabPost, topBar, tvHome, tvMy, tvPost, tvTitle, webViewContainer);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name for the failing id, so the
        // message identifies the exact missing view; callers that want to recover must catch
        // NullPointerException, since that is the type thrown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
