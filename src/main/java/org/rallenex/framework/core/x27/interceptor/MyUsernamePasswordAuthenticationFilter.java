/*
 * Lets a login that comes from the single sign-on server skip the typed password. obtainUsername
 * and obtainPassword each call authentication. It accepts the request only when the Referer equals
 * the cas_server_url property and auth returns true for the OrigData and SignData parameters. In
 * that case the username comes from the username parameter and the password becomes the
 * sys_def_pwd property. Every other request falls back to the base class's form fields.
 */
package org.rallenex.framework.core.x27.interceptor;

import com.ssocli.cert.SignDeal;
import com.ssocli.util.DateOper;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.base.utils.spring.SpringContextHolder;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

/**
 * @ClassName: MyUsernamePasswordAuthenticationFilter
 * @category 获取登录用户身份
 *
 */
public class MyUsernamePasswordAuthenticationFilter extends UsernamePasswordAuthenticationFilter{

	
	/**
	 * Fetched from the Spring context when the filter is constructed, so the app bean must already
	 * exist at that point.
	 */
	Properties properties= (Properties) SpringContextHolder.getBean("app");
	
	/**
	 * <li>验证用户的合法性</li>
	 * @param OrigData
	 * @param SignData
	 * @return
	 */
	public boolean auth(String OrigData,String SignData){
		try 
	    {
	        SignDeal deal = new SignDeal();
	        // If mock.cer is not on the classpath, getResource returns null and the resulting
	        // exception is caught below, so the method returns false.
	        String pubKeyPath = MyUsernamePasswordAuthenticationFilter.class.getResource("/mock.cer").getFile();
	        if(pubKeyPath.indexOf(":")==2)// "/C:/..." on Windows
	        	pubKeyPath = pubKeyPath.substring(1);
	        deal.getPubKey(pubKeyPath);
	        deal.check(OrigData,SignData);
	        // The result comes from CanLogin on the original data; any exception thrown while
	        // loading the key or checking the signature returns false instead.
	        boolean canlogin=DateOper.CanLogin("10", OrigData);
	        return canlogin;
	    }
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	        return false;
	    }
	}
	
	
	/**
	 * 
	 * @MethodName: authentication
	 * @category 判断是否来自sso登录
	 * @param req
	 * @return
	 */
	public boolean authentication(final HttpServletRequest req){
        String referer = req.getHeader("Referer");   
        if(StringUtils.isBlank(referer))
        	return false;
        if(referer.equals(properties.getProperty("cas_server_url"))){
        	return auth(req.getParameter("OrigData"),req.getParameter("SignData"));
        }
        return false;   
	}
	
	
	
	@Override
	protected String obtainPassword(HttpServletRequest request) {
		// The base filter calls both obtain methods, so authentication and its signature check run
		// twice for each attempt.
		if(authentication(request)){
			return properties.getProperty("sys_def_pwd");
		}
		return super.obtainPassword(request);
	}


	@Override
	protected String obtainUsername(HttpServletRequest request) {
		if(authentication(request)){
			// trim runs on the raw parameter, so a missing username parameter throws here.
			return request.getParameter("username").trim();
		}
		return super.obtainUsername(request);
	}

	
}
