/*
 * Collects messages while an operation is being prepared, for ProblemsDialog to show. hasErrors
 * decides whether the operation may continue, and the image map supplies the icons that message
 * HTML refers to by name.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.ufs.designer.server.entities.Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Icon;

/**
 * The messages collected while preparing an operation on entities (delete, rename): each with
 * its entity and severity, as HTML. Images named in the HTML are registered with addImage.
 */
public class Problems
{
    /**
     * Any severity other than ERROR, including WARNING, is displayed as a warning and does not
     * block.
     */
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    /**
     * Returned live by getMessages, so callers can change the list.
     */
    private List<Message> messages = new ArrayList<Message>();
    /**
     * Maps the name used in an img tag in message HTML to the icon ProblemsDialog draws for it.
     */
    private HashMap<String, Icon> images = new HashMap<String, Icon>();

    public void addMessage(Entity entity, int severity, String message)
    {
        messages.add(new Message(entity, severity, message));
    }

    public boolean hasMessages()
    {
        return !messages.isEmpty();
    }

    public boolean hasErrors()
    {
        // The result is true as soon as one ERROR is found; an empty list gives false.
        for (Message message : messages)
            if (message.severity == ERROR)
                return true;
        return false;
    }

    public List<Message> getMessages()
    {
        return messages;
    }

    public void addImage(String name, Icon icon)
    {
        images.put(name, icon);
    }

    public HashMap<String, Icon> getImages()
    {
        return images;
    }

    public static class Message
    {
        public final Entity entity;
        public final int severity;
        public final String text;

        Message(Entity entity, int severity, String text)
        {
            this.entity = entity;
            this.severity = severity;
            this.text = text;
        }
    }
}
