/*
 * Loads key=value settings from service.config in the parent directory and then in the current
 * directory, and serves them as strings or integers.
 */
package com.brilerix.ticommon.ticonfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class TiLocalConfig {
    private HashMap<String, String> _map;

    public static TiLocalConfig create(String path) {
        return new TiLocalConfig(path);
    }

    /**
     * The second file is read after the first, so its keys override duplicates; an I/O error is
     * printed and keeps whatever was read.
     */
    public TiLocalConfig(String path) {
        _map = new HashMap<String, String>();
        try {
            File file = new File("../service.config");
            if (file.exists()) readConfig(file);
            file = new File("service.config");
            if (file.exists()) readConfig(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readConfig(File file) throws FileNotFoundException, IOException {
        FileReader fr = new FileReader(file);
        BufferedReader br = new BufferedReader(fr);
        while (br.ready()) {
            // Splitting at the first equals sign keeps any later ones in the value: " port = 8080
            // " gives key port and value 8080. Lines without an equals sign are skipped.
            String[] strs = br.readLine().split("=", 2);
            if (strs.length == 2) {
                String key = strs[0].trim();
                String value = strs[1].trim();
                _map.put(key, value);
                System.out.println("readConfig: " + key + " - " + value);
            }
        }
        br.close();
        fr.close();
    }

    public String getConfig(String key) {
        return _map.get(key);
    }

    public int getInt(String key) {
        try {
            if (_map.get(key) != null)
                return Integer.parseInt(_map.get(key));
        } catch (Exception ex) {}
        // Missing and non-integer values both yield -1.
        return -1;
    }

    public int getInt(String key, int errorValue) {
        try {
            if (_map.get(key) != null)
                return Integer.parseInt(_map.get(key));
        } catch (Exception ex) {}
        return errorValue;
    }
}
