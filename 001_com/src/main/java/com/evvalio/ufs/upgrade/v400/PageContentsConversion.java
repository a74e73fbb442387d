/*
 * Upgrades stored page XML for every form and component whose repository row is at version '4.0',
 * then stamps each converted row as '4.1'. upgrade collects the component ids and the form ids,
 * lists each id's pages, and rewrites each page's pagecontent inside one transaction per id. The
 * rewrite goes through the static convertPageContents(String): it parses the XML, restructures
 * each known control element, and serialises the document back. The result then passes through
 * HyperlinkTextsConversion before it is written back. Any failure rolls back the current
 * transaction, logs a message and ends the whole run with AbortConversionException.
 */
package com.evvalio.ufs.upgrade.v400;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.TransactionUtility;
import com.evvalio.ufs.upgrade.UpgradePhase;
import com.evvalio.ufs.upgrade.v340.AbortConversionException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Only upgrade and the helpers it calls touch the database through the inherited proxy. The public
 * and protected static helpers work only on DOM elements, except
 * getSourceComponentIdAndNamePrefix, which is handed a proxy explicitly.
 */
public class PageContentsConversion extends UpgradePhase
{
  /**
   * The array is empty, so overridesToMove is empty and moveComponentOverrides copies every
   * override key, not a chosen subset.
   */
  private static String[] OVERRIDES_TO_MOVE = new String[] 
                                                         { };

  /**
   * Built once from OVERRIDES_TO_MOVE when the class loads; the array is not read again after
   * that.
   */
  private static HashSet<String>  overridesToMove         = new HashSet<String>( Arrays.asList( OVERRIDES_TO_MOVE ) );


  /**
   * Keys recorded through setMessageLogged, so that a caller can ask isMessageLogged whether a
   * message was already written. Key and value are the same string.
   */
  private HashMap<String,String>  messagesLogged          = new HashMap<String,String>();

  /**
   * Selecting only '4.0' rows means components already stamped '4.1' by
   * upgradeComponentVersionNumber are skipped if the phase runs again.
   */
  private static final String       GET_ALL_COMPONENTS_SQL =
    "select component_id from ufs_components where ebase_version = '4.0'";
  
  /**
   * Same version filter as for components; upgradeFormVersionNumber moves converted forms to
   * '4.1', so they drop out of later runs.
   */
  private static final String       GET_ALL_FORMS_SQL =
    "select form_id from forms where ebase_version = '4.0'";

  public PageContentsConversion( String version,
      IUFSServletContextProxy proxy, boolean debug )
  {
    // "Page Contents" is the phase name handed to UpgradePhase along with the version, proxy and
    // debug flag.
    super( version, "Page Contents", proxy, debug );
  }
  
  public void upgrade() throws AbortConversionException
  {
    log( "Info :  ----------------------------------------------------------------");
    log( "Info :  ----------   Start of page content conversion v4.1  ------------");
    log( "Info :  ----------------------------------------------------------------");
    

    // get all component and form ids
    try
    {
      // Each list is read and committed in its own short transaction before any page is touched. A
      // failure aborts before any conversion starts.
      ArrayList<String> components = buildListOfAllComponents();
      ArrayList<String> forms = buildListOfAllForms();
      // Forms are appended after the components, so all component pages are converted first. The
      // forms list is kept separately so that later code can tell which kind of version row to
      // update.
      components.addAll(forms);
      int pageCount = 0;
      
      // get list of all pages for each component
      for (String formid : components)
      {
        // buildListOfPages opens and commits its own transaction. It must therefore finish before
        // the per-id transaction below is created.
        ArrayList<Integer> pageids = buildListOfPages(formid);
        // One transaction spans every page of this id plus the version stamp. A failure on any
        // page rolls back the whole id, so the id stays at '4.0'.
        TransactionUtility.createNewTransaction(proxy);

        for (Integer pageid : pageids)
        {        
          // convert all page contents for that page
          pageCount++;
          convertPageContents(formid, pageid);
        }
        log( "Info :  Converted page contents for " + formid );
        
        // An id that appears in both lists is visited twice, and both times it is treated as a
        // form because this check wins.
        if (forms.contains(formid))
        {
          upgradeFormVersionNumber(formid);
        }
        else
        {
          upgradeComponentVersionNumber(formid);          
        }
        // Committing here makes each finished id permanent, so an abort on a later id does not
        // undo ids that were already converted.
        TransactionUtility.commitTransaction();
      }
 
      log( "Info :  ----------------------------------------------------------------"  );
      log( "Info :  --------------  PAGE CONTENT CONVERSION SUMMARY  ---------------"  );
      // Reaching this line means no page threw, because any failure leaves the method through
      // AbortConversionException.
      log( "Info :  " + pageCount + " pages converted successfully");
      log( "Info :  ---------------------------------------------------------------"  );
    }    
    catch (FormTransactionException fe)
    {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Transaction error reading pages - " + fe.getMessage();
      log( msg );
      throw new AbortConversionException(fe.getMessage());
    }
  }
  
