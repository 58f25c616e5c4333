/*
 * Serves user records: it finds a user's business organizations, builds user trees and combo data
 * as JSON strings, and selects users by organization, business line and role name. Several methods
 * hand straight off to UsersDao. The rest build native SQL on the DAO's Hibernate session, pick a
 * statement variant according to which filters are present, bind the named parameters that variant
 * uses, and return entities, raw Object[] rows or hand-built JSON. Of the methods shown,
 * editRolesAuthorities alone changes data: it deletes a user's organization links and their map
 * rows, then saves new links from a comma list.
 */
package org.rallenex.framework.core.x27.service;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.spring.SpringJdbcDao;
import org.rallenex.framework.core.exception.JSONParseException;
import org.rallenex.framework.core.omn.dao.DepartmentDao;
import org.rallenex.framework.core.omn.dao.OrganizationDao;
import org.rallenex.framework.core.omn.entity.BusiOrg;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.omn.service.BusiOrgService;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.util.TreeNode;
import org.rallenex.framework.core.util.TreeNodeVo;
import org.rallenex.framework.core.x27.dao.UserBusiOrgDao;
import org.rallenex.framework.core.x27.dao.UsersDao;
import org.rallenex.framework.core.x27.entity.UserOrgBusMap;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.framework.core.x27.entity.UsersBusiOrg;
import org.rallenex.ki.service.CreditRiskModelService;
import org.rallenex.ki.service.MarketRiskModelService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("usersService")
@Lazy(false)
@Transactional
public class UsersService extends EntityService<Users, String> {
	private static final Logger LOGGER = Logger.getLogger(UsersService.class);

	@Autowired
	private UsersDao usersDao; // 用户实体Dao

	@Autowired
	private UserBusiOrgDao userbusiorgdao; // 用户对象与营业机构关联实体DAO

	@Autowired
	private UserBusiOrgService userBusiOrgService; // 用户对象与营业机构关联实体service

	@Autowired
	private BusiOrgService busiOrgService;

	@Autowired
	private UserOrgBusMapService userOrgBusMapService;

	/**
	 * Resolves an organization id so callers can branch on its type, or lift a level-3
	 * organization to its parent.
	 */
	@Autowired
	private OrganizationDao organizationDao;

	/**
	 * Used only by getUsersByOrgId, which maps rows onto TreeNodeVo beans instead of Hibernate
	 * entities.
	 */
	@Autowired
	private SpringJdbcDao springJdbcDao;

	@Autowired
	private DepartmentDao departmentDao;

	@Autowired
	private MarketRiskModelService marketRiskModelService;

	@Autowired
	private CreditRiskModelService creditRiskModelService;

	/**
	 * The configured business-line key. getUserDesBusi and getUserHasBusi use it as the
	 * ENUMERATION value when they look up display names.
	 */
	@Value("#{app.businessline_id}")
	private String businessLine;

	/**
	 * 返回实体Dao
	 */
	@Override
	protected UsersDao getEntityDao() {
		return usersDao;
	}

	@Override
	public Class getModelClass() {
		return Users.class;
	}

