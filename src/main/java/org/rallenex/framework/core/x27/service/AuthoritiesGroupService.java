/*
 * Service for authorities groups. It runs paged searches built from an example entity and
 * delegates the rest to AuthoritiesGroupDao: tree JSON, child lists, the highest sort number under
 * a parent, and the groups involved in a drag reorder. Every public method runs in a transaction
 * because of the class-level annotation.
 */
package org.rallenex.framework.core.x27.service;

import java.util.List;

import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.base.orm.PropertyFilter;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.AuthoritiesGroupDao;
import org.rallenex.framework.core.x27.entity.AuthoritiesGroup;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class AuthoritiesGroupService extends EntityService<AuthoritiesGroup, String> {
    @Autowired
    private AuthoritiesGroupDao authoritiesGroupDao;
    protected AuthoritiesGroupDao getEntityDao() {
          return authoritiesGroupDao;
    }
    
    @Override
    public Page<AuthoritiesGroup> searchData(Page<AuthoritiesGroup> page, AuthoritiesGroup authoritiesGroup) {
        // The inherited getfilters turns the example entity into PropertyFilter conditions, and
        // search applies them to the given page.
        List<PropertyFilter> filters = getfilters(authoritiesGroup);
        return search(page, filters);
    }
    
    public String getApplicationTreeJsonStr(){
    	return authoritiesGroupDao.getApplicationTreeJsonStr();
    }
    
    public String getAuthoritiesGroupJsonStr(String id,String appId){
    	return authoritiesGroupDao.getAuthoritiesGroupJsonStr(id, appId);
    }
    
    public String getAuthoritiesGroupTreeJsonStr(String id){
    	return authoritiesGroupDao.getAuthoritiesGroupTreeJsonStr(id);
    }
	public List<AuthoritiesGroup> getListByParentId(String parentId){
		return authoritiesGroupDao.getListByParentId(parentId);
	}
	
	 public Class getModelClass(){
         return AuthoritiesGroup.class;
   }
	 
	 /**
		 * 取得最大节点序号数
		 * 
		 * @param parentId 父节点编号
		 * @return
		 */
		public Integer getMaxSortNo(String parentId) {
			// The result is a boxed Integer, so a caller that adds 1 to get the next sort number
			// must check for null first.
			return authoritiesGroupDao.getMaxSortNo(parentId);
		}
	 /**
	  * The parent id and the two sort numbers of the dragged node and the target node are passed
	  * to the DAO unchanged; this class adds no range checks.
	  */
	 public List<AuthoritiesGroup> loadAuthoritiesGroupForSort(String parentId,int getDropNodeSno,int getTargetNodeSno){
		 return authoritiesGroupDao.loadAuthoritiesGroupForSort(parentId, getDropNodeSno, getTargetNodeSno);
	 }
}
