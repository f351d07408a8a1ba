// Stand-in for the app's backend (no server ships with the app): a refused request.
package standin.server;

/** Becomes the reply {"code":code,"msg":msg,"data":null}. */
public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
