/*
 * Registers the discover handlers, which read news, notices, company entries and messages from
 * Store. News and notices are listed newest first from a sorted copy, so Store's own lists keep
 * their order, and their details are found by comparing ids as strings. looksee works without a
 * uid but fails for an unknown non-empty one. Messages are filtered to the authenticated user,
 * sorted newest first with the higher mid first on equal times, and paged ten per page.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.auth;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stands in for the backend's discover area: the discover page figures, company information,
 * news, notices and the user's site messages.
 */
final class DiscoverRoutes {

    private DiscoverRoutes() {
    }

    static Store.Article find(List<Store.Article> l, String id) {
        for (Store.Article a : l) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    static List<Store.Article> newestFirst(List<Store.Article> l) {
        List<Store.Article> c = new ArrayList<>(l);
        c.sort((x, y) -> Long.compare(y.time, x.time));
        return c;
    }

    static void register() {
        route("mapp/initialization/looksee", q -> {
            Store.User u = Store.users.get(q.i("uid", 0));
            if (u == null && !q.t("uid").isEmpty()) {
                throw fail("用户不存在");
            }
            int count = 0;
            if (u != null) {
                for (Store.User x : Store.users.values()) {
                    if (x.referrerId == u.id) {
                        count++;
                    }
                }
            }
            JSONObject o = ok("获取成功");
            o.put("slider_data", ProductRoutes.slides());
            o.put("tuijianmoeny", u == null ? "0" : Store.m2(u.referralBonus));
            o.put("tuijianrenshu", String.valueOf(count));
            o.put("qiandaojifen", u == null ? "0" : String.valueOf(u.points));
            return o;
        });

        route("mapp/initialization/showgsjj", q -> {
            String[] c = Store.company.get(q.i("id", 0));
            if (c == null) {
                StubServer.Fail f = fail("未找到内容");
                f.body.put("content", "");
                throw f;
            }
            JSONObject o = ok(c[0]);
            o.put("content", c[1]);
            return o;
        });

        route("mapp/zxlist", q -> {
            JSONArray a = new JSONArray();
            for (Store.Article n : newestFirst(Store.news)) {
                JSONObject o = new JSONObject();
                o.put("id", String.valueOf(n.id));
                o.put("title", n.title);
                o.put("art_img", StubServer.url("img/news_" + n.id + ".png"));
                a.put(o);
            }
            JSONObject o = ok("获取成功");
            o.put("borrow_data", a);
            return o;
        });

        route("mapp/zxxq", q -> {
            Store.Article n = find(Store.news, q.t("id"));
            if (n == null) {
                throw fail("资讯不存在");
            }
            JSONObject o = ok("获取成功");
            o.put("title", n.title);
            o.put("content", StubServer.abs(n.content));
            return o;
        });

        route("mapp/gglist", q -> {
            JSONArray a = new JSONArray();
            for (Store.Article n : newestFirst(Store.notices)) {
                JSONObject o = new JSONObject();
                o.put("id", String.valueOf(n.id));
                o.put("title", n.title);
                o.put("art_time", Store.time(n.time));
                o.put("art_img", StubServer.url("img/notice_" + n.id + ".png"));
                a.put(o);
            }
            JSONObject o = ok("获取成功");
            o.put("borrow_data", a);
            return o;
        });

        route("mapp/ggxq", q -> {
            Store.Article n = find(Store.notices, q.t("id"));
            if (n == null) {
                throw fail("公告不存在");
            }
            JSONObject o = ok("获取成功");
            o.put("title", n.title);
            o.put("content", StubServer.abs(n.content));
            return o;
        });

        route("mapp/msg", q -> {
            Store.User u = auth(q);
            List<Store.Msg> l = new ArrayList<>();
            for (Store.Msg m : Store.msgs) {
                if (m.uid == u.id) {
                    l.add(m);
                }
            }
            l.sort((x, y) -> x.time != y.time ? Long.compare(y.time, x.time) : Integer.compare(y.mid, x.mid));
            JSONArray a = new JSONArray();
            for (Store.Msg m : Store.page(l, q.i("p", 1), 10)) {
                JSONObject o = new JSONObject();
                o.put("uid", String.valueOf(m.uid));
                o.put("mid", String.valueOf(m.mid));
                o.put("title", m.title);
                o.put("msg", m.msg);
                o.put("send_time", String.valueOf(m.time));
                o.put("msg_status", String.valueOf(m.status));
                a.put(o);
            }
            JSONObject o = ok(a.length() == 0 ? "暂无消息" : "获取成功");
            o.put("list", a);
            return o;
        });
    }
}