  /**
   * Reads one page's content by form id and page id, converts it, and writes it back over the same
   * row. If no row matches, or the content is null or empty, nothing is written.
   */
  private void convertPageContents(String formId, int pageId)
      throws AbortConversionException
  {
    PreparedStatement pageContentStmt = null;
    PreparedStatement updateStmt = null;
    ResultSet rs = null;
    Connection con = null;
    try
    {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      pageContentStmt = con.prepareStatement(
        "select pagecontent from pages where form_id = ? and page_id = ?" );
      updateStmt = con.prepareStatement( "update pages set pagecontent = ? " +
                                         "where form_id = ? and page_id = ?" );

      pageContentStmt.setString( 1, formId );
      pageContentStmt.setInt( 2, pageId );
      rs = pageContentStmt.executeQuery();
      if (rs.next())
      {
        // The column is read as a character stream; as the method name says, any IOException while
        // reading it is ignored.
        String pageContent = Utility.getCharacterStreamFromResultSet_ignoreIOException(rs, "pagecontent");

        if( !StringUtil.isStringNullOrEmpty(pageContent))
        {
          // parse xml string and find all the necessary tags and then replace
          String newPageContent = convertPageContents( pageContent );
          // Hyperlink conversion runs on the output of the element conversion, so it sees the
          // restructured XML, not the stored original.
          newPageContent = HyperlinkTextsConversion.convertHyperlinkControls(newPageContent, formId, pageId, proxy);

          // now update the page
          updateStmt.clearParameters();
          // The new content is bound as a character stream instead of setString, matching how the
          // column was read.
          Utility.setStatementCharacterStream( updateStmt, newPageContent, 1 );
          updateStmt.setString( 2, formId );
          updateStmt.setInt( 3, pageId );
          updateStmt.executeUpdate();
        }
      }
    }
    catch (XMLException se)
    {
      // An unparseable page rolls back every page converted so far for this id and stops the run.
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Error reading page contents - " + se.getMessage();
      log( msg );
      throw new AbortConversionException(msg);
    }
    catch (SQLException se)
    {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Error reading components from table pages - " + se.getMessage();
      log( msg );
      throw new AbortConversionException(msg);
    }
    catch (PersistenceException pe)
    {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Error reading components from table pages - " + pe.getMessage();
      log( msg );
      throw new AbortConversionException(msg);
    }
    finally
    {
      try
      {
        rs.close();
      }
      catch (Exception i)
      {
        // Ignore
      }
      try
      {
        pageContentStmt.close();
      }
      catch (Exception i)
      {
        // Ignore
      }
      try
      {
        updateStmt.close();
      }
      catch (Exception i)
      {
        // Ignore
      }
      try
      {
        con.close();
      }
      catch (Exception i)
      {
        // Ignore
      }
    }
}

  /**
   * Returns every form id at version '4.0', in database order. It returns an empty list when there
   * are none, and upgrade then converts only components.
   */
  private ArrayList<String> buildListOfAllForms() throws AbortConversionException
  {

    ArrayList<String> allForms = new ArrayList<String>();

    try
    {
      // The read runs in its own transaction, committed at the end, so it is finished before
      // upgrade starts per-id transactions.
      TransactionUtility.createNewTransaction(proxy);
      
      // get all forms' ids
      Connection con = null;
      ResultSet rs = null;
      PreparedStatement stmt = null;
      try
      {
        con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        stmt = con.prepareStatement( GET_ALL_FORMS_SQL );
        rs = stmt.executeQuery();
  
        while( rs.next() )
        {
          String formId = rs.getString( "form_id" );
          allForms.add(formId);
        }
      }
      catch (SQLException se)
      {
        TransactionUtility.rollbackTransactionIgnoreErrors();
        String msg = "Error :  Error reading forms from table forms - " + se.getMessage();
        log( msg );
        throw new AbortConversionException(msg);
      }
      catch (PersistenceException pe)
      {
        TransactionUtility.rollbackTransactionIgnoreErrors();
        String msg = "Error :  Error reading forms from table forms - " + pe.getMessage();
        log( msg );
        throw new AbortConversionException(msg);
      }
      finally
      {
        try
        {
          rs.close();
        }
        catch (Exception i)
        {
          // Ignore
        }
        try
        {
          stmt.close();
        }
        catch (Exception i)
        {
          // Ignore
        }
        try
        {
          con.close();
        }
        catch (Exception i)
        {
          // Ignore
        }
      }
      // Reached only when the query succeeded, because both catch blocks above rethrow.
      TransactionUtility.commitTransaction();
    }
    catch (FormException fe)
    {
      // Covers errors from creating or committing the transaction. Unlike the SQL branches, the
      // abort message excludes the "Error :" prefix that is logged.
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Transaction error reading forms - " + fe.getMessage();
      log( msg );
      throw new AbortConversionException(fe.getMessage());
    }
    log( "Info :  Total number of forms found: " + allForms.size());
    return allForms;
  }

