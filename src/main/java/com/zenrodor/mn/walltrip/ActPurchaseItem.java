/*
 * Runs a screen that sells the one-time product "freeadswalltrip" and shows whether it is owned.
 * When z.H returns true, onCreate shows the premium state at once. Otherwise it builds
 * billingClient with purchaseListener and hands the activity to billingClient.d, after which k
 * queries the product details and any existing "inapp" purchases, and o repeats the connection.
 * showProductDetails fills the price label and stores skuDetails, and the buy button does nothing
 * until that field is set. Purchases that arrive through purchaseListener or k go to
 * updatePremiumStatus, which acknowledges unacknowledged ones and, on a 0 result, calls z.W with
 * "PREMIUM" and switches the UI to the premium layout.
 */
package com.zenrodor.mn.walltrip;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import b.v.z;

import c.a.a.a.d;
import c.a.a.a.e;
import c.a.a.a.f;
import c.a.a.a.f0;
import c.a.a.a.g;
import c.a.a.a.g0;
import c.a.a.a.i;
import c.a.a.a.j;
import c.a.a.a.l;
import c.a.a.a.o;
import c.a.a.a.t;
import c.a.a.a.v;
import c.a.a.a.y;

import app.data.PurchaseListener;

import com.android.billingclient.api.ProxyBillingActivity;

import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements e through the overrides k and o. The activity passes itself as that e to
 * billingClient.d, both in onCreate and again in o.
 */
