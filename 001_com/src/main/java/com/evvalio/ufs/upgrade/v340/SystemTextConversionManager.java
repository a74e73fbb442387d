/*
 * Copies the old system texts from text_items into language_texts under the "System" namespace, as
 * one upgrade phase. upgrade resets the log buffer and then calls convertSystemTexts. That method
 * opens a transaction and a connection, deletes any existing System rows, reads the old rows into
 * SysText holders and inserts one new row per holder, then commits. A SQL failure in any helper
 * rolls back, logs an "Error: " line and throws PersistenceException. convertSystemTexts turns
 * that into AbortConversionException, which upgrade logs and rethrows.
 */
package com.evvalio.ufs.upgrade.v340;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.upgrade.TransactionUtility;
import com.evvalio.ufs.upgrade.UpgradePhase;
import com.evvalio.ufs.utility.PersistenceException;

import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class performs the conversion from the old system texts to the new system texts.
 */
public class SystemTextConversionManager
    extends UpgradePhase {

  /**
   * Set from the number of rows read, before any of them is written.
   */
  private int textCount; // number of texts converted
  /**
   * Replaced with an empty buffer at the start of every upgrade call by initialise.
   */
  private StringBuffer log;
  /**
   * Each key is stored as its own value, so the map acts only as a set of keys already seen.
   */
  private HashMap<String, String> messagesLogged = new HashMap<String, String>();

  /**
   * Only rows with ids from 1 to 613 inclusive are treated as system texts; all other text_items
   * rows are left alone.
   */
  private static final String READ_OLD_SYSTEM_TEXTS = "select * from text_items where text_item_id > 0 and text_item_id <= 613";

  private static final String WRITE_NEW_SYSTEM_TEXT =
      "insert into language_texts ( namespace, component_id, text_id, language_id, text_content ) "
      + "values ( ?, ?, ?, ?, ? )";

  /**
   * Removes every System-namespace row so that a rerun of this phase does not insert duplicates.
   */
  private static final String DELETE_SYSTEM_TEXTS = "delete from language_texts where namespace = 'System'";

  public static final String ERROR_MESSAGE_PREFIX = "Error: ";
  public static final String INFO_MESSAGE_PREFIX = "Info :  ";
  public static final String DEBUG_MESSAGE_PREFIX = "Debug:  ";
  public static final String SUMMARY_MESSAGE_PREFIX = "Summary :  ";

  /**
   * Constructor.
   *
   * @param version    String
   * @param proxy      IUFSServletContextProxy
   * @param debugFlag  boolean
   */
  public SystemTextConversionManager( String version, IUFSServletContextProxy proxy, boolean debugFlag ) {

    super( version, "System Texts Conversion", proxy, debugFlag );
  }

  /**
   * This method performs the conversion.
   *
   * @exception AbortConversionException
   */
  @Override
  public void upgrade()
      throws AbortConversionException {

    this.initialise();

    try {

      log( "Info :  ----------------------------------------------------------------" );
      log( "Info :  -----------  Start of system text conversion  -----------------" );
      log( "Info :  ----------------------------------------------------------------" );

      // If this completes, the summary line reports textCount, the number of rows read.
      convertSystemTexts();

      log( SUMMARY_MESSAGE_PREFIX + "End of system text conversion " + this.textCount + " texts converted" );
    } catch ( AbortConversionException e ) {

      String msg = "SEVERE ERROR: conversion of system texts aborted";
      log( msg );
      // An abort raised further down has already logged its detail, so it is rethrown unchanged
      // after the severe line.
      throw e;
    } catch ( Throwable t ) {

      String msg = "SEVERE ERROR: conversion of system texts aborted";
      log( msg );
      t.printStackTrace();
      // Any other failure is wrapped in a new AbortConversionException; the cause shows up only in
      // the printed stack trace and is not attached to the exception.
      throw new AbortConversionException();
    }
  }

  /**
   * Initialise the state of the conversion manager
   */
  private void initialise() {

    this.log = new StringBuffer();
  }

  /**
   * Converts all the system texts for all components
   *
   * @throws AbortConversionException
   */
  private void convertSystemTexts()
      throws AbortConversionException {

    try {

      Connection con = null;
      // The transaction is opened before the connection is obtained, and it is committed only
      // after that connection is closed.
      TransactionUtility.createNewTransaction( this.proxy );

      try {
        con = this.proxy.getRepositoryDatabaseConnectionFactory().getConnection();

        // Deleting before inserting makes the phase repeatable: the System rows always end up as
        // exactly the copied set.
        this.deleteNewSystemTexts( con );

        List oldSystemTexts = readOldSystemTexts( con );

        this.textCount = oldSystemTexts.size();

        writeNewSystemTexts( con, oldSystemTexts );
      } finally {
        // If getConnection failed, con is still null; the resulting NullPointerException is
        // swallowed here, so the original exception keeps propagating.
        try {
          con.close();
        } catch ( Exception e ) {
        }
      }
      TransactionUtility.commitTransaction();

    } catch ( PersistenceException fe ) {
      // The helpers have usually rolled back and logged already; this rollback ignores its own
      // errors, so running it a second time does not hide the first failure.
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = ERROR_MESSAGE_PREFIX + "SQL error converting system texts - " + fe.getMessage();
      log( msg );
      throw new AbortConversionException( fe.getMessage() );
    } catch ( FormException fe ) {

      // A FormException can only come from the transaction or connection-factory calls, because
      // the helpers throw PersistenceException.
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = ERROR_MESSAGE_PREFIX + "Transaction error converting system texts - " + fe.getMessage();
      log( msg );
      throw new AbortConversionException( fe.getMessage() );
    }
  }

  /**
   * Returns one SysText per row, in the order the query yields them; an empty table gives an empty
   * list and textCount becomes 0.
   */
  private List readOldSystemTexts( Connection con )
      throws PersistenceException {

    ArrayList list = new ArrayList();

    ResultSet rs = null;
    PreparedStatement stmt = null;

    try {

      stmt = con.prepareStatement( READ_OLD_SYSTEM_TEXTS );
      rs = stmt.executeQuery();

      while ( rs.next() ) {

        int textItemId = rs.getInt( "text_item_id" );
        String languageId = rs.getString( "language_id" );
        String text = rs.getString( "text" );

        SysText st = new SysText( textItemId, languageId, text );
        list.add( st );
      }
    } catch ( SQLException se ) {
      TransactionUtility.rollbackTransactionIgnoreErrors();
      String msg = ERROR_MESSAGE_PREFIX + "Error reading system texts - " + se.getMessage();
      log( msg );
      throw new PersistenceException( msg );
    } finally {
      try {
        // rs or stmt is null if preparing or executing failed; the NullPointerException from close
        // is ignored along with any other close error.
        rs.close();
      } catch ( Exception ignore ) {
      }

      try {
        stmt.close();
      } catch ( Exception ignore ) {
      }
    }
    
    return list;
  }

  private void writeNewSystemTexts( Connection con, List oldSystemTexts )
      throws PersistenceException {

    Iterator it = oldSystemTexts.iterator();
    while ( it.hasNext() ) {

      SysText st = ( SysText ) it.next();
      writeSystemText( con, st );
    }
  }

  /**
   * Prepares a new statement for each text. The namespace and component_id are both "System", and
   * the integer id is stored as its decimal string, so id 42 becomes "42".
   */
  private void writeSystemText( Connection con, SysText sysText )
      throws PersistenceException {

    PreparedStatement stmt = null;

    try {

      stmt = con.prepareStatement( WRITE_NEW_SYSTEM_TEXT );

      stmt.setString( 1, "System" );
      stmt.setString( 2, "System" );
      stmt.setString( 3, String.valueOf( sysText.getTextItemId() ) );
      stmt.setString( 4, sysText.getLanguageId() );

      // A null text is written as SQL NULL. Any other text is streamed, and its length is given in
      // Java chars (UTF-16 units).
      if ( sysText.getText() != null ) {
        stmt.setCharacterStream( 5, new BufferedReader( new StringReader( sysText.getText() ) ), sysText.getText().length() );
      } else {
        stmt.setNull( 5, Types.VARCHAR );
      }

      stmt.executeUpdate();
    } catch ( SQLException se ) {

      // Rolls back before throwing, so a single failed insert undoes the delete and every insert
      // made earlier in this transaction.
      TransactionUtility.rollbackTransactionIgnoreErrors();

      String msg = ERROR_MESSAGE_PREFIX + "Error writing system texts - " + se.getMessage();
      log( msg );
      throw new PersistenceException( msg );
    } finally {
      try {
        stmt.close();
      } catch ( Exception ignore ) {
      }
    }
  }

  private void deleteNewSystemTexts( Connection con )
      throws PersistenceException {

    PreparedStatement stmt = null;

    try {
      stmt = con.prepareStatement( DELETE_SYSTEM_TEXTS );
      stmt.executeUpdate();
    } catch ( SQLException se ) {

      TransactionUtility.rollbackTransactionIgnoreErrors();

      String msg = ERROR_MESSAGE_PREFIX + "Error deleting new system texts - " + se.getMessage();
      log( msg );
      throw new PersistenceException( msg );
    } finally {
      try {
        stmt.close();
      } catch ( Exception ignore ) {
      }
    }
  }

  /**
   * Holds one old row between reading and writing: its integer id, language id and text, which may
   * be null.
   */
  private class SysText {

    private int textItemId;
    private String languageId;
    private String text;

    /**
     * Constructor.
     *
     * @param textItemId int
     * @param languageId String
     * @param text       String
     */
    public SysText( int textItemId, String languageId, String text ) {

      this.textItemId = textItemId;
      this.languageId = languageId;
      this.text = text;
    }

    /**
     * getTextItemId
     *
     * @return int
     */
    public int getTextItemId() {

      return this.textItemId;
    }

    /**
     * setTextItemId
     *
     * @param textItemId int
     */
    public void setTextItemId( int textItemId ) {

      this.textItemId = textItemId;
    }

    /**
     * getLanguageId
     *
     * @return String
     */
    public String getLanguageId() {

      return this.languageId;
    }

    /**
     * setLanguageId
     *
     * @param languageId String
     */
    public void setLanguageId( String languageId ) {

      this.languageId = languageId;
    }

    /**
     * getText
     *
     * @return String
     */
    public String getText() {

      return this.text;
    }

    /**
     * setText
     *
     * @param text String
     */
    public void setText( String text ) {

      this.text = text;
    }
  } // inner class SysText

  /**
   * True once setMessageLogged has been called with the same key.
   */
  public boolean isMessageLogged( String msgKey ) {

    return this.messagesLogged.containsKey( msgKey );
  }

  public void setMessageLogged( String msgKey ) {

    this.messagesLogged.put( msgKey, msgKey );
  }

}
