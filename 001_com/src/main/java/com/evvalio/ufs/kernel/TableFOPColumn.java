package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Level;

/**
 * One column of a table field on a page: sort and fixed flags plus its horizontal page number and
 * width, tied to the owning table through tableFieldOnPageId.
 */
public class TableFOPColumn extends FieldOnPage   {
  private int tableFieldOnPageId;
  private boolean isSortable;
  private boolean isFixed;
  private int horizontalPageNumber;
  private int widthOnHorizontalPage;



  /**
   * Nothing here runs this query; it is only written to the log when reading the column values
   * fails.
   */
  private static final String FETCH_COLUMN_IN_TABLE_SQL =
       "select * from table_column_fops where form_id = ? and page_id = ? and table_field_on_page_id = ? and field_on_page_id = ?";

  private static final String ELEMENT_FIELDONPAGEID = "fieldOnPageId";
  private static final String ELEMENT_ISSORTABLE = "isSortable";
  private static final String ELEMENT_ISFIXED = "isFixed";
  private static final String ELEMENT_HORIZONTALPAGENUMBER = "horizontalPageNumber";
  private static final String  ELEMENT_WIDTHONHORIZONTALPAGE = "widthOnHorizontalPage";


  /**
   * used when creating a new column for a table
   *
   * @param fieldIn        -- the field that we're creating this column for
   * @param pageIn         -- the page that this column is on
   * @param fieldOnPageId  -- the id for this column on the page
   * @param tableFieldOnPageId -- the id for the table field on the page
   *
   */
  public TableFOPColumn(FormField fieldIn, Page pageIn,int fieldOnPageId,int tableFieldOnPageId) throws FormException
  {
    super(fieldOnPageId, pageIn, fieldIn);
    this.tableFieldOnPageId = tableFieldOnPageId;
  }


  /**
   * used when we're loading the column from the repository
   *
   * @param pageIn - page that the column is on
   * @param tableFieldOnPageId - id for the tableFieldOnPage
   * @param fieldOnPageId - id for the column
   *
   */
  public TableFOPColumn(Page pageIn,int tableFieldOnPageId,int fieldOnPageId, ResultSet rs, Connection connection) throws FormException
  {
    super(fieldOnPageId,pageIn,rs,connection);
    this.tableFieldOnPageId = tableFieldOnPageId;
  }


  // populate the column from the information in the database
  public void populateTableColumnFromRepository(ResultSet rs) throws FormException
  {
    try{
	  // A flag is true only for "Y"; any other value reads as false. A null column value throws
	  // NullPointerException, which the SQLException catch does not handle.
	  isSortable = rs.getString("is_sortable").equals("Y");
	  isFixed = rs.getString("is_fixed").equals("Y");
      // JDBC getInt returns 0 for SQL NULL, so a missing page number or width reads as 0.
      horizontalPageNumber = rs.getInt("horizontal_page_number");
      widthOnHorizontalPage = rs.getInt("width_on_horizontal_page");
    }
    catch(SQLException se){
      ELogger.log(Level.ERROR,FETCH_COLUMN_IN_TABLE_SQL,true);
      ELogger.log(Level.ERROR,se.getMessage(),true);
      // The SQL text and the driver message are logged first, then the failure is rethrown as a
      // FormConstructionException.
      throw new FormConstructionException("SQL error reading column in table from repository database. " + se.getMessage());
    }
  }



  public boolean isFixed(){
    return isFixed;
  }
  public boolean isSortable(){
    return isSortable;
  }
  @Override
  public boolean isHidden(){
    return hidden;
  }
  public int getWidthOnHorizontalPage(){
    return widthOnHorizontalPage;
  }
  public int getHorizontalPageNumber(){
    return horizontalPageNumber;
  }

  public void setSortable(boolean sortable)
  {
    this.isSortable = sortable;
  }

  public void setFixed(boolean fixed)
  {
    this.isFixed = fixed;
  }

  /**
   * Used when importing froms, allows additional importing procedures for a
   * specific display type.
   *
   * @param tp        The transport processor, which is positioned at the component's
   *                  starting element (i.e. "field").
   */
  @Override
  protected void importSubclassItems(TransportProcessor tp, IUFSServletContextProxy proxy,
          TransportSelectionItem tsItem) throws FormException {
    //field is positioned at start of the formfield element

    fieldOnPageId      = Integer.parseInt(tp.getValueOfElement(ELEMENT_FIELDONPAGEID));
    // Flags follow the same "Y" rule as the repository load. Integer.parseInt throws
    // NumberFormatException if a numeric element is absent or not a number. The imported
    // fieldOnPageId replaces the id set at construction.
    setSortable(tp.getValueOfElement(ELEMENT_ISSORTABLE).equals("Y"));
    setFixed(tp.getValueOfElement(ELEMENT_ISFIXED).equals("Y"));
    horizontalPageNumber = Integer.parseInt(tp.getValueOfElement(ELEMENT_HORIZONTALPAGENUMBER));
    widthOnHorizontalPage =  Integer.parseInt(tp.getValueOfElement(ELEMENT_WIDTHONHORIZONTALPAGE));
  }



	public int getTableFieldOnPageId() {
		return tableFieldOnPageId;
	}
}
