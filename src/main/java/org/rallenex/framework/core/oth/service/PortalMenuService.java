/*
 * Spring service, transactional by default, for PortalMenu whose only added operation deletes
 * menus by a single id or by a JSON array of ids.
 */
package org.rallenex.framework.core.oth.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.oth.dao.PortalMenuDao;
import org.rallenex.framework.core.oth.entity.PortalMenu;
import org.rallenex.framework.core.service.EntityService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PortalMenuService extends EntityService<PortalMenu, String> {
	@Autowired
	private PortalMenuDao portalMenuDao;

	@Override
	public Class getModelClass() {
		return PortalMenu.class;
	}

	@Override
	protected PortalMenuDao getEntityDao() {
		return portalMenuDao;
	}
	
	/**
	 * A '[' anywhere in the text switches to JSON-array parsing, e.g. ["m1","m2"] removes both
	 * ids; otherwise the whole string, such as m1, is the id.
	 */
	@Transactional
	public void deletePortalMenu(Object data){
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
}
