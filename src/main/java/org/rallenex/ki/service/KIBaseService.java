/*
 * Wraps the KIBase DAO for the EntityService base and runs whole native SQL statements that
 * callers build. findTaskCountBySql turns a statement's result into an int, and exceKiValueBySql
 * turns it into a list of Doubles. The query methods run read-only inside the caller's
 * transaction.
 */
package org.rallenex.ki.service;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.type.Type;
import org.rallenex.framework.core.base.orm.hibernate.HibernateDao;
import org.rallenex.framework.core.quartz.job.GradeTaskRemindJob;
import org.rallenex.framework.core.service.EntityService;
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
		// The statement must return one numeric value. It is read through Number, so any numeric
		// column type works, but a count beyond int range is narrowed by intValue.
		return ((Number) kiBaseDao.createQueryBySql(sql).uniqueResult()).intValue();
	}

	/** 执行取值语句, 每行第一列转为Double(空值保持null) */
	@Transactional(readOnly = true, noRollbackFor = RuntimeException.class)
	public List<Double> exceKiValueBySql(String sql) {
		List<Double> values = new ArrayList<Double>();
		for (Object row : kiBaseDao.createQueryBySql(sql).list()) {
			// Hibernate gives an Object[] for each row of a query with several columns and the
			// bare value when there is one column, so both cases yield the first column; a row (7,
			// 'x') becomes 7.0.
			Object value = row instanceof Object[] ? ((Object[]) row)[0] : row;
			values.add(value == null ? null : Double.valueOf(((Number) value).doubleValue()));
		}
		return values;
	}

	/** 执行指标公式语句, 结果同exceKiValueBySql */
	@Transactional(readOnly = true, noRollbackFor = RuntimeException.class)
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
		// Aliases and types pair up by position, so both lists must be the same length and in the
		// same order.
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
		// Title is passed before content here, the reverse of this method's own parameter order.
		new GradeTaskRemindJob().sendMsg(title, content, userId);
	}

	/** 合并保存(对象可来自别的会话) */
	public KIBase saveMerge(KIBase kiBase) {
		// merge returns the session's persistent instance and leaves the argument detached, so
		// callers must keep the returned object.
		return (KIBase) kiBaseDao.getSession().merge(kiBase);
	}
}
