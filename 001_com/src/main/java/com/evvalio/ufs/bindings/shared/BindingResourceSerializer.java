/*
 * Converts a BindingResourceProp to and from the flat parameters and source fields of a
 * CustomSource. Parameters hold the binding context type under BINDCTX, adapter properties under
 * names of the form |adapter|key, and document properties under DOCDEF-prefixed names listed by
 * DOCIDS. Source fields hold tables, columns and plain fields with their DOC, RO and mandatory
 * settings. deserialize reads adapters and documents before fields, because each field looks up
 * its document by name in the prop. serialize clears the source first, so each call rewrites it
 * completely, and protected methods let subclasses supply the prop, the documents and per-field
 * handling.
 */
package com.evvalio.ufs.bindings.shared;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.SourceField;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BindingResourceSerializer
{
    /**
     * Parameter name holding the binding implementation type; serialize writes it and deserialize
     * reads it back as the binding context type passed to makeResourceProps.
     */
    public static final String BINDCTX_PROP = "BINDCTX";

    /**
     * Prefix for document parameters: DOCDEF plus the document name holds the property with an
     * empty key, and DOCDEF, name, underscore and key holds every other property, e.g.
     * DOCDEForder_path for key path of document order.
     */
    private static final String DOC_DEFS_PROP_PREFIX = "DOCDEF";
    /**
     * Comma-separated document names, e.g. order,order_line, which decide which DOCDEF prefixes
     * are read back.
     */
    private static final String DOC_IDS_PROP = "DOCIDS";

    /**
     * Source-field property naming the field's document; serializeField writes it only for
     * non-column fields.
     */
    private static final String DOCUMENT_FPROP = "DOC";
    /**
     * Source-field property holding the read-only flag as the text true or false.
     */
    private static final String READ_ONLY_FPROP = "RO";

    /**
     * Wraps adapter names inside parameter names: adapter ws with key url becomes |ws|url, so the
     * prefix |ws| cannot match parameters of another adapter such as wsx.
     */
    private static final char ADAPTER_PARAM_DELIM = '|';

    //================================================================================

    public BindingResourceSerializer()
    {
    }

    /**
     * Builds a prop from the source in three passes: adapters, then documents, then fields. Each
     * repeatable field is added as a table, followed by its direct children as columns, and other
     * non-column fields are added as plain fields.
     */
    public BindingResourceProp deserialize(ResourceConfig resourceConfig, CustomSource customSource)
    {
        String bindingContextType = customSource.getParameterValue(BINDCTX_PROP);

        BindingResourceProp rprop = makeResourceProps(resourceConfig, customSource, bindingContextType);
        rprop.setSourceId(customSource.getSourceId());

        //----------------------------------------
        // initialise the adapters.
        //----------------------------------------

        AdapterInfo[] adapters = deserializeAdapters(customSource);
        rprop.addAdapters(adapters);

        //----------------------------------------
        // initialise the documents.
        //----------------------------------------

        Document[] documents = deserializeDocuments(customSource, rprop);
        // Documents must be in the prop before the field loop, since deserialiseField resolves
        // each field's DOC property through rprop.getDocument.
        rprop.addDocuments(documents);

        //----------------------------------------
        // initialise the resource.
        //----------------------------------------

        for(Iterator i = customSource.getSourceFields().iterator(); i.hasNext();)
        {
            SourceField sourceField = (SourceField)i.next();

            // A field whose parent is repeatable is a column; it is not added on its own in this
            // loop because its table adds it below.
            boolean isColumn = (sourceField.getParentField() != null && sourceField.getParentField().isRepeatable());
            boolean isTable = sourceField.isRepeatable();

            BindingResourceField resourceField = rprop.makeField(sourceField);
            deserialiseField(rprop, resourceField, sourceField);

            if (isTable)
            {
                // The table is marked and added before its columns are built and linked to it
                // through setParentTable.
                resourceField.setTable();
                rprop.addField(resourceField);

                // Columns come from the table's direct children; a null collection leaves the
                // table without columns.
                Collection columnSourceFields = sourceField.getDirectChildren();
                if (columnSourceFields != null)
                {
                    for(Iterator j = columnSourceFields.iterator(); j.hasNext();)
                    {
                        SourceField columnSourceField = (SourceField)j.next();

                        BindingResourceField column = rprop.makeField(columnSourceField);
                        deserialiseField(rprop, column, columnSourceField);
                        column.setColumn();
                        column.setParentTable(resourceField);

                        rprop.addField(column);
                    }
                }
            }
            else
            {
                // Column entries fall through without being added, since their table adds them as
                // columns.
                if (!isColumn)
                {
                    resourceField.setField();
                    rprop.addField(resourceField);
                }
            }
        }

        return rprop;
    }

    /**
     * Writes the prop into the source, parameters first (binding type, adapters, documents), then
     * source fields. Each column is attached as a child of its table and also added to the
     * source's own field list, which is why deserialize meets columns twice and skips the
     * top-level copies.
     */
    public void serialize(CustomSource customSource, BindingResourceProp rprop)
    {
        // Both lists are cleared so no field or parameter from the earlier contents remains.
        customSource.removeAllExistingSourceFields();
        customSource.removeAllParameters();

        customSource.setParameterValue(BINDCTX_PROP, rprop.getBindingImplementationType());

        //----------------------------------------
        // write out the adapters.
        //----------------------------------------

        serializeAdapters(customSource, rprop.getAllAdapters());

        //----------------------------------------
        // write out the documents.
        //----------------------------------------

        serializeDocuments(customSource, rprop, rprop.getAllDocuments());

        //----------------------------------------
        // write out the fields.
        //----------------------------------------

        BindingResourceField[] fields = rprop.getFields(true, true, true);
        for(int i = 0; i < fields.length; i++)
        {
            BindingResourceField field = fields[i];
            // Columns are skipped here and written right after their table below, so each one is
            // attached as a child of that table.
            if (field.isColumn())
            {
                continue;
            }

            SourceField sourceField = serializeField(customSource, field);
            customSource.addSourceField(sourceField);

            if (!field.isTable())
            {
                continue;
            }

            BindingResourceField[] columns = rprop.getColumns(field);
            for(int j = 0; j < columns.length; j++)
            {
                BindingResourceField column = columns[j];

                SourceField columnSourceField = serializeField(customSource, column);
                // Each column gets one more than the table's current highest child sequence before
                // being added, so columns are numbered in the order getColumns returns them.
                columnSourceField.setSourceFieldSeq(sourceField.getMaximumChildSequence() + 1);
                sourceField.addChild(columnSourceField);

                // Also added at the source level; deserialize recognises such entries as columns
                // through their repeatable parent.
                customSource.addSourceField(columnSourceField);
            }
        }
    }

    //================================================================================
    // Protected methods.

    protected BindingResourceProp makeResourceProps(ResourceConfig resourceConfig, CustomSource customSource, String bindingContextType)
    {
        // Factory method that subclasses can override to return their own prop; this version
        // builds one from the config and binding type.
        return new BindingResourceProp(resourceConfig, bindingContextType);
    }

    /**
     * Copies name, document, read-only flag and mandatory flag from the source field. A missing RO
     * property reads as false, and Boolean.valueOf returns true only for the text true in any
     * letter case, so any other text also means not read-only.
     */
    protected void deserialiseField(BindingResourceProp rprop, BindingResourceField field, SourceField sourceField)
    {
        field.setName(sourceField.getSourceFieldId());

        String docID = sourceField.getPropertyValue(DOCUMENT_FPROP);
        // Looks the document up by the name stored in DOC; serializeField writes no DOC property
        // for columns.
        Document doc = rprop.getDocument(docID);
        field.setDocument(doc);

        boolean isReadOnly = Boolean.valueOf(sourceField.getPropertyValue(READ_ONLY_FPROP, Boolean.FALSE.toString()));
        field.setReadOnly(isReadOnly);

        field.setMandatory(sourceField.isMandatory());
    }

    /**
     * Reverse of deserialiseField: the field name becomes the source field ID, tables become
     * repeatable, and RO is always written as true or false. Columns get no DOC property, so their
     * document is not saved.
     */
    protected SourceField serializeField(CustomSource customSource, BindingResourceField field)
    {
        SourceField newField = new SourceField(customSource);
        newField.setSourceFieldId(field.getName());
        newField.setRepeatable(field.isTable());

        Document doc = field.getDocument();
        if (!field.isColumn() && doc != null)
        {
            newField.setPropertyValue(DOCUMENT_FPROP, doc.getName());
        }

        newField.setPropertyValue(READ_ONLY_FPROP, Boolean.toString(field.isReadOnly()));
        newField.setMandatory(field.isMandatory());

        return newField;
    }

    //================================================================================
    // Adapter utility methods.

    private AdapterInfo[] deserializeAdapters(CustomSource customSource)
    {
        // Two passes: collect the distinct adapter names from every parameter starting with the
        // delimiter, then gather each adapter's parameters. For |ws|url the name is ws, taken
        // between the leading delimiter and the next one, which is searched for from index 1.
        List paramNames = customSource.getParameterNamesBeginningWith(new String(new char[] { ADAPTER_PARAM_DELIM }));

        //----------------------------------------
        // read in all the adapter names.
        //----------------------------------------

        HashSet adapterNames = new HashSet();
        for(int i = 0; i < paramNames.size(); i++)
        {
            String paramName = (String)paramNames.get(i);

            int index = paramName.indexOf(ADAPTER_PARAM_DELIM, 1);
            // A parameter with only the leading delimiter names no adapter and is skipped.
            if (index == -1)
            {
                continue;
            }

            adapterNames.add(paramName.substring(1, index));
        }

        //----------------------------------------
        // read in the properties for each adapter.
        //----------------------------------------

        int ai = 0;
        // One entry per distinct name, in HashSet iteration order, which need not match the order
        // in which the adapters were serialized.
        AdapterInfo[] adapterInfos = new AdapterInfo[adapterNames.size()];
        for(Iterator iterator = adapterNames.iterator(); iterator.hasNext(); ai++)
        {
            String adapterName = (String)iterator.next();

            HashMap properties = new HashMap();
            {
                // With a null suffix the prefix is |ws|, and the rest of each matching parameter
                // name becomes a property key, so |ws|url yields key url and the ID written by
                // serializeAdapter comes back under key ID.
                String strParam = makeAdapterParameterName(adapterName, null);
                List adapterParamNames = customSource.getParameterNamesBeginningWith(strParam);
                for(int i = 0; i < adapterParamNames.size(); i++)
                {
                    String adapterParamName = (String)adapterParamNames.get(i);

                    String name = adapterParamName.substring(strParam.length());
                    String value = customSource.getParameterValue(adapterParamName);

                    properties.put(name, value);
                }
            }

            adapterInfos[ai] = new AdapterInfo();
            adapterInfos[ai].construct(adapterName, properties);
        }

        return adapterInfos;
    }

    /**
     * Writes each adapter in array order; an empty array writes no adapter parameters.
     */
    private void serializeAdapters(CustomSource customSource, AdapterInfo[] adapters)
    {
        //----------------------------------------
        // write out the properties.
        //----------------------------------------

        for(int i = 0; i < adapters.length; i++)
        {
            AdapterInfo info = adapters[i];

            serializeAdapter(customSource, info);
        }
    }

    private void serializeAdapter(CustomSource customSource, AdapterInfo info)
    {
        // The adapter ID goes under the suffix ID, e.g. |ws|ID, ahead of the adapter's own
        // properties.
        customSource.setParameterValue(makeAdapterParameterName(info.getAdapterName(), "ID"), info.getAdatperID());

        HashMap properties = info.getProperties();
        // With a null property map only the ID parameter is written.
        if (properties != null)
        {
            Set keys = properties.keySet();

            for(Iterator iterator = keys.iterator(); iterator.hasNext();)
            {
                String key = (String)iterator.next();

                String strParam = makeAdapterParameterName(info.getAdapterName(), key);
                String value = (String)properties.get(key);

                customSource.setParameterValue(strParam, value);
            }
        }
    }

    private String makeAdapterParameterName(String adapterName, String suffix)
    {
        // Null parts become empty text, so a null adapter name with suffix ID gives ||ID.
        String strID = adapterName == null ? "" : adapterName;
        String strSuffix = suffix == null ? "" : suffix;

        return ADAPTER_PARAM_DELIM + strID + ADAPTER_PARAM_DELIM + strSuffix;
    }

    //================================================================================
    // Document utility methods.

    protected Document[] deserializeDocuments(CustomSource customSource, BindingResourceProp rprop)
    {
        //----------------------------------------
        // read in all the existing documents.
        //----------------------------------------

        String strID = customSource.getParameterValue(DOC_IDS_PROP);
        // DOCIDS is split on commas into document names; with no DOCIDS parameter there are no
        // documents.
        String[] docNames = (strID == null) ? new String[0] : StringArrayUtil.split(strID, ",");

        //----------------------------------------
        // read documents in.
        //----------------------------------------

        Document[] docs = new Document[docNames.length];
        for(int i = 0; i < docNames.length; i++)
        {
            String docName = docNames[i];
            HashMap docprops = new HashMap();

            // Parameters starting with DOCDEF plus this name can belong to this document or to
            // another whose name extends it, so isOwnDocParam filters them.
            String pref = DOC_DEFS_PROP_PREFIX + docName;

            List docparams = customSource.getParameterNamesBeginningWith(pref);
            for(int j = 0; j < docparams.size(); j++)
            {
                String docparam = (String)docparams.get(j);
                if (!isOwnDocParam(docparam, docName, docNames))
                {
                    continue;
                }
                String value = customSource.getParameterValue(docparam);

                // The parameter named exactly by the prefix gives the empty key; otherwise the
                // underscore after the prefix is skipped, so DOCDEForder_path gives key path.
                String key = pref.equals(docparam) ? "" : docparam.substring(pref.length() + 1);
                docprops.put(key, value);
            }

            // One document per listed name, in DOCIDS order, built by makeDocument from that name
            // and its property map.
            docs[i] = makeDocument(rprop, docName, docprops);
        }

        return docs;
    }

    protected Document makeDocument(BindingResourceProp resourceProps, String docName, Map docProps)
    {
        // This version builds no document; a subclass can override it to create its Document from
        // the name and the properties.
        return null;
    }

    /**
     * Accepts a parameter only if it is DOCDEF plus the name, exactly or followed by an
     * underscore, and it does not match a longer listed name that starts with this one. With names
     * a and a_b, DOCDEFa_b_k passes the first test for a but goes to a_b, while DOCDEFa_k stays
     * with a and DOCDEFab matches neither.
     */
    private static boolean isOwnDocParam(String docparam, String docName, String[] docNames)
    {
        String pref = DOC_DEFS_PROP_PREFIX + docName;
        if (!pref.equals(docparam) && !docparam.startsWith(pref + "_"))
        {
            return false;
        }
        for(int k = 0; k < docNames.length; k++)
        {
            String other = docNames[k];
            if (other.length() > docName.length() && other.startsWith(docName))
            {
                String otherPref = DOC_DEFS_PROP_PREFIX + other;
                if (otherPref.equals(docparam) || docparam.startsWith(otherPref + "_"))
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes each document's non-null property values under DOCDEF names and joins the document
     * names with commas into DOCIDS.
     */
    protected void serializeDocuments(CustomSource customSource, BindingResourceProp rprop, Document[] docs)
    {
        StringBuffer ids = new StringBuffer();
        for(int i = 0; i < docs.length; i++)
        {
            Document doc = docs[i];

            String docName = doc.getName();

            ids.append(docName);
            ids.append(',');

            Map props = doc.getProperties();
            if(props != null)
            {
                Set keys = props.keySet();

                for(Iterator iterator = keys.iterator(); iterator.hasNext();)
                {
                    String key = (String)iterator.next();

                    String propertyName = DOC_DEFS_PROP_PREFIX + docName;
                    // A null or empty key maps to the bare DOCDEF plus name parameter, the same
                    // name that reads back as the empty key.
                    if (!StringUtil.isStringNullOrEmpty(key))
                    {
                        propertyName = propertyName + "_" + key;
                    }

                    Object value = props.get(key);
                    // Null values are not written, so those keys are absent when read back.
                    if(value != null)
                    {
                        customSource.setParameterValue(propertyName, value.toString());
                    }
                }
            }
        }

        // Drops the trailing comma, so documents order and line give order,line; with no documents
        // the length stays zero and DOCIDS is written as empty text.
        ids.setLength(Math.max(0, ids.length() - 1));
        customSource.setParameterValue(DOC_IDS_PROP, ids.toString());
    }

    //================================================================================
}
