/*
 * Treats the message set of a project as one entity whose identity is the project id. Loading
 * wraps the project's message vector in a Messages object tagged with that id, and saving and
 * deleting go through MessageRepository per project. Existence is answered by whether the project
 * row exists, not by any message rows.
 */
package com.evvalio.ufs.designer.server.entityTypes;

import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Message;
import com.evvalio.ufs.kernel.Messages;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.kernel.repository.MessageRepository;

import java.util.Vector;

public class SvrMessageEntityType extends SvrEntityType {

	public SvrMessageEntityType() {
		super("ET_MESSAGES", "Messages", "Messages", "DESIGNER_PROJECT");
	}

	public UFSObject loadFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		String projectId = entity.getIdentity();
		Vector<Message> messages = MessageRepository.getMessagesForProject(projectId, context);
		// saveToRepository passes only this object and the context to the repository, so the
		// project id stored here is the only project reference the save receives.
		return new Messages(messages, projectId);
	}

	public void saveToRepository(UFSObject object, IUFSServletContextProxy context) throws FormException {
		Messages messages = (Messages) object;
		MessageRepository.saveMessagesForProject(messages, context);
	}

	public void deleteFromRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		String projectId = entity.getIdentity();
		MessageRepository.deleteMessagesFromRepository(projectId, context);
	}

	public boolean existsInRepository(Entity entity, IUFSServletContextProxy context) throws FormException {
		// Counts project rows, so an existing project with an empty message list still reports its
		// message entity as present.
		String sql = "select count(project_id) as count from projects where project_id = ?";
		return doEntityCountQuery(sql, entity, context);
	}
}
