/*
 * An immutable bundle of a master page name, a page size name and top and bottom margins.
 * SetPrintPagePropertiesAction uses it for the requested values, and again to keep each page's
 * earlier values so undo can restore them.
 */
package com.evvalio.ufs.designer.client.printing.action;

/**
 * java object encapsulating a print page property set.
 * 
 */
public class PrintPagePropertiesHolder
    {
    private String _masterPageName;
    private String _pageSizeName;
    private int marginTop;
    private int marginBottom;

    /**
     * Values are stored as given. Names may be null and margins are not range-checked.
     */
    public PrintPagePropertiesHolder(String masterPageName, String pageSizeName, int marginTop, int marginBottom)
        {
        _masterPageName = masterPageName;
        _pageSizeName = pageSizeName;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        }

    /**
     * @return Returns the masterPageName.
     */
    public String getMasterPageName()
        {
        return _masterPageName;
        }

    /**
     * @return Returns the pageSizeName.
     */
    public String getPageSizeName()
        {
        return _pageSizeName;
        }

	public int getMarginTop()
		{
		return marginTop;
		}

	public int getMarginBottom()
		{
		return marginBottom;
		}
    }
