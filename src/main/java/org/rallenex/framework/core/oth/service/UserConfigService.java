/*
 * Spring service that stores per-user configuration rows in UserConfig through UserConfigDao, and
 * looks up the owning Users through UsersDao. Requests from the front end arrive as JSON. Delete
 * accepts one id or a JSON array of ids, save binds a whole object, and saveUserConfig1 splits one
 * flat form into five rows, one for each config type from 1 to 5. userConfigByUserId works the
 * other way: it folds a user's rows back into one map keyed with the same field prefixes (f, c, n,
 * j, tx) that saveUserConfig1 reads, so the two methods load and save one form.
 */
package org.rallenex.framework.core.oth.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.rallenex.framework.core.oth.dao.UserConfigDao;
import org.rallenex.framework.core.oth.entity.UserConfig;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.x27.dao.UsersDao;
import org.rallenex.framework.core.x27.entity.Users;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UserConfigService extends EntityService<UserConfig, String> {
	@Autowired
	private UserConfigDao userConfigDao;

	@Autowired
	private UsersDao usersDao;

	@Override
	public Class getModelClass() {
		return UserConfig.class;
	}

	/**
	 * EntityService does its generic work through this DAO and the model class above, for example
	 * the search call in userConfigByUserId.
	 */
	@Override
	protected UserConfigDao getEntityDao() {
		return userConfigDao;
	}

	/**
	 * deleteUserConfig:(执行事务删除操作[前台传过来的是json对象]). <br/>
	 * 
	 * @param data
	 */
	@Transactional
	public void deleteUserConfig(Object data) {
		// A '[' anywhere in the string form selects array parsing. For example ["a","b"] deletes a
		// and then b, while a plain a deletes the single row a. Both branches run in one
		// transaction, so a runtime exception from any delete rolls back the earlier ones.
		if (data.toString().indexOf('[') > -1) {
			JSONArray jsonArray = JSONArray.fromObject(data);
			List<String> ids = (List<String>) JSONArray.toCollection(jsonArray, String.class);
			for (String id : ids) {
				this.getEntityDao().delete(id);
			}
		} else {
			this.getEntityDao().delete(data.toString());
		}
	}

	/**
	 * saveUserConfig:(执行保存/更新操作). <br/>
	 * 
	 * @param data
	 */
	@Transactional
	public void saveUserConfig(Object data) {
		JSONObject jsonObject = JSONObject.fromObject(data);
		UserConfig userConfig = (UserConfig) JSONObject.toBean(jsonObject, UserConfig.class);
		// A form for a new record posts an empty id, so it is cleared to null and save does not
		// receive an empty string as the key.
		if ("".equals(userConfig.getId())) {
			userConfig.setId(null);
		}
		this.getEntityDao().save(userConfig);
	}

	/**
	 * saveUserConfig1:(按表单字段保存用户的五类配置, 类型1~5). <br/>
	 * 
	 * @param data
	 */
	@Transactional
	public void saveUserConfig1(Object data) {

		// Every key read with getString must be present in the JSON, because json-lib throws when
		// it is missing. Keys read with get may be absent, and that is how missing value fields
		// fall back to empty strings.
		JSONObject jsonObject = JSONObject.fromObject(data); // 参数接收是pojo映射成参数
		UserConfig u1 = new UserConfig();
		UserConfig u2 = new UserConfig();
		UserConfig u3 = new UserConfig();
		UserConfig u4 = new UserConfig();
		UserConfig u5 = new UserConfig();
		// Each object is fixed to one type: 1 takes the f fields, 2 the c fields, 3 the n fields,
		// 4 the j fields and 5 the tx fields.
		u1.setConfigType(1);
		u2.setConfigType(2);
		u3.setConfigType(3);
		u4.setConfigType(4);
		u5.setConfigType(5);
		// All five rows share the same Users reference; when userId is empty they are saved with
		// no user set.
		if (StringUtils.isNotEmpty(jsonObject.getString("userId"))) {
			Users u = usersDao.get(jsonObject.getString("userId"));
			u1.setUserId(u);
			u2.setUserId(u);
			u3.setUserId(u);
			u4.setUserId(u);
			u5.setUserId(u);
		}
		// Only the exact string on sets isValid to 1. Any other value, or a missing key, gives 0.
		if ("on".equals(jsonObject.get("fcom"))) {
			u1.setIsValid(1);
		} else {
			u1.setIsValid(0);
		}
		// A non-blank fId becomes the row's id; without it the row goes to save with no id.
		if (StringUtils.isNotBlank(jsonObject.getString("fId"))) {
			u1.setId(jsonObject.getString("fId"));
		}
		// When fValue is absent, both value and name become empty strings rather than null; fName
		// is read only when fValue is present.
		if (jsonObject.get("fValue") != null) {
			u1.setConfigValue(jsonObject.getString("fValue"));
			u1.setConfigName((jsonObject.getString("fName")));
		} else {
			u1.setConfigValue("");
			u1.setConfigName("");
		}

		// Types 4, 2, 3 and 5 repeat the same three steps with the prefixes j, c, n and tx.
		if ("on".equals(jsonObject.get("jcom"))) {
			u4.setIsValid(1);
		} else {
			u4.setIsValid(0);
		}
		if (StringUtils.isNotBlank(jsonObject.getString("jId"))) {
		u4.setId(jsonObject.getString("jId"));
		}
		if (jsonObject.get("jValue") != null) {
			u4.setConfigValue(jsonObject.getString("jValue"));
			u4.setConfigName((jsonObject.getString("jName")));
		} else {
			u4.setConfigValue("");
			u4.setConfigName("");
		}

		if (StringUtils.isNotBlank(jsonObject.getString("cId"))) {
			u2.setId(jsonObject.getString("cId"));
		}
		if (jsonObject.get("cValue") != null) {
			u2.setConfigValue(jsonObject.getString("cValue"));
			u2.setConfigName((jsonObject.getString("cName")));
		} else {
			u2.setConfigValue("");
			u2.setConfigName("");
		}
		if ("on".equals(jsonObject.get("ccom"))) {
			u2.setIsValid(1);
		} else {
			u2.setIsValid(0);
		}
		if (StringUtils.isNotBlank(jsonObject.getString("nId"))) {
			u3.setId(jsonObject.getString("nId"));
		}
		if (jsonObject.get("nValue") != null) {
			u3.setConfigValue(jsonObject.getString("nValue"));
			u3.setConfigName((jsonObject.getString("nName")));
		} else {
			u3.setConfigValue("");
			u3.setConfigName("");
		}
		if ("on".equals(jsonObject.get("ncom"))) {
			u3.setIsValid(1);
		} else {
			u3.setIsValid(0);
		}
	
		if (StringUtils.isNotBlank(jsonObject.getString("txId"))) {
			u5.setId(jsonObject.getString("txId"));
		}
		if (jsonObject.get("txValue") != null) {
			u5.setConfigValue(jsonObject.getString("txValue"));
			u5.setConfigName((jsonObject.getString("txName")));
		} else {
			u5.setConfigValue("");
			u5.setConfigName("");
		}
		if ("on".equals(jsonObject.get("txcom"))) {
			u5.setIsValid(1);
		} else {
			u5.setIsValid(0);
		}
	
		// Five separate saves in one transaction, so a runtime failure in a later save also undoes
		// the earlier ones.
		this.getEntityDao().save(u1);
		this.getEntityDao().save(u2);
		this.getEntityDao().save(u3);
		this.getEntityDao().save(u4);
		this.getEntityDao().save(u5);
	}

	/**
	 * deleteUserConfigByUserId:(通过用户ID删除用户信息配置表). <br/>
	 * 
	 * @param userId
	 */
	public void deleteUserConfigByUserId(String userId) {
		// One bulk statement with userId as its only positional parameter; it removes the rows of
		// every type for that user at once.
		this.getEntityDao().batchExecute("delete from UserConfig s where s.userId.id=?", userId);
	}

	/**
	 * userConfigByUserId:(按配置类型把用户的配置合并到一个map中返回). <br/>
	 * 
	 * @param userId
	 * @return
	 */
	public List userConfigByUserId(String userId) {
		// Loads every row of the user through the inherited search, in whatever order the query
		// returns them.
		List<UserConfig> list = this.search(" from UserConfig s where s.userId.id=?", userId);
		List lNew = new ArrayList();
		// One map collects all rows, so a second row of the same type overwrites the first one's
		// keys, and types outside 1 to 5 are skipped. For example, rows of type 1 and type 3
		// produce the keys fId, fValue, fName, fcom, nId, nValue, nName and ncom.
		Map map = new HashMap();
		for (UserConfig c : list) {
			if ("1".equals(c.getConfigType().toString())) {
				map.put("fId", c.getId());
				map.put("fValue", c.getConfigValue());
				map.put("fName", c.getConfigName());
				// The com keys hold the stored isValid number, 1 or 0 as saveUserConfig1 writes
				// it, not the on string that saveUserConfig1 reads.
				map.put("fcom", c.getIsValid());
			} else if ("2".equals(c.getConfigType().toString())) {
				map.put("cId", c.getId());
				map.put("cValue", c.getConfigValue());
				map.put("cName", c.getConfigName());
				map.put("ccom", c.getIsValid());
			} else if ("3".equals(c.getConfigType().toString())) {
				map.put("nId", c.getId());
				map.put("nValue", c.getConfigValue());
				map.put("nName", c.getConfigName());
				map.put("ncom", c.getIsValid());
			} else if ("4".equals(c.getConfigType().toString())) {
				map.put("jId", c.getId());
				map.put("jValue", c.getConfigValue());
				map.put("jName", c.getConfigName());
				map.put("jcom", c.getIsValid());			
			} else if ("5".equals(c.getConfigType().toString())) {
				map.put("txId", c.getId());
				map.put("txValue", c.getConfigValue());
				map.put("txName", c.getConfigName());
				map.put("txcom", c.getIsValid());			
			}
		}
		// The result is always a one-element list; it holds an empty map when the user has no
		// rows.
		lNew.add(map);
		return lNew;
	}

	public void setUsersDao(UsersDao usersDao) {
		this.usersDao = usersDao;
	}

	public UsersDao getUsersDao() {
		return usersDao;
	}
}
