package app.ui2;

import androidx.collection.ArrayMap;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.ListRow;

import java.util.ArrayList;

public class MappedPresenterSelector extends PresenterSelector {
    private final ArrayList<Presenter> presenters = new ArrayList<>();
    private final ArrayMap<Class<?>, ArrayMap<Class<?>, Presenter>> classPresenters = new ArrayMap<>();
    private final ArrayMap<Class<?>, Presenter> objectPresenters = new ArrayMap<>();

    @Override
    public Presenter getPresenter(Object item) {
        Class<?> itemClass = item.getClass();
        Presenter presenter = objectPresenters.get(itemClass);
        if (presenter != null) {
            return presenter;
        }

        ArrayMap<Class<?>, Presenter> innerMap = classPresenters.get(itemClass);

        if (innerMap != null) {
            // When exactly one presenter is registered for the item's class, it is returned
            // without inspecting the item.
            if (innerMap.size() == 1) {
                return innerMap.valueAt(0);
            } else if (innerMap.size() > 1) {
                // With several presenters, only ListRow items can match. The lookup walks up from the
                // class of row.getAdapter().getPresenter(row) until a presenter is found or the superclass becomes
                // null.
                if (item instanceof ListRow) {
                    ListRow row = (ListRow) item;
                    // Walk up the class hierarchy until a registered presenter is found
                    Class<?> klass = row.getAdapter().getPresenter(row).getClass();
                    while (true) {
                        presenter = innerMap.get(klass);
                        klass = klass.getSuperclass();
                        if (presenter != null || klass == null) {
                            break;
                        }
                    }
                }
            }
        }

        // An item with no matching presenter throws instead of returning null.
        if (presenter == null) {
            throw new NullPointerException("presenter == null, please add presenter to PresenterSelector");

        } else {
            return presenter;
        }
    }

    @Override
    public Presenter[] getPresenters() {
        return this.presenters.toArray(new Presenter[0]);
    }

    public void addPresenter(Class<?> rootClass, Presenter presenter, Class<?> clazz) {
        // Registering the same clazz again under one rootClass replaces its presenter.
        ArrayMap<Class<?>, Presenter> innerMap = classPresenters.get(rootClass);
        if (innerMap == null) {
            innerMap = new ArrayMap<>();

        }
        innerMap.put(clazz, presenter);
        classPresenters.put(rootClass, innerMap);
        // One presenter may serve several classes but appears only once in getPresenters().
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }


}
