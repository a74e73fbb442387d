/*
 * Round-trips a RelativeTextItem whose id is an OrphanTextItemId through
 * RelativeTextItemMigration's export and import inside one TransportProcessor. Both tests build
 * the id with the same container, owner and text types. The first checks that the container and
 * owner types come back. The second adds three keys and compares the whole id string, which shows
 * that every key survives in order.
 */
package com.evvalio.ufs.kernel.migration;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.kernel.textItems.OrphanTextItemId;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.migration.TransportProcessor;

import org.junit.Test;

/**
 * A text item whose id is not attached to an owner is exported to a transport document and
 * imported back from it.
 */
public class RelativeTextItemMigrationTest
{
	@Test
	public void orphanTextItemIdKeepsItsContainerType() throws Exception
	{
		OrphanTextItemId id = new OrphanTextItemId(TextItemId.CONTAINER_TYPE_WORKFLOW_PROCESS, TextItemId.OWNER_TYPE_WORKFLOW_NODE, TextItemId.TEXT_TYPE_DESCRIPTION);
		id.addKey("ORDERS");
		RelativeTextItem imported = exportAndImport(new RelativeTextItem(id, "en", "Approve the order"));

		assertEquals(TextItemId.CONTAINER_TYPE_WORKFLOW_PROCESS, imported.getTextItemId().getContainerType());
		assertEquals(TextItemId.OWNER_TYPE_WORKFLOW_NODE, imported.getTextItemId().getOwnerType());
	}

	@Test
	public void orphanTextItemIdKeepsEachOfItsKeys() throws Exception
	{
		OrphanTextItemId id = new OrphanTextItemId(TextItemId.CONTAINER_TYPE_WORKFLOW_PROCESS, TextItemId.OWNER_TYPE_WORKFLOW_NODE, TextItemId.TEXT_TYPE_DESCRIPTION);
		id.addKey("ORDERS");
		id.addKey("3");
		id.addKey("7");
		RelativeTextItem imported = exportAndImport(new RelativeTextItem(id, "en", "Approve the order"));

		assertEquals(id.getIdString(), imported.getTextItemId().getIdString());
	}

	/**
	 * Export writes the item into the transport processor's document, and import reads it back
	 * into a fresh item. Both steps begin by making the body the current element, so import reads
	 * from the place where export wrote.
	 */
	private static RelativeTextItem exportAndImport(RelativeTextItem item) throws Exception
	{
		TransportProcessor tp = new TransportProcessor(null);
		tp.setCurrentElement(tp.getBody());
		RelativeTextItemMigration.exportItem(tp, item);

		// The target starts with an empty OrphanTextItemId that import fills in from the transport
		// document.
		RelativeTextItem imported = new RelativeTextItem(new OrphanTextItemId());
		tp.setCurrentElement(tp.getBody());
		RelativeTextItemMigration.importItem(tp, imported);
		return imported;
	}
}
