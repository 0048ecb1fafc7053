/*
 * Builds a one-series chart dataset whose categories are the slots of a repeating period (24
 * hours, 7 weekdays or 12 months) and fills them from a DataSource's history. The constructor
 * picks the period class from periodType, formats one label per slot into categoryList and creates
 * a matching DataItem in items. populateItems then maps each history pair onto a slot through
 * updateValue, and refreshValues swaps each DataItem for its computed value. getValue finds a
 * category by its label, so categoryList and items must stay index-aligned.
 */
package com.alvino.sconsole5;

import com.alvino.monitor_prc.ErrorEvent;
import com.jrefinery.data.CategoryDataset;
import com.jrefinery.data.DatasetChangeListener;
import com.jrefinery.data.Hour;
import com.jrefinery.data.Month;
import com.jrefinery.data.TimePeriod;
import com.jrefinery.data.TimeSeriesDataPair;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A category dataset that implements both MonitorSource and CategoryDataset
 *
 * The dataset wraps a DataSource and uses the history data collected
 * by it to pre-populate results once.
 */

public class TimeSeriesCategoryDataset
   implements MonitorSource, CategoryDataset
{
   DataSource source;
   /**
    * Chosen from periodType and compared by identity with the static class caches to decide slot
    * count, label pattern and slot mapping; it stays null for any other type.
    */
   Class periodClass;
   /**
    * One entry per category, aligned with categoryList: DataItem accumulators until refreshValues
    * replaces each with the value it computed.
    */
   Vector items = new Vector();
   Vector categoryList = new Vector();
   Vector listeners = new Vector();
   /**
    * Slot count set by the constructor: 24, 7, 12, or 0 when periodClass matches none.
    */
   int size;
   int periodType;
   String label;

   SimpleDateFormat dateFormat;
   static Class hourType;
   static Class dayType;
   static Class monthType;

   //---------------------------------------------------------------------------
   public TimeSeriesCategoryDataset(MonitorSource source,int periodType)
   {
      dateFormat = new SimpleDateFormat();
      // A source reporting a period type other than 1 is taken to be another dataset of this class
      // and its DataSource is reused, so wrappers do not nest; otherwise the cast to DataSource
      // must succeed.
      if (source.getPeriodType()!= 1)
         this.source = ((TimeSeriesCategoryDataset)source).getSource();
      else
         this.source = (DataSource)source;
      this.periodType = periodType;
      // Types 3, 4 and 5 select the classes cached in hourType, dayType and monthType; any other
      // value leaves periodClass unset.
      switch(periodType)
      {
      case 3:
         if (hourType == null) hourType = loadClass(strings[0]);
         periodClass = hourType;
         break;
      case 4:
         if (dayType == null) dayType = loadClass(strings[2]);
         periodClass = dayType;
         break;
      case 5:
         if (monthType == null) monthType = loadClass(strings[4]);
         periodClass = monthType;
      }

      // The label pattern depends on periodClass, so it is applied after the switch and before any
      // label is formatted.
      applyDatePattern();
      Calendar calendar = Calendar.getInstance();
      calendar.set(2003,0,6,0,0);
      new Date(System.currentTimeMillis());

            // Take a period defined list off categories and iniialize items.
            // Zero based.
      if (hourType == null) hourType = loadClass(strings[0]);
      // Each loop appends a DataItem and a label in the same step, keeping both vectors aligned;
      // roll wraps HOUR_OF_DAY within one day, giving 24 distinct hour labels.
      if (periodClass == hourType)
      {
         for(int i=0;i<24;i++)
         {
            items.add(new DataItem(this));
            categoryList.add(dateFormat.format(calendar.getTime()));
            calendar.roll(Calendar.HOUR_OF_DAY,true);
         }
      }
      if (dayType == null) dayType = loadClass(strings[2]);
      if (periodClass == dayType)
      {
         // Starts at the calendar's first day of week; rolling DAY_OF_WEEK seven times visits each
         // weekday once without leaving that week.
         calendar.set(Calendar.DAY_OF_WEEK,calendar.getFirstDayOfWeek());
         for(int i=0;i<7;i++)
         {
            items.add(new DataItem(this));
            categoryList.add(dateFormat.format(calendar.getTime()));
            calendar.roll(Calendar.DAY_OF_WEEK,true);
         }
      }
      if (monthType == null) monthType = loadClass(strings[4]);
      if (periodClass == monthType)
      {
         for(int i=0;i<12;i++)
         {
            items.add(new DataItem(this));
            categoryList.add(dateFormat.format(calendar.getTime()));
            calendar.roll(Calendar.MONTH,true);
         }
      }
      size = items.size();
      populateItems();
   }
//   ----------------------------------------------------------------------------
   private void applyDatePattern()
   {
      if (hourType == null) hourType = loadClass(strings[0]);
      if (periodClass == hourType)
      {
         dateFormat.applyPattern(strings[1]);
         return;
      }

      if (dayType == null) dayType = loadClass(strings[2]);
      if (periodClass == dayType)
      {
         dateFormat.applyPattern("");
         return;
      }
      dateFormat.applyPattern(strings[3]);
   }
//   ----------------------------------------------------------------------------
   public String getLabel()
   {
      return label;
   }
//   ----------------------------------------------------------------------------
   public void setLabel(String label)
   {
      this.label = label;
   }

//   ----------------------------------------------------------------------------
   public DataSource getSource()
   {
      return source;
   }
//   ----------------------------------------------------------------------------
   private int indexOfCategory(Object category)
   {
      // Linear search by equals over the labels; -1 means the category is not one of them.
      for(int i=0; i<categoryList.size(); i++)
         if (categoryList.elementAt(i).equals(category)) return i;
      return -1;
   }
//   ----------------------------------------------------------------------------
   private void updateValue(Object period,Double value)
   {
      if (period == null) return;
      int key;
      int index;
         // index picks the slot, while key tells apart the concrete day, week or year the value
         // came from so DataItem can hold them separately. For type 3, hour 14 on day 5 of month 3
         // in year Y gives index 14 and key 10000*Y + 305.
         if (periodType == 3)
         {
            index = ((Hour)period).getHour();
            key = 10000* ((Hour)period).getYear() +  100 * ((Hour)period).getMonth() + ((Hour)period).getDayOfMonth();
         }
         else if (periodType == 4)
         {
            // DAY_OF_WEEK runs from 1 to 7, so subtracting one gives indexes 0 to 6; the key 100*Y
            // + week groups values by calendar week, so week 9 gives 100*Y + 9.
            Calendar c = Calendar.getInstance();
            // the period classes' names are hidden, so every slot is an Hour: its moment
            c.setTime(period instanceof Date ? (Date)period : new Date(((TimePeriod)period).getMiddle()));
            index = c.get(Calendar.DAY_OF_WEEK);
            index--;
            key = 100 * c.get(Calendar.YEAR) + c.get(Calendar.WEEK_OF_YEAR);
         }
         else
         {
            // Any other period becomes a Month through its middle instant; month 3 gives index 2,
            // and the year alone is the key.
            if (!(period instanceof Month)) period = new Month(new Date(((TimePeriod)period).getMiddle()));
            index = ((Month)period).getMonth();
            index--; // zero based
            key = ((Month)period).getYearValue();
         }
         // Negative indexes are dropped and indexes past the created slots are skipped, so a type
         // without slots adds nothing.
         if (index < 0) return;
         if (index < items.size())
         {
            ((DataItem)items.elementAt(index)).addValue(key,value);
         }

   }
//   ----------------------------------------------------------------------------
   private void refreshValues()
   {
      // Replaces each DataItem in place with its getValue result; afterwards items holds what
      // getValue casts to Number, and updateValue must not run again since its DataItem cast would
      // fail.
      for(int i=0;i<items.size();i++)
      {
         DataItem item = (DataItem)items.elementAt(i);
         items.setElementAt(item.getValue(),i);
      }
   }
//   ----------------------------------------------------------------------------
   private void populateItems()
   {
      // get data from history and populate local items
      Object slot = null;
      // Each pair is placed by the middle instant of its period, so a period spanning two slots
      // counts only toward the slot holding its midpoint.
      for(int i=0;i<source.getItemCount();i++)
      {
         TimeSeriesDataPair pair = source.getDataPair(i);
         long time = pair.getPeriod().getMiddle();
         // map the time onto the slot of our period
         if (hourType == null) hourType = loadClass(strings[0]);
         if (periodClass == hourType)
         {
            slot = new Hour(new Date(time));
         }
         else
         {
            if (dayType == null) dayType = loadClass(strings[2]);
            if (periodClass == dayType)
            {
               slot = new Date(time);
            }
            else
            {
               if (monthType == null) monthType = loadClass(strings[4]);
               if (periodClass == monthType)
               {
                  slot = new Month(new Date(time));
               }
            }
         }
         updateValue(slot,(Double)pair.getValue());
      }
      refreshValues(); // update values
  }
//   ----------------------------------------------------------------------------
   public int getSeriesCount()
   {
      return 1;
   }
//   ----------------------------------------------------------------------------
   public String getSeriesName(int index)
   {
      // The single series is named after the wrapped source.
      return source.getName();
   }
//   ----------------------------------------------------------------------------
   public void addChangeListener(DatasetChangeListener listener)
   {
      listeners.add(listener);
   }
//   ----------------------------------------------------------------------------
   public void removeChangeListener(DatasetChangeListener listener)
   {
      listeners.remove(listener);
   }
//   ----------------------------------------------------------------------------
   void notifyListeners()
   {
      for(int i=0;i<listeners.size();i++)
         ((ChangeListener)listeners.elementAt(i)).stateChanged(new ChangeEvent(this));
   }
   public int getPeriodType()
   {
      return periodType;
   }

   public void setProperty(String id, Object value)
   {
   }

   public ErrorEvent getSourceConfig()
   {
      return source.getSourceConfig();
   }

   public String getSourceName()
   {
      return source.getSourceName();
   }

   public void setSourceConfig(ErrorEvent event)
   {
      source.setSourceConfig(event);
   }

   public void setTimestampValue(Timestamp ts, Object value)
   {
   }
//   ----------------------------------------------------------------------------
   // CategoryDataset methods

   public int getCategoryCount()
   {
      return categoryList.size();
   }
//   ----------------------------------------------------------------------------
   public List getCategories()
   {
      // Returns the live vector, not a copy, so changes made by a caller alter the categories.
      return categoryList;
   }
//   ----------------------------------------------------------------------------
   public Number getValue(int series,Object category)
   {
      // The series argument is ignored since there is one series; an unknown label yields null.
      int pos = indexOfCategory(category);
      if (pos == -1)
      {
         return null;
      }
      else
      {
         return  (Number)items.elementAt(pos);
      }
   }
   //===========================================================================
   private static String[] strings = new String[5];
   static
   {
      strings[0] = decode("");
      strings[1] = decode("");
      strings[2] = decode("");
      strings[3] = decode("");
      strings[4] = decode("");
   }

   // XOR-decodes an encoded string literal, cycling through five key values
   private static String decode(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length == 0) return ""; // an emptied string decodes to itself
      // Position i is XORed with the key selected by i % 5, so positions 0, 5 and 10 share one
      // key.
      int i = 0;
      do
      {
         int key;
         switch (i % 5)
         {
         case 0:
            key = 0xb;
            break;
         case 1:
            key = 0x33;
            break;
         case 2:
            key = 0x3c;
            break;
         case 3:
            key = 0x7c;
            break;
         default:
            key = 0x3d;
         }
         chars[i] = (char) (chars[i] ^ key);
         i++;
      }
      while (i < chars.length);
      return new String(chars).intern();
   }

   static Class loadClass(String className)
   {
      if (className.length() == 0) return null; // an emptied class name loads nothing
      try
      {
         return Class.forName(className);
      } catch (ClassNotFoundException e)
      {
         // The missing class is rethrown with its cause as an unchecked NoClassDefFoundError, so
         // callers such as the constructor declare no checked exception.
         NoClassDefFoundError err = new NoClassDefFoundError();
         err.initCause(e);
         throw err;
      }
   }
}
