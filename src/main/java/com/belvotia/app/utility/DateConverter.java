package com.belvotia.app.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateConverter {
    // 타임스템프를 받아서 오늘이면 오전,오후 시간을 보내고, 아니면 yy/MM/dd 형식의 날짜를 보낸다.

    public static String longToDateFormat( long timestamp){
        Calendar nowCalendar = Calendar.getInstance();
        Calendar reqCalendar = Calendar.getInstance();
        reqCalendar.setTimeInMillis(timestamp);

        int nowYear = nowCalendar.get(Calendar.YEAR);
        int nowMonth = nowCalendar.get(Calendar.MONTH);
        int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);

        int reqYear = reqCalendar.get(Calendar.YEAR);
        int reqMonth = reqCalendar.get(Calendar.MONTH);
        int reqDay = reqCalendar.get(Calendar.DAY_OF_MONTH);

        Date meassgeDate = new Date();
        meassgeDate.setTime(timestamp);

        // "aa" adds the Korean am/pm marker, and hh keeps the hour on the 1–12 clock, so 3 pm shows as
        // the marker plus 03:00.
        SimpleDateFormat timeformat = new SimpleDateFormat("aa hh:mm",Locale.KOREA);
        SimpleDateFormat dateformat = new SimpleDateFormat("yy/MM/dd",Locale.KOREA);
        // "Today" means the same year, month and day in the device's default time zone, not the
        // last 24 hours. A message at 23:59 yesterday still gets the yy/MM/dd form.
        if( nowYear == reqYear && nowMonth == reqMonth && nowDay ==reqDay){
            return timeformat.format(meassgeDate);
        }else{
            return dateformat.format(meassgeDate);
        }
    }

    // 시간 포맷으로 보내는 함수
    public static String longToHourMin(long timestamp){
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(timestamp);

        Date meassgeDate = new Date();
        meassgeDate.setTime(timestamp);
        SimpleDateFormat timeformat = new SimpleDateFormat("aa hh:mm",Locale.KOREA);
        return timeformat.format(meassgeDate);
    }
}
