package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.calendar.OrganisationCalendar;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.util.Date;

/**
 * A time interval whose end is the date held in a process attribute of the job, rather than a
 * fixed offset. Its string form is the attribute name, so it is told apart from the numeric
 * "months,weeks,days,hours,minutes,seconds" form of TimeInterval by isDynamic(String).
 */
public class DynamicTimeInterval extends TimeInterval {

    private String _processAttributeName;

    public DynamicTimeInterval(String processAttributeName) {
        _processAttributeName = processAttributeName;
    }

    /**
     * True when the string is an attribute name, i.e. not empty and not only digits, signs and
     * commas.
     */
    public static boolean isDynamic(String intervalString) {
        return intervalString != null && intervalString.trim().length() > 0
                && !intervalString.matches("[\\s0-9,+-]*");
    }

    public String getDynamicProcessAttributeName() {
        return _processAttributeName;
    }

    public boolean isDynamic() {
        return true;
    }

    public String toString() {
        return _processAttributeName == null ? "" : _processAttributeName;
    }

    public boolean equals(Object other) {
        if (!(other instanceof DynamicTimeInterval)) return false;
        return toString().equals(other.toString());
    }

    public TimeInterval makeTimeInterval(TimeInterval timeInterval) {
        if (timeInterval instanceof DynamicTimeInterval) {
            return new DynamicTimeInterval(((DynamicTimeInterval) timeInterval).getDynamicProcessAttributeName());
        }
        return super.makeTimeInterval(timeInterval);
    }

    /**
     * Returns the date held by the process attribute: a DATE attribute holds a julian date, a TIME
     * or DATETIME attribute holds milliseconds.
     */
    public Date offsetFrom(Date date, boolean absolute, OrganisationCalendar organisationCalendar, JobContext context) throws PersistenceException {
        RuntimeFieldWrapper wrapper = (context == null || context.getJob() == null) ? null
                : context.getJob().getUserState().getRuntimeWrapper().getFieldWrapper(_processAttributeName);
        Object value = wrapper == null ? null : wrapper.getObjectValue();
        if (value instanceof Double) {
            return new CalendarDate(((Double) value).doubleValue()).asDate();
        }
        if (value instanceof Long) {
            return new Date(((Long) value).longValue());
        }
        throw new WorkflowRuntimeException("Process attribute " + _processAttributeName + " holds no date for a dynamic time interval");
    }
}
