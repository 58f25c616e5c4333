/*
 * Holds paging bounds for a Page; the two-argument constructor derives end from start and limit,
 * while each setter changes one field alone and never recomputes end.
 */
package org.rallenex.framework.core.base.orm;

/**
 * Wrap the result, store the paging info 
 *
 * @param <T>
 */
public class OraclePage<T> extends Page<T> {
	
	/**Page start*/
	private Integer start;
	
	/**Page end*/
	private Integer end;
	
	/**Page size*/
	private Integer limit;
	
	public OraclePage(Integer start, Integer limit) {
		this.start = start;
		// A null limit counts as zero for end, so end equals start while limit stays null; with
		// (10, 20) end is 30.
		if (limit == null) {
			limit = new Integer(0);
			this.limit = null;
		} else {
			this.limit = limit;
		}
		this.end = start + limit;
	}
	
	public OraclePage() {

	}

	public Integer getStart() {
		return start;
	}

	public Integer getEnd() {
		return end;
	}
	
	public Integer getLimit() {
		return limit;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public void setEnd(Integer end) {
		this.end = end;
	}
	
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
}
