package com.quasavex.cortex_scan.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
  /**
   * HH is the 24-hour clock, so 1 PM prints as 13:00:00.
   */
  private static final SimpleDateFormat MMDDYYYY_HHMMSS = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

  public static String formatDateFromCurrent() {

    return MMDDYYYY_HHMMSS.format(new Date());
  }

  /**
   * Overwrites year, month, day, hour, minute and second on a Calendar in the default time zone,
   * so the same cutoff yields different millisecond values in different zones.
   */
  public static long getSurveyStopDateInMillis() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, 2023);
    calendar.set(Calendar.MONTH, 2);
    calendar.set(Calendar.DAY_OF_MONTH, 14);
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    return  calendar.getTimeInMillis();
  }


}
