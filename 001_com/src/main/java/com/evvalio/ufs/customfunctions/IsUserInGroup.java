/*
 * Tests whether a user belongs to a named group through the SecurityManager's
 * UserAndGroupMaintainer and pushes 1.0 or 0.0. run pops the group and then the user, and
 * checkParameter validates both. The group's existence is checked before it is fetched.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.security.authentication.Group;
import com.evvalio.ufs.security.authentication.UserAndGroupMaintainer;
import com.evvalio.ufs.utility.PersistenceException;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Uofs custom function implementation.
 */
public class IsUserInGroup extends UFSCustomFunction {
	/**
	 * Cretes new instance of object with formInterface.
	 *
	 * @param	formInterface - formInterface for this object.
	 */
	public IsUserInGroup(UFSFormInterface formInterface) {
		super(formInterface);
		numberOfParameters = 2;
	}

	/**
	 * (non-Javadoc)
	 * @see com.evvalio.ufs.kernel.UFSCustomFunction#run(java.util.Stack)
	 */
	@Override
	public void run(Stack inStack) throws ParseException {
		checkStack(inStack);
		boolean result;
		// The group is the second argument, so it is on top of the stack and comes off first.
		Object groupValue = inStack.pop();
		Object userValue = inStack.pop();

		String groupId = this.checkParameter(groupValue, "group");
		String userId = this.checkParameter(userValue, "user");

		com.evvalio.ufs.security.SecurityManager sm =
			com.evvalio.ufs.security.SecurityManager.Instance();

		try {

			UserAndGroupMaintainer ugm = sm.getUserAndGroupMaintainer();

			// An unknown group name gives 0 rather than an error, and getGroup is called only for
			// names in this list.
			if(ugm.getAllGroupNames().contains(groupId)){

			Group group =  ugm.getGroup(groupId);

				result = group.containsUser(userId);
			}
			else {

				result = false;
			}
		}
		catch (PersistenceException pe) {
			        // Persistence failures from the maintainer come back to the expression as a
			        // ParseException that carries the same message.
			        throw new ParseException(pe.getMessage());
	    }

		// The result is pushed as a Double so it can be used in numeric expressions: 1.0 for a
		// member, 0.0 otherwise.
		inStack.push(result ? Double.valueOf("1.0") : Double.valueOf("0"));
	}

	/**
	 * Returns the value as a String, or throws a ParseException naming the parameter when it is
	 * not a String or when StringUtil.isStringNullOrEmpty reports it.
	 */
	private String checkParameter(Object obj, String name)
	                          throws ParseException {

		if (!(obj instanceof String)) {
			throw new ParseException("Invalid parameter - " + name);
		}

		String s = (String) obj;

		if (StringUtil.isStringNullOrEmpty(s)) {
		  throw new ParseException("Invalid parameter - " + name);
		}

		return s;
	}
}
