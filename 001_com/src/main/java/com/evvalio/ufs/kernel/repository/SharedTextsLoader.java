/*
 * Loads and updates texts in the "Shared" namespace, and keeps the text_references rows that
 * record which forms or components use shared texts. It supplies "Shared" as component id and
 * namespace, and builds SharedText objects for the inherited TextsLoader loading. updateText
 * replaces one text inside a single transaction. Saving references for a component deletes that
 * component's old rows and then inserts the current ones. The two query methods read references
 * back by form id or by text id, and open and close their own connections through the proxy.
 */
package com.evvalio.ufs.kernel.repository;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.texts.SharedTextReference;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SharedTexts;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.SharedText;
import com.evvalio.ufs.texts.Text;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Handles special processing for Shared texts
 *
 */
public class SharedTextsLoader extends TextsLoader
{
	/**
	 * The namespace is fixed in the SQL, so it removes only the Shared text references made by one
	 * entity type and id.
	 */
	private static final String DELETE_SHARED_TEXT_REFERENCES_SQL = "delete from text_references where namespace = 'Shared' and reference_entity_type = ? and reference_id = ?";
    /**
     * The seven placeholders are namespace, component id, text id, referencing entity type,
     * reference id, sub type and sub id.
     */
    private static final String INSERT_SHARED_TEXT_REFERENCES_SQ = "insert into text_references " +
                                                                   "(namespace, component_id, text_id, reference_entity_type, reference_id, " +
                                                                   "reference_sub_type, reference_sub_id) values ( ?, ?, ?, ?, ?, ?, ? )";
    /**
     * Distinct returns each text id once even when a form uses it several times. Only form and
     * component entity types are matched.
     */
    private static final String GET_SHARED_TEXT_REFERENCES_SQL = "select distinct text_id from text_references where namespace = 'Shared' and (reference_entity_type = 'ET_FORM' or reference_entity_type = 'ET_COMPONENT') and reference_id = ?";
	/**
	 * Bound with "Shared" for both namespace and component id in getSharedTextReferences, the
	 * values written by saveSharedTextTextReferencesToRepository.
	 */
	private static final String FETCH_SHARED_TEXT_REFERENCES_SQL = "select * from text_references where namespace = ? and component_id = ? and text_id = ?";

    /**
     * Wraps the untyped map returned by the inherited loadAllTextsForNamespace in a SharedTexts
     * holder.
     */
    public SharedTexts loadAllSharedTexts(IUFSServletContextProxy proxy) throws FormException
    {
        SharedTexts sharedTexts = new SharedTexts();
        HashMap sharedTextMap = loadAllTextsForNamespace(proxy);
        sharedTexts.setTexts(sharedTextMap);

        return sharedTexts;
    }

    /**
     * Loads all texts with componentId of Shared
     */
    @Override
    protected String getComponentId()
    {
        return "Shared";
    }

    /**
     * Load the texts for text namespace Shared
     */
    @Override
    protected String getNamespace()
    {
        return "Shared";
    }

    /**
     * Load shared text
     *
     * @throws SQLException
     */
    @Override
    protected Text populateText(ResultSet rs) throws SQLException
    {
        String textId = rs.getString("text_id");

        String li = rs.getString("language_independent");
        // Only a stored value equal to "Y" marks the text as language independent.
        boolean languageIndependant = StringUtil.areStringsEqual(li, "Y");

        SharedText text = new SharedText(textId, languageIndependant);
        text.setFormat(rs.getString("formatted"));

        return text;
    }

    /**
     * Replaces a shared text and its language texts in the repository
     *
     * @throws com.evvalio.ufs.utility.PersistenceException
     *
     */
    public void updateText(Text text, IUFSServletContextProxy proxy) throws PersistenceException
    {
		//get a connection
        Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

        boolean autoCommit = true;
        boolean committed = false;
        try
        {
            // The original auto-commit setting is kept so it can be restored in the finally block.
            // Turning auto-commit off makes the deletes and inserts a single transaction.
            autoCommit = con.getAutoCommit();
            con.setAutoCommit(false);
            // delete text
            deleteNamespaceTextFromRepository(con, text);
            deleteLanguageTextsFromRepository(con, text);
            // build map of texts to insert and pass to insert method
            HashMap<String, Text> map = new HashMap<String, Text>();
            // The insert methods take a map of text id to text, so a single-entry map lets them be
            // reused for one text.
            map.put(text.getTextId(), text);
            insertTextsToRepository(map, con);
            // update languages
            insertLanguageTextsToRepository(map, con);
            con.commit();
            // The finally block reads this flag. Any exit before this point, including an
            // unchecked exception, leaves it false and causes a rollback.
            committed = true;
        }
        catch (SQLException se)
        {
            String msg = "Error updating shared text " + text.getTextId() + " - " + se.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            throw new PersistenceException(msg);
        }
        finally
        {
            try { if (!committed) con.rollback(); } catch (Exception ignore) {}
            try { con.setAutoCommit(autoCommit); } catch (Exception ignore) {}
            try
            {
                if (con != null)
                    con.close();
            }
            catch (Exception ignore)
            {
            }
        }
    }

	//------------------------------------------------------------------------------------------------------------------
	//	Shared text references
	//------------------------------------------------------------------------------------------------------------------

	/**
	 * Get a list of TextReferences for a form to Shared Texts and updates the references for this form
	 *
	 * @exception com.evvalio.ufs.utility.PersistenceException
	 *
	 */
	public static void saveSharedTextTextReferences(Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
		// References are gathered before the delete, then every old row for this component is
		// replaced with the current set. Nothing is committed here, so atomicity depends on the
		// caller's connection.
		List sharedTextReferences = getAllSharedTextReferencesForNamespace(component);
		// delete old text references
		deleteSharedTextReferencesFromRepository(con, component);
		//add everything from our registry
		saveSharedTextTextReferencesToRepository(sharedTextReferences, con, component);
	}

