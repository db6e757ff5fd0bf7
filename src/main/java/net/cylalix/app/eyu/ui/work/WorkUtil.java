/*
 * Static helpers that slice and compare date strings laid out as "yyyy-MM-dd HH:mm:ss" or as its
 * date part, format epoch millis, name a month in Chinese, strip JSON escaping, read a resourceId
 * field, format and round decimals, map option letters to numbers and build image-loading options.
 * The day checks take the text before the first space and compare it with a "yyyy-MM-dd" rendering
 * of today, yesterday or tomorrow, so inputs must use zero-padded fields to match. The methods
 * share no state beyond the public pattern strings.
 */
package net.cylalix.app.eyu.ui.work;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.cylalix.app.eyu.R;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class WorkUtil {
	/**
	 * The pattern fields are public and not final, so callers can reassign them; getTwoDay and
	 * setDefPlanFinishTime read format at call time.
	 */
	public static String format = "yyyy-MM-dd";
	public static String format1 = "yyyy-MM-dd HH:mm:ss";
	public static String format2 = "yyyy-MM";
	public static String format3 = "yyyy-MM-dd HH:mm";
	public static String format4 = "MM-dd HH:mm";
	public static String format5 = "HH:mm";
	public static String format6 = "MM-dd";
	public static String format7 = "yyyy";
	public static String format8 = "yyyy/MM/dd";
	/**
	 * Selectors for getYearOrMonth, matching the index of year, month and day after the date part
	 * is split on "-".
	 */
	public static final int YEAR = 0;
	public static final int MONTH = 1;
	public static final int DAY_OF_MONTH = 2;
	
	/**
	 * The text before the first space is split on "-", and the piece at the chosen index is
	 * returned as is. MONTH therefore keeps a leading zero such as "03", and any type other than
	 * the three constants returns "".
	 */
	public static String getYearOrMonth(int type,String timeLong) {
		String word = "";
		String[] time = timeLong.split(" ");
		String[] monthOrDay = time[0].split("-");
		if (YEAR == type) {
			word = monthOrDay[0];
		}else if(MONTH == type){
			word = monthOrDay[1];
		}else if (DAY_OF_MONTH == type) {
			word = monthOrDay[2];
		}
		return  word;
	}
	
	/**
	 * The full "yyyy-MM-dd HH:mm:ss" pattern is used, so a date-only string fails to parse and
	 * returns false. Date.getYear subtracts 1900 from both values, so the offset cancels in the
	 * comparison.
	 */
	public static boolean isSomeYear(String time){
		Date curTime = new Date();
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = formatter.parse(time);
			int curYear = curTime.getYear();
			int dateYear = date.getYear();
			if (curYear == dateYear) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns the whole days of sj1 minus sj2, negative when sj1 is earlier. The division
	 * truncates toward zero, and a parse failure returns 0, the same result as two equal dates.
	 */
	public static long getTwoDay(String sj1, String sj2) {    
	    SimpleDateFormat myFormatter = new SimpleDateFormat(format);    
	    long day = 0;    
	    try {    
	            Date date = myFormatter.parse(sj1);    
	            Date mydate = myFormatter.parse(sj2);    
	            day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);    
	    } catch (Exception e) {    
	    }    
	    return day;    
	} 
	
	/**
	 * Splitting a non-empty string always yields at least one element, so s is the text before the
	 * first space. It is compared with today formatted by formatDate as "yyyy-MM-dd". Null or
	 * empty input returns false.
	 */
	public static boolean isToday(String time) {
		boolean matches = false;
		if (!TextUtils.isEmpty(time)) {
			String s;
			String currentTime;
			String[] date = time.split(" ");
			if (date.length > 0) {
				s = date[0];
			}else{
				s = time;
			}
			currentTime = formatDate(System.currentTimeMillis(), format);
			matches = s.equals(currentTime);
		}
		return matches;
	}
	
    /**
     * Same comparison as isToday, but against the date one day back. Calendar.add rolls the month
     * and year over where needed.
     */
    public static boolean isPreDay(String time) {
		boolean matches = false;
		if (!TextUtils.isEmpty(time)) {
			String s = "";
			String[] date = time.split(" ");
			if (date.length > 0) {
				s = date[0];
			}else{
				s = time;
			}
			Calendar ca = Calendar.getInstance();
		    ca.setTime(new Date());
		    ca.add(Calendar.DATE, -1);
		    Date preDay = ca.getTime();
		    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		    matches = s.equals(sf.format(preDay));
		}
		return matches;
	}
    
    /**
     * Mirror of isPreDay with one day added instead of removed.
     */
    public static boolean isNextDay(String time) {
  		boolean matches = false;
  		if (!TextUtils.isEmpty(time)) {
  			String s = "";
  			String[] date = time.split(" ");
  			if (date.length > 0) {
  				s = date[0];
  			}else{
  				s = time;
  			}
  			Calendar ca = Calendar.getInstance();
  		    ca.setTime(new Date());
  		    ca.add(Calendar.DATE, 1);
  		    Date nextDay = ca.getTime();
  		    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
  		    matches = s.equals(sf.format(nextDay));
  		}
  		return matches;
  	}
    
    /**
     * For "yyyy-MM-dd HH:mm:ss" input, type 1 yields "HH:mm", type 2 drops the year and the
     * seconds ("MM-dd HH:mm"), and type 3 drops only the seconds. Input without a space makes
     * date[1] throw, and the catch then returns the input unchanged; any other type also returns
     * it unchanged. Null or empty input returns "".
     */
    public static String gethour(String time,int type) {
    	String ourTime = time;
    	try {
    		if (TextUtils.isEmpty(ourTime)) {
				ourTime = "";
			}else {
				String[] date = ourTime.split(" ");
				String s = "";
				String hour = "";
				if (date.length > 0) {
					s = date[0];
					hour = date[1];
				}
				if (type == 1) {
					ourTime = hour.substring(0, hour.lastIndexOf(":"));
				} else if(type == 2){
					ourTime = ourTime.substring(ourTime.indexOf("-", 0)+1, ourTime.length());
					ourTime = ourTime.substring(0, ourTime.lastIndexOf(":"));
				}else if(type == 3){
					ourTime = ourTime.substring(0, ourTime.lastIndexOf(":"));
				}
			}
		} catch (Exception e) {
			
		}
    	return ourTime;
	}
    
    /**
     * Returns two calendar days from now at 22:00:00, in the format1 layout that isSomeYear
     * parses.
     */
    public static String setDefPlanFinishTime() {
    	String time = "";
    	Calendar ca = Calendar.getInstance();
    	ca.setTime(new Date()); 
	    ca.add(Calendar.DATE, 2);
	    Date day = ca.getTime();
	    SimpleDateFormat sf = new SimpleDateFormat(format);
	    time = sf.format(day) + " 22:00:00";
    	return time;
	} 
    
	/**
	 * The format parameter shadows the static field, so the caller's pattern is the one applied.
	 */
	public static String formatDate(long timeLong, String format) {
		Date date = new Date(timeLong);
		SimpleDateFormat myFormatter = new SimpleDateFormat(format);
	    String dateString = myFormatter.format(date);
	    return dateString;
	}
	
	/**
	 * Only a zero in first position is stripped, so "03" becomes "三月", while "10" keeps its zero
	 * (indexOf finds it at 1) and becomes "十月". Text that is not a number from 1 to 12 keeps its
	 * value and just gets "月" appended. Null or empty input is returned unchanged.
	 */
	public static String getMonth(String date){
		String month = date;
		if (!TextUtils.isEmpty(date)) {
			if (month.length()>1) {
				int index = month.indexOf("0");
				if (index == 0) {
					month = month.substring(1, month.length());
				}
			}
			try {
				if(Integer.parseInt(month)==1){
					month = "一";
				}else if(Integer.parseInt(month)==2){
					month = "二";
				}else if(Integer.parseInt(month)==3){
					month = "三";
				}else if(Integer.parseInt(month)==4){
					month = "四";
				}else if(Integer.parseInt(month)==5){
					month = "五";
				}else if(Integer.parseInt(month)==6){
					month = "六";
				}else if(Integer.parseInt(month)==7){
					month = "七";
				}else if(Integer.parseInt(month)==8){
					month = "八";
				}else if(Integer.parseInt(month)==9){
					month = "九";
				}else if(Integer.parseInt(month)==10){
					month = "十";
				}else if(Integer.parseInt(month)==11){
					month = "十一";
				}else if(Integer.parseInt(month)==12){
					month = "十二";
				}
			} catch (Exception e) {
				Log.d("T9", " e = " + e.getMessage());
			}
			month = month+"月";
		}
		return month;
	}
	
	/**
	 * 去除反斜杠，并去掉数组两侧多余的引号
	*/ 
	public static String replaceCharacter(String data) {
		String threeStep = data;
		// Backslashes are removed first. An escaped value such as "[\"x\"]" becomes "["x"]" after
		// that step, and the quotes around the brackets are then dropped, giving ["x"].
		threeStep = threeStep.replaceAll("\\\\", "").replaceAll("\"\\[", "\\[").replaceAll("\\]\"", "\\]");
		Log.d("lq"," threeStep = " + threeStep);
		return threeStep;
	} 
	
	/** 
	* @Description: 获取resourceID
	*/ 
	public static String getResourceId(String data) {
		// Stays "" for empty input, and also when the JSON is malformed or lacks resourceId,
		// because getString throws JSONException in both cases.
		String id = "";
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jo = new JSONObject(data);
				id = jo.getString("resourceId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return id;
	}
	
	/**
	 * 小数转化为百分数
	 * @param d 转换对象  
	 * @param format - 截取小数点位数 
	 * @return 
	 */
	public static String decimalToPercent(double d, String format){
		// A pattern ending in % makes DecimalFormat multiply by 100, so 0.256 with "0.0%" gives
		// "25.6%".
		DecimalFormat df = new DecimalFormat(format);
        String percent = df.format(d);
        return percent;
	}
	
	/**
	 * 小数综合运算四舍五入(只保留小数点后一位)
	 */
	public static double roundNum(double d) {
		// HALF_UP at one decimal turns 1.25 into 1.3. The BigDecimal is built from the double's
		// exact binary value, not from its printed form.
		double num = new BigDecimal(d).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
		return num;
	}
	
	/** 
	* @Description: 将题型字母转换对应的整型0,a-b-c-d
	*/ 
	public static int letterToNum(String input){
		// Each letter becomes its zero-based alphabet index written as digits, other characters
		// are kept, and the joined string is then parsed. So "c3" becomes "23", giving 23, and "k"
		// gives 10. Empty input returns -1, and a joined string that is not a valid int makes
		// Integer.valueOf throw.
		int num = -1;
		if (!TextUtils.isEmpty(input)) {
			String reg = "[a-zA-Z]";
			StringBuffer strBuf = new StringBuffer();
			String s  = input.toLowerCase();
			if (s != null && !"".equals(s)) {
				for (char c : s.toCharArray()) {
					if(String.valueOf(c).matches(reg)){
						int temp = (int)c - 97;
						strBuf.append(temp);
					}else{
						strBuf.append(c);
					}
				}
				num = Integer.valueOf(strBuf.toString());
			}
		}
		return num;
	}
	
	/**
	 * Universal Image Loader options that show the default user icon while loading, for an empty
	 * URI and on failure. They cache in memory and on disk, decode as RGB_565 at 2 bytes per
	 * pixel, and subsample by an integer factor.
	 */
	public static DisplayImageOptions defaultOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.showImageForEmptyUri(R.drawable.ico_user_default);
		builder.showImageOnFail(R.drawable.ico_user_default);
		builder.showImageOnLoading(R.drawable.ico_user_default);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.resetViewBeforeLoading(true);
		builder.delayBeforeLoading(0);
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		DisplayImageOptions options = builder.build();
		return options;
	}
}
