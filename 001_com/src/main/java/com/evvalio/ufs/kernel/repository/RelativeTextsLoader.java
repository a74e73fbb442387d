/*
 * Serves relative text items from a map given at construction; each found item is tagged with the
 * requesting owner before it is returned, and a null map or an unknown id gives null.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.kernel.textItems.TextOwner;

import java.util.HashMap;

public class RelativeTextsLoader implements RelativeTextsLoaderI {
	
	private HashMap<TextItemId, RelativeTextItem> items; 

	public RelativeTextsLoader(HashMap<TextItemId, RelativeTextItem> items) {
		this.items = items;
	}

	/**
	 * The map's own item is changed, so the owner set here stays on it until the same id is looked
	 * up again.
	 */
	public RelativeTextItem getRelativeTextItem(TextItemId textItemId,
			TextOwner textOwner) {
		RelativeTextItem rti = items == null ? null : items.get(textItemId);
		if (rti != null) {
			rti.setTextOwner(textOwner);
		}
		return rti;
	}

}
