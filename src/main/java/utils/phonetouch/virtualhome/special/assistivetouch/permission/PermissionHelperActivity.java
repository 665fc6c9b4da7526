/*
 * Shows the caller's message, and the grant button hands the same text to the system device-admin
 * request for AdminReceiver before this screen closes. Only the message extra is read; the request
 * always names device admin.
 */
package utils.phonetouch.virtualhome.special.assistivetouch.permission;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import utils.phonetouch.virtualhome.special.assistivetouch.R;

/**
 * Explains a permission (extra "message") and asks Android for it. Type 2, the only one sent, is
 * device admin for AdminReceiver.
 */
public class PermissionHelperActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_helper);
        // final so the click listener can reuse it; when the extra is absent it is null for both
        // the label and the explanation.
        final String message = getIntent().getStringExtra("message");
        ((TextView) findViewById(R.id.txtMessage)).setText(message);
        findViewById(R.id.btGrant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        new ComponentName(PermissionHelperActivity.this, AdminReceiver.class));
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, message);
                startActivity(intent);
                // Because the screen finishes right after the request, the request's result is
                // never seen here.
                finish();
            }
        });
    }
}
