// Stand-in for the servers the app talks to (guest backend, MyCheck, key server, Synergy, ALICE),
// which can't be had here. One MockWebServer on this machine; Constants.baseUrl puts the named
// host first in each request's path, and the request goes to the service registered for it.
// Each service keeps its state in memory and computes its answers from the requests.
package standin

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** One stood-in server: answers a request whose path (after the host segment) it knows, or null. */
interface StandInService {
    fun handle(request: RecordedRequest, path: String): MockResponse?
}

object StandInServer {
    /** Named host → the service that stands in for it. */
    val services = LinkedHashMap<String, StandInService>()

    private var server: MockWebServer? = null

    init {
        // Each stood-in service, under every host name the app names for it (one line each).
        services["connector.api.example"] = GuestBackend
        services["connector.backend.example"] = GuestBackend
        services["the.mycheckapp.com"] = MyCheck
        services["live.keyservice.example"] = KeyServer
        services["dev.keyservice.example"] = KeyServer
        services["rest.aliceapp.com"] = Alice
        services["integration.keyvendor.example"] = Synergy
        services["www.youtube.com"] = Videos
    }

    /** Starts the server on the port of the "whitelabels.server" property (once); returns its URL. */
    @Synchronized
    fun start(): String {
        val url = System.getProperty("whitelabels.server") ?: "http://127.0.0.1:18089"
        System.setProperty("whitelabels.server", url)
        if (server == null) {
            server = MockWebServer().apply {
                dispatcher = object : Dispatcher() {
                    override fun dispatch(request: RecordedRequest): MockResponse {
                        val path = request.path ?: "/"
                        val host = path.removePrefix("/").substringBefore('/')
                        val rest = path.removePrefix("/$host")
                        return try {
                            services[host]?.handle(request, rest)
                                ?: MockResponse().setResponseCode(404).setBody("{\"success\":false}")
                        } catch (e: Exception) {
                            MockResponse().setResponseCode(500).setBody("{\"success\":false}")
                        }
                    }
                }
                start(java.net.URI(url).port)
            }
        }
        return url
    }

    fun json(code: Int, body: String): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)
}
