/*
 * Resolves placeholder expressions such as {sys_param_CurrDate} or {user_param_X} into values, and
 * does date arithmetic on yyyyMMdd strings. Each expression method rewrites {code} into a jeval
 * #{code} variable and collects the codes with findCode. It looks up each value by reflectively
 * calling a public no-argument get<Name> method on this class or on SpringSecurityUtils.
 * replaceExp then only substitutes the values, while executeExp evaluates the result. The
 * getCurrStat* methods read the session date from SpringSecurityUtils and derive stat periods
 * through getLastDayOfMonth and redirectDate, which getStatDateWeitht also uses to step between
 * periods.
 */
package org.rallenex.framework.core.util;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

public class SysParamUtil {
	private static final Logger LOGGER = Logger.getLogger(SysParamUtil.class);
	
	/**
	 * Shared by getCurrDate, redirectDate and getLastDayOfMonth; the substring parsing in this
	 * class assumes the same yyyyMMdd layout.
	 */
	private static String datePatt = "yyyyMMdd";

	/**
	 * Calendar field ids passed to redirectDate as directType; Calendar.add shifts DAY_OF_WEEK by
	 * whole days.
	 */
	public static final int directTypeOfYear  = Calendar.YEAR;
	public static final int directTypeOfMonth = Calendar.MONTH;
	public static final int directTypeOfDay   = Calendar.DAY_OF_WEEK;

	/**
	 * Direction flags; redirectDate and getStatDateWeitht test only toBefore, so any other value
	 * moves forward.
	 */
	public static final int toBefore = 0;
	public static final int toAfter  = 1;

