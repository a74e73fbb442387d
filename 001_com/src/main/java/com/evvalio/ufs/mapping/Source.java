package com.evvalio.ufs.mapping;

import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.RuntimeBusinessView;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.utility.DesignerFieldNameResolver;
import com.evvalio.ufs.utility.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * A resource built from source fields. Each field is held twice: in sourceFields in insertion
 * order and in sourceFieldsById under its id, and callers that change one collection must change
 * the other. compareTo and hashCode use only the id.
 */
public class Source extends EntityObject implements Comparable<Source>, Cloneable, DesignerFieldNameResolver {
    public static final int LENGTH_SOURCE_DESCRIPTION = 2000;

    public static final String SOURCE_TYPE_DATABASE = "D";
    public static final String SOURCE_TYPE_MQ = "M";
    public static final String SOURCE_TYPE_EMAIL = "E";
    public static final String SOURCE_TYPE_CUSTOM = "C";
    public static final String SOURCE_TYPE_PRINT = "P";
    public static final String SOURCE_TYPE_STORED_PROCEDURE = "S";
    public static final String SOURCE_TYPE_XML = "X";
    public static final String SOURCE_TYPE_WEB_SERVICES = "W";

    public static final String FIELD_TYPE_BIT = "BIT";
    public static final String FIELD_TYPE_BOOLEAN = "BOOLEAN";
    public static final String FIELD_TYPE_TINYINT = "TINYINT";
    public static final String FIELD_TYPE_SMALLINT = "SMALLINT";
    public static final String FIELD_TYPE_INTEGER = "INTEGER";
    public static final String FIELD_TYPE_BIGINT = "BIGINT";
    public static final String FIELD_TYPE_FLOAT = "FLOAT";
    public static final String FIELD_TYPE_REAL = "REAL";
    public static final String FIELD_TYPE_DOUBLE = "DOUBLE";
    public static final String FIELD_TYPE_NUMBER = "NUMBER";
    public static final String FIELD_TYPE_NUMERIC = "NUMERIC";
    public static final String FIELD_TYPE_DECIMAL = "DECIMAL";
    public static final String FIELD_TYPE_CHAR = "CHAR";
    public static final String FIELD_TYPE_VARCHAR = "VARCHAR";
    public static final String FIELD_TYPE_LONGVARCHAR = "LONGVARCHAR";
    public static final String FIELD_TYPE_DATE = "DATE";
    public static final String FIELD_TYPE_TIME = "TIME";
    public static final String FIELD_TYPE_TIMESTAMP = "TIMESTAMP";
    public static final String FIELD_TYPE_BINARY = "BINARY";
    public static final String FIELD_TYPE_VARBINARY = "VARBINARY";
    public static final String FIELD_TYPE_LONGVARBINARY = "LONGVARBINARY";
    public static final String FIELD_TYPE_NULL = "NULL";
    public static final String FIELD_TYPE_OTHER = "OTHER";
    public static final String FIELD_TYPE_JAVA_OBJECT = "JAVA_OBJECT";
    public static final String FIELD_TYPE_DISTINCT = "DISTINCT";
    public static final String FIELD_TYPE_STRUCT = "STRUCT";
    public static final String FIELD_TYPE_ARRAY = "ARRAY";
    public static final String FIELD_TYPE_BLOB = "BLOB";
    public static final String FIELD_TYPE_CLOB = "CLOB";
    public static final String FIELD_TYPE_REF = "REF";

