// Stands in for the app's API server: the in-memory store behind ApiServer and the work of each
// v4/... endpoint of api/HttpService.kt, answered in the envelope of data/BasicBean / BasicListBean.
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.security.SecureRandom
import kotlin.math.sqrt

class Account(val id: Int, val mobile: String, var password: String, val created: Long) {
    var email = ""
    var mechanism = 0 // 1 while the account works as an institution (login's mechanism flag, family/switchaccount)
    var selfFamilyId = 0
    var loginCount = 0
    var loginTime = 0L
    var devisetoken: String? = null
    var device: Map<String, String?>? = null
    val paperRights = HashMap<Int, Int>()
}

class Member(val id: Int, var ownerId: Int, var mechanism: Int, val created: Long) {
    var name = ""; var mobile = ""; var birth = ""; var height = ""; var weight = ""; var sex = 2; var headimgurl = ""
    var barCode: String? = null; var barCodeTime = 0L
}

class Item(val category: JsonObject, val value: String?, val abnormal: Boolean)

class Record(val id: Int, val userId: Int, val familyId: Int, val project: JsonObject, val paperType: Int,
             val recordType: Int, val created: Long, val items: List<Item>) {
    var pic: String? = null
    var extends: Map<String, Any?>? = null
}

class Favorite(val id: Int, val userId: Int, val familyId: Int, val newsId: String, val created: Long)

class Store(private val data: JsonObject) {
    val accounts = ArrayList<Account>()
    val members = ArrayList<Member>()
    val records = ArrayList<Record>()
    val favorites = ArrayList<Favorite>()
    val tokens = HashMap<String, Int>()
    private val revoked = HashMap<String, String>() // tokens ended by an account switch or erase, with the reason
    val smsCodes = HashMap<String, Pair<String, Long>>()
    private val pagecount = HashMap<String, Int>()
    private val random = SecureRandom()
    private var lastId = 1000

    private fun nextId() = ++lastId

    init {
        // barcodes the data file says belong to someone: that person is a member of no account yet
        data.arr("barcodes").forEach { b ->
            val o = b.getAsJsonObject("owner") ?: return@forEach
            members += Member(nextId(), 0, 1, now()).apply {
                name = o.s("name") ?: ""; mobile = o.s("mobile") ?: ""; sex = o.i("sex"); birth = o.s("birth") ?: ""
                height = o.s("height") ?: ""; weight = o.s("weight") ?: ""; barCode = b.s("code"); barCodeTime = created
            }
        }
    }

    private fun ok(data: Any?, message: String = "") = mapOf("status" to 0, "data" to data, "message" to message)

