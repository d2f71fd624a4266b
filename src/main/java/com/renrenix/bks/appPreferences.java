/*
 * Builds the settings screen. Each toggle row flips a checkbox whose state is stored in default
 * shared preferences, and other rows open the store listing or an invite screen, or start the
 * background service. onCreateView must run first, since it sets the preferences, the database
 * reference and every view field that the click and check handlers use. Admin-only rows are hidden
 * unless MyApplication.isAdmin is set. A long press on the share row opens a PIN prompt that hands
 * the entry to FirebaseManager.
 */
package com.renrenix.bks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renrenix.bks.data.FirebaseManager;
import com.renrenix.bks.data.authoriseUpdates;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class appPreferences extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so every instance shares it; it is reassigned to the default preferences on each
     * onCreateView.
     */
    static SharedPreferences sp;
    LinearLayout viewTheme, viewAartionStartup, viewRate, viewShare, viewMoreApps, viewSuggestions, viewRefresh, viewCheckUpdate, viewNotSound, viewNotVibrate, viewPushRefreshInstallation;
    CheckBox chkCheckUpdate, chkAartionStartup, chkNotSound, chkNotVibrate;
    public static final String KEY_THEME = "themecolor";
    public static final String KEY_CHECKUPDATE = "checkforupdate";
    int[] themeColors;
    Utilities objUtil;
    FragmentActivity objActivity;

    DatabaseReference bhanuappsRef;
    FirebaseDatabase database;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        objActivity = this.getActivity();
        sp = PreferenceManager.getDefaultSharedPreferences(objActivity);
        objUtil = new Utilities(getActivity());
        View view = inflater.inflate(R.layout.setting_layout, container, false);
        database = FirebaseDatabase.getInstance();
        // Points at the modules node, which createPin writes through.
        bhanuappsRef = database.getReference("modules");

        viewAartionStartup = (LinearLayout) view.findViewById(R.id.viewArtionStartup);
        viewAartionStartup.setOnClickListener(this);

        chkAartionStartup = (CheckBox) view.findViewById(R.id.chkArtionStartup);
        chkAartionStartup.setOnCheckedChangeListener(this);

        viewNotSound = (LinearLayout) view.findViewById(R.id.viewNotificationSound);
        viewNotSound.setOnClickListener(this);

        viewNotVibrate = (LinearLayout) view.findViewById(R.id.viewNotificationVibrate);
        viewNotVibrate.setOnClickListener(this);

        chkNotSound = (CheckBox) view.findViewById(R.id.chkNotSound);
        chkNotSound.setOnCheckedChangeListener(this);

        chkNotVibrate = (CheckBox) view.findViewById(R.id.chkNotVibrate);
        chkNotVibrate.setOnCheckedChangeListener(this);

        viewRate = (LinearLayout) view.findViewById(R.id.viewRate);
        viewRate.setOnClickListener(this);

        viewShare = (LinearLayout) view.findViewById(R.id.viewShare);
        viewShare.setOnClickListener(this);
        // A long press on the share row opens the PIN prompt; returning true keeps the normal
        // click from running as well.
        viewShare.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPinCodeDialog();
                return true;
            }
        });

        viewRefresh = (LinearLayout) view.findViewById(R.id.viewRefresh);
        viewRefresh.setOnClickListener(this);

        viewPushRefreshInstallation = (LinearLayout) view.findViewById(R.id.viewPushRefreshInstallation);
        viewPushRefreshInstallation.setOnClickListener(this);

        // For non-admins the refresh and push rows are set to GONE, so they take no space in the
        // layout.
        if (!MyApplication.isAdmin) {
            viewRefresh.setVisibility(View.GONE);
            viewPushRefreshInstallation.setVisibility(View.GONE);
        }

        // A missing key counts as true for all three boxes. The check listeners are already
        // attached, so a setChecked that changes a box's state also runs onCheckedChanged, which
        // writes the same value back.
        if (sp.getBoolean("notSound", true))
            chkNotSound.setChecked(true);
        else
            chkNotSound.setChecked(false);

        if (sp.getBoolean("notVibrate", true))
            chkNotVibrate.setChecked(true);
        else
            chkNotVibrate.setChecked(false);

        if (sp.getBoolean("chkPlayAarti", true))
            chkAartionStartup.setChecked(true);
        else
            chkAartionStartup.setChecked(false);

        return view;
    }

    /**
     * Only an Ok button is offered, so closing the dialog any other way sends nothing. Whatever is
     * typed, empty text included, is passed as it stands to authoriseAdmin.
     */
    public void showPinCodeDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("Thank you !!");
        final EditText input = new EditText(getActivity());
        dialogBuilder.setView(input);
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new FirebaseManager(getActivity().getApplicationContext()).authoriseAdmin(input.getText().toString(), getActivity());
            }
        });
        dialogBuilder.show();
    }

    private void launchMarket() {
        // The market scheme goes to whatever app handles it; if none does, a toast is shown
        // instead of a crash.
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Playstore app not found !!", Toast.LENGTH_LONG).show();
        }
    }

    private void launchMarketForMoreApps() {
        // Searches the store by publisher name instead of opening one listing.
        Uri uri = Uri.parse("market://search?q=pub:Sample Publisher");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "Playstore app not found !!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The message/rfc822 type narrows the chooser to mail apps; recipient, subject and a starting
     * body line are prefilled.
     */
    private void sendSuggestion() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Jay Shree Odhavram App Suggestion");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Suggestion & Feedback: ");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static and taking an activity, so it can be called without this fragment. It shares a store
     * link built from the calling app's package name.
     */
    static void shareVia(Activity activity) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Bhanu Kranti Sena !!");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(shareIntent, "Share Via"));
    }

    /**
     * Builds one record with id and order both set to 1 and pushes it under the modules reference,
     * so bhanuappsRef must already be set by onCreateView.
     */
    public void createPin() {
        authoriseUpdates authentication = new authoriseUpdates();
        authentication._recordId = "1";
        authentication._orderBy = "1";
        authentication._Desc = "YOUR_PIN";
        // Push the new authentication to the database
        authoriseUpdates.createNewRecord(authentication, bhanuappsRef);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box maps to its own key: chkNotSound to notSound, chkNotVibrate to notVibrate,
        // chkArtionStartup to chkPlayAarti. commit writes to disk before returning, so the value
        // is stored even if the screen closes right after.
        if (buttonView.getId() == R.id.chkNotSound) {
            if (isChecked)
                sp.edit().putBoolean("notSound", true).commit();
            else
                sp.edit().putBoolean("notSound", false).commit();
        } else if (buttonView.getId() == R.id.chkNotVibrate) {
            if (isChecked)
                sp.edit().putBoolean("notVibrate", true).commit();
            else
                sp.edit().putBoolean("notVibrate", false).commit();
        } else if (buttonView.getId() == R.id.chkArtionStartup) {
            if (isChecked)
                sp.edit().putBoolean("chkPlayAarti", true).commit();
            else
                sp.edit().putBoolean("chkPlayAarti", false).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping a toggle row flips its checkbox, and that change reaches onCheckedChanged, which
        // stores it. The rows hold no state of their own.
        switch (v.getId()) {
            case R.id.viewNotificationSound:
                chkNotSound.setChecked(!chkNotSound.isChecked());
                break;
            case R.id.viewNotificationVibrate:
                chkNotVibrate.setChecked(!chkNotVibrate.isChecked());
                break;
            case R.id.viewArtionStartup:
                chkAartionStartup.setChecked(!chkAartionStartup.isChecked());
                break;
            case R.id.viewRefresh:
                // Started from the application context with action FIRSTTIME. This row can only be
                // tapped by an admin, because onCreateView hides it from everyone else.
                Intent serviceIntent = new Intent(MyApplication.mContext, BKSService.class);
                serviceIntent.setAction("FIRSTTIME");
                MyApplication.mContext.startService(serviceIntent);
                break;
            case R.id.viewRate:
                launchMarket();
                break;
            case R.id.viewShare:
                // A plain tap opens the invite screen. The long press set up in onCreateView
                // returns true, so it does not also land here.
                Intent intent = new Intent(getActivity(), InviteFriendsActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }

    }
}
