/*
 * Binds the element_vod_info_menu layout, rooted in a ScrollView, to typed fields. Some fields are
 * watch, favorite and reset controls; others are InfoLinearLayout rows and text views for name,
 * episode, length and release date. inflate creates the tree and passes its root to bind. bind
 * resolves every id in a fixed order and stops at the first one that is absent. It then either
 * returns a binding with fields that never change or throws a NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.view.InfoLinearLayout;

/**
 * View binding for the element_vod_info_menu layout.
 */
public final class VodInfoMenuBinding {
  /**
   * The vod_* control ids, along with vodInfo_ll_favorite, vodInfo_ll_reset, vodInfo_ll_watch and
   * vodInfo_tv_name, also appear in HboInfoBinding. Because lookups stay under each binding's own
   * root, these fields always point into this menu's tree.
   */
  @NonNull
  public final ProgressBar vodBarWatch;

  @NonNull
  public final ImageView vodImgFavorite;

  @NonNull
  public final ImageView vodImgReset;

  @NonNull
  public final ImageView vodImgWatch;

  /**
   * The director, introduceContent, region, releaseDate, starring and type rows must be
   * InfoLinearLayout in the layout. The favorite, reset and watch rows need only be a
   * LinearLayout, so their lookups accept any LinearLayout subclass.
   */
  @NonNull
  public final InfoLinearLayout vodInfoLlDirector;

  @NonNull
  public final LinearLayout vodInfoLlFavorite;

  @NonNull
  public final InfoLinearLayout vodInfoLlIntroduceContent;

  @NonNull
  public final InfoLinearLayout vodInfoLlRegion;

  @NonNull
  public final InfoLinearLayout vodInfoLlReleaseDate;

  @NonNull
  public final LinearLayout vodInfoLlReset;

  @NonNull
  public final InfoLinearLayout vodInfoLlStarring;

  @NonNull
  public final InfoLinearLayout vodInfoLlType;

  @NonNull
  public final LinearLayout vodInfoLlWatch;

  @NonNull
  public final TextView vodInfoTvEpisode;

  @NonNull
  public final TextView vodInfoTvName;

  @NonNull
  public final TextView vodMenuTvLength;

  @NonNull
  public final TextView vodMenuTvReleaseDate;

  @NonNull
  public final TextView vodTvFavorite;

  @NonNull
  public final TextView vodTvReset;

  @NonNull
  public final TextView vodTvWatch;

  /**
   * Private, so the only way to get an instance is bind, which has already rejected any null view.
   */
  private VodInfoMenuBinding(@NonNull ScrollView rootView, @NonNull ProgressBar vodBarWatch,
      @NonNull ImageView vodImgFavorite, @NonNull ImageView vodImgReset,
      @NonNull ImageView vodImgWatch, @NonNull InfoLinearLayout vodInfoLlDirector,
      @NonNull LinearLayout vodInfoLlFavorite,
      @NonNull InfoLinearLayout vodInfoLlIntroduceContent,
      @NonNull InfoLinearLayout vodInfoLlRegion, @NonNull InfoLinearLayout vodInfoLlReleaseDate,
      @NonNull LinearLayout vodInfoLlReset, @NonNull InfoLinearLayout vodInfoLlStarring,
      @NonNull InfoLinearLayout vodInfoLlType, @NonNull LinearLayout vodInfoLlWatch,
      @NonNull TextView vodInfoTvEpisode, @NonNull TextView vodInfoTvName,
      @NonNull TextView vodMenuTvLength, @NonNull TextView vodMenuTvReleaseDate,
      @NonNull TextView vodTvFavorite, @NonNull TextView vodTvReset, @NonNull TextView vodTvWatch) {
    this.rootView = rootView;
    this.vodBarWatch = vodBarWatch;
    this.vodImgFavorite = vodImgFavorite;
    this.vodImgReset = vodImgReset;
    this.vodImgWatch = vodImgWatch;
    this.vodInfoLlDirector = vodInfoLlDirector;
    this.vodInfoLlFavorite = vodInfoLlFavorite;
    this.vodInfoLlIntroduceContent = vodInfoLlIntroduceContent;
    this.vodInfoLlRegion = vodInfoLlRegion;
    this.vodInfoLlReleaseDate = vodInfoLlReleaseDate;
    this.vodInfoLlReset = vodInfoLlReset;
    this.vodInfoLlStarring = vodInfoLlStarring;
    this.vodInfoLlType = vodInfoLlType;
    this.vodInfoLlWatch = vodInfoLlWatch;
    this.vodInfoTvEpisode = vodInfoTvEpisode;
    this.vodInfoTvName = vodInfoTvName;
    this.vodMenuTvLength = vodMenuTvLength;
    this.vodMenuTvReleaseDate = vodMenuTvReleaseDate;
    this.vodTvFavorite = vodTvFavorite;
    this.vodTvReset = vodTvReset;
    this.vodTvWatch = vodTvWatch;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Set once from bind's argument, so getRoot returns the very ScrollView that every field lies
   * inside.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public static VodInfoMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VodInfoMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root that bind expects; the parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.element_vod_info_menu, parent, false);
    // A true flag with a null parent fails here, so attaching callers must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree holding these ids with a ScrollView root, whether built by inflate or
   * elsewhere.
   */
  @NonNull
  public static VodInfoMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // Lookups follow field order, and the first null ends the chain. With vod_bar_watch and
      // vod_tv_watch both absent, only vod_bar_watch appears in the error.
      id = R.id.vod_bar_watch;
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