    fun route(r: Req): Any {
        val time = r.str("time") ?: throw Fail(1, "缺少签名")
        if (r.str("sign") != sign(time, r.str("channel") ?: "")) throw Fail(1, "签名错误")
        return when (r.path.removePrefix("v4/")) {
            "sms/code" -> smsCode(r)
            "site/loginnew" -> login(r)
            "site/register" -> register(r)
            "site/forgetpwd" -> forgetpwd(r)
            "site/mobilemessage" -> deviceInfo(r, user(r))
            "system/advertisement" -> ok(data.getAsJsonObject("advertisement"))
            "version/getversion" -> version(r)
            "setting/config" -> ok(data.getAsJsonObject("setting"))
            "setting/productinfo" -> ok(data.getAsJsonObject("product"))
            "setting/checkpermission" -> ok(paperRights(user(r)))
            "banner/getbanner" -> ok(data.arr("banners").filter { it.i("banner_status") == 1 }.sortedBy { it.i("banner_order") })
            "news/gettype" -> ok(data.arr("news_types").filter { it.s("news_type_status") == "1" }.sortedBy { it.i("news_type_order") })
            "news/newslist" -> ok(data.arr("news").filter { n -> r.int("news_type_id").let { it == 0 || it == n.i("news_type_id") } }
                .sortedByDescending { it.i("news_created") }.page(r).map(::newsItem))
            "news/getdetail" -> newsDetail(r)
            "favorite/collectnews" -> collect(r, user(r))
            "favorite/delfavorite" -> user(r).let { a ->
                val f = favorites.find { it.id == r.int("favorite_id") && it.userId == a.id } ?: throw Fail(1, "收藏不存在")
                favorites.remove(f); ok(f.id)
            }
            "favorite/myfavoritezx" -> user(r).let { a ->
                ok(favorites.filter { f -> f.userId == a.id && r.int("family_id").let { it == 0 || it == f.familyId } }
                    .sortedByDescending { it.id }.page(r).map { f -> favoriteJson(f) })
            }
            "family/getfamily" -> user(r).let { a -> ok(familyOf(a).map { memberJson(it, it.id == a.selfFamilyId) }) }
            "family/getmechanismlist" -> mechanismList(r, user(r))
            "family/addone" -> addMember(r, user(r))
            "family/editone" -> editMember(r, user(r))
            "family/delone" -> user(r).let { a -> members.remove(member(r, a)); ok(mapOf("family_id" to r.int("family_id"))) }
            "family/info" -> user(r).let { a -> accountDetail(member(r, a)) }
            "family/returnself" -> user(r).let { a -> ok(mySelf(a, r.str("usertoken"))) }
            "family/mechanisminfo" -> user(r).let { a ->
                ok(mapOf("avatar" to selfOf(a)?.headimgurl, "app_name" to nameOf(a), "app_type" to appType(a), "username" to nameOf(a), "user_mobile" to a.mobile))
            }
            "family/switchaccount" -> switchAccount(r, user(r))
            "family/changeself" -> changeSelf(r, user(r))
            "family/cancellationaccount" -> user(r).let { a -> erase(a); ok(mapOf("user_id" to a.id)) }
            "barcode/valid" -> user(r).let { ok(mapOf("is_valid" to if (barcodeFree(r.str("bar_code"), null)) 1 else 0)) }
            "barcode/codeinfo" -> codeInfo(r, user(r))
            "result/addrecord" -> addRecord(r, user(r))
            "result/pic" -> user(r).let { a -> record(r, a).pic = r.need("pic", "图片为空"); ok(mapOf("record_id" to r.int("record_id"))) }
            "result/recordlist" -> recordList(r, user(r))
            "result/delresult" -> user(r).let { a -> records.remove(record(r, a)); ok(mapOf("record_id" to r.int("record_id"))) }
            "result/getlist" -> user(r).let { a -> ok(recordDetail(record(r, a))) }
            "result/catezixun" -> ok(mapOf("article_data" to data.arr("articles").filter { it.s("category_id") == r.str("category_id") }.sortedBy { it.i("article_order") }))
            "result/getextends" -> user(r).let { a ->
                ok(record(r, a).extends ?: mapOf("color" to 0, "water_intake" to 0, "foam" to 0, "medicine" to 0, "mood" to 0))
            }
            "result/addextends" -> user(r).let { a ->
                record(r, a).extends = listOf("color", "water_intake", "foam", "medicine", "mood").associateWith { r.int(it) } + ("eating_desc" to r.str("eating_desc"))
                ok(mapOf("record_id" to r.int("record_id")))
            }
            else -> throw Fail(1, "unknown endpoint ${r.path}")
        }
    }

    // ---- accounts, tokens, SMS codes

    /**
     * The account of the request's usertoken; userid (id*2+8888), when sent, must name the same account.
     * A missing or unknown token answers 6, one ended by an account switch or erase answers 14.
     */
    private fun user(r: Req): Account {
        revoked[r.str("usertoken") ?: ""]?.let { throw Fail(14, it) }
        val a = tokens[r.str("usertoken") ?: ""]?.let { id -> accounts.find { it.id == id } } ?: throw Fail(6, "登录已失效，请重新登录")
        val uid = r.int("userid")
        if (uid != 0 && (uid - 8888) / 2 != a.id) throw Fail(6, "登录信息不符，请重新登录")
        return a
    }

    private fun newToken(a: Account): String {
        val t = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        tokens[t] = a.id
        return t
    }

