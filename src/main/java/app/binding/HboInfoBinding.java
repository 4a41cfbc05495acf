/*
 * Binds the activity_hbo_info layout, a RelativeLayout tree of buttons, rows, grid views, images
 * and text views, to typed final fields. inflate creates the tree and passes its root to bind.
 * bind looks up each id in a fixed order and stops at the first one that is absent. It then either
 * calls the private constructor with every view found or throws an exception naming that id. After
 * construction the fields never change, so a binding always refers to the one tree it was built
 * from, and calling inflate again gives a new tree and a new binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBindings;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.view.TabFocusHorizontalGridView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

/**
 * View binding for the activity_hbo_info layout.
 */
public final class HboInfoBinding {
  /**
   * The ids vod_bar_watch, vod_img_favorite, vod_img_reset, vod_img_watch, vod_tv_favorite,
   * vod_tv_reset and vod_tv_watch, plus vodInfo_ll_favorite, vodInfo_ll_reset, vodInfo_ll_watch
   * and vodInfo_tv_name, are also bound by VodInfoMenuBinding. Each binding resolves them only
   * under its own root, so a field here points into this tree even when the other layout is
   * showing the same ids.
   */
  @NonNull
  public final ProgressBar vodBarWatch;

  @NonNull
  public final ImageView vodImgFavorite;

  @NonNull
  public final ImageView vodImgReset;

  @NonNull
  public final ImageView vodImgWatch;

  @NonNull
  public final Button vodInfoBtnEpisode;

  @NonNull
  public final Button vodInfoBtnEpisodeDetail;

  @NonNull
  public final Button vodInfoBtnRecommand;

  /**
   * Declared as a plain View, so any widget the layout places under vodInfo_iv_background binds
   * here; the lookup cannot fail on type, only on absence.
   */
  @NonNull
  public final View vodInfoIvBackground;

  @NonNull
  public final ImageView vodInfoIvLogo;

  @NonNull
  public final ImageView vodInfoIvVodBackground;

  @NonNull
  public final LinearLayout vodInfoLl;

  @NonNull
  public final LinearLayout vodInfoLlBottom;

  @NonNull
  public final LinearLayout vodInfoLlFavorite;

  @NonNull
  public final LinearLayout vodInfoLlReset;

  @NonNull
  public final LinearLayout vodInfoLlSeasonEpisode;

  @NonNull
  public final LinearLayout vodInfoLlWatch;

  @NonNull
  public final ProgressBar vodInfoProgressBar;

  @NonNull
  public final SimpleRatingBar vodInfoRbRating;

  @NonNull
  public final ScrollView vodInfoSv;

  @NonNull
  public final LinearLayout vodInfoSvLl;

  /**
   * The season and episode rows use TabFocusHorizontalGridView, while the recommend row is a plain
   * leanback HorizontalGridView. The lookup casts to the declared type, so changing a row's widget
   * class in the layout means changing its field type as well.
   */
  @NonNull
  public final TabFocusHorizontalGridView vodInfoTabviewEpisode;

  @NonNull
  public final HorizontalGridView vodInfoTabviewRecommend;

  @NonNull
  public final TabFocusHorizontalGridView vodInfoTabviewSeason;

  @NonNull
  public final TextView vodInfoTvInfo1;

  @NonNull
  public final TextView vodInfoTvIntroduceContent;

  @NonNull
  public final TextView vodInfoTvName;

  @NonNull
  public final TextView vodInfoTvOther;

  @NonNull
  public final TextView vodInfoTvType;

  @NonNull
  public final TextView vodTvFavorite;

  @NonNull
  public final TextView vodTvReset;

  @NonNull
  public final TextView vodTvWatch;

