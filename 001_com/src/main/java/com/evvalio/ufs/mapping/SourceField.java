package com.evvalio.ufs.mapping;

import com.evvalio.common.gui.treetable.TreeInterface;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * This class acts as VO for data exported in  an xml document.
 *
 * Use this class to define the data for a row in the source_fields
 * table.  This class aids in the import and export of system definitions.
 */
public class SourceField implements Serializable, Comparable<SourceField>, Cloneable, TreeInterface {

    /**
     * Fields form a tree under a source through parent and children. The top of the tree can be a
     * CustomSourceRootField, which hasParent, isRoot and getChildren treat specially.
     */
    private String sourceFieldId, externalName, sourceFieldType;
    private int sourceFieldLength;
    private String sourceFieldDescription;
    private boolean mandatory, persistent, uniqueKey;
    private int sourceFieldSeq;
    private boolean input;
    private boolean output;
    private boolean query;
    private boolean returnParameter;
    private int decimalDigits;
    private boolean readOnly, repeatable, attribute;
    /**
     * Maps property names to String values. A value may be null.
     */
    private HashMap properties = new HashMap();
    protected Source source;
    /**
     * Null until the first addChild, and set back to null by removeAllChildren. getChild,
     * getIndexToChild and removeAllChildren need it to be set.
     */
    private Vector children;
    private SourceField parent;
    /**
     * Matches on both source id and field id.
     */
    private static final String FETCH_SOURCE_FIELD_SQL = "select * from source_fields where source_id = ? and source_field_id = ?";
    private static final String FETCH_SOURCE_FIELD_PROPERTIES_SQL = "select * from source_fields_prop where " +
                                                                    "source_id = ? and source_field_id = ?";
    /**
     * The 18 placeholders are bound by position in saveSourceFieldToRepository. The column order
     * here and the parameter indexes there must change together.
     */
    private static final String INSERT_SOURCE_FIELD_SQL = "insert into source_fields (source_field_id, source_id, " +
                                                          "source_field_type, source_field_length, source_field_description, " +
                                                          "mandatory, persistent, source_field_sequence, e_input, e_output, " +
                                                          "decimal_digits, query, return_parameter, unique_key, readonly, repeat_able, attribute, external_name ) values " +
                                                          "( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
    private static final String INSERT_SOURCE_FIELD_PROPERTIES_SQL = "insert into source_fields_prop (source_field_id, " +
                                                                     "source_id, name, value)values ( ?, ?, ?, ? )";
    private static final String INSERT_SOURCE_FIELD_CHILDREN_SQL = "insert into source_fields_children (source_id, parent_id, child_id) " +
                                                                   "values (?, ?, ?)";
    /** How the parameter is used */
    public static final String PARAMETER_TYPE_IN="IN", PARAMETER_TYPE_OUT="OUT", PARAMETER_TYPE_INOUT="INOUT", PARAMETER_TYPE_RETURN="RETURN",
                               PARAMETER_TYPE_QUERY="QUERY";
    /** Source field property name for the dynamic sql flag. */
    public static final String DYNAMIC_SQL_PROPERTY = "DYNAMIC_SQL";
    public static final String[] PARAMETER_TYPES = {PARAMETER_TYPE_IN, PARAMETER_TYPE_OUT, PARAMETER_TYPE_INOUT, PARAMETER_TYPE_RETURN, PARAMETER_TYPE_QUERY};
    private static final String DEFAULT_FIELD_TYPE="VARCHAR";
    /**  database field length */
    public static final int LENGTH_SOURCE_FIELD_LENGTH = 20;
    /**  database field length */
    public static final int LENGTH_SOURCE_FIELD_SEQ = 20;
    /**  database field length */
    public static final int LENGTH_SOURCE_FIELD_ID = 255;
    /**  database field length */
    public static final int LENGTH_EXTERNAL_NAME = 255;
    /**  database field length */
    public static final int LENGTH_SOURCE_FIELD_DESCRIPTION = 2000;
    private static final String ELEMENT_SOURCE_FIELD = "sourceField";
    private static final String ELEMENT_SOURCE_FIELD_ID = "ID";
    private static final String ELEMENT_EXTERNAL_NAME = "externalName";
    private static final String ELEMENT_SOURCE_FIELD_TYPE = "type";
    private static final String ELEMENT_SOURCE_FIELD_LENGTH = "length";
    private static final String ELEMENT_SOURCE_FIELD_MANDATORY = "mandatory";
    private static final String ELEMENT_SOURCE_FIELD_DESCRIPTION = "description";
    private static final String ELEMENT_SOURCE_FIELD_PERSISTENT = "persistent";
    private static final String ELEMENT_SOURCE_FIELD_SEQUENCE = "sequence";
    private static final String ELEMENT_SOURCE_FIELD_INPUT = "input";
    private static final String ELEMENT_SOURCE_FIELD_OUTPUT = "output";
    private static final String ELEMENT_SOURCE_FIELD_DECIMAL_DIGITS = "decimalDigits";
    private static final String ELEMENT_SOURCE_FIELD_QUERY = "query";
    private static final String ELEMENT_SOURCE_FIELD_RETURNPARAMETER = "returnParameter";
    private static final String ELEMENT_SOURCE_FIELD_UNIQUEKEY = "uniqueKey";
    private static final String ELEMENT_SOURCE_FIELD_READONLY = "readOnly";
    private static final String ELEMENT_SOURCE_FIELD_REPEATABLE = "repeatable";
    private static final String ELEMENT_SOURCE_FIELD_ATTRIBUTE = "attribute";
    private static final String ELEMENT_CHILDREN = "children";
    private static final String ELEMENT_CHILD = "child";
    private static final String ELEMENT_CHILD_NAME = "name";
    private static final String ELEMENT_PROPERTIES = "properties";
    private static final String ELEMENT_PROPERTY = "property";
    private static final String ELEMENT_PROPERTY_NAME = "name";
    private static final String ELEMENT_PROPERTY_VALUE = "value";