    private fun smsCode(r: Req): Any {
        val mobile = r.need("mobile", "请输入手机号")
        if (mobile.length != 11 || !mobile.all { it.isDigit() }) throw Fail(1, "手机号格式不正确")
        if (r.str("check") != smsCheck(mobile)) throw Fail(1, "校验失败")
        // six digits, as SMS services send them
        smsCodes[mobile] = (100000 + random.nextInt(900000)).toString() to now()
        return ok(mapOf("mobile" to mobile), "验证码已发送")
    }

    /** An SMS code is good for ten minutes and for one use. */
    private fun useCode(mobile: String, code: String) {
        val c = smsCodes[mobile]
        if (c == null || c.first != code || now() - c.second > 600) throw Fail(1, "验证码错误")
        smsCodes.remove(mobile)
    }

    private fun passwords(r: Req): String {
        val p = r.need("password", "请输入密码")
        if (p != r.str("repassword")) throw Fail(1, "两次输入的密码不一致")
        return p
    }

    private fun register(r: Req): Any {
        val mobile = r.need("mobile", "请输入手机号")
        if (accounts.any { it.mobile == mobile }) throw Fail(1, "该手机号已注册")
        val p = passwords(r)
        useCode(mobile, r.need("code", "请输入验证码"))
        val a = Account(nextId(), mobile, md5(p), now())
        val self = Member(nextId(), a.id, 0, a.created).apply { name = mobile; this.mobile = mobile }
        a.selfFamilyId = self.id
        accounts += a; members += self
        return ok(mapOf("user_id" to a.id))
    }

    private fun forgetpwd(r: Req): Any {
        val a = accounts.find { it.mobile == r.str("mobile") } ?: throw Fail(1, "该手机号未注册")
        val p = passwords(r)
        useCode(a.mobile, r.need("code", "请输入验证码"))
        a.password = md5(p)
        return ok(mapOf("user_id" to a.id))
    }

    private fun login(r: Req): Any {
        val a = accounts.find { it.mobile == r.str("mobile") } ?: throw Fail(1, "该手机号未注册")
        val code = r.str("code")
        when {
            !code.isNullOrEmpty() -> useCode(a.mobile, code)
            r.str("password").isNullOrEmpty() -> throw Fail(1, "请输入密码或验证码")
            md5(r.str("password")!!) != a.password -> throw Fail(1, "密码错误")
        }
        a.mechanism = if (r.int("mechanism") == 1) 1 else 0
        a.loginCount++; a.loginTime = now()
        r.str("devisetoken")?.let { a.devisetoken = it }
        return ok(loginBean(a, newToken(a)))
    }

    private fun switchAccount(r: Req, a: Account): Any {
        val to = r.int("switch_mechanism", -1)
        if (to != 0 && to != 1) throw Fail(1, "参数错误")
        a.mechanism = to
        r.str("usertoken")?.let { tokens.remove(it); revoked[it] = "账号已切换，请重新登录" }
        return ok(loginBean(a, newToken(a)))
    }

    private fun erase(a: Account) {
        accounts.remove(a)
        tokens.filterValues { it == a.id }.keys.forEach { tokens.remove(it); revoked[it] = "账号已注销" }
        members.removeAll { it.ownerId == a.id }
        records.removeAll { it.userId == a.id }
        favorites.removeAll { it.userId == a.id }
    }

    private fun deviceInfo(r: Req, a: Account): Any {
        if (r.int("user_id") != a.id) throw Fail(1, "用户信息不符")
        a.device = listOf("system", "app_version", "mobile_model", "mobile_brand", "system_version", "user_wdf_devisetoken").associateWith { r.str(it) }
        return ok(mapOf("user_id" to a.id))
    }

    private fun changeSelf(r: Req, a: Account): Any {
        val self = selfOf(a) ?: throw Fail(1, "成员不存在")
        self.name = r.need("name", "请输入姓名")
        r.str("birth")?.let { self.birth = it }
        self.sex = r.int("sex", self.sex)
        r.str("email")?.let { a.email = it }
        r.str("headimgurl")?.let { self.headimgurl = it }
        return ok(mySelf(a, r.str("usertoken")))
    }