    private static final String[] SUPPORTED_FIELD_TYPES_DATABASE = {
            FIELD_TYPE_BIGINT, FIELD_TYPE_BIT, FIELD_TYPE_BOOLEAN, FIELD_TYPE_CHAR, FIELD_TYPE_CLOB, FIELD_TYPE_DATE,
            FIELD_TYPE_DECIMAL, FIELD_TYPE_DOUBLE, FIELD_TYPE_FLOAT, FIELD_TYPE_INTEGER, FIELD_TYPE_LONGVARCHAR,
            FIELD_TYPE_NUMBER, FIELD_TYPE_NUMERIC, FIELD_TYPE_REAL, FIELD_TYPE_SMALLINT, FIELD_TYPE_TIME,
            FIELD_TYPE_TIMESTAMP, FIELD_TYPE_TINYINT, FIELD_TYPE_VARCHAR};
    private static final String[] SUPPORTED_FIELD_TYPES_EMAIL = {FIELD_TYPE_VARCHAR};
    private static final String[] SUPPORTED_FIELD_TYPES_MQ = {
            FIELD_TYPE_CHAR, FIELD_TYPE_FLOAT, FIELD_TYPE_INTEGER, FIELD_TYPE_NUMBER, FIELD_TYPE_VARCHAR};
    private static final String[] SUPPORTED_FIELD_TYPES_CUSTOM = {
            FIELD_TYPE_INTEGER, FIELD_TYPE_NUMBER, FIELD_TYPE_CHAR, FIELD_TYPE_DATE, FIELD_TYPE_BOOLEAN, FIELD_TYPE_TIME,
            "DATETIME"}; // todo - define FIELD_TYPE_DATETIME = "DATETIME"
    private static final String[] SUPPORTED_FIELD_TYPES_PRINT = {FIELD_TYPE_VARCHAR};
    private static final String[] SUPPORTED_FIELD_TYPES_XML = {
            FIELD_TYPE_INTEGER, FIELD_TYPE_NUMBER, FIELD_TYPE_CHAR, FIELD_TYPE_DATE, FIELD_TYPE_BOOLEAN};

    // ------------------
    // Source Index Types
    // ------------------

    public static final int SOURCE_INDEX_DATABASE = 0;
    protected static final int SOURCE_INDEX_EMAIL = 1;
    protected static final int SOURCE_INDEX_MQ = 2;
    protected static final int SOURCE_INDEX_CUSTOM = 3;
    protected static final int SOURCE_INDEX_PRINT = 4;
    private static final int SOURCE_INDEX_XML = 5;
    private static final int SOURCE_INDEX_WEB_SERVICES = 6;

    /**
     * Row order must match the SOURCE_INDEX_* values, so row 0 is database and row 5 is XML. Only
     * indices 0 to 5 have a row; looking up index 6 or -1 throws ArrayIndexOutOfBoundsException.
     */
    public static final String[][] SUPPORTED_FIELD_TYPES = {
            SUPPORTED_FIELD_TYPES_DATABASE, SUPPORTED_FIELD_TYPES_EMAIL, SUPPORTED_FIELD_TYPES_MQ,
            SUPPORTED_FIELD_TYPES_CUSTOM, SUPPORTED_FIELD_TYPES_PRINT, SUPPORTED_FIELD_TYPES_XML};

    protected String sourceType;
    protected String sourceDescription;

    protected boolean input;
    protected boolean output;
    protected boolean debug;

    protected String resourceType;


    /**
     * Keyed by source field id. An id added twice keeps only the last field here, while
     * sourceFields keeps both.
     */
    protected Hashtable<String, SourceField> sourceFieldsById;

    /**
     * a sequence-ordered list of fields. So far it is only used with MQ resource
     */
    protected Vector<SourceField> sourceFieldsInSeq;

    // todo - have sourcefieldsbyid and sourcefieldsinseq share sourcefields objects, so as not to waste memory
    // todo - deal with changing the name of sourcefields... in both a String Vector of ids and a Vector of
    // sourcefielsd objects - for mq source type

    private Vector<SourceField> sourceFields;

    private boolean sequenceOfFieldsNeeded = false;

    /**
     * sourceFieldsInSeq is left null here. It is created only by clone for MQ sources or sources
     * that already have one, by
     * setupSourceFieldsInSeq or by addSourceFieldInSeq, so readers of getSourceFieldsInSeq must
     * allow for null.
     */
    public Source(String sourceId) {
        super(sourceId);

        sourceFields = new Vector<SourceField>();

        sourceFieldsById = new Hashtable<String, SourceField>();
    }

    public Source(String sourceId, String sourceType) {
        this(sourceId);
        this.sourceType = sourceType;
    }

