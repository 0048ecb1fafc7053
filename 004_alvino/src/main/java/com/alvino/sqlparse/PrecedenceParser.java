package com.alvino.sqlparse;

import java.util.Stack;

public class PrecedenceParser {

	/**
	 * Node stack.
	 */
	Stack nodeStack = new Stack();

	/**
	 * Operator stack.
	 */
	Stack operatorStack = new Stack();

	/**
	 * Debug mode flag.
	 */
	private static boolean debug = false;

	/**
	 * Sets debug mode (on or off).
	 */
	public static void setDebug(boolean debugState) {
		debug = debugState;
	}

	/**
	 * Compares the precedence of the operator at the top of the stack with the
	 * precedence of <code>token</code>.
	 *
	 * @param token
	 *            Token type to compare.
	 * @return -1, if the operator stack is empty; otherwise the precedence of the
	 *         top operator minus the precedence of the token.
	 */
	int comparePrecedence(int token) {
		// An empty stack gives -1, the same result as a top operator one level below the token.
		if (operatorStack.isEmpty())
			return -1;
		int tokenPrec = SqlNode.precedence(token);
		return SqlNode.precedence(((Integer) operatorStack.peek()).intValue()) - tokenPrec;
	}

	/**
	 * Returns the precedence of the operator token at the top of the stack, or 0 if
	 * no operator is on the stack.
	 */
	int topPrecedence() {
		return operatorStack.isEmpty() ? 0 : SqlNode.precedence(((Integer) operatorStack.peek()).intValue());
	}

	/**
	 * Pushes a pre-built node onto the stack.
	 * 
	 * @param node
	 *            The new node to push.
	 */
	void pushNode(SqlNode node) {
		nodeStack.push(node);
	}

	/**
	 * Pushes the normalized types of the tokens in <code>pTokens</code> as
	 * operators, reducing after a push when the new operator has a higher
	 * precedence than the previous top operator. Does nothing for null.
	 *
	 * @param pTokens
	 *            the tokens to reduce.
	 */
	void reduceTokens(Stack pTokens) {
		if (pTokens == null)
			return;
		while (!pTokens.isEmpty()) {
			// pTokens is a Stack, so the token pushed last is handled first. The stack is empty on
			// return.
			SqlToken token = (SqlToken) pTokens.pop();
			int symbol = normalizeToken(token.getType());
			if (isOperatorEmpty()) {
				pushOperator(symbol);
				continue;
			}
			int topOperatorPrecedence = topPrecedence();
			int nodePrecedence = SqlNode.precedence(symbol);
			// The new operator is always pushed. If it binds tighter than the old top, it is
			// reduced at once: with a top precedence of 2 and a new operator of 5, the 5 is
			// reduced straight away and the 2 stays.
			pushOperator(symbol);
			if (topOperatorPrecedence >= nodePrecedence)
				continue;
			reduceOperator();
		}
		return;
	}

	/**
	 * Pushes a token type onto the operator stack as is.
	 * 
	 * @param tokenType
	 *            Token type to push as operator.
	 */
	void pushOperator(int tokenType) {
		operatorStack.push(new Integer(tokenType));
	}

	/**
	 * Normalizes a symbol token.
	 * 
	 * @param symbol
	 *            symbol to normalize.
	 * @return 267 for 135, 268 for 136, otherwise the symbol as is.
	 */
	public static int normalizeToken(int symbol) {
		switch (symbol) {
		case 135:
			return 267;

		case 136:
			return 268;
		}
		return symbol;
	}

	/**
	 * Normalizes a symbol token, and pushes it as an operator on the stack.
	 * 
	 * @param symbol
	 *            symbol to push onto stack.
	 */
	void pushNormalized(int symbol) {
		// pushOperator does not normalize. This path makes 135 and 136 stack as 267 and 268, the
		// same as in reduceTokens.
		pushOperator(normalizeToken(symbol));
	}

	/**
	 * Returns true if there is nothing on the operator stack.
	 * 
	 * @return true = operator stack is empty.
	 */
	boolean isOperatorEmpty() {
		return operatorStack.isEmpty();
	}

	/**
	 * Pops the operator token off the top of the stack, creates a SqlNode for it
	 * and adds up to one (unary) or two popped nodes as its children.
	 */
	void reduceOperator() {
		// Throws EmptyStackException when no operator is on the stack.
		int symbol = ((Integer) operatorStack.pop()).intValue();
		int parmCount = 2;
		String text = SqlNode.symbolText(symbol);
		if (SqlNode.isUnary(symbol))
			parmCount = 1;
		SqlNode node = new SqlNode(text);
		// Stops when nodes run out, so an operator may get fewer children than parmCount. The node
		// pushed last is added first.
		for (int i = 0; i < parmCount && nodeStack.size() > 0; i++) {
			SqlNode childNode = (SqlNode) nodeStack.pop();
			childNode.setParent(node);
			node.addChild(childNode);
		}

		// The new node replaces its operands, so it can be an operand of the next reduction.
		nodeStack.push(node);
	}

	/**
	 * Reduces all operators.
	 */
	void reduceAll() {
		// The result stays on the node stack for popNode.
		while (!isOperatorEmpty())
			reduceOperator();
	}

	/**
	 * Returns true if the node stack is empty.
	 * 
	 * @return true = stack is empty.
	 */
	boolean isNodeEmpty() {
		return nodeStack.isEmpty();
	}

	/**
	 * Pops a node from head of stack.
	 * 
	 * @return the popped node.
	 */
	SqlNode popNode() {
		// Throws EmptyStackException when empty. Check isNodeEmpty first.
		return (SqlNode) nodeStack.pop();
	}
}
