/*
 * Connects the choose_activity layout to code: inflate builds the view tree, and bind finds the
 * two required image views under its root. bind then either returns a binding holding both or
 * throws, naming the first view it could not find. The root must be a ConstraintLayout, because
 * bind casts it to that type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.albevex.cloudtvpro.R;

/**
 * View binding for the choose_activity layout.
 */
public final class ChooseActivityBinding {
  @NonNull
  public final ImageView chooseIvNew;

  @NonNull
  public final ImageView chooseIvOld;

  private ChooseActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView chooseIvNew,
      @NonNull ImageView chooseIvOld) {
    this.rootView = rootView;
    this.chooseIvNew = chooseIvNew;
    this.chooseIvOld = chooseIvOld;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The view handed to bind, returned unchanged by getRoot so a caller can install or attach the
   * whole tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public static ChooseActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChooseActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params while inflate still returns the layout's
    // own root, which bind needs; joining the parent is left to addView.
    View root = inflater.inflate(R.layout.choose_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChooseActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.choose_iv_new;
      ImageView chooseIvNew = ViewBindings.findChildViewById(rootView, id);
      if (chooseIvNew == null) {
        break missingId;
      }

      id = R.id.choose_iv_old;
      ImageView chooseIvOld = ViewBindings.findChildViewById(rootView, id);
      if (chooseIvOld == null) {
        break missingId;
      }

      return new ChooseActivityBinding((ConstraintLayout) rootView, chooseIvNew, chooseIvOld);
    }
    // Reached only by a break, so id holds the first lookup that returned null; with both images
    // missing, only choose_iv_new is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
