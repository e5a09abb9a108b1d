/*
 * Shows one database entry, chosen by the "ID" extra, and turns its single button into Download,
 * Login or Launch Event depending on whether the database is present locally and the user is
 * logged in. The mStatus field set in bindContents decides what a click does: a download starts
 * ContentDownloadService, while login and launch hand RESULT_OK back to the caller and close. One
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, swaps the button for
 * the progress bar while this entry downloads and calls refresh when any download completes.
 */
package com.dralatix.conference.databaseInfo.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatix.ihg2012.R;
import com.dralatix.qmactivity.QMActivity;
import com.dralatix.qmstylesheet.QMDefaultStyleSheet;
import com.dralatix.quickstart.activerecord.Database;
import com.dralatix.quickstart.model.DatabaseInfo;
import com.dralatix.quickstart.model.NestedEvent;
import com.dralatix.quickstart.model.User;
import com.dralatix.snap.ContentDownloadService;
import com.dralatix.utility.TextUtility;

public class DatabaseInfoDetailsActivity extends QMActivity {

    /**
     * Decides which branch handleOnClick takes; it stays shouldDownload until bindContents chooses
     * otherwise.
     */
    private enum EVENT_STATUS{shouldDownload, shouldLogin, shouldLaunch};
    private EVENT_STATUS mStatus = EVENT_STATUS.shouldDownload;

    protected ImageView mImageView;
    protected TextView mDescriptionView;
    protected ViewGroup mDescriptionHeaderView;
    protected ViewGroup mNoteHeaderView;
    protected Button mLoginButton;
    protected TextView mNoteDetailsView;

    protected BroadcastReceiver mDownloadReceiver;
    protected IntentFilter mDownloadFilter;
    protected IntentFilter mDownloadProgressFilter;
    protected ProgressBar mDownloadProgressBar;

