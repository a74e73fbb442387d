/*
 * Stores property set ids keyed by template id, a sheet id and a control class, filled in by
 * TemplateConverter as it adds and removes property sets. A key may map to null.
 * findPropertySetId_ForTemplateSheet returns null both for a missing key and for a null entry,
 * while isUseDefaultPropertySet reports only whether the key is present.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.ufs.runtime.controls.Control;

import java.util.HashMap;

public class TemplateSheetToPropertySetMappings {
    private HashMap<Key, String> mappings = new HashMap<Key, String>();

    public String findPropertySetId_ForTemplateSheet(String templateId, String sheetId, Class<? extends  Control> controlClass) {
       Key key = new Key(templateId, sheetId, controlClass);
       return mappings.get(key);
    }

    /** Determine if this property set should just take the default property set instead of one specific for the sheet.
     */
    public boolean isUseDefaultPropertySet(String templateId, String sheetId, Class<? extends  Control> controlClass) {
       // Returns true whenever an entry exists for the key, whether its value is null or a
       // property set id.
       Key key = new Key(templateId, sheetId, controlClass);
       return mappings.containsKey(key);
    }

    /**
     * A later call with the same key replaces the earlier value, as when duplicate removal resets
     * an id to null.
     */
    public void setPropertySetId_ForTemplateSheet(String templateId, String sheetId, Class<? extends Control> controlClass, String propertySetId) {
       Key key = new Key(templateId, sheetId, controlClass);
       mappings.put(key, propertySetId);
    }

    /**
     * All three fields must be non-null: hashCode and equals dereference them, so a null part
     * throws NullPointerException as soon as the key is used in the map.
     */
    private static class Key {
        String templateId;
        String sheetId;
        Class<? extends Control> upgrader;

      private Key( String templateId, String sheetId, Class<? extends Control> upgrader) {
            this.templateId = templateId;
            this.sheetId = sheetId;
            this.upgrader = upgrader;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Key key = (Key) o;

            if (!sheetId.equals(key.sheetId)) return false;
            if (!templateId.equals(key.templateId)) return false;
            if (!upgrader.equals(key.upgrader)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the three field hashes with the multiplier 31, over the same fields that
            // equals compares.
            int result = templateId.hashCode();
            result = 31 * result + sheetId.hashCode();
            result = 31 * result + upgrader.hashCode();
            return result;
        }
    }
}
