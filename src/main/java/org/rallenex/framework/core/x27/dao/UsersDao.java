/*
 * Data access for user records built on the generic HibernateDao, mixing HQL lookups run through
 * the inherited find with native SQL run on the current session. The tree and combo methods share
 * one pattern: build SQL whose columns carry {TreeNode.x} aliases, register TreeNode as the entity
 * for that alias, list the rows, and hand them to JSONUtil.setTreeResult to get a JSON string.
 * Each named parameter is bound after the SQL text is final, under the same condition that
 * appended its clause. Failures inside those methods are logged and rethrown unchecked.
 */
package org.rallenex.framework.core.x27.dao;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.util.TreeNode;
import org.rallenex.framework.core.x27.entity.Authorities;
import org.rallenex.framework.core.x27.entity.Users;
import org.springframework.stereotype.Repository;

@Repository
public class UsersDao extends HibernateDao<Users, String> {
	/**
	 * Shared by the catch blocks of the tree and combo methods.
	 */
	private static final Logger LOGGER = Logger.getLogger(UsersDao.class);

	public List<Authorities> findAuthByUserName(String username) {
		// Walks from authority through the role-authority link, the role and the user-role link to
		// the user's account. With no distinct, an authority granted through two of the user's
		// roles comes back twice.
		String hql = "select auth  from Authorities auth inner join auth.rolesAuthoritieses as role  inner join role.roles as aa inner join aa.usersRoleses bb  where  bb.users.userAccount=? ";
		return find(hql, username);
	}

	public List findAttendProcessByUser(String userId, String flag,
			String processKey) {
		// Lists history process instances where the user was assignee of some task but did not
		// start it. Distinct removes repeats when one instance has several tasks for the user. The
		// explicit is null test keeps instances with no recorded starter, which the <> test alone
		// would drop.
		String sql = (new StringBuilder(
				"select distinct p.* from act_hi_procinst p join act_hi_taskinst t on p.proc_inst_id_=t.proc_inst_id_ where t.assignee_=:userId")
				.append(" and (p.start_user_id_ is null or p.start_user_id_<>:userId) ")).toString();
		// A non-empty processKey forces flag to "2", so the running-only filter is skipped: flag
		// "1" with a key still returns finished instances.
		if (processKey != null && !processKey.equals("")) {
			flag = "2";
			sql = (new StringBuilder(String.valueOf(sql)))
					.append(" and p.PROC_DEF_ID_ like :processKey").toString();
		}
		// Only "1" keeps instances without an end time; any other flag, null included, lists all
		// of them. Both orders put the newest start first.
		if ("1".equals(flag)) {
			sql = (new StringBuilder(String.valueOf(sql)))
					.append(" and p.end_time_ is null order by p.start_time_ desc")
					.toString();
		} else {
			sql = (new StringBuilder(String.valueOf(sql)))
					.append(" order by p.start_time_ desc").toString();
		}
		SQLQuery query = getSession().createSQLQuery(sql);
		query.setString("userId", userId);
		// Same test as the clause above, so the named parameter is bound exactly when it appears
		// in the SQL.
		if (processKey != null && !processKey.equals("")) {
			// The trailing % makes a prefix match: key abc matches any definition id starting with
			// abc.
			query.setString("processKey", processKey + "%");
		}
		// With several scalars declared, each list element is an Object[] of these ten values in
		// this order, typed as given.
		return query.addScalar("ID_", Hibernate.STRING)
				.addScalar("PROC_INST_ID_", Hibernate.STRING)
				.addScalar("BUSINESS_KEY_", Hibernate.STRING)
				.addScalar("PROC_DEF_ID_", Hibernate.STRING)
				.addScalar("START_TIME_", Hibernate.TIMESTAMP)
				.addScalar("END_TIME_", Hibernate.TIMESTAMP)
				.addScalar("DURATION_", Hibernate.LONG)
				.addScalar("START_USER_ID_", Hibernate.STRING)
				.addScalar("START_ACT_ID_", Hibernate.STRING)
				.addScalar("END_ACT_ID_", Hibernate.STRING).list();
	}

