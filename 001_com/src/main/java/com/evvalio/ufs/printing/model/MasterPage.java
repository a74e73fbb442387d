/*
 * Represents a named print master page: a page size name, an optional default style name and a
 * library of named styles, plus the page content it inherits. It is stored in repository database
 * tables under its name. Saving first deletes every row kept under the name, then inserts the
 * master page row, the inherited content, each library style and the relative texts. Loading reads
 * the master page row, the inherited content and the relative texts, and library styles come from
 * a separate call. It draws onto a canvas or a PDF for a given print page, moves through a
 * transport processor for export and import, and notifies registered page-changed listeners when
 * asked.
 */
package com.evvalio.ufs.printing.model;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.drawing.model.AbstractDrawingModel;
import com.evvalio.ufs.kernel.ChangeableRoot;
import com.evvalio.ufs.kernel.EntityNotFoundException;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.migration.EntityStatsMigration;
import com.evvalio.ufs.kernel.repository.RelativeTextsLoader;
import com.evvalio.ufs.kernel.repository.RelativeTextsRepository;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.style.LibraryStyle;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleAVPair;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;

import java.awt.Graphics2D;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.log4j.Level;

public class MasterPage extends PrintPageModel
        implements ChangeableRoot, PageChangeable {
    /**
     * Key of the print_master_pages row and the print_form_name under which this page's elements,
     * styles, library styles and relative texts are stored and deleted; also the id of the entity
     * built by makeEntity.
     */
    protected String _name = null;


    /**
     * Starts as the database name of the default page size, and loadMPFromRepository and
     * importItem overwrite it.
     */
    protected String _pageSizeName = PrintPageSize.DEFAULT_PAGE_SIZE.getDBName();
    /**
     * May be null; it is then saved as SQL NULL and getDefaultStyle returns null. When set, it is
     * looked up as a key of _stylesLibrary.
     */
    protected String _defaultStyleName;

    /**
     * Maps style name to LibraryStyle; being a TreeMap, saving, export and getLibraryStyles all
     * visit styles in ascending name order.
     */
    protected TreeMap _stylesLibrary;

    private boolean _changedByDesigner = false;
    /**
     * Transient, so listeners are not serialized with the page; it stays null until the first
     * addPageChangedListener, and null means no listeners.
     */
    private transient ArrayList _pageChangeListeners = null;

    public static final String NO_MASTER_PAGE = "<none>";
    /**
     * The form_id under which master page elements and styles are stored; the delete statements
     * below repeat this literal, so they must stay equal to it.
     */
    public static final String MASTER_PAGE_KEY_ID = "@MASTER_PAGE@";
    private static final String DELETE_MASTER_PAGE_SQL =
            "delete from print_master_pages where master_page_id = ?";
    private static final String DELETE_MASTER_PAGE_ELEMENTS_SQL =
            "delete from print_page_elements where form_id = '@MASTER_PAGE@' and  print_form_name = ? ";
    private static final String DELETE_MASTER_PAGE_STYLES_SQL =
            "delete from print_styles where form_id = '@MASTER_PAGE@' and  print_form_name = ? ";
    private static final String DELETE_LIBRARY_STYLES_SQL =
            "delete from print_library_styles where master_page_id = ?";
    private static final String DELETE_LIBRARY_STYLE_PROPS_SQL =
            "delete from print_library_style_properties where master_page_id = ?";
    private static final String FETCH_MASTER_PAGE_SQL =
            "select * from print_master_pages where master_page_id = ?";
    private static final String INSERT_MASTER_PAGE_SQL =
            "insert into print_master_pages (master_page_id, page_size_name, default_style_name ) values ( ?, ?, ? )";
    private static final String FETCH_PRINT_LIBRARY_STYLES_SQL =
            "select * from print_library_styles where master_page_id = ?";
    private static final String FETCH_PRINT_LIBRARY_STYLE_PROPS_SQL =
            "select * from print_library_style_properties where master_page_id = ?";

    public static final String ELEMENT_DEFAULT_STYLE_NAME = "defaultStyleName";
    public static final String ELEMENT_PAGE_SIZE_NAME = "pageSizeName";
    public static final String ELEMENT_LIBRARY_STYLES = "libraryStyles";

    /**
     * _name is assigned before makeEntity runs, because makeEntity builds the entity from _name;
     * the styles library starts empty.
     */
    public MasterPage(String name) {
        super(null);
        _name = name;
        _stylesLibrary = new TreeMap();
        setEntityStats(new EntityStats(makeEntity()));
    }

    /**
     * Fills the new page from the repository at once; library styles are not read here and need
     * loadLibraryStylesFromRepository.
     */
    public MasterPage(String name, IUFSServletContextProxy servletProxy)
            throws FormException {
        this(name);
        loadFromRepository(servletProxy);
    }

    /**
     * Returns a deep copy of this master page.
     * 
     * @return
     */
    @Override
    public Object clone() {
        return getDeepCopy();
    }

    /**
     * Returns a deep copy of this master page.
     * 
     * @return
     */
    @Override
    public AbstractDrawingModel getDeepCopy() {
        // The superclass does the copying; the cast holds only if its copy is of this same runtime
        // class.
        MasterPage mpClone = (MasterPage) super.getDeepCopy();
        return mpClone;
    }

    /**
     * Sets the print page object so that page numbers and page count fields
     * can be properly rendered, then draws the master page onto the canvas.
     * 
     * @param g2
     * @param currentPrintPage - the current print page being rendered
     */
    public void drawOnCanvas(Graphics2D g2, PrintPage currentPrintPage) {

        // Set before drawing so getPageNumber can use the current print page instead of falling
        // back to 1.
        _printPage = currentPrintPage;
        super.drawOnCanvas(g2);
    }

    /**
     * Initiates database save operation for master page.
     * 
     * <p>
     * All elements, styles, and library styles are cleared from the database for this 
     * master page before the save operation takes place.
     * 
     * @param servletProxy
     * @throws FormException
     */
    public void saveMasterPage(IUFSServletContextProxy servletProxy)
            throws FormException {
        Connection con =
                servletProxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            // The delete runs first, so the inserts replace the stored page rather than add to it;
            // deleteMasterPage takes its own connection from the factory and does not use con.
            deleteMasterPage(_name, servletProxy);
            saveToRepository(con);
        } finally {
            try {
                con.close();
            } catch (Exception e) {
                // A close failure is only logged; it does not hide an exception already thrown
                // from the try block.
                ELogger.log(Level.ERROR, e.getMessage(), false);
            }
        }
    }

    /**
     * Inserts the master page record, the page elements and styles, the
     * library styles and the relative texts.
     * 
     * <p>
     * NOTE - database updates for this are not committed in this method.
     * <p>
     *
     * @param con
     *      an open JDBC Connection to a database. The Connection can
     *      be committed by the caller of this method.
     * 
     * @exception PersistenceException
     */
    @Override
    public void saveToRepository(Connection con) throws PersistenceException {
        // Order: master page row, inherited elements and styles, library styles, then relative
        // texts; an exception stops the remaining steps and nothing is rolled back here.
        saveMasterPageToRepository(con);
        super.saveToRepository(con);
        saveLibraryStylesToRepository(con);
        RelativeTextsRepository.saveRelativeTexts(con,
                getAllRelativeTextItems());
    }

    private void saveMasterPageToRepository(Connection con)
            throws FormConstructionException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_MASTER_PAGE_SQL);
            stmt.setString(1, _name);
            stmt.setString(2, _pageSizeName);
            // A null default style name is written as a typed VARCHAR NULL.
            if (_defaultStyleName != null)
                stmt.setString(3, _defaultStyleName);
            else
                stmt.setNull(3, Types.VARCHAR);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting master page list record",
                    false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            // The SQLException is rethrown as a FormConstructionException; a failure closing the
            // statement is swallowed.
            throw new FormConstructionException("SQL error saving master page, "
                    + se.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
            }
        }
    }

    private void saveLibraryStylesToRepository(Connection con)
            throws FormConstructionException {
        // Styles are written in ascending name order, and each LibraryStyle writes its own rows,
        // given this page.
        Iterator iter = _stylesLibrary.keySet().iterator();
        while (iter.hasNext()) {
            String styleName = (String) iter.next();
            LibraryStyle style = (LibraryStyle) _stylesLibrary.get(styleName);
            style.saveToRepository(con, this);
        }
    }

    /**
     * Reads the master page row, the inherited content and the relative texts on one connection,
     * closed at the end whatever happens.
     */
    public void loadFromRepository(IUFSServletContextProxy servletProxy)
            throws FormException {
        Connection con =
                servletProxy.getRepositoryDatabaseConnectionFactory().getConnection();
        try {
            loadMPFromRepository(con);
            super.loadFromRepository(con);
            loadRelativeTexts(con);
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
            }
        }
    }

    private void loadMPFromRepository(Connection con) throws FormException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(FETCH_MASTER_PAGE_SQL);
            stmt.setString(1, _name);
            rs = stmt.executeQuery();
            // No row for _name raises EntityNotFoundException, so the fields keep their previous
            // values.
            if ( !rs.next())
                throw new EntityNotFoundException("master page: ", _name);
            _pageSizeName = rs.getString("page_size_name");
            // May yield null when the column holds SQL NULL.
            _defaultStyleName = rs.getString("default_style_name");
        } catch (SQLException se) {
            ELogger.log(Level.ERROR,
                    "SQL error on statement " + FETCH_MASTER_PAGE_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException(
                    "Error reading print master page from repository database, "
                            + se.getMessage());
        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception e) {
            }
            try {
                if (stmt != null)
                    stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**  
     * @param connection
     * @throws FormException
     */
    private void loadRelativeTexts(Connection connection)
            throws FormException {
      
      // 2 is the relative text type used for print master pages
      HashMap<TextItemId, RelativeTextItem> items = RelativeTextsRepository.loadRelativeTexts(connection,
                                                                                             2,
                                                                                             _name);
      // The loaded map, keyed by TextItemId, is wrapped in a loader that initRelativeTexts
      // consumes.
      RelativeTextsLoader loader = new RelativeTextsLoader(items);

      initRelativeTexts(loader);
    }
  
    /**
     * Loads the library styles and their descriptions for this master page,
     * replacing the current styles library.
     */
    public void loadLibraryStylesFromRepository(IUFSServletContextProxy servletProxy)
            throws FormException {
        // elementStyleSets maps a style name to its list of StyleAVPair, one per row; descriptions
        // maps a style name to its description.
        HashMap elementStyleSets = new HashMap();
        HashMap descriptions = new HashMap();
        Connection con =
                servletProxy.getRepositoryDatabaseConnectionFactory().getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(FETCH_PRINT_LIBRARY_STYLES_SQL);
            stmt.setString(1, _name);
            rs = stmt.executeQuery();

            // Each row adds one attribute to its style's list; rows (Title, font, Arial) and
            // (Title, size, 12) give one Title list holding two pairs.
            while (rs.next()) {
                String styleName = rs.getString("style_name");
                String attributeName = rs.getString("attribute_name");
                String attributeValue = rs.getString("attribute_value");
                StyleAVPair styleAVPair =
                        new StyleAVPair(attributeName, attributeValue);
                ArrayList attrs = (ArrayList) elementStyleSets.get(styleName);
                if (attrs == null) {
                    attrs = new ArrayList();
                    elementStyleSets.put(styleName, attrs);
                }
                attrs.add(styleAVPair);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement "
                    + FETCH_PRINT_LIBRARY_STYLES_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            // The connection is closed here because the second query will not run; the finally
            // block still closes the result set and statement.
            try {
                con.close();
            } catch (SQLException e) {
            }
            throw new FormConstructionException(
                    "Error reading print library styles from repository database for master page "
                            + _name + ", " + se.getMessage());
        } finally {
            // If prepareStatement failed, rs and stmt are still null, and the resulting exception
            // is caught and ignored.
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
        // The second query reuses the stmt and rs variables already closed above.
        try {
            stmt =
                    con.prepareStatement(MasterPage.FETCH_PRINT_LIBRARY_STYLE_PROPS_SQL);
            stmt.setString(1, _name);
            rs = stmt.executeQuery();

            while (rs.next()) {
                String styleName = rs.getString("style_name");
                String description = rs.getString("description");
                // A later row for the same style name replaces the earlier description.
                descriptions.put(styleName, description);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement "
                    + FETCH_PRINT_LIBRARY_STYLES_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException(
                    "Error reading print library styles from repository database for master page "
                            + _name + ", " + se.getMessage());
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                stmt.close();
            } catch (Exception e) {
            }
            try {
                con.close();
            } catch (SQLException e) {
            }
        }
        // The library is replaced only after both queries succeed, so an exception leaves the old
        // library untouched. A style name with a description but no attribute rows gets no style,
        // and a style with no description row gets a null description.
        _stylesLibrary = new TreeMap();
        Iterator iter = elementStyleSets.keySet().iterator();
        while (iter.hasNext()) {
            String styleName = (String) iter.next();
            ArrayList styleTrios = (ArrayList) elementStyleSets.get(styleName);
            LibraryStyle style = new LibraryStyle(styleName, styleTrios);
            style.setDescription((String) descriptions.get(styleName));
            _stylesLibrary.put(styleName, style);
        }
    }

    @Override
    public String getDBFormId() {
        // Returns the same form_id the delete statements use for master page elements and styles.
        return MASTER_PAGE_KEY_ID;
    }

    @Override
    public String getDBPrintFormId() {
        return _name;
    }

    @Override
    public int getDBPrintPageId() {
        // Always 0 for a master page.
        return 0;
    }

    /**
     * Removes everything stored under the id in six steps on one connection: master page row, page
     * elements, page styles, library styles, library style properties, relative texts. The first
     * failing step throws and the later steps are skipped; earlier deletes are not rolled back
     * here. Close errors are ignored.
     */
    public static void deleteMasterPage(String masterPageId, IUFSServletContextProxy servletProxy)
            throws FormException {
      Connection con = null;
      try {
        con = servletProxy.getRepositoryDatabaseConnectionFactory()
                        .getConnection();

        deleteMasterPage(con, masterPageId);
        deletePageElements(con, masterPageId);
        deletePageStyles(con, masterPageId);
        deleteLibraryStyles(con, masterPageId);
        deleteLibraryStyleProperties(con, masterPageId);
        // Type 2 is the same relative text type loadRelativeTexts reads for master pages.
        RelativeTextsRepository.deleteRelativeTexts(con,
                                                    2,
                                                    masterPageId);
      } finally {
        try {
          con.close();
        } catch (Exception ignore){}
      }
    }
    
    /**
     * Deletes only the print_master_pages row; the public overload of the same name runs the other
     * deletes.
     */
    private static void deleteMasterPage(Connection con, String masterPageId)
            throws FormConstructionException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_MASTER_PAGE_SQL);
            stmt.setString(1, masterPageId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR,
                    "Error deleting master page record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting master page record, "
                    + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception ignore){}
        }
    }

    private static void deletePageElements(Connection con, String masterPageId)
            throws FormConstructionException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_MASTER_PAGE_ELEMENTS_SQL);
            stmt.setString(1, masterPageId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting master page elements", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting master page elements, "
                            + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception ignore){}
        }
    }

    private static void deletePageStyles(Connection con, String masterPageId)
            throws FormConstructionException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_MASTER_PAGE_STYLES_SQL);
            stmt.setString(1, masterPageId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting master page styles", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting master page styles, "
                            + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the library style rows keyed by master_page_id.
     */
    private static void deleteLibraryStyles(Connection con, String masterPageId)
            throws FormConstructionException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_LIBRARY_STYLES_SQL);
            stmt.setString(1, masterPageId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting library styles for master page",
                            false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting library styles for master page, "
                            + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes the library style property rows keyed by master_page_id.
     */
    private static void deleteLibraryStyleProperties(Connection con,
            String masterPageId) throws FormConstructionException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(DELETE_LIBRARY_STYLE_PROPS_SQL);
            stmt.setString(1, masterPageId);
            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error deleting library style properties for master page",
                            false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error deleting library style properties for master page, "
                            + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception ignore) {}
        }
    }

    public void drawOnPDF(Graphics2D g2, PdfDrawer pdfDrawer,
            PrintPage currentPrintPage) {
        // Like drawOnCanvas: sets the current print page first so page number fields render for
        // that page.
        _printPage = currentPrintPage;
        super.drawOnPDF(g2, pdfDrawer);
    }

    public String getName() {
        return _name;
    }

    /**
     * The new name becomes the key for the next save and delete; rows under the old name stay, and
     * the EntityStats made in the constructor is not rebuilt.
     */
    public void setName(String masterPageId) {
        this._name = masterPageId;
    }

    @Override
    public String getPageSizeName() {
        return _pageSizeName;
    }

    public void setPageSizeName(String pageSizeName) {
        this._pageSizeName = pageSizeName;
    }

    public String getDefaultStyleName() {
        return _defaultStyleName;
    }

    public void setDefaultStyleName(String defaultStyleName) {
        this._defaultStyleName = defaultStyleName;
    }

    public void setChangedByDesigner(boolean b) {
        _changedByDesigner = b;
    }

    public boolean isChangedByDesigner() {
        return _changedByDesigner;
    }

    public ChangeableRoot getChangeableRoot() {
        return this;
    }

    @Override
    public int getPageNumber() {
        // A master page drawn without a current print page, such as on its own, reports page 1.
        if (_printPage != null)
            return super.getPageNumber();
        else
            return 1;
    }

    /**
     * Builds a PdfDrawer from the given font directory names and writes this page to the stream.
     */
    public void writeToPDF(OutputStream outStream, String[] fontsDirName) {
        PdfDrawer printer = new PdfDrawer(fontsDirName);
        printer.write(this, outStream);
    }

    /** page changed listener registration methods */

    public void addPageChangedListener(PageChangedListener listener) {
        // Created on first use; registering the same listener twice adds it twice, so it is
        // notified twice.
        if (_pageChangeListeners == null) {
            _pageChangeListeners = new ArrayList();
        }
        _pageChangeListeners.add(listener);
    }

    public void removePageChangedListener(PageChangedListener listener) {
        // Does nothing when no listener was ever added.
        if (_pageChangeListeners != null)
            _pageChangeListeners.remove(listener);
    }

    public void firePageChanged() {
        // Listeners are called in registration order on the caller's thread; adding or removing a
        // listener from inside pageChanged would break the ArrayList iteration.
        PageChangedEvent e = new PageChangedEvent(this);
        if (_pageChangeListeners == null)
            return;
        
        Iterator iter = _pageChangeListeners.iterator();
        while (iter.hasNext()) {
            PageChangedListener changeListener =
                    (PageChangedListener) iter.next();

            changeListener.pageChanged(e);
        }
    }

    public Collection getLibraryStyles() {
        // Returns a live view of the TreeMap values, in name order; later library changes show
        // through it.
        return _stylesLibrary.values();
    }

    public Collection getLibraryStyleNames() {
        return _stylesLibrary.keySet();
    }

    public LibraryStyle getLibraryStyleByName(String styleName) {
        return (LibraryStyle) _stylesLibrary.get(styleName);
    }

    public void removeLibraryStyle(String styleName) {
        _stylesLibrary.remove(styleName);
    }

    public void setLibraryStyle(LibraryStyle style) {
        // Keyed by the style's own name, so a style with the same name is replaced.
        _stylesLibrary.put(style.getName(), style);
    }

    @Override
    public Style getDefaultStyle() {
        // Null when no default name is set or the name is not in the library.
        if (_defaultStyleName != null)
            return (Style) _stylesLibrary.get(_defaultStyleName);
        return null;
    }

    @Override
    public void exportItem(TransportProcessor tp) {

        if (_defaultStyleName != null && !_defaultStyleName.equals("")) {
            tp.addNewElement(ELEMENT_DEFAULT_STYLE_NAME, _defaultStyleName);
        }
        tp.addNewElement(ELEMENT_PAGE_SIZE_NAME, _pageSizeName);
        // The element opened here is left by the moveUpOneLevel after the loop, so each style
        // exports inside it.
        tp.addNewElement(ELEMENT_LIBRARY_STYLES, true);
        for (Iterator e = getLibraryStyles().iterator(); e.hasNext();) {
            LibraryStyle libraryStyle = (LibraryStyle)e.next();            
            libraryStyle.exportItem(tp);
        }
        tp.moveUpOneLevel();

        super.exportItem(tp);

        EntityStatsMigration.exportItem(tp, this);
    }

    public void importItem(TransportProcessor tp, IUFSServletContextProxy servletProxy)
            throws FormException {
        _defaultStyleName = tp.getValueOfOptionalElement(ELEMENT_DEFAULT_STYLE_NAME);
        _pageSizeName = tp.getValueOfElement(ELEMENT_PAGE_SIZE_NAME);
        tp.moveToChild(ELEMENT_LIBRARY_STYLES);
        int libraryStylesCount = tp.getChildrenCount();
        for (int i = 0; i < libraryStylesCount; i++) {
            // Each child is renamed libraryStyle and its libraryStyleName attribute gives the key.
            // Imported styles are added to the existing library without clearing it, so a
            // same-named style is replaced.
            tp.moveToChildAndRename("libraryStyle");
            String name = tp.getValueOfAttribute("libraryStyleName");
            LibraryStyle libraryStyle = new LibraryStyle(name);
            libraryStyle.importItem(tp);
            _stylesLibrary.put(name, libraryStyle);
            tp.moveUpOneLevel();
        }
        tp.moveUpOneLevel();
        super.importItem(tp);
        EntityStatsMigration.importItem(tp, null, this);

        // Import also stores the page as an entity of type ET_PRINT_MASTER_PAGE, keyed by _name,
        // through the element factory.
        servletProxy.getElementFactory().saveEntity(new Entity(_name,
                "ET_PRINT_MASTER_PAGE"), this);
    }
  
  /**
   * Builds the entity of type ET_PRINT_MASTER_PAGE for the given id; the instance method passes
   * _name.
   */
  public static Entity makeEntity(String templateId) {
    return new Entity(templateId, "ET_PRINT_MASTER_PAGE");
  }
  
  @Override
  public Entity makeEntity() {  
      return makeEntity(_name);
  }
}
