/*
 * Registers handlers that answer the app's money requests from the in-memory Store rather than a
 * real backend. Each handler checks the caller through auth or uidOnly and reads or changes Store
 * lists and user fields directly. It then returns an ok body or throws fail with a message. A
 * withdrawal only lowers the balance and writes a trade record and a message; no bank is
 * contacted.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.auth;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.uidOnly;

/**
 * Stands in for the backend's money area: bank cards (list, bank names, add, delete), withdrawal,
 * the asset overview, trade records, and the bank's recharge page (a billing stand-in that always
 * answers unpaid, so the balance stays).
 */
final class MoneyRoutes {

    private MoneyRoutes() {
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    static void register() {
        route("mapp/member/banks", q -> {
            Store.User u = auth(q);
            if (u.realName == null) {
                throw fail("请先进行实名认证");
            }
            JSONArray a = new JSONArray();
            for (Store.BankCard c : Store.cards) {
                if (c.uid == u.id) {
                    JSONObject o = new JSONObject();
                    o.put("id", c.id);
                    o.put("bank_image", StubServer.url("img/bank_" + c.bankCode + ".png"));
                    o.put("bank_num", c.num);
                    o.put("bank_name", c.bankCode);
                    a.put(o);
                }
            }
            JSONObject o = ok(a.length() == 0 ? "暂无银行卡" : "获取成功");
            o.put("real_name", u.realName);
            o.put("banks", a);
            return o;
        });

        route("mapp/member/delbank", q -> {
            Store.User u = auth(q);
            Store.BankCard card = null;
            for (Store.BankCard c : Store.cards) {
                if (c.uid == u.id && c.id == q.i("id", 0)) {
                    card = c;
                }
            }
            if (card == null) {
                throw fail("银行卡不存在");
            }
            Store.cards.remove(card);
            return ok("删除成功");
        });

        route("mapp/member/getbanknamelist", q -> {
            uidOnly(q);
            JSONArray a = new JSONArray();
            for (int i = 0; i < Store.BANKS.length; i++) {
                JSONObject o = new JSONObject();
                o.put("bank_code", i + 1);
                o.put("bank_name", Store.BANKS[i]);
                a.put(o);
            }
            JSONObject o = ok("获取成功");
            o.put("bank_list", a);
            return o;
        });

        route("mapp/member/savebanks", q -> {
            Store.User u = auth(q);
            if (u.realName == null) {
                throw fail("请先进行实名认证");
            }
            int code = q.i("bank_name", 0);
            String num = q.t("bank_num").replace(" ", "");
            if (code < 1 || code > Store.BANKS.length) {
                throw fail("请选择开户银行");
            }
            if (!num.matches("\\d{12,19}")) {
                throw fail("银行卡号有误");
            }
            if (q.t("address").isEmpty()) {
                throw fail("请填写开户支行");
            }
            for (Store.BankCard c : Store.cards) {
                if (c.uid == u.id && c.num.equals(num)) {
                    throw fail("该银行卡已绑定");
                }
            }
            String sent = Store.codes.get(q.t("cellphone"));
            if (sent == null || !sent.equals(q.t("code"))) {
                throw fail("验证码错误");
            }
            Store.codes.remove(q.t("cellphone"));
            Store.BankCard c = new Store.BankCard();
            c.id = Store.id();
            c.uid = u.id;
            c.bankCode = code;
            c.num = num;
            c.province = q.t("province");
            c.city = q.t("city");
            c.address = q.t("address");
            Store.cards.add(c);
            return ok("添加成功");
        });

        route("mapp/withdraw/actwithdraw", q -> {
            Store.User u = auth(q);
            Store.BankCard card = null;
            for (Store.BankCard c : Store.cards) {
                if (c.uid == u.id && c.id == q.i("bank_id", 0)) {
                    card = c;
                }
            }
            if (card == null) {
                throw fail("银行卡不存在");
            }
            Double m = q.d("money");
            if (m == null || m <= 0 || Store.r2(m) != m) {
                throw fail("请输入正确的提现金额");
            }
            if (m > u.balance) {
                throw fail("可用余额不足");
            }
            long t = Store.now();
            String bank = Store.BANKS[card.bankCode - 1];
            u.balance = Store.r2(u.balance - m);
            String tail = card.num.substring(card.num.length() - 4);
            Store.trade(u, 3, -m, "提现至" + bank + " 尾号" + tail, bank, t);
            Store.message(u, "提现通知", "您已申请提现" + Store.m2(m) + "元至" + bank + "尾号" + tail + "，请留意到账信息。", t, 0);
            return ok("提现申请已提交");
        });

        route("mapp/member/assets", q -> {
            Store.User u = auth(q);
            double coupon = 0;
            for (Store.Coupon c : Store.coupons) {
                if (c.uid == u.id && !c.used && !Store.expired(c)) {
                    coupon += c.money;
                }
            }
            JSONObject d = new JSONObject();
            d.put("usable", u.balance);
            d.put("freeze", u.freeze);
            d.put("coupon", Store.r2(coupon));
            d.put("income", Store.pendingIncome(u));
            d.put("capital", Store.pendingCapital(u));
            d.put("total", Store.totalAssets(u));
            JSONObject o = ok("获取成功");
            o.put("data", d);
            return o;
        });

        route("mapp/member/trade", q -> {
            Store.User u = auth(q);
            int type = q.i("type", 1);
            int time = q.i("time", 1);
            long[] spans = {0, 0, 7, 30, 90};
            long since = time >= 2 && time <= 4 ? Store.now() - spans[time] * Store.DAY : 0;
            List<Store.Trade> l = new ArrayList<>();
            for (Store.Trade t : Store.trades) {
                if (t.uid == u.id && (type < 2 || type > 7 || t.kind == type) && t.time >= since) {
                    l.add(t);
                }
            }
            l.sort(Comparator.comparingLong((Store.Trade t) -> t.time).thenComparingInt(t -> t.orderNum).reversed());
            JSONArray a = new JSONArray();
            for (Store.Trade t : Store.page(l, q.i("p", 1), 10)) {
                JSONObject o = new JSONObject();
                o.put("order_num", t.orderNum);
                o.put("time", t.time);
                o.put("type", Store.TRADE_KINDS[t.kind]);
                o.put("affect_money", t.money);
                o.put("info", t.info);
                o.put("target_uname", t.target);
                a.put(o);
            }
            JSONObject o = ok(a.length() == 0 ? "暂无交易记录" : "获取成功");
            o.put("list", a);
            return o;
        });

        route("mapp/pay/ecpssphone", q -> {
            Store.User u = Store.users.get(q.i("uid", 0));
            String money = q.s("t_money") != null ? q.t("t_money") : q.t("money");
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"><title>网银支付</title></head><body>");
            h.append("<h3>网银支付</h3>");
            if (u == null) {
                h.append("<p id=\"state\">请先登录</p>");
            } else {
                h.append("<p>充值账户：").append(esc(Store.mask(u.phone))).append("</p>");
                h.append("<p>充值金额：").append(esc(money)).append(" 元</p>");
                h.append("<p id=\"state\">支付未完成：银行未返回支付结果，账户余额未变动（")
                        .append(Store.m2(u.balance)).append(" 元）。</p>");
            }
            h.append("<p><a id=\"close\" href=\"javascript:window.webview.finishCurrentActivity()\">返回</a></p>");
            h.append("</body></html>");
            return StubServer.Raw.html(h.toString());
        });
    }
}
