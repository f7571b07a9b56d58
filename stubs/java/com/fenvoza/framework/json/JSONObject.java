// Stand-in for the host: the host's JSON object is org.json's.
package com.fenvoza.framework.json;

public class JSONObject extends org.json.JSONObject {
}
