/*
 * Pads numbers to at least two digits: 0 through 9 gain a leading zero, others pass through, and
 * non-integer text returns unchanged; the String form prefixes the raw text, so "07" becomes
 * "007".
 */
package com.rentavia.vwo.util;

public class StringUtil {
  /*
   * 将数字转换为至少两位的字符串
   * */
public static String converI2Date(int i){
	String date="";
	if(i>=0&&i<10){
		date="0"+i;
	}else{
		date=date+i;
	}
	return date;
}

public static String converI2Date(String i){
	String date="";
	int temp_i=0;
    try {
         temp_i = Integer.valueOf(i);
        if(temp_i>=0&&temp_i<10){
            date="0"+i;
        }else{
            date=date+i;
        }

    }catch (Exception e){
        e.printStackTrace();
        date = i;
    }
	return date;
}
}