    private fun selfOf(a: Account) = members.find { it.id == a.selfFamilyId }
    private fun nameOf(a: Account) = selfOf(a)?.name ?: a.mobile
    private fun appType(a: Account) = if (a.mechanism == 1) 2 else 1

    private fun loginBean(a: Account, token: String) = mapOf(
        "app_type" to appType(a), "app_name" to nameOf(a), "family" to familyOf(a).map { memberJson(it, it.id == a.selfFamilyId) },
        "self" to mySelf(a, token), "family_id" to a.selfFamilyId, "family_headimgurl" to selfOf(a)?.headimgurl)

    private fun mySelf(a: Account, token: String?): Map<String, Any?> {
        val s = selfOf(a)
        return mapOf("user_id" to a.id, "username" to nameOf(a), "user_mobile" to a.mobile, "user_email" to a.email,
            "user_login_time" to a.loginTime, "user_self" to 1, "user_from" to 0, "user_from_appid" to appType(a).toString(),
            "is_add_mechanism" to a.mechanism, "is_cancellation" to 0, "birth" to s?.birth, "sex" to s?.sex,
            "family_name" to nameOf(a), "family_headimgurl" to s?.headimgurl, "height" to s?.height, "weight" to s?.weight,
            "family_id" to a.selfFamilyId, "user_nickname" to nameOf(a), "user_created" to a.created,
            "user_devisetoken" to a.devisetoken, "user_usertoken" to token, "user_login_count" to a.loginCount,
            "user_code_content" to "uid:${a.id * 2 + 8888}", "user_code_path" to "/${a.id * 2 + 8888}.png", "tags_data" to emptyList<Any>())
    }

    private fun paperRights(a: Account): Map<String, Int> = listOf("type_14_green_1", "type_14", "type_11_red_3", "type_11_blue_4",
        "type_14_blue", "type_8_red_6", "type_8_red_7", "type_8_blue_8", "type_8_blue_9", "type_4_red_10", "type_4_red_11",
        "type_4_blue_12", "type_4_blue_13", "type_2_red_14", "type_2_red_15", "type_2_red_16", "type_2_blue_17", "type_2_blue_18",
        "type_2_blue_19").withIndex().associate { (i, k) -> k to (a.paperRights[i + 1] ?: 0) }

    // ---- members

    /** A personal account's own family, itself first. */
    private fun familyOf(a: Account) = members.filter { it.ownerId == a.id && it.mechanism == 0 }.sortedBy { if (it.id == a.selfFamilyId) 0 else it.id }

    private fun member(r: Req, a: Account) = members.find { it.id == r.int("family_id") && it.ownerId == a.id } ?: throw Fail(1, "成员不存在")

    private fun recordsOf(m: Member) = records.filter { it.familyId == m.id }

    private fun memberJson(m: Member, default: Boolean, checked: Boolean = recordsOf(m).isNotEmpty()): Map<String, Any?> {
        val owner = accounts.find { it.id == m.ownerId }
        return mapOf("niaojian_userid" to m.ownerId, "family_id" to m.id, "app_id" to if (m.mechanism == 1) m.ownerId else 0,
            "app_username" to if (m.mechanism == 1 && owner != null) nameOf(owner) else "", "is_check" to if (checked) 1 else 0,
            "app_user_id" to (accounts.find { it.mobile == m.mobile }?.id ?: 0), "family_name" to m.name,
            "family_default" to if (default) 1 else 0, "family_headimgurl" to m.headimgurl, "family_birth" to m.birth,
            "family_isuser" to if (owner?.selfFamilyId == m.id) 1 else 0, "family_sex" to m.sex, "family_height" to m.height,
            "family_weight" to m.weight, "family_mobile" to m.mobile, "family_created" to fmt(m.created, "yyyy-MM-dd"))
    }

