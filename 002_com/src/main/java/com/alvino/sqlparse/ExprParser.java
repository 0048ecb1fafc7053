/*
 * Builds an expression tree from a stack of SQL tokens using two stacks per instance: operators
 * holds Integer operator codes and output holds Node objects. processTokens pops tokens, passes
 * each type through normalizeToken and pushes it as an operator, reducing it at once when its
 * precedence beats the operator below it. reduceOperator turns the top operator into a Node that
 * adopts one or two nodes from output, reduceAll drains the remaining operators, and popNode hands
 * back the finished node. Callers push operand nodes with pushOutput and check isOutputEmpty
 * before popNode, which throws EmptyStackException on an empty stack.
 */
package com.alvino.sqlparse;

import java.util.Stack;

public class ExprParser
{
  Stack operators = new Stack();
  Stack output = new Stack();
  /**
   * Static, so setEnabled changes it for every instance at once.
   */
  private static boolean enabled;

  public static void setEnabled(boolean enabled)
  {
    ExprParser.enabled = enabled;
  }


  /**
   * Returns the top operator's precedence minus currentOp's, or -1 when no operator is pending; a
   * top precedence of 3 and a current precedence of 5 give -2.
   */
  int topPrecedenceDiff(int currentOp)
  {
    if (operators.isEmpty())
    {
      return -1;
    }
    int precedence = Node.getPrecedence(currentOp);
    int topPrecedence =
      Node.getPrecedence(((Integer)operators.peek()).intValue());
    return topPrecedence - precedence;
  }


  /**
   * Gives 0 for an empty operator stack, so callers need not check first.
   */
  int topPrecedence()
  {
    if (operators.isEmpty())
    {
      return 0;
    }
    int topPrecedence =
      Node.getPrecedence(((Integer)operators.peek()).intValue());
    return topPrecedence;
  }


  void pushOutput(Node node)
  {
    output.push(node);
  }


  void processTokens(Stack tokens)
  {
    int mode = Flags.mode;
    Stack remaining = tokens;
    int running;
    if (mode == 0)
    {
      if (remaining == null) {
        return;
      }
      running = 0;
    }
    else
    {
      running = 1;
    }
    for (;;)
    {
      if (running != 0)
      {
        if (!remaining.isEmpty())
        {
          // Pops from tokens, so the caller's stack is consumed from the top and is empty when the
          // method returns normally.
          SqlToken token = (SqlToken)tokens.pop();
          int currentOperator = normalizeToken(token.getType());
          int operatorStackIsEmpty = hasNoOperators() ? 1 : 0;
          if (mode == 0)
          {
            // The first operator has nothing to compare with, so it is pushed without any
            // reduction.
            if (operatorStackIsEmpty != 0)
            {
              pushOperator(currentOperator);
              if (mode == 0)
              {
                running = 0;
                continue;
              }
            }
            operatorStackIsEmpty = topPrecedence();
          }
          int topPrecedence = operatorStackIsEmpty;
          int currentPrecedence = Node.getPrecedence(currentOperator);
          // The current operator is pushed before the comparison, so the reduceOperator call below
          // pops this same operator, not the one that was on top.
          pushOperator(currentOperator);
          // With a top precedence of 5 and a current precedence of 3, the operator stays on the
          // stack; with a current precedence of 7 it is reduced straight into a node.
          if (topPrecedence >= currentPrecedence)
          {
            running = 0;
            continue;
          }
          reduceOperator();
          if (mode == 0)
          {
            running = 0;
            continue;
          }
        }
        // Reached once tokens is empty; operators still pending are left for reduceAll.
        return;
      }
      remaining = tokens;
      running = 1;
    }
  }


  void pushOperator(int currentOperator)
  {
    Integer operator = new Integer(currentOperator);
    operators.push(operator);
  }


  /**
   * With Flags.mode 0, type 135 becomes 267 and 136 becomes 268; every other code, and every code
   * in other modes, comes back unchanged.
   */
  public static int normalizeToken(int token)
  {
    int mode = Flags.mode;
    int value = token;
    int result;
    if (mode == 0)
    {
      mapped:
      {
        switch (value)
        {
        case 135:
          result = 267;
          if (mode != 0) {
            break;
          }
          return result;
        case 136:
          break;
        default:
          break mapped;
        }
        result = 268;
        if (mode == 0) {
          return result;
        }
      }
      value = token;
    }
    result = value;
    return result;
  }


  void pushToken(int token)
  {
    int i1 = normalizeToken(token);
    pushOperator(i1);
  }


  boolean hasNoOperators()
  {
    return operators.isEmpty();
  }


  void reduceOperator()
  {
    int mode = Flags.mode;
    // Throws EmptyStackException if no operator is pending, so callers check hasNoOperators first.
    int oldOperator = ((Integer)operators.pop()).intValue();
    String oldText = Node.getText(oldOperator);
    int unaryOp = Node.isUnary(oldOperator) ? 1 : 0;
    if (mode == 0) {
      // In mode 0 a unary operator takes one child and any other operator takes two.
      unaryOp = unaryOp != 0 ? 1 : 2;
    }
    int childCount = unaryOp;
    Node oldParent = new Node(oldText);
    int i = 0;
    while (i < childCount)
    {
      Stack pending = output;
      if (mode != 0 || mode != 0) {
        return;
      }
      // When output runs short the loop stops early, so the node keeps fewer children instead of
      // failing.
      if (pending.size() <= 0) {
        break;
      }
      // The most recent node is added first: with output [a, b], a binary operator adopts b and
      // then a.
      Node oldChild = (Node)output.pop();
      oldChild.setParent(oldParent);
      oldParent.addChild(oldChild);
      i++;
      if (mode != 0) {
        break;
      }
    }
    // The new subtree replaces its children on output, where later reductions can adopt it.
    output.push(oldParent);
  }


  void reduceAll()
  {
    // Under mode 0 this reduces until no operator is left; other modes stop after one reduction.
    while (!operators.isEmpty())
    {
      reduceOperator();
      if (Flags.mode != 0) {
        break;
      }
    }
  }


  boolean isOutputEmpty()
  {
    return output.isEmpty();
  }


  Node popNode()
  {
    return (Node)output.pop();
  }
}
