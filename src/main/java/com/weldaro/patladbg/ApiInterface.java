package com.weldaro.patladbg;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The school server's calls, relative to Config.baseurl.
 */
public interface ApiInterface {

    @GET("appdata/login.php")
    Call<LoginResult> login(@Query("memid") String memid, @Query("password") String password);

    @GET("appdata/video.php")
    Call<List<VideoItem>> video(@Query("memid") String memid, @Query("idstud") int idstud, @Query("token") String token);

    @GET("appdata/liveclass.php")
    Call<List<VideoItem>> liveclass(@Query("memid") String memid, @Query("idstud") int idstud, @Query("token") String token);

    /**
     * The latest version name, as a JSON string such as "1.2".
     */
    @GET("appdata/version.php")
    Call<String> version();
}
