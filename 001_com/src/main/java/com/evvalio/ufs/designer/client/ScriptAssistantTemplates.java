/*
 * Builds a fixed array of script command templates once, when the class is initialized, and hands
 * it out through a static getter. The static block collects templates into a list through two
 * private helpers, then copies the list into the array. One helper makes a template whose display
 * and insert text are the same; the other gives multi-line insert text for block commands. The
 * order in which entries are added is the order of the returned array.
 */
package com.evvalio.ufs.designer.client;

import java.util.ArrayList;

public class ScriptAssistantTemplates
{
    /**
     * Set once by the static initializer below and never reassigned in this class; getTemplates
     * returns this same array object.
     */
    private static ScriptAssistantTemplate[] templates;

    /**
     * Runs when the class is first initialized, so the array is filled before any call to
     * getTemplates can reach it.
     */
    static
    {
        // Raw list used only during initialization; every element added is a
        // ScriptAssistantTemplate, which the typed toArray call at the end relies on.
        ArrayList temps = new ArrayList();

        // Each string is stored exactly as written, with no parsing here, so upper-case
        // placeholder words and bracketed parts go into both the shown and the inserted text
        // unchanged.
        add(temps, "abort [EXPRESSION]");
        add(temps, "callscript SCRIPT");
        add(temps, "call form FORM [parms]");
        add(temps, "call url EXPRESSION");
        add(temps, "call RESOURCE [ (COMPONENT_PREFIX) ] ['ADAPTOR']");

        add(temps, "commit");
        add(temps, "copytable TABLE [to] TABLE");
        add(temps, "delete RESOURCE [ (COMPONENT_PREFIX) ]");
        add(temps, "deleterow");
        add(temps, "deleterow TABLE rowId");
        add(temps, "display EXPRESSION");
        add(temps, "exec RESOURCE  [ (COMPONENT_PREFIX) ]");
        add(temps, "fetch [RESOURCE [ (COMPONENT_PREFIX) ]]");
        add(temps, "fetchtable TABLE");
        add(temps, "goto form FORM [parms]");
        add(temps, "goto page PAGE");
        add(temps, "goto url EXPRESSION");
        add(temps, "hide button_finish");
        add(temps, "hide button_nextpage [on PAGE]");
        add(temps, "hide button_previouspage [on PAGE]");
        add(temps, "hide button_restore");
        add(temps, "hide button_save");
        add(temps, "hide column COLUMN [in] table TABLE [on PAGE]");
        add(temps, "hide FIELD [in] table TABLE [on PAGE]");
        add(temps, "hide GROUP [on PAGE]");
        add(temps, "highlight field FIELD [on PAGE] STYLE");
        add(temps, "highlight row STYLE");
        add(temps, "highlight row TABLE rowId STYLE");
        add(temps, "highlight tablecell FIELD STYLE");
        // Block commands use the two-argument form: the list shows the short text 'if
        // [CONDITION]', while the inserted text spans three lines, with a newline and four-space
        // indent before else and a newline before endif.
        add(temps, "if [CONDITION]",
                "if [CONDITION] ...commands\n    else ...commands\nendif");
        add(temps, "insert RESOURCE  [ (COMPONENT_PREFIX) ]");
        add(temps, "insertrow TABLE [EMPTY]");
        add(temps, "interpret EXPRESSION");
        add(temps, "lock 'RESOURCENAME', ID");
        add(temps, "log EXPRESSION");
        // Same pattern as if: the inserted text adds an indented break line and a closing endloop
        // on its own line.
        add(temps, "loop [CONDITION]",
                "loop [CONDITION] ...commands\n    break\nendloop");
        // Here the display name leaves out the TABLE placeholder that the inserted text contains,
        // so the two strings differ by more than line breaks.
        add(temps, "loop at table",
                "loop at table TABLE ...commands\n    break\nendloop");
        add(temps, "message E/F/W, nnn, [parms]");
        add(temps, "message TEXT");
        add(temps, "pdfprint PRINTFORMNAME [SAVE] [EMPTY]");
        add(temps, "print [RESOURCE [ (COMPONENT_PREFIX) ]] [AND SAVE]");
        add(temps, "read RESOURCE [ (COMPONENT_PREFIX) ] ['ADAPTOR']");
        add(temps, "return");
        add(temps, "returnfrom form");
        add(temps, "rollback");
        add(temps, "sendmail [RESOURCE  [ (COMPONENT_PREFIX) ]]");
        add(temps, "sequence SEQUENCENAME");
        add(temps, "set button_finish = 'TEXT'");
        add(temps, "set button_nextpage [on PAGE] = 'TEXT'");
        add(temps, "set button_previouspage [on PAGE] = 'TEXT'");
        add(temps, "set button_restore = 'TEXT'");
        add(temps, "set button_save = 'TEXT'");
        add(temps, "set column COLUMN in table TABLE [on PAGE] displayonly");
        add(temps, "set column COLUMN in table TABLE [on PAGE] hidden");
        add(temps, "set column COLUMN in table TABLE [on PAGE] mandatory");
        add(temps, "set FIELD = 'VALUE'");
        add(temps, "set FIELD = EXPRESSION");
        add(temps, "set FIELD [in table TABLE] [on PAGE] displayonly");
        add(temps, "set FIELD [in table TABLE] [on PAGE] hidden");
        add(temps, "set FIELD [in table TABLE] [on PAGE] hyperlink");
        add(temps, "set FIELD [in table TABLE] [on PAGE] mandatory");
        add(temps, "set group GROUP [on PAGE] displayonly");
        add(temps, "set group GROUP [on PAGE] hidden");
        add(temps, "set group GROUP [on PAGE] mandatory");
        add(temps, "set jsp_bottom = EXPRESSION");
        add(temps, "set jsp_left = EXPRESSION");
        add(temps, "set jsp_right = EXPRESSION");
        add(temps, "set jsp_top = EXPRESSION");
        add(temps, "set nextpage PAGE");
        add(temps, "set template TEMPLATE");
        add(temps, "set text TEXTID = 'VALUE'");
        add(temps, "set text TEXTID = TEXTID");
        add(temps, "setfocus FIELD [in table TABLE] [on PAGE] [error]");
        add(temps, "setrow selected/deleted/empty");
        add(temps, "show button_finish");
        add(temps, "show button_nextpage [on PAGE]");
        add(temps, "show button_previouspage [on PAGE]");
        add(temps, "show button_restore");
        add(temps, "show button_save");
        add(temps, "show column COLUMN [in] table TABLE [on PAGE]");
        add(temps, "show FIELD [in] table TABLE [on PAGE]");
        add(temps, "show GROUP [on PAGE]");
        add(temps, "sort TABLE by COL1 [asc/desc], COL2 [asc/desc], ...");

        add(temps, "unhighlight all");
        add(temps, "unhighlight field FIELD [on PAGE] STYLE");
        add(temps, "unhighlight row STYLE");
        add(temps, "unhighlight row TABLE rowId STYLE");
        add(temps, "unhighlight tablecell FIELD");

        add(temps, "unlock 'RESOURCENAME', ID");

        add(temps, "unset column COLUMN in table TABLE [on PAGE] displayonly");
        add(temps, "unset column COLUMN in table TABLE [on PAGE] hidden");
        add(temps, "unset column COLUMN in table TABLE [on PAGE] mandatory");
        add(temps, "unset FIELD [in table TABLE] [on PAGE] displayonly");
        add(temps, "unset FIELD [in table TABLE] [on PAGE] hidden");
        add(temps, "unset FIELD [in table TABLE] [on PAGE] hyperlink");
        add(temps, "unset FIELD [in table TABLE] [on PAGE] mandatory");
        add(temps, "unset group GROUP [on PAGE] displayonly");
        add(temps, "unset group GROUP [on PAGE] hidden");
        add(temps, "unset group GROUP [on PAGE] mandatory");
        add(temps, "unsetrow selected/deleted/empty");
        add(temps, "update RESOURCE  [ (COMPONENT_PREFIX) ]");
        add(temps, "updatetable TABLE");
        add(temps, "upload");
        add(temps, "write RESOURCE [ (COMPONENT_PREFIX) ] ['ADAPTOR'] [WAIT]");

        // The workflow entries are appended after write, so the array is not strictly alphabetical
        // here; all workflow templates form one contiguous block at the end.
        add(temps, "workflow activate process PROCESS_NAME [reason REASON]");
        add(temps, "workflow assign task TASK_DESCRIPTOR [USER_ID] [onlyifunassigned] [reason REASON]");
        add(temps, "workflow cancel job JOB_DESCRIPTOR [reason REASON]");
        add(temps, "workflow cancel task TASK_DESCRIPTOR [reason REASON]");
        add(temps, "workflow complete [COMPLETION_STATE] [reason REASON]");
        add(temps, "workflow open job PROCESS_NAME [jobowner OWNER] [parms] [reason REASON]");
        add(temps, "workflow open task TASK_DESCRIPTOR [reason REASON]");
        add(temps, "workflow pause task TASK_DESCRIPTOR [reason REASON]");
        add(temps, "workflow quiesce process PROCESS_NAME [reason REASON]");
        add(temps, "workflow reassign task TASK_DESCRIPTOR USER_ID [reason REASON]");
        add(temps, "workflow reexecute task TASK_DESCRIPTOR [reason REASON]");
        add(temps, "workflow reinstate process PROCESS_NAME [reason REASON]");
        add(temps, "workflow reopen task TASK_DESCRIPTOR [reason REASON]");
        add(temps, "workflow set task TASK_DESCRIPTOR priority = EXPRESSION [reason REASON]");
        add(temps, "workflow set outparam FIELD = EXPRESSION [reason REASON]");
        add(temps, "workflow start job PROCES_NAME TASK_NAME [COMPLETION_STATE] [jobowner OWNER] [reason REASON]");
        add(temps, "workflow unassign task TASK_DESCRIPTOR [reason REASON]");
        add(temps, "workflow unpause task TASK_DESCRIPTOR [reason REASON]");

        // Passing a zero-length ScriptAssistantTemplate array makes toArray allocate a new array
        // of that runtime type sized to the list; the cast is needed because the raw list's
        // toArray is typed as returning Object[].
        templates = (ScriptAssistantTemplate[])temps.toArray(new ScriptAssistantTemplate[0]);
    }

    //--------------------------------- Static methods -----------------------------------

    public static ScriptAssistantTemplate[] getTemplates()
    {
        // Returns the shared array itself rather than a copy, so a caller that replaces an element
        // changes what every later caller sees.
        return templates;
    }

    /**
     * Single-text form: the template's display name and insert text are the same string.
     */
    private static void add(ArrayList list, String txt)
    {
        list.add(new ScriptAssistantTemplate(txt));
    }

    /**
     * Two-text form, for entries whose inserted text differs from the label shown.
     */
    private static void add(ArrayList list, String displayName, String insertText)
    {
        list.add(new ScriptAssistantTemplate(displayName, insertText));
    }
}
