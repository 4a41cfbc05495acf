package app.ui2;

import androidx.leanback.widget.l0_2;

import app.home.rows.ChannelPresenter;
import app.home.rows.EntryPresenter;
import app.home.rows.MatchPresenter;
import app.home.rows.VodPresenter;
import app.home.rows.VodPresenter2;
import app.home.rows.VodRecordPresenter;

public class DefaultPresenterSelector extends MappedPresenterSelector {
    public DefaultPresenterSelector() {
        CompactRowPresenter compactRowPresenter = new CompactRowPresenter();
        compactRowPresenter.a0(false);
        compactRowPresenter.F(false);
        compactRowPresenter.Z(false);

        // All six entries sit under l0_2, so every row goes through the class walk in a(). Compact
        // and wide presenters each appear once in b().
        addPresenter(l0_2.class, compactRowPresenter, VodPresenter.class);
        addPresenter(l0_2.class, compactRowPresenter, VodPresenter2.class);
        addPresenter(l0_2.class, compactRowPresenter, VodRecordPresenter.class);

        WideRowPresenter wideRowPresenter = new WideRowPresenter();
        wideRowPresenter.a0(false);
        wideRowPresenter.F(false);
        wideRowPresenter.Z(false);

        // Channel, entry and match rows share one wide presenter instance, just as the three vod
        // classes share the compact one.
        addPresenter(l0_2.class, wideRowPresenter, ChannelPresenter.class);
        addPresenter(l0_2.class, wideRowPresenter, EntryPresenter.class);
        addPresenter(l0_2.class, wideRowPresenter, MatchPresenter.class);

    }
}
