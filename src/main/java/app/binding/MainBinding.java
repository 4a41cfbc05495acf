/*
 * Binds the activity_main layout, whose root is a RelativeLayout, to five typed views: a leanback
 * BrowseFrameLayout, a background image, a loading ProgressBar, the app's LeftMenuView and a plain
 * View. inflate creates the tree and hands its root to bind. bind checks the ids in order and
 * stops at the first one that is absent. The result is a binding whose fields never change, or a
 * NullPointerException naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBindings;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.hbo.LeftMenuView;

/**
 * View binding for the activity_main layout.
 */
public final class MainBinding {
  @NonNull
  public final BrowseFrameLayout browseFrameLayout;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ProgressBar mainLoading;

  /**
   * The layout must declare LeftMenuView, or a subclass, under rlLeftMenu, or the cast in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LeftMenuView rlLeftMenu;

  @NonNull
  public final View transView;

  private MainBinding(@NonNull RelativeLayout rootView, @NonNull BrowseFrameLayout browseFrameLayout,
      @NonNull ImageView ivBg, @NonNull ProgressBar mainLoading, @NonNull LeftMenuView rlLeftMenu,
      @NonNull View transView) {
    this.rootView = rootView;
    this.browseFrameLayout = browseFrameLayout;
    this.ivBg = ivBg;
    this.mainLoading = mainLoading;
    this.rlLeftMenu = rlLeftMenu;
    this.transView = transView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root, which bind needs; the parent only lends
    // layout params until addView attaches it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The order here decides which id is reported. With main_loading and transView both absent,
      // the message names main_loading, because it is checked first.
      id = R.id.browseFrameLayout;
      BrowseFrameLayout browseFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (browseFrameLayout == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.main_loading;
      ProgressBar mainLoading = ViewBindings.findChildViewById(rootView, id);
      if (mainLoading == null) {
        break missingId;
      }

      id = R.id.rlLeftMenu;
      LeftMenuView rlLeftMenu = ViewBindings.findChildViewById(rootView, id);
      if (rlLeftMenu == null) {
        break missingId;
      }

      id = R.id.transView;
      View transView = ViewBindings.findChildViewById(rootView, id);
      if (transView == null) {
        break missingId;
      }

      // The root's class is checked only here, after all five children have been found.
      return new MainBinding((RelativeLayout) rootView, browseFrameLayout, ivBg, mainLoading,
          rlLeftMenu, transView);
    }
    // id still holds the failed lookup's value, so the message names the exact view, in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
