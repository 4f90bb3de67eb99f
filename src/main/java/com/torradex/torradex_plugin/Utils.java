/*
 * Small helpers for reading loosely typed Flutter argument maps, where each getter converts
 * through the value's text and yields null instead of throwing, plus recursive file deletion.
 */
package com.torradex.torradex_plugin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class Utils {

    /**
     * Does nothing; messages passed here are dropped.
     */
    static void log(String tag, String msg) {
    }

    /**
     * Parses the value's text, so 7L or "7" give 7, while "7.5", a missing key or a failing map
     * lookup give null.
     */
    static Integer getInt(Map map, String key){
        try{
            Object value =map.get(key);
            if(value !=null){
                return Integer.valueOf(value.toString());
            }
        }catch (Exception e){ }
        return null;
    }
    static Long getLong(Map map, String key){
        try{
            Object value = map.get(key);
            if(value!=null){
                return Long.valueOf(value.toString());
            }
        }catch (Exception e){}
        return null;
    }

    static String getString(Map map, String key){
        try{
            Object value =map.get(key);
            if(value!=null){
                return value.toString();
            }
        }catch (Exception e){}
        return null;
    }

    /**
     * Unlike the map getter, turns null into an empty string.
     */
    static String getString(Object value){
        if(value == null){
            return "";
        }
        return value.toString();
    }

    static boolean isEmpty(String value){
        return value == null || value.isEmpty();
    }

    static boolean isNotEmpty(String value){
        return !isEmpty(value);
    }

    /**
     * Returns null when the key is missing or does not hold a map; null keys or values inside
     * become empty strings.
     */
    static Map<String, String> getStringMap(Map map, String key) {
        try {
            Map<Object, Object> arg = (Map) map.get(key);
            if (arg == null) return null;
            Map<String, String> newMap = new HashMap<>();
            for (Object k:arg.keySet()) {
                newMap.put(getString(k), getString(arg.get(k)));
            }
            return newMap;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Children are always deleted; with deleteSelf false a directory is emptied but kept.
     */
    static void deleteRecursive(File fileOrDirectory, boolean deleteSelf) {
        if (fileOrDirectory == null) return;
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child, true);
                }
            }
        }
        if (deleteSelf) fileOrDirectory.delete();
    }
}
