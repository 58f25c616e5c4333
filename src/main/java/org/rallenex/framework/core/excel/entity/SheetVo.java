/*
 * Describes one sheet of a workbook by its 1-based index and its name.
 */
package org.rallenex.framework.core.excel.entity;

/**
 * Excel工作表: 序号(从1开始)与名称.
 */
public class SheetVo {

	private int index;
	private String name;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
