package com.renrenix.bks;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Invites a friend to install the app: the share chooser with the app's Play Store link, then
 * finishes.
 */
public class InviteFriendsActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// No layout is set. The activity hands off to sharing and closes at once.
		appPreferences.shareVia(this);
		finish();
	}
}
