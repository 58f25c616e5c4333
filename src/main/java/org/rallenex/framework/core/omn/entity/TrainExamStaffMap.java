package org.rallenex.framework.core.omn.entity;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Proxy;
import org.rallenex.framework.core.entity.IdEntity;

/**
 * 培训考试与参训员工的对应关系. The training itself is not mapped here: trainManage only carries
 * its id (TRAIN_MANAGE_ID), which is what the queries filter on as trainManage.id.
 */
@Entity
@Proxy(lazy = false)
@Table(name = "t_train_exam_staff_map")
public class TrainExamStaffMap extends IdEntity {

	private static final long serialVersionUID = 1L;

	private Employee employee;
	private TrainManage trainManage;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EMP_ID")
	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	@Embedded
	@AttributeOverride(name = "id", column = @Column(name = "TRAIN_MANAGE_ID", length = 32))
	public TrainManage getTrainManage() {
		return trainManage;
	}

	public void setTrainManage(TrainManage trainManage) {
		this.trainManage = trainManage;
	}

	/**
	 * The id of the training a staff row belongs to.
	 */
	@Embeddable
	public static class TrainManage implements Serializable {

		private static final long serialVersionUID = 1L;

		private String id;

		@Column(name = "TRAIN_MANAGE_ID", length = 32)
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
