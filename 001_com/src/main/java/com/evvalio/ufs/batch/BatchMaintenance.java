/*
 * Scheduled task that deletes batch records with status OK whose execution date is older than a
 * set number of days back from now. The NO_DAYS parameter, declared as an Integer by
 * getParameters, defaults to 30 when unset. The cutoff is formatted as a yyyymmdd string and bound
 * into a single delete, whose row count is logged. SQL and FormException failures are logged and
 * end the task with ScheduledTaskAbortException.
 */
package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.utility.DateFormat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BatchMaintenance extends ExecutableTask {
    private static final String PARAMETER_NO_DAYS = "NO_DAYS";
    private static final String PARAMETER_NO_DAYS_DESCRIPTION = "Number of days";
    private static final int DEFAULT_NO_DAYS = 30;

    /**
     * Rows with any status other than OK are kept however old they are. Rows dated exactly on the
     * cutoff are kept too, because of the strict less-than.
     */
    private static final String DELETE_BATCHES_SQL = "delete from batches where execution_date < ? and status = 'OK'";

    private void deleteBatches(String beforeDate) throws ScheduledTaskAbortException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
            stmt = con.prepareStatement(DELETE_BATCHES_SQL);
            stmt.setString(1, beforeDate);
            int count = stmt.executeUpdate();
            log(count + " batches deleted");
        } catch (SQLException se) {
            log("SQL error deleting batch records from database");
            log(se.getMessage());
            throw new ScheduledTaskAbortException();
        } catch (FormException fe) {
            log(fe.getMessage());
            throw new ScheduledTaskAbortException();
        } finally {
            try {
                stmt.close();
            } catch (Exception e) {
            }
            try {
                con.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int execute() throws ScheduledTaskAbortException {
        // The cast relies on the value being stored as an Integer, matching the type declared in
        // getParameters.
        Integer noDaysInt = (Integer) getParameterValue(PARAMETER_NO_DAYS);
        int noDays;
        if (noDaysInt == null) {
            noDays = DEFAULT_NO_DAYS;
        } else {
            noDays = noDaysInt.intValue();
        }
        String beforeDate = getBeforeDate(noDays);
        // Rearranges the yyyymmdd cutoff for the log as day, month and year, separated by
        // DateFormat.DATE_DELIMITER.
        log("Deleting batches older than " + beforeDate.substring(6) + DateFormat.DATE_DELIMITER
                + beforeDate.substring(4, 6) + DateFormat.DATE_DELIMITER + beforeDate.substring(0, 4)
                + " with status OK");
        deleteBatches(beforeDate);
        return 0;
    }

    /**
     * Steps back noDays calendar days from now. It zero-pads month and day by prefixing "0" and
     * keeping the last two characters, so month 3 becomes "03", and day 11 becomes "011" and then
     * "11".
     */
    private String getBeforeDate(int noDays) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.DATE, -noDays);
        String dd = String.valueOf(now.get(Calendar.DATE));
        String mm = String.valueOf(now.get(Calendar.MONTH) + 1);
        String yyyy = String.valueOf(now.get(Calendar.YEAR));
        mm = "0" + mm;
        dd = "0" + dd;
        mm = mm.substring(mm.length() - 2);
        dd = dd.substring(dd.length() - 2);
        return yyyy + mm + dd;
    }

    @Override
    public List getParameters() {
        ArrayList list = new ArrayList(1);
        ScheduledTaskParameter parm = new ScheduledTaskParameter(PARAMETER_NO_DAYS, "Integer", PARAMETER_NO_DAYS_DESCRIPTION);
        list.add(parm);
        return list;
    }

}
