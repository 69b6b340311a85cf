/*
 * Date and time helpers that format times, read calendar fields, shift dates and build delivery
 * and countdown messages. The field readers, addMonth, addDay and both getItemReceiveMessage
 * overloads share the one static calendar sCalender. Each call sets its time first, so its value
 * is whatever the last such call left.
 */
package com.belvotia.app.sssd.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
  private static final Calendar sCalender;
  
  static {
    sCalender = Calendar.getInstance();
  }

  
  /**
   * A new SimpleDateFormat per call, using the default locale and time zone.
   */
  public static String formatString(String format, long time){
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    return sdf.format(new Date(time));
  }

  public static String formatString(String format, Date date){
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    return sdf.format(date);
  }
  
  
  public static int getYear (long time){
    sCalender.setTimeInMillis(time);
    return sCalender.get(Calendar.YEAR);
  }
  
  public static int getMonth (long time){
    sCalender.setTimeInMillis(time);
    // Calendar months are zero-based, so January returns 0 and December returns 11.
    return sCalender.get(Calendar.MONTH);
  }

  public static int getDay (long time){
    sCalender.setTimeInMillis(time);
    return sCalender.get(Calendar.DAY_OF_MONTH);
  }
  
  public static String getWeekDay (long time){
    String[] weekDays = { "일", "월", "화", "수", "목", "금", "토" };
    sCalender.setTimeInMillis(time);
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
    // with Sunday at 0.
    int idx = sCalender.get(Calendar.DAY_OF_WEEK ) -1;
    return weekDays[idx];
  }

  /**
   * Same 0 (Sunday) to 6 (Saturday) index as getWeekDay, returned as a number.
   */
  public static int getWeekDayValue (long time){
    sCalender.setTimeInMillis(time);
    int idx = sCalender.get(Calendar.DAY_OF_WEEK );
    return idx -1;
  }


  public static int getHour (long time){
    sCalender.setTimeInMillis(time);
    return sCalender.get(Calendar.HOUR_OF_DAY);
  }
  
  public static int getMin (long time){
    sCalender.setTimeInMillis(time);
    return sCalender.get(Calendar.MINUTE);
  }


  /**
   * Both times use 24-hour HH:mm joined by " ~ ", for example 09:00 ~ 18:30.
   */
  public static String getStartAndEndTime(long startTime, long endTime) {
    SimpleDateFormat dateform = new SimpleDateFormat("HH:mm");
    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTimeInMillis(startTime);
    Calendar endCalander = Calendar.getInstance();
    endCalander.setTimeInMillis(endTime);
    String sTime = dateform.format(startCalendar.getTime());
    String eTime = dateform.format(endCalander.getTime());
    String startEndTime = sTime + " ~ " + eTime;
    return startEndTime;
  }

  public static String getScheduleStart(long startTime) {
    SimpleDateFormat dateformStart = new SimpleDateFormat("HH:mm");
    Calendar startCalendar = Calendar.getInstance();
    startCalendar.setTimeInMillis(startTime);
    String sTime = dateformStart.format(startCalendar.getTime());
    String startEndTime = sTime + " ~ ";
    return startEndTime;
  }

  public static String getScheduleEnd(long endTime) {
    SimpleDateFormat dateformEnd = new SimpleDateFormat("HH:mm");
    Calendar endCalander = Calendar.getInstance();
    endCalander.setTimeInMillis(endTime);
    String eTime = dateformEnd.format(endCalander.getTime());
    return eTime;

  }
  
  
  
  
  public static long addMonth ( Object time, int months)
  {
    if ( time instanceof Long)
    {
      sCalender.setTime(new Date ( (Long)time ));
      // Calendar.add clamps the day to the target month, so January 31 plus one month lands on the
      // last day of February.
      sCalender.add(Calendar.MONTH, months);
    } else if ( time instanceof Date)
    {
      sCalender.setTime(  ((Date) time ));
      sCalender.add(Calendar.MONTH, months);
    }
    
    // When time is neither Long nor Date the calendar is left untouched, and the millis from its
    // previous use are returned.
    return sCalender.getTimeInMillis();
  }


  
  public static long addDay (Object time, int days)
  {
    if (time instanceof Long)
    {
      sCalender.setTime(new Date((Long) time));
      sCalender.add(Calendar.DAY_OF_MONTH, days);
    } else if (time instanceof Date)
    {
      sCalender.setTime(((Date) time));
      sCalender.add(Calendar.DAY_OF_MONTH, days);
    }

    return sCalender.getTimeInMillis();
  }

  
  public static String toString (Object time)
  {
    SimpleDateFormat  sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
    if ( time instanceof Long)
    {
      return sdf.format (new Date ((long)time));
    } else if( time instanceof Date )
    {
      return sdf.format ( (Date) time);
      
    } else {
      // Any other type, including null, gives null.
      return null;
    }
  }




  /** Today's local midnight, in milliseconds. */
  public static long getTodayStart() {
    Calendar today = Calendar.getInstance();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    return today.getTimeInMillis();
  }

  public static int differDay(long time1, long time2) {
    long diff = time1 - time2;
    // Counts whole 24-hour spans, truncated toward zero: 36 hours gives 1, and minus 36 hours
    // gives -1.
    int days = (int)(diff / (24 * 60 * 60 * 1000));
    return days;
  }


  public static Object[] getItemReceiveMessage() {
    Object[] obj = new Object[2];
    long time = System.currentTimeMillis();
    Calendar calendar = sCalender;
    calendar.setTimeInMillis(time);
    String week[] = { "일요일", "월요일", "화요일", "수요일", "목요일", "금요일", "토요일" };
    int weekDay = calendar.get(Calendar.DAY_OF_WEEK) -1;
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    // weekDay 1 to 5 is Monday to Friday. Before noon on those days the first pair applies, and
    // Monday to Thursday from noon the second. Friday afternoon, Saturday and Sunday fall to the
    // last pair, which uses week[1], the Monday entry.
    if ( weekDay >= 1 && weekDay <= 5 && hour >=0 && hour < 12) {
      obj[0] = "낮 12시 이전 주문 시";
      obj[1] = "오늘 출발";
      return obj;
    } else if ( weekDay >= 1 && weekDay < 5 && hour >=12 && hour < 24) {
      obj[0] = "지금 주문 시";
      obj[1] = "내일 출발";
      return obj;
    } else {
      obj[0] = "지금 주문 시";
      obj[1] = week[1] + " 출발";
      return obj;
    }
  }

  public static Object[] getItemReceiveMessage(long time) {
    Object[] obj = new Object[2];
    Calendar calendar = sCalender;
    calendar.setTimeInMillis(time);
    int weekDay = calendar.get(Calendar.DAY_OF_WEEK) -1;
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int min = calendar.get(Calendar.MINUTE);
    int sec = calendar.get(Calendar.SECOND);
    // milliseconds left until midnight
    long hourset = ((1000 * 60 * 60) * 24);
    // Time elapsed today, to the second, is taken from a full day: at 15:30:20 that gives
    // 86,400,000 - 55,820,000 = 30,580,000 ms.
    hourset = hourset - (( (hour * 1000 * 60 * 60) + (min * 1000 * 60) + (sec * 1000)));
    // obj[0] holds the raw remaining milliseconds as a Long, and obj[1] the formatted text.
    obj[0] = hourset;

    int ss = ((int)(hourset / 1000)) % 60;
    int mm = (int)((hourset / (1000 * 60)) % 60);
    // 30,580,000 ms splits into 08 : 29 : 40; at exactly midnight hourset is a full day and % 24
    // turns it into 00 : 00 : 00.
    int hh = (int)((hourset / (1000 * 60 * 60)) % 24);

    obj[1] = String.format("%02d", hh) + " : " + String.format("%02d",mm) + " : " + String.format("%02d",ss);
    return obj;
  }

  public static String getPmOrAm(long time) {
    String result = "오후";
    // Hours 0 to 11 pick the first label and 12 to 23 keep the second.
    if (getHour(time) < 12) {
      result = "오전";
    }
    return result;
  }

}
