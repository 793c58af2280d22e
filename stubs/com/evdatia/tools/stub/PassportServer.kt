// Stand-in for the maker's server at passportUrl: serves getAdInfo, touristLogin and actionReport on 127.0.0.1, recording every request.
package com.evdatia.tools.stub

import com.evdatia.tools.model.AdConfigBean
import com.evdatia.tools.model.UserInfoBean
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PassportServer(var adConfig: AdConfigBean = AdConfigBean()) {
    // Header names are lower-cased, e.g. headers["deviceno"].
    data class Request(val path: String, val fields: Map<String, String>, val headers: Map<String, String>)

    private val received = CopyOnWriteArrayList<Request>()
    val requests: List<Request> get() = received
    lateinit var url: String
        private set

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val tokens = ConcurrentHashMap<String, String>()
    private val gson = Gson()

    fun start(): PassportServer {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val fields = if (body.isBlank()) emptyMap() else
                JsonParser.parseString(body).asJsonObject.entrySet().associate { it.key to it.value.asString }
            val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
            val path = exchange.requestURI.path
            received += Request(path, fields, headers)
            val answer = when (path) {
                "/getAdInfo" -> gson.toJson(adConfig)
                // The same device number always gets the same token.
                "/touristLogin" -> gson.toJson(UserInfoBean(tokens.getOrPut(headers["deviceno"] ?: "") { UUID.randomUUID().toString() }))
                "/actionReport" -> "{}"
                else -> null
            }
            val bytes = answer?.toByteArray() ?: ByteArray(0)
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        url = "http://127.0.0.1:${server.address.port}/"
        return this
    }

    fun stop() = server.stop(0)
}
