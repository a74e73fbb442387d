/*
 * Writes an object's creation and modification stats into a nested entityStats element and
 * rebuilds them on import. Dates travel as millisecond counts, and each date or user is written
 * only when it is set. On import, a transport with entityStats restores the recorded key, dates
 * and users. One without it gets stats built from the object itself and from the transport's
 * exporter and export date. Both import paths stamp today's date and the importing user.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.DateFormatUtility;

import java.util.Date;

public class EntityStatsMigration 
{
	public static final String ELEMENT_ENTITY_STATS = "entityStats";
	public static final String ELEMENT_ENTITY_ID = "entityId";
	public static final String ELEMENT_CREATED_DATE = "createdDate";
	public static final String ELEMENT_CREATED_USER = "createdUser";
	public static final String ELEMENT_MODIFIED_DATE = "modifiedDate";
	public static final String ELEMENT_MODIFIED_USER = "modifiedUser";
	
	public static void exportItem(TransportProcessor tp, EntityObject obj)
	{
		EntityStats stats = obj.getEntityStats();
		// Objects without stats export nothing, and importing them later takes the fallback
		// branch.
		if (stats != null)
		{
			// Opens entityStats for the children below; the named moveUpOneLevel at the end closes
			// it.
			tp.addNewElementAndRename(ELEMENT_ENTITY_STATS, true);
			tp.addNewElement(ELEMENT_ENTITY_ID, stats.getKey());
			if (stats.getCreatedDate() != null)
				tp.addNewElement(ELEMENT_CREATED_DATE, String.valueOf(stats.getCreatedDate().getTime()));
			if (stats.getCreateByUser() != null)
				tp.addNewElement(ELEMENT_CREATED_USER, stats.getCreateByUser());
			if (stats.getModifiedDate() != null)
				tp.addNewElement(ELEMENT_MODIFIED_DATE, String.valueOf(stats.getModifiedDate().getTime()));
			if (stats.getModifiedByUser() != null)
				tp.addNewElement(ELEMENT_MODIFIED_USER, stats.getModifiedByUser());
			tp.moveUpOneLevel(ELEMENT_ENTITY_STATS);
		}
	}
	
	public static void importItem(TransportProcessor tp, TransportSelectionItem tsItem, EntityObject obj) throws FormException
	{
		// when the item has no entity stats element, the stats are
		// created from the data available on the transport level
		if (tp.childExists(ELEMENT_ENTITY_STATS))
		{
			tp.moveToChild(ELEMENT_ENTITY_STATS);
			String key = tp.getValueOfElement(ELEMENT_ENTITY_ID);
			// The entity key is required, while every date and user below is optional and may stay
			// null.
			EntityStats stats = new EntityStats(makeEntityFromKey(key));
			stats.setCreatedDate(createDateFromElement(tp, ELEMENT_CREATED_DATE));
			stats.setCreateByUser(tp.getValueOfOptionalElement(ELEMENT_CREATED_USER));
			stats.setModifiedDate(createDateFromElement(tp, ELEMENT_MODIFIED_DATE));
			stats.setModifiedByUser(tp.getValueOfOptionalElement(ELEMENT_MODIFIED_USER));
			// The imported date and user always come from the current import, never from the
			// transport.
			stats.setImportedDate(DateFormat.getToday());
			stats.setImportUser(tp.getUser());
			obj.setEntityStats(stats);
			tp.moveUpOneLevel();
		}
		else
		{
			// Fallback: the entity comes from the object, the creation date and user stay unset,
			// and the exporter is recorded as the last modifier.
			EntityStats stats = new EntityStats(obj.makeEntity());
			stats.setModifiedByUser(tp.getExportedByUser());
			stats.setModifiedDate(DateFormatUtility.convertStringToDateTime(tp.getExportedDate()));
			stats.setImportedDate(DateFormat.getToday());
			stats.setImportUser(tp.getUser());
			obj.setEntityStats(stats);
		}
	}
	
	private static Entity makeEntityFromKey(String key)
	{
		Entity e = ProjectEntity.createFromKey(key);
		// ProjectEntity is tried first; plain Entity is used only when it returns null for the
		// key.
		return e != null ? e : Entity.createFromKey(key);
	}
	
	private static Date createDateFromElement(TransportProcessor tp, String elementName) throws FormException
	{
		String date = tp.getValueOfOptionalElement(elementName);
		// A missing or empty element gives a null date; a non-numeric value makes Long.valueOf
		// throw an unchecked NumberFormatException rather than FormException.
		if (!StringUtil.isStringNullOrEmpty(date))
			return new Date(Long.valueOf(date).longValue());
		else
			return null;
	}

}