	/**
	 * 
	 * @Title:getOwnLocation
	 * @Description:根据Id查询所在营业机构
	 * @param:@param userId
	 * @param:@return
	 * @return:UsersBusiOrg
	 * @throws
	 */
	public UsersBusiOrg getOwnLocation(String userId) {
		// Returns the first link from the DAO, or null when the user has none; which link counts
		// as first depends on the DAO's ordering.
		List<UsersBusiOrg> list = userbusiorgdao.getUserBusiOrgList(userId);
		if (list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @Title:getUserTreelist
	 * @Description:获取用户树形结构
	 * @param:@param filters
	 * @param:@return
	 * @return: String
	 * @throws
	 */
	public String getUserTreelist(HashMap filters) {
		// The tree JSON is built entirely by UsersDao. The overloads below narrow the same tree by
		// organization, or by organization plus business line.
		return usersDao.getUserTreelist(filters);
	}

	/**
	 * 
	 * @Title:getUserTreelistHaveChenck
	 * @Description:获取用户树形结构
	 * @param: @param filters
	 * @param: @return
	 * @return: String
	 * @throws
	 */
	public String getUserTreelistHaveChenck(HashMap filters) {
		return usersDao.getUserTreelistHaveChenck(filters);
	}

	/**
	 * 
	 * @Title:getUserTreelist
	 * @Description:获取用户树形结构
	 * @param:@param filters
	 * @param:@return
	 * @return: String
	 * @throws
	 */
	public String getUserTreelist(HashMap filters, String orgId) {
		return usersDao.getUserTreelistByOrg(filters, orgId);
	}
	
	/**
	 * Builds a flat user tree for employees of one department code or of any department whose
	 * parent code matches. Each node's label is "name(account)" and each is marked as not a leaf.
	 */
	public String usersTreeListFXDepd() throws JSONParseException,ClassNotFoundException {
		String sql="select to_char(a.id) as {TreeNode.id},a.USER_NAME ||'('||a.USER_ACCOUNT||')' as {TreeNode.menuCode},'0' as {TreeNode.leaf},null as {TreeNode.checked},null as {TreeNode.menuName} from t_x27_users a where a.id in ( select e.user_id from t_omn_employee e where e.dept_code='00000000000000000000000050041859' or e.dept_code  in (select d.id from t_omn_department d where d.parent_code='50041859'))";
		// The {TreeNode.x} placeholders map each SQL column onto a TreeNode property, so addEntity
		// can return TreeNode objects directly.
		SQLQuery query = usersDao.getSession().createSQLQuery(sql)
				.addEntity("TreeNode", TreeNode.class);
		List<TreeNode> treelist = query.list();
		// The list is turned into tree JSON with the TreeNode class and an empty option map.
		String json = JSONUtil.setTreeResult(treelist,
				Class.forName("org.rallenex.framework.core.util.TreeNode"),
				new HashMap<String, String>());
		return json;
	}

	/**
	 * 角色管理修改功能获取叶子用户树
	 * 
	 * @param orgId
	 * @param bussId
	 * @return
	 * @throws
	 */
	public String getUserTreelist(HashMap filters, String orgId, String bussId) {
		return usersDao.getUserTreelistByOrgAndBussID(filters, orgId, bussId);
	}

	/**
	 * 
	 * @Title: getUserTreelistByOrgBussAndRoles
	 * @Description: (按营业部和业务线所有人员生成树) 或量化风险用户树，
	 * @param orgId
	 * @param bussId
	 * @param roles 
	 * @return String
	 */
	public String getUserTreelistByOrgBussAndRoles(String orgId, String bussId, String roles) {
		return usersDao.getUserTreelistByOrgBussAndRoles(orgId, bussId, roles);
	}

	/**
	 * 
	 * @Title:getUserTreelistByOrgAndRoles
	 * @Description:按营业部，角色获取叶子用户查询树 RiskEventCheckPerson
	 *                                   风险事件审核人;HeadOfficeFileMan 风险管理部归档;AP_EXE_PER
	 *                                   应急管理责任人;DepartmentDirector 风险事件录入人风险部门负责人
	 * @param @param orgId
	 * @param @return
	 * @return String
	 * @throws
	 */
	public String getUserTreelistByOrgAndRoles(String orgId) {
		return usersDao.getUserTreelistByOrgAndRoles(orgId);
	}

	/**
	 * 查找指定用户参与了的流程
	 * 
	 * @param userId
	 *            用户Id
	 * @param flag
	 * @param processKey
	 *            流程定义key
	 * @return
	 */
	public List findAttendProcessByUser(String userId, String flag, String processKey) {
		return usersDao.findAttendProcessByUser(userId, flag, processKey);
	}

	/**
	 * 应急管理-根据角色，业务线，营业部获取人员
	 * 
	 * @param @param  busiId 业务
	 * @param @param  orgId 营业部Id
	 * @param @return
	 * @return List<Users>
	 * @throws
	 */
	public List<Users> getUsersAppPerson(String rolename, String orgId, String busiId) {
		// The first statement filters on organization, business line and role name. The one at 228
		// drops the business-line condition.
		String sql = "SELECT *\n" + "  FROM T_X27_USERS T0\n" + " WHERE T0.ID IN\n" + "       (SELECT T.USERS_ID\n"
				+ "          FROM t_x27_users_org_buss_map T\n" + "         WHERE T.ORG_ID = :orgId\n"
				+ "           AND T.BUSS_ID = :busiId\n" + "           AND T.USERS_ID IN\n"
				+ "               (SELECT T1.USER_ID\n" + "                  FROM T_X27_USERS_ROLES T1, T_X27_ROLES T2\n"
				+ "                 WHERE T1.ROLE_ID = T2.ID\n" + "                   AND T2.ROLE_NAME = :rolename"
				+ ")) order by t0.id";
		if (busiId == null || busiId.equals("")) {
			sql = "SELECT *\n" + "  FROM T_X27_USERS T0\n" + " WHERE T0.ID IN\n" + "       (SELECT T.USERS_ID\n"
					+ "          FROM t_x27_users_org_buss_map T\n" + "         WHERE T.ORG_ID = :orgId\n"
					+ "           AND T.USERS_ID IN\n" + "               (SELECT T1.USER_ID\n"
					+ "                  FROM T_X27_USERS_ROLES T1, T_X27_ROLES T2\n"
					+ "                 WHERE T1.ROLE_ID = T2.ID\n" + "                   AND T2.ROLE_NAME = :rolename"
					+ ")) order by t0.id ";
		}
		SQLQuery query = usersDao.getSession().createSQLQuery(sql).addEntity(Users.class);
		query.setString("orgId", orgId);
		query.setString("rolename", rolename);
		// Binds busiId only when the chosen statement contains :busiId, because Hibernate rejects
		// a value for a parameter the query does not declare.
		if (busiId != null && !busiId.equals("")) {
			query.setString("busiId", busiId);
		}
		List<Users> list = query.list();
		return list;
	}

	/**
	 * @param userid
	 * @return
	 */
	public Object[] getUserDesBusi(String userid) {
		// Looks for enumeration values under the configured business line whose name equals one of
		// the user's type '5' config values. Only the first [VALUENAME, DISPLAYREF] row is
		// returned, or null when nothing matches.
		String sql = "SELECT T4.VALUENAME,t4.DISPLAYREF\n" + "  FROM T_X27_USERS T0\n" + "  JOIN T_X27_USERS_ORG_BUSS_MAP T1\n"
				+ "    ON T0.ID = T1.USERS_ID\n" + "  JOIN T_OTH_USERS_CONFIG T3\n" + "    ON T3.USER_ID = T1.USERS_ID\n"
				+ "   AND T3.CONFIG_TYPE = '5'\n" + "  JOIN (SELECT *\n"
				+ "          FROM T_SYS_ENUMERATIONVALUE TB\n" + "         WHERE TB.ENUMERATION = '" + businessLine
				+ "') T4\n" + "    ON T3.CONFIG_VALUE = T4.Valuename\n" + " WHERE T0.ID = :userid";
		List<Object[]> list = usersDao.getSession().createSQLQuery(sql).setString("userid", userid).list();
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 * @param userid
	 * @return
	 */
	public String getUserHasBusi(String userid) {
		// Lists the distinct business lines the user is mapped to, but only where the mapped
		// organization also appears among the user's type '4' config values. Each line is paired
		// with its display name and sorted by BUSS_ID descending.
		String sql = "SELECT DISTINCT T2.BUSS_ID, T4.DISPLAYREF\n" + "  FROM T_X27_USERS T1\n"
				+ "  JOIN T_X27_USERS_ORG_BUSS_MAP T2\n" + "    ON T1.ID = T2.USERS_ID\n"
				+ "   AND T2.BUSS_ID IS NOT NULL\n" + "  JOIN T_OTH_USERS_CONFIG T3\n"
				+ "    ON T3.CONFIG_TYPE = '4'\n" + "   AND T3.CONFIG_VALUE = T2.ORG_ID\n"
				+ "   AND T3.USER_ID = T1.ID\n" + "  JOIN (SELECT *\n"
				+ "          FROM T_SYS_ENUMERATIONVALUE TB\n" + "         WHERE TB.ENUMERATION = '" + businessLine
				+ "') T4\n" + "    ON T2.BUSS_ID = T4.VALUENAME\n" + " WHERE T1.ID = :userid "
				+ "order by T2.BUSS_ID desc ";
		List<Object[]> list = usersDao.getSession().createSQLQuery(sql).setString("userid", userid).list();
		if (list == null || list.isEmpty()) {
			return null;
		} else {
			// Builds a literal with unquoted keys and single-quoted values. For example, the rows
			// (A,x) and (B,y) give [{code:'A',name:'x'},{code:'B',name:'y'}].
			StringBuilder builder = new StringBuilder("[");
			for (Object[] obj : list) {
				builder.append("{code:'").append(obj[0]).append("',");
				builder.append("name:'").append(obj[1]).append("'},");
			}
			// Cuts the comma after the last object. The list is non-empty at this point, so at
			// least one comma exists.
			return builder.substring(0, builder.lastIndexOf(",")) + "]";
		}
	}

	/**
	 * 修改角色配置的机构和业务线 或量化风险数据权限用户树
	 * 
	 * @param @param  user
	 * @param @param  leafIds
	 * @return void
	 * @throws
	 */
	public void editRolesAuthorities(Users user, String leafIds) {
		// The first phase removes every existing organization link for the user before any new
		// link is written.
		List<UsersBusiOrg> busiOrgList = userBusiOrgService.getUserBusiOrgList(user.getId());
		for (UsersBusiOrg busiOrg : busiOrgList) {
			// Map rows are looked up only for links that have a BusiOrg; a link without one is
			// deleted with no map cleanup.
			List<UserOrgBusMap> uobm = busiOrg.getBusiOrg() == null ? null
					: userOrgBusMapService.getByUserId(user.getId(), busiOrg.getBusiOrg().getId());
			if (uobm != null && uobm.size() > 0) {
				for (int i = 0; i < uobm.size(); i++) {
					userOrgBusMapService.delete(uobm.get(i).getId());
				}
			}
			// Each link is deleted after its map rows, so the map never refers to a link that is
			// already gone.
			userBusiOrgService.delete(busiOrg.getId());
		}

		if (StringUtils.isNotBlank(leafIds)) {
			// The default organization is read after the deletions, so it reflects whatever the
			// service still reports for the user at that point.
			UsersBusiOrg defaultOrg = userBusiOrgService.getDefaultOrgUuserId(user.getId());
			// Drops the last character, so leafIds must end with a separator. For example, "a,b,"
			// becomes "a,b" and splits into ["a","b"].
			leafIds = leafIds.substring(0, leafIds.length() - 1);
			String[] leafIdsArray = leafIds.split(",");
			for (int i = 0; i < leafIdsArray.length; i++) {
				// With no usable default organization every id gets a new link; otherwise an id
				// equal to the default organization's id is skipped so that organization is not
				// linked twice.
				if (defaultOrg == null || defaultOrg.getBusiOrg() == null) {
					UsersBusiOrg usersBusiOrg = new UsersBusiOrg();
					String busOrgId = leafIdsArray[i];
					// If the id is unknown, the link is still saved, holding only the user.
					BusiOrg busiOrg = busiOrgService.get(busOrgId.trim());
					if (busiOrg != null) {
						usersBusiOrg.setBusiOrg(busiOrg);
					}
					usersBusiOrg.setUsers(user);
					userBusiOrgService.save(usersBusiOrg);
				} else {
					if (!leafIdsArray[i].equals(defaultOrg.getBusiOrg().getId())) {
						UsersBusiOrg usersBusiOrg = new UsersBusiOrg();
						String busOrgId = leafIdsArray[i];
						BusiOrg busiOrg = busiOrgService.get(busOrgId.trim());
						if (busiOrg != null) {
							usersBusiOrg.setBusiOrg(busiOrg);
						}
						usersBusiOrg.setUsers(user);
						userBusiOrgService.save(usersBusiOrg);
					}
				}
			}
		}
	}

	/**
	 * 
	 * @Title:getUsersByDepAndBusAndRoles
	 * @Description:按营业部或部门编码 业务线,角色获取人员
	 * @param @param  orgId 营业部或部门Id
	 * @param @param  busslineId 业务线
	 * @param @param  rolesName 角色
	 * @param @return
	 * @return List<Users>
	 * @throws
	 */
	public List<Users> getUsersByDepAndBusAndRoles(String orgId, String busslineId, String rolesName) {
		// A null result, for an id that is not an organization, sends the lookup to the
		// employee-table branch.
		Organization org = organizationDao.get(orgId);
		String sql = "";
		// Type "1" users are found through the org/business map table. All other types, and a
		// department id, which names no organization, are found through the employee table by
		// ORG_ID_DETAIL.
		if (org != null && org.getOrgType().equals("1")) { // 1 为营业部
			sql = "SELECT *\n" + "  FROM T_X27_USERS T0\n" + " WHERE T0.ID IN\n" + "       (SELECT T.USERS_ID\n"
					+ "          FROM t_x27_users_org_buss_map T\n" + "         WHERE T.ORG_ID = :orgId\n"
					+ "           AND T.BUSS_ID = :busslineId\n" + "           AND T.USERS_ID IN\n"
					+ "               (SELECT T1.USER_ID\n"
					+ "                  FROM T_X27_USERS_ROLES T1, T_X27_ROLES T2\n"
					+ "                 WHERE T1.ROLE_ID = T2.ID\n" + "                   AND T2.ROLE_NAME = :rolesName"
					+ ")) order by t0.id";
			// In the organization branch, both null and an empty busslineId drop the business-line
			// filter.
			if (busslineId == null || busslineId.equals("")) {
				sql = "SELECT *\n" + "  FROM T_X27_USERS T0\n" + " WHERE T0.ID IN\n" + "       (SELECT T.USERS_ID\n"
						+ "          FROM t_x27_users_org_buss_map T\n" + "         WHERE T.ORG_ID = :orgId"
						+ "\n" + "           AND T.USERS_ID IN\n" + "               (SELECT T1.USER_ID\n"
						+ "                  FROM T_X27_USERS_ROLES T1, T_X27_ROLES T2\n"
						+ "                 WHERE T1.ROLE_ID = T2.ID\n" + "                   AND T2.ROLE_NAME = :rolesName"
						+ ")) order by t0.id ";
			}
		} else {
			sql = "SELECT *\n" + "  FROM T_X27_USERS T0\n" + " WHERE T0.ID IN\n" + "       (SELECT T.USER_ID\n"
					+ "          FROM T_OMN_EMPLOYEE T\n" + "         WHERE T.ORG_ID_DETAIL = :orgId\n"
					+ "           AND T.BUSINESSLINEID = :busslineId\n" + "           AND T.USER_ID IN\n"
					+ "               (SELECT T1.USER_ID\n" + "                  FROM T_X27_USERS_ROLES T1, T_X27_ROLES T2\n"
					+ "                 WHERE T1.ROLE_ID = T2.ID\n" + "                   AND T2.ROLE_NAME = :rolesName"
					+ "))";
			// In the employee branch only null drops the filter; an empty string keeps it and
			// binds "" to BUSINESSLINEID.
			if (busslineId == null) {
				sql = "SELECT *\n" + "  FROM T_X27_USERS T0\n" + " WHERE T0.ID IN\n" + "       (SELECT T.USER_ID\n"
						+ "          FROM T_OMN_EMPLOYEE T\n" + "         WHERE T.ORG_ID_DETAIL = :orgId\n"
						+ "           AND T.USER_ID IN\n" + "               (SELECT T1.USER_ID\n"
						+ "                  FROM T_X27_USERS_ROLES T1, T_X27_ROLES T2\n"
						+ "                 WHERE T1.ROLE_ID = T2.ID\n" + "                   AND T2.ROLE_NAME = :rolesName"
						+ "))";
			}
		}
		SQLQuery query = usersDao.getSession().createSQLQuery(sql).addEntity(Users.class);
		// 只绑定当前语句中出现的参数
		List<String> paramNames = Arrays.asList(query.getNamedParameters());
		if (paramNames.contains("orgId")) {
			query.setString("orgId", orgId);
		}
		if (paramNames.contains("busslineId")) {
			query.setString("busslineId", busslineId);
		}
		if (paramNames.contains("rolesName")) {
			query.setString("rolesName", rolesName);
		}
		return query.list();
	}

	/**
	 * Fills the page with [id, user_name] rows for employees of the organization, together with
	 * the total row count.
	 */
	public void getUserListByOrgId(Page<Object[]> page, String orgId) {
		String sql = " select u.id,u.user_name from t_x27_users u join  t_omn_employee e  on u.id=e.user_id "
				+ " join t_omn_organization o on e.org_id=o.id and    e.org_id=:orgId";

		Query query = usersDao.getSession().createSQLQuery(oralPageSql(sql, page));
		query.setString("orgId", orgId);

		// The count runs over the same base SQL and parameter as the page query, so the total
		// matches the rows being paged.
		SQLQuery cotquery = usersDao.getSession().createSQLQuery(oralCotSql(sql));
		cotquery.setString("orgId", orgId);
		// The driver's numeric result is parsed through its string form, whatever its Java type.
		Long totalCount = Long.valueOf(cotquery.uniqueResult().toString());
		page.setTotalCount(totalCount);
		page.setResult(query.list());
	}

	private String oralCotSql(String sql) {
		// Wraps any query as a subselect so its rows can be counted without rewriting it.
		StringBuilder builder = new StringBuilder("select count(1) from (  ");
		builder.append(sql);
		builder.append(") ");
		return builder.toString();
	}

	/**
	 * Uses Oracle rownum. pageNo acts as the first row number and pageSize as the row count; for
	 * example, pageNo 21 with pageSize 10 gives rownum<31 and num_>=21, which is rows 21 to 30.
	 */
	private String oralPageSql(String sql, Page<Object[]> page) {
		StringBuilder builder = new StringBuilder("select * from ( select page_.*,rownum num_ from ( ");
		builder.append(sql);
		builder.append(new StringBuilder(") page_ where rownum<").append(page.getPageSize() + page.getPageNo())
				.toString());
		builder.append(new StringBuilder(") where num_ >=").append(page.getPageNo()).toString());

		return builder.toString();
	}

	/**
	 * 
	 * @Title:getUsersByOrgId
	 * @param @param  orgId
	 * @param @return
	 * @return String
	 * @throws
	 */
	public String getUsersByOrgId(String orgId) {
		// The column aliases match TreeNodeVo properties, and every row is marked as a checked
		// leaf. Single quotes in orgId are doubled before the value is placed in the literal.
		String sql = "SELECT T0.ID id,\n" + "       T0.user_name text,\n" + "       T0.user_account code,\n"
				+ "       'col' AS uiprovider,\n" + "        o.ORG_SEQ AS sno,\n" + "       1 AS checked,\n"
				+ "       1 as leaf \n" + "      from t_x27_users t0  join  t_x27_users_busi_org e  on t0.id=e.user_id "
				+ " join t_omn_organization o on e.BUSI_ORG_ID=o.id where    e.BUSI_ORG_ID='"
				+ StringUtils.replace(orgId, "'", "''") + "'";
		String json = "";
		// On any exception the error is logged and an empty string is returned. On success the
		// text is whatever the list's toString produces.
		try {
			List treelist = springJdbcDao.queryForListBean(sql, null, TreeNodeVo.class);
			json = treelist.toString();
			System.out.println("=====" + json);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
		}
		return json;
	}

	public List<Object[]> getRiskCheckPerson(String orgId, String deptCode, String roleName) {
		// For the three review, archive and emergency roles, an organization at level 3 is
		// replaced by its parent before the search.
		Organization og = organizationDao.get(orgId);
		// 风险审核人 风险归档员 应急管理责任人
		if ((roleName.equals("RiskEventCheckPerson") || roleName.equals("HeadOfficeFileMan")
				|| roleName.equals("AP_EXE_PER")) && og.getOrgLevel() == 3) {
			orgId = og.getParentId();
		}
		// 录入人负责人为管理支持部门
		if (deptCode != null && deptCode.equals("管理支持部门")) {
			roleName = "风险管理部归档人";
			return null;
		}
		// Returns [id, user_name] rows for employees of the organization who hold a role with the
		// given name, optionally limited to one department code.
		String sql = " select u.id,u.user_name from t_x27_users u left join t_x27_users_busi_org e "
				+ "  on e.user_id=u.id left join t_omn_employee o on  u.id=o.user_id "
				+ "  where o.org_id=:orgId";
		if (deptCode != null && !"".equals(deptCode)) {
			sql += "  and o.DEPT_CODE=:deptCode ";
		}
		sql += " and u.id in " + " (select ur.user_id from t_x27_users_roles ur where ur.role_id= "
				+ " (  select id from t_x27_roles r where r.role_name=:roleName)) ";
		SQLQuery query = usersDao.getSession().createSQLQuery(sql);
		query.setString("orgId", orgId);
		if (deptCode != null && !"".equals(deptCode)) {
			query.setString("deptCode", deptCode);
		}
		// The role name is trimmed only when it is bound, so the earlier equals checks use the
		// untrimmed value.
		query.setString("roleName", roleName.trim());
		return query.list();
	}
	
	public List<Object[]> getRiskEventCheckMan(String hOrag, String hDep,String mOrg) {
		// A level-3 organization is replaced by its parent, as in getRiskCheckPerson, but here the
		// role is always RiskEventCheckPerson.
		Organization og = organizationDao.get(hOrag);
		if (og.getOrgLevel() == 3) {
			hOrag = og.getParentId();
		}
		// For this one organization id the result also includes employees of that organization in
		// a fixed department code, and hDep is ignored.
		if(mOrg.equals("00000000000000000000000000008600")){
			String sql = " select u.id,u.user_name from t_x27_users u left join t_x27_users_busi_org e "
					+ "  on e.user_id=u.id left join t_omn_employee o on  u.id=o.user_id "
					+ "  where  ((o.org_id='00000000000000000000000000008600' and o.dept_code='50041859') or (o.org_id=:hOrag";
			sql += ")) and u.id in " + " (select ur.user_id from t_x27_users_roles ur where ur.role_id= "
					+ " (  select id from t_x27_roles r where r.role_name='RiskEventCheckPerson')) ";
			return usersDao.getSession().createSQLQuery(sql).setString("hOrag", hOrag).list();
		}else{
			String sql = " select u.id,u.user_name from t_x27_users u left join t_x27_users_busi_org e "
					+ "  on e.user_id=u.id left join t_omn_employee o on  u.id=o.user_id "
					+ "  where o.org_id=:hOrag";
			if (hDep != null && !"".equals(hDep)) {
				// Keeps characters 26 to 31, so hDep must be at least 32 characters long. A
				// 32-character code yields its last six characters, which are then matched against
				// DEPT_CODE.
				hDep=hDep.substring(26, 32);
				sql += "  and o.DEPT_CODE=:hDep ";
			}
			sql += " and u.id in " + " (select ur.user_id from t_x27_users_roles ur where ur.role_id= "
					+ " (  select id from t_x27_roles r where r.role_name='RiskEventCheckPerson')) ";
			SQLQuery query = usersDao.getSession().createSQLQuery(sql);
			query.setString("hOrag", hOrag);
			if (hDep != null && !"".equals(hDep)) {
				query.setString("hDep", hDep);
			}
			return query.list();
		}
	}

	/**
	 * Combo data is produced entirely by UsersDao; the service passes the three filters through
	 * unchanged.
	 */
	public String getUserComboxDataByOrgAndBussIDAndRoels(String orgId, String deptCode, String rolesName) {
		return getEntityDao().getUserComboxDataByOrgAndBussIDAndRoels(orgId, deptCode, rolesName);
	}
}
