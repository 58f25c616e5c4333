/*
 * Shared constants: flag strings where "1" means yes and "0" means no, user-facing messages for
 * failed database operations, category codes, and an amount unit label.
 */
package org.rallenex.framework.core.util;

public class SystemCommons {
	/*用户初始密码*/
	public static final String INIT_USER_PASSWORD = "111111";
	/*用户管理员用户标识  1 是  0 否*/
	public static final String IS_SYS_USER_Y = "1";
	public static final String IS_SYS_USER_NG = "0";
	
	/*数据库操作提示*/
	public static final String SELECT_ERROR = "查询失败，请重新操作！";
	public static final String UPDATE_ERROR = "更新失败，请重新操作！";
	public static final String DELETE_ERROR = "删除失败，请重新操作！";
	public static final String ADD_ERROR = "新增失败，请重新操作！";
	public static final String NOT_EXIST_ERROR = "该数据不存在，请重选择！";
	public static final String DELETE_SYS_ERROR = "超级管理员不能删除，请重选择！";
	public static final String DELETE_CUR_USER_ERROR = "当前登录用户不能删除，请重选择！";
	
	/** Common Is */
	public static final String IS_Y = "1";
	public static final String IS_NG = "0";
	
	/** Common param type */
	public static final Integer CATEGORY_ZB = 101000; // 分析管理指标统计
	public static final Integer CATEGORY_WD = 101001; //  	分析管理维度统计
	public static final Integer CATEGORY_TJ = 101002; //  	分析管理条件
	
	public static final String JE_STAT_UNITTYPE = "万元";
}
