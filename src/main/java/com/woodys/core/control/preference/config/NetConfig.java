package com.woodys.core.control.preference.config;

/**
 * What a named action needs to be sent: the path on the server, the HTTP method and the names of
 * its parameters, in the order the caller passes their values.
 * <p>
 * Read by {@link com.woodys.core.control.preference.reader.NetInfoReader} from the asset
 * {@code config/net_config.json}, a JSON object keyed by action name:
 * {@code {"sms_check_code_2": {"url": "/api/sms", "method": "POST", "params": ["mobile", "type"]}}}.
 */
public class NetConfig extends Config {
    /** Path (or absolute URL) of the action. */
    public String url;
    /** "GET" or "POST"; GET when absent. */
    public String method;
    /** Parameter names, in call order. */
    public String[] params;
}
