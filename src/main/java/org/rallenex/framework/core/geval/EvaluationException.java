package org.rallenex.framework.core.geval;

/**
 * 表达式求值失败: 包装JEval的异常.
 */
public class EvaluationException extends Exception {

	private static final long serialVersionUID = 1L;

	public EvaluationException(net.sourceforge.jeval.EvaluationException cause) {
		super(cause.getMessage(), cause);
	}
}
