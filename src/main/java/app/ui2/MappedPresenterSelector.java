package app.ui2;

import androidx.leanback.widget.a1_2;
import androidx.leanback.widget.b1_2;
import androidx.leanback.widget.l0_2;

import java.util.ArrayList;

public class MappedPresenterSelector extends b1_2 {
    private final ArrayList<a1_2> presenters = new ArrayList<>();
    private final j.a_2<Class<?>, j.a_2<Class<?>, a1_2>> classPresenters = new j.a_2<>();
    private final j.a_2<Class<?>, a1_2> objectPresenters = new j.a_2<>();

    @Override
    public a1_2 a(Object item) {
        Class<?> itemClass = item.getClass();
        a1_2 presenter = objectPresenters.get(itemClass);
        if (presenter != null) {
            return presenter;
        }

        j.a_2<Class<?>, a1_2> innerMap = classPresenters.get(itemClass);

        if (innerMap != null) {
            // When exactly one presenter is registered for the item's class, it is returned
            // without inspecting the item.
            if (innerMap.size() == 1) {
                return innerMap.m(0);
            } else if (innerMap.size() > 1) {
                // With several presenters, only l0_2 items can match. The lookup walks up from the
                // class of row.d().c(row) until a presenter is found or the superclass becomes
                // null.
                if (item instanceof l0_2) {
                    l0_2 row = (l0_2) item;
                    // Walk up the class hierarchy until a registered presenter is found
                    Class<?> klass = row.d().c(row).getClass();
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
    public a1_2[] b() {
        return this.presenters.toArray(new a1_2[0]);
    }

    public void addPresenter(Class<?> rootClass, a1_2 presenter, Class<?> clazz) {
        // Registering the same clazz again under one rootClass replaces its presenter.
        j.a_2<Class<?>, a1_2> innerMap = classPresenters.get(rootClass);
        if (innerMap == null) {
            innerMap = new j.a_2<>();

        }
        innerMap.put(clazz, presenter);
        classPresenters.put(rootClass, innerMap);
        // One presenter may serve several classes but appears only once in b().
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
        }
    }


}
