/*
 * Lets the current user save, list, fetch and delete personal query templates, answering each call
 * with a JSON map carrying a success flag. Listing either runs an advanced JSON search and then
 * keeps only rows owned by the logged-in user, or runs a search by example already restricted to
 * that user and capped at ten rows. Listed results pass through the overridden getMap, which wraps
 * each entity with HibernateLazySerializer before serialization, and failures become message maps
 * through the overridden getModelMapError.
 */
package org.rallenex.framework.core.sys.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import org.rallenex.framework.core.base.utils.StringHelper;
import org.rallenex.framework.core.sys.entity.QueryModel;
import org.rallenex.framework.core.sys.entity.SearchModel;
import org.rallenex.framework.core.sys.service.QueryModelService;
import org.rallenex.framework.core.util.HibernateLazySerializer;
import org.rallenex.framework.core.util.JSONUtil;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Users;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 个人常用查询模板Controller.
 */
@Controller
public class QueryModelController extends EntityController<QueryModel> {

	private static final Logger LOGGER = Logger.getLogger(QueryModelController.class);
	
	//查询异常
	private static final String SELECT_ERROR = "查询失败，请重新操作！！！";
	
	//更新异常
    private static final String UPDATE_ERROR = "更新失败，请重新操作！！！";
    
    //删除异常
    private static final String DELETE_ERROR = "删除失败，请重新操作！！！";
    
    //新增异常
    private static final String ADD_ERROR = "新增失败，请重新操作！！！";
    
	@Autowired
    private QueryModelService queryModelService;
	
	/**
	 * 删除方法
	 * @param ids 待删除数据的id
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "delete_query.action")
	@ResponseBody
    public Map<String, ? extends Object> delete_query(@RequestParam String ids) throws Exception{
		
        try {
        	// ids is handed to the service unparsed, so its format is set by deleteByIds; any
        	// failure yields DELETE_ERROR.
        	queryModelService.deleteByIds(ids);
        	Map<String, Object> modelMap = new HashMap<String, Object>(3);
            modelMap.put("success", true);
            return modelMap;
        } catch (Exception e) {
            return this.getModelMapError(DELETE_ERROR);
        }
    }
	
	/**
	 * 新增用户查询模板方法
	 * @param queryModel
	 * @return
	 * @throws Exception
	 */
    @RequestMapping(value = "add_query.action")
    @ResponseBody
    public Map<String, ? extends Object> add_query(QueryModel queryModel) throws Exception {
    	try {
    		// An empty id from the form is turned into null so save receives no id rather than an
    		// empty string.
    		if (StringUtils.isEmpty(queryModel.getId())) {
    			queryModel.setId(null);
    		}
            Map<String, Object> modelMap = new HashMap<String, Object>(3);
            // Ownership is taken from the logged-in user, overriding any userID sent in the
            // request.
            queryModel.setUserID(SpringSecurityUtils.getCurrentUserId());
            modelMap.put("success", true);
            queryModelService.save(queryModel);
            // Read after save so the reply carries the id held once saving finishes; if save
            // throws, the catch returns ADD_ERROR and the map marked success is discarded.
            modelMap.put("id", queryModel.getId());
            return modelMap;
        } catch (Exception e) {
        	e.printStackTrace();
            return this.getModelMapError(ADD_ERROR);
        }
    }
    

