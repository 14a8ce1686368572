package com.telbenex.launcher.theme.base.result;

/**
 * One recommended theme of the result list; its position is set when it is put in a row.
 */
public class ResultItem {

    private final String packageName;
    private final String title;
    private final String iconUrl;
    private int position;

    public ResultItem(String packageName, String title, String iconUrl) {
        this.packageName = packageName;
        this.title = title;
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
