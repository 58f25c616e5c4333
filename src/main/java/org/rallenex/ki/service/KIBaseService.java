package org.rallenex.ki.service;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.hibernate.type.Type;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.service.EntityService;
import org.rallenex.framework.core.sys.entity.Remind;
import org.rallenex.framework.core.sys.service.RemindService;
import org.rallenex.framework.core.util.DateUtil;
import org.rallenex.ki.dao.KIBaseDao;
import org.rallenex.ki.entity.KIBase;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * KRI基础数据项服务, 另执行KRI取数与流程查询的原生SQL.
 */
@Service("kiBaseService")
@Transactional
public class KIBaseService extends EntityService<KIBase, String> {

	@Autowired
	private KIBaseDao kiBaseDao;

	@Autowired
	private RemindService remindService;

	@Override
	protected HibernateDao<KIBase, String> getEntityDao() {
		return kiBaseDao;
	}

	@Override
	public Class getModelClass() {
		return KIBase.class;
	}

	/** 执行count语句, 返回计数 */
	@Transactional(readOnly = true)
	public int findTaskCountBySql(String sql) {
		return ((Number) kiBaseDao.createQueryBySql(sql).uniqueResult()).intValue();
	}

	/** 执行取值语句, 每行第一列转为Double(空值保持null) */
	@Transactional(readOnly = true)
	public List<Double> exceKiValueBySql(String sql) {
		List<Double> values = new ArrayList<Double>();
		for (Object row : kiBaseDao.createQueryBySql(sql).list()) {
			Object value = row instanceof Object[] ? ((Object[]) row)[0] : row;
			values.add(value == null ? null : Double.valueOf(((Number) value).doubleValue()));
		}
		return values;
	}

	/** 执行指标公式语句, 结果同exceKiValueBySql */
	@Transactional(readOnly = true)
	public List<Double> selectQueryDataBySql(String sql) {
		return exceKiValueBySql(sql);
	}

	/** 原生SQL查询, 参数按顺序绑定, values可为null */
	@Transactional(readOnly = true)
	public List<Object> getAllByNativeSql(String sql, List<?> values) {
		return kiBaseDao.findListBySql(sql, values);
	}

	/**
	 * 原生SQL查询, 按列别名与类型取值
	 *
	 * @param names 列别名
	 * @param types 对应的Hibernate类型
	 */
	@Transactional(readOnly = true)
	public List<Object> getQueryList(String sql, List<Object> names, List<Type> types) {
		List<String> aliases = new ArrayList<String>();
		for (Object name : names) {
			aliases.add(String.valueOf(name));
		}
		return kiBaseDao.queryList(sql, aliases, types);
	}

	/**
	 * 给用户发一条即时提醒(一分钟后送达)
	 *
	 * @param content 提醒内容
	 * @param title 提醒标题
	 * @param userId 接收人ID
	 */
	public void saveRemindInfo(String content, String title, String userId) {
		Remind remind = new Remind();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, 1);
		remind.setAlertDate(new Timestamp(cal.getTimeInMillis()));
		remind.setMessageType("2");
		remind.setContent(content);
		remind.setMessageTitle(title);
		remind.setCreateDate(DateUtil.getCurrentTimestamp());
		remind.setAlertType("0");
		try {
			remindService.createRemind(remind, userId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 合并保存(对象可来自别的会话) */
	public KIBase saveMerge(KIBase kiBase) {
		return (KIBase) kiBaseDao.getSession().merge(kiBase);
	}
}
