/*
 * Provides the docking-framework editor for a project's messages, built from a toolbar above a
 * MessagesView. makeContentPanel creates the view, so it must run before stopEdits or setValues,
 * which delegate to it. setValues commits any edit in progress and then rebuilds the view's
 * message vector, and validate checks each message's text against a length limit.
 */
package com.evvalio.ufs.designer.client.messages;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.MessageFunctionFrame;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.Message;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JPanel;

public class MessagesEditor extends AbstractEditor {

	//references to GUI components
	private MessagesView view;
	
	/**
	 * Maximum text length given to DesignerFunctionFrame.checkLength for each message in validate.
	 */
	private static final int LENGTH_TEXT = 2000;
	

	public MessagesEditor(MessageFunctionFrame frame) {
		super(frame);
    }

    /* (non-Javadoc)
	 * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#initialise(com.evvalio.ufs.designer.client.DesignerFunctionFrame)
	 */
	@Override
	public void initialise(DesignerFunctionFrame functionFrame) {
	}

	public DefaultEditorActions initActions() {
		return new DefaultEditorActions(this);
	}

	protected EntityObject getEntityObject() {
	    return getFunctionFrame().getMessages();
	}

	public String getFieldTerminology(){
		return null;
	}

	public String getFunctionNameSingular() {
		return "messages";
	}

	public JPanel makeContentPanel() {
		//create the various components
		MessagesToolbar toolBar = new MessagesToolbar(this);
		view = new MessagesView(this);
		
		//assemble the components
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(toolBar, BorderLayout.NORTH);
		panel.add(view, BorderLayout.CENTER);
		//make the keyboard shortcuts work
		registerKeyboardActions(panel);
		// The save action is registered on the panel in addition to the general shortcuts and the
		// view's own.
		registerKeyboardAction(panel, actions.saveAction);
		view.registerKeyboardActions(panel);
		return panel;
    }

    public void stopEdits() {
	    view.stopEdits();
	}

    public MessageFunctionFrame getFunctionFrame() {
        // The cast relies on the frame being a MessageFunctionFrame, the type the constructor
        // accepts.
        return (MessageFunctionFrame) frame;
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#setValues()
     */
    public void setValues() {
        stopEdits();
        view.buildMessageVector();
    }

    public String getProjectId(){
        return getFunctionFrame().getProjectId();
    }

    /* (non-Javadoc)
     * @see com.evvalio.common.gui.dockingFramework.AbstractEditor#validate()
     */
    public boolean validate() {
    // Returns false at the first message whose text fails the length check; an empty message
    // collection returns true.
    Enumeration e = getFunctionFrame().getMessages().getMessages().elements();
    while(e.hasMoreElements()){
       Message m = (Message)e.nextElement();
       if(!DesignerFunctionFrame.checkLength("Text",m.getText(), LENGTH_TEXT)) return false;
    }
    return true;
    }
}
