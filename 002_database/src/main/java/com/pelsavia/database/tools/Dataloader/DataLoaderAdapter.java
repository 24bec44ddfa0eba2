package com.pelsavia.database.tools.Dataloader;

/**
 * A DataloaderListener whose methods do nothing, for listeners that need only some events.
 */
public class DataLoaderAdapter implements DataloaderListener
{
    /**
     * Every method is empty, so a subclass overrides only the events it handles and the rest are
     * ignored.
     */
    public void dataLoadBegin(DataloaderEvent e)
    {
    }

    public void dataLoadComplete(DataloaderEvent e)
    {
    }

    public void tableLoadBegin(DataloaderEvent e)
    {
    }

    public void tableLoadComplete(DataloaderEvent e)
    {
    }

    public void rowBegin(DataloaderEvent e)
    {
    }

    public void rowComplete(DataloaderEvent e)
    {
    }

    public void dataLoadError(DataloaderEvent e)
    {
    }

    public void tableProgress(DataloaderEvent e)
    {
    }
}
