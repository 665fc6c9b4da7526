package utils.phonetouch.virtualhome.special.assistivetouch.permission;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin that lets PanelView lock the screen (res/xml/device_admin.xml: force-lock).
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
