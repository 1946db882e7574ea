/*
 * Stand-in for the job dispatcher library, which no registry serves: only the members this app
 * calls. Scheduling a job starts its JobService at once with the job's tag.
 */
package com.firebase.jobdispatcher;

import android.content.Intent;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        driver.context.startService(new Intent(driver.context, job.service).putExtra(JobService.EXTRA_TAG, job.tag));
    }
}