	public static final boolean ETL_FLAG = true;
	
	
	/**
	 * Builds get<exp> (for example, CurrDate gives getCurrDate) and calls it by reflection on a
	 * new instance, so the target must be public, take no arguments and return a String. Any
	 * failure, such as a missing method or a non-String result, is logged and gives an empty
	 * string.
	 */
	public static String excuteSysParamVal(String exp) {
		String methodName = "get" + exp;
		try {
			SysParamUtil o = (SysParamUtil)Class.forName("org.rallenex.framework.core.util.SysParamUtil").newInstance();
			Method m = Class.forName("org.rallenex.framework.core.util.SysParamUtil").getMethod(methodName, new java.lang.Class[0]);
			String rs = (String)m.invoke(o, new Object[0]);
			return rs;
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Same lookup against SpringSecurityUtils, whose newInstance call needs a public no-argument
	 * constructor; failures also give an empty string.
	 */
	public static String excuteUserParamVal(String exp) {
		String methodName = "get" + exp;
		try {
			SpringSecurityUtils o = (SpringSecurityUtils)Class.forName(
					"org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils").newInstance();
			Method m = Class.forName("org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils").getMethod(
					methodName, new java.lang.Class[0]);
			String rs = (String)	m.invoke(o, new Object[0]);
			
			return rs;
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			e.printStackTrace();
			return "";
		}
	}
		
	/**
	 * 参数表达式,用于替换
	 * @param exp
	 * @return
	 */
	public static String replaceExp(String exp)  {
		// Substitutes values without evaluating. Blank input or an EvaluationException gives null,
		// and input with no {code} comes back exactly as given. Otherwise each #{code} is replaced
		// by its looked-up value.
		if (StringUtils.isNotBlank(exp)) {
			try {
				String result=exp;
				 // jeval marks variables as #{name}; findCode still sees the braces, so codes come
				 // out without the #.
				 exp = exp.replace("{", "#{");
				 System.out.println("exp.replace  is :  "+exp);
				 Evaluator evaluator = new Evaluator();
				 List<String> codeList = new ArrayList<String>();
				 
				 codeList=findCode(exp,codeList) ;
				 if(codeList!=null && codeList.size()>0)
				 {
					String findParamValue="";
					
					for(int i=0;i<codeList.size();i++)
					 {
						System.out.println("code is :   "+codeList.get(i));
						String paramCode=codeList.get(i);
						
						if(paramCode.indexOf("sys_param_")>-1)
						{
							// sys_param_ has ten characters and user_param_ eleven, so the
							// substring leaves the getter suffix; indexOf accepts the prefix
							// anywhere in the code.
							findParamValue=SysParamUtil.excuteSysParamVal(paramCode.substring(10));
						}
						else if(paramCode.indexOf("user_param_")>-1)
						{
							findParamValue=SysParamUtil.excuteUserParamVal(paramCode.substring(11));
						}
						else{
							findParamValue=SysParamUtil.excuteSysParamVal(paramCode.substring(10));
						}
							// Keyed by the full code so it matches the #{code} left in exp.
							evaluator.putVariable(paramCode, findParamValue);
					 }
					 
					 result = evaluator.replaceVariables(exp); //替换
					return result;
				 }
				 else{
					return result;
				 }
				
			} catch (EvaluationException e) {
				LOGGER.error("EvaluationException",e);
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}
	
	/**
	 * Works like executeExp(String), except that the code equal to param takes paramValue and no
	 * getter is called for it. A null or empty param hands off to the one-argument form, which
	 * strips surrounding quotes; this path returns the evaluator result as is.
	 */
	public static String executeExp(String exp,String param,String paramValue)  {
		
		if(param==null || param.equals(""))
		{
			exp=executeExp(exp);
			return exp;	
		}
		
		if (StringUtils.isNotBlank(exp)) {
			try {
				String result="";
				 exp = exp.replace("{", "#{");
				 System.out.println("exp.replace  is :  "+exp);
				 Evaluator evaluator = new Evaluator();
				 List<String> codeList = new ArrayList<String>();
				 
				 codeList=findCode(exp,codeList) ;
				 if(codeList!=null && codeList.size()>0)
				 {
					 String findParamValue="";
					 for(int i=0;i<codeList.size();i++)
					 {
						System.out.println("code is :   "+codeList.get(i));
						String paramCode=codeList.get(i);
						
						if(!param.equals(paramCode))
						{
							
							if(paramCode.indexOf("sys_param_")>-1)
							{
								findParamValue=SysParamUtil.excuteSysParamVal(paramCode.substring(10));
							}
							else if(paramCode.indexOf("user_param_")>-1)
							{
								findParamValue=SysParamUtil.excuteUserParamVal(paramCode.substring(11));
							}
							else{
								findParamValue=SysParamUtil.excuteSysParamVal(paramCode.substring(10));
							}
						}
						else{
							findParamValue=paramValue;
						}
						
							evaluator.putVariable(paramCode, findParamValue);
					 }
					 
					 result = evaluator.evaluate(exp);
					return result;
				 }
				 else{
					 result = evaluator.evaluate(exp);
					return result;
				 }
			} catch (EvaluationException e) {
				LOGGER.error("EvaluationException",e);
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}
	
	
	/**
	 * 参数表达式,用于替换
	 * @param exp
	 * @return
	 */
	public static String executeExp(String exp)  {
		// Resolves each {code} through the getters, then evaluates the whole expression; blank
		// input or an EvaluationException gives null.
		if (StringUtils.isNotBlank(exp)) {
			try {
				String result="";
				 exp = exp.replace("{", "#{");
				 System.out.println("exp.replace  is :  "+exp);
				 Evaluator evaluator = new Evaluator();
				 List<String> codeList = new ArrayList<String>();
				 
				 codeList=findCode(exp,codeList) ;
				 if(codeList!=null && codeList.size()>0)
				 {
					 String findParamValue="";
					 for(int i=0;i<codeList.size();i++)
					 {
						System.out.println("code is :   "+codeList.get(i));
						String paramCode=codeList.get(i);
						
						if(paramCode.indexOf("sys_param_")>-1)
						{
							findParamValue=SysParamUtil.excuteSysParamVal(paramCode.substring(10));
						}
						else if(paramCode.indexOf("user_param_")>-1)
						{
							findParamValue=SysParamUtil.excuteUserParamVal(paramCode.substring(11));
						}
						else{
							findParamValue=SysParamUtil.excuteSysParamVal(paramCode.substring(10));
						}
							evaluator.putVariable(paramCode, findParamValue);
					 }
					 
					 result = evaluator.evaluate(exp);
				 }
				 else{
					 result = evaluator.evaluate(exp);
				 }
				// A result wrapped in single quotes, as jeval returns strings, is unwrapped; for
				// example, 'abc' becomes abc.
				if (result.indexOf("'") == 0 && result.lastIndexOf("'") == result.length() - 1) {
					result = result.substring(1, result.length() - 1);
				}
				return result;
			} catch (EvaluationException e) {
				LOGGER.error("EvaluationException",e);
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Appends the text between each { and the following } to paramCodeList, left to right, and
	 * returns that same list; for example, #{a}+#{b} gives [a, b]. It recurses on the text after
	 * each }. It stops when no { remains or when the first } does not follow the first {, and it
	 * keeps repeated codes.
	 */
	public static List<String> findCode(String exp,List<String> paramCodeList) {
		
		int beginIndex = exp.indexOf("{");
		int endIndex = exp.indexOf("}");
		if (beginIndex > -1 && endIndex > beginIndex) 
		{
			String paramCode=exp.substring(beginIndex + 1, endIndex);
			paramCodeList.add(paramCode);
			String leftExp = exp.substring(endIndex+1, exp.length());
			int isright = leftExp.indexOf("{");
			if(!leftExp.equals("") && isright != -1)
			{
				paramCodeList=findCode(leftExp,paramCodeList);
			}
		}
		return paramCodeList;
	}
	
	/**
	 * The local host's address as text, or an empty string when it cannot be resolved.
	 */
	public static String getCurrIpAddress() {
		try{
			InetAddress address = InetAddress.getLocalHost();
			return address.getHostAddress();
		   }catch (UnknownHostException e){
			   LOGGER.error("UnknownHostException",e);
		        e.printStackTrace();
		        return "";
		    }
	}
	
	public static String getCurrDate() {
		SimpleDateFormat sf = new SimpleDateFormat(datePatt);
		return sf.format(new Date());
	}

	public static String getCurrTime() {

		DateFormat fmt = new SimpleDateFormat("HH:mm:ss");
		// DateFormat.format accepts a Number, so the millisecond count prints as a time of day,
		// such as 14:05:09.
		return fmt.format(System.currentTimeMillis());
	}
	//获取当前统计月  
	public static String getCurrStatYearMonth(){
		
		// Reads the session date as yyyyMMdd. On the month's last day that month is used, so
		// 20240131 gives 202401. Any other day steps back a month, so 20240215 also gives 202401.
		String date = SpringSecurityUtils.getCurrentUserSessionDate();
		String newDate = getLastDayOfMonth(date.substring(0, 4), date.substring(4, 6));
		if(date.equals(newDate)){
			
			return date.substring(0, 6);
		}else{
			newDate = SysParamUtil.redirectDate(date, toBefore,1,directTypeOfMonth);
			return newDate.substring(0, 6);
		}
	}
	//获取当前统计月  	
	public static String getCurrStatMonth(){
		// Same rule, returning only the month digits; for example, 20240215 gives 01.
		String date = SpringSecurityUtils.getCurrentUserSessionDate();
		String newDate = getLastDayOfMonth(date.substring(0, 4), date.substring(4, 6));
		if(date.equals(newDate)){
			
			return date.substring(4, 6);
		}else{
			newDate = SysParamUtil.redirectDate(date, toBefore,1,directTypeOfMonth);
			return newDate.substring(4, 6);
		}
	}
	//获取当前统计季
	public static String getCurrStatYearSeason(){
		
		// On a month's last day the quarter is month/3, so 20240331 gives 20241 and 20240430 also
		// gives 20241. Otherwise it is (month-1)/3, with 0 becoming quarter 4 of the prior year,
		// so 20240215 gives 20234.
		String date = SpringSecurityUtils.getCurrentUserSessionDate();
		String newDate = getLastDayOfMonth(date.substring(0, 4), date.substring(4, 6));
		if(date.equals(newDate)){
			String season = Integer.parseInt(date.substring(4, 6))/3+"";
			return date.substring(0, 4)+season;
		}else{
			String season = (Integer.parseInt(date.substring(4, 6))-1)/3+"";
			if(season.equals("0")){
				return (Integer.parseInt(date.substring(0, 4))-1)+"4";
			}else{
				return date.substring(0, 4)+season;
			}
		}
	}
	//获取当前统计季（两位季度格式）
	public static String getCurrStatYearSeason2(){
		
		// Same rule with a two-digit quarter; for example, 20240215 gives 202304 and 20240331
		// gives 202401.
		String date = SpringSecurityUtils.getCurrentUserSessionDate();
		String newDate = getLastDayOfMonth(date.substring(0, 4), date.substring(4, 6));
		if(date.equals(newDate)){
			String season = "0"+(Integer.parseInt(date.substring(4, 6))/3)+"";
			return date.substring(0, 4)+season;
		}else{
			String season = "0"+((Integer.parseInt(date.substring(4, 6))-1)/3)+"";
			if(season.equals("00")){
				return (Integer.parseInt(date.substring(0, 4))-1)+"04";
			}else{
				return date.substring(0, 4)+season;
			}
		}
	}
	//获取当前统计年份
	public static String getCurrStatYear(){
		String date = SpringSecurityUtils.getCurrentUserSessionDate();
		return date.substring(0, 4);
	}
	//获取当前统计日期	
	public static String getCurrStatDate(){
		return SpringSecurityUtils.getCurrentUserSessionDate();
	
	}	
	//获取上一个统计日期	
	public static String getLastStatDate(){
		
		String date = SpringSecurityUtils.getCurrentUserSessionDate();
		// The day before the session date; for example, 20240301 gives 20240229.
		return SysParamUtil.redirectDate(date, toBefore,1,directTypeOfDay); 
	}
	
	/**
	 * 日期加减运算
	 * @param date	日期
	 * @param direction	0-减／1-加
	 * @param offset	加减的偏移量
	 * @param directType  需加减的类型（年／月／日）
	 * @return
	 */
	public static String redirectDate(String date,int direction,int offset,int directType){

		String result = null;
		// Needs at least eight digits as yyyyMMdd; shorter input fails in substring or parseInt.
		if(date==null)return null;
		int yearOfInt = Integer.parseInt(date.substring(0, 4));
		int monthOfInt = Integer.parseInt(date.substring(4, 6));
		// Calendar months start at 0.
		monthOfInt = monthOfInt -1;
		int dayOfInt = Integer.parseInt(date.substring(6, 8));
		
		if(direction==toBefore){
			
			offset = -offset;
		}
		Calendar worldTour = Calendar.getInstance();  
		worldTour.set(yearOfInt,monthOfInt, dayOfInt);
		// Calendar.add carries into larger fields and clamps the day; for example, 20240331 minus
		// one month gives 20240229.
		worldTour.add(directType, offset);
		SimpleDateFormat time = new SimpleDateFormat(datePatt);
		Date d = worldTour.getTime();
		result = time.format(d);
		return result;		
	}
	/**
	 * 根据年月获取当月的最后一天日期
	 * @param year	4位的数字字符串
	 * @param month	2位的数字字符串
	 * @return
	 */
	public static String getLastDayOfMonth(String year,String month){
		String result = null;
		int year_int = Integer.parseInt(year);
		int month_int = Integer.parseInt(month) - 1;
		int day_int = 1;
		Calendar worldTour = Calendar.getInstance();
		worldTour.set(year_int,month_int, day_int);
		int currentDayOfMonth = worldTour.get(Calendar.DAY_OF_MONTH);
		int maxDayOfMonth = worldTour.getActualMaximum(Calendar.DAY_OF_MONTH);
		// For 2024 and 02 the calendar starts at 2024-02-01, the maximum day is 29, and adding 28
		// days gives 20240229.
		worldTour.add(Calendar.DAY_OF_MONTH, (maxDayOfMonth-currentDayOfMonth));
		SimpleDateFormat time = new SimpleDateFormat(datePatt);
		result = time.format(worldTour.getTime());
		return result;
	}
	
	/**
	 * 获取指定期日期的加减的某一期日期
	 * @param date	基期日期（统计日期）
	 * @param direction	0-减／1-加
	 * @param cycleType	周期频率
	 * @param indexTrend	趋势指标（环比以基期为基准＝1；同比以基期为基准＝2；固比以上年年末值为基准和4位年份拼接＝3）
	 * @return
	 */
	public static String getStatDateWeitht(String date,int direction,int cycleType,int indexTrend){
		// Steps date by one period, and the layout of date follows cycleType. It is yyyyMMdd for
		// 100800, yyyyMM for 100802, the year plus 0 plus the quarter for 100803, and a bare year
		// for 100804. A cycleType of 100801 gives null, and any unlisted cycleType returns date
		// unchanged.
		String result = date;
		//周期频率按天
		if(cycleType == 100800){
			if(indexTrend == 1){
				result = redirectDate(date, direction,1, SysParamUtil.directTypeOfDay);
			}else if(indexTrend == 2){
				result = redirectDate(date, direction,1, SysParamUtil.directTypeOfYear);
			}else if(indexTrend == 3){
				int year = Integer.parseInt(date.substring(0, 4))-1;
				result=year+"1231";
			}
		}
		//周期频率按月
		else if(cycleType == 100801){
			return null;
		}else if(cycleType == 100802){
			if(indexTrend == 1){
				// Appending 01 makes a full date for redirectDate, and the day is cut off below;
				// for example, 202403 back one month gives 202402.
				result = redirectDate(date+"01", direction,1, SysParamUtil.directTypeOfMonth);
			}else if(indexTrend == 2){
				result = redirectDate(date+"01", direction,1, SysParamUtil.directTypeOfYear);
			}else if(indexTrend == 3){
				int year = Integer.parseInt(date.substring(0, 4))-1;
				result=year+"12";
			}
			result = result.substring(0, 6);
		//周期频率按季	
		}else if(cycleType == 100803){
			int offset = 1;
			if (direction==toBefore) {
				offset = -1;
			}

			// Only the digit after index 5 is read as the quarter; for example, 202401 gives year
			// 2024 and quarter 1.
			int year = Integer.parseInt(result.substring(0, 4));
			int season = Integer.parseInt(result.substring(5));
			if(indexTrend == 1){
				// Quarters wrap across years: 202401 back gives 202304, and 202404 forward gives
				// 202501.
				if ((season+offset)==5) {
					year++;
					season = 1;
				}else if ((season+offset)==0) {
					year--;
					season = 4;
				} else {
					season = season+offset;
				}
				result = year+"0"+season;
			}else if(indexTrend == 2){
				// The quarter stays and the year moves; for example, 202402 back gives 202302.
				year = year + offset;
				result = year+"0"+season;
			}else if(indexTrend == 3){
				year = Integer.parseInt(date.substring(0, 4))-1;
				result = year+"04";
			}
		//周期频率按年
		}else if(cycleType == 100804){
			int offset = 1;
			if (direction==toBefore) {
				offset = -1;
			}
			// indexTrend is not read here; for example, 2024 back gives 2023.
			int year = Integer.parseInt(result.substring(0, 4));
			year = year + offset;
			result = year+"";
		}
		return result;
	}
	
}
