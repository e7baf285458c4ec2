// Stand-in for Play Billing's purchase screen (not served here): the stand-in store never
// hands out a buy intent, so nothing starts it.
package com.android.billingclient.api;

import android.app.Activity;

public class ProxyBillingActivity extends Activity {
}
