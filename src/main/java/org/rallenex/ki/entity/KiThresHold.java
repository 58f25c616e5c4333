/*
 * Stores one threshold band for an indicator in T_KRI_THRESHOLD: a level, lower and upper bounds,
 * the two comparison operators as text, a type, and the indicator key as a plain string. The
 * entity only holds these values; no comparison of a value against the band happens here.
 */
package org.rallenex.ki.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * KRI阈值: 指标值落在(levelDown downOp, levelUp upOp)区间时, 等级为thresHold.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_KRI_THRESHOLD")
public class KiThresHold extends IdEntity {

	private static final long serialVersionUID = -1869120717297263512L;
	private Integer thresHold;
	/**
	 * Both bounds are nullable Doubles; either may read as null and must be checked before
	 * unboxing.
	 */
	private Double levelDown;
	private Double levelUp;
	/**
	 * Operators are free text; the mapping accepts any string, not only the symbols named on the
	 * getters.
	 */
	private String downOp;
	private String upOp;
	private Integer type;
	private String kiDefKey;

	/** 等级 */
	@Column(name = "THRES_HOLD")
	public Integer getThresHold() {
		return thresHold;
	}

	public void setThresHold(Integer thresHold) {
		this.thresHold = thresHold;
	}

	@Column(name = "LEVEL_DOWN")
	public Double getLevelDown() {
		return levelDown;
	}

	public void setLevelDown(Double levelDown) {
		this.levelDown = levelDown;
	}

	@Column(name = "LEVEL_UP")
	public Double getLevelUp() {
		return levelUp;
	}

	public void setLevelUp(Double levelUp) {
		this.levelUp = levelUp;
	}

	/** 下限比较符: > 或 >= */
	@Column(name = "DOWN_OP")
	public String getDownOp() {
		return downOp;
	}

	public void setDownOp(String downOp) {
		this.downOp = downOp;
	}

	/** 上限比较符: < 或 <= */
	@Column(name = "UP_OP")
	public String getUpOp() {
		return upOp;
	}

	public void setUpOp(String upOp) {
		this.upOp = upOp;
	}

	@Column(name = "TYPE")
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/** 关键指标ID */
	@Column(name = "KI_DEF_KEY")
	public String getKiDefKey() {
		return kiDefKey;
	}

	public void setKiDefKey(String kiDefKey) {
		this.kiDefKey = kiDefKey;
	}
}
