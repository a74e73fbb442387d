/*
 * Designer frame for sequences. initLoadFromServer fetches the Sequences entity, then asks the
 * server with a CHECK_SECURITY_CREATE command whether this session may create sequences. It then
 * builds a SequenceEditor as the content pane. The editor is given this frame and can read back
 * the sequences and the access flag. Deletions go to the server as a DELETE command carrying the
 * Sequence.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.sequence.SequenceEditor;
import com.evvalio.ufs.designer.server.SequenceCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.kernel.Sequence;
import com.evvalio.ufs.kernel.Sequences;

public class SequenceFunctionFrame extends DesignerFunctionFrame
{
    private Sequences               sequences;
    private boolean                 createAccess;
    private SequenceEditor          editor;

    public SequenceFunctionFrame(final Entity sequences)
    {
        super(sequences);
    }

    public void initLoadFromServer() throws ServerRequestException, EntityReadOnlyException
    {
        setupFunctionMenu("Sequences", 'Q');

        // The cast assumes the entity passed to the constructor holds a Sequences.
        this.sequences = (Sequences) retrieveEntity();

        SequenceCommand clientCommand = new SequenceCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("CHECK_SECURITY_CREATE", "");

        // The server reply must be a Boolean. It is stored before setupPanelDisplay so that it is
        // already set when the editor is built.
        createAccess = ((Boolean) ServerCommander.Instance().callServer(clientCommand)).booleanValue();

        setupPanelDisplay();
    }

    public boolean createAccess()
    {
        return createAccess;
    }

    public Sequences getSequences()
    {
        return sequences;
    }

    public void deleteSequence(Sequence seq)
    {
        SequenceCommand clientCommand = new SequenceCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("DELETE", seq);
        ServerCommander.Instance().callServer(clientCommand);
    }

    Object getFunctionObject()
    {
        return sequences;
    }

    String getFunctionType()
    {
        return "SEQUENCE";
    }

    public String getHelpPage()
    {
        return "doc/Working_with_sequences.htm";
    }

    /**
     * Case-sensitive exact match against each sequence id, scanned in order; it returns true on
     * the first match.
     */
    boolean doesElementExist(String newValue)
    {
        for (Sequence seq : sequences.getSequences())
        {
            if (newValue.equals(seq.getSequenceId()))
            {
                return true;
            }
        }
        return false;
    }

    void setupPanelDisplay()
    {
        // When no entity was loaded, no editor is created and the content pane is left as it was.
        if (sequences != null)
        {
            editor = new SequenceEditor(this);
            setContentPane(editor.makeContentPanel());
        }
    }

    protected boolean validateFunction()
    {
        return editor.validate();
    }
}
