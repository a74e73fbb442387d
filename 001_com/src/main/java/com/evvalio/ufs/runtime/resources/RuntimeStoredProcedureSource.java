/*
 * Runs a configured database stored procedure and moves values between form fields and the
 * procedure's parameters and result rows. exec drives a fixed sequence: check required parameters,
 * resolve the database, take a pooled connection, and build a JDBC call escape from the source
 * field definitions. It then binds IN values, registers OUT and return types, executes, and copies
 * OUT values and result rows back into field user state. Every helper walks the same source field
 * collection, so the input, output, return and query flags on each SourceField decide which step
 * touches it. convertInternalToSource separately renders one field value as SQL literal text.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseConnectionPoolFactory;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.mapping.DatabaseUtility;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.StoredProcedureSource;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.TimeFormat;

import java.io.BufferedReader;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Enumeration;

import org.apache.log4j.Level;

/**
 * checkRequiredParameters, getRuntimeFieldMapping, checkLegalConversion, the debug log helpers and
 * runtimeBusinessView are used here without being declared in this class, so they come from
 * RuntimeSource.
 */
public class RuntimeStoredProcedureSource extends RuntimeSource
{
    /**
     * getDebugPrefix joins this text with the source id to head the debug log lines.
     */
    public static final String DEBUG_PREFIX="Debug for stored procedure resource ";
    /**
     * Holds the same object passed to the constructor, kept under its narrower type so
     * stored-procedure settings such as the procedure name and the debug flag can be read without
     * a cast at each use.
     */
    private StoredProcedureSource storedProcedureSource;

    /**
     * The cast fails with ClassCastException when the source is not a StoredProcedureSource, so
     * this constructor only accepts stored-procedure definitions.
     */
    public RuntimeStoredProcedureSource(RuntimeBusinessView runtimeBusinessView, Source source)
    {
        super(runtimeBusinessView, source);
        storedProcedureSource=(StoredProcedureSource)source;
    }

    /**
     * Runs the base initialisation first, then refuses an invalid definition by logging it and
     * throwing FormException, so an invalid resource stops at setup rather than at the first call.
     */
    public void initialise() throws FormException
    {
        super.initialise();
        if(!storedProcedureSource.isValid())
        {
            String msg="Stored procedure resource "+storedProcedureSource.getSourceId()+" is invalid";
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        }
    }

    /**
     * Returns "OK" on success; every failure reaches the caller as FormException. The connection
     * is closed in the outer finally, and the result set and statement in the inner one. Errors
     * raised while closing are swallowed so they cannot replace the exception that is already
     * propagating.
     */
    public String exec(String binding, HeadlessUserState state) throws FormException
    {
        logStartedDebugMessage("exec");
        CallableStatement statement=null;
        // Required parameters are checked before a connection is taken, so a missing value fails
        // without touching the pool.
        checkRequiredParameters(state);
        Database database = getDatabase(state);
        Connection con = DatabaseConnectionPoolFactory.getConnection(runtimeBusinessView.getRuntimeHeadless().getFormEngine().getProxy(), database);
        // The four flags are computed once and steer each later phase. Output and return are
        // checked together because both need registration and reading back.
        boolean inputParametersExist=existsInputParameters();
        boolean outputParametersExist=existsOutputParameters();
        boolean queryParametersExist=existsQueryParameters();
        boolean returnParameterExists=existsReturnParameter();
        try
        {
            StringBuffer callQuery=buildCallStatement();
            if(storedProcedureSource.isDebug())
            {
                ELogger.log(Level.DEBUG, getDebugPrefix()+" - exec statement", true);
                ELogger.log(Level.DEBUG, callQuery.toString(), true);
            }
            ResultSet rs=null;
            try
            {
                // Every IN value and OUT registration must be placed on the statement before it
                // executes, and OUT values can only be read after execution, so these steps must
                // keep this order.
                statement=con.prepareCall(callQuery.toString());
                if(inputParametersExist==true)
                {
                    setInParameters(state, con, statement);
                }
                if((outputParametersExist==true) ||(returnParameterExists==true))
                {
                    setOutParameters(con, statement);
                }
                // Any query field makes this an executeQuery so rows can be read; otherwise
                // executeUpdate runs. For example, two input fields and one query field lead to
                // executeQuery.
                if(queryParametersExist==true)
                {
                    rs=statement.executeQuery();	
                }
                else
                {
                    statement.executeUpdate();	
                }
                if((outputParametersExist==true) ||(returnParameterExists==true))
                {
                    // OUT and return values are copied into the fields before any result rows are
                    // read.
                    extractOutputValues(state, statement, database);
                }
                if(queryParametersExist==true)
                {
                    extractQueryValues(state, rs, statement, database);
                }
            }
            catch(SQLException se)
            {
                // The SQLException's message is folded into the FormException text together with
                // the source id; the SQLException object itself is not attached.
                String message="SQL error executing stored procedure "+storedProcedureSource.getSourceId()+" "+se.getMessage();
                ELogger.log(Level.ERROR, message, true);
                throw new FormException(message);
            }
            finally
            {
                try
                {
                    if(rs!=null)
                    {
                        rs.close();
                    }
                }
                catch(Exception e) {}
                try
                {
                    if(statement!=null)
                    {
                        statement.close();
                    }
                }
                catch(Exception e) {}
            }
        }
        finally
        {
            try
            {
                if(con!=null)
                {
                    con.close();
                }
            }
            catch(Exception e) {}
        }
        logEndedDebugMessage("exec");
        return "OK";
    }

