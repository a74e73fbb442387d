package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.common.StringUtil;

import java.util.StringTokenizer;

/**
 * This class provides a (very) simple way of handling assignment
 * expressions of the form S/group/member or M/group[/member].
 */
public class EbaseAssignmentExpression {

    /**
     * The raw string is kept even when parsing fails; getExpression hides it by returning null
     * while the object is invalid.
     */
    private String expression;

    // Is the assignment expression a single or multiple assignment
    private boolean single;

    // The group/role for the assignment
    private String groupId;

    // The member of the group (if single)
    private String membershipId;

    // Is the assignment expression valid
    private boolean valid = false;

    // The supported expression prefixes
    private static final String SINGLE = "S";
    private static final String MULTIPLE = "M";

    private static final String SEPARATOR = "/";

    private static final String ILLEGAL_EXPRESSION = "Assignment expression illegal - ";

    /**
     * Creates a EbaseAssignmentExpression object. Checks for the validity of
     * the expression.
     */
    public EbaseAssignmentExpression(String expression) throws IllegalAssignmentExpression {
        this.expression = expression;
        decodeExpression();
    }

    public EbaseAssignmentExpression() {
        // For Java Bean
    }

    /**
     * This constructor does no parsing. Validity comes from setValidity: a single assignment needs
     * both a group and a member, while a multiple assignment needs only a group.
     */
    public EbaseAssignmentExpression(boolean single, String groupId, String membershipId) {
        expression = encode(single, groupId, membershipId);
        this.single = single;
        this.groupId = groupId;
        this.membershipId = membershipId;
        // Set the validity
        setValidity();
    }

    /**
     * Gets the expression
     */
    public String getExpression() {
        // Returns null whenever the object is invalid, including after a null or empty expression
        // has been set.
        if (valid) {
            return expression;
        } else {
            return null;
        }
    }

    /**
     * Set the expression.
     */
    public void setExpression(String expression) throws IllegalAssignmentExpression {
        this.expression = expression;
        decodeExpression();
    }

    /**
     * Is the assignment a single or multiple assignment
     */
    public boolean isSingleAssignment() {
        return single;
    }

    /**
     * Is the assignment a single or multiple assignment
     */
    public boolean isMultipleAssignment() {
        return !single;
    }

    /**
     * Gets the groupId. Will return null if no group is associated with this
     * expression
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * The the membershipId. Will return null if the expression does NOT have a
     * membershipId.
     */
    public String getMembershipId() {
        return membershipId;
    }

    /**
     * valid, groupId and membershipId are reset first so that a failed parse leaves nothing from a
     * previous expression, but single keeps its old value. A null or empty string leaves the
     * object invalid without throwing. For example, "S/sales/jo" gives a single assignment with
     * group sales and member jo. "M/sales" gives a multiple assignment with no member. "X/sales"
     * and "S" throw. StringTokenizer skips empty tokens, so "S//jo" gives group jo, and any token
     * after the third is ignored.
     */
    private void decodeExpression() throws IllegalAssignmentExpression {
        // does this have single or multiple prefix?
        valid = false;
        groupId = null;
        membershipId = null;
        if (!StringUtil.isStringNullOrEmpty(expression)) {
            StringTokenizer st = new StringTokenizer(expression, "/");
            String sm = st.nextToken();
            if (SINGLE.equals(sm)) {
                single = true;
            } else if (MULTIPLE.equals(sm)) {
                single = false;
            } else {
                throw new IllegalAssignmentExpression(ILLEGAL_EXPRESSION + expression);
            }

            // Get the group, i.e. must exists
            if (!st.hasMoreTokens()) {
                throw new IllegalAssignmentExpression(ILLEGAL_EXPRESSION + expression);
            }
            groupId = st.nextToken();
            valid = true;

            // Get the user if required, i.e. don't care
            if (st.hasMoreTokens()) {
                membershipId = st.nextToken();
            }
        }

    }

    /**
     * This method will build the external representation of the given
     * assignment expression parts
     */
    public static String encode(boolean single, String groupId, String membershipId) {
        // For example, (true, "sales", "jo") gives "S/sales/jo", and (false, "sales", null) gives
        // "M/sales". A null group is concatenated as the text "null".
        String expr = (single ? SINGLE : MULTIPLE) + SEPARATOR + groupId;
        if (!StringUtil.isStringNullOrEmpty(membershipId)) {
            expr += SEPARATOR + membershipId;
        }
        return expr;
    }

    /**
     * This method will build the external representation of the internal
     * expression
     */
    public String buildExpression() {
        // Uses the same format as encode; the two must be kept in step.
        String expr = (single ? SINGLE : MULTIPLE) + SEPARATOR + groupId;
        if (!StringUtil.isStringNullOrEmpty(membershipId)) {
            expr += SEPARATOR + membershipId;
        }
        return expr;
    }

    /**
     * Does the expression contain a membershipId, i.e. for a specific user ? Note
     * that this IGNORES the type of the assignment. This can be used when
     * deciding whether the assignment expression represents a group or not.
     */
    public boolean hasMember() {
        // Only null counts as absent, so an empty membershipId set through setMembershipId still
        // counts as a member.
        return (membershipId != null);
    }

    /**
     * @return Returns the single.
     */
    public boolean isSingle() {
        return single;
    }

    /**
     * @param single The single to set.
     */
    public void setSingle(boolean single) {
        // Unlike the other setters, this one does not recompute valid.
        this.single = single;
    }

    /**
     * @return Returns the valid.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * @param valid The valid to set.
     */
    public void setValid(boolean valid) {
        // setValidity runs straight after the assignment, so the value passed in is replaced by
        // the computed validity.
        this.valid = valid;
        setValidity();
    }

    /**
     * @param groupId The groupId to set.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
        setValidity();
    }

    /**
     * @param membershipId The membershipId to set.
     */
    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
        setValidity();
    }

    private void setValidity() {
        // OK if all good...
        if (single) {
            valid = (!StringUtil.isStringNullOrEmpty(groupId) && !StringUtil.isStringNullOrEmpty(membershipId));
        }
        else {
            valid = !StringUtil.isStringNullOrEmpty(groupId);
        }
    }
}
