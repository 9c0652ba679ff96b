/*
 * Server reply envelope filled by Gson. Callers treat a null error as success and only then read
 * data.
 */
package io.ellefen.model.general;

public class HPSResponse<T> {

    private T data;
    private String error;

    public T getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "HPSResponse{data=" + data + ", error=" + error + "}";
    }
}
