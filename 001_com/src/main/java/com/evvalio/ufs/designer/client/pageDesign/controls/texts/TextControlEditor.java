package com.evvalio.ufs.designer.client.pageDesign.controls.texts;

import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.texts.TextControl;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

/**
 * Editor for text controls. A double click, seen on either press or release, opens the text dialog
 * instead of going to the base editor.
 */
public class TextControlEditor extends BaseEditor{

    /**
     * constructor for <code>TextControlEditor</code> with the
     * control that has been clicked and the pageModel the control has been clicked in.
     *
     * @param control the control which has been clicked
     * @param pageModel the pageModel the control is displayed in.
     */

    public TextControlEditor(DesignerControl control, PageModel pageModel){
        super(control, pageModel);
    }

    /**
     * Checks whether the event is a double click. If yes, then method to set text is invoked and true is returned else
     * mouseReleased method of base editor is invoked and its return value is returned.
     * @param subCtrl Id of controls parent
     * @param e Mouse event
     * @param flyingView FlyingView over which the event occurred
     * @return Boolean flag indicating whether  event is consumed or not
     */
    @Override
    public boolean mouseReleased(String subCtrl, MouseEvent e, FlyingView flyingView) {
        // A double click is consumed here and never reaches the base editor. Single clicks and
        // drags keep the base behaviour.
        if (e.getClickCount() == 2) {
            doSetText(flyingView);
            return true;
        } else {
            return super.mouseReleased(subCtrl, e, flyingView);
        }
    }


    /**
     * Checks whether the event is a double click. If yes, then method to set text is invoked and true is returned else
     * mousePressed method of base editor is invoked and its return value is returned.
     * @param subCtrl Id of controls parent
     * @param e Mouse event
     * @param flyingView FlyingView over which the event occurred
     * @return The flag indicating whether  event is consumed or not
     */
    @Override
    public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView flyingView) {
           // Same check as in mouseReleased, so the double click is also handled on the press
           // event.
           if (e.getClickCount() == 2) {
                doSetText(flyingView);
                return true;
           } else {
                return super.mousePressed(subCtrl, e, flyingView);
           }
    }

   /**
    * This method takes the text name of the control and  sets the text into the given textid by displaying dialog
    * @param view the view over which the action been performed
    */
    private void doSetText(FlyingView view) {
        // MessageFormat puts the control name in place of {0}; a control named TEXT1 gives "Set
        // text for control TEXT1".
        String text = MessageFormat.format("Set text for control {0}", control.getCtrl());
        // The cast assumes this editor only ever holds a TextControl. The reference id of the
        // control's text picks which text the dialog edits.
        int textId = EBValueUtil.getTextRefId(((TextControl)control).getControlProperties().getText());
        doSetText(view, textId, text);
    }

}
