/*
 * Backs the suggestion box. saveSuggest builds a Suggest from JSON, stamps the sender and resets
 * the read count. saveReadSuggest adds one to the read count, and closeSuggest sets status "0";
 * both then save. searchDataList turns a JSON filter object into HQL and fills a Page with one
 * page of results plus an optional total. deleteSuggest removes one suggestion or a JSON array of
 * suggestions by id.
 */
package org.rallenex.framework.core.sys.service;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.rallenex.framework.core.base.orm.Page;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.dao.SuggestDao;
import org.rallenex.framework.core.sys.entity.Suggest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SuggestService extends EntityService<Suggest,String> {

    @Autowired
    private SuggestDao suggestBoxDao;

    @Override
    public Class getModelClass() {
        return Suggest.class;
    }

    @Override
    protected SuggestDao getEntityDao() {
        return suggestBoxDao;
    }

    /**
     * 删除业务对象
     * @param data
     */
    @Transactional
    public void deleteSuggest(Object data) {
        // For example, "abc" deletes the single id abc, while ["a","b"] is parsed as an array and
        // deletes a then b.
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
    public void saveSuggest(String userId,Object data) {
        JSONObject jsonObject = JSONObject.fromObject(data);
        // toBean copies the JSON keys onto the matching Suggest properties.
        Suggest suggestBox = (Suggest) JSONObject.toBean(jsonObject,Suggest.class);
        // An empty or missing id means insert, so it is cleared for save to assign one.
        if("".equals(suggestBox.getId())){
            suggestBox.setId(null);
        }
        suggestBox.setSenderId(userId);
        // Every save through this method sets the read count to 0, including a save of a
        // suggestion that already has an id.
        suggestBox.setReadCount(0);
        suggestBoxDao.save(suggestBox);
    }

    /**
    *更新建议的阅读次数
    * @param suggest
    */
   @Transactional
   public void saveReadSuggest(Suggest suggest){
       if(suggest != null){
           suggest.setReadCount(suggest.getReadCount()+1);
       }
       suggestBoxDao.save(suggest);
   }
   
   @Transactional
   public void closeSuggest(Suggest suggest){
       if(suggest != null){
           // "0" is the status value this service writes when a suggestion is closed.
           suggest.setStatus("0");
       }
       suggestBoxDao.save(suggest);
   }

    /**
     * @cont 分页查找建议箱列表
     * @param page
     * @param data
     * @param userId
     * @param dir
     * @param sort
     * @return
     */
    public Page<Suggest> searchDataList(Page<Suggest> page, String data,String userId, String dir, String sort) {
        JSONObject js = JSONObject.fromObject(data);
        // "where 1=1" lets each filter add " and ..." whichever filters are present.
        String hql= " from Suggest where 1=1 ";
        // 字符串值中的单引号需转义，排序字段和方向只接受合法写法
        if (js.get("subject") != null && !"".equals(js.getString("subject"))) {
            // For example, a subject of it's becomes like '%it''s%'.
            hql += " and subject like '%" + StringUtils.replace(js.getString("subject"), "'", "''") + "%'";
        }
        if (js.get("type") != null && !"".equals(js.getString("type"))) {
            hql += " and type ='"+ StringUtils.replace(js.getString("type"), "'", "''")+"' ";
        }
        if (userId != null && !"".equals(userId)) {
            hql += " and senderId ='"+ StringUtils.replace(userId, "'", "''")+"'";
        }
        // A sort of createTime with a dir of ASC gives "order by createTime ASC". A sort of a;b
        // fails the pattern, and a dir outside asc/desc is refused, so either case falls back to
        // newest first.
        if (StringUtils.isNotBlank(dir) && StringUtils.isNotBlank(sort)
                && sort.matches("[A-Za-z_][A-Za-z0-9_.]*")
                && ("asc".equalsIgnoreCase(dir) || "desc".equalsIgnoreCase(dir))) {
        	hql += " order by "+sort + " "+ dir;
        }else{
        	  hql += " order by createTime desc";
        }
        Query q = suggestBoxDao.createQuery(hql);
      //是否自动获取总条数
        if (page.isAutoCount()) {
            // The total is counted from the same HQL, filters included, before the page window is
            // applied.
            long totalCount = suggestBoxDao.countHqlResult(hql);
            page.setTotalCount(totalCount);
        }
        // getFirst is treated as 1-based and shifted to Hibernate's 0-based offset; for example, a
        // first of 11 becomes offset 10.
        q.setFirstResult(page.getFirst()-1);
        q.setMaxResults(page.getPageSize());
        page.setResult(q.list());
        return page;
    }
}
