/*
 * Backs the duty (post) tree screen: it returns the page view, writes the tree JSON for a node,
 * and saves, deletes and reorders duties through the injected DutyService, which is the only state
 * the handlers share. Save creates a duty when the submitted id is blank and updates the stored
 * one otherwise. Delete walks the subtree before removing the chosen duty. Drag-and-drop requests
 * enter through orgTreeSort, which picks updateInnerNodeSort or one of the two updateOuterNodeSort
 * overloads from the two parent ids and the drop point. The chosen method then rewrites sortNo
 * values, saving each Duty one by one.
 */
package org.rallenex.framework.core.omn.web;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.omn.entity.Duty;
import org.rallenex.framework.core.omn.service.DutyService;
import org.rallenex.framework.core.web.EntityController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 *定义职务及上下级关系管理
 */
@Controller
public class DutyController extends EntityController<Duty> {
	private static final Logger LOGGER = Logger
			.getLogger(DutyController.class);
	/**
	 * Prefix for view names, so the list view resolves to "/jsp/ext3/omn/duty".
	 */
	private static final String PATH = "/jsp/ext3/omn/";
	@Autowired
	private DutyService dutyService;
	
	/********************************************职务维护视图********************************************/
	
	@RequestMapping("duty_list_view.action")
	public String dutyListView() {
		return PATH + "duty";
	}
	
	/********************************************查询职务数据********************************************/
	
	@RequestMapping("queryDutyList.action")
	public void dutyList(HttpServletRequest request, HttpServletResponse response, @RequestParam("id") String id) throws Exception {
		// Unlike the other handlers, this one logs and rethrows instead of returning an error map.
		try {
			String result=dutyService.getDutyJsonStr(id);
			// The service's JSON string is written straight into the response body, with no view
			// or map returned.
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			throw e;
		}
	}
	
	/********************************************删除********************************************/
	
