package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.GotoFormRequest;
import com.evvalio.ufs.kernel.TransferControlRequest;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.workflow.RuntimeFormWorkflow;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.enactment.ExecutionDescriptor;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;

public class WorkflowCommand extends Command
{
	public static final String COMMAND_TEXT = "WORKFLOW";
	public static final String OPEN = "OPEN";
	public static final String REOPEN = "REOPEN";
	public static final String ASSIGN = "ASSIGN";
	public static final String JOB = "JOB";
	public static final String TASK = "TASK";
	public static final String REASON = "REASON";
	public static final String ONLYIFUNASSIGNED = "onlyifunassigned";
	public static final String JOBOWNER = "JOBOWNER";
	public static final String PROCESS = "PROCESS";
	public static final String COMPLETE = "COMPLETE";
	public static final String CANCEL = "CANCEL";
	public static final String START = "START";
	public static final String POST = "POST";
	public static final String SKIP = "SKIP";
	public static final String SET = "SET";
	public static final String ACTIVATE = "ACTIVATE";
	public static final String QUIESCE = "QUIESCE";
	public static final String REINSTATE = "REINSTATE";
	public static final String PAUSE = "PAUSE";
	public static final String UNPAUSE = "UNPAUSE";
	public static final String REASSIGN = "REASSIGN";
	public static final String FORCEASSIGN = "FORCEASSIGN";
	public static final String REEXECUTE = "REEXECUTE";
	public static final String UNASSIGN = "UNASSIGN";	
	public static final String PRIORITY = "PRIORITY";
	public static final String OUTPARAM = "OUTPARAM";
	public static final String EQUALS = "=";

	/**
	 * The words of the command after WORKFLOW. Word 0 is the verb, and later positions depend on
	 * it.
	 */
	private String[] workflowArgs;
    
	    /**
     * Name of the manual task form
     */
    public final static String MANUAL_ACTIVITY_TYPE_FORM_NAME = "WF_MANUAL_TASK";
    public final static String INSTRUCTION_TEXT_FIELD_NAME = "INSTRUCTION";
    public final static String ERROR_PFX = "Error: ";
    public final static String CONCURRENT_USE_MSG =
    	"Operation cannot be performed - the task has been altered by another user";
    
    
	/**
	 * The argument array is kept as given, without being copied.
	 */
	public WorkflowCommand( String commandIn, String[] argsIn, String actionScriptId )
	{
		super( commandIn, actionScriptId );
		workflowArgs = argsIn;
	}

	/**
	 * Returns the expression after the first "REASON" found anywhere in the upper-cased command
	 * text, evaluated against the form, or null if the word never occurs. For example, "CANCEL
	 * TASK t1 REASON 'late'" evaluates "'late'". The search ignores word boundaries and which
	 * argument the caller checked.
	 */
	private String getReasonString( ScriptContext wfContext) throws FormException
	{
		int reasonloc = getCommandText().toUpperCase().indexOf(REASON);
		if (reasonloc != -1) {
			reasonloc += REASON.length();
		    String reasonexpr = getCommandText().substring(reasonloc).trim();
		    String reason = new Utility().evalExpression( reasonexpr, getForm(), actionScriptId, wfContext).toString();
		    return reason;
		} else
			return null;
	}
	