    /**
     * Picks the database by the fixed id in the definition or, for a dynamic database, by the
     * $DATABASE system variable upper-cased, so "sales" is looked up as "SALES". An unset variable
     * or an invalid database ends in FormException.
     */
    protected Database getDatabase(HeadlessUserState userState) throws FormException
    {
        String dbId;
        if(!storedProcedureSource.isDynamicDB())
        {
            dbId=storedProcedureSource.getDatabaseId();
        }
        else
        {
            dbId=userState.getRuntimeWrapper().getScriptFieldInternalValue(SystemVariableType.$DATABASE);
            if(dbId==null)
            {
                String message="Stored procedure resource "+storedProcedureSource.getSourceId()+" has a dynamic database specified but $DATABASE has not been set with a valid database";
                ELogger.log(Level.ERROR, message, true);
                throw new FormException(message);
            }
            dbId=dbId.toUpperCase();
        }
        // The looked-up database must report itself valid before it is returned to exec.
        Database database=runtimeBusinessView.getRuntimeHeadless().getEntityStore(true).getDatabase(dbId);
        if(!database.isValid())
        {
            String msg="Database "+database.getDatabaseId()+" is invalid";
            ELogger.log(Level.ERROR, msg, true);
            throw new FormException(msg);
        }
        return database;
    }

    /**
     * Builds the JDBC escape call text. With two input fields, one output field and a return
     * parameter on procedure GET_ORDER, the result is "{? = call GET_ORDER(?,?,?)}". With no
     * parameters it is "{call GET_ORDER}", with no parentheses. The return parameter is excluded
     * from the count because it is the leading "? =" placeholder.
     */
    private StringBuffer buildCallStatement() throws FormException
    {
        StringBuffer callQuery=new StringBuffer(300);
        int noParms=getNumberParameters();
        callQuery.append("{");
        if(existsReturnParameter()==true)
        {
            callQuery.append("? = ");
        }

        callQuery.append("call "+storedProcedureSource.getProcedureName());

        if(noParms>0)
        {
            callQuery.append("(");
        }
        for(int i=1; i<=noParms; i++)
        {
            if(i!=1)
            {
                callQuery.append(",");
            }
            callQuery.append("?");
        }
        if(noParms>0)
        {
            callQuery.append(")");
        }

        callQuery.append("}");

        return callQuery;
    }

    /**
     * Binds every input-flagged field. Each value goes to the position from getSourceFieldSeq, so
     * the order in which the enumeration yields fields does not change the binding.
     */
    private void setInParameters(HeadlessUserState userState, Connection con, CallableStatement statement) throws FormException
    {
        Enumeration e=storedProcedureSource.getSourceFieldsById().elements();
        while(e.hasMoreElements())
        {
            SourceField sf=(SourceField)e.nextElement();
            if(sf.isInput()==true)
            {
                setInParameterValue(userState, sf, statement);
            }
        }
    }

