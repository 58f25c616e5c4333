/*
 * Menu service that passes every query straight to MenuDao inside the class-level transaction. It
 * covers menu and resource JSON, child lists, a check for an existing code, the highest display
 * order, and three loaders that return menus for drag-and-drop reordering. findBySql runs a
 * caller-supplied SQL string with no bound values.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.MenuDao;
import org.rallenex.framework.core.x27.entity.Menu;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 ******************************************************************************
 * @Description 菜单业务逻辑类
 * @ClassName: MenuService 
******************************************************************************
 */
@Service
@Transactional
public class MenuService extends EntityService<Menu, String> {
    @Autowired
    private MenuDao menuDao;
    @Override
    protected MenuDao getEntityDao() {
          return menuDao;
    }
    
    public String getMenuJsonStr(String parentId){
    	return menuDao.getMenuJsonStr(parentId);
    }
    
    public String getResourceJsonStr(String resGpId){
    	return menuDao.getResourceJsonStr(resGpId);
    }
    public List<Menu> getMenuInfoList(String parentId){
    	return menuDao.getMenuInfoList(parentId);
    }
    
    /**
     * Returns the DAO's answer unchanged; this class adds no caching or trimming of the code.
     */
    public boolean isExitCodeValidate(String code){
    	return menuDao.isExitCodeValidate(code);
    }
    
    /**
     * The result is a boxed Integer, so callers must check for null before doing arithmetic on it.
     */
    public Integer getMaxDisplayOrder(String parentId){
    	return menuDao.getMaxDisplayOrder(parentId);
    }
    
     @Override
     public Class getModelClass(){
          return Menu.class;
     }
     
     
		/**
		 * Takes only the dragged node's parent and its sort number; the target side is not passed.
		 */
		public List<Menu> loadAppendSort(String dropNodeParentId,int dropNodeSno){
			return menuDao.loadAppendSort(dropNodeParentId, dropNodeSno);
		}
		/**
		 * 检索同级非同意父节点排序节点集合
		 * @param targetNodeParentId 目标节点父节点
		 * @param dropNodeId 拖拽节点编号
		 * @param targetNodeSno 目标节点编号
		 * @return
		 */
		public List<Menu> loadOuterSort(String targetNodeParentId,String dropNodeId,int targetNodeSno){
			// Unlike the other loaders, this one passes the dragged node's id rather than its sort
			// number.
			return  menuDao.loadOuterSort(targetNodeParentId, dropNodeId, targetNodeSno);
		}
		
		/**
		 * 拖拽调整排序
		 * @param dropNodeParentId 拖拽节点父节点
		 * @param targetNodeParentId 目标节点父节点
		 * @param getDropNodeSno 拖拽节点排序号
		 * @param getTargetNodeSno 目标节点排序号
		 * @return
		 */
		public List<Menu> loadDataForSort(String dropNodeParentId,String targetNodeParentId,int getDropNodeSno,int getTargetNodeSno){
			// The two parent ids may differ, so the DAO receives both parents together with both
			// sort numbers.
			return menuDao.loadDataForSort(dropNodeParentId, targetNodeParentId, getDropNodeSno, getTargetNodeSno);
		}
		
		
		/**
		 * The SQL string is passed with a null parameter list, so the statement must be complete
		 * as given. The result is an untyped List.
		 */
		public List findBySql(String sql){
			return menuDao.findListBySql(sql, null);
		}
		
}
