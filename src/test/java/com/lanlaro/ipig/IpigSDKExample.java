/*
 * Runs one plugin action the way a Cordova host would: it loads plugin entries from plugin.xml,
 * routes the call through a real PluginManager to a mocked web view, and returns the first result
 * the plugin sends back. When run as a test, the action and its JSON argument array come from
 * system properties.
 */
package com.lanlaro.ipig;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import android.util.Xml;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Does the host's part, as Cordova's JS bridge does: reads plugin.xml with Cordova's ConfigXmlParser,
 * builds Cordova's PluginManager from its entries and calls exec("IpigSDK", -Daction, callbackId, -Dargs).
 */
@RunWith(RobolectricTestRunner.class)
public class IpigSDKExample {

    static PluginResult exec(String action, String argsJson) throws Exception {
        ConfigXmlParser config = new ConfigXmlParser();
        // plugin.xml is opened relative to the working directory, so the test must run from the
        // project root.
        try (InputStream in = new FileInputStream("plugin.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            config.parse(parser);
        }
        CordovaWebView webView = mock(CordovaWebView.class);
        PluginManager pluginManager = new PluginManager(webView, null, config.getPluginEntries());
        pluginManager.exec("IpigSDK", action, "IpigSDK1", argsJson);
        ArgumentCaptor<PluginResult> result = ArgumentCaptor.forClass(PluginResult.class);
        // This fails the test if the plugin never sends a result; with atLeastOnce, later results
        // are captured too.
        verify(webView, atLeastOnce()).sendPluginResult(result.capture(), anyString());
        // Only the first result captured is returned.
        return result.getAllValues().get(0);
    }

    @Test
    public void run() throws Exception {
        PluginResult result = exec(System.getProperty("action", "genSalt"), System.getProperty("args", "[]"));
        // getStatus returns the enum ordinal, so indexing values() turns it back into a status
        // name.
        System.out.println(PluginResult.Status.values()[result.getStatus()] + " " + result.getStrMessage());
    }
}
