// Stand-in for the Play Install Referrer library (com.android.installreferrer.api.InstallReferrerClient),
// whose Play Store service is not here. The referrer text is the system property "install.referrer"
// (its click time, in seconds, "install.referrer.click"), read when the connection is made: the answer
// is posted to the main looper as the service's binding would be. No referrer: FEATURE_NOT_SUPPORTED.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {

    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }

    private final Context context;
    private String referrer;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                referrer = System.getProperty("install.referrer");
                listener.onInstallReferrerSetupFinished(referrer == null
                        ? InstallReferrerResponse.FEATURE_NOT_SUPPORTED : InstallReferrerResponse.OK);
            }
        });
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        long installBegin;
        try {
            installBegin = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RemoteException(e.getMessage());
        }
        return new ReferrerDetails(referrer, Long.getLong("install.referrer.click", 0L), installBegin,
                context.getPackageManager().isInstantApp());
    }

    public void endConnection() {
        referrer = null;
    }
}
