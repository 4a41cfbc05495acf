/*
 * Leanback presenter that inflates season_item cards and writes String items into their title
 * view; any other item type leaves the holder unchanged.
 */
package app.home.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.albevex.cloudtvpro.R;

public class SeasonPresenter extends Presenter {

  public static class SeasonViewHolder extends ViewHolder {

    private TextView titleView;

    SeasonViewHolder(View view) {
      super(view);
      titleView = view.findViewById(R.id.tv_main_title);
    }

    TextView getTitleView() {
      return titleView;
    }
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    if (item instanceof String) {
      String title = (String) item;
      SeasonViewHolder seasonViewHolder = (SeasonViewHolder) viewHolder;
      seasonViewHolder.getTitleView().setText(title);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
    // Inflates with each parent's own context; no context is cached.
    LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
    View view = layoutInflater.inflate(R.layout.season_item, viewGroup, false);
    return new SeasonViewHolder(view);
  }

  /**
   * Nothing needs resetting, because bind only sets the title text, which the next String bind
   * overwrites.
   */
  @Override
  public void onUnbindViewHolder(ViewHolder viewHolder) {
  }
}
