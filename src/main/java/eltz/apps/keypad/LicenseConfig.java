/*
 * Holds license settings: a path to the license file under WEB-INF, and a private HTML fragment
 * whose Korean text says the license key has expired or is missing.
 */
package eltz.apps.keypad;

import java.io.File;

public final class LicenseConfig {

    /**
     * The path is relative and joined with File.separator, so it reads
     * WEB-INF/webPonent.virtualKey.license on Unix-like hosts.
     */
    public static final String licensePath           = "WEB-INF" + File.separator  +
                                                       "webPonent.virtualKey.license";

    private static String licenseMessage =
            "<div style=\"margin-top:20px; font-size:12px;\">" +
            "<p style=\"color:red;margin-bottom:10px;\">라이센스키가 만료 되었거나 라이센스키가 없습니다.</p>" +
            "<a class=\"link-btn\" href=\"javascript:parent.window.open('http://www.keypad-vendor.example')\">" +
            "http://www.keypad-vendor.example/</a>" +
            "</div>";
}
