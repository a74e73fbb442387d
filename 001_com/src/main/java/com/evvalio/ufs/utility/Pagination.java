package com.evvalio.ufs.utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The getter methods in this class return calculated values which are set when pagination is rebuilt.
 * 
 */
public class Pagination {

	private static final int DEFAULT_MAX_NBR_PAGES = 10;

	private List<Integer> pages = null;
	private int firstPageNbr = 0;
	private int prevPageNbr = 0;
	private int prevStartItemNbr = 0;
	private int currentPageNbr = 0;
	private int currentStartItemNbr = 0;
	private int nextPageNbr = 0;
	private int nextStartItemNbr = 0;
	private int nbrPagesTotal = 0;
	private int nbrPagesShown = 0;
	private int nbrItemsPerPage = 0;
	private int firstItemNbrOnPage = 0;

	/**
	 * Rebuild the pagination for the data set with default max nbr pages shown.
	 * 
	 * @param nbrItems
	 * @param nbrItemsPerPage
	 * @param currentPageNbr
	 * @throws Exception
	 */
	public void rebuild(int nbrItems, int nbrItemsPerPage, int currentPageNbr) throws Exception {
		rebuild(nbrItems, nbrItemsPerPage, currentPageNbr, DEFAULT_MAX_NBR_PAGES);
	}

	/**
	 * Rebuild the pagination with the passed maxNbrPages shown, resetting all values.
	 * 
	 * @param nbrItems
	 *            to display
	 * @param nbrItemsPerPage
	 *            to display
	 * @param currentPageNbr
	 * @param maxNbrPages
	 */
	public void rebuild(int nbrItems, int nbrItemsPerPage, int currentPageNbr, int maxNbrPages) {

		int finalFirstPageNbr = -1;
		// All three must be 1 or more; page and item numbers are 1-based.
		if ((nbrItems >= 1) && (nbrItemsPerPage >= 1) && (currentPageNbr >= 1)) {

			// A negative maximum falls back to the default; 0 shows no pages and leaves the list
			// empty.
			if (maxNbrPages < 0) {
				maxNbrPages = DEFAULT_MAX_NBR_PAGES;
			}
			this.currentPageNbr = currentPageNbr;
			// Centres the current page before clamping. Example: 200 items, 10 per page, page 15,
			// max 10 gives 20 pages, window 10 to 19.
			this.firstPageNbr = this.currentPageNbr - maxNbrPages / 2;
			this.prevPageNbr = this.currentPageNbr - 1;
			this.nextPageNbr = this.currentPageNbr + 1;
			// Ceiling division: 25 items at 10 per page gives 3 pages.
			this.nbrPagesTotal = (nbrItems + nbrItemsPerPage - 1) / nbrItemsPerPage;
			this.nbrItemsPerPage = nbrItemsPerPage;

			// Several fields are already updated by here, so a rejected page number leaves the
			// object partly rebuilt.
			if ((currentPageNbr > nbrPagesTotal)) {
				throw new IllegalArgumentException("Invalid current page number");
			}
			if (nextPageNbr > nbrPagesTotal) {
				// 0 marks no next page, as prevPageNbr is 0 on page 1; the matching start item
				// numbers then fall below 1.
				nextPageNbr = 0;
			}

			// If less than max pages will be shown, show all pages
			if (nbrPagesTotal < maxNbrPages) {
				nbrPagesShown = nbrPagesTotal;

				// Otherwise show the max pages
			} else {
				nbrPagesShown = maxNbrPages;
			}

			// FirstPageNbr must be 1 or greater
			if (firstPageNbr < 1) {
				firstPageNbr = 1;
			}
			// Limit firstPageNbr so that the shown pages end at the last page
			finalFirstPageNbr = (nbrPagesTotal - nbrPagesShown + 1);
			if (firstPageNbr > finalFirstPageNbr) {
				firstPageNbr = finalFirstPageNbr;
			}

			this.firstItemNbrOnPage = (firstPageNbr - 1) * nbrItemsPerPage + 1;
			this.prevStartItemNbr = (prevPageNbr - 1) * nbrItemsPerPage + 1;
			this.currentStartItemNbr = (this.currentPageNbr - 1) * nbrItemsPerPage + 1;
			this.nextStartItemNbr = (nextPageNbr - 1) * nbrItemsPerPage + 1;

			// Fill array from first page nbr to last page required, gathering first item on page as required.
			pages = new ArrayList<Integer>(nbrPagesShown);
			// Each entry is the first item number of a shown page: a window from page 10 at 10 per
			// page gives 91, 101, ... 181.
			for (int i = 1; i <= nbrPagesShown; i++) {
				pages.add(firstItemNbrOnPage);
				firstItemNbrOnPage += nbrItemsPerPage;
			}
		} else {
			throw new IllegalArgumentException("Invalid values to prepare pagination");
		}

	}

	/**
	 * @return Returns the pages.
	 */
	public List<Integer> getPages() {
		return pages;
	}

	/**
	 * @return Returns the firstPageNbr.
	 */
	public int getFirstPageNbr() {
		return firstPageNbr;
	}

	/**
	 * @return Returns the prevPageNbr.
	 */
	public int getPrevPageNbr() {
		return prevPageNbr;
	}

	/**
	 * @return Returns the prevStartItemNbr.
	 */
	public int getPrevStartItemNbr() {
		return prevStartItemNbr;
	}

	/**
	 * @return Returns the currentPageNbr.
	 */
	public int getCurrentPageNbr() {
		return currentPageNbr;
	}

	/**
	 * @return Returns the currentStartItemNbr.
	 */
	public int getCurrentStartItemNbr() {
		return currentStartItemNbr;
	}

	/**
	 * @return Returns the nextPageNbr.
	 */
	public int getNextPageNbr() {
		return nextPageNbr;
	}

	/**
	 * @return Returns the nextStartItemNbr.
	 */
	public int getNextStartItemNbr() {
		return nextStartItemNbr;
	}

	/**
	 * @return Returns the nbrPagesTotal.
	 */
	public int getNbrPagesTotal() {
		return nbrPagesTotal;
	}

	/**
	 * @return Returns the nbrItemsPerPage.
	 */
	public int getNbrItemsPerPage() {
		return nbrItemsPerPage;
	}
}
