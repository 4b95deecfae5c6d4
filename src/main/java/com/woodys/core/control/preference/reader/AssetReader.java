package com.woodys.core.control.preference.reader;

import android.content.Context;

import com.woodys.core.control.preference.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads a config asset into entries keyed by name.
 */
public abstract class AssetReader<K, T extends Config> {

    /**
     * @return the asset's entries, or null when the asset can't be read
     */
    public HashMap<K, T> read(Context context) {
        try (InputStream in = context.getAssets().open(getAssetName())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return parse(out.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected abstract String getAssetName();

    protected abstract HashMap<K, T> parse(String text);
}
