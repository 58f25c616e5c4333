/*
 * Reads the current login from Spring Security's SecurityContextHolder and from attributes of the
 * HTTP session returned by GetSession, giving callers the user object, id, names, IP, roles, org
 * code, business line and dates. saveUserDetailsToContext installs a pre-authenticated token whose
 * principal, authorities and request details these getters later read back. The two org methods
 * take popPortalBusiOrg when the session flag isWinOpened is "1", else currDefaultBusiOrg, and
 * consult the SystemUser principal's org config only when that attribute is absent.
 */
package org.rallenex.framework.core.base.security.springsecurity;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.simpleframework.web.page.GetSession;

import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.x27.entity.SystemUser;
import org.rallenex.framework.core.x27.support.MyWebAuthenticationDetails;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.WebAuthenticationDetails;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;

/**
 * Obtain Spring Security user info tools
 *
 */
public class SpringSecurityUtils {

	/**
	 * get the current user who is logged
	 */
	public static <T extends User> T getCurrentUser() {
		// Null comes back when there is no authentication or the principal is not a User; the cast
		// to T is unchecked, so a wrong T surfaces as a ClassCastException at the caller.
		Authentication auth = getAuthentication();
		if (null == auth) {
			return null;
		}
		Object principal = auth.getPrincipal();
		if (!(principal instanceof User)) {
			return null;
		}
		return (T) principal;
	}

	/**
	 * get Current user name who is logged
	 */
	public static String getCurrentUserName() {
		Authentication auth = getAuthentication();
		// A missing authentication or principal gives the empty string, but a principal that is
		// not a User gives null, so callers can see two different empty results.
		if (auth == null || auth.getPrincipal() == null) {
			return "";
		}
		if (!(auth.getPrincipal() instanceof User)) {
			return null;
		}
		SystemUser user = (SystemUser) auth.getPrincipal();
		return user.getUserRealName();
	}

	/**
	 * Get the IP address of current user
	 */
	public static String getCurrentUserIp() {
		Authentication auth = getAuthentication();
		if (auth == null) {
			return "";
		}
		Object detailsObj = auth.getDetails();
		// MyWebAuthenticationDetails and the plain WebAuthenticationDetails set by
		// saveUserDetailsToContext both yield an address; other details give "".
		if (!(detailsObj instanceof MyWebAuthenticationDetails)) {
			if (detailsObj instanceof WebAuthenticationDetails) {
				return ((WebAuthenticationDetails) detailsObj).getRemoteAddress();
			}
			return "";
		}
		MyWebAuthenticationDetails webDetails = (MyWebAuthenticationDetails) detailsObj;
		return webDetails.getRemoteAddress();
	}

	/**
	 * Spring Security whether there is a role of the user,
	 * in the presence of return true, otherwise return false
	 */
	public static boolean hasAnyRole(String... roles) {

		Authentication auth = getAuthentication();
		if (auth == null)
			return false;
		// Each requested role is compared by exact, case-sensitive equality with every granted
		// authority string; the first match returns true, and calling with no roles returns false.
		Collection<GrantedAuthority> grantedAuthorityList = auth
				.getAuthorities();
		for (String role : roles) {
			for (GrantedAuthority grantedAuthority : grantedAuthorityList) {
				if (role.equals(grantedAuthority.getAuthority()))
					return true;
			}
		}
		return false;
	}

	/**
	 * Store Userdetails into the Context
	 */
	public static void saveUserDetailsToContext(UserDetails userDetails,
			HttpServletRequest request) {
		
		// The password becomes the token's credentials and the user's authorities its granted
		// authorities; when a request is given, its details supply the remote address that
		// getCurrentUserIp returns.
		PreAuthenticatedAuthenticationToken authentication = new PreAuthenticatedAuthenticationToken(
				userDetails, userDetails.getPassword(),
				userDetails.getAuthorities());
		if (request != null)
			authentication.setDetails(new WebAuthenticationDetails(request));
		SecurityContextHolder.getContext().setAuthentication(authentication);
	}

	/**
	 * get current user's authentication
	 */
	private static Authentication getAuthentication() {
		// Null-tolerant lookup shared by getCurrentUser, getCurrentUserName, getCurrentUserIp and
		// hasAnyRole; the later getters query SecurityContextHolder directly.
		SecurityContext context = SecurityContextHolder.getContext();
		if (context == null) {
			return null;
		}
		return context.getAuthentication();
	}
	
	/**
	 * get current user id
	 */
	public static String getCurrentUserId() {
		String userid = null;

		// Null results both when unauthenticated and when the principal is not a SystemUser.
		if (SecurityContextHolder.getContext().getAuthentication() == null) {
			return userid;
		}
		Object o = SecurityContextHolder.getContext().getAuthentication()
				.getPrincipal();
		if (o instanceof SystemUser) {
			userid = ((SystemUser) o).getId();

		}
		return userid;
	}
	
