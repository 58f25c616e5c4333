/*
 * Data access for organization records, built on the inherited Hibernate DAO plus an injected
 * Spring JDBC helper. Most public methods build Oracle-style native SQL for one level of an
 * organization tree and return it as a JSON string. Tree queries go through createTreeQuery, which
 * binds values to the "?" marks by position, so each method must add values in the same order its
 * marks appear. Other methods use HQL for parent lookups, sort numbers and code checks. The
 * JDBC-based methods instead embed ids through toSqlLiteral and return the bean list's toString.
 */
package org.rallenex.framework.core.omn.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.base.spring.SpringJdbcDao;
import org.rallenex.framework.core.omn.entity.Organization;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.util.TreeNode;
import org.rallenex.framework.core.util.TreeNodeVo;
import org.rallenex.framework.core.util.TreeNodeZCK;
import org.rallenex.framework.core.x27.entity.Menu;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Repository for Organization entities keyed by String ids; it inherits find, get, save, delete,
 * getSession, queryList and queryJsonStr from HibernateDao.
 */
@Repository
public class OrganizationDao extends HibernateDao<Organization, String> {
	/**
	 * Every query method logs failures here before rethrowing them as RuntimeException.
	 */
	private static final Logger LOGGER = Logger
	.getLogger(OrganizationDao.class);
	/**
	 * Used only by the methods that map rows onto TreeNodeVo beans instead of Hibernate entities.
	 */
	@Autowired
	private SpringJdbcDao springJdbcDao;
	
	/**
	 * The text "-1" selects top-level organizations (null parentId); any other value selects that
	 * parent's direct children. A null parentId throws NullPointerException at the equals call.
	 */
	public List<Organization> getOrgInfoList(String parentId) {
		StringBuffer hql = new StringBuffer(" from Organization m ");
		if (parentId.equals("-1")) {
			hql.append(" where m.parentId is null ");
			return find(hql.toString());
		} else {
			hql.append(" where m.parentId = ?");
			Object[] values = { parentId };
			return find(hql.toString(), values);
		}
	}