	@RequestMapping("delDuty.action")
	@ResponseBody
	public Map<String,? extends Object> delDuty(@RequestParam("parentId")String id) throws Exception {
		try {
			Map<String,Object> modelMap=new HashMap<String,Object>(3);
			// The duty to delete comes from the request parameter "parentId", trimmed before every
			// service call.
			Duty findDuty=dutyService.get(id.trim());
			if(findDuty==null){
				return  getModelMapError("该数据不存在，请重选择！");
			}
			// Descendants go first, so no child row is left pointing at a deleted parent.
			deleteChildDuties(id.trim());
			dutyService.delete(id.trim());
			modelMap.put("success", true);
			return modelMap;
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		// Reached when the lookup or any delete throws.
		return getModelMapError("删除失败，请重新操作！");
	}
	
	/********************************************保存********************************************/
	
	@RequestMapping("duty_save.action")
	@ResponseBody
	public Map<String, ? extends Object> dutySave(Duty data,String dutyParentId) throws Exception {
		try {
			// A null code throws here; the catch below turns that into the generic save error.
			String dutyCode=data.getDutyCode().trim();
			// A blank id, including whitespace only, selects the create path.
			if(StringUtils.isBlank(data.getId())){
				if(dutyService.isExitCodeValidate(dutyCode)){
					return getModelMapError("代码："+dutyCode+" 已存在，请重新输入！");
				}
				// Clears a whitespace-only id so the new entity carries no id at all.
				data.setId(null);
				// Appends the duty after its last sibling: if the largest sortNo under the parent
				// is 4, the new duty gets 5. A null maximum fails on unboxing and ends in the save
				// error.
				Integer maxSortNo=dutyService.getMaxSortNo(dutyParentId);
				data.setSortNo(maxSortNo+1);
				if(StringUtils.isNotBlank(dutyParentId)){
					data.setParentId(dutyParentId);
					// isLeaf is set to "1" only when a parent is given; a root duty keeps whatever
					// value was bound from the request.
					data.setIsLeaf("1");
				}
				dutyService.save(data);
			}else{
				// The update path copies just five fields onto the stored entity, so parentId,
				// sortNo and isLeaf keep their stored values.
				Duty findDuty=dutyService.get(data.getId().trim());
				if(findDuty==null){
					return  getModelMapError("该数据不存在，请重选择！");
				}
				if(!findDuty.getDutyCode().equals(dutyCode)&&dutyService.isExitCodeValidate(dutyCode)){ //表示代码已被修改，需再与数据库校验
					return getModelMapError("代码："+dutyCode+" 已存在，请重新输入！");
				}
				findDuty.setDutyCode(data.getDutyCode());
				findDuty.setDutyName(data.getDutyName());
				findDuty.setDutySeq(data.getDutySeq());
				findDuty.setDutyType(data.getDutyType());
				findDuty.setRemark(data.getRemark());
				dutyService.save(findDuty);
			}
			return getMap();
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("在保存定义职务及上下级关系过程中出现错误.");
	}
	
	/*********************************************拖拽排序********************************************/
	
	@RequestMapping("dutyTreeSort.action")
	@ResponseBody
	public   Map<String,? extends Object> orgTreeSort(@RequestParam String nodeParentId,@RequestParam String targetNodeParentId,@RequestParam String dropNodeUuid,@RequestParam String getDropNodeSno,@RequestParam String targetNodeUuid,@RequestParam String getTargetNodeSno,@RequestParam String  point) throws Exception {
		// Stays false unless one of the branches below reports success.
		boolean isSortSc=false;
		try {
			// Sort numbers arrive as strings; a non-numeric value throws and yields "排序失败".
			int dropNodeSno=Integer.valueOf(getDropNodeSno);
			int targetNodeSno=Integer.valueOf(getTargetNodeSno);
			// All three tests check point, so exactly one branch runs: the same parent with above
			// or below, different parents with above or below, or append with any parents.
			if(nodeParentId.equals(targetNodeParentId)&&!point.trim().equals("append")){ //表示移动节点是同级移动
				isSortSc=this.updateInnerNodeSort(nodeParentId,targetNodeParentId,dropNodeUuid,dropNodeSno,targetNodeUuid,targetNodeSno,point);
			}
			if(!nodeParentId.equals(targetNodeParentId)&&!point.trim().equals("append")){ 
				isSortSc=this.updateOuterNodeSort(nodeParentId,targetNodeParentId,dropNodeUuid,dropNodeSno,targetNodeUuid,targetNodeSno,point);
			}
			if(point.trim().equals("append")){ //表示移入操作
				// On append the target node becomes the new parent, so the four-argument overload
				// is given the target id.
				isSortSc=this.updateOuterNodeSort(nodeParentId,dropNodeUuid,targetNodeUuid,dropNodeSno);
			}
			if(isSortSc){
				return getMap();	
			}else{
				return getModelMapError("排序失败！");	
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
		}
		return getModelMapError("排序失败！");
	}
	
	/***************************节点同级，上下移动排序操作****************************************/
	
	public boolean updateInnerNodeSort(String dropNodeParentId,String targetNodeParentId,String dropNodeId,int dropNodeSno,String targetNodeId,int targetNodeSno,String point){
		try{
			// Any point other than "above" leaves this false and is handled like "below".
			boolean isUpOrDownOprate=false; //判断是上移还是下移操作
			if(point.trim().equals("above")){ //表示往上移操作
				isUpOrDownOprate=true;
			}else if(point.trim().equals("below")){//表示往下移操作
				isUpOrDownOprate=false;
			}
			List<Duty> findNodeList= dutyService.loadDataForSort(dropNodeParentId,targetNodeParentId,dropNodeSno,targetNodeSno);
			if(findNodeList!=null&&findNodeList.size()>0){
				// Example moving up, with drop at 5 and target at 2. On "above" the drop gets 2
				// and every other listed node gains one, the target included. On "below" the drop
				// gets 3, and all listed nodes except the target gain one.
				if(dropNodeSno>targetNodeSno){ //表示上移动操作。移动节点移到目标节点上面位置
					for(int i=0;i<findNodeList.size();i++){
						Duty duty=(Duty)findNodeList.get(i);
						String dropId=duty.getId();
						if(!isUpOrDownOprate&&dropId.equals(dropNodeId)){  //下移操作
							duty.setSortNo(targetNodeSno+1);
						}else if(isUpOrDownOprate&&dropId.equals(dropNodeId)){ //上移操作
							duty.setSortNo(targetNodeSno);
						}else if(isUpOrDownOprate||!dropId.equals(targetNodeId)){
							int oldSno=duty.getSortNo();
							duty.setSortNo(oldSno+1);
						}
						dutyService.save(duty);
					}
					return true;
				}else{ //下移动操作。移动节点移到目标节点下面位置
					for(Duty getNode:findNodeList){
						if(getNode.getId().equals(dropNodeId)&& isUpOrDownOprate){
							getNode.setSortNo(targetNodeSno-1);
						}else if(getNode.getId().equals(dropNodeId)&&!isUpOrDownOprate){
							getNode.setSortNo(targetNodeSno);
						}else{
							if(getNode.getId().equals(targetNodeId)&&isUpOrDownOprate){
								// Returning here leaves the target and any nodes after it in the
								// list unchanged, so the result depends on the order the service
								// returns.
								return true;
							}
							int oldSno= getNode.getSortNo();
							getNode.setSortNo(oldSno-1);
						}
						dutyService.save(getNode);
					}
					return true;
				}

			}
			// A null or empty list still counts as success with nothing saved.
			return true;
		}catch(Exception  e){
			LOGGER.error("Exception", e);
		}
		return false;
	}
	
	/************************跨节点，移动操作********************************/
	
	public boolean updateOuterNodeSort(String dropNodeParentId,String dropNodeId,String targetNodeId,int dropNodeSno){
		try{
			// The drop node moves under the target and goes after its last child: with a largest
			// child sortNo of 3 it gets 4. A null maximum throws and returns false.
			Duty dropNode=  dutyService.get(dropNodeId);
			Integer displayOrder=dutyService.getMaxSortNo(targetNodeId);
			dropNode.setParentId(targetNodeId);
			dropNode.setSortNo(displayOrder+1);
			dutyService.save(dropNode);
			// Every node the service returns for the old parent and the drop's old number then
			// loses one.
			List<Duty> findNodeList=  dutyService.loadAppendSort(dropNodeParentId,dropNodeSno);
			for(int i=0;i<findNodeList.size();i++){
				Duty duty=(Duty)findNodeList.get(i);
				int oldSno=duty.getSortNo();
				duty.setSortNo(oldSno-1);
				dutyService.save(duty);
			}
			return true;
		}catch(Exception  e){
			LOGGER.error("Exception", e);
		}
		return false;
	}

	/**************************节点跨所属节点，上下移动排序************************************/
	
	public boolean updateOuterNodeSort(String dropNodeParentId,String targetNodeParentId,String dropNodeId,int dropNodeSno,String targetNodeId,int targetNodeSno,String point){
		try{
			// Starting index for the loop below: 0 for "above" and 1 otherwise, so a drop below
			// skips the first listed node.
			int i=0;
			//更新移动节点的排序号及父节点ID
			Duty dropNode= dutyService.get(dropNodeId);
			// With a target at 3, "above" gives the drop 3 and any other point gives it 4.
			if(point.trim().equals("above")){ //移动至目标节点上方
				dropNode.setSortNo(targetNodeSno);
			}else{
				dropNode.setSortNo(targetNodeSno+1);
				i=1;
			}
			dropNode.setParentId(targetNodeParentId);
			dutyService.save(dropNode);
			
			List <Duty> findTarList=null;
			List <Duty> findDropList =null ;
			
			// Called from orgTreeSort only when the parents differ. With equal parents only the
			// loadDataForSort list is shifted and nothing is decremented.
			if(!dropNodeParentId.equals(targetNodeParentId)){ //跨节点移动
				findTarList=dutyService.loadOuterSort(targetNodeParentId,dropNodeId,targetNodeSno);
				findDropList=dutyService.loadAppendSort(dropNodeParentId,dropNodeSno);
			}else{
				findTarList= dutyService.loadDataForSort(dropNodeParentId, targetNodeParentId, dropNodeSno, targetNodeSno);
			}
			
			// Each target-side node from index i gains one; a null list throws and the method
			// returns false.
			for(;i<findTarList.size();i++){
				Duty duty=(Duty)findTarList.get(i);
				int oldSno=duty.getSortNo();
				duty.setSortNo(oldSno+1);
				dutyService.save(duty);
			}
			
			// Both branches return true; the check only skips the loop on an empty list.
			if( findDropList!=null&&findDropList.size()>0)
			{
				for(int j=0;j<findDropList.size();j++){
					Duty duty=(Duty)findDropList.get(j);
					int oldSno=duty.getSortNo();
					duty.setSortNo(oldSno-1);
					dutyService.save(duty);
				}
				return true;
			}else{
				return true;
			}
		}catch(Exception  e){
			LOGGER.error("Exception", e);
		}
		return false;
	}
	
	/**
	 * Depth-first: each child's own subtree is deleted before the child, so leaves are removed
	 * first.
	 */
	private void deleteChildDuties(String parentId) {
		for (Duty child : dutyService.getDutyList(parentId)) {
			deleteChildDuties(child.getId());
			dutyService.delete(child.getId());
		}
	}
}
