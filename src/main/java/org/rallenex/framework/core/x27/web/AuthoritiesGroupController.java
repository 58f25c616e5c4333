/*
 * Serves the web endpoints for a tree of authority groups that belong to an application: a view
 * page, a JSON listing, create or rename, cascading delete, and drag-and-drop reordering. Each
 * node keeps a parent id, a sort number among its siblings, a level, a child counter and a leaf
 * flag. Every changing handler updates these fields on the node and on the parents it touches, so
 * the tree stays consistent. Moves go through orgTreeSort, which first rewrites levels and parent
 * counters through updateAuthoritiesGroupLevel and then renumbers siblings through
 * updateOuterOrgSort or updateInnerOrgSort. Failures are logged and returned as a map with success
 * false and a message.
 */
package org.rallenex.framework.core.x27.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Application;
import org.rallenex.framework.core.x27.entity.AuthoritiesGroup;
import org.rallenex.framework.core.x27.service.ApplicationService;
import org.rallenex.framework.core.x27.service.AuthoritiesGroupService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AuthoritiesGroupController extends EntityController<AuthoritiesGroup> {

	private static final Logger LOGGER = Logger.getLogger(AuthoritiesGroupController.class);

	@Autowired
	private AuthoritiesGroupService	authoritiesGroupService ;

	@Autowired
	private ApplicationService applicationService ;

	@RequestMapping("authoritiesGroup.action")
	public String menuList_view() 
	{
		return "/jsp/ext3/x27/authoritiesGroup";
	}
	

	@RequestMapping("queryauthoritiesGroupList.action")
	public void authoritiessGroupList(HttpServletRequest request, HttpServletResponse response, @RequestParam("id") final  String id, @RequestParam("appId") final  String appId) throws Exception
	{
		try
		{
			// The service builds the JSON string and it is written straight to the response body;
			// exceptions are logged and rethrown, so the caller gets the error rather than an
			// error map.
			String result =  authoritiesGroupService.getAuthoritiesGroupJsonStr(id , appId) ;
			response.getWriter().write(result);
		}catch (Exception e) {
			LOGGER.error("Exception", e);
			throw e;
		}
	}


	@RequestMapping("addOrEditAuthoritiesGroup.action")
	@ResponseBody
	public Map<String, ? extends Object>  saveOrEditAuthoritiesGroup(@RequestParam("id") final String id,
			@RequestParam("authGroupName") final String authGroupName , @RequestParam("appId") final String appId , @RequestParam("flag") final String flag ) 
	throws Exception
	{
		try
		{
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			// A flag ending in "add" creates a new group; any other value, blank included, renames
			// the group named by id.
			if(StringUtils.isNotBlank(flag) && flag.endsWith("add"))
			{
				AuthoritiesGroup addAuthoritiesGroup = new AuthoritiesGroup();  	 
				addAuthoritiesGroup.setAuthGroupName(authGroupName);
				// The application must exist before anything is written; otherwise the error map
				// is returned and nothing is saved.
				Application findApplication = applicationService.get(appId.trim());
				if(findApplication == null)
					return getModelMapError("选择的当前应用系统数据不存在！");
				addAuthoritiesGroup.setApplication(findApplication);

				
				// An id of "-1" means a top-level group; any other id is the parent of the new
				// child.
				if(!id.equals("-1"))
				{
					AuthoritiesGroup findAuthoritiesGroup = authoritiesGroupService.get(id.trim());
					addAuthoritiesGroup.setParentGroup(id);
					addAuthoritiesGroup.setIsLeaf("1");
					// The new child goes after the parent's current last child, e.g. a maximum
					// sort number of 4 gives 5.
					Integer maxSortNo =  authoritiesGroupService.getMaxSortNo(id);
					addAuthoritiesGroup.setSortNo(maxSortNo + 1);
					addAuthoritiesGroup.setSubCount(0);
					// The child's level is the parent's plus one, e.g. a parent at level 2 gives
					// 3.
					addAuthoritiesGroup.setGroupLevel(findAuthoritiesGroup.getGroupLevel() + 1);
									
					// The parent stops being a leaf and counts one more child, and it is saved
					// before the new child.
					findAuthoritiesGroup.setIsLeaf("0");
					findAuthoritiesGroup.setSubCount(findAuthoritiesGroup.getSubCount() + 1);
					authoritiesGroupService.save(findAuthoritiesGroup);
					
				}else{
					addAuthoritiesGroup.setIsLeaf("1");
					Integer maxSortNo =  authoritiesGroupService.getMaxSortNo("");
					addAuthoritiesGroup.setSortNo(maxSortNo + 1);
					addAuthoritiesGroup.setSubCount(0);
					addAuthoritiesGroup.setGroupLevel(1);
				}
				authoritiesGroupService.save(addAuthoritiesGroup);
			}else{
				// Renaming changes only the name; parent, level, sort number and counters stay as
				// they are.
				AuthoritiesGroup findAuthoritiesGroup = authoritiesGroupService.get(id.trim());
				if(findAuthoritiesGroup == null)
					return getModelMapError("该数据不存在，请重选择！");
				
				findAuthoritiesGroup.setAuthGroupName(authGroupName);
				authoritiesGroupService.save(findAuthoritiesGroup);
			}
			modelMap.put("success", true);
	       	return modelMap;
		}
		catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("操作失败！");
		}
	}

	
	@RequestMapping("delAuthoritiesGroup.action")
	@ResponseBody
	public Map<String, ? extends Object>  delAuthoritiesGroup(@RequestParam("parentId") final String id) 
	throws Exception
	{
		try
		{
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			AuthoritiesGroup findAuthoritiesGroup = authoritiesGroupService.get(id.trim());
			if(findAuthoritiesGroup == null)
				return getModelMapError("该数据不存在，请重选择！");
			
			// Descendants are removed first, depth-first, so no stored group is left pointing at
			// the deleted id.
			deleteChildGroups(id.trim());
			authoritiesGroupService.delete(id.trim()) ;
			if(StringUtils.isNotBlank(findAuthoritiesGroup.getParentGroup()))
			{
				AuthoritiesGroup parentGroup = authoritiesGroupService.get(findAuthoritiesGroup.getParentGroup());
				if(parentGroup != null)
				{
					// A counter of 1 or less drops to zero and the parent becomes a leaf again;
					// otherwise the counter goes down by one.
					if(parentGroup.getSubCount() <= 1)
					{
						parentGroup.setSubCount(new Integer(0));
						parentGroup.setIsLeaf("1");
					}
					else
					{
						parentGroup.setSubCount(new Integer(parentGroup.getSubCount() - 1));
					}
					authoritiesGroupService.save(parentGroup);
				}
			}
			modelMap.put("success", true);
	       	return modelMap;
		}
		catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("删除失败，请重新操作！");
		}
	}

	
	/* (non-Javadoc)
	 * @see org.rallenex.framework.core.web.EntityController#getModelMapError(java.lang.String)
	 */
	@Override
	public Map<String, Object> getModelMapError(String msg)
	{
		// Error responses carry the message and success false, and handlers return this map as
		// their JSON body.
		Map<String, Object> modelMap = new HashMap<String, Object>(2);
		modelMap.put("message", msg);
		modelMap.put("success", false) ;
        return modelMap ;
	}

	/**
	 * getPoint "append" makes the dropped node a child of the target; any other value places it
	 * beside the target, among the children of getTargetNodeParentId.
	 */
	@RequestMapping("authoritiesGroupTreeSort.action")
	@ResponseBody
	public Map<String, ? extends Object> orgTreeSort(@RequestParam String getNodeParentId, @RequestParam String getTargetNodeParentId,
			@RequestParam String getDropNodeUuid, @RequestParam String getDropNodeSno, @RequestParam String getTargetNodeUuid,
			@RequestParam String getTargetNodeSno, @RequestParam String getPoint) 
	throws Exception
	{
		try
		{
			// Level 1 is the root level and is kept when there is no target node.
			Integer level = new Integer(1);
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			AuthoritiesGroup dropOrg = authoritiesGroupService.get(getDropNodeUuid);
			AuthoritiesGroup  findAuthoritiesGroup = null;
			if(StringUtils.isNotBlank(getTargetNodeUuid))
			{
				findAuthoritiesGroup = authoritiesGroupService.get(getTargetNodeUuid);
				level = findAuthoritiesGroup.getGroupLevel() + 1;
			}
			
			AuthoritiesGroup oldParentGroup = null ;
			// The old parent is loaded before the dropped node's parent changes, so its child
			// counter can be lowered later.
			if(StringUtils.isNotBlank(dropOrg.getParentGroup()))
			{
				oldParentGroup = authoritiesGroupService.get(dropOrg.getParentGroup()) ;
			}
			boolean isSortSc = false;
			// Append takes the slot after the target's last child and returns success without
			// calling either renumbering method.
			if (getPoint.trim().equals("append")) 
			{
				Integer displayOrder = authoritiesGroupService.getMaxSortNo(getTargetNodeUuid);
				dropOrg.setParentGroup(getTargetNodeUuid);
				dropOrg.setSortNo(displayOrder + 1);
				authoritiesGroupService.save(dropOrg);

				updateAuthoritiesGroupLevel(dropOrg, level, oldParentGroup, findAuthoritiesGroup);
				
				modelMap.put("success", true);
		       	return modelMap;
			}
			else if (!getPoint.trim().equals("append")&& !getNodeParentId.equals(getTargetNodeParentId)) 
			{
				findAuthoritiesGroup = null;
				level = new Integer(1);
				if(StringUtils.isNotBlank(getTargetNodeParentId))
				{
					findAuthoritiesGroup = authoritiesGroupService.get(getTargetNodeParentId);
					level = findAuthoritiesGroup.getGroupLevel() + 1;
				}
					
				updateAuthoritiesGroupLevel(dropOrg, level, oldParentGroup, findAuthoritiesGroup);

				isSortSc = updateOuterOrgSort(getNodeParentId, getTargetNodeParentId, getDropNodeUuid,
							Integer.valueOf(getDropNodeSno), getTargetNodeUuid,	Integer.valueOf(getTargetNodeSno), getPoint);
			} else 
			{
				// Both nodes share a parent, so updateInnerOrgSort renumbers inside that one child
				// list.
				findAuthoritiesGroup = null;
				level = new Integer(1);
				if(StringUtils.isNotBlank(getTargetNodeParentId))
				{
					findAuthoritiesGroup = authoritiesGroupService.get(getTargetNodeParentId);
					level = findAuthoritiesGroup.getGroupLevel() + 1;
				}
				updateAuthoritiesGroupLevel(dropOrg, level, oldParentGroup, findAuthoritiesGroup);

				isSortSc = updateInnerOrgSort(getNodeParentId, getDropNodeUuid, Integer.valueOf(getDropNodeSno),
								getTargetNodeUuid, Integer.valueOf(getTargetNodeSno), getPoint);
			}
			// updateOuterOrgSort always reports true; updateInnerOrgSort reports false when no
			// siblings were loaded, and that gives the error map.
			if (isSortSc) 
			{
				modelMap.put("success", true);
		       	return modelMap;
			}else{
				return getModelMapError("排序失败！");
			}
		}catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("排序失败！");
		}
	}

	
	/**
	 * Moves the dropped node under the target's parent and shifts each later sibling up by one to
	 * free its slot.
	 */
	public boolean updateOuterOrgSort(String getNodeParentId, String getTargetNodeParentId, String getDropNodeUuid,
			int getDropNodeSno, String getTargetNodeUuid, int getTargetNodeSno,
			String getPoint) {

		List<AuthoritiesGroup> sortOrgsList = null;
		AuthoritiesGroup dropNodeOrg = authoritiesGroupService.get(getDropNodeUuid);
		dropNodeOrg.setParentGroup(getTargetNodeParentId);

		// "below" takes the target's number plus one. "above" takes the target's own number and
		// lowers the threshold so the target shifts too: with target 3, the dropped node gets 3
		// and siblings above 2 (target included) go to 4, 5 and so on. Any other point keeps the
		// dropped node's number.
		if (getPoint.trim().equals("below")) 
		{
			dropNodeOrg.setSortNo(getTargetNodeSno + 1);
		} 
		else if (getPoint.trim().equals("above")) 
		{
			dropNodeOrg.setSortNo(getTargetNodeSno);
			getTargetNodeSno -= 1;
		}
		if(StringUtils.isNotBlank(getTargetNodeParentId))
		{
			// escape quotes so the request value cannot break out of the HQL literal
			String hql = new StringBuilder(" from AuthoritiesGroup m where  m.parentGroup='")
			.append(StringUtils.replace(getTargetNodeParentId, "'", "''")).append("' ")
			.append("and m.sortNo > ").append(getTargetNodeSno)
			.toString();
			sortOrgsList = authoritiesGroupService.search(hql);
		} else 
		{
			// A blank target parent means root level, where the parent is stored as null.
			String hql = new StringBuilder(" from AuthoritiesGroup m where  m.parentGroup is null and m.sortNo > ")
			.append(getTargetNodeSno).toString();
			sortOrgsList = authoritiesGroupService.search(hql);
		}
		if (sortOrgsList != null && sortOrgsList.size() > 0) 
		{
			for (AuthoritiesGroup reSortOrg : sortOrgsList)
			{
				reSortOrg.setSortNo(reSortOrg.getSortNo() + 1);
				authoritiesGroupService.save(reSortOrg);
			}
		}
		authoritiesGroupService.save(dropNodeOrg);
		return true;
	}

	/**
	 * Moving to a smaller number (drop above target) shifts the nodes in between up by one;
	 * otherwise they shift down. The target number is adjusted first: drop 5 onto target 2 "below"
	 * gives slot 3; drop 2 onto target 5 "above" gives slot 4.
	 */
	public boolean updateInnerOrgSort(String getNodeParentId, String getDropNodeUuid, int getDropNodeSno,
			String getTargetNodeUuid, int getTargetNodeSno,	String getPoint) 
	{

		boolean isUpOrDownOprate = false;
		if (getDropNodeSno > getTargetNodeSno) 
		{
			isUpOrDownOprate = true;
			if (getPoint.trim().equals("below")) 
			{
				getTargetNodeSno++;
			}
		} 
		else if (getPoint.trim().equals("above")) 
		{
			getTargetNodeSno--;
		}
	
		List<AuthoritiesGroup> sortOrgList = getSortedList(isUpOrDownOprate, getNodeParentId,
				getDropNodeSno, getTargetNodeSno, getDropNodeUuid);

		if (sortOrgList != null && sortOrgList.size() > 0) 
		{
			for (AuthoritiesGroup sortOrg : sortOrgList)
			{
				authoritiesGroupService.save(sortOrg);
			}
			return true;
		}
		// When the service finds no nodes to renumber nothing is saved, and orgTreeSort reports
		// failure.
		return false;
	}

	/**
	 * The dropped node takes the target number, and every other loaded node moves by one: up when
	 * isUpOrDownOprate is true, down otherwise. Nodes are changed in place, and the caller saves
	 * them.
	 */
	public List<AuthoritiesGroup> getSortedList(boolean isUpOrDownOprate, String getNodeParentId,
			int getDropNodeSno, int getTargetNodeSno,String getDropNodeUuid) {

		List<AuthoritiesGroup> sortOrgList = new ArrayList<AuthoritiesGroup>();
		List<AuthoritiesGroup> findOrgList = authoritiesGroupService.loadAuthoritiesGroupForSort(getNodeParentId, getDropNodeSno, getTargetNodeSno);
		if (findOrgList != null && findOrgList.size() > 0)
		{
			sortOrgList.clear();
			for (AuthoritiesGroup getOrg : findOrgList) 
			{
				if (getOrg.getId().equals(getDropNodeUuid)) 
				{
					getOrg.setSortNo(getTargetNodeSno);
					sortOrgList.add(getOrg);
					continue;
				}
				// Skips a node that is already in the result, so no sort number moves twice.
				if (sortOrgList.contains(getOrg)) 
				{
					continue;
				}
	
				int oldSno = getOrg.getSortNo();
				if (isUpOrDownOprate)
				{
					oldSno++;
				} 
				else
				{
					oldSno--;
				}
				getOrg.setSortNo(oldSno);
				sortOrgList.add(getOrg);
			}
			return sortOrgList;
		}
		return sortOrgList;
	}

	/**
	 * Sets the level of the moved group and its descendants and updates the
	 * child counters of the old and the new parent.
	 * @param group the moved group
	 * @param level the new level of the moved group
	 * @param source the old parent, may be null
	 * @param target the new parent, may be null
	 */
	private void updateAuthoritiesGroupLevel(AuthoritiesGroup group , Integer level , AuthoritiesGroup source ,AuthoritiesGroup target) 
	{
		// The moved node's level and those of its whole subtree are rewritten before the counters
		// change.
		updateChildGroup(group , level);
		
		if(source!=null)
		{
			// Exactly one child left means the old parent becomes an empty leaf; otherwise its
			// counter goes down by one.
			if(source.getSubCount()==1)
			{
				source.setSubCount(new Integer(0));
				source.setIsLeaf("1");
			}
			else
			{
				source.setSubCount(new Integer(source.getSubCount()-1));
			}
			authoritiesGroupService.save(source);
		}
		
		if(target!=null)
		{
			// The new parent gains a child and is no longer a leaf.
			target.setSubCount(new Integer(target.getSubCount()+1));
			target.setIsLeaf("0");
			authoritiesGroupService.save(target);
		}
		
	}
	
	/**
	 * Deletes bottom-up: each child's own descendants are removed before the child itself.
	 */
	private void deleteChildGroups(String parentId)
	{
		List<AuthoritiesGroup> list = authoritiesGroupService.getListByParentId(parentId);
		if(list != null && list.size() > 0)
		{
			for(AuthoritiesGroup child : list)
			{
				deleteChildGroups(child.getId().trim());
				authoritiesGroupService.delete(child.getId().trim());
			}
		}
	}

	/**
	 * Saves this node at level, then recurses into its children with level plus one, e.g. a node
	 * moved to 2 gives children 3 and grandchildren 4.
	 */
	private void updateChildGroup(AuthoritiesGroup parent , Integer level)
	{
		parent.setGroupLevel(level);
		authoritiesGroupService.save(parent) ;
		String hql = new StringBuilder(" from AuthoritiesGroup m where  m.parentGroup='").append(parent.getId()).append("' ").toString();
		List<AuthoritiesGroup> list = authoritiesGroupService.search(hql);
		if(list!=null && list.size()>0)
		{
			for(AuthoritiesGroup group : list)  
			{
				updateChildGroup(group , new Integer(level+1)) ;
			}
		}
	}
}
