/*
 * Drives the KriAnalyse definition through deploy, start, task reassignment, suspension, diagram
 * rendering and both endings, checking each step against the engine's own repository, task and
 * runtime queries. The steps must run in this order, since each one acts on the task state the one
 * before left.
 */
package org.rallenex.framework.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.task.Task;
import org.junit.Test;
import org.rallenex.framework.core.WebTestSupport;
import org.springframework.beans.factory.annotation.Autowired;

/** The workflow service on the program's process engine. */
public class ProcessService2Test extends WebTestSupport {

	@Autowired
	private ProcessService2 processService;
	@Autowired
	private ProcessEngine engine;

	/**
	 * The KriAnalyser variable becomes the first task's assignee, as the check right after the
	 * start shows.
	 */
	private String start(String user) throws Exception {
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("KriAnalyser", user);
		vars.put("PROCESS_STATUS", "RUNNING");
		return processService.processStart("KriAnalyse", vars);
	}

	private Task task(String processInstanceId) {
		// singleResult returns null when the instance has no open task and throws when it has more
		// than one, so this helper assumes one open task per instance.
		return engine.getTaskService().createTaskQuery().processInstanceId(processInstanceId).singleResult();
	}

	private boolean running(String processInstanceId) {
		return engine.getRuntimeService().createProcessInstanceQuery().processInstanceId(processInstanceId).count() == 1;
	}

	@Test
	public void aProcessIsDeployedStartedPassedOnSuspendedResumedDrawnAndEnded() throws Exception {
		// The latest version is read before deploying so the deploy can be checked as raising it
		// by exactly one; this needs the definition deployed already, or singleResult returns null
		// here.
		int version = engine.getRepositoryService().createProcessDefinitionQuery().processDefinitionKey("KriAnalyse")
				.latestVersion().singleResult().getVersion();
		processService.deploy("KriAnalyse");
		assertEquals(version + 1, engine.getRepositoryService().createProcessDefinitionQuery()
				.processDefinitionKey("KriAnalyse").latestVersion().singleResult().getVersion());

		String u = unique("u");
		String pid = start(u + "a");
		String taskId = task(pid).getId();
		assertTrue(processService.isActive(pid));
		assertEquals(u + "a", task(pid).getAssignee());
		// Release, claim and delegate run in turn: after delegation the claimer b stays owner
		// while c holds the task, which handover then passes on to d.
		processService.releaseTask(taskId);
		processService.claimTask(taskId, u + "b");
		processService.delegateTask(taskId, u + "c");
		assertEquals(u + "b", task(pid).getOwner());
		processService.handover(u + "c", u + "d");
		assertEquals(u + "d", task(pid).getAssignee());
		assertEquals(100, task(pid).getPriority());

		processService.suspendProcessInstance(pid);
		assertTrue(task(pid).isSuspended());
		processService.resumeProcessInstance(pid);
		assertFalse(task(pid).isSuspended());

		// the task's box (x 80..185, y 0..55 in the diagram) is framed in red
		assertEquals(0xFF0000, processService.viewDiagramHighLight(taskId).getRGB(80, 27) & 0xFFFFFF);

		// resolveTask clears the pending delegation left by delegateTask before agree completes
		// the task and ends the instance.
		engine.getTaskService().resolveTask(taskId);
		processService.agree(taskId, null);
		assertFalse(running(pid));
		assertFalse(processService.isActive(pid));
		String other = start(u + "e");
		processService.reject(task(other).getId(), null);
		assertFalse(running(other));
	}
}
