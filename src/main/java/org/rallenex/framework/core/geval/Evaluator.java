package org.rallenex.framework.core.geval;

/**
 * 表达式求值器: 交给JEval处理, 变量写作#{name}.
 */
public class Evaluator {

	private final net.sourceforge.jeval.Evaluator evaluator = new net.sourceforge.jeval.Evaluator();

	/** 登记变量, 表达式中以#{name}引用. */
	public void putVariable(String name, String value) {
		evaluator.putVariable(name, value);
	}

	/** 计算表达式, 字符串结果带单引号. */
	public String evaluate(String expression) throws EvaluationException {
		try {
			return evaluator.evaluate(expression);
		} catch (net.sourceforge.jeval.EvaluationException e) {
			throw new EvaluationException(e);
		}
	}

	/** 只把#{name}换成变量值, 不计算. */
	public String replaceVariables(String expression) throws EvaluationException {
		try {
			return evaluator.replaceVariables(expression);
		} catch (net.sourceforge.jeval.EvaluationException e) {
			throw new EvaluationException(e);
		}
	}
}
