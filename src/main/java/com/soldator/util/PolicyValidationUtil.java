package com.soldator.util;

import com.soldator.appserver.persistence.RuleConditionVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Static checks for a rule's conditions and its IF/THEN/ELSE logic text; each returns a message
 * string on error and null on success.
 */
public class PolicyValidationUtil
{

	/**
	 * Validates a list of rule conditions (generate by the Rule Condition
	 * Building Wizard) and a logic expression pertaining to those given
	 * conditions (by the Rule Logic Building Wizard).  It validates the
	 * IF/THEN/ELSE structure of the expression, that each boolean part uses
	 * only known condition letters joined by AND and OR, that all conditions
	 * appear in the logic expression and that their patterns are valid.
	 *   
	 * @param conditions The list of RuleConditionVO object to be validated
	 * against the given logic expression.
	 * @param expression The logic expression to parse for validation purpose.
	 * @return If the set of rule condition and the logic expression validates
	 * together, then null is returned, otherwise return the error message.  
	 */
	public static String validateConditions(List<RuleConditionVO> conditions,
		String expression)
	{
		// Remove trailing and leading white spaces/
		expression = expression.trim();
		// Upper-casing here is what lets the keyword search and the A..Z letter checks below
		// ignore case.
		expression = expression.toUpperCase();

		// Check for overall structure of the logic express.
		String error = validateExpressionStructure(expression);
		if (error != null)
		{
			return error;
		}

		// Validate the content of the conditional portion of the expression if
		// an IF exists; otherwise validate the whole expression as a boolean
		// expression in the form of multi-conditions joined by AND and/or OR
		// or a single condition.
		int ifIndex = expression.indexOf("IF");
		if (ifIndex >= 0)
		{
			int thenIndex = expression.indexOf("THEN");
			// The structure check has already guaranteed IF at index 0 and THEN after it, so this
			// substring range is valid.
			String condExpr = expression.substring(ifIndex + 2, thenIndex).trim();
			error = validateBooleanExpression(conditions, condExpr, Message
				.get("msg/policy/rule_cond_if_condition"));
			if (error != null)
			{
				return error;
			}

			int elseIndex = expression.indexOf("ELSE");
			// ELSE cannot be at index 0 here because IF is, so greater than zero means it is
			// present.
			if (elseIndex > 0)
			{
				String thenExpr = expression.substring(thenIndex + 4, elseIndex)
					.trim();
				error = validateBooleanExpression(conditions, thenExpr, Message
					.get("msg/policy/rule_cond_then_expression"));
				if (error != null)
				{
					return error;
				}

				String elseExpr = expression.substring(elseIndex + 4, expression
					.length()).trim();
				error = validateBooleanExpression(conditions, elseExpr, Message
					.get("msg/policy/rule_cond_else_expression"));
				if (error != null)
				{
					return error;
				}
			}
			else
			{
				String thenExpr = expression.substring(thenIndex + 4, expression
					.length()).trim();
				error = validateBooleanExpression(conditions, thenExpr, Message
					.get("msg/policy/rule_cond_then_expression"));
				if (error != null)
				{
					return error;
				}
			}
		}
		else
		{
			// Without IF the whole text must be a single boolean expression.
			error = validateBooleanExpression(conditions, expression, Message
				.get("msg/policy/rule_cond_if_then_else_stmt"));
			if (error != null)
			{
				return error;
			}
		}

		// Check that all conditions are used in the logic statement.
		return checkForUnusedAndEmptyConditions(conditions, expression);
	}

