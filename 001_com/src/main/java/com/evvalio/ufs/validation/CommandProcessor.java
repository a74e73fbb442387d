/*
 * Turns one script command into an executable Command and runs it. process() first evaluates an
 * INTERPRET expression into the command text. makeExecutableCommand() then takes the first word
 * and the identifier after it, looks the first word up in static maps of command words, and
 * dispatches to is.../prepare... parsers and make...Command builders. The parsers write shared
 * instance fields (field, control, table, page, source and binding names, values, request types),
 * and the constructor call that follows reads them. In a component's global page or control
 * script, names are rewritten to runtime names. Resource commands resolve their resource against
 * the business view chosen by componentPrefix.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Constants;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.EventScriptOwner;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.runtime.eventScriptOwners.ControlEventScriptOwner;
import com.evvalio.ufs.runtime.eventScriptOwners.PageEventScriptOwner;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.validation.outbound.OutboundPageFactory;
import com.ibm.icu.util.StringTokenizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * An instance holds the parse state of one command. Its fields are overwritten by whichever parser
 * runs and nothing resets them, so a second makeExecutableCommand call on the same instance starts
 * from the values the first one left.
 */
public class CommandProcessor
{
	/**
	 * Supplies the form, the user state and the runtime wrapper, and is passed to every expression
	 * evaluation so that field names in expressions resolve in this script's scope.
	 */
	private ScriptContext scriptContext;
	private Form form;
	/**
	 * Used both as the script identity for expression evaluation and as the prefix of error
	 * messages, through errorScript.
	 */
	private String actionScriptId;
	private String errorScript;
	/**
	 * The source command. Its trimmed text is what every parser reads, and every built command
	 * receives the same text as its first argument.
	 */
	private Command command;
	/**
	 * firstWord and secondWord are assigned only in makeExecutableCommand. The public
	 * is.../prepare... methods compare against them, so they depend on that method having run
	 * first.
	 */
	private String firstWord;
	private String secondWord;
	/**
	 * These start as empty strings. Several parsers later set them to null when an item is absent,
	 * and each command constructor receives whatever value is current when it is called.
	 */
	private String fieldName = "";
	private String controlId = "";
	private String tableRow = "";
	private String fopId = "";
	private String formName = "";
	private String fieldValue = "";
	private String sourceName = "";
	private String bindingName = "";
	private String pageName = "";
	private String groupName = "";
	/**
	 * Set by the constructor for component global scripts, then extended or replaced by a
	 * bracketed qualifier after a resource word. It selects the runtime business view used to
	 * resolve resource names.
	 */
	private String componentPrefix = "";
	private String templateId = "";
	private String parameters = "";
	private String sourceTextId;
	private String targetTextId;
	private String tableName = "";
	private String tableName2 = "";
	private String styleId;
	/**
	 * Holds a HIGHLIGHT_REQUEST_TYPE_* or a SETROW_REQUEST_TYPE_* value, depending on which parser
	 * ran last. It stays 0 until one of them assigns it.
	 */
	private int requestType;
	/**
	 * One of the ATTRIBUTE_* constants, set by the group parsers from the trailing word of the
	 * command.
	 */
	private int presentationAttribute;
	/**
	 * Space-separated arguments that follow WORKFLOW, filled by isWorkflow.
	 */
	private String workflowArgs[];
	private String propertyName;

	/**
	 * The message fields are filled only by isMessage. messageCommandType is '1' for a plain text
	 * message and '2' for a typed, numbered message with parameters.
	 */
	private char messageType;
	private char messageCommandType;
	private String messageText;
	private int messageNo;
	private Vector messageParameters;

	/**
	 * Values for presentationAttribute, passed to the group control commands.
	 */
	public static final int ATTRIBUTE_MANDATORY = 1;
	public static final int ATTRIBUTE_DISPLAYONLY = 2;
	public static final int ATTRIBUTE_HIDDEN = 3;
	private boolean withWait;

	/**
	 * Codes stored in primaryCommands and switched on in makeExecutableCommand. TABLE_PRIMARY is
	 * kept separate from TABLE because the two come from different maps.
	 */
	private static final int ABORT = 0;
	private static final int BOOL = 1;
	private static final int BOOLEAN = 2;
	private static final int CALL = 3;
	private static final int CHAR = 4;
	private static final int CHARACTER = 5;
	private static final int COMMIT = 6;
	private static final int COPYTABLE = 7;
	private static final int DATE = 8;
	private static final int DATETIME = 9;
	private static final int DELETE = 10;
	private static final int DELETEROW = 11;
	private static final int DISPLAY = 12;
	private static final int EXEC = 13;
	private static final int FETCH = 14;
	private static final int FETCHTABLE = 15;
	private static final int GOTO = 16;
	private static final int HIDE = 17;
	private static final int HIGHLIGHT = 18;
	private static final int INSERT = 19;
	private static final int INSERTROW = 20;
	private static final int INT = 21;
	private static final int INTEGER = 22;
	private static final int LOCK = 23;
	private static final int LOG = 24;
	private static final int MESSAGE = 25;
	private static final int NUM = 26;
	private static final int NUMERIC = 27;
	private static final int OUTPUTPAGE = 28;
	private static final int PDFPRINT = 29;
	private static final int PRINT = 30;
	private static final int READ = 31;
	private static final int RESETTABLE = 32;
	private static final int RETURNFROM = 33;
	private static final int ROLLBACK = 34;
	private static final int SENDMAIL = 35;
	private static final int SEQUENCE = 36;
	private static final int SET = 37;
	private static final int SETFOCUS = 38;
	private static final int SETROW = 39;
	private static final int SHOW = 40;
	private static final int SORT = 41;
	private static final int TABLE_PRIMARY = 42;
	private static final int TIME = 43;
	private static final int UNHIGHLIGHT = 44;
	private static final int UNLOCK = 45;
	private static final int UNSET = 46;
	private static final int UNSETROW = 47;
	private static final int UPDATE = 48;
	private static final int UPDATETABLE = 49;
	private static final int UPLOAD = 50;
	private static final int WORKFLOW = 51;
	private static final int WRITE = 52;

	/**
	 * Codes for the second word, shared by the SET, UNSET and HIDE/SHOW maps. PAGE, FORM and URL
	 * reuse the values 0 to 2, but they live only in the GOTO map, so the codes never meet in one
	 * switch.
	 */
	public static final int BUTTON_FINISH = 0;
	public static final int BUTTON_NEXTPAGE = 1;
	public static final int BUTTON_PREVIOUSPAGE = 2;
	public static final int BUTTON_RESTORE = 3;
	public static final int BUTTON_SAVE = 4;
	public static final int TEXT = 5;
	public static final int TABLE = 6;
	public static final int NEXTPAGE = 7;
	public static final int TEMPLATE = 8;
	public static final int COLUMN = 9;
	public static final int GROUP = 10;
	public static final int JSP_TOP	= 11;
	public static final int JSP_BOTTOM = 12;
	public static final int JSP_LEFT = 13;
	public static final int JSP_RIGHT = 14;

	public static final int PAGE = 0;
	public static final int FORM = 1;
	public static final int URL = 2;

	/**
	 * Command keywords used in comparisons. A few carry spaces on purpose: " HYPERLINK" makes
	 * endsWith match only a separate final word, and "INTERPRET " needs the space after the
	 * keyword.
	 */
	public static final String FIELD = "FIELD";
	public static final String GROUP_WORD = "GROUP";
	public static final String ROW = "ROW";
	public static final String TABLECELL = "TABLECELL";
	public static final String SET_WORD = "SET";
	public static final String TEXT_WORD = "TEXT";
	public static final String UNSET_WORD = "UNSET";
	public static final String JSP_TOP_WORD = "JSP_TOP";
	public static final String JSP_BOTTOM_WORD = "JSP_BOTTOM";
	public static final String JSP_LEFT_WORD = "JSP_LEFT";
	public static final String JSP_RIGHT_WORD = "JSP_RIGHT";
	public static final String HIDDEN = "HIDDEN";
	public static final String CALL_WORD = "CALL";
	public static final String GOTO_WORD = "GOTO";
	public static final String COLUMN_WORD = "COLUMN";
	public static final String TABLE_WORD = "TABLE";
	public static final String FORM_WORD = "FORM";
	public static final String PAGE_WORD = "PAGE";
	public static final String URL_WORD = "URL";
	public static final String WRITE_WORD = "WRITE";
	public static final String WAIT = "WAIT";
	public static final String NEXTPAGE_WORD = "NEXTPAGE";
	public static final String TEMPLATE_WORD = "TEMPLATE";
	public static final String SHOW_WORD = "SHOW";
	public static final String HIDE_WORD = "HIDE";			
	public static final String PDFPRINT_WORD = "PDFPRINT";
	public static final String PRINT_WORD = "PRINT";
	public static final String RETURNFROM_WORD = "RETURNFROM";
	public static final String DELETEROW_WORD = "DELETEROW";
	public static final String INSERTROW_WORD = "INSERTROW";
	public static final String COPYTABLE_WORD = "COPYTABLE";
	public static final String SETROW_WORD = "SETROW";
	public static final String UNSETROW_WORD = "UNSETROW";
	public static final String FETCHTABLE_WORD = "FETCHTABLE";
	public static final String UPDATETABLE_WORD = "UPDATETABLE";
	public static final String SETFOCUS_WORD = "SETFOCUS";
	public static final String EMPTY = "EMPTY";
	public static final String HIGHLIGHT_WORD = "HIGHLIGHT";
	public static final String INSERT_WORD = "INSERT";
	public static final String HYPERLINK_WORD = " HYPERLINK";
	public static final String UNHIGHLIGHT_WORD = "UNHIGHLIGHT";
	public static final String ALL = "ALL";
	public static final String SORT_WORD = "SORT";
	public static final String BY = "BY ";
	public static final String ASCENDING_LONG = "ASCENDING";
	public static final String ASCENDING_SHORT = "ASC";
	public static final String DESCENDING_LONG = "DESCENDING";
	public static final String DESCENDING_SHORT = "DESC";
	public static final String SELECTED = "SELECTED";
	public static final String DELETED = "DELETED";
	public static final String PARENT = "PARENT.";
	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String INTERPRET = "INTERPRET ";
	public static final String RESETTABLE_WORD = "RESETTABLE";
	public static final String OUTPUTPAGE_WORD = "OUTPUTPAGE";
	public static final String NOFAIL = "NOFAIL";
	public static final String LOG_WORD = "LOG";
	public static final String FETCH_WORD = "FETCH";
	public static final String UPDATE_WORD = "UPDATE";
	public static final String DELETE_WORD = "DELETE";
	public static final String MESSAGE_WORD = "MESSAGE";
	public static final String SENDMAIL_WORD = "SENDMAIL";
	public static final String LOCK_WORD = "LOCK";
	public static final String UNLOCK_WORD = "UNLOCK";
	public static final String DISPLAY_WORD = "DISPLAY";
	public static final String COMMIT_WORD = "COMMIT";
	public static final String ROLLBACK_WORD = "ROLLBACK";
	public static final String SEQUENCE_WORD = "SEQUENCE";
	public static final String EXEC_WORD = "EXEC";
	public static final String UPLOAD_WORD = "UPLOAD";
	public static final String READ_WORD = "READ";
	public static final String WORKFLOW_WORD = "WORKFLOW";
	public static final String ABORT_WORD = "ABORT";
	public static final String CHAR_WORD = "CHAR";
	public static final String CHARACTER_WORD = "CHARACTER";
	public static final String NUM_WORD = "NUM";
	public static final String NUMERIC_WORD = "NUMERIC";
	public static final String INT_WORD = "INT";
	public static final String INTEGER_WORD = "INTEGER";
	public static final String BOOL_WORD = "BOOL";
	public static final String BOOLEAN_WORD = "BOOLEAN";
	public static final String DATE_WORD = "DATE";
	public static final String TIME_WORD = "TIME";
	public static final String DATETIME_WORD = "DATETIME";

	/**
	 * Returns the reserved-word list held in Constants, not the keys of primaryCommands.
	 */
	public static String[] getAllCommands()
	{
		return Constants.RESERVED_WORDS;

	}
	/**
	 * The declaration keywords that makeExecutableCommand turns into LocalVariableCommand, passing
	 * the keyword itself as the variable type.
	 */
	public static final String[] LOCALVARTYPES =
	new String[]
	{
		CHAR_WORD,
		CHARACTER_WORD,
		INT_WORD,
		INTEGER_WORD,
		BOOL_WORD,
		BOOLEAN_WORD,
		NUM_WORD,
		NUMERIC_WORD,
		DATE_WORD,
		TIME_WORD,
		DATETIME_WORD };

	public static final String BUTTON_FINISH_WORD = "BUTTON_FINISH";
	public static final String BUTTON_NEXTPAGE_WORD = "BUTTON_NEXTPAGE";
	public static final String BUTTON_PREVIOUSPAGE_WORD = "BUTTON_PREVIOUSPAGE";
	public static final String BUTTON_RESTORE_WORD = "BUTTON_RESTORE";
	public static final String BUTTON_SAVE_WORD = "BUTTON_SAVE";

	/**
	 * Values for requestType set by isHighlight and isUnHighlight, telling the highlight commands
	 * whether the target is a field, a row, a column, a cell, everything, or a control.
	 */
	static final int HIGHLIGHT_REQUEST_TYPE_FIELD = 1;
	static final int HIGHLIGHT_REQUEST_TYPE_ROW = 2;
	static final int HIGHLIGHT_REQUEST_TYPE_COLUMN = 3;
	static final int HIGHLIGHT_REQUEST_TYPE_CELL = 4;
	static final int HIGHLIGHT_REQUEST_TYPE_ALL = 5;
	static final int HIGHLIGHT_REQUEST_TYPE_CONTROL = 6;

