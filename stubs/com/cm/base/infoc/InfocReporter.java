// Stand-in for the infoc reporting SDK (com.cm.base.infoc.InfocReporter), whose server cannot be had:
// each report is formatted as "<table> k1=v1&k2=v2...&product_id=..&<common fields>" and written to
// android.util.Log (tag "InfocReporter"). Nothing is sent; the server url is only kept.
package com.cm.base.infoc;

import android.content.Context;
import android.util.Log;

import com.cm.base.infoc.config.CommonConfig;
import com.cm.base.infoc.config.SwitchState;

public class InfocReporter {
    private static final String TAG = "InfocReporter";

    private static boolean testEnvironment;
    private static String serverUrl;
    private static SwitchState logSwitch = SwitchState.CLOSED;
    private static String publicTable;
    private static int productId;
    private static int publicTableId;
    private static CommonConfig commonConfig;

    public static void setTestEnvironment(boolean test) {
        testEnvironment = test;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setLogSwitch(Context context, SwitchState state) {
        logSwitch = state;
    }

    public static void init(Context context, String table, int product, int tableId, CommonConfig config) {
        publicTable = table;
        productId = product;
        publicTableId = tableId;
        commonConfig = config;
        if (logSwitch == SwitchState.OPEN) {
            Log.d(TAG, "init " + table + "(" + tableId + ") server=" + serverUrl + " test=" + testEnvironment);
        }
    }

    public static void reportActive(Context context, int product) {
        write(publicTable, product, "active", "1");
    }

    /**
     * Forced or not, every report is written at once.
     */
    public static void report(String table, boolean force, String... keyValues) {
        write(table, productId, keyValues);
    }

    private static void write(String table, int product, String... keyValues) {
        StringBuilder sb = new StringBuilder(table).append(' ');
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append(keyValues[i]).append('=').append(keyValues[i + 1]).append('&');
        }
        sb.append("product_id=").append(product).append('&').append(commonConfig.format());
        Log.i(TAG, sb.toString());
    }
}
