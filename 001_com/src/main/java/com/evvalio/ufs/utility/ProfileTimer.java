/*
 * Prints nested start and stop timing lines to standard output when profiling is switched on, and
 * does nothing otherwise. Start times are kept per timer name in a shared static map. A shared
 * depth counter indents the lines so that nested timers read as a tree. printStart raises the
 * depth and printStop lowers it, so each start needs a matching stop or later lines stay shifted.
 */
package com.evvalio.ufs.utility;

import java.util.Date;
import java.util.HashMap;

public class ProfileTimer {

  
  /**
   * Maps each timer name to the Date of its last start, and starting the same name again replaces
   * the earlier time.
   */
  public static HashMap _timers = new HashMap();
  private static boolean _profilingOn = false;
   private static int indentDepth = 0;
   
   public static void setProfilingOn(boolean profilingOn){
     _profilingOn = profilingOn;  
   }

  private static void start(String timerName)
  {
    if(_profilingOn){
      _timers.put(timerName, new Date()); }
  }

  public static void printStart(String timerName, String message){
    if (_profilingOn){
    System.out.println( indent() + ">> starting (" + timerName + ") - " + message);
    start(timerName);
    indentDepth ++;
    }
  }

  /**
   * Returns milliseconds since the named timer's start, or -1 when profiling is off or the name
   * was never started; the entry stays in the map, so a second stop still measures from the same
   * start.
   */
  private static long stop(String timerName)
  {
    if (_profilingOn){
    java.util.Date stopTime = new java.util.Date();
    Date startTime = (Date)_timers.get(timerName);
    if (startTime != null)
      return stopTime.getTime()-startTime.getTime();
    else
      return -1;
    }
    else{
      return -1;
    }
  }
  private static long stopStart(String timerName){
   if(_profilingOn){
      long lStopStart = stop(timerName);
      start(timerName);
      return lStopStart;
   }
    return -1;
    
  }
  public static void printStop(String timerName, String message){
   if(_profilingOn){
    // Depth is lowered before indent() so the stop line lines up with its matching start line.
    indentDepth --;
    System.out.println (indent() +  "<< " + stop(timerName) + " (" + timerName + ") - " + message);
   }
  }
  
 private static String indent(){
     StringBuffer indent = new StringBuffer();
     for (int i = 0 ; i < indentDepth ; i++){
       indent.append("  ");
     }
     return indent.toString();
 }

  public static void printStopStart(String timerName, String message){
   if(_profilingOn){
    System.out.println (indent() + "-- " +  stopStart(timerName) + " (" + timerName + ") - " + message);
   }
  }
  public static void throwStackDump(){
   if (_profilingOn){
    try{
      throw new Exception("Stack trace");
    }
    catch (Exception e){
      e.printStackTrace();
    }
   }
  }

}
