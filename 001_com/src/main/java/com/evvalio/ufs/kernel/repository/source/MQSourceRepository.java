/*
 * Reads, writes and removes a source's MQ settings in the MQ_sources table, keyed by source id,
 * next to the shared source record that SourceRepository handles. Each public method gets a
 * connection from the proxy's factory and calls SourceRepository first. It then runs a private
 * helper on the same connection and closes the connection at the end. Zero or negative numeric
 * settings are written as 0 or NULL and read back as 0.
 */
package com.evvalio.ufs.kernel.repository.source;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.mapping.MQSource;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import org.apache.log4j.Level;

public class MQSourceRepository {
	
	private static final String FETCH_MQSOURCE_SQL =
		"select  " +
		"q_manager_name, q_manager_port, q_channel_name, q_name, q_put_options, q_get_options, msg_expiry_seconds, msg_application_id, msg_encoding, msg_type, msg_characterset, msg_format, reply_queue_name, reply_options, reply_get_match_options, reply_wait_milliseconds " +
		"from MQ_sources " +
		"where source_id = ?";
	
	private static final String INSERT_MQSOURCE_SQL =
		"insert into MQ_sources (source_id,  " +
		"q_manager_name, q_manager_port, q_channel_name, q_name, q_put_options, q_get_options, msg_expiry_seconds, msg_application_id, msg_encoding, msg_type, msg_characterset, msg_format, reply_queue_name, reply_options, reply_get_match_options, reply_wait_milliseconds " +
		")values ( " +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
	private static final String DELETE_MQSOURCE_SQL = 
		"delete from MQ_sources where source_id = ?";
	
	/**
	 * Fills the given object in place: sets type M, runs the shared load with withFields passed
	 * through, then reads the MQ columns.
	 */
	public static void loadMQSourceFromRepository(IUFSServletContextProxy proxy, MQSource source, boolean withFields) throws FormException {
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try {			
			source.setSourceType("M");
			// Gives the object an empty field list before the shared load runs, so it does not
			// start from whatever list the object held.
			source.setupSourceFieldsInSeq(new Vector<>()); //initialise list
			SourceRepository.loadSourceFromRespository(con, source, withFields);
			loadMQSourceFromRepository(con, source);
		} finally {
			// Close failures are ignored, so they cannot replace an exception from the try block.
			try {con.close();} catch (Exception ex) {}
		}
	}
	
