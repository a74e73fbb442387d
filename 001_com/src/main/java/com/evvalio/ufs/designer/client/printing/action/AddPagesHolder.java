package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.printing.model.PrintPage;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Encapsulates a set of {@link PrintPage}s.
 */
public class AddPagesHolder {

	// Tree map to keep track of the insertion index
	//
	// The key is the insertion point.
	private TreeMap<Integer, PrintPage> _addPageMap = new TreeMap<Integer, PrintPage>();

	// Flag whether we're requesting a new ID or reusing the old one
	private boolean _requestNewId = false;

	/**
	 * A second page at the same index replaces the first.
	 */
	public void addPageAt(PrintPage page, int addAt) {
		_addPageMap.put(addAt, page);
	}

	public Collection<PrintPage> getPrintPages() {
		// Live view of the map, ordered by ascending insertion index.
		return _addPageMap.values();
	}

	public Collection<Integer> getIndices() {
		return _addPageMap.keySet();
	}

	public PrintPage getPageAt(Integer addAtInt) {
		return _addPageMap.get(addAtInt);
	}

	/**
	 * Once set, the flag is never cleared.
	 */
	public void requestNewId() {
		_requestNewId = true;
	}

	public boolean isNewIdRequested() {
		return _requestNewId;
	}
}