  /**
   * Mirror of buildListOfAllForms for the ufs_components table. The same transaction handling
   * applies and the result is ordered by the database.
   */
  private ArrayList<String> buildListOfAllComponents() throws AbortConversionException
  {

    ArrayList<String> allComponents = new ArrayList<String>();

    try
    {
      // A separate transaction from the forms read, created and committed before upgrade converts
      // anything.
      TransactionUtility.createNewTransaction(proxy);
      
      // get all components' ids
      Connection con = null;
      ResultSet rs = null;
      PreparedStatement stmt = null;
      try
      {
        con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        stmt = con.prepareStatement( GET_ALL_COMPONENTS_SQL );
        rs = stmt.executeQuery();
  
        while( rs.next() )
        {
          String componentId = rs.getString( "component_id" );
          allComponents.add(componentId);
        }
      }
      catch (SQLException se)
      {
        TransactionUtility.rollbackTransactionIgnoreErrors();
        String msg = "Error :  Error reading components from table ufs_components - " + se.getMessage();
        log( msg );
        throw new AbortConversionException(msg);
      }
      catch (PersistenceException pe)
      {
        TransactionUtility.rollbackTransactionIgnoreErrors();
        String msg = "Error :  Error reading components from table ufs_components - " + pe.getMessage();
        log( msg );
        throw new AbortConversionException(msg);
      }
      finally
      {
        try
        {
          rs.close();
        }
        catch (Exception i)
        {
          // Ignore
        }
        try
        {
          stmt.close();
        }
        catch (Exception i)
        {
          // Ignore
        }
        try
        {
          con.close();
        }
        catch (Exception i)
        {
          // Ignore
        }
      }
      TransactionUtility.commitTransaction();
    }
    catch (FormException fe)
    {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Transaction error reading components - " + fe.getMessage();
      log( msg );
      throw new AbortConversionException(fe.getMessage());
    }
    log( "Info :  Total number of components found: " + allComponents.size());
    return allComponents;
  }

