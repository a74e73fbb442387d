/*
 * Parses and builds assignment strings of the form mode/group[/member], where the mode token marks
 * single or multiple and static or dynamic. An instance is made either from a string, which
 * decodeExpression splits, or from parts, which encode joins. The id setters recompute _valid
 * through setValidity. Dynamic expressions keep their group and member ids in upper case.
 */
package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.common.StringUtil;

import java.util.StringTokenizer;

public class EbaseDynamicAssignmentExpression
{
//-----------------------------------------------------------------
public EbaseDynamicAssignmentExpression (String pExpression) throws IllegalAssignmentExpression
//-----------------------------------------------------------------
{
	_expression = pExpression;
	decodeExpression ();
}


//-----------------------------------------------------------------
public EbaseDynamicAssignmentExpression ()
//-----------------------------------------------------------------
{
}


//-----------------------------------------------------------------
public EbaseDynamicAssignmentExpression (boolean pSingle,boolean pDynamic,String pGroupId,String pMembershipId)
//-----------------------------------------------------------------
{
	// _expression is built before the ids are uppercased, so it keeps the caller's case. Example:
	// (false,true,"sales",null) gives _expression "MD/sales", getGroupId "SALES" and
	// buildExpression "MD/SALES".
	_expression = encode (pSingle,pDynamic,pGroupId,pMembershipId);
	_dynamic = pDynamic;
	_single = pSingle;
	_groupId = pGroupId;
	_membershipId = pMembershipId;
	
	if (pDynamic)
	{
		if (_groupId != null)
			_groupId = _groupId.toUpperCase();
		if (_membershipId != null)
			_membershipId = _membershipId.toUpperCase();
	}
	// A single assignment needs both a group and a member; a multiple one needs only a group.
	setValidity (); 
}

//-----------------------------------------------------------------
public String getExpression ()
//-----------------------------------------------------------------
{
	// Returns null when invalid, so callers get no incomplete string.
	if (_valid)
		return (_expression);
	else
		return (null);
}

//-----------------------------------------------------------------
public void setExpression (String pExpression) throws IllegalAssignmentExpression
//-----------------------------------------------------------------
{
	_expression = pExpression;
	decodeExpression ();
}

//-----------------------------------------------------------------
public boolean isSingleAssignment ()
//-----------------------------------------------------------------
{
	return (_single);
}

//-----------------------------------------------------------------
public boolean isMultipleAssignment ()
//-----------------------------------------------------------------
{
	return (!_single);
}

//-----------------------------------------------------------------
public boolean isDynamicAssignment ()
//-----------------------------------------------------------------
{
	return (_dynamic);
}

//-----------------------------------------------------------------
public String getGroupId ()
//-----------------------------------------------------------------
{
	return (_groupId);
}

//-----------------------------------------------------------------
public String getMembershipId ()
//-----------------------------------------------------------------
{
	return (_membershipId);
}

//-----------------------------------------------------------------
private void decodeExpression () throws IllegalAssignmentExpression
//-----------------------------------------------------------------
{
	// These fields are reset first so a failed or empty parse leaves no stale group, member or
	// validity; on empty input the mode flags keep their earlier values.
	_valid = false;
	_groupId = null;
	_membershipId = null;
	if (!StringUtil.isStringNullOrEmpty(_expression))
	{
		// StringTokenizer merges adjacent separators, so "S//G" decodes with group G; any tokens
		// after the member are ignored.
		StringTokenizer st = new StringTokenizer (_expression,SEPARATOR);
		String sm = st.nextToken ();
		// The first token must be exactly S, M, SD or MD; anything else, lower case included,
		// throws.
		if (SINGLE.equals(sm)) 
		{
			_single = true;
			_dynamic = false;
		}
		else if (MULTIPLE.equals(sm))
		{
			_single = false;
			_dynamic = false;
		}
		else if (SINGLE_DYNAMIC.equals(sm))
		{
			_single = true;
			_dynamic = true;
		}
		else if (MULTIPLE_DYNAMIC.equals(sm))
		{
			_single = false;
			_dynamic = true;
		}
		else
			throw (new IllegalAssignmentExpression ("Assignment expression illegal - "+_expression));
		
		if (!st.hasMoreTokens ())
			throw (new IllegalAssignmentExpression ("Assignment expression illegal - "+_expression));		
	
		_groupId = st.nextToken ();	
		
		if ((_groupId != null) && _dynamic)
			_groupId = _groupId.toUpperCase();
		// Marked valid as soon as a group is present, even for a single assignment without a
		// member; setValidity's stricter rule is not applied here.
		_valid = true; 

		if (st.hasMoreTokens ())
		{
			_membershipId = st.nextToken ();
			if ((_membershipId != null) && _dynamic)
				_membershipId = _membershipId.toUpperCase();
		}
	}
}

//-----------------------------------------------------------------
static public String encode (boolean pSingle,boolean pDynamic,String pGroupId,String pMembershipId)
//-----------------------------------------------------------------
{
	// Examples: (true,false,"G","M1") gives "S/G/M1", and (false,true,"G",null) gives "MD/G",
	// because a null or empty member is left out together with its separator.
	String expr = "";
	if (pSingle) 
	{
		if (pDynamic)
			expr += SINGLE_DYNAMIC;
		else
			expr += SINGLE;
	}
	else if (pDynamic)
			expr += MULTIPLE_DYNAMIC;
	else
		expr += MULTIPLE;
	expr += SEPARATOR;
	
	expr += pGroupId;
	
	if (!StringUtil.isStringNullOrEmpty(pMembershipId))
		expr+= SEPARATOR+pMembershipId;
	return (expr);
}

//-----------------------------------------------------------------
public String buildExpression ()
//-----------------------------------------------------------------
{
	// Re-encodes the current fields, so unlike getExpression it reflects ids changed by setters or
	// by uppercasing.
	return (encode (_single,_dynamic,_groupId,_membershipId));
}

	//-----------------------------------------------------------------
	public boolean hasMember ()
	//-----------------------------------------------------------------
	{
		// An empty string counts as a member here, although encode leaves it out.
		return (_membershipId != null);
	}

public boolean isSingle() {
	return _single;
}

public void setSingle(boolean single) {
	this._single = single;
}

public boolean isValid() {
	return _valid;
}

public void setValid(boolean valid) {
	this._valid = valid;
	setValidity ();
}

public void setGroupId(String groupId) {
	this._groupId = groupId;
	setValidity ();
}

public void setMembershipId(String membershipId) {
	this._membershipId = membershipId;
	setValidity ();
}

private void setValidity ()
{
	if (_single)
		_valid = !StringUtil.isStringNullOrEmpty(_groupId) && !StringUtil.isStringNullOrEmpty(_membershipId); 
	else
		_valid = !StringUtil.isStringNullOrEmpty(_groupId); 
}


private boolean		_single;
private boolean		_dynamic;
/**
 * Holds the string passed in or encoded from parts; the id setters do not update it.
 */
private String 		_expression;
private String 		_groupId;
private String 		_membershipId;
private boolean     _valid = false; 

private static final String SINGLE = "S";
private static final String MULTIPLE = "M";
private static final String SINGLE_DYNAMIC = "SD";
private static final String MULTIPLE_DYNAMIC = "MD";
public static final String SEPARATOR = "/";
private static final String ILLEGAL_EXPRESSION = "Assignment expression illegal - ";


}
