/*
 * Supplies an Audience Network bidding token for fullscreen ads. It keeps the latest token in a
 * static field and persists it to private shared preferences. getBiddingToken is the entry point:
 * it returns the in-memory token when there is one. Otherwise it falls back to the persisted value
 * and starts a background task that initialises the SDK, fetches a fresh token and stores it in
 * both places. The single instance is created lazily through getInstance and holds the context
 * used for preference and SDK calls.
 */
package com.dorrivo.ads.partner.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrivo.Dorrivo;
import com.dorrivo.util.AdConfig;
import com.dorrivo.reflection.ReflectionUtils;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

import unnamed.BackgroundTask2;
import unnamed.TaskExecutor;

public class ZAdsFacebookExtension {

    /**
     * TAG also serves as the preferences file name in initPrefCache, so renaming the class changes
     * where the token is persisted.
     */
    private static final String TAG = ZAdsFacebookExtension.class.getSimpleName();

    private static ZAdsFacebookExtension mInstance = null;

    private Context                       mContext     = null;
    private SharedPreferences             mPreferences = null;
    /**
     * Static and volatile so that a token written by the background thread is seen by callers of
     * getBiddingToken on other threads, independent of any instance.
     */
    private static volatile String        mBiddingToken = null;
    /**
     * Holds the most recently built task; a new one is built on each initBiddingToken call whose
     * conditions pass.
     */
    private BackgroundTask2<Void>              mAdsTask     = null;

    //##############################################################################################

    private ZAdsFacebookExtension(Context context) {
        try{
            mContext = context;
            initPrefCache();
        } catch (Exception e) {
            Dorrivo.e(TAG, "ZAdsFacebookExtension", e);
        }
    }

    /**
     * Returns null when no token is stored or preferences cannot be opened; the key must match the
     * one written by setBiddingTokenToPrefCache.
     */
    private String getBiddingTokenFromPrefCache() {
        try{
            initPrefCache();
            return mPreferences.getString("FB_BIDDING_TOKEN", null);
        } catch (Exception e) {
            Dorrivo.e(TAG, "getBiddingTokenFromCache", e);
        }

        return null;
    }

    //##############################################################################################

    @SuppressWarnings("unused")
    public static ZAdsFacebookExtension getInstance(Context context) {
        // Only the first context is kept; later calls return the same instance whatever context
        // they pass.
        if ( mInstance == null ) {
            mInstance = new ZAdsFacebookExtension(context);
        }

        return mInstance;
    }

    //##############################################################################################

    private void initBiddingToken() {
        try{
            if ( AdConfig.fullscreenEnabled ) {
                if ( Dorrivo.isSupport("facebook") ) {
                    mAdsTask = new BackgroundTask2<Void>() {
                        @Override
                        public Void doInBackground() {
                            try{
                                // The conditions are checked again because the configuration can
                                // change between scheduling the task and running it.
                                if ( AdConfig.fullscreenEnabled ) {
                                    if ( Dorrivo.isSupport("facebook") ) {
                                        if (ReflectionUtils.isClassAvailable("com.facebook.ads.BidderTokenProvider")) {
                                            // The static field takes whatever the SDK returns,
                                            // even null or empty, but only a non-empty value is
                                            // persisted, so an empty result never overwrites a
                                            // stored token.
                                            mBiddingToken = BidderTokenProvider.getBidderToken(mContext);
                                            if (mBiddingToken != null && mBiddingToken.length() != 0) {
                                                setBiddingTokenToPrefCache(mBiddingToken);

                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Dorrivo.e(TAG, "doInBackground", e);
                            }

                            return null;
                        }

                        @Override
                        public void onPreExecute() {
                            try{
                                // Runs before doInBackground, so the SDK is initialised before it
                                // is asked for a token.
                                AudienceNetworkAds.initialize(mContext);
                            } catch (Exception e) {
                                Dorrivo.e(TAG, "onPreExecute", e);
                            }
                        }

                        @Override
                        public void onPostExecute(Void aVoid) {
                        }
                    };
                }
            }

            TaskExecutor.execute(mAdsTask);
        } catch (Exception e) {
            Dorrivo.e(TAG, "initBiddingToken", e);
        }
    }

    //##############################################################################################

    private void initPrefCache() {
        try{
            // Preferences are opened once and reused; each accessor calls this first, so they
            // still work if the constructor could not open them.
            if ( mPreferences == null )
                mPreferences = mContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        } catch (Exception e) {
            Dorrivo.e(TAG, "initPrefCache", e);
        }
    }

    private boolean setBiddingTokenToPrefCache(String biddingToken) {
        try{
            initPrefCache();
            // commit writes synchronously and reports success; it runs on the background thread
            // from doInBackground.
            return
                    mPreferences
                            .edit()
                            .putString("FB_BIDDING_TOKEN", biddingToken)
                            .commit();
        } catch (Exception e) {
            Dorrivo.e(TAG, "setBiddingTokenToPrefCache", e);
        }

        return false;
    }

    //##############################################################################################

    public String getBiddingToken() {
        String curToken = null;

        try {
            curToken = mBiddingToken;
            // With fullscreen ads disabled, no fetch is started and the in-memory token is
            // returned as is, possibly null.
            if (! AdConfig.fullscreenEnabled) {
                return curToken;
            }

            // Example: after a restart with a token saved by an earlier run, the first call
            // returns that saved token and starts a refresh. Once the task finishes, later calls
            // get the fresh token from memory. Each call made while the in-memory token is still
            // empty starts another task.
            if ( curToken == null || curToken.length() == 0 ) {
                curToken = getBiddingTokenFromPrefCache();
                initBiddingToken();
            }

            Dorrivo.d(TAG, "FAN Bidding Token: " + curToken);
        } catch (Exception e) {
            Dorrivo.e(TAG, "getBiddingToken", e);
        }

        return curToken;
    }
}