    /**
     * @param sourceField
     */
    public void addSourceField(SourceField sourceField) {

        // There is no duplicate check. A second field with the same id replaces the map entry, but
        // both fields stay in sourceFields.
        sourceFields.add(sourceField);

        sourceFieldsById.put(sourceField.getSourceFieldId(), sourceField);

        // todo - support mq sequences how???
    }

    public void setSequenceOfFieldsNeeded() {
        sequenceOfFieldsNeeded = true;
    }
    public boolean isSequenceOfFieldsNeeded() {
        return sequenceOfFieldsNeeded;
    }

    @Override
    public Object clone() {
        Source clone;

        try {

            // super.clone is shallow, so the clone shares this source's collections until the
            // setup calls below replace them. The original's collections are never written to.
            clone = (Source)super.clone();
        } catch(CloneNotSupportedException e) {

            // todo - make a policy for logging and throwing exceptions
            String msg = "Error cloning resource " + id + " " + e.getMessage();

            ELogger.log(Level.ERROR, msg, false);
            // Callers get null, not an exception, when cloning fails. The error is only logged.
            return null;
        }

        // setup empty objects - then construct clones below - we don't care what's there - that's what we're replacing
        clone.setupSourceFields(new Vector(sourceFields.size()));
        clone.setupSourceFieldsById(new Hashtable(sourceFieldsById.size()));

        boolean copyInSeq = SOURCE_TYPE_MQ.equals(sourceType) || sourceFieldsInSeq != null;
        if (copyInSeq) {
            clone.setupSourceFieldsInSeq(new Vector(sourceFields.size()));
        }

        // Clone source fields
        Enumeration<SourceField> e = sourceFields.elements();

        while (e.hasMoreElements()) {
            SourceField sf = e.nextElement();
            // Each field is copied and re-pointed at the new source. The map key comes from the
            // field's current id, so a stale key left in sourceFieldsById is not carried over.
            SourceField sfClone = (SourceField) sf.clone();

            // todo - use addSourceField(SourceField)
            clone.getSourceFields().add(sfClone);
            clone.getSourceFieldsById().put(sf.getSourceFieldId(), sfClone);
            if (copyInSeq) {
                clone.getSourceFieldsInSeq().add(sfClone);
            }
            sfClone.setSource(clone);
        }

        // Setup relationships in the clones
        Enumeration<SourceField> cloneEnum = clone.getSourceFields().elements();
        while (cloneEnum.hasMoreElements()) {
            SourceField sf = cloneEnum.nextElement();
            sf.cloneParentChildRelationships(clone.getSourceFieldsById());
        }

        if (copyInSeq) {
            // The MQ list is filled in insertion order, so it is sorted afterwards to give
            // sequence order.
            Collections.sort(clone.getSourceFieldsInSeq(), new SourceFieldSequenceComparator());
        }

        return clone;
    }

