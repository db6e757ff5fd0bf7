/*
 * Serializes command packets to JSON bytes with Gson. Each method either wraps a command number
 * and parameter object in CommandData or takes a ready CommandData, and returns the bytes of the
 * JSON text. Request variants set Request to 1 inside the params object, and response variants add
 * Response set to 1 plus the CloseModule and OpenModule numbers. getRequestByte(int) and
 * getResponseByte(int, int, int) build their parameters from SendRequest and SendResponse objects
 * instead of editing the JSON.
 */
package com.cylalix.eschoolbag.mobclass.util;

import com.google.gson.Gson;
import com.cylalix.eschoolbag.mobclass.service.command.SendRequest;
import com.cylalix.eschoolbag.mobclass.service.command.SendResponse;
import com.cylalix.eschoolbag.mobclass.service.model.CommandData;

import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

    public static byte[] getByte(int command) {
        // The parameter is null, so default Gson leaves it out of the JSON.
        String json = new Gson().toJson(new CommandData(command, null));
        // getBytes without a charset uses the platform default, which is UTF-8 on Android.
        return json.getBytes();
    }

    public static byte[] getByte(int command, Object param) {
        Gson gson = new Gson();
        String json = gson.toJson(new CommandData(command, param));
        return json.getBytes();
    }

    public static byte[] getByte(CommandData command) {
        String json = new Gson().toJson(command);
        return json.getBytes();
    }

    public static byte[] getRequestByte(int command) {

        String json = new Gson().toJson(new CommandData(command, new SendRequest("1")));
        return json.getBytes();
    }

    public static byte[] getRequestByte(CommandData command) {
        String json = new Gson().toJson(command);
        try {
            // The Gson output is parsed again so extra keys can go into params without changing
            // CommandData.
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.getJSONObject("params").put("Request", 1);
            json = jsonObject.toString();
        } catch (JSONException e) {
            // If params is missing or is not an object, getJSONObject throws and the unmarked JSON
            // is returned; for example, a null param yields bytes with no Request key.
            e.printStackTrace();
        }
        return json.getBytes();
    }

    public static byte[] getRequestByte(int command, Object param) {
        Gson gson = new Gson();
        String json = gson.toJson(new CommandData(command, param));
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.getJSONObject("params").put("Request", 1);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.getBytes();
    }

    public static byte[] getResponseByte(int command, int closeModule, int openModule) {
        String json = new Gson().toJson(new CommandData(command, new SendResponse(closeModule, openModule)));
        return json.getBytes();
    }

    public static byte[] getResponseByte(CommandData command, int closeModule, int openModule) {
        String json = new Gson().toJson(command);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject2 = jsonObject.getJSONObject("params");
            // put overwrites any existing keys with these names.
            jsonObject2.put("Response", 1);
            jsonObject2.put("CloseModule", closeModule);
            jsonObject2.put("OpenModule", openModule);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.getBytes();
    }

    public static byte[] getResponseByte(int command, Object param, int closeModule, int openModule) {
        Gson gson = new Gson();
        String json = gson.toJson(new CommandData(command, param));
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject2 = jsonObject.getJSONObject("params");
            jsonObject2.put("Response", 1);
            jsonObject2.put("CloseModule", closeModule);
            jsonObject2.put("OpenModule", openModule);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.getBytes();
    }
}