	/**
	 * Walks up the hierarchy from orgId with START WITH / CONNECT BY PRIOR parent_id=id, so the
	 * result holds orgId itself followed by each ancestor up to the root. The id is embedded as a
	 * quoted literal rather than bound.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getAllParentOrgInfoList(String orgId){
		StringBuffer sql = new StringBuffer("select id from t_omn_organization t start with id = " + toSqlLiteral(orgId) + " connect by prior parent_id=id");
		// The alias list and the Hibernate type list are paired by position, so the single "id"
		// alias is read as a string.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
	    type.add(Hibernate.STRING);
		return queryList(sql.toString(),param,type);
	}
	
	/**
	 * Builds one level of the core-organization tree from T_OMN_CORE_ORGANIZATION. The leaf column
	 * is the child count rendered as text, so a node with 3 children yields "3" and a childless
	 * node yields "0".
	 */
	public String getCoreOrganizationTreeList(HashMap filters) {
		String parentKey = null;
		String sql = "";
		List<String> values = new ArrayList<String>();
		// With neither "root" nor "parentKey" in the filters, the query returns the top-level rows
		// and binds no values.
		if (filters.get("root") == null && filters.get("parentKey") == null) {
			sql = " SELECT a.CORE_ORG_CODE,a.id as {TreeNode.id},a.CORE_ORG_NAME as {TreeNode.menuName},a.CORE_ORG_CODE as {TreeNode.menuCode}, to_char(count(b.ID)) as {TreeNode.leaf},null as {TreeNode.checked} FROM T_OMN_CORE_ORGANIZATION a "
		            + " LEFT JOIN T_OMN_CORE_ORGANIZATION  b ON a.id = b.CORE_ORG_PARENT " + " WHERE a.CORE_ORG_PARENT is  null"
		            +" GROUP BY a.CORE_ORG_CODE,a.CORE_ORG_NAME,a.id ";
		} else {
			// A "root" parentKey, or a missing one when only "root" is set, leaves parentKey null.
			// String.valueOf then binds the four-character text "null".
			if (filters.get("parentKey") != null && !"root".equals(filters.get("parentKey"))) {
				parentKey = filters.get("parentKey").toString();
			}
			sql = " SELECT a.CORE_ORG_CODE,a.id as {TreeNode.id},a.CORE_ORG_NAME as {TreeNode.menuName},a.CORE_ORG_CODE as {TreeNode.menuCode}, to_char(count(b.ID)) as {TreeNode.leaf},null as {TreeNode.checked} FROM T_OMN_CORE_ORGANIZATION a "
					+" LEFT JOIN T_OMN_CORE_ORGANIZATION  b ON a.id = b.CORE_ORG_PARENT WHERE a.CORE_ORG_PARENT = ? GROUP BY a.CORE_ORG_CODE,a.CORE_ORG_NAME,a.id ";
			values.add(String.valueOf(parentKey));
		}
		String json = "";
		try {
			SQLQuery query = createTreeQuery(sql, "TreeNode", TreeNode.class, values);
			List<TreeNode> treelist = query.list();
			// Class.forName on this name resolves to the same class as TreeNode.class. An empty
			// HashMap is passed as the extra options for the JSON conversion.
			json = JSONUtil.setTreeResult(treelist, Class.forName("org.rallenex.framework.core.util.TreeNode"), new HashMap<String,String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}
	
	/**
	 * Builds one level of the tree from t_omn_oa_organization, keyed by org_code. The check text
	 * is bound as each node's checked value, unless check is the text "null", in which case SQL
	 * null is used. A null check throws NullPointerException at check.equals.
	 */
	public String getHrOrganizationTreeList(HashMap filters,String check) {
		String parentKey = null;
		String sql = "";
		List<String> values = new ArrayList<String>();
		if (filters.get("root") == null && filters.get("parentKey") == null) {
			sql =  " SELECT a.org_code,a.org_code as {TreeNode.id},a.org_name as {TreeNode.menuName},a.org_code as {TreeNode.menuCode}, to_char(count(b.org_code)) as {TreeNode.leaf},? as {TreeNode.checked}"
		            +" FROM t_omn_oa_organization a "
					+" LEFT JOIN t_omn_oa_organization  b ON a.org_code = b.parent_code "
		            +" WHERE a.parent_code is  null"
		            +" GROUP BY a.org_code,a.org_name ";
			// In the top-level query the only placeholder is the checked column, so values holds
			// just check.
			values.add(check);
			if(check.equals("null")){
				// The text "null" switches to a query whose checked column is the SQL literal
				// null, so the bound value is removed to keep values matching the now mark-free
				// SQL.
				values.clear();
				sql =  " SELECT a.org_code,a.org_code as {TreeNode.id},a.org_name as {TreeNode.menuName},a.org_code as {TreeNode.menuCode}, to_char(count(b.org_code)) as {TreeNode.leaf}, null as {TreeNode.checked} FROM t_omn_oa_organization a "
		            + " LEFT JOIN t_omn_oa_organization  b ON a.org_code = b.parent_code " + " WHERE a.parent_code is  null"
		            +" GROUP BY a.org_code,a.org_name ";
			}
			
		}else {
			if (filters.get("parentKey") != null && !"root".equals(filters.get("parentKey"))) {
					// Unlike the core tree, the parent key is trimmed here, so " A1 " is looked up
					// as "A1".
					parentKey = filters.get("parentKey").toString().trim();
			}
			sql = " SELECT a.ORG_CODE,a.ORG_CODE as {TreeNode.id},a.org_name as {TreeNode.menuName},a.ORG_CODE as {TreeNode.menuCode}, to_char(count(b.org_code)) as {TreeNode.leaf}, ? as {TreeNode.checked}"
					+" FROM t_omn_oa_organization a "
					+" LEFT JOIN t_omn_oa_organization  b ON a.ORG_CODE = b.parent_code"
		            +" WHERE a.parent_code = ? GROUP BY a.ORG_CODE,a.org_name ";
			// Order matters: the checked "?" comes before the parent_code "?" in the SQL. For
			// check="true" and parentKey "A1", values become ["true", "A1"].
			values.add(check);
			values.add(String.valueOf(parentKey));
			
			if(check.equals("null")){
			sql = " SELECT a.ORG_CODE,a.ORG_CODE as {TreeNode.id},a.org_name as {TreeNode.menuName},a.ORG_CODE as {TreeNode.menuCode}, to_char(count(b.org_code)) as {TreeNode.leaf}, null as {TreeNode.checked} FROM t_omn_oa_organization a "
					+" LEFT JOIN t_omn_oa_organization  b ON a.ORG_CODE = b.parent_code WHERE a.parent_code = ? GROUP BY a.ORG_CODE,a.org_name ";
				// The null-checked query has only the parent_code placeholder, so values is
				// rebuilt to hold just the parent key.
				values.clear();
				values.add(String.valueOf(parentKey));
			}
		}
		String json = "";
		try {
			SQLQuery query = createTreeQuery(sql, "TreeNode", TreeNode.class, values);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist, Class.forName("org.rallenex.framework.core.util.TreeNode"), new HashMap<String,String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}
	
	/**
	 * 选取组织机构中行政部门树(org_type 为1).
	 * 
	 * @return 树的json串
	 */
	public String getLocationTreelist(HashMap filters) {
		// tmp is the tail of the final WHERE T.PARENT_ID clause; it starts as " IS NULL" to select
		// top-level rows unless a parent key replaces it.
		String parentKey = null;
		List<String> values = new ArrayList<String>();
		String tmp = " IS NULL";
		String sql = "";
		// In "byUserOrgId" mode both queries keep only org_type '1' rows. Here leaf is 1 when a
		// node has type-1 children and 0 otherwise, the reverse of the JDBC tree methods below.
		if (filters.get("flag") != null && filters.get("flag").equals("byUserOrgId")) {
			// An "id" without a "parentKey" returns just that single organization as the tree's
			// starting node.
			if(filters.get("id")!=null && filters.get("parentKey")==null){
				sql = "SELECT T0.ID {TreeNode.id},\n"+
				      "       T0.ORG_NAME {TreeNode.menuName},\n"+ 
				      "       T0.org_code AS {TreeNode.menuCode},\n"+
				      "       T0.PARENT_ID PID,\n"+
				      "       'col' AS UIPROVIDER,\n"+
				      "       T0.ORG_SEQ AS SNO,\n"+
				      "       null as {TreeNode.checked},\n"+
				      "       CASE\n"+
				      "         WHEN T0.LEAF > 0 THEN\n"+
				      "          1\n"+
				      "         ELSE\n"+
				      "          0\n"+
				      "       END AS {TreeNode.leaf}\n"+
				      "  FROM (SELECT T.*,\n"+
				      "               (SELECT COUNT(*)\n"+
				      "                  FROM T_OMN_ORGANIZATION T0\n"+
				      "                 WHERE T0.PARENT_ID = T.ID\n"+
				      "                   and t0.org_type = '1') AS LEAF\n"+
				      "          FROM T_OMN_ORGANIZATION T\n"+
				      "         WHERE t.id=?\n"+
				      "           and t.org_type = '1') T0";
				values.add(String.valueOf(filters.get("id")));
			}else{
			sql = "SELECT T0.ID {TreeNode.id},\n"+
			      "       T0.ORG_NAME {TreeNode.menuName},\n"+ 
			      "       T0.org_code AS {TreeNode.menuCode},\n"+
			      "       T0.PARENT_ID PID,\n"+
			      "       'col' AS UIPROVIDER,\n"+
			      "       T0.ORG_SEQ AS SNO,\n"+
			      "       null as {TreeNode.checked},\n"+
			      "       CASE\n"+
			      "         WHEN T0.LEAF > 0 THEN\n"+
			      "          1\n"+
			      "         ELSE\n"+
			      "          0\n"+
			      "       END AS {TreeNode.leaf}\n"+
			      "  FROM (SELECT T.*,\n"+
			      "               (SELECT COUNT(*)\n"+
			      "                  FROM T_OMN_ORGANIZATION T0\n"+
			      "                 WHERE T0.PARENT_ID = T.ID\n"+
			      "                   and t0.org_type = '1') AS LEAF\n"+
			      "          FROM T_OMN_ORGANIZATION T\n"+
			      "         WHERE t.PARENT_ID=?\n"+
			      "           and t.org_type = '1' order by t.org_code asc) T0";
			// If "parentKey" is absent here, String.valueOf binds the text "null".
			values.add(String.valueOf(filters.get("parentKey")));
			}
		}else{
			// A "root" or missing parentKey keeps " IS NULL". Any other key becomes " = ?" with
			// its value bound.
			if (filters.get("parentKey") != null && !"root".equals(filters.get("parentKey"))) {
				parentKey = filters.get("parentKey").toString(); 
				tmp = " = ?";
				values.add(parentKey);
			}
			// When "orgType" is present, the org_type '1' restriction is dropped from both the
			// child count and the row filter. For example, parentKey "A1" without orgType gives
			// "WHERE T.PARENT_ID  = ? and t.org_type='1' ".
			String ys = " and t0.org_type='1'";
			if(filters.get("orgType")!=null){
				ys = "";
			}else{
				tmp +=" and t.org_type='1' ";
			}
			sql = "SELECT T0.ID {TreeNode.id},\n"+
			      "       T0.ORG_NAME {TreeNode.menuName},\n"+
			      "       T0.org_code AS {TreeNode.menuCode},\n"+
			      "       T0.PARENT_ID PID,\n"+
			      "       'col' AS UIPROVIDER,\n"+
			      "       T0.ORG_SEQ AS SNO,null as {TreeNode.checked}, \n"+
			      "       CASE\n"+
			      "         WHEN T0.LEAF > 0 THEN\n"+
			      "          1\n"+
			      "         ELSE\n"+
			      "          0\n"+
			      "       END AS {TreeNode.leaf}\n"+
			      "  FROM (SELECT T.*,\n"+
			      "               (SELECT COUNT(*)\n"+
			      "                  FROM T_OMN_ORGANIZATION T0\n"+
			      "                 WHERE T0.PARENT_ID = T.ID "+ys+" ) AS LEAF\n"+
			      "          FROM T_OMN_ORGANIZATION T\n"+
			      "         WHERE T.PARENT_ID "+tmp+" order by t.org_code asc) T0";
		}
		String json = "";
		try {
			SQLQuery query = createTreeQuery(sql, "TreeNode", TreeNode.class, values);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist, Class.forName("org.rallenex.framework.core.util.TreeNode"), new HashMap<String,String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}

	/**
	 * 选取组织机构中行政部门树(org_type 为1).
	 * 
	 * @return 树的json串
	 */
	public String getLocationCheckedTreelist(HashMap filters) {
		String parentKey = null;
		String ifsql ="";
		List<String> values = new ArrayList<String>();
		// This subquery counts type-1 children as the leaf column. The localLevel branch replaces
		// it with a constant 0.
		String lefaSql =" (SELECT COUNT(1) FROM T_OMN_ORGANIZATION B WHERE B.PARENT_ID = T0.ID and b.org_type='1') AS {TreeNode.leaf}\n ";
	    // The branches are checked in order, so the first match wins. Nothing set returns
	    // top-level rows. "root" without "parentKey" returns that one row. "localLevel" wins over
	    // "parentKey" and "kiDefLocalKeys". "kiDefLocalKeys" without "parentKey" returns children
	    // of any listed key. Anything else returns children of parentKey.
	    if ((filters.get("root") == null && filters.get("parentKey") == null)&& filters.get("localLevel")==null && filters.get("kiDefLocalKeys")==null){
	    	ifsql =" t.parent_id is  null";
	    }else if(filters.get("root") != null && filters.get("parentKey") == null){
	    	ifsql =" t.id = ?";
	    	values.add(String.valueOf(filters.get("root")));
	    }else if(filters.get("localLevel")!=null){
	    	lefaSql =" 0 as {TreeNode.leaf} ";
	    	// The presence of "levelFull" selects exactly that org_level; otherwise every level up
	    	// to and including it is returned.
	    	if(filters.get("levelFull")!=null){
	    		ifsql =" t.org_level = ?";
	    	}else{
	    		ifsql =" t.org_level <= ?";
	    	}
	    	values.add(String.valueOf(filters.get("localLevel")));
	    }else if(filters.get("kiDefLocalKeys")!=null && filters.get("parentKey") == null){
	    	// appendInParameters emits one "?" per comma-separated key and appends each key to
	    	// values. For example, "'A','B'" gives "in(?,?)" and binds A and B.
	    	ifsql =" t.parent_id in("+appendInParameters(filters.get("kiDefLocalKeys"), values)+")";
	    }else{
	    	if (filters.get("parentKey") != null && !"root".equals(filters.get("parentKey"))) {
	    		parentKey = filters.get("parentKey").toString(); 
	    	}
	    	ifsql =" t.parent_id = ?";
	    	// A "root" parentKey leaves parentKey null, which binds the text "null".
	    	values.add(String.valueOf(parentKey));
	    }
	    // The type-1 restriction is added after the branch, so it applies to every case.
	    ifsql +=" and t.org_type='1' ";
		// Every node is returned with the literal 'false' as its checked value, and rows are
		// ordered by org code.
		String sql =   "SELECT T0.ID {TreeNode.id},\n" 
			      + "       T0.ORG_NAME {TreeNode.menuName},\n"
			      + "       T0.org_code AS {TreeNode.menuCode},\n" 
			      + "       T0.PARENT_ID PID,\n"
			      + "       'col' AS UIPROVIDER,\n" 
			      + "       T0.ORG_SEQ AS SNO,'false' as {TreeNode.checked}, \n"
			      + lefaSql
			      + "       ,CASE\n" 
			      + "         WHEN T0.LEAF > 0 THEN\n"
			      + "          1\n" 
			      + "         ELSE\n" 
			      + "          0\n"
			      + "       END AS {TreeNode.leaf}\n" 
			      + "  FROM (SELECT T.*,\n"
			      + "               (SELECT COUNT(*)\n"
			      + "                  FROM T_OMN_ORGANIZATION T0\n"
			      + "                 WHERE T0.PARENT_ID = T.ID ) AS LEAF\n"
			      + "          FROM T_OMN_ORGANIZATION T\n"
			      + "         WHERE  "+ifsql+") T0  order by T0.ORG_CODE";
		String json = "";
		try {
			SQLQuery query = createTreeQuery(sql, "TreeNode", TreeNode.class, values);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist, TreeNode.class, new HashMap<String,String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}
	
	/**
	 * 选取组织机构中行政部门树(org_type 为1)，不设置选中状态.
	 * 
	 * @return 树的json串
	 */
	public String getLocationNoCheckedTreelist(HashMap filters) {
		// Same branch logic as getLocationCheckedTreelist; the only difference is that the checked
		// column is SQL null instead of 'false'.
		String parentKey = null;
		String ifsql ="";
		List<String> values = new ArrayList<String>();
		String lefaSql =" (SELECT COUNT(1) FROM T_OMN_ORGANIZATION B WHERE B.PARENT_ID = T0.ID and b.org_type='1') AS {TreeNode.leaf}\n ";
	    // The branch order is the same as the checked variant: root rows, the single "root" row,
	    // level filter, key list, then the children of parentKey.
	    if ((filters.get("root") == null && filters.get("parentKey") == null)&& filters.get("localLevel")==null && filters.get("kiDefLocalKeys")==null){
	    	ifsql =" t.parent_id is  null";
	    }else if(filters.get("root") != null && filters.get("parentKey") == null){
	    	ifsql =" t.id = ?";
	    	values.add(String.valueOf(filters.get("root")));
	    }else if(filters.get("localLevel")!=null){
	    	lefaSql =" 0 as {TreeNode.leaf} ";
	    	if(filters.get("levelFull")!=null){
	    		ifsql =" t.org_level = ?";
	    	}else{
	    		ifsql =" t.org_level <= ?";
	    	}
	    	values.add(String.valueOf(filters.get("localLevel")));
	    }else if(filters.get("kiDefLocalKeys")!=null && filters.get("parentKey") == null){
	    	ifsql =" t.parent_id in("+appendInParameters(filters.get("kiDefLocalKeys"), values)+")";
	    }else{
	    	if (filters.get("parentKey") != null && !"root".equals(filters.get("parentKey"))) {
	    		parentKey = filters.get("parentKey").toString(); 
	    	}
	    	ifsql =" t.parent_id = ?";
	    	values.add(String.valueOf(parentKey));
	    }
	    // Appended after every branch, so all results are limited to org_type '1'.
	    ifsql +=" and t.org_type='1' ";
		String sql =   "SELECT T0.ID {TreeNode.id},\n" 
			      + "       T0.ORG_NAME {TreeNode.menuName},\n"
			      + "       T0.org_code AS {TreeNode.menuCode},\n" 
			      + "       T0.PARENT_ID PID,\n"
			      + "       'col' AS UIPROVIDER,\n" 
			      + "       T0.ORG_SEQ AS SNO,null as {TreeNode.checked}, \n"
			      + lefaSql
			      + "       ,CASE\n" 
			      + "         WHEN T0.LEAF > 0 THEN\n"
			      + "          1\n" 
			      + "         ELSE\n" 
			      + "          0\n"
			      + "       END AS {TreeNode.leaf}\n" 
			      + "  FROM (SELECT T.*,\n"
			      + "               (SELECT COUNT(*)\n"
			      + "                  FROM T_OMN_ORGANIZATION T0\n"
			      + "                 WHERE T0.PARENT_ID = T.ID ) AS LEAF\n"
			      + "          FROM T_OMN_ORGANIZATION T\n"
			      + "         WHERE  "+ifsql+") T0  order by T0.ORG_CODE";
		String json = "";
		try {
			SQLQuery query = createTreeQuery(sql, "TreeNode", TreeNode.class, values);
			List<TreeNode> treelist = query.list();
			// The JSON conversion receives the same empty options map as the other tree methods.
			json = JSONUtil.setTreeResult(treelist, TreeNode.class, new HashMap<String,String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}

	/**
	 * SpringJdbc方式执行查询.
	 * 
	 * @param filters
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String getDeptTreelist(HashMap<String, String> filters) {
		// A blank or missing parentKey lists top-level rows. Otherwise the key is embedded as a
		// quoted literal, and the ordering is placed inside the derived table.
		String tmp = " WHERE  T.PARENT_ID IS NULL ";
		String parentKey = filters.get("parentKey");
		if (StringUtils.isNotBlank(parentKey)) {
			tmp = " WHERE T.PARENT_ID = " + toSqlLiteral(parentKey) + " order by t.org_code asc ";
		}
		String hasCheck = filters.get("hasCheck");
		String sql = null;
		// Only the exact text "1" marks every node as checked; any other value, or none, yields a
		// null checked column.
		if (hasCheck != null && "1".equals(hasCheck)) {
			// Here leaf is 0 when the node has children and 1 when it has none.
			sql = "SELECT T0.ID id,\n"
				+ "       T0.ORG_NAME text,\n" 
				+ "       T0.ORG_CODE code,\n"
				+ "       T0.PARENT_ID pid,\n" 
				+ "       'col' AS uiprovider,\n" 
				+ "       T0.ORG_SEQ AS sno,\n"
				+ "       1 AS checked,\n" 
				+ "       CASE\n" 
				+ "         WHEN T0.LEAF > 0 THEN\n"
				+ "          0\n" 
				+ "         ELSE\n" 
				+ "          1\n" 
				+ "       END AS leaf,\n"
				+ "\t\tT0.ORG_TYPE type" 
			    + "   FROM (SELECT T.*,\n"
				+ "               (SELECT COUNT(*)\n"
				+ "                  FROM T_OMN_ORGANIZATION T0\n"
				+ "                 WHERE T0.PARENT_ID = T.ID) AS LEAF\n"
				+ "          FROM T_OMN_ORGANIZATION T\n" 
			    + "         " + tmp
				+ "\n) T0";
		} else {
			sql = "SELECT T0.ID id,\n" 
				+ "       T0.ORG_NAME text,\n"
				+ "       T0.ORG_CODE code,\n" 
				+ "       T0.PARENT_ID pid,\n"
				+ "       'col' AS uiprovider,\n" 
				+ "       T0.ORG_SEQ AS sno,\n"
				+ "      null AS checked,\n" 
				+ "       CASE\n" 
				+ "         WHEN T0.LEAF > 0 THEN\n"
				+ "          0\n" 
				+ "         ELSE\n" 
				+ "          1\n" 
				+ "       END AS leaf,\n"
				+ "\t\tT0.ORG_TYPE type" 
				+ "   FROM (SELECT T.*,\n"
				+ "               (SELECT COUNT(*)\n"
				+ "                  FROM T_OMN_ORGANIZATION T0\n"
				+ "                 WHERE T0.PARENT_ID = T.ID) AS LEAF\n"
				+ "          FROM T_OMN_ORGANIZATION T\n" 
				+ "         " + tmp
				+ "\n) T0";
		}
		String json = "";
		try {
			// The SQL carries no placeholders, so no arguments are passed. The returned string is
			// the list's toString, so its format depends on TreeNodeVo.toString inside List's "[a,
			// b]" brackets.
			List treelist = springJdbcDao.queryForListBean(sql, null, TreeNodeVo.class);
			json = treelist.toString();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}

	/**
	 * 查询当前最大的排序号(根据排序号字段).
	 * 
	 * @param parentId
	 * @return
	 */
	public Integer getMaxSortNo(String parentId) {
		// A blank parentId means the root level. Both cases return the highest sortNo among the
		// parent's direct children.
		String hql = "";
		List<Integer> list = null;
		if (StringUtils.isNotBlank(parentId)) {
			hql = "select max(sortNo) from Organization a where a.parentId = ?";
			Object[] values = { parentId };
			list = this.find(hql, values);
		} else {
			hql = "select max(sortNo) from Organization a where a.parentId is null ";
			list = this.find(hql);
		}
		// MAX over no rows yields a single null row, which is turned into 0. For children with
		// sortNo 1, 4 and 7, the result is 7.
		if (list != null && list.size() > 0) {
			Integer i = list.get(0) != null ? list.get(0) : 0;
			return i;
		}
		return 0;
	}

	/**
	 * 验证当前编码在数据库中是否已经存在.
	 * 
	 * @param orgCode
	 * @return
	 */
	public boolean isExitCodeValidate(String orgCode) {
		// Only whether any id matches is used, so the list's element type is never read. Duplicate
		// codes still return true.
		List<Menu> list = null;
		String hql = "select t.id from Organization t  where t.orgCode = ?";
		Object[] values = { orgCode };
		list = this.find(hql, values);
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 添加一个机构.
	 * 
	 * @param organization
	 */
	public void addOrganization(Organization organization) {
		// Delegates to the inherited save; updateOrganization below calls the same method.
		this.save(organization);
	}

	/**
	 * 删除一个机构.
	 * 
	 * @param organization
	 */
	public void deleteOrganization(Organization organization) {
		this.delete(organization);
	}

	/**
	 * 更新一个机构.
	 * 
	 * @param organization
	 */
	public void updateOrganization(Organization organization) {
		this.save(organization);
	}

	/**
	 * 执行子机构查询语句并返回json字符串.
	 * 
	 * @param sql
	 * @param id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String queryOrg(String sql, String id) {
		// The aliases must match the column aliases of the SQL from getOrgJsonStr and
		// getMngOrgJsonStr; each is paired by position with the type in the second list.
		List param = new ArrayList();
		List type = new ArrayList();
		param.add("id");
	    type.add(Hibernate.STRING);
		param.add("orgCode");
	    type.add(Hibernate.STRING);
		param.add("orgName");
	    type.add(Hibernate.STRING);
		param.add("hrOrgName");
	    type.add(Hibernate.STRING);
		param.add("hrOrgId");
	    type.add(Hibernate.STRING);
		param.add("parentId");
	    type.add(Hibernate.STRING);
		param.add("orgSeq");
	    type.add(Hibernate.STRING);
		param.add("uiProvider");
	    type.add(Hibernate.STRING);
		param.add("sno");
	    type.add(Hibernate.STRING);
		param.add("leaf");
	    // leaf is the only non-string column and is read as a boolean from the 0/1 the SQL
	    // produces.
	    type.add(Hibernate.BOOLEAN);//boolean
	    param.add("orgType");
	    type.add(Hibernate.STRING);
	    param.add("webUrl");
	    type.add(Hibernate.STRING);
	    param.add("remark");
	    type.add(Hibernate.STRING);
	    // Passes 0 and 100 as the paging arguments to the inherited queryJsonStr.
	    String jsonStr = queryJsonStr(sql.toString(),0,100, param,type);
		return jsonStr;
	}

	/**
	 * Registers the entity under the alias so the {alias.property} markers in the SQL map onto its
	 * properties. Values are bound as strings by zero-based position, so values.get(0) fills the
	 * first "?".
	 */
	private SQLQuery createTreeQuery(String sql, String alias, Class entityClass, List<String> values) {
		SQLQuery query = (SQLQuery) this.getSession().createSQLQuery(sql).addEntity(alias, entityClass);
		for (int i = 0; i < values.size(); i++) {
			query.setString(i, values.get(i));
		}
		return query;
	}

	/**
	 * Splits the keys on commas, trims each one and strips one pair of surrounding single quotes.
	 * For example, "'A', B" yields "?,?" and adds A and B to values. An empty string still gives
	 * one "?" bound to "", and a null input binds the text "null".
	 */
	private static String appendInParameters(Object keys, List<String> values) {
		StringBuffer marks = new StringBuffer();
		String[] items = String.valueOf(keys).split(",");
		for (int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			// The length check keeps a lone "'" from being turned into an empty substring.
			if (item.length() > 1 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1);
			}
			marks.append(i == 0 ? "?" : ",?");
			values.add(item);
		}
		return marks.toString();
	}

	/**
	 * Wraps the value in single quotes and doubles any quote inside it, so O'Neil becomes
	 * 'O''Neil'. A null value becomes 'null'.
	 */
	private static String toSqlLiteral(Object value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 查询某个机构下的子节点的信息json字符串.
	 * 
	 * @param id
	 * @return
	 */
	public String getOrgJsonStr(String id) {
		// Joins each organization to its mapped HR record through map_hr_org. The parentId column
		// actually carries the parent's name from a scalar subquery. leaf is 0 for nodes with
		// children and 1 for those without.
		StringBuffer sql = new StringBuffer(
			"select t0.id as id ,t0.hrOrgId as hrOrgId,t0.hrOrgName as hrOrgName," +
			"t0.org_code as orgCode, t0.org_name as orgName ," +
			"  (select a.org_name from t_omn_organization a  where a.id = t0.parent_id ) as parentId " +
			", t0.org_seq as orgSeq  ,'col' as uiProvider , t0.sort_no  as sno, " +
			"t0.ORG_TYPE as orgType,t0.WEB_URL as webUrl, t0.remark AS remark,  case when t0.leaf>0 then 0 else 1 end as leaf " +
			"from ( SELECT T.*,ho.org_code as hrOrgId,ho.org_name as hrOrgName,\n"
				+ "               (SELECT COUNT(*)\n"
				+ "                  FROM T_OMN_ORGANIZATION T0\n"
				+ "                 WHERE T0.PARENT_ID = T.ID\n"
				+ "                   ) AS LEAF " 
				+" from t_omn_organization t  left join t_omn_oa_organization ho on t.map_hr_org=ho.org_code)t0 " );
		// "-1" means top level; any other id is embedded as a quoted literal and matched against
		// parent_id. A null id throws NullPointerException here.
		if (id.equals("-1")) {
			sql.append(" WHERE t0.parent_id IS NULL ");
		} else {
			sql.append(" WHERE t0.parent_id = " + toSqlLiteral(id) + " ");
		}
		sql.append(" order by t0.org_code asc");
		
		return queryOrg(sql.toString(), id);
	}
	
	
	
	/**
	 * 查询某个机构下的子节点的信息json字符串.
	 * 
	 * @param id
	 * @return
	 */
	public String getMngOrgJsonStr(String id) {
		// Same query as getOrgJsonStr, except that only org_type '1' children are returned.
		StringBuffer sql = new StringBuffer(
			"select t0.id as id ,t0.hrOrgId as hrOrgId,t0.hrOrgName as hrOrgName,t0.org_code as orgCode, t0.org_name as orgName ," +
			" (select a.org_name from t_omn_organization a  where a.id = t0.parent_id ) as parentId , " +
			"t0.org_seq as orgSeq  ,'col' as uiProvider , t0.sort_no  as sno, t0.ORG_TYPE as orgType," +
			"t0.WEB_URL as webUrl, t0.remark AS remark, " +
			" case when t0.leaf>0 then 0 else 1 end as leaf from ( SELECT T.*,ho.org_code as hrOrgId,ho.org_name as hrOrgName,\n"
			+ "               (SELECT COUNT(*)\n"
			+ "                  FROM T_OMN_ORGANIZATION T0\n"
			+ "                 WHERE T0.PARENT_ID = T.ID\n"
			+ "                   ) AS LEAF " 
			+" from t_omn_organization t  left join t_omn_oa_organization ho on t.map_hr_org=ho.org_code)t0 ");
		if (id.equals("-1")) {
			sql.append(" WHERE t0.parent_id IS NULL ");
		} else {
			sql.append(" WHERE t0.parent_id = " + toSqlLiteral(id) + " ");
		}
		// Appended after either WHERE form, so it also filters top-level rows.
		sql.append(" and t0.org_type='1' ");
		sql.append(" order by t0.org_code asc");
		return queryOrg(sql.toString(), id);
	}

	/**
	 * 加载拖动的时候的relevantNode节点.
	 * 
	 * @param dropNodeParentId
	 * @param dropNodeSno
	 * @return
	 */
	public List<Organization> loadAppendSort(String dropNodeParentId,
			int dropNodeSno) {
		// Returns the siblings placed after the dropped node: same parent (null when blank) and
		// sortNo strictly greater than dropNodeSno, in ascending order.
		List<Organization> list = null;
		String hql = null;
		if (StringUtils.isBlank(dropNodeParentId)) {
			hql = "from Organization a where a.parentId is null and a.sortNo>? order by sortNo asc";
			Object[] values = { dropNodeSno };
			list = this.find(hql, values);
		} else {
			hql = "from Organization a where a.parentId=? and a.sortNo>? order by sortNo asc";
			Object[] values = { dropNodeParentId, dropNodeSno };
			list = this.find(hql, values);
		}
		return list;
	}

	/**
	 * 加载拖动时其他的节点对象.
	 * 
	 * @param targetNodeParentId
	 * @param dropNodeId
	 * @param targetNodeSno
	 * @return
	 */
	public List<Organization> loadOuterSort(String targetNodeParentId,
			String dropNodeId, int targetNodeSno) {
		// Returns the target's siblings from targetNodeSno upward (inclusive), excluding the
		// dragged node itself, in ascending sort order.
		List<Organization> list = null;
		String hql = null;
		if (StringUtils.isBlank(targetNodeParentId)) {
			hql = "from Organization a where a.parentId is null and a.id<>? and a.sortNo>=? order by sortNo asc";
			Object[] values = { dropNodeId, targetNodeSno };
			list = this.find(hql, values);
		} else {
			hql = "from Organization a where a.parentId=? and a.id<>? and a.sortNo>=? order by sortNo asc";
			Object[] values = { targetNodeParentId, dropNodeId, targetNodeSno };
			list = this.find(hql, values);
		}
		return list;
	}

	/**
	 * 加载一些数据为了拖动时候排序.
	 * 
	 * @param dropNodeParentId
	 * @param targetNodeParentId
	 * @param dropNodeSno
	 * @param targetNodeSno
	 * @return
	 */
	public List<Organization> loadDataForSort(String dropNodeParentId,
			String targetNodeParentId, int dropNodeSno, int targetNodeSno) {
		List<Organization> list = null;
		String hql = null;
		// Target at root with the dropped node under a parent: returns root-level nodes from
		// targetNodeSno upward.
		if (StringUtils.isBlank(targetNodeParentId)
				&& StringUtils.isNotBlank(dropNodeParentId)) {
			hql = "from Organization a where a.parentId is null and a.sortNo>=? order by sortNo asc";
			Object[] o = { targetNodeSno };
			list = find(hql, o);
		} else if (StringUtils.isBlank(dropNodeParentId)
				&& StringUtils.isNotBlank(targetNodeParentId)) {
			// Dropped node at root with the target under a parent: returns the target parent's
			// children from targetNodeSno upward.
			hql = "from Organization a where a.parentId=? and a.sortNo>=? order by sortNo asc";
			Object[] o = { targetNodeParentId, targetNodeSno };
			list = find(hql, o);
		} else {
			// Covers both parents blank or both set. The two sort numbers are swapped so the lower
			// one comes first; drop 7 with target 3 becomes BETWEEN 3 AND 7, inclusive.
			int tempt = -1;
			if (dropNodeSno > targetNodeSno) {
				tempt = dropNodeSno;
				dropNodeSno = targetNodeSno;
				targetNodeSno = tempt;
			}
			// Only the target's parent is used here, even if the dropped node's parent differs.
			if (StringUtils.isBlank(targetNodeParentId)) {
				hql = "from Organization a where a.parentId is null and a.sortNo  between ? and ? order by sortNo asc";
				Object[] o = { dropNodeSno, targetNodeSno };
				list = find(hql, o);
			} else {
				hql = "from Organization a where a.parentId=? and a.sortNo  between ? and ? order by sortNo asc";
				Object[] o = { targetNodeParentId, dropNodeSno, targetNodeSno };
				list = find(hql, o);
			}
		}
		return list;
	}

	/**
	 * SpringJdbc方式执行查询.
	 * 
	 * @param filters
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String getHeadOrgDeptTreelist(HashMap<String, String> filters) {
		// Builds one of three query shapes; only the top-level shape has no parent filter.
		String tmp = " WHERE  T.PARENT_ID IS NULL ";
		String parentKey = filters.get("parentKey");
		String sql = "";
		if (StringUtils.isNotBlank(parentKey)) {
			// For this one fixed parent id, leaf is 0 when a child has any children of org_level 3
			// or higher, and 1 otherwise.
			if ("00000000000000000000000000008600".equals(parentKey)) {
				sql = "SELECT T0.ID id,\n"
						+ "       T0.ORG_NAME text,\n"
						+ "       T0.org_code AS code,\n"
						+ "       T0.PARENT_ID PID,\n"
						+ "       'col' AS UIPROVIDER,\n"
						+ "       T0.ORG_SEQ AS SNO,\n"
						+ "       null as checked,\n"
						+ "       CASE\n"
						+ "         WHEN T0.LEAF > 0 THEN\n"
						+ "          0\n"
						+ "         ELSE\n"
						+ "          1\n"
						+ "       END AS leaf\n"
						+ "  FROM (SELECT T.*,\n"
						+ "               (SELECT COUNT(*)\n"
						+ "                  FROM T_OMN_ORGANIZATION T0\n"
						+ "                 WHERE T0.PARENT_ID = T.ID\n"
						+ "                   and t0.org_level >=3) AS LEAF\n"
						+ "          FROM T_OMN_ORGANIZATION T\n"
						+ "         WHERE T.PARENT_ID = '00000000000000000000000000008600') T0";
			} else {
				// Any other parent key returns its direct children, each with leaf fixed at 1.
				sql = "SELECT T0.ID id,\n"
					+ "       T0.ORG_NAME text,\n"
					+ "       T0.org_code AS code,\n"
					+ "       T0.PARENT_ID PID,\n"
					+ "       'col' AS UIPROVIDER,\n"
					+ "       T0.ORG_SEQ AS SNO,\n" 
					+ "       null as checked,\n"
					+ "       1 as leaf\n"
					+ "   FROM T_OMN_ORGANIZATION T0 " 
					+ "        WHERE T0.PARENT_ID =" + toSqlLiteral(parentKey);
			}
		} else {
			// Without a parentKey, the top-level rows are returned with leaf fixed at 0.
			sql = "SELECT T0.ID id,\n"
				+ "       T0.ORG_NAME text,\n"
				+ "       T0.org_code AS code,\n"
				+ "       T0.PARENT_ID PID,\n"
				+ "       'col' AS UIPROVIDER,\n"
				+ "       T0.ORG_SEQ AS SNO,\n"
				+ "       null as checked,\n"
				+ "       0 as leaf\n"
				+ "          FROM T_OMN_ORGANIZATION T0\n"
				+ "         WHERE T0.PARENT_ID IS NULL";
		}
		
		String json = "";
		try {
			// As in getDeptTreelist, the SQL carries literals only, and the output is the bean
			// list's toString.
			List treelist = springJdbcDao.queryForListBean(sql, null, TreeNodeVo.class);
			json = treelist.toString();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}
	
	
	/**
	 * 根据组织id获取部门具体信息
	 * 
	 * @param orgId
	 * @param hasCheck
	 *            是否选中当前节点
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String getDeptByOrgId(String orgId, String hasCheck) {
		// Returns orgId's direct children of ORG_TYPE '2'. Each node's id column is taken from
		// org_code, and leaf is always 1.
		String sql = null;
		// Only the text "1" sets checked to 1 on every row.
		if (hasCheck != null && "1".equals(hasCheck)) {
			sql = "SELECT T0.org_code id,\n"
				+ "       T0.org_name text,\n" 
				+ "       T0.org_code,\n"
				+ "       T0.parent_id pid,\n" 
				+ "       'col' AS uiprovider,\n" 
				+ "       T0.ORG_SEQ AS sno,\n"
				+ "      1 AS checked,\n" 
				+ "       1 as leaf,\n"
				+ "\t\tT0.ORG_TYPE type" 
			    + "   FROM t_omn_organization T0 " 
			    + "where t0.parent_id=" + toSqlLiteral(orgId) + " and T0.ORG_TYPE='2' ";
		} else {
			sql = "SELECT T0.org_code id,\n"
				+ "       T0.org_name text,\n" 
				+ "       T0.org_code,\n"
				+ "       T0.parent_id pid,\n" 
				+ "       'col' AS uiprovider,\n"
				+ "       T0.ORG_SEQ AS sno,\n" 
				+ "       null AS checked,\n"
				+ "       1 as leaf,\n"
				+ "\t\tT0.ORG_TYPE type" 
				+ "   FROM t_omn_organization T0 " 
				+ "where t0.parent_id=" + toSqlLiteral(orgId) + " and T0.ORG_TYPE='2' ";
		}
		String json = "";
		try {
			List treelist = springJdbcDao.queryForListBean(sql, null, TreeNodeVo.class);
			json = treelist.toString();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}
	
	
	/**
	 * 选取组织机构中行政部门树(org_type 为1).
	 * 
	 * @return 树的json串
	 */
	public String getDeptByOrgIdAndDepteCode(HashMap filters) {
		// Loads the caller's organization by treating filters' "orgCode" as the primary key. A
		// missing "orgCode" throws NullPointerException, and this lookup happens even in the
		// "byUserOrgId" branch, which does not use it.
		Organization oz = this.get(filters.get("orgCode").toString());
		List<String> values = new ArrayList<String>();
		String parentKey = null;
		String tmp = " IS NULL";
		String sql = "";
		// This branch works the same as the "byUserOrgId" branch of getLocationTreelist.
		if (filters.get("flag") != null && filters.get("flag").equals("byUserOrgId")) {
			if(filters.get("id")!=null && filters.get("parentKey")==null){
				sql = "SELECT T0.ID {TreeNode.id},\n"+
				      "       T0.ORG_NAME {TreeNode.menuName},\n"+ 
				      "       T0.org_code AS {TreeNode.menuCode},\n"+
				      "       T0.PARENT_ID PID,\n"+
				      "       'col' AS UIPROVIDER,\n"+
				      "       T0.ORG_SEQ AS SNO,\n"+
				      "       null as {TreeNode.checked},\n"+
				      "       CASE\n"+
				      "         WHEN T0.LEAF > 0 THEN\n"+
				      "          1\n"+
				      "         ELSE\n"+
				      "          0\n"+
				      "       END AS {TreeNode.leaf}\n"+
				      "  FROM (SELECT T.*,\n"+
				      "               (SELECT COUNT(*)\n"+
				      "                  FROM T_OMN_ORGANIZATION T0\n"+
				      "                 WHERE T0.PARENT_ID = T.ID\n"+
				      "                   and t0.org_type = '1') AS LEAF\n"+
				      "          FROM T_OMN_ORGANIZATION T\n"+
				      "         WHERE t.id=?\n"+
				      "           and t.org_type = '1') T0";
				values.add(String.valueOf(filters.get("id")));
			}else{
			sql = "SELECT T0.ID {TreeNode.id},\n"+
			      "       T0.ORG_NAME {TreeNode.menuName},\n"+ 
			      "       T0.org_code AS {TreeNode.menuCode},\n"+
			      "       T0.PARENT_ID PID,\n"+
			      "       'col' AS UIPROVIDER,\n"+
			      "       T0.ORG_SEQ AS SNO,\n"+
			      "       null as {TreeNode.checked},\n"+
			      "       CASE\n"+
			      "         WHEN T0.LEAF > 0 THEN\n"+
			      "          1\n"+
			      "         ELSE\n"+
			      "          0\n"+
			      "       END AS {TreeNode.leaf}\n"+
			      "  FROM (SELECT T.*,\n"+
			      "               (SELECT COUNT(*)\n"+
			      "                  FROM T_OMN_ORGANIZATION T0\n"+
			      "                 WHERE T0.PARENT_ID = T.ID\n"+
			      "                   and t0.org_type = '1') AS LEAF\n"+
			      "          FROM T_OMN_ORGANIZATION T\n"+
			      "         WHERE t.PARENT_ID=?\n"+
			      "           and t.org_type = '1' order by t.org_code asc) T0";
			values.add(String.valueOf(filters.get("parentKey")));
			}
		}else{
			// Without a usable parentKey, tmp stays " IS NULL". Otherwise the WHERE tail depends
			// on the parent key and on the caller's organization oz; only one case reads the
			// parent record o.
			if (filters.get("parentKey") != null && !"root".equals(filters.get("parentKey"))) {
				parentKey = filters.get("parentKey").toString(); 
				Organization o = this.get(parentKey);
				// A parent ending in 0086 when the caller is the id ending in 8600: only that
				// single row is returned.
				if(parentKey.equals("00000000000000000000000000000086") && oz.getId().equals("00000000000000000000000000008600")){
					tmp = " = ? and t.id ='00000000000000000000000000008600'  "; 
					values.add(parentKey);
				}else if(parentKey.equals("00000000000000000000000000000086") && !oz.getId().equals("00000000000000000000000000008600")){
					// Under the 0086 parent, a level-3 caller whose parent is not the 8600 id
					// binds its parent's id; otherwise it binds its own id. AND binds tighter than
					// OR, and the later " and t.org_type='1'" joins the last OR term, so this
					// matches (parent and id) or (the 8600 id and type 1).
					if( !oz.getParentId().equals("00000000000000000000000000008600")&& oz.getOrgLevel()==3){
						tmp = " = ? and t.id = ?  or t.id ='00000000000000000000000000008600' "; 
						values.add(parentKey);
						values.add(String.valueOf(oz.getParentId()));
					}else{
						tmp = " = ? and t.id = ?  or t.id ='00000000000000000000000000008600' "; 
						values.add(parentKey);
						values.add(String.valueOf(oz.getId()));
					}
				}else if(parentKey.equals("00000000000000000000000000008600")){
					tmp = " = ? "; 
					values.add(parentKey);
				}else if( !oz.getId().equals("00000000000000000000000000008600")&& oz.getOrgLevel()==2){
					tmp = " = ? and t.org_type='2' and t.org_level=1 "; 
					values.add(parentKey);
				}else if(o.getOrgLevel()==2 && oz.getOrgLevel()==3){
					tmp = " = ? and t.org_type='2' or t.id = ?"; 
					values.add(parentKey);
					values.add(String.valueOf(oz.getId()));
				}else{
					// Binds parentKey twice, so only a row whose id and parent_id are both the key
					// can match.
					tmp = " = ? and t.id = ? "; 
					values.add(parentKey);
					values.add(parentKey);
				}
			}
			// As in getLocationTreelist, "orgType" removes the type-1 restriction; otherwise it is
			// appended to whichever tail was chosen.
			String ys = " and t0.org_type='1'";
			if(filters.get("orgType")!=null){
				ys = " ";
			}else{
				tmp +=" and t.org_type='1'  ";
			}
			sql = "SELECT T0.ID {TreeNode.id},\n"+
			      "       T0.ORG_NAME {TreeNode.menuName},\n"+
			      "       T0.org_code AS {TreeNode.menuCode},\n"+
			      "       T0.PARENT_ID PID,\n"+
			      "       'col' AS UIPROVIDER,\n"+
			      "       T0.ORG_SEQ AS SNO,null as {TreeNode.checked}, \n"+
			      "       CASE\n"+
			      "         WHEN T0.LEAF > 0 THEN\n"+
			      "          1\n"+
			      "         ELSE\n"+
			      "          0\n"+
			      "       END AS {TreeNode.leaf}\n"+
			      "  FROM (SELECT T.*,\n"+
			      "               (SELECT COUNT(*)\n"+
			      "                  FROM T_OMN_ORGANIZATION T0\n"+
			      "                 WHERE T0.PARENT_ID = T.ID "+ys+" ) AS LEAF\n"+
			      "          FROM T_OMN_ORGANIZATION T\n"+
			      "         WHERE T.PARENT_ID "+tmp+" order by t.org_code asc) T0";
		}
		String json = "";
		try {
			SQLQuery query = createTreeQuery(sql, "TreeNode", TreeNode.class, values);
			List<TreeNode> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist, Class.forName("org.rallenex.framework.core.util.TreeNode"), new HashMap<String,String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}
	
	/**
	 * Builds one level of a department tree into TreeNodeZCK entities. org_level and ORG_TYPE fill
	 * the two extra menuMema and menuMemb fields, checked is always 'false', and leaf is the child
	 * count as text.
	 */
	public String departmentTreelist(HashMap filters) {
		String sql = "";
		List<String> values = new ArrayList<String>();
		// "root" without "parentKey" returns just that node. Otherwise the children of parentKey
		// restricted to ORG_TYPE '2' are returned; a missing key binds the text "null".
		if (filters.get("root") != null && filters.get("parentKey") == null) {
			sql = " SELECT to_char(a.id) as {TreeNodeZCK.id},a.org_Name as {TreeNodeZCK.menuName},a.org_Code as {TreeNodeZCK.menuCode}, to_char(count(b.ID)) as {TreeNodeZCK.leaf},'false' as {TreeNodeZCK.checked},a.org_level as {TreeNodeZCK.menuMema},a.ORG_TYPE as {TreeNodeZCK.menuMemb} FROM t_omn_organization a "
                  + " LEFT JOIN t_omn_organization  b ON a.id = b.PARENT_ID " + " WHERE a.id = ?"
                  +"  GROUP BY a.id,a.org_Name,a.org_Code,a.org_level,a.ORG_TYPE";
			values.add(String.valueOf(filters.get("root")));
		} else {
			sql = " SELECT to_char(a.id) as {TreeNodeZCK.id},a.org_Name as {TreeNodeZCK.menuName},a.org_Code as {TreeNodeZCK.menuCode}, to_char(count(b.ID)) as {TreeNodeZCK.leaf},'false' as {TreeNodeZCK.checked},a.org_level as {TreeNodeZCK.menuMema},a.ORG_TYPE as {TreeNodeZCK.menuMemb}  FROM t_omn_organization a "
		              +" LEFT JOIN t_omn_organization  b ON a.id = b.PARENT_ID " + " WHERE a.PARENT_ID = ?"
		              +" and a.ORG_TYPE='2'"
		              +" GROUP BY a.id,a.org_Name,a.org_Code,a.org_level,a.ORG_TYPE";
			values.add(String.valueOf(filters.get("parentKey")));
		}
		String json = "";
		try {
			// Uses the TreeNodeZCK alias so the {TreeNodeZCK.x} markers in both queries resolve.
			SQLQuery query = createTreeQuery(sql, "TreeNodeZCK", TreeNodeZCK.class, values);
			List<TreeNodeZCK> treelist = query.list();
			json = JSONUtil.setTreeResult(treelist, Class.forName("org.rallenex.framework.core.util.TreeNodeZCK"), new HashMap<String,String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}

}