	/**
	 * Validates a boolean expression to be sure that all its part is structured
	 * correctly.  Conditions must be combined with only AND and OR, the text
	 * case does not matter--all upper-case for our RML syntax.  Conditions are
	 * referenced by a single letter A..Z.
	 * 
	 * @param condList The list of RuleConditionVO object to be validated
	 * against the given logic expression.
	 * @param expression The logic expression to parse for validation purpose.
	 * It will be modified so AND and OR are replaced respectively by & and |,
	 * making it easier for utilizing the stack for expression validation.
	 * @param part The part of the boolean expression being validated used
	 * as parameter to compose verbose message for error reporting.
	 * @return Error message if the boolean expression is invalid and null if
	 * is valid. 
	 */
	private static String validateBooleanExpression(List<RuleConditionVO> condList,
		String expression, String part)
	{
		if (expression == null || expression.trim().equals(""))
			return Message.get("msg/policy/rule_cond_no_boolean_expr", part);
		else
		{
			// Replace AND and OR for easier parsing.
			expression = expression.replaceAll("AND", "&");
			// AND is replaced first; this does not alter letters inside it because no OR appears
			// in AND.
			expression = expression.replaceAll("OR", "|");

			// Push each character of the expression on a stack, skipping
			// blanks.  When ")" is reached, pop back to the matching "(",
			// check the collected elements and push a '\000' placeholder for
			// the whole parenthesized group.  The rest is checked at the end.
			Stack<Character> stack = new Stack<Character>();
			boolean noCondition = true;
			int index = 0;
			while (index < expression.length())
			{
				char c = expression.charAt(index++);
				if (c == ' ')
				{
					continue;
				}
				else if (c == ')')
				{

					List<Character> list = new ArrayList<Character>();
					Character ch = new Character('.');
					// Pops back to the matching parenthesis; an empty stack first means a ")"
					// without an opening one.
					while (ch.charValue() != '(')
					{
						if (stack.empty())
							return (Message.get("msg/policy/rule_cond_boolean_expr_unmatching_prth"));

						ch = stack.pop();
						if (ch.charValue() != '(')
						{
							list.add(ch);
						}
					}

					String error = checkConditions(condList, list);
					if (error != null)
					{
						return error;
					}
					else
					{
						// A NUL character stands for the checked group, so the outer level treats
						// it like one operand.
						stack.push(new Character('\000'));
						continue;
					}
				}
				else if ((c > 64 && c < 91))
				{ // Character between A..Z
					noCondition = false;
				}
				// Characters "AND OR ("
				else if ((c == '|') || (c == '&') || (c == '('))
				{
				}
				else
				{
					return (Message.get("msg/policy/rule_cond_boolean_expr_unexpected_char", String
						.valueOf(c)));
				}

				// Push the character onto the stack for evaluation when the
				// matching right parenthesis is found or the list is exhausted.
				stack.push(new Character(c));
			}

			// Reached only if at least one letter appeared, so "( )" or "&" alone is reported as
			// having no condition.
			if (noCondition)
			{
				return (Message.get("msg/policy/rule_cond_no_cond_in_boolean_expr",
					part));
			}

			// The stack is popped into reverse order, which does not matter to the alternation
			// check; any leftover "(" is unmatched.
			List<Character> list = new ArrayList<Character>();
			while (!stack.empty())
			{
				Character ch = stack.pop();
				if (ch.charValue() == '(')
				{
					return (Message.get("msg/policy/rule_cond_boolean_expr_unmatching_prth"));
				}
				else
				{
					list.add(ch);
				}
			}

			return checkConditions(condList, list);
		}
	}

	/**
	 * Checks that operands and operators alternate, that no operator starts or ends the list, and
	 * that each letter names a known condition.
	 */
	private static String checkConditions(List<RuleConditionVO> condList,
		List<Character> elementList)
	{
		if (elementList != null && !elementList.isEmpty())
		{
			Character last = null;
			for (int i = 0; i < elementList.size(); i++)
			{
				Character ch = elementList.get(i);
				if ((ch.charValue() > 64 && ch.charValue() < 91)
					|| (ch.charValue() == '\000'))
				{
					if (last != null && last.charValue() != '&'
						&& last.charValue() != '|')
					{
						char lchar = last.charValue();
						if (last.charValue() == '\000')
						{
							// A NUL group is reported as ")" when it comes first and "(" when it
							// comes second, matching how it looks in the text.
							lchar = ')';
						}
						char cchar = ch.charValue();
						if (ch.charValue() == '\000')
						{
							cchar = '(';
						}
						return Message.get("msg/policy/rule_cond_operator_expected",
							String.valueOf(lchar), String.valueOf(cchar));
					}
					else if (!hasCondition(ch, condList))
					{
						return Message.get("msg/policy/rule_cond_no_such_cond", ch
							.toString());
					}
					last = ch;
				}
				else if (ch.charValue() == '&' || ch.charValue() == '|')
				{
					if (last == null || last.charValue() == '&'
						|| last.charValue() == '|')
					{
						return Message.get("msg/policy/rule_cond_operand_expected",
							last == null ? "" : last.toString(), ch.toString());
					}
					else if (i == elementList.size() - 1)
					{
						return Message.get("msg/policy/rule_cond_operand_expected_after",
							ch.toString());
					}
					last = ch;
				}
			}
		}
		return null;
	}

	private static boolean hasCondition(Character ch, List<RuleConditionVO> condList)
	{
		if (ch.charValue() == '\000')
		{
			return true;
		}
		for (int i = 0; i < condList.size(); i++)
		{
			RuleConditionVO rcvo = condList.get(i);
			// Condition order 1 maps to 'A', 2 to 'B', and so on, by adding 64.
			char order = (char) (rcvo.getRuleConditionOrder().intValue() + 64);
			if (order == ch.charValue())
				return true;
		}
		return false;
	}

