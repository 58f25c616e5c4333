/*
 * A Spring service over an injected Activiti ProcessEngine. It starts, completes, deploys,
 * suspends and deletes process instances and tasks, and renders their diagrams. Each method
 * fetches the task, runtime, repository or history service from the engine and delegates. agree,
 * reject, processStart, deploy, deployZip and isActive log any failure and rethrow it as a new
 * ServiceException. The remaining methods let engine exceptions propagate. agree and reject only
 * complete a task whose PROCESS_STATUS variable equals RUNNING, ignoring case.
 */
package org.rallenex.framework.core.service;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import org.activiti.engine.ProcessEngine;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.TaskService;
import org.activiti.engine.history.HistoricTaskInstance;
import org.activiti.engine.repository.ProcessDefinition;
import org.activiti.engine.runtime.ProcessInstance;
import org.activiti.engine.task.Attachment;
import org.activiti.engine.task.Task;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.util.ProcessDiagramDraw;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
// 默认将类中的所有函数纳入事务管理.
@Transactional
public class ProcessService2 {

	private static final Logger LOGGER = Logger.getLogger(ProcessService2.class);
	/**
	 * processEngine 通过Spring IOC模板获取
	 */

	@Autowired
	private ProcessEngine processEngine;
	
	// 任务完成,同意方法(TaskId 流程ID Map 流程中传递的值)
	public void agree(String taskID, Map<String, Object> map) throws ServiceException {
		try {
			TaskService taskService = processEngine.getTaskService();
			// getVariables on a task also returns variables of the enclosing execution scopes,
			// which is where PROCESS_STATUS is read from.
			Map<String, Object> variables = taskService.getVariables(taskID);
			String status = (String) variables.get("PROCESS_STATUS");
			// With the constant first, a missing PROCESS_STATUS (null) falls to the else branch
			// rather than throwing NullPointerException.
			if ("RUNNING".equalsIgnoreCase(status)) {
				taskService.complete(taskID, map);
			} else {
				// This exception is caught by the catch below, logged, and replaced by a new
				// ServiceException.
				throw new ServiceException();
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			e.printStackTrace();
			throw new ServiceException();
		}
	}

	// 驳回
	public void reject(String taskID, Map<String, Object> map) throws ServiceException {
		try {
			TaskService taskService = processEngine.getTaskService();
			Map<String, Object> variables = taskService.getVariables(taskID);
			String status = (String) variables.get("PROCESS_STATUS");
			if ("RUNNING".equalsIgnoreCase(status)) {
				// Completes the task exactly as agree does; the two outcomes differ only in the
				// variables the caller puts in map.
				taskService.complete(taskID, map);
			} else {
				throw new ServiceException();
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw new ServiceException();
		}
	}
   
	// 创建新流程
	public String processStart(String processName, Map<String, Object> map) throws ServiceException {
		try {
			RuntimeService runtimeService = processEngine.getRuntimeService();
			// processName is the process definition key, and the latest deployed version of that
			// key is started. The returned instance id is what isActive, suspendProcessInstance
			// and the stop and delete methods take.
			ProcessInstance processInstance = runtimeService.startProcessInstanceByKey(processName, map);
			return processInstance.getProcessInstanceId();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw new ServiceException();
		}
	}

	// 发布流程 自动从resource目录查询
	public void deploy(String processName) throws ServiceException {
		try {
			RepositoryService repositoryService = processEngine.getRepositoryService();
			// Example: processName "leave" loads resource/leave.bpmn20.xml and resource/leave.png
			// from the classpath. If either is missing, the deployment fails and a
			// ServiceException is thrown.
			repositoryService.createDeployment()
					.addClasspathResource("resource/" + processName + ".bpmn20.xml")
					.addClasspathResource("resource/" + processName + ".png").deploy();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw new ServiceException();
		}
	}

	// 从Zip文件发布
	public void deployZip(String processName) throws ServiceException {
		String path = System.getProperty("user.dir");
		String fs = System.getProperty("file.separator");
		try {
			@SuppressWarnings("deprecation")
			ZipInputStream zipFile = new ZipInputStream(new FileInputStream(new File(path + fs + processName)), Charset.forName("UTF-8"));
			try {
				processEngine.getRepositoryService().createDeployment()
						.name(processName)
						.addZipInputStream(zipFile)
						.deploy();
			} finally {
				// The finally block closes the stream whether or not the deployment succeeds.
				zipFile.close();
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw new ServiceException();
		}
	}

	// 判断流程是否仍在运行
	public boolean isActive(String number) throws ServiceException {
		try {
			RuntimeService runtimeService = processEngine.getRuntimeService();
			ProcessInstance pi = runtimeService.createProcessInstanceQuery()
					.processInstanceId(number)
					.singleResult();
			// The runtime query sees only running instances, so an unknown or already finished id
			// yields null here: such a process is not active.
			return pi != null && !pi.isEnded();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw new ServiceException();
		}
	}

	// 移除指定deploy id的流程(不级联)
	public void remove(String deploymentId) throws ServiceException {
		RepositoryService repositoryService = processEngine.getRepositoryService();
		// Without cascade, Activiti refuses the deletion while process instances still use the
		// deployment.
		repositoryService.deleteDeployment(deploymentId);
	}

	// 移除指定deploy id的流程(all)
	public void removeAll(String deploymentId) throws ServiceException {
		RepositoryService repositoryService = processEngine.getRepositoryService();
		// Cascade also removes the deployment's process instances, history and jobs.
		repositoryService.deleteDeployment(deploymentId, true);
	}

	//通过任务ID签收任务
	public void claimTask(String taskId, String userId) throws ServiceException {
		TaskService taskService = processEngine.getTaskService();
		// Activiti rejects the claim if another user already holds the task.
		taskService.claim(taskId, userId);
	}

    //释放任务
	public void releaseTask(String taskId) throws ServiceException {
		TaskService taskService = processEngine.getTaskService();
		// Clearing the assignee returns the task to its candidates, who can claim it again.
		taskService.setAssignee(taskId, null);
	}

	// 代理任务
	public void proxyTask(String taskId, String userId) throws ServiceException {
		TaskService taskService = processEngine.getTaskService();
		// Adds userId as a candidate only; the current assignee stays unchanged.
		taskService.addCandidateUser(taskId, userId);
	}

	// 代办任务
	public void delegateTask(String taskId, String userId) throws ServiceException {
		TaskService taskService = processEngine.getTaskService();
		// Activiti makes userId the assignee and the previous assignee the owner, and marks the
		// delegation as pending until the task is resolved.
		taskService.delegateTask(taskId, userId);
	}

	// 任务移交(从某人到某人)
	@SuppressWarnings("deprecation")
	public void handover(String userId, String userIdTo) throws ServiceException {
		TaskService taskService = processEngine.getTaskService();
		// Only tasks currently assigned to userId are moved. Each one is saved with the new
		// assignee and priority 100, the same value improvePriority sets.
		List<Task> l = taskService.createTaskQuery()
				.taskAssignee(userId)
				.list();
		for (Task t : l) {
			t.setAssignee(userIdTo);
			t.setPriority(100);
			taskService.saveTask(t);
		}
	}

	// 流程暂时停止
	public void suspendProcessInstance(String processInstanceId) throws ServiceException {
		Map<String, Object> m = processEngine.getRuntimeService().getVariables(processInstanceId);
		// While the instance is suspended, its tasks cannot be completed; resumeProcessInstance
		// reactivates it.
		processEngine.getRuntimeService().suspendProcessInstanceById(processInstanceId);
	}

	// 流程重新启动
	public void resumeProcessInstance(String processInstanceId) throws ServiceException {
		Map<String, Object> m = processEngine.getRuntimeService().getVariables(processInstanceId);
		processEngine.getRuntimeService().activateProcessInstanceById(processInstanceId);
	}

	// 流程停止
	public void stopProcessInstance(String processInstanceId) throws ServiceException {
		RuntimeService runtimeService = processEngine.getRuntimeService();
		// Deletes only the runtime instance, with an empty reason, so its history is kept.
		runtimeService.deleteProcessInstance(processInstanceId, "");
	}

	// 流程移除(流程在流程表中)移除
	public void deleteProcessInstance(String processInstanceId) throws ServiceException {
		RuntimeService runtimeService = processEngine.getRuntimeService();
		runtimeService.deleteProcessInstance(processInstanceId, "");
		// The runtime instance is deleted first, then its history. Historic tasks are matched by
		// an execution id equal to the instance id.
		processEngine.getHistoryService().deleteHistoricProcessInstance(processInstanceId);
		List<HistoricTaskInstance> htil = processEngine.getHistoryService()
				.createHistoricTaskInstanceQuery().executionId(processInstanceId).list();
		for (HistoricTaskInstance hti : htil) {
			processEngine.getHistoryService().deleteHistoricTaskInstance(hti.getId());
		}
	}

	// 可变实例化-resolveMultiInstanceAssignee
	public List<String> resolveMultiInstanceAssignee(List<Object> l) throws ServiceException {
		List<String> list = new ArrayList<String>();
		for (Object u : l) {
			// Example: a list of Longs 3 and 7 becomes "3" and "7". A null element throws
			// NullPointerException.
			String id = u.toString();
			list.add(id);
		}
		return list;
	}

	// 添加附件
	public Attachment addAttachment(String attachmentType, String taskId, String processInstanceId, String attachmentName, String attachmentDescription, InputStream content) throws ServiceException {
		return processEngine.getTaskService().createAttachment(attachmentType, taskId, processInstanceId, attachmentName, attachmentDescription, content);
	}

	// 获得附件
	public List<Attachment> getAttachment(String taskId) throws ServiceException {
		return processEngine.getTaskService().getTaskAttachments(taskId);
	}

	// 提高Task的优先级
	public void improvePriority(String taskId) throws ServiceException {
		processEngine.getTaskService().setPriority(taskId, 100);
	}

	public InputStream viewDiagram(String processName, String processVersion) throws Exception {
		RepositoryService repositoryService = processEngine.getRepositoryService();
		// processVersion must parse as an integer, otherwise NumberFormatException is thrown. If
		// no definition matches, the next line throws NullPointerException.
		ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionKey(processName).processDefinitionVersion(Integer.valueOf(processVersion)).singleResult();
		String diagramResourceName = processDefinition.getDiagramResourceName();
		// Returns the diagram image stored in the deployment, such as the png that deploy adds.
		InputStream imageStream = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), diagramResourceName);
		return imageStream;
	}

	// 查看高亮当前任务的流程图
	public java.awt.image.BufferedImage viewDiagramHighLight(String taskId) throws Exception {
		//获取任务
		TaskService taskService = processEngine.getTaskService();
		// An unknown taskId yields null here, which fails on the next call.
		Task t = taskService.createTaskQuery().taskId(taskId).singleResult();
		//获取流程定义ID
		String s = t.getProcessDefinitionId();
		//获取仓库
		RepositoryService repositoryService = processEngine.getRepositoryService();
		ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(s).singleResult();
		String diagramResourceName = processDefinition.getDiagramResourceName();
		InputStream imageStream = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), diagramResourceName);
		String resourceName2 = processDefinition.getResourceName();
		// Loads the BPMN resource from the same deployment. It is passed to
		// ProcessDiagramDraw.reDraw together with the image and the task's definition key.
		InputStream resourceStream = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), resourceName2);
		return ProcessDiagramDraw.reDraw(imageStream, resourceStream, t.getTaskDefinitionKey());
	}

	/**
	 * Lets the engine be supplied directly as well as through autowiring.
	 */
	public void setProcessEngine(ProcessEngine processEngine) {
		this.processEngine = processEngine;
	}

	public ProcessEngine getProcessEngine() {
		return processEngine;
	}
}
