/*
 * Serves Employee records through EmployeeDao and updates the linked Users rows through UsersDao.
 * Tree and work-group JSON strings come straight from EmployeeDao. deleteEmployee does not remove
 * employees: it sets each linked user's status to "4" and saves it. saveEmployee builds an
 * Employee from JSON and saves it. getByTrainManageId builds a filtered HQL query from JSON
 * criteria and an optional training id, binds named parameters through bindParameters, and fills
 * the given Page with one page of rows and, when asked, the total count.
 */
package org.rallenex.framework.core.omn.service;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.Query;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.omn.dao.EmployeeDao;
import org.rallenex.framework.core.omn.entity.Employee;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.UsersDao;
import org.rallenex.framework.core.x27.entity.Users;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 员工Service处理类<br>
 */
@Service
// 默认将类中的所有public函数纳入事务管理.
@Transactional
public class EmployeeService extends EntityService<Employee, String> {
	
	@Autowired
	private EmployeeDao employeeDao;
	@Autowired
	private UsersDao userDao;

	@Override
	public Class getModelClass() {
		return Employee.class;
	}

	@Override
	protected EmployeeDao getEntityDao() {
		return employeeDao;
	}

	/**
	 * 获取机构树JSON字符串<br>
	 * 
	 * @param id
	 * @return String
	 */
	public String getOrganizationTreeJsonStr(String id) {
		return employeeDao.getOrganizationTreeJsonStr(id);
	}

	/**
	 * 获取岗位树JSON字符串<br>
	 * 
	 * @param id
	 * @return String
	 */
	public String getPositionTreeJsonStr(String id) {
		return employeeDao.getPositionTreeJsonStr(id);
	}

	/**
	 * 获得工作组权限信息
	 * 
	 * @param id
	 * @return
	 */
	public String getWorkGroupTreeJson(String id) {
		return employeeDao.getWorkGroupTreeJson(id);
	}

	/**
	 * 获取员工所在的工作组信息
	 * 
	 * @param empId
	 *            员工编号
	 * @return
	 */
	public String getEmpWorkGroupsJson(String empId) {
		return employeeDao.getEmpWorkGroupsJson(empId);
	}

	/**
	 * 根据实体ID删除员工：将对应登录用户的状态置为4
	 * 
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	@Transactional
	public void deleteEmployee(Object data) {
		// Text containing '[' is a JSON array of ids; any other text is one id. Each branch
		// applies the same steps per id.
		if (data.toString().indexOf('[') > -1) {
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
			for (String id : ids) {
				Employee employee = this.getEntityDao().get(id);
				Users oldUser = employee.getUser();
				String userId = oldUser.getId();
				// Re-reads the user through userDao by the id taken from the employee's
				// association before setting status "4".
				Users user = userDao.get(userId);
				user.setStatus("4");
				userDao.save(user);
			}
		} else {
			Employee employee = this.getEntityDao().get(data.toString());
			Users oldUser = employee.getUser();
			String userId = oldUser.getId();
			Users user = userDao.get(userId);
			user.setStatus("4");
			userDao.save(user);
		}
	}

	/**
	 * 保存员工
	 * 
	 * @param data
	 */
	@Transactional
	public void saveEmployee(Object data) {
		JSONObject jsonObject = JSONObject.fromObject(data);
		Employee employee = (Employee) JSONObject.toBean(jsonObject, Employee.class);
		// A blank id is cleared so the employee is saved without an id; a missing id is already
		// null.
		if ("".equals(employee.getId())) {
			employee.setId(null);
		}
		this.getEntityDao().save(employee);
	}

