/*
 * Entry point that passes the command-line arguments to an AppLauncher and starts it.
 */
package unnamed;

import nortania.AppLauncher;

public final class NortaNia
{
    public static void main( String[] arguments )
    {
        AppLauncher appLauncher = new AppLauncher( arguments );
        appLauncher.start();
    }
}
