/*
 * Gives typed, final access to the views of the ads activation layout, so callers need no lookups
 * of their own. A caller either lets inflate create the layout or passes a root it already has to
 * bind. Both paths end in bind, which looks up five required children by id in a fixed order. If
 * one is absent, bind throws a NullPointerException naming the first one it could not find. The
 * root must be a RelativeLayout, because bind casts it to that type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.albevex.cloudtvpro.R;

public final class AdsActivationBinding {
  private final RelativeLayout rootView;

  public final Button btnConfirm;

  public final LinearLayout llInfo;

  public final ProgressBar pbLoading;

  public final TextView tvCurrentWatch;

  public final TextView adsActivationTvTips;

  /**
   * Private, so instances come only from bind, which has already checked that none of the five
   * child views is null.
   */
  private AdsActivationBinding(RelativeLayout rootView,
      Button adsActivationBtnConfirm, LinearLayout adsActivationLlInfo,
      ProgressBar adsActivationPbLoading, TextView adsActivationTvCurrentWatch,
      TextView adsActivationTvTips) {
    this.rootView = rootView;
    this.btnConfirm = adsActivationBtnConfirm;
    this.llInfo = adsActivationLlInfo;
    this.pbLoading = adsActivationPbLoading;
    this.tvCurrentWatch = adsActivationTvCurrentWatch;
    this.adsActivationTvTips = adsActivationTvTips;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static AdsActivationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes the parent to the inflater so the root gets layout params suited to it, but never lets
   * the inflater attach; the root is added by hand instead. With attachToParent true, parent must
   * not be null or addView fails.
   */
  public static AdsActivationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activation_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AdsActivationBinding bind(View rootView) {
    // Set just before each lookup, so after a break it still holds the id of the view that was
    // missing.
    int id;
    missingId: {
      id = R.id.adsActivation_btn_confirm;
      Button adsActivationBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (adsActivationBtnConfirm == null) {
        break missingId;
      }

      id = R.id.adsActivation_ll_info;
      LinearLayout adsActivationLlInfo = ViewBindings.findChildViewById(rootView, id);
      if (adsActivationLlInfo == null) {
        break missingId;
      }

      id = R.id.adsActivation_pb_loading;
      ProgressBar adsActivationPbLoading = ViewBindings.findChildViewById(rootView, id);
      if (adsActivationPbLoading == null) {
        break missingId;
      }

      id = R.id.adsActivation_tv_currentWatch;
      TextView adsActivationTvCurrentWatch = ViewBindings.findChildViewById(rootView, id);
      if (adsActivationTvCurrentWatch == null) {
        break missingId;
      }

      id = R.id.adsActivation_tv_tips;
      TextView adsActivationTvTips = ViewBindings.findChildViewById(rootView, id);
      if (adsActivationTvTips == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new AdsActivationBinding((RelativeLayout) rootView, adsActivationBtnConfirm,
          adsActivationLlInfo, adsActivationPbLoading, adsActivationTvCurrentWatch,
          adsActivationTvTips);
    }
    // Turns the numeric id into its resource name for the message. For example, a missing confirm
    // button gives a name ending in id/adsActivation_btn_confirm rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
