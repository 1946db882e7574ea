/*
 * Fills a list from a school-server call for the member and student saved in the WELDARO_SCHOOL
 * preferences, running the call off the main thread through ServerTask. getItems chooses which
 * server call supplies the rows, so a subclass can swap in another call that returns the same item
 * type. Each row's text comes from VideoItem.toString. Tapping a row opens that item's link with
 * whatever app handles it.
 */
package com.weldaro.patladbg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.List;

import retrofit2.Call;

/**
 * Lists the school server's videos for the saved member and student; a tap opens the item's link.
 */
public class FragmentVideo extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        SharedPreferences asetting = getActivity().getSharedPreferences("WELDARO_SCHOOL", Context.MODE_PRIVATE);
        // When the preferences hold nothing, the member id and token fall back to empty text and
        // the student to 0, and the request is still sent.
        new ServerTask<List<VideoItem>>(getItems(RestAdapter.createAPI(), asetting.getString("memid", ""),
                asetting.getInt("idstud", 0), asetting.getString("token", ""))) {
            @Override
            protected void onPostExecute(final List<VideoItem> items) {
                // ServerTask hands over null when the call fails or the server replies with an
                // error; the list then stays empty and only the toast appears.
                if (items == null) {
                    Toast.makeText(list.getContext(), "Could not load the list, please check network connectivity", Toast.LENGTH_LONG).show();
                    return;
                }
                list.setAdapter(new ArrayAdapter<VideoItem>(list.getContext(), android.R.layout.simple_list_item_1, items));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).link)));
                    }
                });
            }
        }.execute();
        return list;
    }

    /**
     * The school server's call for this list's items.
     */
    Call<List<VideoItem>> getItems(ApiInterface api, String memid, int idstud, String token) {
        return api.video(memid, idstud, token);
    }
}
