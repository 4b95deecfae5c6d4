/*
 * Loads the named network actions from config/net_config.json into a map keyed by action name,
 * using Gson. AssetReader.read supplies the asset's text, and parse turns it into NetConfig
 * objects. One shared instance is exposed through getInstance.
 */
package com.woodys.core.control.preference.reader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.woodys.core.control.preference.config.NetConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the named actions (config/net_config.json, see {@link NetConfig}).
 */
public class NetInfoReader extends AssetReader<String, NetConfig> {

    public static final String ASSET_NAME = "config/net_config.json";

    /**
     * The instance is created eagerly when the class loads, and it holds no state of its own.
     */
    private static final NetInfoReader instance = new NetInfoReader();

    public static NetInfoReader getInstance() {
        return instance;
    }

    @Override
    protected String getAssetName() {
        return ASSET_NAME;
    }

    @Override
    protected HashMap<String, NetConfig> parse(String text) {
        HashMap<String, NetConfig> configs = new Gson().fromJson(text,
                new TypeToken<HashMap<String, NetConfig>>() {
                }.getType());
        // Gson returns null for empty or whitespace-only text, and that null passes straight
        // through to read's caller.
        if (configs == null) {
            return null;
        }
        for (Map.Entry<String, NetConfig> entry : configs.entrySet()) {
            // Each entry's name comes from its JSON key, because the value objects carry no name
            // of their own.
            entry.getValue().name = entry.getKey();
        }
        return configs;
    }
}
