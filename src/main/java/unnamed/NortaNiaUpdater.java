/*
 * Entry point for the updater. It first sets up VM options and product details, then builds an
 * UpdaterWindow from the application context held by Settings and runs it with the raw arguments.
 */
package unnamed;

import java.io.IOException;

import nortania.ProductInfo;
import nortania.Settings;
import nortania.VmOptions;

public class NortaNiaUpdater
{
    public static void main( String[] args )
            throws IOException
    {
        // Both initialize calls come before Settings.getApplicationContext(), so the context is
        // fetched only once setup has run.
        VmOptions.initialize( "nortania" );
        ProductInfo.initialize(
                "NortaNia",
                "NortaNia",
                "support@vendor.example",
                "sales@vendor.example",
                "vendor",
                "vendor" );

        final UpdaterWindow mainWindow = new UpdaterWindow( Settings.getApplicationContext() );
        mainWindow.run( args );
    }
}
