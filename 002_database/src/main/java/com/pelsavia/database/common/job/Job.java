package com.pelsavia.database.common.job;

import java.util.List;

/**
 * A unit of work that reports its result to a listener and watcher. A job without sub jobs is run
 * as one atomic step, and a failed job should expose its reason through getFailureReason.
 */
public interface Job
{
    /**
     * Execute the job
     *
     * @param listener Listener for job events (consumption of updated versions).
     *
     * @return Returns true if job executed successfully, false otherwise.
     */
    boolean execute(JobListener listener, JobWatcher watcher);
    
    
    /**
     * Get all sub jobs of the job. If the job has no sub jobs, then it will be treated 
     * as an atomic operations.
     * 
     * @return list of all sub jobs, can be null if there are no sub jobs.
     */
    List<Job> subjobs();
    
    /**
     * Determine if the job progress is indeterminate or if progress can be determined 
     * by parsing output messages.
     * 
     * @return returns true if progress cannot be determined, otherwise (progress will
     * 			be determined by parsing output messages) returns false.
     */
    boolean isIndeterminateProgress();
    
    /**
     * Get the version to which the database has been updated to.
     * 
     * @return the string version of the latest successfully applied change to the database.
     */
    String getMaxVersion();
    
    /**
     * Get the reason for the failed job.
     * 
     * @return a string that contains the failure reason, otherwise null.
     */
    public String getFailureReason();
}
