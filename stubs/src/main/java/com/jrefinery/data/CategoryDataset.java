package com.jrefinery.data;

import java.util.List;

/**
 * Stand-in for the old JFreeChart data class of that name (not served): a dataset of values by
 * series and category, with the members the console's chart dataset implements.
 */
public interface CategoryDataset {

    int getSeriesCount();

    String getSeriesName(int series);

    int getCategoryCount();

    List getCategories();

    Number getValue(int series, Object category);

    void addChangeListener(DatasetChangeListener listener);

    void removeChangeListener(DatasetChangeListener listener);
}