	/**
	 * 根据培训ID查询该培训所对应的员工信息
	 * 
	 * @param page
	 * @param trainId
	 * @param data
	 */
	public void getByTrainManageId(Page<Employee> page, String trainId, Object data) {
		// ids stays null when trainId is null or empty; otherwise it holds the employee ids mapped
		// to that training, possibly none.
		List<String> ids = null;
		if (trainId != null && !"".equals(trainId)) {
			ids = getEmpIdByTrainId(trainId);
		}

		String select = "select user.id as userId,empCode,user.userName,ppEmail,mobileNo "
				+ ",e.id as empId";
		// "1=1" lets each criterion be appended as " and ..."; the same where part also feeds the
		// count query.
		String where = " from Employee e where 1=1";
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		JSONObject jsonObject = JSONObject.fromObject(data);
		// 查询条件以命名参数绑定
		if (jsonObject.get("trainOrg") != null && !"".equals(jsonObject.getString("trainOrg"))) {
			where += " and orgId = :orgId";
			params.put("orgId", jsonObject.getString("trainOrg"));
		}
		if (jsonObject.get("staffNo") != null && !"".equals(jsonObject.getString("staffNo"))) {
			where += " and empCode like :empCode";
			// Wraps the input in %, so staffNo 12 becomes %12% and matches any code containing 12.
			params.put("empCode", "%" + jsonObject.getString("staffNo") + "%");
		}
		if (jsonObject.get("staffName") != null && !"".equals(jsonObject.getString("staffName"))) {
			where += " and user.userName like :userName";
			params.put("userName", "%" + jsonObject.getString("staffName") + "%");
		}
		if (jsonObject.get("busLineName") != null && !"".equals(jsonObject.getString("busLineName"))) {
			where += " and busiLine = :busiLine";
			params.put("busiLine", jsonObject.getString("busLineName"));
		}
		// With a training whose mapping has ids, rows are restricted to them; with no matching ids
		// "id=null" is added, which matches no row, so the page is empty. Without a training no id
		// filter applies.
		if (ids != null && ids.size() > 0) {
			where += "  and id in (:ids)";
			params.put("ids", ids);
		} else {
			if (trainId != null && ids != null) {
				where += " and id=null";
			}
		}
		Query q = this.getEntityDao().getSession().createQuery(select + where);
		bindParameters(q, params);
		if (page.isAutoCount()) {
			Query countQuery = this.getEntityDao().getSession().createQuery("select count(*)" + where);
			bindParameters(countQuery, params);
			long totalCount = ((Number) countQuery.uniqueResult()).longValue();
			page.setTotalCount(totalCount);
		}
		// page.getFirst is treated as 1-based: first 1 gives Hibernate offset 0.
		q.setFirstResult(page.getFirst() - 1);
		q.setMaxResults(page.getPageSize());
		page.setResult(q.list());
	}

	private void bindParameters(Query query, Map<String, Object> params) {
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// Collections go through setParameterList so in (:ids) expands to one bound value per
			// id; other values bind singly.
			if (entry.getValue() instanceof Collection) {
				query.setParameterList(entry.getKey(), (Collection<?>) entry.getValue());
			} else {
				query.setParameter(entry.getKey(), entry.getValue());
			}
		}
	}

	@SuppressWarnings("unchecked")
	public List<String> getEmpIdByTrainId(String trainId) {
		// Returns the ids of employees linked to the training through TrainExamStaffMap.
		String hql = " select employee.id from TrainExamStaffMap where trainManage.id=?";
		return this.getEntityDao().getSession().createQuery(hql).setParameter(0, trainId).list();
	}

	/**
	 * oracle数据库获取记录总数.
	 * 
	 * @param sql
	 * @return Sql
	 */
	private String oralCotSql(String sql) {
		// Wraps the query as a subquery so count(1) counts its rows: "select x from t" becomes
		// "select count(1) from (  select x from t) ".
		StringBuilder builder = new StringBuilder("select count(1) from (  ");
		builder.append(sql);
		builder.append(") ");
		return builder.toString();
	}

	/**
	 * oracle数据库分页
	 * 
	 * @param sql
	 * @param page
	 * @return String
	 */
	private String oralPageSql(String sql, Page<Employee> page) {
		// Keeps rows with rownum below pageSize + pageNo and num_ at least pageNo; pageSize 10
		// with pageNo 1 keeps rows 1 to 10.
		StringBuilder builder = new StringBuilder("select * from ( select page_.*,rownum num_ from ( ");
		builder.append(sql);
		builder.append(") page_ where rownum<" + (page.getPageSize() + page.getPageNo()) + "");
		builder.append(") where num_ >=" + page.getPageNo() + "");
		return builder.toString();
	}
}
