/*
 * Registers handlers that answer product, investment and 耕地宝 requests straight from the in-memory
 * Store. Project status, progress and interest come from Store helpers. Investing, rolling in and
 * rolling out only change the user's balance, holdings and Store records in place. schedule works
 * out repayment rows on each request from the project's days, repayment kind and the current time;
 * it does not store them. A row counts as paid once its deadline has passed or the project is
 * marked repaid, provided bidding has closed.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.auth;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.uidOnly;

/**
 * Stands in for the backend's product area: home page and update check, project lists and
 * details, investment records, the 耕地宝 flexible product (roll in, roll out), invest check and
 * payment, my investments, repayment schedules and debt transfers.
 */
final class ProductRoutes {

    /** Days a project stays open for bids after it is listed. */
    static final int BID_DAYS = 15;

    private ProductRoutes() {
    }

    static JSONArray slides() throws JSONException {
        JSONArray a = new JSONArray();
        for (String[] x : Store.slides) {
            JSONObject o = new JSONObject();
            o.put("img", StubServer.url(x[0]));
            o.put("url", x[1].isEmpty() ? "" : StubServer.url(x[1]));
            a.put(o);
        }
        return a;
    }

    static JSONObject item(Store.Project p) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", p.id);
        o.put("borrow_name", p.name);
        o.put("borrow_interest_rate", Store.rate(p.rate));
        o.put("borrow_money", p.amount);
        o.put("progress", Store.progress(p));
        o.put("need", Store.need(p));
        o.put("repayment_type", p.repayment);
        o.put("borrow_duration", p.duration);
        o.put("ico", p.ico);
        o.put("is_chj", p.isChj);
        o.put("borrow_status", Store.status(p));
        o.put("has_borrow", Store.m2(p.raised));
        return o;
    }

    static List<Store.Investment> investmentsOf(Store.Project p) {
        List<Store.Investment> l = new ArrayList<>();
        for (Store.Investment i : Store.investments) {
            if (i.pid == p.id) {
                l.add(i);
            }
        }
        Collections.reverse(l);
        return l;
    }

    static List<Store.Investment> investmentsOf(Store.User u) {
        List<Store.Investment> l = new ArrayList<>();
        for (Store.Investment i : Store.investments) {
            if (i.uid == u.id) {
                l.add(i);
            }
        }
        l.sort(Comparator.comparingLong((Store.Investment i) -> i.time).reversed());
        return l;
    }

    static JSONArray logs(Store.Project p, int page, String nameKey) throws JSONException {
        JSONArray a = new JSONArray();
        for (Store.Investment i : Store.page(investmentsOf(p), page, 10)) {
            JSONObject o = new JSONObject();
            o.put("add_time", Store.time(i.time));
            o.put(nameKey, Store.mask(Store.users.get(i.uid).userName));
            o.put("investor_capital", Store.m2(i.money));
            o.put("is_auto", i.isAuto);
            a.put(o);
        }
        return a;
    }

    static int periods(int days, String repayment) {
        return repayment.startsWith("按月") ? Math.max(1, days / 30) : 1;
    }

    /** A whole, positive amount of yuan. */
    static double money(StubServer.Req q) {
        Double m = q.d("money");
        if (m == null || m <= 0 || m != Math.rint(m)) {
            throw fail("请输入正确的投资金额（整数元）");
        }
        return m;
    }

    static Store.Project investable(Store.User u, StubServer.Req q, double m) {
        Store.Project p = Store.projects.get(q.i("id", 0));
        if (p == null) {
            throw fail("项目不存在");
        }
        if (!"竞标中".equals(Store.status(p))) {
            throw fail("项目已投资完成，请选择其他项目");
        }
        if (p.type == 3 && p.sellerId == u.id) {
            throw fail("不能认购自己转让的债权");
        }
        if (m < p.min) {
            throw fail("起投金额为" + p.min + "元");
        }
        if (m > Store.need(p)) {
            throw fail("超出剩余可投金额" + Store.m2(Store.need(p)) + "元");
        }
        return p;
    }

    static void flexCheck(Store.User u, double m) {
        if (m < Store.flexMin) {
            throw fail("起投金额为" + Store.flexMin + "元");
        }
        if (m > Store.flexAmount - Store.flexRaised()) {
            throw fail("超出剩余可投金额");
        }
        if (m > u.balance) {
            throw fail("可用余额不足，请先充值");
        }
    }

    static JSONObject coupon(Store.Coupon c) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", c.id);
        o.put("money", c.money);
        o.put("invest_money", c.investMoney);
        o.put("end_time", c.endTime);
        o.put("type", c.type);
        return o;
    }

    /** Repayment rows of an investment: deadline, amount, paid. */
    static List<Object[]> schedule(Store.Investment i) {
        Store.Project p = Store.projects.get(i.pid);
        double interest = Store.interest(p, i.money);
        long start = p.fullTime > 0 ? p.fullTime : i.time;
        int n = periods(p.days, p.repayment);
        boolean running = !"竞标中".equals(Store.status(p));
        List<Object[]> rows = new ArrayList<>();
        double left = interest;
        for (int k = 1; k <= n; k++) {
            long deadline = k == n ? start + p.days * Store.DAY : start + k * 30L * Store.DAY;
            double part = k == n ? Store.r2(left) : Store.r2(interest / n);
            left -= part;
            double amount = Store.r2(part + (k == n ? i.money : 0));
            boolean paid = running && (p.repaid || deadline <= Store.now());
            rows.add(new Object[]{deadline, amount, paid});
        }
        return rows;
    }

    static boolean older(String sent, String mine) {
        int len = Math.max(sent.length(), mine.length());
        StringBuilder a = new StringBuilder(sent);
        StringBuilder b = new StringBuilder(mine);
        while (a.length() < len) {
            a.append('0');
        }
        while (b.length() < len) {
            b.append('0');
        }
        return new BigInteger(a.toString()).compareTo(new BigInteger(b.toString())) < 0;
    }

    static void register() {
        route("mapp/initialization/index", q -> {
            JSONObject o = ok("获取成功");
            JSONObject rec = new JSONObject();
            rec.put("id", Store.FLEX_ID);
            rec.put("interest_rate", Store.rate(Store.flexRate));
            rec.put("term", Store.flexTerm);
            o.put("recommend_data", rec);
            o.put("slider_data", slides());
            Store.Article latest = null;
            for (Store.Article a : Store.notices) {
                if (latest == null || a.time > latest.time) {
                    latest = a;
                }
            }
            JSONObject g = new JSONObject();
            g.put("title", latest == null ? "" : latest.title);
            o.put("gonggao", g);
            return o;
        });

        route("mapp/bbgx", q -> {
            String sent = q.t("banben");
            String mine = Store.appVersion.replace(".", "");
            JSONObject o = ok("已是最新版本");
            if (sent.matches("\\d+") && older(sent, mine)) {
                o.put("resultCode", 2);
                o.put("message", "发现新版本" + Store.appVersion + "，是否立即更新？");
                o.put("urls", StubServer.url("m/download"));
            }
            return o;
        });

        route("mapp/borrowlist", q -> {
            int type = q.i("type", 0);
            List<Store.Project> l = new ArrayList<>();
            for (Store.Project p : Store.projects.values()) {
                if (!p.repaid && (type == 0 || p.type == type)) {
                    l.add(p);
                }
            }
            l.sort(Comparator.comparing((Store.Project p) -> !"竞标中".equals(Store.status(p)))
                    .thenComparing(p -> -p.addTime));
            JSONArray a = new JSONArray();
            for (Store.Project p : Store.page(l, q.i("p", 1), 10)) {
                a.put(item(p));
            }
            JSONObject o = ok(a.length() == 0 ? "暂无数据" : "获取成功");
            o.put("borrow_data", a);
            return o;
        });

        route("mapp/ywclist", q -> {
            int type = q.i("type", 7);
            List<Store.Project> l = new ArrayList<>();
            for (Store.Project p : Store.projects.values()) {
                if (p.raised >= p.amount && p.type == (type == 7 ? 4 : type)) {
                    l.add(p);
                }
            }
            l.sort(Comparator.comparingLong((Store.Project p) -> p.addTime).reversed());
            JSONArray a = new JSONArray();
            for (Store.Project p : Store.page(l, q.i("p", 1), 10)) {
                a.put(item(p));
            }
            JSONObject o = ok(a.length() == 0 ? "暂无数据" : "获取成功");
            o.put("borrow_data", a);
            return o;
        });

        route("mapp/flexible", q -> {
            Store.User u = null;
            if (q.i("uid", 0) != 0 || !q.t("app_token").isEmpty()) {
                u = auth(q);
                Store.flexAccrue(u);
            }
            JSONObject b = new JSONObject();
            b.put("id", String.valueOf(Store.FLEX_ID));
            b.put("borrow_name", "耕地宝");
            b.put("batch_no", Store.flexBatch);
            b.put("borrow_interest_rate", Store.rate(Store.flexRate));
            b.put("borrow_money", Store.flexAmount);
            b.put("need", Store.r2(Store.flexAmount - Store.flexRaised()));
            b.put("borrow_duration", "活期");
            b.put("left_time", Store.now() - Store.flexStart);
            b.put("tzmoney", u == null ? 0 : u.flexHolding);
            b.put("zqmoney", Store.m2(u == null ? 0 : u.flexEarned));
            JSONObject o = ok("获取成功");
            o.put("bao", b);
            return o;
        });

        route("mapp/investcheck/redeemSave", q -> {
            Store.User u = auth(q);
            if (!Store.flexBatch.equals(q.t("batch"))) {
                throw fail("批次号错误");
            }
            Double m = q.d("money");
            if (m == null || m <= 0) {
                throw fail("请输入正确的金额");
            }
            Store.flexAccrue(u);
            if (m > u.flexHolding) {
                throw fail("转出金额超过持有金额");
            }
            long t = Store.now();
            u.flexHolding = Store.r2(u.flexHolding - m);
            u.balance = Store.r2(u.balance + m);
            Store.trade(u, 6, m, "耕地宝转出", "耕地宝", t);
            if (u.flexHolding == 0 && u.flexEarned >= 0.01) {
                double e = Store.r2(u.flexEarned);
                u.flexEarned = 0;
                u.balance = Store.r2(u.balance + e);
                Store.trade(u, 5, e, "耕地宝收益", "耕地宝", t);
            }
            return ok("转出成功，资金已转入账户余额");
        });

        route("mapp/main", q -> {
            Store.Project p = Store.projects.get(q.i("bid", 0));
            if (p == null) {
                throw fail("未找到数据");
            }
            Store.User u = Store.users.get(q.i("uid", 0));
            JSONObject d = item(p);
            d.put("borrow_use", p.use);
            d.put("reward", p.reward);
            d.put("addtime", Store.time(p.addTime));
            d.put("lefttime", Store.time(p.addTime + BID_DAYS * Store.DAY));
            d.put("borrow_info", StubServer.abs(p.info));
            JSONArray thumbs = new JSONArray();
            JSONArray hd = new JSONArray();
            for (int n = 1; n <= 3; n++) {
                thumbs.put(Store.imgThumb(p, n));
                hd.put(Store.imgHd(p, n));
            }
            d.put("borrow_img_thumb", thumbs);
            d.put("borrow_img_hd", hd);
            d.put("invest_num", investmentsOf(p).size());
            d.put("account_money", u == null ? JSONObject.NULL : Store.m2(u.balance));
            d.put("borrow_min", String.valueOf(p.min));
            d.put("invest_log", logs(p, 1, "user_name"));
            if (p.type == 3) {
                d.put("borrow_money_old", p.oldMoney);
                d.put("old_rate", Store.rate(p.oldRate));
                d.put("debt_et", Store.time(p.addTime + p.days * Store.DAY));
            }
            JSONObject o = ok("获取成功");
            o.put("data", d);
            return o;
        });

        route("mapp/main/ddetail", q -> {
            Store.Project p = Store.projects.get(q.i("bid", 0));
            if (p == null || p.type != 3) {
                throw fail("未找到数据");
            }
            JSONObject d = item(p);
            d.put("borrow_money_old", p.oldMoney);
            d.put("old_rate", Store.rate(p.oldRate));
            d.put("debt_et", Store.time(p.addTime + p.days * Store.DAY));
            d.put("borrow_info", p.info);
            JSONObject o = ok("获取成功");
            o.put("detail", d);
            o.put("investlog", logs(p, q.i("p", 1), "investor_uname"));
            return o;
        });

        route("mapp/main/investlog", q -> {
            Store.Project p = Store.projects.get(q.i("bid", 0));
            if (p == null) {
                StubServer.Fail f = fail("未找到数据");
                f.body.put("data", new JSONArray());
                throw f;
            }
            JSONArray a = logs(p, q.i("p", 1), "user_name");
            JSONObject o = ok(a.length() == 0 ? "暂无投资记录" : "获取成功");
            o.put("data", a);
            return o;
        });

        route("mapp/investcheck", q -> {
            Store.User u = auth(q);
            int type = q.i("type", 0);
            double m = money(q);
            if (u.payPwd == null) {
                throw fail(5, "请先设置支付密码");
            }
            JSONObject o = ok("可以投资");
            JSONArray list = new JSONArray();
            if (type == 5) {
                flexCheck(u, m);
                double interest = Store.r2(m * Store.flexRate / 100 * Store.flexTerm / 365);
                o.put("bid", Store.FLEX_ID);
                o.put("income", Store.r2(m + interest));
                o.put("interest", interest);
                o.put("receive_account", Store.m2(m + interest));
                o.put("term", Store.flexTerm);
            } else {
                Store.Project p = investable(u, q, m);
                if (m > u.balance) {
                    throw fail("可用余额不足，请先充值");
                }
                double interest = Store.interest(p, m);
                o.put("bid", p.id);
                o.put("income", interest);
                o.put("interest", interest);
                o.put("receive_account", Store.m2(m + interest));
                o.put("term", p.days);
                if (p.type != 3) {
                    for (Store.Coupon c : Store.usableCoupons(u, m)) {
                        list.put(coupon(c));
                    }
                }
            }
            o.put("money", String.valueOf((long) m));
            o.put("have_money", u.balance);
            o.put("end_money", Store.r2(u.balance - m));
            o.put("is_ding", u.isDing);
            o.put("chooseWay", 1);
            o.put("list", list);
            return o;
        });

        route("mapp/investexecute", q -> {
            Store.User u = auth(q);
            if (u.payPwd == null) {
                throw fail(5, "请先设置支付密码");
            }
            if (!u.payPwd.equals(q.t("pin"))) {
                throw fail("支付密码错误");
            }
            int type = q.i("type", 0);
            double m = money(q);
            long t = Store.now();
            if (type == 5) {
                flexCheck(u, m);
                Store.flexAccrue(u);
                u.flexHolding = Store.r2(u.flexHolding + m);
                u.balance = Store.r2(u.balance - m);
                Store.trade(u, 4, -m, "转入耕地宝", "耕地宝", t);
                Store.integral(u, (int) (m / 10), "投资奖励", t);
                Store.referral(u, t);
                Store.message(u, "转入成功", "您已成功转入耕地宝" + Store.m2(m) + "元。", t, 0);
                JSONObject o = ok("转入成功");
                o.put("bid", Store.FLEX_ID);
                return o;
            }
            Store.Project p = investable(u, q, m);
            Store.Coupon c = null;
            int cid = q.i("coupon", q.i("couponId", 0));
            if (cid > 0 && p.type != 3) {
                for (Store.Coupon x : Store.usableCoupons(u, m)) {
                    if (x.id == cid) {
                        c = x;
                    }
                }
                if (c == null) {
                    throw fail("优惠券不可用");
                }
            }
            double off = c == null ? 0 : c.money;
            if (m - off > u.balance) {
                throw fail("可用余额不足，请先充值");
            }
            if (c != null) {
                c.used = true;
            }
            Store.invest(u, p, m, off, q.i("chooseWay", 0), t);
            JSONObject o = ok("投资成功");
            o.put("bid", p.id);
            return o;
        });

        route("mapp/tzlists", q -> {
            Store.User u = uidOnly(q);
            JSONArray a = new JSONArray();
            for (Store.Investment i : investmentsOf(u)) {
                JSONObject o = new JSONObject();
                o.put("investor_capital", Store.m2(i.money));
                o.put("add_time", Store.time(i.time));
                o.put("borrow_name", Store.projects.get(i.pid).name);
                o.put("tid", String.valueOf(i.id));
                o.put("id", String.valueOf(i.pid));
                a.put(o);
            }
            JSONObject o = ok(a.length() == 0 ? "暂无投资记录" : "获取成功");
            o.put("borrow_data", a);
            return o;
        });

        route("mapp/ttzxq", q -> {
            Store.Investment inv = null;
            for (Store.Investment i : Store.investments) {
                if (i.id == q.i("tid", 0) && i.pid == q.i("id", 0)) {
                    inv = i;
                }
            }
            if (inv == null) {
                throw fail("未找到投资记录");
            }
            Store.Project p = Store.projects.get(inv.pid);
            JSONObject d = new JSONObject();
            d.put("borrow_interest_rate", Store.rate(p.rate));
            d.put("investor_interest", Store.m2(Store.interest(p, inv.money)));
            d.put("collect_time", Store.date(Store.collectTime(inv)));
            d.put("borrow_status", Store.status(p));
            JSONObject o = ok("获取成功");
            o.put("borrow_data", d);
            return o;
        });

        route("Mapp/MInvestment/listing", q -> {
            Store.User u = auth(q);
            JSONArray a = new JSONArray();
            for (Store.Investment i : Store.page(investmentsOf(u), q.i("p", 1), 10)) {
                Store.Project p = Store.projects.get(i.pid);
                String status = Store.status(p);
                JSONObject o = new JSONObject();
                o.put("id", i.id);
                o.put("borrow_name", p.name);
                o.put("investor_capital", Store.m2(i.money));
                o.put("danbao_title", p.danbao);
                o.put("borrow_type", Store.TYPE_NAMES[p.type]);
                o.put("invest_way", i.isAuto == 1 ? "手动投标" : "自动投标");
                o.put("borrow_interest_rate", Store.rate(p.rate));
                o.put("invest_time", i.time);
                o.put("end_time", "竞标中".equals(status) ? 0 : Store.collectTime(i));
                o.put("contract_url", StubServer.url("img/contract_" + i.id + ".png"));
                o.put("borrow_status", status);
                a.put(o);
            }
            JSONObject o = ok(a.length() == 0 ? "暂无投资记录" : "获取成功");
            o.put("data", a);
            return o;
        });

        route("Mapp/MInvestment/repaymentStatus", q -> {
            Store.User u = auth(q);
            Store.Investment inv = null;
            for (Store.Investment i : Store.investments) {
                if (i.id == q.i("id", 0) && i.uid == u.id) {
                    inv = i;
                }
            }
            if (inv == null) {
                StubServer.Fail f = fail("未找到投资记录");
                f.body.put("fail_pay", "0.00");
                f.body.put("have_pay", "0.00");
                f.body.put("data", new JSONArray());
                throw f;
            }
            List<Object[]> rows = schedule(inv);
            double paid = 0;
            double unpaid = 0;
            for (Object[] r : rows) {
                if ((Boolean) r[2]) {
                    paid += (Double) r[1];
                } else {
                    unpaid += (Double) r[1];
                }
            }
            JSONArray a = new JSONArray();
            for (Object[] r : Store.page(rows, q.i("p", 1), 10)) {
                JSONObject o = new JSONObject();
                o.put("deadline", Store.date((Long) r[0]));
                o.put("expected_payment", Store.m2((Double) r[1]));
                o.put("payment_status", (Boolean) r[2] ? "已还款" : "未还款");
                a.put(o);
            }
            JSONObject o = ok("获取成功");
            o.put("fail_pay", Store.m2(unpaid));
            o.put("have_pay", Store.m2(paid));
            o.put("data", a);
            return o;
        });
    }
}
