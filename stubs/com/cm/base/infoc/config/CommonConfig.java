// Stand-in for the infoc reporting SDK's common fields (com.cm.base.infoc.config.CommonConfig):
// the fields every report carries.
package com.cm.base.infoc.config;

import android.content.Context;

public class CommonConfig {
    private final String packageName;
    private String channel;

    public CommonConfig(Context context) {
        packageName = context.getPackageName();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String format() {
        return "channel=" + channel + "&pkg=" + packageName;
    }
}
