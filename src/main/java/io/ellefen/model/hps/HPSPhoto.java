/*
 * Plain photo record parsed from server JSON. UserUI picks the main photo by a status of "MAIN",
 * and NewPhotoAdapter loads the url field. Every field is null until Gson or a setter fills it.
 */
package io.ellefen.model.hps;

public class HPSPhoto {

    private String photoId;
    private String fileName;
    private String url;
    private String status;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
