/*
 * Spring service for organization records that mostly hands each call to OrganizationDao, and
 * otherwise runs its own HQL or native SQL on that DAO's Hibernate session. The tree methods map
 * each result row onto TreeNode through addEntity and turn the list into JSON with
 * JSONUtil.setTreeResult. The caller's filter map picks which rows load: one node, a node's
 * children, or the top-level nodes. addOrg creates or edits an organization; it keeps codes
 * unique, numbers the level and sort order from the parent, and marks the parent as non-leaf. The
 * configured hdOrgId decides which scope getOrgFilterBranchList opens for a user.
 */
package org.rallenex.framework.core.omn.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.rallenex.framework.core.exception.JSONParseException;
import org.rallenex.framework.core.omn.dao.OrganizationDao;
import org.rallenex.framework.core.omn.entity.CoreOrganization;
import org.rallenex.framework.core.omn.entity.HrOrganization;
import org.rallenex.framework.core.omn.entity.OaOrganization;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.util.TreeNode;
import org.rallenex.risklibrary.dao.R01DepDao;
import org.rallenex.risklibrary.entity.TR_R01_Dep;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("organizationService")
@Transactional
public class OrganizationService extends
		EntityService<Organization, String> {
	private static final Logger LOGGER = Logger
			.getLogger(OrganizationService.class);

	@Autowired
	private OrganizationDao organizationDao;
	@Autowired
	private R01DepDao r01DepDao;

	private HrOrganization hrOrganizationDao;

	/**
	 * Organization id read from the app bean's hz_bank_hd_org entry; getOrgFilterBranchList
	 * compares userOrgId and parentKey against it, so a null here can send that method into its
	 * "[]" fallback.
	 */
	@Value("#{app.hz_bank_hd_org}")
	private String hdOrgId;
	@Override
	protected OrganizationDao getEntityDao() {
		return this.organizationDao;
	}

	/**
	 * 增加机构
	 */
	@Transactional
	public void addOrganization(Organization organization) {
		organizationDao.addOrganization(organization);
	}

	/**
	 * 根据机构ID查询机构
	 */
	@Transactional
	public Organization getOrgById(String id) {
		return organizationDao.get(id);
	}

	/**
	 * 删除机构
	 */
	@Transactional
	public void deleteOrganization(Organization organization) {
		organizationDao.delete(organization);
	}

	/**
	 * 更改机构信息
	 */
	@Transactional
	public void updateOrganization(Organization organization) {
		organizationDao.updateOrganization(organization);
	}

	/**
	 * 获得机构地域树
	 */
	public String getOrgJsonStr(String id) {
		return organizationDao.getOrgJsonStr(id);
	}

	/**
	 * 获得管理机构地域树
	 */
	public String getMngOrgJsonStr(String id) {
		return organizationDao.getMngOrgJsonStr(id);
	}

	/**
	 * 判断机构是否存在
	 */
	public boolean isExitCodeValidate(String orgCode) {
		return organizationDao.isExitCodeValidate(orgCode);
	}

	/**
	 * 获取子节点最大值
	 */
	public Integer getMaxSortNo(String parentId) {
		return organizationDao.getMaxSortNo(parentId);
	}

	/**
	 * 根据parentId获取机构信息
	 */
	public List<Organization> getOrgInfoList(String parentId) {
		return organizationDao.getOrgInfoList(parentId);
	}

	public String getLocationTreelist(HashMap filters) {
		return organizationDao.getLocationTreelist(filters);
	}

	/**
	 * Loads the departments under the fixed parent_code in the query as tree nodes with checked
	 * null and leaf 0 on every row; Class.forName resolves the same TreeNode class used in
	 * addEntity, which is why ClassNotFoundException is declared.
	 */
	public String locationtreelistGetleveDep() throws JSONParseException,
			ClassNotFoundException {
		String sql = "SELECT T0.ID {TreeNode.id},\n"
				+ "       T0.DEPT_NAME {TreeNode.menuName},\n"
				+ "       T0.DEPT_CODE AS {TreeNode.menuCode},\n"
				+ "       'col' AS UIPROVIDER,\n"
				+ "       null as {TreeNode.checked},\n"
				+ "       0 AS {TreeNode.leaf}\n"
				+ "  FROM t_omn_department T0 where T0.parent_code='19999999'";
		SQLQuery query = organizationDao.getSession().createSQLQuery(sql)
				.addEntity("TreeNode", TreeNode.class);
		List<TreeNode> treelist = query.list();
		String json = JSONUtil.setTreeResult(treelist,
				Class.forName("org.rallenex.framework.core.util.TreeNode"),
				new HashMap<String, String>());
		return json;
	}

	/**
	 * Same query as locationtreelistGetleveDep except that checked is 1 on every row, so all
	 * departments come back pre-checked.
	 */
	public String locationtreelistCheckGetleveDep() throws JSONParseException,
			ClassNotFoundException {
		String sql = "SELECT T0.ID {TreeNode.id},\n"
				+ "       T0.DEPT_NAME {TreeNode.menuName},\n"
				+ "       T0.DEPT_CODE AS {TreeNode.menuCode},\n"
				+ "       'col' AS UIPROVIDER,\n"
				+ "       1 as {TreeNode.checked},\n"
				+ "       0 AS {TreeNode.leaf}\n"
				+ "  FROM t_omn_department T0 where T0.parent_code='19999999'";
		SQLQuery query = organizationDao.getSession().createSQLQuery(sql)
				.addEntity("TreeNode", TreeNode.class);
		List<TreeNode> treelist = query.list();
		String json = JSONUtil.setTreeResult(treelist,
				Class.forName("org.rallenex.framework.core.util.TreeNode"),
				new HashMap<String, String>());
		return json;
	}

	public String getLocationCheckedTreelist(HashMap filters) {
		return getEntityDao().getLocationCheckedTreelist(filters);
	}

	public String getLocationNoCheckedTreelist(HashMap filters) {
		return getEntityDao().getLocationNoCheckedTreelist(filters);
	}

	/**
	 * Builds one level of the branch tree from the filter map and returns it as JSON, or "[]" when
	 * anything throws, for example a null userOrgId while ef is set, which fails the equals call
	 * in the name-filter check below.
	 */
	public String getOrgFilterBranchList(HashMap<String, String> filters) {
		try {
			// The default scope is the organizations with no parent; the branches below may narrow
			// it to a single node bound through :ifValue.
			String ifsql = "  t.parent_id is  null";
			// 绑定到 ifsql 中 :ifValue 参数的值
			String ifValue = null;
			String sql = "";
			// With ef "1", a head-office user (userOrgId equals hdOrgId) with isRuleHdRole "1" or
			// isLawRole "1" keeps the top-level scope. One with isRule2LRole "1" gets only the
			// HdDeptId node. Anyone else gets only their own userOrgId node. Example: ef "1" and
			// userOrgId "A", not equal to hdOrgId, gives "t.id = :ifValue" bound to "A".
			if ((StringUtils.isNotBlank((String) filters.get("ef")))
					&& ("1".equals(filters.get("ef")))) {
				if ((("1".equals(filters.get("isRuleHdRole"))))
						&& (this.hdOrgId.equals(filters.get("userOrgId")))) {
					// 总行风险管理不区分部门 暂时写死
				} else if ((this.hdOrgId.equals(filters.get("userOrgId")))
						&& ("1".equals(filters.get("isRule2LRole")))) {
					ifsql = "  t.id = :ifValue";
					// String.valueOf turns an absent HdDeptId into the text "null", which is then
					// bound as the id.
					ifValue = String.valueOf(filters.get("HdDeptId"));
				}
				else if ((!this.hdOrgId.equals(filters.get("userOrgId")))
						|| (!("1".equals(filters.get("isLawRole"))))) {
					// 下面的处理【直接写当前用户的等级权限】
					ifsql = "  t.id = :ifValue";
					ifValue = String.valueOf(filters.get("userOrgId"));
				}
			}

			// A non-null parentKey overrides every scope chosen above, so expanding a node loads
			// that node's direct children.
			if ((filters.containsKey("parentKey"))
					&& (filters.get("parentKey") != null)) {
				ifsql = "  t.parent_id = :ifValue";
				ifValue = filters.get("parentKey");
			}
			// By default rows whose name contains 辖区 are dropped; in SQL, NOT LIKE on a null name
			// is not true, so nameless rows are dropped as well.
			String dd = " AND t.org_name NOT LIKE '%辖区%' ";
			// Only when a user with ef set and userOrgId equal to hdOrgId expands the hdOrgId node
			// itself are nameless children let back in.
			if ((StringUtils.isNotBlank((String) filters.get("ef")))
					&& (((String) filters.get("userOrgId")).equals(this.hdOrgId))
					&& (filters.containsKey("parentKey"))
					&& (filters.get("parentKey") != null)
					&& (this.hdOrgId.equals(filters.get("parentKey")))) {
				dd = " AND (t.org_name NOT LIKE '%辖区%' OR T.ORG_NAME IS NULL) ";
			}
			// The inner select counts each row's children into LEAF, and the CASE turns that count
			// into 1 when the row has any child and 0 otherwise; that value fills TreeNode.leaf.
			sql = "SELECT T0.ID {TreeNode.id},\n"
					+ "       T0.ORG_NAME {TreeNode.menuName},\n"
					+ "       T0.org_code {TreeNode.menuCode},\n"
					+ "       T0.PARENT_ID pid,\n"
					+ "\t\tnull as {TreeNode.checked},"
					+ "       'col' AS UIPROVIDER,\n"
					+ "       CASE\n         WHEN T0.LEAF > 0 THEN\n          1\n         ELSE\n          0\n       END AS {TreeNode.leaf}\n"
					+ "  FROM (SELECT T.*,\n               (SELECT COUNT(*)\n                  FROM T_OMN_ORGANIZATION T0\n"
					+ "                 WHERE T0.PARENT_ID = T.ID "
					+ ")" + " AS LEAF\n" + "          FROM T_OMN_ORGANIZATION T\n"
					+ "         WHERE  " + ifsql + " " + dd + ") T0";
			// A non-blank uorg rebuilds the query limited to ORG_LEVEL below 3, for both the rows
			// and the child count, and resets the name filter to the default, dropping nameless
			// rows again.
			if ((filters.containsKey("uorg"))
					&& (StringUtils.isNotBlank((String) filters.get("uorg")))) {
				dd = " AND t.org_name NOT LIKE '%辖区%' ";
				sql = "SELECT T0.ID {TreeNode.id},\n"
						+ "       T0.ORG_NAME {TreeNode.menuName},\n"
						+ "       T0.org_code {TreeNode.menuCode},\n"
						+ "       T0.PARENT_ID pid,\n"
						+ "\t\tnull as {TreeNode.checked},"
						+ "       'col' AS UIPROVIDER,\n"
						+ "       CASE\n         WHEN T0.LEAF > 0 THEN\n          1\n         ELSE\n          0\n       END AS {TreeNode.leaf}\n"
						+ "  FROM (SELECT T.*,\n               (SELECT COUNT(*)\n                  FROM T_OMN_ORGANIZATION T0\n"
						+ "                 WHERE T0.PARENT_ID = T.ID and T0.ORG_LEVEL<3) AS LEAF\n          FROM T_OMN_ORGANIZATION T\n"
						+ "         WHERE  " + ifsql + " " + dd
						+ "  and t.ORG_LEVEL<3) T0";
			}
			SQLQuery query = getEntityDao().getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			// Only the by-id and by-parent scopes contain the :ifValue placeholder, so the
			// parameter is bound only when one of them was chosen.
			if (ifValue != null) {
				query.setString("ifValue", ifValue);
			}
			List<TreeNode> treelist = query.list();
			String json = JSONUtil.setTreeResult(treelist,
					TreeNode.class, new HashMap<String, String>());
			return json;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
		}
		return "[]";
	}

	public String getCoreOrganizationTreeList(HashMap filters) {
		return getEntityDao().getCoreOrganizationTreeList(filters);
	}

	/**
	 * Returns either the orgId node itself or, when parentKey is non-empty, the children of
	 * parentKey, restricted to org_type '1' and optionally to levels below orgLevel; on any
	 * exception it logs and returns "" rather than the "[]" of getOrgFilterBranchList.
	 */
	public String filterOrgByUserBl(Map<String, String> filters) {
		String json = "";
		String level = "";
		try {
			// orgLevel is parsed as an int before it enters the SQL, so "3" gives " and
			// t.org_level < 3 " and a non-numeric value throws NumberFormatException, ending in
			// the "" result.
			if ((filters.get("orgLevel") != null)
					&& (!"".equals(filters.get("orgLevel")))) {
				level = " and t.org_level < "
						+ Integer.parseInt(filters.get("orgLevel").trim())
						+ " ";
			}
			// String.valueOf binds the text "null" when orgId is absent.
			String nodeId = String.valueOf(filters.get("orgId"));
			// The level condition is copied into the child-count subquery with its alias switched
			// to t0, so TreeNode.leaf holds the number of type-'1' children within the limit, not
			// just 0 or 1. Example: with orgLevel "3", a node with two type-'1' children at level
			// 2 gets leaf 2, and children at level 3 are not counted.
			String sql = "select\n"
					+ "t.id AS {TreeNode.id},\n"
					+ "t.org_code AS {TreeNode.menuCode},\n"
					+ "t.org_name AS {TreeNode.menuName},\n"
					+ "t.org_level,\n"
					+ "t.parent_id,\n"
					+ "null as {TreeNode.checked},"
					+ "'col' AS UIPROVIDER,\n"
					+ "(SELECT count(1) FROM T_OMN_ORGANIZATION t0 WHERE t0.parent_id=t.id  and t0.org_type='1' "
					+ level.replace("t.org_level", "t0.org_level") + " ) AS {TreeNode.leaf}\n"
					+ "from T_OMN_ORGANIZATION t WHERE t.id=:nodeId"
					+ " and t.org_type='1'"
					+ level;
			if ((filters.get("parentKey") != null)
					&& (!"".equals(filters.get("parentKey")))) {
				nodeId = filters.get("parentKey");
				sql = "select\n"
						+ "t.id AS {TreeNode.id},\n"
						+ "t.org_code AS {TreeNode.menuCode},\n"
						+ "t.org_name AS {TreeNode.menuName},\n"
						+ "t.org_level,\n"
						+ "t.parent_id,\n"
						+ "null as {TreeNode.checked},"
						+ "'col' AS UIPROVIDER,\n"
						+ "(SELECT count(1) FROM T_OMN_ORGANIZATION t0 WHERE t0.parent_id=t.id and t0.org_type='1' "
						+ level.replace("t.org_level", "t0.org_level") + " ) AS {TreeNode.leaf}\n"
						+ "from T_OMN_ORGANIZATION t WHERE t.parent_id=:nodeId"
						+ " and t.org_type='1'"
						+ level;
			}
			SQLQuery query = getEntityDao().getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			query.setString("nodeId", nodeId);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist,
					TreeNode.class, new HashMap<String, String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Same as filterOrgByUserBl, but every node starts with checked 'false'.
	 */
	public String filterOrgByUserBlHasCheck(Map<String, String> filters) {
		String json = "";
		String level = "";
		try {
			if ((filters.get("orgLevel") != null)
					&& (!"".equals(filters.get("orgLevel")))) {
				level = " and t.org_level < "
						+ Integer.parseInt(filters.get("orgLevel").trim())
						+ " ";
			}
			String nodeId = String.valueOf(filters.get("orgId"));
			String sql = "select\n"
					+ "t.id AS {TreeNode.id},\n"
					+ "t.org_code AS {TreeNode.menuCode},\n"
					+ "t.org_name AS {TreeNode.menuName},\n"
					+ "t.org_level,\n"
					+ "t.parent_id,\n"
					+ "'false' as {TreeNode.checked},"
					+ "'col' AS UIPROVIDER,\n"
					+ "(SELECT count(1) FROM T_OMN_ORGANIZATION t0 WHERE t0.parent_id=t.id  and t0.org_type='1' "
					+ level.replace("t.org_level", "t0.org_level") + ") AS {TreeNode.leaf}\n"
					+ "from T_OMN_ORGANIZATION t WHERE t.id=:nodeId"
					+ " and t.org_type='1'"
					+ level;
			if ((filters.get("parentKey") != null)
					&& (!"".equals(filters.get("parentKey")))) {
				nodeId = filters.get("parentKey");
				sql = "select\n"
						+ "t.id AS {TreeNode.id},\n"
						+ "t.org_code AS {TreeNode.menuCode},\n"
						+ "t.org_name AS {TreeNode.menuName},\n"
						+ "t.org_level,\n"
						+ "t.parent_id,\n"
						+ "'false' as {TreeNode.checked},"
						+ "'col' AS UIPROVIDER,\n"
						+ "(SELECT count(1) FROM T_OMN_ORGANIZATION t0 WHERE t0.parent_id=t.id and t0.org_type='1' "
						+ level.replace("t.org_level", "t0.org_level") + ") AS {TreeNode.leaf}\n"
						+ "from T_OMN_ORGANIZATION t WHERE t.parent_id=:nodeId"
						+ " and t.org_type='1'"
						+ level;
			}
			// Binding, level handling and the "" result on failure follow filterOrgByUserBl
			// exactly.
			SQLQuery query = getEntityDao().getSession().createSQLQuery(sql)
					.addEntity("TreeNode", TreeNode.class);
			query.setString("nodeId", nodeId);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist,
					TreeNode.class, new HashMap<String, String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
		}

		return json;
	}

	public String getDeptTreelist(HashMap<String, String> filters) {
		return organizationDao.getDeptTreelist(filters);
	}

	public String getHeadOrgDeptTreelist(HashMap<String, String> filters) {
		return getEntityDao().getHeadOrgDeptTreelist(filters);
	}

	/**
	 * Both HR tree methods call the same DAO method and differ only in the checked literal passed
	 * to it: "null" here and "false" in the next one.
	 */
	public String getHrOrganizationTreeListNochenk(HashMap filters) {
		return getEntityDao().getHrOrganizationTreeList(filters, "null");
	}

	public String getHrOrganizationTreeListHavechenk(HashMap filters) {
		return getEntityDao().getHrOrganizationTreeList(filters, "false");
	}

	/**
	 * 返回同一个父节点下排序之后的List
	 */
	public List<Organization> loadAppendSort(String dropNodeParentId,
			int dropNodeSno) {
		return this.organizationDao.loadAppendSort(dropNodeParentId, dropNodeSno);
	}

	public List<Organization> loadOuterSort(String targetNodeParentId,
			String dropNodeId, int targetNodeSno) {
		return this.organizationDao.loadOuterSort(targetNodeParentId, dropNodeId,
				targetNodeSno);
	}

	public List<Organization> loadDataForSort(String dropNodeParentId,
			String targetNodeParentId, int getDropNodeSno, int getTargetNodeSno) {
		return this.organizationDao.loadDataForSort(dropNodeParentId,
				targetNodeParentId, getDropNodeSno, getTargetNodeSno);
	}

	/**
	 * 根据核心系统机构号获取核心机构对象。
	 */
	public CoreOrganization findCoreOrgById(String coreOrgId) {
		// list().get(0) returns the first organization with that code and throws
		// IndexOutOfBoundsException when none has it.
		String hql = "from CoreOrganization where coreOrgCode = ?";
		CoreOrganization coreOrg = (CoreOrganization) this.organizationDao
				.getSession().createQuery(hql).setParameter(0, coreOrgId).list()
				.get(0);
		return coreOrg;
	}

	/** 根据HR机构号获取HR机构对象。 */
	public OaOrganization findHrOrgById(String hrOrgId) {
		// Used by addOrg; as in findCoreOrgById, no match throws IndexOutOfBoundsException and
		// several matches return the first.
		String hql = "from OaOrganization where orgCode=?";
		OaOrganization hrOrg = (OaOrganization) this.organizationDao
				.getSession().createQuery(hql).setParameter(0, hrOrgId).list()
				.get(0);
		return hrOrg;
	}

	@Override
	public Class getModelClass() {
		return Organization.class;
	}

	public Organization getOrgByUseId(String userId) {
		// rownum=1 keeps one Employee row for the user, so several employee records still yield
		// one orgId; uniqueResult gives null when the user has none.
		String sql = "  from Organization  where id =( "
				+ " select  orgId from Employee  where user.id=? and rownum=1)";
		return (Organization) this.organizationDao.getSession().createQuery(sql)
				.setParameter(0, userId).uniqueResult();
	}

	public List<String> getAllParentOrgInfoList(String orgId) {
		return this.organizationDao.getAllParentOrgInfoList(orgId);
	}

	public Organization getUserDefOrg(String userid) {
		// The organization is reached through the user's config row of type '4', whose
		// config_value holds its id; the inner join means a user without such a row gives an empty
		// list, and get(0) then throws IndexOutOfBoundsException.
		String sql = "SELECT t2.*\n  FROM T_X27_USERS T0\n  left JOIN T_OTH_USERS_CONFIG T3 ON T3.USER_ID = t0.id\n                                 AND T3.CONFIG_TYPE = '4'\n   join t_omn_organization t2 on t3.config_value = t2.id\n WHERE T0.ID = ?";
		List<Organization> dts = this.organizationDao.getSession()
				.createSQLQuery(sql).addEntity(Organization.class)
				.setString(0, String.valueOf(userid)).list();
		return dts.get(0);
	}

	/**
	 * 修改或者新增机构
	 */
	@Transactional
	public Map<String, Object> addOrg(Map<String, Object> dats) {
		// Every value read with toString must be present or a NullPointerException ends the call;
		// only hrOrgId may be absent.
		String flag = dats.get("flag").toString();
		String orgCode = dats.get("orgCode").toString();
		String orgName = dats.get("orgName").toString();
		String orgType = dats.get("orgType").toString();
		String orgAcronym = dats.get("orgAcronym").toString();
		String hrOrgId = (String) dats.get("hrOrgId");

		String id = dats.get("id").toString();
		Map<String, Object> modelMap = new HashMap();

		// A flag ending in "add" creates a new organization under id; any other flag edits the
		// organization whose id is given.
		if ((StringUtils.isNotBlank(flag)) && (flag.endsWith("add"))) {
			// The existence check uses the trimmed code, while the new record stores orgCode as
			// given.
			if ((StringUtils.isNotBlank(orgCode))
					&& (this.organizationDao.isExitCodeValidate(orgCode.trim()))) {
				modelMap.put("success", Boolean.valueOf(false));
				modelMap.put("message", "代码：" + orgCode + " 已存在，请重新输入！");
				return modelMap;
			}

			Organization addOrganization = new Organization();
			addOrganization.setOrgCode(orgCode);
			addOrganization.setOrgName(orgName);
			addOrganization.setOrgType(orgType);
			// Remark is set to "1" on every new organization, and the acronym goes into the webUrl
			// field.
			addOrganization.setRemark("1");
			addOrganization.setWebUrl(orgAcronym);

			// 如果机构类型为审批机构而且机构号不为空
			if (("1".equals(orgType)) && (StringUtils.isNotBlank(hrOrgId))) {
				// 查找所对应HR分行对象
				OaOrganization hrOrg = findHrOrgById(hrOrgId);
				// 设置机构对应HR分行对象
				addOrganization.setMapHrOrg(hrOrg);
			}
			// An id of "-1" makes a top-level organization: level 1 and a sort number one past the
			// largest found for parent "".
			if (id.equals("-1")) {
				addOrganization.setIsLeaf("1");
				addOrganization.setOrgLevel(Integer.valueOf(1));
				Integer maxSortNo = getMaxSortNo("");
				addOrganization.setSortNo(maxSortNo.intValue() + 1);
			} else {
				// Otherwise id is the parent, and a parent id that loads nothing fails with
				// NullPointerException at getOrgLevel. The child gets the parent's level plus 1
				// and a sort number one past the parent's current largest, and the parent is saved
				// with isLeaf "0". Example: a level-2 parent whose children reach sortNo 4 yields
				// a level-3 child with sortNo 5.
				Organization findOrganization = (Organization) this.organizationDao
						.get(id.trim());
				addOrganization.setParentId(id);
				addOrganization.setIsLeaf("1");
				addOrganization.setOrgLevel(Integer.valueOf(findOrganization
						.getOrgLevel().intValue() + 1));
				findOrganization.setIsLeaf("0");
				this.organizationDao.save(findOrganization);
				// 新增机构的顺序号
				Integer maxSortNo = getMaxSortNo(id);
				addOrganization.setSortNo(maxSortNo.intValue() + 1);
			}
			this.organizationDao.save(addOrganization);
		} else {
			Organization findOrganization = (Organization) this.organizationDao
					.get(id.trim());
			if (findOrganization == null) {
				modelMap.put("success", Boolean.valueOf(false));
				modelMap.put("message", "机构不存在：" + orgCode + " ！");
				return modelMap;
			}
			// The duplicate check runs only when the code changes, so saving an organization under
			// its own code passes.
			if ((!findOrganization.getOrgCode().equals(orgCode))
					&& (this.organizationDao.isExitCodeValidate(orgCode) == true)) {
				modelMap.put("success", Boolean.valueOf(false));
				modelMap.put("message", "代码：" + orgCode + " 已存在，请重新输入！");
				return modelMap;
			}
			findOrganization.setOrgCode(orgCode);
			findOrganization.setOrgName(orgName);
			findOrganization.setWebUrl(orgAcronym);
			// When orgType is not "1" or hrOrgId is blank, an existing HR mapping is left
			// untouched.
			findOrganization.setOrgType(orgType);

			// 如果机构类型为审批机构而且机构号不为空
			if (("1".equals(orgType)) && (StringUtils.isNotBlank(hrOrgId))) {
				// 查找所对应HR分行对象
				OaOrganization hrOrg = findHrOrgById(hrOrgId);
				// 设置机构对应HR分行对象
				findOrganization.setMapHrOrg(hrOrg);
			}
			// A failed save is logged and rethrown, so the transaction rolls back.
			try {
				this.organizationDao.save(findOrganization);
			} catch (Exception e) {
				LOGGER.error("Exception", e);
				e.printStackTrace();
				throw new RuntimeException(e);
			}

		}

		// Both create and a successful edit return only success true; failures return success
		// false with a message, or throw.
		modelMap.put("success", Boolean.valueOf(true));
		return modelMap;
	}

	/**
	 * 查询机构下的有效部门
	 */
	public String getDeptByOrgId(String orgId, String hasCheck) {
		return this.organizationDao.getDeptByOrgId(orgId, hasCheck);
	}

	/**
	 * 查询关联的机构列表
	 */
	public List<Organization> getOrgList(String id) {

		// Each TR_R01_Dep from getThisList(id) contributes its organization in list order,
		// duplicates included; no links give an empty list.
		List<TR_R01_Dep> r01prolist = this.r01DepDao.getThisList(id);

		List<Organization> organizationlist = new ArrayList();
		for (int i = 0; i < r01prolist.size(); i++) {
			TR_R01_Dep r01dep = (TR_R01_Dep) r01prolist.get(i);
			Organization org1 = r01dep.getOrg();
			organizationlist.add(org1);
		}

		return organizationlist;
	}

	/**
	 * 根据父部门名称获取树结构部门列表
	 */
	public String departmentTreelist(HashMap filters) {
		return organizationDao.departmentTreelist(filters);
	}

	/**
	 * 根据部门父级code拿到部门树
	 */
	public String getDeptByOrgIdAndDepteCode(HashMap filters) {
		return organizationDao.getDeptByOrgIdAndDepteCode(filters);
	}

	public Organization getByOrgName(String orgName) {

		String hql = " from Organization where orgName=?";
		// uniqueResult returns null when no organization has that name and throws if more than one
		// does.
		return (Organization) this.getEntityDao().getSession().createQuery(hql)
				.setParameter(0, orgName).uniqueResult();
	}

}
