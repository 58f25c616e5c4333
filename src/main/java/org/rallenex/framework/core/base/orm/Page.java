/*
 * Carries paging input into the DAO query methods and the results back out: page number, page
 * size, sort fields and directions, and whether to count. HibernateDao.findPage and findPageOrder
 * read the paging fields and then write result and totalCount on the same object they return.
 */
package org.rallenex.framework.core.base.orm;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页参数及查询结果封装. pageNo从1开始; pageSize为-1时不分页.
 *
 * @param <T> Page中记录的类型.
 */
public class Page<T> {

	public static final String ASC = "asc";
	public static final String DESC = "desc";

	protected int pageNo = 1;
	/**
	 * The default of -1 turns paging off; the DAO pages only when the size is above 0.
	 */
	protected int pageSize = -1;
	protected String orderBy = null;
	protected String order = null;
	protected boolean autoCount = true;

	protected List<T> result = new ArrayList<T>();
	/**
	 * Stays -1 until a counting query stores the total.
	 */
	protected long totalCount = -1;

	public Page() {
	}

	public Page(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}

	/** 低于1时自动调整为1. */
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo < 1 ? 1 : pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	/** 当前页第一条记录在总结果集中的位置, 序号从1开始. */
	public int getFirst() {
		// Example: pageNo 3 with pageSize 20 gives (2 * 20) + 1 = 41, and the DAO turns that into
		// offset 40.
		return ((pageNo - 1) * pageSize) + 1;
	}

	public String getOrderBy() {
		return orderBy;
	}

	/** 排序字段, 多个字段以','分隔. */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrder() {
		return order;
	}

	/** 排序方向asc或desc, 多个以','分隔. */
	public void setOrder(String order) {
		this.order = order;
	}

	public boolean isOrderBySetted() {
		// Sorting applies only when both the fields and the directions are non-blank; fields alone
		// are ignored.
		return orderBy != null && orderBy.trim().length() > 0 && order != null && order.trim().length() > 0;
	}

	public boolean isAutoCount() {
		return autoCount;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
}
