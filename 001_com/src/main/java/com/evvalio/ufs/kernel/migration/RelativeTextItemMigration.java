/*
 * Exports and imports a relative text item: its per-language texts and, when its id is not
 * parented, the id itself. On export, a relativeTextItem element holds an optional textItemId
 * element followed by one languageTextItem per non-empty language text. On import, the target
 * item's current id decides the layout. A parented id expects only language children, while any
 * other id expects the textItemId child first and replaces the item's id with an OrphanTextItemId
 * built from it.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.textItems.OrphanTextItemId;
import com.evvalio.ufs.kernel.textItems.ParentedTextItemId;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.migration.TransportProcessor;

import java.util.HashMap;

public class RelativeTextItemMigration {

    private static final String ELEMENT_TEXTITEM = "relativeTextItem";
    private static final String ELEMENT_LANGUAGETEXTITEM = "languageTextItem";
    private static final String ELEMENT_LANGUAGEID = "languageId";
    private static final String ELEMENT_TEXT = "text";
    public static final String ELEMENT_TEXTITEMID = "textItemId";
    public static final String ELEMENT_KEYS = "keys";
    public static final String ELEMENT_KEY = "key";
    public static final String ELEMENT_CONTAINER_TYPE = "containerType";
    public static final String ELEMENT_OWNER_TYPE = "ownerType";
    public static final String ELEMENT_TEXT_TYPE = "textType";

    public static void exportItem(TransportProcessor tp, RelativeTextItem relTextItem) {

        tp.addNewElementAndRename(ELEMENT_TEXTITEM, true);
        exportTextItemId(tp, relTextItem.getTextItemId());

        HashMap<String, String> languageTexts = relTextItem.getLanguageTexts();
        // HashMap gives no fixed key order, so the language elements may be written in any order;
        // null or empty texts are left out.
        for (String languageId:languageTexts.keySet()) {
            String languageText =languageTexts.get(languageId);
            if (languageText!=null && languageText.length()>0) {
                tp.addNewElementAndRename(ELEMENT_LANGUAGETEXTITEM, true);
                tp.addNewElement(ELEMENT_LANGUAGEID, languageId);
                tp.addNewElement(ELEMENT_TEXT, languageText);
                tp.moveUpOneLevel(ELEMENT_LANGUAGETEXTITEM);
            }
        }
        tp.moveUpOneLevel(ELEMENT_TEXTITEM);
    }

    public static void importItem(TransportProcessor tp, RelativeTextItem relTextItem) throws FormException {
        // The choice follows the id already on relTextItem, not the data, so the target must carry
        // the same kind of id that was exported.
        if (relTextItem.getTextItemId() instanceof ParentedTextItemId){
            importItemParented(tp, relTextItem);
        }else{
            importItemOrphaned(tp, relTextItem);
        }
    }

    public static void importItemParented(TransportProcessor tp, RelativeTextItem relTextItem) throws FormException {

        tp.moveToChildAndRename(ELEMENT_TEXTITEM);
        // Existing language texts are cleared first, so after import the item holds only the
        // languages found in the transport.
        relTextItem.clearLanguageTexts();

        int langCount = tp.getChildrenCount();
        for (int i = 0; i < langCount; i++) {
            tp.moveToChildAndRename(ELEMENT_LANGUAGETEXTITEM);
            relTextItem.addLanguageText(tp.getValueOfElement(ELEMENT_LANGUAGEID),
                    tp.getValueOfElement(ELEMENT_TEXT));
            tp.moveUpOneLevel();
        }
        tp.moveUpOneLevel();
    }

    public static void importItemOrphaned(TransportProcessor tp, RelativeTextItem relTextItem) throws FormException {
        tp.moveToChildAndRename(ELEMENT_TEXTITEM);
        relTextItem.clearLanguageTexts();

        // create the text item id and set it on the relative text item
        OrphanTextItemId _textItemId= importOrphanTextItemId(tp);
        relTextItem.setTextItemId(_textItemId);

        // The textItemId element counts among the children, so one is subtracted. For example, a
        // textItemId plus two languageTextItem children gives 3 - 1 = 2 loop passes.
        int langCount = tp.getChildrenCount() - 1;
        for (int i = 0; i < langCount; i++) {
            tp.moveToChildAndRename(ELEMENT_LANGUAGETEXTITEM);
            relTextItem.addLanguageText(tp.getValueOfElement(ELEMENT_LANGUAGEID),
                    tp.getValueOfElement(ELEMENT_TEXT));
            tp.moveUpOneLevel();
        }
        tp.moveUpOneLevel();
    }

    private static OrphanTextItemId importOrphanTextItemId(TransportProcessor tp) throws FormException {

        tp.moveToChildAndRename(ELEMENT_TEXTITEMID);
        // parseInt throws NumberFormatException if any of the three type values is missing or not
        // numeric.
        int _containerType=Integer.parseInt(tp.getValueOfElement(ELEMENT_CONTAINER_TYPE));
        int _ownerType=Integer.parseInt(tp.getValueOfElement(ELEMENT_OWNER_TYPE));
        int _textType=Integer.parseInt(tp.getValueOfElement(ELEMENT_TEXT_TYPE));
        OrphanTextItemId orphanTextItem = new OrphanTextItemId(_containerType,_ownerType,_textType);

        tp.moveToChildAndRename(ELEMENT_KEYS);
        int keyCount=tp.getChildrenCount();
        for (int i=0;i<keyCount;i++){
            // Keys are taken by position from the keys element's child texts, in the order
            // exportTextItemId wrote them.
            orphanTextItem.addKey((String) tp.getChildrenTextList().get(i));
        }
        tp.moveUpOneLevel();
        // Two steps up, first out of keys and then out of textItemId, leave the cursor on the
        // relativeTextItem element for the language loop.
        tp.moveUpOneLevel();
        return orphanTextItem;
    }

    private static void exportTextItemId(TransportProcessor tp, TextItemId textItemId) {
        // Parented ids are not written at all, which matches importItemParented, since that method
        // reads no id.
        if (!(textItemId instanceof ParentedTextItemId)){
            tp.addNewElementAndRename(ELEMENT_TEXTITEMID, true);
            tp.addNewElement(ELEMENT_CONTAINER_TYPE,""+ textItemId.getContainerType());
            tp.addNewElement(ELEMENT_OWNER_TYPE,"" + textItemId.getOwnerType());
            tp.addNewElement(ELEMENT_TEXT_TYPE,"" + textItemId.getTextType());
            tp.addNewElementAndRename(ELEMENT_KEYS, true);
            for (int i=0;i<textItemId.getKeyCount();i++){
                tp.addNewElement(ELEMENT_KEY, textItemId.getKey(i));
            }
            tp.moveUpOneLevel(ELEMENT_KEYS);
            tp.moveUpOneLevel(ELEMENT_TEXTITEMID);
        }
    }
}