    public int compareTo(Source source) {
        return id.compareTo(source.getSourceId());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Source Fields Operations
    // ---------------------------------------------------------------------------------------------------------------
    public void deleteSourceField(SourceField field) {
        deleteSourceField(field, true);
    }

    /**
     * The field is removed from sourceFields, sourceFieldsById and, if present, sourceFieldsInSeq.
     * A null or empty id skips the map removal. Passing false leaves the parent's child list
     * unchanged.
     */
    public void deleteSourceField(SourceField field, boolean deleteFromParent) {

        sourceFields.remove(field);

        if (sourceFieldsInSeq != null)
            sourceFieldsInSeq.remove(field);

        //	todo - Do we still need this? Get rid of this unless it's still being used somewhere
        if (field.getSourceFieldId() != null && field.getSourceFieldId().length() > 0)
            sourceFieldsById.remove(field.getSourceFieldId());

        if (deleteFromParent) {
            SourceField parent = field.getParentField();
            if (parent != null) {
                parent.removeChildField(field);
            }
        }

        if (field.hasChildren()) {
            field.removeAllChildren();
        }
    }

    /**
     * The old key must be removed before the id changes, because afterwards the field can no
     * longer be found by its old name. If newName is already used, that field loses its map entry.
     * The field keeps its position in sourceFields.
     */
    public void renameSourceField(SourceField field, String newName) {
        String oldId = field.getSourceFieldId();

        sourceFieldsById.remove(oldId);

        field.setSourceFieldId(newName);

        sourceFieldsById.put(newName, field);
    }

    public String getSourceDescription() {
        return sourceDescription;
    }

    /**
     * Returns null for an unknown id. Hashtable throws NullPointerException for a null id.
     */
    public SourceField getSourceField(String sourceFieldId) {

        return sourceFieldsById.get(sourceFieldId);
    }

    public Vector<SourceField> getAllNonRepeatingChildFields(String repeatingFieldId,
                                                                      boolean includingParent) throws
        FormException{
        return getSourceFields(repeatingFieldId, true, includingParent, false);
    }

    /**
     * A null repeatingFieldId selects every top-level field, minus repeatable ones unless
     * includeRepeatableFields is set. Results pass through a TreeSet, so ordering and removal of
     * duplicates follow SourceField's own ordering. A field reached twice appears once.
     */
    public Vector<SourceField> getSourceFields(String repeatingFieldId, boolean includeChildren,
                                               boolean includingParent, boolean includeRepeatableFields) throws
        FormException {

        TreeSet<SourceField> children = new TreeSet<SourceField>();

        if(repeatingFieldId != null) {
            // Return the children of the specified field
            SourceField sf = getSourceField(repeatingFieldId);

            if(sf == null) {

                String msg = "Error - repeating field " + repeatingFieldId + " does not exist in resource " + id;
                ELogger.log(Level.ERROR, msg,false);

                // An unknown repeating field id is logged and then thrown as a FormException,
                // rather than returning an empty vector.
                throw new FormException(msg);
            } else {
                children = sf.getChildren(includeChildren, includingParent, includeRepeatableFields);
            }

        } else {
            // Return all top-level eligible fields

            Iterator<SourceField> iter = sourceFields.iterator();
            while(iter.hasNext()) {
                SourceField sf = iter.next();

                if(!sf.hasParent()) {
                    // then it's top-level
                    if(includeRepeatableFields || !sf.isRepeatable()) {
                        // then add it
                        children.addAll(sf.getChildren(includeChildren, includingParent, includeRepeatableFields));
                    }
                }
            }
        }

        return new Vector<SourceField>(children);
     }

    /**
     * Returns the live vector. Adding to it directly bypasses sourceFieldsById, which is why
     * callers must then put the field into the map themselves.
     */
    public Vector<SourceField> getSourceFields() {
        return sourceFields;
    }

    public Hashtable<String, SourceField> getSourceFieldsById() {
        return sourceFieldsById;
    }

    /**
     * Returns a live key view, so later additions to the map show up in it.
     */
    public Collection getSourceFieldIds() {
        return sourceFieldsById.keySet();
    }

    public boolean hasSourceFields() {
        return (sourceFields.size() > 0);
    }

    /**
     * a sequence-ordered list of fields. So far it is only used with MQ resource
     * @return Vector of fields
     */
    public Vector<SourceField> getSourceFieldsInSeq() {
        return sourceFieldsInSeq;
    }

    public String getSourceId() {
        return id;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * returns index of supported field types array for this source type.
     */
    public int getSupportedTypesIndex() {
      // This class always returns -1. isSourceTypeSupported(String) then indexes
      // SUPPORTED_FIELD_TYPES with -1 and throws, unless a subclass returns a real index.
      return -1;
    }

    // Returns true if the internalDataType is compatible with the sourceDataType
    public boolean isConversionLegal(String internalDataType, String sourceDataType) {

        // todo - change this to isTypeSupported - but that needs to factor in the legality also...
        // todo - need to stop using magic numbers
        // isTypeSupported() - inQ, outQ, both

        // Type Checking is only done for DB and stored procedure sources
        if ((sourceType.equals(SOURCE_TYPE_DATABASE))
                || (sourceType.equals(SOURCE_TYPE_STORED_PROCEDURE))){

            // The first matching internal category decides the result. Reordering these branches
            // changes the answer for any type that FieldInputTypes places in more than one
            // category.
            if (FieldInputTypes.isBoolean(internalDataType)) {
                 // todo - this does not support oracle number
                if ((sourceDataType.equals(FIELD_TYPE_CHAR))
                        || (sourceDataType.equals(FIELD_TYPE_VARCHAR))
                        || (sourceDataType.equals(FIELD_TYPE_BOOLEAN))
                        || (sourceDataType.equals(FIELD_TYPE_BIT))
                        || (sourceDataType.equals(FIELD_TYPE_TINYINT))
                        || (sourceDataType.equals(FIELD_TYPE_SMALLINT))
                        || (sourceDataType.equals(FIELD_TYPE_INTEGER))
                        || (sourceDataType.equals(FIELD_TYPE_BIGINT))
                        || (sourceDataType.equals(FIELD_TYPE_NUMERIC))
                        || (sourceDataType.equals(FIELD_TYPE_DECIMAL))) {
                    return true;
                } else {
                    return false;
                }
            } else if ((FieldInputTypes.isCharacter(internalDataType))) {
                if ((sourceDataType.equals(FIELD_TYPE_CHAR))
                        || (sourceDataType.equals(FIELD_TYPE_VARCHAR))
                        || (sourceDataType.equals(FIELD_TYPE_LONGVARCHAR))
                        || (sourceDataType.equals(FIELD_TYPE_CLOB))
                        || (sourceDataType.equals(FIELD_TYPE_TIME))
                        || (sourceDataType.equals(FIELD_TYPE_TINYINT))
                        || (sourceDataType.equals(FIELD_TYPE_SMALLINT))
                        || (sourceDataType.equals(FIELD_TYPE_INTEGER))
                        || (sourceDataType.equals(FIELD_TYPE_BIGINT))
                        || (sourceDataType.equals(FIELD_TYPE_FLOAT))
                        || (sourceDataType.equals(FIELD_TYPE_DOUBLE))
                        || (sourceDataType.equals(FIELD_TYPE_DECIMAL))
                        || (sourceDataType.equals(FIELD_TYPE_NUMBER))
                        || (sourceDataType.equals(FIELD_TYPE_NUMERIC))
                        || (sourceDataType.equals(FIELD_TYPE_REAL))
                    ) {
                    return true;
                } else {
                    return false;
                }
            } else if (FieldInputTypes.isDate(internalDataType)) {
                if ((sourceDataType.equals(FIELD_TYPE_DATE))
                        || (sourceDataType.equals(FIELD_TYPE_TIMESTAMP)
                        || (sourceDataType.equals(FIELD_TYPE_CHAR)
                        || (sourceDataType.equals(FIELD_TYPE_VARCHAR))
                        || (sourceDataType.equals(FIELD_TYPE_LONGVARCHAR)))))   {
                    return true;
                } else {
                    return false;
                }
            } else if (FieldInputTypes.isTime(internalDataType)) {
                if ((sourceDataType.equals(FIELD_TYPE_TIME))
                        || (sourceDataType.equals(FIELD_TYPE_TIMESTAMP)
                        || (sourceDataType.equals(FIELD_TYPE_CHAR)
                        || (sourceDataType.equals(FIELD_TYPE_VARCHAR))
                        || (sourceDataType.equals(FIELD_TYPE_LONGVARCHAR)))))   {
                    return true;
                } else {
                    return false;
                }
            } else if (FieldInputTypes.isDateTime(internalDataType)) {
                // Date-time is the only category that accepts both DATE and TIME columns.
                if ((sourceDataType.equals(FIELD_TYPE_TIME))
                        || (sourceDataType.equals(FIELD_TYPE_DATE))
                        || (sourceDataType.equals(FIELD_TYPE_TIMESTAMP)
                        || (sourceDataType.equals(FIELD_TYPE_CHAR)
                        || (sourceDataType.equals(FIELD_TYPE_VARCHAR))
                        || (sourceDataType.equals(FIELD_TYPE_LONGVARCHAR))))) {

                    return true;
                } else {
                    return false;
                }
            } else if ((FieldInputTypes.isNumber(internalDataType))
                    || (FieldInputTypes.isInteger(internalDataType))
                    || (FieldInputTypes.isCurrency(internalDataType))) {
                if ((sourceDataType.equals(FIELD_TYPE_TINYINT))
                        || (sourceDataType.equals(FIELD_TYPE_SMALLINT))
                        || (sourceDataType.equals(FIELD_TYPE_INTEGER))
                        || (sourceDataType.equals(FIELD_TYPE_BIGINT))
                        || (sourceDataType.equals(FIELD_TYPE_FLOAT))
                        || (sourceDataType.equals(FIELD_TYPE_DOUBLE))
                        || (sourceDataType.equals(FIELD_TYPE_DECIMAL))
                        || (sourceDataType.equals(FIELD_TYPE_NUMBER))
                        || (sourceDataType.equals(FIELD_TYPE_NUMERIC))
                        || (sourceDataType.equals(FIELD_TYPE_REAL))
                        || (sourceDataType.equals(FIELD_TYPE_CHAR))
                        || (sourceDataType.equals(FIELD_TYPE_VARCHAR))
                        || (sourceDataType.equals(FIELD_TYPE_LONGVARCHAR))) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (sourceType.equals(SOURCE_TYPE_EMAIL)) {
            return true;
        } else if (sourceType.equals(SOURCE_TYPE_MQ)) {
            return true;
        } else if (sourceType.equals(SOURCE_TYPE_CUSTOM)) {
            return true;
        } else if (sourceType.equals(SOURCE_TYPE_XML)) {
            return true;
        } else if (sourceType.equals(SOURCE_TYPE_PRINT)) {
            return true;

        } else // Return false by default until we know how to check other source types
            return false;
    }

    public boolean isInput() {
        return input;
    }

    public boolean isOutput() {
        return output;
    }

    public boolean isSourceTypeSupported(String type) {

        // todo - this algorithm needs to first get the index type of the source
        // and then look up the supported types using that index

        String supportedTypes[] = SUPPORTED_FIELD_TYPES[getSupportedTypesIndex()];

        for (int j = 0; j < supportedTypes.length; j++)
            if (supportedTypes[j].equals(type))
                return true;

        return false;
    }

    /**
     * this is the version you should use when the caller already has knowledge of the supported index
     */
    public boolean isSourceTypeSupported(String type, int typeIndex) {

        String supportedTypes[] = SUPPORTED_FIELD_TYPES[typeIndex];

        for (int j = 0; j < supportedTypes.length; j++)
            if (supportedTypes[j].equals(type))
                return true;

        return false;
    }

    /**
     * Doubles each single quote, so it's becomes it''s. A null textIn throws NullPointerException
     * at the indexOf check.
     */
    public String replaceSingleQuotes(String textIn) throws FormException {


        // Performance Optimization - Assume false condition will be most common, and just return fast in that case
        if (textIn.indexOf("\'") == -1)
            return textIn;

        Utility utility = new Utility();
        return utility.replaceString(textIn, "\'", "\'\'");
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Setters
    // ---------------------------------------------------------------------------------------------------------------
    public void setSourceDescription(String newSourceDescription) {
        this.sourceDescription = newSourceDescription;
    }

    public void setSourceId(String newSourceId) {
        this.id = newSourceId;
    }

    public void setSourceType(String newSourceType) {
        sourceType = newSourceType;
    }

    private void setupSourceFields(Vector sourceFields) {
        this.sourceFields = sourceFields;
    }

    private void setupSourceFieldsById(Hashtable sourceFieldsById) {
        this.sourceFieldsById = sourceFieldsById;
    }

    /**
     * a sequence-ordered list of fields. So far it is only used with MQ resources
     * @param sourceFieldsInSeq
     */
    public void setupSourceFieldsInSeq(Vector<SourceField> sourceFieldsInSeq) {
        this.sourceFieldsInSeq = sourceFieldsInSeq;
    }

    /**
     * a sequence-ordered list of fields. It is only setup if the source is MQ type
     * and or if there is so reason to. It allows the field sequence ordering to be
     * different from the parent-child ordering
     *
     * @param sf
     */
    public void addSourceFieldInSeq(SourceField sf) {
        // The list is created on first use. The same field can be added more than once, and no
        // sorting is done here.
        if (sourceFieldsInSeq == null) {
            sourceFieldsInSeq = new Vector();
        }

        sourceFieldsInSeq.add(sf);
    }
    public String getSourceTypeName() {
        return "";
    }



    /**
     * build and return a list of the repeatable field names - this is useful for the GUI
     * to offer the user a list of names to select from for thing like the ARK and MQ
     * @return Collection of values
     */
    public Collection getListOfTableCandidateFieldNames() {
        // Collects the ids of repeatable fields at every level, not only top-level ones. String
        // ordering is case-sensitive, so upper-case names sort before lower-case.
        ArrayList list = new ArrayList();

        Iterator iter = sourceFields.iterator();
        // todo - iterate over the hashtable sourcefileldsby id would avoid the cast
        while(iter.hasNext()) {
            SourceField sf = (SourceField)iter.next();

            if(sf.isRepeatable()) {
                list.add(sf.getSourceFieldId());

            }
        }

        // sort alphabetically
        if (list.size() > 1) {
            Collections.sort(list);
        }

        return list;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean b) {
        debug = b;
    }

    /**
     * this provides an algorithmic way to assign sequences to sourcefields
     */
    public void sequenceResourceFieldsWithinParent() {
        ArrayList topLevelFields = new ArrayList();

        // todo - iterator over the hashtable sourcefileldsby id would avoid the cast
        Iterator fieldIter = sourceFields.iterator();

        while (fieldIter.hasNext()) {
            SourceField sf = (SourceField) fieldIter.next();

            if (sf.hasChildren()) {
                int seq = 1;
                // Sorting must come before numbering, otherwise the new numbers would follow list
                // order rather than the old sequence order.
                Collections.sort(sf.getDirectChildren(), new SourceFieldSequenceComparator());
                for (int i = 0; i < sf.getChildCount(); i++) {
                    SourceField child = (SourceField) sf.getChild(i);
                    child.setSourceFieldSeq(seq);
                    seq++;
                }
            }

            if (!sf.hasParent()) {
                topLevelFields.add(sf);
            }
        }

        Collections.sort(topLevelFields, new SourceFieldSequenceComparator());

        Iterator topLevelIter = topLevelFields.iterator();

        // renumber the top-level fields
        int seq = 1;
        while (topLevelIter.hasNext()) {
            // todo - create a filter and use the filterVector to do all the work
            SourceField sf = (SourceField) topLevelIter.next();

            sf.setSourceFieldSeq(seq);
            seq++;
        }
    }

    /**
     * this returns a list of the names of the source fields that do not have a parent
     * @return List
     */
    public List getTopLevelFieldNames() {
        // Names come out in sequence order because getTopLevelFields sorts them.
        ArrayList names = new ArrayList();

        Iterator iter = getTopLevelFields().iterator();

        while (iter.hasNext()) {
            SourceField sf = (SourceField) iter.next();
            names.add(sf.getSourceFieldId());
        }
        names.trimToSize();    // no more being added to this

        return names;
    }

    /**
     * @return List which contains source field
     */
    public List getTopLevelFields() {
        ArrayList fields = new ArrayList();

        //todo - rather than iterating and checking - there might be better approach using the sequences that are ordered
        Iterator iter = getSourceFields().iterator();
        while (iter.hasNext()) {
            SourceField sf = (SourceField) iter.next();

            if (!sf.hasParent()) {
                fields.add(sf);
            }
        }

        // sourceFields is in insertion order, so this sort is what puts the result in sequence
        // order.
        Collections.sort(fields, new SourceFieldSequenceComparator());

        fields.trimToSize();    // no more being added to this

        return fields;
    }

    public void removeAllExistingSourceFields() {
        // sourceFields is never null after construction. The other two collections can be null and
        // are checked before use.
        sourceFields.removeAllElements();

        if (sourceFieldsById != null)
            sourceFieldsById.clear();

        if (sourceFieldsInSeq != null)
            sourceFieldsInSeq.removeAllElements();

    }

    /**
     * returns one of the SOURCE_INDEX_* values for this source type,
     * or -1 if the source type is unknown
     *
     * @return source index
     */
    public int getSourceIndexType() {
        if (sourceType.equals(SOURCE_TYPE_CUSTOM)) {
            return SOURCE_INDEX_CUSTOM;
        } else if (sourceType.equals(SOURCE_TYPE_DATABASE)) {
            return SOURCE_INDEX_DATABASE;
        } else if (sourceType.equals(SOURCE_TYPE_EMAIL)) {
            return SOURCE_INDEX_EMAIL;
        } else if (sourceType.equals(SOURCE_TYPE_STORED_PROCEDURE)) {
            return SOURCE_INDEX_DATABASE;
        } else if (sourceType.equals(SOURCE_TYPE_MQ)) {
            return SOURCE_INDEX_MQ;
        } else if (sourceType.equals(SOURCE_TYPE_PRINT)) {
            return SOURCE_INDEX_PRINT;
        } else if (sourceType.equals(SOURCE_TYPE_XML)) {
            return SOURCE_INDEX_XML;
        } else if (sourceType.equals(SOURCE_TYPE_WEB_SERVICES)) {
            return SOURCE_INDEX_WEB_SERVICES;
        }

        return -1;
    }

    public void printSourceFieldsById() {
        Enumeration e = sourceFieldsById.elements();
        while (e.hasMoreElements()) {
            SourceField sf = (SourceField) e.nextElement();
            System.out.println(sf.getSourceFieldId());
        }
    }

    /**
     * @todo - get rid of the linear search, replace it with a hashed search
     * @param fieldName
     * @param caseSensitive
     * @return searched resource field
     */
    public SourceField getSourceFieldByName(String fieldName, boolean caseSensitive) {

        // Case-sensitive lookup is a single hash lookup. The case-insensitive path scans every key
        // and returns the first match in Hashtable order. When two ids differ only in case, which
        // one is returned is unspecified.
        if (caseSensitive)
            return sourceFieldsById.get(fieldName);


        Enumeration e = sourceFieldsById.keys();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();

            if (name.equalsIgnoreCase(fieldName)) {
                return sourceFieldsById.get(name);
            }
        }

        return null;
    }

    /**
     * @throws UnsupportedFieldTypeException
     */
    public SourceFieldImportInfo getSourceFieldImportInfo(SourceField sourceField) throws
            UnsupportedFieldTypeException {
        // Each of these calls builds a new BuiltInSourceFieldImporter, so no state is carried
        // between calls.
        return new BuiltInSourceFieldImporter().getSourceFieldImportInfo(sourceField);
    }

    /**
     * return null if cannot make mapping
     */
    public SourceField createSourceFieldFromFormField(FormField field, String fieldName) {
        return new BuiltInSourceFieldImporter().createSourceFieldFromFormField(this, field, fieldName);
    }

    /**
     * Optimization Idea: In the Wizard, at the time the user first clicks on the source fields tree, go through
     * fields once and cache this information in a Hashtable.
     */
    public boolean canMakeMapping(FormField field, SourceField sourceField) {
        return new BuiltInSourceFieldImporter().canMakeMapping(field, sourceField);
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }


    /**
     * Creation of a RuntimeSource instance is not supported by this base class; returns null.
     */
    public RuntimeSource makeRuntimeSource(RuntimeBusinessView runtimeBusinessView) {

        return null;
    }

     /**
     * If this source type does not support substitution of field names in SQL statements, return false.
     *
     * @return boolean
     */
    public boolean supportsSpacesInSubstitutableFieldNames() {

        return false;
    }

    /**
     * Check whether a sourceField exists with the specified name.
     * Return true if it exists.
     */
    public boolean doesSubstitutableFieldExist(String fieldName) {

        // The lookup ignores case, so "Name" finds a field stored as "NAME".
        SourceField sourceField = getSourceFieldByName(fieldName, false);

        return (sourceField != null);
    }

    public void setInput(boolean input) {
        this.input = input;
    }

    public void setOutput(boolean output) {
        this.output = output;
    }

    @Override
    public Entity makeEntity() {
        return null;
    }

}