	@Override
	public String execute( RunnableContext ctx ) throws FormException
	{		
		ScriptContext wfCtx = (ScriptContext)ctx;
		Form form = getForm();
				
		// An unlicensed feature returns "NOT_EXECUTED" before any argument is read, so malformed
		// commands are not reported in that case.
		if ( !wfCtx.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed( 5 ) ) {
			logInfo( "Workflow command ignored - Workflow Client component not licensed" );
			return "NOT_EXECUTED";
		}        
		// A form without workflow support also returns "NOT_EXECUTED" rather than throwing.
		if( form.getFormWorkflow() == null )
		{
			logInfo( "Workflow command ignored - context does not support workflow commands" );
			return "NOT_EXECUTED";
		}
		
		RuntimeFormWorkflow runtimeWorkflow = wfCtx.getRuntimeHeadless().getRuntimeFormWorkflow();
		
		// Check access to workflow features
		String w1 = null;
		String w2 = null;
		w1 = workflowArgs[0];
		if (workflowArgs.length > 1) w2 = workflowArgs[1];
		// The access check is skipped only for OPEN JOB and START JOB, case-insensitively. Every
		// other verb, and OPEN or START with any other second word or none (w2 null), runs
		// performWorkflowCheck before anything else happens.
		if ( (!(w1.toUpperCase().equals(OPEN) ||
				w1.toUpperCase().equals(START) )) ||
			 ( w2 == null || !(w2.toUpperCase().equals(JOB))) )
			performWorkflowCheck();
			
		logInfo( "executing " +  getCommandText() );
		// The verb is upper-cased once. Later branches still compare it case-insensitively.
		String word1 = workflowArgs[0].toUpperCase();
		if( word1.equals( OPEN ) )
		{
			// Check if the next word is Job or Task
			String word2 = workflowArgs[1].toUpperCase();
			if (word2.equalsIgnoreCase(JOB)) {
				
				// Get the WorkflowProcess name
				String word3 = workflowArgs[2];
				String procName = new Utility().evalExpression(word3, form, actionScriptId, wfCtx).toString();
				
				String reason = null;
				String jobowner = null;
				int startOfParmsString;
				int endOfParmsString = -1;
				if (workflowArgs.length > 4 &&
					workflowArgs[3].equalsIgnoreCase(JOBOWNER)) {
					// Get JOBOWNER
					String word4 = workflowArgs[4];
					jobowner = new Utility().evalExpression(word4, form, actionScriptId, wfCtx).toString();
					// The parameter text starts just after the owner value. The search for the
					// owner word begins past the JOBOWNER keyword, so an earlier identical word is
					// not used. For example, "OPEN JOB P1 JOBOWNER u1 a=1" leaves "a=1".
					int x = getCommandText().toUpperCase().indexOf(JOBOWNER) +
                    		 JOBOWNER.length();
					startOfParmsString = getCommandText().indexOf(word4, x) +
					                      word4.length();
				} else 
				    startOfParmsString = getCommandText().indexOf(word3) + word3.length();

				// Evaluate the parms
				String parametersString = getCommandText().substring(startOfParmsString).trim();
				HashMap parameters = new Utility().extractParametersFromString(parametersString, form, true, actionScriptId, wfCtx);
				
				// Get the reason parm, if present
				reason = extractReasonFromParameters(parameters);
				
				// Open the workflow job
				return wfCtx.getRuntimeHeadless().getRuntimeFormWorkflow().openJob(wfCtx.getUserState(), procName.toUpperCase(), jobowner, reason, parameters);
			} else if (word2.equalsIgnoreCase(TASK)) {
				
				// Get the task ID
				String word3 = workflowArgs[2];
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String reason = null;
				// The reason is used only when word 3 is REASON and at least one word follows it.
				// The text itself is re-read from the command by getReasonString, not from the
				// argument array.
				if (workflowArgs.length > 4 &&
					workflowArgs[3].equalsIgnoreCase(REASON)) {
					// Get the reason
					reason = getReasonString(wfCtx);
				} 
				
				// Open the workflow task
				return openTask( runtimeWorkflow, taskId, reason, wfCtx );
			}
		}
		else if (word1.equals( REOPEN )) {
			// Check if the next word is Task
			String word2 = workflowArgs[1].toUpperCase();
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2];
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				// Reopen the workflow task
				return reOpenTask( runtimeWorkflow, taskId, wfCtx );
			}						
		}
		else if( word1.equalsIgnoreCase( COMPLETE ) )
		{
			// COMPLETE only acts when the current form was itself launched by workflow. Otherwise
			// nothing is signalled.
			if (!runtimeWorkflow.isFormRunningInWorkflowContext(wfCtx.getUserState())) {
				logInfo("Workflow command ignored - form is not workflowed");
				return "NOT_EXECUTED";
			}
			String completionState = null;
			String reason = null;
			
			// The order matters. "COMPLETE state REASON r" must be tested before "COMPLETE REASON
			// r", otherwise the state word would be read as REASON.
			if (workflowArgs.length > 3 &&
				workflowArgs[2].equalsIgnoreCase(REASON)) {
				// Get the state name, if present
				String word2 = workflowArgs[1];
				
				if (word2 != null)
					completionState = new Utility().evalExpression( word2, form, actionScriptId, wfCtx ).toString();
				// Get the reason
				reason = getReasonString(wfCtx);
			} else if (workflowArgs.length > 2 &&
					   workflowArgs[1].equalsIgnoreCase(REASON)) {
				reason = getReasonString(wfCtx);
			} else if (workflowArgs.length > 1) {
				// Get the state name, if present
				String word2 = workflowArgs[1];
				if (word2 != null)
					completionState = new Utility().evalExpression( word2, form, actionScriptId, wfCtx ).toString();
			}
						
			return runtimeWorkflow.signalTaskCompletion( wfCtx.getUserState(), completionState, reason );
		}
		else if (word1.equalsIgnoreCase(ASSIGN) ) {
			// Check if the next word is Task
			String word2 = workflowArgs[1];
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String actorId = null;
				String reason = null;
				boolean onlyIfUnassigned = false;
				// Four ASSIGN forms are tried from longest to shortest: actor + onlyifunassigned +
				// REASON, then actor or flag + REASON, then actor + flag (or REASON in the actor
				// slot), then actor or flag alone. Keywords match case-insensitively.
				if (workflowArgs.length > 6 &&
					workflowArgs[4].equalsIgnoreCase(ONLYIFUNASSIGNED) &&
					workflowArgs[5].equalsIgnoreCase(REASON)) {
					// Get the only-if-unasigned flag
					onlyIfUnassigned = true;
					// Get the assignee
					actorId = new Utility().evalExpression( workflowArgs[3], form, actionScriptId, wfCtx ).toString();
					// Get the reason
					reason = getReasonString(wfCtx);
				} else if (workflowArgs.length > 5 &&
						   workflowArgs[4].equalsIgnoreCase(REASON)) {
					if (workflowArgs[3].equalsIgnoreCase(ONLYIFUNASSIGNED))
						onlyIfUnassigned = true;
					else
					    actorId = new Utility().evalExpression( workflowArgs[3], form, actionScriptId, wfCtx ).toString();
					// Get the reason
					reason = getReasonString(wfCtx);
	            } else if (workflowArgs.length > 4) {
						// Get the only-if-unasigned flag
	            	if (workflowArgs[4].equalsIgnoreCase(ONLYIFUNASSIGNED)) {
						onlyIfUnassigned = true;
						// Get the assignee
						actorId = new Utility().evalExpression( workflowArgs[3], form, actionScriptId, wfCtx ).toString();
	            	} else // check if REASON was used as the assignee
	            		if (workflowArgs[3].equalsIgnoreCase(REASON))
	            			reason = getReasonString(wfCtx);
				} else if (workflowArgs.length > 3) {
					if (workflowArgs[3].equalsIgnoreCase(ONLYIFUNASSIGNED))
						onlyIfUnassigned = true;
					else
					    actorId = new Utility().evalExpression( workflowArgs[3], form, actionScriptId, wfCtx ).toString();
				}
								
				// Assign the workflow task
				return runtimeWorkflow.assignTask( taskId, actorId, onlyIfUnassigned, reason );
			}						
		}
		else if (word1.equalsIgnoreCase(REASSIGN) ) {
			// Check if the next word is Task
			String word2 = workflowArgs[1];
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String actorId = null;
				String reason = null;
				if (workflowArgs.length > 3) {
					// Get the assignee
					String word4 = workflowArgs[3];
					actorId = new Utility().evalExpression( word4, form, actionScriptId, wfCtx ).toString();
				}
				if (workflowArgs.length > 5 &&
					workflowArgs[4].equalsIgnoreCase(REASON)) {
					// Get the reason
					reason = getReasonString(wfCtx);
				} 
												
				// Reassign the workflow task
				return runtimeWorkflow.assignTask( taskId, actorId, false, reason );
			}						
		}
		else if (word1.equalsIgnoreCase(FORCEASSIGN) ) {
			// Check if the next word is Task
			String word2 = workflowArgs[1];
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String actorId = null;
				String reason = null;
				if (workflowArgs.length > 3) {
					// Get the assignee
					String word4 = workflowArgs[3];
					actorId = new Utility().evalExpression( word4, form, actionScriptId, wfCtx ).toString();
				}
				if (workflowArgs.length > 5 &&
					workflowArgs[4].equalsIgnoreCase(REASON)) {
					// Get the reason
					reason = getReasonString(wfCtx);
				} 
												
				// Force-assign the workflow task
				return runtimeWorkflow.forceAssignTask( taskId, actorId, reason );
			}						
		}
		else if (word1.equalsIgnoreCase(CANCEL) ) {
			// Check if the next word is Task or Job
			String word2 = workflowArgs[1];
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String reason = null;
				if (workflowArgs.length > 4) {
					if (workflowArgs[3].equalsIgnoreCase(REASON))
						reason = getReasonString(wfCtx);
				}
				
				return runtimeWorkflow.cancelTask( taskId, reason );
			} else if (word2.equalsIgnoreCase( JOB )) { 
					
				// Get the job ID
				String word3 = workflowArgs[2].toUpperCase();
				String jobId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
					
				String reason = null;
				if (workflowArgs.length > 4) {
					if (workflowArgs[3].equalsIgnoreCase(REASON))
					reason = getReasonString(wfCtx);
				}
					
				return runtimeWorkflow.cancelJob( jobId, reason );
			}
		}
		else if (word1.equalsIgnoreCase(SET) ) {
			// SET TASK <taskId> PRIORITY = <priority>
			if (workflowArgs.length > 5 &&
			    workflowArgs[1].equalsIgnoreCase( TASK ) &&
			    workflowArgs[3].equalsIgnoreCase( PRIORITY ) &&
			    workflowArgs[4].equalsIgnoreCase( EQUALS )) { 
				
				// Get the task ID
				String word2 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word2, form, actionScriptId, wfCtx ).toString();

				String word3 = workflowArgs[5].toUpperCase();
				// The evaluated priority must be an integer string. Otherwise Integer.parseInt
				// throws NumberFormatException.
				int priority = Integer.parseInt( new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString() );

				String reason = null;
				if (workflowArgs.length > 7) {
					if (workflowArgs[6].equalsIgnoreCase(REASON))
						reason = getReasonString(wfCtx);
				}
				
				return runtimeWorkflow.setTaskPriority( taskId, priority, reason );
			} else if (workflowArgs.length > 4 &&
					   workflowArgs[1].equalsIgnoreCase( OUTPARAM ) &&
					   workflowArgs[3].equalsIgnoreCase( EQUALS )) {
				String word2 = workflowArgs[2].toUpperCase();
				String paramName = new Utility().evalExpression( word2, form, actionScriptId, wfCtx ).toString();
				String word3 = workflowArgs[4];
				String paramValue = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String reason = null;
				if (workflowArgs.length > 6) {
					if (workflowArgs[5].equalsIgnoreCase(REASON))
						reason = getReasonString(wfCtx);
				}
				
				// OUTPARAM sets exactly one output parameter, named by the upper-cased, evaluated
				// word 2.
				Map valueMap = new HashMap();
				valueMap.put( paramName, paramValue );
				return runtimeWorkflow.setOutParameterValues( wfCtx.getUserState(), valueMap, reason );
			}
		}
		else if (word1.equalsIgnoreCase(PAUSE) ) {
			// Check if the next word is Task
			String word2 = workflowArgs[1];
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String reason = null;
				if (workflowArgs.length > 4 &&
					workflowArgs[3].equalsIgnoreCase(REASON)) {
					// Get the reason
					reason = getReasonString(wfCtx);
				} 
												
				// Pause the workflow task
				return runtimeWorkflow.pauseTask( taskId, reason );
			}						
		}
		else if (word1.equalsIgnoreCase(UNPAUSE) ) {
			// Check if the next word is Task
			String word2 = workflowArgs[1];
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String reason = null;
				if (workflowArgs.length > 4 &&
					workflowArgs[3].equalsIgnoreCase(REASON)) {
					// Get the reason
					reason = getReasonString(wfCtx);
				} 
												
				// Unpause the workflow task
				return runtimeWorkflow.unpauseTask( taskId, reason );
			}						
		}
		else if (word1.equalsIgnoreCase(SKIP) ) {
			// Check if the next word is Task
			String word2 = workflowArgs[1];
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String reason = null;
				if (workflowArgs.length > 4 &&
					workflowArgs[3].equalsIgnoreCase(REASON)) {
					// Get the reason
					reason = getReasonString(wfCtx);
				} 
												
				// Skip the workflow task
				return runtimeWorkflow.skipTask( taskId, reason );
			}						
		}
		else if (word1.equalsIgnoreCase(REEXECUTE) ) {
			// Check if the next word is Task
			String word2 = workflowArgs[1];
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String reason = null;
				if (workflowArgs.length > 4 &&
					workflowArgs[3].equalsIgnoreCase(REASON)) {
					// Get the reason
					reason = getReasonString(wfCtx);
				} 
										
				// Re-execute the workflow task
				return runtimeWorkflow.reexecuteTask( taskId, reason );
			}						
		}
		else if (word1.equalsIgnoreCase(UNASSIGN) ) {
			// Check if the next word is Task
			String word2 = workflowArgs[1];
			if (word2.equalsIgnoreCase( TASK )) { 
				
				// Get the task ID
				String word3 = workflowArgs[2].toUpperCase();
				String taskId = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
				
				String reason = null;
				if (workflowArgs.length > 4 &&
					workflowArgs[3].equalsIgnoreCase(REASON)) {
					// Get the reason
					reason = getReasonString(wfCtx);
				} 
												
				// Unassign the workflow task
				return runtimeWorkflow.unassignTask( taskId, reason );
			}						
		}
		else if( word1.equalsIgnoreCase( START) )
		{
			// START JOB procname , taskname [,completionState] [, REASON reason]
			// START JOB procname , taskname [,completionState] JOBOWNER username [, REASON reason]
			String word2 = workflowArgs[1];
			// Words 2 and 3 are the process and task names. Word 4 may be JOBOWNER, REASON or a
			// completion state; after a state, word 5 may be JOBOWNER or REASON.
			if (word2.equalsIgnoreCase(JOB)) {					
				// Get the WorkflowProcess name
				String word3 = workflowArgs[2];
				String procName = new Utility().evalExpression(word3, form, actionScriptId, wfCtx).toString();
				// Get the WorkflowProcess task name
				String word4 = workflowArgs[3];
				String taskName = new Utility().evalExpression(word4, form, actionScriptId, wfCtx).toString();
				// See if there's more keywords
				String word5 = null;
			    String word6 = null;
			    String reason = null;
			    String jobowner = null;
			    String reasonWord = null;
			    String jobownerWord = null;
			    String completionState = null;
			    String completionStateWord = null;
			    int startReasonSearch = -1;
			    if (workflowArgs.length > 4) {
			        word5 = workflowArgs[4];
			        if (!StringUtil.isStringNullOrEmpty(word5)) {
			        	if (word5.equalsIgnoreCase(JOBOWNER) && workflowArgs.length > 5) {
			        		// START JOB procname , taskname JOBOWNER username [, REASON reason]
			        		jobownerWord = workflowArgs[5];
			        		// initialise startReasonSearch to just after token for jobowner value
			        		int n1 = getCommandText().toUpperCase().indexOf(JOBOWNER);
				    		int n2 = getCommandText().indexOf(jobownerWord, n1 + JOBOWNER.length());
				    		startReasonSearch = n2 + jobownerWord.length();
				        } else if (word5.equalsIgnoreCase(REASON)) {
				        	// START JOB procname , taskname REASON reason
				        	// initialise startReasonSearch to the REASON keyword
				        	startReasonSearch = getCommandText().toUpperCase().indexOf(REASON);
				        } else {
				        	// START JOB procname , taskname completionState [, REASON reason]
				        	completionStateWord = word5;
				        	// there may be more keywords
				        	if (workflowArgs.length > 6) {
			                    word6 = workflowArgs[5];
			                    if (!StringUtil.isStringNullOrEmpty(word6)) {
			                    	if (word6.equalsIgnoreCase(JOBOWNER)) {
			                    		// START JOB procname , taskname completionState JOBOWNER username [, REASON reason]
							        	jobownerWord = workflowArgs[6];
							        	// initialise startReasonSearch to just after token for jobowner value
							        	int n1 = getCommandText().toUpperCase().indexOf(JOBOWNER);
							        	int n2 = getCommandText().indexOf(jobownerWord, n1 + JOBOWNER.length());
							    		startReasonSearch = n2 + jobownerWord.length();
			                    	} else if (word6.equalsIgnoreCase(REASON)) {
							        	// START JOB procname , taskname completionState REASON reason
							        	// initialise startReasonSearch to the REASON keyword
							        	startReasonSearch = getCommandText().toUpperCase().indexOf(REASON);
							        }
			                    }
				        	}
				        }
			        	// The reason text is whatever follows the first REASON at or after
			        	// startReasonSearch, up to the end of the command. When JOBOWNER is
			        	// present, the search starts after the owner value, so a REASON inside the
			        	// process or task words is not picked up.
			        	if (startReasonSearch != -1) {
				        	// search for reason keyword after startReasonSearch location
				        	String s = getCommandText().toUpperCase().substring(startReasonSearch);
				        	int reasonloc = s.indexOf(REASON);
				        	if (reasonloc != -1) {
						        reasonWord = getCommandText().substring(startReasonSearch + reasonloc + REASON.length()).trim();
				        	}
				        }
			        }
			        // Evaluate the word values 
			        if (!StringUtil.isStringNullOrEmpty(completionStateWord))
			        	completionState = new Utility().evalExpression(completionStateWord, form, actionScriptId, wfCtx).toString();
					if (!StringUtil.isStringNullOrEmpty(jobownerWord))
						jobowner = new Utility().evalExpression(jobownerWord, form, actionScriptId, wfCtx).toString();
					if (!StringUtil.isStringNullOrEmpty(reasonWord)) {
						reason = new Utility().evalExpression(reasonWord, form, actionScriptId, wfCtx).toString();
			        }
			    }
			    // Now start the job
				return runtimeWorkflow.openAndCompleteTask(wfCtx.getUserState(), procName, taskName, completionState, jobowner, reason);
			}					
		}
		else if (word1.equalsIgnoreCase(ACTIVATE)){
            /*
             * The syntax of the ACTIVATE command is as follows:
             * ... ACTIVATE PROCESS [<process name>] [,REASON <reason>]
             * 
             * This command will activate the specified process
             */
            String word2 = workflowArgs[1];
            if (word2.equalsIgnoreCase(PROCESS)){
                //Get the process name
                String word3 = workflowArgs[2].toUpperCase(); 
                String processName = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
                
                //Identify the REASON keyword - if supplied
                String reason = null;
                if (workflowArgs.length > 4){
                    if (workflowArgs[3].equalsIgnoreCase(REASON)){
                        reason = getReasonString(wfCtx);
                    }
                }
                
                return runtimeWorkflow.activateProcess(processName, reason);
            }
        }
        else if (word1.equalsIgnoreCase(QUIESCE)){
            /*
             * The syntax of the QUIESCE command is as follows:
             * ... QUIESCE PROCESS [<process name>] [,REASON <reason>]
             * 
             * This command will quiesce the specified process
             */
            String word2 = workflowArgs[1];
            if (word2.equalsIgnoreCase(PROCESS)){
                //Get the process name
                String word3 = workflowArgs[2].toUpperCase(); 
                String processName = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
                
                //Identify the REASON keyword - if supplied
                String reason = null;
                if (workflowArgs.length > 4){
                    if (workflowArgs[3].equalsIgnoreCase(REASON)){
                        reason = getReasonString(wfCtx);
                    }
                }
                
                return runtimeWorkflow.quiesceProcess(processName, reason);
            }
        }
        else if (word1.equalsIgnoreCase(REINSTATE)){
            /*
             * The syntax of the REINSTATE command is as follows:
             * ... REINSTATE PROCESS [<process name>] [,REASON <reason>]
             * 
             * This command will reinstate the specified process
             */
            String word2 = workflowArgs[1];
            if (word2.equalsIgnoreCase(PROCESS)){
                //Get the process name
                String word3 = workflowArgs[2].toUpperCase(); 
                String processName = new Utility().evalExpression( word3, form, actionScriptId, wfCtx ).toString();
                
                //Identify the REASON keyword - if supplied
                String reason = null;
                if (workflowArgs.length > 4){
                    if (workflowArgs[3].equalsIgnoreCase(REASON)){
                        reason = getReasonString(wfCtx);
                    }
                }
                
                return runtimeWorkflow.reinstateProcess(processName, reason);
            }
        }
        else if (word1.equalsIgnoreCase(POST)){
            /*
             * The syntax of the POST event command is as follows:
             * ... POST 
             *      JOB [<jobid>] [,<eventid>]  
             *      REASON [stringvalue]
             * ... POST
             *      PROCESS <process name> [,<eventid>]
             *      [{paramname1 = paramvalue1], [params2 = parmvalue2]...}
             */
            String word2 = workflowArgs[1];
            if (word2.equalsIgnoreCase(JOB)) {
                // Evaluate the job id
                String word3 = workflowArgs[2].toUpperCase(); 
                String jobid = new Utility().evalExpression(word3, form, actionScriptId, wfCtx).toString();
                // The evaluated job id is upper-cased before posting.
                if (jobid != null) jobid = jobid.toUpperCase();
                
                // Get the event identifier
                String word4 = workflowArgs[3];
                // The event id is passed as written and is not evaluated as an expression.
                String eventid = workflowArgs[3];
                
                // get the reason, if present
                String reason = null;
                if (workflowArgs.length > 5){
                    if (workflowArgs[4].equalsIgnoreCase(REASON)){
                        reason = getReasonString(wfCtx);
                    }
                }
                
                return runtimeWorkflow.post(jobid, eventid, reason);
            } else if (word2.equalsIgnoreCase(PROCESS)){
                // The process id is upper-cased but, unlike the job id, not evaluated.
                String processid = workflowArgs[2].toUpperCase(); 

                // Get the event id
                String eventid = workflowArgs[3];
                
                // Parameters start after the event id
                int startOfParmsString = getCommandText().indexOf(eventid) + eventid.length();
                                
                // Evaluate the parms
                String parametersString = getCommandText().substring(startOfParmsString).trim();
                HashMap processAttributes = new Utility().extractParametersFromString(parametersString, form, true, actionScriptId, wfCtx);
                
                // Get the reason parm, if present
                String reason = extractReasonFromParameters(processAttributes);
                
                // Post the event
                
                return runtimeWorkflow.post(processid, eventid, processAttributes, reason);
            }
        } else {
            // ERROR
            String msg = "Command not recognised - " + getCommandText();
            // Only an unknown first word throws. A known verb followed by an unexpected second
            // word falls through and returns null.
            ELogger.log( Level.ERROR, msg, false );
            throw new FormException( msg );
        }
        		
		// Reached only when a recognised verb did not match any of its sub-forms.
		return null;
	}

	/**
	 * Returns the exact "REASON" entry and removes it from the map, so the caller's map changes. A
	 * null map gives null.
	 */
	private String extractReasonFromParameters( HashMap parameters ) throws FormException
	{
		String reason = null;
		if (parameters != null) {
			reason = (String)parameters.get(REASON);
		    parameters.remove(REASON);
		}
		return reason;
	}
	
	/**
	 * Maps workflow failures to status strings instead of throwing. A management error gives
	 * "Error: " plus its message, a concurrent update gives "LOCK_FAILURE", and a security failure
	 * gives "ACCESS_DENIED". The form is started and "OK" returned only when the task opened.
	 */
	private String openTask( RuntimeFormWorkflow runtimeWorkflow, String taskId, String reason, ScriptContext context ) throws FormException
	{
		ExecutionDescriptor exec;
		try
        {
			exec = runtimeWorkflow.openTask( taskId, reason, context );
        }
        catch ( WorkflowManagementException e )
        {
        	String msg = e.getMessage();
        	logInfo( e.getMessage() );
        	return ERROR_PFX + msg;
        }
        catch ( ConcurrentUpdateException e )
        {
        	return "LOCK_FAILURE";
        }
        catch ( WorkflowSecurityException e )
        {
        	return "ACCESS_DENIED";
        }
		
		startWorkflowedForm( exec, taskId, context );		
		return "OK";
	}

	private String reOpenTask( RuntimeFormWorkflow runtimeWorkflow, String taskId, ScriptContext context ) throws FormException
	{
		Form form = getForm();
		ExecutionDescriptor exec;
		try
        {
			exec = runtimeWorkflow.reOpenTask( taskId, context );
        }
        catch ( WorkflowManagementException e )
        {
        	String msg = e.getMessage();
        	logInfo( e.getMessage() );
        	return ERROR_PFX + msg;
        }
        catch ( ConcurrentUpdateException e )
        {
        	return "LOCK_FAILURE";
        }
        catch ( WorkflowSecurityException e )
        {
        	return "ACCESS_DENIED";
        }
		
		startWorkflowedForm( exec, taskId, context );		
		return "OK";
	}
	/**
	 * Only the two named activity types launch a form. Any other activity type returns without
	 * transferring control.
	 */
	private void startWorkflowedForm( ExecutionDescriptor exec, String taskId, ScriptContext context ) throws FormException
	{
		Form form = getForm();
		String activityType = exec.getActivityType();
		if( activityType.equals( "Ebase Form Activity" ) )
		{
			// Create "go to form" request for the form activity
			String formId = null;
			Map startupParms = exec.getStartupParameters();
			// Only the exact "formName" key is used. Without it the launch fails with a
			// FormException.
			for( Iterator it1 = startupParms.keySet().iterator(); it1.hasNext(); )
			{
				String parm = (String)it1.next();
				if( parm.equals( "formName" ) )
					formId = (String)startupParms.get( parm );
			}
			if (formId == null) {
				String msg = "Unable to launch workflow task " + taskId + " - no Ebase form is associated with the activity";
				ELogger.log( Level.ERROR, msg, false );
				throw new FormException( msg );
			}
			Map inParms = exec.getInParameters();
			// The form activity's input parameters have null values replaced by "" before the
			// transfer. The manual task path passes its map unchanged.
			removeNullsFromInParameters( inParms );
			// The task enactment descriptor travels to the launched form under this key, together
			// with the activity's input parameters.
			inParms.put( "$$WFTASKID$$", exec.getTaskEnactmentDescriptor() );
			TransferControlRequest request = new GotoFormRequest( null, form, formId, inParms );
			// Now get Runtime to run the form
			context.suspendExecution( null, request.getSuspendExitPlan() );
		}
		else if( activityType.equals( "Manual Task Activity" ) )
		{
			// Create "go to form" request for the manual task form
			String instructionText = null;
			Map startupParms = exec.getStartupParameters();
			for( Iterator it1 = startupParms.keySet().iterator(); it1.hasNext(); )
			{
				String parm = (String)it1.next();
				// A missing "instructionText" key leaves the instruction field null in the manual
				// task form's parameters.
				if( parm.equals( "instructionText" ) )
					instructionText = (String)startupParms.get( parm );
			}
			Map inParms = exec.getInParameters();
			inParms.put( "$$WFTASKID$$", exec.getTaskEnactmentDescriptor() );
			inParms.put( INSTRUCTION_TEXT_FIELD_NAME, instructionText );
			TransferControlRequest request = new GotoFormRequest( null, form, MANUAL_ACTIVITY_TYPE_FORM_NAME, inParms );
			// Now get Runtime to run the form
			context.suspendExecution( null, request.getSuspendExitPlan() );
		}
		
	}
	
	/**
	 * Keys are kept and only their null values become "". The keys are gathered first and written
	 * in a second pass, so the map is not written while its key set is being iterated.
	 */
	private void removeNullsFromInParameters(Map inParms)
	{
		ArrayList nullValues = new ArrayList();
		Iterator iter = inParms.keySet().iterator();
		while ( iter.hasNext() )
		{
			Object key = iter.next();
			Object value = inParms.get( key );
			if( value == null )
				nullValues.add( key );
		}
		Iterator iter2 = nullValues.iterator();
		while (iter2.hasNext())
		{
			Object key = iter2.next();
			inParms.put( key, "" );
		}
	}
}
