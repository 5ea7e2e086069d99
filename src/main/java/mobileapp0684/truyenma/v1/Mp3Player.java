/*
 * Plays a story's chapters as audio, one after another. onCreate reads the StoryItem and wires one
 * MediaPlayer to the control buttons and the chapter list. It then calls loadChapters, which posts
 * the story id to the API and fills playlist from the response's "data" array, retrying on
 * failure. playChapter resets the player and prepares the chosen chapter's URL asynchronously. The
 * shared loading flag blocks further chapter switches until onPrepared or onError clears it.
 * currentIndex is the selected chapter, while playingIndex is the row the list highlights once
 * playback starts. Repeating alarms keep KeepAliveService and WifiService started, and onDestroy
 * stops the player, receiver, notice and alarms.
 */
package mobileapp0684.truyenma.v1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobileapp0684.truyenma.v1.utility.ApiRequest;
import mobileapp0684.truyenma.v1.utility.AppPreferences;
import mobileapp0684.truyenma.v1.utility.Config;
import mobileapp0684.truyenma.v1.utility.JsonUtils;
import mobileapp0684.truyenma.v1.utility.TimeUtils;
import mobileapp0684.truyenma.v1.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Chapter;
import unnamed.MsgBox;
import unnamed.StoryItem;
import unnamed.StoryParser;
import unnamed.fq;
import unnamed.fv;

@SuppressLint("HandlerLeak")
public class Mp3Player extends android.support.v7.app.c implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        SeekBar.OnSeekBarChangeListener {
    static String TAG = "MediaStoryActivity";
    /**
     * Key for the Serializable StoryItem extra. A missing extra, or one of another type, sends the
     * user to ActMain instead.
     */
    public static String ITEM_KEY = "ITEMKEY";
    public static String STORY_ID_KEY = "storyId";
    private StoryItem story;
    private Activity activity;
    private ChapterAdapter chapterAdapter;
    private AlarmManager alarmManager;
    private AdManager ads;
    ImageButton btnPlay;
    ImageButton btnForward;
    ImageButton btnBackward;
    ImageButton btnNext;
    ImageButton btnPrevious;
    TextView currentDurationLabel;
    TextView totalDurationLabel;
    SeekBar songProgressBar;
    ListView chapterList;
    MediaPlayer mediaPlayer;
    TimeUtils progressCalculator;
    private Config config = UILApplication.getInstance().getConfig();
    /**
     * Turns the API's "data" array into the Chapter list that becomes playlist.
     */
    private StoryParser storyParser = new StoryParser(this);
    /**
     * Set by playChapter before preparing. It is cleared by onPrepared, by onError, or when
     * prepareAsync throws.
     */
    private boolean loading = false;
    /**
     * Keeps startKeepAlive from rescheduling its alarm on every chapter change. stopKeepAlive
     * resets it.
     */
    private boolean keepAliveRunning = false;

    /**
     * Skip step for the forward and backward buttons, in milliseconds.
     */
    int forwardMs = 5000;
    int backwardMs = 5000;

    Handler handler = new Handler();

    /**
     * Replaced as a whole by loadChapters. ChapterAdapter reads this field directly, so every
     * replacement must be followed by refreshList.
     */
    public List<Chapter> playlist = new ArrayList<Chapter>();
    private int currentIndex = -1; // index of track is selected
    private int playingIndex = -1; // index of playing track

