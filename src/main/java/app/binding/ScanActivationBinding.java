/*
 * Gives typed access to the scan activation layout: a QR code image, an info layout, a progress
 * bar and two tip text views. inflate creates the layout and passes its root to bind, which can
 * also take a root inflated elsewhere. bind checks the five ids in a fixed order and throws a
 * NullPointerException naming the first missing one. Every field of a returned binding is
 * therefore non-null. The root must be a RelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.albevex.cloudtvpro.R;

public final class ScanActivationBinding {
  private final RelativeLayout rootView;

  public final ImageView scanActivationIvQrCode;

  public final LinearLayout scanActivationLlInfo;

  public final ProgressBar scanActivationPbLoading;

  public final TextView scanActivationTvTips;

  public final TextView scanActivationTvTipsBottom;

  /**
   * Private, so instances come only from bind after every lookup succeeded. The two TextView
   * parameters are adjacent, so the tips and bottom-tips arguments must keep their order in the
   * call.
   */
  private ScanActivationBinding(RelativeLayout rootView,
      ImageView scanActivationIvQrCode, LinearLayout scanActivationLlInfo,
      ProgressBar scanActivationPbLoading, TextView scanActivationTvTips,
      TextView scanActivationTvTipsBottom) {
    this.rootView = rootView;
    this.scanActivationIvQrCode = scanActivationIvQrCode;
    this.scanActivationLlInfo = scanActivationLlInfo;
    this.scanActivationPbLoading = scanActivationPbLoading;
    this.scanActivationTvTips = scanActivationTvTips;
    this.scanActivationTvTipsBottom = scanActivationTvTipsBottom;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ScanActivationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used during inflation for layout params only; the root is added to it afterwards
   * when attachToParent is true. That case needs a non-null parent.
   */
  public static ScanActivationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activation_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScanActivationBinding bind(View rootView) {
    // Assigned before each lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      // The lookup order sets which id is reported when several are missing: with both
      // scanActivation_iv_qrCode and scanActivation_tv_tips absent, the error names
      // scanActivation_iv_qrCode.
      id = R.id.scanActivation_iv_qrCode;
      ImageView scanActivationIvQrCode = ViewBindings.findChildViewById(rootView, id);
      if (scanActivationIvQrCode == null) {
        break missingId;
      }

      id = R.id.scanActivation_ll_info;
      LinearLayout scanActivationLlInfo = ViewBindings.findChildViewById(rootView, id);
      if (scanActivationLlInfo == null) {
        break missingId;
      }

      id = R.id.scanActivation_pb_loading;
      ProgressBar scanActivationPbLoading = ViewBindings.findChildViewById(rootView, id);
      if (scanActivationPbLoading == null) {
        break missingId;
      }

      id = R.id.scanActivation_tv_tips;
      TextView scanActivationTvTips = ViewBindings.findChildViewById(rootView, id);
      if (scanActivationTvTips == null) {
        break missingId;
      }

      id = R.id.scanActivation_tv_tipsBottom;
      TextView scanActivationTvTipsBottom = ViewBindings.findChildViewById(rootView, id);
      if (scanActivationTvTipsBottom == null) {
        break missingId;
      }

      // Reached only when all five views were found; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ScanActivationBinding((RelativeLayout) rootView, scanActivationIvQrCode,
          scanActivationLlInfo, scanActivationPbLoading, scanActivationTvTips,
          scanActivationTvTipsBottom);
    }
    // Resolves the failing id to its resource name so the message shows which view is missing, not
    // a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
