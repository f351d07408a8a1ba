// Stand-in for the Qiniu cloud upload SDK (an outside storage service): per-upload options (none are used).
package com.qiniu.android.storage;

public final class UploadOptions {
}
