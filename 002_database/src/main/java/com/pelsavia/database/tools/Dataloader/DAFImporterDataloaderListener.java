/*
 * Logs Dataloader progress: elapsed time for the whole load, each table's start and finish with
 * its row count and seconds, periodic row progress and errors. The load-begin and per-row
 * callbacks are empty, so nothing is logged for single rows.
 */
package com.pelsavia.database.tools.Dataloader;

import com.pelsavia.database.common.logging.Log;

public class DAFImporterDataloaderListener extends DataLoaderAdapter {

	@Override
	public void dataLoadBegin(DataloaderEvent e)
	{
	}// dataLoadBegin

	@Override
	public void dataLoadComplete(DataloaderEvent e)
	{
		Log.info("Elapsed: " + String.valueOf(e.getElapsedSeconds())
	            + " seconds");
	}// dataLoadComplete


	@Override
	public void tableLoadBegin(DataloaderEvent e)
	{
		Log.info("Starting Table: " + e.getTableName());
	}// tableLoadBegin


	@Override
	public void tableLoadComplete(DataloaderEvent e)
	{
		Log.info("Complete Table: " + e.getTableName() + " loaded "
	            + String.valueOf(e.getRowsProcessed()) + " rows in "
	            + String.valueOf(e.getElapsedSeconds()) + " seconds");
	}// tableLoadComplete


	@Override
	public void rowBegin(DataloaderEvent e)
	{
		
	}// rowBegin


	@Override
	public void rowComplete(DataloaderEvent e)
	{
		
	}// rowComplete


	@Override
	public void dataLoadError(DataloaderEvent e)
	{
		// Logs both the message and the exception's own string form, which also names the
		// exception class.
		Log.warn("Error: " + e.getException().getMessage() + "  "
	            + e.getException());
	}// dataLoadError

	@Override
	public void tableProgress(DataloaderEvent e)
	{
		// DataLoaderDBHandler fires this after each commit-point flush, so it is logged once per
		// batch rather than once per row.
		Log.info("...Processed " + String.valueOf(e.getRowsProcessed()) + " on table " + e.getTableName());
	}
}
