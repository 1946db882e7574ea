package com.weldaro.patladbg;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the school server for the latest version name. When it differs from Config.versionname,
 * the user is offered the store page; a failed lookup shows nothing.
 */
public class VersionChecker extends ServerTask<String> {
    private final MainActivity mActivity;

    public VersionChecker(MainActivity activity) {
        super(RestAdapter.createAPI().version());
        mActivity = activity;
    }

    @Override
    protected void onPostExecute(String latest) {
        if (latest == null || latest.equals(Config.versionname)) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("Update available")
                .setMessage("Version " + latest + " of the app is available.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the store page as the drawer's rate entry does.
                        mActivity.onNavigationItemSelected(mActivity.navigationView.getMenu().findItem(R.id.nav_rate));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
