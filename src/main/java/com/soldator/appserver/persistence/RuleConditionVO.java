/*
 * Value object for one condition of a configuration rule. It holds the model data name it reads,
 * an operator name, an ordered list of operand strings, two flags, comments and two dates.
 * Operands can be set as a list, added one at a time with addOperand, or parsed out of a tagged
 * string. Copying through the constructor or setRuleConditionVO shares the source's operand list
 * rather than duplicating it.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionCheckedException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RuleConditionVO extends BaseVO
{
	private Integer ruleConditionID;
	private Integer configRuleID;
	private Integer ruleConditionOrder;
	private String  modelDataName;
	private String  operatorName;
	/**
	 * Raw List of operand strings. The no-argument constructor starts it empty, while the copy
	 * path takes over the other object's list.
	 */
	private List    operand;
	private boolean useRegexp;
	private boolean exactOrder;
	private String comments;
	private Date createDate;
	private Date lastModifiedDate;

	public RuleConditionVO()
	{
		operand = new ArrayList();
	}
	public RuleConditionVO(RuleConditionVO vo)
	{
		setRuleConditionVO(vo);
	}

	/**
	 * Overwrites the nine listed fields from vo and leaves createDate and lastModifiedDate as they
	 * were, which in the copy constructor means null.
	 */
	public void setRuleConditionVO(RuleConditionVO vo)
	{
		this.setRuleConditionID( vo.getRuleConditionID() );
		this.setConfigRuleID( vo.getConfigRuleID() );
		this.setRuleConditionOrder( vo.getRuleConditionOrder() );
		this.setModelDataName( vo.getModelDataName() );
		this.setOperatorName( vo.getOperatorName() );
		this.setOperand( vo.getOperand() );
		this.setUseRegexp( vo.getUseRegexp() );
		this.setExactOrder( vo.getExactOrder() );
		this.setComments( vo.getComments());
	}


	public String getComments()
	{
		return comments;
	}
	public void setComments(String comments)
	{
		this.comments = comments;
	}
	public Integer getRuleConditionID()
	{
		return ruleConditionID;
	}
	public void setRuleConditionID(Integer conditionID)
	{
		this.ruleConditionID = conditionID;
	}
	public boolean getUseRegexp()
	{
		return useRegexp;
	}

	public void setUseRegexp(boolean isRegexp)
	{
		this.useRegexp = isRegexp;
	}
	public String getModelDataName()
	{
		return modelDataName;
	}

	public void setModelDataName(String modelDataName)
	{
		this.modelDataName = modelDataName;
	}
	public List getOperand()
	{
		return operand;
	}
	public void setOperand(List operands)
	{
		this.operand = operands;
	}

	/**
	 * Appends to the existing list, without clearing it, the text between each <operand> and the
	 * next </operand>. Trace for <operand>a</operand><operand>b</operand>: a is added, the string
	 * is cut to <operand>b</operand>, b is added, and since nothing follows the end tag the loop
	 * breaks. Input lacking either tag adds nothing.
	 */
	public void setOperand(String operands) throws RenditionCheckedException
	{
		String startTag = "<operand>";
		String endTag   = "</operand>";
		int startIndex = operands.indexOf(startTag);
		int endIndex   = operands.indexOf(endTag);
		while(startIndex >= 0 && endIndex >= 0)
		{
			String opr = operands.substring(startIndex + startTag.length(), endIndex);
			this.operand.add(opr);
			// Stops once the end tag closes the string, since nothing is left to search.
			if(operands.length() > endIndex + endTag.length())
			{
				operands = operands.substring(endIndex + endTag.length());
				startIndex = operands.indexOf(startTag);
				endIndex   = operands.indexOf(endTag);
			}
			else
			{
				break;
			}
		}
	}


	public void addOperand(String operand)
	{
		this.operand.add(operand);
	}
	public String getOperatorName()
	{
		return operatorName;
	}
	public void setOperatorName(String operatorName)
	{
		this.operatorName = operatorName;
	}
	public Integer getRuleConditionOrder()
	{
		return ruleConditionOrder;
	}
	public void setRuleConditionOrder(Integer conditionOrder)
	{
		this.ruleConditionOrder = conditionOrder;
	}
	public Date getCreateDate()
	{
		return createDate;
	}
	public void setCreateDate(Date createDate)
	{
		// A null date is ignored and the previous value is kept. A non-null date is copied, so
		// later changes to the caller's Date do not reach this object, though the getter returns
		// the stored Date itself.
		if(createDate != null)
		{
			this.createDate = new Date(createDate.getTime());
		}
	}
	public Date getLastModifiedDate()
	{
		return lastModifiedDate;
	}
	public void setLastModifiedDate(Date lastModifiedDate)
	{
		// Same rule as setCreateDate: null keeps the old value, and any other date is stored as a
		// copy.
		if(lastModifiedDate != null)
		{
			this.lastModifiedDate = new Date(lastModifiedDate.getTime());
		}
	}
	public Integer getConfigRuleID()
	{
		return configRuleID;
	}
	public void setConfigRuleID(Integer configRuleID)
	{
		this.configRuleID = configRuleID;
	}
	public boolean getExactOrder()
	{
		return exactOrder;
	}
	public void setExactOrder(boolean order)
	{
		this.exactOrder = order;
	}

}
