package com.evvalio.ufs.mapping;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.customSource.UpdateSourceListener;

/**
 * Operations to create/deal with source field entities.
 */

public class SourceFieldAccess {

    /**
     * The private helper only appends the field to sourceFields. This method adds the
     * sourceFieldsById entry.
     */
    public static SourceField addSourceField(Source source, String name, SourceField parent,
                           UpdateSourceListener change, String document, boolean repeatable) {

        SourceField sf = addSourceField(source, parent, name);

        sf.setRepeatable(repeatable);
        source.getSourceFieldsById().put(sf.getSourceFieldId(), sf);

        // critical: the detection of whether there are changes depends on this
        change.addSourceField(true, sf, document);

        return sf;
    }

    /**
     * add a new sourcefield with attribute=true;
     *
     */
    public static SourceField addAttributeSourceField(Source source, String name, SourceField parent,
                           UpdateSourceListener change, String document){
        SourceField sf = addSourceField(source, parent, name);
        sf.setAttribute(true);
        source.getSourceFieldsById().put(sf.getSourceFieldId(), sf);
        // critical: the detection of whether there are changes depends on this
        change.addSourceField(true, sf, document);
        return sf;
    }

    /**
     * todo -  replace all use of this with new interface
     * @param source
     * @param parent
     * @param fieldName
     * @return new created sourcefield
     */
    private static SourceField addSourceField(Source source, SourceField parent, String fieldName) {

        // The field is appended before the unique name is worked out. This is safe because
        // makeUniqueName checks only the map keys, and the new field is not in the map yet.
        SourceField newField = SourceFieldAccess.addSourceField(source);

        String newName = StringUtil.makeUniqueName(source.getSourceFieldIds(), fieldName);

        newField.setSourceFieldId(newName);
        // The external name always keeps the requested name, even when the id was altered to make
        // it unique.
        newField.setExternalName(fieldName);

        if(parent != null) {
            // place the new field after the existing children
            newField.setSourceFieldSeq(parent.getMaximumChildSequence() + 1);
            parent.addChild(newField);
        }
        return newField;
    }



    /**
     * this is preferred, because the caller is responsible for
     * a) making sure existing fields are removed
     * b) doing the notification, and associated undo info capture
     * @param source
     * @return new created sourcefield
     */
     public static SourceField addSourceField(Source source) {
         // No map entry is made here. The caller must also put the field into sourceFieldsById, or
         // lookups by id will miss it.
         SourceField newField = new SourceField(source);
         source.getSourceFields().add(newField);

        // todo - add to model
         return newField;
    }

    /**
     * @todo this method evolved over time to handle different sources - can we simplify???
     * @param source
     * @param fieldName
     * @param validate
     * @return SourceField
     */
    public static SourceField addSourceField(Source source, String fieldName, SourceFieldValidation validate) {
        // Returns null when validation fails. There is no uniqueness check and no listener call,
        // so an existing id loses its map entry while both fields stay in sourceFields.
        if (validate.validateElementName(fieldName)) {
            SourceField newField = new SourceField(source);
            newField.setSourceFieldId(fieldName);

            // todo - support filtering external name from the <> characters and perhaps other characters

            source.getSourceFieldsById().put(fieldName, newField);

            source.getSourceFields().add(newField);

            return newField;
        }

        return null;
   }




}