    /**
     * Each IN parameter must have a field mapping, or the call fails before any value is bound.
     * The internal string value chooses the path: null gets a typed setNull, and anything else is
     * converted according to the source field type. A type name matched by neither path leaves
     * that position unbound.
     */
    private void setInParameterValue(HeadlessUserState userState, SourceField sf, CallableStatement statement) throws FormException
    {
        RuntimeFieldMapping runtimeFieldMapping=getRuntimeFieldMapping(sf);
        if(runtimeFieldMapping==null)
        {
            String message="Error with stored procedure "+storedProcedureSource.getSourceId()+" - no mapping exists for IN resource parameter "+sf.getSourceFieldId();
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
        checkLegalConversion(runtimeFieldMapping);

        FieldUserState fieldUserState=runtimeFieldMapping.getRuntimeField().getFieldUserState(userState, false);
        String fieldValue=runtimeFieldMapping.getRuntimeField().getInternalValue(fieldUserState);
        String fieldType=sf.getSourceFieldType();
        if(storedProcedureSource.isDebug())
        {
            ELogger.log(Level.DEBUG, getDebugPrefix(), true);
            ELogger.log(Level.DEBUG, "Setting in parameter "+sf.getSourceFieldSeq()+"("+sf.getSourceFieldId()+") = "+fieldValue, true);
        }
        try
        {
            // The checks are separate ifs, but each compares against a different name, so at most
            // one setNull runs. NUMBER and NUMERIC both map to Types.NUMERIC. A type outside this
            // list, such as BIT, gets no setNull call.
            if(fieldValue==null)
            {
                if(fieldType.equals("CHAR"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.CHAR);
                }
                if(fieldType.equals("VARCHAR"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.VARCHAR);
                }
                if(fieldType.equals("LONGVARCHAR"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.LONGVARCHAR);
                }
                if(fieldType.equals("INTEGER"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.INTEGER);
                }
                if(fieldType.equals("REAL"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.REAL);
                }
                if(fieldType.equals("FLOAT"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.FLOAT);
                }
                if(fieldType.equals("DOUBLE"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.DOUBLE);
                }
                if(fieldType.equals("BIGINT"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.BIGINT);
                }
                if(fieldType.equals("SMALLINT"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.SMALLINT);
                }
                if(fieldType.equals("TINYINT"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.TINYINT);
                }
                if(fieldType.equals("NUMBER"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.NUMERIC);
                }
                if(fieldType.equals("NUMERIC"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.NUMERIC);
                }
                if(fieldType.equals("DECIMAL"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.DECIMAL);
                }
                if(fieldType.equals("DATE"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.DATE);
                }
                if(fieldType.equals("TIMESTAMP"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.TIMESTAMP);
                }
                if(fieldType.equals("TIME"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.TIME);
                }
                if(fieldType.equals("CLOB"))
                {
                    statement.setNull(sf.getSourceFieldSeq(), Types.CLOB);
                }
            }
            else
            {
                if(fieldType.equals("REAL")||fieldType.equals("FLOAT")||fieldType.equals("DOUBLE"))
                {
                    // The internal string is handed to setObject unchanged for floating types,
                    // leaving the conversion to the driver.
                    statement.setObject(sf.getSourceFieldSeq(), fieldValue);	
                }
                else if(fieldType.equals("BIT")||fieldType.equals("CHAR")||fieldType.equals("VARCHAR")||fieldType.equals("LONGVARCHAR")||fieldType.equals("NUMBER")||fieldType.equals("NUMERIC")||fieldType.equals("DECIMAL"))
                {
                    // Character, BIT and exact numeric types take the field's object value rather
                    // than its internal string.
                    statement.setObject(sf.getSourceFieldSeq(), runtimeFieldMapping.getRuntimeField().getObjectValue(fieldUserState));	
                }
                else if(fieldType.equals("INTEGER")||fieldType.equals("SMALLINT")||fieldType.equals("TINYINT"))
                {
                    // Integer.valueOf turns "42" into 42. A value such as "12a" raises
                    // NumberFormatException, which is not a SQLException and so passes the handler
                    // below.
                    statement.setObject(sf.getSourceFieldSeq(), Integer.valueOf(fieldValue));	
                }
                else if(fieldType.equals("BIGINT"))
                {
                    // Long keeps BIGINT values beyond int range, such as 3000000000, intact.
                    statement.setObject(sf.getSourceFieldSeq(), Long.valueOf(fieldValue));	
                }
                else if(fieldType.equals("DATE"))
                {
                    // Date.valueOf accepts only yyyy-[m]m-[d]d text, so internalDateToSql must
                    // yield that form; anything else raises IllegalArgumentException.
                    Date date=Date.valueOf(DateFormat.internalDateToSql(fieldValue));
                    statement.setObject(sf.getSourceFieldSeq(), date);	
                }
                else if(fieldType.equals("TIMESTAMP"))
                {
                    Timestamp ts;
                    if(FieldInputTypes.isDateTime(fieldType))
                    {
                        // On this branch the field's object value is cast to Long and used as
                        // epoch milliseconds.
                        Long l=(Long)runtimeFieldMapping.getRuntimeField().getObjectValue(fieldUserState);
                        ts=new Timestamp(l.longValue());
                    }
                    else
                    {
                        // Timestamp.valueOf requires yyyy-mm-dd hh:mm:ss[.f...], so a date-only
                        // string raises IllegalArgumentException here.
                        ts=Timestamp.valueOf(DateFormat.internalDateToSql(fieldValue));
                    }
                    statement.setObject(sf.getSourceFieldSeq(), ts);	
                }
                else if(fieldType.equals("TIME"))
                {
                    // The internal value is "HH:mm[:ss[.f]]", which Time.valueOf rejects when the
                    // seconds are left out; it is read as UTC milliseconds, as a time field stores it.
                    Long time=TimeFormat.parseJdbcTimeToMillisecs(fieldValue);
                    // A null result means the text could not be parsed. Throwing SQLException
                    // sends it through the same conversion error message as the other types.
                    if(time==null)
                    {
                        throw new SQLException("invalid time");
                    }
                    // Passing a UTC calendar makes the driver read the milliseconds as UTC rather
                    // than in the JVM's default zone.
                    statement.setTime(sf.getSourceFieldSeq(), new Time(time.longValue()), Calendar.getInstance(DateFormat.UTC));	
                }
                else if(fieldType.equals("CLOB"))
                {
                    // The CLOB is streamed from a reader whose length is given in characters, so
                    // "abc" is sent with length 3.
                    statement.setCharacterStream(sf.getSourceFieldSeq(), new BufferedReader(new StringReader(fieldValue)), fieldValue.length());
                }
            }
        }
        catch(SQLException se)
        {
            // The message names the form field, its value, the resource field and its type, so the
            // failing mapping can be found from the log alone.
            String message="Field conversion error for stored procedure "+storedProcedureSource.getSourceId()+" Field "+runtimeFieldMapping.getRuntimeField().getFormField().getFieldName()+" value "+fieldValue+" could not be converted to resource field "+sf.getSourceFieldId()+" type "+fieldType+" - "+se.getMessage();
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
    }

    /**
     * Registers a JDBC type for each output or return field that has a mapping. Unmapped fields
     * are skipped and stay unregistered, and a type name outside this chain registers nothing.
     * Each registration uses the field's own sequence position.
     */
    private void setOutParameters(Connection con, CallableStatement statement) throws FormException
    {
        Enumeration e=storedProcedureSource.getSourceFieldsById().elements();
        while(e.hasMoreElements())
        {
            SourceField sf=(SourceField)e.nextElement();
            // The return parameter is included because its "?" placeholder in the call text also
            // needs a registered type.
            if((sf.isOutput()==true) || sf.isReturnParameter()==true)
            {
                RuntimeFieldMapping runtimeFieldMapping=getRuntimeFieldMapping(sf);
                if(runtimeFieldMapping==null)
                {
                    continue;
                }
                checkLegalConversion(runtimeFieldMapping);

                String fieldType=sf.getSourceFieldType();
                try
                {
                    if(fieldType.equals("CHAR"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.CHAR);
                    }
                    else if(fieldType.equals("VARCHAR"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.VARCHAR);
                    }
                    else if(fieldType.equals("LONGVARCHAR"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.LONGVARCHAR);
                    }
                    else if(fieldType.equals("NUMERIC"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.NUMERIC);
                    }
                    else if(fieldType.equals("NUMBER"))
                    {
                        // NUMBER is registered as NUMERIC, matching the IN side.
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.NUMERIC);
                    }
                    else if(fieldType.equals("DECIMAL"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.DECIMAL);
                    }
                    else if(fieldType.equals("BIT"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.BIT);
                    }
                    else if(fieldType.equals("TINYINT"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.TINYINT);
                    }
                    else if(fieldType.equals("SMALLINT"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.SMALLINT);
                    }
                    else if(fieldType.equals("INTEGER"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.INTEGER);
                    }
                    else if(fieldType.equals("BIGINT"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.BIGINT);
                    }
                    else if(fieldType.equals("REAL"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.REAL);
                    }
                    else if(fieldType.equals("FLOAT"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.FLOAT);
                    }
                    else if(fieldType.equals("DOUBLE"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.DOUBLE);
                    }
                    else if(fieldType.equals("BINARY"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.BINARY);
                    }
                    else if(fieldType.equals("VARBINARY"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.VARBINARY);
                    }
                    else if(fieldType.equals("LONGVARBINARY"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.LONGVARBINARY);
                    }
                    else if(fieldType.equals("DATE"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.DATE);
                    }
                    else if(fieldType.equals("TIME"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.TIME);
                    }
                    else if(fieldType.equals("TIMESTAMP"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.TIMESTAMP);
                    }
                    else if(fieldType.equals("CLOB"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.CLOB);
                    }
                    else if(fieldType.equals("BLOB"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.BLOB);
                    }
                    else if(fieldType.equals("ARRAY"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.ARRAY);
                    }
                    else if(fieldType.equals("DISTINCT"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.DISTINCT);
                    }
                    else if(fieldType.equals("STRUCT"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.STRUCT);
                    }
                    else if(fieldType.equals("REF"))
                    {
                        statement.registerOutParameter(sf.getSourceFieldSeq(), Types.REF);
                    }
                }
                catch(SQLException se)
                {
                    // A driver that rejects a registration stops the whole call before execution.
                    String message="Error in stored procedure "+storedProcedureSource.getSourceId()+" - cannot set the field type for field"+sf.getSourceFieldId()+" to type "+fieldType+" "+se.getMessage();
                    ELogger.log(Level.ERROR, message, true);
                    throw new FormException(message);
                }
            }
        }
    }

    /**
     * Reads each mapped output or return field by position and writes it into field user state. A
     * non-null value is first reshaped by DatabaseUtility.adjustObject for the form field's input
     * format; null is written unchanged. Unmapped output fields are skipped.
     */
    private void extractOutputValues(HeadlessUserState userState, CallableStatement statement, Database database) throws FormException
    {
        Enumeration e=storedProcedureSource.getSourceFieldsById().elements();
        while(e.hasMoreElements())
        {
            SourceField sf=(SourceField)e.nextElement();
            RuntimeFieldMapping runtimeFieldMapping=getRuntimeFieldMapping(sf);
            if(((sf.isOutput()==true) ||(sf.isReturnParameter()==true)) && (runtimeFieldMapping!=null))
            {
                try
                {
                    Object o=statement.getObject(sf.getSourceFieldSeq());	
                    // fieldType here is the form field's input format, not the source field type,
                    // and it drives both adjustObject and the error text.
                    String fieldType=runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat();
                    if(o!=null)
                    {
                        o=DatabaseUtility.adjustObject(statement, o, database, sf.getSourceFieldSeq(), fieldType);
                    }

                    try
                    {
                        // The IN path fetches field user state with false; here true is passed,
                        // since a value is about to be written.
                        FieldUserState fieldUserState=runtimeFieldMapping.getRuntimeField().getFieldUserState(userState, true);
                        runtimeFieldMapping.getRuntimeField().setInternalValue(fieldUserState, o);
                    }
                    catch(FormValueConversionException fvce)
                    {
                        // A FormValueConversionException becomes FormException naming the form
                        // field and source field types side by side.
                        String message="Illegal mapping for field "+
                            runtimeFieldMapping.getRuntimeField().getFormField().getFieldName()+
                            "("+fieldType+")"+
                            " to source field "+sf.getSourceFieldId()+"("+sf.getSourceFieldType()+")"+
                            " of resource "+sf.getSource().getSourceId()+" ,types incompatible";
                        ELogger.log(Level.ERROR, message, true);
                        throw new FormException(message);
                    }
                }
                catch(SQLException se)
                {
                    String message="Stored procedure resource "+storedProcedureSource.getSourceId()+", exec command, SQL error reading output parameter "+sf.getSourceFieldId()+": "+se.getMessage();
                    ELogger.log(Level.ERROR, message, true);
                    throw new FormException(message);
                }
            }
        }
    }

    /**
     * Every row overwrites the mapped fields, so after the loop they hold the last row's values
     * while fetchCount holds the number of rows. Columns are matched by name to the source field
     * id. For example, three rows set $FETCH_COUNT to "3" and $FOUND to "Y".
     */
    private void extractQueryValues(HeadlessUserState userState, ResultSet rs, CallableStatement statement, Database database) throws FormException
    {
        int fetchCount=0;
        try
        {
            while(rs.next()==true)
            {
                fetchCount++;
                Enumeration e=storedProcedureSource.getSourceFieldsById().elements();
                while(e.hasMoreElements())
                {
                    SourceField sourceField=(SourceField)e.nextElement();				 
                    if(sourceField.isQuery()==true)
                    {
                        RuntimeFieldMapping runtimeFieldMapping=getRuntimeFieldMapping(sourceField);
                        if(runtimeFieldMapping==null)
                        {
                            continue;
                        }
                        try
                        {
                            // findColumn looks the column up by the source field id, not by
                            // position.
                            Object o=rs.getObject(rs.findColumn(sourceField.getSourceFieldId()));
                            if(o!=null)
                            {
                                o=DatabaseUtility.adjustObject(rs, o, database, sourceField.getSourceFieldId(), runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat());
                            }
                            try
                            {
                                FieldUserState fieldUserState=runtimeFieldMapping.getRuntimeField().getFieldUserState(userState, true);
                                runtimeFieldMapping.getRuntimeField().setInternalValue(fieldUserState, o);
                            }
                            catch(FormValueConversionException fvce)
                            {
                                String message="Illegal mapping for field "+
                                    runtimeFieldMapping.getRuntimeField().getFormField().getFieldName()+
                                    "("+runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat()+")"+
                                    " to source field "+sourceField.getSourceFieldId()+"("+sourceField.getSourceFieldType()+")"+
                                    " of resource "+sourceField.getSource().getSourceId()+" ,types incompatible";
                                ELogger.log(Level.ERROR, message, true);
                                throw new FormException(message);
                            }
                        }
                        catch(SQLException se)
                        {
                            // Column missing from the result set: skip this field
                        }
                    }
                }
            }
            // The fetch variables are set only after every row has been read without a SQL error.
            setFetchSystemVariables(fetchCount, userState);
        }
        catch(SQLException se)
        {
            ELogger.log(Level.ERROR, "SQL error reading from stored procedure "+storedProcedureSource.getSourceId()+"  ", true);
            ELogger.log(Level.ERROR, se.getMessage(), true);
            throw new FormException("SQL error reading from stored procedure "+storedProcedureSource.getSourceId()+" ,"+se.getMessage());
        }
    }

    /**
     * Writes the row count and the found flag as script values; zero rows give "0" and "N".
     */
    private void setFetchSystemVariables(int fetchCount, HeadlessUserState userState) throws FormException
    {
        RuntimeHeadlessWrapper runtime=userState.getRuntimeWrapper();
        runtime.setScriptFieldValueFromScript(SystemVariableType.$FETCH_COUNT.getName(), Integer.toString(fetchCount));
        runtime.setScriptFieldValueFromScript(SystemVariableType.$FOUND.getName(), fetchCount==0?"N":"Y");
    }

    /**
     * Stops at the first input field found; an empty field collection yields false.
     */
    private boolean existsInputParameters()
    {
        Enumeration e=storedProcedureSource.getSourceFieldsById().elements();
        while(e.hasMoreElements())
        {
            SourceField sf=(SourceField)e.nextElement();
            if(sf.isInput()==true)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the output flag counts here; a return-only field is not counted, which is why exec
     * tests the return parameter separately.
     */
    private boolean existsOutputParameters()
    {
        Enumeration e=storedProcedureSource.getSourceFieldsById().elements();
        while(e.hasMoreElements())
        {
            SourceField sf=(SourceField)e.nextElement();
            if(sf.isOutput()==true)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one query field exists, which switches exec to executeQuery.
     */
    private boolean existsQueryParameters()
    {
        Enumeration e=storedProcedureSource.getSourceFieldsById().elements();
        while(e.hasMoreElements())
        {
            SourceField sf=(SourceField)e.nextElement();
            if(sf.isQuery()==true)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any field is flagged as the return parameter, which adds the leading "? =" to the
     * call text.
     */
    private boolean existsReturnParameter()
    {
        Enumeration e=storedProcedureSource.getSourceFieldsById().elements();
        while(e.hasMoreElements())
        {
            SourceField sf=(SourceField)e.nextElement();
            if(sf.isReturnParameter()==true)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts fields flagged input or output, with an in/out field counted once. Return-only and
     * query-only fields are excluded. For example, fields A input, B output, C input and output, R
     * return and Q query give 3.
     */
    private int getNumberParameters()
    {
        int noParms=0;
        Enumeration e=storedProcedureSource.getSourceFieldsById().elements();
        while(e.hasMoreElements())
        {
            SourceField sf=(SourceField)e.nextElement();
            if(sf.isInput()==true || sf.isOutput()==true)
            {
                noParms++;
            }
        }
        return noParms;
    }

    /**
     * Used as the first line of each debug log entry for this resource.
     */
    public String getDebugPrefix()
    {
        return DEBUG_PREFIX+storedProcedureSource.getSourceId();
    }

    /**
     * This resource type always reports true.
     */
    public boolean supportsSpacesInSubstitutableFieldNames()
    {
        return true;
    }

    /**
     * Delegates with unquoted false, so character values come back wrapped in quotes.
     */
    public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping) throws FormException
    {
        return convertInternalToSource(userState, runtimeFieldMapping, false);
    }

    /**
     * Renders the field's internal value as SQL text, choosing on the source field type and the
     * form field's input format. Null or empty values give the bare word null. Cases not matched
     * below fall through to the raw value at the end.
     */
    public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping, boolean unquoted) throws FormException
    {
        checkLegalConversion(runtimeFieldMapping);
        FieldUserState fieldUserState=runtimeFieldMapping.getRuntimeField().getFieldUserState(userState, false);
        String dataValue=runtimeFieldMapping.getRuntimeField().getInternalValue(fieldUserState);
        if(dataValue==null || dataValue.equals(""))
        {
            return "null";
        }
        String sourceDataType=runtimeFieldMapping.getSourceFieldType();
        String fieldType=runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat();
        // A DATE target gets a {d '...'} escape from a DATE field, or from a CHAR field of at
        // least 10 characters. Other formats fall through to the later checks.
        if(sourceDataType.equals("DATE"))
        {
            if(fieldType.equals("DATE"))
            {
                return "{d '"+DateFormat.internalDateToSql(dataValue)+"'}";
            }
            else if(fieldType.equals("CHAR") && dataValue.length()>=10)
            {
                return "{d '"+DateFormat.internalDateToSql(dataValue)+"'}";
            }
        }
        // The internal value is wrapped unchanged, so "14:30:00" becomes {t '14:30:00'}.
        if(sourceDataType.equals("TIME"))
        {
            return "{t '"+dataValue+"'}";
        }
        if(sourceDataType.equals("TIMESTAMP"))
        {
            // A DATE field is widened to midnight, giving {ts 'yyyy-mm-dd 00:00:00'}.
            if(fieldType.equals("DATE"))
            {
                String jdbcDate=DateFormat.internalDateToSql(dataValue);
                String jdbcTime="00:00:00";
                return "{ts '"+jdbcDate+" "+jdbcTime+"'}";
            }
            else if(fieldType.equals("TIME"))
            {
                // A TIME field is given the fixed date prefix shown, so "14:30:00" becomes {ts
                // '0000-00-00 14:30:00'}.
                String jdbcDate="0000-00-00";
                return "{ts '"+jdbcDate+" "+dataValue+"'}";
            }
            else if(fieldType.equals("CHAR") && dataValue.length()>=10)
            {
                String jdbcDate=DateFormat.internalDateToSql(dataValue);
                String jdbcTime="00:00:00";
                return "{ts '"+jdbcDate+" "+jdbcTime+"'}";
            }
            else
            {
                // Any other input format on a TIMESTAMP target is returned as raw text.
                return dataValue;
            }
        }
        if(sourceDataType.equals("CHAR") || sourceDataType.equals("VARCHAR")||sourceDataType.equals("LONGVARCHAR")||sourceDataType.equals("CLOB"))
        {
            // Unquoted mode returns the raw text with nothing escaped.
            if(unquoted==true)
            {
                return dataValue;
            }
            else
            {
                // Double embedded quotes so the value stays a single SQL literal
                return "'"+dataValue.replace("'", "''")+"'";
            }
        }
        // Only "Y" maps to "1"; any other value, including "N", gives "0".
        if(sourceDataType.equals("BIT"))
        {
            return dataValue.equals("Y")?"1":"0";
        }
        // Remaining types, such as INTEGER, return the internal string unchanged.
        return dataValue;
    }
}
