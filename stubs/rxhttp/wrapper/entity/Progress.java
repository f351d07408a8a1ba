// Stand-in for the RxHttp library (not served on Maven Central): download progress in percent.
package rxhttp.wrapper.entity;

public class Progress {
    private final int progress;

    public Progress(int progress) {
        this.progress = progress;
    }

    /** 0..100 */
    public int getProgress() {
        return progress;
    }
}