    /** An institution's monitored people, oldest first (the first is the default), filtered by keyword, date range and is_check. */
    private fun mechanismList(r: Req, a: Account): Any {
        val all = members.filter { it.ownerId == a.id && it.mechanism == 1 }.sortedBy { it.id }
        fun day(k: String, end: Boolean) = r.str(k)?.takeIf { it.isNotBlank() }?.replace('/', '-')?.let {
            java.text.SimpleDateFormat("yyyy-MM-dd").parse(it).time / 1000 + if (end) 86399 else 0 }
        val from = day("start_time", false) ?: 0L
        val to = day("end_time", true) ?: Long.MAX_VALUE
        val kw = r.str("keyword")?.trim().orEmpty()
        val rows = all.mapNotNull { m ->
            if (kw.isNotEmpty() && kw !in m.name && kw !in m.mobile) return@mapNotNull null
            val recs = recordsOf(m).filter { it.created in from..to }
            val active = m.created in from..to || recs.isNotEmpty()
            val checked = recs.isNotEmpty()
            if (!active || (r.str("is_check") != null && r.int("is_check") != (if (checked) 1 else 0))) null
            else memberJson(m, m === all.first(), checked)
        }
        return ok(rows.page(r))
    }

    private fun fill(m: Member, r: Req) {
        m.name = r.need("name", "请输入姓名").trim()
        r.str("mobile")?.let { m.mobile = it }
        r.str("birth")?.let { m.birth = it }
        r.str("height")?.let { m.height = it }
        r.str("weight")?.let { m.weight = it }
        m.sex = r.int("sex", m.sex)
        r.str("headimgurl")?.let { m.headimgurl = it }
    }

    /** A code is free when the data file knows it and no member holds it, or only a person of no account yet (who is then taken over). */
    private fun barcodeFree(code: String?, forMember: Member?): Boolean {
        if (code.isNullOrBlank() || data.arr("barcodes").none { it.s("code") == code }) return false
        val holder = members.find { it.barCode == code } ?: return true
        return holder === forMember || holder.ownerId == 0
    }

    private fun bind(m: Member, code: String?, a: Account): Member {
        if (code.isNullOrBlank() || code == m.barCode) return m
        if (!barcodeFree(code, m)) throw Fail(1, "条码无效或已被使用")
        val holder = members.find { it.barCode == code && it.ownerId == 0 }
        if (holder != null) { // the person the code was issued to joins this account
            members.remove(m)
            holder.ownerId = a.id; holder.mechanism = m.mechanism
            holder.name = m.name; if (m.mobile.isNotEmpty()) holder.mobile = m.mobile
            return holder
        }
        m.barCode = code; m.barCodeTime = now()
        return m
    }

    private fun addMember(r: Req, a: Account): Any {
        val m = Member(nextId(), a.id, a.mechanism, now())
        fill(m, r)
        members += m
        val bound = try { bind(m, r.str("bar_code"), a) } catch (f: Fail) { members.remove(m); throw f }
        return ok(mapOf("family" to memberJson(bound, false)))
    }

    private fun editMember(r: Req, a: Account): Any {
        val m = member(r, a)
        fill(m, r)
        return ok(mapOf("family" to memberJson(bind(m, r.str("bar_code"), a), m.id == a.selfFamilyId)))
    }

    private fun barCodeInfo(m: Member) = m.barCode?.let { c ->
        mapOf("bar_code_info_id" to data.arr("barcodes").indexOfFirst { it.s("code") == c } + 1, "content" to c, "created_time" to m.barCodeTime)
    }

    private fun accountDetail(m: Member) = ok(mapOf("log_num" to recordsOf(m).size, "family" to memberJson(m, false), "bar_code_info" to barCodeInfo(m)))

    /** A code held only by a person of no account yet is not bound: the app then offers to bind that person (add_contact). */
    private fun codeInfo(r: Req, a: Account): Any {
        val code = r.need("code", "条码为空")
        val b = data.arr("barcodes").find { it.s("code") == code } ?: throw Fail(1, "无效的条码")
        val m = members.find { it.barCode == code }
        return ok(mapOf("bar_code_type" to b.i("type"), "content" to code, "is_bind" to if (m != null && m.ownerId != 0) 1 else 0,
            "log_num" to (m?.let { recordsOf(it).size } ?: 0), "is_mechanism_member" to if (m != null && m.ownerId == a.id) 1 else 0,
            "family" to m?.let { memberJson(it, false) + ("user_id" to it.ownerId) }))
    }

