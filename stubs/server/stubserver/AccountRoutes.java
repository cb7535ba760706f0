/*
 * Registers the account handlers on StubServer: each reads its parameters from q, checks them
 * against the shared in-memory Store, changes users, codes or tokens there, and returns an ok body
 * or throws fail with a message. Some calls depend on earlier ones: adduser needs the code that
 * register/sendcode put in Store.codes, and retrievepassword/checkcode removes that code and
 * stores a reset token, which updatepassword must send back and then removes. Each sign-in gives
 * the user a new random token.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Base64;

import static stubserver.StubServer.auth;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;

/**
 * Stands in for the backend's account area: sign-in, registration and its codes,
 * password retrieval, the member overview and details, pay password, real-name verification,
 * phone and e-mail binding, avatar upload.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    private static void checkPassword(String pwd) {
        if (pwd.length() < 6 || pwd.length() > 16) {
            throw fail("密码长度为6-16位");
        }
    }

    static void register() {
        route("mapp/login/checklogin", q -> {
            String name = q.t("username");
            Store.User u = Store.byPhone(name);
            if (u == null) {
                for (Store.User x : Store.users.values()) {
                    if (name.equals(x.userName)) {
                        u = x;
                    }
                }
            }
            if (u == null || !u.password.equals(q.t("password"))) {
                throw fail("账号或密码错误");
            }
            u.token = Store.hex(16);
            JSONObject o = ok("登录成功");
            o.put("uid", String.valueOf(u.id));
            o.put("app_token", u.token);
            o.put("touxiang", Store.avatarUrl(u));
            return o;
        });

        route("mapp/register/sendcode", q -> {
            String phone = q.t("cellphone");
            String ref = q.t("personphone");
            if (!Store.validPhone(phone)) {
                throw fail("手机号码格式不正确");
            }
            if (Store.byPhone(phone) != null) {
                throw fail("该手机号已注册");
            }
            if (!ref.isEmpty() && Store.byPhone(ref) == null) {
                throw fail("推荐人不存在");
            }
            Store.newCode(phone);
            return ok("验证码已发送");
        });

        route("mapp/register/adduser", q -> {
            String phone = q.t("cellphone");
            String ref = q.t("personphone");
            String pwd = q.t("password");
            if (!Store.validPhone(phone)) {
                throw fail("手机号码格式不正确");
            }
            if (Store.byPhone(phone) != null) {
                throw fail("该手机号已注册");
            }
            String code = Store.codes.get(phone);
            if (code == null || !code.equals(q.t("code"))) {
                throw fail("验证码错误");
            }
            checkPassword(pwd);
            Store.User referrer = null;
            if (!ref.isEmpty()) {
                referrer = Store.byPhone(ref);
                if (referrer == null) {
                    throw fail("推荐人不存在");
                }
            }
            Store.User u = new Store.User();
            u.id = Store.users.size() + 1;
            while (Store.users.containsKey(u.id)) {
                u.id++;
            }
            u.phone = phone;
            u.userName = phone;
            u.password = pwd;
            u.regTime = Store.now();
            u.referrerId = referrer == null ? 0 : referrer.id;
            Store.users.put(u.id, u);
            Store.message(u, "欢迎注册", "欢迎加入本平台，祝您投资愉快！", u.regTime, 0);
            return ok("注册成功");
        });

        route("mapp/retrievepassword/sendcode", q -> {
            String phone = q.t("cellphone");
            if (Store.byPhone(phone) == null) {
                throw fail("该手机号未注册");
            }
            Store.newCode(phone);
            return ok("验证码已发送");
        });

        route("mapp/retrievepassword/checkcode", q -> {
            String phone = q.t("cellphone");
            String code = Store.codes.get(phone);
            if (Store.byPhone(phone) == null || code == null || !code.equals(q.t("code"))) {
                throw fail("验证码错误");
            }
            Store.codes.remove(phone);
            String token = Store.hex(16);
            Store.resetTokens.put(phone, token);
            JSONObject o = ok("验证成功");
            o.put("app_token", token);
            return o;
        });

        route("mapp/retrievepassword/updatepassword", q -> {
            String phone = q.t("cellphone");
            Store.User u = Store.byPhone(phone);
            String token = Store.resetTokens.get(phone);
            if (u == null || token == null || !token.equals(q.t("app_token"))) {
                throw fail("验证已失效，请重新获取验证码");
            }
            String pwd = q.t("password");
            if (!pwd.equals(q.t("repassword"))) {
                throw fail("两次输入的密码不一致");
            }
            checkPassword(pwd);
            u.password = pwd;
            Store.resetTokens.remove(phone);
            return ok("密码修改成功，请重新登录");
        });

        route("mapp/member", q -> {
            Store.User u = auth(q);
            double earned = 0;
            for (Store.Trade t : Store.trades) {
                if (t.uid == u.id && t.kind == 5) {
                    earned += t.money;
                }
            }
            JSONObject d = new JSONObject();
            d.put("user_name", u.userName);
            d.put("leijishouyi", Store.r2(earned));
            d.put("zichanzonge", Store.totalAssets(u));
            d.put("keyongjine", u.balance);
            d.put("touxiang", Store.avatarUrl(u));
            JSONObject o = ok("获取成功");
            o.put("user_data", d);
            return o;
        });

        route("mapp/member/userdetails", q -> {
            Store.User u = auth(q);
            JSONObject d = new JSONObject();
            d.put("head_img", Store.avatarUrl(u));
            d.put("user_name", u.userName);
            d.put("real_name", u.realName == null ? "未实名认证" : u.realName);
            d.put("idcard", u.idcard == null ? "" : u.idcard);
            d.put("phone", u.phone == null ? "未手机认证" : u.phone);
            d.put("user_email", u.email == null ? "未进行邮箱验证" : u.email);
            d.put("is_pin", u.payPwd != null);
            JSONObject o = ok("获取成功");
            o.put("base_data", d);
            return o;
        });

        route("mapp/member/changepin", q -> {
            Store.User u = auth(q);
            String pin = q.t("newpwd1");
            String old = q.s("oldpwd");
            if (!pin.matches("\\d{6}")) {
                throw fail("支付密码须为6位数字");
            }
            if (u.payPwd != null && !u.payPwd.equals(old)) {
                throw fail("原支付密码错误");
            }
            u.payPwd = pin;
            return ok("设置成功");
        });

        route("mapp/midverify/preauth", q -> {
            Store.User u = auth(q);
            if (u.realName == null) {
                return ok("未实名认证");
            }
            JSONObject o = fail("已实名认证").body;
            o.put("real_name", u.realName);
            o.put("idcard", u.idcard);
            return o;
        });

        route("mapp/midverify", q -> {
            Store.User u = auth(q);
            if (u.realName != null) {
                throw fail("已实名认证");
            }
            String name = q.t("realname");
            String idcard = q.t("idcard").toUpperCase();
            if (name.isEmpty() || !idcard.matches("\\d{17}[\\dX]")) {
                throw fail("身份证号码有误");
            }
            u.realName = name;
            u.idcard = idcard;
            return ok("实名认证成功");
        });

        route("mapp/member/addphone", q -> {
            Store.User u = auth(q);
            String phone = q.t("cellphone");
            if (!Store.validPhone(phone)) {
                throw fail("手机号码格式不正确");
            }
            Store.User other = Store.byPhone(phone);
            if (other != null && other != u) {
                throw fail("该手机号已被使用");
            }
            u.phone = phone;
            return ok("绑定成功");
        });

        StubServer.Route email = q -> {
            Store.User u = auth(q);
            String mail = q.t("email");
            if (!mail.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                throw fail("邮箱格式不正确");
            }
            u.email = mail;
            return ok("邮件已发送");
        };
        route("mapp/member/emailsend", email);
        route("mapp/member/sendemail", email);

        route("mapp/member/uploadavatar", q -> {
            Store.User u = auth(q);
            String data = q.t("avatar").replace('-', '+').replace('_', '/');
            byte[] img;
            try {
                img = Base64.getMimeDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                img = new byte[0];
            }
            String type = null;
            if (img.length > 8 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G') {
                type = "image/png";
            } else if (img.length > 3 && (img[0] & 0xff) == 0xFF && (img[1] & 0xff) == 0xD8) {
                type = "image/jpeg";
            } else if (img.length > 6 && img[0] == 'G' && img[1] == 'I' && img[2] == 'F') {
                type = "image/gif";
            } else if (img.length > 12 && img[0] == 'R' && img[8] == 'W' && img[9] == 'E' && img[10] == 'B') {
                type = "image/webp";
            }
            if (type == null) {
                throw fail("图片格式不正确");
            }
            u.avatar = img;
            u.avatarType = type;
            u.avatarVer++;
            JSONObject o = ok("头像修改成功");
            o.put("touxiang", Store.avatarUrl(u));
            return o;
        });
    }
}
