/*
 * Builds the home selector: each ListRow goes to one of two row presenters, chosen by the class of
 * the item presenter its adapter returns. Three item presenter classes map to each row presenter.
 */
package app.ui2;

import androidx.leanback.widget.ListRow;

import app.home.rows.ChannelPresenter;
import app.home.rows.EntryPresenter;
import app.home.rows.MatchPresenter;
import app.home.rows.VodPresenter;
import app.home.rows.VodPresenter2;
import app.home.rows.VodRecordPresenter;

public class DefaultPresenterSelector extends MappedPresenterSelector {
    public DefaultPresenterSelector() {
        CompactRowPresenter compactRowPresenter = new CompactRowPresenter();
        // Shadow, select effect and child foreground are all turned off before the presenter is
        // registered.
        compactRowPresenter.setShadowEnabled(false);
        compactRowPresenter.setSelectEffectEnabled(false);
        compactRowPresenter.setKeepChildForeground(false);

        // All six entries sit under ListRow, so every row goes through the class walk in getPresenter(). Compact
        // and wide presenters each appear once in getPresenters().
        addPresenter(ListRow.class, compactRowPresenter, VodPresenter.class);
        // Because the lookup walks superclasses, a subclass of any class registered here resolves
        // to the same row presenter.
        addPresenter(ListRow.class, compactRowPresenter, VodPresenter2.class);
        addPresenter(ListRow.class, compactRowPresenter, VodRecordPresenter.class);

        // A separate instance, so a click listener set on one row presenter does not reach the
        // other's rows.
        WideRowPresenter wideRowPresenter = new WideRowPresenter();
        wideRowPresenter.setShadowEnabled(false);
        wideRowPresenter.setSelectEffectEnabled(false);
        wideRowPresenter.setKeepChildForeground(false);

        addPresenter(ListRow.class, wideRowPresenter, ChannelPresenter.class);
        addPresenter(ListRow.class, wideRowPresenter, EntryPresenter.class);
        addPresenter(ListRow.class, wideRowPresenter, MatchPresenter.class);

    }
}