    // ---- records

    private fun record(r: Req, a: Account) = records.find { it.id == r.int("record_id") && it.userId == a.id } ?: throw Fail(1, "检测记录不存在")

    /** Grades each pad: its colour, averaged over the posted frames, takes the level of the nearest chart colour. */
    private fun addRecord(r: Req, a: Account): Any {
        val body = r.json ?: throw Fail(1, "参数错误")
        val familyId = r.int("family_id")
        members.find { it.id == familyId && it.ownerId == a.id } ?: throw Fail(1, "请先选择检测成员")
        val project = data.arr("projects").find { it.i("project_id") == r.int("project_id") } ?: throw Fail(1, "不支持的试纸类型")
        val paperType = body.getAsJsonObject("extend")?.i("color_14i") ?: 0
        val left = a.paperRights[paperType] ?: 0
        if (left <= 0) throw Fail(1, "没有该类型试纸的检测权限")
        val frames = body.getAsJsonArray("data")?.map { f -> f.asJsonArray.map { it.asJsonObject } } ?: emptyList()
        if (frames.isEmpty()) throw Fail(1, "检测数据为空")
        val categories = data.arr("categories")
        val items = project.getAsJsonArray("pads").mapIndexed { pad, id ->
            val cat = categories.first { it.i("category_id") == id.asInt }
            val labs = frames.mapNotNull { f -> f.find { it.i("id") == pad }?.s("value")?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeLast(3) }
                .filter { it.size == 3 }
            if (labs.isEmpty()) Item(cat, null, false) else {
                val lab = (0..2).map { k -> labs.sumOf { it[k] } / labs.size }
                val level = cat.getAsJsonArray("levels").map { it.asJsonArray }.minBy { l ->
                    sqrt((0..2).sumOf { k -> (l[k + 2].asDouble - lab[k]).let { d -> d * d } }) }
                Item(cat, level[0].asString, level[1].asInt != 0)
            }
        }
        a.paperRights[paperType] = left - 1
        val rec = Record(nextId(), a.id, familyId, project, paperType, r.int("record_type"), now(), items)
        records += rec
        return ok(mapOf("record_id" to rec.id, "project_id" to project.i("project_id"), "created" to rec.created))
    }

    private fun recordList(r: Req, a: Account): Any {
        val type = r.int("record_type")
        val rows = records.filter { x ->
            x.userId == a.id && r.int("family_id").let { it == 0 || it == x.familyId } &&
                r.int("project_id").let { it == 0 || it == x.project.i("project_id") } &&
                r.int("status").let { it == 0 || it == 2 } && // every stored record is a finished (checked) one
                when (type) { 0 -> true; 3 -> x.recordType == 1 || x.recordType == 2; else -> x.recordType == type }
        }.sortedByDescending { it.id }.page(r)
        return ok(rows.map { x ->
            val bad = x.items.filter { it.abnormal }
            mapOf("record_id" to "${x.id}", "user_id" to "${x.userId}", "family_id" to "${x.familyId}", "record_addtime" to "${x.created}",
                "record_status" to "2", "false_count" to "${bad.size}", "true_count" to "${x.items.count { it.value != null && !it.abnormal }}",
                "null_count" to "${x.items.count { it.value == null }}", "type" to "${x.paperType}", "paper_id" to "${x.paperType}",
                "is_delete" to "0", "record_type" to "${x.recordType}", "is_self_check" to if (x.recordType > 0) "1" else "0",
                "project_id" to "${x.project.i("project_id")}", "project_name" to x.project.s("project_name"),
                "record_addtime_format" to fmt(x.created), "falsename" to bad.joinToString("、") { it.category.s("cname")!! },
                "falseval" to bad.joinToString("、") { it.value!! }, "category_value" to x.items.joinToString(",") { it.value ?: "" })
        })
    }

