package com.evvalio.ufs.utility;

/**
 *
 * A marker interface so the passing of objects to code that deals with
 * different types based upon interfaces is easier.
 **/
public interface RegionalFormatter {

}
