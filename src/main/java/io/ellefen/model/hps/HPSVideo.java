/*
 * Video record that holds only a URL, filled from server JSON.
 */
package io.ellefen.model.hps;

public class HPSVideo {

    private String url;

    public String getUrl() {
        return url;
    }
}
