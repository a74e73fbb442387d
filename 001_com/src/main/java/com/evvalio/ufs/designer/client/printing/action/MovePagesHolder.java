package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.printing.model.PrintPage;

import java.util.Collection;
import java.util.TreeMap;

/**
 * Used by the MovePagesAction to encapsulate the pages being moved and their 
 *   intended position.  
 */
public class MovePagesHolder
        {
        /**
         * Keyed by target index, so pages iterate in ascending order of destination. Two pages
         * with the same target cannot both be held.
         */
        private TreeMap<Integer,PrintPage> _movePageMap = new TreeMap<Integer, PrintPage>(); 
    	private boolean _forUndo;
    	
        public MovePagesHolder()
            {
        	this(false);
            }

        public MovePagesHolder(boolean isForUndo)
        	{
        	_forUndo = isForUndo;
        	}
        
        public boolean isForUndo()
        	{
        	return _forUndo;
        	}
        
        /**
         * Add the PrintPage to the list to be moved.
         * 
         * @param page
         * @param moveTo
         */
        public void addPageToMove(PrintPage page, int moveTo)
            {
            // Adding a second page with the same moveTo replaces the first page.
            _movePageMap.put(moveTo, page);
            }

        public Collection<PrintPage> getPrintPages()
            {
            // This is the map's live view, ordered by target index, not by the order in which
            // pages were added.
            return _movePageMap.values();
            }

        public Collection<Integer> getIndices()
            {
            return _movePageMap.keySet();
            }

        public PrintPage getPageFor(Integer moveToInt)
            {
            return _movePageMap.get(moveToInt);
            }
        }
