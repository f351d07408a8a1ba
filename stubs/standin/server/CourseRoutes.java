// Stand-in for the app's backend (no server ships with the app): the course/* endpoints (jobs K1-K2:
// featured group courses, course details with its audio list and play count). The app has no way
// to create courses, so they come from addCourse. Registered by MomentRoutes. (K3, the radio page,
// calls no endpoint.)
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CourseRoutes {
    static final class Course {
        String id, groupId, userId, title, desc, cover, background;
        int scope, playNum;
        boolean best;
        long time;
        final List<String[]> files = new ArrayList<>(); // {name, file, time}
    }

    private static FunServer srv;
    private static final Map<String, Course> courses = new LinkedHashMap<>();
    private static long nextId = 1;

    private CourseRoutes() {
    }

    static void register(FunServer s) {
        srv = s;
        synchronized (s.users) {
            courses.clear();
        }

        // {} -> HomeGroupCourseBean{list: all courses the user may see, newest first; best: the featured ones}
        add(s, "course/bestList", c -> {
            String me = c.userId();
            JsonArray list = new JsonArray(), best = new JsonArray();
            List<Course> all = new ArrayList<>(courses.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Course k = all.get(i);
                if (!canSee(k, me)) continue;
                JsonObject o = brief(k);
                o.addProperty("type", 0);
                list.add(o);
                if (k.best) {
                    JsonObject b = brief(k);
                    b.addProperty("background", MomentRoutes.url(k.background));
                    best.add(b);
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.add("best", best);
            return o;
        });

        // {dataId} -> CourseDetailsBean; opening a course plays it, so its play count goes up
        add(s, "course/getInfo", c -> {
            String me = c.userId();
            Course k = courses.get(c.need("dataId", "course id"));
            if (k == null || MomentRoutes.groups.groupName(k.groupId) == null) throw new ApiError(2201, "the course does not exist");
            if (!canSee(k, me)) throw new ApiError(2202, "only members of the group can listen to this course");
            k.playNum++;
            JsonObject o = brief(k);
            JsonArray files = new JsonArray();
            for (String[] f : k.files) {
                JsonObject x = new JsonObject();
                x.addProperty("name", f[0]);
                x.addProperty("file", MomentRoutes.url(f[1]));
                x.addProperty("time", f[2]);
                files.add(x);
            }
            o.add("fileList", files);
            o.addProperty("groupId", k.groupId);
            o.addProperty("groupName", MomentRoutes.nz(MomentRoutes.groups.groupName(k.groupId)));
            o.addProperty("groupAvatar", MomentRoutes.url(MomentRoutes.groups.groupAvatar(k.groupId)));
            o.addProperty("scope", k.scope);
            o.addProperty("shortTime", MomentRoutes.shortTime(k.time));
            o.addProperty("time", totalTime(k));
            return o;
        });
    }

    /**
     * Test/setup hook: a course of the group by userId. scope 0 everyone / 1 group members only;
     * best = featured; files are {name, url or upload key, duration text such as "03:25"}.
     * Returns the course id.
     */
    public static String addCourse(String groupId, String userId, String title, String desc, String cover,
                                   String background, int scope, boolean best, List<String[]> files) {
        synchronized (MomentRoutes.lock()) {
            if (srv.users.byId(userId) == null) throw new IllegalArgumentException("no such user " + userId);
            Course k = new Course();
            k.id = String.valueOf(nextId++);
            k.groupId = groupId;
            k.userId = userId;
            k.title = title;
            k.desc = desc == null ? "" : desc;
            k.cover = cover == null ? "" : cover;
            k.background = background == null ? "" : background;
            k.scope = scope;
            k.best = best;
            k.time = MomentRoutes.now();
            for (String[] f : files) k.files.add(new String[] {f[0], f[1], f.length > 2 ? f[2] : ""});
            courses.put(k.id, k);
            return k.id;
        }
    }

    /** Test view: the course's play count, -1 if no such course. */
    public static int playCount(String courseId) {
        synchronized (MomentRoutes.lock()) {
            Course k = courses.get(courseId);
            return k == null ? -1 : k.playNum;
        }
    }

    private static boolean canSee(Course k, String me) {
        if (MomentRoutes.groups.groupName(k.groupId) == null) return false;
        return k.scope == 0 || k.userId.equals(me) || MomentRoutes.groups.isMember(k.groupId, me);
    }

    private static JsonObject brief(Course k) {
        Users.User u = srv.users.byId(k.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", k.id);
        o.addProperty("userId", k.userId);
        o.addProperty("nickName", u == null ? "" : u.nickname);
        o.addProperty("avatar", MomentRoutes.url(u == null ? "" : u.avatar));
        o.addProperty("title", k.title);
        o.addProperty("desc", k.desc);
        o.addProperty("cover", MomentRoutes.url(k.cover));
        o.addProperty("playNum", k.playNum);
        o.addProperty("createTime", MomentRoutes.date(k.time));
        return o;
    }

    /** The sum of the files' "mm:ss" / "hh:mm:ss" durations as "mm:ss". */
    private static String totalTime(Course k) {
        long sec = 0;
        for (String[] f : k.files) {
            long part = 0;
            for (String p : f[2].split(":")) {
                if (!p.trim().matches("\\d+")) {
                    part = 0;
                    break;
                }
                part = part * 60 + Long.parseLong(p.trim());
            }
            sec += part;
        }
        return String.format("%02d:%02d", sec / 60, sec % 60);
    }

    private static void add(FunServer s, String path, Route r) {
        s.route(path, c -> {
            synchronized (s.users) {
                return r.handle(c);
            }
        });
    }
}
