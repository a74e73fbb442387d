/*
 * Moves a project's messages to and from XML. Export writes each message as a message element with
 * an ID attribute and language and text children, then appends the entity stats. Import creates
 * the project if the repository lacks it and rebuilds the messages from the message children. It
 * keeps the project's highest message ID up to date, then saves the project, the messages and
 * their stats.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Message;
import com.evvalio.ufs.kernel.Messages;
import com.evvalio.ufs.kernel.Project;
import com.evvalio.ufs.kernel.repository.EntityStatsRepository;
import com.evvalio.ufs.kernel.repository.MessageRepository;
import com.evvalio.ufs.migration.TransportProcessor;

import java.util.Collections;
import java.util.Vector;

public class MessageMigration
     {

    private static final String ELEMENT_MESSAGE = "message";
    private static final String ELEMENT_MESSAGEID = "ID";
    private static final String ELEMENT_LANGUAGE = "language";
    private static final String ELEMENT_TEXT = "text";

    public static void exportMessagesForProject(TransportProcessor tp, Messages messages,IUFSServletContextProxy proxy)
            throws FormException {
        // The list is sorted in place, so the caller's Messages object is reordered and the export
        // follows Message's natural order.
        Collections.sort(messages.getMessages());
        for (Message msg : messages.getMessages()) {

            tp.addNewElementAndRename(ELEMENT_MESSAGE, ELEMENT_MESSAGEID,   Integer.toString(msg.getMessageId()), true);
            tp.addNewElement(ELEMENT_LANGUAGE, msg.getLanguage());
            tp.addNewElement(ELEMENT_TEXT, msg.getText());

            tp.moveUpOneLevel(ELEMENT_MESSAGE);
        }
        EntityStatsMigration.exportItem(tp, messages);
    }

    public static void importMessagesForProject(TransportProcessor tp, TransportSelectionItem item,IUFSServletContextProxy proxy)
            throws FormException   {
        Project p = new Project(item.getProject());
        int msgIdHigh ;
        // A newly created project starts its high mark at 1000, while an existing one is reloaded
        // to read its stored mark.
        if (!p.projectExistsInRepository(proxy)) {
            p.saveProject(proxy);
            msgIdHigh  = 1000;
        }else {
            p = new Project(item.getProject(), proxy, false);
            msgIdHigh  = p.getMessageIdHighUsed();
        }

        Vector<Message> messages = new Vector<Message>();


        // The loop runs once per child, and a pass that finds no message child adds nothing.
        int msgCount = tp.getChildrenCount();
        for (int i = 0; i < msgCount; i++) {
            if (tp.childExists(ELEMENT_MESSAGE)) {
                tp.moveToChildAndRename(ELEMENT_MESSAGE);
                // A non-numeric ID makes parseInt throw NumberFormatException and abort the import
                // before anything is saved.
                int msgId = Integer.parseInt(tp.getValueOfAttribute(ELEMENT_MESSAGEID));
                // The mark only rises: with a stored 1000 and imported IDs 998 and 1005, it ends
                // at 1005.
                if (msgId > msgIdHigh) msgIdHigh = msgId;
                Message msg = new Message(msgId, tp.getValueOfElement(ELEMENT_LANGUAGE), tp.getValueOfElement(ELEMENT_TEXT), item.getProject());
                messages.add(msg);
                tp.moveUpOneLevel();    // </message>
            }
        }
        // The project is saved with the new mark before the messages are stored.
        p.setMessageIdHighUsed(msgIdHigh);
        p.saveProject(proxy);

        Messages mgs = new Messages(messages, item.getProject());
        // Stats are read after the messages, in the same order that export wrote them.
        EntityStatsMigration.importItem(tp, item, mgs);
        MessageRepository.saveMessagesForProject(mgs, proxy);
        EntityStatsRepository.saveEntityStatsToRepository(mgs,proxy);

    }

}
