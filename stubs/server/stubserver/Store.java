package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the lending backend's database: users and sessions, products (typed projects and
 * the 耕地宝 flexible product), investments, trades, coupons, points, bank cards, the points mall,
 * the lottery, news, notices, site messages and company texts. All in memory, seeded with a little
 * data by {@link #reset()}; every access runs under the Store class lock.
 */
public final class Store {

    static final long DAY = 86400;
    static final String[] TRADE_KINDS = {"", "全部", "充值", "提现", "投资", "收益", "回收本金", "其他"};
    static final String[] TYPE_NAMES = {"", "散标投资", "企业投资", "债权转让", "理财产品"};
    /** Bank codes 1..18 in the app's Default.bankIcon order. */
    static final String[] BANKS = {"中国银行", "招商银行", "工商银行", "建设银行", "农业银行", "兴业银行",
            "平安银行", "北京银行", "天津银行", "上海银行", "华夏银行", "光大银行", "广发银行", "中信银行",
            "上海农商银行", "交通银行", "邮政储蓄银行", "民生银行"};

    public static final class User {
        int id;
        String phone;
        String password;
        String payPwd;
        String realName;
        String idcard;
        String email;
        String userName;
        double balance;
        double freeze;
        int points;
        String token;
        int referrerId;
        boolean referralPaid;
        double referralBonus;
        long regTime;
        byte[] avatar;
        String avatarType;
        int avatarVer;
        double flexHolding;
        double flexEarned;
        long flexTs;
        int isDing;
    }

    public static final class Project {
        int id;
        int type;
        String name;
        double rate;
        double amount;
        double raised;
        int days;
        String duration;
        String repayment;
        String ico;
        int isChj;
        double reward;
        String use;
        String info;
        String danbao;
        int min = 100;
        long addTime;
        long fullTime;
        boolean repaid;
        // debt transfer (type 3)
        int sellerId;
        int originInvId;
        double oldMoney;
        double oldRate;
    }

    public static final class Investment {
        int id;
        int uid;
        int pid;
        double money;
        double couponMoney;
        long time;
        int isAuto = 1;
        int chooseWay;
    }

    public static final class Trade {
        int orderNum;
        int uid;
        long time;
        int kind;
        double money;
        String info;
        String target;
    }

    public static final class Coupon {
        int id;
        int uid;
        double money;
        double investMoney;
        long endTime;
        String type;
        boolean used;
    }

    public static final class BankCard {
        int id;
        int uid;
        int bankCode;
        String num;
        String province;
        String city;
        String address;
    }

    public static final class Goods {
        int id;
        String name;
        int cost;
        String price;
        int number;
        String jianjie;
        String canshu;
        String[] styles;
    }

    public static final class Exchange {
        int id;
        int uid;
        String goodsName;
        String info;
        long time;
    }

    public static final class Integral {
        int uid;
        long time;
        int amount;
        String info;
    }

    public static final class Msg {
        int mid;
        int uid;
        String title;
        String msg;
        long time;
        int status;
    }

    public static final class Article {
        int id;
        String title;
        String content;
        long time;
    }

    public static final class Prize {
        int id;
        String name;
    }

    static Map<Integer, User> users;
    static Map<Integer, Project> projects;
    static List<Investment> investments;
    static List<Trade> trades;
    static List<Coupon> coupons;
    static List<BankCard> cards;
    static Map<Integer, Goods> goods;
    static List<Exchange> exchanges;
    static List<Integral> integrals;
    static List<Msg> msgs;
    static List<Article> news;
    static List<Article> notices;
    static List<Prize> prizes;
    static Map<Integer, String[]> company;
    /** The home and 发现 banners: image path and the path a tap opens ("" for none). */
    static List<String[]> slides;
    static Map<String, String> codes;
    static Map<String, String> resetTokens;

    /** The 耕地宝 flexible product. */
    static final int FLEX_ID = 1;
    static String flexBatch;
    static double flexRate;
    static double flexAmount;
    public static long flexStart;
    static int flexTerm;
    static int flexMin;

    /** The app version this server offers (mapp/bbgx). */
    public static String appVersion;
    public static int lotteryCost;
    public static double referralReward;

    static int nextId;
    static final Random random = new SecureRandom();

    static {
        reset();
    }

    private Store() {
    }

    // ---- helpers --------------------------------------------------------------------------

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(sec * 1000));
    }

    static String date(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(sec * 1000));
    }

    static double r2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Money as text with two decimals, "10000.00". */
    static String m2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A rate as plain text, "8.5", "8". */
    static String rate(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }

    static String mask(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    static int id() {
        return ++nextId;
    }

    static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    /** The last code sent to this phone (register, retrieve password, bank card). */
    public static synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    static String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    static User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static String avatarUrl(User u) {
        if (u.avatar == null) {
            return StubServer.url("img/avatar_default.png");
        }
        return StubServer.url("upload/avatar/" + u.id + "-" + u.avatarVer + ".png");
    }

    static String status(Project p) {
        if (p.repaid) {
            return "已还款";
        }
        return p.raised >= p.amount ? "还款中" : "竞标中";
    }

    static double progress(Project p) {
        return r2(Math.min(100, p.raised * 100 / p.amount));
    }

    static double need(Project p) {
        return r2(Math.max(0, p.amount - p.raised));
    }

    static double interest(Project p, double money) {
        return r2(money * p.rate / 100 * p.days / 365);
    }

    /** When the investment is paid back: the project's term from the day it filled. */
    static long collectTime(Investment i) {
        Project p = projects.get(i.pid);
        long start = p.fullTime > 0 ? p.fullTime : i.time;
        return start + p.days * DAY;
    }

    static String imgThumb(Project p, int n) {
        return StubServer.url("img/project_" + p.id + "_" + n + ".png");
    }

    static String imgHd(Project p, int n) {
        return StubServer.url("img/hd_project_" + p.id + "_" + n + ".png");
    }

    static Trade trade(User u, int kind, double money, String info, String target, long time) {
        Trade t = new Trade();
        t.orderNum = 100000 + trades.size() + 1;
        t.uid = u.id;
        t.kind = kind;
        t.money = r2(money);
        t.info = info;
        t.target = target;
        t.time = time;
        trades.add(t);
        return t;
    }

    static void integral(User u, int amount, String info, long time) {
        Integral r = new Integral();
        r.uid = u.id;
        r.amount = amount;
        r.info = info;
        r.time = time;
        integrals.add(r);
        u.points += amount;
    }

    static void message(User u, String title, String text, long time, int status) {
        Msg m = new Msg();
        m.mid = id();
        m.uid = u.id;
        m.title = title;
        m.msg = text;
        m.time = time;
        m.status = status;
        msgs.add(m);
    }

    static Exchange exchange(User u, String goodsName, String info, long time) {
        Exchange e = new Exchange();
        e.id = id();
        e.uid = u.id;
        e.goodsName = goodsName;
        e.info = info;
        e.time = time;
        exchanges.add(e);
        return e;
    }

    static boolean expired(Coupon c) {
        return c.endTime < now();
    }

    static List<Coupon> usableCoupons(User u, double money) {
        List<Coupon> l = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.uid == u.id && !c.used && !expired(c) && c.investMoney <= money) {
                l.add(c);
            }
        }
        return l;
    }

    /** The debt project that sells this investment, if any. */
    static Project debtOf(Investment i) {
        for (Project p : projects.values()) {
            if (p.type == 3 && p.originInvId == i.id) {
                return p;
            }
        }
        return null;
    }

    /** Investments whose money is still out: not repaid and not sold on as a debt. */
    static List<Investment> pending(User u) {
        List<Investment> l = new ArrayList<>();
        for (Investment i : investments) {
            Project debt = debtOf(i);
            if (i.uid == u.id && !projects.get(i.pid).repaid && (debt == null || debt.raised < debt.amount)) {
                l.add(i);
            }
        }
        return l;
    }

    static double pendingCapital(User u) {
        double s = u.flexHolding;
        for (Investment i : pending(u)) {
            s += i.money;
        }
        return r2(s);
    }

    static double pendingIncome(User u) {
        double s = 0;
        for (Investment i : pending(u)) {
            s += interest(projects.get(i.pid), i.money);
        }
        return r2(s);
    }

    static double totalAssets(User u) {
        return r2(u.balance + u.freeze + pendingCapital(u) + pendingIncome(u));
    }

    /** Adds the flexible product's interest earned since the last change. */
    static void flexAccrue(User u) {
        long t = now();
        if (u.flexTs > 0) {
            u.flexEarned += u.flexHolding * flexRate / 100 * (t - u.flexTs) / (365.0 * DAY);
        }
        u.flexTs = t;
    }

    static double flexRaised() {
        double s = 0;
        for (User u : users.values()) {
            s += u.flexHolding;
        }
        return r2(s);
    }

    /** Records a paid investment: progress, debt seller, trade, points, referral, message. */
    static Investment invest(User u, Project p, double money, double couponMoney, int chooseWay, long time) {
        Investment i = new Investment();
        i.id = id();
        i.uid = u.id;
        i.pid = p.id;
        i.money = money;
        i.couponMoney = couponMoney;
        i.time = time;
        i.chooseWay = chooseWay;
        investments.add(i);
        p.raised = r2(p.raised + money);
        if (p.raised >= p.amount && p.fullTime == 0) {
            p.fullTime = time;
        }
        double pay = r2(money - couponMoney);
        u.balance = r2(u.balance - pay);
        trade(u, 4, -pay, "投资" + p.name + (couponMoney > 0 ? "，优惠券抵扣" + m2(couponMoney) + "元" : ""),
                p.name, time);
        if (p.type == 3) {
            User seller = users.get(p.sellerId);
            if (seller != null) {
                seller.balance = r2(seller.balance + money);
                trade(seller, 7, money, "债权转让回款：" + p.name, u.userName, time);
            }
        }
        integral(u, (int) (money / 10), "投资奖励", time);
        referral(u, time);
        message(u, "投资成功", "您已成功投资" + p.name + " " + m2(money) + "元。", time, 0);
        return i;
    }

    /** The referrer gets a reward on the referee's first investment. */
    static void referral(User u, long time) {
        User ref = users.get(u.referrerId);
        if (ref != null && !u.referralPaid) {
            u.referralPaid = true;
            ref.referralBonus = r2(ref.referralBonus + referralReward);
            ref.balance = r2(ref.balance + referralReward);
            trade(ref, 7, referralReward, "推荐奖励：" + mask(u.phone), u.userName, time);
        }
    }

    static <T> List<T> page(List<T> all, int p, int size) {
        if (p < 1) {
            p = 1;
        }
        int from = (p - 1) * size;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    // ---- seed -----------------------------------------------------------------------------

    private static User user(int id, String phone, String pay, String realName, String idcard, long regTime) {
        User u = new User();
        u.id = id;
        u.phone = phone;
        u.userName = phone;
        u.password = "abc123456";
        u.payPwd = pay;
        u.realName = realName;
        u.idcard = idcard;
        u.regTime = regTime;
        users.put(id, u);
        return u;
    }

    private static Project project(int id, int type, String name, double rate, double amount, int days,
                                   String duration, String repayment, String ico, int isChj, double reward,
                                   String use, String danbao, long addTime) {
        Project p = new Project();
        p.id = id;
        p.type = type;
        p.name = name;
        p.rate = rate;
        p.amount = amount;
        p.days = days;
        p.duration = duration;
        p.repayment = repayment;
        p.ico = ico;
        p.isChj = isChj;
        p.reward = reward;
        p.use = use;
        p.danbao = danbao;
        p.addTime = addTime;
        p.info = "<p>" + name + "，借款用途：" + use + "。借款金额" + m2(amount) + "元，年化利率" + rate(rate)
                + "%，期限" + duration + "，还款方式：" + repayment + "。</p><p>担保机构：" + danbao
                + "</p><p><img src=\"{base}img/project_" + id + "_info.png\"/></p>";
        projects.put(id, p);
        return p;
    }

    private static Investment seedInvest(User u, Project p, double money, long time, int isAuto) {
        Investment i = new Investment();
        i.id = id();
        i.uid = u.id;
        i.pid = p.id;
        i.money = money;
        i.time = time;
        i.isAuto = isAuto;
        investments.add(i);
        p.raised = r2(p.raised + money);
        if (p.raised >= p.amount) {
            p.fullTime = time;
        }
        return i;
    }

    private static Project debt(int id, Project origin, Investment inv, User seller, double amount, double rate,
                                int days, long addTime) {
        Project d = project(id, 3, "债权转让·" + origin.name, rate, amount, days, days + "天", origin.repayment,
                "4", 0, 0, "转让" + origin.name + "的债权", origin.danbao, addTime);
        d.info = "本债权转让自" + origin.name + "，原投资金额" + m2(amount) + "元，原年化利率" + rate(origin.rate)
                + "%，剩余期限" + days + "天。";
        d.sellerId = seller.id;
        d.originInvId = inv == null ? 0 : inv.id;
        d.oldMoney = amount;
        d.oldRate = origin.rate;
        return d;
    }

    private static Coupon coupon(int id, User u, double money, double investMoney, long endTime, String type, boolean used) {
        Coupon c = new Coupon();
        c.id = id;
        c.uid = u.id;
        c.money = money;
        c.investMoney = investMoney;
        c.endTime = endTime;
        c.type = type;
        c.used = used;
        coupons.add(c);
        return c;
    }

    private static Goods goods(int id, String name, int cost, String price, int number, String... styles) {
        Goods g = new Goods();
        g.id = id;
        g.name = name;
        g.cost = cost;
        g.price = price;
        g.number = number;
        g.styles = styles;
        g.jianjie = "<p>" + name + "，积分兑换专享，包邮到家。</p><p><img src=\"{base}img/goods_" + id + "_intro.png\"/></p>";
        g.canshu = "<p>商品名称：" + name + "</p><p>可选规格：" + String.join("、", styles) + "</p><p>市场价：" + price
                + "元</p>";
        goods.put(id, g);
        return g;
    }

    private static Article article(List<Article> into, int id, String title, String content, long time) {
        Article a = new Article();
        a.id = id;
        a.title = title;
        a.content = content;
        a.time = time;
        into.add(a);
        return a;
    }

    /** Drops all state and seeds it again. */
    public static synchronized void reset() {
        users = new LinkedHashMap<>();
        projects = new LinkedHashMap<>();
        investments = new ArrayList<>();
        trades = new ArrayList<>();
        coupons = new ArrayList<>();
        cards = new ArrayList<>();
        goods = new LinkedHashMap<>();
        exchanges = new ArrayList<>();
        integrals = new ArrayList<>();
        msgs = new ArrayList<>();
        news = new ArrayList<>();
        notices = new ArrayList<>();
        prizes = new ArrayList<>();
        company = new HashMap<>();
        slides = new ArrayList<>();
        codes = new HashMap<>();
        resetTokens = new HashMap<>();
        nextId = 1000;
        appVersion = "1.0";
        lotteryCost = 50;
        referralReward = 20;
        long n = now();

        flexBatch = "GDB" + date(n - 200 * DAY).replace("-", "");
        flexRate = 6.5;
        flexAmount = 1000000;
        flexStart = n - 200 * DAY;
        flexTerm = 30;
        flexMin = 100;

        User a = user(1, "13800000000", "123456", "张三", "110101199001011234", n - 120 * DAY);
        User b = user(2, "13900000000", null, null, null, n - 60 * DAY);
        b.referrerId = a.id;
        User c = user(3, "13700000000", "654321", "李四", "310101198505054321", n - 150 * DAY);
        c.balance = 50000;

        // projects: type 1 散标, 2 企业, 3 债权转让, 4 理财 (定投宝)
        Project p101 = project(101, 2, "企业贷·星河科技设备采购", 8.5, 100000, 180, "6个月", "按月付息，到期还本",
                "1,3", 0, 0.5, "采购生产设备", "华安融资担保有限公司", n - 30 * DAY);
        Project p102 = project(102, 2, "企业贷·绿野农业资金周转", 9.0, 200000, 90, "3个月", "到期还本付息",
                "1", 1, 1.0, "春耕资金周转", "华安融资担保有限公司", n - 6 * DAY);
        Project p201 = project(201, 1, "散标·个人消费A201", 10.0, 20000, 30, "30天", "到期还本付息",
                "2", 1, 0.8, "家庭装修", "平安信用保证保险", n - 4 * DAY);
        Project p202 = project(202, 1, "散标·个体经营A202", 10.5, 10000, 90, "3个月", "按月付息，到期还本",
                "2,4", 0, 0, "门店进货", "平安信用保证保险", n - 24 * DAY);
        Project p401 = project(401, 4, "定投宝 第12期", 7.5, 100000, 30, "30天", "到期还本付息",
                "3", 1, 0.3, "优质资产组合", "华安融资担保有限公司", n - 7 * DAY);
        project(402, 4, "定投宝 第13期", 8.0, 200000, 60, "60天", "到期还本付息",
                "3,4", 0, 0, "优质资产组合", "华安融资担保有限公司", n - 2 * DAY);
        Project p403 = project(403, 4, "定投宝 第11期", 8.0, 50000, 60, "60天", "到期还本付息",
                "3", 0, 0, "优质资产组合", "华安融资担保有限公司", n - 100 * DAY);

        seedInvest(a, p403, 3000, n - 95 * DAY, 1);
        seedInvest(c, p403, 47000, n - 95 * DAY, 0);
        p403.repaid = true;
        seedInvest(a, p101, 5000, n - 25 * DAY, 1);
        Investment c101 = seedInvest(c, p101, 95000, n - 25 * DAY, 0);
        Investment a202 = seedInvest(a, p202, 2000, n - 20 * DAY, 1);
        seedInvest(c, p202, 8000, n - 20 * DAY, 1);
        seedInvest(c, p401, 30000, n - 5 * DAY, 1);
        seedInvest(c, p201, 8000, n - 3 * DAY, 1);

        Project p301 = debt(301, p101, c101, c, 10000, 9.0, 150, n - 22 * DAY);
        seedInvest(a, p301, 1000, n - 20 * DAY, 1);
        debt(302, p202, a202, a, 2000, 11.0, 50, n - 8 * DAY);
        Project p303 = debt(303, p102, null, a, 2000, 9.5, 80, n - 18 * DAY);
        seedInvest(c, p303, 2000, n - 15 * DAY, 1);

        // user a: money in and out, ending at a balance of 10000.00
        trade(a, 2, 20000, "网银充值", "平台", n - 100 * DAY);
        trade(a, 4, -3000, "投资" + p403.name, p403.name, n - 95 * DAY);
        trade(a, 4, -5000, "投资" + p101.name, p101.name, n - 25 * DAY);
        trade(a, 4, -2000, "投资" + p202.name, p202.name, n - 20 * DAY);
        trade(a, 6, 3000, p403.name + "到期回收本金", p403.name, n - 35 * DAY);
        double i403 = interest(p403, 3000);
        trade(a, 5, i403, p403.name + "到期收益", p403.name, n - 35 * DAY);
        a.flexHolding = 2000;
        a.flexTs = n - 30 * DAY;
        trade(a, 4, -2000, "转入耕地宝", "耕地宝", n - 30 * DAY);
        trade(a, 4, -1000, "投资" + p301.name, p301.name, n - 20 * DAY);
        trade(a, 7, 2000, "债权转让回款：" + p303.name, c.userName, n - 15 * DAY);
        double out = r2(20000 - 3000 - 5000 - 2000 + 3000 + i403 - 2000 - 1000 + 2000 - 10000);
        trade(a, 3, -out, "提现至工商银行 尾号3445", "工商银行", n - 10 * DAY);
        a.balance = 10000;
        c.flexHolding = 50000;
        c.flexTs = n - 60 * DAY;

        BankCard card = new BankCard();
        card.id = 1;
        card.uid = a.id;
        card.bankCode = 3;
        card.num = "6222020200112233445";
        card.province = "1";
        card.city = "1";
        card.address = "北京市海淀区中关村支行";
        cards.add(card);

        coupon(1, a, 10, 1000, n + 30 * DAY, "全场通用", false);
        coupon(2, a, 50, 5000, n + 60 * DAY, "投资满5000元可用", false);
        coupon(3, a, 20, 2000, n + 10 * DAY, "全场通用", true);
        coupon(4, a, 30, 3000, n - 5 * DAY, "全场通用", false);

        goods(1, "定制U盘 16G", 200, "59.00", 10, "黑色", "白色");
        goods(2, "不锈钢保温杯", 300, "89.00", 5, "红色", "蓝色");
        goods(3, "话费充值卡 50元", 500, "50.00", 20, "中国移动", "中国联通", "中国电信");
        goods(4, "电影兑换券", 800, "80.00", 0, "2D", "3D");

        String[] prizeNames = {"蓝牙音箱", "不锈钢保温杯", "精美雨伞", "充电宝"};
        for (int i = 0; i < prizeNames.length; i++) {
            Prize pr = new Prize();
            pr.id = i + 1;
            pr.name = prizeNames[i];
            prizes.add(pr);
        }

        integral(a, 100, "注册奖励", n - 120 * DAY);
        integral(a, 300, "投资奖励", n - 95 * DAY);
        integral(a, 500, "投资奖励", n - 25 * DAY);
        integral(a, 100, "投资奖励", n - 20 * DAY);
        integral(a, -200, "兑换 定制U盘 16G", n - 30 * DAY);
        exchange(a, "定制U盘 16G", "规格：黑色", n - 30 * DAY);
        integral(a, -50, "积分抽奖", n - 25 * DAY);
        exchange(a, "精美雨伞", "积分抽奖获得", n - 25 * DAY);
        integral(c, 100, "注册奖励", n - 150 * DAY);
        integral(c, 3000, "投资奖励", n - 5 * DAY);
        exchange(c, "不锈钢保温杯", "规格：蓝色", n - 3 * DAY);
        integral(c, -300, "兑换 不锈钢保温杯", n - 3 * DAY);

        message(a, "欢迎注册", "欢迎加入本平台，祝您投资愉快！", n - 120 * DAY, 1);
        message(a, "回款通知", p403.name + "已到期，本金3000.00元及收益" + m2(i403) + "元已到账。", n - 35 * DAY, 0);
        message(a, "提现通知", "您的提现申请已处理，请留意银行到账信息。", n - 10 * DAY, 0);
        message(b, "欢迎注册", "欢迎加入本平台，祝您投资愉快！", n - 60 * DAY, 0);

        article(news, 1, "本平台获评年度优秀互联网金融平台",
                "<p>近日，本平台在行业评选中获评年度优秀互联网金融平台。</p><p><img src=\"{base}img/news_1.png\"/></p>",
                n - 20 * DAY);
        article(news, 2, "理财小课堂：如何分散投资风险",
                "<p>不要把鸡蛋放在同一个篮子里，合理配置散标、企业投资与活期产品。</p>", n - 12 * DAY);
        article(news, 3, "耕地宝收益率调整说明",
                "<p>自本月起，耕地宝年化收益率调整为" + rate(flexRate) + "%。</p>", n - 3 * DAY);
        article(notices, 1, "关于系统升级维护的公告", "<p>平台将于本周日凌晨2:00-4:00进行系统升级，期间暂停服务。</p>",
                n - 15 * DAY);
        article(notices, 2, "定投宝第13期即将开售", "<p>定投宝第13期年化8%，期限60天，敬请关注。</p>", n - 2 * DAY);
        article(notices, 3, "春节期间提现到账时间说明", "<p>春节假期提现申请将于节后第一个工作日处理。</p>", n - 1 * DAY);

        slides.add(new String[]{"img/banner_1.png", ""});
        slides.add(new String[]{"img/banner_2.png", "m/common/register"});
        slides.add(new String[]{"img/banner_3.png", ""});

        company.put(16, new String[]{"公司简介",
                "本平台是一家专注于普惠金融的互联网借贷信息服务平台，为个人和小微企业提供透明、安全、便捷的借贷撮合服务。"
                        + "平台资金由银行存管，项目均经过严格风控审核。"});
        company.put(18, new String[]{"品牌故事",
                "从一间小办公室起步，团队始终相信：让每一笔闲钱都安心生长。多年来我们坚持稳健风控、信息透明，"
                        + "陪伴越来越多的用户实现理财小目标。"});
    }
}
