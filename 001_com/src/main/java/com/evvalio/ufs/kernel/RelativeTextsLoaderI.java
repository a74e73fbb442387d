package com.evvalio.ufs.kernel;

import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.kernel.textItems.TextOwner;

/**
 * 
 * Interface for loading (getting) of current (i.e. most recent version) <br>
 * for text item content. <br>
 * 
 * 
 */

public interface RelativeTextsLoaderI {
	/**
	 * Gets the most recent version of the text item with this id for the given owner.
	 */
	RelativeTextItem getRelativeTextItem(TextItemId tiId, TextOwner toIn);

}
