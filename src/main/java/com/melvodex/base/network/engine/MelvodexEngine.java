/*
 * Converts a forum method's arguments into the shape a MelvodexRequest expects, then starts the
 * request asynchronously or synchronously. Lists become arrays. Keyed maps are flattened into
 * ordered value arrays and sent as XML when the forum lacks JSON support or the method is a paging
 * method. Otherwise they keep their keys, with byte-array values turned into strings. The
 * pageIndex and pageSize fields are copied onto the shared requestEngine before each request.
 */
package com.melvodex.base.network.engine;

import android.content.Context;

import app.network.request.EngineListener;
import app.network.request.ObjectConverter;
import app.network.request.MelvodexRequest;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns method parameters into the shape the forum plugin expects and hands them to
 * MelvodexRequest.
 */
public class MelvodexEngine {

    public enum CallMethod{ SNC, ASNC }
    public enum PluginType{JSON, XML}

    public Context context;
    public int pageIndex;
    public int pageSize;
    public EngineListener listener;
    /**
     * Holds requestEngine.methodName as read right after an asynchronous request is started; empty
     * until the first one.
     */
    public String result = "";
    public MelvodexRequest requestEngine;
    public ForumStatus forumStatus;

    /**
     * List arguments always go out as XML through callAsyncList.
     */
    public void call(String method, ArrayList data){
        callAsyncList(method, data);
    }

    public void call(String method, Object data, String key, PluginType type){
        callAsync(method, data, key, type);
    }

    public void callAsyncList(String method, ArrayList data){
        callAsync(method, data, null, PluginType.XML);
    }

    /**
     * Methods whose page and perPage entries pass through unchanged, and which always take the
     * flattening branch even on forums with JSON support; their data must therefore be a
     * LinkedHashMap, or the cast below fails.
     */
    public static final ArrayList<String> pagingMethods = new ArrayList<String>() {{
        add("get_member_list");
        add("get_thread_by_unread");
        add("get_thread_by_post");
    }};

    /**
     * Data may be an ArrayList, a LinkedHashMap or any other object; anything else is passed on
     * unchanged with the caller's type.
     */
    public void callAsync(String method, Object data, String key, PluginType type){
        if (data instanceof ArrayList) {
            data = ((ArrayList)data).toArray();
        } else if ((!forumStatus.isJsonSupport(context) && data instanceof LinkedHashMap) || pagingMethods.contains(method)) {
            ArrayList tmpList= new ArrayList();
            Iterator iter = ((LinkedHashMap)data).entrySet().iterator();
            // perPage defaults to 10, so a map with page but no perPage yields only a start offset
            // of (page-1)*10; startPos records where that offset went so a later perPage can
            // correct it.
            int page = 1, perPage = 10, startPos = -1;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                if ("page".equals(entry.getKey()) && !pagingMethods.contains(method)) {
                    page = (Integer)entry.getValue();
                    startPos = tmpList.size();
                    tmpList.add((page - 1) * perPage);
                } else if ("perPage".equals(entry.getKey()) && !pagingMethods.contains(method)) {
                    perPage = (Integer)entry.getValue();
                    if (startPos >= 0) tmpList.set(startPos, (page - 1) * perPage);
                    tmpList.add(page * perPage - 1);
                } else {
                    tmpList.add(entry.getValue());
                }
            }

            data = tmpList.toArray();
            // Flattened arrays have lost their keys, so they are always sent as XML whatever type
            // the caller passed.
            type = PluginType.XML;
        } else if (forumStatus.isJsonSupport(context) && data instanceof LinkedHashMap){
            LinkedHashMap hashMap = (LinkedHashMap)data;
            Iterator iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Byte-array values are replaced through setValue in the caller's own map, so the
                // caller sees the string form afterwards; other values are left as they are.
                if (entry.getValue() instanceof  byte[])
                    entry.setValue(StringUtils.bytesToString((byte[]) entry.getValue(), ""));
            }
        }
        // Set on every asynchronous call, even when both fields are zero, with pageIndex going
        // into limit and pageSize into offset.
        requestEngine.limit = pageIndex;
        requestEngine.offset = pageSize;
        requestEngine.request(method, data, null, CallMethod.ASNC, type);
        result = requestEngine.methodName;
    }

    public void callSyncList(String method, ArrayList data){
        callSync(method, data, null, PluginType.XML);
    }

    public void callSync(String method, Object data, String key, PluginType type){
        if (data instanceof ArrayList) {
            data = ((ArrayList)data).toArray();
        } else if ((!forumStatus.isJsonSupport(context) && data instanceof LinkedHashMap) || pagingMethods.contains(method)) {
            ArrayList tmpList= new ArrayList();
            Iterator iter = ((LinkedHashMap)data).entrySet().iterator();
            int page = 1, perPage = 10, startPos = -1;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                if ("page".equals(entry.getKey()) && !pagingMethods.contains(method)) {
                    page = (Integer)entry.getValue();
                    startPos = tmpList.size();
                    tmpList.add((page - 1) * perPage);
                } else if ("perPage".equals(entry.getKey()) && !pagingMethods.contains(method)) {
                    perPage = (Integer)entry.getValue();
                    if (startPos >= 0) tmpList.set(startPos, (page - 1) * perPage);
                    tmpList.add(page * perPage - 1);
                } else {
                    tmpList.add(entry.getValue());
                }
            }

            data = tmpList.toArray();
            type = PluginType.XML;
        } else if (forumStatus.isJsonSupport(context) && data instanceof LinkedHashMap){
            LinkedHashMap hashMap = (LinkedHashMap)data;
            Iterator iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (entry.getValue() instanceof  byte[])
                    entry.setValue(StringUtils.bytesToString((byte[]) entry.getValue(), ""));
            }
        }
        // Unlike callAsync, the synchronous path leaves the request engine's earlier limit and
        // offset in place when either field is zero.
        if (pageIndex != 0 && pageSize != 0) {
            requestEngine.limit = pageIndex;
            requestEngine.offset = pageSize;
        }
        requestEngine.request(method, data, null, CallMethod.SNC, type);
    }

    /**
     * This engine and its MelvodexRequest both keep the application context and share the same
     * listener and forum status objects.
     */
    public MelvodexEngine(EngineListener listener, ForumStatus forumStatus, Context con, ObjectConverter builder) {
        this.listener = listener;
        this.forumStatus = forumStatus;    
        this.context = con.getApplicationContext();
        requestEngine = new MelvodexRequest(this.listener, this.forumStatus, con.getApplicationContext(), builder);
    }

    /** The request's and the response's encoding mode, 2 for the url lookup by id. */
    public int requestMode;
    public int responseMode;
}
