/*
 * Exposes a PostEncryptJsonParam through the RxHttpJsonParam request builder.
 */
package rxhttp;

import com.talvatec.funning.android.http.encrypt.PostEncryptJsonParam;

public class RxHttpPostEncryptJsonParam extends RxHttpJsonParam {

    public RxHttpPostEncryptJsonParam(PostEncryptJsonParam param) {
        super(param);
    }
}
