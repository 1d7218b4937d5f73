/*
 * Holds only constants: request codes that permission requests and startActivityForResult carry,
 * so onRequestPermissionsResult and onActivityResult can tell the answers apart; preference keys;
 * and the message used for the blocked state.
 */
package com.drabetor.mouse.dressup.photoeditor.CommonDataUtils.stickerview.StaticUitls;

/**
 * Request codes and preference keys shared by the screens. The request codes differ from each
 * other and from the literal codes the screens check themselves (111, 191, 292, 333, 393, 444, 555
 * and 9824).
 */
public class ActionCodes {

    // Permission requests that also start the screen they guard once granted
    public static final int REQUEST_CAMERA = 1001;
    /**
     * The codes form one block from 1001, so a new one can take 1009 without clashing with the
     * screens' own literals.
     */
    public static final int REQUEST_GALLERY = 1002;
    public static final int REQUEST_MY_WORKS = 1003;
    public static final int REQUEST_IDEAS = 1004;

    // Plain permission requests
    public static final int REQUEST_STORAGE = 1005;
    public static final int PERMISSION_REQUEST_CODE = 1006;
    public static final int PERMISSIONS = 1007;

    // A share started for a result, so that the sharing screen hears the user come back
    public static final int REQUEST_SHARE = 1008;

    // Preference keys written from the update broadcast
    public static final String KEY_SERVICE_DISABLED = "service_disabled";
    public static final String KEY_FEATURE_ENABLED = "feature_enabled";

    public static final String BLOCKED_MESSAGE = "This service is not available at the moment. Please try again later.";
}