    /**
     * Creates new sourceField with one parameter, source
     * </p>
     * @param source
     */
    public SourceField(Source source) {
        // source must be non-null, because its type decides the default field type.
        this.source = source;
        // Sources of type "C" default to CHAR. All others default to VARCHAR.
        if (source.getSourceType().equals("C")) {
            this.sourceFieldType = "CHAR";
        } else {
            this.sourceFieldType = DEFAULT_FIELD_TYPE;
        }
        this.mandatory = false;
        // New fields start out persistent, input and output. The other flags stay false.
        this.persistent = true;
        this.input = true;
        this.output = true;
    }

    /**
     * Creates new sourceField having seven parameters
     * <p/>
     * @param source
     * @param sourceFieldId
     * @param sourceFieldType
     * @param sourceFieldLength
     * @param sourceFieldDescription
     * @param decimalDigits
     * @param readOnly
     */
    public SourceField(Source source, String sourceFieldId, String sourceFieldType, int sourceFieldLength,
                       String sourceFieldDescription, int decimalDigits, boolean readOnly) {
        this.source = source;
        this.sourceFieldId = sourceFieldId;
        this.sourceFieldType = sourceFieldType;
        this.sourceFieldLength = sourceFieldLength;
        this.sourceFieldDescription = sourceFieldDescription;
        this.decimalDigits = decimalDigits;
        this.readOnly = readOnly;
        // A sequence of 0 is stored as NULL by saveSourceFieldToRepository.
        this.sourceFieldSeq = 0;
        this.mandatory = false;
        this.persistent = true;
        this.input = true;
        this.output = true;
    }

    /**
     * Creates new sourceField having three parameters, source, sourceFieldId and connection
     * In this constructor ,based on sourceFieldId properties of the particular sourceField are reading from the repository.
     * </p>
     * @param source
     * @param sourceFieldId
     * @param con
     * @throws FormException
     */
    public SourceField(Source source, String sourceFieldId, Connection con) throws FormException {
        // The id and source must be set before loading, because both queries bind
        // source.getSourceId() and sourceFieldId.
        this.sourceFieldId = sourceFieldId;
        this.source = source;
        loadSourceFieldFromRepository(con);
    }

