/*
 * Binds the mini-app activity layout to typed fields for its twenty child views, with a
 * LiquidGlassPageLayout root. The inflate methods build the tree from R.layout.activity_miniapp
 * and forward it to bind. bind looks up each child by id in alphabetical order of id name and
 * constructs the binding only when all of them are present. The first absent view ends the search
 * and is reported by resource name in a NullPointerException. The two indicator views are held as
 * plain View, so any view class under their ids is accepted.
 */
package com.renribex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renribex.LiquidGlassPageLayout;
import com.renribex.R;

public final class ActivityMiniappBinding implements ViewBinding {
    public final ImageView btnBack;
    public final TextView btnCreate;
    public final TextView btnImportSubmit;
    public final TextView btnLogin;
    public final TextView btnMyApps;
    public final TextView btnRefresh;
    public final TextView btnRegister;
    public final TextView btnSquare;
    public final EditText etPublishCode;
    public final FrameLayout importCard;
    /**
     * Declared as View rather than a widget type, so bind stores the lookup result without a cast
     * and cannot fail with ClassCastException for these two.
     */
    public final View indicatorMyApps;
    public final View indicatorSquare;
    public final ProgressBar progressBar;
    /**
     * Private despite sitting among the public fields; getRoot exposes it typed as
     * LiquidGlassPageLayout.
     */
    private final LiquidGlassPageLayout rootView;
    /**
     * bind only finds this RecyclerView; nothing in this class sets an adapter or layout manager
     * on it.
     */
    public final RecyclerView rvMiniAppList;
    public final LinearLayout tabBar;
    public final FrameLayout tabMyApps;
    public final FrameLayout tabSquare;
    public final LinearLayout topBar;
    public final TextView tvLoginStatus;
    public final TextView tvTitle;

    /**
     * Parameter order matches the single call in bind, with rootView first and the children
     * following the alphabetical lookup order.
     */
    private ActivityMiniappBinding(LiquidGlassPageLayout rootView, ImageView btnBack, TextView btnCreate, TextView btnImportSubmit, TextView btnLogin, TextView btnMyApps, TextView btnRefresh, TextView btnRegister, TextView btnSquare, EditText etPublishCode, FrameLayout importCard, View indicatorMyApps, View indicatorSquare, ProgressBar progressBar, RecyclerView rvMiniAppList, LinearLayout tabBar, FrameLayout tabMyApps, FrameLayout tabSquare, LinearLayout topBar, TextView tvLoginStatus, TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCreate = btnCreate;
        this.btnImportSubmit = btnImportSubmit;
        this.btnLogin = btnLogin;
        this.btnMyApps = btnMyApps;
        this.btnRefresh = btnRefresh;
        this.btnRegister = btnRegister;
        this.btnSquare = btnSquare;
        this.etPublishCode = etPublishCode;
        this.importCard = importCard;
        this.indicatorMyApps = indicatorMyApps;
        this.indicatorSquare = indicatorSquare;
        this.progressBar = progressBar;
        this.rvMiniAppList = rvMiniAppList;
        this.tabBar = tabBar;
        this.tabMyApps = tabMyApps;
        this.tabSquare = tabSquare;
        this.topBar = topBar;
        this.tvLoginStatus = tvLoginStatus;
        this.tvTitle = tvTitle;
    }

    /**
     * Covariant override of the ViewBinding method, so callers get the LiquidGlassPageLayout root
     * without casting.
     */
    @Override // androidx.viewbinding.ViewBinding
    public LiquidGlassPageLayout getRoot() {
        return this.rootView;
    }

