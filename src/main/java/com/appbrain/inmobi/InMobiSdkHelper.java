/*
 * Static helpers shared by both adapters. parsePlacement turns the JSON ad source into an account
 * ID and a numeric placement ID, and initSdk starts the InMobi SDK. The initialized flag is
 * static, so after the first successful init every later call returns true without using its
 * arguments.
 */
package com.appbrain.inmobi;

import android.app.Activity;

import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

final class InMobiSdkHelper {
    private static final String tag = InMobiSdkHelper.class.getSimpleName();

    private static boolean initialized = false;

    static final class AccountPlacement {
        final String accountId;
        final long placementId;

        AccountPlacement(String accountId, long placementId) {
            this.accountId = accountId;
            this.placementId = placementId;
        }
    }

    private InMobiSdkHelper() {
        // no-op
    }

    static boolean initSdk(Activity activity, String accountId) {
        if (initialized) {
            return true;
        }
        // If init throws a RuntimeException, initialized stays false and the next call tries
        // again.
        try {
            InMobiSdk.init(activity, accountId);
            initialized = true;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static AccountPlacement parsePlacement(String voluntaryAdSource) {
        try {
            JSONObject volAdSrcJson = new JSONObject(voluntaryAdSource);
            String accountId = volAdSrcJson.getString("accountId");
            // placementId is read with getString and then parsed, so "123" yields 123, while
            // "12a", a missing key or non-JSON input returns null.
            long placementId = Long.parseLong(
                    volAdSrcJson.getString("placementId"));
            return new AccountPlacement(accountId, placementId);
        } catch (JSONException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
