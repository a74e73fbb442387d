/*
 * Supplies workflow description texts. All text items of one process version are loaded from
 * relative_text_items in a single query and kept in a map in WorkflowCache, keyed
 * "processName:version". Each item holds its text in several languages, and the text for the
 * requested language is picked from it. If that text contains the parameter substitution marker,
 * the markers are replaced with the job's process attribute values. Every access to the shared map
 * is synchronized on the map, and FlushProcessVersionTextMap empties it so that later calls reload
 * from the database.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.repository.RelativeTextsRepository;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Level;

public class OptimisedWorkflowTextProvider
{
  public OptimisedWorkflowTextProvider()
  {
  }

  /**
   * key0 holds the process name and key1 holds the version as text.
   */
  private static final String FETCH_ALL_PROCESS_VERSION_TEXTS = "select * from relative_text_items where container_type = ? and key0 = ? and key1 = ? ";

  /**
   * Returns null when no text exists for the item or language. Process attributes are loaded only
   * when the text contains the substitution marker. A substitution failure is rethrown as
   * PersistenceException.
   */
  public String getText(TextItemId textItemid, String processName, int processVersion, int jobSequence,
			IUFSServletContextProxy proxy,
			String language)
    throws
      PersistenceException, WorkflowManagementException
  {
    String descriptionText = getDesignedText(textItemid, processName, processVersion, proxy, language);
    if (!StringUtil.isStringNullOrEmpty(descriptionText) && descriptionText.indexOf(RWProperties.getParameterSubstitutionString()) != -1)
    {
	// Attribute values are per job, so jobSequence is used only here and not for the text lookup.
	OptimisedProcessAttributeList attrlist = new OptimisedProcessAttributeList(processName,
														processVersion,
														jobSequence,
														proxy);

	HashMap processAttributeProps = attrlist.getProcessAttributeProperties();
	HashMap processAttributeValues = attrlist.getProcessAttributeValues();

      OptimisedProcessAttributeValueResolver resolver = new OptimisedProcessAttributeValueResolver(processAttributeProps, processAttributeValues, language, proxy);
      try
      {
        FieldSubstituter sub = new FieldSubstituter(resolver, RWProperties.getParameterSubstitutionString());
        descriptionText = sub.substitute(descriptionText);
      }

    catch (InvalidSubstitutionException e)
      {
          throw new PersistenceException(e.getMessage());
      }
    }
    return descriptionText;
  }

  /**
   * The lookup and the store are separate synchronized blocks, so no lock is held during the
   * database query. Two threads that miss at once may both load, and the later put replaces the
   * earlier map with one built from the same rows.
   */
  private String getDesignedText(TextItemId textItemid, String processName, int processVersion,
				 IUFSServletContextProxy proxy, String language) throws PersistenceException
  {
    String key = getProcessVersionKey(processName, processVersion);
    HashMap<String, HashMap> processVersionTextMap = WorkflowCache.Instance().getProcessVersionTextMap();

    HashMap processVersionTexts;
    synchronized (processVersionTextMap)
    {
      processVersionTexts = processVersionTextMap.get(key);
    }
    if (processVersionTexts == null)
    {
      processVersionTexts = getAllTextsForVersionedProcess(processName, processVersion, proxy);
      synchronized (processVersionTextMap)
      {
	processVersionTextMap.put(key, processVersionTexts);
      }
    }

    // A null item means this process version has no text for the id; getText then returns the null
    // unchanged.
    RelativeTextItem textItem = (RelativeTextItem)processVersionTexts.get(textItemid);
    if (textItem == null)
    {
      return null;
    }
    return textItem.getTextInLanguage(language);
  }

  /**
   * Groups the rows by TextItemId: the first row for an id creates its RelativeTextItem, and each
   * later row adds another language's text to it. A version with no rows yields an empty map,
   * which is cached like any other, so it is not queried again until a flush.
   */
  private HashMap<TextItemId, RelativeTextItem> getAllTextsForVersionedProcess(String processName, int processVersion, IUFSServletContextProxy proxy) throws
      PersistenceException
  {
     HashMap<TextItemId, RelativeTextItem> processVersionTexts = new HashMap<TextItemId, RelativeTextItem>();

    PreparedStatement stmt = null;
    Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
    ResultSet rs = null;

    try
    {
      stmt = con.prepareStatement(FETCH_ALL_PROCESS_VERSION_TEXTS);

      // container type of process definition texts
      stmt.setInt(1, 4);
      stmt.setString(2, processName);
      // The version is bound as a string to match key1; for example, version 3 is bound as "3".
      stmt.setString(3, processVersion + "");

      rs = stmt.executeQuery();

      while (rs.next())
      {
	TextItemId textItemId = RelativeTextsRepository.loadOrphanTextItemFromRepository(rs);
	String language = rs.getString("language_id");
	String text = rs.getString("text");

	RelativeTextItem relTextItem = processVersionTexts.get(textItemId);
	if(relTextItem == null)
	{
	  relTextItem = new RelativeTextItem(textItemId, language, text);
	  processVersionTexts.put(textItemId, relTextItem);
	}
	else
	{
	  relTextItem.addLanguageText(language, text);
	}
      }

      return processVersionTexts;
    }
    catch (SQLException se)
    {
      ELogger.log(Level.ERROR, "Error loading relative text item", false);
      ELogger.log(Level.ERROR, se.getMessage(), false);
      throw new PersistenceException("SQL loading relative text item record, " + se.getMessage());
    }
    finally
    {
      try
      {
	if (rs != null)
	{
	  rs.close();
	}
      }
      catch (SQLException e)
      {
      }

      try
      {
	if (stmt != null)
	{
	  stmt.close();
	}
      }
      catch (SQLException e1)
      {
      }
      try
      {
	if (con != null)
	{
	  con.close();
	}
      }
      catch (SQLException e2)
      {
      }
    }
  }

  /**
   * For example, "Expense" and 3 give "Expense:3".
   */
  private String getProcessVersionKey(String processName, int processVersion)
  {
    return processName + ":" + processVersion;
  }

  /**
   * Clears the cached texts for every process version; each following getDesignedText reloads from
   * the database on its first use of a version.
   */
  public static void FlushProcessVersionTextMap()
  {
    HashMap<String, HashMap> processVersionTextMap = WorkflowCache.Instance().getProcessVersionTextMap();
    synchronized (processVersionTextMap)
    {
      processVersionTextMap.clear();
    }
  }
}
