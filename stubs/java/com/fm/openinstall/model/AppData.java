// Stand-in for OpenInstall's attribution data (SDK not served here); the stand-in has none, so
// channel and data are empty.
package com.fm.openinstall.model;

public class AppData {
    private final String channel = "";
    private final String data = "";

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