	/**
	 * get current user's permission
	 */
	public static String getCurrentUserDefOrgAuth() {
		String currDefaultBusiOrg = null;
		HttpSession httpSession = GetSession.getSession();
		currDefaultBusiOrg = (String) httpSession.getAttribute("currDefaultBusiOrg");
		String popPortalBusiOrg = (String) httpSession.getAttribute("popPortalBusiOrg");
		String isWinOpened = (String) httpSession.getAttribute("isWinOpened");
		// An isWinOpened value of "1" makes the popup portal org win outright, even when that
		// attribute is null.
		if (isWinOpened != null && isWinOpened.equals("1")) {
			return popPortalBusiOrg;
		} else {
			// The principal is consulted only when the session holds no default org; a principal
			// that is not a SystemUser leaves the result as the empty string.
			if (currDefaultBusiOrg == null) {
				currDefaultBusiOrg = "";
				Object o = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
				if (o instanceof SystemUser) {
					currDefaultBusiOrg = ((SystemUser) o).getUserOrgAuthConfig();
				}
			}
		}
		return currDefaultBusiOrg;
	}

	/**
	 * get current user's permission(dont has xx00)
	 */
	public static String getCurrentUserDefOrgCodeAuth() {
		String currOrgCode = "";
		String currDefaultBusiOrg = null;
		HttpSession httpSession = GetSession.getSession();
		currDefaultBusiOrg = (String) httpSession.getAttribute("currDefaultBusiOrg");
		String popPortalBusiOrg = (String) httpSession.getAttribute("popPortalBusiOrg");
		String isWinOpened = (String) httpSession.getAttribute("isWinOpened");
		if (isWinOpened != null && isWinOpened.equals("1")) {
			currOrgCode = popPortalBusiOrg;
		} else {
			if (currDefaultBusiOrg == null) {
				currDefaultBusiOrg = "";
				Object o = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
				if (o instanceof SystemUser) {
					currDefaultBusiOrg = ((SystemUser) o).getUserOrgAuthConfig();
				}
				currOrgCode = currDefaultBusiOrg;
			} else {
				currOrgCode = currDefaultBusiOrg;
			}
		}
		if (StringUtils.isEmpty(currOrgCode)) {
			return currOrgCode;
		}
		// Parsing as an integer drops leading zeros before the check, so "0120" becomes "120" and
		// keeps all three digits, while a four-digit code ending in 00 loses that suffix, e.g.
		// "1200" becomes "12"; a non-numeric code throws NumberFormatException.
		currOrgCode = Integer.parseInt(currOrgCode) + "";
		if(currOrgCode.length()==4 && currOrgCode.lastIndexOf("00")==currOrgCode.length()-2){
			currOrgCode = currOrgCode.substring(0, currOrgCode.length()-2);
		}
		return Integer.parseInt(currOrgCode) + "";
	}

	/**获取用户当前选择的业务条线
	 */
	public static String getCurrentUserDefBusiLineAuth() {
		HttpSession httpSession = GetSession.getSession();
		String currUserDefBusiLine = (String) httpSession.getAttribute("busiline");
		String isLawRole = (String) httpSession.getAttribute("isLawRole");
		// A session isLawRole of "1" suppresses the business line, returning the empty string
		// whatever busiline holds.
		if (null != isLawRole && "1".equals(isLawRole)) {
			return "";
		}
		if (currUserDefBusiLine == null) {
			return "";
		} else {
			return currUserDefBusiLine;
		}
	}

	/**
	 * get current user's session date
	 */
	public static String getCurrentUserSessionDate() {
		HttpSession httpSession = GetSession.getSession();
		String userStatDate = (String) httpSession.getAttribute("userStatDate");
		// A non-empty userStatDate in the session takes priority; otherwise the principal's ETL
		// date is used.
		if (userStatDate != null && !userStatDate.equals("")) {
			return userStatDate;
		}
		String userETLDate = getCurrentUserETLDate();
		return userETLDate;
	}

	/**
	 * get current user's ETL date
	 */
	public static String getCurrentUserETLDate() {
		String userETLDate = "";
		Object o = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		// Principals other than SystemUser yield the empty string.
		if (o instanceof SystemUser) {
			userETLDate = ((SystemUser) o).getUserETLDate();
		}
		return userETLDate;
	}
	
	/**
	 * get user account
	 */
	public static final String getCurrentUserAccount(){  
		String username = "";
		// Returns the login account from getUsername, not the display name that getCurrentUserName
		// reads from getUserRealName.
		Object o = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		if (o instanceof SystemUser) {
			username = ((SystemUser) o).getUsername();
		}else{
			username = "";
		}
		return username;
	}
}
