/*
 * Spring service, transactional by default, for PortalTheme that deletes themes by one id or a
 * JSON id array and lists the themes a given user can see.
 */
package org.rallenex.framework.core.oth.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.oth.dao.PortalThemeDao;
import org.rallenex.framework.core.oth.entity.PortalTheme;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PortalThemeService extends EntityService<PortalTheme, String> {
	@Autowired
	private PortalThemeDao portalThemeDao;

	@Override
	public Class getModelClass() {
		return PortalTheme.class;
	}

	@Override
	protected PortalThemeDao getEntityDao() {
		return portalThemeDao;
	}
	
	/**
	 * Same '[' test as the other delete methods: ["t1"] goes through JSON parsing, t1 alone is
	 * deleted directly, and every delete shares one transaction.
	 */
	@Transactional
	public void deletePortalTheme(Object data){
		if(data.toString().indexOf('[') > -1){
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>)JSONArray.toCollection(jsonArray, String.class);
			for(String id :ids ){
				getEntityDao().delete(id);
			}
		}
		else
			getEntityDao().delete(data.toString());	
	}
	
	/** f_根据用户ID查找绑定的多套门户 **/
	public List<PortalTheme> findPortalThemeByUserId(String curuuid){	
		List<PortalTheme> findMenusList = null;
		// Returns themes whose portalType is '1' plus those bound to the user through
		// UsersPortalTheme with objType 1 and objId equal to curuuid, ordered by createDate
		// ascending; curuuid fills the single ? placeholder.
		String hql = "from PortalTheme p where p.portalType='1' or p.id in (select m.themeId from UsersPortalTheme m where (m.objType=1 and m.objId=?)) order by  p.createDate ";
		findMenusList = this.search(hql,curuuid);		
		return findMenusList;
	}

}
