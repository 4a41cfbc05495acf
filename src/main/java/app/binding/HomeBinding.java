/*
 * Gives typed access to the home screen's ten required views: a content grid and a title grid, a
 * logo and a background image, an info panel, a rating bar, three text fields for name,
 * description and time, and a banner. inflate builds the layout and passes its root to bind, which
 * can also be called directly on a root made elsewhere. bind looks each id up in a fixed order. It
 * throws a NullPointerException naming the first missing id, so no binding exists with a null
 * field. The root must be a FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.hbo.TabVerticalGridView;
import com.albevex.cloudtvpro.view.TabFocusHorizontalGridView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public final class HomeBinding {
  private final FrameLayout rootView;

  /**
   * Looked up under the id hg_content; the field name does not follow the id.
   */
  public final TabVerticalGridView gridContent;

  /**
   * Looked up under the id hg_title.
   */
  public final TabFocusHorizontalGridView gridTitle;

  public final ImageView ivLogo;

  public final ImageView ivVodBg;

  public final ConstraintLayout llVodInfo;

  public final SimpleRatingBar rbRating;

  public final TextView tvVodDesc;

  public final TextView tvVodName;

  public final TextView tvVodTime;

  public final BGABanner recommendBanner;

  /**
   * Arguments are positional and named after the layout ids. Three TextView parameters sit in a
   * row (desc, name, time), and the call in bind must keep that order; a swap compiles but would,
   * for example, put the description into tvVodName.
   */
  private HomeBinding(FrameLayout rootView, TabVerticalGridView hgContent,
      TabFocusHorizontalGridView hgTitle, ImageView homeIvLogo,
      ImageView homeIvVodBg, ConstraintLayout homeLlVodInfo,
      SimpleRatingBar homeRbRating, TextView homeTvVodDesc,
      TextView homeTvVodName, TextView homeTvVodTime, BGABanner recommendBanner) {
    this.rootView = rootView;
    this.gridContent = hgContent;
    this.gridTitle = hgTitle;
    this.ivLogo = homeIvLogo;
    this.ivVodBg = homeIvVodBg;
    this.llVodInfo = homeLlVodInfo;
    this.rbRating = homeRbRating;
    this.tvVodDesc = homeTvVodDesc;
    this.tvVodName = homeTvVodName;
    this.tvVodTime = homeTvVodTime;
    this.recommendBanner = recommendBanner;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static HomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params during inflation, but attaching is done by hand afterwards.
   * Passing attachToParent true with a null parent throws at addView.
   */
  public static HomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HomeBinding bind(View rootView) {
    int id;
    // Each lookup assigns id first, then breaks out on null. The first absent view in this
    // sequence is the one reported: with both home_iv_logo and recommend_banner missing, the error
    // names home_iv_logo.
    missingId: {
      id = R.id.hg_content;
      TabVerticalGridView hgContent = ViewBindings.findChildViewById(rootView, id);
      if (hgContent == null) {
        break missingId;
      }

      id = R.id.hg_title;
      TabFocusHorizontalGridView hgTitle = ViewBindings.findChildViewById(rootView, id);
      if (hgTitle == null) {
        break missingId;
      }

      id = R.id.home_iv_logo;
      ImageView homeIvLogo = ViewBindings.findChildViewById(rootView, id);
      if (homeIvLogo == null) {
        break missingId;
      }

      id = R.id.home_iv_vodBg;
      ImageView homeIvVodBg = ViewBindings.findChildViewById(rootView, id);
      if (homeIvVodBg == null) {
        break missingId;
      }

      id = R.id.home_ll_vodInfo;
      ConstraintLayout homeLlVodInfo = ViewBindings.findChildViewById(rootView, id);
      if (homeLlVodInfo == null) {
        break missingId;
      }

      id = R.id.home_rb_rating;
      SimpleRatingBar homeRbRating = ViewBindings.findChildViewById(rootView, id);
      if (homeRbRating == null) {
        break missingId;
      }

      id = R.id.home_tv_vodDesc;
      TextView homeTvVodDesc = ViewBindings.findChildViewById(rootView, id);
      if (homeTvVodDesc == null) {
        break missingId;
      }

      id = R.id.home_tv_vodName;
      TextView homeTvVodName = ViewBindings.findChildViewById(rootView, id);
      if (homeTvVodName == null) {
        break missingId;
      }

      id = R.id.home_tv_vodTime;
      TextView homeTvVodTime = ViewBindings.findChildViewById(rootView, id);
      if (homeTvVodTime == null) {
        break missingId;
      }

      id = R.id.recommend_banner;
      BGABanner recommendBanner = ViewBindings.findChildViewById(rootView, id);
      if (recommendBanner == null) {
        break missingId;
      }

      // All ten views were found by this point; a root of any type other than FrameLayout throws
      // ClassCastException at this cast.
      return new HomeBinding((FrameLayout) rootView, hgContent, hgTitle, homeIvLogo, homeIvVodBg,
          homeLlVodInfo, homeRbRating, homeTvVodDesc, homeTvVodName, homeTvVodTime,
          recommendBanner);
    }
    // Resolves the failing id to its resource name so the exception message identifies the view by
    // name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
