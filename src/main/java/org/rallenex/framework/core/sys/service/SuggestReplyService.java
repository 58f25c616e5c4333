/*
 * Manages SuggestReply entities through SuggestReplyDao. getEntityDao and getModelClass plug that
 * DAO and the entity class into the generic EntityService. deleteSuggestReply removes one reply or
 * a JSON array of replies by id, and saveSuggestReply persists a reply through the DAO.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;

import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.SuggestDao;
import org.rallenex.framework.core.sys.dao.SuggestReplyDao;
import org.rallenex.framework.core.sys.entity.Suggest;
import org.rallenex.framework.core.sys.entity.SuggestReply;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @desc 建议回复服务类
 */
@Service
@Transactional
public class SuggestReplyService extends EntityService<SuggestReply,String> {

    @Autowired
    private SuggestReplyDao suggestReplyDao;
    
    @Autowired
    private SuggestDao suggestDao;

    @Override
    public Class getModelClass() {
        return SuggestReply.class;
    }

    @Override
    protected SuggestReplyDao getEntityDao() {
        return suggestReplyDao;
    }

    /**
     * 删除业务对象
     * @param data
     */
    @Transactional
    public void deleteSuggestReply(Object data) {
        // A '[' in the text means a JSON array of ids, each deleted in turn; otherwise the whole
        // string is a single id.
        if(data.toString().indexOf('[')>-1){
            JSONArray jsonArray = JSONArray.fromObject(data);
            List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
            for(String id : ids){
                this.getEntityDao().delete(id);
            }
        }else{
            this.getEntityDao().delete(data.toString());
        }
    }
    
   @Transactional
    public void saveSuggestReply(Suggest suggest, SuggestReply suggestReply)
    {
    	
       suggestReplyDao.save(suggestReply);
    }
}
