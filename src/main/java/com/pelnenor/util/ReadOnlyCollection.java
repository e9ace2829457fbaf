package com.pelnenor.util;

import java.util.List;

/**
 * A list whose changing methods throw UnsupportedOperationException.
 */
public interface ReadOnlyCollection<E> extends List<E> {
}
