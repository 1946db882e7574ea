/*
 * Stand-in for the job dispatcher library's driver: it only holds the context that jobs are
 * started from.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }
}