    protected DatabaseInfo mDatabaseInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.database_info_details);

        long databaseInfoId = getIntent().getExtras().getLong("ID");
        mDatabaseInfo = new DatabaseInfo(databaseInfoId);
        setupActivity();
        bindContents();

        // The two action strings must match the ones tested in onReceive, because a single
        // receiver serves both filters.
        mDownloadFilter = new IntentFilter("com.dralatix.snap.contentDownloadCompleted");
        mDownloadProgressFilter = new IntentFilter("com.dralatix.snap.contentDownloadProgress");

        mDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On completion the bar is hidden, the button returns, and refresh is called so
                // the screen can rebuild for the new state.
                if (intent.getAction().equals("com.dralatix.snap.contentDownloadCompleted")) {
                    hideProgressBar(true);
                    refresh();
                } else if (intent.getAction().equals("com.dralatix.snap.contentDownloadProgress")) {
                    Bundle extras = intent.getExtras();
                    if(extras.containsKey("NestedAppDownloadProgress")) {
                        int progress = extras.getInt("NestedAppDownloadProgress");
                        String showName = extras.getString("databaseInfoShowName");
                        String currentShowName = mDatabaseInfo.getString("shortName");
                        // Progress broadcasts may concern another database, so only those whose
                        // show name matches this entry's short name show and move the bar.
                        if(showName.equals(currentShowName)) {
                            hideProgressBar(false);
                            updateProgress(progress);
                        }
                    }
                }
            }
        };
        // The same receiver object is registered once for each filter, so the single
        // unregisterReceiver call in onDestroy removes both registrations.
        this.registerReceiver(mDownloadReceiver, mDownloadFilter);
        this.registerReceiver(mDownloadReceiver, mDownloadProgressFilter);
    }

    @Override
    protected void setupActivity() {
        super.setupActivity();
        mImageView = ((ImageView) findViewById(R.id.databaseInfoDetailsIcon));
        mDescriptionView = ((TextView) findViewById(R.id.databaseInfoDetailsDescription));
        mDescriptionHeaderView = ((ViewGroup) findViewById(R.id.databaseInfoDetailsHeader));
        mNoteHeaderView = ((ViewGroup) findViewById(R.id.databaseInfoDetailsNotesHeading));
        mNoteDetailsView = ((TextView) findViewById(R.id.databaseInfoDetailsNotesDetails));
        mLoginButton = ((Button) findViewById(R.id.databaseInfoDetailsLogin));

        mDownloadProgressBar = ((ProgressBar) findViewById(R.id.databaseInfoDownloadProgressBar));
        // With a maximum of 100, a progress value of 50 fills half the bar.
        mDownloadProgressBar.setMax(100);
        mDownloadProgressBar.setVisibility(View.GONE);
        mLoginButton.setVisibility(View.VISIBLE);

        TextUtility.setSectionHeaderView(mNoteHeaderView, "Notes", 0, 0.0F);
        TextUtility.setSectionHeaderView(mDescriptionHeaderView, "Description", 0, 0.0F);
    }

    @Override
    protected void bindContents() {
        mLoginButton.setVisibility(View.VISIBLE);
        setTitle(mDatabaseInfo.getString("fullName"));
        TextUtility.setText(mDescriptionView, Html.fromHtml(mDatabaseInfo.getString("description")));
        TextUtility.setText(mNoteDetailsView, "");

        mImageView.setVisibility(View.GONE);

        // When no stored entry matches the id, a toast is shown and the activity finishes.
        if(!mDatabaseInfo.exists()){
            TextUtility.showToast(this,"Current database is not available.");
            finish();
        }else{
            String db_shortName = mDatabaseInfo.getString("shortName");
            boolean requiresEventLogin = NestedEvent.requiresEventLogin();
            // Example: the database is present, the event requires login and the user is not
            // logged in, so the button reads Login and the status becomes shouldLogin; without the
            // login requirement it reads Launch Event.
            if(Database.isDatabaseAvailable("ConferenceDB.db", db_shortName)){
                if(requiresEventLogin && !User.getUserLoggedIn(db_shortName)){
                    mLoginButton.setText("Login");
                    mStatus = EVENT_STATUS.shouldLogin;
                }else{
                    mLoginButton.setText("Launch Event");
                    mStatus = EVENT_STATUS.shouldLaunch;
                }
            }else{
                mLoginButton.setText("Download");
                mStatus = EVENT_STATUS.shouldDownload;
            }
        }

        // The listener reads mStatus at click time rather than capturing it, so it always acts on
        // the state chosen most recently.
        mLoginButton.setOnClickListener(getLoginButtonGoToMainPageClickListener());
        styleViews();
    }

    private void updateProgress(int progress) {
        mDownloadProgressBar.setProgress(progress);
    }

    private View.OnClickListener getLoginButtonGoToMainPageClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOnClick();
            }
        };
    }

    /**
     * The download branch sends the short name under "databaseInfoShowName", the same key the
     * receiver compares against this entry, so only this entry's progress moves the bar.
     */
    private void handleOnClick(){
        Intent intent;

        switch (mStatus) {
            case shouldDownload:
                intent = new Intent(this, ContentDownloadService.class);
                intent.putExtra("databaseInfoShowName",mDatabaseInfo.getString("shortName"));
                startService(intent);
                hideProgressBar(false);
                break;
            case shouldLogin:
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            case shouldLaunch:
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
    }

    /**
     * The change is posted to the UI thread, so callers need not be on it; the button and the
     * progress bar are always shown one at a time, never together.
     */
    private void hideProgressBar(final boolean hide) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hide){
                    mDownloadProgressBar.setVisibility(View.GONE);
                    mLoginButton.setVisibility(View.VISIBLE);
                }else{
                    mLoginButton.setVisibility(View.GONE);
                    mDownloadProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void goToEventMainPage(Bundle bundle){
        launchDetailsActivity(bundle, "ApplicationStart");
    }

    @Override
    protected void styleViews() {
        TextUtility.setTextColor(mDescriptionView, QMDefaultStyleSheet.getPrimaryColor());
        TextUtility.setTextColor(mNoteDetailsView, QMDefaultStyleSheet.getSecondaryColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request code 10914 opens the "ApplicationStart" screen, with
        // an empty bundle; any other result is ignored.
        if (requestCode == 10914) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = new Bundle();
                goToEventMainPage(bundle);
            }
        }
    }

    @Override
    public void onDestroy(){
        // The receiver must be unregistered before the activity is torn down, or Android reports
        // it as leaked.
        mDatabaseInfo.invalidate();
        unregisterReceiver(mDownloadReceiver);
        super.onDestroy();
    }
}
