package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static stubserver.StubServer.auth;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.uidOnly;

/**
 * Stands in for the backend's reward area: the rewards overview, coupons, points records, the
 * points mall (goods, exchange log, check and order), the lottery, the promotion link and the
 * list of referred users.
 */
final class RewardRoutes {

    private RewardRoutes() {
    }

    static Store.Goods goods(StubServer.Req q) {
        Store.Goods g = Store.goods.get(q.i("gid", 0));
        if (g == null) {
            throw fail("商品不存在");
        }
        return g;
    }

    static void canExchange(Store.User u, Store.Goods g) {
        if (g.number <= 0) {
            throw fail("商品已兑完");
        }
        if (u.points < g.cost) {
            throw fail("积分不足");
        }
    }

    static void register() {
        route("mapp/credit", q -> {
            Store.User u = auth(q);
            int num = 0;
            double unused = 0;
            double used = 0;
            double expired = 0;
            for (Store.Coupon c : Store.coupons) {
                if (c.uid != u.id) {
                    continue;
                }
                if (c.used) {
                    used += c.money;
                } else if (Store.expired(c)) {
                    expired += c.money;
                } else {
                    num++;
                    unused += c.money;
                }
            }
            int earned = 0;
            int spent = 0;
            for (Store.Integral r : Store.integrals) {
                if (r.uid == u.id) {
                    if (r.amount > 0) {
                        earned += r.amount;
                    } else {
                        spent -= r.amount;
                    }
                }
            }
            JSONObject d = new JSONObject();
            d.put("n_num", String.valueOf(num));
            d.put("n_money", Store.m2(unused));
            d.put("y_money", Store.m2(used));
            d.put("ex_money", Store.m2(expired));
            d.put("integral", String.valueOf(earned));
            d.put("active_integral", String.valueOf(u.points));
            d.put("invest_credits", String.valueOf(spent));
            JSONObject o = ok("获取成功");
            o.put("data", d);
            return o;
        });

        route("mapp/credit/coupon", q -> {
            Store.User u = uidOnly(q);
            int type = q.i("type", 1);
            List<Store.Coupon> l = new ArrayList<>();
            for (Store.Coupon c : Store.coupons) {
                if (c.uid != u.id) {
                    continue;
                }
                boolean match = type == 4 ? c.used : type == 3 ? !c.used && Store.expired(c)
                        : !c.used && !Store.expired(c);
                if (match) {
                    l.add(c);
                }
            }
            Collections.reverse(l);
            JSONArray a = new JSONArray();
            for (Store.Coupon c : Store.page(l, q.i("p", 1), 10)) {
                a.put(ProductRoutes.coupon(c));
            }
            JSONObject o = ok(a.length() == 0 ? "暂无优惠券" : "获取成功");
            o.put("expand_list", a);
            return o;
        });

        route("mapp/credit/integrallist", q -> {
            Store.User u = auth(q);
            List<Store.Integral> l = new ArrayList<>();
            for (Store.Integral r : Store.integrals) {
                if (r.uid == u.id) {
                    l.add(r);
                }
            }
            l.sort((x, y) -> Long.compare(y.time, x.time));
            JSONArray a = new JSONArray();
            for (Store.Integral r : Store.page(l, q.i("p", 1), 10)) {
                JSONObject o = new JSONObject();
                o.put("add_time", Store.time(r.time));
                o.put("integral", r.amount);
                o.put("info", r.info);
                a.put(o);
            }
            JSONObject o = ok(a.length() == 0 ? "暂无积分记录" : "获取成功");
            o.put("list", a);
            return o;
        });

        route("mapp/market/index", q -> {
            List<Store.Goods> page = Store.page(new ArrayList<>(Store.goods.values()), q.i("p", 1), 10);
            if (page.isEmpty()) {
                // resultCode 1: the app stays silent ("no more goods").
                JSONObject o = fail(1, "没有更多商品了").body;
                o.put("goodList", new JSONArray());
                return o;
            }
            JSONArray a = new JSONArray();
            for (Store.Goods g : page) {
                JSONObject o = new JSONObject();
                o.put("id", g.id);
                o.put("name", g.name);
                o.put("cost", String.valueOf(g.cost));
                o.put("img", StubServer.url("img/goods_" + g.id + ".png"));
                a.put(o);
            }
            JSONObject o = ok("获取成功");
            o.put("goodList", a);
            return o;
        });

        route("mapp/market/exchangeLog", q -> {
            List<Store.Exchange> l = new ArrayList<>(Store.exchanges);
            l.sort((x, y) -> Long.compare(y.time, x.time));
            JSONArray a = new JSONArray();
            for (Store.Exchange e : Store.page(l, q.i("p", 1), 10)) {
                JSONObject o = new JSONObject();
                o.put("id", e.id);
                o.put("user_name", Store.mask(Store.users.get(e.uid).userName));
                o.put("goods_name", e.goodsName);
                o.put("info", e.info);
                o.put("add_time", Store.time(e.time));
                a.put(o);
            }
            JSONObject o = ok(a.length() == 0 ? "暂无兑换记录" : "获取成功");
            o.put("logList", a);
            return o;
        });

        route("mapp/market/detail", q -> {
            Store.Goods g = goods(q);
            JSONObject d = new JSONObject();
            d.put("name", g.name);
            d.put("img", StubServer.url("img/goods_" + g.id + ".png"));
            d.put("price", g.price);
            d.put("cost", String.valueOf(g.cost));
            d.put("number", String.valueOf(g.number));
            d.put("jianjie", StubServer.abs(g.jianjie));
            d.put("canshu", StubServer.abs(g.canshu));
            d.put("style", new JSONArray(Arrays.asList(g.styles)));
            JSONObject o = ok("获取成功");
            o.put("goodData", d);
            return o;
        });

        route("mapp/market/buycheck", q -> {
            Store.User u = auth(q);
            canExchange(u, goods(q));
            return ok("可以兑换");
        });

        route("mapp/market/addressinfo", q -> {
            Store.User u = auth(q);
            Store.Goods g = goods(q);
            String style = q.t("style");
            if (g.styles.length > 0 && !Arrays.asList(g.styles).contains(style)) {
                throw fail("请选择商品规格");
            }
            if (q.t("province").isEmpty() || q.t("city").isEmpty() || q.t("address").isEmpty()) {
                throw fail("请填写完整的收货地址");
            }
            if (q.t("name").isEmpty() || q.t("cellphone").isEmpty()) {
                throw fail("请填写收货人和联系电话");
            }
            canExchange(u, g);
            long t = Store.now();
            g.number--;
            Store.integral(u, -g.cost, "兑换 " + g.name, t);
            String info = "规格：" + style + "，收货地址：" + q.t("province") + q.t("city") + q.t("area")
                    + q.t("address") + (q.t("remark").isEmpty() ? "" : "，备注：" + q.t("remark"));
            Store.exchange(u, g.name, info, t);
            Store.message(u, "兑换成功", "您已使用" + g.cost + "积分兑换" + g.name + "，我们将尽快为您发货。", t, 0);
            return ok("兑换成功，我们将尽快为您发货");
        });

        route("mapp/market/lotteryCheck", q -> {
            auth(q);
            JSONArray a = new JSONArray();
            for (Store.Prize p : Store.prizes) {
                JSONObject o = new JSONObject();
                o.put("id", p.id);
                o.put("name", p.name);
                o.put("img", StubServer.url("img/prize_" + p.id + ".png"));
                a.put(o);
            }
            JSONObject o = ok("每次抽奖消耗" + Store.lotteryCost + "积分");
            o.put("cost", Store.lotteryCost);
            o.put("goods_list", a);
            return o;
        });

        route("mapp/market/lotteryExecute", q -> {
            Store.User u = auth(q);
            if (u.points < Store.lotteryCost) {
                throw fail("积分不足，每次抽奖需要" + Store.lotteryCost + "积分");
            }
            long t = Store.now();
            Store.integral(u, -Store.lotteryCost, "积分抽奖", t);
            int pick = Store.random.nextInt(Store.prizes.size() + 1);
            JSONObject o;
            if (pick == Store.prizes.size()) {
                o = ok("谢谢参与");
                o.put("id", -1);
            } else {
                Store.Prize p = Store.prizes.get(pick);
                Store.exchange(u, p.name, "积分抽奖获得", t);
                Store.message(u, "中奖通知", "恭喜您在积分抽奖中获得" + p.name + "。", t, 0);
                o = ok("恭喜您抽中" + p.name);
                o.put("id", p.id);
            }
            o.put("cost", Store.lotteryCost);
            return o;
        });

        // The picture the lucky draw puts on its 谢谢参与 slots.
        route("Style/H/images/shop/no.jpg", q -> new StubServer.Raw(StubServer.png(96, 96, 0xB0BEC5), "image/png"));

        route("mapp/register/promotionlink", q -> {
            Store.User u = uidOnly(q);
            return ok(StubServer.url("m/common/register?uid=" + u.id));
        });

        route("mapp/ljtjr", q -> {
            Store.User u = auth(q);
            JSONArray a = new JSONArray();
            for (Store.User x : Store.users.values()) {
                if (x.referrerId == u.id) {
                    JSONObject o = new JSONObject();
                    o.put("head_img", Store.avatarUrl(x));
                    o.put("user_phone", x.phone);
                    o.put("reg_time", Store.time(x.regTime));
                    o.put("is_back", x.referralPaid ? "1" : "0");
                    o.put("real_name", x.realName == null ? "" : x.realName);
                    a.put(o);
                }
            }
            JSONObject o = ok(a.length() == 0 ? "您还没有推荐好友" : "获取成功");
            o.put("list", a);
            return o;
        });
    }
}
