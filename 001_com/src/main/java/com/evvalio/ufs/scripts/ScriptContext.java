/*
 * Holds the per-run state of a script: the form it works on, a stack of local data frames and the
 * list of call parameters. Local fields and tables are added to and looked up in the top frame, so
 * a frame is pushed before locals are declared and popped when the scope ends. Table lookups fall
 * back from the top frame to the runtime wrapper reached through the user state. When a paused
 * script resumes, setResuming swaps in the saved frame stack along with the suspended states.
 */
package com.evvalio.ufs.scripts;

import com.evvalio.common.Stack;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.callscript.PassableScriptParameter;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.local.ColumnDef;
import com.evvalio.ufs.runtime.local.LocalDataHolder;
import com.evvalio.ufs.utility.UfsJEP;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Context of a running script. This object contains the local data
 * and call parameters of the script, including what is needed to
 * resume it after it has been paused.
 */
public abstract class ScriptContext extends RunnableContext {
	/**
	 * Form the script runs against; stays null until setForm is called.
	 */
	private Form form;
	/**
	 * One LocalDataHolder per active scope; every local-data method works on the top entry only.
	 */
	private Stack<LocalDataHolder> localDataStack;
	/**
	 * Positional arguments of the current call, read by index through getCallParameter.
	 */
	private ArrayList<PassableScriptParameter> callParameters;

	public ScriptContext(HeadlessUserState userState) {
		super(userState);
		this.localDataStack = new Stack<LocalDataHolder>();
		this.callParameters = new ArrayList<PassableScriptParameter>();
	}

	public Form getForm() {
		return this.form;
	}

	public FormEngine getFormEngine() {
		return this.getUserState().getFormEngine();
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public HeadlessUserState getUserState() {
		// Assumes the user object given to the constructor is a HeadlessUserState; the static
		// variant below checks the type instead of casting.
		return (HeadlessUserState)this.getUserObject();
	}

	public static HeadlessUserState getUserState(RunnableContext ctx) {
		Object userObject = ctx.getUserObject();
		if(userObject instanceof HeadlessUserState) {
			return (HeadlessUserState)userObject;
		}
		return null;
	}

	public static RuntimeHeadlessWrapper getRuntimeWrapper(RunnableContext ctx) {
		if(ctx instanceof ScriptContext) {
			return ((ScriptContext)ctx).getRuntimeWrapper();
		}
		return null;
	}

	public RuntimeHeadless getRuntimeHeadless() {
		return this.getRuntimeWrapper().getRuntimeHeadless();
	}

	public RuntimeHeadlessWrapper getRuntimeWrapper() {
		return ((HeadlessUserState)this.getUserObject()).getRuntimeWrapper();
	}

	/**
	 * An object taken here is meant to be handed back through returnPooledJepObject so the pool
	 * can reuse it.
	 */
	public UfsJEP getPooledJepObject() throws FormException {
		return this.getFormEngine().getJepPoolFactory().getJepObjectFromPool(this);
	}

	public void returnPooledJepObject(UfsJEP jep) {
		this.getFormEngine().getJepPoolFactory().returnJepObjectToPool(jep);
	}

	public ScriptField getLocalScriptField(String name) {
		// A null top frame is treated as no local data, so the lookup yields null rather than
		// failing.
		LocalDataHolder localData = this.localDataStack.peek();
		if(localData == null) {
			return null;
		}
		return localData.getLocalScriptField(name);
	}

	public void addLocalScriptField(String name,FieldInputType type) {
		LocalDataHolder localData = this.localDataStack.peek();
		localData.addLocalScriptField(name,type);
	}

	public void addLocalScriptField(String name,ScriptField sf) {
		LocalDataHolder localData = this.localDataStack.peek();
		localData.addLocalScriptField(name,sf);
	}

	/**
	 * Opens a new, empty scope; locals added after this are hidden again once
	 * popLocalScriptFieldStack removes the frame.
	 */
	public void pushLocalScriptDataStack() {
		this.localDataStack.push(new LocalDataHolder());
	}

	public void addLocalTable(String tableName,HashMap<String,ColumnDef> columns) {
		LocalDataHolder localData = this.localDataStack.peek();
		localData.addLocalTable(tableName,columns);
	}

	public void addLocalTable(String tableName,RuntimeTableFieldWrapperInterface passedTable) {
		LocalDataHolder localData = this.localDataStack.peek();
		localData.addLocalTable(tableName,passedTable);
	}

	public void popLocalScriptFieldStack() {
		this.localDataStack.pop();
	}

	public Stack<LocalDataHolder> getLocalDataStack() {
		return this.localDataStack;
	}

	public void setResuming(Stack<Object> suspendedStates,Stack<LocalDataHolder> localDataStack){
		// The saved frame stack replaces the current one before the superclass records the
		// suspended states, so the resumed script sees the locals it had when it was paused.
		this.localDataStack = localDataStack;
		super.setResuming(suspendedStates);
	}

	public Collection getExistingLocalNames() {
		LocalDataHolder localData = this.localDataStack.peek();
		return localData.getExistingLocalNames();
	}

	public RuntimeTableFieldWrapperInterface getTableFieldWrapper(String tableName) {
		LocalDataHolder localData = this.localDataStack.peek();
		RuntimeTableFieldWrapperInterface rt;
		// A local table in the top frame shadows a runtime table of the same name; only when none
		// is found does the lookup go to the runtime wrapper.
		rt = localData.getLocalTable(tableName);
		if(rt==null) {
			rt = this.getRuntimeWrapper().getTableFieldWrapper(tableName);
		}
		return rt;
	}

	public PassableScriptParameter getCallParameter(int pos) {
		// Positions at or past the end give null; with two parameters, pos 2 returns null. A
		// negative pos is not checked here, and ArrayList.get throws for it.
		if(pos < this.callParameters.size()) {
			return this.callParameters.get(pos);
		} else {
			return null;
		}
	}

	public int getNumberOfCallParameters() {
		return this.callParameters.size();
	}

	/**
	 * Because addCallParameter appends, earlier parameters stay at the front of the list until
	 * this is called.
	 */
	public void clearCallParameters() {
		this.callParameters.clear();
	}

	public void addCallParameter(PassableScriptParameter parm) {
		this.callParameters.add(parm);
	}
}
