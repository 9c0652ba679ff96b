/*
 * Holds a string and a map from strings to doubles, both fixed at construction.
 */
package io.ellefen.model.hps;

import java.util.Map;

public class HPSUserIdx {

    private final String u;
    private final Map<String, Double> l;

    public HPSUserIdx(String u, Map<String, Double> l) {
        this.u = u;
        this.l = l;
    }

    public String getU() {
        return u;
    }

    public Map<String, Double> getL() {
        return l;
    }
}
