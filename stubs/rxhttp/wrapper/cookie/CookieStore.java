// Stand-in for the RxHttp library (not served on Maven Central): an OkHttp CookieJar that keeps its cookies in a
// file inside the given folder, so they survive a restart.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File file;
    private List<Cookie> cookies;

    public CookieStore(File directory) {
        this.file = new File(directory, "cookies");
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        List<Cookie> all = load();
        for (Cookie c : received) {
            all.removeIf(o -> o.name().equals(c.name()) && o.domain().equals(c.domain()) && o.path().equals(c.path()));
            all.add(c);
        }
        all.removeIf(c -> c.expiresAt() < System.currentTimeMillis());
        List<String> lines = new ArrayList<>();
        for (Cookie c : all) lines.add(c.domain() + "\t" + c);
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie c : load()) if (c.expiresAt() >= now && c.matches(url)) out.add(c);
        return out;
    }

    private List<Cookie> load() {
        if (cookies != null) return cookies;
        cookies = new ArrayList<>();
        if (!file.isFile()) return cookies;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int tab = line.indexOf('\t');
                if (tab <= 0) continue;
                Cookie c = Cookie.parse(HttpUrl.get("http://" + line.substring(0, tab) + "/"), line.substring(tab + 1));
                if (c != null) cookies.add(c);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return cookies;
    }
}