  /**
   * Private, so instances come only from bind, which has already checked every looked-up view for
   * null and passes them in lookup order.
   */
  private HboInfoBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar vodBarWatch,
      @NonNull ImageView vodImgFavorite, @NonNull ImageView vodImgReset,
      @NonNull ImageView vodImgWatch, @NonNull Button vodInfoBtnEpisode,
      @NonNull Button vodInfoBtnEpisodeDetail, @NonNull Button vodInfoBtnRecommand,
      @NonNull View vodInfoIvBackground, @NonNull ImageView vodInfoIvLogo,
      @NonNull ImageView vodInfoIvVodBackground, @NonNull LinearLayout vodInfoLl,
      @NonNull LinearLayout vodInfoLlBottom, @NonNull LinearLayout vodInfoLlFavorite,
      @NonNull LinearLayout vodInfoLlReset, @NonNull LinearLayout vodInfoLlSeasonEpisode,
      @NonNull LinearLayout vodInfoLlWatch, @NonNull ProgressBar vodInfoProgressBar,
      @NonNull SimpleRatingBar vodInfoRbRating, @NonNull ScrollView vodInfoSv,
      @NonNull LinearLayout vodInfoSvLl,
      @NonNull TabFocusHorizontalGridView vodInfoTabviewEpisode,
      @NonNull HorizontalGridView vodInfoTabviewRecommend,
      @NonNull TabFocusHorizontalGridView vodInfoTabviewSeason, @NonNull TextView vodInfoTvInfo1,
      @NonNull TextView vodInfoTvIntroduceContent, @NonNull TextView vodInfoTvName,
      @NonNull TextView vodInfoTvOther, @NonNull TextView vodInfoTvType,
      @NonNull TextView vodTvFavorite, @NonNull TextView vodTvReset, @NonNull TextView vodTvWatch) {
    this.rootView = rootView;
    this.vodBarWatch = vodBarWatch;
    this.vodImgFavorite = vodImgFavorite;
    this.vodImgReset = vodImgReset;
    this.vodImgWatch = vodImgWatch;
    this.vodInfoBtnEpisode = vodInfoBtnEpisode;
    this.vodInfoBtnEpisodeDetail = vodInfoBtnEpisodeDetail;
    this.vodInfoBtnRecommand = vodInfoBtnRecommand;
    this.vodInfoIvBackground = vodInfoIvBackground;
    this.vodInfoIvLogo = vodInfoIvLogo;
    this.vodInfoIvVodBackground = vodInfoIvVodBackground;
    this.vodInfoLl = vodInfoLl;
    this.vodInfoLlBottom = vodInfoLlBottom;
    this.vodInfoLlFavorite = vodInfoLlFavorite;
    this.vodInfoLlReset = vodInfoLlReset;
    this.vodInfoLlSeasonEpisode = vodInfoLlSeasonEpisode;
    this.vodInfoLlWatch = vodInfoLlWatch;
    this.vodInfoProgressBar = vodInfoProgressBar;
    this.vodInfoRbRating = vodInfoRbRating;
    this.vodInfoSv = vodInfoSv;
    this.vodInfoSvLl = vodInfoSvLl;
    this.vodInfoTabviewEpisode = vodInfoTabviewEpisode;
    this.vodInfoTabviewRecommend = vodInfoTabviewRecommend;
    this.vodInfoTabviewSeason = vodInfoTabviewSeason;
    this.vodInfoTvInfo1 = vodInfoTvInfo1;
    this.vodInfoTvIntroduceContent = vodInfoTvIntroduceContent;
    this.vodInfoTvName = vodInfoTvName;
    this.vodInfoTvOther = vodInfoTvOther;
    this.vodInfoTvType = vodInfoTvType;
    this.vodTvFavorite = vodTvFavorite;
    this.vodTvReset = vodTvReset;
    this.vodTvWatch = vodTvWatch;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Set once from bind's argument and never replaced, so getRoot always returns the same tree
   * these fields point into.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public static HboInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HboInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate's return value as the layout root rather than the parent, which
    // bind needs, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_hbo_info, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree that holds these ids, not only one built by inflate; the
   * root must also be a RelativeLayout for the final cast.
   */
  @NonNull
  public static HboInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in field order, and the first null ends the chain. That order decides which id
      // the exception names: with vod_bar_watch and vod_tv_watch both absent, only vod_bar_watch
      // is reported.
      id = R.id.vod_bar_watch;
      // findChildViewById searches under rootView and the assignment casts to ProgressBar. A view
      // of another class under this id therefore throws ClassCastException instead of reaching the
      // break.
      ProgressBar vodBarWatch = ViewBindings.findChildViewById(rootView, id);
      if (vodBarWatch == null) {
        break missingId;
      }

      id = R.id.vod_img_favorite;
      ImageView vodImgFavorite = ViewBindings.findChildViewById(rootView, id);
      if (vodImgFavorite == null) {
        break missingId;
      }

      id = R.id.vod_img_reset;
      ImageView vodImgReset = ViewBindings.findChildViewById(rootView, id);
      if (vodImgReset == null) {
        break missingId;
      }

      id = R.id.vod_img_watch;
      ImageView vodImgWatch = ViewBindings.findChildViewById(rootView, id);
      if (vodImgWatch == null) {
        break missingId;
      }

      id = R.id.vodInfo_btn_episode;
      Button vodInfoBtnEpisode = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoBtnEpisode == null) {
        break missingId;
      }

      id = R.id.vodInfo_btn_episode_detail;
      Button vodInfoBtnEpisodeDetail = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoBtnEpisodeDetail == null) {
        break missingId;
      }

      id = R.id.vodInfo_btn_recommand;
      Button vodInfoBtnRecommand = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoBtnRecommand == null) {
        break missingId;
      }

      // Needs only a View, so unlike the other lookups this step can never fail on the widget's
      // class.
      id = R.id.vodInfo_iv_background;
      View vodInfoIvBackground = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoIvBackground == null) {
        break missingId;
      }

      id = R.id.vodInfo_iv_logo;
      ImageView vodInfoIvLogo = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoIvLogo == null) {
        break missingId;
      }

      id = R.id.vodInfo_iv_vodBackground;
      ImageView vodInfoIvVodBackground = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoIvVodBackground == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll;
      LinearLayout vodInfoLl = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLl == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_bottom;
      LinearLayout vodInfoLlBottom = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlBottom == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_favorite;
      LinearLayout vodInfoLlFavorite = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlFavorite == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_reset;
      LinearLayout vodInfoLlReset = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlReset == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_season_episode;
      LinearLayout vodInfoLlSeasonEpisode = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlSeasonEpisode == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_watch;
      LinearLayout vodInfoLlWatch = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlWatch == null) {
        break missingId;
      }

      id = R.id.vodInfo_progressBar;
      ProgressBar vodInfoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoProgressBar == null) {
        break missingId;
      }

      // SimpleRatingBar comes from an external library, so the layout must name that exact class
      // or a subclass under vodInfo_rb_rating for this cast to pass.
      id = R.id.vodInfo_rb_rating;
      SimpleRatingBar vodInfoRbRating = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoRbRating == null) {
        break missingId;
      }

      id = R.id.vodInfo_sv;
      ScrollView vodInfoSv = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoSv == null) {
        break missingId;
      }

      id = R.id.vodInfo_sv_ll;
      LinearLayout vodInfoSvLl = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoSvLl == null) {
        break missingId;
      }

      // The season, episode and recommend rows are looked up as two different grid classes, so
      // swapping any row's class in the layout without changing its type here fails at this cast.
      id = R.id.vodInfo_tabview_episode;
      TabFocusHorizontalGridView vodInfoTabviewEpisode = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTabviewEpisode == null) {
        break missingId;
      }

      id = R.id.vodInfo_tabview_recommend;
      HorizontalGridView vodInfoTabviewRecommend = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTabviewRecommend == null) {
        break missingId;
      }

      id = R.id.vodInfo_tabview_season;
      TabFocusHorizontalGridView vodInfoTabviewSeason = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTabviewSeason == null) {
        break missingId;
      }

      id = R.id.vodInfo_tv_info1;
      TextView vodInfoTvInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTvInfo1 == null) {
        break missingId;
      }

      id = R.id.vodInfo_tv_introduceContent;
      TextView vodInfoTvIntroduceContent = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTvIntroduceContent == null) {
        break missingId;
      }

      id = R.id.vodInfo_tv_name;
      TextView vodInfoTvName = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTvName == null) {
        break missingId;
      }

      id = R.id.vodInfo_tv_other;
      TextView vodInfoTvOther = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTvOther == null) {
        break missingId;
      }

      id = R.id.vodInfo_tv_type;
      TextView vodInfoTvType = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTvType == null) {
        break missingId;
      }

      id = R.id.vod_tv_favorite;
      TextView vodTvFavorite = ViewBindings.findChildViewById(rootView, id);
      if (vodTvFavorite == null) {
        break missingId;
      }

      id = R.id.vod_tv_reset;
      TextView vodTvReset = ViewBindings.findChildViewById(rootView, id);
      if (vodTvReset == null) {
        break missingId;
      }

      id = R.id.vod_tv_watch;
      TextView vodTvWatch = ViewBindings.findChildViewById(rootView, id);
      if (vodTvWatch == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after every child lookup has succeeded, so a root of the
      // wrong class is reported as ClassCastException, never as a missing view.
      return new HboInfoBinding((RelativeLayout) rootView, vodBarWatch, vodImgFavorite, vodImgReset,
          vodImgWatch, vodInfoBtnEpisode, vodInfoBtnEpisodeDetail, vodInfoBtnRecommand,
          vodInfoIvBackground, vodInfoIvLogo, vodInfoIvVodBackground, vodInfoLl, vodInfoLlBottom,
          vodInfoLlFavorite, vodInfoLlReset, vodInfoLlSeasonEpisode, vodInfoLlWatch,
          vodInfoProgressBar, vodInfoRbRating, vodInfoSv, vodInfoSvLl, vodInfoTabviewEpisode,
          vodInfoTabviewRecommend, vodInfoTabviewSeason, vodInfoTvInfo1, vodInfoTvIntroduceContent,
          vodInfoTvName, vodInfoTvOther, vodInfoTvType, vodTvFavorite, vodTvReset, vodTvWatch);
    }
    // getResourceName yields the package:id/entry form, for example ending in id/vodInfo_sv when
    // that view is absent. The error is raised as a NullPointerException even though its cause is
    // a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
