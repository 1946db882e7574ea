/*
 * Runs the job queued after data messages: it only logs, and returning false from both callbacks
 * tells the dispatcher the work is done and needs no retry.
 */
package com.weldaro.patladbg;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService
{
    private static final String TAG = "MyJobService";
    @Override
    public boolean onStartJob(JobParameters params)
    {
        Log.d(TAG,"Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