	/**
	 * 根据用户名查询用户
	 */
	public List<Users> findUserByname(String username) {
		// Returns a list rather than one entity; it is empty when no account matches.
		String hql = "select aa from Users aa where aa.userAccount=?";
		return find(hql, username);
	}

	public Timestamp findUserETLDate(String owner) {
		String sql = "select t.etl_date-1 from t_etl_date t";
		// get(0) takes the first row and throws IndexOutOfBoundsException when t_etl_date is
		// empty. The cast expects the driver to return a Timestamp for etl_date minus 1.
		return (Timestamp) findListBySql(sql, null).get(0);
	}

	public Users getUserByLocationAndRole(Integer locationCode, String roleCode) {
		// Joins users to group membership, group roles and group master. roleCode is bound by name
		// while locationCode is appended as text, so a null code yields the text null, no row
		// matches, and null is returned.
		String sql = (new StringBuilder(
				" SELECT a.* FROM T_X27_USERS a,USER_GROUP_MAP b,GROUP_ROLE_MAP c,GROUP_MAST d  WHERE a.USER_ACCOUNT = b.USER_ACCOUNT  AND b.GROUP_CODE =c.GROUP_CODE  AND b.GROUP_CODE = d.GROUP_CODE  AND c.ROLE_CODE =:roleCode")
				.append(" AND d.LOCATION_KEY =")
				.append(locationCode).toString());
		// uniqueResult returns null for no row and throws when more than one user matches the role
		// at that location.
		Users users = (Users) getSession().createSQLQuery(sql)
				.addEntity("Users", Users.class)
				.setString("roleCode", roleCode).uniqueResult();
		return users;
	}

