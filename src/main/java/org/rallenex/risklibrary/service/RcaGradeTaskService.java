/*
 * Creates a plan's grading tasks in one transaction. It loads the plan and then asks
 * RcaGradeTaskDao which main processes have no task yet. It inserts one task per process, with
 * status "02" and the plan's end date as deadline.
 */
package org.rallenex.risklibrary.service;

import java.util.List;
import java.util.UUID;

import org.rallenex.risklibrary.dao.RcaGradePlanDao;
import org.rallenex.risklibrary.dao.RcaGradeTaskDao;
import org.rallenex.risklibrary.entity.RcaGradePlan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 评分任务服务. GradTaskJobBean在计划的评分日按bean名调用addTaskJob.
 */
@Service("rcaGradeTaskService")
@Transactional
public class RcaGradeTaskService {

	/** 评分任务状态: 评分中 */
	private static final String STATUS_GRADING = "02";

	@Autowired
	private RcaGradePlanDao rcaGradePlanDao;

	@Autowired
	private RcaGradeTaskDao rcaGradeTaskDao;

	/**
	 * 生成计划的评分任务: 每个主流程一条, 状态为评分中, 截止日为计划结束日期; 评分人与复核人待指定.
	 * 计划中已有任务的主流程跳过, 故任务重跑不会重复生成.
	 *
	 * @param planId 评分计划ID
	 */
	public void addTaskJob(String planId) {
		RcaGradePlan plan = rcaGradePlanDao.get(planId);
		// Without this check, plan.getEndDate() below would fail only once processes exist.
		// Throwing here rolls back the whole transaction.
		if (plan == null) {
			throw new IllegalArgumentException("评分计划不存在: " + planId);
		}
		List<Object[]> processes = rcaGradeTaskDao.findProcessesWithoutTask(planId);
		for (Object[] p : processes) {
			// UUID without dashes gives a 32-character id.
			String id = UUID.randomUUID().toString().replaceAll("-", "");
			// Column 0 of each row is the process ID, used as PCODE; column 1 is PNAME, used as
			// the task name.
			rcaGradeTaskDao.insertTask(id, (String) p[1], planId, (String) p[0], STATUS_GRADING, plan.getEndDate());
		}
	}
}
