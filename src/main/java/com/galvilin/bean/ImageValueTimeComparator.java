/*
 * Sorts ImageValue objects by getTime in descending order, comparing as longs so large gaps cannot
 * overflow; non-ImageValue arguments throw ClassCastException.
 */
package com.galvilin.bean;

import java.util.Comparator;

public final class ImageValueTimeComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
        ImageValue imageValue1 = (ImageValue) object1;
        ImageValue imageValue2 = (ImageValue) object2;

        // Newest first
        return Long.compare(imageValue2.getTime(), imageValue1.getTime());
    }
}
