/*
 * Runs native SQL against T_RCA_GRAD_TASK and T_RCA_MAINPROCESS. RcaGradeTaskService first asks
 * for the main processes a plan still lacks, then calls insertTask for each. Both calls use the
 * session bound to the current transaction.
 */
package org.rallenex.risklibrary.dao;

import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 评分任务(T_RCA_GRAD_TASK)的原生SQL访问.
 */
@Repository
public class RcaGradeTaskDao {

	@Autowired
	private SessionFactory sessionFactory;

	public Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * 在该计划中还没有评分任务的主流程
	 *
	 * @return 每行为 ID, PNAME
	 */
	@SuppressWarnings("unchecked")
	public List<Object[]> findProcessesWithoutTask(String planId) {
		// NOT EXISTS keeps only processes with no task for this plan; ORDER BY P.ID makes tasks
		// get created in a stable order.
		String sql = "SELECT P.ID, P.PNAME FROM T_RCA_MAINPROCESS P"
				+ " WHERE NOT EXISTS (SELECT 1 FROM T_RCA_GRAD_TASK T WHERE T.PLAN_ID = ? AND T.PCODE = P.ID)"
				+ " ORDER BY P.ID";
		return getSession().createSQLQuery(sql).setString(0, planId).list();
	}

	/** 新增一条评分任务 (评分人、复核人待指定) */
	public void insertTask(String id, String taskName, String planId, String pcode, String status, Date endDate) {
		String sql = "INSERT INTO T_RCA_GRAD_TASK (ID, TASK_NAME, PLAN_ID, PCODE, STATUS, END_DATE)"
				+ " VALUES (?, ?, ?, ?, ?, ?)";
		// Columns that are not listed, such as grader and reviewer, are left for later. endDate is
		// bound as a timestamp so its time part is kept.
		getSession().createSQLQuery(sql).setString(0, id).setString(1, taskName).setString(2, planId)
				.setString(3, pcode).setString(4, status).setTimestamp(5, endDate).executeUpdate();
	}
}
