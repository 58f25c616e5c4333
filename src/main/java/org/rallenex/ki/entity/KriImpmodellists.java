/*
 * Stores one data import template in T_KRI_IMPMODELLISTS with its code, name, frequency, last
 * created period and the reporting user. The user is joined eagerly through COLLECTUSER, so
 * loading a template also reads that user, whose role and configuration sets stay lazy and hidden
 * from JSON.
 */
package org.rallenex.ki.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;
import org.rallenex.framework.core.x27.entity.Users;

/**
 * KRI数据导入模板: 按频度为呈报人创建模板导入任务, impdataexp为最近创建任务的期数.
 */
@Entity
@JsonAutoDetect
@Proxy(lazy = false)
@Table(name = "T_KRI_IMPMODELLISTS")
public class KriImpmodellists extends IdEntity {

	private static final long serialVersionUID = 3573520932618412367L;
	/**
	 * Frequency is a free string with no constraint on its values.
	 */
	private String modelfreq;
	/**
	 * Period kept as text, so comparing periods means comparing strings.
	 */
	private String impdataexp;
	private String modelname;
	private String modelcode;
	/**
	 * A null COLLECTUSER column gives a null user; nothing in the mapping requires one.
	 */
	private Users collectuser;

	@Column(name = "MODELFREQ")
	public String getModelfreq() {
		return modelfreq;
	}

	public void setModelfreq(String modelfreq) {
		this.modelfreq = modelfreq;
	}

	@Column(name = "IMPDATAEXP")
	public String getImpdataexp() {
		return impdataexp;
	}

	public void setImpdataexp(String impdataexp) {
		this.impdataexp = impdataexp;
	}

	@Column(name = "MODELNAME")
	public String getModelname() {
		return modelname;
	}

	public void setModelname(String modelname) {
		this.modelname = modelname;
	}

	@Column(name = "MODELCODE")
	public String getModelcode() {
		return modelcode;
	}

	public void setModelcode(String modelcode) {
		this.modelcode = modelcode;
	}

	/** 呈报人 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "COLLECTUSER")
	public Users getCollectuser() {
		return collectuser;
	}

	public void setCollectuser(Users collectuser) {
		this.collectuser = collectuser;
	}
}
