package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.authentication.EbaseUserManager;
import com.evvalio.ufs.security.authentication.IdentityException;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.resource.Context;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.PooledActorsNotSupportedException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.external.DefaultAssignmentHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;

/**
 * Ebase Assignment Handler
 */
public class EbaseDynamicAssignmentHandler extends DefaultAssignmentHandler
{
	/**
	 * Holds the user manager from the most recent checkAndSetEbaseUserManager call; every public
	 * entry point refreshes it before use.
	 */
	private EbaseUserManager _userManager;

	/**
	 * Handles the assignment only when the superclass declines. A single assignment resolves
	 * exactly one actor; an assignable with actor pools gets a one-entry pool; otherwise the first
	 * group member found becomes the actor.
	 */
	@Override
	public boolean assign(Assignable assignable, Context context, String reason,
			String caller) throws PersistenceException,
			ConcurrentUpdateException, ProcessAttributeException,
			InvalidAssignmentException, InvalidStateTransitionException,
			SetupPropertiesException, ResourceManagementException,
			ProcessStructureException
	{
	//	Call our super class first; if it handled the assignment we are done
		boolean result = super.assign(assignable, context, reason, caller);
		if (result)
		{
			return result;
		}
		
		try
		{
			checkAndSetEbaseUserManager();

			EbaseDynamicAssignmentExpression assignmentExpression;
			try
			{
				// Parse failures are rethrown as ResourceManagementException so callers only see
				// the declared exception types.
				assignmentExpression = new EbaseDynamicAssignmentExpression(assignable.getAssignmentExpression());
			}
			catch (IllegalAssignmentExpression e)
			{
				throw new ResourceManagementException(e.getMessage());
			}

			//Get Group (Role)
			String group = null;
			String membershipId = null;
			
			// Single assignment: resolve exactly one member of the group
			if (assignmentExpression.isSingleAssignment())
			{
				// In dynamic mode the expression holds process attribute names, not IDs; the real
				// group and membership are read from the context when the assignment runs.
				if(assignmentExpression.isDynamicAssignment())
				{
					String dynamicGroupProcessAttributeName = assignmentExpression.getGroupId();
					String dynamicMembershipProcessAttributeName = assignmentExpression.getMembershipId();
					
					group = (String)context.getVariable(dynamicGroupProcessAttributeName);
					membershipId = (String)context.getVariable(dynamicMembershipProcessAttributeName);
				}
				else
				{
					group = assignmentExpression.getGroupId();
					membershipId = assignmentExpression.getMembershipId();
				}

				// Throws ResourceManagementException unless the group and membership resolve to
				// exactly one member.
				String actorId = getSingleGroupMember(group, membershipId);
	
				// 	Set the actor on the instance
				assignable.acceptActorId(actorId, null, caller);
				
				return true;
			}

			// The pool entry written here is read back by getGroupIdFromPooledActors and
			// getMembershipIdFromPooledActors, which split it on "/". The two formats must stay in
			// step.
			if (assignable.supportsActorPools())
			{
			//	Assign the work item to a pool made of the group and,
			//	if given, the membership.
				ArrayList actorPool = new ArrayList();
				
				String singleAssignment = null;
				if (assignmentExpression.isDynamicAssignment())
				{
					
					String dynamicGroupProcessAttributeName = assignmentExpression.getGroupId();

					if(StringUtil.isStringNullOrEmpty(dynamicGroupProcessAttributeName))
					{
						throw new ResourceManagementException("Error in dynamic assignment, no process attribute specified for group");
					}

					String dynamicMembershipProcessAttributeName = assignmentExpression.getMembershipId();

					group = (String)context.getVariable(dynamicGroupProcessAttributeName);
					
					if(StringUtil.isStringNullOrEmpty(group))
					{
						throw new ResourceManagementException("Error in dynamic assignment, process attribute " + dynamicGroupProcessAttributeName + " has no value");	
					}

					// The membership attribute is optional; without it membershipId stays null and
					// the pool entry is the group alone.
					if(!StringUtil.isStringNullOrEmpty(dynamicMembershipProcessAttributeName))
					{
						membershipId = (String)context.getVariable(dynamicMembershipProcessAttributeName);
					}
				}
				else
				{
					group = assignmentExpression.getGroupId();
					membershipId = assignmentExpression.getMembershipId();
				}
			
				if (StringUtil.isStringNullOrEmpty(membershipId))
				{
					singleAssignment = group;
				}
				else
				{
					// For example, group "Sales" with membership "Manager" gives "Sales/Manager".
					// The group must not contain "/", since readers take the first "/"-separated
					// token as the group.
					singleAssignment = group + "/" + membershipId;
				}

				actorPool.add(singleAssignment);
				
				assignable.setPooledActors(actorPool, null, caller);
				return true;
			}
			
			// Reads group and membership straight from the expression, not from process
			// attributes.
			Set groupMembers = getGroupMembers(assignmentExpression.getGroupId(),assignmentExpression.getMembershipId());
			if (groupMembers.size() == 0)
			{
				throw new InvalidAssignmentException("no group members found" + " in assignment expression: " + assignmentExpression);
			} 
		
			//	Choose the first one and assign it as the actor
			assignable.acceptActorId((String) groupMembers.iterator().next(), null, caller);
			return true;
		}
		catch (SQLException e)
		{
			throw new PersistenceException(e.getMessage());
		}
		catch (PooledActorsNotSupportedException e)
		{
			e.printStackTrace();
			throw new InvalidAssignmentException(e.getMessage());
		}
	}
	