  /**
   * Stamps one component as '4.1'. It is called inside the per-id transaction in upgrade, after
   * all of that id's pages are converted. A component id with no row updates nothing and raises no
   * error.
   */
  private void upgradeComponentVersionNumber(String componentId)
      throws AbortConversionException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    try
    {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement( "update ufs_components " +
          "set ebase_version = '4.1' where component_id = ?" );
      stmt.setString( 1, componentId );
      stmt.executeUpdate();
    }
    catch (SQLException se)
    {
      // Rolls back the transaction opened in upgrade, which discards the page updates just made
      // for this component.
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Error writing to table ufs_components - " + se.getMessage();
      log( msg );
      throw new AbortConversionException(msg);
    }
    catch (PersistenceException pe)
    {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Error writing to table ufs_components - " + pe.getMessage();
      log( msg );
      throw new AbortConversionException(msg);
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (Exception i)
      {
        // Ignore
      }
      try
      {
        con.close();
      }
      catch (Exception i)
      {
        // Ignore
      }
    }
  }
  
  /**
   * Form counterpart of upgradeComponentVersionNumber, with the same position in upgrade and the
   * same rollback behaviour.
   */
  private void upgradeFormVersionNumber(String formId)
      throws AbortConversionException
  {
    Connection con = null;
    PreparedStatement stmt = null;
    try
    {
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      stmt = con.prepareStatement( "update forms " +
          "set ebase_version = '4.1' where form_id = ?" );
      stmt.setString( 1, formId );
      stmt.executeUpdate();
    }
    catch (SQLException se)
    {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Error writing to table forms - " + se.getMessage();
      log( msg );
      throw new AbortConversionException(msg);
    }
    catch (PersistenceException pe)
    {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Error writing to table forms - " + pe.getMessage();
      log( msg );
      throw new AbortConversionException(msg);
    }
    finally
    {
      try
      {
        stmt.close();
      }
      catch (Exception i)
      {
        // Ignore
      }
      try
      {
        con.close();
      }
      catch (Exception i)
      {
        // Ignore
      }
    }
  }

  
 /**
  * Lists the page ids of one form or component id. A page_id stored as SQL NULL comes back from
  * getInt as 0. An id with no pages gives an empty list, and upgrade still stamps its version.
  */
 private ArrayList<Integer> buildListOfPages(String formid) throws AbortConversionException
 {
    ArrayList<Integer> allPages = new ArrayList<Integer>();

    try
    {
      // Runs and commits in its own transaction. upgrade calls this before creating the per-id
      // transaction for the conversion itself.
      TransactionUtility.createNewTransaction(proxy);
      
      // get all page ids of the form
      Connection con = null;
      ResultSet rs = null;
      PreparedStatement stmt = null;
      try
      {
        con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        stmt = con.prepareStatement( "select page_id from pages where form_id = ?" );
        stmt.setString(1, formid);
        rs = stmt.executeQuery();
  
        while( rs.next() )
        {
          int pageId = rs.getInt( "page_id" );
          allPages.add(pageId);
        }
      }
      catch (SQLException se)
      {
        TransactionUtility.rollbackTransactionIgnoreErrors();
        String msg = "Error :  Error reading components from table pages - " + se.getMessage();
        log( msg );
        throw new AbortConversionException(msg);
      }
      catch (PersistenceException pe)
      {
        TransactionUtility.rollbackTransactionIgnoreErrors();
        String msg = "Error :  Error reading components from table pages - " + pe.getMessage();
        log( msg );
        throw new AbortConversionException(msg);
      }
      finally
      {
        try
        {
          rs.close();
        }
        catch (Exception i)
        {
          // Ignore
        }
        try
        {
          stmt.close();
        }
        catch (Exception i)
        {
          // Ignore
        }
        try
        {
          con.close();
        }
        catch (Exception i)
        {
          // Ignore
        }
      }
      TransactionUtility.commitTransaction();
    }
    catch (FormException fe)
    {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = "Error :  Transaction error reading pages - " + fe.getMessage();
      log( msg );
      throw new AbortConversionException(fe.getMessage());
    }   
 
    return allPages;
  }

  /**
   * The element list is captured once before the loop. Elements created during conversion, such as
   * componentOriginals and layoutProperties, are therefore not visited themselves. Only elements
   * whose node name KnownControls recognises are changed.
   */
  public static String convertPageContents( String pageContent ) throws XMLException
  {
    Document doc = XMLUtil.readFromString( pageContent );
    ArrayList<Element> elements = XMLUtil.listAllElements( doc.getDocumentElement() );

    for (Element element : elements)
    {       
      if (KnownControls.isKnown(element.getNodeName()))
      {
        // Must run before moveLayoutProperties, because it reads the control's old layout child
        // and attributes. Those are removed or renamed by the later steps.
        moveComponentOverrides(element);
        setDefaultAttributeValue(element);
        // The control's node name is its type, so the same method can convert componentOriginals
        // by passing the owning control's name.
        convertControlProperties(element.getNodeName(), element);
        moveLayoutProperties(element, false);
        moveLayoutCellProperties(element, false);
      }
    }

    return XMLUtil.writeToString( doc, true );
  }

  /**
   * Sets "default" to C when the element has a positive holderId, else to T when any attribute
   * value is exactly "T", else to L. Example: holderId="X7" gives 7, so the result is C regardless
   * of the other attributes. Elements named "component" are left untouched.
   */
  public static void setDefaultAttributeValue(Element controlElement)
  {
    String elementName = controlElement.getNodeName();
    if( StringUtil.areStringsEqual("component", elementName))
    {
      return;
    }

    boolean isComponent = isFromComponent(controlElement);
    boolean containsTemplate = isTemplate(controlElement);
    controlElement.setAttribute("default", isComponent ? "C" : containsTemplate ? "T" : "L");
    
    // Only fieldTable controls get filterExpression, and it is always set to L. Any existing
    // filterExpression value is overwritten.
    if ( StringUtil.areStringsEqual("fieldTable", elementName ))
    {
      controlElement.setAttribute("filterExpression", "L");
    }
  }

  /**
   * Applies attribute renames chosen by control type. Types other than the four listed leave the
   * element unchanged. Page attributes go through changeFValue, which also maps the F and L codes;
   * the other types are renamed with the value unchanged.
   */
  public static void convertControlProperties(String controlType,
      Element controlPropertiesElement)
  {   
    if (controlType.equals("page"))
    {
      changeFValue(controlPropertiesElement, "leftJSPWidth", "jSPLeftWidth");
      // Old and new names are equal, so the attribute is rewritten in place with its F/L code
      // mapped. Example: formPanelWidth="F" becomes formPanelWidth="L".
      changeFValue(controlPropertiesElement, "formPanelWidth", "formPanelWidth");
      changeFValue(controlPropertiesElement, "rightJSPWidth", "jSPRightWidth");
      changeFValue(controlPropertiesElement, "jspRight", "jSPRight");
      changeFValue(controlPropertiesElement, "jspBottom", "jSPBottom");
      changeFValue(controlPropertiesElement, "jspLeft", "jSPLeft");
      changeFValue(controlPropertiesElement, "jspTop", "jSPTop");
    }
    if (controlType.equals("titlepanel"))
    {
      renameAttribute(controlPropertiesElement, "borderColour", "titlePanelBorderColor");
      renameAttribute(controlPropertiesElement, "titlebarColour", "titlebarColor");
      renameAttribute(controlPropertiesElement, "panelColour", "panelColor");
    }
    if (controlType.equals("fieldTable"))
    {
      renameAttribute(controlPropertiesElement, "stripeColour", "stripeColor");
      renameAttribute(controlPropertiesElement, "rowInformationStyle", "navigationBarStyle");
      renameAttribute(controlPropertiesElement, "rowInformationClass", "navigationBarClass");
    }
    if (controlType.equals("tabSet"))
    {
      renameAttribute(controlPropertiesElement, "tabSelectedColour", "tabSelectedColor");
      renameAttribute(controlPropertiesElement, "tabColour", "tabColor");
      renameAttribute(controlPropertiesElement, "tabBorderColour", "tabBorderColor");
    }
  }

    /**
     * Does nothing when the old attribute is absent. Otherwise the value is copied to the new name
     * and then the old one is removed.
     */
    private static void renameAttribute(Element element, String oldAttribute,
        String newAttribute)
    {
      Attr attr = element.getAttributeNode(oldAttribute);
      if (attr != null)
      {
        element.setAttribute(newAttribute, attr.getValue());
        element.removeAttribute(oldAttribute);
      }
    }

  /*
   * Copies oldAttribute to newAttribute: if value = F then
   * newAttribute = L, if value = L then newAttribute = LNULL, otherwise keep
   * value
   */
    private static void changeFValue(Element element, 
        String oldAttribute, String newAttribute)
    {
      // The old attribute is left in place; only the new name is set. For example, jspTop="L"
      // gives an extra jSPTop="LNULL" next to it.
      Attr attr = element.getAttributeNode(oldAttribute);
      if (attr != null)
      {
        String value = attr.getValue();
        if ("F".equals(value))
        {
          value = "L";
        }
        else if ("L".equals(value))
        {
          value = "LNULL";
        }
        element.setAttribute(newAttribute, value);
      }
    }

    /**
     * True for any holderId whose number after the first character is above zero. A missing,
     * one-character or zero holderId gives false.
     */
    public static boolean isFromComponent(Element element)
    {
       return getHolderIdFromElement(element) > 0 ;
    }

    /**
     * Checks whether any attribute of the control has the 
     * template value "T"
     */
    private static boolean isTemplate(Element controlElement)
    {
      boolean containsTemplate = false;

      NamedNodeMap map = controlElement.getAttributes();
      int length = map.getLength();
      for (int i = 0; i < length; i++)
      {
        Attr attr = (Attr) map.item(i);
        if( StringUtil.areStringsEqual(attr.getValue(), "T"))
        {
          containsTemplate = true;
          break;
        }
      }
      return containsTemplate;
    }
    
    /**
     * Returns whatever follows the first occurrence of prefix in the ctrl attribute. Example:
     * ctrl="abcName" with prefix "abc" gives index 0, so the result is the substring from 3, which
     * is "Name".
     */
    protected static String getComponentControlName(Element element, String prefix)
    {
       String ctrl = element.getAttribute("ctrl");
       int index = ctrl.indexOf( prefix );
       return ctrl.substring( index + prefix.length() );
    }

    /**
     * Drops the first character and parses the rest as an int. Example: "H12" gives 12. Empty or
     * one-character values give 0. A non-numeric remainder makes Integer.valueOf throw
     * NumberFormatException to the caller.
     */
    protected static int getHolderIdFromElement( Element element )
    {
       String holderIdStr = element.getAttribute("holderId");
       if (!StringUtil.isStringNullOrEmpty(holderIdStr) && holderIdStr.length() > 1)
       {
          return Integer.valueOf(holderIdStr.substring(1));
       }
       else
       {
          return 0;
       }
       
    }

    /**
     * @param element
     * @param formId
     * @param pageId
     * @param holderId
     * @param proxy
     * @throws SQLException
     * @throws PersistenceException
     */
    protected static String[] getSourceComponentIdAndNamePrefix( Element element, String formId, int pageId, int holderId, IUFSServletContextProxy proxy ) throws SQLException, PersistenceException
    {
       // String concatenation builds the key from form and page id. Example: form "F1", page 3
       // gives "F1-3", used as containing_component_id.
       String uniqueId = formId + '-' + pageId ;
       String[] returnVal = new String[2];
       Connection con = null;
       PreparedStatement ps = null;
       ResultSet rs = null;
       try
       {
          con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
          ps = con.prepareStatement("select source_component_id, name_prefix from component_holders where containing_component_id = ? and holder_id = ?");
          ps.setString(1,uniqueId);
          ps.setInt(2,holderId);
          rs = ps.executeQuery();
          // If several rows match, the last one wins. If none match, both slots stay null, so
          // callers must check for null.
          while( rs.next() )
          {
             returnVal[0] = rs.getString("source_component_id");
             returnVal[1] = rs.getString("name_prefix");
          }
       }
       finally
       {
          try
          {
             rs.close();
          }
          catch( Exception e )
          {
             // Ignore
          }
          try
          {
             ps.close();
          }
          catch( Exception e )
          {
             // Ignore
          }
          try
          {
             con.close();
          }
          catch( Exception e )
          {
             // Ignore
          }          
       }
       return  returnVal;
    }

    /**
     * Replaces the control's &lt;layout&gt; child with a layoutProperties element
     * containing a new element named after the layout id (e.g: VERTICAL_BOX),
     * and sets the control's layoutType from its old layout attribute.
     * @param controlElement
     * @param removeLayoutPropertiesElement      
     */
    public static void moveLayoutProperties(Element controlElement, boolean removeLayoutPropertiesElement)
    {
        // Controls without a layout child are left as they are, including their layout attribute.
        Element  oldLayoutElement = XMLUtil.getChildElementByLocalName( controlElement, "layout" );
        if ( oldLayoutElement != null )
        {
          Element  newLayoutElement = makeNewLayoutElement(oldLayoutElement);
          Document dom = controlElement.getOwnerDocument();
          String   layoutType = oldLayoutElement.getAttribute("id");
          // FLOW maps to an empty type, so an "L" layout attribute produces a layoutType of just
          // "L".
          if ("FLOW".equals(layoutType)) layoutType ="";
          // update control
          String layout= controlElement.getAttribute("layout");
          // Example: layout="L" with id VERTICAL_BOX gives layoutType="LVERTICAL_BOX". Any other
          // value is mapped by layoutTypeFromOldLayoutAttr. A missing layout attribute reads as an
          // empty string, which maps to an empty layoutType.
          if ("L".equals(layout))
          {
              controlElement.setAttribute("layoutType", "L"+layoutType);
          }
          else
             controlElement.setAttribute("layoutType", layoutTypeFromOldLayoutAttr(layout));
          controlElement.removeAttribute("layout");
          Element layoutPropertiesElement = dom.createElement("layoutProperties");
          // The new wrapper is inserted where the old layout child sits, keeping its position
          // among the siblings, before the old one is removed.
          controlElement.insertBefore(layoutPropertiesElement, oldLayoutElement);
          layoutPropertiesElement.appendChild(newLayoutElement);          
          controlElement.removeChild(oldLayoutElement);
          // With the flag set, the converted layout is dropped and only layoutType survives on the
          // control.
          if (removeLayoutPropertiesElement)
              controlElement.removeChild(layoutPropertiesElement); 
          else
              XMLUtil.removeEmptyElements(newLayoutElement,layoutPropertiesElement);
            
        }       
    }
    
 	
	/**
     * Make the new layout element based on &lt;layout&gt; element Element<br>
     * Update layoutStyle , layoutClass if existing; remove layout/id
     * @param oldLayoutElement layout element
     * @return  HorizontalBox / FIELD / etc
     */
	public static Element makeNewLayoutElement(Element oldLayoutElement)
	{
		// The new element is named after the old id. Example: id="HORIZONTAL_BOX" gives a
		// HORIZONTAL_BOX element. A missing or empty id makes createElement throw a DOMException.
		Document dom = oldLayoutElement.getOwnerDocument();        
        String   layoutType = oldLayoutElement.getAttribute("id");
        Element newLayoutElement = dom.createElement(layoutType);
        XMLUtil.copyAttributes(oldLayoutElement, newLayoutElement);
        // Each rename applies only when the prefixed attribute exists. If more than one prefix is
        // present, the later rename writes over layoutClass or layoutStyle.
        XMLUtil.renameAttribute_ifExists( newLayoutElement, "hbLayoutClass", "layoutClass") ;
        XMLUtil.renameAttribute_ifExists( newLayoutElement, "hbLayoutStyle", "layoutStyle") ;
        XMLUtil.renameAttribute_ifExists( newLayoutElement, "vbLayoutClass", "layoutClass") ;
        XMLUtil.renameAttribute_ifExists( newLayoutElement, "vbLayoutStyle", "layoutStyle") ;
        XMLUtil.renameAttribute_ifExists( newLayoutElement, "grLayoutClass", "layoutClass") ;
        XMLUtil.renameAttribute_ifExists( newLayoutElement, "grLayoutStyle", "layoutStyle") ;
 		newLayoutElement.removeAttribute("id");
		return newLayoutElement;
	}    
    
    /**
     * Moves the layout cell attributes of the control into a new
     * layoutCellProperties element, grouped by layout type
     * @param controlElement
     * @param removeLayoutCellPropertiesElement
     */
    public static void moveLayoutCellProperties(Element controlElement, boolean removeLayoutCellPropertiesElement)
    {
        // This guard makes the method safe to call twice on the same element; nothing is added if
        // a layoutCellProperties child already exists.
        if (XMLUtil.getChildElementByLocalName(controlElement, "layoutCellProperties") != null)return; // already done
        Document dom = controlElement.getOwnerDocument();

        Element layoutCellPropertiesElement = dom.createElement("layoutCellProperties");
        // The wrapper goes before the control's first child element, so it precedes any other
        // child elements.
        XMLUtil.insertBeforeFirstChildElement(controlElement, layoutCellPropertiesElement);
        
        Element fieldElement = dom.createElement("FIELD");
        layoutCellPropertiesElement.appendChild(fieldElement);
        
        // Each FIELD attribute keeps its own name, while the box and column groups below drop
        // their prefix to layoutClass or layoutStyle.
        moveLayoutCellProperties(fieldElement, controlElement,"labelCellClass", "labelCellClass");
        moveLayoutCellProperties(fieldElement, controlElement,"labelCellStyle", "labelCellStyle");
        
        moveLayoutCellProperties(fieldElement, controlElement,"editorCellClass", "editorCellClass");
        moveLayoutCellProperties(fieldElement, controlElement,"editorCellStyle", "editorCellStyle");
        
        moveLayoutCellProperties(fieldElement, controlElement,"helpCellClass", "helpCellClass");
        moveLayoutCellProperties(fieldElement, controlElement,"helpCellStyle", "helpCellStyle");
                
        Element hbElement = dom.createElement("HORIZONTAL_BOX");
        layoutCellPropertiesElement.appendChild(hbElement);
        
        // Example: hbLayoutClass="x" on the control becomes layoutClass="x" on the HORIZONTAL_BOX
        // child and is removed from the control.
        moveLayoutCellProperties(hbElement, controlElement,"hbLayoutClass", "layoutClass");
        moveLayoutCellProperties(hbElement, controlElement,"hbLayoutStyle", "layoutStyle");
        
        Element vbElement = dom.createElement("VERTICAL_BOX");
        layoutCellPropertiesElement.appendChild(vbElement);
        
        moveLayoutCellProperties(vbElement, controlElement,"vbLayoutClass", "layoutClass");
        moveLayoutCellProperties(vbElement, controlElement,"vbLayoutStyle", "layoutStyle");
               
        Element grElement = dom.createElement("COLUMN");
        layoutCellPropertiesElement.appendChild(grElement);
        
        moveLayoutCellProperties(grElement, controlElement,"grLayoutClass", "layoutClass");
        moveLayoutCellProperties(grElement, controlElement,"grLayoutStyle", "layoutStyle");
        
        if (removeLayoutCellPropertiesElement)
            controlElement.removeChild(layoutCellPropertiesElement);
        else
            XMLUtil.removeEmptyElements(fieldElement,hbElement,vbElement,grElement,layoutCellPropertiesElement);
        
    }  

    /**
     * Moves one attribute from the control to a layout cell element. A value of "P" is not copied,
     * but the attribute is still removed from the control. A value of exactly "L" is stored as "L
     * " with a trailing space. An attribute that is absent changes nothing.
     */
    private static void moveLayoutCellProperties(Element layoutCellElement,
		Element controlElement, String oldAttribute, String newAttribute)
	{
	      if (controlElement.hasAttribute(oldAttribute))
	      {
	        String value = controlElement.getAttribute(oldAttribute); 
	        if ("P".equals(value))
	        {
	            // do not move
	        }
	        else
	        {        	
	            if (StringUtil.areStringsEqual("L", value))
	               value = "L ";	        	
	            layoutCellElement.setAttribute(newAttribute, value);
	        }	        	
	        controlElement.removeAttribute(oldAttribute);
	      }
	}
	

  
  /**
   * Maps the old display-style layout codes to the new upper-case types. Example: "LHorizontal
   * Box" becomes "LHORIZONTAL_BOX", and "LFlow" becomes plain "L". Any value not listed is
   * returned unchanged.
   */
  private static String layoutTypeFromOldLayoutAttr(String attr)
  {
      if (attr.equals("LFlow"))return "L";  
      if (attr.equals("LVertical Box"))return "LVERTICAL_BOX";
      if (attr.equals("LHorizontal Box"))return "LHORIZONTAL_BOX"; 
      if (attr.equals("LColumn"))return "LCOLUMN";
      if (attr.equals("LField Grid"))return "LFIELD";
      return attr;
  }  

  
  /**
   * if <b>controlElement</b> contains "overrides"
   *  create <b>componentOriginals</b> , if <b>componentOriginals</b> does not exists
   *  and 
   *      copy the key-value pairs listed in overrides (all of them, or only those in
   *      OVERRIDES_TO_MOVE if it is not empty) to <b>componentOriginals</b>
   *      and rewrite "overrides" with propertySet=T added
   * @param controlElement
   */
  public static void moveComponentOverrides(Element controlElement)
  {    
    // move "overrides" to "componentOriginals"
    if (controlElement.hasAttribute("overrides"))
    {
      // Reused when already present, so running this twice updates the same componentOriginals
      // element instead of adding another.
      Element originalsElement = createElementUnlessIsAlreadyExists(controlElement, "componentOriginals");
      // update componentOriginals
      String def = isTemplate(controlElement) ? "T": "L";
      originalsElement.setAttribute("default", def);
      
      // Example: overrides "width=10|colour=red" parses to width and colour. propertySet=T is then
      // added, so the control's rewritten overrides and the originals both carry propertySet.
      HashMap<String, String> ovs = parseOverrides(controlElement.getAttribute("overrides"));
              
      ovs.put("propertySet", "T");
    
      for (String key : new ArrayList<String>(ovs.keySet()))
      {
          // With the set empty, every key, propertySet included, becomes an attribute of
          // componentOriginals with its override value.
          if ( overridesToMove.size() == 0 || overridesToMove.contains(key))
          {
            String value = ovs.get(key);
            originalsElement.setAttribute(key, value);
          }               
      }
      // update overrides
      String newValue = serializeOverrides(ovs);
      controlElement.setAttribute("overrides", newValue);
          
      
      // update layoutOriginals
      Element oldLayoutElement = XMLUtil.getChildElementByLocalName(controlElement, "layout");
      // A layout child without an overrides attribute contributes nothing to the originals.
      if (oldLayoutElement != null && oldLayoutElement.hasAttribute("overrides"))
      {
          // The nested layout copy lets moveLayoutProperties, called below on the originals,
          // convert it the same way as the control's own layout.
          Element layoutoriginalsElement = createElementUnlessIsAlreadyExists(originalsElement, "layout");
          layoutoriginalsElement.setAttribute("id", oldLayoutElement.getAttribute("id"));
          originalsElement.setAttribute("layoutType", "L"+oldLayoutElement.getAttribute("id"));
          HashMap<String, String> layoutOvs = parseOverrides(oldLayoutElement.getAttribute("overrides"));
          for (String key : new ArrayList<String>(layoutOvs.keySet()))
          {
              String value = layoutOvs.get(key);
              layoutoriginalsElement.setAttribute(key, value);
          }
      }

      // The control's node name is passed because componentOriginals itself would match none of
      // the type checks.
      convertControlProperties(controlElement.getNodeName(), originalsElement);
      setDefaultAttributeValue(originalsElement);
      // Restores the value from the control's attributes, replacing whatever
      // setDefaultAttributeValue derived from the originals element.
      originalsElement.setAttribute("default", def);
      moveLayoutProperties(originalsElement,false);
      moveLayoutCellProperties(originalsElement,false);
      XMLUtil.removeEmptyElements(originalsElement);
      
    }
  }      
  
  

  /**
   * Return an existing element (with name <b>elementName</b>) if exists as a child of <b>parent</b>,<br>
   * otherwise create a new Element with name <b>elementName</b> inserted before first child of <b>parent</b>
   * @param parent
   * @param elementName
   * @return
   */
  private static Element createElementUnlessIsAlreadyExists(Element parent,
      String elementName)
  {
    // Only direct children are searched by local name; a deeper element with the same name is not
    // found.
    Element newElement  = XMLUtil.getChildElementByLocalName(parent, elementName);
    if (newElement == null)
    {
        Document dom   = parent.getOwnerDocument();
        newElement = dom.createElement(elementName);
        XMLUtil.insertBeforeFirstChildElement(parent, newElement);
    }
    return newElement;
  }  
  
  
  /**
   * 
   * @param txt key=value | key2=value2
   * @return map(key,value)
   */
  private static HashMap<String, String> parseOverrides(String txt)
  {
    HashMap<String, String> originals = new HashMap<String, String>();
    // get overrides property
    String[] overrideStrs = StringArrayUtil.fromDelimitedString(txt, '|', '\\', true);
    for (String value : overrideStrs)
    {
      String split[] = StringArrayUtil.fromDelimitedString(value, '=', '\\', true);
      if (split.length == 2)
      {
        originals.put(split[0], split[1]);
      }
    }
    return originals;
  }

  /**
   * 
   * @param ovs map(key,value)
   * @return "key=value|key2=value2"
   */  
  private static String serializeOverrides(HashMap<String, String> ovs)
  {
    StringBuilder sb  = new StringBuilder();

    for (String key : ovs.keySet())
    {
      String value = ovs.get(key);

      key   = StringUtil.replace(key, "=", "\\=",-1);
      key   = StringUtil.replace(key, "|", "\\|",-1);
      value = StringUtil.replace(value, "=", "\\=",-1);
      value = StringUtil.replace(value, "|", "\\|",-1);
      sb.append(key);
      sb.append('=');
      sb.append(value);
      sb.append('|');
    }
    // Each pair adds a trailing '|', so the last one is cut off; the length check avoids cutting
    // when the map is empty.
    if (sb.length()> 0) sb.setLength(sb.length()-1); // remove last char '|'
    return sb.toString();
  }  
  
  /**
   * Only keys stored by setMessageLogged count; a null key behaves like any other key of the
   * HashMap.
   */
  public boolean isMessageLogged( String msgKey )
  {
    return messagesLogged.containsKey( msgKey );
  }
  
  public void setMessageLogged( String msgKey )
  {
    messagesLogged.put( msgKey, msgKey );
  }
}
