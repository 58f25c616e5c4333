/*
 * Service for resource groups. It runs paged searches from an example ResourceGroup and delegates
 * the rest to ResouceGroupDao: resource-group and application tree JSON, the children of a parent,
 * the highest sort number under a parent, and the groups for a drag reorder. All of it runs inside
 * the class-level transaction.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.ResouceGroupDao;
import org.rallenex.framework.core.x27.entity.ResourceGroup;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ResourceGroupService extends EntityService<ResourceGroup, String> {
    @Autowired
    private ResouceGroupDao resouceGroupDao;
    protected ResouceGroupDao getEntityDao() {
          return resouceGroupDao;
    }
    
    @Override
    public Page<ResourceGroup> searchData(Page<ResourceGroup> page, ResourceGroup authoritiesGroup) {
        // The inherited getfilters turns the example's values into PropertyFilter conditions, and
        // search applies them to the given page.
        List<PropertyFilter> filters = getfilters(authoritiesGroup);
        return search(page, filters);
    }
    
    public String getResourcesGroupJsonStr(String id,String appId){
    	return resouceGroupDao.getResourcesGroupJsonStr(id, appId);
    }
    
    public String getApplicationTreeJsonStr(){
    	return resouceGroupDao.getApplicationTreeJsonStr();
    }
    public List<ResourceGroup> getListByParentId(String parentId){
		return resouceGroupDao.getListByParentId( parentId);
		
	}
    
    public Class getModelClass(){
        return ResourceGroup.class;
   }
    
    /**
	 * 取得最大节点序号数
	 * 
	 * @param parentId 父节点编号
	 * @return
	 */
	public Integer getMaxSortNo(String parentId) {
		// The result is a boxed Integer, so a caller deriving the next sort number must handle
		// null.
		return resouceGroupDao.getMaxSortNo(parentId);
	}
    
    /**
	 * 拖拽树
	 * @param parentId 父节点编号
	 * @param getDropNodeSno 拖拽节点原序号
	 * @param getTargetNodeSno 拖拽目标节点序号
	 * @return
	 */
	public List<ResourceGroup> loadResourceGroupForSort(String parentId,int getDropNodeSno,int getTargetNodeSno){
		// The parent id and both sort numbers reach the DAO unchanged, and the DAO returns the
		// groups affected by the drag.
		return resouceGroupDao.loadResourceGroupForSort(parentId, getDropNodeSno, getTargetNodeSno);
	}
}