public class ActPurchaseItem extends AppCompatActivity implements e {
    /**
     * Only the non-premium branch of onCreate assigns this field, so it stays null when z.H
     * returns true. Code that reads it, such as the buy click, k, o and the acknowledge call in
     * updatePremiumStatus, is reached through that branch's setup.
     */
    public c.a.a.a.c_2 billingClient;
    /**
     * Purchase updates are sorted by the result's a code. A 0 with a non-empty list goes to
     * updatePremiumStatus. A 1 shows the cancel message, and a 7 is dropped without a message.
     * Every other case shows strSomethingWrong, a space and the code. For example, a 0 with a null
     * or empty list is not 1 or 7, so it falls to that last branch and the toast ends in " 0".
     */
    public i purchaseListener = new i() {
        @Override
        public void a(g responseCode, List<c.a.a.a.h> purchases) {

            if (responseCode.a == 0 && purchases != null && purchases.size() > 0) {
                onPurchasesUpdated(ActPurchaseItem.this, purchases);
            } else if (responseCode.a == 1) {
                Toast.makeText(ActPurchaseItem.this, getString(R.string.strOperationCanceled), Toast.LENGTH_SHORT).show();
            } else if (responseCode.a == 7) {
                return;
            } else {
                Toast.makeText(ActPurchaseItem.this, getString(R.string.strSomethingWrong) + " " + responseCode.a, Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * These views are bound in onCreate from activity_purchaseitem. Later methods such as
     * updatePremiumStatus, showProductDetails and the acknowledge callback change their text and
     * visibility, so they must be bound before any billing callback runs.
     */
    public TextView premiumText, descriptionText, priceText, promotionalText, premiumUserText;
    public Button buyButton;
    public ImageButton backButton;
    public RelativeLayout nonPremiumLayout;

    /**
     * Starts as null, and in the shown code only showProductDetails assigns it, when it finds the
     * "freeadswalltrip" entry. The buy click checks it and returns without doing anything while it
     * is still null.
     */
    public j skuDetails = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchaseitem);

        //Find the controls
        premiumText = (TextView) findViewById(R.id.txtPremium);
        descriptionText = (TextView) findViewById(R.id.txtProductDescription);
        buyButton = (Button) findViewById(R.id.btnBuy);
        priceText = (TextView) findViewById(R.id.lblPrice);
        promotionalText = (TextView) findViewById(R.id.lblPromotional);
        backButton = (ImageButton) findViewById(R.id.cmdBack);
        nonPremiumLayout = (RelativeLayout) findViewById(R.id.layNonPremium);
        premiumUserText = (TextView) findViewById(R.id.lblPremiumUser);

        //Check if the user has ever purchased premium
        if (z.H(ActPurchaseItem.this)) {
            // The premium branch hides the purchase layout and the buy button and shows the
            // premium label. It creates no billing client, sets no buy listener and leaves the
            // promotional text untouched.
            nonPremiumLayout.setVisibility(View.GONE);
            premiumUserText.setVisibility(View.VISIBLE);

            buyButton.setVisibility(View.GONE);
        } else {
            if (purchaseListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            // The client takes the activity and purchaseListener. The following d(this) hands over
            // this activity as the e whose k and o methods continue the setup.
            billingClient = new d(null, this, purchaseListener);
            billingClient.d(this);


            // A click does nothing unless billingClient.b() returns true and skuDetails has been
            // set. Otherwise it builds the flow parameters, tries to launch the purchase and ends
            // in the error-name switch below.
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Starts a purchase
                    if (billingClient.b()) {
                        ActPurchaseItem activity = ActPurchaseItem.this;
                        j selectedSku = activity.skuDetails;

                        if (selectedSku != null) {
                            // The purchase list holds the single stored skuDetails entry. The
                            // checks that follow apply the same rules whatever the list size: no
                            // null entries and, for more than one entry, matching type and
                            // package.
                            ArrayList<j> skuDetailsParamsList = new ArrayList<>();
                            skuDetailsParamsList.add(selectedSku);

                            //Validate the selected SkuDetails
                            if (skuDetailsParamsList.isEmpty()) {
                                throw new IllegalArgumentException("SkuDetails must be provided.");
                            }
                            int size = skuDetailsParamsList.size();
                            for (int index = 0; index < size; index++) {
                                if (skuDetailsParamsList.get(index) == null) {
                                    throw new IllegalArgumentException("SKU cannot be null.");
                                }
                            }
                            // With several SKUs, each must share the first SKU's b() type and c()
                            // package name. The only exception is a pair in which either side's
                            // type is "play_pass_subs", which skips the comparison.
                            if (skuDetailsParamsList.size() > 1) {
                                j firstSku = skuDetailsParamsList.get(0);
                                String skuType = firstSku.b();
                                int typeCount = skuDetailsParamsList.size();
                                for (int index = 0; index < typeCount; index++) {
                                    j otherSku = skuDetailsParamsList.get(index);
                                    if (!skuType.equals("play_pass_subs") && !otherSku.b().equals("play_pass_subs")
                                            && !skuType.equals(otherSku.b())) {
                                        throw new IllegalArgumentException("SKUs should have the same type.");
                                    }
                                }
                                String packageName = firstSku.c();
                                int packageCount = skuDetailsParamsList.size();
                                for (int index = 0; index < packageCount; index++) {
                                    j otherSku = skuDetailsParamsList.get(index);
                                    if (!skuType.equals("play_pass_subs") && !otherSku.b().equals("play_pass_subs")
                                            && !packageName.equals(otherSku.c())) {
                                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                                    }
                                }
                            }

                            // Build the billing flow params
                            f billingFlowParams = new f();
                            // Field a is true when the first SKU's c() is non-empty. It is the
                            // only setting here that can make the extra-params test below require
                            // billingClientImpl.k. For example, with c() = "x" and every other
                            // field left null, 0 or false, the ternary yields 1, so a client whose
                            // k is false gets t.g.
                            billingFlowParams.a = !skuDetailsParamsList.get(0).c().isEmpty();
                            billingFlowParams.b = null;
                            billingFlowParams.e = null;
                            billingFlowParams.c = null;
                            billingFlowParams.d = null;
                            billingFlowParams.f = 0;
                            billingFlowParams.g = skuDetailsParamsList;
                            billingFlowParams.h = false;

                            d billingClientImpl = (d) activity.billingClient;
                            g billingResult;

                            //Launch the billing flow
                            launch:
                            {
                                // Each failure branch inside this labelled block stores a result
                                // in billingResult and hands it to billingClientImpl.d.b.a.a. It
                                // then falls out of the block, so the switch after it can show a
                                // matching error name.
                                if (!billingClientImpl.b()) {
                                    billingResult = t.l;
                                    billingClientImpl.d.b.a.a(billingResult, null);
                                } else {
                                    ArrayList<j> skuList = new ArrayList<>();
                                    skuList.addAll(billingFlowParams.g);
                                    j firstSku = skuList.get(0);
                                    String skuType = firstSku.b();
                                    // A "subs" type needs billingClientImpl.h. Without it the flow
                                    // stops with t.n before any buy intent is built.
                                    if (skuType.equals("subs") && !billingClientImpl.h) {
                                        c.d.b.a.e.e.a.b("BillingClient",
                                                "Current client doesn't support subscriptions.");
                                        billingResult = t.n;
                                        billingClientImpl.d.b.a.a(billingResult, null);
                                    } else {
                                        String oldSku = billingFlowParams.c;
                                        if (oldSku != null && !billingClientImpl.i) {
                                            c.d.b.a.e.e.a.b("BillingClient",
                                                    "Current client doesn't support subscriptions update.");
                                            billingResult = t.o;
                                            billingClientImpl.d.b.a.a(billingResult, null);
                                        } else if ((!billingFlowParams.h && billingFlowParams.b == null
                                                && billingFlowParams.e == null && billingFlowParams.f == 0
                                                && !billingFlowParams.a ? 0 : 1) != 0 && !billingClientImpl.k) {
                                            c.d.b.a.e.e.a.b("BillingClient",
                                                    "Current client doesn't support extra params for buy intent.");
                                            billingResult = t.g;
                                            billingClientImpl.d.b.a.a(billingResult, null);
                                        } else if (skuList.size() <= 1 || billingClientImpl.p) {
                                            // Joins the String.valueOf form of each SKU with ", "
                                            // between entries but not after the last. For example,
                                            // two SKUs printing as A and B give "A, B". The logs
                                            // below reuse this string.
                                            String skuNames = "";
                                            for (int index = 0; index < skuList.size(); index++) {
                                                String current = String.valueOf(skuNames);
                                                String next = String.valueOf(skuList.get(index));
                                                int currentLength = current.length();
                                                int nextLength = next.length();
                                                skuNames = new StringBuilder(currentLength + nextLength)
                                                        .append(current).append(next).toString();
                                                if (index < skuList.size() - 1) {
                                                    skuNames = String.valueOf(skuNames).concat(", ");
                                                }
                                            }
                                            int namesLength = String.valueOf(skuNames).length();
                                            int typeLength = skuType.length();
                                            // The capacity 41 is the combined length of the two
                                            // fixed pieces, "Constructing buy intent for " (28
                                            // characters) and ", item type: " (13 characters).
                                            // Added to the names and type lengths, it sizes the
                                            // builder exactly.
                                            c.d.b.a.e.e.a.a("BillingClient",
                                                    new StringBuilder(namesLength + 41 + typeLength)
                                                    .append("Constructing buy intent for ").append(skuNames)
                                                    .append(", item type: ").append(skuType).toString());
                                            Callable callable;
                                            // With k set, every launch option goes into a Bundle
                                            // handed to f0 along with an API version. Without k,
                                            // the callable is g0 when an old SKU is given and l
                                            // otherwise, and neither receives the Bundle.
                                            if (billingClientImpl.k) {
                                                boolean supportsPendingPurchases = billingClientImpl.l;
                                                boolean pendingPurchasesEnabled = billingClientImpl.q;
                                                String libraryVersion = billingClientImpl.b;
                                                Bundle extraParams = new Bundle();
                                                // Each optional key is added only when its value is
                                                // non-empty, or non-zero for prorationMode. Only the
                                                // library version string is always present.
                                                extraParams.putString("playBillingLibraryVersion", libraryVersion);
                                                int prorationMode = billingFlowParams.f;
                                                if (prorationMode != 0) {
                                                    extraParams.putInt("prorationMode", prorationMode);
                                                }
                                                if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                                    extraParams.putString("accountId", billingFlowParams.b);
                                                }
                                                if (!TextUtils.isEmpty(billingFlowParams.e)) {
                                                    extraParams.putString("obfuscatedProfileId", billingFlowParams.e);
                                                }
                                                if (billingFlowParams.h) {
                                                    extraParams.putBoolean("vr", true);
                                                }
                                                if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                                    extraParams.putStringArrayList("skusToReplace",
                                                            new ArrayList<>(Arrays.asList(new String[]{billingFlowParams.c})));
                                                }
                                                if (!TextUtils.isEmpty(billingFlowParams.d)) {
                                                    extraParams.putString("oldSkuPurchaseToken", billingFlowParams.d);
                                                }
                                                if (!TextUtils.isEmpty(null)) {
                                                    extraParams.putString("oldSkuPurchaseId", null);
                                                }
                                                if (!TextUtils.isEmpty(null)) {
                                                    extraParams.putString("paymentsPurchaseParams", null);
                                                }
                                                // The pending-purchases flag is sent only when both
                                                // billingClientImpl.l and billingClientImpl.q are
                                                // true.
                                                if (supportsPendingPurchases && pendingPurchasesEnabled) {
                                                    extraParams.putBoolean("enablePendingPurchases", true);
                                                }
                                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                                ArrayList<String> offerIds = new ArrayList<>();
                                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                                int skuCount = skuList.size();
                                                boolean hasOfferIdTokens = false;
                                                boolean hasOfferIds = false;
                                                boolean hasOfferTypes = false;
                                                // Adds one entry per SKU to offerIdTokens, offerIds
                                                // and offerTypes, even when the value is empty or 0,
                                                // so position i in each list matches SKU i. A list
                                                // is sent only if at least one of its entries is
                                                // set. For example, with two SKUs where only the
                                                // second has offer_id "x", SKU_OFFER_ID_LIST becomes
                                                // ["", "x"].
                                                for (int index = 0; index < skuCount; index++) {
                                                    j currentSku = skuList.get(index);
                                                    if (!currentSku.b.optString("skuDetailsToken").isEmpty()) {
                                                        skuDetailsTokens.add(currentSku.b.optString("skuDetailsToken"));
                                                    }
                                                    String originalJson = currentSku.a;
                                                    String offerIdToken = "";
                                                    // The offer token comes from re-parsing the SKU's a
                                                    // string, not from its b object. If that string is
                                                    // not valid JSON, the token stays "".
                                                    try {
                                                        offerIdToken = new JSONObject(originalJson).optString("offer_id_token");
                                                    } catch (JSONException e1) {
                                                        // Keeps the empty offer id token
                                                    }
                                                    String offerId = currentSku.b.optString("offer_id");
                                                    int offerType = currentSku.b.optInt("offer_type");
                                                    offerIdTokens.add(offerIdToken);
                                                    hasOfferIdTokens |= !TextUtils.isEmpty(offerIdToken);
                                                    offerIds.add(offerId);
                                                    hasOfferIds |= !TextUtils.isEmpty(offerId);
                                                    offerTypes.add(Integer.valueOf(offerType));
                                                    hasOfferTypes |= offerType != 0;
                                                }
                                                if (!skuDetailsTokens.isEmpty()) {
                                                    extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                }
                                                // Offer id tokens need billingClientImpl.n. Without
                                                // it the result is t.h, and break launch skips the
                                                // rest of the launch, including the buy intent.
                                                if (hasOfferIdTokens) {
                                                    if (!billingClientImpl.n) {
                                                        billingResult = t.h;
                                                        billingClientImpl.d.b.a.a(billingResult, null);
                                                        break launch;
                                                    }
                                                    extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                }
                                                if (hasOfferIds) {
                                                    extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                }
                                                if (hasOfferTypes) {
                                                    extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                }
                                                boolean hasSkuPackageName;
                                                // hasSkuPackageName is used only to pick the API
                                                // version below.
                                                if (!TextUtils.isEmpty(firstSku.c())) {
                                                    extraParams.putString("skuPackageName", firstSku.c());
                                                    hasSkuPackageName = true;
                                                } else {
                                                    hasSkuPackageName = false;
                                                }
                                                if (!TextUtils.isEmpty(null)) {
                                                    extraParams.putString("accountName", null);
                                                }
                                                // The first SKU goes to the callable directly. SKUs
                                                // from index 1 onward are passed as parallel lists
                                                // of a() and b() values, each sized one less than
                                                // the full list.
                                                if (skuList.size() > 1) {
                                                    ArrayList<String> additionalSkus = new ArrayList<>(skuList.size() - 1);
                                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(skuList.size() - 1);
                                                    for (int index = 1; index < skuList.size(); index++) {
                                                        additionalSkus.add(skuList.get(index).a());
                                                        additionalSkuTypes.add(skuList.get(index).b());
                                                    }
                                                    extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                                    extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                }
                                                // The proxy package is read from the Intent that
                                                // started this activity. Its versionName is looked
                                                // up through billingClientImpl.e's PackageManager,
                                                // and a missing package is sent as the text "package
                                                // not found" instead of failing the launch.
                                                if (!TextUtils.isEmpty(activity.getIntent()
                                                        .getStringExtra("PROXY_PACKAGE"))) {
                                                    String proxyPackage = activity.getIntent()
                                                            .getStringExtra("PROXY_PACKAGE");
                                                    extraParams.putString("proxyPackage", proxyPackage);
                                                    try {
                                                        extraParams.putString("proxyPackageVersion",
                                                                billingClientImpl.e.getPackageManager()
                                                                .getPackageInfo(proxyPackage, 0).versionName);
                                                    } catch (PackageManager.NameNotFoundException e1) {
                                                        extraParams.putString("proxyPackageVersion", "package not found");
                                                    }
                                                }
                                                // Picks the first matching case in order: 15 when o
                                                // is set and a package name was sent, else 9 when l
                                                // is set, else 7 when h is set, else 6. For example,
                                                // with o false and l true the version is 9, whatever
                                                // h holds.
                                                int apiVersion = billingClientImpl.o && hasSkuPackageName ? 15
                                                        : billingClientImpl.l ? 9 : billingFlowParams.h ? 7 : 6;
                                                callable = new f0(billingClientImpl, apiVersion, firstSku, skuType,
                                                        billingFlowParams, extraParams);
                                            } else {
                                                callable = oldSku != null
                                                        ? new g0(billingClientImpl, billingFlowParams, firstSku)
                                                        : new l(billingClientImpl, firstSku, skuType);
                                            }
                                            // The callable is handed to billingClientImpl.g with a
                                            // 5000 ms value. The result is then awaited with
                                            // Future.get for at most 5000 ms, which blocks the
                                            // thread running this onClick until it returns.
                                            Future future = billingClientImpl.g(callable, 5000L, null);
                                            finished:
                                            {
                                                launched:
                                                {
                                                    try {
                                                        Bundle buyIntentBundle = (Bundle) future.get(5000L,
                                                                TimeUnit.MILLISECONDS);
                                                        // A non-zero code from the returned Bundle is
                                                        // wrapped in a new g and reported. break finished
                                                        // skips the t.k assignment, so the switch shows that
                                                        // code's name. For example, 7 shows
                                                        // "ITEM_ALREADY_OWNED".
                                                        int buyResponseCode = c.d.b.a.e.e.a.d(buyIntentBundle, "BillingClient");
                                                        c.d.b.a.e.e.a.e(buyIntentBundle, "BillingClient");
                                                        if (buyResponseCode != 0) {
                                                            c.d.b.a.e.e.a.b("BillingClient",
                                                                    new StringBuilder(52)
                                                                    .append("Unable to buy item, Error response code: ")
                                                                    .append(buyResponseCode).toString());
                                                            billingResult = new g();
                                                            billingResult.a = buyResponseCode;
                                                            billingClientImpl.d.b.a.a(billingResult, null);
                                                            break finished;
                                                        }
                                                        // On a 0 code, the Bundle's BUY_INTENT PendingIntent
                                                        // is forwarded to ProxyBillingActivity. break
                                                        // launched then leads to billingResult = t.k.
                                                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                                        intent.putExtra("BUY_INTENT",
                                                                (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                                        activity.startActivity(intent);
                                                        break launched;
                                                    } catch (TimeoutException | CancellationException e1) {
                                                        int namesLength2 = String.valueOf(skuNames).length();
                                                        c.d.b.a.e.e.a.b("BillingClient",
                                                                new StringBuilder(namesLength2 + 68)
                                                                .append("Time out while launching billing flow: ; for sku: ")
                                                                .append(skuNames).append("; try to reconnect").toString());
                                                        billingResult = t.m;
                                                    } catch (Exception e1) {
                                                        int namesLength2 = String.valueOf(skuNames).length();
                                                        c.d.b.a.e.e.a.b("BillingClient",
                                                                new StringBuilder(namesLength2 + 69)
                                                                .append("Exception while launching billing flow: ; for sku: ")
                                                                .append(skuNames).append("; try to reconnect").toString());
                                                        billingResult = t.l;
                                                    }
                                                    billingClientImpl.d.b.a.a(billingResult, null);
                                                    break finished;
                                                }
                                                billingResult = t.k;
                                            }
                                        } else {
                                            c.d.b.a.e.e.a.b("BillingClient",
                                                    "Current client doesn't support multi-item purchases.");
                                            billingResult = t.p;
                                            billingClientImpl.d.b.a.a(billingResult, null);
                                        }
                                    }
                                }
                            }

                            //Show the failure reason, if any
                            String errorName;
                            // Only the codes -3, -2, -1, 3, 4, 5 and 7 get a long toast with their
                            // name. Any other code, whatever path produced it, returns without a
                            // message.
                            switch (billingResult.a) {
                                case -3:
                                    errorName = "SERVICE_TIMEOUT";
                                    break;
                                case -2:
                                    errorName = "FEATURE_NOT_SUPPORTED";
                                    break;
                                case -1:
                                    errorName = "SERVICE_DISCONNECTED";
                                    break;
                                case 3:
                                    errorName = "BILLING_UNAVAILABLE";
                                    break;
                                case 4:
                                    errorName = "ITEM_UNAVAILABLE";
                                    break;
                                case 5:
                                    errorName = "DEVELOPER_ERROR";
                                    break;
                                case 7:
                                    errorName = "ITEM_ALREADY_OWNED";
                                    break;
                                default:
                                    return;
                            }
                            Toast.makeText(activity, errorName, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // The promotion ends 31 days, or 2,678,400,000 ms, after the stored FIRSTOPEN value,
            // which is treated as epoch milliseconds. Before that moment, "XX" in
            // strPricePromotional is replaced with the end date in the device's date format. After
            // it, the expired text is shown.
            long firstOpen = z.s("FIRSTOPEN", ActPurchaseItem.this);
            long promotionEnd = TimeUnit.DAYS.toMillis(31) + firstOpen;

            if (promotionEnd > System.currentTimeMillis()) {
                Format dateFormat = DateFormat.getDateFormat(ActPurchaseItem.this);
                String d1Month = dateFormat.format(new Date(promotionEnd));
                String promotionalString = getString(R.string.strPricePromotional).replace("XX", d1Month);
                promotionalText.setText(promotionalString);
            } else {
                promotionalText.setText(getString(R.string.strPricePromotionalExpired));
            }
        }

        //--------------------
        //Assign the events
        //-------------------

        //Back button event
        backButton.setOnClickListener(new View.OnClickListener() {
            // The back button is wired in both branches of onCreate and closes the activity.
            @Override
            public void onClick(View view) {
                ActPurchaseItem.this.finish();
            }
        });
    }


    /**
     * A static entry point that forwards the purchase list to the given instance's
     * updatePremiumStatus. purchaseListener calls it for successful, non-empty updates.
     */
    public static void onPurchasesUpdated(ActPurchaseItem instance, List<c.a.a.a.h> purchases) {
        instance.updatePremiumStatus(purchases);
    }

    /**
     * Looks only at purchases whose b() equals "freeadswalltrip". Each of those is either sent for
     * acknowledgement or has its name appended to premiumNames, with no separator between names.
     * premiumText is set at the end, before any acknowledgement reply can arrive, so
     * acknowledged-now purchases do not appear in it and an empty list leaves the text empty.
     */
    public final void updatePremiumStatus(List<c.a.a.a.h> purchases) {
        StringBuilder premiumNames = new StringBuilder();

        for (c.a.a.a.h purchase : purchases) {
            String productName = purchase.b();

            if (productName.equals("freeadswalltrip")) {
                int purchaseState = purchase.c.optInt("purchaseState", 1);
                boolean acknowledged = true;


                // The JSON purchaseState, defaulting to 1, is folded into two values: 4 becomes 2
                // and is skipped, and any other value becomes 1 and counts as bought. For example,
                // a stored 0 counts as bought, while a stored 4 is ignored.
                if (purchaseState != 4) {
                    purchaseState = 1;
                } else {
                    purchaseState = 2;
                }

                //Check if the item has been purchased
                if (purchaseState == 1) {
                    //Check if the product needs to be acknowledged
                    acknowledged = purchase.c.optBoolean("acknowledged", true);

                    if (!acknowledged) {
                        //Acknowledge the payment
                        String purchaseToken = purchase.a();
                        // A null token throws IllegalArgumentException inside this loop, which
                        // stops the processing of any later purchases.
                        if (purchaseToken == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }

                        // The acknowledge request carries only the purchase token in field a. The
                        // anonymous b callback handles the reply.
                        c.a.a.a.a params = new c.a.a.a.a();
                        params.a = purchaseToken;

                        billingClient.a(params, new c.a.a.a.b() {
                            @Override
                            public void a(g responseCode) {
                                // Only a 0 reply enables premium: it shows the message, calls z.W
                                // with "PREMIUM" and true on the application context, and switches
                                // the layout as onCreate's premium branch does. Any other reply
                                // code is ignored without feedback.
                                if (responseCode.a == 0) {
                                    //Purchase has been acknowledged
                                    Toast.makeText(ActPurchaseItem.this, getString(R.string.strPremiumEnabled), Toast.LENGTH_LONG).show();
                                    z.W("PREMIUM", true, getApplicationContext());

                                    //Update the premium UI
                                    nonPremiumLayout.setVisibility(View.GONE);
                                    premiumUserText.setVisibility(View.VISIBLE);

                                    buyButton.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        //Purchase was made either, after acknowledging the item, or the product doesn't need to be acknowledged
                        premiumNames.append(purchase.b());
                    }
                }
            }
        }

        //Update the purchased items
        premiumText.setText(premiumNames);
    }

    /**
     * A 0 result starts two steps in order. First, an asynchronous detail query for
     * "freeadswalltrip" of type "inapp" goes through a PurchaseListener bound to this activity.
     * Second, billingClient.c("inapp") is read at once for existing purchases. Any other code
     * shows strAccessBillingError plus the code and puts the same text in the price label.
     */
    @Override
    public void k(g responseCode) {
        if (responseCode.a == 0) {
            //Retrieve the SkuDetails for the billing library
            List<String> skuList = Arrays.asList("freeadswalltrip");

            if (billingClient.b()) {

                ArrayList<String> itemList = new ArrayList<>(skuList);

                PurchaseListener skuDetailsResponseListener = new PurchaseListener(this);

                d billingClientImpl = (d) billingClient;

                if (!billingClientImpl.b()) {
                    g billingResult = t.l;
                    skuDetailsResponseListener.a(billingResult, null);
                } else if (TextUtils.isEmpty("inapp")) {
                    c.d.b.a.e.e.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    g billingResult = t.f;
                    skuDetailsResponseListener.a(billingResult, null);
                } else {

                    // Each product id is wrapped in a v for the query. An empty id throws
                    // IllegalArgumentException before any query is sent.
                    List skusList = new ArrayList<>();
                    String sku;
                    Iterator<String> iterator = itemList.iterator();
                    while (iterator.hasNext()) {
                        sku = iterator.next();
                        if (TextUtils.isEmpty(sku)) {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                        skusList.add(new v(sku));
                    }

                    // The query runs through billingClientImpl.g with 30000 ms and a y wrapper
                    // around the same listener. When g returns null, the listener instead receives
                    // billingClientImpl.e()'s result with a null list.
                    Future queryFuture = billingClientImpl.g(new o(billingClientImpl, "inapp", skusList, skuDetailsResponseListener), 30000L, new y(skuDetailsResponseListener));

                    if (queryFuture == null) {
                        g billingResult = billingClientImpl.e();
                        skuDetailsResponseListener.a(billingResult, null);
                    }
                }
            }

            // The existing-purchase list is read from field a of c("inapp")'s result. Only a
            // non-null, non-empty list reaches updatePremiumStatus.
            List<c.a.a.a.h> purchases = billingClient.c("inapp").a;

            if (purchases != null && purchases.size() > 0) {
                //Purchase exists. Reflect the changes in PREMIUM
                updatePremiumStatus(purchases);
            }
        } else {
            Toast.makeText(this, getString(R.string.strAccessBillingError) + " " + responseCode.a, Toast.LENGTH_LONG).show();

            priceText.setText(getString(R.string.strAccessBillingError));
        }
    }

    /**
     * Hands the activity to billingClient.d again, repeating the call made in onCreate, so k runs
     * once more if the new attempt reports back.
     */
    @Override
    public void o() {
        //Connect to the billing service again
        billingClient.d(this);
    }

    /**
     * Builds the description from title, description, price and price_currency_code joined by
     * spaces, with no separator between products. The "freeadswalltrip" entry also sets the price
     * label to strOnce, the price, " / " and strLifetime, for example "<strOnce> 1.99 /
     * <strLifetime>", and becomes the skuDetails that the buy button needs.
     */
    public static void showProductDetails(ActPurchaseItem instance, final List<j> skuDetails) {
        StringBuilder stringBuilder = new StringBuilder();

        for (j skuDetailsObject : skuDetails) {
            stringBuilder.append(skuDetailsObject.b.optString("title") + " " + skuDetailsObject.b.optString("description") + " " + skuDetailsObject.b.optString("price") + " " + skuDetailsObject.b.optString("price_currency_code"));

            if (skuDetailsObject.a().equals("freeadswalltrip")) {
                instance.priceText.setText(instance.getString(R.string.strOnce) + " " + skuDetailsObject.b.optString("price") + " / " + instance.getString(R.string.strLifetime));

                //Set the skuDetails global variable, to enable future in-app payments
                instance.skuDetails = skuDetailsObject;
            }
        }

        //Display the remaining details
        instance.descriptionText.setText(stringBuilder);
    }
}
