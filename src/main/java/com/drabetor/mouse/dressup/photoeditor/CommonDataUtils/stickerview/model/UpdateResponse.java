package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.model;

/**
 * The update JSON delivered with the UPDATE_ACTION broadcast under SPLASH_DATA, read with Gson.
 * Example: {"status":1,"featureFlag":1,"update":{"updateType":1,"versionCode":5,"message":"..."}}
 */
public class UpdateResponse {
    /**
     * 1 or 2 enables the service, 3 disables it.
     */
    public int status;
    /**
     * 1 turns the feature on, any other value turns it off.
     */
    public int featureFlag;
    public Update update;

    public static class Update {
        /**
         * 1 offers the update, 2 insists on it; other values show no dialog.
         */
        public int updateType;
        public int versionCode;
        public String message;
    }
}
