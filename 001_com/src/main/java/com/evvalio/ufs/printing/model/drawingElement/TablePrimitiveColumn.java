/*
 * Models one column of a table primitive: a form field held by id, a width, and a multilingual
 * title text item. The field is resolved on demand through the owning table's page model and form,
 * so _tablePrimitive must be set before field lookup, text keys or descriptions are used. A column
 * is stored as one row of print_table_columns and loaded back from such a row. It is also exported
 * and imported as a tableColumn element. As a text and field user, it reports itself only for its
 * own field and removes itself from its table when that field or its title text is removed.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.kernel.FieldUser;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.kernel.TextUser;
import com.evvalio.ufs.kernel.migration.RelativeTextItemMigration;
import com.evvalio.ufs.kernel.textItems.ParentedTextItemId;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TableColumnPrimitiveTextItemId;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.kernel.textItems.TextOwner;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.LanguageText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Level;

public class TablePrimitiveColumn
        implements 
	TextOwner, TextUser, FieldUser, Cloneable, Serializable {
    private int _width = 0;
    /**
     * May be null until an accessor or loader creates it.
     */
    protected RelativeTextItem _title;
    /**
     * Owning table; it supplies the page model, operating language, element id, container type and
     * this column's index.
     */
    private TablePrimitive _tablePrimitive;
    /**
     * Only the id is held; getColumnField returns whatever the form finds for it.
     */
    private int _columnFieldId;


     // XML Definitions.
    public static final String ELEMENT_TABLE_COLUMN = "tableColumn";

    public static final String ELEMENT_COLUMN_TITLE   = "title";
    public static final String ELEMENT_COLUMN_WIDTH   = "width";
    public static final String ELEMENT_COLUMN_FIELD   = "columnFieldId";

    /**
     * The seven placeholders are bound in this order by saveToRepository.
     */
    private static final String INSERT_TABLE_COLUMN_SQL =
        "insert into print_table_columns (form_id, print_form_name, page_id, element_id, sequence_no, field_id, width ) values ( ?, ?, ?, ?, ?, ?, ? )";


	/**
	 * Constructor for TablePrimitiveColumn.
	 */
	public TablePrimitiveColumn(TablePrimitive tablePrimitive, FormField columnField) {
		_tablePrimitive = tablePrimitive;
        _columnFieldId = columnField.getFieldId();
	}

    /**
     * Field id and width stay 0 until set or imported.
     */
    public TablePrimitiveColumn(TablePrimitive tablePrimitive) {
        _tablePrimitive = tablePrimitive;
    }

    public TablePrimitiveColumn(TablePrimitive tablePrimitive, ResultSet rs) throws PersistenceException {
        _tablePrimitive = tablePrimitive;
        // Reads width and field_id from the row the caller has already positioned.
        loadFromRepository(rs);
    }

    public void initTitleFromColumnField(FormFunctionFrame function) {
        // The title is filled only when the field resolves. Every language text of the field's
        // text reference at index 1 is added to the title.
        FormField columnField = getColumnField();
        if (columnField != null) {
            TextReference textRef = columnField.getTextReference(1);
            Text text = function.getEditor().getComponentModel().getFormWrapper().getTextWrapper().getText(textRef);
            if (text != null) setLanguageTexts(function, text);
        }
    }

    public void setOperatingTitle(String text) {
        if (_title == null) {
            _title = new RelativeTextItem(getTextItemId());
        }

        // Only the text for the table's current operating language is changed; other languages
        // keep their values.
        _title.detectChanges(text, _tablePrimitive.getOperatingLanguage());
    }

    public String getOperatingTitle() {
        if (_title != null) {
            String value = _title.getTextInLanguage(_tablePrimitive.getOperatingLanguage());
            // A missing title and a missing translation both give an empty string, never null.
            return (value != null) ? value : "";
        } else {
            return("");
        }
    }

    public RelativeTextItem getTitle() {
        // Created lazily, so getTitle never returns null, unlike the field itself.
        if (_title == null) {
            _title = new RelativeTextItem(getTextItemId());
        }
        return _title; 
    }
     
    
    public void setTitle(RelativeTextItem title) {
        _title=title;
    }
    
    public int getWidth() {
        return _width;
    }
	
	public void setWidth(int width) {
		_width = width;
	}

    public int getColumnFieldId() {
        return _columnFieldId;
    }

    public FormField getColumnField() {
        return _tablePrimitive.getPrintPageModel().getPrintForm().getForm().getField(_columnFieldId);
    }

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		FormField columnField = getColumnField();
		// Empty when the field id no longer resolves.
		return (columnField != null) ? columnField.getFieldName() : "";
	}

	/**
	 * Set the containing table primitive.
	 */
	public void setTablePrimitive(TablePrimitive tablePrimitive) {
		_tablePrimitive=tablePrimitive;
	}

    public TablePrimitiveColumn getDeepCopy(TablePrimitive parentTable) {
        try {
            // The shallow clone copies width and field id and at first shares the title, which is
            // replaced below.
            TablePrimitiveColumn colClone=(TablePrimitiveColumn)super.clone();
            colClone.setTablePrimitive(parentTable);
    
            if (_title!=null) {
                // The title is cloned separately and its owner is pointed at the clone, so edits
                // and text callbacks reach the copy, not the original column.
                RelativeTextItem titleClone=(RelativeTextItem)_title.clone();
                colClone.setTitle(titleClone);
                titleClone.setTextOwner(colClone);
            }
            
            return colClone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    protected void loadFromRepository( ResultSet rs )
            throws PersistenceException {
		try{
            _width			= rs.getInt("width");
            _columnFieldId  = rs.getInt( "field_id" );
        }
		catch(SQLException se){
            ELogger.log( Level.ERROR, "SQL error loading table column from repository",  false);
            ELogger.log( Level.ERROR, se.getMessage(),  false);
            throw new PersistenceException( "SQL error reading table column data from repository database. "+
                                            se.getMessage() );
        } 
    }

    public void saveToRepository( Connection con, TablePrimitive tablePrimitive,
                                  int seqNo )
            throws FormConstructionException {
        PreparedStatement stmt = null;
        try {
            // element_id comes from the tablePrimitive argument, not from _tablePrimitive, so the
            // caller chooses which table the row belongs to.
            stmt = con.prepareStatement( INSERT_TABLE_COLUMN_SQL );

            int pos = 1;
            PrintPageModel model = tablePrimitive.getPrintPageModel();

            stmt.setString( pos++, model.getDBFormId() );
            stmt.setString( pos++, model.getDBPrintFormId() );
            stmt.setInt( pos++, model.getDBPrintPageId() );
            stmt.setInt( pos++, tablePrimitive.getId() );
            // seqNo records the column's position within the table.
            stmt.setInt( pos++, seqNo );
            stmt.setInt( pos++, _columnFieldId );
            stmt.setInt( pos++, _width );

            stmt.executeUpdate();
        } catch ( SQLException se ) {
            ELogger.log( Level.ERROR, "Error inserting table column record", false );
            ELogger.log( Level.ERROR, se.getMessage(), false );
            try {
                // On failure the connection is closed, ignoring close errors, before the error is
                // rethrown as FormConstructionException.
                con.close();
            } catch ( SQLException se2 ) {}

            throw new FormConstructionException( "SQL error saving table column, " +
                                                 se.getMessage() );
        }finally{
            // Closing is attempted in every case, and any exception from it is ignored, including
            // when stmt is still null.
            try{ stmt.close(); }catch(Exception e){}
        }
    }

    /**
     * Builds the key list for the title text item. On a master page there are three keys: page
     * name, table id and column index. Otherwise there are five: form id, print form name, page
     * id, table id and column index. For example, column 2 of table 7 on page 3 gives [formId,
     * printFormName, "3", "7", "2"]. The index comes from the column's position in the table, so
     * moving a column changes its keys.
     */
    public ArrayList getTextItemIdKeys(ParentedTextItemId textItemId) {
        ArrayList keys=new ArrayList();
        PrintPageModel model=_tablePrimitive.getPrintPageModel();
        // Container type 2 is a master page
        if (textItemId.getContainerType() == TextItemId.CONTAINER_TYPE_MASTER_PAGE) {
            // The container type decides the branch, and the model is then cast to MasterPage.
            keys.add(((MasterPage)model).getName());
            keys.add(""+_tablePrimitive.getId());
            keys.add(""+_tablePrimitive.getColumnIndex(this));
		} else {
	        keys.add(model.getDBFormId());
	        keys.add(model.getDBPrintFormId());
	        keys.add(""+model.getDBPrintPageId());
	        keys.add(""+_tablePrimitive.getId());
	        keys.add("" + _tablePrimitive.getColumnIndex(this));
		}

        return(keys);
    }

    public int getOwnerType() {
        return(TextItemId.OWNER_TYPE_TABLE_COLUMN_PRIMITIVE);
    }

    public int getContainerType() {
        return(_tablePrimitive.getContainerType());
    }

    public String getTextItemDescription() {
        return("Table " + _tablePrimitive.getId() + " column " + _tablePrimitive.getColumnIndex(this));
    }

    public void textChanged(ParentedTextItemId changedTextItem) {
    }

    public Collection<TextUser> getTextUsersFor( TextProvider provider ) {
        ArrayList<TextUser> users = new ArrayList<TextUser>();
        FormFieldI columnField = getColumnField();
        // The result holds at most one element: this column, when the provider equals its resolved
        // field.
        if ( columnField != null && columnField.equals( provider ) ) {
            users.add( this );
        }

        return users;
    }

    public Collection<FieldUser> getFieldUsersFor( FormFieldI formField ) {
        ArrayList<FieldUser> fieldUsers = new ArrayList<FieldUser>();
        FormFieldI columnField = getColumnField();
        if ( columnField != null && columnField.equals( formField ) ) {
            fieldUsers.add( this );
        }

        return fieldUsers;
    }

    public void notifyTextRemoved() {
        // Removing the title text removes the whole column from its table.
        removeFromModel();
    }

        public void setProvider(TextProvider provider) {
            // Only field providers change the column; any other provider is ignored.
            if ((provider instanceof com.evvalio.ufs.kernel.FormFieldI)) {
                _columnFieldId=((com.evvalio.ufs.kernel.FormFieldI)provider).getFieldId();
            }
        }

    public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader) {
        // Any current title is replaced by the loader's item for this column's text item id.
        _title=relativeTextsLoader.getRelativeTextItem(getTextItemId(),this);
    }
                    
    public Collection<RelativeTextItem> getAllRelativeTextItems() {
        ArrayList<RelativeTextItem> allTextItems=new ArrayList<RelativeTextItem>();
        // The list always has exactly one entry, which is null when no title exists yet.
        allTextItems.add(_title);
        return(allTextItems);
    }

    private TextItemId getTextItemId() {
		// A new id object is built on each call from this column and the plain-text type, so it
		// reflects the column's current table and index.
		return(new TableColumnPrimitiveTextItemId(this,TextItemId.TEXT_TYPE_TEXT));
    }

    public void setLanguageTexts(FormFunctionFrame function, Text text) {
        if (_title == null) {
        	_title = new RelativeTextItem(getTextItemId());
        }
        for (Iterator iter=text.getLanguageTextsIterator();iter.hasNext();) {
            LanguageText lt=(LanguageText)iter.next();
            // Language texts are added one by one on top of the title's existing ones.
            _title.addLanguageText(lt.getLanguageId(),lt.getText());
        }
    }

    public void setLanguageTexts(FormFunctionFrame function, RelativeTextItem textItem) {
        if (_title == null) {
            _title = new RelativeTextItem(getTextItemId());
        }
        // Here the title's language texts are set from the given item as a whole.
        _title.setLanguageTexts(textItem.getLanguageTexts());
    }

    public FormFieldI getField()
    {
        return( getColumnField() );
    }


    public void setField( FormFieldI field )
    {
        // Only a concrete FormField changes the column; other FormFieldI implementations are
        // ignored.
        if( field instanceof FormField ) {
            _columnFieldId = field.getFieldId();
        }
    }


    public void notifyFieldRemoved()
    {
        removeFromModel();
    }

    private void removeFromModel()
    {
        // A column detached from any table is left as it is.
        if ( _tablePrimitive != null ) {
            _tablePrimitive.removeColumn( this );
        }
    }

    public void exportItem(TransportProcessor tp) {
        // Writes a tableColumn element with columnFieldId, width and title children. A missing
        // title is created first, so the title element is always written for importItem to read.
        tp.addNewElementAndRename(ELEMENT_TABLE_COLUMN,  true);
        tp.addNewElement(ELEMENT_COLUMN_FIELD,   ""+_columnFieldId);
        tp.addNewElement(ELEMENT_COLUMN_WIDTH,   "" + _width);


        tp.addNewElement(ELEMENT_COLUMN_TITLE, true);
        if (_title == null){
            this._title = new RelativeTextItem(getTextItemId());
        }
        com.evvalio.ufs.kernel.migration.RelativeTextItemMigration.exportItem(tp, _title);
        
        tp.moveUpOneLevel();

        // Closes the title child first, then the tableColumn element.
        tp.moveUpOneLevel(ELEMENT_TABLE_COLUMN);
    }

    public void importItem(TransportProcessor tp) throws FormException {

        // Field and width must be numeric text, or Integer.parseInt throws NumberFormatException.
        setColumnFieldId(Integer.parseInt(tp.getValueOfElement(ELEMENT_COLUMN_FIELD)));
        setWidth(Integer.parseInt(tp.getValueOfElement(ELEMENT_COLUMN_WIDTH)));
        tp.moveToChild(ELEMENT_COLUMN_TITLE);
        // A new title is built on each import, discarding any earlier one, before the exported
        // texts are read into it.
        this._title = new RelativeTextItem(getTextItemId());
        RelativeTextItemMigration.importItem(tp, _title);
        tp.moveUpOneLevel();
    }

    private void setColumnFieldId(int columnFieldId) {
        _columnFieldId=columnFieldId;
    }
}
