/*
 * Draws a rectangular image element on a print page, either on the designer canvas or into a PDF,
 * and persists its image file name on top of the geometry and style handled by the superclass. A
 * name that begins with the parameter substitution prefix counts as variable. On screen, a
 * variable name is shown as a bordered label with the raw name. For PDF output, it is resolved
 * against the runtime form's script fields through the inner ImageResolver before the file is
 * loaded. A fixed name is fetched through a server command in the designer, or read from the local
 * file system otherwise, and is cached in _image once loaded. Repository loading, saving and
 * transport export/import each add the one image_filename value to what the superclass handles.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.common.gui.DesignerStartup;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.FileCommand;
import com.evvalio.ufs.designer.server.PrintFormCommand;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.ScriptFieldValue;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;
import com.evvalio.ufs.utility.Utility;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Level;

public class ImagePrimitive extends RectangleStyledPrimitive {
    /**
     * Image path, possibly starting with the substitution prefix; isImageNameVariable calls
     * startsWith on it, so it has to be set before drawing or validating.
     */
    String     _imageFileName;
    /**
     * Cached icon: reused across draws for a fixed name once loaded, but reloaded on every
     * non-placeholder draw when the name is variable.
     */
    ImageIcon  _image;

    /**
     * Limits the "not found" report to one per primitive instance; nothing resets it, so later
     * failed loads stay silent.
     */
    private boolean shownError = false;

    public static final String ELEMENT_IMAGE_FILENAME = "imageFileName";

    public ImagePrimitive(PrintPageModel model) {
        super(model);

        // initialise new primitives to have no fill or outline
        _style.setBooleanAttributeValue("IS_NO_FILL", true);
        _style.setBooleanAttributeValue("IS_NO_LINE", true);
    }


    /**
     * Builds the primitive from a repository row; the superclass reads the shared state, and the
     * filename is read in loadFromRepository.
     */
    public ImagePrimitive(Connection                       con,
                          PrintPageModel                   model,
                          ResultSet                        rs,
                          ArrayList                        styleTrios)
        throws FormException

    {
        super(con, model, rs, styleTrios);
    }




    public ImagePrimitive(PrintPageModel model, int id) {
        super(model, id);
    }


    public void setImageFileName(String  imageFileName) {
        _imageFileName = imageFileName;
    }


    /**
     * Resizes the bounding box to the icon's own pixel size while keeping its origin, e.g. a
     * 120x80 icon gives a 120x80 box; a null image clears the cache and leaves the size alone.
     */
    public void setImage(ImageIcon image) {
        _image = image;
        if (image != null)
            _boundingRect.setSize(image.getIconWidth(), image.getIconHeight());
    }

    @Override
    public void drawOnPDF(Graphics2D g2d, PdfDrawer pdfDrawer) {
        draw(g2d, true, pdfDrawer);
    }


    @Override
    public void draw(Graphics2D g2d) {
        draw(g2d, false, null);
    }


    /**
     * Shared drawing path; the superclass paints fill and outline first, so the image is drawn on
     * top of them.
     */
    private void draw(Graphics2D g2d, boolean onPDF, PdfDrawer pdfDrawer) {
        super.draw(g2d);

        // On screen, a variable name cannot be resolved without runtime field values, so a
        // top-aligned "<name>" label with a black border fills the bounding box instead.
        if (!onPDF && isImageNameVariable()) {
            Rectangle rect = this.getBoundingBox();
            JLabel label = new JLabel("<" + _imageFileName + ">");
            label.setBounds(rect);
            label.setBorder(BorderFactory.createLineBorder(Color.black));
            label.setVerticalAlignment(JLabel.TOP);
            drawJComponent(g2d, label);
        } else {
            // Reload when nothing is cached, or when the name is variable, because each PDF's
            // field values can point to a different file; clearing _image first keeps a failed
            // lookup from leaving the previous file's image in place.
            if (_image == null || isImageNameVariable()) {
                _image = null;
                _image = getRemoteImageFile(pdfDrawer);
                if (_image == null && !shownError) {
                    shownError = true;
                    String message = "Image file " +  _imageFileName + " not found.";
                    // Designer sessions get a dialog; other processes write the message to the
                    // log.
                    if (DesignerStartup.isDesigner) {
                        DesignerHelper.displayErrorMessage(null, message);
                    } else {
                        ELogger.log(Level.ERROR, message, false);
                    }
                    shownError = true;
                }

            }
            if (_image != null) {
                // Skips drawImage when the box lies wholly outside the current clip; the image is
                // scaled to the box, so resizing the element stretches the picture.
                Rectangle clipBounds = g2d.getClipBounds();
                // the (g2d.getClipBounds() == null) condition is to draw everything if clipbound is not set
                if (clipBounds == null || (_boundingRect != null && _boundingRect.intersects(clipBounds))) {
                    g2d.drawImage(_image.getImage(),
                                  _boundingRect.x,
                                  _boundingRect.y,
                                   _boundingRect.width,
                                  _boundingRect.height,
                                  null);
                }
            }
        }
    }


    /**
     * Debug summary of id, origin and size; the file name is not included.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Image: (id = " + _id + ")\n");
        buffer.append(" - x0 = " + this.getOrigin().x + ", y0 = " + this.getOrigin().y + "\n");
        buffer.append(" - width = " + this.getSize().width + ", height = " + this.getSize().height + "\n");
        return buffer.toString();
    }



    /********************************************************************************
     * REPOSITORY METHODS
     ********************************************************************************/
    protected void loadFromRepository(Connection  con,
                                      ResultSet   rs)
        throws PersistenceException
    {
        // load state from superclass
        super.loadFromRepository(con, rs);

        // retrieve image primitive specific state
        try {
            _imageFileName = rs.getString("image_filename");
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error loading image primitive from repository", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new PersistenceException("SQL error reading image primitive data from repository database. " + se.getMessage());
        }
    }


    /**
     * Builds an insert of thirteen columns; the placeholder count is derived from attrsString, so
     * the column list and the set calls below must keep the same order and count. The incoming
     * stmt is replaced by a new prepared statement, and that one is returned.
     */
    protected PreparedStatement constructSaveStatement(Connection         con,
                                                       PreparedStatement  stmt,
                                                       int                sequenceNumber,
                                                       int                parentId)
        throws SQLException
    {
        String attrsString = "form_id, "
            + "print_form_name, "
            + "page_id, "
            + "element_id, "
            + "sequence_no, "
            + "type_code, "
            + "parent_element_id, "
            + "library_style_name, "
            + "x0, "
            + "y0, "
            + "x1, "
            + "y1, "
            + "image_filename";

        String query = "insert into " + getDBTableName() + " (" + attrsString + " ) "
            + "values ( " + Utility.constructQMarkStringFor(attrsString) + " )";

        stmt = con.prepareStatement(query);

        PrintPageModel model = (PrintPageModel)_model;
        int pos = 1;
        stmt.setString(pos++, model.getDBFormId());
        stmt.setString(pos++, model.getDBPrintFormId());
        stmt.setInt(pos++, model.getDBPrintPageId());
        stmt.setInt(pos++, _id);
        stmt.setInt(pos++, sequenceNumber);
        stmt.setInt(pos++, getTypeCode());
        stmt.setInt(pos++, parentId);
        // A missing library style is stored as SQL NULL rather than as a string.
        if (_libraryStyleName != null)
            stmt.setString(pos++, _libraryStyleName);
        else
            stmt.setNull(pos++, Types.VARCHAR);
        // Stores opposite corners rather than a size, e.g. a box at (10,20) of size 100x50 saves
        // x0=10, y0=20, x1=110, y1=70.
        double x0 = _boundingRect.getLocation().getX();
        double y0 = _boundingRect.getLocation().getY();
        stmt.setDouble(pos++, x0);
        stmt.setDouble(pos++, y0);
        stmt.setDouble(pos++, x0 + _boundingRect.getWidth());
        stmt.setDouble(pos++, y0 + _boundingRect.getHeight());
        stmt.setString(pos++, _imageFileName);
        return stmt;
    }


    /********************************************************************************
     * IMPORT AND EXPORT METHODS
     ********************************************************************************/

    public int getTypeCode(){
        return DrawingElementTypes.IMAGE.getValue();
    }


    /**
     * Appends the filename after the superclass elements, under the same key that
     * importElementContents reads back.
     */
    protected void exportElementContents(TransportProcessor tp) {
        super.exportElementContents(tp);
        tp.addNewElement(ELEMENT_IMAGE_FILENAME, _imageFileName);
    }


    protected void importElementContents(TransportProcessor tp)
        throws FormException
    {
        super.importElementContents(tp);

        setImageFileName(tp.getValueOfElement(ELEMENT_IMAGE_FILENAME));
    }


    /********************************************************************************
     * VALIDATION AND ERROR MESSAGE METHODS
     ********************************************************************************/

    public boolean validate() {
        boolean valid = true;

        // Only a fixed name is checked, by asking the server through CHECK_IMAGE_FILE; this reads
        // DesignerFunctionFrame.applet, so it runs only within the designer.
        if (!isImageNameVariable()) {
            // If the filename is not variable then check to see that it exists. If
            // the filename *is* variable then there is no way of checking at designer
            // time.
            DesignerApplet applet = DesignerFunctionFrame.applet;
            PrintFormCommand command = new PrintFormCommand(applet.getSessionId());
            command.addParameter("CHECK_IMAGE_FILE", _imageFileName);

            Object result = ServerCommander.Instance().callServer(command);
            // Only a Boolean false result shows the dialog; any other result is ignored.
            if (result instanceof Boolean) {
                Boolean res = (Boolean)result;
                if (!res.booleanValue()) {
                    DesignerHelper.displayErrorMessage(null,  "Image file " +  _imageFileName + " not found.");
                }
            }
        }
        return valid;
    }
    /**
     * Returns a string representation of this primitive with a name suitable to be used
     * as a String in an undo or redo operation.
     */
    public String getUndoPrimitiveName() {
        return "Image";
    }


    /********************************************************************************
     * HELPER METHODS
     ********************************************************************************/

    private boolean isImageNameVariable() {
        // The prefix comes from the designer's server properties in the designer and from
        // RWProperties elsewhere; the name is variable when it starts with that prefix.
        String subsitiute = null;

        if (DesignerStartup.isDesigner) {
            subsitiute = DesignerFunctionFrame.applet.getServerProperties().
                getParameterSubstituteString();
        } else {
            subsitiute = RWProperties.getParameterSubstitutionString();
        }
        return _imageFileName.startsWith(subsitiute);
    }

    /**
     * In the designer, asks the server for the file with mode 'R' and accepts only an ImageIcon
     * result. Elsewhere, substitutes field references from the user state carried by pdfDrawer, so
     * pdfDrawer must not be null there. Returns null whenever no image can be produced.
     */
    private ImageIcon getRemoteImageFile(PdfDrawer pdfDrawer) {
        ImageIcon image = null;
        if (DesignerStartup.isDesigner) {
            FileCommand command = new FileCommand(DesignerFunctionFrame.applet.getSessionId());
            command.addParameter("COMMAND_GET_LOCAL_OR_REMOTE_FILE", new Character('R'));
            command.addParameter("IMPORT_SOURCE", _imageFileName);

            Object result = ServerCommander.Instance().callServer(command);
            if (result != null && result instanceof ImageIcon) {
                image = (ImageIcon)result;
            }
        } else {
            ImageResolver resolver = new ImageResolver(pdfDrawer.getUserState().getRuntimeFormWrapper());
            FieldSubstituter substituter = new FieldSubstituter(pdfDrawer.getUserState(), resolver, RWProperties.getParameterSubstitutionString());
            try {
                String imageName = substituter.substitute(_imageFileName);
                // A null substituted name or a file that does not exist locally leaves image null,
                // which draw reports as "not found".
                if (imageName != null && new File(imageName).exists()) {
                    image = new ImageIcon(imageName);
                }


            } catch (InvalidSubstitutionException ise) {
                // an unresolvable file name leaves the image unset
            }
        }
        return image;
    }


    /**
     * Tells FieldSubstituter how to look up and read script fields in one runtime form, and
     * describes this primitive in substitution messages.
     */
    private class ImageResolver implements RuntimeFieldNameResolver {
        private RuntimeFormWrapper form;

        public ImageResolver(RuntimeFormWrapper form) {
            this.form = form;
        }


        public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName) {
            return this.form.findScriptField(fieldName) != null;
        }

        public String getSubstitutableSourceName() {
            return _imageFileName;
        }

        public String getSubstitutableSourceType() {
            return "Image Primitive";
        }

        /**
         * True only when the unsubstituted name already names an existing file; what that flag
         * changes is decided by the substituter.
         */
        public boolean ignoreMissingSubstitutableFields() {
            return new File(_imageFileName).exists();
        }

        public boolean isNullSupportedForSubstitutableField() {
            return true;
        }

        /**
         * Returns the field's presentation value. A missing field or a null value raises
         * InvalidSubstitutionException, and a FormException is rewrapped as one. The unquoted flag
         * is not used.
         */
        public String resolveFieldValue(HeadlessUserState state, String fieldName, boolean unquoted)
            throws InvalidSubstitutionException {
            ScriptFieldValue scriptField = form.findScriptField(fieldName);
            if (scriptField == null) {
                throw new InvalidSubstitutionException("Field :" + fieldName + " does not exist in form: " + form.getRuntimeForm().getForm().getId());
            } else {
                String result;
                try {
                    result = scriptField.getScriptFieldPresentationValue(false);
                } catch (FormException e) {
                    throw new InvalidSubstitutionException(e.getMessage());
                }
                if (result == null) {
                    throw new InvalidSubstitutionException("Field :" + fieldName + " does not contain a value.");
                } else {
                    return result;
                }
            }
        }

        /**
         * Field names in the image path cannot contain spaces.
         */
        public boolean supportsSpacesInSubstitutableFieldNames() {
            return false;
        }
    }


}
