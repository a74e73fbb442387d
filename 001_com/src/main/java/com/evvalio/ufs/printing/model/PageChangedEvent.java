/*
 * Event sent to PageChangedListener, with the PageChangeable page as its source.
 */
package com.evvalio.ufs.printing.model;

import com.evvalio.ufs.drawing.model.ModelChangedEvent;

public class PageChangedEvent extends ModelChangedEvent {


	public PageChangedEvent(PageChangeable source) {
		super( source );
	}
}
