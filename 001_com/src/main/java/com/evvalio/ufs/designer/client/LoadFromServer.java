package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.DesignerLockException;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.security.FormSecurityException;

/**
 *         <pre>
 * Entity entity = ...create entity...
 * LoadFromServer load = new LoadFromServer();
 * boolean retrieved = load.retrieveEntity_forceReadonly(entity);
 * boolean readonly = load.isReadOnly();
 * UFSObject object = load.getObject();
 *         </pre>
 */
public class LoadFromServer {
	private boolean readOnly;
	private UFSObject object;

	public boolean isReadOnly() {
		return readOnly;
	}

	public UFSObject getObject() {
		return object;
	}

	/**
	 * Loads the entity for editing, falling back to read-only when it is
	 * locked or not writable.
	 * @return true when the object has been loaded; the result is also
	 * available through isReadOnly() and getObject().
	 */
	public boolean retrieveEntity_forceReadonly(Entity entity)
		throws ServerRequestException {

		// Looked up before the edit attempt because both read-only messages start with the
		// entity's identity string.
		EntityType entityType =
			DesignerState.inst().entityTypes().getTypeForEntity(entity);
		try {
			object = retrieveFromServer_Edit(entity);
			readOnly = false;
			return true;
		} catch (ServerRequestException sre) {
			Throwable cause = sre.getCause();
			boolean openReadonly = false;
			if (cause instanceof DesignerLockException) {
				openReadonly = true;

				String message =
					entityType.getIdentityString(entity)
						+ " cannot be changed. "
						+ "It has been locked by user {1}.";
				// The message with its {1} placeholder is passed to makeExceptionMessage together
				// with the lock exception.
				message =
					DesignerLockExceptionHelper.makeExceptionMessage(
						(DesignerLockException) cause,
						message,
						null,
						null);
				DesignerHelper.displayInfoMessage(
					null,
					message);

			} else if (cause instanceof FormSecurityException) {
				openReadonly = true;

				String message =
					entityType.getIdentityString(entity)
						+ " cannot be changed. "
						+ "You do not have write access.";
				DesignerHelper.displayInfoMessage(
					null,
					message);
			} else {
				// do not handle other problems.
				throw sre;
			}

			if (openReadonly) {
				// A failure here propagates as ServerRequestException. readOnly and object then
				// keep their earlier values.
				object = retrieveFromServer_Readonly(entity);
				readOnly = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Overridable, so the edit and read-only retrievals can be replaced without changing the
	 * fallback logic.
	 */
	protected UFSObject retrieveFromServer_Edit(Entity entity)
		throws ServerRequestException {
		return ServerCall.retrieveEntity_edit(entity);
	}

	protected UFSObject retrieveFromServer_Readonly(Entity entity)
		throws ServerRequestException {
		return ServerCall.retrieveEntity_readOnly(entity);
	}

}
