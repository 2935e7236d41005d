/*
 * Shows a list of other apps read from the "english_apps" node of the Firebase Realtime Database,
 * and gates entry to MainActivity and exit from the app behind an interstitial ad when one is
 * loaded. onCreate wires everything in order: Firebase and ads are initialised, a daily
 * notification alarm is scheduled, the enter button pulses, and a value listener rebuilds the list
 * on every data change. Tapping an item plays a click animation and then opens that item's URL.
 * The shared interstitial is reloaded after each close, and its close listener decides what
 * happens next: opening MainActivity or asking to exit.
 */
package com.ixdetro.voicetypingtamil;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixdetro.voicetypingtamil.adapters.CrossAppAdapter;
import com.ixdetro.voicetypingtamil.helpers.RecyclerTouchListener;
import com.ixdetro.voicetypingtamil.helpers.Upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class CrossPromotionActivity extends AppCompatActivity
{

    int promptRatingCount;
    SharedPreferences pref;
    TextView mtoolbar_title;
    Button buttonRateYes,buttonRateLater, buttonRateNever;
    SharedPreferences.Editor editor;
    Toolbar toolbar;
    Button btnEnter;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Replaced by a new CrossAppAdapter on every database update instead of being notified of
     * changes.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Shared scratch slot written both while rebuilding the list and when an item is tapped; it
     * only holds the most recent value.
     */
    Upload upload;
    private InterstitialAd interstitial;

    private RecyclerView listViewCrossApps;
    /**
     * Cleared and refilled in place on each database update, so a click handler reading it later
     * sees the latest data.
     */
    private List<Upload> uploads;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cross_promotion);
        this.toolbar = findViewById(R.id.toolbar);
        mtoolbar_title = findViewById(R.id.toolbar_title);
        mtoolbar_title.setText("Our Other Apps");

        // Must run before FirebaseDatabase.getInstance() so the default Firebase app exists.
        FirebaseApp.initializeApp(this);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("english_apps");
        // Keeps a local copy of this node synced, so the list can be filled from the local copy
        // while offline.
        databaseReference.keepSynced(true);

        MobileAds.initialize(this,getString(R.string.admob_app_id));
        createNotificationChannel();
        // Runs on every creation; reusing the same PendingIntent makes the new alarm replace the
        // previous one rather than stack.
        startAlarm();
        interstitial = new InterstitialAd(CrossPromotionActivity.this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        // Pulses the enter button between full and half opacity: 300 ms fading out, 300 ms back,
        // reversing forever.
        Animation anim = new AlphaAnimation(1.00f, 0.50f);
        anim.setDuration(300);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        btnEnter = findViewById(R.id.btn_enter);
        btnEnter.startAnimation(anim);
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim);
                v.startAnimation(anim);

                anim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // With an ad ready, navigation waits for the ad to close; otherwise
                        // MainActivity opens at once.
                        if (interstitial.isLoaded())
                        {
                            interstitial.show();
                        }
                        else
                        {
                            Intent intent = new Intent(CrossPromotionActivity.this,MainActivity.class);
                            startActivity(intent);
                        }

                        // Set after show() on each tap, replacing any earlier listener; closing
                        // the ad both queues the next ad and opens MainActivity.
                        interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                interstitial.loadAd(new AdRequest.Builder().build());
                                System.out.println("Ad Loaded : OnCross : OnAdClosed");
                                Intent intent = new Intent(CrossPromotionActivity.this,MainActivity.class);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }
        });

        uploads = new ArrayList<>();
        listViewCrossApps = findViewById(R.id.recycler_view_apps);
        listViewCrossApps.setHasFixedSize(true);
        listViewCrossApps.setLayoutManager(new LinearLayoutManager(this));
        // Fires once with the current data and again after every change under the node.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot snapshot) {
                uploads.clear();
                // Children come in key order; each is mapped to an Upload in that order.
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    upload = postSnapshot.getValue(Upload.class);
                    uploads.add(upload);
                }
                // Puts the last key first, e.g. keys a, b, c are shown as c, b, a.
                Collections.reverse(uploads);
                adapter = new CrossAppAdapter(getApplicationContext(), uploads);
                listViewCrossApps.setAdapter(adapter);

                // Registered inside the data callback, so a new touch listener is added on each
                // update.
                listViewCrossApps.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), listViewCrossApps, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(final View view, final int position) {

                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim);
                        view.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                // The position is resolved when the animation ends, so it indexes
                                // the list as it stands then.
                                upload = uploads.get(position);
                                String url = upload.getUrl();
                                System.out.println("Url : "+url);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // Opens the URL in whatever app handles ACTION_VIEW for that
                                // address.
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }
                        });
                    }
                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
            }

            // Errors are ignored; the list keeps whatever it last showed.
            @Override
            public void onCancelled(@NonNull final DatabaseError error) {

            }
        });
    }

    /**
     * super is never called, so Back alone never closes the activity; only the dialog's positive
     * button calls finish().
     */
    @Override
    public void onBackPressed()
    {
        if (interstitial.isLoaded())
        {
            interstitial.show();
        }
        else
        {
            // Shown when no ad is ready; the positive button finishes the activity and the
            // negative one just dismisses the dialog.
            AlertDialog.Builder dialogExit = new AlertDialog.Builder(this);
            // Prevents dismissal by Back or outside touch, so one of the two buttons must be
            // chosen.
            dialogExit.setCancelable(false);
            dialogExit.setMessage("இந்த பயன்பாட்டை மூட விரும்புகிறீர்களா?");
            dialogExit.setPositiveButton("ஆம்", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });
            dialogExit.setNegativeButton("இல்லை", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
            dialogExit.create().show();
        }
        // Attached after show(); when the ad closes, the next ad is requested and the same
        // non-cancelable dialog is shown.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Reloaded before the dialog so a later Back press can show an ad again.
                interstitial.loadAd(new AdRequest.Builder().build());
                AlertDialog.Builder dialogExit = new AlertDialog.Builder(CrossPromotionActivity.this);
                dialogExit.setCancelable(false);
                dialogExit.setMessage("இந்த பயன்பாட்டை மூட விரும்புகிறீர்களா?");
                dialogExit.setPositiveButton("ஆம்", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                });
                dialogExit.setNegativeButton("இல்லை", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                });
                dialogExit.create().show();
            }
        });
    }

    private void createNotificationChannel()
    {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Notifications must name the id "notifySuccess" to land in this channel; the user
            // sees the second string as its name.
            NotificationChannel notificationChannel = new NotificationChannel("notifySuccess", "NotifyMeSuccess", importance);
            notificationChannel.setDescription("Set the success notification");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private void startAlarm()
    {
        // Wrapped below as a broadcast PendingIntent with request code 100.
        Intent intentService = new Intent(this, NotificationService.class);
        System.out.println("On Create");
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT keeps the existing PendingIntent for request code 100 and only
        // refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 100, intentService, PendingIntent.FLAG_UPDATE_CURRENT);
        GregorianCalendar calendar = new GregorianCalendar();
        // Picks tomorrow's date; at a month's end the lenient calendar rolls over, so day 31 plus
        // one becomes the 1st of the next month.
        int date = calendar.get(GregorianCalendar.DATE);
        calendar.set(GregorianCalendar.DATE,date+1);
        // Sets the first trigger to 19:00:00.000 local time; e.g. opened at 10:15 on the 5th, it
        // first fires at 19:00 on the 6th.
        calendar.set(GregorianCalendar.HOUR_OF_DAY, 19);
        calendar.set(GregorianCalendar.MINUTE, 00);
        calendar.set(GregorianCalendar.SECOND, 00);
        calendar.set(GregorianCalendar.MILLISECOND,00);
        // RTC_WAKEUP uses wall-clock time and wakes the device; repeats every 24 hours, and since
        // API 19 repeating alarms are delivered inexactly.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
