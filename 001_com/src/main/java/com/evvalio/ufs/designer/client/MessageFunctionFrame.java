package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.messages.MessagesEditor;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.Messages;
import com.evvalio.ufs.kernel.Project;

import java.util.Collections;

/**
 * Edits a project's messages. The entity identity is the project id, and saving stores the
 * messages through the project.
 */
public class MessageFunctionFrame extends DesignerFunctionFrame implements ProjectObjectFunctionFrame
{
    /**
     * Taken from the entity identity in initLoadFromServer and used to fetch the project.
     */
    private String projectId;
    private Messages messages;
    private Project project;

    private MessagesEditor editor;

    /**
     * Constructor.
     * @param entity the entity being edited
     */
    public MessageFunctionFrame(Entity entity)
    {
        super(entity);
    }

    /**
     * Loads this frame with the data.
     */
    public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException
    {
        // Set the project id
        projectId = entity.getIdentity();

        // Set up the function menu
        setupFunctionMenu("Messages", 'M');

        // Obtain the project
        project = ServerCall.getProjectFromServer(projectId);

        // Obtain the project's messages
        messages = (Messages)retrieveEntity();

        // Sort the messages
        Collections.sort(messages.getMessages());

        // Show the messages editor
        setupPanelDisplay();
    }

    /**
     * Provides the project's messages.
     */
    public Messages getMessages()
    {
        // The list was sorted once at load using the messages' natural ordering.
        return messages;
    }

    /**
     * Always reports the element as existing.
     */
    boolean doesElementExist(String newValue)
    {
        return true;
    }

    /**
     * Obtains the object that contains the data for this function, the messages.
     */
    Object getFunctionObject()
    {
        return messages;
    }

    /**
     * Returns the entity type for this entity. This is used for setting the contents of the cached
     * entity.
     *
     * @return the entity type
     */
    String getFunctionType()
    {
        return "MESSAGE";
    }

    /**
     * Returns the project id.
     */
    public String getProjectId()
    {
        return projectId;
    }

    /**
     * Saves this form on request.
     */
    public boolean save()
    {
        // The project update runs only when the base save succeeds, and its result becomes the
        // result of save.
        if (!super.save())
        {
            return false;
        }
                
        // Save the project via the server call
        return ServerCall.updateProject(project);
    }

    /**
     * Creates the GUI components. Subclasses can override this method if they require a different
     * initialisation.
     */
    void setupPanelDisplay()
    {
        // The editor must exist before validateFunction or close run. close copies the editor's
        // values back before the base close, so a prompted save sees the latest edits.
        editor = new MessagesEditor(this);
        setContentPane(editor.makeContentPanel());
    }

    /**
     * Provides the help page for this frame.
     */
    public String getHelpPage()
    {
        return "doc/messages.htm";
    }

    /**
     * Provides the project corresponding to the project id.
     *
     * @return the project
     */
    public Project getProject()
    {
        return project;
    }

    /**
     * Validates this frame.
     *
     * @return <code>true</code> if validation is successful
     */
    protected boolean validateFunction()
    {
        // Validation is left entirely to the messages editor.
        return editor.validate();
    }

    /**
     * Closes this frame, storing the values of the editor first.
     *
     * @return status of the function frame after the close request
     */
    public int close(boolean promptSave)
    {
        // Store the values of the editor
        editor.setValues();

        // Call the super form close
        return super.close(promptSave);
    }
}
