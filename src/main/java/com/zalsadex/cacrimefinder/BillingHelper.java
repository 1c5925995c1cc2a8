/*
 * Drives one yearly subscription product through Google Play Billing. It connects the
 * BillingClient, queries the product, launches the purchase flow and checks existing subscription
 * purchases. A completed purchase goes to a web service for validation and, on success, its dates
 * and status are stored in the CACFPrefs SharedPreferences and the purchase is acknowledged.
 * CheckForPurchases and startSubscriptionPurchase both go through startAppStoreConnection, whose
 * setup callback queries product details and hands them to one of the listener fields;
 * updatedBilling picks the ProductDetails listeners or the older SkuDetails ones. New purchases
 * arrive in purchasesUpdatedListener and existing ones in processQueriedPurchases, and both reach
 * processPurchase, verifyPurchase and grantEntitlement in that order. State is shared through the
 * settings preferences, the strPurchDate and strExpDate fields and the App object, and progress is
 * reported to an optional BillingHelperEventListener.
 */
package com.zalsadex.cacrimefinder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class BillingHelper {
    /**
     * Maps Play Billing response codes to log text; the keys are the numeric BillingResponseCode
     * values, for example 1 is a user cancel and 7 is item already owned. BuildLoggingErrorMessage
     * replaces any code that is not a key with the 999 entry, so a response code of 12 would be
     * logged with the unknown error text.
     */
    private Map<Integer, String> errorDescriptionMap = new HashMap() {
        {
            put(3, "Billing API version not supported for this request.");
            put(5, "Invalid arguments, app not correctly signed, in-app billing setup problems, or lack of permissions in manifest.");
            put(6, "Fatal Error");
            put(-2, "Feature not supported by Play Store on current device.");
            put(7, "Item already owned.");
            put(8, "Failed to Consume item (item not owned).");
            put(4, "Item not available for purchase.");
            put(-1, "Service Disconnected - retry purchase.");
            put(-3, "Request timed out.");
            put(2, "Network connection is down.");
            put(1, "User pressed back or canceled dialog.");
            put(UnknownBillingErrorCode, "Unknown Error (check error table for needed updates)");
        }
    };
    /**
     * Serves as the context for the preferences and the client, and as the host for
     * launchBillingFlow and runOnUiThread.
     */
    Activity activity;
    /**
     * Optional; every call on it is guarded by a null check, so events are simply dropped when
     * none is set.
     */
    private BillingHelperEventListener billingEventListener;
    private BillingClient billingClient;
    App app;
    /**
     * Set once in the constructor from the stored expiration date; nothing in this class updates
     * it later.
     */
    Boolean expired;
    /**
     * Product id of the single subscription; both the SkuDetails and the ProductDetails queries
     * ask for this id alone.
     */
    String subCode = "sub1annual";
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    String strPurchDate = "";
    /**
     * Expiration date known to this helper, seeded from App at construction. grantEntitlement
     * treats an empty value as no earlier term and records the short trial; only its yearly branch
     * writes a new value back here.
     */
    String strExpDate = "";
    String strTrialExpDate = "";
    SharedPreferences settings;
    /**
     * Chooses between the ProductDetails listeners and the older SkuDetails ones in
     * CheckForPurchases and startSubscriptionPurchase.
     */
    Boolean updatedBilling = true;

    private final int UnknownBillingErrorCode = 999;
    /**
     * When true, connection and query progress is also shown as toasts; error toasts are shown
     * regardless of this flag.
     */
    private boolean SHOW_BILLING_CONNECTION_STATUS_CHANGES = false;

    /**
     * Reads the stored dates before building the client. The client is only built here, not
     * connected, so the first CheckForPurchases or startSubscriptionPurchase call opens the
     * connection.
     */
    BillingHelper(Activity activity, App app) {
        this.app = app;
        this.activity = activity;

        // Mode 0 is Context.MODE_PRIVATE; processQueriedPurchases and grantEntitlement read and
        // write this same CACFPrefs file.
        settings = activity.getSharedPreferences("CACFPrefs", 0);
        strPurchDate = this.app.getPurchaseDate();
        strExpDate = this.app.getExpirationDate();
        expired = this.app.isSubExpired(strExpDate);

        setupBillingClient();
    }

    public void setBillingHelperEventListener(BillingHelperEventListener billingEventListener) {
        this.billingEventListener = billingEventListener;
    }

    /**
     * Asks Play for existing subscription purchases; the result always reaches
     * processQueriedPurchases through queryPurchasesResponseAsyncListener.
     */
    public void CheckForPurchases() {

        // When the client is missing or not connected, a connection is started whose listener
        // issues the purchase query itself once product details come back.
        if (billingClient == null || billingClient.isReady() == false) {
            String str = activity.getLocalClassName();

            str += " Checking For Purchases. ";

            if (billingClient == null) str += "Client is null.";
            else str += "Client isn't Ready";

            if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
                Toast.makeText(app, str, Toast.LENGTH_LONG).show();
            }

            // The listener's type decides which startAppStoreConnection overload runs.
            if(updatedBilling) {
                startAppStoreConnection(queryPurchaseV5Listener);
            }
            else {
                startAppStoreConnection(queryPurchaseListener);
            }
        }

        if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
            Toast.makeText(app, activity.getLocalClassName() + " Checking for Purchases", Toast.LENGTH_LONG).show();
        }

        // Execution continues here whether or not a connection was just started, so this query is
        // issued right away as well; both paths report to the same listener.
        if(updatedBilling) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    queryPurchasesResponseAsyncListener);
        }
        else {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, queryPurchasesResponseAsyncListener);
        }


    }

    /**
     * Registers purchasesUpdatedListener for the results of launched purchase flows;
     * enablePendingPurchases lets Play return purchases still awaiting payment, which
     * processPurchase does not grant.
     */
    private void setupBillingClient() {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Starts a purchase in two steps: the connection opens first, and the details listener then
     * launches the Play purchase sheet once the product comes back.
     */
    public void startSubscriptionPurchase() {

        if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
            Toast.makeText(app, activity.getLocalClassName() + " Connecting to Start Purchase", Toast.LENGTH_LONG).show();
        }

        if(updatedBilling) {
            startAppStoreConnection(startSubscriptionPurchaseV5Listener);
        }
        else {
            startAppStoreConnection(startSubscriptionPurchaseListener);
        }

    }

    public boolean isReady() {
        return billingClient.isReady();
    }

    /**
     * Older SkuDetails path: connects, then queries details for subCode and hands them to the
     * given listener. On a disconnect it calls itself with the same listener, so the pending
     * action still runs once a later setup succeeds; there is no retry limit or delay between
     * attempts.
     */
    private void startAppStoreConnection(SkuDetailsResponseListener skuDetailsResponseListener) {

        if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
            Toast.makeText(app, activity.getLocalClassName() + " Starting App Store Connection", Toast.LENGTH_LONG).show();
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup moves on to the details query; any other code ends the attempt
                // with a toast, a log entry and onFailedToStartPurchaseProcess.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.v("TAG_INAPP","Billing Setup Completed - OK");

                    List<String> skuList = new ArrayList<>();
                    skuList.add(subCode);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);

                    billingClient.querySkuDetailsAsync(params.build(), skuDetailsResponseListener);
                }
                else {
                    Toast.makeText(app, "Problem setting up purchase: " + billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
                    logBillingError(billingResult, BillingStep.BILLING_CONNECTION, "TAG_INAPP");
                    if(billingEventListener != null) { billingEventListener.onFailedToStartPurchaseProcess(); }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // -1 is the disconnected code, logged as Service Disconnected - retry purchase.
                logBillingError(-1, BillingStep.BILLING_CONNECTION, "TAG_INAPP");
                Log.v("TAG_INAPP","Billing Client Disconnected");
                if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
                    Toast.makeText(app, activity.getLocalClassName() + " Billing App Store Disconnected -- restarting", Toast.LENGTH_LONG).show();
                }
                startAppStoreConnection(skuDetailsResponseListener);
            }
        });
    }

    /**
     * Same flow as the SkuDetails overload, but through the ProductDetails API with subCode as a
     * subscription product; Java picks this overload when a ProductDetailsResponseListener is
     * passed.
     */
    private void startAppStoreConnection(ProductDetailsResponseListener productDetailsResponseListener) {


        if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
            Toast.makeText(app, activity.getLocalClassName() + " Starting App Store Connection", Toast.LENGTH_LONG).show();
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.v("TAG_INAPP","Billing Setup Completed - OK");

                    // A one-element product list, so a successful response carries at most this
                    // one product.
                    ImmutableList<QueryProductDetailsParams.Product> products =
                            ImmutableList.of(
                                    QueryProductDetailsParams.Product.newBuilder()
                                            .setProductId(subCode)
                                            .setProductType(BillingClient.ProductType.SUBS)
                                            .build());

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(products)
                                    .build();

                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, productDetailsResponseListener);
                }
                else {
                    Toast.makeText(app, "Problem setting up purchase: " + billingResult.getDebugMessage(), Toast.LENGTH_LONG).show();
                    logBillingError(billingResult, BillingStep.BILLING_CONNECTION, "TAG_INAPP");
                    if(billingEventListener != null) { billingEventListener.onFailedToStartPurchaseProcess(); }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                logBillingError(-1, BillingStep.BILLING_CONNECTION, "TAG_INAPP");
                Log.v("TAG_INAPP","Billing Client Disconnected");
                if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
                    Toast.makeText(app, activity.getLocalClassName() + " Billing App Store Disconnected -- restarting", Toast.LENGTH_LONG).show();
                }
                startAppStoreConnection(productDetailsResponseListener);
            }
        });
    }

    /**
     * Receives the outcome of launchBillingFlow. Only OK with a non-null list goes on to
     * processPurchase for each purchase; a cancel (code 1) and every other code are only logged
     * under PRODUCT_PURCHASE.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                processPurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            logBillingError(billingResult, BillingStep.PRODUCT_PURCHASE, "TAG_INAPP");
        } else {
            logBillingError(billingResult, BillingStep.PRODUCT_PURCHASE, "TAG_INAPP");
        }
    };

    /**
     * SkuDetails path of startSubscriptionPurchase: launches the purchase flow for the first
     * returned item.
     */
    private SkuDetailsResponseListener startSubscriptionPurchaseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                // More than one item is only logged and index 0 is still used; an OK response with
                // an empty list makes get(0) throw IndexOutOfBoundsException.
                if(skuDetailsList.size() > 1) {
                    Log.v("TAG_INAPP","WARNING! - list of purchasable items is greater than 1!");
                }

                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .build();
                billingClient.launchBillingFlow(activity, flowParams);
            } else {
                logBillingError(billingResult, BillingStep.PRODUCT_DETAILS_QUERY, "TAG_INAPP");
            }
        }
    };

    /**
     * ProductDetails path of startSubscriptionPurchase. A subscription purchase needs an offer
     * token, so the first offer of the first product is used; which base plan or offer that is
     * depends on the order Play returns.
     */
    private ProductDetailsResponseListener startSubscriptionPurchaseV5Listener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                if(productDetailsList.size() > 1) {
                    Log.v("TAG_INAPP","WARNING! - list of purchasable items is greater than 1!");
                }

                // Throws if the list is empty or if getSubscriptionOfferDetails returns null or an
                // empty list.
                String offerToken = productDetailsList.get(0).getSubscriptionOfferDetails().get(0).getOfferToken();

                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                        .setProductDetails(productDetailsList.get(0))
                                        // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                        // for a list of offers that are available to the user
                                        .setOfferToken(offerToken)
                                        .build()
                        );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();

                // The purchase result arrives later in purchasesUpdatedListener, not here.
                billingClient.launchBillingFlow(activity, billingFlowParams);

            } else {
                logBillingError(billingResult, BillingStep.PRODUCT_DETAILS_QUERY, "TAG_INAPP");
            }
        }
    };

    /**
     * Used by CheckForPurchases after a fresh connection: a successful details response triggers
     * the purchase query, and any other code stops there without telling the event listener.
     */
    private SkuDetailsResponseListener queryPurchaseListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, queryPurchasesResponseAsyncListener);
            }
        }
    };

    private ProductDetailsResponseListener queryPurchaseV5Listener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),queryPurchasesResponseAsyncListener);
            }
        }
    };

    /**
     * Every purchase query ends here; a JSONException from processing is printed and goes no
     * further.
     */
    private PurchasesResponseListener queryPurchasesResponseAsyncListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> skusList) {
            try {
                processQueriedPurchases(skusList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reconciles the Play purchase list with the stored state, looking only at the first purchase.
     * One whose token and order id match the stored ones and that Play reports as acknowledged is
     * treated as already recorded and only reported through onPurchasesFound. Any other purchase
     * goes through processPurchase for backend validation.
     */
    private void processQueriedPurchases(List<Purchase> purchases) throws JSONException {

        Boolean subNeeded;

        if (purchases != null && purchases.size() > 0) {

            Purchase purchase = purchases.get(0);
            String savedToken = settings.getString("PurchaseToken", "");
            String orderId = settings.getString("OrderID", "");

            // A purchase that is not auto-renewing has been cancelled; the stored ExpirationDate
            // then decides between Expired (a subscription is needed again) and Cancelled (still
            // active until that date).
            if (purchase.isAutoRenewing() == false) {
                SharedPreferences.Editor editor = settings.edit();

                editor.putString("AutoRenew", "False");

                if(app.isSubExpired(settings.getString("ExpirationDate", ""))) {
                    editor.putString("SubStatus", "Expired");
                    if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
                        Toast.makeText(app, activity.getLocalClassName() + " Purchases Found - Sub Expired", Toast.LENGTH_LONG).show();
                    }
                    subNeeded = true;
                    app.saveWebSvcCall("Checking for Purchases","Sub Expired");
                    app.setSubNeeded(subNeeded);
                }
                else {
                    editor.putString("SubStatus", "Cancelled");
                    if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
                        Toast.makeText(app, activity.getLocalClassName() + " Purchases Found - Sub Cancelled", Toast.LENGTH_LONG).show();
                    }
                    app.saveWebSvcCall("Checking for Purchases","Sub Will NOT Renew");
                }

                editor.apply();
            }
            else {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("AutoRenew", "True");
                editor.apply();
                if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
                    Toast.makeText(app, activity.getLocalClassName() + " Purchases Found - Processing...", Toast.LENGTH_LONG).show();
                }
            }

            // All four conditions must hold to skip revalidation; for example, a blank stored
            // OrderID or an unacknowledged purchase sends the purchase through processPurchase
            // again.
            if (purchase.getPurchaseToken().equals(savedToken) &&
                    purchase.isAcknowledged() &&
                    orderId.trim().length() > 0 &&
                    purchase.getOrderId().equals(orderId)) {

                if(billingEventListener != null) { billingEventListener.onPurchasesFound(); }
            } else {
                processPurchase(purchase);
            }

        } else {
            // No subscription purchase at all: the outcome depends on whether the stored
            // expiration date has passed.
            if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
                Toast.makeText(app, activity.getLocalClassName() + " No Purchases Found", Toast.LENGTH_LONG).show();
            }

            // A local handle on the same CACFPrefs preferences that shadows the field.
            SharedPreferences settings = activity.getSharedPreferences("CACFPrefs", 0);
            SharedPreferences.Editor editor = settings.edit();

            // Expired: the stored dates are cleared and the status becomes Not Purchased so the
            // app asks for a subscription. Not yet expired: the status becomes Will Expire and the
            // dates are kept.
            if(app.isSubExpired(settings.getString("ExpirationDate", ""))) {
                editor.putString("PurchaseDate", "");
                editor.putString("ExpirationDate", "");
                editor.putString("TrialExpirationDate", "");
                editor.putString("SubStatus", "Not Purchased");
                subNeeded = true;
                app.setSubNeeded(subNeeded);
                app.saveWebSvcCall("Checking for Purchases","Product not found");
            }
            else {
                editor.putString("SubStatus", "Will Expire");
                app.saveWebSvcCall("Checking Purchases", "Product Not Found but subscription isn't expired ** CONFIRM THIS IS CORRECT **");
            }

            editor.putString("AutoRenew", "False");
            editor.apply();
        }
    }

    /**
     * Only PURCHASED purchases are validated; a PENDING or other state gets an error toast and
     * nothing is stored.
     */
    private void processPurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();

        if (purchaseState == Purchase.PurchaseState.PURCHASED) {
            if(billingEventListener != null) { billingEventListener.onStartedProcessingPurchase(); }
            // onStartedProcessingPurchase fires before the service call starts, so the listener
            // hears it even if the call then fails.
            verifyPurchase(purchase);
        } else {
            Toast.makeText(app, "Error purchasing: Authenticity verification failed", Toast.LENGTH_LONG).show();
        }
    }

    //The backend service validates the completed purchase; if validation succeeds,
    //grantEntitlement() is run on the UI thread
    private void verifyPurchase(final Purchase purchase) {
        // The service call runs with a completion listener; onRequestingValidation fires when the
        // response arrives, before its content is checked.
        AsyncCallTrialSvc async = new AsyncCallTrialSvc();
        async.app = app;
        async.setAsyncWebServiceCallFinishedListener(
                response -> {
                    if(billingEventListener != null) { billingEventListener.onRequestingValidation();}
                    // Any response text containing true counts as validated; grantEntitlement is
                    // then posted to the activity's UI thread.
                    if (response.contains("true")) {
                        //grant entitlement for subscription
                        activity.runOnUiThread(
                                () -> grantEntitlement(purchase));
                    }
                    else {
                        if(billingEventListener != null ) { billingEventListener.onValidationFailed(); }
                    }
                }
        );

        // Sends the purchase time and a date one year after app.getDatePart(purchaseTime), both as
        // yyyy-MM-dd HH:mm:ss in the US locale, followed by the order id and the purchase token.
        Date purchaseTime = new Date(purchase.getPurchaseTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String strPurchDate = sdf.format(purchaseTime);
        Calendar hackExpirationCal = app.getDatePart(purchaseTime);
        hackExpirationCal.add(Calendar.YEAR,1);
        String strHackExpDate = sdf.format(hackExpirationCal.getTime());

        // If starting the call throws, the listener hears onValidationFailed and nothing is
        // granted.
        try {
            async.execute("ValidateAndroidPurchase", strPurchDate, strHackExpDate,  purchase.getOrderId(), purchase.getPurchaseToken());
        } catch (Exception e) {
            if(billingEventListener != null) { billingEventListener.onValidationFailed(); }
        }
    }

    //Once the purchase token has been verified with the backend service, we can grant the entitlement
    //that is, mark in the local app that the user is now subscribed to this app
    private void grantEntitlement(final Purchase purchase) {

        // Writes the grant into CACFPrefs with MM/dd/yyyy dates. The branch depends on
        // this.strExpDate: an empty value means no earlier expiration is known, so a trial is
        // recorded; otherwise a yearly term from the purchase time is recorded.
        SharedPreferences.Editor editor = settings.edit();
        Date purchaseTime = new Date(purchase.getPurchaseTime());
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String strPurchDate = sdf.format(purchaseTime);
        String strExpDate = this.strExpDate;


        if(strExpDate.equals("")) {
            //this is a 1-week trial
            Calendar calendar = app.getDatePart(purchaseTime);
            // 7 days plus 1 extra day: a purchase on day 10 of a month stores an expiration on day
            // 18, rolling into the next month when needed.
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            strExpDate = sdf.format(calendar.getTime());

            editor.putString("PurchaseDate", strPurchDate);
            editor.putString("ExpirationDate", strExpDate);
            editor.putString("PurchaseToken", purchase.getPurchaseToken());
            editor.putString("OrderID", purchase.getOrderId());
            editor.putString("SubStatus", "Free Trial");

            if (purchase.isAutoRenewing() == false) {
                editor.putString("AutoRenew", "False");
            }
            else editor.putString("AutoRenew", "True");

            editor.apply();

        }
        else {
            //this is a subscription
            Date now = new Date();
            // Starts from the full purchase time rather than getDatePart and adds one year;
            // formatting to MM/dd/yyyy then drops the time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(purchaseTime);
            calendar.add(Calendar.YEAR, 1);
            strExpDate = sdf.format(calendar.getTime());
            Date expirationTime = null;

            editor.putString("PurchaseDate", strPurchDate);
            editor.putString("ExpirationDate", strExpDate);

            try {
                // Parsing the formatted string yields midnight at the start of the expiration day;
                // if parsing fails, expirationTime stays null and the status cannot become
                // Expired.
                expirationTime = sdf.parse(strExpDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String subStatus = "";
            String logReason = "";

            // A purchase that is not auto-renewing is Cancelled before its expiration and Expired
            // once now is after it; a renewing purchase is Purchased.
            if (purchase.isAutoRenewing() == false) {
                subStatus = "Cancelled"; //canceled means it won't autorenew but is still active
                if(expirationTime != null && now.after(expirationTime)) {
                    subStatus = "Expired";
                }
                logReason = "Product not found -" + subStatus;
                editor.putString("SubStatus", subStatus);
                editor.putString("AutoRenew", "False");
            }
            else {
                    subStatus = "Purchased";
                    logReason = "Product found - Purchased";
            }
            editor.putString("AutoRenew", purchase.isAutoRenewing() == false ? "False":"True" );
            editor.putString("SubStatus", subStatus);
            editor.apply();

            // Only this branch updates the fields, and later grants made by this same instance
            // read them.
            this.strPurchDate = strPurchDate;
            this.strExpDate = strExpDate;
            app.saveWebSvcCall(logReason,logReason);

            // Only an Expired status asks App for a new subscription; Cancelled and Purchased
            // clear that flag.
            if(subStatus.equals("Expired")) {
                app.setSubNeeded(true);
            }
            else app.setSubNeeded(false);

        }

        // The expiration date is passed for both the expiration and the trial-expiration argument.
        if(billingEventListener != null) { billingEventListener.onSubscriptionUpdated(strPurchDate, strExpDate, strExpDate); }



        AsyncCallTrialSvc svc = new AsyncCallTrialSvc();
        svc.app = app;

        // Reports the new dates to the service, converted by app.MDY2YMD from the MM/dd/yyyy form
        // written above; this runs whether or not the acknowledgement below succeeds.
        svc.execute("UpdateAndroidUser", app.MDY2YMD(strPurchDate), app.MDY2YMD(strExpDate));


        // Play refunds subscription purchases that stay unacknowledged, so a new purchase is
        // acknowledged here; one already acknowledged skips this step.
        if (!purchase.isAcknowledged()) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {

                    // setTokenVerified is set only after a successful acknowledgement.
                    app.setTokenVerified(true);
                    String strMsg = "Subscription Purchased: " + billingResult.getDebugMessage();

                    Log.v("TAG_INAPP",strMsg);
                    app.saveWebSvcCall("Subscription Purchased", strMsg);

                    Toast.makeText(app, "Subscription Verified", Toast.LENGTH_LONG).show();
                }
                else {
                    logBillingError(billingResult, BillingStep.PURCHASE_ACKNOWLEDGE, "TAG_INAPP");
                }
            };

            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(params, acknowledgePurchaseResponseListener);

        }

    }

    /**
     * Closes the Play connection when a client exists. setupBillingClient runs only from the
     * constructor, and a BillingClient cannot be used again after endConnection, so any billing
     * afterwards needs a new BillingHelper.
     */
    public void endConnection() {

        if(billingClient != null) {
            billingClient.endConnection();

            if (SHOW_BILLING_CONNECTION_STATUS_CHANGES) {
                Toast.makeText(app, "Disposing App Store Connection.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Logs the mapped description under the caller's tag and Play's own debug message under
     * GOGL_ERR, then sends the mapped text to the web service log.
     */
    private void logBillingError(BillingResult billingResult, BillingStep billingStep, String tagID){
        int code = billingResult.getResponseCode();
        String strGoogleMsg = "Google Error for Reference: " + billingStep.getDescription() + ": " + billingResult.getDebugMessage();
        String strBillingMsg = BuildLoggingErrorMessage(code, billingStep);

        Log.v(tagID,strBillingMsg);


        Log.v("GOGL_ERR",strGoogleMsg);
        app.saveWebSvcCall("Billing Error", strBillingMsg);
    }

    /**
     * For cases with no BillingResult, such as a disconnect; the Play debug message is not logged.
     */
    private void logBillingError(int error_code, BillingStep billingStep, String tagID){
        String strBillingMsg = BuildLoggingErrorMessage(error_code, billingStep);

        Log.v(tagID,strBillingMsg);

        app.saveWebSvcCall("Billing Error", strBillingMsg);
    }

    /**
     * Example: code 3 at BILLING_CONNECTION gives Error: Billing Client Startup: Billing API
     * version not supported for this request. An unmapped code gets the 999 text instead.
     */
    private String BuildLoggingErrorMessage(int error_code, BillingStep billingStep){
        String strBillingMsg;

        strBillingMsg = "Error: " + billingStep.getDescription() + ": ";

        if(errorDescriptionMap.containsKey(error_code) == false) {
            error_code = UnknownBillingErrorCode;
        }

        strBillingMsg += errorDescriptionMap.get(error_code);

        return strBillingMsg;
    }


    /**
     * Names the billing stage in error messages; each constant's label becomes the message prefix.
     */
    private enum BillingStep {
        BILLING_CONNECTION("Billing Client Startup"), PRODUCT_DETAILS_QUERY("Product List Request"),
        PRODUCT_PURCHASE("Product Purchase Request"), PURCHASE_CONSUME("Consume Purchase Request"),
        PURCHASE_ACKNOWLEDGE("Acknowledge Purchase Request");
        private String description;
        BillingStep(String description) {
            this.description = description;
        }
        public String getDescription() {
            return description;
        }
    }

    /**
     * Callbacks to the host screen, each invoked only when a listener has been set. For a new
     * grant the order is onStartedProcessingPurchase, then onRequestingValidation, then
     * onValidationFailed or onSubscriptionUpdated. onPurchasesFound covers an already recorded
     * purchase, and onFailedToStartPurchaseProcess covers a failed connection setup.
     */
    public interface BillingHelperEventListener {
        void onStartedProcessingPurchase();
        void onRequestingValidation();
        void onPurchasesFound();
        void onValidationFailed();
        void onSubscriptionUpdated(String strPurchDate, String strExpDate, String strTrialExpDate);
        void onFailedToStartPurchaseProcess();
    }

}
