/*
 * Chat reply from the server, filled by Gson and printed through toString when logged.
 */
package io.ellefen.model.hps;

import java.util.List;

public class HPSChatResponse {

    private String chatId;
    private List<String> userIds;

    @Override
    public String toString() {
        return "HPSChatResponse{chatId=" + chatId + ", userIds=" + userIds + "}";
    }
}
