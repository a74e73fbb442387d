/*
 * Holds the sub-id suffixes that are passed to StyleWriterUtil.makeClassName to build the
 * generated CSS class names of a group panel's table and of its header, info, contents and trailer
 * cells.
 */
package com.evvalio.ufs.runtime.controlWriters.panels;

public class GroupAndPageWriterUtil
{
    public final static String CONTROL_SUB_ID  = "Panel";
    public final static String HEADER_SUB_ID   = "Header";
    public final static String INFO_SUB_ID     = "Info";
    public final static String CONTENTS_SUB_ID = "Contents";
    public final static String TRAILER_SUB_ID  = "Trailer";
}
