/*
 * Fills a data source with four hourly values over two days and builds category datasets from it
 * in modes 3, 4 and 5. In mode 3, each hour-of-day slot gets the per-day sums for that hour,
 * averaged over the days that have data. Mode 5 puts the total of all values in slot 0. A dataset
 * built from another dataset takes over that dataset's source.
 */
package com.alvino.sconsole5;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

import com.jrefinery.data.Hour;
import com.jrefinery.data.TimeSeriesDataPair;

/** Charts over time: a history by hour becomes the mean per hour of the day over the days it covers. */
class TimeSeriesCategoryDatasetTest {

    /**
     * Each value is keyed by the Hour period that holds the time, so minutes 5 and 40 of the same
     * hour fall in one period.
     */
    static TimeSeriesDataPair pair(int day, int hour, int minute, double value) {
        Calendar c = Calendar.getInstance();
        c.set(2024, 0, day, hour, minute, 0);
        return new TimeSeriesDataPair(new Hour(c.getTime()), Double.valueOf(value));
    }

    @Test
    void hourlyMeansOverDays() {
        DataSource source = new DataSource("cpu", "server1");
        source.add(pair(1, 0, 5, 2));
        source.add(pair(1, 0, 40, 3));
        source.add(pair(2, 0, 10, 1));
        source.add(pair(2, 5, 0, 4));
        TimeSeriesCategoryDataset hours = new TimeSeriesCategoryDataset(source, 3);
        // Hour 0 sums to 2+3 = 5 on day 1 and 1 on day 2, a mean of 3.0. Hour 5 has 4 on day 2
        // only, so its mean is 4.0. Hour 1 has no data and stays null.
        assertEquals(3.0, hours.items.elementAt(0));
        assertEquals(4.0, hours.items.elementAt(5));
        assertNull(hours.items.elementAt(1));
        assertEquals(3.0, hours.getValue(0, hours.getCategories().get(0)));
        assertEquals("cpu", hours.getSeriesName(0));
        TimeSeriesCategoryDataset again = new TimeSeriesCategoryDataset(hours, 3);
        assertSame(source, again.getSource());
        TimeSeriesCategoryDataset days = new TimeSeriesCategoryDataset(source, 4); // was a ClassCastException
        assertEquals(5.0, days.items.elementAt(1));              // 1 January 2024: a Monday (sum of the week)
        assertNull(days.items.elementAt(0));
        // All values summed: 2+3+1+4 = 10.
        assertEquals(10.0, new TimeSeriesCategoryDataset(source, 5).items.elementAt(0));
    }
}
