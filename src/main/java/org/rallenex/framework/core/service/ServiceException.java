/*
 * Unchecked service-layer exception that carries no message or cause, since the no-argument
 * constructor is the only one.
 */
package org.rallenex.framework.core.service;

/**
 * Service层公用的Exception, 继承自RuntimeException, 使事务回滚.
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceException() {
		super();
	}
}
