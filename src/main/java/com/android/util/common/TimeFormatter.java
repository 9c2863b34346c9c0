package com.android.util.common;

import android.annotation.SuppressLint;
import android.util.Log;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimeFormatter {

	

	/**
	 * Returns a day label followed by "HH:mm", or null if formatting throws.
	 */
	@SuppressLint("SimpleDateFormat") public static String  formatDateTime(long timeStampSecond) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
		String result = null;
		
		try {
			
			Date now = new Date();
			long dis = (now.getTime() / 1000- timeStampSecond) / 60;// 得到两者的分钟差
			System.out.println(now.getTime());
			Log.i("tag",Long.toString(now.getTime()));
			System.out.println(dis);
			
			//得到当前的日期
			Timestamp d = new Timestamp(System.currentTimeMillis()); 
			System.out.println("now-->"+d);
			
			
		
			// Timestamp takes milliseconds, so despite the parameter name this formats the value
			// as milliseconds.
			Timestamp tp = new Timestamp(timeStampSecond);
			String str = sdf.format(tp);
			
			// Fixed offsets in "yyyy-MM-dd HH:mm:ss": 11-16 is HH:mm, 0-4 the year, 5-7 the month,
			// 8-10 the day.
			String hour  = str.substring(11, 16);
			String year  = str.substring(0, 4);
			String month = str.substring(5,7);
			String day   = str.substring(8,10);
			System.out.println(str);
			System.out.println(hour);
			System.out.println(formatDay(year, month, day));
			
			result = formatDay(year, month,day) + "  "+ hour;
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	

	private static String formatDay(String year, String month, String day) {
		
		String chinese = null;
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(new Date());
		String nowMonth = now.substring(5,7);
		String nowDay = now.substring(8,10);
		
		
		if(now.startsWith(year) && nowMonth.equals(month)){
			// Only compares days within the same month of the same year, so the 1st against the
			// 31st of the previous month falls to the date form.
			switch(Integer.parseInt(nowDay) - Integer.parseInt(day)){
			case 0:
				chinese ="今天";
				break;
			case 1:
				chinese = "昨天";
				break;
			case 2:
				chinese = "前天";
				break;
			case -1:
				chinese = "明天";
				break;
			case -2:
				chinese = "后天";
				break;
			default:
				chinese =Integer.parseInt(month) + "月" + Integer.parseInt(day) + "日";
				break;
			}
		}else{
			// Integer parsing strips leading zeros, e.g. "03","07" gives 3月7日.
			chinese = String.valueOf(Integer.parseInt(month)) + "月" +String.valueOf(Integer.parseInt(day))+"日" ;
		}
		return chinese;
	}
	
	
	
	 /**
	  * Takes milliseconds and is reduced to seconds for the day and hour arithmetic below.
	  */
	 @SuppressLint("SimpleDateFormat")public static String formatTimeAgo(long time_stamp){
		 
		 String result = null;
		 long timeStampSec = time_stamp/1000;
		 
		try{
			
			int nowHour; //当前时间的小时数
			int savedHour;// 记录时间的小时数
			int now_day;
			int saved_day;
			
		
			Date now = new Date();
			double detal_d = (now.getTime() /3600.0/ 1000 )/24.0; 
			now_day = (int) detal_d;
			
			double detal_saved_d = timeStampSec/ 3600./24.0;
		    saved_day = (int)detal_saved_d;
			
		
			// Adds 8 hours to convert UTC to UTC+8, whatever the device time zone is.
			double detal_h = ((now.getTime() / 3600.0/1000)- now_day * 24)+8.0;
			nowHour = (int) detal_h;
			double detal_saved_h = (timeStampSec/3600.)-saved_day * 24+8.0;
			savedHour = (int) detal_saved_h;
			
			int elapsedDays = (int)(detal_d - detal_saved_d);
			// Elapsed hours; hour-of-day values alone would give 0 for a time almost a day back.
			int elapsedHours = (int)((detal_d - detal_saved_d) * 24);
			
			
			if(elapsedDays >= 1){
			// These exact comparisons of fractional day differences rarely hold, so most
			// differences of a day or more go to formatDateTime.
			if (detal_d-detal_saved_d == 1){
				result = "昨天";
			}
			else if (detal_d-detal_saved_d ==2 ){
				result = "前天";
			}
			else if(detal_d-detal_saved_d == 7){
				result = String.valueOf(now_day - saved_day)+"天前";
			}
			else{
					// Converts back to milliseconds for formatDateTime.
					result = formatDateTime(timeStampSec*1000);
			}
			}
			else if(elapsedHours <= -1 || elapsedHours >= 1) {
				// Equal hours here mean the previous day's same hour, 24 hours back.
				if (nowHour > savedHour )
					result = String.valueOf(nowHour - savedHour) + "小时前";
				if(nowHour <= savedHour)
					result = String.valueOf(nowHour +24 - savedHour) + "小时前";
			}
			else {
										
					// 计算两者的分钟差
					int nowMinutes = (int)((now.getTime() / 60.0/1000) - (nowHour * 60));
					// Both values subtract nowHour, so the difference is plain elapsed minutes; one
					// minute or less gives 刚刚.
					int savedMinutes = (int) ((timeStampSec / 60.0) - (nowHour * 60));
					int elapsedMinutes = nowMinutes - savedMinutes;
					if (elapsedMinutes > 1) {
						result = String.valueOf(elapsedMinutes) + "分钟前";
					} else {
						result = "刚刚";
					}
				}
		}catch(Exception e){
			e.printStackTrace();	
		}
		 return result;
	 }
	 
	
	
}
