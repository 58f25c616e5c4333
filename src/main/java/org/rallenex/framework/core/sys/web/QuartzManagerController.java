/*
 * Serves a job-management page and its data endpoints: one handler returns the JSP view path, one
 * writes a paged JSON list of JobDetails straight to the response, and the others stop, recover,
 * delete or add a job through JobDetailsService. Stop, recover and delete identify a job by its
 * name and group, while add passes a raw data string through untouched. Each data handler catches
 * any exception, logs it and answers with an error message instead of failing the request.
 */
package org.rallenex.framework.core.sys.web;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.rallenex.framework.core.sys.dao.JobDetailsDao;
import org.rallenex.framework.core.sys.entity.JobDetails;
import org.rallenex.framework.core.sys.service.JobDetailsService;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class QuartzManagerController extends EntityController<JobDetails> {

    private static final Logger LOGGER = Logger.getLogger(QuartzManagerController.class);

    @Autowired
    private JobDetailsService jobDetailsService;
    @Autowired
    private JobDetailsDao jobDetailsDao;
    
    private static final String PATH = "/jsp/ext3/sys/";

    @RequestMapping(value = "quartz_list_view.action")
    public String quartztListView() {
        // Yields /jsp/ext3/sys/quartzManger as the view name.
        return PATH + "quartzManger";
    }
  //实体信息分页查询
    @RequestMapping(value = "quartzList.action")
    public void quartzList(final HttpServletRequest request, final HttpServletResponse response, String dir, String sort) {
        // start and limit are read from the request rather than bound as parameters; they are
        // parsed before the try block, so a non-numeric value leaves this handler as an exception
        // instead of producing the error text.
        String startstr = request.getParameter("start");
        String limitstr = request.getParameter("limit");
        int start = 0;
        int limit = 0;
        int pageNo = 0;
        // A missing start means the first row; a missing limit means 20 rows per page.
        if (startstr == null) {
            start = 0;
        } else {
            start = Integer.valueOf(startstr);
        }

        if (limitstr == null) {
            limit = 20;
        } else {
            limit = Integer.valueOf(limitstr);
        }
        // One-based page number from the row offset, e.g. start 40 with limit 20 gives page 3, and
        // start 45 also gives page 3 because integer division drops the remainder.
        pageNo = start / limit + 1;

        //查询结果写入output中，供前台显示
        try {
        	//调用页面查询方法，获取查询后的结果集和查询后得该条件下的结果总数
        	List<JobDetails> lst = new ArrayList<JobDetails>();
            // The service fills lst in place with the page's rows and returns the count of all
            // matching rows, which JSONUtil needs alongside the rows to build the paged JSON.
            int totalCot = jobDetailsService.quartzList(start, limit, pageNo, lst, dir, sort);
            //将结果集以拼串的方式组成前台DAta的格式
            //调用JSONUTIL的结果输出方法
            String result = JSONUtil.setListResult(lst, (long) totalCot, JobDetails.class, null);
            //查询结果写入output中，供前台显示
            super.writeResult(result, response);
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
            // The error reply is a plain message string, not the JSON shape written on success, so
            // the client must handle both.
            super.writeResult("查询错误！", response);
        }
    }

    @RequestMapping(value = "stopeJobDetail.action")
    @ResponseBody
    public Map<String, ? extends Object> stopJobDetail(String jobName, String jobGroup) {
        // On success the base class's default getMap() result is returned; any exception from the
        // service becomes an error map carrying the message below.
        try {
        	jobDetailsService.stopJobDetail(jobName, jobGroup);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
            return getModelMapError("停止Job错误！");
        }
    }

    @RequestMapping(value = "recoverJobDetail.action")
    @ResponseBody
    public Map<String, ? extends Object> recoverJobDetail(String jobName, String jobGroup) {
        try {
        	// Same pattern as stopping: the job is named by name and group, and failure yields an
        	// error map.
        	jobDetailsService.recoverJobDetail(jobName, jobGroup);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
            return getModelMapError("恢复Job错误！");
        }
    }
    

    @RequestMapping(value = "deleteJobDetail.action")
    @ResponseBody
    public Map<String, ? extends Object> deleteJobDetail(String jobName, String jobGroup) {
        try {
        	jobDetailsService.deleteJobDetail(jobName, jobGroup);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
            return getModelMapError("删除Job错误！");
        }
    }

    @RequestMapping(value = "addjobDetail.action")
    @ResponseBody
    public Map<String, ? extends Object> addJobDetail(String data) {
        try {
        	// data reaches the service unparsed; its format is whatever addJobDetail reads.
        	jobDetailsService.addJobDetail(data);
            return getMap();
        } catch (Exception e) {
        	LOGGER.error("Exception", e);
            return getModelMapError("新建Job错误！");
        }
    }
}
