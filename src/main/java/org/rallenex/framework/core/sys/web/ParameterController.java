/*
 * Serves the administration screens for a two-level tree of named parameters: listing, adding,
 * editing, deleting and drag-and-drop reordering of nodes, all stored through ParameterService.
 * Each node carries a parentId (null for top-level nodes) and a sortNo that orders it among its
 * siblings, and the sort handlers keep these numbers contiguous by shifting neighbours when a node
 * moves. The tree is also sent to the client as hand-built JSON-like text for a select widget. A
 * last handler resolves parameter codes written as {code} inside an expression, either to a
 * runtime value such as the current user or date, or through a JEval evaluation of the whole
 * expression.
 */
package org.rallenex.framework.core.sys.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.rallenex.framework.core.base.security.springsecurity.SpringSecurityUtils;
import net.sourceforge.jeval.Evaluator;
import org.rallenex.framework.core.sys.entity.Parameter;
import org.rallenex.framework.core.sys.service.ParameterService;
import org.rallenex.framework.core.util.SysParamUtil;
import org.rallenex.framework.core.web.EntityController;
import org.rallenex.framework.core.x27.entity.Users;
import org.rallenex.framework.core.x27.service.UsersService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ParameterController extends EntityController<Parameter>{
	private static final Logger	LOGGER = Logger.getLogger(ParameterController.class);
	/**
	 * View prefix; the view handlers return it joined with a page name.
	 */
	private static final String	PATH = "/jsp/ext3/sys/";
	@Autowired
	private ParameterService parameterService;
	@Autowired
	private UsersService usersService;
	
	
	@RequestMapping("parameter.action")
	public String paramListView() {
		return PATH + "parameter";
	}
	
	@RequestMapping("queryParameterList.action")
	public void paramListQuery(HttpServletRequest request,HttpServletResponse response,@RequestParam("id") String id) throws Exception {
			// The child list for the given id is written to the response as-is; on failure the
			// error is logged and rethrown.
			System.out.println(id);
			try {
				String result = parameterService.getMenuJsonStr(id);
				response.getWriter().write(result);
			} catch (Exception e) {
				LOGGER.error("Exception",e);
				throw e;
			}
	}
	
	
	@RequestMapping("saveOrEditParameter.action")
	@ResponseBody
	public Map<String, ? extends Object> saveOrEditOrganization(@RequestParam("id") String id,@RequestParam("paramCode") String paramCode,@RequestParam("paramName") String paramName,@RequestParam("flag") String flag) throws Exception{
		try {
			Map<String,Object> modelMap = new HashMap<String, Object>();
			
			if(StringUtils.isNotBlank(paramCode)){
				if(StringUtils.isNotBlank(flag) && (flag.endsWith("add"))){
					// Duplicate codes are checked only when adding, so an edit may set a code
					// another node already uses.
					if(parameterService.isExitCodeValidate(paramCode)){
						return getModelMapError("参数代码："+paramCode+" 已存在，请重新输入！");
					}
					Parameter addParameter =new  Parameter();
					addParameter.setParamName(paramName);
					addParameter.setParamCode(paramCode);
					addParameter.setRemark(paramName);
					// The id "-1" marks a new top-level node: no parentId is set and isLeaf is
					// "0", whereas a child gets parentId = id and isLeaf "1". In both cases sortNo
					// is the current maximum under that id plus one, so the new node goes last.
					if(id.equals("-1")){
						addParameter.setIsLeaf("0");
						addParameter.setSortNo(parameterService.getMaxSortNo(id)+1);						
					}else{
						addParameter.setParentId(id);
						addParameter.setIsLeaf("1");
						addParameter.setSortNo(parameterService.getMaxSortNo(id)+1);
					}
					parameterService.addParameter(addParameter);
				}else{
					// Editing assumes the id exists; a null result throws inside the try and comes
					// back as the failure message.
					Parameter findParameter = parameterService.get(id);
					findParameter.setParamName(paramName);
					findParameter.setParamCode(paramCode);
					findParameter.setRemark(paramName);
					parameterService.updateParameter(findParameter);
				}
				modelMap.put("success", true);
				return modelMap;
					
			}else{
				return getModelMapError("参数代码输入不正确");
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("新增失败，请重新操作！");
		}
	
        
	}
	
	@RequestMapping("delParameter.action")
	@ResponseBody
	public Map<String, ? extends Object> delParameter(@RequestParam("id") String id) throws Exception{
		try {
			Map<String,Object> modelMap = new HashMap<String, Object>(3);
			// The lookup uses the trimmed id, while the child query below uses the raw id.
			Parameter findParameter = parameterService.get(id.trim());
			if(findParameter==null){
				return getModelMapError("该数据不存在，请重选择！");
			}
			//先删除子节点,再删除节点本身
		       List<Parameter> list = parameterService.getParameterList(id);
			    if(list != null && list.size() >0){
			        for(Parameter subParam:list){
			        	parameterService.deleteParameter(subParam);
			        }
			    }
			        parameterService.deleteParameter(findParameter);
			
			modelMap.put("success", true);	
			return modelMap;			
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("删除失败，请重新操作！");
		}
	}
	
	@RequestMapping("paramTreeSort.action")
	@ResponseBody
	public Map<String, ? extends Object> paramTreeSort(@RequestParam String getNodeParentId,
					@RequestParam String getTargetNodeParentId,
					@RequestParam String getDropNodeUuid,
					@RequestParam String getDropNodeSno,
					@RequestParam String getTargetNodeUuid,
					@RequestParam String getTargetNodeSno,	
					@RequestParam String getPoint) throws Exception{
		try {
			Map<String, Object> modelMap = new HashMap<String, Object>(3);
			boolean isSortSc = false;
			// Append makes the dragged node the last child of the target: a target whose children
			// go up to sortNo 4 gives the dropped node sortNo 5. The old siblings are not
			// renumbered.
			if(getPoint.trim().equals("append")){
				Parameter dropPar = parameterService.get(getDropNodeUuid);
				
				Integer displayOrder =parameterService.getMaxSortNo(getTargetNodeUuid);
				dropPar.setParentId(getTargetNodeUuid);
				dropPar.setSortNo(displayOrder+1);
				parameterService.save(dropPar);
				modelMap.put("success", true);	
				return modelMap;
			}else if(!getPoint.trim().equals("append") && !getNodeParentId.equals(getTargetNodeParentId)){
				//处理移动节点到不同父节点下的排序
				isSortSc = updateOuterParamSort(getNodeParentId, getTargetNodeParentId, getDropNodeUuid, Integer.valueOf(getDropNodeSno), 
						getTargetNodeUuid, Integer.valueOf(getTargetNodeSno), getPoint);				
			}else{
			   isSortSc =  updateInnerParSort(getNodeParentId,getDropNodeUuid,Integer.valueOf(getDropNodeSno),getTargetNodeUuid,Integer.valueOf(getTargetNodeSno),getPoint);
			}
			
			if(isSortSc){
				modelMap.put("success", true);	
			    return modelMap;				
			}else{
				return getModelMapError("排序失败！");				
			}
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			return getModelMapError("排序失败！");
		}
	}
	
	/**
	 * 移动节点到不同父节点下,并将目标位置之后的兄弟节点顺序后移
	 */
	public boolean updateOuterParamSort(String getNodeParentId,
			String getTargetNodeParentId, String getDropNodeUuid,
			int getDropNodeSno, String getTargetNodeUuid, int getTargetNodeSno,
			String getPoint) {
		// Worked example for a target at sortNo 3: "below" gives the dropped node 4 and shifts
		// every sibling above 3 up by one, while "above" gives it 3 and lowers the threshold to 2,
		// so the target itself moves to 4.
		List<Parameter> sortList = null;
		Parameter dropNodePar = parameterService.get(getDropNodeUuid);
		dropNodePar.setParentId(getTargetNodeParentId);
		if(getPoint.trim().equals("below")){
               dropNodePar.setSortNo(getTargetNodeSno+1);
		}else if(getPoint.trim().equals("above")){
			   dropNodePar.setSortNo(getTargetNodeSno);
			   getTargetNodeSno=getTargetNodeSno-1;
		} 
		// A blank target parent means the top level, which has to be matched with "is null"
		// instead of a bound parameter.
		if(StringUtils.isNotBlank(getTargetNodeParentId)){
			 String hql = " from Parameter m where  m.parentId=? "+"and m.sortNo > "+getTargetNodeSno;
				sortList = parameterService.search(hql, getTargetNodeParentId);	
		}else {
	         String hql = " from Parameter m where  m.parentId is null and m.sortNo > "+getTargetNodeSno;
	         sortList = parameterService.search(hql);
		}
		
		// The dropped node is saved after the siblings behind it were shifted, also when there
		// were none (dropped below the last child).
		if(sortList != null && sortList.size() >0){
			for(Parameter reSortPar:sortList){
				reSortPar.setSortNo(reSortPar.getSortNo()+1);
				parameterService.save(reSortPar);
			}
		}
		//如果成功将需要拖动的数据再重新排序保存一次
		parameterService.save(dropNodePar);
		// Always reports success; failures appear only as exceptions, which the caller catches.
		return true;
	}
	
	
	/**
	 * 如果移动点是在同一个父节点下面移动
	 * @param getNodeParentId
	 * @param getDropNodeUuid
	 * @param getDropNodeSno
	 * @param getTargetNodeUuid
	 * @param getTargetNodeSno
	 * @param getPoint
	 */
	public boolean updateInnerParSort(String getNodeParentId,
			String getDropNodeUuid, int getDropNodeSno,
			String getTargetNodeUuid, int getTargetNodeSno, String getPoint) {
//		目标排序节点是同一个父节点
		boolean isUpOrDownOprate = false;				
		//判断用户目标排序行为
		if(getDropNodeSno > getTargetNodeSno){
			//	搜索条件  模式为 向上浮动数据模式
			isUpOrDownOprate = true;	
			if(getPoint.trim().equals("below")){
				getTargetNodeSno=getTargetNodeSno+1;
			}
		}else{
			//		搜索条件  模式为向下沉睡数据模式
			if(getPoint.trim().equals("above")){
				// In the downward case, for example from 2 dropped above 5, the landing slot is 4
				// and the nodes passed over each get one lower sortNo.
				getTargetNodeSno=getTargetNodeSno-1;
			}
		}
		
		List<Parameter> sortParamList = getSortedList(isUpOrDownOprate,getNodeParentId,getDropNodeSno,getTargetNodeSno ,getDropNodeUuid);
		
		if(sortParamList != null && sortParamList.size() >0){
			for(Parameter sort: sortParamList){
				parameterService.save(sort);
			}
			return true;
			
		}
		return false;
	}
	
	/**
	 * 报据查询条件查到需要排序的父组织节点下的树型组织,并判断user的排序方式是浮还是沉,对被查询出来的数据进行统一排序
	 * @param isUpOrDownOprate
	 * @param getNodeParentId
	 * @param getDropNodeSno
	 * @param getTargetNodeSno
	 * @param getDropNodeUuid
	 * @return
	 */
	public List<Parameter> getSortedList(boolean isUpOrDownOprate,String getNodeParentId,
			int getDropNodeSno, int getTargetNodeSno,
			String getDropNodeUuid) {
		List<Parameter> sortParamList = new ArrayList<Parameter>();
		
		// The rows between the two sort numbers come from the service; the dragged node takes the
		// landing sortNo, and every other row gets +1 in the upward case or -1 in the downward
		// case. Rows are changed in memory here and saved by the caller.
		List<Parameter> findParamList = parameterService.loadForOrganizationSort(getNodeParentId,getDropNodeSno,getTargetNodeSno);
		int oldSno;
		if(findParamList != null && findParamList.size() >0){
			sortParamList.clear();
			for(Parameter getOrg:findParamList){
				if(getOrg.getId().equals(getDropNodeUuid)){
					getOrg.setSortNo(getTargetNodeSno);
					sortParamList.add(getOrg);	
				}else if( ! sortParamList.contains(getOrg)){
					 oldSno=getOrg.getSortNo();
				   if(isUpOrDownOprate){
							oldSno=oldSno+1;							
					}else{
							oldSno=oldSno-1;						
					}
					getOrg.setSortNo(oldSno);
				sortParamList.add(getOrg);
				}
			}
			return sortParamList;
		}			
		return sortParamList;
	}
	
	/**
	 * Writes the parameter tree for a select widget: the top-level nodes with a non-null name,
	 * passed through listConvJsonStr.
	 */
	@RequestMapping("query_parameter.action")
	public void authoritieListQueryForSelect(HttpServletRequest request,HttpServletResponse response) throws Exception{
		try {
			StringBuffer hql = new StringBuffer();
			hql.append("  from Parameter p  where p.paramName is not null and p.parentId is null  ");
			List<Parameter> fatherList = parameterService.search(hql.toString());
			String result = listConvJsonStr(fatherList);
			response.getWriter().write(result);
		} catch (Exception e) {
			LOGGER.error("Exception",e);
			throw e;
		}
		
	}
	
	/**
	 * Builds the text by hand with JavaScript-escaped name and code values, and uses the code as
	 * the client id. Each parent triggers its own child query, and a parent with no children is
	 * left out. synchronized makes concurrent calls on this controller wait for each other.
	 */
	public synchronized String listConvJsonStr(List<Parameter> list){
		if(list != null && list.size()  > 0){
		   StringBuffer result = new StringBuffer(" [ ");
		   for(Parameter findParameter : list){
			   //把子列表查询出来
			   String hql = "from Parameter p  where p.paramName is not null and p.parentId =?";
		   	List<Parameter> subParasList = parameterService.search(hql,findParameter.getId());
		   	if(subParasList != null && subParasList.size() >0){
		   		 result.append(" {text : '"+StringEscapeUtils.escapeJavaScript(findParameter.getParamName())+"','id':'"+StringEscapeUtils.escapeJavaScript(findParameter.getParamCode())+"',expanded : true,children : [ ");
			   	for(Parameter subParameter : subParasList){
			   		result.append(" {text : '"+StringEscapeUtils.escapeJavaScript(subParameter.getParamName())+"','id':'"+StringEscapeUtils.escapeJavaScript(subParameter.getParamCode())+"',\tleaf : true\t} ,");
			   	}
			   	// Drops the trailing comma after the last child. The same trim at the end removes
			   	// the last parent's comma, or, when no parent was written, the space in " [ ",
			   	// which yields " []".
			   	result = new StringBuffer(result.substring(0, result.length()-1));
			   	result.append("   ]},");
		   	}
		   }
		   result = new StringBuffer(result.substring(0, result.length()-1));
		   result.append("]");
		   return result.toString();
		}else{
			return "[]";
		}
	}
	
	/**
	 * With a single {code}, the stored value of that parameter is mapped to a runtime value (for
	 * example "currDate") and returned directly. With several codes, each stored value is bound as
	 * a JEval variable and the whole expression is evaluated. Every outcome, including a
	 * successful evaluation, is returned through getModelMapError.
	 */
	@RequestMapping("validateExp.action")
	@ResponseBody
	public Map<String, ? extends Object> validateExp(@RequestParam("exp") String exp) throws Exception{
		try {
			if(StringUtils.isNotBlank(exp)){
				
				String result = "";
				// JEval reads variables as #{name}, so each brace is prefixed. findCode still
				// splits on the braces, so the # stays outside the extracted codes.
				exp = exp.replace("{", "#{");
				Evaluator evaluator = new Evaluator();
				List codeList = new ArrayList();
				codeList = findCode(exp, codeList);
				if(codeList != null && codeList.size() > 0 ){
					
					for(int i = 0; i < codeList.size(); i++) {  
						System.out.println("code is :   "+codeList.get(i));
						String paramCode  = (String)codeList.get(i);
						String hql = " from Parameter where paramCode = ? ";
						List<Parameter> parameterList = parameterService.search(hql,paramCode);
						if(parameterList != null && parameterList.size() > 0){
							Parameter findParameter = parameterList.get(0);
							String findParamValue = findParameter.getParamValue();
							
							// The single-code branch returns during the first pass of the loop;
							// when the resolved value is blank, the raw stored value is returned
							// as the message instead.
							if(codeList.size() == 1){
								result = rebackSysParamVal(findParamValue.trim());
								if(StringUtils.isBlank(result)){
									return getModelMapError(findParamValue);
								}
								return getModelMapError(result);
							}else{
								evaluator.putVariable(paramCode, findParamValue);
							}
						}
						
					} 
					// A code with no matching parameter is never bound, so evaluating an
					// expression that uses it throws, and the exception message becomes the
					// response.
					result = evaluator.evaluate(exp);
					return getModelMapError(" 验证成功 ，表达式结果是 : "+result);
					
				}else{
					return getModelMapError(" 表达式有错，请重新配制!");
				}
			}
		
		} catch (Exception e) {
			LOGGER.error("Exception", e);
			String message = e.getMessage();
			return getModelMapError(message);
		}
		return getModelMapError("表达式错误，请重新配制 !");
	}
	
  /**
   * Collects the text between each "{" and the next "}" by recursing on the rest after each "}".
   * For example, "#{a}+#{b}" yields [a, b], and recursion stops once the remainder has no "{".
   */
  public static  List findCode(String exp,List paramCodeList){
	  int beginIndex = exp.indexOf("{");
	  int endIndex = exp.indexOf("}");
	  String paramCode = exp.substring(beginIndex+1, endIndex);
	  paramCodeList.add(paramCode);
	  String leftExp = exp.substring(endIndex+1, exp.length());
	  int isright = leftExp .indexOf("{");
	  if(!leftExp.equals("") && isright!=-1){
		  paramCodeList=findCode(leftExp,paramCodeList);
	  }
	  return paramCodeList;
  }
  
  /**
   * Known keywords map to live values from SysParamUtil or the logged-in user; any other value
   * gives "", which validateExp treats as "use the stored value itself".
   */
  public String rebackSysParamVal(String findParamValue){
	    if(findParamValue.equals("currIp")){
	    	return SysParamUtil.getCurrIpAddress();
	    }
	    if(findParamValue.equals("currDate")){
	    	return SysParamUtil.getCurrDate();
	    }
	    if(findParamValue.equals("currTime")){
	    	return SysParamUtil.getCurrTime();
	    }
	    if(findParamValue.equals("currUserAccount")){
	    	return getCurrUserInfo('a');
	    }
	    if(findParamValue.equals("currUserName")){
	    	return getCurrUserInfo('n');
	    }
	    if(findParamValue.equals("currUserId")){
	    	return getCurrUserInfo('i');
	    }
	    	return "";
  }
  
  /**
   * The selector picks a field of the current user: 'a' for the account, 'i' for the id, 'n' for
   * the name, and any other character gives "". The user is loaded by the id from
   * SpringSecurityUtils.
   */
  public String getCurrUserInfo(char exp){
	      String currUserId = SpringSecurityUtils.getCurrentUserId();
		  Users currUser = usersService.get(currUserId.trim());
		  String reVal = "";
		
		  switch (exp) {
			case 'a':
		    	reVal = currUser.getUserAccount();
				break;
			case 'i':
		    	reVal = currUser.getId();
				break;
			case 'n':
		    	reVal = currUser.getUserName();
				break;
			default:
				reVal = "";
				break;
			}
		return reVal;
  }
    
}
