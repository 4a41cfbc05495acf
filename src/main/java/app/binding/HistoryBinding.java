/*
 * Gives typed access to the history screen's ten required views: a background image, five buttons,
 * a progress bar, a grid and two page text fields. inflate builds the layout and hands its root to
 * bind; bind also accepts a root inflated elsewhere. bind checks each id in turn and stops at the
 * first missing one, reporting its resource name in a NullPointerException. A binding is therefore
 * built only when every field is non-null. The root must be a FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.albevex.cloudtvpro.R;

public final class HistoryBinding {
  private final FrameLayout rootView;

  public final ImageView bgIv;

  public final Button btnFavorite;

  public final Button btnHistory;

  public final Button btnClearFavorite;

  public final ProgressBar pbFavorite;

  public final GridView gridFavorite;

  public final TextView tvPage;

  public final Button btnShowLast;

  public final Button btnShowNext;

  public final TextView tvTotalPage;

  /**
   * Parameter names follow the layout ids, while several field names do not: clearFavorite is
   * stored as btnClearFavorite, favoritePb as pbFavorite, gridViewFavorite as gridFavorite,
   * pageFavorite as tvPage, and totalPageFavorite as tvTotalPage. Several neighbouring parameters
   * share the Button type, so a reordered argument in bind would still compile but wire the wrong
   * view to a field.
   */
  private HistoryBinding(FrameLayout rootView, ImageView bgIv,
      Button btnFavorite, Button btnHistory, Button clearFavorite,
      ProgressBar favoritePb, GridView gridViewFavorite,
      TextView pageFavorite, Button showLastFavorite,
      Button showNextFavorite, TextView totalPageFavorite) {
    this.rootView = rootView;
    this.bgIv = bgIv;
    this.btnFavorite = btnFavorite;
    this.btnHistory = btnHistory;
    this.btnClearFavorite = clearFavorite;
    this.pbFavorite = favoritePb;
    this.gridFavorite = gridViewFavorite;
    this.tvPage = pageFavorite;
    this.btnShowLast = showLastFavorite;
    this.btnShowNext = showNextFavorite;
    this.tvTotalPage = totalPageFavorite;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static HistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent only to get matching layout params, and adds the root itself when
   * attachToParent is true. In that case a null parent makes addView throw.
   */
  public static HistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.history_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static HistoryBinding bind(View rootView) {
    int id;
    // A break leaves this labelled block, skipping the return and reaching the throw below. The
    // lookup order decides which id is reported when several are missing: with both btn_history
    // and page_favorite absent, the message names btn_history.
    missingId: {
      id = R.id.bg_iv;
      ImageView bgIv = ViewBindings.findChildViewById(rootView, id);
      if (bgIv == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      Button btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_history;
      Button btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.clear_favorite;
      Button clearFavorite = ViewBindings.findChildViewById(rootView, id);
      if (clearFavorite == null) {
        break missingId;
      }

      id = R.id.favorite_pb;
      ProgressBar favoritePb = ViewBindings.findChildViewById(rootView, id);
      if (favoritePb == null) {
        break missingId;
      }

      id = R.id.gridView_favorite;
      GridView gridViewFavorite = ViewBindings.findChildViewById(rootView, id);
      if (gridViewFavorite == null) {
        break missingId;
      }

      id = R.id.page_favorite;
      TextView pageFavorite = ViewBindings.findChildViewById(rootView, id);
      if (pageFavorite == null) {
        break missingId;
      }

      id = R.id.show_last_favorite;
      Button showLastFavorite = ViewBindings.findChildViewById(rootView, id);
      if (showLastFavorite == null) {
        break missingId;
      }

      id = R.id.show_next_favorite;
      Button showNextFavorite = ViewBindings.findChildViewById(rootView, id);
      if (showNextFavorite == null) {
        break missingId;
      }

      id = R.id.total_page_favorite;
      TextView totalPageFavorite = ViewBindings.findChildViewById(rootView, id);
      if (totalPageFavorite == null) {
        break missingId;
      }

      // Reached only after all ten lookups found a view; a root that is not a FrameLayout fails
      // here with ClassCastException.
      return new HistoryBinding((FrameLayout) rootView, bgIv, btnFavorite, btnHistory,
          clearFavorite, favoritePb, gridViewFavorite, pageFavorite, showLastFavorite,
          showNextFavorite, totalPageFavorite);
    }
    // id still holds the value that failed, since each step assigns it before looking the view up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
