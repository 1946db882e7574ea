/*
 * Runs the school app's main screen: one activity that switches between three panels (home grid,
 * web page, stored notification list) by toggling their visibility, with the navigation drawer and
 * the home grid feeding the same dispatch. A tap sets the shared SelectListType code and then
 * calls startWebView, which reads memid, idstud and token from the WELDARO_SCHOOL preferences and
 * loads the matching portal page; the VIDEO and LIVE tiles instead put a fragment into the home
 * panel. The options menu switches among up to three stored student slots by setting
 * selected_idstud, which the next startWebView call applies. Web file uploads leave through
 * openFileChooser and return in onActivityResult through the pending mUploadMessage callback,
 * while register_device saves the messaging token into the same preferences.
 */
package com.weldaro.patladbg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own drawer listener, so every drawer tap reaches onNavigationItemSelected; the
 * handlers share state through the fields below rather than through parameters.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView navigationView;
    private AdView mAdView;
    private AdView mAdWebView;
    /**
     * Static, so it is shared by every WebViewClient that startWebView installs; true lets
     * onLoadResource open one loading dialog, which then sets it false so later resources of the
     * same load open no more dialogs.
     */
    static boolean show_dialog = true;
    private String currentVersion;
    /**
     * Held statically and reassigned on each VIDEO or LIVE tap; each transaction is committed
     * straight after it is built.
     */
    public static FragmentManager fragmentManager;
    public static FragmentTransaction fragmentTransaction;
    ListView list;
    ArrayList<NotiMsg> msgList;
    NotiMsgAdp msgadapter;
    FloatingActionButton fab;
    /**
     * Request code that ties the image chooser started in openFileChooser to its result in
     * onActivityResult; results with any other code leave the pending upload alone.
     */
    private static final int FILECHOOSER_RESULTCODE = 2888;
    /**
     * Local SQLite helper that getAllMsg opens for reading to list the rows of its msg table.
     */
    final LocalDatabase LDobj = new LocalDatabase(this);
    /**
     * Pending upload callback from the WebView; it is set in openFileChooser and answered once,
     * then cleared, in onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Camera output location chosen in openFileChooser; onActivityResult uses it as the upload
     * result when the chooser returns RESULT_OK with no intent.
     */
    private Uri mCapturedImageURI = null;
    private WebView mWebView;
    /**
     * Read from preferences once in onCreate and appended to every portal URL; a token that
     * register_device saves later in the same run is not picked up until the next onCreate.
     */
    private String token_data;
    /**
     * Student id chosen through the options menu; 0 means no choice, and startWebView then uses
     * the stored idstud instead.
     */
    private int selected_idstud;
    /**
     * Together with allow_appbook these pick which home array onCreate uses and which drawer items
     * it hides.
     */
    private boolean allow_financial = true;
    private boolean allow_appbook = true;
    /**
     * The array in use, chosen in onCreate; the grid adapter and the click listener both index it
     * by position, so they must refer to the same array or a tap would resolve to a different
     * tile.
     */
    private HomeItem[] homeitems;

    /**
     * Full home grid of 16 tiles; the fourth constructor argument is the key that the grid click
     * listener compares to choose the page.
     */
    private HomeItem[] homeitems_all = {
            new HomeItem(R.string.att_caption, R.string.att_descr, R.drawable.attbutton, "ATT"),
            new HomeItem(R.string.progress_caption, R.string.progress_descr, R.drawable.progressbutton, "PROG"),
            new HomeItem(R.string.task_caption, R.string.task_descr, R.drawable.taskbutton, "TASK"),
            new HomeItem(R.string.feedback_caption, R.string.feedback_descr, R.drawable.feedbackbutton, "FEEDBACK"),
            new HomeItem(R.string.fee_caption, R.string.fee_descr, R.drawable.feebutton, "FEE"),
            new HomeItem(R.string.prof_caption, R.string.prof_descr, R.drawable.profile, "PROF"),
            new HomeItem(R.string.notice_caption, R.string.notice_descr, R.drawable.notice, "NOTICE"),
            new HomeItem(R.string.test_caption, R.string.test_descr, R.drawable.ots, "TEST"),
            new HomeItem(R.string.article_caption, R.string.article_descr, R.drawable.article, "ARTICLE"),
            new HomeItem(R.string.appbook_caption, R.string.appbook_descr, R.drawable.appbook72, "APPBOOK"),
            new HomeItem(R.string.routine_caption, R.string.routine_descr, R.drawable.routine, "ROUTINE"),
            new HomeItem(R.string.blog_caption, R.string.blog_descr, R.drawable.blog, "BLOG"),
            new HomeItem(R.string.holiday_caption, R.string.holiday_descr, R.drawable.holiday, "HOLIDAY"),
            new HomeItem(R.string.download_caption, R.string.download_descr, R.drawable.download, "DOWNLOAD"),
            new HomeItem(R.string.video_caption, R.string.video_descr, R.drawable.video, "VIDEO"),
            new HomeItem(R.string.live_caption, R.string.live_descr, R.drawable.liveclass, "LIVE")};

    /**
     * Same tiles as homeitems_all without ATT and FEE, leaving 14.
     */
    private HomeItem[] homeitems_without_financial = {
            new HomeItem(R.string.progress_caption, R.string.progress_descr, R.drawable.progressbutton, "PROG"),
            new HomeItem(R.string.task_caption, R.string.task_descr, R.drawable.taskbutton, "TASK"),
            new HomeItem(R.string.feedback_caption, R.string.feedback_descr, R.drawable.feedbackbutton, "FEEDBACK"),
            new HomeItem(R.string.prof_caption, R.string.prof_descr, R.drawable.profile, "PROF"),
            new HomeItem(R.string.notice_caption, R.string.notice_descr, R.drawable.notice, "NOTICE"),
            new HomeItem(R.string.test_caption, R.string.test_descr, R.drawable.ots, "TEST"),
            new HomeItem(R.string.article_caption, R.string.article_descr, R.drawable.article, "ARTICLE"),
            new HomeItem(R.string.appbook_caption, R.string.appbook_descr, R.drawable.appbook72, "APPBOOK"),
            new HomeItem(R.string.routine_caption, R.string.routine_descr, R.drawable.routine, "ROUTINE"),
            new HomeItem(R.string.blog_caption, R.string.blog_descr, R.drawable.blog, "BLOG"),
            new HomeItem(R.string.holiday_caption, R.string.holiday_descr, R.drawable.holiday, "HOLIDAY"),
            new HomeItem(R.string.download_caption, R.string.download_descr, R.drawable.download, "DOWNLOAD"),
            new HomeItem(R.string.video_caption, R.string.video_descr, R.drawable.video, "VIDEO"),
            new HomeItem(R.string.live_caption, R.string.live_descr, R.drawable.liveclass, "LIVE")};

    /**
     * Also drops ARTICLE and APPBOOK, leaving 12 tiles.
     */
    private HomeItem[] homeitems_without_financial_appbook = {
            new HomeItem(R.string.progress_caption, R.string.progress_descr, R.drawable.progressbutton, "PROG"),
            new HomeItem(R.string.task_caption, R.string.task_descr, R.drawable.taskbutton, "TASK"),
            new HomeItem(R.string.feedback_caption, R.string.feedback_descr, R.drawable.feedbackbutton, "FEEDBACK"),
            new HomeItem(R.string.prof_caption, R.string.prof_descr, R.drawable.profile, "PROF"),
            new HomeItem(R.string.notice_caption, R.string.notice_descr, R.drawable.notice, "NOTICE"),
            new HomeItem(R.string.test_caption, R.string.test_descr, R.drawable.ots, "TEST"),
            new HomeItem(R.string.routine_caption, R.string.routine_descr, R.drawable.routine, "ROUTINE"),
            new HomeItem(R.string.blog_caption, R.string.blog_descr, R.drawable.blog, "BLOG"),
            new HomeItem(R.string.holiday_caption, R.string.holiday_descr, R.drawable.holiday, "HOLIDAY"),
            new HomeItem(R.string.download_caption, R.string.download_descr, R.drawable.download, "DOWNLOAD"),
            new HomeItem(R.string.video_caption, R.string.video_descr, R.drawable.video, "VIDEO"),
            new HomeItem(R.string.live_caption, R.string.live_descr, R.drawable.liveclass, "LIVE")};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, since they cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        // The full-screen flag hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button opens the notification list: code M fills the list, then
                // only the message panel is shown.
                SelectListType = "M";
                get_data(SelectListType);
                findViewById(R.id.content_main).setVisibility(View.GONE);
                findViewById(R.id.content_webview).setVisibility(View.GONE);
                findViewById(R.id.content_msg).setVisibility(View.VISIBLE);
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu myMenu = navigationView.getMenu();

        // With both flags off, the grid loses the attendance, fee, article and app-book tiles and
        // five drawer items are hidden; with only financial off, the attendance and fee drawer
        // items go. Hidden items stay in the menu but are not shown.
        if(!allow_appbook && !allow_financial){
            homeitems = homeitems_without_financial_appbook;
            for (int z = 0; z < myMenu.size(); z++) {
                MenuItem mi = myMenu.getItem(z);
                if(mi.getItemId() == R.id.nav_appBookLearn || mi.getItemId() == R.id.nav_appBookTest
                        || mi.getItemId() == R.id.nav_att || mi.getItemId() == R.id.nav_fee
                        || mi.getItemId() == R.id.nav_app){
                    mi.setVisible(false);
                }
            }

        } else if(!allow_financial){
            homeitems = homeitems_without_financial;

            for (int z = 0; z < myMenu.size(); z++) {
                MenuItem mi = myMenu.getItem(z);
                if(mi.getItemId() == R.id.nav_att || mi.getItemId() == R.id.nav_fee){
                    mi.setVisible(false);
                }
            }
        } else {
            homeitems = homeitems_all;
        }
        // All stored settings come from the private WELDARO_SCHOOL preferences; missing keys fall
        // back to the app name, empty paths, an empty token and student id 0.
        asetting = getSharedPreferences("WELDARO_SCHOOL", MODE_PRIVATE);
        SchoolName = asetting.getString("school_name", getString(R.string.app_name));
        String logo_path = asetting.getString("logo_path", "");
        String pic_path = asetting.getString("pic_path", "");
        // The small tag makes Html.fromHtml render the school name in a reduced size in the
        // toolbar.
        setTitle(Html.fromHtml("<small>" + SchoolName + "</small>"));
        token_data = asetting.getString("token", "");
        selected_idstud = asetting.getInt("idstud", 0);
      // Runs onPrepareOptionsMenu again now that asetting is loaded, so the student slot titles
      // show the stored names.
      this.invalidateOptionsMenu();

        GridView gridview = findViewById(R.id.gridview);
        gridview.setAdapter(new HomeItemAdapter(this, homeitems));
        mWebView = findViewById(R.id.ThisIsWeb);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Each grid key maps to one code that startWebView understands: ATT A, PROG P,
                // TASK T, FEE B, FEEDBACK F, PROF L, NOTICE N, TEST 1, ARTICLE 2, APPBOOK 3,
                // ROUTINE 6, BLOG 7, HOLIDAY 8, DOWNLOAD 9. The code has to be set before
                // startWebView is called, because that method reads it to pick both the URL and
                // the title.
                HomeItem selectedItem = homeitems[position];
                if (selectedItem.getSelected().equals("ATT")) {
                    SelectListType = "A";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("PROG")) {
                    SelectListType = "P";
                    startWebView();


                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("TASK")) {
                    SelectListType = "T";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("FEE")) {
                    SelectListType = "B";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("FEEDBACK")) {
                    SelectListType = "F";
                    startWebView();


                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("PROF")) {
                    SelectListType = "L";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("NOTICE")) {
                    SelectListType = "N";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("TEST")) {
                    SelectListType = "1";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("ARTICLE")) {
                    SelectListType = "2";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("APPBOOK")) {
                    SelectListType = "3";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("ROUTINE")) {
                    SelectListType = "6";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("BLOG")) {
                    SelectListType = "7";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("HOLIDAY")) {
                    SelectListType = "8";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("DOWNLOAD")) {
                    SelectListType = "9";
                    startWebView();

                    findViewById(R.id.content_main).setVisibility(View.GONE);
                    findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);
                } else if (selectedItem.getSelected().equals("VIDEO")) {
                    // VIDEO and LIVE record codes 10 and 11 but do not call startWebView; they
                    // show the home panel and replace its contents with a fragment.
                    SelectListType = "10";
                    setTitle(Html.fromHtml("<small>" + SchoolName + "</small>"));

                    findViewById(R.id.content_main).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_webview).setVisibility(View.GONE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);

                    FragmentVideo fragment = new FragmentVideo();

                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // Tagged home and added to the back stack, so a back press with the home panel
                    // visible reaches super and pops this fragment instead of leaving the
                    // activity.
                    fragmentTransaction.replace(R.id.content_main, fragment, "home");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else if (selectedItem.getSelected().equals("LIVE")) {
                    SelectListType = "11";
                    setTitle(Html.fromHtml("<small>" + "Live Classes" + "</small>"));

                    findViewById(R.id.content_main).setVisibility(View.VISIBLE);
                    findViewById(R.id.content_webview).setVisibility(View.GONE);
                    findViewById(R.id.content_msg).setVisibility(View.GONE);

                    FragmentLiveClass fragment = new FragmentLiveClass();

                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_main, fragment, "home");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }


            }
        });

        // The screen stays on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        // mAdView is looked up once here; mAdWebView is shown or hidden by startWebView depending
        // on the page.
        mAdView = findViewById(R.id.adView);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        mAdWebView = findViewById(R.id.adWebView);

        // Notification channels exist only from Android 8.0; creating one on every launch is
        // allowed, and an existing channel with the same id is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);

            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
            }
        }
        // register_device finishes asynchronously and only writes preferences; token_data was
        // already read above for this run.
        register_device();
        // Every device joins the School topic; a stored senderid adds a second one, for example
        // senderid 42 subscribes to School_42.
        FirebaseMessaging.getInstance().subscribeToTopic("School");
        String senderid = asetting.getString("senderid", "");
        if (!senderid.equals("")) {
            FirebaseMessaging.getInstance().subscribeToTopic("School_" + senderid);
        }

        View headerview = navigationView.getHeaderView(0);
        TextView txttitle = headerview.findViewById(R.id.menutitle);
        txttitle.setText(SchoolName);
        ImageView imglogoview = headerview.findViewById(R.id.imglogo);
        ImgPic = headerview.findViewById(R.id.imgpic);
        ContextWrapper cw = new ContextWrapper(this);
        // getDir returns, creating it if needed, the app-private folder holding the logo and
        // student pictures; the stored paths are names relative to it.
        File directory = cw.getDir("schoolappbook", Context.MODE_PRIVATE);

        // An empty path leaves the layout's default image in place.
        if (!logo_path.equals("")) {
            File lpath = new File(directory, logo_path);
            imglogoview.setImageDrawable(Drawable.createFromPath(lpath.toString()));
            imglogoview.requestLayout();
        }

        if (!pic_path.equals("")) {
            File ppath = new File(directory, pic_path);
            ImgPic.setImageDrawable(Drawable.createFromPath(ppath.toString()));
            ImgPic.requestLayout();
        }
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version name is copied into Config before VersionChecker is created; if the
            // lookup throws, currentVersion stays null and Config is left unchanged.
            currentVersion = pInfo.versionName;
            Config.versionname=currentVersion;
        } catch (Exception e) {

        }
        VersionChecker versionChecker = new VersionChecker(this);
        versionChecker.execute();

        // From Android 6.0 drawing over other apps needs a grant made in system settings, so the
        // settings page is opened at launch when the grant is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                askPermission();
            }

        }
    }

    /**
     * Opens the system page for this package's overlay permission. The result arrives in
     * onActivityResult with SYSTEM_ALERT_WINDOW_PERMISSION, which that method passes only to
     * super, so the grant is checked again with Settings.canDrawOverlays when needed.
     */
    private void askPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, SYSTEM_ALERT_WINDOW_PERMISSION);
    }


    private static final int SYSTEM_ALERT_WINDOW_PERMISSION = 2084;

    /**
     * Starts FloatingViewService with empty message, title and picture extras once drawing over
     * other apps is allowed; otherwise it opens the permission page and explains why with a toast.
     */
    private void show_float_window() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent myintent = new Intent(MainActivity.this, FloatingViewService.class);
            myintent.putExtra("message", "");
            myintent.putExtra("title", "");
            myintent.putExtra("picpath", "");
            startService(myintent);
        } else {
            // the overlay permission check exists only from API 23
            if (Settings.canDrawOverlays(this)) {
                Intent myintent = new Intent(MainActivity.this, FloatingViewService.class);
                myintent.putExtra("message", "");
                myintent.putExtra("title", "");
                myintent.putExtra("picpath", "");
                startService(myintent);
            }
            else { //request the permission
               askPermission();
                Toast.makeText(this,
                        "You need System Alert Window Permission to do this",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // WebView history goes into the same bundle so that back navigation in the web panel
        // survives recreation; onRestoreInstanceState reads it back after super has restored the
        // views.
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mWebView.restoreState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The fab is made visible on every back press before any branch runs; the test-page branch
        // below hides it again.
        fab.setVisibility(View.VISIBLE);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (findViewById(R.id.content_webview).getVisibility() == View.VISIBLE) {
            if (mWebView.canGoBack()) {
                if (CheckNetwork.isInternetAvailable(this)) {
                    if (mWebView.getUrl().contains("test")) {
                        fab.setVisibility(View.GONE);
                    } else {
                        mWebView.goBack();
                    }
                } else {
                    Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            } else {
                setTitle(Html.fromHtml("<small>" + SchoolName + "</small>"));
                findViewById(R.id.content_main).setVisibility(View.VISIBLE);
                findViewById(R.id.content_webview).setVisibility(View.GONE);
                findViewById(R.id.content_msg).setVisibility(View.GONE);
            }
        } else if (findViewById(R.id.content_main).getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            setTitle(Html.fromHtml("<small>" + SchoolName + "</small>"));
            findViewById(R.id.content_main).setVisibility(View.VISIBLE);
            findViewById(R.id.content_webview).setVisibility(View.GONE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }
    /**
     * Header picture set in onCreate and replaced whenever a student slot is chosen.
     */
    ImageView ImgPic;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        ContextWrapper cw = new ContextWrapper(this);
        // Student pictures are read from the same private folder as in onCreate.
        File directory = cw.getDir("schoolappbook", Context.MODE_PRIVATE);

        // The three student slots use the key suffixes "", "2" and "3". Picking one changes only
        // selected_idstud and the header picture. The open page is not reloaded until the next
        // startWebView.
        if (id == R.id.action_student1) {
            selected_idstud = asetting.getInt("idstud", 0);
            // With no stored picture the header falls back to a placeholder; gender F gets the
            // female one, and any other value, empty included, gets the male one.
            String gender = asetting.getString("gender", "");
            Toast.makeText(this, asetting.getString("sname", "No Student") + " Selected", Toast.LENGTH_LONG).show();
            String pic_path = asetting.getString("pic_path", "");
            if (!pic_path.equals("")) {
                File ppath = new File(directory, pic_path);
                ImgPic.setImageDrawable(Drawable.createFromPath(ppath.toString()));
            } else {
                if (gender.equals("F")) {
                    ImgPic.setImageDrawable(getResources().getDrawable(R.drawable.fnopic));
                } else {
                    ImgPic.setImageDrawable(getResources().getDrawable(R.drawable.mnopic));
                }
            }
            // Layout params are in pixels, so the header picture is fixed at 200 by 200 pixels
            // whatever the screen density.
            ImgPic.getLayoutParams().height = 200;
            ImgPic.getLayoutParams().width = 200;
            ImgPic.requestLayout();
            return true;
        } else if (id == R.id.action_student2) {
            selected_idstud = asetting.getInt("idstud2", 0);
            String gender2 = asetting.getString("gender2", "");
            // Here the toast is built first and shown after the picture update, while slots one
            // and three show it at once; either way it reads the stored name followed by Selected,
            // or No Student Selected when the name key is absent.
            Toast toast = Toast.makeText(this, asetting.getString("sname2", "No Student") + " Selected", Toast.LENGTH_LONG);
            String pic_path2 = asetting.getString("pic_path2", "");
            if (!pic_path2.equals("")) {
                File ppath2 = new File(directory, pic_path2);
                ImgPic.setImageDrawable(Drawable.createFromPath(ppath2.toString()));
            } else {
                if (gender2.equals("F")) {
                    ImgPic.setImageDrawable(getResources().getDrawable(R.drawable.fnopic));
                } else {
                    ImgPic.setImageDrawable(getResources().getDrawable(R.drawable.mnopic));
                }
            }
            ImgPic.getLayoutParams().height = 200;
            ImgPic.getLayoutParams().width = 200;
            ImgPic.requestLayout();
            toast.show();
            return true;
        } else if (id == R.id.action_student3) {
            selected_idstud = asetting.getInt("idstud3", 0);
            String gender3 = asetting.getString("gender3", "");
            Toast.makeText(this, asetting.getString("sname3", "No Student") + " Selected", Toast.LENGTH_LONG).show();
            String pic_path3 = asetting.getString("pic_path3", "");
            if (!pic_path3.equals("")) {
                File ppath3 = new File(directory, pic_path3);
                ImgPic.setImageDrawable(Drawable.createFromPath(ppath3.toString()));
            } else {
                if (gender3.equals("F")) {
                    ImgPic.setImageDrawable(getResources().getDrawable(R.drawable.fnopic));
                } else {
                    ImgPic.setImageDrawable(getResources().getDrawable(R.drawable.mnopic));
                }
            }
            ImgPic.getLayoutParams().height = 200;
            ImgPic.getLayoutParams().width = 200;
            ImgPic.requestLayout();
            return true;
        } else if (id == R.id.action_logout) {
            // Logout clears only idstud and login_success, leaving memid, token and the student
            // slots stored. commit writes synchronously so LoginActivity reads the cleared flags,
            // and finish removes this screen from the back stack.
            asetting = getSharedPreferences("WELDARO_SCHOOL", MODE_PRIVATE);
            SharedPreferences.Editor aedit = asetting.edit();
            aedit.putInt("idstud", 0);
            aedit.putBoolean("login_success", false);
            aedit.commit();

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else if (id == R.id.action_exit) {
            // Exit finishes only this activity.
            finish();
            return true;
        }

        // Ids handled above return true; any other id, the drawer toggle included, goes to the
        // default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Preferences handle assigned in onCreate and reassigned by logout and register_device;
     * onPrepareOptionsMenu and startWebView read it.
     */
    SharedPreferences asetting;
    /**
     * SelectListType is the page code shared by the two dispatchers and startWebView; an empty
     * string stands for the home panel.
     */
    String SchoolName, SelectListType;

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        int id = item.getItemId();

        // Dashboard clears the page code and shows the home grid without touching the loaded page.
        if (id == R.id.nav_dashborad) {
            SelectListType = "";
            setTitle(Html.fromHtml("<small>" + SchoolName + "</small>"));
            findViewById(R.id.content_main).setVisibility(View.VISIBLE);
            findViewById(R.id.content_webview).setVisibility(View.GONE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_att) {
            SelectListType = "A";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);

        } else if (id == R.id.nav_fee) {
            SelectListType = "B";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);

        } else if (id == R.id.nav_msg) {
            SelectListType = "M";
            get_data(SelectListType);
            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.GONE);
            findViewById(R.id.content_msg).setVisibility(View.VISIBLE);
        } else if (id == R.id.nav_prof) {
            SelectListType = "L";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_notice) {
            SelectListType = "N";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_progress) {
            SelectListType = "P";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_task) {
            SelectListType = "T";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_feedback) {
            SelectListType = "F";

            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);

        } else if (id == R.id.nav_ots) {
            SelectListType = "1";

            startWebView();
            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_article) {
            SelectListType = "2";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_app) {
            SelectListType = "3";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_appBookTest) {
            // Codes 4 and 5 are reachable only from the drawer; the grid has no tile for the
            // app-book test and study pages.
            SelectListType = "4";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_appBookLearn) {
            SelectListType = "5";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_routine) {
            SelectListType = "6";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_blog) {
            SelectListType = "7";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_holiday) {
            SelectListType = "8";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_downlaod) {
            SelectListType = "9";
            startWebView();

            findViewById(R.id.content_main).setVisibility(View.GONE);
            findViewById(R.id.content_webview).setVisibility(View.VISIBLE);
            findViewById(R.id.content_msg).setVisibility(View.GONE);
        } else if (id == R.id.nav_math) {
            // Opens the store page of a companion package. The market scheme is tried first, and
            // if no app handles it the same page opens through the web store address. The flags
            // start the store as its own document task and keep it out of the history.
            final String appPackageName = "com.weldaro.mathfun";
            final Uri uri = Uri.parse("market://details?id=" + appPackageName);
            final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(rateAppIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.nav_rate) {
            // Same store flow, for this app's own package name.
            final Uri uri = Uri.parse("market://details?id=" + getPackageName());
            final Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
            rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(rateAppIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        } else if (id == R.id.nav_share) {
            // Shares a fixed text with the store link through the system chooser; any failure is
            // ignored and the drawer still closes.
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My School APP");
                String shareText = "\nHey, this is my School APP\n\n";
                shareText = shareText + "https://play.google.com/store/apps/details?id=com.weldaro.patladbg\n\n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sendIntent, "choose one"));
            } catch (Exception e) {
            }
        } else if (id == R.id.nav_exit) {
            finish();
        }

        // Every item closes the drawer, and returning true marks the tapped item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Fills the message list; only code M is handled, and any other code leaves the list as it
     * was. A new adapter is built on each call, so the list shows the table as it is at that
     * moment.
     */
    public void get_data(String subfilter) {

        list = findViewById(R.id.list_view);

        if (subfilter.equals("M")) {
            setTitle("Notification");
            msgadapter = new NotiMsgAdp(this, getAllMsg(""));
            list.setAdapter(msgadapter);
        }

    }

    /**
     * Reads every stored message, highest idmsg first, into a new list that also replaces msgList.
     * Columns are looked up by name, so their order in the table does not matter.
     */
    public ArrayList<NotiMsg> getAllMsg(String idupdate) {
        msgList = new ArrayList<NotiMsg>();
        String selectQuery;
        selectQuery = "SELECT * FROM msg order by idmsg desc";
        SQLiteDatabase db = LDobj.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table gives an empty list; the cursor is closed once every row has been read.
        if (cursor != null) {
            while (cursor.moveToNext()) {


                int msgid = cursor.getInt(cursor.getColumnIndex("idmsg"));
                String msgdate = cursor.getString(cursor.getColumnIndex("msgdate"));
                String msgtitle = cursor.getString(cursor.getColumnIndex("msgtitle"));
                String msgdata = cursor.getString(cursor.getColumnIndex("msgdata"));
                String mpicpath = cursor.getString(cursor.getColumnIndex("picpath"));

                NotiMsg msg = new NotiMsg();
                msg.setmsgDate(msgdate);
                msg.setmsgTitle(msgtitle);
                msg.setmsgData(msgdata);
                msg.setmsgpicPath(mpicpath);


                msgList.add(msg);
            }
            cursor.close();
        }

        return msgList;

    }


    /**
     * Sets up the WebView again on each call, then loads the page for the current SelectListType.
     * The view is hidden until onPageFinished or onReceivedError shows it, so the previous page is
     * not visible while the new one loads.
     */
    private void startWebView() {
        mWebView.setVisibility(View.INVISIBLE);
        // Consuming long clicks and turning them off blocks the text-selection and context menu on
        // portal pages.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading dialog owned by this client instance; null until onLoadResource creates it
            // and again after onPageFinished dismisses it.
            ProgressDialog progressDialog;

            // Keeps portal links inside the WebView; dial links go to the dialer, other links to the browser
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (CheckNetwork.isInternetAvailable(MainActivity.this)) {
                    // Host matching needs the exact domain or a dot in front of it:
                    // school.schoolportal.example stays in the WebView, while a host such as
                    // otherschoolportal.example does not end with .schoolportal.example and goes
                    // to an outside app.
                    String host = Uri.parse(url).getHost();
                    if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse(url));
                        startActivity(intent);
                        view.reload();
                        return true;
                    } else if (host != null && (host.equals("schoolportal.example") || host.endsWith(".schoolportal.example"))) {
                        return false; // Open in WebView
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "No application found to open this link", Toast.LENGTH_LONG).show();
                        }
                        return true;
                    }
                } else {
                    Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                    return true;
                }
            }


            //Show loader on url load
            public void onLoadResource(WebView view, String url) {
                // Shows the dialog for the first resource only: startWebView sets show_dialog true
                // just before loading, and it is set false here.
                if (progressDialog == null && show_dialog) {
                    progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    show_dialog = false;
                }

            }

            public void onPageFinished(WebView view, String url) {
                // The page is made visible before the dialog is touched, so the view is shown even
                // if the dialog code throws.
                mWebView.setVisibility(View.VISIBLE);

                // When no dialog was created progressDialog is null, and the resulting exception
                // is caught here.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                        show_dialog = false;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the bundled offline page replaces the failed one, and the view
                // is made visible so it does not stay hidden.
                mWebView.setVisibility(View.VISIBLE);
                view.loadUrl("file:///android_asset/index.html");
                Toast.makeText(MainActivity.this, "Error occured, please check newtwork connectivity", Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        // Reset after the client is installed and before any loadUrl, so the next load opens one
        // loading dialog.
        show_dialog = true;
        mWebView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;

                try {
                    show_dialog = true;
                    File imageStorageDir = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , "AndroidExampleFolder");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
                    mCapturedImageURI = Uri.fromFile(file);
                    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    MainActivity.this.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    // If building the chooser throws, only a toast is shown.
                    Toast.makeText(getBaseContext(), "Camera Exception:" + e, Toast.LENGTH_LONG).show();
                }

            }

            // Older call forms, with no type or with a capture flag, all route into the
            // two-argument version.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // Android 5.0 and later call this instead; the chosen file comes back as a one-item array.
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer filePathCallback; a
                // cancelled pick arrives as null and is passed on as null rather than as an empty
                // array.
                openFileChooser(new ValueCallback<Uri>() {
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                }, "");
                return true;
            }
        });

        // JavaScript, file access and DOM storage are turned on before the portal page loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);

        // A student picked from the options menu (selected_idstud > 0) overrides the saved
        // "idstud". For example, with idstud=12 and the second slot picked with idstud2=34, the
        // pages load with idstud=34. With 0 the saved value is used.
        int idstud = asetting.getInt("idstud", 0);
        if (selected_idstud > 0) {
            idstud = selected_idstud;
        }
        // memid defaults to empty, which still gives a URL with an empty memid parameter.
        String memid = asetting.getString("memid", "");

        // The ad banner and fab are shown by default; the assignment page, code 1, hides both, and
        // the app-book test page, code 4, hides only the ad.
        mAdWebView.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        // Each code maps to one portal page with the same memid, idstud and token query; for
        // example code T with memid m7, idstud 34 and token t loads
        // task.php?memid=m7&idstud=34&token=t. A code with no branch, such as 10, loads nothing
        // and leaves the previous page.
        if (CheckNetwork.isInternetAvailable(this)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (SelectListType.equals("A")) {
                setTitle("Attendance");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/att.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("T")) {
                setTitle("Homework");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/task.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("P")) {
                setTitle("Result");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/result.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("B")) {
                setTitle("Fee Detail");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/fee.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("F")) {
                setTitle("Complains / Suggestions");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/feedback.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("L")) {
                setTitle("Profile");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/profile.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("N")) {
                setTitle("Notice");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/notice.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("1")) {
                mAdWebView.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                setTitle("Assignment");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/testlist.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("2")) {
                setTitle("Articles");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/articlelist.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("3")) {
                setTitle("AppBook App");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/appbook.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("4")) {
                mAdWebView.setVisibility(View.GONE);
                setTitle("AppBook Test");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/appbook-test.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("5")) {
                setTitle("Smart Learning");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/appbook-study.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("6")) {
                setTitle("Routine");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/routine.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("7")) {
                setTitle("School Blog");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/blog.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("8")) {
                setTitle("Holiday");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/holiday.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            } else if (SelectListType.equals("9")) {
                setTitle("Download");
                mWebView.loadUrl("https://school.schoolportal.example/appdata/download.php?memid=" + memid + "&idstud=" + idstud + "&token=" + token_data);
            }
        } else {
            // Offline, the bundled asset page is shown in place of any portal page.
            mWebView.loadUrl("file:///android_asset/index.html");
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // The WebView saves no files itself; each download URL is handed to whatever app
                // opens it with ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only the image chooser request is handled; other request codes, the overlay permission
        // request included, end after super.
        if (requestCode == FILECHOOSER_RESULTCODE) {

            // With no pending callback there is nothing to answer, so the result is dropped.
            if (null == this.mUploadMessage) {
                return;
            }

            Uri result = null;

            try {
                if (resultCode == RESULT_OK) {
                    // retrieve from the private variable if the intent is null
                    result = intent == null ? mCapturedImageURI : intent.getData();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "activity :" + e,
                        Toast.LENGTH_LONG).show();
            }

            // The callback is answered even when the pick was cancelled or failed, with null, so
            // the WebView can open another chooser; clearing it afterwards makes later results for
            // this code return early.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
    }


    /**
     * Titles slot one with the stored name when there is one, and hides slots two and three when
     * their names are empty. Any exception, such as a missing menu item, is swallowed so the menu
     * still shows.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        try {
            if (!asetting.getString("sname", "").equals("")) {
                menu.findItem(R.id.action_student1).setTitle(asetting.getString("sname", ""));
            }
            MenuItem student2 = menu.findItem(R.id.action_student2);
            if (!asetting.getString("sname2", "").equals("")) {
                student2.setTitle(asetting.getString("sname2", ""));

            } else {
                student2.setVisible(false);
            }
            MenuItem student3 = menu.findItem(R.id.action_student3);
            if (!asetting.getString("sname3", "").equals("")) {
                student3.setTitle(asetting.getString("sname3", ""));
            } else {
                student3.setVisible(false);
            }
        } catch (Exception e) {
        }

        return super.onPrepareOptionsMenu(menu);
    }


    /**
     * Returns everything after the first base64, marker, or an empty string when there is none or
     * matching throws. The lookbehind leaves the marker out and DOTALL lets the match cross line
     * breaks, so data:image/png;base64,XYZ gives XYZ, and a payload spread over several lines
     * comes back whole with its line breaks.
     */
    public static String parseBase64(String base64Input) {
        try {
            Pattern pattern;
            Matcher matcher;

            int flags = Pattern.MULTILINE | Pattern.DOTALL;
            pattern = Pattern.compile("((?<=base64,).*\\s*)", flags);
            matcher = pattern.matcher(base64Input);

            if (matcher.find()) {
                return matcher.group();
            } else {
                return "";
            }
        } catch (Exception err) {
            err.printStackTrace();
            return "";
        }
    }

    /**
     * Asks for the messaging instance token asynchronously and stores it under token in the
     * preferences; a failed task leaves the stored token as it was. The listener runs later, so
     * this method returns before anything is saved.
     */
    public void register_device() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // asetting is pointed at the same preferences file again, and commit
                        // writes synchronously before the callback returns.
                        asetting = getSharedPreferences("WELDARO_SCHOOL", MODE_PRIVATE);
                        SharedPreferences.Editor aedit = asetting.edit();
                        aedit.putString("token", token);
                        aedit.commit();
                    }
                });
    }
}
