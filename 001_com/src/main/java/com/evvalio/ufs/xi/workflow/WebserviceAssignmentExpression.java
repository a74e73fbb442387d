/*
 * Parses and builds web service assignment expressions of the form W/key, where W marks the kind
 * and key is the next slash-separated segment. The string constructor and setExpression reject
 * anything whose first segment is not W, while the boolean constructor encodes a raw key and
 * becomes valid only if that key is non-empty. The valid flag gates getExpression, and
 * buildAssignmentKeyExpression rebuilds the text from the stored key. A static helper also builds
 * S or M group expressions, which this class does not parse.
 */
package com.evvalio.ufs.xi.workflow;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.workflow.resource.example.IllegalAssignmentExpression;

import java.util.StringTokenizer;

public class WebserviceAssignmentExpression {

	private String expression;

	private String assignmentKey;

	private boolean webservice;

	private boolean single;

	/**
	 * Set only after a key has been decoded or a non-empty key supplied; getExpression returns
	 * null while it is false.
	 */
	private boolean valid = false;

	private static final String SINGLE = "S";

	private static final String WEBSERVICE = "W";

	private static final String MULTIPLE = "M";

	private static final String EBASE = "E";

	private static final String USERLIST = "U";

	private static final String SEPARATOR = "/";

	private static final String PERSON_SEPARATOR = "|";

	private static final String ILLEGAL_EXPRESSION = "Assignment expression illegal - ";

	public WebserviceAssignmentExpression(String expression)
			throws IllegalAssignmentExpression {
		this.expression = expression;
		decodeExpression();
	}

	/**
	 * For key abc this stores expression W/abc and is valid; for an empty or null key it stays
	 * invalid.
	 */
	public WebserviceAssignmentExpression(boolean webservice, String expressionString) {
		expression = encodeWebserviceAssignmentKey(expressionString);
		this.webservice = webservice;
		this.assignmentKey = expressionString;
		setValidity(); 
	}

	public WebserviceAssignmentExpression() {
		super();
	}

	public boolean isMultipleAssignment() {
		return !single;
	}

	public boolean isSingle() {
		return single;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}

	public boolean isSingleAssignment() {
		return single;
	}

	public String getExpression() {
		if (valid) {
			return expression;
		} else {
			return null;
		}
	}

	public void setExpression(String expression)
			throws IllegalAssignmentExpression {
		this.expression = expression;
		decodeExpression();
	}

	/**
	 * Unlike setExpression, an empty or null expression does not throw here; it just leaves the
	 * key null and the object invalid.
	 */
	public void setAssignmentKeyExpression(String expression)
	throws IllegalAssignmentExpression {
		this.expression = expression;
		decodeAssignmentKey();
	}

	public String getAssignmentKey() {
		return assignmentKey;
	}

	private void decodeAssignmentKey() throws IllegalAssignmentExpression {
		valid = false;
		assignmentKey = null;
		if (!StringUtil.isStringNullOrEmpty(expression)){
			// StringTokenizer skips empty segments, so "W//abc" and "/W/abc" both give key "abc".
			StringTokenizer st = new StringTokenizer(expression, SEPARATOR);
			// A non-empty text made only of slashes, such as "//", has no token, so this call
			// throws NoSuchElementException rather than IllegalAssignmentExpression.
			String ak = st.nextToken();
			if (!WEBSERVICE.equals(ak)) {
				throw new IllegalAssignmentExpression(ILLEGAL_EXPRESSION + expression);
			}
			if (!st.hasMoreTokens()) {
				throw new IllegalAssignmentExpression(ILLEGAL_EXPRESSION + expression);
			}
			// Only the second segment is kept, so W/abc/def gives key abc and the rest is ignored.
			assignmentKey = st.nextToken();
			webservice = true;
			valid = true;
			}
	}

	private void decodeExpression() throws IllegalAssignmentExpression {
		valid = false;
		// Empty or null input throws, and for null the message ends with the text null.
		if (!StringUtil.isStringNullOrEmpty(expression)){
			StringTokenizer st = new StringTokenizer(expression, SEPARATOR);
			String ex = st.nextToken();
			if (WEBSERVICE.equals(ex)) {
				decodeAssignmentKey();
				return;
			} 
			throw new IllegalAssignmentExpression(ILLEGAL_EXPRESSION + expression);
		} else {
			throw new IllegalAssignmentExpression(ILLEGAL_EXPRESSION + expression);
		}
	}

	/**
	 * Same parse as decodeAssignmentKey, except that the webservice flag is set before the key
	 * segment is checked.
	 */
	private void decodeAssignmentExpression() throws IllegalAssignmentExpression {
		valid = false;
		assignmentKey = null;
		if (!StringUtil.isStringNullOrEmpty(expression)){
			StringTokenizer st = new StringTokenizer(expression, SEPARATOR);
			String sm = st.nextToken();
			if (!WEBSERVICE.equals(sm)) {
				throw new IllegalAssignmentExpression(ILLEGAL_EXPRESSION + expression);
			}
			webservice = true;
			if (!st.hasMoreTokens()) {
				throw new IllegalAssignmentExpression(ILLEGAL_EXPRESSION + expression);
			}
			assignmentKey = st.nextToken();
			valid = true;
		}
	}

	/**
	 * Static function to build an assignment expression for a webservice assignment key
	 * 
	 * @param assignmentExpresion
	 */
	public static String encodeWebserviceAssignmentKey(String assignmentExpresion) {
		return WEBSERVICE +	SEPARATOR + assignmentExpresion;
	}

	/**
	 * Static function to build an assignment expression for an E-base group
	 * 
	 * @param group
	 * @param groupId
	 * @param membershipId
	 */
	public static String encodeEbaseGroup(boolean group, String groupId, String membershipId) {
		// For example, group false with groupId g1 and membershipId m2 gives M/g1/m2; an empty
		// membershipId gives M/g1.
		String expr = (group ? SINGLE : MULTIPLE) +	SEPARATOR + groupId;
		if (!StringUtil.isStringNullOrEmpty(membershipId)){
			expr += SEPARATOR + membershipId;
		}
		return expr;
	}
	
	/**
	 * @return Returns the valid.
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * @param valid
	 *            The valid to set.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
		setValidity();
	}

	/**
	 * @param assignmentKey The assignmentKey to set.
	 */
	private void setAssignmentKey(String assignmentKey) {
		this.assignmentKey = assignmentKey;
		setValidity();
	}

	private void setValidity() {
		// Validity depends only on the key being non-empty, not on the stored expression.
		valid = !StringUtil.isStringNullOrEmpty(assignmentKey);
	}

	public String buildAssignmentKeyExpression() {
		// Callers should check isValid first; with a null key this gives W/null.
		return WEBSERVICE + SEPARATOR + assignmentKey;
	}
}