	/**
	 * 形成用户树（所有用户）
	 */
	public String getUserTreelist(HashMap filters) {

		String parentKey = "100";// 默认的父节点id
		String sql = "";
		// Both branches build the same statement, so root and parentKey do not change the rows:
		// one node per user id and name pair, with leaf '0' and checked and menuName null.
		if (filters.get("root") != null && filters.get("parentKey") == null) {
			sql = "select to_char(a.id) as {TreeNode.id},a.USER_NAME as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},null as {TreeNode.menuName} from t_x27_users a group by a.id,a.USER_NAME";
		} else {
			if (filters.get("parentKey") != null
					&& !"root".equals(filters.get("parentKey"))) {
				parentKey = filters.get("parentKey").toString();
			}
			sql = "select to_char(a.id) as {TreeNode.id},a.USER_NAME as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},null as {TreeNode.menuName} from t_x27_users a group by a.id,a.USER_NAME";
		}
		// This initial value is never returned: setTreeResult either assigns json or the catch
		// throws.
		String json = "";
		try {
			// The alias given here is the one the {TreeNode.x} placeholders refer to; with a
			// different alias the columns cannot be mapped.
			SQLQuery query = getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			List<TreeNode> treelist = query.list();
			// Class.forName can throw ClassNotFoundException, which the catch below wraps along
			// with any query error.
			json = JSONUtil.setTreeResult(treelist,
					Class.forName("org.rallenex.framework.core.util.TreeNode"),
					new HashMap<String, String>());
		} catch (Exception e) {
			// Any failure, SQL errors included, is logged and rethrown.
			LOGGER.error("Exception", e);
			// The trace also goes to standard error; wrapping in RuntimeException lets the method
			// declare no checked exceptions.
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return json;

	}

	/**
	 * 形成机构用户树 (满足条件时包括直属下级机构的用户)
	 * 
	 * @param filters
	 *            flag、onlyCurr 查询条件
	 * @param orgId
	 *            机构Id
	 */
	public String getUserTreelistByOrg(HashMap filters, String orgId) {
		String sql = "";
		Organization org1 = null;
		// An unknown orgId leaves org1 null and sends control to one of the later branches.
		List<Organization> list = find("from Organization where id=? ", orgId);
		if (list.size() > 0) {
			org1 = list.get(0);
		}
		// 如果机构不是最高级、机构类型为1、传了flag且未要求仅本级时，取出本级和直属下级的用户。
		if (org1 != null && org1.getOrgLevel().intValue() != 1
				&& org1.getOrgType().equals("1") && filters.get("flag") != null
				&& filters.get("onlyCurr") == null) {

			// Takes users linked to the org itself or to any org whose PARENT_ID is orgId, one
			// level down only. For org A with children B and C and grandchild D, users of A, B and
			// C are listed but not those of D. Labels read name(account).
			sql = (new StringBuilder(
					"select to_char(a.id) as {TreeNode.id},\n")).append("")
					.append("       a.USER_NAME || '(' || a.USER_ACCOUNT || ')' as {TreeNode.menuCode},\n")
					.append("       '0' as {TreeNode.leaf},\n")
					.append("       null as {TreeNode.checked},\n")
					.append("       null as {TreeNode.menuName}\n")
					.append("  from t_x27_users a\n")
					.append(" where a.id in\n")
					.append("       (SELECT distinct t_0.USER_ID\n")
					.append("          FROM t_x27_users_busi_org T_0\n")
					.append("         where t_0.BUSI_ORG_ID = :orgId\n")
					.append("            or t_0.busi_org_id in\n")
					.append("               (select id\n")
					.append("                  from t_omn_organization\n")
					.append("                 where PARENT_ID = :orgId))").toString();
		} else if (filters.get("onlyCurr") != null) {
			// Users linked directly to orgId only, with name(account) labels.
			sql = (new StringBuilder(
					"select to_char(a.id) as {TreeNode.id},a.USER_NAME ||'('||a.USER_ACCOUNT||')' as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},null as {TreeNode.menuName} from t_x27_users a where a.id in (SELECT distinct t_0.USER_ID\n"))
					.append("  FROM t_x27_users_busi_org T_0\n")
					.append("  where t_0.BUSI_ORG_ID= :orgId)").toString();
		} else {

			// Same statement as the onlyCurr branch. It covers an unknown or top-level org, an org
			// type other than "1", or a missing flag.
			sql = (new StringBuilder(
					"select to_char(a.id) as {TreeNode.id},a.USER_NAME ||'('||a.USER_ACCOUNT||')' as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},null as {TreeNode.menuName} from t_x27_users a where a.id in (SELECT distinct t_0.USER_ID\n"))
					.append("  FROM t_x27_users_busi_org T_0\n")
					.append("  where t_0.BUSI_ORG_ID= :orgId)").toString();
		}
		String json = "";
		try {
			SQLQuery query = getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			// Every branch uses :orgId, so it is always bound; the one named binding fills both
			// uses in the first branch.
			query.setString("orgId", orgId);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist,
					Class.forName("org.rallenex.framework.core.util.TreeNode"),
					new HashMap<String, String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return json;

	}

	public String getUserTreelistByOrgAndBussID(HashMap filters, String orgId, String bussId) {
		String parentKey = "100";// 默认的父节点id
		String sql = "";

		// Both branches match, so root and parentKey leave the query unchanged. Ids come from
		// USER_ID and labels from REAL_NAME of employees in the org.
		if (filters.get("root") != null && filters.get("parentKey") == null) {
			sql = (new StringBuilder(
					"select to_char(a.USER_ID) as {TreeNode.id},a.REAL_NAME as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},null as {TreeNode.menuName} from t_omn_employee a where a.org_id = :orgId"))
					.toString();
		} else {
			sql = (new StringBuilder(
					"select to_char(a.USER_ID) as {TreeNode.id},a.REAL_NAME as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},null as {TreeNode.menuName} from t_omn_employee a where a.org_id = :orgId"))
					.toString();
		}
		// An empty bussId skips the business-line filter. A null one throws NullPointerException
		// here, before the try, so it is not wrapped.
		if (!bussId.equals("")) {
			sql = (new StringBuilder(String.valueOf(sql)))
					.append(" and a.BUSINESSLINEID = :bussId").toString();
		}
		String json = "";

		try {
			SQLQuery query = getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			query.setString("orgId", orgId);
			// Same test as above, so :bussId is bound exactly when its clause exists.
			if (!bussId.equals("")) {
				query.setString("bussId", bussId);
			}
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist,
					Class.forName("org.rallenex.framework.core.util.TreeNode"),
					new HashMap<String, String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return json;
	}

	/**
	 * 根据机构、业务线及角色名称形成用户树
	 * 
	 * @param orgId
	 *            机构Id
	 * @param bussId
	 *            业务线ID，为空时不按业务线过滤
	 * @param roles
	 *            角色名称
	 */
	public String getUserTreelistByOrgBussAndRoles(String orgId, String bussId,
			String roles) {

		// Default statement: employees of the org on the given business line who hold a role with
		// exactly this name.
		String sql = (new StringBuilder(
				"SELECT id as {TreeNode.id},user_name as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},\n"))
				.append(" null as {TreeNode.menuName} FROM T_X27_USERS T0\n")
				.append(" WHERE T0.ID IN\n")
				.append("       (SELECT T.USER_ID\n")
				.append("          FROM T_OMN_EMPLOYEE T\n")
				.append("         WHERE T.ORG_ID = :orgId\n")
				.append("           AND T.BUSINESSLINEID = :bussId\n")
				.append("           AND T.USER_ID IN\n")
				.append("               (SELECT T1.USER_ID\n")
				.append("                  FROM T_X27_USERS_ROLES T1, T_X27_ROLES T2\n")
				.append("                 WHERE T1.ROLE_ID = T2.ID\n")
				.append("                   AND T2.ROLE_NAME = :roles))").toString();

		// Only null drops the business-line clause; an empty string keeps it and is bound as the
		// value.
		if (bussId == null) {
			sql = (new StringBuilder(
					"SELECT id as {TreeNode.id},user_name as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},\n"))
					.append(" null as {TreeNode.menuName} FROM T_X27_USERS T0\n")
					.append(" WHERE T0.ID IN\n")
					.append("       (SELECT T.USER_ID\n")
					.append("          FROM T_OMN_EMPLOYEE T\n")
					.append("         WHERE T.ORG_ID = :orgId\n")
					.append("           AND T.USER_ID IN\n")
					.append("               (SELECT T1.USER_ID\n")
					.append("                  FROM T_X27_USERS_ROLES T1, T_X27_ROLES T2\n")
					.append("                 WHERE T1.ROLE_ID = T2.ID\n")
					.append("                   AND T2.ROLE_NAME = :roles))").toString();

		}

		String json = "";

		try {
			SQLQuery query = getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			query.setString("orgId", orgId);
			// Mirrors the null test above so :bussId is bound only when present.
			if (bussId != null) {
				query.setString("bussId", bussId);
			}
			query.setString("roles", roles);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist,
					Class.forName("org.rallenex.framework.core.util.TreeNode"),
					new HashMap<String, String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return json;
	}

	/**
	 * 
	 * 获取通用combox
	 * 
	 * @param orgId
	 *            组织机构Id
	 * @param bussId
	 *            部门代码
	 * @param rolesName
	 *            角色名称
	 */
	public String getUserComboxDataByOrgAndBussIDAndRoels(String orgId,
			String bussId, String rolesName) {
		// Built in three parts so the optional department clause lands inside the employee
		// subquery, between the org test and the role test. The final append closes both
		// subqueries. Here bussId is compared to DEPT_CODE, not to a business line.
		String sql = (new StringBuilder(
				" SELECT id as {TreeNode.id},user_name as {TreeNode.menuCode},'0' as {TreeNode.leaf}, null as {TreeNode.checked},\n"))
				.append(" null as {TreeNode.menuName} FROM T_X27_USERS T0 ")
				.append(" WHERE T0.ID IN ")
				.append("       (SELECT T.USER_ID ")
				.append("          FROM t_omn_employee T ")
				.append("         WHERE T.ORG_ID = :orgId\n")
				.toString();
		// A null or empty bussId leaves department unfiltered: orgId 10, bussId "" and rolesName R
		// give all employees of org 10 holding R.
		if (bussId != null && !bussId.equals("")) {
			sql = (new StringBuilder(String.valueOf(sql)))
					.append(" and t.DEPT_CODE=:bussId ")
					.toString();
		}
		sql = (new StringBuilder(String.valueOf(sql)))
				.append("           AND T.USER_ID IN\n")
				.append("               (SELECT T1.USER_ID\n")
				.append("                  FROM T_X27_USERS_ROLES T1, T_X27_ROLES T2\n")
				.append("                 WHERE T1.ROLE_ID = T2.ID\n")
				.append("                   AND T2.ROLE_NAME = :rolesName))").toString();
		String json = "";
		try {
			SQLQuery query = getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			query.setString("orgId", orgId);
			if (bussId != null && !bussId.equals("")) {
				query.setString("bussId", bussId);
			}
			query.setString("rolesName", rolesName);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist,
					Class.forName("org.rallenex.framework.core.util.TreeNode"),
					new HashMap<String, String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;

	}

	/**
	 * 形成用户树(带check)，包含所有用户
	 */
	public String getUserTreelistHaveChenck(HashMap filters) {
		String parentKey = "100";// 默认的父节点id
		String sql = "";

		if (filters.get("root") != null && filters.get("parentKey") == null) {
			// Same rows as getUserTreelist, but checked is 'false', so each node carries an
			// unchecked flag. The filters again pick between identical statements.
			sql = (new StringBuilder(
					"select to_char(a.id) as {TreeNode.id},a.USER_NAME as {TreeNode.menuCode},'0' as {TreeNode.leaf},'false' as {TreeNode.checked},null as {TreeNode.menuName} from t_x27_users a group by a.id,a.USER_NAME"))
					.toString();

		} else {
			if (filters.get("parentKey") != null
					&& !"root".equals(filters.get("parentKey"))) {
				parentKey = filters.get("parentKey").toString();
			}
			sql = (new StringBuilder(
					"select to_char(a.id) as {TreeNode.id},a.USER_NAME as {TreeNode.menuCode},'0' as {TreeNode.leaf},'false' as {TreeNode.checked},null as {TreeNode.menuName} from t_x27_users a group by a.id,a.USER_NAME"))
					.toString();
		}

		String json = "";
		try {
			SQLQuery query = getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist,
					Class.forName("org.rallenex.framework.core.util.TreeNode"),
					new HashMap<String, String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		return json;

	}

	/**
	 * 
	 * 获取指定机构下courtcaseBranchApprove角色的用户树字符串
	 * 
	 * @param orgId
	 *            机构Id
	 */
	public String getUserTreelistByOrgAndRoles(String orgId) {
		// The role name is fixed in the SQL. With one org, the inner distinct over user and org
		// gives one row per user, which is then joined to users for a name(account) label.
		String sql = (new StringBuilder(
				"SELECT t2.id as {TreeNode.id},t2.user_name ||'('||t2.USER_ACCOUNT||')' as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},null as {TreeNode.menuName} \n  FROM (SELECT distinct t_0.USER_ID, t_0.BUSI_ORG_ID\n")
				.append("          FROM t_x27_users_busi_org T_0\n")
				.append("          where t_0.BUSI_ORG_ID= :orgId\n")
				.append("          and T_0.USER_ID IN\n")
				.append("               (SELECT T_1.USER_ID\n")
				.append("                  FROM T_X27_USERS_ROLES T_1, T_X27_ROLES T_2\n")
				.append("                 WHERE T_1.ROLE_ID = T_2.ID\n")
				.append("                   AND T_2.ROLE_NAME = 'courtcaseBranchApprove')) T\n")
				.append("  JOIN t_x27_users t2 ON t2.id = t.user_id")
				.toString());
		String json = "";

		try {
			SQLQuery query = getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			query.setString("orgId", orgId);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist,
					Class.forName("org.rallenex.framework.core.util.TreeNode"),
					new HashMap<String, String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}
}
