/*
 * Keeps its sums in a map from a boxed period key to a Double; addValue adds into that map and
 * getValue averages across its keys.
 */
package com.alvino.sconsole5;

import java.util.HashMap;
import java.util.Iterator;

/**
 * One category of a chart dataset (an hour of the day, a day of the week, a month): the values
 * added are summed per period key (the day, week or year they fall in); its value is the mean of
 * those sums, null while none was added.
 */
class DataItem {
    final TimeSeriesCategoryDataset owner;
    final HashMap totals = new HashMap();

    DataItem(TimeSeriesCategoryDataset owner) {
        this.owner = owner;
    }

    void addValue(int key, Double value) {
        // Null values are skipped, so they add no key and do not lower the mean.
        if (value == null) return;
        Double total = (Double) totals.get(Integer.valueOf(key));
        totals.put(Integer.valueOf(key), Double.valueOf((total == null ? 0 : total.doubleValue()) + value.doubleValue()));
    }

    Object getValue() {
        if (totals.isEmpty()) return null;
        double sum = 0;
        for (Iterator i = totals.values().iterator(); i.hasNext();)
            sum += ((Double) i.next()).doubleValue();
        // Divides by the number of keys, not by the number of values: 2 and 3 added to key 1 and 5
        // added to key 2 give sums of 5 and 5, and a mean of 5.
        return Double.valueOf(sum / totals.size());
    }
}
