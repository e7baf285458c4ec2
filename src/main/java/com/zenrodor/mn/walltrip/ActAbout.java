/*
 * Shows an about screen with the installed version name and three buttons: one opens the store
 * page for this package, one opens the publisher's page, and one closes the screen. onCreate binds
 * the views, fills in the version and registers the activity itself as the click listener, so
 * every button press arrives in the single onClick switch keyed by view id. Store links are tried
 * as market: URIs first, and the publisher link retries over https before a toast reports failure.
 */
package com.zenrodor.mn.walltrip;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ActAbout
extends
	AppCompatActivity
implements
	View.OnClickListener
{
	public Button okButton;
	public TextView textLabel;

	public Button rateButton;
	public Button visitStoreButton;
	public TextView rateTextLabel;

	public TextView versionLabel;

	// Events

	@Override
	public void onClick(View v)
	{
		switch(v.getId()) {

			case R.id.cmdRateIt:
				String strAppId = new StringBuilder("market://details?id=")
						.append(this.getPackageName())
						.toString();

				Uri uri = Uri.parse(strAppId);

				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try {
					this.startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, this.getString(R.string.strTextRateFail), Toast.LENGTH_LONG).show();
				}

			break;

			case R.id.cmdVisitStore:

				// Set only when the market: launch succeeds, so the https fallback below runs only
				// when no app claims the market: scheme.
				boolean blnStoreVisited = false;

				String strAppStoreID = new StringBuilder("market://dev?id=")
						.append(this.getString(R.string.strLinkAppStoreCompany))
						.toString();

				Intent visitPublisher = new Intent(Intent.ACTION_VIEW);

				visitPublisher.setData(Uri.parse(strAppStoreID));

				try {
					this.startActivity(visitPublisher);
					blnStoreVisited = true;
				} catch(ActivityNotFoundException e) { }

				if(blnStoreVisited) return;

				strAppStoreID = new StringBuilder("https://play.google.com/store/apps/dev?id=")
						.append(this.getString(R.string.strLinkAppStoreCompany))
						.toString();

				// The same intent is reused with only its data replaced, so the ACTION_VIEW action
				// carries over to the web address.
				visitPublisher.setData(Uri.parse(strAppStoreID));

				try {
					this.startActivity(visitPublisher);
				} catch(ActivityNotFoundException e) {
					Toast.makeText(this, this.getString(R.string.strTextRateFail), Toast.LENGTH_LONG).show();
				}

			break;

			case R.id.cmdOK:
				this.finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		this.finish();
	}

	@Override
	public void onCreate(Bundle inState)
	{
		super.onCreate(inState);

		this.setContentView(R.layout.activity_about);

		this.textLabel = (TextView) this.findViewById(R.id.lblText);

		this.versionLabel = (TextView) this.findViewById(R.id.lblVersion);

		this.rateTextLabel = (TextView) this.findViewById(R.id.lblTextRate);

		this.rateButton = (Button) this.findViewById(R.id.cmdRateIt);
		this.visitStoreButton = (Button) this.findViewById(R.id.cmdVisitStore);

		this.okButton = (Button) this.findViewById(R.id.cmdOK);

		// If the package lookup fails, the version label keeps its layout text and the screen
		// still opens.
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String version = pInfo.versionName;
			this.versionLabel.setText(version);
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		this.visitStoreButton.setOnClickListener(this);
		this.rateButton.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
	}

}