	/**
	 * Checks that all conditions are used in the logic expression, that none
	 * of the condition patterns is empty and, when regular expressions are
	 * used, that the patterns compile.
	 * 
	 * @param conditionList The list of conditions
	 * @param conditionExpression The expression that logically combines the
	 * condition.
	 * @return Error message if such a check fails, null if there is no error.
	 */
	private static String checkForUnusedAndEmptyConditions(
		List<RuleConditionVO> conditionList, String conditionExpression)
	{
		// Keywords and operators are removed first so that their letters, such as the F in IF or
		// the N in AND, do not count as uses of a condition.
		conditionExpression = conditionExpression.replaceFirst("IF", "");
		conditionExpression = conditionExpression.replaceFirst("THEN", "");
		conditionExpression = conditionExpression.replaceFirst("ELSE", "");
		conditionExpression = conditionExpression.replaceAll("AND", "");
		conditionExpression = conditionExpression.replaceAll("OR", "");
		for (int i = 0; i < conditionList.size(); i++)
		{
			RuleConditionVO rcvo = conditionList.get(i);
			int order = rcvo.getRuleConditionOrder().intValue() + 64;
			// indexOf(int) searches for the character with that code, such as 65 for A.
			int index = conditionExpression.indexOf(order);
			if (index < 0)
				return Message.get("msg/policy/rule_cond_not_used", String
					.valueOf((char) order));

			// Is condition pattern empty?
			List operands = rcvo.getOperand();
			String pattern = null;
			if (operands == null || operands.isEmpty()
				|| ((String) operands.get(0)).trim().equals(""))
			{
				return Message.get("msg/policy/rule_cond_no_pattern", String
					.valueOf((char) order));
			}
			String operator = rcvo.getOperatorName().toUpperCase();
			// CONTAINEXCEPT needs a second, non-blank pattern in operand 1.
			if (operator.equals("CONTAINEXCEPT")
				&& (operands.size() < 2 || ((String) operands.get(1)).trim()
					.equals("")))
			{
				return Message.get("msg/policy/rule_cond_no_pattern_for_except",
					String.valueOf((char) order));
			}

			// If regular expression is used in pattern, does it compile?
			if (rcvo.getUseRegexp())
			{
				try
				{
					pattern = ((String) operands.get(0)).trim();
					Pattern.compile(pattern);
				}
				catch (PatternSyntaxException pse)
				{
					return Message.get("msg/rule_cond_regexp_syntax_error", String
						.valueOf((char) order), pse.getMessage());
				}
				if (operator.equals("CONTAINEXCEPT"))
				{
					try
					{
						pattern = ((String) operands.get(1)).trim();
						Pattern.compile(pattern);
					}
					catch (PatternSyntaxException pse)
					{
						return Message.get("msg/rule_cond_except_regexp_syntax_error",
							String.valueOf((char) order), pse.getMessage());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Check if logic expression is structured correctly.  It verifies that
	 * IF, THEN and ELSE, where present, are complete, ordered correctly and
	 * not repeated.
	 * 
	 * @param logic The logic expression to validate.
	 * @return Error message if logic is malformed, null if valid.
	 */
	private static String validateExpressionStructure(String logic)
	{
		// The input is already trimmed, so a blank expression arrives here as empty.
		if (logic == null || "".equals(logic))
			return Message.get("msg/policy/rule_cond_no_boolean_expr_or_cond");
		else
		{
			// Do some preliminary test to see if the overall structure
			// is good.
			boolean hasIf = false, hasThen = false, hasElse = false;
			int ifindex = logic.indexOf("IF");
			int thenindex = logic.indexOf("THEN");
			int elseindex = logic.indexOf("ELSE");
			hasIf = ifindex > -1 ? true : false;
			hasThen = thenindex > -1 ? true : false;
			hasElse = elseindex > -1 ? true : false;

			if (hasIf)
			{
				if (ifindex != 0)
				{
					return Message.get("msg/policy/rule_cond_boolean_expr_part_misplaced",
						"if");
				}
				// A second IF is reported as nesting, since only one IF/THEN/ELSE level is
				// supported.
				if (logic.indexOf("IF", ifindex + 2) > -1)
				{
					return Message.get("msg/policy/rule_cond_no_nested_if_stmt_allowed",
						"if");
				}
				if (!hasThen)
				{
					return Message.get("msg/policy/rule_cond_malformed_boolean_expr_part_missing",
						"then");
				}
				else if (thenindex < ifindex)
				{
					return Message.get("msg/policy/rule_cond_boolean_expr_part_misplaced",
						"then");
				}
				if (logic.indexOf("THEN", thenindex + 4) > -1)
				{
					return Message.get("msg/policy/rule_cond_no_nested_if_stmt_allowed",
						"then");
				}
				if (hasElse)
				{
					if (elseindex < thenindex)
					{
						return Message.get("msg/policy/rule_cond_boolean_expr_part_misplaced",
							"else");
					}
					if (logic.indexOf("ELSE", elseindex + 4) > -1)
					{
						return Message.get("msg/policy/rule_cond_no_nested_if_stmt_allowed",
							"else");
					}
				}
			}
			else if (hasThen || hasElse)
			{
				return Message.get("msg/policy/rule_cond_malformed_boolean_expr_part_missing",
					"if");
			}
			return null;
		}
	}
}
