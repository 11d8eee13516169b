// Stands in for the app's API server (api/HttpService.kt, the v4/... endpoints): a small in-memory
// server on 127.0.0.1 for the tests and the start command. What the real server holds before any
// request comes from stubs/server/data.json; everything else is kept in memory.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ApiServer(dataFile: File = defaultDataFile()) {
    private val gson = Gson()
    private val store = Store(JsonParser.parseString(dataFile.readText()).asJsonObject)
    private var server: HttpServer? = null

    /** Starts on a free port of 127.0.0.1 (or [port]) and returns the base URL, ending in "/". */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Grants [count] strips of paper colour [paperType] (1..19, as GetPaperColor reports it) to the account of [mobile]. */
    fun grantPaperRight(mobile: String, paperType: Int, count: Int = 1) = synchronized(store) {
        val a = store.accounts.find { it.mobile == mobile } ?: error("no account for $mobile")
        a.paperRights[paperType] = (a.paperRights[paperType] ?: 0) + count
    }

    /** The SMS code last issued to [mobile] and not used yet: what the user would read on the phone. */
    fun smsCode(mobile: String): String? = synchronized(store) { store.smsCodes[mobile]?.first }

    /** The device info the account of [mobile] reported through site/mobilemessage. */
    fun deviceInfo(mobile: String): Map<String, String?>? = synchronized(store) { store.accounts.find { it.mobile == mobile }?.device }

    /** The strip picture uploaded for a record (result/pic), as posted. */
    fun recordPicture(recordId: Int): String? = synchronized(store) { store.records.find { it.id == recordId }?.pic }

    private fun handle(ex: HttpExchange) {
        val body: Any = try {
            val req = parse(ex)
            synchronized(store) { store.route(req) }
        } catch (f: Fail) {
            mapOf("status" to f.status, "message" to f.message)
        } catch (e: Exception) {
            mapOf("status" to 1, "message" to (e.message ?: e.toString()))
        }
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun parse(ex: HttpExchange): Req {
        val params = LinkedHashMap<String, String>()
        fun addForm(text: String?) = text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val k = URLDecoder.decode(it.substringBefore('='), "UTF-8")
            if (k !in params) params[k] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        addForm(ex.requestURI.rawQuery)
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        var json: JsonObject? = null
        if (ex.requestHeaders.getFirst("Content-Type")?.contains("json") == true) {
            json = JsonParser.parseString(text).asJsonObject
            json.entrySet().filter { it.value.isJsonPrimitive }.forEach { params.putIfAbsent(it.key, it.value.asString) }
        } else addForm(text)
        return Req(ex.requestURI.path.removePrefix("/"), params, json)
    }
}

/** The data file beside this source, found from the working directory of the build or the project. */
fun defaultDataFile(): File = listOf("stubs/server/data.json", "../stubs/server/data.json").map(::File).firstOrNull { it.isFile }
    ?: File(System.getProperty("stubs.server.data") ?: error("stubs/server/data.json not found"))

/** Runs the stand-in on its own: `ApiServerKt [port]`; prints the base URL. */
fun main(args: Array<String>) {
    println(ApiServer().start(args.firstOrNull()?.toInt() ?: 0))
}

class Fail(val status: Int, override val message: String) : Exception(message)

class Req(val path: String, val p: Map<String, String>, val json: JsonObject?) {
    fun str(k: String): String? = p[k]
    fun need(k: String, msg: String): String = p[k]?.takeIf { it.isNotBlank() } ?: throw Fail(1, msg)
    fun int(k: String, def: Int = 0): Int = p[k]?.toIntOrNull() ?: def
}

fun md5(s: String): String = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

/** The request signature of FixQueriesInterceptor / SafeUtils.getSign. */
fun sign(time: String, channel: String) = md5("alvorio$time").substring(12, 30) + md5(channel + time).substring(12, 26)

/** The `check` of sms/code (SafeUtils.getMessage): the number reversed, digits turned to letters, MD5. */
fun smsCheck(mobile: String) = md5(mobile.reversed().map { c -> "DFCAIJEBHG".getOrNull(c - '0') ?: c }.joinToString(""))

fun now() = System.currentTimeMillis() / 1000
fun fmt(sec: Long, p: String = "yyyy-MM-dd HH:mm"): String = SimpleDateFormat(p, Locale.CHINA).format(Date(sec * 1000))
fun JsonObject.s(k: String): String? = get(k)?.takeUnless { it.isJsonNull }?.asString
fun JsonObject.i(k: String): Int = get(k)?.takeUnless { it.isJsonNull }?.asInt ?: 0
fun JsonObject.arr(k: String): List<JsonObject> = getAsJsonArray(k)?.map { it.asJsonObject } ?: emptyList()
/** A page of [r]'s page/perpage; perpage 0 (QualityListViewModel sends it, as it sends 0 for "any" status and project) is the default 10. */
fun <T> List<T>.page(r: Req): List<T> = r.int("perpage", 10).let { n -> if (n > 0) n else 10 }.let { n -> drop((r.int("page", 1).coerceAtLeast(1) - 1) * n).take(n) }