    /**
     * Returns a copy of the sourceField object with its own copy of the properties map
     *
     * @return
     */
    @Override
    public Object clone() {
        try {
            SourceField clone = (SourceField) super.clone();
            // Only the properties map is copied. Keys and values are Strings shared by reference.
            // The clone's parent and children still point at the original's objects until
            // cloneParentChildRelationships is called with the clones.
            clone.properties = new HashMap();    //need to clone the properties hashmap
            Iterator iterator = properties.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = (String) properties.get(key);
                clone.properties.put(key, value);
            }
            return clone;

        } catch (CloneNotSupportedException e) {
            String msg = "Error cloning resource field for resource " + source.getSourceId() + " " + e.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            // Callers get null rather than an exception here. Object.clone does not throw this
            // exception for a class that implements Cloneable.
            return null;
        }
    }


    /**
     * When a sourceField is cloned the parent-child relationships stay the same.  This method
     * sets the parent and child references to the correct clones.
     * This method accepts a hashtable of key-field objects, with key being the id of the field,
     * and the field being the cloned reference that is to be used as the parent or child.
     *
     * @param newMap newly cloned fields
     */
    public void cloneParentChildRelationships(Hashtable newMap) {
        // newMap must be keyed by field id and hold the clone of every parent and child. An id
        // missing from it makes the parent null or puts a null into the children list.
        if (parent != null) {
            parent = (SourceField) newMap.get(parent.getSourceFieldId());
        }
        if (children != null) {
            // A new Vector is built rather than editing the existing one, which the clone still
            // shares with the original field, so the original keeps its own children.
            Vector clonedChildren = new Vector();
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                SourceField origSf = (SourceField) iter.next();
                SourceField clonedSf = (SourceField) newMap.get(origSf.getSourceFieldId());
                clonedChildren.add(clonedSf);
            }
            clonedChildren.trimToSize();
            children = clonedChildren;
        }
    }

    /**
     * Throws NullPointerException when either id is null. Equal ids compare as 0, which a TreeSet
     * treats as duplicates.
     */
    public int compareTo(SourceField sourceField) {
        //this call to the String implementation of compareTo
        //means that fields will be sorted alphabetically
        return this.sourceFieldId.compareTo(sourceField.getSourceFieldId());
    }

    /**
     * Takes this object, and coverts it into an XML segment that
     * is appended into the xml document that is passed in.  This method
     * is used when serializing data for export to an XML document.
     * <p/>
     * @param tp
     */
    public void exportItem(TransportProcessor tp, boolean isDB, boolean isMQ, boolean isStoredProc) {
        tp.addNewElementAndRename(ELEMENT_SOURCE_FIELD, ELEMENT_SOURCE_FIELD_ID, getSourceFieldId(), true);
        tp.addNewElement(ELEMENT_SOURCE_FIELD_TYPE, getSourceFieldType());
        tp.addNewElement(ELEMENT_SOURCE_FIELD_LENGTH, Integer.toString(getSourceFieldLength()));
        tp.addNewElement(ELEMENT_SOURCE_FIELD_MANDATORY, isMandatory() ? "Y" : "N");
        tp.addNewElement(ELEMENT_SOURCE_FIELD_DESCRIPTION, getSourceFieldDescription());
        // Zero decimal digits are left out of the export. importItem then keeps its current value.
        if (getDecimalDigits() != 0) {
            tp.addNewElement(ELEMENT_SOURCE_FIELD_DECIMAL_DIGITS, Integer.toString(getDecimalDigits()));
        }
        // Which elements are written depends on the source kind. persistent and readOnly are
        // written for databases, input and output for MQ or stored procedures, and query and
        // returnParameter only for stored procedures.
        if (isDB) {
            tp.addNewElement(ELEMENT_SOURCE_FIELD_PERSISTENT, isPersistent() ? "Y" : "N");
            tp.addNewElement(ELEMENT_SOURCE_FIELD_READONLY, isReadOnly() ? "Y" : "N");
        }
        tp.addNewElement(ELEMENT_SOURCE_FIELD_SEQUENCE, Integer.toString(getSourceFieldSeq()));

        if (isMQ || isStoredProc) {
            tp.addNewElement(ELEMENT_SOURCE_FIELD_INPUT, isInput() ? "Y" : "N");
            tp.addNewElement(ELEMENT_SOURCE_FIELD_OUTPUT, isOutput() ? "Y" : "N");
        }
        if (isStoredProc) {
            tp.addNewElement(ELEMENT_SOURCE_FIELD_QUERY, isQuery() ? "Y" : "N");
            tp.addNewElement(ELEMENT_SOURCE_FIELD_RETURNPARAMETER, isReturnParameter() ? "Y" : "N");
        }
        tp.addNewElement(ELEMENT_SOURCE_FIELD_REPEATABLE, isRepeatable() ? "Y" : "N");
        tp.addNewElement(ELEMENT_SOURCE_FIELD_UNIQUEKEY, isUniqueKey() ? "Y" : "N");
        tp.addNewElement(ELEMENT_SOURCE_FIELD_ATTRIBUTE, isAttribute() ? "Y" : "N");
        // The properties and children containers are written only when they are non-empty.
        if (properties.size() > 0) {
            exportProperties(tp);
        }
        if (hasChildren()) {
            exportChildren(tp);
        }
        // externalName may be null. It is written after the properties and children.
        tp.addNewElement(ELEMENT_EXTERNAL_NAME, externalName);
        tp.moveUpOneLevel(ELEMENT_SOURCE_FIELD);
    }

    /**
     * Exports all properties as a collection of key/value pair xml elements
     * @param tp
     */
    private void exportProperties(TransportProcessor tp) {
        tp.addNewElement(ELEMENT_PROPERTIES, true);
        Iterator iterator = properties.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String value = (String) properties.get(key);
            tp.addNewElementAndRename(ELEMENT_PROPERTY, true);
            tp.addNewElement(ELEMENT_PROPERTY_NAME, key);
            tp.addNewElement(ELEMENT_PROPERTY_VALUE, value);
            tp.moveUpOneLevel(ELEMENT_PROPERTY);
        }
        tp.moveUpOneLevel();
    }

    /**
     * Exports all children fields as a collection of name/value pair xml elements
     * @param tp
     */
    private void exportChildren(TransportProcessor tp) {
        tp.addNewElement(ELEMENT_CHILDREN, true);
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            SourceField child = (SourceField) iter.next();
            String childId = child.getSourceFieldId();
            // The child id goes into both a name attribute and a name element. importChildren1
            // reads the attribute.
            tp.addNewElementAndRename(ELEMENT_CHILD, ELEMENT_CHILD_NAME, childId, true);
            tp.addNewElement(ELEMENT_CHILD_NAME, childId);
            tp.moveUpOneLevel(ELEMENT_CHILD);
        }
        tp.moveUpOneLevel();
    }

    /**
     * Retrieves the number of decimal places.  Applicable for field types that support fractional
     * parts, such as DECIMAL and FLOAT.
     * </p>
     * @return
     */
    public int getDecimalDigits() {
        return decimalDigits;
    }

    /**
     * Retrieves the resource
     * </p>
     * @return
     */
    public Source getSource() {
        return source;
    }

    /**
     * Retrieves the description of resourceField
     * </p>
     * @return
     */
    public String getSourceFieldDescription() {
        return sourceFieldDescription;
    }

    /**
     * Retrieves the sourceFieldId
     * </p>
     * @return
     */
    public String getSourceFieldId() {
        return sourceFieldId;
    }

    /**
     * Retrieves length of sourceField
     * </p>
     * @return
     */
    public int getSourceFieldLength() {
        return sourceFieldLength;
    }

    /**
     * Retrieves sequence of sourceField
     * </p>
     * @return
     */
    public int getSourceFieldSeq() {
        return sourceFieldSeq;
    }

    /**
     * Retrieves type of sourceField
     * </p>
     * @return
     */
    public String getSourceFieldType() {
        return sourceFieldType;
    }

    /**
     * Uses the TransportProcessor to populate this in memory objects
     * data from an xml document
     *
     * @param tp
     * @param importChildren collection to store child names, keyed by their parent field
     */
    public void importItem(TransportProcessor tp, HashMap<SourceField, ArrayList<String>> importChildren, boolean isDB, boolean isMQ, boolean isStoredProc) throws FormException {
        // Must be called with the same isDB, isMQ and isStoredProc flags that exportItem used,
        // because persistent, input, output, query and returnParameter are read as required
        // elements under those flags.
        tp.moveToChildAndRename(ELEMENT_SOURCE_FIELD);
        setSourceFieldId(tp.getValueOfAttribute(ELEMENT_SOURCE_FIELD_ID));
        setSourceFieldType(tp.getValueOfElement(ELEMENT_SOURCE_FIELD_TYPE));
        // A non-numeric length throws NumberFormatException.
        setSourceFieldLength(Integer.parseInt(tp.getValueOfElement(ELEMENT_SOURCE_FIELD_LENGTH)));
        setSourceFieldDescription(tp.getValueOfElement(ELEMENT_SOURCE_FIELD_DESCRIPTION));
        // Only the exact text "Y" means true. Any other value means false.
        setMandatory(tp.getValueOfElement(ELEMENT_SOURCE_FIELD_MANDATORY).equals("Y"));
        if (isDB) {
            setPersistent(tp.getValueOfElement(ELEMENT_SOURCE_FIELD_PERSISTENT).equals("Y"));
        }
        if (isMQ || isStoredProc) {
            setInput(tp.getValueOfElement(ELEMENT_SOURCE_FIELD_INPUT).equals("Y"));
            setOutput(tp.getValueOfElement(ELEMENT_SOURCE_FIELD_OUTPUT).equals("Y"));
        }
        if (isStoredProc) {
            setQuery(tp.getValueOfElement(ELEMENT_SOURCE_FIELD_QUERY).equals("Y"));
            setReturnParameter(tp.getValueOfElement(ELEMENT_SOURCE_FIELD_RETURNPARAMETER).equals("Y"));
        }
        // An absent decimal digits element, or one of "0", leaves the current value. This matches
        // exportItem, which leaves the element out when it is zero.
        String optVal = tp.getValueOfOptionalElement(ELEMENT_SOURCE_FIELD_DECIMAL_DIGITS);
        if (optVal != null && !optVal.equals("0")) {
            setDecimalDigits(Integer.parseInt(optVal));
        }
        // These optional flags are only ever set to true here. An absent or non-Y element leaves
        // the current value, which is false on a newly constructed field.
        optVal = tp.getValueOfOptionalElement(ELEMENT_SOURCE_FIELD_UNIQUEKEY);
        if (optVal != null && optVal.equals("Y")) {
            setUniqueKey(true);
        }
        optVal = tp.getValueOfOptionalElement(ELEMENT_SOURCE_FIELD_READONLY);
        if (optVal != null && optVal.equals("Y")) {
            setReadOnly(true);
        }
        optVal = tp.getValueOfOptionalElement(ELEMENT_SOURCE_FIELD_REPEATABLE);
        if (optVal != null && optVal.equals("Y")) {
            setRepeatable(true);
        }
        optVal = tp.getValueOfOptionalElement(ELEMENT_SOURCE_FIELD_ATTRIBUTE);
        if (optVal != null && optVal.equals("Y")) {
            setAttribute(true);
        }
        // An absent sequence keeps the current value.
        optVal = tp.getValueOfOptionalElement(ELEMENT_SOURCE_FIELD_SEQUENCE);
        if (optVal != null) {
            setSourceFieldSeq(Integer.parseInt(optVal));
        }
        // Without an externalName element, fields of a source of type "C" fall back to their own
        // id. This relies on the id having been set above.
        optVal = tp.getValueOfOptionalElement(ELEMENT_EXTERNAL_NAME);
        if (optVal != null) {
            setExternalName(optVal);
        } else if (this.source.getSourceType().equals("C")) {
            setExternalName(this.sourceFieldId);
        }
        importProperties(tp);
        // Child names are only collected here. importChildren2 later resolves them through the
        // source into field references.
        importChildren1(tp, importChildren);
        tp.moveUpOneLevel();
    }

    /**
     * Imports all properties from xml snippet
     * @param tp
     */
    private void importProperties(TransportProcessor tp) throws FormException {
        // The current properties are replaced only when a properties element is present. Without
        // one they stay as they are.
        if (tp.moveToOptionalChild(ELEMENT_PROPERTIES)) {
            properties.clear();
            int count = tp.getChildrenCount();
            for (int i = 0; i < count; i++) {
                tp.moveToChildAndRename(ELEMENT_PROPERTY);
                String name = tp.getValueOfElement(ELEMENT_PROPERTY_NAME);
                String value = tp.getValueOfElement(ELEMENT_PROPERTY_VALUE);
                properties.put(name, value);
                tp.moveUpOneLevel();
            }
            tp.moveUpOneLevel();
        }
    }

    /**
     * Imports the children from the xml snippet.  This method collects the data from
     * xml and adds them to a collection, which is updated in memory
     * @param tp
     * @param importChildren
     * @throws FormException
     */
    public void importChildren1(TransportProcessor tp, HashMap<SourceField, ArrayList<String>> importChildren) throws FormException {
        // An absent or empty children element adds nothing to importChildren.
        if (tp.moveToOptionalChild(ELEMENT_CHILDREN)) {
            int count = tp.getChildrenCount();
            ArrayList<String> children = new ArrayList<String>();
            for (int i = 0; i < count; i++) {
                tp.moveToChildAndRename(ELEMENT_CHILD);
                // The child id is read from the name attribute that exportChildren writes.
                String childField = tp.getValueOfAttribute(ELEMENT_CHILD_NAME);
                children.add(childField);
                tp.moveUpOneLevel();
            }
            tp.moveUpOneLevel();
            if (children.size() > 0) {
                importChildren.put(this, children);
            }
        }
    }

    /**
     * Child fields are added to this object
     * @param list
     * @throws FormException
     */
    public void importChildren2(ArrayList<String> list) throws FormException {
        // Stops at the first name the source cannot find and throws FormException. Children added
        // before that point stay attached.
        Iterator<String> iter = list.iterator();
        while (iter.hasNext()) {
            String child = iter.next();
            SourceField sf = source.getSourceField(child);
            if (sf == null) {
                String msg = "Import error with resource " + source.getSourceId() + " - child field " + child + " of resource field " + this.sourceFieldId + " not found";
                ELogger.log(Level.ERROR, msg, false);
                throw new FormException(msg);
            }
            addChild(sf);
        }
    }

    /**
     * Check if the sourceField is used as an Input
     * </p>
     * @return
     */
    public boolean isInput() {
        return input;
    }

    /**
     * Checks if the sourceField is Mandatory
     * </p>
     * @return
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * checks if the sourceField is used as Output
     * </p>
     * @return
     */
    public boolean isOutput() {
        return output;
    }

    /**
     * check if the sourceField is Persistent
     * </p>
     * @return
     */
    public boolean isPersistent() {
        return persistent;
    }

    /**
     * check if used as a Select criteria ie a Where clause
     * </p>
     * @return
     */
    public boolean isQuery() {
        return query;
    }

    public boolean isReturnParameter() {
        return returnParameter;
    }

    /**
     * Load this object from the repository: first the core field data,
     * then the additional properties.
     * <p/>
     * @param con
     * @throws FormException
     */
    private void loadSourceFieldFromRepository(Connection con) throws FormException {
        // The base fields load before the properties. A failure in the first step means the
        // properties query never runs.
        loadBasePropertiesFromRepository(con);
        loadSourceFieldPropertiesFromRepository(con);
    }


    /**
     * Loads the core properties from the fields.  Exluding any extra properties
     * held in the source_fields_props table.
     * @param con
     * @throws FormConstructionException
     */
    private void loadBasePropertiesFromRepository(Connection con) throws FormConstructionException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(FETCH_SOURCE_FIELD_SQL);
            stmt.setString(1, source.getSourceId());
            stmt.setString(2, sourceFieldId);
            rs = stmt.executeQuery();
            // If no row matches, every field stays at its Java default (null type, zero length,
            // all flags false), because this load path sets no defaults first. If several rows
            // match, the last one wins.
            while (rs.next()) {
                sourceFieldType = rs.getString("source_field_type");
                sourceFieldLength = rs.getInt("source_field_length");
                sourceFieldSeq = rs.getInt("source_field_sequence");
                sourceFieldDescription = rs.getString("source_field_description");
                externalName = rs.getString("external_name");
                decimalDigits = rs.getInt("decimal_digits");
                // The mandatory and persistent columns are expected to be non-null. Only the flag
                // columns read after them treat null as N.
                if (rs.getString("mandatory").equals("Y")) {
                    mandatory = true;
                    repeatable = true;
                } else {
                    mandatory = false;
                    repeatable = false;
                }
                if (rs.getString("persistent").equals("Y")) {
                    persistent = true;
                } else {
                    persistent = false;
                }
                if (rs.getString("e_input") != null && rs.getString("e_input").equals("Y")) {
                    input = true;
                } else {
                    input = false;
                }
                if (rs.getString("e_output") != null && rs.getString("e_output").equals("Y")) {
                    output = true;
                } else {
                    output = false;
                }
                if (rs.getString("query") != null && rs.getString("query").equals("Y")) {
                    query = true;
                } else {
                    query = false;
                }
                if (rs.getString("return_parameter") != null && rs.getString("return_parameter").equals("Y")) {
                    returnParameter = true;
                } else {
                    returnParameter = false;
                }
                if (rs.getString("unique_key") != null && rs.getString("unique_key").equals("Y")) {
                    uniqueKey = true;
                } else {
                    uniqueKey = false;
                }
                if (rs.getString("readonly") != null && rs.getString("readonly").equals("Y")) {
                    readOnly = true;
                } else {
                    readOnly = false;
                }
                // The repeat_able column always has the last word. Whatever was set from the
                // mandatory column above is replaced here, so a null or non-Y repeat_able leaves
                // the field non-repeatable.
                if (rs.getString("repeat_able") != null && rs.getString("repeat_able").equals("Y")) {
                    repeatable = true;
                } else {
                    repeatable = false;
                }
                if (rs.getString("attribute") != null && rs.getString("attribute").equals("Y")) {
                    attribute = true;
                } else {
                    attribute = false;
                }

            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SOURCE_FIELD_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error reading source field data from repository database. " + se.getMessage());
        } finally {
            // If prepareStatement or executeQuery failed, rs or stmt is still null. The exception
            // from close is caught and ignored, so the original error is the one that propagates.
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads only the extra source field properties that have been held in the additional properties table
     * @param con
     * @throws FormException
     */
    private void loadSourceFieldPropertiesFromRepository(Connection con) throws FormException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Cleared first so that a reload replaces the properties rather than merging with them.
        properties.clear();
        try {
            stmt = con.prepareStatement(FETCH_SOURCE_FIELD_PROPERTIES_SQL);
            stmt.setString(1, source.getSourceId());
            stmt.setString(2, sourceFieldId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                String name = rs.getString("name");
                String paramValue = null;
                // A NULL value column gives a null reader and so a null property value.
                Reader chreader = rs.getCharacterStream("value");
                if (chreader != null) {
                    BufferedReader reader = new BufferedReader(chreader);
                    StringBuffer buf = new StringBuffer();
                    char[] c = new char[4096];
                    int len = 0;
                    try {
                        // Reads in chunks of 4096 chars until the end of the stream. An
                        // IOException fails the load.
                        while ((len = reader.read(c)) != -1) {
                            buf.append(c, 0, len);
                        }
                    } catch (IOException ioe) {
                        throw new SQLException(ioe.getMessage());
                    }
                    paramValue = buf.toString();
                }
                properties.put(name, paramValue);
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_SOURCE_FIELD_PROPERTIES_SQL, false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error reading source field properties from repository database. " + se.getMessage());
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
            }
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves this object to the repository by inserting its records into the database.
     * <p/>
     * @param con
     * @throws FormException
     */
    public void saveSourceField(Connection con) throws FormException {
        // The field row is inserted first, then its property rows, then one link row per direct
        // child. The child fields themselves are not saved here, only the links. An SQLException
        // stops at the failing step, and earlier inserts are not undone here.
        saveSourceFieldToRepository(con);
        saveSourceFieldPropertiesToRepository(con);
        if (hasChildren()) {
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                SourceField child = (SourceField) iter.next();
                saveSourceFieldChildToRepository(con, child);
            }
        }
    }

    /**
     * Save the core properties of the source field, excluding any extra properties contained in the
     * additional properties table
     * @param con
     * @throws FormException
     */
    private void saveSourceFieldToRepository(Connection con) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_SOURCE_FIELD_SQL);
            stmt.setString(1, sourceFieldId);
            stmt.setString(2, source.getSourceId());
            if (sourceFieldType != null) {
                stmt.setString(3, sourceFieldType);
            } else {
                stmt.setNull(3, Types.VARCHAR);
            }
            // Zero length, sequence and decimal digits are stored as NULL. getInt reads NULL back
            // as 0, so a zero survives the round trip.
            if (sourceFieldLength != 0) {
                stmt.setInt(4, sourceFieldLength);
            } else {
                stmt.setNull(4, Types.BIGINT);
            }
            if (sourceFieldDescription != null) {
                stmt.setString(5, sourceFieldDescription);
            } else {
                stmt.setNull(5, Types.VARCHAR);
            }
            if (mandatory) {
                stmt.setString(6, "Y");
            } else {
                stmt.setString(6, "N");
            }
            if (persistent) {
                stmt.setString(7, "Y");
            } else {
                stmt.setString(7, "N");
            }
            if (sourceFieldSeq != 0) {
                stmt.setInt(8, sourceFieldSeq);
            } else {
                stmt.setNull(8, Types.BIGINT);
            }
            if (input) {
                stmt.setString(9, "Y");
            } else {
                stmt.setString(9, "N");
            }
            if (output) {
                stmt.setString(10, "Y");
            } else {
                stmt.setString(10, "N");
            }
            if (decimalDigits != 0) {
                stmt.setInt(11, decimalDigits);
            } else {
                stmt.setNull(11, Types.BIGINT);
            }
            if (query) {
                stmt.setString(12, "Y");
            } else {
                stmt.setString(12, "N");
            }
            if (returnParameter) {
                stmt.setString(13, "Y");
            } else {
                stmt.setString(13, "N");
            }
            if (uniqueKey) {
                stmt.setString(14, "Y");
            } else {
                stmt.setString(14, "N");
            }
            if (readOnly) {
                stmt.setString(15, "Y");
            } else {
                stmt.setString(15, "N");
            }

            if (repeatable) {
                stmt.setString(16, "Y");
            } else {
                stmt.setString(16, "N");
            }

            if (attribute) {
                stmt.setString(17, "Y");
            } else {
                stmt.setString(17, "N");
            }

            if (externalName != null) {
                stmt.setString(18, externalName);
            } else {
                stmt.setNull(18, Types.VARCHAR);
            }

            stmt.executeUpdate();
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting source field record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error saving source field, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Save the additional properties that are held for the source field
     * @param con
     * @throws FormConstructionException
     */
    private void saveSourceFieldPropertiesToRepository(Connection con) throws FormConstructionException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_SOURCE_FIELD_PROPERTIES_SQL);
            Iterator iterator = properties.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = (String) properties.get(key);
                // One prepared statement is reused for every property, and its parameters are
                // cleared so nothing carries over from the previous row. An empty map inserts
                // nothing.
                stmt.clearParameters();
                stmt.setString(1, sourceFieldId);
                stmt.setString(2, source.getSourceId());
                stmt.setString(3, key);
                if (value != null) {
                    // The value is sent as a character stream, matching the getCharacterStream
                    // read on load. The length passed is the number of chars in the String.
                    stmt.setCharacterStream(4, new StringReader(value), value.length());
                } else {
                    stmt.setNull(4, Types.VARCHAR);
                }
                stmt.executeUpdate();
            }
        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting source field property record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error saving source field property, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Persists the parent, child relationships
     * @param con
     * @param child
     * @throws FormException
     */
    private void saveSourceFieldChildToRepository(Connection con, SourceField child) throws FormException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(INSERT_SOURCE_FIELD_CHILDREN_SQL);
            stmt.setString(1, source.getSourceId());
            stmt.setString(2, sourceFieldId);
            stmt.setString(3, child.getSourceFieldId());
            stmt.executeUpdate();

        } catch (SQLException se) {
            ELogger.log(Level.ERROR, "Error inserting source field child record", false);
            ELogger.log(Level.ERROR, se.getMessage(), false);
            throw new FormConstructionException("SQL error saving source field child record, " + se.getMessage());
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Assigns the number of decimal places
     * </p>
     * @param newDecimalDigits
     */
    public void setDecimalDigits(int newDecimalDigits) {
        decimalDigits = newDecimalDigits;
    }

    /**
     * Assigns the data to be used to update the input flag
     * </p>
     * @param newInput
     */
    public void setInput(boolean newInput) {
        input = newInput;
    }

    /**
     * Assigns the data to be used to update the mandatory flag
     * </p>
     * @param newMandatory
     */
    public void setMandatory(boolean newMandatory) {
        mandatory = newMandatory;
    }

    /**
     * Assigns the data to be used to update the output flag
     * </p>
     * @param newOutput
     */
    public void setOutput(boolean newOutput) {
        output = newOutput;
    }

    /**
     * Assigns the data to be used to update the persistent flag
     * </p>
     * @param newPersistent
     */
    public void setPersistent(boolean newPersistent) {
        persistent = newPersistent;
    }

    /**
     * Sets the flag to indicate that the sourceField is for  a Select clause
     * </p>
     * @param newQuery
     */
    public void setQuery(boolean newQuery) {
        query = newQuery;
    }

    /**
     * Sets the flag to indicate that the sourceField is a return parameter
     * @param newReturnParameter
     */
    public void setReturnParameter(boolean newReturnParameter) {
        returnParameter = newReturnParameter;
    }

    /**
     * Assigns the resource
     * </p>
     * @param newSource
     */
    public void setSource(Source newSource) {
        source = newSource;
    }

    /**
     * Updates the description of the sourceField
     * </p>
     * @param newSourceFieldDescription
     */
    public void setSourceFieldDescription(String newSourceFieldDescription) {
        sourceFieldDescription = newSourceFieldDescription;
    }

    /**
     * @param newSourceFieldId
     */
    public void setSourceFieldId(String newSourceFieldId) {
        sourceFieldId = newSourceFieldId;
    }

    /**
     * Update the field with a new length
     * </p>
     * @param newSourceFieldLength
     */
    public void setSourceFieldLength(int newSourceFieldLength) {
        sourceFieldLength = newSourceFieldLength;
    }

    /**
     * Updates the sequence of the field
     * </p>
     * @param newSourceFieldSeq
     */
    public void setSourceFieldSeq(int newSourceFieldSeq) {
        sourceFieldSeq = newSourceFieldSeq;
    }

    /**
     * Updates the type of the sourceField
     * </p>
     * @param newSourceFieldType
     */
    public void setSourceFieldType(String newSourceFieldType) {
        sourceFieldType = newSourceFieldType;
    }

    /**
     * Returns true is this sourceField is a unique key
     * </p>
     * @return
     */
    public boolean isUniqueKey() {
        return uniqueKey;
    }


    /**
     * Sets whether this sourceField is a unique key or not.
     * </p>
     * @param newUniqueKey
     */
    public void setUniqueKey(boolean newUniqueKey) {
        uniqueKey = newUniqueKey;
    }

    /**
     * Indicates if the sourceField is readonly
     * </p>
     * @return
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Update the readonly tag
     * </p>
     * @param newReadOnly
     */
    public void setReadOnly(boolean newReadOnly) {
        readOnly = newReadOnly;
    }

    /**
     * Returns the field that is the direct parent of this field, null if this field
     * does not have a parent.
     * </p>
     * @return
     */
    public SourceField getParentField() {
        return parent;
    }

    /**
     * Retrieves the nearest ancestor field that is repeatable.
     * @return the repeatable ancestor field for this field object,
     * or null if there is none
     */
    public SourceField getParentRepeatingField() {
        // Walks up until it finds a repeatable ancestor or reaches the top. The root field itself
        // is returned if it is repeatable.
        SourceField parent = getParentField();
        if (parent == null) {
            return null;
        } else {
            if (parent.isRepeatable()) {
                return parent;
            } else {
                return parent.getParentRepeatingField();
            }
        }
    }

    /**
     * Sets the parent of the sourceField.
     * </p>
     * @param parent
     */
    public void setParent(Object parent) {
        // Anything other than a SourceField or null throws ClassCastException.
        this.parent = (SourceField) parent;
    }

    /**
     * Adds a child to this sourceField
     * </p>
     * @param child
     */
    public void addChild(Object child) {
        // Anything other than a SourceField throws ClassCastException. Duplicates are not checked,
        // so adding the same field twice lists it twice. The child is not removed from any earlier
        // parent's list.
        SourceField sf = (SourceField) child;
        if (children == null) {
            initialiseChildren();
        }
        children.add(sf);
        sf.setParent(this);
    }

    /**
     * returns the highest sequence number of the direct children of this sourceField
     * </p>
     * @return
     */
    public int getMaximumChildSequence() {
        // Example: children with sequences 10, 30 and 20 give 30. No children, or only zero or
        // negative sequences, give 0.
        int maxSeq = 0;
        if (children != null) {
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                SourceField sf = (SourceField) iter.next();
                if (sf.getSourceFieldSeq() > maxSeq) {
                    maxSeq = sf.getSourceFieldSeq();
                }
            }
        }
        return maxSeq;
    }

    /**
     * removes a child sourceField
     * </p>
     * @param field
     */
    public void removeChildField(SourceField field) {
        // The parent link is cleared even when the field was not in this list.
        if (children != null) {
            children.remove(field);
        }
        field.setParent(null);
    }

    /**
     * deletes all child fields of this sourceField from the resource
     * </p>
     */
    public void removeAllChildren() {
        // Expects children to have been initialised. With children null this throws
        // NullPointerException. Each child is deleted through the source, and then the list is
        // dropped.
        Iterator iter = children.iterator();
        while (iter.hasNext()) {
            SourceField sf = (SourceField) iter.next();
            source.deleteSourceField(sf, false);
        }
        children = null;
    }

    /**
     * intialises the child vector
     * </p>
     */
    void initialiseChildren() {
        children = new Vector();
    }

    /**
     * checks if the particular sourcField has child
     * </p>
     * @return
     */
    public boolean hasChildren() {
        // An empty list counts as having no children.
        if (children == null || children.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * returns the child at the given index
     * </p>
     * @param index
     * @return
     */
    public Object getChild(int index) {
        // Requires children to exist. The index is not checked here.
        return children.get(index);
    }

    /**
     * returns the children count
     * </p>
     * @return
     */
    public int getChildCount() {
        if (children != null) {
            return children.size();
        } else {
            return 0;
        }
    }

    /**
     * checks if the particular sourceField has parent
     * </p>
     * @return
     */
    public boolean hasParent() {
        // A CustomSourceRootField parent counts as no parent, although getParentField still
        // returns it.
        if (parent == null || parent instanceof CustomSourceRootField) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Return the flag that tells us whether the item is repeatable or not
     * </p>
     * @return
     */
    public boolean isRepeatable() {
        return repeatable;
    }

    /**
     * updates the repeatable flag of sourceField
     * </p>
     * @param newRepeatable
     */
    public void setRepeatable(boolean newRepeatable) {
        repeatable = newRepeatable;
    }


    /**
     * gives string representation of sourceField object
     * </p>
     * @return
     */
    @Override
    public String toString() {
        return sourceFieldId;
    }

    /**
     * returns an array of SourceFields from root to this field
     * </p>
     * @return
     */
    public SourceField[] getPathToRoot() {

        // The list is built from this field up to the top, then reversed so the array starts at
        // the top. Example: C under B under root A gives [A, B, C]. Both the root and this field
        // are included.
        ArrayList hierList = new ArrayList();
        SourceField currentField = this;
        while (currentField != null) {
            hierList.add(currentField);
            currentField = currentField.getParentField();
        }
        int depth = hierList.size();
        SourceField[] hierarchy = new SourceField[depth];
        for (int count = 0; count < depth; count++) {
            hierarchy[count] = (SourceField) hierList.get(depth - (count + 1));
        }
        return hierarchy;
    }

    /**
     * returns the index of the given child, or -1 if it is not a child
     * </p>
     * @param child
     * @return
     */
    public int getIndexToChild(SourceField child) {
        return children.indexOf(child);
    }

    /**
     * checks whether the sourceField belongs to the instance of CustomSourceRootFiled
     * </p>
     * @return
     */
    public boolean isRoot() {
        if (this instanceof CustomSourceRootField) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * gives sourceFields in a TreeSet
     * </p>
     * @return
     */
    public TreeSet getChildren() {
        return getChildren(true, false, false);
    }

    /**
     * returns sourceFields according to the param conditions
     * </p>
     * @param includeChildren
     * @param includeParent
     * @param includeRepeatableFields
     * @return
     */
    public TreeSet<SourceField> getChildren(boolean includeChildren, boolean includeParent, boolean includeRepeatableFields) {
        // The set is sorted by field id through compareTo, so two fields with the same id collapse
        // into one entry.
        TreeSet<SourceField> allChildren = new TreeSet<SourceField>();
        if (children != null) {
            Iterator iter = children.iterator();
            while (iter.hasNext()) {
                SourceField sf = (SourceField) iter.next();
                // A repeatable child is skipped together with its whole subtree, because the
                // continue comes before the recursive call.
                if (sf.isRepeatable() && !includeRepeatableFields) {
                    continue;  //we are not supposed to add repeatable fields
                }
                allChildren.add(sf);
                if (includeChildren) {
                    allChildren.addAll(sf.getChildren(includeChildren, includeParent, includeRepeatableFields));
                }
            }
        }
        // The recursive call passes includeParent on, so each visited child also adds itself and
        // the set absorbs the repeat. The root field is never included.
        if (includeParent && !(this instanceof CustomSourceRootField)) {
            allChildren.add(this);
        }
        return allChildren;
    }

    /**
     * gives the children in a vector
     * </p>
     * @return
     */
    public Vector getDirectChildren() {
        // Returns the live Vector, or null when no child has been added.
        return children;
    }


    /**
     * Indicates if the field is an XML attribute
     * </p>
     * @return
     */
    public boolean isAttribute() {
        return attribute;
    }

    /**
     * assigns the field as an XML attribute
     * </p>
     * @param newAttribute
     */
    public void setAttribute(boolean newAttribute) {
        attribute = newAttribute;
    }

    /**
     * validate that the field id conforms to the requirements
     * i.e. starts with the parent id.  If no parent exists
     * return false.
     * </p>
     * @return
     */
    public boolean validateAttributeFieldName() {
        // Example: under parent ADDR, the id ADDR_TYPE passes, but ADDRTYPE and TYPE fail. A field
        // whose parent is the root fails, because hasParent is false.
        if (!hasParent()) {
            return false;
        }
        String parentFieldId = parent.getSourceFieldId();
        if (!this.sourceFieldId.startsWith(parentFieldId + "_")) {
            return false;
        }
        return true;
    }

    /**
     * Gets the external name. When present, this
     * is the name that is connected with the variable
     * in the external system.
     * </p>
     * @return
     */
    public String getExternalName() {
        return this.externalName;
    }

    /**
     * Sets the external name.
     * </p>
     * @param newExternalName
     */
    public void setExternalName(String newExternalName) {
        this.externalName = newExternalName;
    }

    /**
     * Retrieves the string value of a property, or null if no such value exists.
     * @param propertyName the name of the property to get
     * @return value of the property, or null if no such value exists
     **/
    public String getPropertyValue(String propertyName) {
        return (String) properties.get(propertyName);
    }

    /**
     * Retrieves the string value of a property, or a defined default if
     * no such value exists.
     * @param propertyName the name of the property to retrieve
     * @param defaultValue the value to use if no property exists
     * @return value of the property, or the supplied default value
     **/
    public String getPropertyValue(String propertyName, String defaultValue) {
        String value = (String) properties.get(propertyName);
        // A property stored with a null value also yields the default.
        return value == null ? defaultValue : value;
    }

    /**
     * Sets a property name and value pair against this resource field.  State
     * is preserved to the repository only when the save method is called.
     * @param propertyName the property name
     * @param propertyValue the property value
     **/
    public void setPropertyValue(String propertyName, String propertyValue) {
        properties.put(propertyName, propertyValue);
    }

    /**
     * Gets all properties bound to this field.
     * @return a Map containing all current properties
     **/
    public Map getProperties() {
        // Returns the live map. Changes made through it are kept and saved just as with
        // setPropertyValue.
        return properties;
    }

    /**
     * Same reference as getParentField, typed as Object.
     */
    public Object getParent() {
        return parent;
    }

    /**
     * Checks if a parameter is marked for dynamic sql
     * @return
     */
    public boolean isDynamicSql() {
        String prop = getPropertyValue(DYNAMIC_SQL_PROPERTY);
        // A missing property, or any value other than "true" (case ignored), reads as false.
        return Boolean.parseBoolean(prop);
    }

    public void setDynamicSql(boolean newDynamicSql) {
        // Stored as the text "true" or "false".
        setPropertyValue(DYNAMIC_SQL_PROPERTY, new Boolean(newDynamicSql).toString());
    }

}
