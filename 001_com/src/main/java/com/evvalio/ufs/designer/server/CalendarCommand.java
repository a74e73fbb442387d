package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.calendar.OrganisationCalendar;

public class CalendarCommand
  extends ClientCommand
{

  public CalendarCommand(String user)
  {
    super( user );
  }

  /**
   * Method invoked to execute the command.
   *
   * @return The organisation calendar when the non working days are requested, otherwise null
   */
  public Object execute()
    throws FormException
  {
    if( this.parameters.containsKey( "COMMAND_GET_NON_WORKING_DAYS" ) )
    {
      return OrganisationCalendar.GetInstance( this.parms.getProxy() );

    }
    else if( this.parameters.containsKey( "COMMAND_SAVE_NON_WORKING_DAYS" ) )
    {
      OrganisationCalendar orgCal = ( OrganisationCalendar ) this.parameters.get( "COMMAND_SAVE_NON_WORKING_DAYS" );

      OrganisationCalendar originalCal = ( OrganisationCalendar ) this.parameters.get( "COMMAND_OPTIMISTIC_CONTROL" );

      orgCal.save( this.parms.getProxy(), originalCal );
    }

    return null;
  }
}
