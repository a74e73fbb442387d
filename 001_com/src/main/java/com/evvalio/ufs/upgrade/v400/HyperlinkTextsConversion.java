/*
 * Rewrites the hyperlink controls in one page's XML so that each title refers to a text held in
 * the repository's texts and language_texts tables, and returns the rewritten XML. A hyperlink
 * inside an embedded component takes its title id from the component's own pages. The component's
 * language texts are then copied to the form under a prefixed id. Any other hyperlink with a title
 * has its title text stored as a new local text for each language the form already uses, under the
 * lowest free MOTTXT id. Rows are written as each element is processed, before the XML is
 * returned.
 */
package com.evvalio.ufs.upgrade.v400;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class HyperlinkTextsConversion
{
    /**
     * Goes through all the hyperlink controls on a page and ensures
     * that the hyperlink titles are correct, all titles referencing
     * texts in the UFS database
     */
    public static String convertHyperlinkControls(String xmlContents,
                                                  String formId,
                                                  int pageId,
                                                  IUFSServletContextProxy proxy) throws XMLException, SQLException, PersistenceException
    {
        // Elements are changed in place on this parsed document and serialised at the end, so
        // hyperlinks that no branch rewrites come back unchanged.
        Document doc = XMLUtil.readFromString(xmlContents);
        ArrayList<Element> elements = XMLUtil.listFilteredElements(doc.getDocumentElement(), "hyperlink");
        for (Element element : elements)
        {
            // The component path needs a holder id above zero, a ctrl containing "__" and a title
            // of two or more characters. Everything else goes to the local path, including empty
            // titles, and that path itself skips titles shorter than two characters.
            if (hyperlinkWithinComponent(element))
                upgradeComponentHyperlink(element, formId, pageId, proxy);
            else
                convertHyperlinkTitleText(element, formId, proxy);
        }
        return XMLUtil.writeToString(doc, true);
    }

    private static boolean hyperlinkWithinComponent(Element element)
    {
        String ctrlId = element.getAttribute("ctrl");
        // Note: a hyperlink that uses a database text will have a title
        // with a length of at least two, the first character is L
        // a length of one is unlikely but you never know..
        String title = element.getAttribute("title");
        return (PageContentsConversion.getHolderIdFromElement(element) > 0 && ctrlId.indexOf("__") != -1 &&
                !StringUtil.isStringNullOrEmpty(title) && title.length() > 1);
    }

    private static void upgradeComponentHyperlink(Element element,
                                                  String formId,
                                                  int pageId,
                                                  IUFSServletContextProxy proxy) throws SQLException, PersistenceException, XMLException
    {
        // The holder id, source component and name prefix come from PageContentsConversion;
        // hyperlinkId is the control's name as it appears inside the source component.
        int holderId = PageContentsConversion.getHolderIdFromElement(element);
        String[] compIdAndPrefix = PageContentsConversion.getSourceComponentIdAndNamePrefix(element,
                                                                                            formId,
                                                                                            pageId,
                                                                                            holderId,
                                                                                            proxy);
        String sourceComponentId = compIdAndPrefix[0];
        String prefix = compIdAndPrefix[1];
        String hyperlinkId = PageContentsConversion.getComponentControlName(element, prefix);
        String titleTextId = getComponentHyperlinkTextId(sourceComponentId, hyperlinkId, proxy);
        // If the source component has no matching hyperlink, or that hyperlink has no title, both
        // the element and the database are left as they are.
        if (!StringUtil.isStringNullOrEmpty(titleTextId))
        {
            // The new id is the component's own title id with the prefix in front, and the title
            // attribute gets the usual leading L.
            String newTextId = prefix + titleTextId;
            element.setAttribute("title", "L" + newTextId);
            Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            try
            {
                // Each language version of the component text is copied to the form under the new
                // id, and then one texts row records the holder and the source component.
                ArrayList<ComponentTextHolder> texts = lookupComponentLanguageText(con, sourceComponentId, titleTextId);
                for (ComponentTextHolder text : texts)
                    insertNewLanguageTextIntoLanguages(con, text.text, formId, newTextId, text.languageId);
                insertNewComponentTextIntoTexts(con, formId, newTextId, holderId, sourceComponentId);
            }
            finally
            {
                try { con.close(); } catch (Exception e) {}
            }
        }
    }

    private static String getComponentHyperlinkTextId(String sourceId,
                                                      String hyperlinkId,
                                                      IUFSServletContextProxy proxy) throws SQLException, PersistenceException, XMLException
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String textId = null;
        try
        {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            // The component id is matched against form_id, so the component's pages are searched
            // in the order the database returns them, and the first page with a match wins.
            ps = con.prepareStatement("select pagecontent from pages where form_id = ?");
            ps.setString(1, sourceId);
            rs = ps.executeQuery();
            while (rs.next())
            {
                String pageContents = rs.getString("pagecontent");
                textId = findHyperlinkTextId(pageContents, hyperlinkId);
                if (textId != null)
                {
                    return textId;
                }
            }
        }
        finally
        {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
            try { con.close(); } catch (Exception e) {}
        }
        return null;
    }

    private static String findHyperlinkTextId(String pageContent,
                                              String hyperlinkId) throws XMLException
    {
        Document doc = XMLUtil.readFromString(pageContent);
        ArrayList<Element> elements = XMLUtil.listFilteredElements(doc.getDocumentElement(), "hyperlink");
        for (Element element : elements)
        {
            // The first character of ctrl is dropped before comparing. The returned title also
            // loses its first character, so a title of "LLocalMOTTXT1" yields "LocalMOTTXT1".
            String controlId = element.getAttribute("ctrl").substring(1);
            if (StringUtil.areStringsEqual(hyperlinkId, controlId))
            {
                String textId = element.getAttribute("title");
                return (StringUtil.isStringNullOrEmpty(textId) ? null : textId.substring(1)); // strip off the L
            }
        }
        return null;
    }

    private static ArrayList<ComponentTextHolder> lookupComponentLanguageText(Connection con,
                                                                              String componentId,
                                                                              String text_id) throws SQLException
    {
        ArrayList<ComponentTextHolder> texts = new ArrayList<ComponentTextHolder>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            // The first five characters, the length of "Local", are removed, so "LocalMOTTXT1" is
            // looked up as text_id "MOTTXT1".
            String text = text_id.substring("Local".length());
            ps = con.prepareStatement("select language_id, text_content from language_texts where component_id=? and text_id=?");
            ps.setString(1, componentId);
            ps.setString(2, text);
            rs = ps.executeQuery();
            while (rs.next())
            {
                ComponentTextHolder holder = new ComponentTextHolder();
                holder.languageId = rs.getString("language_id");
                holder.text = rs.getString("text_content");
                texts.add(holder);
            }
        }
        finally
        {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
        }
        return texts;
    }

    /**
     * Pairs one language id with its text content, filled from a single language_texts row.
     */
    private static class ComponentTextHolder
    {
        private String languageId;
        private String text;
    }

    private static void convertHyperlinkTitleText(Element element,
                                                  String formId,
                                                  IUFSServletContextProxy proxy) throws SQLException, PersistenceException
    {
        String titleText = element.getAttribute("title");
        // Titles of one character or none are left as they are.
        if (!StringUtil.isStringNullOrEmpty(titleText) && titleText.length() > 1)
        {
            // The leading character is dropped and the remainder is stored as the text itself. The
            // title then points at the new id, so "LHome" stores "Home" and becomes
            // "LLocalMOTTXT1" when the form has no MOTTXT ids yet.
            titleText = titleText.substring(1);
            String newTextId = addLanguageText(formId, titleText, proxy);
            String txtRef = "LLocal" + newTextId;
            element.setAttribute("title", txtRef);
        }
    }

    private static String addLanguageText(String formId,
                                           String text,
                                           IUFSServletContextProxy proxy) throws SQLException, PersistenceException
    {
        Connection con = null;
        try
        {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            // Existing ids are read before the new one is chosen, so the new id does not repeat
            // any Local text id of this form in either table.
            ArrayList<String> existingTexts = lookupExistingLanguageTexts(formId, con);
            // Languages come only from the form's existing language_texts rows, so a form with
            // none gets a texts row but no language text.
            ArrayList<String> existingLanguages = lookupExistingLanguagesUsedByForm(formId, con);
            String newTextId = createUniqueTextId(existingTexts);
            for (String languageId : existingLanguages)
                insertNewLanguageTextIntoLanguages(con, text, formId, newTextId, languageId);
            insertNewLanguageTextIntoTexts(con, formId, newTextId);
            return newTextId;
        }
        finally
        {
            try { con.close(); } catch (Exception e) {}
        }
    }

    private static void insertNewLanguageTextIntoLanguages(Connection con,
                                                           String text,
                                                           String componentId,
                                                           String nextTextId,
                                                           String languageId) throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            ps = con.prepareStatement("insert into language_texts " +
                    "(namespace, component_id, text_id, language_id, text_content) values (?,?,?,?,?)");
            ps.setString(1, "Local");
            ps.setString(2, componentId);
            ps.setString(3, nextTextId);
            ps.setString(4, languageId);
            // The text is passed as a character stream sized by its length.
            ps.setCharacterStream(5, new BufferedReader(new StringReader(text)), text.length());
            ps.executeUpdate();
        }
        finally
        {
            try { ps.close(); } catch (Exception e) {}
        }
    }

    private static void insertNewLanguageTextIntoTexts(Connection con,
                                                       String componentId,
                                                       String newTextId) throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            ps = con.prepareStatement("insert into texts (namespace, component_id, text_id) values (?,?,?)");
            ps.setString(1, "Local");
            ps.setString(2, componentId);
            ps.setString(3, newTextId);
            ps.executeUpdate();
        }
        finally
        {
            try { ps.close(); } catch (Exception e) {}
        }
    }

    /**
     * Unlike insertNewLanguageTextIntoTexts, this row also records the holder id and stores the
     * orginalTextId argument in source_component_id; upgradeComponentHyperlink passes the source
     * component id there.
     */
    private static void insertNewComponentTextIntoTexts(Connection con,
                                                       String componentId,
                                                       String newTextId,
                                                       int holderId,
                                                       String orginalTextId) throws SQLException
    {
        PreparedStatement ps = null;
        try
        {
            ps = con.prepareStatement("insert into texts (namespace, component_id, text_id, holder_id, source_component_id) " +
                    "values (?,?,?,?,?)");
            ps.setString(1, "Local");
            ps.setString(2, componentId);
            ps.setString(3, newTextId);
            ps.setInt(4, holderId);
            ps.setString(5, orginalTextId);
            ps.executeUpdate();
        }
        finally
        {
            try { ps.close(); } catch (Exception e) {}
        }
    }

    /**
     * Counts up from 1 until an id is unused, so it returns the lowest free number: with MOTTXT1
     * and MOTTXT3 taken, the result is MOTTXT2.
     */
    private static String createUniqueTextId(ArrayList<String> texts)
    {
        int index = 1;
        String newText = "MOTTXT" + index;
        while (texts.contains(newText))
        {
            index++;
            newText = "MOTTXT" + index;
        }
        return newText;
    }

    private static ArrayList<String> lookupExistingLanguageTexts(String formId, Connection con) throws SQLException
    {
        ArrayList<String> existingTexts = new ArrayList<String>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            // Ids from both tables are merged, since a text may exist in texts without any
            // language rows; union also removes duplicates.
            ps = con.prepareStatement("select distinct text_id from LANGUAGE_TEXTS where component_id = ? and NAMESPACE='Local' " +
                    "union select text_id from TEXTS where component_id = ? and NAMESPACE='Local'");
            ps.setString(1, formId);
            ps.setString(2, formId);
            rs = ps.executeQuery();
            while (rs.next())
                existingTexts.add(rs.getString("text_id"));
        }
        finally
        {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
        }
        return existingTexts;
    }

    private static ArrayList<String> lookupExistingLanguagesUsedByForm(String formId,
                                                                       Connection con) throws SQLException
    {
        ArrayList<String> existingLanguages = new ArrayList<String>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = con.prepareStatement("select distinct language_id from LANGUAGE_TEXTS where component_id = ?");
            ps.setString(1, formId);
            rs = ps.executeQuery();
            while (rs.next())
                existingLanguages.add(rs.getString("language_id"));
        }
        finally
        {
            try { rs.close(); } catch (Exception e) {}
            try { ps.close(); } catch (Exception e) {}
        }
        return existingLanguages;
    }
}