    /**
     * Set when the ad counter cycle reaches 0 in onCreate. finishWithAd shows the interstitial at
     * most once and then clears this flag.
     */
    private boolean showInterstitial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.display);

        // When offline, the screen finishes and opens ConnectError. There is no return here, so
        // the rest of onCreate still runs in this call.
        if (!Utils.isNetworkAvailable(this)) {
            finish();
            startActivity(new Intent(this, ConnectError.class));
        }

        Intent i = getIntent();
        try {
            // A cast failure is caught and handled the same way as a missing extra.
            story = (StoryItem) i.getSerializableExtra(ITEM_KEY);
        } catch (Exception ex) {
            story = null;
        }

        if (story == null) {
            // Returns before any setup, which is why onDestroy skips teardown when story is null.
            finish();
            startActivity(new Intent(this, ActMain.class));
            return;
        }

        setTitle(story.getTitle());

        android.support.v7.app.a actionBar = g();
        if (actionBar != null) {
            actionBar.a(true);
        }

        activity = this;

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        //The Button
        btnPlay = findViewById(R.id.btnPlay);
        btnForward = findViewById(R.id.btnForward);
        btnBackward = findViewById(R.id.btnBackward);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);

        //The SeekBar
        songProgressBar = findViewById(R.id.songProgressBar);

        //The TextView(Label)
        currentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        totalDurationLabel = findViewById(R.id.songTotalDurationLabel);

        chapterList = findViewById(R.id.lvChapter);

        // One player is reused for every chapter, and playChapter resets it before each new
        // source. The partial wake lock keeps the CPU running during playback while the screen is
        // off.
        mediaPlayer = new MediaPlayer();

        //Important
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);


        //Listener
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Runs once prepareAsync finishes. Clearing loading at the end (or in onError) reopens
        // playChapter; until then, next, previous, list taps and onCompletion are ignored.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                hideLoading();
                mediaPlayer.start();

                //Change button
                btnPlay.setImageResource(R.drawable.btn_pause);

                //Start updating progress
                startProgressUpdates();
                // The bar works in percent, so its maximum is 100 and the updater feeds it a
                // percentage.
                songProgressBar.setProgress(0);
                songProgressBar.setMax(100);

                //Update
                if (playingIndex != currentIndex) {
                    // The highlight moves only once a chapter is actually prepared. While a
                    // chapter is loading, the list keeps marking the one that was playing before.
                    playingIndex = currentIndex;
                    if (chapterAdapter != null) {
                        chapterAdapter.notifyDataSetChanged();
                    }
                }

                loading = false;
            }
        });

        progressCalculator = new TimeUtils();

        // Must be found before loadChapters, because showLoading uses it right away.
        progressBarLayout = findViewById(R.id.lin_progress_bar);
        //Show and refresh progress bar while loading stored
        loadChapters();

        //The play button
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check for already playing
                if (mediaPlayer != null) {
                    // Toggles between pause and resume. When nothing has been chosen yet
                    // (currentIndex -1), it starts chapter 0 instead of resuming.
                    if (playlist.size() > 0) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            // Changing button image to play button
                            showNotice(getString(R.string.notify_pausing));
                            btnPlay.setImageResource(R.drawable.btn_play);
                        } else {
                            // Resume song

                            // Changing button image to pause button
                            btnPlay.setImageResource(R.drawable.btn_pause);

                            if (currentIndex == -1) {
                                // Play the first chapter
                                currentIndex = 0;
                                playChapter(0);
                            } else {
                                mediaPlayer.start();
                            }
                            showNotice(getString(R.string.notify_playing));
                        }
                    }
                }
            }
        });

        //The forward button
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playlist.size() > 0) {
                    //Get current position
                    int currentPosition = mediaPlayer.getCurrentPosition();

                    // Clamps to the end of the track. At 58000 ms of 60000, 58000 + 5000 exceeds
                    // the duration, so the player seeks to 60000.
                    if ((currentPosition + forwardMs) <= mediaPlayer.getDuration()) {
                        //Give a new position to media player
                        mediaPlayer.seekTo(currentPosition + forwardMs);
                    } else {
                        //Give a new position to media player
                        mediaPlayer.seekTo(mediaPlayer.getDuration());
                    }
                }
            }
        });

        //The backward button
        btnBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playlist.size() > 0) {
                    //Get current position
                    int currentPosition = mediaPlayer.getCurrentPosition();

                    // Clamps to the start. At 3000 ms, 3000 - 5000 is negative, so the player
                    // seeks to 0.
                    if ((currentPosition - backwardMs) >= 0) {

                        //Give a new position to media player
                        mediaPlayer.seekTo(currentPosition - backwardMs);
                    } else {

                        //Give a new position to media player
                        mediaPlayer.seekTo(0);
                    }
                }
            }
        });

        //The next chapter button
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps around: with 5 chapters and currentIndex 4, chapter 0 plays next. Updating
                // currentIndex after playChapter still works, because onPrepared runs later and
                // reads the new value.
                if (playlist.size() > 0 && !loading) {
                    //Play the next chapter
                    if (currentIndex < playlist.size() - 1) {
                        playChapter(currentIndex + 1);
                        currentIndex = currentIndex + 1;
                    } else {
                        //Play the first chapter
                        playChapter(0);
                        currentIndex = 0;
                    }
                }
            }
        });

        //The previous chapter button
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps the other way. With currentIndex 0, or -1 before anything has played, the
                // last chapter plays.
                if (playlist.size() > 0 && !loading) {
                    //Play the previous chapter
                    if (currentIndex > 0) {
                        playChapter(currentIndex - 1);
                        currentIndex = currentIndex - 1;
                    } else {
                        //Play the last chapter
                        playChapter(playlist.size() - 1);
                        currentIndex = playlist.size() - 1;
                    }
                }
            }
        });

        //ListView 

        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long id) {

                // Ignored while a chapter is preparing, so a rapid second tap cannot start a
                // second prepare.
                if (playlist.size() > 0 && !loading) {

                    playChapter(position);
                    currentIndex = position;

                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        btnPlay.setImageResource(R.drawable.btn_pause);

                        showNotice(getString(R.string.notify_playing));
                    }
                }
            }
        });

        // listening to phone call
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(phoneStateReceiver, filter);

        // Set alarm
        scheduleWifiService();

        // Ads
        ads = new AdManager(this);
        // The banner sits at the top here, unlike the bottom banner on the message screen.
        ads.loadBanner(AdManager.AdPosition.ADS_TOP);

        // A counter of 0 stays 0 until finishWithAd shows the interstitial and sets it to 1. From
        // 1 it counts 2, 3, then wraps to 0, so the third opening after a shown ad loads the next
        // one.
        if (Config.adCounter != 0) {
            if (Config.adCounter < 3) {
                Config.adCounter++;
            } else {
                Config.adCounter = 0;
            }
        }

        if (Config.adCounter == 0) {
            showInterstitial = true;
            ads.loadInterstitial();
        }
    }

    /**
     * Does nothing while a chapter is still preparing. With an empty playlist it only starts the
     * keep-alive alarm.
     */
    public void playChapter(int index) {

        if (loading) {
            Log.e(TAG, "AsyncTask is running !");
            return;
        }

        if (playlist.size() > 0) {

            // The loading overlay stays visible until onPrepared, or the catch below, hides it.
            showLoading();

            // Play song
            loading = true;
            // Stops the current chapter and returns the player to its idle state, so that a new
            // data source can be set.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                mediaPlayer.setDataSource(playlist.get(index).getUrl());

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mediaPlayer.prepareAsync();

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing prepares, so no onPrepared will clear loading.
                hideLoading();
                loading = false;
            }
        }

        // Runs on every call. startKeepAlive's own flag makes repeat calls harmless.
        startKeepAlive();
    }

    /* Update progress of current playing media */
    private void startProgressUpdates() {
        // Only the first tick is posted here. After that, the updater reposts itself every 100 ms.
        handler.postDelayed(progressUpdater, 100);
    }

    /**
     * Refreshes both time labels and the bar. The repost is inside the try block, so once the
     * player throws (for example, after release), the loop ends quietly.
     */
    private UpdateTask progressUpdater = new UpdateTask() {
        boolean started = false;

        @Override
        public void run() {

            try {
                long duration = mediaPlayer.getDuration();
                long currentDuration = mediaPlayer.getCurrentPosition();

                totalDurationLabel.setText(progressCalculator.formatTime(duration));
                currentDurationLabel.setText(progressCalculator.formatTime(currentDuration));

                int progress = progressCalculator.getProgressPercentage(currentDuration, duration);
                songProgressBar.setProgress(progress);

                handler.postDelayed(this, 100);
            } catch (Exception ex) {
            }

        }
    };

    /* Remove progress change listener when seeking */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the polling so that ticks do not move the thumb while the user drags it.
        handler.removeCallbacks(progressUpdater);
    }

    /* Restore progress change listener */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (playlist.size() > 0) {
            // Removing the callback before restarting ensures that only one polling chain runs
            // after the seek.
            handler.removeCallbacks(progressUpdater);
            int totalDuration = mediaPlayer.getDuration();

            // Converts the bar's percentage back into a position in milliseconds of the current
            // track.
            int position = progressCalculator
                    .progressToTimer(seekBar.getProgress(), totalDuration);
            mediaPlayer.seekTo(position);

            // start update again
            startProgressUpdates();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Advances to the next chapter and wraps to the first. With 3 chapters, finishing chapter
        // 2, or completing while currentIndex is -1, plays chapter 0. This does nothing while
        // another chapter is still preparing.
        if (playlist != null && playlist.size() > 0 && !loading) {
            // check for next song is there or not
            if (currentIndex != -1 && currentIndex < (playlist.size() - 1)) {
                playChapter(currentIndex + 1);
                currentIndex = currentIndex + 1;
            } else {
                // play first song
                playChapter(0);
                currentIndex = 0;
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {

            case MediaPlayer.MEDIA_ERROR_UNKNOWN: {
                Log.e(TAG, "MEDIA ERROR UNKNOWN");
                break;
            }
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                // A lost media server shows a toast with the extra code. Other errors are only
                // logged.
                Toast.makeText(this, "Link bị lỗi" + extra, Toast.LENGTH_LONG).show();
                break;
            }
            default:
                Log.e(TAG, "Error media #");
        }
        // An error ends any loading, as no onPrepared follows. Returning false makes MediaPlayer
        // call onCompletion next, so an error advances to the following chapter.
        loading = false;
        return false;
    }

    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }

    };

    /**
     * The first call creates and attaches the adapter, and later calls just redraw it. The seek
     * listener is attached only once chapters exist.
     */
    public void refreshList() {

        if (chapterAdapter == null) {
            chapterAdapter = new ChapterAdapter();
            chapterList.setAdapter(chapterAdapter);
        } else {
            chapterAdapter.notifyDataSetChanged();
        }

        if (playlist.size() > 0) {
            songProgressBar.setOnSeekBarChangeListener(this);
        }
    }

    /**
     * Posts the story id to Config.apiUrl. On success, the parsed chapters replace playlist,
     * retryCount is reset, and the overlay is hidden. A null response or a missing "data" array
     * shows a message box instead.
     */
    public void loadChapters() {

        showLoading();

        // build params
        String url = Config.apiUrl;
        Map<String, String> params = config.buildParams(story.getId());

        fq.b responseListener = new fq.b<JSONObject>() {

            @Override
            public void a(final JSONObject response) {
                if (response == null) {
                    MsgBox.show(Mp3Player.this,
                            "Tạm thời lỗi kết nối đến máy chủ. Vui lòng truy cập lại sau ít phút !");
                    return;
                }

                JSONArray data = JsonUtils.getJSONArray(response, "data");

                // return null array
                if (data == null) {
                    MsgBox.show(Mp3Player.this,
                            "Tạm thời lỗi kết nối đến máy chủ. Vui lòng truy cập lại sau ít phút !");
                    return;
                }

                retryCount = 0;
                playlist = storyParser.parseChapters(data);
                refreshList();
                hideLoading();
            }
        };

        // exception listener
        fq.a errorListener = new fq.a() {
            @Override
            public void a(fv error) {

                // The first four failures each schedule a reload 3 s later, with toasts numbered
                // [1] to [4]. The fifth failure only hides the overlay. The counter rises after
                // the check, so the first failure reads 0.
                if (retryCount < 4) {
                    ToastHelper.show(getApplicationContext(), "Lỗi khi tải dữ liệu, tải lại lần [" + (retryCount + 1) + "]");

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadChapters();
                        }
                    }, 3000);
                } else {
                    hideLoading();
                }

                retryCount = retryCount + 1;
            }
        };

        // request POST
        ApiRequest request = new ApiRequest(ApiRequest.Method.POST, url,
                params, responseListener, errorListener);
        // Execute
        UILApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        // Inflate menu to add items to action bar if it is present.
        menuInflater.inflate(R.menu.media_actionbar, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through finishWithAd, so leaving this way can show the interstitial. The
        // download item opens a confirmation dialog.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithAd();
                break;
            case R.id.download_item:
                showDownloadDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showDownloadDialog() {

        String msg = getString(R.string.download_msg);

        MsgBox.confirm(this, msg, "Download", "Thôi", new Runnable() {
            @Override
            public void run() {
                // The link comes from the saved LINK_MAIN_APP preference, falling back to the
                // link_main_app string resource.
                AppPreferences appSettings = new AppPreferences(Mp3Player.this);
                String appLink = appSettings.getString("LINK_MAIN_APP",
                        getString(R.string.link_main_app));

                Utils.openLink(Mp3Player.this, appLink);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closed for want of a story: onCreate set up nothing to tear down.
        if (story == null) {
            super.onDestroy();
            return;
        }

        // Drops the update references. A tick still queued then throws inside its try block and
        // does not repost.
        if (handler != null)
            handler = null;

        if (progressUpdater != null)
            progressUpdater = null;

        if (mediaPlayer != null) {
            try {
                // The player is stopped only if playing, then released. Any exception from the
                // player here is ignored.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            } catch (Exception ex) {
            }
        }

        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }

        // Removes the notification, cancels the keep-alive alarm and the Wi-Fi alarm, and stops
        // WifiService.
        dismissNotice();
        stopKeepAlive();
        cancelWifiService();

        ads.destroy();
        super.onDestroy();
    }

    /**
     * Builds rows straight from playlist, labelled by one-based position, so position 2 shows "3.
     * name". getItemId always returns 0.
     */
    class ChapterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return playlist.size();
        }

        @Override
        public Object getItem(int position) {
            return playlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.song_list_row, null);
                holder = new ViewHolder();
                holder.title = convertView
                        .findViewById(R.id.textSongName);
                holder.playingIcon = convertView
                        .findViewById(R.id.imgPlaying);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Chapter item = (Chapter) getItem(position);
            holder.title.setText((position + 1) + ". " + item.getName());

            // Both branches set the colour, typeface and icon, because recycled rows would
            // otherwise keep the playing style.
            if (position == playingIndex) {
                holder.title.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));
                holder.title.setTypeface(null, Typeface.BOLD);

                // Set icon for playing item
                holder.playingIcon.setImageResource(R.drawable.ic_playing);
            } else {
                holder.title.setTextColor(Color.WHITE);
                holder.title.setTypeface(null, Typeface.NORMAL);

                // Reset imageview
                holder.playingIcon.setImageDrawable(null);
            }

            return convertView;
        }

        class ViewHolder {
            TextView title;
            ImageView playingIcon;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ads.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ads.resume();
    }

    /**
     * Shows the preloaded interstitial once and sets the counter to 1, which restarts the cycle in
     * onCreate. The screen finishes either way.
     */
    private void finishWithAd() {
        if (showInterstitial) {
            Log.e("TEST", "Show interstital");
            Config.adCounter = 1;
            showInterstitial = false;
            ads.showInterstitial();
        }

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishWithAd as well, before the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAd();
        }

        return super.onKeyDown(keyCode, event);
    }

      /* Progress Bar*/

    private LinearLayout progressBarLayout = null;
    /**
     * Shared across reload attempts, so that the error listener can count failures. A successful
     * load resets it.
     */
    int retryCount = 0;

    /**
     * Relies on progressBarLayout having been found in onCreate.
     */
    public void showLoading() {
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        progressBarLayout.setVisibility(View.GONE);
    }

    /**
     * Posts msg through NotificationHelper together with the app name, and dismissNotice cancels
     * it.
     */
    public void showNotice(String msg) {
        NotificationHelper.getInstance(this).show(msg, this.getString(R.string.app_name));
    }

    public void dismissNotice() {
        NotificationHelper.getInstance(this).cancel();
    }

    /**
     * Cancels any alarm holding the same PendingIntent, then repeats from now every 10000 ms with
     * RTC_WAKEUP, starting WifiService each time. cancelWifiService builds the same PendingIntent
     * so that the cancel matches.
     */
    private void scheduleWifiService() {
        PendingIntent servicePendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, WifiService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(servicePendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 10000, servicePendingIntent);
    }

    private void cancelWifiService() {
        PendingIntent servicePendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, WifiService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(servicePendingIntent);
        stopService(new Intent(this, WifiService.class));
    }

    /**
     * Starts KeepAliveService now and every 5000 ms after that. The flag keeps this to one
     * schedule per run of the screen.
     */
    private void startKeepAlive() {
        if (!keepAliveRunning) {
            keepAliveRunning = true;
            PendingIntent alarmIntent = PendingIntent.getService(this, 0,
                    new Intent(this, KeepAliveService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(alarmIntent);

            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(), 5000,
                    alarmIntent);
        }
    }

    /**
     * Cancels with an identically built PendingIntent, which is needed for the alarm to match. The
     * flag makes a second call harmless.
     */
    private void stopKeepAlive() {
        if (keepAliveRunning) {
            PendingIntent alarmIntent = PendingIntent.getService(this, 0,
                    new Intent(this, KeepAliveService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(alarmIntent);
            keepAliveRunning = false;
        }
    }
}
