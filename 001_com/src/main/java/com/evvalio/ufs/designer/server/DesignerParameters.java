/*
 * Holds the form designer's settings, loaded from the designer_parameters table as name/value
 * rows, and hands out form UIDs through one process-wide instance. Initialise builds that instance
 * from a proxy, whose connection factory supplies every connection used here. Instance returns the
 * instance, and it is null until Initialise has run. Settings flow into the fields through
 * getDesignerParametersFromRepository and back to the table through
 * saveDesignerParametersToRepository, updateEvaluationDate or the import path. As a
 * TransportInterface it exports six settings as named elements and imports the same six, writes
 * them to the repository and then replaces the shared instance.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransportInterface;
import com.evvalio.ufs.kernel.UserFunctionsFactory;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.CalendarDate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.log4j.Level;

public class DesignerParameters implements TransportInterface
{
   /**
    * Shared instance set by Initialise; each call replaces it with a freshly loaded object that
    * also has a new lock manager and user cache.
    */
   private static DesignerParameters _Instance;
   // parameter names
   static final String PARAM_NAME_FORM_UID_RANGE_HIGH          = "form_uid_range_high";
   /**
    * Each value is the param_name of a row; loading compares names case-insensitively after
    * trimming.
    */
   static final String PARAM_NAME_FORM_UID_RANGE_LOW           = "form_uid_range_low";
   static final String PARAM_NAME_FORM_HIGH_USED_TEXT_RANGE    = "form_high_used_text_range";
   static final String PARAM_NAME_FORM_TEXT_RANGE_INCREMENT    = "form_text_range_increment";
   static final String PARAM_NAME_DEFAULT_DESIGNER_LANGUAGE    = "default_designer_language";
   static final String PARAM_NAME_SYSTEM_TEXT_HIGH_USED        = "system_text_high_used";
   static final String PARAM_NAME_BAR_CODE_FORMID_NUM_DIGITS   = "bar_code_formid_num_digits";
   static final String PARAM_NAME_BAR_CODE_USERID_NUM_DIGITS   = "bar_code_userid_num_digits";

   // elements for import/export   
   static final String ELEMENT_FORM_UID_RANGE_HIGH             = "FormUIDRangeHigh";
   /**
    * Element names shared by exportItem and importItem; renaming one here breaks reading data
    * written under the old name.
    */
   static final String ELEMENT_FORM_UID_RANGE_LOW              = "FormUIDRangeLow";
   static final String ELEMENT_FORM_HIGH_TEXT_RANGE            = "FormTextRangeHigh";
   static final String ELEMENT_FORM_INC_TEXT_RANGE             = "FormTextRangeInc";
   static final String ELEMENT_FORM_SYSTEM_TEXT_RANGE          = "FormSystemRange";
   static final String ELEMENT_BAR_CODE_FORM_ID                = "BarCodeFormID";
   static final String ELEMENT_BAR_CODE_USER_ID                = "BarCodeUserID";   
   static final String ELEMENT_DEFAULT_LANGUAGE                = "DefaultLanguage";
   
   // SQL statements
   static final String FETCH_PARAMETERS_SQL            = "select * from designer_parameters";
   static final String FORM_UID_CONFLICT_CHECK_SQL     = "select form_id from forms where form_uid = ?";
   static final String FETCH_FORM_UIDS_SQL             = "select form_uid from forms";
   /**
    * Completed by getUpdateParamSqlStmt, which appends the parameter name and the closing quote.
    */
   static final String UPDATE_SQL_START                = "update designer_parameters set param_value = ? where param_name = '";
   /**
    * Writes evaluationInstallDate into the row named system_text_high_used, the same row loading
    * reads it from.
    */
   static final String UPDATE_EVALUATION_DAYS_SQL      = "update designer_parameters set param_value = ? where param_name = 'system_text_high_used'";

   /**
    * Bounds used by getNextFormUID, loaded from the repository or set by importItem; they stay 0
    * when no row supplies them.
    */
   private int                       formUIDRangeLow;
   private int                       formUIDRangeHigh;
   private int                       barCodeFormIdNumDigits;
   private int                       barCodeUserIdNumDigits;
   private String                    defaultDesignerLanguage;
   /**
    * Julian value from CalendarDate.julianDate; 0 means not yet recorded, which is what
    * setEvaluationDate tests.
    */
   private double                    evaluationInstallDate;
   /**
    * Supplies repository connections and the functions factory; setProxy and importItem replace
    * it.
    */
   private IUFSServletContextProxy proxy;
   private DesignerUserCache         designerUserCache;
   private DesignerLockManager       designerLocks;

   /**
    * Reads the settings before creating the lock manager and user cache, so a database failure
    * throws FormException and no instance is produced.
    */
   public DesignerParameters( IUFSServletContextProxy proxy ) throws FormException
   {
      this.proxy = proxy;
      getDesignerParametersFromRepository();
      designerLocks = new DesignerLockManager();
      designerUserCache = new DesignerUserCache();
   }

   /**
    * The assignment happens only after construction succeeds, so if the constructor throws, the
    * previous instance stays in place.
    */
   public static void Initialise( IUFSServletContextProxy proxy ) throws FormException
   {
      _Instance = new DesignerParameters( proxy );
   }

   public static DesignerParameters Instance()
   {
      return _Instance;
   }


   /**
    * Leaves proxy, the lock manager and the user cache null; the database methods need a proxy,
    * which importItem or setProxy must supply first.
    */
   public DesignerParameters(){};

   /**
    * The name is spliced into the SQL text, and its only caller passes a class constant.
    */
   private String getUpdateParamSqlStmt( String paramName)
   {
      return UPDATE_SQL_START + paramName + "'";
   }

   public String getDefaultDesignerLanguage()
   {
      return defaultDesignerLanguage;
   }

   /**
    * Fills the fields from every row of designer_parameters; rows with other names are ignored,
    * and a missing row leaves its field unchanged. With duplicate names, the later row in result
    * order wins.
    */
   public void getDesignerParametersFromRepository() throws FormException
   {
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
         stmt = con.prepareStatement( FETCH_PARAMETERS_SQL );
         rs = stmt.executeQuery();
         while ( rs.next() )
         {
            String paramName = rs.getString( "param_name" );
            String paramValue = rs.getString( "param_value" );
            // trim any spaces
            paramName = paramName != null ? paramName.trim() : null;
            paramValue = paramValue != null ? paramValue.trim() : null;
            // check against allowed parameter names
            if ( (DesignerParameters.PARAM_NAME_DEFAULT_DESIGNER_LANGUAGE.equalsIgnoreCase( paramName ) ) )
            {
               defaultDesignerLanguage = paramValue;
            }
            else if (DesignerParameters.PARAM_NAME_FORM_UID_RANGE_HIGH.equalsIgnoreCase( paramName ))
            {
               // A null or non-numeric value makes parseInt throw NumberFormatException, which the
               // SQLException handler does not catch, so it reaches the caller after finally has
               // closed the resources.
               formUIDRangeHigh = Integer.parseInt( paramValue );
            }
            else if (DesignerParameters.PARAM_NAME_FORM_UID_RANGE_LOW.equalsIgnoreCase( paramName ))
            {
               formUIDRangeLow = Integer.parseInt( paramValue );
            }
            else if (DesignerParameters.PARAM_NAME_SYSTEM_TEXT_HIGH_USED.equalsIgnoreCase(paramName))
            {
               evaluationInstallDate = Double.parseDouble(paramValue);
            }
            else if (DesignerParameters.PARAM_NAME_BAR_CODE_FORMID_NUM_DIGITS.equalsIgnoreCase(paramName))
            {
            	barCodeFormIdNumDigits = Integer.parseInt( paramValue );
            }
            else if (DesignerParameters.PARAM_NAME_BAR_CODE_USERID_NUM_DIGITS.equalsIgnoreCase(paramName))
            {
            	barCodeUserIdNumDigits = Integer.parseInt( paramValue );
            }
         }
      }
      catch ( SQLException se )
      {
         ELogger.log( Level.ERROR, "SQL error on statement " + FETCH_PARAMETERS_SQL, false );
         ELogger.log( Level.ERROR, se.getMessage(), false );
         // SQL failures are logged and then rethrown as FormDesignerException, which callers
         // receive through the declared FormException.
         throw new FormDesignerException( "SQL error reading designer parameters from repository database, " + se.getMessage());
      }
      finally
      {
         // Each close has its own try, so a failure closing one resource still lets the others
         // close.
         try
         {
            if (rs != null)
               rs.close();
         }
         catch (Exception e){}
         try
         {
            if (stmt != null)
               stmt.close();
         }
         catch (Exception e){}
         try
         {
            if (con != null)
               con.close();
         }
         catch (Exception e){}
      }
   }
   
   public UserFunctionsFactory getFunctionsFactory()
   {
      return proxy.getUserFunctionsFactory();
   }
	
	public int getBarcodeFormIdNumDigits(){
		return barCodeFormIdNumDigits;
	}
	
	public int getBarcodeUserIdNumDigits(){
		return barCodeUserIdNumDigits;
	}

   public DesignerLockManager getDesignerLockManager()
   {
      return designerLocks;
   }

   public IUFSServletContextProxy getProxy()
   {
      return proxy;
   }

   /**
    * Picks a UID for a new form; synchronized, so calls on this instance run one at a time.
    * Nothing is written here, so the result is free only as of this query.
    */
   public synchronized int getNextFormUID() throws FormException
   {
      int nextUid = 0;// stays 0 if no free uid is found in the range
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      int uid;
      try
      {
         con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
         stmt = con.prepareStatement( FETCH_FORM_UIDS_SQL );
         rs = stmt.executeQuery();
         // read all forms and build an array list of
         // existing UIDs and also set the nextUid.
         ArrayList uids = new ArrayList();
         int maxUid = 0;
         // gather all UIDs in the array
         // also detect the max value
         while ( rs.next() )
         {
            uid = rs.getInt( "form_uid" );
            // Non-positive UIDs are left out of the list, so they never count as taken.
            if (uid > 0)
               uids.add( new Integer( uid ) );
            if (uid > maxUid)
               maxUid = uid;
         }
         // With low 100 and high 200, a largest UID of 150 gives 151, and an empty table gives
         // max(1, 100) = 100.
         if (maxUid < formUIDRangeHigh)
         {
            nextUid = Math.max( maxUid +1, formUIDRangeLow );
         }
         else
         {
            // Counts all positive UIDs, including any outside the range; with low 100 and high
            // 200, more than 100 of them gives -1, which becomes a FormException below.
            if ( uids.size() > formUIDRangeHigh - formUIDRangeLow)
            {
               nextUid = -1;// no more uid's available in the current range so return -1
            }
            else
            {
               // With low 100 and high 200, and UIDs 100 to 149 except 120 plus 200, the count of
               // 50 passes and 120 is returned; if no gap exists, nextUid stays 0 and 0 is
               // returned.
               for ( int i = formUIDRangeLow; i < formUIDRangeHigh; i++)
               {
                  if (!uids.contains( new Integer(i) ))
                  {
                     nextUid = i;
                     break;
                  }
               }
            }
         }
      }
      catch ( SQLException se )
      {
         ELogger.log( Level.ERROR, "SQL error on statement " + FORM_UID_CONFLICT_CHECK_SQL, false );
         ELogger.log( Level.ERROR, se.getMessage(), false );
         throw new FormDesignerException( "SQL error fetching form UIDs from database, " + se.getMessage());
      }
      finally
      {
         try
         {
            if (rs != null)
               rs.close();
         }
         catch (SQLException sqle){}
         try
         {
            if (stmt != null)
               stmt.close();
         }
         catch (Exception e){}
         try
         {
            if (con != null)
               con.close();
         }
         catch (Exception e){}
      }
      // Thrown after finally, so the connection is already closed when the caller sees the
      // exception.
      if (nextUid < 0)
         throw new FormException("No more form UIDs available in current range " + formUIDRangeLow + " to " + formUIDRangeHigh);

      return nextUid;
   }

    /**
     * Returns true only when the first form found with this uid has a non-null form_id different
     * from formId. A uid used by formId itself, or by no form, gives false.
     */
    public boolean checkFormUIDConflict( String formId, int uid ) throws FormException
    {
       Connection con = null;
       PreparedStatement stmt = null;
       ResultSet rs = null;
       boolean result = false;
       try
       {
          con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
          stmt = con.prepareStatement( FORM_UID_CONFLICT_CHECK_SQL );
          stmt.setInt( 1, uid);
          rs = stmt.executeQuery();
          if ( rs.next() )
          {
             String id = rs.getString( "form_id" );
             if ( id != null && !id.equals( formId ) )
                result = true;
          }
       }
       catch ( SQLException se )
       {
          ELogger.log( Level.ERROR, "SQL error on statement " + FORM_UID_CONFLICT_CHECK_SQL, false );
          ELogger.log( Level.ERROR, se.getMessage(), false );
          throw new FormDesignerException( "SQL error fetching form UIDs from database, " + se.getMessage());
       }
       finally
       {
          try
          {
             rs.close();
          }
          catch (Exception e){}
          try
          {
             stmt.close();
          }
          catch (Exception e){}
          try
          {
             con.close();
          }
          catch (Exception e){}
       }
       return result;
    }


    /**
     * Writes only the default designer language, as an update; if that row is missing nothing is
     * inserted, unlike the import path. getConnection runs before the try, so if it fails there is
     * nothing to close.
     */
    public synchronized void saveDesignerParametersToRepository() throws FormException
   {
      Connection con = null;
      con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
      try
      {
         // update each parameter
         updateParameters( con, PARAM_NAME_DEFAULT_DESIGNER_LANGUAGE, defaultDesignerLanguage );
      }
      finally
      {
         try
         {
            con.close();
         }
         catch ( Exception e ){}
      }
   }

   /**
    * Runs one update on the caller's connection and closes only its statement; closing the
    * connection is left to the caller.
    */
   private void updateParameters( Connection con, String paramToUpdate, String valueToSet ) throws FormDesignerException
   {
      String stmtStr = getUpdateParamSqlStmt( paramToUpdate );
      PreparedStatement stmt = null;
      try
      {
         stmt = con.prepareStatement( stmtStr );
         stmt.setString( 1, valueToSet );
         stmt.executeUpdate();
      }
      catch ( SQLException se )
      {
         ELogger.log( Level.ERROR, "SQL error on statement " + stmtStr, false );
         ELogger.log( Level.ERROR, se.getMessage(), false );
         throw new FormDesignerException( "SQL error updating designer parameters in repository database, " + se.getMessage());
      }
      finally
      {
         try
         {
            stmt.close();
         }
         catch ( Exception e ){}
      }
   }

   public synchronized void setDefaultDesignerLanguage( String newDefaultDesignerLanguage )
   {
      defaultDesignerLanguage = newDefaultDesignerLanguage;
   }

   /**
    * Records the install date only once: it acts only while evaluationInstallDate is 0 and then
    * persists the value, so later calls do nothing.
    */
   public synchronized void setEvaluationDate() throws FormException
   {
      if (evaluationInstallDate == 0)
      {
         Calendar today = Calendar.getInstance();
         // Day, month and year are joined by dots; Calendar.MONTH counts from zero, hence the plus
         // one.
         String dd = String.valueOf(today.get(Calendar.DAY_OF_MONTH)) + '.' + String.valueOf(today.get(Calendar.MONTH)+ 1) + '.' + String.valueOf(today.get(Calendar.YEAR));
         CalendarDate cd = new CalendarDate(dd,"0");
         evaluationInstallDate = cd.julianDate();
         updateEvaluationDate();
      }
   }
   
   public synchronized void setProxy( IUFSServletContextProxy newProxy )
   {
      proxy = newProxy;
   }
   
   /**
    * Stores evaluationInstallDate as text via Double.toString, which loading reads back with
    * Double.parseDouble.
    */
   public synchronized void updateEvaluationDate() throws FormException
   {
      Connection con = null;
      PreparedStatement stmt = null;
      try
      {
         con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
         stmt = con.prepareStatement( UPDATE_EVALUATION_DAYS_SQL );
         stmt.setString( 1, Double.toString(evaluationInstallDate));
         stmt.executeUpdate();
      }
      catch ( SQLException se )
      {
         ELogger.log( Level.ERROR, "SQL error on statement " + UPDATE_EVALUATION_DAYS_SQL, false );
         ELogger.log( Level.ERROR, se.getMessage(), false );
         throw new FormDesignerException( "SQL error updating designer parameters in repository database, " + se.getMessage());
      }
      finally
      {
         try
         {
            if (stmt != null)
            stmt.close();
         }
         catch ( Exception e ){}
         try
         {
            if (con != null)
            con.close();
         }
         catch ( Exception e ){}
      }
      
      
   }

	/**
	 * Writes the six settings as elements; importItem reads the same six names, so both lists must
	 * change together.
	 */
	public void exportItem(TransportProcessor tp) throws FormException 
	{
       tp.addNewElement(ELEMENT_FORM_UID_RANGE_LOW, String.valueOf(formUIDRangeLow));
       tp.addNewElement(ELEMENT_FORM_UID_RANGE_HIGH, String.valueOf(formUIDRangeHigh));
	   tp.addNewElement(ELEMENT_FORM_SYSTEM_TEXT_RANGE, String.valueOf(evaluationInstallDate));
       tp.addNewElement(ELEMENT_DEFAULT_LANGUAGE, getDefaultDesignerLanguage());
	   tp.addNewElement(ELEMENT_BAR_CODE_USER_ID, String.valueOf(barCodeUserIdNumDigits));
	   tp.addNewElement(ELEMENT_BAR_CODE_FORM_ID, String.valueOf(barCodeFormIdNumDigits));
	}

	/**
	 * @see TransportInterface#importItem(TransportProcessor, IUFSServletContextProxy, TransportSelectionItem)
	 */
	public void importItem(
	TransportProcessor tp,
	IUFSServletContextProxy proxy,
	TransportSelectionItem tsItem)
	throws FormException 
	{	
		// Set first because saveImportDataToRepository takes its connection from this proxy. A
		// missing or non-numeric element makes a parse throw before anything is written.
		this.proxy = proxy;
	   	formUIDRangeLow = Integer.parseInt(tp.getValueOfElement(ELEMENT_FORM_UID_RANGE_LOW));
	   	formUIDRangeHigh = Integer.parseInt(tp.getValueOfElement(ELEMENT_FORM_UID_RANGE_HIGH));
		evaluationInstallDate = Double.parseDouble(tp.getValueOfElement(ELEMENT_FORM_SYSTEM_TEXT_RANGE));
		setDefaultDesignerLanguage(tp.getValueOfElement(ELEMENT_DEFAULT_LANGUAGE));
		barCodeUserIdNumDigits = Integer.parseInt(tp.getValueOfElement(ELEMENT_BAR_CODE_USER_ID));
		barCodeFormIdNumDigits = Integer.parseInt(tp.getValueOfElement(ELEMENT_BAR_CODE_FORM_ID));
		
		// Persisted before Initialise because the new shared instance reloads from the repository
		// and must see the imported values.
		saveImportDataToRepository();
		
		// Replaces the shared instance, its lock manager and its user cache; this object is left
		// as it is but is no longer the one Instance returns.
		Initialise(proxy);
	}
	
	/**
	 * All six rows go through one connection, each written as an update-or-insert, and the
	 * connection is closed even when a write fails.
	 */
	private void saveImportDataToRepository() throws FormException
	{
		Connection con = null;
			
		try 
		{
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			updateParameter(con,PARAM_NAME_FORM_UID_RANGE_HIGH, String.valueOf(formUIDRangeHigh));
			updateParameter(con,PARAM_NAME_FORM_UID_RANGE_LOW, String.valueOf(formUIDRangeLow));
			updateParameter(con,PARAM_NAME_SYSTEM_TEXT_HIGH_USED, String.valueOf(evaluationInstallDate));
			updateParameter(con,PARAM_NAME_DEFAULT_DESIGNER_LANGUAGE, getDefaultDesignerLanguage());
			updateParameter(con,PARAM_NAME_BAR_CODE_USERID_NUM_DIGITS, String.valueOf(barCodeUserIdNumDigits));
			updateParameter(con,PARAM_NAME_BAR_CODE_FORMID_NUM_DIGITS, String.valueOf(barCodeFormIdNumDigits));
		}
		finally 
		{
			if (con != null)
				try{con.close();}catch(SQLException e){}	
		}
	}

	  
	/**
	 * Binds both name and value, and inserts the row when the update matched none, so a repository
	 * that lacks a parameter gains it.
	 */
	private void updateParameter(Connection con, String parameter, String value) throws FormException
   	{
		String stmtStr = "update designer_parameters set param_value=? where param_name=?";
      	PreparedStatement ps = null;
      
		try
		{
			ps = con.prepareStatement(stmtStr);
			ps.setString(1,value);
			ps.setString(2,parameter);
			int ret = ps.executeUpdate();
			if (ret == 0)
			{
				insertParameter(con,parameter,value);
			}
		}
		catch(SQLException sqle)
		{	
			throw new FormException(sqle.getMessage());
		}
		finally
		{
		   	try
			{
			   	if (ps != null)
			  		ps.close();
		   	}
		   	catch(SQLException sqle){}
		}
  	}

  	private void insertParameter(Connection con, String parameter, String value) throws FormException
  	{
  		// The positional insert relies on the table having exactly two columns, with the name
  		// first and the value second.
  		String stmtStr = "insert into designer_parameters values(?,?)";
  		PreparedStatement ps = null;
     
		try
    	{
	     	ps = con.prepareStatement(stmtStr);
	     	ps.setString(1,parameter);
	     	ps.setString(2,value);
	     	ps.executeUpdate();
    	}
    	catch(SQLException sqle)
    	{
    		throw new FormException(sqle.getMessage());
    	}		
		finally
		{
		   	try
			{
			   	if (ps != null)
			  		ps.close();
		   	}
		   	catch(SQLException sqle){}
		}
  	}	
    
	/**
	 * Return an object managing the designer users
	 * that are logged on.
	 */
	public DesignerUserCache getDesignerUserCache()
	{
		return designerUserCache;
	}
}
