package com.h2o.util;

import java.util.Comparator;
import java.util.stream.IntStream;

public class Sorts {

    /**
     * Returns the positions of data in ascending order of value; the sort is stable and NaN comes
     * last. data is not changed. Example: {3, NaN, 1, 2} gives {2, 3, 0, 1}.
     */
    public static int[] indexedDoubleArraySort(double[] data) {
        // comparingDouble uses Double.compare, which puts NaN after every number; sorted on an
        // ordered stream is stable.
        return IntStream.range(0, data.length).boxed()
                .sorted(Comparator.comparingDouble(i -> data[i]))
                .mapToInt(Integer::intValue).toArray();
    }
}