	/**
	 * Values for requestType set by isSetRow and isUnsetRow from the words SELECTED, DELETED and
	 * EMPTY.
	 */
	static final int SETROW_REQUEST_TYPE_SELECTED = 1;
	static final int SETROW_REQUEST_TYPE_DELETED = 2;
	static final int SETROW_REQUEST_TYPE_EMPTY = 3;
	/**
	 * Separates an owner from its property. splitOwnerAndProperty splits at the first dot and
	 * parsePropertyString at the last. For "T1.1.TEXT", the first gives owner T1 with property
	 * "1.TEXT", and the last gives field "T1.1" with property "TEXT".
	 */
	private static final char PROPERTY_IDENTIFIER = '.';

	/** maps the command words to their integer representations **/
	private static HashMap<String,Integer> primaryCommands = buildPrimaryCommandsMap();
	/**
	 * The maps are built once, when the class loads, and are only read afterwards. Lookups are
	 * exact-case, so they match only words that Helper returns in the case of the keys.
	 */
	private static HashMap<String,Integer> secondarySetCommands = buildSecondarySetCommandsMap();
	private static HashMap<String,Integer> secondaryUnsetCommands = buildSecondaryUnsetCommandsMap();
	private static HashMap<String,Integer> secondaryHideShowCommands = buildSecondaryHideShowCommandsMap();
	private static HashMap<String,Integer> secondaryGotoCommands = buildSecondaryGotoCommandsMap();

	/**
	 * errorScript is built once here and prefixes later error texts. The component prefix is taken
	 * from the context only when the context is an event context that is both a component and
	 * global.
	 */
	public CommandProcessor(ScriptContext scriptContext, Command commandIn, String actionScriptIdIn)
	{
		this.scriptContext = scriptContext;
		command = commandIn;
		form = scriptContext.getForm();
		actionScriptId = actionScriptIdIn;
		errorScript = "Script " + actionScriptId + ": ";
		
		if ((scriptContext instanceof EventScriptContext) && (((EventScriptContext) scriptContext).isComponent()) && (((EventScriptContext) scriptContext).isGlobalScript()))
		{
			componentPrefix = ((EventScriptContext) scriptContext).getComponentPrefix();
		}
	}

	/**
	 * Keys are the upper-case command words. "TABLE" maps to TABLE_PRIMARY, which builds a
	 * LocalTableCommand.
	 */
	private static HashMap<String,Integer> buildPrimaryCommandsMap() 
	{
		HashMap<String,Integer>map = new HashMap<String,Integer>();
		map.put("ABORT",CommandProcessor.ABORT);
		map.put("BOOL",CommandProcessor.BOOL);
		map.put("BOOLEAN",CommandProcessor.BOOLEAN);
		map.put("CALL",CommandProcessor.CALL);
		map.put("CHAR",CommandProcessor.CHAR);
		map.put("CHARACTER",CommandProcessor.CHARACTER);
		map.put("COMMIT",CommandProcessor.COMMIT);
		map.put("COPYTABLE",CommandProcessor.COPYTABLE);
		map.put("DATE",CommandProcessor.DATE);
		map.put("DATETIME",CommandProcessor.DATETIME);
		map.put("DELETE",CommandProcessor.DELETE);
		map.put("DELETEROW",CommandProcessor.DELETEROW);
		map.put("DISPLAY",CommandProcessor.DISPLAY);
		map.put("EXEC",CommandProcessor.EXEC);
		map.put("FETCH",CommandProcessor.FETCH);
		map.put("FETCHTABLE",CommandProcessor.FETCHTABLE);
		map.put("GOTO",CommandProcessor.GOTO);
		map.put("HIDE",CommandProcessor.HIDE);
		map.put("HIGHLIGHT",CommandProcessor.HIGHLIGHT);
		map.put("INSERT",CommandProcessor.INSERT);
		map.put("INSERTROW",CommandProcessor.INSERTROW);
		map.put("INT",CommandProcessor.INT);
		map.put("INTEGER",CommandProcessor.INTEGER);
		map.put("LOCK",CommandProcessor.LOCK);
		map.put("LOG",CommandProcessor.LOG);
		map.put("MESSAGE",CommandProcessor.MESSAGE);
		map.put("NUM",CommandProcessor.NUM);
		map.put("NUMERIC",CommandProcessor.NUMERIC);
		map.put("OUTPUTPAGE",CommandProcessor.OUTPUTPAGE);
		map.put("PDFPRINT",CommandProcessor.PDFPRINT);
		map.put("PRINT",CommandProcessor.PRINT);
		map.put("READ",CommandProcessor.READ);
		map.put("RESETTABLE",CommandProcessor.RESETTABLE);
		map.put("RETURNFROM",CommandProcessor.RETURNFROM);
		map.put("ROLLBACK",CommandProcessor.ROLLBACK);
		map.put("SENDMAIL",CommandProcessor.SENDMAIL);
		map.put("SEQUENCE",CommandProcessor.SEQUENCE);
		map.put("SET",CommandProcessor.SET);
		map.put("SETFOCUS",CommandProcessor.SETFOCUS);
		map.put("SETROW",CommandProcessor.SETROW);
		map.put("SHOW",CommandProcessor.SHOW);
		map.put("SORT",CommandProcessor.SORT);
		map.put("TABLE",CommandProcessor.TABLE_PRIMARY);
		map.put("TIME",CommandProcessor.TIME);
		map.put("UNHIGHLIGHT",CommandProcessor.UNHIGHLIGHT);
		map.put("UNLOCK",CommandProcessor.UNLOCK);
		map.put("UNSET",CommandProcessor.UNSET);
		map.put("UNSETROW",CommandProcessor.UNSETROW);
		map.put("UPDATE",CommandProcessor.UPDATE);
		map.put("UPDATETABLE",CommandProcessor.UPDATETABLE);
		map.put("UPLOAD",CommandProcessor.UPLOAD);
		map.put("WORKFLOW",CommandProcessor.WORKFLOW);
		map.put("WRITE",CommandProcessor.WRITE);
		return map;
	}

	/**
	 * Besides the button, COLUMN and GROUP entries it shares with the UNSET and HIDE/SHOW maps,
	 * SET also accepts TEXT, TABLE, NEXTPAGE, TEMPLATE and the four JSP_* areas.
	 */
	private static HashMap<String, Integer> buildSecondarySetCommandsMap() {
		HashMap<String,Integer>map = new HashMap<String,Integer>();
		map.put("BUTTON_FINISH",CommandProcessor.BUTTON_FINISH);
		map.put("BUTTON_NEXTPAGE",CommandProcessor.BUTTON_NEXTPAGE);
		map.put("BUTTON_PREVIOUSPAGE",CommandProcessor.BUTTON_PREVIOUSPAGE);
		map.put("BUTTON_RESTORE",CommandProcessor.BUTTON_RESTORE);
		map.put("BUTTON_SAVE",CommandProcessor.BUTTON_SAVE);
		map.put("COLUMN",CommandProcessor.COLUMN);
		map.put("GROUP",CommandProcessor.GROUP);
		map.put("JSP_BOTTOM",CommandProcessor.JSP_BOTTOM);
		map.put("JSP_LEFT",CommandProcessor.JSP_LEFT);
		map.put("JSP_RIGHT",CommandProcessor.JSP_RIGHT);
		map.put("JSP_TOP",CommandProcessor.JSP_TOP);
		map.put("NEXTPAGE",CommandProcessor.NEXTPAGE);
		map.put("TABLE",CommandProcessor.TABLE);
		map.put("TEMPLATE",CommandProcessor.TEMPLATE);
		map.put("TEXT",CommandProcessor.TEXT);
		return map;
	}
	/**
	 * UNSET recognises only buttons, COLUMN and GROUP. Any other second word goes to
	 * makeUnsetOtherCommand, which handles controls.
	 */
	private static HashMap<String, Integer> buildSecondaryUnsetCommandsMap() {
		HashMap<String,Integer>map = new HashMap<String,Integer>();
		map.put("BUTTON_FINISH",CommandProcessor.BUTTON_FINISH);
		map.put("BUTTON_NEXTPAGE",CommandProcessor.BUTTON_NEXTPAGE);
		map.put("BUTTON_PREVIOUSPAGE",CommandProcessor.BUTTON_PREVIOUSPAGE);
		map.put("BUTTON_RESTORE",CommandProcessor.BUTTON_RESTORE);
		map.put("BUTTON_SAVE",CommandProcessor.BUTTON_SAVE);
		map.put("COLUMN",CommandProcessor.COLUMN);
		map.put("GROUP",CommandProcessor.GROUP);
		return map;
	}

	/**
	 * Same entries as the UNSET map. A second word not listed here makes HIDE or SHOW act on a
	 * control.
	 */
	private static HashMap<String, Integer> buildSecondaryHideShowCommandsMap() {
		HashMap<String,Integer>map = new HashMap<String,Integer>();
		map.put("BUTTON_FINISH",CommandProcessor.BUTTON_FINISH);
		map.put("BUTTON_NEXTPAGE",CommandProcessor.BUTTON_NEXTPAGE);
		map.put("BUTTON_PREVIOUSPAGE",CommandProcessor.BUTTON_PREVIOUSPAGE);
		map.put("BUTTON_RESTORE",CommandProcessor.BUTTON_RESTORE);
		map.put("BUTTON_SAVE",CommandProcessor.BUTTON_SAVE);
		map.put("COLUMN",CommandProcessor.COLUMN);
		map.put("GROUP",CommandProcessor.GROUP);
		return map;
	}

	/**
	 * Only PAGE, FORM and URL are valid after GOTO. makeGotoCommand throws for any other word.
	 */
	private static HashMap<String, Integer> buildSecondaryGotoCommandsMap() {
		HashMap<String,Integer>map = new HashMap<String,Integer>();
		map.put("PAGE",CommandProcessor.PAGE);
		map.put("FORM",CommandProcessor.FORM);
		map.put("URL",CommandProcessor.URL);
		return map;
	}
	public Command getCommand()
	{
		return command;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public boolean isCallURL() throws FormException
	{
		// Exact, case-sensitive comparison with "URL".
		if (secondWord.equals(URL_WORD))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks whether the command refers to a resource of the business view, e.g. a component command.
	 */
	private boolean isCustomCommand() throws FormException
	{
		String commandText = command.getCommandTextTrimmed();
		String resourceWord = secondWord;
		// Without a second word, a line that is neither a command word nor an assignment is not a
		// resource command.
		if (resourceWord.length() > 0)
		{
			// The bracketed prefix is applied first, because resolveResourceName picks the
			// business view from componentPrefix.
			updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);
			// resolveResourceName throws if there is no business view or the word can neither be
			// found nor evaluated. An unknown word therefore ends in a FormException here rather
			// than a false result.
			sourceName = resolveResourceName(resourceWord, commandText);
			RuntimeBusinessView rbv = scriptContext.getUserState().getRuntimeHeadless().getRuntimeBusinessView(componentPrefix);
			// True only when the resolved name is a resource of the business view, which makes
			// makeOtherCommand build a CustomCommand.
			return (rbv != null) && rbv.containsResource(sourceName);
		}
		return false;
	}

	private String[] splitOwnerAndProperty( String text )
	{
		// With no dot, null tells isProperty that the text is a plain name.
		int firstDot = text.indexOf(PROPERTY_IDENTIFIER);
		if( firstDot == -1 )
			return null;

		String[] result = new String[2];
		// Only the owner is upper-cased and the property keeps its case. "Page1.title" gives
		// ["PAGE1", "title"], and ".x" gives an empty owner, which isProperty rejects.
		result[0] = text.substring(0, firstDot).toUpperCase();
		result[1] = text.substring(firstDot+1);

		return result;
	}

	public boolean isDeleteRow() throws FormException
	{
		// Works on the upper-cased text. Both the table name and the row expression are therefore
		// upper case, and the row expression is evaluated in that form.
		String commandText = getCommand().getCommandTextTrimmed().toUpperCase();
		String next = Helper.getNextIdentifier(commandText, DELETEROW_WORD.length() + 1, true);
		// Both are cleared first, so a bare DELETEROW builds a DeleteRowCommand with null table
		// and row and still returns true.
		tableRow = null;
		tableName = null;

		// A non empty next word signifies that the DELETEROW names a table
		if (!StringUtil.isStringNullOrEmpty(next))
		{
			tableName = next;

			// the word after the table name is the row
			int offset = commandText.indexOf(tableName) + tableName.length();
			next = Helper.getNextIdentifier(commandText, offset, true);

			// evaluate the row expression
			try
			{
				// The row expression is evaluated here, and its string form is stored. The
				// DeleteRowCommand receives a value, not the expression.
				tableRow = new Utility().evalExpression(next, form, actionScriptId, scriptContext).toString();
			} 
			catch (FormException fe)
			{
				String m = "Invalid expression in command " + commandText + " - " + fe.getMessage();

				ELogger.log(Level.ERROR, m, true);
				throw new FormException(m);
			}
			processNamesForComponents();
		}
		return true;
	}

	public boolean isInsertRow()
	{
		// The table name is the identifier after INSERTROW. An empty one returns false, so no
		// command is built.
		tableName = secondWord;
		if (!StringUtil.isStringNullOrEmpty(tableName))
		{
			processNamesForComponents();
			return true;
		}
		return false;
	}

	public boolean isSetRow()
	{
		// This method always returns true. A second word other than SELECTED, DELETED or EMPTY
		// leaves requestType unchanged.
		if (secondWord.equals(SELECTED))
		{
			requestType = SETROW_REQUEST_TYPE_SELECTED;
		}
		else if (secondWord.equals(DELETED))
		{
			requestType = SETROW_REQUEST_TYPE_DELETED;
		}
		else if (secondWord.equals(EMPTY))
		{
			requestType = SETROW_REQUEST_TYPE_EMPTY;
		}

		return true;
	}

	public boolean isUnsetRow()
	{
		// Same word check as isSetRow. UNSETROW and SETROW differ only in the command class built
		// from requestType.
		if (secondWord.equals(SELECTED))
		{
			requestType = SETROW_REQUEST_TYPE_SELECTED;
		}
		else if (secondWord.equals(DELETED))
		{
			requestType = SETROW_REQUEST_TYPE_DELETED;
		}
		else if (secondWord.equals(EMPTY))
		{
			requestType = SETROW_REQUEST_TYPE_EMPTY;
		}

		return true;
	}

	// SETFOCUS CONTROL ON PAGE
	// SETFOCUS CONTROL:FOP ON PAGE
	// SETFOCUS COLUMN TABLE TABLENAME ON PAGE
	public boolean isSetFocus()
	{
		// setControlAndTableAndPage reads the control after SETFOCUS, or after COLUMN when that
		// word appears, plus an optional TABLE and ON page. For "SETFOCUS COLUMN C1 TABLE T1 ON
		// P1" this gives control C1, table T1 and page P1.
		String commandText = getCommand().getCommandTextTrimmed();
		setControlAndTableAndPage(commandText);
		return true;
	}

	public boolean isSort()
	{
		// The identifier after SORT is the table. An empty one gives false, and
		// makeExecutableCommand then returns null.
		tableName = secondWord;
		if (tableName.length() > 0)
		{
			processNamesForComponents();
			return true;
		}
		return false;
	}

	public boolean isDeleteSource() throws FormException
	{
		// DELETE takes the whole remainder after the resource word, or after its closing bracket,
		// as the binding expression. FETCH, EXEC and CALL instead take a single quoted word and
		// skip NOFAIL.
		String resourceWord = secondWord;
		
		// Assume that it's a resource but we don't know what type
		if (resourceWord.length() > 0)
		{
			String commandText = getCommand().getCommandTextTrimmed();

			// Set the source name to the (unbracketed) word, which may yet be
			// identifier
			int nextIndex = updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);
			sourceName = resolveResourceName(resourceWord, commandText);

			// Grab the binding name
			String bName = commandText.substring(nextIndex).trim();
			// An empty remainder means no binding, so the DeleteSourceCommand receives null.
			if (bName.length() > 0)
			{
				bindingName = new Utility().evalExpression(bName, form, actionScriptId, scriptContext).toString();
			}
			else
			{
				bindingName = null;
			}
			return true;
		}
		return false;
	}

