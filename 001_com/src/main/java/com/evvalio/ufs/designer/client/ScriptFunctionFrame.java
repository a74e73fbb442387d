/*
 * Gives a designer window that edits one script its shared life cycle, through three init paths.
 * Each path gets the Script: it is passed in, loaded from the server, or copied read-only from
 * another entity under this frame's identity. Each path then sets up the function menu and builds
 * the editor panel, and the passed-in and copy paths also tell the server the entity is being
 * edited. Subclasses supply the editor through createEditor and say whether the script can be
 * verified. Saving first copies the editor text into the script and refuses an empty text. It then
 * lets the superclass save and shows any failure in the editor's message area.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.scripts.ScriptEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.validation.Script;

/**
 * Base class for all function windows which edit scripts.
 */
public abstract class ScriptFunctionFrame extends DesignerFunctionFrame {

   /**
    * The script being edited. One of the init methods sets it, and save and getFunctionObject read
    * it.
    */
   protected Script script;
   private final String designerWord;
   private final String functionType;

   /**
    * Replaced by every setupPanelDisplay call and null until an init method has run, so save and
    * validateFunction need an init first.
    */
   public ScriptEditor editor;

   public ScriptFunctionFrame( Entity entity, String designerWord, String functionType ) {
      super(entity);
      this.designerWord = designerWord;
      this.functionType = functionType;
   }

   public void initWithObject( UFSObject ufsObject ) throws ServerRequestException {
      script = (Script) ufsObject;
      ServerCall.editEntity(entity);
      setupFunctionMenu(designerWord, 'S');
      setupPanelDisplay();
   }


   public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException {
      setupFunctionMenu(designerWord, 'S');
      script = (Script) retrieveEntity();
      // The frame's entity is replaced by one made from the retrieved script.
      entity = script.makeEntity();
      setupPanelDisplay();
   }

   public void initWithCopy( Entity copyReq, Object[] attributes )
         throws ServerRequestException, EntityReadOnlyException {
      setupFunctionMenu(designerWord, 'S');
      script = retrieveReadOnlyEntity(copyReq);
      ServerCall.createEntity(entity, null, script, false);
      ServerCall.editEntity(entity);
      setupPanelDisplay();
   }

   protected Script retrieveReadOnlyEntity( Entity copyReq ) throws ServerRequestException {
      Script script = (Script) ServerCall.retrieveEntity_readOnly(copyReq);
      // Gives the copy this frame's entity identity, so the new entity created from it, and any
      // later save, belong to this frame and not to copyReq.
      script.setId(entity.getIdentity());

      return script;
   }

   boolean checkOKToSave() {
      // Both null and zero-length text are rejected; text of only spaces passes this check.
      if (script.getScriptText() == null || (script.getScriptText()).length() == 0) {
         DesignerHelper.displayErrorMessage(applet.getDesktop(),
               "Script has no text and cannot be saved");
         return false;
      }
      return true;
   }

   private void getAttributesFromDialog() {

      // The text is written back only when fieldValueHasChanged reports a difference, so an
      // unchanged script is left as it was.
      if (fieldValueHasChanged(script.getScriptText(), editor.getScriptPanel().getScriptText())) {
         script.setScriptText(editor.getScriptPanel().getScriptText());
      }
   }

   Object getFunctionObject() {
      return script;
   }

   String getFunctionType() {
      return functionType;
   }


   public boolean save() {
      // The editor text must reach the script before the empty-text check, or the check would test
      // stale text.
      getAttributesFromDialog();
      if (!checkOKToSave()) {
         return false;
      }
      else if (super.save()) {
         return true;
      }
      else {
         editor.getScriptPanel().setMessage("Save failed");
         return false;
      }
   }

   void setupPanelDisplay() {
      editor = createEditor();
      editor.initPanel();
      setContentPane(editor.makeContentPanel());
      // Sent last, after the content pane is installed, so listeners see a fully built editor.
      editor.notifyChanged(new Change(this, Change.INITIALIZED));
   }

   protected abstract ScriptEditor createEditor();

   public String getHelpPage() {
      return "doc/client_scripts.htm";
   }

   public abstract boolean isVerifiable();

   public Script getScript() {
      return script;
   }


   protected boolean validateFunction() {
      return editor.validate();
   }
}
