package ru.fendavex.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for one-way mappers from P to R. Subclasses supply only the single-item conversion, and the
 * list overload reuses it.
 */
public abstract class Converter<R, P> {

    /**
     * Преобразует объект типа {@code <P>} в {@code <R>}
     *
     * @param type {@code <P>}
     * @return {@code <R>}
     */
    public abstract R convert(final P type);

    /**
     * Применяет преобразование для каждого элемента list
     *
     * @return Список с элементами {@code <R>}
     */
    public List<R> convert(final List<P> type) {
        List<R> list = new ArrayList<>();
        // A null list yields an empty list, never null. Output order follows input order, and null
        // items are passed through to convert(P).
        if (type != null) {
            for (P p : type) {
                list.add(convert(p));
            }
        }
        return list;
    }

}
