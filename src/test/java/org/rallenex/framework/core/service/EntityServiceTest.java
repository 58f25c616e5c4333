/*
 * Checks two query paths of the users service against the test database: a query string whose
 * named parameter is bound from a map, and the filters built from a template object, where a
 * primitive getter left at its default adds no filter.
 */
package org.rallenex.framework.core.service;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.framework.core.x27.service.UsersService;
import org.springframework.beans.factory.annotation.Autowired;

/** The shared entity service: searches by named parameters and by a template object. */
public class EntityServiceTest extends WebTestSupport {

	@Autowired
	private UsersService usersService;

	/** A search template whose primitive level is left unset. */
	public static class Template {
		public String getUserAccount() {
			return "admin";
		}

		/**
		 * Returns 0, the default of an int, so the service has to treat it as unset; the filter
		 * test expects userAccount to be the only filter that remains.
		 */
		public int getLevel() {
			return 0;
		}
	}

	@Test
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void aSearchBindsItsNamedParametersFromTheMap() {
		Map values = Collections.singletonMap("account", "admin");
		List<Users> found = usersService.search("from Users where userAccount = :account", values);
		assertEquals(ADMIN, found.get(0).getId());
	}

	@Test
	public void anUnsetPrimitiveOfATemplateIsNoFilter() {
		List<PropertyFilter> filters = usersService.getfilters(new Template());
		assertEquals(1, filters.size());
		assertEquals("userAccount", filters.get(0).getPropertyName());
	}
}