	//retrieve text references to all shared texts used on form
	private static List getAllSharedTextReferencesForNamespace(StandaloneUFSComponent component)
	{
		// Keeps only references whose namespace is "Shared", skipping null entries and null
		// namespaces. Duplicates are kept, so each one becomes its own row.
		ArrayList refs = new ArrayList();

		List allTextReferences = component.buildUsedTextIdList();
		TextReference ref;
        for (Object allTextReference : allTextReferences) {
            ref = (TextReference) allTextReference;
            if (ref != null)
            {
				if (ref.getNamespace() != null && ref.getNamespace().equals("Shared"))
					refs.add(ref);
            }
        }
		return refs;
	}

	/**
	 * Remove all shared text references made by this component
	 *
	 * @throws PersistenceException
	 */
	public static void deleteSharedTextReferencesFromRepository(Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = con.prepareStatement(DELETE_SHARED_TEXT_REFERENCES_SQL);
			// Entity type and component id identify the referencing component, the same values
			// written at insert time.
			stmt.setString(1, component.getEntity().getEntityType());
            stmt.setString(2, component.getId());
            stmt.executeUpdate();
		}
		catch (SQLException se)
		{
			String msg = "Error deleting shared text reference records - " + se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new PersistenceException(msg);
		}
		finally
		{
            try
            {
                if (stmt != null)
                    stmt.close();
            }
            catch (Exception ignore)
            {
            }
        }
	}

	/**
	 * Insert all new shared text references for this component
	 *
	 * @throws PersistenceException
	 */
	private static void saveSharedTextTextReferencesToRepository(List references, Connection con, StandaloneUFSComponent component) throws PersistenceException
	{
        // A statement is prepared per reference. The first failure stops the loop, and the rows
        // inserted before it remain on the connection.
        for (Object reference : references) {
            TextReference ref = (TextReference) reference;

            PreparedStatement stmt = null;

            try {
                stmt = con.prepareStatement(INSERT_SHARED_TEXT_REFERENCES_SQ);
                // Namespace and component id are both "Shared", matching getNamespace and
                // getComponentId.
                stmt.setString(1, "Shared");
                stmt.setString(2, "Shared");
                stmt.setString(3, ref.getTextId());
                stmt.setString(4, component.getEntity().getEntityType());
                stmt.setString(5, component.getId());
                TextContainer container = ref.getContainer();
                // Without a container, sub type and sub id are stored as SQL NULL.
                if (container != null) {
                    stmt.setString(6, container.getTextContainerTypeName());
                    stmt.setString(7, container.getTextContainerId());
                } else {
                    stmt.setNull(6, Types.VARCHAR);
                    stmt.setNull(7, Types.VARCHAR);
                }
                stmt.executeUpdate();
            } catch (SQLException se) {
                String msg = "Error inserting shared text reference records - " + se.getMessage();
                ELogger.log(Level.ERROR, msg, false);
                throw new PersistenceException(msg);
            }
            finally {
                try {
                    if (stmt != null)
                        stmt.close();
                } catch (Exception ignore) {
                }
            }
        }
	}

	/**
	 * Returns the text ids as strings, or an empty Vector when the form references no shared
	 * texts.
	 */
	public static Vector getSharedTextAssociations(String formId, IUFSServletContextProxy proxy) throws PersistenceException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
	 	Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
        Vector textIds = new Vector();

		try
		{
			stmt = con.prepareStatement(GET_SHARED_TEXT_REFERENCES_SQL);
			stmt.setString(1, formId);

			rs = stmt.executeQuery();
			while (rs.next())
				textIds.add(rs.getString("text_id"));
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + GET_SHARED_TEXT_REFERENCES_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new PersistenceException("SQL error getting related shared texts for form " + se.getMessage());
		}
		finally
		{
            try { if (rs != null) { rs.close(); } } catch (SQLException e) {}
			try { if (stmt != null) { stmt.close(); } } catch (SQLException e) {}
		    try { if (con != null) { con.close(); } } catch (SQLException e) {}
		}

		return textIds;
	}

	/**
	 * Returns one SharedTextReference per row, without removing duplicates, or an empty list when
	 * the text is unused.
	 */
	public static List getSharedTextReferences(String textId, IUFSServletContextProxy proxy) throws PersistenceException
	{
		ArrayList refs = new ArrayList();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_SHARED_TEXT_REFERENCES_SQL);
			stmt.setString(1, "Shared");
			stmt.setString(2, "Shared");
			stmt.setString(3, textId);

			rs = stmt.executeQuery();
			while (rs.next())
			{
				String referenceType = rs.getString("reference_entity_type");
				String referenceId = rs.getString("reference_id");
				String referenceSubType = rs.getString("reference_sub_type");
				String referenceSubId = rs.getString("reference_sub_id");

				SharedTextReference ref = new SharedTextReference(referenceType, referenceId, referenceSubType, referenceSubId);
				refs.add(ref);
			}

			return refs;
		}
		catch (SQLException se)
		{
			String msg = "SQL error reading shared text references - " + se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new PersistenceException(msg);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (Exception ignore)
			{
			}
			try
			{
				if (stmt != null)
			    stmt.close();
			}
			catch (Exception ignore)
			{
			}
			try
			{
				if (con != null)
					con.close();
			}
			catch (Exception ignore)
			{
			}
		}

	}

}
