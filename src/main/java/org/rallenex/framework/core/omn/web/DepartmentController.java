/*
 * Spring MVC controller that lists the departments of one organization as flat tree-node JSON with
 * id, text and leaf keys, written straight to the response.
 */
package org.rallenex.framework.core.omn.web;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.omn.entity.Department;
import org.rallenex.framework.core.omn.service.DepartmentService;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.web.UsersController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class DepartmentController extends EntityController<Department>{
	private static final Logger LOGGER = Logger.getLogger(UsersController.class);
	@Autowired
	private DepartmentService departmentService;

	/**
	 * 获取业务组织关联的所有部门的信息
	 * @param request
	 * @param response
	 */
	@RequestMapping("getDepartmentsByOrgId.action")  
	public void getDepartmentsByOrgId(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			JSONArray jsonArr = new JSONArray();
			// orgId is read from the raw request and is null when the parameter is absent. It is
			// passed to the service unchanged.
			String orgId = request.getParameter("orgId");
			List<Department> busiOrgList = departmentService.getDepeByOrgId(orgId);
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// When there are no departments the array stays empty and is written as [].
			if(busiOrgList != null && busiOrgList.size()>0){
				for (int i=0;i<busiOrgList.size();i++) {
					Department ubo = busiOrgList.get(i);
					hm.put("id", ubo.getId());
					hm.put("text", ubo.getDeptName());
					// leaf true shows each department as a node with no children in the tree.
					hm.put("leaf", true);
					jsonArr.add(hm);
				}
			}
			// The encoding has to be set before getWriter() for UTF-8 to apply to the written
			// JSON. On an exception the error is logged and a server error status is set.
			response.setCharacterEncoding("utf-8");
			response.getWriter().write(jsonArr.toString());
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
}