	public boolean isDisplay() throws FormException
	{
		String word = "";
		String commandText = getCommand().getCommandTextTrimmed();
		// The expression is everything after "DISPLAY ". The text must have at least one character
		// past that space, otherwise substring throws StringIndexOutOfBoundsException.
		word = commandText.substring(DISPLAY_WORD.length() + 1);
		try
		{
			fieldValue = new Utility().evalExpression(word, form, actionScriptId, scriptContext).toString();
		} 
		catch (FormException fe)
		{
			String msg = errorScript + "Invalid " + DISPLAY_WORD + " expression " + commandText + " - " + fe.getMessage();
			command.logError(msg);
			throw new FormException(msg);
		}
		processNamesForComponents();
		return true;
	}

	public boolean isExecSource() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		String resourceWord = secondWord;
		// Unlike DELETE and FETCH, the prefix qualifier is read before the length check, so it
		// runs even when there is no second word.
		int nextIndex = updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);
		if (resourceWord.length() > 0)
		{
			// Set the source name to the (unbracketed) word, which may yet be identifier
			sourceName = resolveResourceName(resourceWord, commandText);
			// Only the next word, which may be wrapped in quotes, is the binding. A NOFAIL word in
			// that position means no binding.
			String bName = Helper.getNextWordWrappedInQuotes(commandText, nextIndex, false);
			if ((bName.length() > 0) && (!bName.toUpperCase().equals(NOFAIL)))
			{
				bindingName = new Utility().evalExpression(bName, form, actionScriptId, scriptContext).toString();
			}
			else
			{
				bindingName = null;
			}
			return true;
		}
		return false;
	}

	public boolean isFetch()
	{
		// An exact comparison of the stored first word with FETCH.
		if (firstWord.equals(FETCH_WORD))
		{
			return true;
		}
		return false;
	}

	public boolean isFetchSource() throws FormException
	{
		// When this returns false because there is no second word, makeFetchCommand builds a plain
		// FetchCommand that keeps only the component prefix.
		String resourceWord = secondWord;

		// Assume that it's a resource but we don't know what type
		if (resourceWord.length() > 0)
		{
			String commandText = getCommand().getCommandTextTrimmed();
			
			// Set the source name to the (unbracketed) word, which may yet be identifier
			int nextIndex = updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);
			sourceName = resolveResourceName(resourceWord, commandText);

			// Grab the binding name
			String bName = Helper.getNextWordWrappedInQuotes(commandText, nextIndex, false);
			if ((bName.length() > 0) && (!bName.toUpperCase().equals(NOFAIL)))
			{
				bindingName = new Utility().evalExpression(bName, form, actionScriptId, scriptContext).toString();
			}
			else
			{
				bindingName = null;
			}
			return true;
		}
		return false;
	}

	/**
	 * Picks up a bracketed component prefix following the resource word and
	 * returns the index after the resource word (or after the closing bracket).
	 */
	private int updateComponentPrefixQualifierFromResourceCommand(String resourceWord, String commandText)
	{
		// The search is case-insensitive, and the result points just past the first occurrence of
		// the resource word. That is where a binding or a bracket would start.
		int nextIndex = commandText.toUpperCase().indexOf(resourceWord) + resourceWord.length();
		char nextChar = Helper.getNextNonWhiteSpaceChar(commandText, nextIndex, true);
		if (nextChar == '(')
		{
			// The qualifier is the word after the first '(' of the text, so the bracket has to be
			// the first one in the command.
			nextIndex = commandText.indexOf("(") + 1;
			String pfx = Helper.getNextWord(commandText, nextIndex, true);
			// Qualifiers are normalised to end in "__". "ADDR" and "ADDR__" both give "ADDR__".
			if (!pfx.endsWith("__"))
			{
				pfx = pfx + "__";
			}
			// With no current prefix, the qualifier becomes the prefix. With prefix "ORD__",
			// qualifier "ADDR__" nests to "ORD__ADDR__" if the form has a component business view
			// for that name, and otherwise replaces the prefix.
			if (StringUtil.isStringNullOrEmpty(componentPrefix))
			{
				componentPrefix = pfx;
			}
			else if (form.getComponentBusinessView(componentPrefix + pfx) != null)
			{
				componentPrefix = componentPrefix + pfx;
			}
			else
			{
				componentPrefix = pfx;
			}
			// The returned index moves past the first ')', so bindings are read after the bracket.
			nextIndex = commandText.indexOf(")") + 1;
		}
		return nextIndex;
	}

	public boolean isFetchTable()
	{
		// The identifier after FETCHTABLE is the table, renamed for components before
		// FetchTableCommand receives it.
		tableName = secondWord;
		if (tableName != "")
		{
			processNamesForComponents();
			return true;
		}
		return false;
	}

	public boolean isUpdateTable()
	{
		// The identifier after UPDATETABLE is the table. The rest of the flow matches
		// isFetchTable.
		tableName = secondWord;
		if (tableName != "")
		{
			processNamesForComponents();
			return true;
		}
		return false;
	}

	public boolean isCallForm()
	{
		if (secondWord.equals(FORM_WORD))
		{
			String commandText = getCommand().getCommandTextTrimmed();
			// The form name is the word after the first "FORM", found case-insensitively.
			int pos = commandText.toUpperCase().indexOf(FORM_WORD);
			String workFormName = Helper.getNextWord(commandText, pos + FORM_WORD.length(), true);

			// Try to evaluate the form name as an expression
			try
			{
				// The name is first tried as an expression, with the extra false argument, and the
				// result is upper-cased. If evaluation fails, the name as written is used and
				// keeps its case.
				formName = new Utility().evalExpression(workFormName, form, actionScriptId, scriptContext, false).toString();
				formName = formName.toUpperCase();
			} 
			catch (FormException fe)
			{
				// evaluating failed, so use the name as written
				formName = workFormName;
			}
		
			// the parameters follow the form name
			parameters = commandText.substring(pos + FORM_WORD.length() + 1 + workFormName.length()).trim();
			return true;
		}
		return false;
	}

	public boolean isReturnFromForm()
	{
		// RETURNFROM is accepted only as RETURNFROM FORM. Any other second word gives false and no
		// command.
		if (secondWord.equals(FORM_WORD))
		{
			return true;
		}
		return false;
	}

	// GOTO FORM <formname> <params> 
	public void prepareGotoForm()
	{
		// Same parsing as isCallForm, without the FORM check. makeGotoCommand has already matched
		// FORM through the GOTO map.
		String commandText = getCommand().getCommandTextTrimmed();
		int pos = commandText.toUpperCase().indexOf(FORM_WORD);
		String workFormName = Helper.getNextWord(commandText, pos + FORM_WORD.length(), true);

		// Try to evaluate the form name as an expression
		try
		{
			formName = new Utility().evalExpression(workFormName, form, actionScriptId, scriptContext, false).toString();
			formName = formName.toUpperCase();
		} catch (FormException fe)
		{
			// evaluating failed, so use the name as written
			formName = workFormName;
		}
		
		// the parameters follow the form name
		parameters = commandText.substring(pos + FORM_WORD.length() + 1 + workFormName.length()).trim();
	}

	// GOTO PAGE <Page>			   
	public void prepareGotoPage() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		int pos = commandText.toUpperCase().indexOf(PAGE_WORD);
		// The page name is the word after the first "PAGE" in the text.
		pageName = Helper.getNextWord(commandText, pos + PAGE_WORD.length(), true);
		
		
		String originalpageName = pageName;
		// The component rename is applied before the existence check, so a component page is
		// looked up by its runtime name.
		this.processNamesForComponents();
		// Only when the name is not a page of an interactive form is it evaluated as an
		// expression, starting again from the original word. For other form types the name is kept
		// unchecked.
		boolean isAPage = form.doesPageExist(pageName);
		// if it is not a page of an interactive form, try evaluating the page name as an expression
		if (!isAPage && form.isInteractiveForm()) 
		{
			try
			{
				pageName = new Utility().evalExpression(originalpageName, form, actionScriptId, scriptContext).toString().toUpperCase();
				// The evaluated, upper-cased name is renamed for components again, because the
				// earlier rename applied to the literal word.
				this.processNamesForComponents();
			} 
			catch (FormException fe)
			{
				String modulename = errorScript;
				String message = modulename + "Invalid page name " + commandText + " - " + fe.getMessage();
				command.logError(message);
				throw new FormException(message);
			}
		}
	}

	public boolean isInsertSource() throws FormException
	{
		String resourceWord = secondWord;

		// Assume that it's a resource but we don't know what type
		if (resourceWord.length() > 0)
		{
			String commandText = getCommand().getCommandTextTrimmed();
			
			// Set the source name to the (unbracketed) word, which may yet be identifier
			int nextIndex = updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);
			sourceName = resolveResourceName(resourceWord, commandText);

			// Grab the binding name
			String bName = commandText.substring(nextIndex).trim();
			if (bName.length() > 0)
			{
				bindingName = new Utility().evalExpression(bName, form, actionScriptId, scriptContext).toString();
			} 
			else
			{
				bindingName = null;
			}
			return true;
		}
		return false;
	}

	// INTERPRET "command"
	// the INTERPRET expression is evaluated here and the result set into the command object for subsequent execution.
	public boolean isInterpret() throws FormException
	{
		// Reads the uninterpreted text, so the INTERPRET prefix is still visible. The prefix check
		// ignores case, but it needs the space after the keyword.
		String commandText = getCommand().getUninterpretedCommandText();
		if (commandText.toUpperCase().startsWith(INTERPRET))
		{
			command.logInfo("executing " + commandText);
			String expression = commandText.substring(INTERPRET.length()).trim();
			String evaluatedExpression = null;
			try
			{
				// The expression's value becomes the command's new text through
				// setInterpretedCommandText. process() calls this before makeExecutableCommand, so
				// the parse that follows starts after that replacement.
				evaluatedExpression = new Utility().evalExpression(expression, form, actionScriptId, scriptContext).toString();
				if (evaluatedExpression == null)
				{
					evaluatedExpression = "";
				}
				command.setInterpretedCommandText(evaluatedExpression);
				return true;
			}
			catch (FormException fe)
			{
				String msg = "Error evaluating INTERPRET expression " + expression + " - " + fe.getMessage();
				command.logError(msg);
				throw new FormException(msg);
			}
		}
		return false;
	}

	public boolean isLog() throws FormException
	{

		String word = "";
		String commandText = getCommand().getCommandTextTrimmed();
		word = commandText.substring(LOG_WORD.length() + 1);
		// A literal null (any case) is stored as the string "null" and not evaluated. As with
		// DISPLAY, text must follow "LOG ", or substring throws.
		if (word.trim().equalsIgnoreCase("null"))
		{
			fieldValue = "null"; // set the fieldValue "null" (and not try to evaluate) so
			// that it can be used in the command object
		} else
		{
			try
			{
				fieldValue = new Utility().evalExpression(word, form, actionScriptId, scriptContext).toString();
			} catch (FormException fe)
			{
				command.logError(errorScript + "Invalid " + LOG_WORD + " expression " + commandText + " - " + fe.getMessage());
				throw new FormException(errorScript + "Invalid " + LOG_WORD + " expression " + commandText + " - " + fe.getMessage());
			}
		}
		processNamesForComponents();
		return true;

	}

	public boolean isMessage() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		String modulename = "Script " + actionScriptId + ": ";

		// Parameters are collected fresh for each call, so values never carry over from an earlier
		// MESSAGE.
		messageParameters = new Vector();

		commandText = getCommand().getCommandTextTrimmed();
		Reader reader = new BufferedReader(new StringReader(commandText));
		StreamTokenizer st = new StreamTokenizer(reader);
		/* Treat these extra characters as word characters */
		for (int i = 0; i < "\u00a3$@#?_.-".length(); i++)
		{
			st.wordChars("\u00a3$@#?_.-".charAt(i), "\u00a3$@#?_.-".charAt(i));
		}
		try
		{
			// now get the message command or definition
			st.nextToken();
			// A first token that is not MESSAGE gives false, and makeExecutableCommand then builds
			// no message command.
			if (st.sval.equalsIgnoreCase(MESSAGE_WORD))
			{
				// now the first parameter
				st.nextToken();
				String parm1 = st.sval;
				if (parm1 != null)
				{
					// A token of two or more characters, whether word or quoted string, is a plain
					// text message, and the rest of the line is ignored. A single character is a
					// message type. An empty quoted string is rejected.
					if (parm1.length() > 1)
					{
						messageCommandType = '1';
						messageText = parm1;
						return true;
					}
					else if (parm1.length() == 1)
					{
						messageCommandType = '2';
						messageType = Character.toUpperCase(parm1.charAt(0));
					}
					else
					{
						throw new FormException(modulename + "Invalid Syntax for message command>" + commandText);
					}
				}

				// Typed messages accept only E, F or W, upper-cased from the written letter. A
				// number in the type position leaves sval null and is rejected here.
				if ((st.sval == null) || ((messageType != 'E') && (messageType != 'F') && (messageType != 'W')))
				{
					throw new FormException(modulename + "Invalid Syntax for message command>" + commandText);
				}

				// now get the ','
				st.nextToken();
				// The type must be followed by a bare comma. An ordinary character token has null
				// sval and its own character as ttype.
				if ((st.sval != null) || (st.ttype != ','))
				{
					throw new FormException(modulename + "Invalid Syntax for message command>" + commandText);
				}

				// now get the messagenumber
				st.nextToken();
				// A message number of 0 is rejected. Any other value is truncated to int.
				if (st.nval != 0)
				{
					messageNo = (int) st.nval;
				}
				else
				{
					throw new FormException(modulename + "Invalid Syntax for message command>" + commandText);
				}

				// Reads tokens to the end. In "MESSAGE E, 1001, CUSTNO 'x'", the comma is skipped
				// and the parameters become CUSTNO's presentation value and "x".
				while (st.nextToken() != StreamTokenizer.TT_EOF)
				{
					switch (st.ttype)
					{
						case StreamTokenizer.TT_NUMBER:
							// Numbers arrive as doubles, so 5 is added as "5.0".
							messageParameters.add("" + st.nval);
							break;
						case StreamTokenizer.TT_EOL:
							break;
						case StreamTokenizer.TT_WORD:
							String fldName = st.sval;
							// A bare word must be a form field, and its presentation value is
							// added, with null becoming "". Any other word aborts the command with
							// a FormException.
							if (new Utility().isFormField(fldName, form, scriptContext))
							{
								String fldValue = new Utility().getFieldPresentationValue(fldName, form, scriptContext);
								if (fldValue == null)
								{
									fldValue = "";
								}
								messageParameters.add(fldValue);
							}
							else
							{
								throw new FormException(modulename + "Invalid Field " + fldName + " in message command>" + commandText);
							}
							break;
						default:
							// Only single-quoted strings become parameters. Double-quoted strings
							// and punctuation are dropped.
							if (String.valueOf((char) st.ttype).equals("\'"))
							{
								messageParameters.add(st.sval);
							}
							break;
					}
				}
				return true;
			}
			else
			{
				return false;
			}
		} catch (IOException e)
		{
			throw new FormException(modulename + ": Error parsing stream " + commandText);
		}
	}

	public boolean isPrintSource() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		String resourceWord = secondWord;
		
		// PRINT and SENDMAIL take no binding. The return value is not needed, and the call only
		// updates componentPrefix before resolution.
		updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);

		if (resourceWord.length() > 0)
		{
			// Set the source name to the (unbracketed) word, which may yet be
			// identifier
			sourceName = resolveResourceName(resourceWord, commandText);
			return true;
		}
		return false;
	}

	public boolean isReadSource() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		String resourceWord = secondWord;
		// Pick up the prefix if any
		int nextIndex = updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);

		if (resourceWord.length() > 0)
		{
			// Set the source name to the (unbracketed) word, which may yet be
			// identifier
			sourceName = resolveResourceName(resourceWord, commandText);

			// Grab the binding name
			String bName = commandText.substring(nextIndex).trim();
			if (bName.length() > 0)
			{
				bindingName = new Utility().evalExpression(bName, form, actionScriptId, scriptContext).toString();
			}
			else
			{
				bindingName = null;
			}
			return true;
		}
		return false;
	}
	
	public boolean isCopyTable() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		// The source table is the second word, and the target is the last word, upper-cased.
		// "COPYTABLE SRC TGT" gives SRC and TGT. With only one table word, source and target are
		// the same name.
		tableName = secondWord; // Name of the source table
		// Name of the target table, is the last word in the command
		tableName2 = Helper.getLastWord(commandText);
		if( ! StringUtil.isStringNullOrEmpty( tableName2 ) )
			tableName2 = tableName2.toUpperCase();
		
		processNamesForComponents();
		return true;
	}


	public boolean isResetTable() throws FormException
	{
		getCommand().getCommandTextTrimmed();
		// The identifier after RESETTABLE is the table. Without one, no command is built.
		tableName = secondWord;
		if (tableName.length() > 0)
		{
			processNamesForComponents();
			return true;
		}
		return false;
	}

	public boolean isSendMailSource() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		String resourceWord = secondWord;
		
		updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);
		
		if (resourceWord.length() > 0)
		{
			// Set the source name to the (unbracketed) word, which may yet be identifier
			sourceName = resolveResourceName(resourceWord, commandText);
			return true;
		}
		return false;
	}
	
	public boolean isSetButtonHidden()
	{

		String commandText = getCommand().getCommandTextTrimmed();

		// Case-insensitive test for a separate final HIDDEN. Button names from setFieldAndPage are
		// not renamed for components here.
		if( commandText.toUpperCase().endsWith( " HIDDEN" ) )
		{
			setFieldAndPage( commandText, false );
			return true;

		}
		return false;
	}
	
	
	public void prepareHideButton()
	{

		String commandText = getCommand().getCommandTextTrimmed();

		setFieldAndPage(commandText, false);

	}
	
	public boolean isSetButtonText() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();

		// SET <button> = <value> ON <page>
		if (commandText.indexOf("=") != -1)
		{
			setFieldAndPage(commandText, false);
			// The value expression is everything after the first '='. The button and ON page come
			// from setFieldAndPage.
			String word = commandText.substring(commandText.indexOf("=") + 1);

			// try to evaluate it as an expression
			try
			{
				fieldValue = new Utility().evalExpression(word, form, actionScriptId, scriptContext).toString();
			} 
			catch (FormException fe)
			{
				command.logError(errorScript + "Invalid " + SET_WORD + " expression " + commandText + " - " + fe.getMessage());
				throw new FormException(errorScript + "Invalid " + SET_WORD + " expression " + commandText + " - " + fe.getMessage());
			}
			return true;
		}
		return false;
	}

	public boolean isSetControlDisplayonly()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		// The control attribute parsers share setControlAndTableAndPage and differ only in the
		// final word they accept. makeSetOtherCommand tries MANDATORY, DISPLAYONLY, HYPERLINK and
		// HIDDEN in that order.
		if (commandText.toUpperCase().endsWith(" DISPLAYONLY"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public boolean isSetControlHyperlink()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(HYPERLINK_WORD))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}
	
	public boolean isSetColumnDisplayonly()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		// The same DISPLAYONLY test as for controls. It is reached only from makeSetColumnCommand,
		// after the second word has matched COLUMN.
		if (commandText.toUpperCase().endsWith(" DISPLAYONLY"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public boolean isSetColumnMandatory()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(" MANDATORY"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public boolean isSetGroup() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed().trim();
		// The trailing word picks the presentation attribute. The group name, page and group
		// control id are then resolved by setControlAndPageForGroupCommands.
		if (commandText.toUpperCase().endsWith(" MANDATORY"))
		{
			presentationAttribute = ATTRIBUTE_MANDATORY;
			setControlAndPageForGroupCommands(commandText);
			return true;
		}
		else if (commandText.toUpperCase().endsWith(" DISPLAYONLY"))
		{
			presentationAttribute = ATTRIBUTE_DISPLAYONLY;
			setControlAndPageForGroupCommands(commandText);
			return true;
		}
		else if (commandText.toUpperCase().endsWith(" HIDDEN"))
		{
			presentationAttribute = ATTRIBUTE_HIDDEN;
			setControlAndPageForGroupCommands(commandText);
			return true;
		}
		return false;
	}

	public boolean isSetColumnHidden()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(" HIDDEN"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}
	
	public void prepareHideColumn()
	{
		// HIDE COLUMN needs no trailing word. The column, table and page come from the same parser
		// that SET COLUMN uses.
		String commandText = getCommand().getCommandTextTrimmed();
		setControlAndTableAndPage(commandText);
	}

	public boolean isUnsetColumnDisplayonly()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(" DISPLAYONLY"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public boolean isUnsetColumnMandatory()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(" MANDATORY"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}
	public boolean isUnsetColumnHidden()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(" HIDDEN"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public void prepareShowColumn()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		setControlAndTableAndPage(commandText);
	}
	
	public boolean isSetControlHidden()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(" HIDDEN"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public void prepareHideControl()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		setControlAndTableAndPage(commandText);
	}

	public void prepareHideGroup() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed().trim();
		// HIDE GROUP always uses the hidden attribute. The group is then looked up on the runtime
		// page like a SET GROUP.
		presentationAttribute = ATTRIBUTE_HIDDEN;
		setControlAndPageForGroupCommands(commandText);
	}

	public void prepareShowGroup() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed().trim();
		// The attribute is given to UnsetGroupControlCommand, and that command class is what turns
		// the group visible again.
		presentationAttribute = ATTRIBUTE_HIDDEN;
		setControlAndPageForGroupCommands(commandText);
	}
	
	public boolean isSetControlMandatory()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(" MANDATORY"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public boolean isHighlight() throws FormException
	{
		// Everything is parsed from the upper-cased text. The style is always taken as the last
		// word of the command.
		String commandText = getCommand().getCommandTextTrimmed().toUpperCase();

		if( secondWord.equals( FIELD ) )
		{
			styleId = Helper.getLastWord( commandText );
			setControlAndPageForHighlight(commandText, true);
			requestType = HIGHLIGHT_REQUEST_TYPE_FIELD;
			return true;
		}
		else if( secondWord.equals( ROW ) )
		{
			int offset = commandText.indexOf( ROW ) + ROW.length();
			String next = Helper.getNextIdentifier( commandText, offset, true );
			String last = Helper.getLastWord( commandText );
			styleId = last;
			tableRow = null;

			// processing is different if the next word is the style - HIGHLIGHT
			// ROW <style> OR HIGHLIGHT ROW <table> <row> <style>
			if( ! last.equals( next ))
			{
				controlId = next;
				// the word after the table is the row
				offset = commandText.indexOf( controlId ) + controlId.length();
				next = Helper.getNextIdentifier( commandText, offset, true );

				// evaluate the next word as an expression
				try
				{
					tableRow = new Utility().evalExpression( next, form, actionScriptId, scriptContext ).toString();
				} 
				catch( FormException fe )
				{
					String m = "Invalid expression in command " + commandText + " - " + fe.getMessage();
					ELogger.log( Level.ERROR, m, true );
					throw new FormException( m );
				}
			}
			processNamesForComponents();

			requestType = HIGHLIGHT_REQUEST_TYPE_ROW;
			return true;
		}
		else if( secondWord.equals( TABLECELL ) )
		{
			// The cell's table is the identifier after TABLECELL. The cell position itself is left
			// for HighlightControlCommand to work out from the text.
			controlId = Helper.getNextIdentifier( commandText, commandText.indexOf( TABLECELL ) + TABLECELL.length(), true );
			processNamesForComponents();
			styleId = Helper.getLastWord( commandText );
			requestType = HIGHLIGHT_REQUEST_TYPE_CELL;
			return true;
		}
		else if( ! StringUtil.isStringNullOrEmpty( secondWord ) )
		{
			// Any other non-empty second word is taken as a control name, with an optional ":"
			// part and ON page.
			styleId = Helper.getLastWord( commandText );
			setControlAndPageForHighlight( commandText, true );
			requestType = HIGHLIGHT_REQUEST_TYPE_CONTROL;
			return true;
		}
		return false;
	}
	
	private void setControlAndPageForHighlight(String commandText, boolean highlight)
	{
		// Reading starts just past "HIGHLIGHT " or "UNHIGHLIGHT ", as the flag selects. If that
		// word is FIELD, the control is the identifier that follows it.
		String word=Helper.getNextWord(commandText, highlight?HIGHLIGHT_WORD.length()+1:UNHIGHLIGHT_WORD.length()+1, true);

		if(word.equals(FIELD))
			controlId=Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(FIELD)+FIELD.length(), true);
		else
			controlId=word;

		if(commandText.toUpperCase().indexOf(" ON ") != -1)
			pageName=Helper.getNextWord(commandText, commandText.toUpperCase().indexOf(" ON ")+4, true);

		if(commandText.indexOf(":") != -1)
		{
			// The fopId is the word after the first ':' anywhere in the text.
			fopId=Helper.getNextWord(commandText, commandText.toUpperCase().indexOf(":")+1, true);
		}

		processNamesForComponents();
	}

	public boolean isUnHighlight() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed().toUpperCase();

		// UNHIGHLIGHT has no style. Only the TABLECELL branch sets styleId, again from the last
		// word.
		if (secondWord.equals(FIELD))
		{
			setControlAndPageForHighlight(commandText, false);
			requestType = HIGHLIGHT_REQUEST_TYPE_FIELD;
			return true;
		}
		else if (secondWord.equals(TABLECELL))
		{
			controlId = Helper.getNextIdentifier(commandText, commandText.indexOf(TABLECELL) + TABLECELL.length(), true);
			processNamesForComponents();	
			styleId = Helper.getLastWord(commandText);
			requestType = HIGHLIGHT_REQUEST_TYPE_CELL;
			return true;
		}
		else if (secondWord.equals( ROW ))
		{
			int offset = commandText.indexOf(ROW) + ROW.length();
			String next = Helper.getNextIdentifier(commandText, offset, true);
			tableRow = null;

			// UNHIGHLIGHT ROW <table> <row>
			if (!StringUtil.isStringNullOrEmpty(next))
			{
				controlId = next;
				// the word after the table is the row
				offset = commandText.indexOf(controlId) + controlId.length();
				next = Helper.getNextIdentifier(commandText, offset, true);

				// evaluate the next word as an expression
				try
				{
					tableRow = new Utility().evalExpression(next, form, actionScriptId, scriptContext).toString();
				} 
				catch (FormException fe)
				{
					String m = "Invalid expression in command " + commandText + " - " + fe.getMessage();
					ELogger.log(Level.ERROR, m, true);
					throw new FormException(m);
				}
			}
			processNamesForComponents();
			requestType = HIGHLIGHT_REQUEST_TYPE_ROW;
			return true;
		}
		else if (secondWord.equals( ALL))
		{
			// ALL uses setFieldAndPage with component renaming. Since the first word is
			// UNHIGHLIGHT, a field name is read only when FIELD appears in the text.
			setFieldAndPage( commandText, true );
			requestType = HIGHLIGHT_REQUEST_TYPE_ALL;
			return true;
		}
		else if( !StringUtil.isStringNullOrEmpty( secondWord))
		{
			setControlAndPageForHighlight( commandText, false );
			processNamesForComponents();	
			requestType = HIGHLIGHT_REQUEST_TYPE_CONTROL;
			return true;
		}
		return false;
	}
	
	// Field assignment: <field> = <value>
	public void prepareSetFieldValue(String fieldNameWord) throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		fieldName = fieldNameWord;
		// The value is everything after the first '='. A literal null is kept as "null" and not
		// evaluated.
		String word = commandText.substring(commandText.indexOf("=") + 1);
		if (word.trim().equalsIgnoreCase("null"))
		{
			fieldValue = "null";
		} 
		else
		{
			// try to evaluate it as an expression
			try
			{
				fieldValue = new Utility().evalExpression(word, form, actionScriptId, scriptContext).toString();
			} 
			catch (FormException fe)
			{
				fe.printStackTrace();
				command.logError(errorScript + "Invalid " + SET_WORD + " expression " + commandText + " - " + fe.getMessage());
				throw new FormException(errorScript + "Invalid " + SET_WORD + " expression " + commandText + " - " + fe.getMessage());
			}
		}

		// Renaming runs after evaluation, so only the target field name is mapped to its runtime
		// name.
		processNamesForComponents();
	}

	// Looks for a property value setting
	public boolean isSetPropertyValue(String identifier) throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();

		// isProperty sets exactly one of fieldName, controlId or pageName to the owner, plus
		// propertyName. Only then is the value after '=' parsed.
		if (isProperty(identifier))
		{
			String value = commandText.substring(commandText.indexOf("=") + 1);
			// An empty value counts as null, unlike a field assignment, which would evaluate an
			// empty expression.
			if (StringUtil.isStringNullOrEmpty(value) || value.trim().equalsIgnoreCase("null"))
			{
				fieldValue = "null";
			} 
			else
			{
				// try to evaluate it as an expression
				try
				{
					fieldValue = new Utility().evalExpression(value, form, actionScriptId, scriptContext).toString();
				} 
				catch (FormException fe)
				{
					fe.printStackTrace();
					ELogger.log(Level.ERROR, errorScript + "Invalid " + SET_WORD + " expression " + commandText + " - " + fe.getMessage(), true);
					throw new FormException(errorScript + "Invalid " + SET_WORD + " expression " + commandText + " - " + fe.getMessage());
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * Checks if the given string refers to a property of a field, control or
	 * page (owner.property) and sets the owner and property names accordingly.
	 *
	 * @param propertyStr
	 *            the string to check
	 * @return true if the string refers to a property of a field, control or
	 *         page, else false
	 */
	private boolean isProperty(String propertyStr)
	{
		if (form == null)
		{
			return false;
		}

		// A name without a dot, or with an empty side, is not a property, so the caller falls back
		// to a plain field assignment.
		String[] split = splitOwnerAndProperty(propertyStr);
		if (split == null || StringUtil.isStringNullOrEmpty(split[0]) || StringUtil.isStringNullOrEmpty(split[1]))
		{
			return false;
		}

		// Set these to the owner name until the kind of owner is known
		fieldName = split[0];
		pageName = split[0];
		controlId = split[0];
		propertyName = split[1];

		// Correct the owner name according to the current script context
		processNamesForComponents();

		// Owners are tried as a field, then a runtime control, then a page, and the first match
		// wins. "CUSTNAME.visible" resolves as a field when the script or a table knows CUSTNAME.
		if ((scriptContext.getRuntimeWrapper().findScriptField(scriptContext, fieldName) != null || scriptContext.getTableFieldWrapper(fieldName.toUpperCase()) != null))
		{
			// Reset these
			pageName = null;
			controlId = null;
			return true;
		}

		else if (scriptContext.getUserState() instanceof FormUserState && ((FormUserState) scriptContext.getUserState()).getRuntimeHeadless() != null && ((FormUserState) scriptContext.getUserState()).getRuntimeHeadless().findRuntimeControl(controlId) != null)
		{
			// We have a control so keep this and reset the others
			pageName = null;
			fieldName = null;
			return true;
		}

		else if (form.getPagesByName() != null && form.getPagesByName().get(pageName) != null)
		{
			// We have a page so keep this and reset the others
			fieldName = null;
			controlId = null;
			return true;
		}

		// Reset all these
		fieldName = null;
		pageName = null;
		fieldName = null;
		controlId = null;
		return false;
	}

	// SET TABLE 	<tablename>.<property> = "value"	ON <pagename>
	// eg 		SET TABLE tablename.1.TEXTFIELD = 'value'
	public void prepareSetTable() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		// The property string is looked for just after "TABLE ". When ON comes before the '=', the
		// search starts after the first occurrence of the page name; an ON clause after the value
		// ends the expression. The property string is then found again in the upper-cased text to
		// locate the '=' that follows it.
		int searchIndex = commandText.toUpperCase().indexOf(TABLE_WORD) + TABLE_WORD.length() + 1;
		int onIndex = commandText.toUpperCase().indexOf(" ON ");

		if (onIndex != -1)
		{
			pageName = Helper.getNextWord(commandText, onIndex + 4, true);
			if (onIndex < commandText.indexOf('='))
				searchIndex = commandText.toUpperCase().indexOf(pageName) + pageName.length();
		}
		String propertyString = Helper.getNextWordDelimitedBySpace(commandText, searchIndex, true);
		parsePropertyString(propertyString, commandText);

		int propertyIndex = commandText.toUpperCase().indexOf(propertyString);
		// Only the text between the property string and a later ON is searched for '='. For the
		// example this leaves " = 'x'", and the expression is 'x'.
		String remainder = commandText.substring(propertyIndex + propertyString.length(), (onIndex > propertyIndex) ? onIndex : commandText.length());

		int equalsIndex = remainder.indexOf('=');

		if (equalsIndex == -1)
		{
			String msg = "Invalid syntax: " + commandText;
			command.logError(msg);
			throw new FormException(msg);
		}

		String expression = remainder.substring(equalsIndex + 1).trim();
		try
		{
			fieldValue = new Utility().evalExpression(expression, form, actionScriptId, scriptContext).toString();
		} catch (FormException fe)
		{
			fe.printStackTrace();
			String msg = "Invalid expression " + expression + " in command " + commandText + " - " + fe.getMessage();
			command.logError(msg);
			throw new FormException(msg);
		}
		processNamesForComponents();
	}

	private void parsePropertyString(String propertyString, String commandText) throws FormException
	{
		// The split is at the last dot, so a table reference with a row such as "T1.1" stays
		// together as the field part. A leading dot or no dot throws, while a trailing dot gives
		// an empty property name.
		int period = propertyString.lastIndexOf(PROPERTY_IDENTIFIER);
		if (period == -1)
			throw new FormException("Invalid syntax - " + PROPERTY_IDENTIFIER + " missing in command " + commandText);

		if (period == 0)
			throw new FormException("Invalid syntax - " + commandText);

		fieldName = propertyString.substring(0, period);
		propertyName = propertyString.substring(period + 1);
	}

	public boolean isSetJSP() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();

		// SET JSP_TOP = ""
		if (commandText.indexOf("=") != -1)
		{
			// The target is the JSP_* word itself, and it is not renamed for components.
			fieldName = secondWord;
			String word = commandText.substring(commandText.indexOf("=") + 1);
			if (word.trim().equalsIgnoreCase("null"))
			{
				// A literal null is stored upper case here, whereas the field and LOG paths store
				// lower-case "null".
				fieldValue = "NULL"; // set the fieldValue "null" (and not try to evaluate) so that it can be used in the command object
			} 
			else
			{
				// try to evaluate it as an expression
				try
				{
					fieldValue = new Utility().evalExpression(word, form, actionScriptId, scriptContext).toString();
				} 
				catch (FormException fe)
				{
					command.logError(errorScript + "Invalid " + SET_WORD + " JSP expression " + commandText + " - " + fe.getMessage());
					throw new FormException(errorScript + "Invalid " + SET_WORD + " JSP expression " + commandText + " - " + fe.getMessage());
				}
			}

			return true;
		}
		return false;
	}

	//SET NEXTPAGE <pagename>
	public void prepareSetNextPage()
	{
		String commandText = getCommand().getCommandTextTrimmed();

		// Adding 9 skips "NEXTPAGE " (eight letters and a space).
		pageName = Helper.getNextWord(commandText, commandText.toUpperCase().indexOf("NEXTPAGE ") + 9, true);
		this.processNamesForComponents();
	}
	
	//SET TEMPLATE <template_id>
	public void prepareSetTemplate()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		// Adding 9 skips "TEMPLATE ". The template id is not renamed for components.
		templateId = Helper.getNextWord(commandText, commandText.toUpperCase().indexOf("TEMPLATE ") + 9, true);
	}
	
	public boolean isSetText() throws FormException
	{
		// SET TEXT <text identifier> = <text identifier or value>
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.indexOf("=") != -1)
		{
			int textPos = commandText.toUpperCase().indexOf(TEXT_WORD);
			// The target text id is the word after "TEXT ".
			targetTextId = Helper.getNextWord(commandText, textPos + TEXT_WORD.length() + 1, true);

			String word = commandText.substring(commandText.indexOf("=") + 1).trim();
			// A right side that names a local text, directly or with the script's component
			// prefix, makes this a copy from that text id. Anything else is evaluated as a value.
			if (form.getComponentTextsManager().isLocalText(word.toUpperCase()) || (!StringUtil.isStringNullOrEmpty(((EventScriptContext) scriptContext).getComponentPrefix()) && form.getComponentTextsManager().isLocalText(((EventScriptContext) scriptContext).getComponentPrefix() + word.toUpperCase())))
			{
				sourceTextId = word.toUpperCase();
			} 
			else
			// try to evaluate it as an expression
			{
				try
				{
					fieldValue = new Utility().evalExpression(word, form, actionScriptId, scriptContext).toString();
				} 
				catch (FormException fe)
				{
					command.logError(errorScript + "Invalid " + SET_WORD + " expression " + commandText + " - " + fe.getMessage());
					throw new FormException(errorScript + "Invalid " + SET_WORD + " expression " + commandText + " - " + fe.getMessage());
				}
			}
			// For component global scripts, this renames both text ids to their runtime forms as
			// well as the other names.
			processNamesForComponents();
			return true;
		}
		return false;
	}

	public boolean isUnsetButtonHidden() 
	{

		String commandText = getCommand().getCommandTextTrimmed();

		// UNSET <button> HIDDEN. setFieldAndPage finds "SET " inside "UNSET ", so the button name
		// is read correctly.
		if (commandText.toUpperCase().endsWith( " HIDDEN" ))
		{
			setFieldAndPage(commandText, false);
			return true;

		}
		return false;
	}

	public void prepareShowButton()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		// SHOW <button>: the button is the identifier after "SHOW ". The built command is an
		// UnsetButtonHiddenCommand.
		setFieldAndPage(commandText, false);

	}
	
	public boolean isUnsetGroup() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed().trim();
		// Same attribute selection as isSetGroup. The UNSET variant differs only in the command
		// class that is built.
		if (commandText.toUpperCase().endsWith(" MANDATORY"))
		{
			presentationAttribute = ATTRIBUTE_MANDATORY;
			setControlAndPageForGroupCommands(commandText);
			return true;
		}
		else if (commandText.toUpperCase().endsWith(" DISPLAYONLY"))
		{
			presentationAttribute = ATTRIBUTE_DISPLAYONLY;
			setControlAndPageForGroupCommands(commandText);
			return true;
		}
		else if (commandText.toUpperCase().endsWith(" HIDDEN"))
		{
			presentationAttribute = ATTRIBUTE_HIDDEN;
			setControlAndPageForGroupCommands(commandText);
			return true;
		}
		return false;
	
	}

	public boolean isUnsetControlDisplayonly()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(" DISPLAYONLY"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public boolean isUnsetControlHyperlink()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		// HYPERLINK_WORD starts with a space, so only a separate final HYPERLINK word matches.
		if (commandText.toUpperCase().endsWith(HYPERLINK_WORD))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}
	
	public boolean isUnsetControlHidden()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith( " HIDDEN"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public void prepareShowControl()
	{
		// SHOW <control> is built as an UnsetHiddenControlCommand. The control follows "SHOW ",
		// unless COLUMN appears in the text.
		String commandText = getCommand().getCommandTextTrimmed();
		setControlAndTableAndPage(commandText);

	}

	public boolean isUnsetControlMandatory()
	{
		String commandText = getCommand().getCommandTextTrimmed();
		if (commandText.toUpperCase().endsWith(" MANDATORY"))
		{
			setControlAndTableAndPage(commandText);
			return true;
		}
		return false;
	}

	public boolean isUpdateSource() throws FormException
	{
		String resourceWord = secondWord;
		// Assume that it's a resource but we don't know what type
		if (resourceWord.length() > 0)
		{
			String commandText = getCommand().getCommandTextTrimmed();
			// Set the source name to the (unbracketed) word, which may yet be identifier
			int nextIndex = updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);
			sourceName = resolveResourceName(resourceWord, commandText);

			// Grab the binding name
			String bName = commandText.substring(nextIndex).trim();
			if (bName.length() > 0)
			{
				bindingName = new Utility().evalExpression(bName, form, actionScriptId, scriptContext).toString();
			} 
			else
			{
				bindingName = null;
			}
			return true;
		}
		return false;
	}
	
	public boolean isWorkflow() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		String delim = " ";
		// Math.min keeps a bare "WORKFLOW" from overrunning the text and gives zero arguments.
		// "WORKFLOW start 42" gives ["start", "42"].
		StringTokenizer st = new StringTokenizer( commandText.substring( Math.min( WORKFLOW_WORD.length() + 1, commandText.length() ) ), delim );

		workflowArgs = new String[st.countTokens()];
		for( int i = 0; i < workflowArgs.length; i++)
			workflowArgs[i] = st.nextToken();
		
		return true;
	}

	public boolean isWriteSource() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		String resourceWord = secondWord;

		// Pick up the prefix if any
		int nextIndex = updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);

		if (resourceWord.length() > 0)
		{
			// Set the source name to the (unbracketed) word, which may yet be identifier
			sourceName = resolveResourceName(resourceWord, commandText);

			String nextWord = Helper.getNextWord(commandText, nextIndex, true);
		
			// When WAIT follows the resource, the binding is not parsed. bindingName then keeps
			// its current value, which is the initial empty string for a fresh processor.
			if( nextWord != null && nextWord.equals( WAIT ))
			{
				withWait = true;
			}
			else
			{
				withWait = false;
						
				// Grab the binding name (unbracketed value) 
				String bName = commandText.substring(nextIndex).trim();
				if (bName.length() > 0)
					bindingName = new Utility().evalExpression(bName, form, actionScriptId, scriptContext).toString();
				else
					bindingName = null;
			}			

			return true;
		}
		return false;
	}

	/**
	 * Interprets the command text, builds the executable command for it,
	 * checks its environment, executes it and records the command status.
	 */
	public void process() throws FormException
	{
		// Evaluate an INTERPRET command into the command text for subsequent execution
		isInterpret();
		// A null result means the parser did not recognise the command's form, and the line is
		// skipped without error.
		Command executable = makeExecutableCommand();
		if (executable == null)
		{
			// nothing to execute
			return; 
		}
		// The line number and the context are copied onto the built command before the environment
		// check and execution.
		executable.setLineNumber( command.lineNumber );
		executable.setScriptContext(scriptContext);
		performEnvironmentCheck(executable, scriptContext);
		String status = executable.execute(scriptContext);
		// The returned status becomes the last command status, unless the context is exiting.
		if (!scriptContext.isExiting())
			scriptContext.setLastCommandStatus(status);
	}

	public Command makeExecutableCommand() throws FormException
	{
		String commandText = getCommand().getCommandTextTrimmed();
		// The second word is the identifier that starts one character after the first word. Nearly
		// every parser compares it by exact case.
		firstWord = Helper.getNextWord(commandText, 0, true);
		secondWord = Helper.getNextIdentifier(commandText, firstWord.length() + 1, true);
		
		Integer primaryCommand = primaryCommands.get(firstWord);
		
		// A first word that is not a command word means an assignment to a field or property, or a
		// resource command.
		if (primaryCommand == null) // not a command word, e.g. an assignment or a resource command
		{
			return makeOtherCommand();
		}
		switch (primaryCommand.intValue())
		{
			case ABORT:
				return new AbortCommand( command.getCommandTextTrimmed(), actionScriptId );
	
			case BOOL:
			case BOOLEAN:
			case CHAR:
			case CHARACTER:
			case DATE:
			case DATETIME:
			case INT:
			case INTEGER:
			case NUM:
			case NUMERIC:
			case TIME:
				return new LocalVariableCommand(command.getCommandTextTrimmed(), actionScriptId, firstWord);
			case CALL:
				return makeCallCommand();
			case COMMIT:
				return new CommitCommand( command.getCommandTextTrimmed(), actionScriptId );
			case COPYTABLE:
				// Parsers that return false fall through to break, and the method then returns
				// null.
				if( isCopyTable() ){
					return new CopyTableCommand( command.getCommandTextTrimmed(), tableName, tableName2, actionScriptId );
				}
				break;			
			case DELETE:
				if( isDeleteSource() ){
					return new DeleteSourceCommand( command.getCommandTextTrimmed(), sourceName, bindingName, componentPrefix, actionScriptId );
				}
				break;
			case DELETEROW:
				if( isDeleteRow() ){
					return new DeleteRowCommand( command.getCommandTextTrimmed(), tableName, tableRow, actionScriptId );
				}			
				break;
			case DISPLAY:
				if( isDisplay() ){
					return new DisplayCommand( command.getCommandTextTrimmed(), fieldValue, actionScriptId );
				}
				break;
			case EXEC:
				if( isExecSource() ){
					return new ExecSourceCommand( command.getCommandTextTrimmed(), sourceName, bindingName, componentPrefix, actionScriptId );
				}
				break;
			case FETCH:
				return makeFetchCommand();
			case FETCHTABLE:
				if( isFetchTable() ){
					return new FetchTableCommand( command.getCommandTextTrimmed(), tableName, actionScriptId );
				}
				break;
			case GOTO:
				return makeGotoCommand();
				
			case HIDE:
				return makeHideCommand();
			case HIGHLIGHT: 
				if( isHighlight() ){
					return new HighlightControlCommand( command.getCommandTextTrimmed(), controlId, fopId, null, pageName, tableRow, actionScriptId, requestType, styleId );
				}
				break;
			case INSERT: 
				if( isInsertSource() ){
					return new InsertSourceCommand( command.getCommandTextTrimmed(), sourceName, bindingName, componentPrefix, actionScriptId );
				}
				break;
			case INSERTROW:
				if( isInsertRow() ){
					return new InsertRowCommand( command.getCommandTextTrimmed(), tableName, actionScriptId );
				}
				break;
			case LOCK:
				return new LockResourceCommand( command.getCommandTextTrimmed(), actionScriptId );
			case LOG:
				if( isLog() ){
					return new LogCommand( command.getCommandTextTrimmed(), fieldValue, actionScriptId );
				}
				break;
			case MESSAGE:
				if( isMessage() ){
					// Only the two message kinds set by isMessage are built. Any other value of
					// messageCommandType gives null.
					switch( messageCommandType ){
						case '1':
							return new MessageCommand(messageCommandType, command.getCommandTextTrimmed(), messageText, actionScriptId );
						case '2':
							return new MessageCommand(messageCommandType, command.getCommandTextTrimmed(), messageType, messageNo, messageParameters, actionScriptId );
						default:
							return null;
					}
				}
			case OUTPUTPAGE:
				// The page type is the word after " AS ", or null. OutboundPageFactory chooses the
				// implementation from it.
				String name = getOutputPageType( command.getCommandTextTrimmed() );
				return OutboundPageFactory.instance(name, command.getCommandTextTrimmed(), actionScriptId);
			case PDFPRINT:
				return new PDFPrintCommand( command.getCommandTextTrimmed(), actionScriptId);
			case PRINT:
				if( isPrintSource() ){
					return new PrintCommand( command.getCommandTextTrimmed(), sourceName, componentPrefix, actionScriptId );
				}
				break;
			case READ:
				if( isReadSource() ){
					return new ReadSourceCommand( command.getCommandTextTrimmed(), sourceName, bindingName, componentPrefix, actionScriptId );
				}
				break;
			case RESETTABLE:
				if( isResetTable() ){
					return new ResetTableCommand( command.getCommandTextTrimmed(), tableName, actionScriptId );
				}
				break;
			case RETURNFROM:
				if( isReturnFromForm() ){
					return new ReturnFromFormCommand( command.getCommandTextTrimmed(), actionScriptId );
				}
				break;
			case ROLLBACK:
				return new RollbackCommand( command.getCommandTextTrimmed(), actionScriptId );
			case SENDMAIL:
				if( isSendMailSource() ){
					return new SendMailSourceCommand( command.getCommandTextTrimmed(), sourceName, componentPrefix, actionScriptId );
				}
				break;
			case SEQUENCE:
				return new SequenceCommand( command.getCommandTextTrimmed(), actionScriptId );
			case SET:
				return makeSetCommand();
			case SETFOCUS: 
				if( isSetFocus() ){
					return new SetFocusControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
				}
				break;
			case SETROW:
				if( isSetRow() ){
					return new SetRowCommand( command.getCommandTextTrimmed(), requestType, actionScriptId );
				}
				break;
			case SHOW:
				return makeShowCommand();
			case SORT: 
				if( isSort() ){
					return new SortCommand( command.getCommandTextTrimmed(), tableName, actionScriptId );
				}
				break;
			case TABLE_PRIMARY:
				// TABLE declares a local table. Both the keyword and the table identifier go to
				// LocalTableCommand.
				return new LocalTableCommand(command.getCommandTextTrimmed(), actionScriptId, firstWord, secondWord);	   			
			case UNHIGHLIGHT:
				if( isUnHighlight() ){
					return new UnHighlightControlCommand( command.getCommandTextTrimmed(), controlId, fopId, null, pageName, tableRow, actionScriptId, requestType );
				}
				break;
			case UNLOCK:
				return new UnlockResourceCommand( command.getCommandTextTrimmed(), actionScriptId );
			case UNSET:
				return makeUnsetCommand();
			case UNSETROW:
				if( isUnsetRow() ){
					return new UnsetRowCommand( command.getCommandTextTrimmed(), requestType, actionScriptId );
				}
				break;
			case UPDATE:
				if( isUpdateSource() ){
					return new UpdateSourceCommand( command.getCommandTextTrimmed(), sourceName, bindingName, componentPrefix, actionScriptId );
				}
				break;
			case UPDATETABLE:
				if( isUpdateTable() ){
					return new UpdateTableCommand( command.getCommandTextTrimmed(), tableName, actionScriptId );
				}
				break;
			case UPLOAD:
				return new UploadCommand( command.getCommandTextTrimmed(), actionScriptId );
			case WORKFLOW:
				if( isWorkflow() ){
					return new WorkflowCommand( command.getCommandTextTrimmed(), workflowArgs, actionScriptId );
				}
				break;
			case WRITE:
				if( isWriteSource() ){
					return new WriteSourceCommand( command.getCommandTextTrimmed(), sourceName, withWait, bindingName, componentPrefix, actionScriptId );
				}
				break;
			default:
				break;
		}
		return null;
	}


	/**
	 * The first word of the command is not a command word, so the command is
	 * either an assignment to a field or property, or a resource command.
	 * @return the command to execute
	 * @throws FormException if the command is not recognised
	 */
	private Command makeOtherCommand() throws FormException
	{
		// Any '=' in the text makes the line an assignment. The identifier at the start is tried
		// as owner.property before a plain field.
		if( commandContainsEquals() ){
			// an assignment to a property (owner.property) or to a field
			String identifier = Helper.getNextIdentifier( getCommand().getCommandTextTrimmed(), 0, false );
			if( isSetPropertyValue(identifier) )
			{
				return new SetPropertyCommand(fieldName, pageName, controlId, propertyName, fieldValue, command.getCommandTextTrimmed(), actionScriptId);
			}
			// A plain assignment uses the first word as the field name. For "CUSTNAME = 'A'",
			// CUSTNAME receives the evaluated 'A'.
			prepareSetFieldValue(firstWord);
			return new SetFieldValueCommand( command.getCommandTextTrimmed(), fieldName, fieldValue, actionScriptId, true);
		} 
		else if ((isCustomCommand()) )
		{
			return new CustomCommand(command.getCommandTextTrimmed(), sourceName, bindingName, componentPrefix, actionScriptId);
		}
		// Neither an assignment nor a known resource, so the line is rejected.
		throw new FormException("Script " + actionScriptId + ": Invalid Command > " + command.getCommandTextTrimmed());
	}

	
	private Command makeCallCommand() throws FormException
	{
		// FORM and URL are tested before a resource call, and isCallSource skips those two words
		// as well.
		if( isCallForm() ) 
		{
			return new CallFormCommand( command.getCommandTextTrimmed(), formName, parameters, actionScriptId );
		
		} else if( isCallURL() ) 
		{
			return new CallURLCommand( command.getCommandTextTrimmed(), actionScriptId );
		
		} else if( isCallSource() ) 
		{
			return new CallCommand( command.getCommandTextTrimmed(), sourceName, bindingName, componentPrefix, actionScriptId );
		}
		return null;
	}

	private Command makeUnsetCommand() throws FormException
	{
		// A second word not in the UNSET map, such as a control name, goes to the control
		// attribute forms.
		Integer secondarySetCommand = secondaryUnsetCommands.get(secondWord);
		if (secondarySetCommand == null)
		{
			return makeUnsetOtherCommand();
		}
		switch( secondarySetCommand.intValue() )
		{
			case BUTTON_FINISH: 
			case BUTTON_NEXTPAGE:
			case BUTTON_PREVIOUSPAGE:
			case BUTTON_RESTORE:
			case BUTTON_SAVE:
				if( isUnsetButtonHidden() ){
					return new UnsetButtonHiddenCommand( command.getCommandTextTrimmed(), fieldName, pageName, actionScriptId );
				}
				break;
			case COLUMN:
				return makeUnsetColumnCommand();
			case GROUP:
				if( isUnsetGroup() ){
					return new UnsetGroupControlCommand( command.getCommandTextTrimmed(), controlId, pageName, presentationAttribute, actionScriptId );
				}
				break;
		}
		return null;
	}

	private Command makeUnsetOtherCommand()
	{
		// Checks run in this order, and the first trailing word that matches decides the command.
		// A line that matches none gives null.
		if( isUnsetControlMandatory() ){
			return new UnsetMandatoryControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		if( isUnsetControlDisplayonly() ){
			return new UnsetDisplayOnlyControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		if( isUnsetControlHyperlink() ){
			return new UnsetHyperlinkControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		if( isUnsetControlHidden() ){
			return new UnsetHiddenControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		return null;
	}

	private Command makeFetchCommand() throws FormException
	{
		if( isFetchSource() ){
			return new FetchSourceCommand( command.getCommandTextTrimmed(), sourceName, bindingName, componentPrefix, actionScriptId );
		}else{
			// Without a resource word, FETCH builds a plain FetchCommand with only the component
			// prefix.
			return new FetchCommand( command.getCommandTextTrimmed(), componentPrefix, actionScriptId );
		}
	}

	private Command makeGotoCommand() throws FormException
	{
		// GOTO requires PAGE, FORM or URL. Anything else throws at once, unlike the other
		// builders, which return null.
		Integer secondarySetCommand = secondaryGotoCommands.get(secondWord);
		if (secondarySetCommand == null)
		{
			throw new FormException("Script " + actionScriptId + ": Invalid Command > " + command.getCommandTextTrimmed()	);
		}

		switch( secondarySetCommand.intValue() )
		{
			case PAGE:
				prepareGotoPage();
				return new GotoPageCommand( command.getCommandTextTrimmed(), pageName, actionScriptId );
			case FORM:
				prepareGotoForm();
				return new GotoFormCommand( command.getCommandTextTrimmed(), formName, parameters, actionScriptId );
			case URL:
				// GOTO URL receives parameters as currently held, the initial empty string,
				// because no parser for URL assigns it.
				return new GotoURLCommand( command.getCommandTextTrimmed(), parameters, actionScriptId );
		}
		return null;
	}

	private Command makeHideCommand() throws FormException
	{
		Integer secondarySetCommand = secondaryHideShowCommands.get(secondWord);
		if (secondarySetCommand == null)
		{
			// HIDE with any other second word hides a control. The same command class serves SET
			// <control> HIDDEN.
			prepareHideControl();
			return new SetHiddenControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		switch( secondarySetCommand.intValue() )
		{
			case BUTTON_FINISH: 
			case BUTTON_NEXTPAGE:
			case BUTTON_PREVIOUSPAGE:
			case BUTTON_RESTORE:
			case BUTTON_SAVE:
				prepareHideButton();
				return new SetButtonHiddenCommand( command.getCommandTextTrimmed(), fieldName, pageName, actionScriptId );
			case COLUMN:
				prepareHideColumn();
				return new SetColumnHiddenControlCommand( command.getCommandTextTrimmed(), controlId, tableName, pageName, actionScriptId );
			case GROUP:
				prepareHideGroup();
				return new SetGroupControlCommand( command.getCommandTextTrimmed(), controlId, pageName, presentationAttribute, actionScriptId );
		}
		return null;
	}

	private Command makeShowCommand() throws FormException
	{
		Integer secondarySetCommand = secondaryHideShowCommands.get(secondWord);
		if (secondarySetCommand == null)
		{
			// SHOW reuses the UNSET ... HIDDEN command classes for controls, buttons, columns and
			// groups.
			prepareShowControl();
			return new UnsetHiddenControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		switch( secondarySetCommand.intValue() )
		{
			case BUTTON_FINISH: 
			case BUTTON_NEXTPAGE:
			case BUTTON_PREVIOUSPAGE:
			case BUTTON_RESTORE:
			case BUTTON_SAVE:
				prepareShowButton();
				return new UnsetButtonHiddenCommand( command.getCommandTextTrimmed(), fieldName, pageName, actionScriptId );
			case COLUMN:
				prepareShowColumn();
				return new UnsetColumnHiddenControlCommand( command.getCommandTextTrimmed(), controlId, tableName, pageName, actionScriptId );
			case GROUP:
				prepareShowGroup();
				return new UnsetGroupControlCommand( command.getCommandTextTrimmed(), controlId, pageName, presentationAttribute, actionScriptId );
		}
		return null;
	}

	private Command makeSetCommand() throws FormException
	{
		Integer secondarySetCommand = secondarySetCommands.get(secondWord);
		if (secondarySetCommand == null)
		{
			return makeSetOtherCommand();
		}
		switch( secondarySetCommand.intValue() )
		{
			case BUTTON_FINISH: 
			case BUTTON_NEXTPAGE:
			case BUTTON_PREVIOUSPAGE:
			case BUTTON_RESTORE:
			case BUTTON_SAVE:
				// A button SET is either a text assignment, when there is '=', or HIDDEN. Other
				// forms give null.
				return makeSetButtonCommand();
			case TEXT: 
				if( isSetText() ){
					return new SetTextCommand( command.getCommandTextTrimmed(), targetTextId, sourceTextId, fieldValue, actionScriptId );
				}
				break;
			case TABLE:
				// SET TABLE always builds a command. prepareSetTable throws when the dot or the
				// '=' is missing.
				prepareSetTable();
				return new SetTablePropertyCommand( command.getCommandTextTrimmed(), fieldName, propertyName, fieldValue, pageName, actionScriptId );
			case NEXTPAGE: 
				prepareSetNextPage();
				return new SetNextPageCommand( command.getCommandTextTrimmed(), pageName, actionScriptId );
			case TEMPLATE:
				prepareSetTemplate();
				return new SetTemplateCommand( command.getCommandTextTrimmed(), templateId, actionScriptId );
			case COLUMN: 
				return makeSetColumnCommand();
			case GROUP: 
				if( isSetGroup() ){
					return new SetGroupControlCommand( command.getCommandTextTrimmed(), controlId, pageName, presentationAttribute, actionScriptId );
				}
				break;
			case JSP_BOTTOM:
			case JSP_LEFT:
			case JSP_RIGHT:
			case JSP_TOP:
				if( isSetJSP() ){
					return new SetJSPCommand( command.getCommandTextTrimmed(), fieldName, fieldValue, actionScriptId );
				}
				break;
		}
		return null;
	}

	private Command makeSetOtherCommand() throws FormException
	{
		// if an = in the commandText then we are either setting a Field or a Control or a Property
		if (commandContainsEquals())
		{
			// check for an assignment to a property (owner.property), otherwise it is a field
			String identifier = Helper.getNextIdentifier(getCommand().getCommandTextTrimmed(), SET_WORD.length() + 1, false);
			if (isSetPropertyValue(identifier))
			{
				return new SetPropertyCommand(fieldName, pageName, controlId, propertyName, fieldValue, command.getCommandTextTrimmed(), actionScriptId);
			}
			prepareSetFieldValue(secondWord);
			return new SetFieldValueCommand( command.getCommandTextTrimmed(), fieldName, fieldValue, actionScriptId, true);
		}

		// Without '=', a trailing MANDATORY, DISPLAYONLY, HYPERLINK or HIDDEN chooses the control
		// attribute. Any other ending gives null.
		if( isSetControlMandatory() ){
			return new SetMandatoryControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		if( isSetControlDisplayonly() ){
			return new SetDisplayOnlyControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		if( isSetControlHyperlink() ){
			return new SetHyperlinkControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		if( isSetControlHidden() ){
			return new SetHiddenControlCommand( command.getCommandTextTrimmed(), controlId, fopId, tableName, pageName, actionScriptId );
		}
		return null;	
	}
	
	private boolean commandContainsEquals() {
		// Looks for '=' anywhere in the trimmed text, including inside quoted values.
		return getCommand().getCommandTextTrimmed().indexOf("=") != -1;
	}

	private Command makeSetColumnCommand()
	{
		// The first column check whose trailing word matches wins. A column command with none of
		// the three words gives null.
		if( isSetColumnMandatory() ){
			return new SetColumnMandatoryControlCommand( command.getCommandTextTrimmed(), controlId, tableName, pageName, actionScriptId );
		}
		if( isSetColumnHidden() ){
			return new SetColumnHiddenControlCommand( command.getCommandTextTrimmed(), controlId, tableName, pageName, actionScriptId );
		}
		if( isSetColumnDisplayonly() ){
			return new SetColumnDisplayOnlyControlCommand( command.getCommandTextTrimmed(), controlId, tableName, pageName, actionScriptId );
		}
		return null;
	}

	private Command makeUnsetColumnCommand()
	{		
		if( isUnsetColumnMandatory() ){
			return new UnsetColumnMandatoryControlCommand( command.getCommandTextTrimmed(), controlId, tableName, pageName, actionScriptId );
		}
		if( isUnsetColumnDisplayonly() ){
			return new UnsetColumnDisplayOnlyControlCommand( command.getCommandTextTrimmed(), controlId, tableName, pageName, actionScriptId );
		}
		if( isUnsetColumnHidden() ){
			return new UnsetColumnHiddenControlCommand( command.getCommandTextTrimmed(), controlId, tableName, pageName, actionScriptId );
		}
		return null;
	}

	private Command makeSetButtonCommand() throws FormException
	{
		// The text assignment is tried first, so "SET BUTTON_SAVE = 'x'" never reaches the HIDDEN
		// test.
		if( isSetButtonText() ){
			return new SetButtonTextCommand( command.getCommandTextTrimmed(), fieldName, fieldValue, pageName, actionScriptId );
		}
		if( isSetButtonHidden() ){
			return new SetButtonHiddenCommand( command.getCommandTextTrimmed(), fieldName, pageName, actionScriptId );
		}
		return null;
	}

	private void performEnvironmentCheck(Command command, RunnableContext ctx) throws FormException
	{
		// A null class means the command may run in any context. Otherwise the context's class
		// must be that class or a subclass of it.
		Class checkClass = command.getEnvironmentCheckContextClass();
		// if command not restricted by environment or context of the given class, fine
		if( checkClass != null && ! checkClass.isAssignableFrom( ctx.getClass() ) )
		{
			String msg;
			
			// the environment name is read from a static method of the check class
			try
			{
				// The environment name comes from a static getEnvironment method on the check
				// class. Any failure there gives the generic message instead, and the method
				// throws in both cases.
				String environment = (String) ReflectionUtil.invokeStaticMethod( checkClass, "getEnvironment", null );
				msg = "Command can only be used in the " + environment + " environment: " +
						command.getCommandText();
			}
			catch( Exception e )
			{
				msg = "Command cannot be used in this environment: " +
						command.getCommandText();
			}
						
			ELogger.log( Level.ERROR, msg, true );
			throw new FormException( msg );
		}
	}
		
	private String getOutputPageType( String commandText )
	{
		String pageType = null;
		// Finds the first " AS " ignoring case. "OUTPUTPAGE X AS XYZ" gives "XYZ", and no AS gives
		// null.
		int index = commandText.toUpperCase().indexOf( " AS " );
		if( index != -1 )
		{
			String nextWord = Helper.getNextWord( commandText, index + 4, true );
			pageType = StringUtil.isStringNullOrEmpty( nextWord ) ? null : nextWord.toUpperCase();
		}
		return pageType;
	}

	/**
	 * If the command is in a global event script of a component page or
	 * control, the names referenced by the command are adjusted to their
	 * runtime names.
	 */
	private void processNamesForComponents()
	{
		if ((scriptContext instanceof EventScriptContext))
		{
			EventScriptContext eventScriptContext = (EventScriptContext) scriptContext;
			EventScriptOwner owner = eventScriptContext.getEventScriptOwner();
			
			// Renaming applies only to scripts owned by a page or a control, in a component, and
			// global. All other scripts keep the names as written.
			if ((owner instanceof PageEventScriptOwner) || (owner instanceof ControlEventScriptOwner))
			{
				if (eventScriptContext.isComponent() && eventScriptContext.isGlobalScript())
				{
					// These five names are mapped unconditionally. Null or empty names are passed
					// straight to the Form methods.
					fieldName = form.getRuntimeFieldNameForFPL(fieldName, eventScriptContext.getComponentPrefix());	
					controlId = form.getRuntimeControlIdForFPL(controlId, eventScriptContext.getComponentPrefix());
					pageName = form.getRuntimePageNameForFPL(pageName, eventScriptContext.getComponentPrefix());
					tableName = form.getRuntimeFieldNameForFPL(tableName, eventScriptContext.getComponentPrefix());
					tableName2 = form.getRuntimeFieldNameForFPL(tableName2, eventScriptContext.getComponentPrefix());
					
					// A group name is renamed only when a page can be found, either from the ON
					// page or from the current page. A failed lookup leaves the page null, and the
					// group name stays as written.
					if (!StringUtil.isStringNullOrEmpty(groupName))
					{	
						// Try to get the page from the fpl command									
						Page page = null;
						if (!StringUtil.isStringNullOrEmpty(pageName))
						{
							try
							{
								// Get the page
								page = form.getPageByName(pageName);    
							} 
							catch (FormException fe) {} 
							// ignored, the page stays null
						} 
						else
						{
							// No page specified, use the current page
							try 
							{
								page = ((FormUserState) eventScriptContext.getUserState()).getCurrentPage();
							} 
							catch (Exception e) {} // ignored, the page stays null
						}

						if (page != null)
						{
							groupName = getRuntimeGroupNameForFPL(groupName, eventScriptContext.getComponentPrefix());	
						}
					}
					
					if (!StringUtil.isStringNullOrEmpty(targetTextId))
					{
						targetTextId = form.getRuntimeTextIdForFPL(targetTextId, eventScriptContext.getComponentPrefix());	
					}

					if (!StringUtil.isStringNullOrEmpty(sourceTextId))
					{
						sourceTextId = form.getRuntimeTextIdForFPL(sourceTextId, eventScriptContext.getComponentPrefix());	
					}
				}
			}
		}
	}
	/**
	 * Returns the runtime group name for the given group: the group name
	 * prefixed with the component prefix, if both are non empty.
	 * 	
	 * @param groupName
	 * @param componentPrefix
	 * @return the runtime group name
	 */
	public static String getRuntimeGroupNameForFPL( String groupName, String componentPrefix)
	{
		if( StringUtil.isStringNullOrEmpty( componentPrefix )){
			return groupName;
		}
		
		if( StringUtil.isStringNullOrEmpty(groupName)){
			return groupName;
		}

		// For example, prefix "ORD__" and group "G1" give "ORD__G1".
		return componentPrefix + groupName;
	}

	private void setFieldAndPage(String commandText, boolean doProcessNamesForComponents)
	{
		// The name starts after the first word and a space for SHOW and HIDE, and after FIELD for
		// HIGHLIGHT. UNHIGHLIGHT reads it only when FIELD appears. Otherwise it starts after the
		// first "SET ", so "UNSET BUTTON_SAVE HIDDEN" finds "SET " at 2 and reads BUTTON_SAVE from
		// 6.
		if(firstWord.equals(SHOW_WORD))
		{
			fieldName = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(SHOW_WORD) + SHOW_WORD.length()+1, true);
		}
		else if(firstWord.equals(HIDE_WORD))
		{
			fieldName = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(HIDE_WORD) + HIDE_WORD.length() +1, true);
		}
		else if(firstWord.equals(HIGHLIGHT_WORD))
		{
			fieldName = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(FIELD) + FIELD.length() , true);
		}
		else if(firstWord.equals(UNHIGHLIGHT_WORD))
		{
			if(commandText.toUpperCase().indexOf(FIELD) != -1)
			{
				fieldName = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(FIELD) + FIELD.length() , true);
			}
		}
		else
		{
			fieldName = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(SET_WORD + " ")+4, true);
		}

		if(commandText.indexOf(":") != -1)
		{
			// Optional fop part: the word after the first ':'.
			fopId = Helper.getNextWord(commandText, commandText.toUpperCase().indexOf(":")+1, true);
		}

		if(commandText.toUpperCase().indexOf(" ON ") != -1)
		{
			pageName=Helper.getNextWord(commandText, commandText.toUpperCase().indexOf(" ON ")+4, true);
		}

		// The button parsers pass false, so button names are never renamed. UNHIGHLIGHT ALL passes
		// true.
		if (doProcessNamesForComponents)
		{
			this.processNamesForComponents();
		}
	}
	private void setControlAndTableAndPage(String commandText)
	{
		// COLUMN anywhere in the text, ignoring case, takes precedence, and the control is the
		// identifier after "COLUMN ". Otherwise the first word decides where the control name
		// starts.
		if(commandText.toUpperCase().indexOf(COLUMN_WORD) != -1)
		{
			controlId = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(COLUMN_WORD) + COLUMN_WORD.length()+1, true);
		}	
		else if(firstWord.equals(SHOW_WORD))
		{
			controlId = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf("SHOW") + 5, true);
		}
		else if(firstWord.equals(HIDE_WORD))
		{
			controlId = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf("HIDE") + 5, true);
		}
		else if(firstWord.equals(HIGHLIGHT_WORD))
		{
			controlId = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(FIELD) + FIELD.length() , true);
		}
		else if(firstWord.equals(SETFOCUS_WORD))
		{
			controlId = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(SETFOCUS_WORD) + SETFOCUS_WORD.length() + 1, true);
		}
		else if(firstWord.equals(UNHIGHLIGHT_WORD))
		{
			if(commandText.toUpperCase().indexOf(FIELD) != -1)
			{
				controlId = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(FIELD) + FIELD.length() , true);
			}
		}
		else
		{
			// SET and UNSET both land here. indexOf finds the "SET " inside "UNSET ", and adding 4
			// skips it.
			controlId = Helper.getNextIdentifier(commandText, commandText.toUpperCase().indexOf(SET_WORD + " ")+4, true);
		}
		
		if(commandText.indexOf(":") != -1)
		{
			fopId = Helper.getNextWord(commandText, commandText.toUpperCase().indexOf(":")+1, true);
		}

		// The table is the word after " TABLE ". Without that word, tableName keeps its current
		// value.
		int t1 = commandText.toUpperCase().indexOf(" TABLE ");

		if ( t1 != -1 )
			tableName = Helper.getNextWord(commandText, t1 + TABLE_WORD.length() + 1, true);

		if(commandText.toUpperCase().indexOf(" ON ") != -1)
		{
			pageName=Helper.getNextWord(commandText, commandText.toUpperCase().indexOf(" ON ")+4, true);
		}
		
		// Component renaming always runs here, so control, table and page reach the commands as
		// runtime names.
		this.processNamesForComponents();

	}

	private void setControlAndPageForGroupCommands(String commandText) throws FormException
	{
		// The group is the identifier after " GROUP ". For "SET GROUP G1 HIDDEN", " GROUP " is at
		// 3, and 3 + 5 + 2 = 10 points at G1.
		int offset = commandText.toUpperCase().indexOf(" "+GROUP_WORD+" ");
		groupName = Helper.getNextIdentifier(commandText, offset+GROUP_WORD.length()+2, true);
		
		// Save the original, it is used for searching below
		String originalGroupName = groupName;
		
		if (commandText.toUpperCase().indexOf(" ON ") != -1)
		{
			pageName=Helper.getNextWord(commandText, commandText.toUpperCase().indexOf(" ON ")+4, true);
		}

		// Correct the name of the group to the corresponding runtime name
		this.processNamesForComponents();
		
		// Get the runtime page
		RuntimePage rtPage = findRuntimePage();
		if (rtPage != null)
		{
			// We have a runtime page so use it to find the group
			RuntimeControl rc = null;
				
			// Lookup order is the runtime group id, then the original group id, then a control id
			// with the group's name.
			rc = rtPage.findRuntimeControlByGroupId(groupName);
			
			// Fall back to the group name as written
			if ((rc == null) && !StringUtil.areStringsEqual(groupName, originalGroupName))
			{
				rc = rtPage.findRuntimeControlByGroupId(originalGroupName);
			}
				
			// The name may be a control id rather than a group id
			if (rc == null)
			{
				rc = rtPage.findRuntimeControlById(groupName);
			}
	
			if (rc != null)
			{
				// The matched control is cast to GroupPanelControl, and its id is what the group
				// commands receive.
				GroupPanelControl gpc = (GroupPanelControl) rc.getControl();
				controlId = gpc.getId();
			}
			else
			{
				// Set to null in this case
				controlId = null;
			}
		}
	}
	
	public boolean isCallSource() throws FormException
	{
		String resourceWord = secondWord;
		// Assume that it's a resource but we don't know what type
		if (resourceWord.length() > 0)
		{
			// CALL URL and CALL FORM are not resource calls
			if((!resourceWord.equals(URL_WORD)) && (!resourceWord.equals(FORM_WORD)))
			{
				String commandText = getCommand().getCommandTextTrimmed();
				// Pick up the prefix if any
				int nextIndex = updateComponentPrefixQualifierFromResourceCommand(resourceWord, commandText);

				// Set the source name to the (unbracketed) word, which may yet be
				// identifier
				sourceName = resolveResourceName(resourceWord, commandText);

				// Grab the binding name

				String bName = Helper.getNextWordWrappedInQuotes(commandText, nextIndex,false);
				// The binding is one word, which may be wrapped in quotes. A NOFAIL in that
				// position means no binding.
				if ((bName.length() > 0) && (!bName.toUpperCase().equals(NOFAIL)))
				{
					bindingName = new Utility().evalExpression(bName, form, actionScriptId, scriptContext).toString();
				} 
				else
				{
					bindingName = null;
				}
				return true;
			}
		}
		return false;
	}

	private String resolveResourceName(String resourceWord, String commandText) throws FormException
	{
		// getRuntimeBusinessView throws when there is no view for the current componentPrefix.
		// Callers therefore apply a bracketed qualifier before calling this.
		RuntimeBusinessView rbv = getRuntimeBusinessView(commandText);
		
		// First test the literal word, otherwise evaluate it as an expression
		if (rbv.containsResource(resourceWord))
		{
			return resourceWord;
		}
		try
		{
			// The evaluated name is not checked against the view here. isCustomCommand checks it
			// afterwards with containsResource.
			return new Utility().evalExpression(resourceWord, form, actionScriptId, scriptContext).toString().toUpperCase();
		} catch (FormException fe)
		{
			String msg = "Script: " + actionScriptId + "\nCommand: " + commandText + "\n" + "has been issued against resource " + resourceWord + " but the resource does not exist in the business view for "
					+ ((componentPrefix == null || componentPrefix.length() == 0) ? "" : "component prefix " + componentPrefix + " in ") + "form " + form.getId();

			command.logError(msg);
			throw new FormException(msg);
		}
	}

	/**
	 * Resolves the runtime business view for the component prefix (or empty string) of this command.
	 * @param commandText
	 * @return the runtime business view
	 * @throws com.evvalio.ufs.kernel.FormException if no business view exists
	 */
	private RuntimeBusinessView getRuntimeBusinessView(String commandText) throws FormException
	{
		// Uses componentPrefix as it stands at call time, including any change made by
		// updateComponentPrefixQualifierFromResourceCommand.
		RuntimeBusinessView rbv = scriptContext.getUserState().getRuntimeHeadless().getRuntimeBusinessView(componentPrefix);
		if (rbv == null)
		{
			String msg = "Script: " + actionScriptId + "\nCommand: " + commandText + "\n" + "has been issued but no business view exists for "
					+ ((componentPrefix == null || componentPrefix.length() == 0) ? "" : "component prefix " + componentPrefix + " in ") + "form " + form.getId();

			command.logError(msg);
			throw new FormException(msg);			
		}

		return rbv;
	}
	
	private RuntimePage findRuntimePage() throws FormException
	{
		RuntimePage page = null;
		
		// Only interactive forms look up a page. For other form types null is returned without
		// error.
		if (form.isInteractiveForm())
		{
			// Form types other than interactive can't fetch the current page 
			if (! StringUtil.isStringNullOrEmpty(pageName))
			{
				// A named page is looked up only through a RequestScriptContext. In any other
				// context the page stays null, and the named-page error follows.
				if (scriptContext instanceof RequestScriptContext)
				{
					page = ((RequestScriptContext) scriptContext).getFormUserState().getRuntimePage(pageName);
				}
				if (page == null)
				{
					String msg = "Script " + actionScriptId + ": cannot find page in command >" +
							this.getCommand().getCommandTextTrimmed();
					ELogger.log(Level.ERROR, msg, true);
					throw new FormException(msg);
				}
			}
			else
			{	
				// No page specified, use the current runtime page
				if ( scriptContext instanceof RequestScriptContext)
				{
					// Without ON, the current runtime page is used, but again only for a
					// RequestScriptContext.
					page = ((RequestScriptContext)scriptContext).getFormUserState().getCurrentRuntimePage();
				}
			}
				
			// Reached when no current page exists, so ON <page> is required.
			if (page == null)
			{
				// no page to get a group control from
				String msg = "No current page, therefore ON pagename is required " + "in command >" +
						this.getCommand().getCommandTextTrimmed();
				ELogger.log( Level.ERROR, msg, true);
				throw new FormException( msg );
			}
		}
		return page;
	}
}
