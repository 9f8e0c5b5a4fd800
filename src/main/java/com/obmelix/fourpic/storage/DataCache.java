/*
 * Holds package-shared static text, parsed JSON and an input stream.
 */
package com.obmelix.fourpic.storage;

import java.io.InputStream;

import org.json.JSONObject;

public class DataCache {
    static String text = "";
    static JSONObject jsonData;
    static InputStream inputStream;
}