	/**
     * 修改用户查询模板方法，目前仅返回成功标志
     * @param users 更新实体
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "update_query.action")
    @ResponseBody
    public Map<String, ? extends Object> update_query(Users users) throws Exception {
    	try {
    		Map<String, Object> modelMap = new HashMap<String, Object>(3);
            modelMap.put("success", true);
            return modelMap;
        } catch (Exception e) {
            return this.getModelMapError(UPDATE_ERROR);
        }
    }
    
    /**
     * 查询方法
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "list_query.action")
    @ResponseBody
    public Map<String, ? extends Object> list_query(@RequestParam String adSearch, QueryModel data) throws Exception {
    	List<QueryModel>  list = new LinkedList<QueryModel>();
        try {
            // A non-empty adSearch is parsed as a JSON search model; otherwise the bound data
            // object serves as the search example.
            if (adSearch != null && StringUtils.isNotEmpty(adSearch)) {
            	SearchModel o = (SearchModel) JSONUtil.getDTO(adSearch, SearchModel.class);
            	List<Object> values = new ArrayList<Object>();
            	// toBeans turns the search model into condition text and collects its values into
            	// the values list, which searchData then receives as an array.
            	String reStr = StringHelper.replaceChart(JSONUtil.toBeans(o, values));
            	// A fresh Page is passed, so paging follows Page's defaults.
            	Page<QueryModel> users = queryModelService.searchData(new Page<QueryModel>(), reStr, values.toArray());
            	Object currentUserId = SpringSecurityUtils.getCurrentUserId();
            	if (users.getResult() != null) {
            		for (QueryModel qm : users.getResult()) {
            			// The advanced query carries no user restriction, so rows are filtered
            			// here; e.g. three matches of which one belongs to the user yield a
            			// one-item list, and a null current user id keeps none.
            			if (currentUserId != null && currentUserId.equals(qm.getUserID())) {
            				list.add(qm);
            			}
            		}
            	}
            } else {
            	// Here the user restriction is part of the example object, so no filtering
            	// follows.
            	data.setUserID(SpringSecurityUtils.getCurrentUserId());
            	Page<QueryModel> users = queryModelService.searchData(new Page<QueryModel>(), data);
            	
            	list = users.getResult();
            	if (list != null) {
            		// Keeps at most ten templates, e.g. 15 matches return the first 10; subList
            		// gives a view backed by the page's result list.
            		if (list.size() > 10) {
            			list = users.getResult().subList(0, 10);
            		} else {
            			list = users.getResult();
            		}
            	} else {
            		list = users.getResult();
            	}
            }
            // If the search produced a null result list, getMap fails while iterating it and the
            // catch returns SELECT_ERROR.
            return getMap(list);
        } catch (Exception e) {
        	e.printStackTrace();
            return this.getModelMapError(SELECT_ERROR);
        }
    }

	@RequestMapping(value = "search_query.action")
	@ResponseBody
	public Map<String, ? extends Object> search_query(@RequestParam String id) throws Exception {
		Map<String, Object> modelMap = new HashMap<String, Object>();
		try {
			// The entity goes back under data as loaded, without the HibernateLazySerializer
			// wrapping getMap applies.
			QueryModel queryModel = queryModelService.get(id);
			modelMap.put("data", queryModel);
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			e.printStackTrace();
			return this.getModelMapError(SELECT_ERROR);
		}
    }
	
	/**
	 * 返回错误信息
	 * @param msg 错误信息
	 * @return
	 */
	@Override
    public Map<String, Object> getModelMapError(String msg) {
        // Replaces the base version so error replies hold exactly two keys, message and success
        // set to false.
        Map<String, Object> modelMap = new HashMap<String, Object>(2);
        modelMap.put("message", msg);
        modelMap.put("success", false);
        return modelMap;
    }
	
	@Override
    public Map<String, Object> getMap(List<QueryModel> users) {
		Map<String, Object> modelMap = new HashMap<String, Object>(3);
		List<QueryModel>  reUsers = new LinkedList<QueryModel>(); 
		for (QueryModel gp: users) {
			// Each entity is replaced by the proxy HibernateLazySerializer returns, so the
			// serialized list holds those proxies rather than the loaded entities.
			QueryModel reUser = (QueryModel) new HibernateLazySerializer<QueryModel>(gp).getProxy();
			reUsers.add(reUser);
		}
        // total is the size of this list, not a database count, e.g. 10 after list_query's cap
        // even when 15 rows matched.
        modelMap.put("total", users.size());
        modelMap.put("data", reUsers);
        modelMap.put("success", true);
        return modelMap;
    }
	
	//定义路径地址
	public String getUrl(String path, String ftlName) {
		// Plain concatenation with no separator added, e.g. "/jsp/" and "page" give "/jsp/page".
		return path + ftlName;
	}


	/**
	 * Lets the service be set directly instead of through field injection.
	 */
	public void setQueryModelService(QueryModelService queryModelService) {
		this.queryModelService = queryModelService;
	}
}
