/*
 * Adapts AbstractUpdater to this application by sending each hook to static helpers. Target-file
 * lookup and per-task processing go to FileOperations, while platform setup and the window icon go
 * to ImageResources. The class keeps no state of its own, so any ordering between the hooks comes
 * from the base class.
 */
package unnamed;

import java.io.File;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

import nortania.AbstractUpdater;
import nortania.ApplicationContext;
import nortania.FileOperations;
import nortania.ImageResources;
import nortania.UpdateTask;

final class UpdaterWindow
    extends AbstractUpdater
{
    UpdaterWindow( final ApplicationContext context )
    {
        super( context );
    }

    /**
     * Returns whatever FileOperations resolves for the task, adding no checks of its own.
     */
    @Override
    protected File getTargetFile( final UpdateTask task )
    {
        return FileOperations.getTargetFile( task );
    }

    @Override
    protected void processEntry( final UpdateTask task )
    {
        FileOperations.processEntry( task );
    }

    @Override
    protected void initPlatform()
    {
        ImageResources.initialize();
    }

    @NotNull
    @Override
    public Image getIcon()
    {
        // The @NotNull contract rests on ImageResources, because the icon is returned just as
        // received.
        return ImageResources.getAppIcon();
    }
}
