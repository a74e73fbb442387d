/*
 * Command-line entry point that parses two key numbers, optionally preceded by a library path, and
 * passes them to DllInit.register. It only succeeds in a JVM where nothing has loaded the native
 * library yet, because register throws otherwise.
 */
package com.obtenex.adojni;

public class Register
{
    static void printHelp()
    {
        System.out.print("Usage: ");
        System.out.println("java [java options] " + Register.class.getName() +
                           " <dllPath> <Reg.Key> <Ver.Key>");
        System.out.println(" or");
        System.out.println("java [java options] " + Register.class.getName() +
                           " <Reg.Key> <Ver.Key>");
        System.out.println("examples:");
        System.out.println("java -cp izmado.jar " + Register.class.getName() +
                           " 123456789 987654321");
        System.out.println("java -cp izmado.jar " + Register.class.getName() +
                           " \"c:\\somewhere\\izmjniado.dll\" 123456789 987654321");

    }

    public static void main(String[] args)
    {
        long userId, password;
        int i=0;

        // With fewer than two arguments only the help text is printed. With more than three, i
        // stays 0, the first two are taken as keys and the rest are ignored.
        if (args.length >= 2)
        {
          // with three arguments the first one is the dll path
          if (args.length == 3)
            i=1;

          try
          {
            userId = Long.parseLong(args[i]);
          }
          catch (NumberFormatException ex)
          {
            // A number that does not parse ends the program after this message, without
            // registering.
            System.out.println("Could not convert " + args[i] + " to long integer");
            return;
          }

          try
          {
            password = Long.parseLong(args[i+1]);
          }
          catch (NumberFormatException ex)
          {
            System.out.println("Could not convert " + args[i+1] + " to long integer");
            return;
          }

          if (args.length == 3)
          {
            // Exceptions from register, such as a failed check digit or a failed load, are not
            // caught here and end the program with a stack trace.
            DllInit.register(args[0], userId, password);
          }
          else
          {
            DllInit.register(userId, password);
          }
        }
        else
          printHelp();
    }
}
