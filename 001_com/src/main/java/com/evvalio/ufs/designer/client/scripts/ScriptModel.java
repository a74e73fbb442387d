/*
 * Adapts a script editor's script to the model and documentation interfaces. Designer note reads
 * and writes go directly to the script held by the model.
 */
package com.evvalio.ufs.designer.client.scripts;

import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.ufs.designer.client.dockingFramework.DocumentationInterface;
import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.validation.Script;

/**
 * 
 * This is the model for a script editor object
 * 
 */
public class ScriptModel implements AbstractModel, DocumentationInterface {

	private Script script;
	protected ScriptEditor editor;

	public ScriptModel(ScriptEditor editor) {
		// The script is captured once here, so a later change to the editor's script is not seen
		// by this model.
		this.script = editor.getScript();
		this.editor = editor;
	}

	/**
	 * Both note accessors act on the captured script, so changes are applied to that script
	 * object.
	 */
	public DesignerNote getDesignerNote() {
		return script.getDesignerNote();
	}

	public void setDesignerNote(DesignerNote changedNote) {
		script.setDesignerNote(changedNote);
	}

	public ScriptEditor getEditor() {
		return editor;
	}

}
