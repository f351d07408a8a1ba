// Stand-in for the RxHttp library (not served on Maven Central): cache modes (package name misspelt as in the library).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** No cache: always the network. */
    ONLY_NETWORK,
    /** Network; a successful body is written to the cache. */
    NETWORK_SUCCESS_WRITE_CACHE,
    /** The cached body if there is one, else the network (whose success is written to the cache). */
    READ_CACHE_FAILED_REQUEST_NETWORK
}
