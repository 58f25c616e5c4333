/*
 * Reads the organization table T_LINSHI_ORG_DEPT one tree level at a time and turns the rows into
 * tree-node JSON. getDeptTreelist runs plain SQL through the injected SpringJdbcDao and maps rows
 * onto TreeNodeVo. getLocationTreelist instead runs a Hibernate native query whose {TreeNode.*}
 * placeholders let addEntity map columns onto TreeNode before JSONUtil formats the list. Both
 * derive each node's leaf flag from a correlated COUNT of the rows that point at it through
 * PARENT_ID, and both log any failure and rethrow it as a RuntimeException.
 */
package org.rallenex.framework.core.omn.dao;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.base.spring.SpringJdbcDao;
import org.rallenex.framework.core.omn.entity.LinshiOrg;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.util.TreeNode;
import org.rallenex.framework.core.util.TreeNodeVo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class LinshiOrgDao extends HibernateDao<LinshiOrg, String> {
	private static final Logger LOGGER = Logger.getLogger(LinshiOrgDao.class);
    /**
     * Used only by getDeptTreelist; getLocationTreelist goes through the Hibernate session
     * instead.
     */
    @Autowired
   	private SpringJdbcDao springJdbcDao; 
	/**
	 * 获取部门树
	 * @param filters
	 * @return
	 */
	public String getDeptTreelist(HashMap<String, String> filters) {
		// The default filter selects root departments; a non-blank parentKey replaces it with an
		// escaped PARENT_ID literal, so a missing or blank key shows the top level.
		String tmp = " WHERE  T.PARENT_ID IS NULL ";
		
		String parentKey = filters.get("parentKey");
		if(StringUtils.isNotBlank(parentKey))
		{
			tmp = " WHERE T.PARENT_ID = '"+StringEscapeUtils.escapeSql(parentKey)+"' ";
		}
		String hasCheck = filters.get("hasCheck");
		String sql = null;
		// The two SQL texts differ only in the checked column: hasCheck "1" marks every node with
		// checked 1, and any other value leaves checked null.
		if(hasCheck!=null && "1".equals(hasCheck))
		{
			// Here the inner COUNT matches children on PARENT_ID = T.ID, and the CASE sets leaf to
			// 1 only when that count is 0; a node with three children gets leaf 0.
			sql = "SELECT T0.ID id,\n"+
						"       T0.ORG_NAME text,\n"+
						"       T0.ORG_CODE code,\n"+
						"       T0.PARENT_ID pid,\n"+
						"       'col' AS uiprovider,\n"+
						"       T0.ORG_SEQ AS sno,\n"+
						"       1 AS checked,\n"+
						"       CASE\n"+
						"         WHEN T0.LEAF > 0 THEN\n"+
						"          0\n"+
						"         ELSE\n"+
						"          1\n"+
						"       END AS leaf,\n"+
						"\t\tT0.ORG_TYPE type   FROM (SELECT T.*,\n"+
						"               (SELECT COUNT(*)\n"+
						"                  FROM T_LINSHI_ORG_DEPT T0\n"+
						"                 WHERE T0.PARENT_ID = T.ID) AS LEAF\n"+
						"          FROM T_LINSHI_ORG_DEPT T\n"+
						"         "+tmp+"\n) T0";
		}
		else
		{
			sql = "SELECT T0.ID id,\n"+
						"       T0.ORG_NAME text,\n"+
						"       T0.ORG_CODE code,\n"+
						"       T0.PARENT_ID pid,\n"+
						"       'col' AS uiprovider,\n"+
						"       T0.ORG_SEQ AS sno,\n"+
						"      null AS checked,\n"+
						"       CASE\n"+
						"         WHEN T0.LEAF > 0 THEN\n"+
						"          0\n"+
						"         ELSE\n"+
						"          1\n"+
						"       END AS leaf,\n"+
						"\t\tT0.ORG_TYPE type   FROM (SELECT T.*,\n"+
						"               (SELECT COUNT(*)\n"+
						"                  FROM T_LINSHI_ORG_DEPT T0\n"+
						"                 WHERE T0.PARENT_ID = T.ID) AS LEAF\n"+
						"          FROM T_LINSHI_ORG_DEPT T\n"+
						"         "+tmp+"\n) T0";
		}
		String json="";
		List treelist;
		try {
			treelist = springJdbcDao.queryForListBean(sql, null, TreeNodeVo.class);
			
			// The returned string is the list's own toString, with no separate JSON serializer
			// applied.
			json = treelist.toString();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return json;
	}
	
	public String getLocationTreelist(HashMap filters) {
		String parentKey = null;

		String tmp = " IS NULL";
		String sql = "";
		String sqlParam = null;
        // With flag byUserOrgId, an id and no parentKey fetch that single row by T.ID; otherwise
        // the children of parentKey are fetched. Both queries restrict the rows and the counted
        // children to org_type '1'.
        if(filters.get("flag")!=null && filters.get("flag").equals("byUserOrgId")){
		if(filters.get("id")!=null && filters.get("parentKey")==null){
		sqlParam = String.valueOf(filters.get("id"));
		// In this method children are counted on PARENT_ID = T.org_code, the node id sent out is
		// org_code, and leaf is 1 when the node has children and 0 when it has none, the reverse
		// of getDeptTreelist.
		sql = "SELECT T0.org_code {TreeNode.id},\n"+
				"       T0.ORG_NAME {TreeNode.menuName},\n"+
				"       T0.org_code AS {TreeNode.menuCode},\n"+
				"       T0.PARENT_ID PID,\n"+
				"       'col' AS UIPROVIDER,\n"+
				"       T0.ORG_SEQ AS SNO,\n"+
				"       null as {TreeNode.checked},\n"+
				"       CASE\n"+
				"         WHEN T0.LEAF > 0 THEN\n"+
				"         1\n"+
				"         ELSE\n"+
				"          0\n"+
				"       END AS {TreeNode.leaf}\n"+
				"  FROM (SELECT T.*,\n"+
				"               (SELECT COUNT(*)\n"+
				"                  FROM T_LINSHI_ORG_DEPT T0\n"+
				"                 WHERE T0.PARENT_ID = T.org_code\n"+
				"                   and t0.org_type = '1') AS LEAF\n"+
				"          FROM T_LINSHI_ORG_DEPT T\n"+
				"         WHERE t.id=?\n"+
				"           and t.org_type = '1') T0";
		}else{
		sqlParam = String.valueOf(filters.get("parentKey"));
		sql = "SELECT T0.org_code {TreeNode.id},\n"+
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
				"                  FROM T_LINSHI_ORG_DEPT T0\n"+
				"                 WHERE T0.PARENT_ID = T.org_code\n"+
				"                   and t0.org_type = '1') AS LEAF\n"+
				"          FROM T_LINSHI_ORG_DEPT T\n"+
				"         WHERE t.PARENT_ID=?\n"+
				"           and t.org_type = '1') T0";
		}
        }else{
		// A parentKey that is absent or "root" keeps PARENT_ID IS NULL with no bind value; any
		// other key becomes the single ? parameter.
		if (filters.get("parentKey") != null) {
			if(!"root".equals(filters.get("parentKey"))){
				parentKey = filters.get("parentKey").toString();
				tmp = " =?";
				sqlParam = parentKey;
			}
			
		}
		// A present orgType drops the org_type filter from both the child count and the row
		// filter; when it is absent, both keep type '1'. For example, parentKey "root" with no
		// orgType yields WHERE T.PARENT_ID IS NULL and t.org_type='1'.
		String ys = " and t0.org_type='1'";
		//当orgType字段有值的时候，统计所有的
		if (filters.get("orgType") != null) {
			ys = "";
		}else{
			tmp += " and t.org_type='1' ";
		}
		sql = "SELECT T0.org_code {TreeNode.id},\n"+
				"       T0.ORG_NAME {TreeNode.menuName},\n"+
				"       T0.org_code AS {TreeNode.menuCode},\n"+
				"       T0.PARENT_ID PID,\n"+
				"       'col' AS UIPROVIDER,\n"+
				"       T0.ORG_SEQ AS SNO,null as {TreeNode.checked}, \n"+
				"       CASE\n"+
				"         WHEN T0.LEAF > 0 THEN\n"+
				"         1\n"+
				"         ELSE\n"+
				"          0\n"+
				"       END AS {TreeNode.leaf}\n"+
				"  FROM (SELECT T.*,\n"+
				"               (SELECT COUNT(*)\n"+
				"                  FROM T_LINSHI_ORG_DEPT T0\n"+
				"                 WHERE T0.PARENT_ID = T.org_code "+ys+" ) AS LEAF\n"+
				"          FROM T_LINSHI_ORG_DEPT T\n"+
				"         WHERE T.PARENT_ID "+tmp+") T0";
        }
		String json="";
		
		try {
			// addEntity registers the alias TreeNode, so Hibernate expands the {TreeNode.x}
			// placeholders and builds TreeNode entities from the rows.
			SQLQuery query = this.getSession().createSQLQuery(
					sql).addEntity("TreeNode",
							TreeNode.class);
			// Each SQL text built above has exactly one ? when sqlParam is set and none otherwise,
			// so binding position 0 only in that case keeps placeholders and values in agreement.
			if (sqlParam != null) {
				query.setString(0, sqlParam);
			}
			List<TreeNode> treelist = query.list();
			
			json = JSONUtil.setTreeResult(treelist,
					Class.forName("org.rallenex.framework.core.util.TreeNode"),
					new HashMap<String,String>());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		
		return json;
	}
}