	/**
	 * Returns the assignment expression component used when actor pools are supported.
	 */
	public AssignmentExpressionComponent getAssignmentExpressionComponentSupportsPools()
	{
		return new EbaseDynamicAssignmentExpressionComponent(true);
	}
	
	public AssignmentExpressionComponent getAssignmentExpressionComponentActorIdOnly()
	{
		return new EbaseDynamicAssignmentExpressionComponent(false);
	}

	/**
	 * Always false: this handler never treats an assignable as assignable to a role name.
	 */
	public boolean isAssignableToRole(Assignable assignable, String roleName) throws PersistenceException, ResourceManagementException
	{
		return false;
	}
	
	/** 
	 * This method is used to determine whether an actor is assignable to an actor queue
	 * or to an actor work queue. Based on the mode field on the Assignable we
	 * determine whether we're supposed to use this assignment handler for a work queue
	 * or a resource queue. 
	 * 
	 * If we're forcing the issue, or we're using a work queue, we return true.
	 * 
	 * If we're using a resource queue, we need to compare the candidate actors for
	 * the group to the passed in actor ID. If this actor is among them, we return
	 * true, otherwise we return false.
	 */
	@Override
	public boolean isAssignableToActor(Assignable assignable, String actorId, boolean forced) throws ResourceManagementException, PersistenceException
	{
		//	If we're forcing the issue, just return true.
		if (forced)
		{
			return true;
		}
		
		//	Queue modes 1 to 6 need no check and are always assignable. Mode 0 is
		//	the resource queue, where we validate that the user is supposed to have
		//	access to this task; any other mode is not assignable.
		try
		{
			if (   (assignable.getAssignmentMode() == AssignmentMode.NON_AUTHENTICATED_ID) 
				|| (assignable.getAssignmentMode() == AssignmentMode.JOB_OPENER_ID)
				|| (assignable.getAssignmentMode() == AssignmentMode.NAMED_RESOURCE_ID)
		        || (assignable.getAssignmentMode() == AssignmentMode.PROCESS_ATTRIBUTE_ID)
		        || (assignable.getAssignmentMode() == AssignmentMode.FOLLOW_ON_TASK_ID)
		        || (assignable.getAssignmentMode() == AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID) )
			{
				return true;
			}
			else
			{
				if (assignable.getAssignmentMode() != AssignmentMode.CUSTOM_ID)
				{
					return false;
				}
			}
	
			// Only mode 0, the resource queue, reaches this point.
			checkAndSetEbaseUserManager();
			
			EbaseDynamicAssignmentExpression assignmentExpression;
			try
			{
				assignmentExpression = new EbaseDynamicAssignmentExpression(assignable.getAssignmentExpression());
			}
			catch (IllegalAssignmentExpression e)
			{
				// An unparsable expression makes the actor not assignable instead of failing the
				// call.
				ELogger.log(Level.ERROR,"Error detected in workflow assignment handler method isAssignableToActor(): " + e.getMessage(),false);
				return false;
			}


			try
			{
				// We need separate groupID and membership ID for both single and multiple assignments.
				String groupId = null;
				String membershipId = null;

				//	Get the list of candidate actors, and then test to see if our actor
				//	is among them. If so, we're free and clear, otherwise we return false.
				//  If this is a single assignment expression, we check that the current
				//  actor is the single member of the group.
				if (assignmentExpression.isMultipleAssignment())
				{
					// For multiple assignment the group and membership come from the pool entry
					// stored by assign. Values that were resolved from process attributes at
					// assignment time are therefore used, not attribute names.
					groupId = getGroupIdFromPooledActors(assignable);
					membershipId = getMembershipIdFromPooledActors(assignable);
					Set candidateActors = getGroupMembers(groupId, membershipId);
					return candidateActors.contains(actorId);
				}
				else
				{
					groupId = assignmentExpression.getGroupId();
					membershipId = assignmentExpression.getMembershipId();
					// A dynamic expression names process attributes; as in assign, their values
					// are read from the job, which is the context of a node enactment.
					if (assignmentExpression.isDynamicAssignment())
					{
						Context context = ((NodeEnactment)assignable).getJob();
						groupId = (String)context.getVariable(groupId);
						membershipId = (String)context.getVariable(membershipId);
					}
					// Zero or several members raise ResourceManagementException, which the catch
					// below turns into false.
					return actorId.equals(getSingleGroupMember(groupId, membershipId));
				}
			}
			catch (ResourceManagementException e)
			{
				ELogger.log(Level.ERROR,"Error detected in workflow assignment handler method isAssignableToActor(): " + e.getMessage(),false);
				return false;
			}
			catch (ProcessAttributeException e)
			{
				ELogger.log(Level.ERROR,"Error detected in workflow assignment handler method isAssignableToActor(): " + e.getMessage(),false);
				return false;
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new PersistenceException(e.getMessage());
		}
	}
	
	/**
	 * Returns the second "/"-separated token of the first pool entry. It returns null when there
	 * is no pool or no second token. For example "Sales/Manager" gives "Manager" and "Sales" gives
	 * null. StringTokenizer skips empty tokens, so "Sales//Manager" also gives "Manager".
	 */
	private String getMembershipIdFromPooledActors(Assignable assignable)
	{
		Collection pooledActorIds = assignable.getPooledActorIds();
	
		if(pooledActorIds != null && !pooledActorIds.isEmpty())
		{
			Iterator iter = pooledActorIds.iterator();
		
			//We only expect one entry
			String pooledActors = (String)iter.next();
			
			StringTokenizer tokenizer = new StringTokenizer(pooledActors,"/");
			
			if(tokenizer.hasMoreTokens())
			{
				//First token is the group, skip it
				tokenizer.nextToken();
			}
		
			if(tokenizer.hasMoreTokens())
			{
				//Second token is the membership String
				return tokenizer.nextToken();
			}
		}
		return null;
	}
	
	/**
	 * Returns the first "/"-separated token of the first pool entry. It returns null when there is
	 * no pool or the entry holds only "/" characters. For example "Sales/Manager" gives "Sales".
	 */
	private String getGroupIdFromPooledActors(Assignable assignable)
	{
		Collection pooledActorIds = assignable.getPooledActorIds();
	
		if(pooledActorIds != null && !pooledActorIds.isEmpty())
		{
			Iterator iter = pooledActorIds.iterator();
		
			//We only expect one entry
			String pooledActors = (String)iter.next();
			
			StringTokenizer tokenizer = new StringTokenizer(pooledActors,"/");
			
			if(tokenizer.hasMoreTokens())
			{
				//First token is the group
				return tokenizer.nextToken();
			}
		}
		return null;
	}
	
	/**
	 * Wraps IdentityException in ResourceManagementException, naming the membership in the message
	 * only when one was given.
	 */
	private Set getGroupMembers(String group, String membershipId) throws PersistenceException, ResourceManagementException
	{
		try
		{
			return _userManager.getGroupMembers(group, membershipId);
		}
		catch (IdentityException e)
		{
			if (StringUtil.isStringNullOrEmpty(membershipId))
			{
				throw new ResourceManagementException("Failed to fetch group members for group: " + group + " - " + e.getMessage());
			}
			else
			{
				throw new ResourceManagementException("Failed to fetch group members for group: " + group + ", with membership: " + membershipId + " - " + e.getMessage());
			}
		}
	}

	/**
	 * Enforces exactly one candidate and returns it; zero or more than one throws
	 * ResourceManagementException.
	 */
	private String getSingleGroupMember(String group, String membershipId) throws PersistenceException, ResourceManagementException
	{
		Set candidates = null;
	
		candidates = getGroupMembers(group, membershipId);

		if (candidates.size() > 1)
		{
			if (StringUtil.isStringNullOrEmpty(membershipId))
			{
				throw new ResourceManagementException("More than one candidate exists for assignment to group " + group);
			}
			else
			{
				throw new ResourceManagementException("More than one candidate exists for assignment to group " + group + ", membership " + membershipId);
			}
		}
		else
		{ 
			if (candidates.size() == 0)
			{
				if (StringUtil.isStringNullOrEmpty(membershipId))
				{
					throw new ResourceManagementException("No candidate exists for assignment to group " + group);
				}
				else
				{
					throw new ResourceManagementException("No candidate exists for assignment to group " + group + ", membership " + membershipId);
				}
			}
		}
		// The set holds exactly one element here.
		return (String)candidates.toArray()[0];

	}
	
	/**
	 * For multiple assignment the candidates derive from the stored pool entry. If the assignable
	 * has no pool, null group and membership IDs are passed to the user manager.
	 */
	public Collection getCandidateActors(Assignable assignable) throws PersistenceException, ResourceManagementException
	{
		checkAndSetEbaseUserManager();

		// Parse assignment expression to determine if 'single' or 'multiple' assignment.
		// For multiple assignment the group ID and membership ID come from the pooled actors.
		
		EbaseDynamicAssignmentExpression assignmentExpression;
		try
		{
			assignmentExpression = new EbaseDynamicAssignmentExpression(assignable.getAssignmentExpression());
		}
		catch (SQLException e)
		{
			throw new PersistenceException(e.getMessage());
		}
		catch (IllegalAssignmentExpression e)
		{
			throw new ResourceManagementException(e.getMessage());
		}

		String groupId = null;
		String membershipId = null;

		if (assignmentExpression.isMultipleAssignment())
		{
			groupId = getGroupIdFromPooledActors(assignable);
			membershipId = getMembershipIdFromPooledActors(assignable);
		}
		else
		{
			groupId = assignmentExpression.getGroupId();
			membershipId = assignmentExpression.getMembershipId();
			// A dynamic expression names process attributes; as in assign, their values are read
			// from the job, which is the context of a node enactment.
			if (assignmentExpression.isDynamicAssignment())
			{
				try
				{
					Context context = ((NodeEnactment)assignable).getJob();
					groupId = (String)context.getVariable(groupId);
					membershipId = (String)context.getVariable(membershipId);
				}
				catch (ProcessAttributeException e)
				{
					throw new ResourceManagementException(e.getMessage());
				}
			}
		}
		
		return getGroupMembers(groupId,membershipId);
	}
	
	/**
	 * Throws ResourceManagementException unless the Ebase user manager is configured. The cast
	 * below relies on that check having passed.
	 */
	private void checkAndSetEbaseUserManager() throws ResourceManagementException
	{
		com.evvalio.ufs.security.SecurityManager securityManager = com.evvalio.ufs.security.SecurityManager.Instance();
		
		if(!securityManager.isEbaseUserManager())
		{
			String msg = "Ebase Assignment Handler requires use of the Ebase User Manager";
			ELogger.log(Level.ERROR, msg, false);
			ELogger.log(Level.ERROR, msg, false);
			ELogger.log(Level.ERROR, msg, false);
			ELogger.log(Level.ERROR, msg, false);
			ELogger.log(Level.ERROR, msg, false);
			
			throw new ResourceManagementException(msg);
		}

		_userManager = (EbaseUserManager)securityManager.getUserManager();
	}
	
	
	/**
	 * Replaces every literal (non-regex) occurrence, scanning left to right; inserted text is
	 * never rescanned. For example replaceChar("a.b.c", ".", "/") gives "a/b/c". The pattern must
	 * be non-empty.
	 */
	static String replaceChar(String input, String pattern, String replace)
	{
		int start = 0;
		int index = 0;
		StringBuffer result = new StringBuffer();
		while ((index = input.indexOf(pattern, start)) >= 0)
		{
			result.append(input.substring(start, index));
			result.append(replace);
			start = index + pattern.length();
		}
		
		result.append(input.substring(start));
		return result.toString();
	}

	/**
	 * patternStr is compiled as a regular expression on every call. In replacementStr, "$" and "\"
	 * have the special meaning Matcher.replaceAll gives them.
	 */
	static String replaceString(CharSequence inputStr, String patternStr, String replacementStr)
	{
		// Compile regular expression
		Pattern pattern = Pattern.compile(patternStr);

		// Replace all occurrences of pattern in input
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.replaceAll(replacementStr);
	}

}
