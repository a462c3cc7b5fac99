/*
 * Checks display-name lengths, where each CJK ideograph counts as two units, and compares, shifts
 * and formats times as text in the yyyy-MM-dd HH:mm:ss pattern, with one method at minute
 * precision. Each method builds its own formatter and works in the default time zone.
 */
package com.rentavia.vwo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RentaviaUtils {
	
	
	public static boolean  checkNickNameSize(String nickname){
		int num = 0;
		char[] chars = nickname.toCharArray();
		if(chars !=null && chars.length>0){
			String regEx = "[\\u4e00-\\u9fa5]";
			Pattern p = Pattern.compile(regEx);
			for(int i=0;i<chars.length;i++){
				Matcher  m= p.matcher(chars[i]+"");
				// Five ideographs score 10 and pass, six score 12 and fail; an empty name scores 0
				// and fails.
				if(m.matches()){
					num+=2;
				}else{
					num+=1;
				}
			}
		}
		boolean flag = true;
		if(num>10 || num ==0 ){
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Same counting as checkNickNameSize against the caller's limit; with size 6, two ASCII
	 * letters plus two ideographs score 2+4=6 and pass.
	 */
	public static boolean  checkStrigSize(String nickname,int size){
		int num = 0;
		char[] chars = nickname.toCharArray();
		if(chars !=null && chars.length>0){
			String regEx = "[\\u4e00-\\u9fa5]";
			Pattern p = Pattern.compile(regEx);
			for(int i=0;i<chars.length;i++){
				Matcher  m= p.matcher(chars[i]+"");
				if(m.matches()){
					num+=2;
				}else{
					num+=1;
				}
			}
		}
		boolean flag = true;
		if(num>size || num ==0 ){
			flag = false;
		}
		return flag;
	}
	
	//判断时间是否不晚于当前时间
	public static boolean isBefore(String date)throws ParseException{
		 SimpleDateFormat   sdf   =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");  
		 // Text not matching the pattern throws ParseException to the caller.
		 Date   date1   =sdf.parse(date);
		if(new Date().before(date1)){
			return false;
		}
		
		return true;
	}
    //判断时间是否不晚于当前时间（精确到分）
    public static boolean isBeforehs(String date)throws ParseException{
        SimpleDateFormat   sdf   =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm");
        Date   date1   =sdf.parse(date);
        if(new Date().before(date1)){
            return false;
        }

        return true;
    }
	
	//判断时间是否大于另一个时间
	public static boolean timeComper(String paramDate1,String paramDate2) throws ParseException{
		 SimpleDateFormat   sdf  = new   SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");  
		 Date   date1  =sdf.parse(paramDate1);
		 Date   date2  =sdf.parse(paramDate2);
		 // Identical strings give false; otherwise true means date1 is at or after date2.
		 if(!paramDate1.equals(paramDate2) && !date1.before(date2)){
			return true;
		 }
		return false;
	}

	//当前时间往前推若干小时的时间
	public static String affterXHourTime(int hour){
		Calendar calendar=Calendar.getInstance();
		// The lenient Calendar rolls a negative hour into the previous day: at 01:30 with hour 3,
		// HOUR_OF_DAY becomes -2 and the result is 22:30 the day before.
		calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)-hour);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(calendar.getTime());
	}
	
	/**
	 * 计算两个时间的相差的分钟数
	 */
	public static int diffminute(String starttime,String endtime){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int min = 0;
		try {
			Date startDate = simpleDateFormat.parse(starttime);
			Date endDate = simpleDateFormat.parse(endtime);
			// Integer division truncates toward zero, so 90 seconds gives 1 and an end before the
			// start gives a negative count; a parse failure leaves 0.
			min = (int) ((endDate.getTime()-startDate.getTime())/1000/60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return min;
	}

	public static String getCurrentTime(){
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(now);
	}
}
