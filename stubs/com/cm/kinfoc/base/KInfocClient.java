// Stand-in for the infoc SDK's client (com.cm.kinfoc.base.KInfocClient): keeps the provider it is given.
package com.cm.kinfoc.base;

import com.cm.provider.InfocProvider;

public class KInfocClient {
    private static InfocProvider provider;

    public static void setProvider(InfocProvider infocProvider) {
        provider = infocProvider;
    }
}
