package com.weldaro.patladbg;

import java.util.List;

import retrofit2.Call;

/**
 * Lists the school server's live classes in FragmentVideo's list.
 */
public class FragmentLiveClass extends FragmentVideo {

    @Override
    Call<List<VideoItem>> getItems(ApiInterface api, String memid, int idstud, String token) {
        return api.liveclass(memid, idstud, token);
    }
}
