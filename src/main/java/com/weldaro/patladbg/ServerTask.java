package com.weldaro.patladbg;

import android.os.AsyncTask;

import retrofit2.Call;

/**
 * Runs one school-server call off the main thread. onPostExecute gets the reply's body, or null
 * when the call fails or the server answers with an error.
 */
public abstract class ServerTask<T> extends AsyncTask<Void, Void, T> {
    private final Call<T> call;

    ServerTask(Call<T> call) {
        this.call = call;
    }

    @Override
    protected T doInBackground(Void... params) {
        try {
            return call.execute().body();
        } catch (Exception e) {
            return null;
        }
    }
}