    /**
     * Passes no parent and no attach, so the root gets no layout params from a container.
     */
    public static ActivityMiniappBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated detached, so the view handed to bind is the layout's own root
     * rather than parent; attachToParent true with a null parent throws at addView.
     */
    public static ActivityMiniappBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_miniapp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its id in id, so when one returns null the nested checks fall
     * through with id naming that view. Example: if btnLogin and tvTitle are both absent, the
     * lookups stop at the fourth check and the message names btnLogin.
     */
    public static ActivityMiniappBinding bind(View rootView) {
        // Declared ahead of the nested checks because they are assigned inside the condition at
        // the importCard check. Java's definite-assignment rules accept their use in the
        // constructor call, since that branch is entered only after both assignments ran and both
        // results were non-null.
        View indicatorMyApps;
        View indicatorSquare;
        int id = R.id.btnBack;
        ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnBack != null) {
            id = R.id.btnCreate;
            TextView btnCreate = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnCreate != null) {
                id = R.id.btnImportSubmit;
                TextView btnImportSubmit = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (btnImportSubmit != null) {
                    id = R.id.btnLogin;
                    TextView btnLogin = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (btnLogin != null) {
                        id = R.id.btnMyApps;
                        TextView btnMyApps = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (btnMyApps != null) {
                            id = R.id.btnRefresh;
                            TextView btnRefresh = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (btnRefresh != null) {
                                id = R.id.btnRegister;
                                TextView btnRegister = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (btnRegister != null) {
                                    id = R.id.btnSquare;
                                    TextView btnSquare = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (btnSquare != null) {
                                        id = R.id.etPublishCode;
                                        EditText etPublishCode = (EditText) ViewBindings.findChildViewById(rootView, id);
                                        if (etPublishCode != null) {
                                            id = R.id.importCard;
                                            FrameLayout importCard = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                            // Three checks share one condition. Because &&
                                            // evaluates left to right and stops at the first
                                            // false, and each lookup sets id inside the expression
                                            // before searching, id still names the first missing
                                            // view. Example: with importCard found and
                                            // indicatorMyApps missing, id = R.id.indicatorMyApps,
                                            // indicatorSquare is never looked up, and the message
                                            // names indicatorMyApps.
                                            if (importCard != null && (indicatorMyApps = ViewBindings.findChildViewById(rootView, (id = R.id.indicatorMyApps))) != null && (indicatorSquare = ViewBindings.findChildViewById(rootView, (id = R.id.indicatorSquare))) != null) {
                                                // The one-lookup-per-level pattern resumes here;
                                                // progressBar is the thirteenth of twenty checks.
                                                id = R.id.progressBar;
                                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                if (progressBar != null) {
                                                    id = R.id.rvMiniAppList;
                                                    // The cast to RecyclerView succeeds only if the view
                                                    // under this id is a RecyclerView or a subclass of
                                                    // it.
                                                    RecyclerView rvMiniAppList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                    if (rvMiniAppList != null) {
                                                        id = R.id.tabBar;
                                                        LinearLayout tabBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                        if (tabBar != null) {
                                                            id = R.id.tabMyApps;
                                                            FrameLayout tabMyApps = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                            if (tabMyApps != null) {
                                                                id = R.id.tabSquare;
                                                                FrameLayout tabSquare = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                if (tabSquare != null) {
                                                                    id = R.id.topBar;
                                                                    LinearLayout topBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                    if (topBar != null) {
                                                                        id = R.id.tvLoginStatus;
                                                                        TextView tvLoginStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvLoginStatus != null) {
                                                                            id = R.id.tvTitle;
                                                                            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (tvTitle != null) {
                                                                                // Reached only when all twenty lookups succeeded.
                                                                                // rootView is cast here, so a root that is not a
                                                                                // LiquidGlassPageLayout throws ClassCastException
                                                                                // even though every child was found.
                                                                                return new ActivityMiniappBinding((LiquidGlassPageLayout) rootView, btnBack, btnCreate, btnImportSubmit, btnLogin, btnMyApps, btnRefresh, btnRegister, btnSquare, etPublishCode, importCard, indicatorMyApps, indicatorSquare, progressBar, rvMiniAppList, tabBar, tabMyApps, tabSquare, topBar, tvLoginStatus, tvTitle);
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
        // id holds the first lookup that returned null, and getResourceName turns it into its
        // package:type/entry name for the message; callers that want to recover must catch
        // NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
