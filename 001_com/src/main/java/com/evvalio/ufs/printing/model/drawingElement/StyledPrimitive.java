package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.editors.PrimitiveEditor;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.kernel.FieldUser;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleChangeSet;
import com.evvalio.ufs.printing.style.StyleState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfTemplate;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Level;

/** A StyledPrimitive represents a Primitive Drawing Element that
 *  has a Style. For example, rectangles.
 */
public abstract class StyledPrimitive extends Primitive
        implements PrintFieldUser {
    /** The style of this drawing element */
    protected Style _style;

    /**
     * Null or empty means no library style. Export skips it, and save writes SQL NULL when it is
     * null.
     */
    protected String _libraryStyleName;

    /**
     * Column order here must match the order of the setX calls in constructSaveStatement.
     */
    public static final String DB_COMMON_ATTRIBUTES = "form_id, print_form_name, page_id, element_id, sequence_no, type_code, parent_element_id, library_style_name";


    public static final String ELEMENT_LIBRARY_STYLE_NAME = "librarysStyleName";
    public static final String ELEMENT_STYLE = "style";


    /** Construct a new empty StyledPrimitive with a default Style. */
    public StyledPrimitive( PageModel model ) {
        super( model );

        // Use a copy of the form's default style, if there is one,
        // or create a new style
        Style defaultStyle = ( (PrintPageModel)model ).getDefaultStyle();
        if ( defaultStyle != null ) {
            // A deep copy, so editing this element's style never changes the form default.
            _style = defaultStyle.getDeepCopy();
        } else {
            _style = new Style();
        }
    }

    /**
     * Creates a new StyledPrimitive with the given id.
     *
     */
    public StyledPrimitive( PageModel model, int id ) {
        // _style is left unassigned here; callers must set a style before drawing or saving.
        super( model, id );
    }

    /**
     * Create a new entry in the model using the currently loaded row in
     * the given result set.
     * @param con Connection to the repository.
     * @param model Model that this object will be added to.
     * @param rs ResultSet positioned on the primitive row.
     * @param styleTrios Style data of the loaded primitive.
     */
    public StyledPrimitive( Connection con,
                            PrintPageModel model,
                            ResultSet rs,
                            ArrayList styleTrios ) throws FormException {
        super( con, model, rs );

        _style = new Style( styleTrios );
        // This is called from inside the constructor chain, so an override runs before the
        // subclass's field initialisers and constructor body.
        applyStyle();
    }

    protected void applyStyle() {
        // Default is to do nothing, but classes that need
        // to do something can override this.
    }

    public void drawOnPDF( Graphics2D g2d, PdfDrawer pdfDrawer ) {
        // PDF output reuses the Graphics2D drawing; subclasses that need direct PDF calls override
        // this.
        this.draw( g2d );
    }

    /**
     * Sets the style for this primitive. The style will actually
     * be made up of copies of the given style for each of the
     * individual attributes needed.
     */
    public void setStyle( Style s ) {
        // s must be non-null. Because a copy is stored, later changes to the caller's style do not
        // reach this primitive.
        _style = s.getDeepCopy();
    }

    /**
     * Sets the style for this primitive. The style will actually
     * be made up of copies of the given style for each of the
     * individual attributes needed.
     */
    public void applyStyle( Style s ) {
        setStyle( s );
    }

    public void updateStyle( StyleChangeSet changeSet ) {
        // The change set is merged onto the current style, and setStyle copies the result again.
        Style newStyle = changeSet.getMergedStyle( getStyle() );
        setStyle( newStyle );
    }

    public Style getStyle() {
        // Returns the live style, not a copy, so changes to it apply to this primitive directly.
        return _style;
    }

    /**
     * Get an editor that is responsible for this Primitive.
     */
    public PrimitiveEditor getEditor( PrintCanvas canvas ) {
        // Return null for primitives that don't have any specific
        // editor associated with them
        return null;
    }

    /**
     * Returns a deep copy of this primitive for the given model,
     * including a copy of its style.
     */
    public DrawingElement getDeepCopy( PageModel newModel ) {
        StyledPrimitive pClone =
                ( StyledPrimitive ) super.getDeepCopy( newModel );

        // Style clone requires individual cloning of components
        // for individual references to be set up correctly
        if ( _style != null ) {
            // The clone gets its own style. setStyle copies again, so the style is copied twice.
            pClone.setStyle( _style.getDeepCopy() );
        }

        return pClone;
    }

    protected void paintPDFTickCharacter( Rectangle rect,
            PdfDrawer pdfDrawer,
            int fontSize, Color textColor ) {
        try {
            BaseFont font = BaseFont.createFont( "ZapfDingbats",
                    "Cp1252", true );

            // PDF y grows upward from the bottom of the page, so y is flipped against the page
            // height.
            int pageHeight = pdfDrawer.getPageSize().height;

            float bottomleftx = rect.x + rect.width / 2;
            // Integer arithmetic. With x=100, y=50, w=20, h=16 and page height 842, the text point
            // is (110, 842-50-12 = 780). For h=10, 3*10/4 gives 7.
            float bottomlefty = pageHeight - rect.y - 3 * rect.height / 4;

            PdfTemplate template = pdfDrawer.getCurrentTemplate();
            // The saveState/restoreState pair keeps the font and fill colour from persisting in
            // the shared template.
            template.saveState();
            template.beginText();
            template.setFontAndSize( font, fontSize );
            template.setColorFill( textColor );

            template.showTextAligned( PdfTemplate.ALIGN_CENTER,
                    "\u02713",
                    bottomleftx,
                    bottomlefty, 0 );
            template.endText();
            template.restoreState();
        } catch ( DocumentException e ) {
            // Font or document errors are printed and swallowed, and the tick is simply not drawn.
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        }
    }

    public String getLibraryStyleName() {
        return _libraryStyleName;
    }

    public void setLibraryStyleName( String libraryStyleName ) {
        _libraryStyleName = libraryStyleName;
    }

    public StyleState getStyleState() {
        StyleState ss = new StyleState();
        // A snapshot copy, so later edits to this primitive do not alter the saved state.
        ss.setStyle( getStyle().getDeepCopy() );
        ss.setLibraryStyleName( _libraryStyleName );
        return ss;
    }

    public void restoreStyleState( StyleState styleState ) {
        // A null style in the state keeps the current style, but the library style name is always
        // replaced, even with null.
        if ( styleState.getStyle() != null ) {
            applyStyle( styleState.getStyle() );
        }
        setLibraryStyleName( styleState.getLibraryStyleName() );
    }

    /**
     * Returns a list of the style features that are supported
     * by this primitive. The basic list for this class is
     * line and fill. Subclasses can add further features that
     * they have.
     * @return List of style features supported.
     */
    public ArrayList<StyleFeature> getSupportedStyleFeatures() {
        // A fresh list is built on each call, so subclasses can append their own features to it.
        ArrayList<StyleFeature> features = new ArrayList<StyleFeature>();
        features.add( StyleFeature.FILL );
        features.add( StyleFeature.LINE );
        return features;
    }

    public void saveToRepository( Connection con, int sequenceNumber,
                                  int parentId )
            throws FormConstructionException {
        // The super-class method saves the basic drawing element
        // attributes
        super.saveToRepository( con, sequenceNumber, parentId );

        // Save style for the primitive
        _style.saveToRepository( con, this );
    }
	
	 public Collection<FieldUser> getFieldUsersFor(FormFieldI formField) {
		// A styled primitive uses no form fields by default, so an empty list is returned.
		return new ArrayList<FieldUser>(0);
	}

    /**
     * Load from the repository the data common to all primitives.
     * (attributes of the Primitive class, but not including attributes of sub-classes).
     * The next() method does not have to be called on the ResultSet before this method
     * is called, because it may already have been done.
     */
    protected void loadFromRepository( Connection con, ResultSet rs )
            throws PersistenceException {
        try {
            // rs must already be positioned on the element row.
            _id = rs.getInt( "element_id" );
            _libraryStyleName = rs.getString( "library_style_name" );

            int x0 = rs.getInt( "x0" );
            int y0 = rs.getInt( "y0" );
            int x1 = rs.getInt( "x1" );
            int y1 = rs.getInt( "y1" );

            // Stored as corners. For example, x0=10, y0=20, x1=110, y1=70 gives width 100 and
            // height 50; x1 less than x0 gives a negative width.
            _boundingRect = new Rectangle( x0, y0, x1 - x0, y1 - y0 );
        } catch ( SQLException se ) {
            ELogger.log( Level.ERROR, "SQL error loading drawing primitive from repository",
                    false );
            ELogger.log( Level.ERROR, se.getMessage(), false );
            // The SQL error is logged, then rethrown with its message attached.
            throw new PersistenceException( "SQL error reading drawing element primitive data from repository database. " +
                                            se.getMessage() );
        }
    }

    protected PreparedStatement constructSaveStatement( Connection con,
            PreparedStatement stmt,
            int sequenceNumber,
            int parentId )
            throws SQLException {
        String query;

        // Column names and placeholders come from one string so their counts stay in step. Each
        // added column needs a matching setX below, in the same position.
        String attrsString = DB_COMMON_ATTRIBUTES +
                ", x0, y0, x1, y1";

        query = "insert into " + getDBTableName() +
                " (" +
                attrsString +
                " ) " +
                "values ( " +
                Utility.constructQMarkStringFor( attrsString ) +
                " )";

        // The stmt argument is not used. A new statement is prepared and returned, and the caller
        // must execute and close it.
        stmt = con.prepareStatement( query );

        // Parameters are set in DB_COMMON_ATTRIBUTES order, followed by x0, y0, x1, y1.
        int pos = 1;
        PrintPageModel model = ( PrintPageModel ) _model;

        stmt.setString( pos++, model.getDBFormId() );
        stmt.setString( pos++, model.getDBPrintFormId() );
        stmt.setInt( pos++, model.getDBPrintPageId() );
        stmt.setInt( pos++, _id );
        stmt.setInt( pos++, sequenceNumber );
        stmt.setInt( pos++, getTypeCode() );
        stmt.setInt( pos++, parentId );

        if ( _libraryStyleName != null ) {
            stmt.setString( pos++, _libraryStyleName );
        } else {
            stmt.setNull( pos++, Types.VARCHAR );
        }

        // x0, y0, top-left of bounding box
        int x0 = ( int ) _boundingRect.getLocation().getX();
        int y0 = ( int ) _boundingRect.getLocation().getY();
        stmt.setInt( pos++, x0 );
        stmt.setInt( pos++, y0 );

        // x1, y1, bottom-right of bounding box
        stmt.setInt( pos++, x0 + ( int ) _boundingRect.getWidth() );
        stmt.setInt( pos++, y0 + ( int ) _boundingRect.getHeight() );

        return stmt;
    }

    public void exportItem( TransportProcessor tp ) {
        tp.addNewElementAndRename( "printElement",
                "printElementId",
                "" + _id, true );
        tp.addNewElement( "printElementTypeCode",
                "" + getTypeCode() );

        // Only a non-empty library style name is exported; importItem reads it back as an optional
        // element.
        if ( _libraryStyleName != null && !_libraryStyleName.equals( "" ) ) {
            tp.addNewElement( ELEMENT_LIBRARY_STYLE_NAME, _libraryStyleName );
        }

        // Subclass-specific content sits between the header elements and the style.
        exportElementContents( tp );

        tp.addNewElement( ELEMENT_STYLE, true );
        _style.exportItem( tp );
        // This closes the style element, so the final call below returns to the printElement
        // level.
        tp.moveUpOneLevel();

        tp.moveUpOneLevel( "printElement" );
    }

    /**
     * Method to import this primitive
     *
     */
    public void importItem( TransportProcessor tp ) throws FormException {
        setLibraryStyleName( tp.getValueOfOptionalElement( ELEMENT_LIBRARY_STYLE_NAME ) );

        super.importItem( tp );

        tp.moveToChild( ELEMENT_STYLE );
        // Import replaces the style outright with a fresh one; nothing is merged with the existing
        // style.
        _style = new Style();
        _style.importItem( tp );
        tp.moveUpOneLevel();
    }

    /**
     * Method to get the table name for this primitive
     *
     * @return String - The table name for this primitive
     */
    public String getDBTableName() {
        return "print_page_elements";
    }

    /**
     * Get the model which this drawing element is part of.
     */
    public PrintPageModel getPrintPageModel() {
        return ( PrintPageModel ) _model;
    }
}
