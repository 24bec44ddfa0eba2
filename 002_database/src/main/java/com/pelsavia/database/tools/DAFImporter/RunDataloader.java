/*
 * Attaches a logging listener, runs the given Dataloader and logs completion. A
 * DatabaseToolException is logged as a warning and ends the JVM with status -3.
 */
package com.pelsavia.database.tools.DAFImporter;

import com.pelsavia.database.common.logging.Log;
import com.pelsavia.database.tools.DatabaseToolException;
import com.pelsavia.database.tools.Dataloader.DAFImporterDataloaderListener;
import com.pelsavia.database.tools.Dataloader.Dataloader;

public class RunDataloader {
	public static void run (Dataloader dataloader)
	{
		dataloader.addListener(new DAFImporterDataloaderListener());
		
		try
        {
            dataloader.run();
        }//endtry
        catch(DatabaseToolException se)
        {
            Log.warn("Dataloader Failure." + se.toString());
            // Because this exits, the completion message below is logged only when run returns
            // normally.
            System.exit(-3);
        }//endcatch
		
		Log.info("Dataloader Complete");
	}
}
