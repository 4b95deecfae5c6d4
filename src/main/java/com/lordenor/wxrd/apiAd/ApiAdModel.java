package com.lordenor.wxrd.apiAd;

import java.util.ArrayList;

/**
 * An ad fetched from an ad network's API; installTrack are the URLs reported once its app is
 * installed.
 */
public class ApiAdModel {
    public ArrayList<String> installTrack;
}
