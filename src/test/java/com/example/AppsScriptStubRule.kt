package com.example

import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import org.json.JSONArray
import org.junit.rules.ExternalResource

/**
 * Starts stubs/AppsScriptStub.java (the local stand-in for the Apps Script web app) on a free
 * loopback port over a copy of stubs/data, and points System property "gas.endpoint" at it.
 * Use as `@get:Rule val stub = AppsScriptStubRule()`.
 */
class AppsScriptStubRule : ExternalResource() {
    lateinit var url: String
        private set
    lateinit var dataDir: File
        private set
    private lateinit var tempRoot: File
    private var process: Process? = null
    private var previousEndpoint: String? = null

    /** Base of the stub, e.g. http://127.0.0.1:PORT (images are served under /images/). */
    val baseUrl: String get() = url.removeSuffix("/exec")

    override fun before() {
        val stubs = generateSequence(File(System.getProperty("user.dir")).absoluteFile) { it.parentFile }
            .map { File(it, "stubs") }.first { File(it, "AppsScriptStub.java").isFile }
        tempRoot = kotlin.io.path.createTempDirectory("gas-stub").toFile()
        dataDir = File(tempRoot, "data")
        File(stubs, "data").copyRecursively(dataDir)
        val port = ServerSocket(0).use { it.localPort }
        url = "http://127.0.0.1:$port/exec"
        val java = File(System.getProperty("java.home"), "bin/java").path
        process = ProcessBuilder(java, File(stubs, "AppsScriptStub.java").path, port.toString(), dataDir.path)
            .redirectErrorStream(true)
            .redirectOutput(File(tempRoot, "stub.log"))
            .start()
        val deadline = System.currentTimeMillis() + 60_000
        while (!answers()) {
            check(process!!.isAlive) { "stub exited: " + File(tempRoot, "stub.log").readText() }
            check(System.currentTimeMillis() < deadline) { "stub did not answer at $url" }
            Thread.sleep(200)
        }
        previousEndpoint = System.setProperty("gas.endpoint", url)
    }

    override fun after() {
        stop()
        previousEndpoint?.let { System.setProperty("gas.endpoint", it) } ?: System.clearProperty("gas.endpoint")
        tempRoot.deleteRecursively()
    }

    /** Stops the stub early (e.g. to see how the app copes with the cloud being down). */
    fun stop() {
        process?.let { it.destroy(); it.waitFor() }
        process = null
    }

    /** The rows the stub holds now for [category] ({BASE} replaced by the stub's base URL). */
    fun rows(category: String): JSONArray =
        JSONArray(File(dataDir, "$category.json").readText().replace("{BASE}", baseUrl))

    private fun answers(): Boolean = try {
        val c = URL("$url?action=diagnostics").openConnection() as HttpURLConnection
        c.connectTimeout = 500
        c.readTimeout = 2000
        c.responseCode == 200
    } catch (e: Exception) {
        false
    }
}
