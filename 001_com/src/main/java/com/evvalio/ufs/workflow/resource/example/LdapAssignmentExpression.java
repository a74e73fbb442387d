package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.common.StringUtil;

import java.util.StringTokenizer;

/**
 * Parses and builds expressions of the form "S/..." (single assignment) or "M/..." (multiple
 * assignment), with "/" as separator.
 */
public class LdapAssignmentExpression
{
//	Accessible members
	private String expression;
	private boolean single;

	//These are specific to assignments for Ebase
	private  String groupId;
	private  String filterString;
	
	private  String membershipId;
	private boolean valid = false;

//	Private static final constants
	private static final String SINGLE = "S";	//	Single assignment expression
	private static final String MULTIPLE = "M";	//	Multiple assignment expression
	private static final String SEPARATOR = "/";

	private static final String ILLEGAL_EXPRESSION = "Assignment expression illegal - ";
	
//	Constructors	
	public LdapAssignmentExpression(String expression) throws IllegalAssignmentExpression
	{
		this.expression = expression;
		// After decoding, expression holds only the segment after the type token, not the full
		// string.
		decodeExpression();
	}

	public LdapAssignmentExpression()
	{
	}

	/**
	 * 
	 *  Use this to assign to a single or multiple
	 * 
	 * @param single
	 * @param groupId
	 * @param membershipId
	 */
	public LdapAssignmentExpression(boolean single, String groupId, String membershipId)
	{
		// Here expression keeps the full encoded form, e.g. "S/Sales/Manager". The decoding
		// constructor keeps only the second segment instead.
		expression = encode(single, groupId, membershipId);
		
		this.single = single;
		this.groupId  = groupId;
		this.membershipId  = membershipId;
		
		setValidity();
	}

	/**
	 * Use this to assign to a single or multiple with a filtered string
	 * 
	 * @param single
	 * @param filterString
	 */
	public LdapAssignmentExpression(boolean single, String filterString)
	{
		// setValidity is not called here, so valid keeps its default of false.
		expression = encodeFilter(single, filterString);
		this.single = single;
		this.filterString  = filterString;
	}
	
	
//	Public methods

	/**
	 * Get the assignment expression
	 * @return the expression 
	 */
	public String getExpression()
	{
		return expression;
	}

	/**
	 * Set the expression. The semantics are validated, throwing an
	 * IllegalAssignmentExpression exception if required. 
	 * @param expression
	 * @throws IllegalAssignmentExpression
	 */
	public void setExpression(String expression) throws IllegalAssignmentExpression
	{
		this.expression = expression;
		decodeExpression();
	}
	
	/**
	 * Does the expression denote a single assignment?
	 * @return true if the expression denotes a single assignment
	 */
	public boolean isSingleAssignment()
	{
		return single;
	}

	/**
	 * Does the expression denote a multiple assignment?
	 * @return true if the expression denotes a multiple assignment
	 */
	public boolean isMultipleAssignment()
	{
		return !single;
	}
	
	/**
	 * Get the group ID
	 * @return the group
	 */
	public String getGroupId()
	{
		return groupId;
	}
	
	/**
	 * Get the membership ID.
	 * @return the membershipId
	 */
	public String getMembershipId()
	{
		return membershipId;
	}
	
//	Private methods
	private void decodeExpression() throws IllegalAssignmentExpression
	{
		// Clears earlier results so an empty or failing parse leaves no group, membership or
		// validity from a previous expression. The single flag is not reset.
		valid = false;
		groupId = null;
		membershipId = null;
		
		// A null or empty expression leaves valid false and single unchanged.
		if (!StringUtil.isStringNullOrEmpty(expression))
		{
			StringTokenizer tokenizer = new StringTokenizer(expression, SEPARATOR);
			
			//	Determine the major component
			String type = tokenizer.nextToken();
			if (SINGLE.equals(type))
			{
				single = true;
			}
			else
			{
				if (MULTIPLE.equals(type))
				{
					single = false;
				}
				else
				{
					throw new IllegalAssignmentExpression(ILLEGAL_EXPRESSION + expression);
				}
			}		
			
			//	Get the strings
			if (tokenizer.hasMoreTokens())
			{
				// Only the second segment is kept. "M/Sales/Manager" leaves expression "Sales",
				// groupId "Sales" and membershipId "Manager".
				expression = tokenizer.nextToken();
				groupId = expression;
				if (tokenizer.hasMoreTokens())
				{
					membershipId = tokenizer.nextToken();
				}
				setValidity();
			}
		}		
	}

//	 Static methods

	/**
	 * Encode a set of arguments into an assignment expression.
	 * @param single
	 * @param groupId
	 * @param membershipId
	 */
	public static String encode(boolean single, String groupId, String membershipId)
	{
		// encode(true, "Sales", "Manager") gives "S/Sales/Manager". A null or empty membership is
		// left out: "S/Sales".
		String expr =  (single ? SINGLE : MULTIPLE);
		expr += (SEPARATOR + groupId);
		if (!StringUtil.isStringNullOrEmpty(membershipId))
		{
			expr += (SEPARATOR + membershipId);
		}
		
		return expr;
	}
	
	/**
	 * Encode a set of arguments into an assignment expression.
	 * @param single
	 * @param filterString
	 */
	public static String encodeFilter(boolean single, String filterString)
	{
		// encodeFilter(false, "(cn=x)") gives "M/(cn=x)"; an empty filter gives just "M".
		String expr =  (single ? SINGLE : MULTIPLE);
		if (!StringUtil.isStringNullOrEmpty(filterString))
		{
			expr += (SEPARATOR + filterString);
		}
		
		return expr;
	}

	/**
	 * Generate the string corresponding to this object
	 */
	public String buildExpression()
	{
		// Puts the type back in front of the decoded segment. After decoding "M/Sales" this gives
		// "M/Sales" again. An expression that is already encoded is returned as it is.
		if (expression != null && expression.indexOf(SEPARATOR) >= 0)
		{
			return expression;
		}
		String expr =  (single ? SINGLE : MULTIPLE) + SEPARATOR;
		expr += expression;
		
		return expr;
	}
	
	/**
	 * Returns true if the expression denotes a 'look-up' of 
	 * a member actor (as well as a group).
	 */
	public boolean hasMember()
	{
		return (membershipId != null);
	}
	
	/** 
	 * Returns true if the expression denotes a single assignment to a single resource
	 */
	public boolean isSingle()
	{
		return single;
	}

	public void setSingle(boolean in) {
		this.single=in;
	}



	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean in) {
		this.valid=in;
		setValidity();
	}

	public void setGroupId(String in) {
		this.groupId=in;
		setValidity();
	}


	public void setMembershipId(String in) {
		this.membershipId=in;
		setValidity();
	}
	
	/**
	 * A single assignment needs both group and membership; a multiple assignment needs only the
	 * group.
	 */
	private void setValidity() {
		
		// Single Check: Group && Membership String
		if (this.single == true) 
		{
			//Check for empty string, set boolean false if either membership or
			//Group are left blank.
			this.valid = ((StringUtil.isStringNullOrEmpty(this.groupId)== false) && (StringUtil.isStringNullOrEmpty(this.membershipId) == false));
		}
		else //Multiple Check: Just Group
		{
			this.valid = (StringUtil.isStringNullOrEmpty(this.groupId) == false);  
		}
	}
	
}