    private fun recordDetail(x: Record): Map<String, Any?> {
        val bad = x.items.filter { it.abnormal }
        val report = data.getAsJsonObject("report")
        return mapOf("hasextends" to if (x.extends != null) 1 else 0, "extends" to x.extends,
            "linchuang" to bad.joinToString("；") { "${it.category.s("cname")}${it.value}：${it.category.s("category_desc")}" },
            "jianyi" to data.getAsJsonObject("advice").s(if (bad.isEmpty()) "normal" else "abnormal"),
            "record_id" to x.id, "project_id" to x.project.i("project_id"), "project_name" to x.project.s("project_name"),
            "record_addtime" to x.created, "print_type" to report.i("print_type"), "print_url" to report.s("print_url"),
            "resultlist" to x.items.filter { it.value != null }.mapIndexed { i, it ->
                val c = it.category
                mapOf("record_detail_id" to "${x.id}-${i + 1}", "family_id" to "${x.familyId}", "detail_id" to "${i + 1}", "record_id" to x.id,
                    "category_id" to c.i("category_id"), "record_detail_value" to it.value, "record_detail_status" to if (it.abnormal) "1" else "0",
                    "record_detail_created" to "${x.created}", "is_delete" to 0, "detail_value_desc" to it.value,
                    "record_detail_descvalue" to if (it.abnormal) "异常" else "正常", "cname" to c.s("cname"), "category_desc" to c.s("category_desc"),
                    "unit" to c.s("unit"), "standard_value" to c.s("standard_value"), "standard_type" to c.s("code"),
                    "record_addtime" to "${x.created}", "record_addtime_str" to fmt(x.created))
            })
    }

    // ---- news, favourites, version

    private fun news(id: String?) = data.arr("news").find { it.s("news_id") == id } ?: throw Fail(1, "资讯不存在")

    private fun newsItem(n: JsonObject): Map<String, Any?> = listOf("news_id", "news_title", "news_img", "news_source", "news_live_url",
        "news_video_url", "news_url", "news_live_starttime", "news_live_endtime").associateWith { n.s(it) } +
        mapOf("news_created" to n.s("news_created"), "news_type" to n.s("news_type"), "news_pagecount" to "${pagecount[n.s("news_id")] ?: 0}")

    /** Counts the read; favorite_id is the caller's favourite of this news, 0 without one or without a login. */
    private fun newsDetail(r: Req): Any {
        val n = news(r.str("news_id"))
        val id = n.s("news_id")!!
        pagecount[id] = (pagecount[id] ?: 0) + 1
        val a = try { user(r) } catch (f: Fail) { null }
        val fav = favorites.find { it.userId == a?.id && it.newsId == id }
        return ok(newsItem(n) + mapOf("news_content" to n.s("news_content"), "news_created" to n.i("news_created"),
            "news_pagecount" to pagecount[id], "news_type_id" to n.i("news_type_id"), "news_status" to 1,
            "news_type" to n.i("news_type"), "favorite_id" to (fav?.id ?: 0)))
    }

    private fun collect(r: Req, a: Account): Any {
        val id = news(r.str("news_id")).s("news_id")!!
        val f = favorites.find { it.userId == a.id && it.newsId == id }
            ?: Favorite(nextId(), a.id, r.int("family_id"), id, now()).also { favorites += it }
        return ok(f.id)
    }

    private fun favoriteJson(f: Favorite): Map<String, Any?> {
        val n = news(f.newsId)
        return listOf("news_id", "news_title", "news_img", "news_source", "news_created").associateWith { n.s(it) } +
            mapOf("news_pagecount" to "${pagecount[f.newsId] ?: 0}", "favorite_id" to "${f.id}", "favorite_key" to f.newsId,
                "user_id" to "${f.userId}", "family_id" to "${f.familyId}")
    }

    /** The platform's current version; version_status is 1 when it is newer than the caller's version_number. */
    private fun version(r: Req): Any {
        val v = data.getAsJsonObject("versions").getAsJsonObject(r.str("type") ?: "") ?: throw Fail(1, "未知的平台")
        return ok(gsonMap(v) + ("version_status" to if (v.i("version_number") > r.int("version_number")) 1 else 0))
    }

    private fun gsonMap(o: JsonObject): Map<String, JsonElement> = o.entrySet().associate { it.key to it.value }
}
