/*
 * Callbacks the host of ScanFragment must implement: host teardown, the URI of a finished scan,
 * and the back key.
 */
package app.ui;

import android.net.Uri;

public interface ScanListener {

	void onHostDestroyed();
	void onScanned(Uri uri);
	void onBackPressed();

}
