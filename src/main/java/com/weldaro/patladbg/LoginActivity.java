/*
 * Decides at launch whether to show the login form, using the login_success flag in the
 * WELDARO_SCHOOL preferences. When the flag is set, it hands straight over to MainActivity.
 * Otherwise a button press checks that both fields are filled and sends them through ServerTask.
 * On an accepted answer it writes the member id and the server's student, school and sender
 * values, then moves on. open_main finishes this activity, so Back from MainActivity does not
 * return here.
 */
package com.weldaro.patladbg;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. A saved login goes straight on to MainActivity; otherwise the member id and
 * password are checked by the school server and its answer is saved for MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    SharedPreferences asetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        asetting = getSharedPreferences("WELDARO_SCHOOL", MODE_PRIVATE);
        // Returning before setContentView skips building a form that would never be seen.
        if (asetting.getBoolean("login_success", false)) {
            open_main();
            return;
        }
        setContentView(R.layout.activity_login);
        final EditText txtMemid = findViewById(R.id.txtMemid);
        final EditText txtPassword = findViewById(R.id.txtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String memid = txtMemid.getText().toString();
                String password = txtPassword.getText().toString();
                // Blank fields are refused here, and no request is made.
                if (memid.equals("") || password.equals("")) {
                    Toast.makeText(LoginActivity.this, "Enter your member id and password", Toast.LENGTH_LONG).show();
                } else {
                    login(memid, password);
                }
            }
        });
    }

    private void login(final String memid, final String password) {
        new ServerTask<LoginResult>(RestAdapter.createAPI().login(memid, password)) {
            @Override
            protected void onPostExecute(LoginResult result) {
                // Null means the call failed or the server answered with an error, so nothing is
                // saved.
                if (result == null) {
                    Toast.makeText(LoginActivity.this, "Could not reach the school server", Toast.LENGTH_LONG).show();
                } else if (!result.success) {
                    Toast.makeText(LoginActivity.this, result.message, Toast.LENGTH_LONG).show();
                } else {
                    // A null name is stored as no value, so MainActivity reads its default.
                    SharedPreferences.Editor aedit = asetting.edit();
                    aedit.putString("memid", memid);
                    aedit.putInt("idstud", result.idstud);
                    aedit.putString("sname", result.sname);
                    aedit.putString("gender", result.gender);
                    aedit.putInt("idstud2", result.idstud2);
                    aedit.putString("sname2", result.sname2);
                    aedit.putString("gender2", result.gender2);
                    aedit.putInt("idstud3", result.idstud3);
                    aedit.putString("sname3", result.sname3);
                    aedit.putString("gender3", result.gender3);
                    aedit.putString("school_name", result.school_name);
                    aedit.putString("senderid", result.senderid);
                    // The flag goes in the same commit as the values, so a later launch that skips
                    // the form finds them stored.
                    aedit.putBoolean("login_success", true);
                    // commit writes synchronously, so the values are stored before MainActivity
                    // starts and reads them.
                    aedit.commit();
                    open_main();
                }
            }
        }.execute();
    }

    private void open_main() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