	/**
	 * With no row for the id, no MQ setter runs and the object keeps its prior values; with
	 * several rows, the last one read wins.
	 */
	private static void loadMQSourceFromRepository(Connection con, MQSource source) throws FormException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(FETCH_MQSOURCE_SQL);
			stmt.setString(1, source.getSourceId());
			rs = stmt.executeQuery();
			while (rs.next()) {
				source.setQManagerName(rs.getString("Q_MANAGER_NAME"));				
				source.setQChannelName(rs.getString("Q_CHANNEL_NAME"));
				// getInt returns 0 for SQL NULL, so a value the save path stored as NULL loads
				// back as 0.
				source.setQManagerPort(rs.getInt("Q_MANAGER_PORT"));
				source.setQName(rs.getString("Q_NAME"));
				source.setQPutOptions(rs.getInt("Q_PUT_OPTIONS"));
				source.setQGetOptions(rs.getInt("Q_GET_OPTIONS"));
				source.setMsgExpirySeconds(rs.getInt("MSG_EXPIRY_SECONDS"));
				source.setMsgEncoding(rs.getInt("MSG_ENCODING"));
				source.setMsgType(rs.getInt("MSG_TYPE"));
				source.setMsgCharacterSet(rs.getInt("MSG_CHARACTERSET"));
				source.setMsgApplicationId(rs.getString("MSG_APPLICATION_ID"));
				source.setMsgFormat(rs.getString("MSG_FORMAT"));
				source.setReplyQueueName(rs.getString("REPLY_QUEUE_NAME"));
				source.setReplyOptions(rs.getInt("REPLY_OPTIONS"));
				source.setReplyGetOptions(rs.getInt("REPLY_GET_MATCH_OPTIONS"));
				source.setReplyWait(rs.getInt("REPLY_WAIT_MILLISECONDS"));
			}
		} catch (SQLException se) {	
			// The statement text and driver message are logged, then rethrown as a FormException
			// that names the source id.
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_MQSOURCE_SQL, false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormException("SQL error reading MQ source information for source " + source.getSourceId() + " from repository database. " + se.getMessage() );
		} finally {
			try {rs.close(); } catch (Exception e) {}
			try {stmt.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Removes the shared record, then the MQ_sources row, as two separate statements with no
	 * transaction around them.
	 */
	public static void deleteMQSource(IUFSServletContextProxy proxy, MQSource source) throws FormException {
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try {
			SourceRepository.deleteSource(con, source.getSourceId());
			deleteMQSourceFromRepository(con, source.getSourceId());
		} finally {
			try {con.close();} catch (Exception ex) {}
		}
	}
	
	/**
	 * Deletes every row for the id; an id with no row is not an error.
	 */
	private static void deleteMQSourceFromRepository(Connection con, String sourceId) throws FormException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_MQSOURCE_SQL);
			stmt.setString(1, sourceId);
			stmt.executeUpdate();
		} catch (SQLException se) {	
			ELogger.log(Level.ERROR, "Error deleting MQ source record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormException("SQL error deleting MQ source, " + se.getMessage() );
		} finally {
			try {stmt.close(); } catch (Exception e) {}
		}
	}
	
	public static void saveMQSource(IUFSServletContextProxy proxy, MQSource source) throws FormException {
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		try {
			// Runs before auto-commit is switched off below, so this shared save is not part of
			// the MQ transaction.
			SourceRepository.saveSource(con, source);
			// Deleting any existing MQ row before inserting makes a repeated save replace the row
			// instead of adding a second one. Both run in one transaction, so a failed insert
			// keeps the old row.
			boolean autoCommit = con.getAutoCommit();
			boolean committed = false;
			con.setAutoCommit(false);
			try {
				deleteMQSourceFromRepository(con, source.getSourceId());
				saveMQSourceToRepository(con, source);
				con.commit();
				committed = true;
			} finally {
				// Also runs when a helper throws FormException, so a failed delete or insert is
				// undone as well.
				if (!committed) {
					try {con.rollback();} catch (Exception ex) {}
				}
				try {con.setAutoCommit(autoCommit);} catch (Exception ex) {}
			}
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormException("SQL error saving MQ source, " + se.getMessage());
		} finally {
			try {con.close();} catch (Exception ex) {}
		}
	}
	
	private static void saveMQSourceToRepository(Connection con, MQSource source) throws FormException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(INSERT_MQSOURCE_SQL);
			// Placeholder indexes follow the column list of INSERT_MQSOURCE_SQL, with source_id
			// first; changing that list means renumbering every index below.
			stmt.setString(1, source.getSourceId());
			
			if (source.getQManagerName() != null) {
				stmt.setString(2,source.getQManagerName());
			} else {
				stmt.setNull(2, Types.VARCHAR);
			}
			
			// A negative port is stored as 0, not NULL: -1 becomes 0, while 5000 is stored as is.
			// Put options follow the same rule.
			if (source.getQManagerPort() >= 0) {
				stmt.setInt(3,source.getQManagerPort());
			} else {
				stmt.setInt(3,0);
			}
			
			if (source.getQChannelName() != null) {
				stmt.setString(4,source.getQChannelName());
			} else {
				stmt.setNull(4, Types.VARCHAR);
			}
			
			if (source.getQName() != null) {
				stmt.setString(5,source.getQName());
			} else {
				stmt.setNull(5, Types.VARCHAR);
			}
			
			if (source.getQPutOptions() >= 0) {
				stmt.setInt(6,source.getQPutOptions());
			} else {
				stmt.setInt(6,0);
			}
			
			if (source.getQGetOptions() >= 0) {
				stmt.setInt(7,source.getQGetOptions());
			} else {
				// Unlike put options, negative get options are stored as NULL, which loads back as
				// 0.
				stmt.setNull(7,Types.NULL);
			}
			
			// From here on, only an exact 0 is stored as NULL, and negatives are kept: an expiry
			// of 0 is written as NULL and loads as 0, while -1 is written as -1.
			if (source.getMsgExpirySeconds() != 0) {
				stmt.setInt(8,source.getMsgExpirySeconds());
			} else {
				stmt.setNull(8,Types.INTEGER);
			}
			
			if (source.getMsgApplicationId() != null) {
				stmt.setString(9,source.getMsgApplicationId());
			} else {
				stmt.setNull(9,Types.VARCHAR);
			}
			
			if (source.getMsgEncoding() != 0) {
				stmt.setInt(10,source.getMsgEncoding());
			} else {
				stmt.setNull(10,Types.INTEGER);
			}
			
			if (source.getMsgType() != 0) {
				stmt.setInt(11,source.getMsgType());
			} else {
				stmt.setNull(11,Types.INTEGER);
			}
			
			if (source.getMsgCharacterSet() != 0) {
				stmt.setInt(12,source.getMsgCharacterSet());
			} else {
				stmt.setNull(12,Types.INTEGER);
			}
			
			if (source.getMsgFormat() != null) {
				stmt.setString(13,source.getMsgFormat());
			} else {
				stmt.setNull(13,Types.VARCHAR);
			}
			
			if (source.getReplyQueueName() != null) {
				stmt.setString(14,source.getReplyQueueName());
			} else {
				stmt.setNull(14,Types.VARCHAR);
			}
			
			if (source.getReplyOptions() != 0) {
				stmt.setInt(15,source.getReplyOptions());
			} else {
				stmt.setNull(15,Types.INTEGER);
			}
			
			if (source.getReplyGetOptions() != 0) {
				stmt.setInt(16,source.getReplyGetOptions());
			} else {
				stmt.setNull(16,Types.INTEGER);
			}
			
			if (source.getReplyWait() != 0) {
				stmt.setInt(17,source.getReplyWait());
			} else {
				stmt.setNull(17,Types.INTEGER);
			}
			
			stmt.executeUpdate();
		} catch (SQLException se) {	
			ELogger.log(Level.ERROR, "Error inserting MQ source record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new FormException("SQL error saving MQ source, " + se.getMessage() );
		} finally {
			try {stmt.close(); } catch (Exception e) {}
		}	
	}
}