      // The assignment casts to InfoLinearLayout, so a plain LinearLayout under this id throws
      // ClassCastException rather than being reported as missing.
      id = R.id.vodInfo_ll_director;
      InfoLinearLayout vodInfoLlDirector = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlDirector == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_favorite;
      LinearLayout vodInfoLlFavorite = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlFavorite == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_introduceContent;
      InfoLinearLayout vodInfoLlIntroduceContent = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlIntroduceContent == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_region;
      InfoLinearLayout vodInfoLlRegion = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlRegion == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_releaseDate;
      InfoLinearLayout vodInfoLlReleaseDate = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlReleaseDate == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_reset;
      LinearLayout vodInfoLlReset = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlReset == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_starring;
      InfoLinearLayout vodInfoLlStarring = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlStarring == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_type;
      InfoLinearLayout vodInfoLlType = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlType == null) {
        break missingId;
      }

      id = R.id.vodInfo_ll_watch;
      LinearLayout vodInfoLlWatch = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoLlWatch == null) {
        break missingId;
      }

      id = R.id.vodInfo_tv_episode;
      TextView vodInfoTvEpisode = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTvEpisode == null) {
        break missingId;
      }

      id = R.id.vodInfo_tv_name;
      TextView vodInfoTvName = ViewBindings.findChildViewById(rootView, id);
      if (vodInfoTvName == null) {
        break missingId;
      }

      // The vodMenu_ ids for length and release date belong to this layout alone among these
      // bindings, so a change here affects no other binding.
      id = R.id.vodMenu_tv_length;
      TextView vodMenuTvLength = ViewBindings.findChildViewById(rootView, id);
      if (vodMenuTvLength == null) {
        break missingId;
      }

      id = R.id.vodMenu_tv_releaseDate;
      TextView vodMenuTvReleaseDate = ViewBindings.findChildViewById(rootView, id);
      if (vodMenuTvReleaseDate == null) {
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

      // A ScrollView holds a single direct child, so each lookup above resolved inside that
      // child's subtree. The root cast is checked only after they all succeed.
      return new VodInfoMenuBinding((ScrollView) rootView, vodBarWatch, vodImgFavorite, vodImgReset,
          vodImgWatch, vodInfoLlDirector, vodInfoLlFavorite, vodInfoLlIntroduceContent,
          vodInfoLlRegion, vodInfoLlReleaseDate, vodInfoLlReset, vodInfoLlStarring, vodInfoLlType,
          vodInfoLlWatch, vodInfoTvEpisode, vodInfoTvName, vodMenuTvLength, vodMenuTvReleaseDate,
          vodTvFavorite, vodTvReset, vodTvWatch);
    }
    // getResourceName turns id into package:id/entry form, so the message names the exact view
    // that stopped the chain.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
